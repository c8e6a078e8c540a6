/*
 * LazyCertHash subclass that builds its certificate bytes from a fixed string literal.
 */
package com.google.android.gms.common;

final class EmptyCertHashP extends LazyCertHash {
    EmptyCertHashP(byte[] bytes) {
        super(bytes);
    }

    @Override
    protected final byte[] computeCertBytes() {
        return CertHash.toLatin1Bytes("");
    }
}
