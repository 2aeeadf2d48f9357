/*
 * Base for objects that move by their velocity on each update and then scale that velocity by a
 * per-axis damping; draw is an empty hook.
 */
package com.obdera.times.bamboo.all;

import android.graphics.Canvas;

public abstract class Sprite {
	public double posX;
	public double posY;
	public double posZ;

	public int width;
	public int height;

	public int velocityX;
	public int velocityY;
	public int velocityZ;

	public double dampingX = 1.0;
	public double dampingY = 1.0;
	public double dampingZ = 1.0;

	public void update() {
		posX += velocityX;
		posY += velocityY;
		posZ += velocityZ;

		// Velocity is an int, so the product truncates: 5 with damping 0.9 becomes 4, and 1
		// becomes 0, which stops the sprite.
		velocityX *= dampingX;
		velocityY *= dampingY;
		velocityZ *= dampingZ;
	}

	public void draw(Canvas canvas) {
		// Does nothing
	}
}
