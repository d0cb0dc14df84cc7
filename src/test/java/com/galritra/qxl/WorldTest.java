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
import java.util.function.BooleanSupplier;

import mm.purchasesdk.Purchase;

import org.briviro.core123.VirtualDeviceManager;
import org.junit.Test;

/**
 * A new game on the shipped village (s1.actor, s1.script, s1.res, m1-RLE.map): loading, walking,
 * talking, chests, monsters, scenes and the mission. The game's loop runs on its own thread, so each
 * step waits for its effect rather than for a fixed time.
 */
public class WorldTest extends GameTest {


	/** Runs until cond holds, for at most ms; whether it holds. */
	static boolean until(GameDriver game, long ms, BooleanSupplier cond) {
		long end = System.currentTimeMillis() + ms;
		while (!cond.getAsBoolean() && System.currentTimeMillis() < end)
			game.run(5);
		return cond.getAsBoolean();
	}

	/** Runs until gameStatus is status, for at most 20 s; the statuses passed on the way. */
	static List<Integer> waitFor(GameDriver game, int status) {
		List<Integer> seen = new ArrayList<Integer>();
		long end = System.currentTimeMillis() + 20000;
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

	/** Presses and releases an Android key, once the game's loop has taken the press. */
	static void key(GameDriver game, int keyCode) {
		game.activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		until(game, 5000, () -> CCanvas.keyPrCode == 0);
		game.activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
		game.run(50);
	}

	/**
	 * Presses a key until cond holds, waiting up to ms after each press; at most max presses. A press
	 * that comes just before the loop clears the key codes is lost, so it is given again.
	 */
	static void pressUntil(GameDriver game, int keyCode, BooleanSupplier cond, int max, long ms) {
		for (int i = 0; i < max && !until(game, ms, cond); i++)
			key(game, keyCode);
		assertTrue(cond.getAsBoolean());
	}

	/** Holds an Android key until the player stands on (row, col), and a while more; a wall or NPC stops it there. */
	static void walk(GameDriver game, int keyCode, int row, int col) {
		Sprite p = CCanvas.canvas.player;
		game.activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		until(game, 15000, () -> p.ROW == row && p.COL == col && p.measure == 0);
		game.run(300);
		game.activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
		until(game, 5000, () -> !CCanvas.canvas.b_Move);
	}

	/** Holds a finger on the game screen at x,y of 480x320, like walk. */
	static void press(GameDriver game, int x, int y, int row, int col) {
		Sprite p = CCanvas.canvas.player;
		View view = VirtualDeviceManager.virtualDevice;
		float vx = x * view.getWidth() / 480f, vy = y * view.getHeight() / 320f;
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, vx, vy, 0));
		until(game, 15000, () -> p.ROW == row && p.COL == col && p.measure == 0);
		game.run(300);
		view.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, vx, vy, 0));
		until(game, 5000, () -> !CCanvas.canvas.b_Move);
	}

	/** The title's FIRE on index 0: a new game, played until the map is shown. */
	static GameDriver newGame() {
		GameDriver game = new GameDriver();
		pressUntil(game, FIRE, () -> CCanvas.gameStatus != CCanvas.GS_TITLE, 3, 3000);
		waitFor(game, CCanvas.GS_PLAYING);
		assertEquals(CCanvas.GS_PLAYING, CCanvas.gameStatus);
		game.run(300);
		return game;
	}

	/** How many of good id the party holds. */
	static int goods(int id) {
		int i = Mate.goods.indexOf(CCanvas.canvas.goodDatas[id]);
		return i < 0 ? 0 : ((Byte) Mate.goodNums.getElement(i)).intValue();
	}

	@Test
	public void newGameByTheTitleKey() {
		GameDriver game = new GameDriver();
		CCanvas c = CCanvas.canvas;
		pressUntil(game, FIRE, () -> CCanvas.gameStatus != CCanvas.GS_TITLE, 3, 3000);
		assertEquals(CCanvas.GS_LOADONCERES, CCanvas.gameStatus);
		assertEquals(1, CCanvas.battleData);
		assertEquals(1, c.level);
		waitFor(game, CCanvas.GS_PLAYING);
		assertEquals(0, c.player.spriteID);
		assertEquals(1, c.ownTeam.mate.getSize());
	}

	@Test
	public void theLoadPanelsEmptySlotStartsAGameThroughTheLoadScreens() {
		GameDriver game = new GameDriver();
		CCanvas c = CCanvas.canvas;
		game.tap(400, 286, () -> c.drawLUI);
		game.tap(240, 66);
		List<Integer> seen = waitFor(game, CCanvas.GS_LOADRES);
		assertFalse(c.drawLUI);
		assertEquals(CCanvas.GS_LOADONCERES, (int) seen.get(0));
		assertTrue(c.loadInfo.startsWith("小提示："));
		assertTrue(c.loadImage1 != null);
		seen = waitFor(game, CCanvas.GS_PLAYING);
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
		// The pad's left side, to the west wall.
		press(game, 20, 260, 8, 1);
		assertEquals(8, p.ROW);
		assertEquals(1, p.COL);
		assertEquals(0, c.mapX);
		// The map is 40 tiles wide: going east the camera follows, up to the east wall.
		walk(game, RIGHT, 8, 38);
		assertEquals(8, p.ROW);
		assertEquals(38, p.COL);
		assertEquals(480 - 40 * 16, c.mapX);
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
		pressUntil(game, FIRE, () -> c.scriptStatus == 15, 3, 3000);
		assertTrue(c.chestOpen[1]);
		assertEquals(1, chest.actionIndex);
		assertEquals(had + 2, goods(1));
		pressUntil(game, FIRE, () -> CCanvas.gameStatus == CCanvas.GS_PLAYING, 3, 1500);
		pressUntil(game, FIRE, () -> "宝箱是空的。".equals(c.say), 3, 3000);
		pressUntil(game, FIRE, () -> CCanvas.gameStatus == CCanvas.GS_PLAYING, 3, 1500);
		assertEquals(had + 2, goods(1));
		// The merchant at row 10, col 18; the talk icon sends FIRE, and the two turn to each other.
		walk(game, RIGHT, 10, 17);
		assertEquals(17, p.COL);
		game.tap(440, 280);
		assertTrue(until(game, 5000, () -> CCanvas.gameStatus == CCanvas.GS_SCRIPT));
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
		// The slime waits at the top of the tree lane in col 25: by the chest, down to the south wall,
		// east to the two trees, then up the lane until the boxes touch.
		walk(game, LEFT, 10, 11);
		walk(game, DOWN, 18, 11);
		walk(game, RIGHT, 18, 25);
		walk(game, UP, 3, 25);
		assertEquals(3, p.ROW);
		assertEquals(25, p.COL);
		assertEquals(CCanvas.GS_SCRIPT, CCanvas.gameStatus);
		assertEquals(4, c.ssc.spriteID);
		assertTrue(until(game, 5000, () -> "史莱姆扑了过来！".equals(c.say)));
	}

	@Test
	public void aSceneTurnsPagesAndItsAStarMoveWalksThePlayer() {
		GameDriver game = newGame();
		CCanvas c = CCanvas.canvas;
		Sprite p = c.player;
		// The sign at row 13, col 14 runs its tile script on arrival: a two-page narration.
		walk(game, DOWN, 13, 14);
		assertEquals(13, p.ROW);
		assertTrue(until(game, 5000, () -> c.scriptStatus == 3));
		int page = CCanvas.FONT_ROW * CCanvas.FONT_ROW_SIZE;
		assertTrue(c.say.length() > page);
		assertEquals(page, c.fontSize);
		pressUntil(game, FIRE, () -> c.num == page, 3, 3000);
		pressUntil(game, FIRE, () -> c.fontIndex == page, 3, 3000);
		assertEquals(c.say.length(), c.fontSize);
		// Then command 59 walks the player four tiles east, and the script ends.
		pressUntil(game, FIRE, () -> CCanvas.gameStatus == CCanvas.GS_PLAYING, 4, 3000);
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
		pressUntil(game, FIRE, () -> c.scriptStatus == 14, 4, 1500);
		assertTrue(until(game, 5000, () -> c.num >= c.say.length()));
		assertEquals("要买东西吗？", c.say);
		key(game, UP);
		assertTrue(c.isChoiceYes);
		Purchase.payNextOrder();
		BriviroActivity.smsID = 0;
		MainMIDlet.instance.buy("", "");
		assertTrue(until(game, 5000, () -> BriviroActivity.instance.SMS_START == 1));
		pressUntil(game, DOWN, () -> !c.isChoiceYes, 3, 3000);
		// No ends the script: the shop never opens.
		pressUntil(game, FIRE, () -> CCanvas.gameStatus == CCanvas.GS_PLAYING, 3, 3000);
		assertTrue(c.script == null);
	}

	@Test
	public void takeAMissionMeetItsGoalAndFinishIt() {
		GameDriver game = newGame();
		CCanvas c = CCanvas.canvas;
		walk(game, UP, 8, 14);
		Sprite elder = c.isTileNPC(c.player, 7, 14, false);
		assertEquals(5, elder.showSIID);
		key(game, FIRE);
		// "接收任务", then the details panel, whose OK takes the mission.
		pressUntil(game, FIRE, () -> c.scriptStatus == 11, 6, 1500);
		assertEquals(0, c.scriptMissType);
		pressUntil(game, FIRE, () -> c.scriptMissType == 1, 3, 3000);
		pressUntil(game, FIRE, () -> c.recevMissions.getSize() == 1, 3, 3000);
		Mission m = (Mission) c.recevMissions.getElement(0);
		assertTrue(m.isRecv);
		assertEquals(6, elder.showSIID);
		// The elder sends the player into a battle against team 1; FIRE fights it.
		pressUntil(game, FIRE, () -> CCanvas.gameStatus == CCanvas.GS_BATTLE, 4, 1500);
		pressUntil(game, FIRE, () -> CCanvas.gameStatus == CCanvas.GS_PLAYING, 300, 300);
		assertEquals(1, m.missionValue);
		assertEquals(7, elder.showSIID);
		// The scroll icon (0) shows the hint that the elder's script set.
		pressUntil(game, KeyEvent.KEYCODE_0, () -> c.isDrawMI, 3, 1500);
		assertEquals("村长的委托：赶走村口的两只史莱姆，再回去找他领取报酬。", c.missionInfo);
		pressUntil(game, FIRE, () -> !c.isDrawMI, 3, 1500);
		// Talking again ends the mission: the win panel pays the reward.
		int exp = ((Mate) c.ownTeam.mate.getElement(0)).exp, money = c.haveMenoy;
		pressUntil(game, FIRE, () -> c.scriptStatus == 12, 3, 3000);
		pressUntil(game, FIRE, () -> CCanvas.gameStatus == CCanvas.GS_MENU, 3, 3000);
		assertTrue(c.drawMissionWin);
		assertTrue(m.isOk);
		assertTrue(c.open[m.openNum]);
		assertEquals(8, elder.showSIID);
		assertTrue(((Mate) c.ownTeam.mate.getElement(0)).exp != exp);
		assertEquals(money + m.money, c.haveMenoy);
		pressUntil(game, FIRE, () -> CCanvas.gameStatus == CCanvas.GS_PLAYING, 12, 1500);
		assertEquals(2, c.ownTeam.mate.getSize());
	}
}
