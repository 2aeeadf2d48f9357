/*
 * Sprite that reopens and decodes its asset image on every draw, draws it into a rectangle, then
 * frees the bitmap; AnimatedSprite changes frames by swapping textureName.
 */
package com.obdera.times.bamboo.all.c;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.Log;

import com.obdera.times.bamboo.all.Sprite;
import com.obdera.times.bamboo.all.b.Texture;

import java.io.IOException;
import java.io.InputStream;

public class TextureSprite extends Sprite {

	public String textureName = null;
	private Context context;

	public boolean visible = true;

	public TextureSprite(Context context,Texture t,int x,int y){
		posX = x; posY = y;

		this.context = context;
		textureName = t.path;
	}

	public void update() {
		super.update();
	}

	public void draw(Canvas canvas) {
		if (visible) {
			InputStream is = null;

	        BitmapFactory.Options options = new BitmapFactory.Options();
	    	options.inPreferredConfig = Bitmap.Config.ARGB_8888;

	    	try {
				is = context.getResources().getAssets().open(textureName);

				Bitmap b = BitmapFactory.decodeStream(is, null, options);
				// The rectangle runs from the origin to the sprite position, so at position (300,
				// 200) the image is stretched over 300 by 200 pixels.
				canvas.drawBitmap(b,null,new RectF(0,0,(int)posX,(int)posY),null);
				b.recycle();

			} catch (IOException e) {
				Log.e("Candroid","Can't find/load Texture: " + textureName);
				// A missing asset is logged and rethrown as a NullPointerException, which ends the
				// caller's draw.
				throw new NullPointerException("Can't find Texture: " + textureName);
			} finally {
				if (is != null) {
					 try {
						is.close();
					} catch (IOException e) {
						Log.d("Candroid","Can't close BitmapInputStream");
					}
				}
			}
		}
	}
}
