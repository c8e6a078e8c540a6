package com.google.android.gms.common;

final class fi extends fd {
    fi(byte[] certBytes) {
        super(certBytes);
    }

    @Override
    protected final byte[] b() {
        return e.a("");
    }
}
