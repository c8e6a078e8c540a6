// Stand-in for Google Play services' topic subscription (not served here).
package com.google.android.gms.gcm;

import android.content.Context;

import java.util.regex.Pattern;

/**
 * Subscribing to a topic asks the instance ID a_3 for a token with the topic as scope.
 */
public final class d {

    /** Valid topic names. */
    public static final Pattern b = Pattern.compile("/topics/[a-zA-Z0-9_.~%-]{1,900}");

    public final com.google.android.gms.iid.a a_3;

    private d(Context context) {
        a_3 = com.google.android.gms.iid.a.b(context);
    }

    public static d a(Context context) {
        return new d(context);
    }
}
