package com.google.android.gms.common;

final class fl extends fd {
    fl(byte[] bArr) {
        super(bArr);
    }

    @Override
    protected final byte[] b() {
        return CertHash.toLatin1Bytes("");
    }
}
