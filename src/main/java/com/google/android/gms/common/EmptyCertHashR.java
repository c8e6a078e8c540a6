package com.google.android.gms.common;

final class hu extends fd {
    hu(byte[] bytes) {
        super(bytes);
    }

    @Override
    protected final byte[] b() {
        return CertHash.toLatin1Bytes("");
    }
}
