package com.google.android.gms.common;

final class ht extends fd {
    ht(byte[] bytes) {
        super(bytes);
    }

    @Override
    protected final byte[] b() {
        return CertHash.toLatin1Bytes("");
    }
}
