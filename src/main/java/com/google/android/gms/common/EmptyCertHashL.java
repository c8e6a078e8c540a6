package com.google.android.gms.common;

final class fy extends fd {
    @Override
    protected final byte[] b() {
        return CertHash.toLatin1Bytes("");
    }

    fy(byte[] bytes) {
        super(bytes);
    }
}
