/*
 * Worker service that gets a token from a.b(this) for the gcm_defaultSenderId sender, passes it to
 * MainActivity.session, and subscribes it to each topic in TOPICS. The outcome is recorded as a
 * boolean shared preference. Every run, whether it succeeded or failed, ends by handing a
 * "registrationComplete" intent to k.a(this).
 */
package com.zenranix.cardeluxemobile.Modell.gcm;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.a.k;
import android.util.Log;

import com.zenranix.cardeluxemobile.MainActivity;
import com.zenranix.cardeluxemobile.R;
import com.google.android.gms.gcm.d;
import com.google.android.gms.iid.a;

import java.io.IOException;

public class RegistrationIntentService extends IntentService {

    private static final String TAG = "RegIntentService";
    private static final String[] TOPICS = {"global"};

    public RegistrationIntentService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        SharedPreferences sharedPreferences =
                PreferenceManager.getDefaultSharedPreferences(this);
        try {
            // Locking the interned TAG string serializes token fetch and subscription for any code
            // in the process that locks the same constant.
            synchronized (TAG) {
                a instanceID = a.b(this);
                String token = instanceID.a(
                        getString(R.string.gcm_defaultSenderId),
                        "GCM",
                        null);

                Log.i(TAG, "GCM Registration Token received");
                MainActivity.session.setDeviceToken(token);
                subscribeTopics(token);

                // true is written only when the token fetch, the session update and every topic
                // subscription finished without throwing.
                sharedPreferences.edit().putBoolean("476897136486", true).apply();
            }
        } catch (Exception e) {
            // Any failure, including an empty token or bad topic rejected below, is logged and
            // stored as false.
            Log.d(TAG, "Failed to complete token refresh", e);
            sharedPreferences.edit().putBoolean("476897136486", false).apply();
        }
        Intent registrationComplete = new Intent("registrationComplete");
        k.a(this).a(registrationComplete);
    }

    /**
     * Builds "/topics/<name>" for each entry, so "global" becomes "/topics/global". It checks the
     * token and the name, then sends the subscription with the topic in a bundle under
     * "gcm.topic".
     */
    private void subscribeTopics(String token) throws IOException {
        for (String topic : TOPICS) {
            d pubSub;
            pubSub = d.a(this);
            String topic2 = "/topics/" + topic;

            // The token check sits inside the loop, so it repeats for each topic. Its
            // IllegalArgumentException reaches onHandleIntent and is recorded as failure.
            if (token == null || token.isEmpty()) {
                throw new IllegalArgumentException("Invalid appInstanceToken: " + token);
            } else if (topic2 == null || !d.b.matcher(topic2).matches()) {
                throw new IllegalArgumentException("Invalid topic name: " + topic2);
            }
            Bundle bundle = new Bundle();
            bundle.putString("gcm.topic", topic2);
            pubSub.a_3.a(token, topic2, bundle);
        }
    }

}
