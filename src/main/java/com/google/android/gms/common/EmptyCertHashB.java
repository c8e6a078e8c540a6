package com.google.android.gms.common;

final class EmptyCertHashB
  extends fd
{
  EmptyCertHashB(byte[] certData)
  {
    super(certData);
  }
  
  @Override
  protected final byte[] b()
  {
    return CertHash.toLatin1Bytes("");
  }
}
