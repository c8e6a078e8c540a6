package com.google.android.gms.common;

final class hn extends fd {
   hn(byte[] bytes) {
      super(bytes);
   }

   @Override
   protected final byte[] b() {
      return CertHash.toLatin1Bytes("");
   }
}
