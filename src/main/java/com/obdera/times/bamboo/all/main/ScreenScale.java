/*
 * Holds shared static scales, 1 by default; every reader sees whatever was last assigned.
 */
package com.obdera.times.bamboo.all.main;

/**
 * Screen size against the 320 x 480 layout the screens are drawn for.
 */
public class ScreenScale {
	public static float widthScale = 1, heightScale = 1;
}
