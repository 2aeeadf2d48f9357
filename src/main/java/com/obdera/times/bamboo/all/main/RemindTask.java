/*
 * Each run reads the owning RemindService's fields and posts the notification under id 1. A new
 * reminder therefore replaces the one still shown instead of adding another.
 */
package com.obdera.times.bamboo.all.main;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;

import com.obdera.times.bamboo.all.R;

import java.util.TimerTask;

/**
 * One daily reminder: a notification with the level's message that opens the main screen, then
 * the next level.
 */
class RemindTask extends TimerTask {

	final RemindService service;

	RemindTask(RemindService service) {
		this.service = service;
	}

	@Override
	public void run() {
		PendingIntent open = PendingIntent.getActivity(service, 0, new Intent(service, MainActivity.class), 0);
		// The level is taken mod 7, so seven messages repeat: level 9 shows getMessage(2).
		Notification notification = new Notification.Builder(service)
				.setSmallIcon(R.drawable.info)
				.setTicker(service.notificationTitle)
				.setContentTitle(service.appName)
				.setContentText(service.getMessage(service.reminderLevel % 7))
				.setContentIntent(open)
				.setAutoCancel(true)
				.build();
		service.notificationManager.notify(1, notification);
		// The level rises only after the post, so the first run uses the value the service started
		// with.
		service.reminderLevel++;
	}
}
