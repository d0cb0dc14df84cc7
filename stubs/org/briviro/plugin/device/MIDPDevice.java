/*
 * Stand-in for the MIDP host runtime's device plug-in (org.briviro.plugin.device), which can't be
 * had. It runs javax.microedition.* in MicroEmulator on a 480x320 display, reads the game's files
 * from the class path and hands platform requests to the host.
 */
package org.briviro.plugin.device;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import javax.microedition.io.ConnectionNotFoundException;

import org.briviro.core123.JavaApplicationManager;
import org.briviro.core123.VirtualDeviceManager;
import org.microemu.DisplayComponent;
import org.microemu.EmulatorContext;
import org.microemu.MIDletBridge;
import org.microemu.MIDletContext;
import org.microemu.app.Common;
import org.microemu.app.ui.noui.NoUiDisplayComponent;
import org.microemu.app.util.DeviceEntry;
import org.microemu.device.DeviceDisplay;
import org.microemu.device.DeviceFactory;
import org.microemu.device.FontManager;
import org.microemu.device.InputMethod;
import org.microemu.device.impl.DeviceDisplayImpl;
import org.microemu.device.impl.DeviceImpl;
import org.microemu.device.impl.Rectangle;
import org.microemu.device.j2se.J2SEDevice;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEFontManager;
import org.microemu.device.j2se.J2SEInputMethod;

public class MIDPDevice implements EmulatorContext {

	public static final int WIDTH = 480;
	public static final int HEIGHT = 320;

	public static boolean is_pb;

	public final Common common;

	private final DisplayComponent noDisplay = new NoUiDisplayComponent();
	private final InputMethod inputMethod = new J2SEInputMethod();
	private final DeviceDisplay deviceDisplay = new J2SEDeviceDisplay(this);
	private final FontManager fontManager = new J2SEFontManager();

	public MIDPDevice() {
		common = new Common(this) {
			/** A MIDlet that quits closes the app. */
			public void notifyDestroyed(MIDletContext context) {
				JavaApplicationManager.getInstance().getBriviroActivity().finish();
			}
		};
		common.initParams(new ArrayList(), new DeviceEntry("MIDP", null,
				DeviceImpl.RESIZABLE_LOCATION, true, false), J2SEDevice.class);
		try {
			// initParams keeps a device left by an earlier start, which paints through that start
			common.setDevice(DeviceImpl.create(this, MIDPDevice.class.getClassLoader(),
					DeviceImpl.RESIZABLE_LOCATION, J2SEDevice.class));
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		((DeviceDisplayImpl) DeviceFactory.getDevice().getDeviceDisplay())
				.setDisplayRectangle(new Rectangle(0, 0, WIDTH, HEIGHT));
		MIDletBridge.setMicroEmulator(common);
	}

	public DisplayComponent getDisplayComponent() {
		if (VirtualDeviceManager.virtualDevice != null)
			return VirtualDeviceManager.virtualDevice;
		return noDisplay;
	}

	public InputMethod getDeviceInputMethod() {
		return inputMethod;
	}

	public DeviceDisplay getDeviceDisplay() {
		return deviceDisplay;
	}

	public FontManager getDeviceFontManager() {
		return fontManager;
	}

	/** The game's files lie at the root of the class path, named as "/name". */
	public InputStream getResourceAsStream(String name) {
		return MIDPDevice.class.getResourceAsStream(name.startsWith("/") ? name : "/" + name);
	}

	/** A refused request reaches the MIDlet as the ConnectionNotFoundException it throws. */
	public boolean platformRequest(String url) {
		try {
			return JavaApplicationManager.getInstance().platformRequest(url);
		} catch (ConnectionNotFoundException e) {
			throw MIDPDevice.<RuntimeException>rethrow(e);
		}
	}

	private static <T extends Throwable> T rethrow(Throwable e) throws T {
		throw (T) e;
	}

	public void onDestroy() {
		MIDletBridge.clear();
	}
}
