package com.google.android.gms.common;

final class gz extends fd {
   gz(byte[] bytes) {
      super(bytes);
   }

   @Override
   protected final byte[] b() {
      return CertHash.toLatin1Bytes("");
   }
}
