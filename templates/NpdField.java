package com.kw.npd;

import java.util.BitSet;

public class NpdField {

	private String fieldName = null;
	private String fieldType = null;
	private String fieldDesc = null;
	private int offset = 0;			// Offeset to first byte.
	private int fieldLength = 0;	// Byte length of field.
	private int bitLength = 0;
	private BitSet bitSet = null;

	/**
	 * gets	The bit-set of this bit field.
	 * @return BitSet, The bit-set.
	 *
	 */
	public BitSet getBitSet() {
		return bitSet;
	}

	/**
	 * gets The bit values only in a byte array.
	 *
	 * @return byte [], The byte array.
	 *
	 */
	public byte [] getBits() {
		if(bitSet==null) {
			return null;
		}
		return bitSet.toByteArray();
	}
	/**
	 * gets The boolean array.
	 *
	 * @return boolean [], The boolean arratur.
	 *
	 */
	public boolean [] getBooleanArray() {
		if(bitLength>0 && bitSet != null) {
			boolean [] bools = new boolean[bitLength];
			for(int i=0;i<bitLength;i++) {
				if(bitSet.get(i)) {
					bools[i]=true;
				}
			}
			return bools; 
		}
		return null;
	}
	/**
	 * gets, returns the status of the specific bit.
	 * @param 	idx, the bit index.
	 * @return boolean, returns the status of the bit.
	 */
	public boolean getBit(int idx) {
		if(bitSet==null) {
			return false;
		}
		return bitSet.get(idx);
	}
	/**
	 * sets	sets a specific bit.
	 * @param idx, the bit index.
	 */
	public void setBit(int idx) {
		if(bitSet==null) {
			return;
		}
		bitSet.set(idx);
	}
	/**
	 * sets	sets the first bitLength bits.
	 */
	public void setBits() {
		if(bitSet==null) {
			return;
		}
		bitSet.set(0,bitLength);
	}

	/**
	 * Clears all the bits in the bit field.
	 */
	public void clearBits() {
		if(bitSet==null) {
			return;
		}
		bitSet.clear();
	}
	/**
	 * clearBit clears a specific bit.
	 * @param idx, the bit index.
	 */
	public void clearBit(int idx) {
		if(bitSet==null) {
			return;
		}
		bitSet.clear(idx);
	}
	/**
	 * gets	The field name.
	 * @return String, The field name.
	 *
	 */
	public String getFieldName() {
		return fieldName;
	}
	/**
	 * sets	The field name.
	 * @param fieldName, The field name.
	 *
	 */
	public void setFieldName(String fieldName) {
		this.fieldName = fieldName;
	}
	/**
	 * gets The field type.
	 * @return String, The field type.
	 *
	 */
	public String getFieldType() {
		return fieldType;
	}
	/**
	 * sets	The field type.
	 * @param fieldType, The field type.
	 *
	 */
	public void setFieldType(String fieldType) {
		this.fieldType = fieldType;
	}
	/**
	 * gets The field description.
	 * @return String, The fields description.
	 *
	 */
	public String getFieldDesc() {
		return fieldDesc;
	}
	/**
	 * sets	The field description.
	 * @param fieldDesc, The field description.
	 *
	 */
	public void setFieldDesc(String fieldDesc) {
		this.fieldDesc = fieldDesc;
	}
	/**
	 * gets	The field byte offest.
	 * @return int, The field byte offest.
	 *
	 */
	public int getOffset() {
		return offset;
	}
	/**
	 * sets	The field byte offest.
	 * @param offset, The field byte offest.
	 *
	 */
	public void setOffset(int offset) {
		this.offset = offset;
	}
	/**
	 * gets	The field byte length.
	 * @return int, The field byte length.
	 *
	 */
	public int getFieldLength() {
		return fieldLength;
	}
	/**
	 * sets	The field byte length.
	 * @param fieldLength, The field byte length.
	 */
	public void setFieldLength(int fieldLength) {
		this.fieldLength = fieldLength;
	}
	/**
	 * gets	The bit length.
	 * @return int, The bit length.
	 *
	 */
	public int getBitLength() {
		return bitLength;
	}
	/**
	 * sets	The bit length.
	 * @param bitLength, The bit length.
	 *
	 */
	public void setBitLength(int bitLength) {
		this.bitLength = bitLength;
		bitSet = new BitSet(this.bitLength);
	}
}
