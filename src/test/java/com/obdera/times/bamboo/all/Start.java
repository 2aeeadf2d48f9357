/*
 * Steps the frames itself on the test thread instead of through GameThread: every 40 ms for five
 * seconds it calls the screen's two hooks around the scene and counts the frame. Between frames it
 * runs the main looper's queued tasks. It prints a line only when the visible animation changes,
 * an activity is started or a new dialog appears. At the end it stops the voice loop and saves the
 * last drawn frame.
 */
package com.obdera.times.bamboo.all;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.widget.LinearLayout;

import com.obdera.times.bamboo.all.c.AnimatedSprite;
import com.obdera.times.bamboo.all.main.MainActivity;
import com.obdera.times.bamboo.all.main.MainScreen;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the app under Robolectric, its host here: launches MainActivity, draws the main
 * screen's Renderable into a bitmap on each frame as the device's surface would, prints what
 * the screen shows and writes target/main-screen.png. Run by the README's start command only.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	@Test
	public void start() throws Exception {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		MainScreen screen = (MainScreen) ((LinearLayout) activity.findViewById(R.id.BgLayout)).getChildAt(0);
		// The order is the same as MainScreen's animations, so, as with the photo button, the last
		// visible one is reported.
		AnimatedSprite[] animations = { screen.prologueAnim, screen.idle1Anim, screen.idle2Anim,
				screen.idle3Anim, screen.listenAnim, screen.speakAnim };
		// One bitmap is reused, and each frame draws over the previous one, so the PNG holds only
		// the final frame.
		Bitmap bitmap = Bitmap.createBitmap(screen.width, screen.height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		System.out.println("Started " + activity.getTitle() + " on a " + screen.width + "x" + screen.height + " screen");
		String shown = "";
		Dialog dialog = null;
		for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end; Thread.sleep(40)) {
			screen.onDrawScene(canvas);
			((GameView) screen).scene.draw(canvas);
			screen.onDrawOverlay(canvas);
			// Counted here because no GameThread posts these frames.
			screen.frameCount++;
			// Runs the tasks queued on Robolectric's main looper, so they take effect before the
			// state below is read.
			shadowOf(Looper.getMainLooper()).idle();
			// "nothing" is reported when no animation is visible.
			String now = "nothing";
			for (AnimatedSprite anim : animations) {
				if (anim.visible) {
					now = anim.textureName;
				}
			}
			if (!now.equals(shown)) {
				System.out.println("frame " + screen.frameCount + ": scene " + screen.sceneIndex + " shows " + now);
				shown = now;
			}
			// getNextStartedActivity removes the intent it returns, so each started activity is
			// printed once.
			Intent opened = shadowOf(activity).getNextStartedActivity();
			if (opened != null) {
				System.out.println("opened " + opened.getComponent().getClassName());
			}
			// Dialogs are compared by identity, so each one is printed once when first seen and is
			// not printed again after it is dismissed.
			if (ShadowDialog.getLatestDialog() != dialog) {
				dialog = ShadowDialog.getLatestDialog();
				System.out.println("dialog " + dialog.getClass().getSimpleName() + " shown");
			}
		}
		// The recorder and player are stopped before the file is written, so no voice worker keeps
		// running after the run.
		activity.stopRecordAndPlay();
		// The path is relative to the working directory. If the target directory does not exist,
		// FileOutputStream throws.
		File png = new File("target/main-screen.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println(screen.frameCount + " frames drawn; screen written to " + png.getPath());
	}
}
