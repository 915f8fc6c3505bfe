/*
 * Command codes, ordinal 0 (UNKNOWN) to 4 (NPD_CLOSE); reordering constants changes these
 * ordinals.
 */
package com.kw;

public enum CmdEnum {
	UNKNOWN,
	XX,
	YY,
	WWW,
	NPD_CLOSE;
}
