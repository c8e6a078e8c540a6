package com.google.android.gms.common;

final class ho extends fd {
    ho(byte[] bytes) {
        super(bytes);
    }

    @Override
    protected final byte[] b() {
        return CertHash.toLatin1Bytes("");
    }
}
