package com.google.android.gms.common;

final class ha extends fd {
   ha(byte[] bytes) {
      super(bytes);
   }

   @Override
   protected final byte[] b() {
      return CertHash.toLatin1Bytes("");
   }
}
