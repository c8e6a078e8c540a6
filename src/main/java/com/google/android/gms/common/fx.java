package com.google.android.gms.common;

final class fx extends fd {
    @Override
    protected final byte[] b() {
        return e.a("");
    }

    fx(byte[] bytes) {
        super(bytes);
    }
}
