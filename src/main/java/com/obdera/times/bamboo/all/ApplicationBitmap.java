/*
 * Holds one bitmap and a title on the Application object, so any component of the process can
 * reach them through it.
 */
package com.obdera.times.bamboo.all;

import android.app.Application;
import android.graphics.Bitmap;

public class ApplicationBitmap extends Application {

	Bitmap bitmap;
	String title;

	public Bitmap getBitmap() {
		return this.bitmap;
	}

	public void setBitmap(Bitmap b) {
		this.bitmap = b;
	}

	public void setTitle(String t) {
		this.title = t;
	}
}
