/*
 * Background service that schedules a reminder task and keeps a reminder interval in the "Bamboo"
 * preferences. Each start reads the stored "time" value into reminderLevel, replaces any previous
 * Timer and schedules a new RemindTask for this service. On destroy it cancels the timer and
 * writes "time" back: 1 when MainActivity marked a reopen within 16 days of the stored close time,
 * otherwise a power of two chosen from reminderLevel. getMessage maps levels 0 to 6 to the
 * reminder texts.
 */
package com.obdera.times.bamboo.all.main;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;

import java.util.Timer;

public class RemindService extends Service {

	private Timer timer;
	SharedPreferences prefs;
	// 标题
	String notificationTitle = "Talking Bamboo Man remind news";
	// 名称
	String appName = "Talking Bamboo Man";
	// 多久没来
	String msgLongAbsence = "You have a long time no and I play!";
	// 签到
	String msgCheckIn = "what are you doing? Come and play with me for a while!";
	// 好无聊
	String msgBoring = "So boring! Play with me for a while!";
	// 你的地方
	String msgPlace = "Has your place, have been in my company!";
	// 有了你我很开心
	String msgHappy = "With you, I'm very happy!";
	// 你这么久不照顾Talking Bamboo Man ，他很想你
	String msgCareAbout = "You have long time to care your Talking Bamboo Man , he miss you so much!";
	// 我很想你
	String msgMissYou = "I miss you so much!";

	public int reminderLevel = 0;
	NotificationManager notificationManager;
	boolean startedByActivity;

	/**
	 * Levels outside 0 to 6 match no case and return null.
	 */
	final String getMessage(int level) {
		String msg = null;
		switch (level) {
		case 0:
			msg = msgLongAbsence;
			break;
		case 1:
			msg = msgCheckIn;
			break;
		case 2:
			msg = msgBoring;
			break;
		case 3:
			msg = msgPlace;
			break;
		case 4:
			msg = msgHappy;
			break;
		case 5:
			msg = msgCareAbout;
			break;
		case 6:
			msg = msgMissYou;
			break;
		}
		return msg;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		this.notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		if (this.timer != null) {
			this.timer.cancel();
		}
		this.prefs = getSharedPreferences("Bamboo", MODE_PRIVATE);
		// This flag is set true by MainActivity.onCreate, and "closeTime" is written by
		// ExitConfirmListener.
		boolean reopened = this.prefs.getBoolean("isStopActivity", false);
		long lastTime = prefs.getLong("closeTime", 0L);
		long thisTime = System.currentTimeMillis();
		
		SharedPreferences.Editor editor = this.prefs.edit();
		
		// 86400000 ms is one day, so the limit is 16 days; a missing "closeTime" reads as 0, which
		// makes the difference the full epoch time and sends that case to the else branch.
		if (reopened && (thisTime - lastTime) < 86400000L * 16 ) {
			editor.putBoolean("isStopActivity", false);
			editor.putInt("time", 1);
		} else {
			// Levels are bucketed by powers of two; for example, level 6 falls in 5 to 8 and
			// stores 4, while a level of 0 or of 64 and above leaves "time" unchanged.
			if (this.reminderLevel >= 1 && this.reminderLevel <= 2) {
				editor.putInt("time", 1);
			} else if (this.reminderLevel >= 3 && this.reminderLevel <= 4) {
				editor.putInt("time", 2);
			} else if (this.reminderLevel >= 5 && this.reminderLevel <= 8) {
				editor.putInt("time", 4);
			} else if (this.reminderLevel >= 9 && this.reminderLevel <= 16) {
				editor.putInt("time", 8);
			} else if (this.reminderLevel >= 17 && this.reminderLevel <= 32) {
				editor.putInt("time", 16);
			} else if (this.reminderLevel >= 33 && this.reminderLevel <= 63) {
				editor.putInt("time", 32);
			}
		}
		editor.commit();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);

		this.prefs = getSharedPreferences("Bamboo", MODE_PRIVATE);
		this.reminderLevel = this.prefs.getInt("time", 1);
		// The start intent must carry this Boolean extra; ExitConfirmListener sets it to true. A
		// restart of the sticky service after the system killed it brings no intent.
		this.startedByActivity = intent != null && ((Boolean) intent.getExtras().get(
				"isStartActivity")).booleanValue();

		// Cancelling first keeps repeated starts from stacking schedules on several timers.
		if (this.timer != null) {
			this.timer.cancel();
		}
		this.timer = new Timer();
		RemindTask task = new RemindTask(this);
		//半个小时之后开始第一次提醒，以后每隔24个小时提醒一次
		timer.schedule(task, 1800000L, 86400000L);
	}
}
