/*
 * Supplies LazyCertHash with cert bytes from CertHash.toLatin1Bytes on a constant literal, and
 * hands constructor bytes to the superclass.
 */
package com.google.android.gms.common;

final class EmptyCertHashJ extends LazyCertHash {
    @Override
    protected final byte[] computeCertBytes() {
        return CertHash.toLatin1Bytes("");
    }

    EmptyCertHashJ(byte[] bytes) {
        super(bytes);
    }
}
