package com.google.android.gms.common;

final class EmptyCertHashA
  extends fd
{
  EmptyCertHashA(byte[] certData)
  {
    super(certData);
  }
  
  @Override
  protected final byte[] b()
  {
    return CertHash.toLatin1Bytes("");
  }
}
