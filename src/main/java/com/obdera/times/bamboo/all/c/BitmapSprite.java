/*
 * Sprite drawn from a texture's already decoded bitmap at its position, with a rectangle hit test.
 */
package com.obdera.times.bamboo.all.c;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;

import com.obdera.times.bamboo.all.Sprite;
import com.obdera.times.bamboo.all.b.Texture;

public class BitmapSprite extends Sprite {

	public Bitmap bitmap;
	private Matrix matrix = new Matrix();

	public boolean visible = true;

	public BitmapSprite(Texture t,int x,int y){
		posX = x; posY = y;

		// The texture's bitmap must already be decoded, since its size is read here.
		bitmap = t.bitmap;
		height = bitmap.getHeight();
		width = bitmap.getWidth();
	}

	public void update() {
		super.update();
	}

	public void draw(Canvas canvas) {
		if (visible) {
			canvas.drawBitmap(bitmap, (int)posX, (int)posY, null);
		}
	}

	public boolean hitTest(int x, int y) {
		// Edges are excluded: at posX 10 with width 50, an x of 10 or 60 misses and 11 to 59 hits.
		if(x > posX && y > posY && x < posX + width && y < posY + height){
			return true;
		}else{
			return false;
		}
	}
}
