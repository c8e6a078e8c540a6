/*
 * Caches certificate bytes from a subclass's computeCertBytes behind a weak reference, recomputing
 * them under the instance lock whenever they are absent or collected.
 */
package com.google.android.gms.common;

import java.lang.ref.WeakReference;

abstract class LazyCertHash extends CertHash {
    /**
     * A shared sentinel whose referent is null, so the first getCertBytes call on each instance
     * computes.
     */
    private static final WeakReference NOT_COMPUTED = new WeakReference(null);
    private WeakReference cachedBytes = NOT_COMPUTED;

    LazyCertHash(byte[] certBytes) {
        super(certBytes);
    }

    // Computes the bytes lazily and keeps them only weakly referenced.
    @Override
    final byte[] getCertBytes() {
        byte[] data;
        synchronized (this) {
            data = (byte[]) this.cachedBytes.get();
            if (data == null) {
                // This also runs after garbage collection clears the cached array, so
                // computeCertBytes may run more than once per instance.
                data = computeCertBytes();
                this.cachedBytes = new WeakReference(data);
            }
        }
        return data;
    }

    protected abstract byte[] computeCertBytes();
}
