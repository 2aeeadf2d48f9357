/*
 * Renderable that draws a background layer and then every added sprite in insertion order,
 * updating each one as it is drawn.
 */
package com.obdera.times.bamboo.all.a;

import android.graphics.Canvas;
import android.graphics.Color;

import com.obdera.times.bamboo.all.Sprite;
import com.obdera.times.bamboo.all.drawing.ColorLayer;
import com.obdera.times.bamboo.all.drawing.Layer;

import java.util.ArrayList;
import java.util.Iterator;

public class Scene implements Renderable {

	private ArrayList sprites = new ArrayList();
	private Layer background = new ColorLayer(Color.TRANSPARENT);


	public void draw(Canvas canvas) {
		canvas.drawColor(Color.TRANSPARENT);
		background.draw(canvas);
		// The background updates after it draws, so a change shows on the next frame; sprites, by
		// contrast, update before they draw.
		background.update();

		// Locks the same list that addSprite locks, so a sprite added from another thread cannot
		// change the list mid-iteration.
		synchronized (sprites) {
			Iterator i = sprites.iterator();

			while(i.hasNext()) {
				Sprite s = (Sprite)i.next();
				s.update();
				s.draw(canvas);
			}
		}
	}

	public void addSprite(Sprite s) {
		synchronized (sprites) {
			sprites.add(s);
		}
	}

	public void setBackground(Layer layer) {
		this.background = layer;
	}
}
