/*
 * Builds a fresh MainActivity for each test through the field initializers and finds its
 * MainScreen as the first child of BgLayout. Animations are played to their end by hand with
 * finish, while the idle thread and the recorder run on their own threads, and await polls for the
 * changes those threads make. After each test the voice loop is stopped so that no recorder
 * carries into the next test.
 */
package com.obdera.times.bamboo.all.main;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.AudioRecord;
import android.os.PowerManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.obdera.times.bamboo.all.R;
import com.obdera.times.bamboo.all.c.AnimatedSprite;
import com.obdera.times.bamboo.all.c.BitmapSprite;
import com.obdera.times.bamboo.all.game.GameActivity;

import java.io.ByteArrayOutputStream;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowPowerManager;

/**
 * The main screen and the voice, through MainActivity as the app starts them.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/**
	 * JUnit builds a new instance for every test, so each test gets its own activity, already
	 * resumed and visible.
	 */
	ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
	MainActivity activity = controller.get();
	MainScreen screen = (MainScreen) ((LinearLayout) activity.findViewById(R.id.BgLayout)).getChildAt(0);

	@After
	public void stopVoice() {
		activity.stopRecordAndPlay();
	}

	/**
	 * Polls every 5 ms and fails once 5 s have passed without the condition holding.
	 */
	static void await(BooleanSupplier condition) throws InterruptedException {
		for (long end = System.currentTimeMillis() + 5000; !condition.getAsBoolean(); Thread.sleep(5)) {
			assertTrue("timed out", System.currentTimeMillis() < end);
		}
	}

	/** Plays a one-shot animation to its end, as the render loop's updates do. */
	static void finish(AnimatedSprite anim) {
		// Each advanceFrame moves on one frame, and a one-shot animation stops playing after its
		// last frame, which ends this loop; on a looping animation it would never return.
		while (anim.playing) {
			anim.advanceFrame();
		}
	}

	/**
	 * Returns the idle animation that is showing and playing, checked in this order, or null when
	 * none is.
	 */
	AnimatedSprite idleOnScreen() {
		for (AnimatedSprite anim : new AnimatedSprite[] { screen.idle1Anim, screen.idle2Anim, screen.idle3Anim }) {
			if (anim.visible && anim.playing) {
				return anim;
			}
		}
		return null;
	}

	@Test
	public void launchPlaysPrologueThenIdleAnimationsFollowOneAnother() throws Exception {
		assertEquals(12, screen.sceneIndex);
		assertTrue(screen.prologueAnim.visible && screen.prologueAnim.playing);
		assertFalse(screen.listenAnim.visible || screen.idle1Anim.visible);
		Thread.sleep(50);
		// The prologue is still playing, so no idle animation may appear even after 50 ms.
		assertNull("the idle thread waits for the prologue", idleOnScreen());

		finish(screen.prologueAnim);
		assertFalse(screen.prologueAnim.visible);
		for (int i = 0; i < 3; i++) {
			await(() -> idleOnScreen() != null);
			AnimatedSprite idle = idleOnScreen();
			// Each idle animation comes with its own scene: idle1 with 0, idle2 with 14 and idle3
			// with 15. The test accepts whichever one appears.
			int[] scenes = { 0, 14, 15 };
			assertEquals(scenes[idle == screen.idle1Anim ? 0 : idle == screen.idle2Anim ? 1 : 2], screen.sceneIndex);
			finish(idle);
		}
	}

	@Test
	public void restartReplaysPrologueWithIdleThreadPaused() {
		finish(screen.prologueAnim);
		// A full pause, stop and restart must replay the prologue and leave the idle thread
		// inactive, as at launch.
		controller.pause().stop().restart();
		assertEquals(12, screen.sceneIndex);
		assertTrue(screen.prologueAnim.visible && screen.prologueAnim.playing);
		assertFalse(screen.gameThread.active);
	}

	Intent press(BitmapSprite button, int dx) {
		// Drains earlier started intents so the one returned comes from this press only.
		while (shadowOf(activity).getNextStartedActivity() != null) {
		}
		long now = SystemClock.uptimeMillis();
		// dx is measured from the button's left edge at half its height. A negative dx lands
		// outside, because hitTest also excludes the edge.
		int x = (int) button.posX + dx, y = (int) button.posY + button.height / 2;
		screen.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void buttonsOpenGalleryAndPictureOfTheFrameOnScreen() {
		// The prologue moves to frame 1 so the photo intent must carry the frame on screen, not
		// the first one.
		screen.prologueAnim.advanceFrame();
		Intent game = press(screen.gameButton, screen.gameButton.width / 2);
		assertEquals(GameActivity.class.getName(), game.getComponent().getClassName());

		Intent photo = press(screen.photoButton, screen.photoButton.width / 2);
		assertEquals(PopActivity.class.getName(), photo.getComponent().getClassName());
		assertEquals("frames/prologue_1.png", photo.getStringExtra("bmpValue"));

		assertNull("a press off the buttons opens nothing", press(screen.photoButton, -5));
		// The listener returned false for the miss, so the view's own handler set touching.
		assertTrue(screen.touching);
	}

	@Test
	public void wakeLockHeldWhileResumedAndReleasedOnce() {
		// The lock taken at launch; pause releases it and resume takes a new one.
		PowerManager.WakeLock first = ShadowPowerManager.getLatestWakeLock();
		controller.pause().resume();
		assertFalse("a pause with no leave hint releases it", first.isHeld());
		PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
		assertTrue(lock.isHeld());
		controller.userLeaving();
		assertFalse(lock.isHeld());
		// A second user-leave hint must leave the lock released without failing on a second
		// release.
		controller.userLeaving();
		assertFalse(lock.isHeld());
	}

	@Test
	public void speakingIsRecordedAndPlayedBackHigher() throws Exception {
		short[] said = new short[4000];
		for (int i = 0; i < said.length; i++) {
			// A sine wave of amplitude 8000 over 4000 samples, with a period of about 25 samples
			// (2π times 4).
			said[i] = (short) (8000 * Math.sin(i / 4.0));
		}
		AtomicInteger read = new AtomicInteger();
		boolean[] listening = new boolean[1];
		ShadowAudioRecord.setSourceProvider(record -> new ShadowAudioRecord.AudioRecordSource() {
			public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
				// Silence until the idle thread has started after the prologue, then the voice.
				int at = screen.gameThread.fired || read.get() > 0 ? read.getAndAdd(size) : said.length;
				for (int i = 0; i < size; i++) {
					// Past the end of the voice the buffer is filled with zeros, so the recorder
					// hears silence afterward.
					data[offset + i] = at + i < said.length ? said[at + i] : 0;
				}
				// Set once any voiced read happens while listen shows and the idle thread is
				// inactive.
				listening[0] |= at > 0 && at < said.length && screen.listenAnim.visible && !screen.gameThread.active;
				return size;
			}
		});
		ByteArrayOutputStream played = new ByteArrayOutputStream();
		boolean[] speaking = new boolean[1];
		ShadowAudioTrack.OnAudioDataWrittenListener track = (t, data, format) -> {
			played.write(data, 0, data.length);
			// Overwritten on every write, so the value reflects the state at the last write.
			speaking[0] = screen.speakAnim.visible && screen.sceneIndex == 13 && !screen.gameThread.active;
		};
		ShadowAudioTrack.addAudioDataListener(track);
		try {
			finish(screen.prologueAnim);
			await(() -> played.size() > 0);
			assertTrue(listening[0]);
			assertTrue(speaking[0]);
			byte[] pcm = played.toByteArray();
			int recorded = read.get();
			// Playback is shorter than what was read, yet keeps at least 4000 / 1.5 ≈ 2667 samples
			// of the voice.
			assertTrue(pcm.length / 2 < recorded && pcm.length / 2 >= said.length / 1.5);
			// Bytes 4k and 4k+1 form little-endian 16-bit output sample 2k, which must equal input
			// sample 3k: playback takes two samples for every three, 1.5 times faster and so
			// higher.
			for (int k = 0; k < 100; k++) {
				assertEquals(said[3 * k], (short) ((pcm[4 * k] & 0xff) | (pcm[4 * k + 1] << 8)));
			}
			// After speaking, the idle thread becomes active again and the idle animations resume.
			await(() -> screen.gameThread.active && !screen.speakAnim.visible);
			await(() -> idleOnScreen() != null);
		} finally {
			// The listener is registered statically, so it is removed in finally to keep it from
			// reaching later tests.
			ShadowAudioTrack.removeAudioDataListener(track);
		}
	}

	@Test
	public void silenceRecordsNothingAndOnlyOneWorkerRuns() throws Exception {
		Set<AudioRecord> recorders = ConcurrentHashMap.newKeySet();
		ShadowAudioRecord.setSourceProvider(record -> {
			recorders.add(record);
			return new ShadowAudioRecord.AudioRecordSource() {};
		});
		finish(screen.prologueAnim);
		// Calls start while the voice loop may already run; after 300 ms only one AudioRecord may
		// have been built.
		activity.startRecordAndPlay();
		assertTrue(activity.recorder.isRunning());
		Thread.sleep(300);
		assertEquals(1, recorders.size());
		// Silence never brings up the listen animation.
		assertFalse(screen.listenAnim.visible);
		controller.pause();
		// A pause must stop the recorder.
		assertFalse(activity.recorder.isRunning());
	}
}
