/*
 * Loops on its own thread, one turn every 20 ms. Each turn that is not paused locks the holder's
 * canvas, calls onDrawScene, the Renderable and onDrawOverlay in that order, posts the canvas and
 * adds one to the view's frameCount. Other threads steer the loop only through the two volatile
 * flags: pausing keeps it sleeping, and stopping, or an interrupt during the sleep, lets run
 * return.
 */
package com.obdera.times.bamboo.all;

import android.graphics.Canvas;
import android.view.SurfaceHolder;

import com.obdera.times.bamboo.all.a.Renderable;

/**
 * GameView's render loop: while running and not paused, draws the view's hooks and the
 * Renderable onto the holder's canvas. With no surface yet, lockCanvas gives null and the frame
 * is skipped.
 */
public class GameThread extends Thread {

	private GameView view;
	private Renderable renderable;
	private volatile boolean running = true;
	private volatile boolean paused = false;

	public GameThread(GameView view, Renderable r) {
		this.view = view;
		this.renderable = r;
	}

	public void run() {
		SurfaceHolder holder = view.getHolder();
		while (running) {
			if (!paused) {
				Canvas canvas = holder.lockCanvas();
				if (canvas != null) {
					try {
						view.onDrawScene(canvas);
						renderable.draw(canvas);
						view.onDrawOverlay(canvas);
					} finally {
						// This runs in finally, so a draw hook that throws still gives the canvas
						// back before the exception leaves run.
						holder.unlockCanvasAndPost(canvas);
					}
					view.frameCount++;
				}
			}
			try {
				sleep(20L);
			} catch (InterruptedException e) {
				running = false;
			}
		}
	}

	public void pauseThread() {
		paused = true;
	}

	public void resumeThread() {
		paused = false;
	}

	public void stopThread() {
		running = false;
	}
}
