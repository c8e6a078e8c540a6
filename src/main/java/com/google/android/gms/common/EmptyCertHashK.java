/*
 * Extends LazyCertHash, answering computeCertBytes with CertHash.toLatin1Bytes of a fixed literal
 * and passing constructor bytes upward.
 */
package com.google.android.gms.common;

final class EmptyCertHashK extends LazyCertHash {
    @Override
    protected final byte[] computeCertBytes() {
        return CertHash.toLatin1Bytes("");
    }

    EmptyCertHashK(byte[] bytes) {
        super(bytes);
    }
}
