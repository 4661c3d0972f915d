/*
 * Plays the device's default notification sound once; if no ringtone can be obtained for that URI,
 * nothing plays.
 */
package com.alreria.healthtalk.ui;

import android.content.Context;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;

/**
 * 提示音
 */
public class RingPlayer {

	/** 播放一次系统通知音 */
	public static void playPressSound(Context context) {
		Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
		Ringtone ringtone = RingtoneManager.getRingtone(context, uri);
		if (ringtone != null) {
			ringtone.play();
		}
	}
}
