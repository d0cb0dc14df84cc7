package com.galritra.qxl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.KeyEvent;

import java.util.function.BooleanSupplier;

import org.briviro.core123.JavaApplicationManager;
import org.junit.Test;

/** The role menu and its pages, the system menu, saving and loading, and the way back to the title. */
public class MenuTest extends GameTest {

	static final int UP = KeyEvent.KEYCODE_DPAD_UP, DOWN = KeyEvent.KEYCODE_DPAD_DOWN,
			LEFT = KeyEvent.KEYCODE_DPAD_LEFT, RIGHT = KeyEvent.KEYCODE_DPAD_RIGHT,
			FIRE = KeyEvent.KEYCODE_DPAD_CENTER, SOFT_RIGHT = KeyEvent.KEYCODE_SOFT_RIGHT;

	GameDriver game;
	CCanvas c;

	/** From the title: Start, then the first (empty) slot of the load panel, until the player walks. */
	void newGame() {
		game = new GameDriver();
		c = CCanvas.canvas;
		startFromTheTitle();
	}

	void startFromTheTitle() {
		game.tap(400, 286);
		until(() -> c.drawLUI);
		game.tap(140, 66);
		waitFor(7);
	}

	void waitFor(int status) {
		until(() -> CCanvas.gameStatus == status);
		game.run(300);
	}

	/** Lets the game run until cond holds (the machine may be slow), at most 10 s. */
	void until(BooleanSupplier cond) {
		for (int i = 0; i < 100 && !cond.getAsBoolean(); i++)
			game.run(100);
		assertTrue(cond.getAsBoolean());
	}

	/** Walks up to the elder and talks until his battle starts. */
	void battle() {
		game.key(UP);
		game.key(UP);
		for (int i = 0; i < 20 && CCanvas.gameStatus != 9; i++)
			game.key(FIRE);
		until(() -> c.battle != null && c.battle.battleStatus == 2);
	}

	/** Saves in slot 1 from the open system menu by keys (the save icon needs the purchase). */
	void save() {
		assertTrue("st " + c.selSMIndex + " " + c.drawRighMenu + c.drawHelp + c.drawSetInfo + c.isSMS + c.drawSUI + c.drawLUI + CCanvas.gameStatus, c.drawSystemMenu);
		for (int i = 0; i < 5; i++)
			game.key(DOWN);
		game.key(FIRE);
		assertTrue("sm " + c.selSMIndex + " " + c.drawSystemMenu + c.drawHelp + c.drawSetInfo + c.isSMS + CCanvas.gameStatus, c.drawSUI);
		game.tap(140, 66);
		assertTrue(GameDriver.dialogText().startsWith("存档成功！"));
		game.dialogButton(DialogInterface.BUTTON_POSITIVE);
	}

	/** Opens the role menu by its button and taps item i once the items have slid in. */
	void openItem(int i) {
		game.tap(450, 25);
		until(() -> c.isMenu);
		game.tap(430, 90 + 36 * i);
	}

	@Test
	public void roleMenuSlidesInAndOutByItsButtonAndByBack() {
		newGame();
		game.tap(450, 25);
		assertEquals(4, CCanvas.gameStatus);
		assertTrue(c.drawRighMenu);
		until(() -> c.isMenu);
		game.tap(450, 25);
		waitFor(7);
		assertFalse(c.drawRighMenu);
		game.key(SOFT_RIGHT);
		until(() -> c.drawRighMenu && c.isMenu);
		game.key(SOFT_RIGHT);
		waitFor(7);
	}

	@Test
	public void statusShowsTheHeroAndBackReturnsToTheMenu() {
		newGame();
		openItem(0);
		assertTrue(c.drawMateStatus);
		assertEquals(0, c.selRoleIndex);
		game.key(SOFT_RIGHT);
		assertFalse(c.drawMateStatus);
		assertTrue(c.drawRighMenu);
	}

