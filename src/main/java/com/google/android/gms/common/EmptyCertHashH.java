package com.google.android.gms.common;

final class fm extends fd {
    fm(byte[] bArr) {
        super(bArr);
    }

    @Override
    protected final byte[] b() {
        return CertHash.toLatin1Bytes("");
    }
}
