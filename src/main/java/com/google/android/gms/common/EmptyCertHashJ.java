package com.google.android.gms.common;

final class fp extends fd {
    @Override
    protected final byte[] b() {
        return CertHash.toLatin1Bytes("");
    }

    fp(byte[] bytes) {
        super(bytes);
    }
}
