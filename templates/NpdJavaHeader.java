package com.kw.npd;

import java.io.UnsupportedEncodingException;

/**
 * The NpdJavaHeader class represents the fixed length header used in all the packets sent to 
 * and from the Java child process.
 * 
 *
 */
public class NpdJavaHeader {

	private byte[] pktId = new byte[4]; // four bytes in network order. Four characters.
	private byte pktCmd = 0;		// One bytes.
	private byte pktStatus = 0;	    // One byte.
	private byte pktSplit = 0; 		// One byte, number of packets.
	private short pktSize = 0;      // Two bytes.
	
	/**
	 * This constructor is used for an empty object.
	 * 
	 */
	public NpdJavaHeader()
	{		
	}
	
	/**
	 * This constructor is used when all the fields are available.
	 * 
	 * @param pktId (byte [])
	 * @param pktCmd (byte)
	 * @param pktStatus (byte)
	 * @param pktSplit (byte)
	 * @param pktSize (short)
	 * 
	 */
	public NpdJavaHeader(byte [] pktId, byte pktCmd, byte pktStatus, byte pktSplit, short pktSize)
	{
		if(pktId.length > this.pktId.length) {
			System.arraycopy(pktId,0,this.pktId, 0, this.pktId.length);
		}
		else {
			System.arraycopy(pktId,0,this.pktId, 0, pktId.length);			
		}
		this.pktCmd = pktCmd;
		this.pktStatus = pktStatus;
		this.pktSplit = pktSplit;
		this.pktSize = pktSize;
	}
	/**
	 * This constructor is used when all the fields are to be constructed
	 * from the byte array passed in.
	 * 
	 * @param hdr, contains the constructor data.
	 * 
	 */
	public NpdJavaHeader(byte [] hdr)	{
		System.arraycopy(hdr,0,pktId, 0, pktId.length);
		pktCmd = hdr[4];
		pktStatus = hdr[5];
		pktSplit = hdr[6];
		pktSize = NpdUtils.decodeShort(hdr, 7);
	}
	/**
	 * gets the packet id.
	 * @return byte [], the pktId.
	 *
	 */
	public byte[] getPktId() {
		return pktId;
	}
	/**
	 * gets the packet id.
	 * @return String, the pktId.
	 *
	 */
	public String getPktIdStr() {
		String pktIdStr = null;
		try {
			pktIdStr = new String(pktId, "UTF-8");
		}
		catch(UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return pktIdStr;
	}

	/**
	 * sets the packet id.
	 * @param pktId, sets the pktId value.
	 */
	public void setPktId(byte [] pktId) {
		if(pktId.length > this.pktId.length) {
			System.arraycopy(pktId,0,this.pktId, 0, this.pktId.length);
		}
		else {
			System.arraycopy(pktId,0,this.pktId, 0, pktId.length);			
		}
	}
	/**
	 * sets the packet id.
	 * @param pktId, sets the pktId value.
	 */
	public void setPktId(String pktId) {
		if(pktId.length()<4) {
			return;
		}
		this.pktId[0] = pktId.getBytes()[0];
		this.pktId[1] = pktId.getBytes()[1];
		this.pktId[2] = pktId.getBytes()[2];
		this.pktId[3] = pktId.getBytes()[3];
	}
	/**
	 * gets	The packet command code.
	 * @return byte, the pktCmd.
	 *
	 */
	public byte getPktCmd() {
		return (byte)CmdEnum.values()[pktCmd].ordinal();
	}
	/**
	 * sets	The packet command code.
	 * @param pktCmd
	 *
	 */
	public void setPktCmd(CmdEnum pktCmd) {
		this.pktCmd = (byte)pktCmd.ordinal();
	}
	/**
	 * gets	The packet status.
	 * @return byte, The pktStatus.
	 *
	 */
	public byte getPktStatus() {
		return pktStatus;
	}
	/**
	 * sets The packet status.
	 * @param pktStatus, The pktStatus.
	 *
	 */
	public void setPktStatus(byte pktStatus) {
		this.pktStatus = pktStatus;
	}
	/**
	 * gets	The packet split count.
	 * @return byte, The pktSplit.
	 *
	 */
	public byte getPktSplit() {
		return pktSplit;
	}
	/**
	 * sets	the packet split count.
	 * @param pktSplit, The pktSplit.
	 *
	 */
	public void setPktSplit(byte pktSplit) {
		this.pktSplit = pktSplit;
	}
	/**
	 * gets	The packet data size.
	 * @return short, The pktSize.
	 *
	 */
	public short getPktSize() {
		return pktSize;
	}
	/**
	 * sets	The packet data size.
	 * @param pktSize
	 *
	 */
	public void setPktSize(short pktSize) {
		this.pktSize = pktSize;
	}
	/**
	 * This methods converts all the fields in this object 
	 * to bytes in a byte array.
	 * 
	 * @return byte [], the byte representation of the fields in this object.
	 * 
	 */
	public byte [] toBytes() {
		byte [] b = new byte[9];
		System.arraycopy(pktId,0,b, 0, 4);
		b[4] = pktCmd;
		b[5] = pktStatus;
		b[6] = pktSplit;			
		NpdUtils.encodeShort(b, 7, pktSize);
		return b;
	}
	/**
	 * This methods converts all the fields in this object 
	 * to a String representation.
	 * 
	 * @return String, the String representation of the fields in this object.
	 * 
	 */
	@Override
	public String toString() {
		String s = "pktId = " + String.format("%c%c%c%c", pktId[0], pktId[1], pktId[2], pktId[3]);
		s = s + ", pktCmd = " + pktCmd;
		s = s + ", pktStatus = " + pktStatus;
		s = s + ", pktSplit = " + pktSplit;
		s = s + ", pktSize = " + pktSize;
		return s;
	}

}
