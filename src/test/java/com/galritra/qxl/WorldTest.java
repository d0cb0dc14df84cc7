package com.galritra.qxl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import mm.purchasesdk.Purchase;

import org.briviro.core123.VirtualDeviceManager;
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

	/** Holds an Android key until the player stands on (row, col), and a while more; a wall or NPC stops it there. */
	static void walk(GameDriver game, int keyCode, int row, int col) {
		Sprite p = CCanvas.canvas.player;
		game.activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		for (int t = 0; t < 1500 && !(p.ROW == row && p.COL == col && p.measure == 0); t++)
			game.run(5);
		game.run(300);
		game.activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
		game.run(300);
	}

	/** Holds a finger on the game screen at x,y of 480x320, like walk. */
	static void press(GameDriver game, int x, int y, int row, int col) {
		Sprite p = CCanvas.canvas.player;
		View view = VirtualDeviceManager.virtualDevice;
		float vx = x * view.getWidth() / 480f, vy = y * view.getHeight() / 320f;
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, vx, vy, 0));
		for (int i = 0; i < 1500 && !(p.ROW == row && p.COL == col && p.measure == 0); i++)
			game.run(5);
		game.run(300);
		view.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, vx, vy, 0));
		game.run(300);
	}

	/** The title's FIRE on index 0: a new game, played until the map is shown. */
	static GameDriver newGame() {
		GameDriver game = new GameDriver();
		game.key(FIRE);
		waitFor(game, 7, 15000);
		assertEquals(7, CCanvas.gameStatus);
		game.run(300);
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

	@Test
	public void walkingByKeysAndPadStopsAtNpcsAndWallsAndScrollsTheMap() {
		GameDriver game = newGame();
		CCanvas c = CCanvas.canvas;
		Sprite p = c.player;
		assertEquals(10, p.ROW);
		assertEquals(14, p.COL);
		// The elder stands at row 7 on the same column.
		walk(game, UP, 8, 14);
		assertEquals(8, p.ROW);
		assertEquals(14, p.COL);
		assertEquals(0, p.measure);
		assertFalse(c.b_Move);
		// The pad's left side, to the west wall.
		press(game, 20, 260, 8, 1);
		assertEquals(8, p.ROW);
		assertEquals(1, p.COL);
		assertFalse(c.b_Move);
		assertEquals(0, c.mapX);
		// The map is 40 tiles wide: going east the camera follows, up to the east wall.
		walk(game, RIGHT, 8, 38);
		assertEquals(8, p.ROW);
		assertEquals(38, p.COL);
		assertEquals(480 - 40 * 16, c.mapX);
	}

	/** Presses FIRE until gameStatus is status, at most max times. */
	static void fireUntil(GameDriver game, int status, int max) {
		for (int i = 0; i < max && CCanvas.gameStatus != status; i++)
			game.key(FIRE);
		assertEquals(status, CCanvas.gameStatus);
	}

	/** How many of good id the party holds. */
	static int goods(int id) {
		int i = Mate.goods.indexOf(CCanvas.canvas.goodDatas[id]);
		return i < 0 ? 0 : ((Byte) Mate.goodNums.getElement(i)).intValue();
	}

	@Test
	public void aChestOpensOnceAndTheTalkIconTalks() {
		GameDriver game = newGame();
		CCanvas c = CCanvas.canvas;
		Sprite p = c.player;
		// The chest stands at row 10, col 10.
		walk(game, LEFT, 10, 11);
		assertEquals(11, p.COL);
		Sprite chest = c.isTileNPC(p, 10, 10, false);
		int had = goods(1);
		game.key(FIRE);
		assertEquals(8, CCanvas.gameStatus);
		assertEquals(15, c.scriptStatus);
		assertTrue(c.chestOpen[1]);
		assertEquals(1, chest.actionIndex);
		assertEquals(had + 2, goods(1));
		fireUntil(game, 7, 2);
		game.key(FIRE);
		assertEquals("宝箱是空的。", c.say);
		fireUntil(game, 7, 2);
		assertEquals(had + 2, goods(1));
		// The merchant at row 10, col 18; the talk icon sends FIRE, and the two turn to each other.
		walk(game, RIGHT, 10, 17);
		assertEquals(17, p.COL);
		game.tap(440, 280);
		assertEquals(8, CCanvas.gameStatus);
		assertEquals(2, c.ssc.spriteID);
		assertEquals(2, c.ssc.actionIndex);
		assertEquals(1, c.ssc.SPRITE_TRAN_TYPE);
		assertEquals(2, p.actionIndex);
		assertEquals(0, p.SPRITE_TRAN_TYPE);
	}

	@Test
	public void aMonstersContactStartsItsScript() {
		GameDriver game = newGame();
		CCanvas c = CCanvas.canvas;
		Sprite p = c.player;
		// The slime waits at row 18 below the chest's column; walking down to it is enough.
		walk(game, LEFT, 10, 11);
		walk(game, DOWN, 17, 11);
		assertEquals(17, p.ROW);
		assertEquals(11, p.COL);
		assertEquals(8, CCanvas.gameStatus);
		assertEquals(4, c.ssc.spriteID);
		game.key(FIRE);
		assertEquals("史莱姆扑了过来！", c.say);
	}

	@Test
	public void aSceneTurnsPagesAndItsAStarMoveWalksThePlayer() {
		GameDriver game = newGame();
		CCanvas c = CCanvas.canvas;
		Sprite p = c.player;
		// The sign at row 13, col 14 runs its tile script on arrival: a two-page narration.
		walk(game, DOWN, 13, 14);
		assertEquals(13, p.ROW);
		assertEquals(8, CCanvas.gameStatus);
		game.run(300);
		int page = CCanvas.FONT_ROW * CCanvas.FONT_ROW_SIZE;
		assertTrue(c.say.length() > page);
		assertEquals(page, c.fontSize);
		game.key(FIRE);
		assertEquals(page, c.num);
		game.key(FIRE);
		assertEquals(page, c.fontIndex);
		assertEquals(c.say.length(), c.fontSize);
		// Then command 59 walks the player four tiles east, and the script ends.
		fireUntil(game, 7, 3);
		assertEquals(13, p.ROW);
		assertEquals(18, p.COL);
		assertEquals(1, c.var[2]);
	}

	@Test
	public void yesNoTurnsOnlyInTheFullGameAndNoEndsTheScript() {
		GameDriver game = newGame();
		CCanvas c = CCanvas.canvas;
		// The merchant stands at row 10, col 18.
		walk(game, RIGHT, 10, 17);
		assertEquals(17, c.player.COL);
		for (int i = 0; i < 4 && c.scriptStatus != 14; i++)
			game.key(FIRE);
		game.run(500);
		assertEquals("要买东西吗？", c.say);
		game.key(UP);
		assertTrue(c.isChoiceYes);
		Purchase.payNextOrder();
		BriviroActivity.smsID = 0;
		MainMIDlet.instance.buy("", "");
		game.run(1000);
		assertEquals(1, BriviroActivity.instance.SMS_START);
		game.key(DOWN);
		assertFalse(c.isChoiceYes);
		// No ends the script: the shop never opens.
		game.key(FIRE);
		assertEquals(7, CCanvas.gameStatus);
		assertTrue(c.script == null);
	}

	@Test
	public void takeAMissionMeetItsGoalAndFinishIt() {
		GameDriver game = newGame();
		CCanvas c = CCanvas.canvas;
		walk(game, UP, 8, 14);
		Sprite elder = c.isTileNPC(c.player, 7, 14, false);
		assertEquals(5, elder.showSIID);
		game.key(FIRE);
		for (int i = 0; i < 6 && c.scriptStatus != 11; i++)
			game.key(FIRE);
		assertEquals(0, c.scriptMissType);
		game.key(FIRE);
		assertEquals(1, c.scriptMissType);
		game.key(FIRE);
		Mission m = (Mission) c.recevMissions.getElement(0);
		assertTrue(m.isRecv);
		assertEquals(6, elder.showSIID);
		// The elder sends the player into a battle against team 1; FIRE fights it.
		fireUntil(game, 9, 3);
		fireUntil(game, 7, 200);
		assertEquals(1, m.missionValue);
		int exp = ((Mate) c.ownTeam.mate.getElement(0)).exp;
		game.key(FIRE);
		assertEquals(12, c.scriptStatus);
		game.key(FIRE);
		assertEquals(4, CCanvas.gameStatus);
		assertTrue(c.drawMissionWin);
		assertTrue(m.isOk);
		assertTrue(c.open[m.openNum]);
		assertTrue(((Mate) c.ownTeam.mate.getElement(0)).exp != exp);
		fireUntil(game, 7, 12);
		assertEquals(8, elder.showSIID);
		assertEquals(2, c.ownTeam.mate.getSize());
	}
}
