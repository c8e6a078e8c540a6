package com.google.android.gms.common;

final class fj extends fd {
    fj(byte[] certBytes) {
        super(certBytes);
    }

    @Override
    protected final byte[] b() {
        return CertHash.toLatin1Bytes("");
    }
}
