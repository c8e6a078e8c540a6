/*
 * Another LazyCertHash subclass: constructor bytes go to the superclass, and computeCertBytes
 * converts a constant string with CertHash.toLatin1Bytes.
 */
package com.google.android.gms.common;

final class EmptyCertHashO extends LazyCertHash {
   EmptyCertHashO(byte[] bytes) {
      super(bytes);
   }

   @Override
   protected final byte[] computeCertBytes() {
      return CertHash.toLatin1Bytes("");
   }
}
