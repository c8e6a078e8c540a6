// Stand-in for the support library's notification compatibility layer (not served here).
package android.support.v4.app;

import android.app.Notification;

public final class as {

    private static final as IMPL = new as();

    private as() {
    }

    public static as a() {
        return IMPL;
    }

    /** Builds the builder's notification with the framework's Notification.Builder. */
    public Notification a(ax builder) {
        Notification notification = new Notification.Builder(builder.a)
                .setWhen(builder.B.when)
                .setSmallIcon(builder.B.icon)
                .setContentTitle(builder.b)
                .setContentText(builder.c)
                .setContentIntent(builder.d)
                .setSound(builder.B.sound, builder.B.audioStreamType)
                .build();
        notification.flags |= builder.B.flags;
        return notification;
    }
}
