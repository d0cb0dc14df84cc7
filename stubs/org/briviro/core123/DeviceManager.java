/*
 * Stand-in for the MIDP host runtime's device loader (org.briviro.core123), which can't be had.
 */
package org.briviro.core123;

import android.app.Activity;

import org.briviro.plugin.device.MIDPDevice;

public class DeviceManager {

	public static MIDPDevice device;

	public static void loadDevice(Activity activity) {
		device = new MIDPDevice();
	}
}
