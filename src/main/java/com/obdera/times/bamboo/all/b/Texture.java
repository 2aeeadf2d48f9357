/*
 * Asset path of one image plus a slot for its decoded bitmap, which stays null until other code
 * fills it.
 */
package com.obdera.times.bamboo.all.b;

import android.graphics.Bitmap;

public class Texture {

	public String path;
	public boolean loaded = false;
	public Bitmap bitmap = null;

	public Texture(String path) {
		this.path = path;
	}
}
