// Stand-in for Google Play services' instance ID (not served here).
package com.google.android.gms.iid;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import java.util.UUID;

/**
 * One per app. Tokens are random, made once per sender and scope and kept in the app's
 * preferences file "com.google.android.gms.iid" under the key sender + "|" + scope.
 */
public final class a {

    private static a instance;
    private final Context context;

    private a(Context context) {
        this.context = context;
    }

    public static synchronized a b(Context context) {
        Context app = context.getApplicationContext();
        if (instance == null || instance.context != app) {
            instance = new a(app);
        }
        return instance;
    }

    /**
     * The token for sender and scope; a topic subscription asks with the token as sender and
     * the topic as scope.
     */
    public synchronized String a(String sender, String scope, Bundle extras) {
        SharedPreferences preferences =
                context.getSharedPreferences("com.google.android.gms.iid", Context.MODE_PRIVATE);
        String key = sender + "|" + scope;
        String token = preferences.getString(key, null);
        if (token == null) {
            // A random local UUID. Unlike the Play services instance ID, this never asks Google's
            // servers and never fails.
            token = UUID.randomUUID().toString();
            preferences.edit().putString(key, token).commit();
        }
        return token;
    }
}
