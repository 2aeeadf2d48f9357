/*
 * Shadows the context implementation with a validateServiceIntent that does nothing, so tests that
 * install it accept an implicit service intent silently.
 */
package com.obdera.times.bamboo.all;

import android.content.Intent;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;

/**
 * The host as the device is for this app: below target SDK 21 an implicit service intent only
 * warns, where Robolectric's context throws.
 */
@Implements(className = ShadowContextImpl.CLASS_NAME)
public class LegacyServiceIntents extends ShadowContextImpl {

	@Override
	protected void validateServiceIntent(Intent intent) {}
}
