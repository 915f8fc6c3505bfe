/*
 * Holds a single value of one primitive type, a String, or a byte array in public fields. Each
 * constructor sets only the field matching its parameter type and leaves all the others at their
 * defaults. Nothing records which field was set, so a reader must already know the type. Array
 * fields other than byteArrayValue have no constructor and can only be assigned directly.
 */
package com.kw;

public class NpdValuex
{
  public byte byteValue;
  public byte[] byteArrayValue;
  public char charValue;
  public char[] charArrayValue;
  public short shortValue;
  public short[] shortArrayValue;
  public int intValue;
  public int[] intArrayValue;
  public long longValue;
  public long[] longArrayValue;
  public float floatValue;
  public float[] floatArrayValue;
  public double doubleValue;
  public double[] doubleArrayValue;
  public String stringValue;
  public boolean booleanValue;
  public boolean[] booleanArrayValue;
  public int status = 0;

  public NpdValuex(byte byteValue)
  {
    this.byteValue = byteValue;
  }

  public NpdValuex(byte[] byteArrayValue)
  {
    // Keeps the caller's array reference without copying it, so later changes by the caller show
    // through.
    this.byteArrayValue = byteArrayValue;
  }

  public NpdValuex(char charValue)
  {
    this.charValue = charValue;
  }

  public NpdValuex(short shortValue)
  {
    this.shortValue = shortValue;
  }

  public NpdValuex(int intValue)
  {
    this.intValue = intValue;
  }

  public NpdValuex(long longValue)
  {
    this.longValue = longValue;
  }

  public NpdValuex(float floatValue)
  {
    this.floatValue = floatValue;
  }

  public NpdValuex(double doubleValue)
  {
    this.doubleValue = doubleValue;
  }

  public NpdValuex(String stringValue)
  {
    this.stringValue = stringValue;
  }

  public NpdValuex(boolean booleanValue)
  {
    this.booleanValue = booleanValue;
  }
}
