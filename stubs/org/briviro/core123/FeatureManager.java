/*
 * Stand-in for the MIDP host runtime's feature plug-ins (org.briviro.core123), which can't be had.
 * This host has no optional features, so the calls do nothing.
 */
package org.briviro.core123;

import android.app.Activity;

public class FeatureManager {

	public static void initFeatures(Activity activity) {
	}

	public static void onEvent(int event) {
	}

	public static void destoryFeatures() {
	}
}
