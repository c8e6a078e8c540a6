/*
 * Gives LazyCertHash its cert bytes by converting a constant literal through
 * CertHash.toLatin1Bytes; constructor bytes go to super.
 */
package com.google.android.gms.common;

final class EmptyCertHashL extends LazyCertHash {
    @Override
    protected final byte[] computeCertBytes() {
        return CertHash.toLatin1Bytes("");
    }

    EmptyCertHashL(byte[] bytes) {
        super(bytes);
    }
}
