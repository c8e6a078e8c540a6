/*
 * Forwards its data to LazyCertHash, and computeCertBytes supplies the Latin-1 bytes of a constant
 * string.
 */
package com.google.android.gms.common;

final class EmptyCertHashC
  extends LazyCertHash
{
  EmptyCertHashC(byte[] certData)
  {
    super(certData);
  }
  
  @Override
  protected final byte[] computeCertBytes()
  {
    return CertHash.toLatin1Bytes("");
  }
}
