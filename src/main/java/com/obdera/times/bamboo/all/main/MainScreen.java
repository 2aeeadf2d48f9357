/*
 * Builds the whole main scene once, in the constructor. It loads the prologue sound, makes six
 * screen-sized AnimatedSprites from numbered frame PNGs that share one SoundPlayer, and adds two
 * scaled buttons after them. It then starts the prologue with the idle thread paused and hands the
 * scene to GameView. The touch listener reads the buttons, the animations array and prologueAnim
 * directly, so they stay visible outside the class.
 */
package com.obdera.times.bamboo.all.main;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;

import com.obdera.times.bamboo.all.GameView;
import com.obdera.times.bamboo.all.a.Scene;
import com.obdera.times.bamboo.all.b.Texture;
import com.obdera.times.bamboo.all.c.AnimatedSprite;
import com.obdera.times.bamboo.all.c.BitmapSprite;
import com.obdera.times.bamboo.all.sound.SoundPlayer;

import java.io.IOException;
import java.io.InputStream;

/**
 * The talking character: six full-screen animations from the frame PNGs in assets/frames, with the
 * Game and Photo buttons drawn over them.
 */
public class MainScreen extends GameView {

	public GameThread gameThread;
	public AnimatedSprite prologueAnim, idle1Anim, idle2Anim, idle3Anim, listenAnim, speakAnim;
	public int sceneIndex = 0;
	public boolean introPending = false;

	AnimatedSprite[] animations;
	BitmapSprite gameButton, photoButton;
	private MainActivity activity;

	public MainScreen(MainActivity activity, DisplayMetrics metrics) {
		super(activity, metrics);
		this.activity = activity;
		SoundPlayer soundPlayer = new SoundPlayer(activity);
		soundPlayer.load("prologue", "sounds/prologue.wav");

		prologueAnim = animation("prologue", 3);
		// The key is the frame index as a string, here frame 0. The value must match the key the
		// sound was loaded under just above.
		prologueAnim.sounds.put("0", "prologue");
		idle1Anim = animation("idle1", 2);
		idle2Anim = animation("idle2", 2);
		idle3Anim = animation("idle3", 2);
		listenAnim = animation("listen", 2);
		// Only listen and speak loop; the other four play once and end.
		listenAnim.enableLoop();
		speakAnim = animation("speak", 2);
		speakAnim.enableLoop();
		// The photo button walks this array in order and keeps the last visible sprite, so the
		// order decides which frame is sent.
		animations = new AnimatedSprite[] { prologueAnim, idle1Anim, idle2Anim, idle3Anim, listenAnim, speakAnim };

		Scene scene = new Scene();
		for (AnimatedSprite anim : animations) {
			anim.soundPlayer = soundPlayer;
			scene.addSprite(anim);
		}
		// The buttons are added after the animations, and the scene draws sprites in the order
		// they were added, so the buttons appear over the full-screen frame.
		gameButton = button("buttons/game.png", 20, 420);
		photoButton = button("buttons/photo.png", 200, 420);
		scene.addSprite(gameButton);
		scene.addSprite(photoButton);

		// As onRestart: the prologue plays as scene 12 while the idle thread waits.
		gameThread = new GameThread(this);
		// Ending every animation first leaves the prologue as the only one that becomes visible.
		stopAll();
		prologueAnim.play();
		sceneIndex = 12;
		gameThread.pause();
		gameThread.start();
		startGame(scene);
	}

	/**
	 * Placed at the screen's width and height, so each frame is stretched over the whole screen.
	 */
	private AnimatedSprite animation(String name, int frameCount) {
		Texture[] frames = new Texture[frameCount];
		for (int i = 0; i < frameCount; i++) {
			// Paths follow frames/<name>_<i>.png, so idle1 with 2 frames loads idle1_0.png and
			// idle1_1.png.
			frames[i] = new Texture("frames/" + name + "_" + i + ".png");
		}
		// 250 is the frame delay in milliseconds; EngineTest waits two such delays for the
		// prologue to advance.
		return new AnimatedSprite(activity, frames, width, height, 250, this);
	}

	/**
	 * Position and size are given for a 320 x 480 screen and scaled to this one.
	 */
	private BitmapSprite button(String path, int x, int y) {
		Texture texture = new Texture(path);
		try {
			InputStream is = activity.getAssets().open(path);
			Bitmap b = BitmapFactory.decodeStream(is);
			is.close();
			// The image is scaled per axis: with widthScale 1.5, a 100-pixel-wide asset becomes
			// 150 pixels wide.
			texture.bitmap = Bitmap.createScaledBitmap(b, (int) (b.getWidth() * ScreenScale.widthScale),
					(int) (b.getHeight() * ScreenScale.heightScale), true);
			texture.loaded = true;
		} catch (IOException e) {
			// A missing asset is reported as a NullPointerException that names the path, not as
			// the IOException.
			throw new NullPointerException("Can't find Texture: " + path);
		}
		// The position is scaled like the bitmap, so at a scale of 2 the game button's (20, 420)
		// lands at (40, 840).
		return new BitmapSprite(texture, (int) (x * ScreenScale.widthScale), (int) (y * ScreenScale.heightScale));
	}

	/**
	 * Ends every animation. The constructor calls this before starting the prologue so that only
	 * one animation shows.
	 */
	public void stopAll() {
		for (AnimatedSprite anim : animations) {
			anim.end();
		}
	}
}
