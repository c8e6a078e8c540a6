/*
 * LazyCertHash subclass that passes its constructor bytes to the superclass and gets its
 * certificate bytes from CertHash.toLatin1Bytes on a constant string.
 */
package com.google.android.gms.common;

final class EmptyCertHashM extends LazyCertHash {
   EmptyCertHashM(byte[] bytes) {
      super(bytes);
   }

   @Override
   protected final byte[] computeCertBytes() {
      return CertHash.toLatin1Bytes("");
   }
}
