/*
 * Empty event that carries no data; receiving it is the whole signal.
 */
package com.kw;

public class ChangeEvent {
}
