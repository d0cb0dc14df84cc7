/*
 * Tests of the Android host around the game: the wait dialog shown while billing initialises, the
 * exit dialog on the back key, the About item of the options menu, and how platformRequest turns
 * URLs into intents. Each test starts a fresh activity through GameDriver or its own
 * ActivityController.
 */
package com.galritra.qxl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;

import javax.microedition.io.ConnectionNotFoundException;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The host's jobs: the start behind the billing init, the exit dialog, About and platform requests. */
public class HostTest extends GameTest {

	@Test
	public void startsBehindBillingInitWhoseAnswerClosesTheWaitDialog() {
		// Only create is called here, so the wait dialog can be checked before the activity starts
		// and the game runs.
		ActivityController<BriviroActivity> controller = Robolectric.buildActivity(BriviroActivity.class).create();
		Dialog wait = ShadowDialog.getLatestDialog();
		assertTrue(wait.isShowing());
		assertTrue(GameDriver.dialogText().contains("请稍候"));
		controller.start().resume().visible();
		// Half a second of looper work lets the initialisation answer arrive, which dismisses the
		// dialog and shows the result toast.
		new GameDriver(controller).run(500);
		assertFalse(wait.isShowing());
		assertTrue(GameDriver.toastText().startsWith("初始化结果："));
		assertTrue(MainMIDlet.instance != null && CCanvas.canvas != null);
	}

	@Test
	public void backOpensTheExitDialogAndCancelClosesIt() {
		GameDriver game = new GameDriver();
		game.key(KeyEvent.KEYCODE_BACK);
		assertTrue(GameDriver.dialogText().contains("确定要退出游戏吗？"));
		// The negative button closes the dialog without finishing the activity, so a second back
		// press must show a dialog again.
		game.dialogButton(DialogInterface.BUTTON_NEGATIVE);
		assertEquals("", GameDriver.dialogText());
		assertFalse(game.activity.isFinishing());
		game.key(KeyEvent.KEYCODE_BACK);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void optionsMenuAboutShowsTheAboutTexts() {
		GameDriver game = new GameDriver();
		shadowOf(game.activity).clickMenuItem(BriviroActivity.OPTIONMENU_ABOUT);
		assertTrue(GameDriver.dialogText().startsWith("关于 一款角色扮演游戏"));
	}

	@Test
	public void platformRequestStartsViewAndDialIntentsAndRefusesOthers() throws Exception {
		GameDriver game = new GameDriver();
		// An http URL yields ACTION_VIEW carrying the same data string, while tel yields
		// ACTION_DIAL.
		assertTrue(MainMIDlet.instance.platformRequest("http://example.org/"));
		Intent view = shadowOf(game.activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://example.org/", view.getDataString());
		MainMIDlet.instance.platformRequest("tel:10086");
		assertEquals(Intent.ACTION_DIAL, shadowOf(game.activity).getNextStartedActivity().getAction());
		try {
			MainMIDlet.instance.platformRequest("sms:10086");
			// An sms URL must throw ConnectionNotFoundException, so reaching fail means it was
			// accepted.
			fail();
		} catch (ConnectionNotFoundException expected) {
		}
	}
}
