/*
 * Passes the data to LazyCertHash, and computeCertBytes returns the Latin-1 encoding of a constant
 * string.
 */
package com.google.android.gms.common;

final class EmptyCertHashB
  extends LazyCertHash
{
  EmptyCertHashB(byte[] certData)
  {
    super(certData);
  }
  
  @Override
  protected final byte[] computeCertBytes()
  {
    return CertHash.toLatin1Bytes("");
  }
}
