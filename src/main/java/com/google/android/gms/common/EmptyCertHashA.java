package com.google.android.gms.common;

final class EmptyCertHashA
  extends CertHashBase
{
  EmptyCertHashA(byte[] certData)
  {
    super(certData);
  }
  
  @Override
  protected final byte[] getHashBytes()
  {
    return CertHash.toLatin1Bytes("");
  }
}
