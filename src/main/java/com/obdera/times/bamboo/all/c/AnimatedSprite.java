/*
 * Sprite that cycles through a list of texture paths. It advances one frame each time the
 * accumulated update time reaches the frame delay, and can play a sound keyed by frame index. At
 * the end of a non-looping run it hides itself and signals both the activity and the screen's game
 * thread.
 */
package com.obdera.times.bamboo.all.c;

import android.content.Context;

import com.obdera.times.bamboo.all.b.Texture;
import com.obdera.times.bamboo.all.main.MainActivity;
import com.obdera.times.bamboo.all.main.MainScreen;
import com.obdera.times.bamboo.all.sound.SoundPlayer;

import java.util.ArrayList;
import java.util.TreeMap;

public class AnimatedSprite extends TextureSprite {

	private ArrayList frames = new ArrayList();
	public TreeMap sounds = new TreeMap();
	public int frame = 0;

	/**
	 * Static, so it is shared by all instances and holds the frame of whichever sprite advanced
	 * last.
	 */
	public static int currentFrame = 0;

	public boolean playing = true;
	public boolean looping = false;

	private int frameDelay;
	private long lastTime;
	private long elapsed = 0;
	private MainActivity activity;

	public SoundPlayer soundPlayer;

	MainScreen screen;

	/**
	 * textures must hold at least one entry and context must be a MainActivity, or the constructor
	 * throws.
	 */
	public AnimatedSprite(Context context, Texture[] textures, int x, int y, int delay, MainScreen screen) {
		super(context, textures[0], x, y);

		activity = (MainActivity)context;

		frameDelay = delay;
		this.screen = screen;

		for (int i = 0;i < textures.length;i++) {
			frames.add(new TextureSprite(context,textures[i],x,y).textureName);
		}

		textureName = (String)frames.get(0);
		lastTime = System.currentTimeMillis();
	}

	public void update() {
		super.update();
		if (playing) {
			long elapsedTime = System.currentTimeMillis() - lastTime;
			lastTime = System.currentTimeMillis();

			this.elapsed += elapsedTime;

			// Leftover time is dropped: with a 100 ms delay and updates 60 ms apart, elapsed goes
			// 60, then 120, then resets to 0, so frames advance every 120 ms.
			if (elapsed >= frameDelay) {
				elapsed = 0;
				advanceFrame();
			}
		}
	}

	public void enableLoop() {
		this.looping = true;
	}

	public void advanceFrame() {
		// With three frames, frames 0 and 1 advance; at frame 2 the run either loops or ends. The
		// sound keyed to the frame being left is looked up only on this branch.
		if (frame < frames.size()-1) {
			// Advance single frame
			String sound = (String)sounds.get(String.valueOf(frame));
			if (sound!=null && sound.length()>0) {
				soundPlayer.play(sound);
			}

			frame++;
			textureName = (String) frames.get(frame);
		}
		else if (this.looping) {
			// Reset
			frame=0;
			textureName = (String) frames.get(frame);
		}
		else {
			// Reset
			frame=0;
			textureName = (String) frames.get(frame);

			this.end();

			activity.onAnimationFinished();
			screen.gameThread.unpause();
			screen.gameThread.fired = false;
		}

		currentFrame = frame;
	}

	public void play() {
		visible = true;
		playing = true;
	}

	public void end() {
		screen.introPending = true;
		visible = false;
		playing = false;
		frame=0;
	}

}
