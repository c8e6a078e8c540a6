package com.google.android.gms.common;

final class gz extends fd {
   gz(byte[] bytes) {
      super(bytes);
   }

   @Override
   protected final byte[] b() {
      return e.a("");
   }
}
