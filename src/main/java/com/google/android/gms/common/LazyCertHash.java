package com.google.android.gms.common;

import java.lang.ref.WeakReference;

abstract class fd extends CertHash {
    private static final WeakReference b = new WeakReference(null);
    private WeakReference a = fd.b;

    fd(byte[] certBytes) {
        super(certBytes);
    }

    // Computes the bytes lazily and keeps them only weakly referenced.
    @Override
    final byte[] getCertBytes() {
        byte[] data;
        synchronized (this) {
            data = (byte[]) this.a.get();
            if (data == null) {
                data = b();
                this.a = new WeakReference(data);
            }
        }
        return data;
    }

    protected abstract byte[] b();
}