	@Test
	public void backpackUsesAHealingGoodAndRefusesOtherGoods() {
		newGame();
		openItem(2);
		assertTrue(c.drawBackpack);
		Mate hero = (Mate) c.ownTeam.mate.getElement(0);
		hero.lifeValue = 100;
		// The first row, 止血草 x3, heals 50.
		game.key(FIRE);
		assertTrue(c.drawSelMateGood);
		game.key(FIRE);
		assertEquals(150, hero.lifeValue);
		game.key(FIRE);
		assertTrue(c.drawBackpack);
		assertEquals(2, ((Byte) Mate.goodNums.getElement(0)).byteValue());
		// 火药 does damage in battle.
		game.key(DOWN);
		game.key(FIRE);
		assertTrue(c.drawIsGoodNo);
		game.key(SOFT_RIGHT);
		assertTrue(c.drawRighMenu);
	}

	@Test
	public void worldMapOpensTheVillageAndRefusesALockedPlace() {
		newGame();
		openItem(5);
		assertTrue(c.drawDMap);
		assertEquals("青石村", c.mapNames[0]);
		game.key(FIRE);
		assertEquals("村口", c.mapNames[0]);
		game.key(SOFT_RIGHT);
		assertEquals("青石村", c.mapNames[0]);
		game.key(RIGHT);
		game.key(FIRE);
		assertTrue(c.drawDMapAlert);
		game.key(FIRE);
		game.key(SOFT_RIGHT);
		assertFalse(c.drawDMap);
		assertTrue(c.drawRighMenu);
	}

	@Test
	public void teamRefusesToDropTheHeroOrLeaveHalfFullAndTakesASecondMate() {
		newGame();
		// Xiaohong joins as script 32 does, not fighting.
		Mate red = c.ownTeam.mates[1];
		red.isAddMate = true;
		c.ownTeam.mate.addElement(red);
		c.ownTeam.LoadMateRes();
		openItem(3);
		assertTrue(c.drawOwnTeam);
		game.key(FIRE);
		assertEquals("此主角不能离队伍！", c.sotInfo);
		game.key(FIRE);
		game.key(SOFT_RIGHT);
		assertEquals("请将队伍人数设满！", c.sotInfo);
		assertTrue(c.drawOwnTeam);
		game.key(FIRE);
		game.key(RIGHT);
		assertEquals(1, c.selRoleIndex);
		game.key(FIRE);
		assertEquals("队伍人数设置成功！", c.sotInfo);
		assertTrue(red.isSel);
		game.key(FIRE);
		assertFalse(c.drawOwnTeam);
		assertTrue(c.drawRighMenu);
	}

	@Test
	public void equipmentPutsTheSwordOnTheHero() {
		newGame();
		Mate hero = (Mate) c.ownTeam.mate.getElement(0);
		int att = hero.pAttU;
		openItem(1);
		assertTrue(c.drawArmUI);
		game.key(FIRE);
		assertTrue(c.drawSelArmUI);
		game.key(FIRE);
		assertTrue(c.drawSelAOk);
		assertEquals("铁剑", hero.mateArms[0].name);
		assertEquals(att + 5, hero.pAttU);
		game.key(FIRE);
		game.key(SOFT_RIGHT);
		assertTrue(c.drawArmUI);
		game.key(SOFT_RIGHT);
		assertTrue(c.drawRighMenu);
	}

	@Test
	public void missionLogShowsAReceivedMissionAndItsInfo() {
		newGame();
		// The elder's mission, as script 11 takes it.
		Mission m = c.missions[0].copy();
		m.isRecv = true;
		c.recevMissions.addElement(m);
		openItem(4);
		assertTrue(c.drawMissionUI);
		assertEquals(0, c.selSupMissIndex);
		game.key(FIRE);
		assertTrue(c.drawMissionInfo);
		game.key(SOFT_RIGHT);
		assertTrue(c.drawMissionUI);
		// The side missions are empty.
		game.key(LEFT);
		game.key(FIRE);
		assertFalse(c.drawMissionInfo);
		game.key(SOFT_RIGHT);
		assertTrue(c.drawRighMenu);
	}

