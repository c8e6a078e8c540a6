package com.google.android.gms.common;

final class fy extends fd {
    @Override
    protected final byte[] b() {
        return e.a("");
    }

    fy(byte[] bytes) {
        super(bytes);
    }
}
