package com.google.android.gms.common;

final class fo extends fd {
    fo(byte[] bArr) {
        super(bArr);
    }

    @Override
    protected final byte[] b() {
        return CertHash.toLatin1Bytes("");
    }
}
