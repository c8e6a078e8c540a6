package com.google.android.gms.common;

final class fi extends fd {
    fi(byte[] certBytes) {
        super(certBytes);
    }

    @Override
    protected final byte[] b() {
        return CertHash.toLatin1Bytes("");
    }
}
