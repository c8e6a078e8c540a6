package com.google.android.gms.common;

final class fx extends fd {
    @Override
    protected final byte[] b() {
        return CertHash.toLatin1Bytes("");
    }

    fx(byte[] bytes) {
        super(bytes);
    }
}
