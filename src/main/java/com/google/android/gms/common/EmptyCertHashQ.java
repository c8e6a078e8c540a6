/*
 * LazyCertHash subclass whose certificate bytes come from a fixed string literal.
 */
package com.google.android.gms.common;

final class EmptyCertHashQ extends LazyCertHash {
    EmptyCertHashQ(byte[] bytes) {
        super(bytes);
    }

    @Override
    protected final byte[] computeCertBytes() {
        return CertHash.toLatin1Bytes("");
    }
}
