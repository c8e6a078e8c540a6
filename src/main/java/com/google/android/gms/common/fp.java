package com.google.android.gms.common;

final class fp extends fd {
    @Override
    protected final byte[] b() {
        return e.a("");
    }

    fp(byte[] bytes) {
        super(bytes);
    }
}
