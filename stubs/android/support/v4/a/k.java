// Stand-in for the support library's local broadcast manager (not served here).
package android.support.v4.a;

import android.content.Context;
import android.content.Intent;

/**
 * Sends through the context's ordinary broadcast.
 */
public final class k {

    private final Context context;

    private k(Context context) {
        this.context = context;
    }

    public static k a(Context context) {
        return new k(context.getApplicationContext());
    }

    public boolean a(Intent intent) {
        context.sendBroadcast(intent);
        // Always true, even with no receivers, unlike the library.
        return true;
    }
}
