/*
 * Looks up the system vibrator service from the given context at construction and creates a
 * MediaPlayer along with the object; only the vibrator is public.
 */
package com.zenranix.cardeluxemobile.Modell;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Vibrator;

public final class AlertFeedback {
	Context context;
	MediaPlayer player = new MediaPlayer();
	public Vibrator vibrator;
	
	public AlertFeedback(Context context) {
		super();
		this.context = context;
		this.vibrator = (Vibrator) this.context.getSystemService(Context.VIBRATOR_SERVICE);
	}
}
