package com.galritra.qxl;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.awt.image.BufferedImage;
import java.util.function.BooleanSupplier;

import org.briviro.core123.VirtualDeviceManager;
import org.microemu.device.j2se.J2SEMutableImage;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Starts BriviroActivity and plays a player's input on it: keys, taps and dialog buttons. */
public class GameDriver {

	public final ActivityController<BriviroActivity> controller;
	public final BriviroActivity activity;

	public GameDriver() {
		this(Robolectric.buildActivity(BriviroActivity.class).create().start().resume().visible());
	}

	public GameDriver(ActivityController<BriviroActivity> controller) {
		this.controller = controller;
		activity = controller.get();
		idle();
	}

	/** Lets the main looper run the posted work, then the game's own threads run for ms. */
	public void run(long ms) {
		idle();
		long end = System.currentTimeMillis() + ms;
		while (System.currentTimeMillis() < end) {
			SystemClock.sleep(10);
			idle();
		}
	}

	public void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Presses and releases an Android key on the activity. */
	public void key(int keyCode) {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		run(100);
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
		run(200);
	}

	/** Taps the game screen at x,y of 480x320. */
	public void tap(int x, int y) {
		tap(x, y, () -> run(100));
		run(200);
	}

	/** Taps at x,y, the finger down while hold runs: screens that test the press point in their paint need a frame under it. */
	public void tap(int x, int y, Runnable hold) {
		View view = VirtualDeviceManager.virtualDevice;
		float vx = x * view.getWidth() / 480f, vy = y * view.getHeight() / 320f;
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, vx, vy, 0));
		hold.run();
		view.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, vx, vy, 0));
	}

	/** Runs the game until done holds, at most 30 s (a loaded machine is slow), and asserts it. */
	public void until(BooleanSupplier done) {
		for (int i = 0; i < 300 && !done.getAsBoolean(); i++)
			run(100);
		org.junit.Assert.assertTrue(done.getAsBoolean());
	}

	/**
	 * Presses a key until done holds, waiting up to 3 s after each press, at most 5 presses. The loop
	 * reads a press once a frame, and a press that comes while it clears its key codes (or a tap the
	 * screen doesn't draw while the finger is down) is lost, as on a phone: the player presses again.
	 */
	public void key(int keyCode, BooleanSupplier done) {
		for (int i = 0; i < 5 && !done.getAsBoolean(); i++) {
			key(keyCode);
			for (int t = 0; t < 30 && !done.getAsBoolean(); t++)
				run(100);
		}
		org.junit.Assert.assertTrue(done.getAsBoolean());
	}

	/** Taps x,y until done holds, as key does. */
	public void tap(int x, int y, BooleanSupplier done) {
		for (int i = 0; i < 5 && !done.getAsBoolean(); i++) {
			tap(x, y);
			for (int t = 0; t < 30 && !done.getAsBoolean(); t++)
				run(100);
		}
		org.junit.Assert.assertTrue(done.getAsBoolean());
	}

	/** Presses a button (DialogInterface.BUTTON_POSITIVE or BUTTON_NEGATIVE) of the shown dialog. */
	public void dialogButton(int which) {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
		run(200);
	}

	/** The texts of the dialog now shown, or "" when none is. */
	public static String dialogText() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog == null || !dialog.isShowing())
			return "";
		StringBuilder text = new StringBuilder();
		texts(dialog.getWindow().getDecorView(), text);
		return text.toString().trim();
	}

	private static void texts(View view, StringBuilder text) {
		if (view instanceof TextView && view.getVisibility() == View.VISIBLE && ((TextView) view).getText().length() > 0)
			text.append(((TextView) view).getText()).append(' ');
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				texts(((ViewGroup) view).getChildAt(i), text);
	}

	public static String toastText() {
		return ShadowToast.shownToastCount() == 0 ? "" : ShadowToast.getTextOfLatestToast();
	}

	/** The game screen as the player sees it. */
	public static BufferedImage screen() {
		return (BufferedImage) ((J2SEMutableImage) VirtualDeviceManager.virtualDevice.getDisplayImage()).getImage();
	}
}
