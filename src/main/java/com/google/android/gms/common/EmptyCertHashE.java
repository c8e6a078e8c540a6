/*
 * Lazily yields CertHash.toLatin1Bytes of an empty string through LazyCertHash; the constructor
 * bytes go to the superclass.
 */
package com.google.android.gms.common;

final class EmptyCertHashE extends LazyCertHash {
    EmptyCertHashE(byte[] certBytes) {
        super(certBytes);
    }

    @Override
    protected final byte[] computeCertBytes() {
        return CertHash.toLatin1Bytes("");
    }
}
