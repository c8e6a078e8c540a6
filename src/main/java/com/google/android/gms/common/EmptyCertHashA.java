/*
 * Hands its data to the LazyCertHash constructor, while computeCertBytes encodes a constant string
 * as Latin-1.
 */
package com.google.android.gms.common;

final class EmptyCertHashA
  extends LazyCertHash
{
  EmptyCertHashA(byte[] certData)
  {
    super(certData);
  }
  
  @Override
  protected final byte[] computeCertBytes()
  {
    return CertHash.toLatin1Bytes("");
  }
}
