/*
 * Posts a local notification titled with app_name and showing the StringNeueFahrzeugeGefunden text
 * each time a() runs. What a tap opens depends on whether MainActivity.pendingIntent is set. The
 * notification carries the default sound and auto-cancel, and it is posted under a fixed ID.
 */
package com.zenranix.cardeluxemobile.Modell.gcm;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.as;
import android.support.v4.app.ax;

import com.zenranix.cardeluxemobile.LogInActivity;
import com.zenranix.cardeluxemobile.MainActivity;
import com.zenranix.cardeluxemobile.MessageReceivedActivity;
import com.zenranix.cardeluxemobile.R;
import com.google.android.gms.gcm.a;

public class MyGcmListenerService extends a {

    @Override
    public final void a() {
        Resources resources;
        PendingIntent pendingIntent;
        resources = getResources();
        String msg = resources.getString(R.string.StringNeueFahrzeugeGefunden);

        Context context;
        // When MainActivity.pendingIntent is null, a tap opens LogInActivity with CLEAR_TOP, and
        // this service is the context. Otherwise it opens MessageReceivedActivity, and
        // MainActivity.appContext is used both for the PendingIntent and the builder.
        if (MainActivity.pendingIntent == null) {
            Intent intent = new Intent(this, LogInActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Request code 0 with FLAG_ONE_SHOT, so this PendingIntent can be sent only once.
            pendingIntent = PendingIntent.getActivity(this, 0, intent,
                    PendingIntent.FLAG_ONE_SHOT);
            context = this;
        }
        else {
            Intent intent = new Intent(this, MessageReceivedActivity.class);
            context = MainActivity.appContext;
            pendingIntent = PendingIntent.getActivity(MainActivity.appContext, 0, intent,
                    PendingIntent.FLAG_ONE_SHOT);
        }

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        ax notificationBuilder = new ax(context);
        notificationBuilder.B.icon = R.mipmap.ic_launcher;
        notificationBuilder.b = ax.a(getResources().getString(R.string.app_name));
        notificationBuilder.c = ax.a(msg);
        // FLAG_AUTO_CANCEL is OR-ed into the existing flags so the notification goes away when the
        // user taps it.
        notificationBuilder.B.flags |= Notification.FLAG_AUTO_CANCEL;
        notificationBuilder.B.sound = defaultSoundUri;
        notificationBuilder.B.audioStreamType = Notification.STREAM_DEFAULT;
        notificationBuilder.d = pendingIntent;
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        Notification notification = as.a().a(notificationBuilder);
        // Reusing ID 0 makes each new notification replace the previous one instead of stacking.
        notificationManager.notify(0 /* ID of notification */, notification);
    }
}
