package com.galritra.qxl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;

import java.security.Permission;

import org.briviro.core123.JavaApplicationManager;
import org.briviro.core123.VirtualDeviceManager;
import org.junit.Test;

/** The title's keys and taps, help and about, sound and volume, quitting, and pause/resume. */
public class TitleTest extends GameTest {

	static final int RIGHT = KeyEvent.KEYCODE_DPAD_RIGHT, LEFT = KeyEvent.KEYCODE_DPAD_LEFT,
			FIRE = KeyEvent.KEYCODE_DPAD_CENTER, SOFT_RIGHT = KeyEvent.KEYCODE_SOFT_RIGHT;

	@Test
	public void titleKeysAndStartTapOpenTheLoadPanelAndBackClosesIt() {
		GameDriver game = new GameDriver();
		CCanvas c = CCanvas.canvas;
		game.key(RIGHT);
		game.key(FIRE);
		assertTrue(c.drawLUI);
		game.key(SOFT_RIGHT);
		assertFalse(c.drawLUI);
		game.tap(400, 286);
		assertTrue(c.drawLUI);
		game.key(SOFT_RIGHT);
		assertFalse(c.drawLUI);
		game.key(LEFT);
		game.key(LEFT);
		assertEquals(5, c.selTMIndex);
		assertEquals(CCanvas.GS_TITLE, CCanvas.gameStatus);
		assertEquals("", GameDriver.dialogText());
	}

	@Test
	public void helpTabsAndPagesByTouchAndAboutScrollsByKeys() {
		GameDriver game = new GameDriver();
		CCanvas c = CCanvas.canvas;
		game.tap(30, 150, () -> c.drawHelp);
		game.tap(149, 12);
		assertEquals(1, c.qyhelp.tab);
		game.tap(240, 200);
		assertEquals(1, c.qyhelp.page);
		game.tap(368, 12);
		assertEquals(4, c.qyhelp.tab);
		assertTrue(c.qyhelp.lines.length > 0);
		game.tap(20, 20);
		assertFalse(c.drawHelp);
		// The shipped text fits the box; a longer one scrolls.
		SMS.strAbout = SMS.strAbout + "\n" + SMS.strAbout + "\n" + SMS.strAbout + "\n" + SMS.strAbout;
		// Help left the title's index at 3; about is 4.
		game.key(RIGHT);
		game.key(FIRE);
		assertTrue(c.drawAbout);
		// The paint reads the key, and a press that comes between a paint and the frame's end is lost.
		for (int i = 0; i < 5 && c.meY == 0; i++)
			game.key(KeyEvent.KEYCODE_DPAD_DOWN);
		assertTrue(c.meY < 0);
		for (int i = 0; i < 5 && c.meY < 0; i++)
			game.key(KeyEvent.KEYCODE_DPAD_UP);
		assertEquals(0, c.meY);
		game.key(SOFT_RIGHT);
		assertFalse(c.drawAbout);
		assertEquals("", GameDriver.dialogText());
	}

	@Test
	public void soundIconAndSettingsToggleMusicAndArrowsSetTheVolume() {
		GameDriver game = new GameDriver();
		CCanvas c = CCanvas.canvas;
		Music m = CCanvas.backMusic;
		assertTrue(m.bass_playing);
		// the first frames are slow: a tap that no frame sees while the finger is down is lost
		game.tap(30, 90, () -> c.SoundOnOff);
		assertFalse(m.bass_playing);
		game.tap(30, 90);
		assertFalse(c.SoundOnOff);
		assertTrue(m.bass_playing);
		assertEquals(0, m.bass_last);
		game.key(RIGHT);
		game.key(RIGHT);
		game.key(FIRE);
		assertTrue(c.drawSetInfo);
		game.key(FIRE);
		assertTrue(c.SoundOnOff);
		assertFalse(m.bass_playing || CCanvas.isMusic);
		game.key(FIRE);
		assertTrue(m.bass_playing && CCanvas.isMusic);
		for (int i = 0; i < 6; i++)
			game.key(LEFT);
		assertEquals(0, m.vol);
		assertFalse(m.bass_playing || CCanvas.isMusic);
		game.key(RIGHT);
		assertEquals(10, m.vol);
		assertTrue(m.bass_playing && CCanvas.isMusic);
		m.vol = 90;
		game.key(RIGHT);
		game.key(RIGHT);
		assertEquals(100, m.vol);
		game.key(SOFT_RIGHT);
		assertFalse(c.drawSetInfo);
		assertEquals("", GameDriver.dialogText());
	}

	@Test
	public void titleBackOpensTheExitDialogAndTheQuitBoxEndsTheGame() {
		GameDriver game = new GameDriver();
		CCanvas c = CCanvas.canvas;
		game.key(SOFT_RIGHT);
		assertTrue(GameDriver.dialogText().contains("确定要退出游戏吗？"));
		game.dialogButton(DialogInterface.BUTTON_NEGATIVE);
		game.key(LEFT);
		game.key(FIRE);
		assertTrue(c.drawIsOk);
		game.key(SOFT_RIGHT);
		assertFalse(c.drawIsOk);
		assertEquals("", GameDriver.dialogText());
		game.key(FIRE);
		assertTrue(c.drawIsOk);
		game.key(FIRE);
		game.run(300);
		assertFalse(c.is_Running);
		assertTrue(game.activity.isFinishing());
	}

	@Test
	public void optionsMenuExitOkDestroysTheMidletAndExits() {
		GameDriver game = new GameDriver();
		shadowOf(game.activity).clickMenuItem(BriviroActivity.OPTIONMENU_EXIT);
		assertTrue(GameDriver.dialogText().contains("确定要退出游戏吗？"));
		final int[] status = { -1 };
		System.setSecurityManager(new SecurityManager() {
			public void checkPermission(Permission perm) {
			}

			public void checkExit(int code) {
				status[0] = code;
				throw new SecurityException("exit " + code);
			}
		});
		try {
			game.dialogButton(DialogInterface.BUTTON_POSITIVE);
			fail();
		} catch (SecurityException expected) {
		} finally {
			System.setSecurityManager(null);
		}
		assertEquals(0, status[0]);
		assertNull(JavaApplicationManager.getInstance().getCurrentMIDlet());
		assertTrue(game.activity.isFinishing());
		assertEquals(View.GONE, VirtualDeviceManager.virtualDevice.getVisibility());
	}

	@Test
	public void pauseStopsTheMusicAndResumePlaysItUnlessMuted() {
		GameDriver game = new GameDriver();
		Music m = CCanvas.backMusic;
		assertTrue(m.bass_playing);
		game.controller.pause();
		assertFalse(m.bass_playing);
		game.controller.resume();
		assertTrue(m.bass_playing);
		assertEquals(0, m.bass_last);
		game.tap(30, 90);
		game.controller.pause();
		game.controller.resume();
		assertFalse(m.bass_playing);
	}
}
