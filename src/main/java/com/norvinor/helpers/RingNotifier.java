package com.norvinor.helpers;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.text.TextUtils;

import com.norvinor.Configurations;
import com.norvinor.MainApplication;
import com.norvinor.MainService;
import com.norvinor.R;
import com.norvinor.activities.MainActivity;
import com.norvinor.util.Logger;

/**
 * Posts the single new-message notification under id 1. Sound, vibration and LED come from the
 * settings and the current ringer mode.
 */
public class RingNotifier {
	private final MainService service;
	private final NotificationManager notificationManager;
	private final AudioManager audioManager;
	private final Configurations settings;
	private Notification notification = null;

	public RingNotifier(MainService service) {
		this.service = service;
		this.audioManager = (AudioManager) service.getSystemService(Context.AUDIO_SERVICE);
		this.settings = ((MainApplication) service.getApplicationContext()).getConfigurations();
		this.notificationManager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	/**
	 * Show notification in status bar if corresponding option is enabled.
	 * 
	 * @param title
	 *            notification title
	 * @param msg
	 *            notification message
	 * @param openChat
	 *            value put as "msg" extra into the MainActivity intent
	 */
	public void notifyIfEnabled(String title, String msg, String openChat) {
		if (settings.isNewMessageAlert()) {
			showNotification(title, msg, openChat);
		}
	}

	/**
	 * Show notification in status bar.
	 * 
	 * @param title
	 *            notification title
	 * @param msg
	 *            notification message
	 * @param openChat
	 *            value put as "msg" extra into the MainActivity intent
	 */
	public void showNotification(String title, String msg, String openChat) {
		Logger.debug("Ring", "start title=" + title + " msg=" + msg);

		// Only one notification is kept: the earlier one is cancelled before the new one replaces
		// it.
		if (notification != null) {
			notificationManager.cancel(1);
		}

		CharSequence ticker = title + ":" + msg;
		notification = new Notification.Builder(service).setSmallIcon(R.drawable.msg_received_notification).setTicker(ticker)
				.setWhen(System.currentTimeMillis()).setContentTitle(title).setContentText(msg).build();

		// Must follow the Notification build, since it writes that object's defaults and LED
		// fields.
		applyRingerSettings();

		Intent contentIntent = new Intent(service, MainActivity.class);
		if (!(TextUtils.isEmpty(openChat))) {
			contentIntent.putExtra("msg", openChat);
		}
		// Request code 0 with FLAG_CANCEL_CURRENT replaces any earlier pending intent, so the
		// "msg" extra is always the one from the latest call.
		PendingIntent pendingIntent = PendingIntent.getActivity(service, 0, contentIntent, PendingIntent.FLAG_CANCEL_CURRENT);

		notification.contentIntent = pendingIntent;
		notification.flags |= Notification.FLAG_AUTO_CANCEL;

		notificationManager.notify(1, notification);
	}

	/**
	 * Cancel notification from notification bar.
	 */
	public void cancelNotification() {
		notificationManager.cancel(1);
	}

	/**
	 * Normal mode gives sound if ring is enabled and vibration if vibrate is enabled. Vibrate mode
	 * gives vibration only. Any other mode gives nothing, not even the LED.
	 */
	private void applyRingerSettings() {
		// apply current ringer settings
		boolean ring = this.settings.isRing();
		boolean vibrate = this.settings.isViberate();

		Logger.debug("Ring", "volMgr=" + audioManager + " ring=" + ring + " vibrate="
				+ vibrate + " ringer=" + audioManager.getRingerMode() + " vibsetting="
				+ audioManager.getVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER));

		Logger.debug(
				"Ring",
				"steam alarm=" + audioManager.getStreamVolume(AudioManager.STREAM_ALARM) + " dtmf="
						+ audioManager.getStreamVolume(AudioManager.STREAM_DTMF) + " music="
						+ audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) + " noti="
						+ audioManager.getStreamVolume(AudioManager.STREAM_NOTIFICATION) + " ring="
						+ audioManager.getStreamVolume(AudioManager.STREAM_RING) + " system="
						+ audioManager.getStreamVolume(AudioManager.STREAM_SYSTEM) + " call="
						+ audioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL));

		// Cleared first so that no sound or vibration is kept unless chosen below.
		notification.defaults = 0;
		notification.sound = null;
		notification.vibrate = null;

		// vibrate or play ringtone
		if (audioManager != null) {
			switch (audioManager.getRingerMode()) {
			case AudioManager.RINGER_MODE_NORMAL:
				if (ring) {
					notification.defaults |= Notification.DEFAULT_SOUND;
				}
				// fallthrough
			case AudioManager.RINGER_MODE_VIBRATE:
				if (vibrate) {
					notification.defaults |= Notification.DEFAULT_VIBRATE;
				}
				break;
			default:
				// Silent mode returns before the LED flags are set, so the notification is fully
				// quiet.
				return;
			}

			// flash the LED
			notification.flags |= Notification.FLAG_SHOW_LIGHTS;
			// The LED is on for 1000 ms, then off for 300 ms, repeating.
			notification.ledARGB = 0xFF00FF00; // light green
			notification.ledOffMS = 300;
			notification.ledOnMS = 1000;
		}
	}
}
