package com.google.android.gms.common;

final class EmptyCertHashC
  extends CertHashBase
{
  EmptyCertHashC(byte[] certData)
  {
    super(certData);
  }
  
  @Override
  protected final byte[] getHashBytes()
  {
    return CertHash.toLatin1Bytes("");
  }
}
