package com.galritra.qxl;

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

	static {
		System.setProperty("user.home", new File("target/test-home").getAbsolutePath());
	}

	@Before
	public void clearRecordStores() {
		delete(new File("target/test-home/.microemulator"));
	}

	@After
	public void stopGame() {
		if (CCanvas.canvas != null)
			CCanvas.canvas.is_Running = false;
	}

	private static void delete(File file) {
		File[] files = file.listFiles();
		if (files != null)
			for (File f : files)
				delete(f);
		file.delete();
	}
}
