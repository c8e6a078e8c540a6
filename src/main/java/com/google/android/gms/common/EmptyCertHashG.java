/*
 * Extends LazyCertHash and passes the constructor's byte array straight to the superclass
 * constructor.
 */
package com.google.android.gms.common;

final class EmptyCertHashG extends LazyCertHash {
    EmptyCertHashG(byte[] bArr) {
        super(bArr);
    }

    @Override
    protected final byte[] computeCertBytes() {
        // The result comes from encoding a constant string with CertHash.toLatin1Bytes.
        return CertHash.toLatin1Bytes("");
    }
}
