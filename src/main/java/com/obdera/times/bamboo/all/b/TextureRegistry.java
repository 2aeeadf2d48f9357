/*
 * Collects textures in insertion order; getTextures hands out the list itself, so callers can
 * change it directly.
 */
package com.obdera.times.bamboo.all.b;

import java.util.ArrayList;

public class TextureRegistry {

	private ArrayList textures = new ArrayList();

	public boolean dirty = false;

	public ArrayList getTextures() {
		return this.textures;
	}

	public void addTexture(Texture t) {
		textures.add(t);
	}
}
