package com.kw.npd;

import java.util.Date;

public class NpdUtils {

	public static Integer decodeInteger(byte[] data) {
		return decodeInteger(data, 0);		
	}
	
	public static Integer decodeInteger(byte[] data, int offset) {
		Integer iValue = null;
		// Each shifted byte is masked so its sign extension does not
		// spill into the other bytes.
		int x = data[offset  ] << 24 & 0xff000000 |
				data[offset+1] << 16 & 0x00ff0000 |
				data[offset+2] << 8	 & 0x0000ff00 |
				data[offset+3]       & 0x000000ff;
		
		iValue = x;
		return iValue;
	}
	
	public static void encodeInteger(byte[] data, Integer i) {
		encodeInteger(data, 0, i);
	}

	public static void encodeInteger(byte[] data, int offset, Integer i) {
	    int intValue = i;

	    data[offset]	= (byte) ((intValue >> 24) & 0xff);
	    data[offset + 1] = (byte) ((intValue >> 16) & 0xff);
	    data[offset + 2] = (byte) ((intValue >> 8) & 0xff);
	    data[offset + 3] = (byte) (intValue & 0xff);
	}
	
	public static void encodeLong(byte[] data, Long i) {
		encodeLong(data, 0, i);
	}

	public static void encodeLong(byte[] data, int offset, Long i) {

	    long longValue = i;

	    data[offset]	= (byte) ((longValue >> 56) & 0xff);
	    data[offset + 1] = (byte) ((longValue >> 48) & 0xff);
	    data[offset + 2] = (byte) ((longValue >> 40) & 0xff);
	    data[offset + 3] = (byte) ((longValue >> 32) & 0xff);
	    data[offset + 4] = (byte) ((longValue >> 24) & 0xff);
	    data[offset + 5] = (byte) ((longValue >> 16) & 0xff);
	    data[offset + 6] = (byte) ((longValue >> 8) & 0xff);
	    data[offset + 7] = (byte) (longValue & 0xff);
	}

	public static Long decodeLong(byte[] data) {
		return decodeLong(data, 0);
	}
	
	/**
	 * decodeLong - take a byte array and decode 8-bytes (a long) into a Long object (signed long).
	 * @param data, the byte array to extract 8-bytes from an convert to a signed long.
	 * @return Long, the signed long.
	 *
	 */
	public static Long decodeLong(byte[] data, int offset) {
		// Each shifted byte is masked so its sign extension does not
		// spill into the other bytes.
		Long lValue = null;
		long x = (long) data[offset  ] << 56 & 0xff00000000000000l |
				(long) data[offset+1] << 48 & 0x00ff000000000000l |
				(long) data[offset+2] << 40 & 0x0000ff0000000000l |
				(long) data[offset+3] << 32 & 0x000000ff00000000l |
				data[offset+4] << 24 & 0x00000000ff000000l |
				data[offset+5] << 16 & 0x0000000000ff0000l |
				data[offset+6] << 8	 & 0x000000000000ff00l |
				data[offset+7]       & 0x00000000000000ffl;
		
		lValue = x;
		return lValue;
	}


	public static Short decodeShort(byte[] data) {
		return decodeShort(data, 0);
	}
	
	public static Short decodeShort(byte[] data, int offset) {
		Short shortValue = null;
		// Each shifted byte is masked so its sign extension does not
		// spill into the other byte.
		short x = (short) ((data[offset  ] << 8 & 0xff00) | 
				           (data[offset+1] & 0x00ff));
		shortValue = x;
		return shortValue;
	}
	
	public static void encodeShort(byte[] data, short value) {
		encodeShort(data, 0, value);
	}
	
	public static void encodeShort(byte[] data, Short value) {
		encodeShort(data, 0, value);
	}

	public static void encodeShort(byte[] data, int offset, Short value) {

		// Note: & 0xff is there so that if the sign bit is
		// triggered the extra bits are blanked out.
	    data[offset	 ] = (byte) ((value>> 8) & 0xff);
	    data[offset + 1] = (byte) (value & 0xff);
	}
	public static void encodeDate(byte[] data, Date date) {
		encodeDate(data, 0, date);
	}
	

	public static void encodeDate(byte[] data, int offset, Date date) {
	    long x = date.getTime();
	    encodeLong(data, offset, x);
	}
	public static Date decodeDate(byte[] data) {
		return decodeDate(data, 0);
	}
	
	public static Date decodeDate(byte[] data, int offset) {
		long x = decodeLong(data, offset);
		System.out.println("X: " + Long.toHexString(x));
		return new Date(x);
	}
	
}
