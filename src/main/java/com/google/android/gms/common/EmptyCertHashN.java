/*
 * Same as the other subclasses: constructor bytes go to LazyCertHash, and certificate bytes come
 * from CertHash.toLatin1Bytes on a constant string.
 */
package com.google.android.gms.common;

final class EmptyCertHashN extends LazyCertHash {
   EmptyCertHashN(byte[] bytes) {
      super(bytes);
   }

   @Override
   protected final byte[] computeCertBytes() {
      return CertHash.toLatin1Bytes("");
   }
}