	@Test
	public void systemMenuTogglesSoundOpensHelpAndGoesBackToTheGame() {
		newGame();
		openItem(6);
		assertTrue(c.drawSystemMenu);
		game.tap(317, 217);
		assertTrue(c.SoundOnOff);
		assertFalse(CCanvas.backMusic.bass_playing);
		game.tap(317, 217);
		assertFalse(c.SoundOnOff);
		game.tap(269, 217);
		assertTrue(c.drawHelp);
		game.tap(20, 20);
		assertTrue(c.drawSystemMenu);
		game.key(SOFT_RIGHT);
		assertTrue(c.drawRighMenu);
		game.tap(430, 306);
		game.tap(203, 152);
		assertFalse(c.drawSystemMenu);
		assertEquals(7, CCanvas.gameStatus);
		// In a battle its button opens the same menu, where saving is refused.
		battle();
		game.tap(450, 25);
		assertTrue(c.drawSystemMenu);
		game.tap(173, 217);
		assertTrue(c.NotSaveGame);
		game.tap(203, 152);
		assertFalse(c.drawSystemMenu);
		assertEquals(9, CCanvas.gameStatus);
	}

	@Test
	public void aSaveLoadsFromTheTitleOfTheNextRun() {
		newGame();
		game.key(DOWN);
		int row = CCanvas.player.ROW;
		openItem(6);
		game.tap(173, 217);
		until(() -> GameDriver.toastText().equals("未获得无忧保存"));
		assertFalse(c.drawSUI);
		save();
		// The next run on the same machine, in a new process whose classes start afresh.
		c.is_Running = false;
		JavaApplicationManager.getInstance().notifyDestroyed();
		game.controller.pause().stop().destroy();
		MainMIDlet.instance = null;
		CCanvas.gameStatus = CCanvas.GS_LOG;
		game = new GameDriver();
		c = CCanvas.canvas;
		assertTrue(c.isSave[0]);
		startFromTheTitle();
		assertEquals(row, CCanvas.player.ROW);
	}

	@Test
	public void aSaveLoadsInTheFieldAndInABattle() {
		newGame();
		openItem(6);
		save();
		int row = CCanvas.player.ROW;
		game.key(SOFT_RIGHT);
		game.key(SOFT_RIGHT);
		game.key(SOFT_RIGHT);
		waitFor(7);
		game.key(DOWN);
		assertTrue(CCanvas.player.ROW > row);
		openItem(6);
		game.tap(221, 217);
		assertTrue(c.drawLUI);
		game.tap(140, 66);
		waitFor(7);
		assertEquals(row, CCanvas.player.ROW);
		battle();
		game.tap(450, 25);
		game.tap(221, 217);
		assertTrue(c.drawLUI);
		game.tap(140, 66);
		waitFor(7);
		assertEquals(row, CCanvas.player.ROW);
		assertEquals(null, c.battle);
	}

	@Test
	public void titleFromTheFieldAndFromABattleAfterItsConfirm() {
		newGame();
		openItem(6);
		game.tap(291, 152);
		assertTrue(c.drawIsOk);
		game.key(SOFT_RIGHT);
		assertFalse(c.drawIsOk);
		assertTrue(c.drawSystemMenu);
		game.tap(291, 152);
		game.key(FIRE);
		assertEquals(2, CCanvas.gameStatus);
		startFromTheTitle();
		battle();
		game.tap(450, 25);
		game.tap(291, 152);
		assertTrue(c.drawIsOk);
		game.tap(440, 280);
		assertEquals(2, CCanvas.gameStatus);
		game.tap(400, 286);
		assertTrue(c.drawLUI);
	}
}
