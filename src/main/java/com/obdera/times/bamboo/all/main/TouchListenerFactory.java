/*
 * Builds the main screen's touch listener. It hit-tests only the down event against the two
 * buttons and, on a hit, stops the voice loop before it starts the chosen activity.
 */
package com.obdera.times.bamboo.all.main;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;

import com.obdera.times.bamboo.all.c.AnimatedSprite;
import com.obdera.times.bamboo.all.game.GameActivity;

class TouchListenerFactory {

	/**
	 * A press on Game opens the gallery, one on Photo the picture screen with the frame on
	 * screen; any other touch goes on to GameView's onTouchEvent.
	 */
	static View.OnTouchListener create(final MainScreen screen, final MainActivity activity) {
		return new View.OnTouchListener() {
			public boolean onTouch(View view, MotionEvent event) {
				// Returning false hands moves, ups and missed presses to the view's own handling,
				// so the view's touching state still follows the finger.
				if (event.getAction() != MotionEvent.ACTION_DOWN) {
					return false;
				}
				int x = (int) event.getX();
				int y = (int) event.getY();
				Intent intent;
				if (screen.gameButton.hitTest(x, y)) {
					intent = new Intent(activity, GameActivity.class);
				} else if (screen.photoButton.hitTest(x, y)) {
					intent = new Intent(activity, PopActivity.class);
					// The prologue's name is the default, and every visible animation overwrites
					// it in array order. The last visible one wins, and with none visible the
					// prologue's texture name is sent.
					intent.putExtra("bmpValue", screen.prologueAnim.textureName);
					for (AnimatedSprite anim : screen.animations) {
						if (anim.visible) {
							intent.putExtra("bmpValue", anim.textureName);
						}
					}
				} else {
					return false;
				}
				// The recorder and player stop before the new screen opens, so they do not run
				// behind it.
				activity.stopRecordAndPlay();
				activity.startActivity(intent);
				return true;
			}
		};
	}
}
