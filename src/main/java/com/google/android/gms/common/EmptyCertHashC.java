package com.google.android.gms.common;

final class EmptyCertHashC
  extends fd
{
  EmptyCertHashC(byte[] certData)
  {
    super(certData);
  }
  
  @Override
  protected final byte[] b()
  {
    return CertHash.toLatin1Bytes("");
  }
}
