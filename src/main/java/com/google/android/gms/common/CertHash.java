/*
 * Base for certificate hash values. The constructor accepts exactly 25 bytes and keeps only their
 * array hash code. equals() instead compares the bytes that subclasses return from getCertBytes().
 */
package com.google.android.gms.common;

import com.google.android.gms.common.internal.Preconditions;
import java.io.UnsupportedEncodingException;
import java.util.Arrays;

abstract class CertHash
{
  private int hash;
  
  protected CertHash(byte[] certData)
  {
    // A null array fails on the length read. Any length other than 25 fails the argument check.
    Preconditions.checkArgument(certData.length == 25, "cert hash data has incorrect length");
    this.hash = Arrays.hashCode(certData);
  }
  
  protected static byte[] toLatin1Bytes(String text)
  {
    try
    {
      return text.getBytes("ISO-8859-1");
    }
    catch (UnsupportedEncodingException ex)
    {
      // Every Java platform must support ISO-8859-1, so this branch is not expected to run.
      throw new AssertionError(ex);
    }
  }
  
  // Bytes compared by equals(); the hash code comes from the constructor's data.
  abstract byte[] getCertBytes();
  
  @Override
  public boolean equals(Object other)
  {
    boolean equal;
    if (other != null && other instanceof CertHash)
    {
      CertHash otherHash = (CertHash)other;
      // Instances of different subclasses count as equal when their byte arrays match element by
      // element.
      equal = Arrays.equals(getCertBytes(), otherHash.getCertBytes());
    }
    else
    {
      equal = false;
    }
    return equal;
  }
  
  @Override
  public int hashCode()
  {
    return this.hash;
  }
}
