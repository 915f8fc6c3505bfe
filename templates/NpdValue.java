/*
 * Wraps a value stored as big-endian bytes with a type tag, and reads it back as a byte, int,
 * short, Date or Timestamp. Each typed getter returns null if the bytes are null or fieldType
 * names another type. fieldType must be set before those calls, because a null tag throws. Time
 * getters use the first four bytes as milliseconds since the epoch.
 */
package com.kw.npd;

import java.sql.Timestamp;
import java.util.Date;

public class NpdValue
{
  public byte[] byteArrayValue;
  public int status = 0;
  public String fieldType;

  public NpdValue()
  {
  }

  public NpdValue(byte byteValue)
  {
    byteArrayValue = new byte[1];
    byteArrayValue[0] = byteValue;
  }

  public NpdValue(byte[] byteArrayValue)
  {
    // Copies the bytes, so later writes to the caller's array leave this value unchanged.
    this.byteArrayValue = new byte[byteArrayValue.length];
    System.arraycopy(byteArrayValue, 0, this.byteArrayValue, 0, byteArrayValue.length);
  }

  public byte getByte()
  {
    return byteArrayValue[0];
  }

  public byte[] getByteArray()
  {
    return byteArrayValue;
  }

  public Integer getInteger()
  {
    Integer i = null;

    if ((byteArrayValue == null) || (!fieldType.equals("int")))
    {
      return null;
    }

    i = Integer.valueOf((int)decodeInt(byteArrayValue, 0));
    return i;
  }

  public Short getShort()
  {
    Short i = null;

    if ((byteArrayValue == null) || (!fieldType.equals("short")))
    {
      return null;
    }

    i = Short.valueOf((short)decodeShort(byteArrayValue, 0));
    return i;
  }

  public Date getTime()
  {
    Date d = null;

    if ((byteArrayValue == null) || (!fieldType.equals("time")))
    {
      return null;
    }

    d = new Date();
    d.setTime(decodeInt(byteArrayValue, 0));
    return d;
  }

  public Timestamp getTimestamp()
  {
    Timestamp ts = null;

    if ((byteArrayValue == null) || (!fieldType.equals("time")))
    {
      return null;
    }

    ts = new Timestamp(decodeInt(byteArrayValue, 0));
    return ts;
  }

  // Big-endian 4-byte decode, computed as int before widening
  private long decodeInt(byte[] data, int start)
  {
    // The result is built as an int and then widened, so the top bit gives the sign. For example,
    // FF FF FF FE yields -2, not 4294967294.
    return ((data[start] & 0xFF) << 24 | (data[(start + 1)] & 0xFF) << 16 | (data[(start + 2)] & 0xFF) << 8 | data[(start + 3)] & 0xFF);
  }

  // Big-endian 2-byte decode
  private int decodeShort(byte[] data, int start)
  {
    // The result is never negative. For example, 80 01 gives 32769, and the short cast in getShort
    // turns that into -32767.
    return ((data[start] & 0xFF) << 8 | data[(start + 1)] & 0xFF);
  }
}
