/*
 * Anything that can draw itself on a canvas handed to it.
 */
package com.obdera.times.bamboo.all.a;

import android.graphics.Canvas;

public interface Renderable {

	public void draw(Canvas canvas);
}
