// Stand-in for the support library's notification builder (not served here).
package android.support.v4.app;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;

/**
 * Callers fill the fields; as.a().a(this) builds the Notification.
 */
public final class ax {

    final Context a;
    /** Icon, flags, sound and stream type go here. */
    public Notification B = new Notification();
    /** Title. */
    public CharSequence b;
    /** Text. */
    public CharSequence c;
    /** Opened on tap. */
    public PendingIntent d;

    public ax(Context context) {
        a = context;
        B.when = System.currentTimeMillis();
        B.audioStreamType = -1;
    }

    /** The text cut to at most 5120 characters. */
    public static CharSequence a(CharSequence text) {
        if (text != null && text.length() > 5120) {
            return text.subSequence(0, 5120);
        }
        return text;
    }
}
