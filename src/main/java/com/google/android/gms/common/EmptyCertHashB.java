package com.google.android.gms.common;

final class EmptyCertHashB
  extends CertHashBase
{
  EmptyCertHashB(byte[] certData)
  {
    super(certData);
  }
  
  @Override
  protected final byte[] getHashBytes()
  {
    return CertHash.toLatin1Bytes("");
  }
}
