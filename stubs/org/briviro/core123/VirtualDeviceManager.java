/*
 * Stand-in for the MIDP host runtime's on-screen device (org.briviro.core123), which can't be had:
 * it shows the MIDP display in the activity.
 */
package org.briviro.core123;

import android.app.Activity;

public class VirtualDeviceManager {

	public static VirtualDevice virtualDevice;

	public static void loadVirtualDevice(Activity activity) {
		virtualDevice = new VirtualDevice(activity);
		activity.setContentView(virtualDevice);
		virtualDevice.requestFocus();
	}
}
