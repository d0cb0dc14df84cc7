package com.galritra.qxl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/** A new game on the shipped world: loading, walking, talking, chests, scenes and missions. */
public class WorldTest extends GameTest {

	static final int UP = KeyEvent.KEYCODE_DPAD_UP, DOWN = KeyEvent.KEYCODE_DPAD_DOWN,
			LEFT = KeyEvent.KEYCODE_DPAD_LEFT, RIGHT = KeyEvent.KEYCODE_DPAD_RIGHT,
			FIRE = KeyEvent.KEYCODE_DPAD_CENTER;

	/** Runs until gameStatus is status, for at most ms; the statuses passed on the way. */
	static List<Integer> waitFor(GameDriver game, int status, long ms) {
		List<Integer> seen = new ArrayList<Integer>();
		long end = System.currentTimeMillis() + ms;
		while (System.currentTimeMillis() < end) {
			int now = CCanvas.gameStatus;
			if (seen.isEmpty() || seen.get(seen.size() - 1) != now)
				seen.add(now);
			if (now == status)
				break;
			game.run(5);
		}
		return seen;
	}

	/** The title's FIRE on index 0: a new game, played until the map is shown. */
	static GameDriver newGame() {
		GameDriver game = new GameDriver();
		game.key(FIRE);
		waitFor(game, 7, 15000);
		assertEquals(7, CCanvas.gameStatus);
		return game;
	}

	@Test
	public void newGameByTheTitleKey() {
		GameDriver game = new GameDriver();
		CCanvas c = CCanvas.canvas;
		game.key(FIRE);
		assertEquals(1, CCanvas.battleData);
		assertEquals(1, c.level);
		waitFor(game, 7, 15000);
		assertEquals(0, c.player.spriteID);
		assertTrue(c.ownTeam.mate.getSize() > 0);
	}

	@Test
	public void theLoadPanelsEmptySlotStartsAGameThroughTheLoadScreens() {
		GameDriver game = new GameDriver();
		CCanvas c = CCanvas.canvas;
		game.tap(400, 286);
		assertTrue(c.drawLUI);
		game.tap(240, 66);
		assertFalse(c.drawLUI);
		List<Integer> seen = waitFor(game, 6, 15000);
		assertEquals(5, (int) seen.get(0));
		assertTrue(c.loadInfo.startsWith("小提示："));
		seen = waitFor(game, 7, 15000);
		assertEquals("[6, 12, 7]", seen.toString());
		assertEquals("青石村", c.mapName);
		assertTrue(c.loadImage1 == null);
	}
}
