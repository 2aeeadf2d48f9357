/*
 * Background loop that checks every 10 ms and, while active and not yet fired, starts one idle
 * animation on MainScreen and sets fired. MainActivity pauses it during recording and playback,
 * then unpauses it and clears fired after playback.
 */
package com.obdera.times.bamboo.all.main;

import java.util.Random;

public class GameThread extends Thread {
	public boolean active = true;
	public boolean fired = false;
	private Random random = new Random();
	private MainScreen gameView;

	public GameThread(MainScreen gameView) {
		this.gameView = gameView;
	}

	public void pause() {
		this.active = false;
	}

	/**
	 * A zero remainder also occurs for negative values, so the sign of nextInt() does not matter;
	 * chance 0 throws ArithmeticException.
	 */
	public boolean rollChance(int chance) {
		return random.nextInt() % chance == 0;
	}

	public void unpause() {
		if (!this.active)
			this.active = true;
	}

	public void run() {
		super.run();
		for (;;) {
			// start one idle animation each time the thread is active and not yet fired
			if (this.active && (!this.fired)) {
				// rollChance(1) is always true, so one branch always plays: about 1/4 for idle3,
				// 3/4 × 1/3 = 1/4 for idle2, and the remaining 1/2 for idle1.
				if (rollChance(4)) {
					this.gameView.idle3Anim.play();
					this.gameView.sceneIndex = 15;
				} else if (rollChance(3)) {
					this.gameView.idle2Anim.play();
					this.gameView.sceneIndex = 14;
				} else if (rollChance(1)) {
					this.gameView.idle1Anim.play();
					this.gameView.sceneIndex = 0;
				}
				this.fired = true;
			}
			try {
				sleep(10L);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
}
