/*
 * Four message categories that have no fields or behaviour of their own.
 */
package com.kw;

public enum MsgEnum {
	DEBUG, TEXT, ERROR, INFO;

}
