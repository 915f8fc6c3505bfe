/*
 * Enumerates nine constants, with UNKNOWN first at ordinal zero.
 */
package com.kw;

public enum FieldEnum {
	UNKNOWN,
	XX_WILES,
	XX_YELLOW,
	YY_KELLY,
	YY_RICH,
	YY_KEITH,
	WWW_YYTOP,
	WWW_INTFIELD,
	WWW_SHORTFIELD;
}
