/*
 * LazyCertHash subclass that derives its certificate bytes from a constant string.
 */
package com.google.android.gms.common;

final class EmptyCertHashR extends LazyCertHash {
    EmptyCertHashR(byte[] bytes) {
        super(bytes);
    }

    @Override
    protected final byte[] computeCertBytes() {
        return CertHash.toLatin1Bytes("");
    }
}
