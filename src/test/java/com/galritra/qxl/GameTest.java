package com.galritra.qxl;

import android.os.SystemClock;
import android.view.KeyEvent;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;

/**
 * Each test starts the app afresh, with record stores of its own under target/test-home (the start
 * keeps the player's under the home folder), and stops the game's loop when it ends.
 */
@RunWith(MidpTestRunner.class)
public abstract class GameTest {

	static final int UP = KeyEvent.KEYCODE_DPAD_UP, DOWN = KeyEvent.KEYCODE_DPAD_DOWN,
			LEFT = KeyEvent.KEYCODE_DPAD_LEFT, RIGHT = KeyEvent.KEYCODE_DPAD_RIGHT,
			FIRE = KeyEvent.KEYCODE_DPAD_CENTER, BACK = KeyEvent.KEYCODE_SOFT_RIGHT;

	static {
		System.setProperty("user.home", new File("target/test-home").getAbsolutePath());
	}

	@Before
	public void clearRecordStores() {
		delete(new File("target/test-home/.microemulator"));
	}

	/**
	 * The loop ends with MainMIDlet.Quit, whose notifyDestroyed finishes the activity: waiting for
	 * that keeps it from reaching the next test's app.
	 */
	@After
	public void stopGame() {
		if (CCanvas.canvas == null)
			return;
		CCanvas.canvas.is_Running = false;
		for (int i = 0; i < 200 && !BriviroActivity.instance.isFinishing(); i++)
			SystemClock.sleep(50);
	}

	private static void delete(File file) {
		File[] files = file.listFiles();
		if (files != null)
			for (File f : files)
				delete(f);
		file.delete();
	}
}
