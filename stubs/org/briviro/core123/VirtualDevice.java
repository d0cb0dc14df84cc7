/*
 * Stand-in for the MIDP host runtime's screen (org.briviro.core123), which can't be had: a View that
 * shows MicroEmulator's 480x320 display scaled to the view, and passes touches and keys on to the
 * current displayable in MIDP codes.
 */
package org.briviro.core123;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import java.awt.Graphics;

import org.briviro.plugin.device.MIDPDevice;
import org.microemu.DisplayAccess;
import org.microemu.DisplayComponent;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.ui.DisplayRepaintListener;
import org.microemu.device.DeviceFactory;
import org.microemu.device.MutableImage;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEMutableImage;

public class VirtualDevice extends View implements DisplayComponent {

	private final J2SEMutableImage displayImage = new J2SEMutableImage(MIDPDevice.WIDTH, MIDPDevice.HEIGHT);
	private final int[] pixels = new int[MIDPDevice.WIDTH * MIDPDevice.HEIGHT];

	public VirtualDevice(Context context) {
		super(context);
		setFocusable(true);
		setFocusableInTouchMode(true);
	}

	public void addDisplayRepaintListener(DisplayRepaintListener listener) {
	}

	public void removeDisplayRepaintListener(DisplayRepaintListener listener) {
	}

	public MutableImage getDisplayImage() {
		return displayImage;
	}

	/** Paints the current displayable into the display image and redraws the view with it. */
	public void repaintRequest(int x, int y, int width, int height) {
		DisplayAccess da = displayAccess();
		if (da == null || da.getCurrent() == null)
			return;
		synchronized (displayImage) {
			Graphics g = displayImage.getImage().getGraphics();
			((J2SEDeviceDisplay) DeviceFactory.getDevice().getDeviceDisplay()).paintDisplayable(g, x, y, width, height);
			g.dispose();
		}
		postInvalidate();
	}

	protected void onDraw(Canvas canvas) {
		synchronized (displayImage) {
			displayImage.getRGB(pixels, 0, MIDPDevice.WIDTH, 0, 0, MIDPDevice.WIDTH, MIDPDevice.HEIGHT);
		}
		Bitmap frame = Bitmap.createBitmap(pixels, MIDPDevice.WIDTH, MIDPDevice.HEIGHT, Bitmap.Config.ARGB_8888);
		canvas.drawBitmap(frame, null, new Rect(0, 0, getWidth(), getHeight()), null);
		frame.recycle();
	}

	public boolean onTouchEvent(MotionEvent event) {
		DisplayAccess da = displayAccess();
		if (da == null || getWidth() == 0 || getHeight() == 0)
			return false;
		int x = (int) (event.getX() * MIDPDevice.WIDTH / getWidth());
		int y = (int) (event.getY() * MIDPDevice.HEIGHT / getHeight());
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			da.pointerPressed(x, y);
			break;
		case MotionEvent.ACTION_MOVE:
			da.pointerDragged(x, y);
			break;
		case MotionEvent.ACTION_UP:
			da.pointerReleased(x, y);
			break;
		}
		return true;
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		int code = midpKeyCode(keyCode);
		if (code == 0 || displayAccess() == null)
			return super.onKeyDown(keyCode, event);
		displayAccess().keyPressed(code);
		return true;
	}

	public boolean onKeyUp(int keyCode, KeyEvent event) {
		int code = midpKeyCode(keyCode);
		if (code == 0 || displayAccess() == null)
			return super.onKeyUp(keyCode, event);
		displayAccess().keyReleased(code);
		return true;
	}

	/** MIDP key codes: -1..-4 the d-pad, -5 its centre, -6/-7 the soft keys, 48..57 the digits. */
	static int midpKeyCode(int keyCode) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_DPAD_UP:
			return -1;
		case KeyEvent.KEYCODE_DPAD_DOWN:
			return -2;
		case KeyEvent.KEYCODE_DPAD_LEFT:
			return -3;
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			return -4;
		case KeyEvent.KEYCODE_DPAD_CENTER:
			return -5;
		case KeyEvent.KEYCODE_SOFT_LEFT:
			return -6;
		case KeyEvent.KEYCODE_SOFT_RIGHT:
			return -7;
		}
		if (keyCode >= KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_9)
			return '0' + keyCode - KeyEvent.KEYCODE_0;
		return 0;
	}

	private static DisplayAccess displayAccess() {
		MIDletAccess ma = MIDletBridge.getMIDletAccess();
		return ma == null ? null : ma.getDisplayAccess();
	}

	public void onDestroy() {
		setVisibility(GONE);
	}
}
