package com.google.android.gms.common;

final class ez extends fd {
    ez(byte[] certBytes) {
        super(certBytes);
    }

    @Override
    protected final byte[] b() {
        return CertHash.toLatin1Bytes("");
    }
}
