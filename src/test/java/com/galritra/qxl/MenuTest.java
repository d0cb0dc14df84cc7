package com.galritra.qxl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;

import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.briviro.core123.JavaApplicationManager;
import org.junit.Test;

/** The role menu and its pages, the system menu, saving and loading, and the way back to the title. */
public class MenuTest extends GameTest {


	GameDriver game;
	CCanvas c;

	/** From the title: Start, then the first (empty) slot of the load panel, until the player walks. */
	void newGame() {
		game = new GameDriver();
		c = CCanvas.canvas;
		startFromTheTitle();
	}

	void startFromTheTitle() {
		game.tap(400, 286, () -> c.drawLUI);
		game.tap(140, 66, () -> CCanvas.gameStatus != CCanvas.GS_TITLE);
		waitFor(CCanvas.GS_PLAYING);
	}

	void waitFor(int status) {
		game.until(() -> CCanvas.gameStatus == status);
		// The field's buttons are made by its first frame.
		game.until(() -> c.ButtonState != null);
	}

	/** Opens the role menu by its button and taps item i once the items have slid in. */
	void openItem(int i, BooleanSupplier opened) {
		game.tap(450, 25, () -> c.drawRighMenu);
		game.until(() -> c.isMenu);
		game.tap(430, 90 + 36 * i, opened);
	}

	/** Walks up to the elder and talks until his battle starts. */
	void battle() {
		game.key(UP);
		game.key(UP);
		for (int i = 0; i < 30 && CCanvas.gameStatus != CCanvas.GS_BATTLE; i++)
			game.key(FIRE);
		game.until(() -> c.battle != null && c.battle.battleStatus == Battle.BS_BATTLE);
	}

	/** Saves in slot 1 from the open system menu by keys (the save icon needs the purchase). */
	void save() {
		while (c.selSMIndex != 5) {
			int index = c.selSMIndex;
			game.key(DOWN, () -> c.selSMIndex != index);
		}
		game.key(FIRE, () -> c.drawSUI);
		game.tap(140, 66, () -> GameDriver.dialogText().startsWith("存档成功！"));
		assertTrue(c.isSave[0]);
		game.dialogButton(DialogInterface.BUTTON_POSITIVE);
	}

	@Test
	public void roleMenuSlidesInAndOutByItsButtonAndByBack() {
		newGame();
		game.tap(450, 25, () -> c.drawRighMenu);
		assertEquals(CCanvas.GS_MENU, CCanvas.gameStatus);
		game.until(() -> c.isMenu);
		game.tap(450, 25, () -> !c.isMenu);
		waitFor(CCanvas.GS_PLAYING);
		assertFalse(c.drawRighMenu);
		game.key(BACK, () -> c.drawRighMenu);
		game.until(() -> c.isMenu);
		game.key(BACK, () -> !c.isMenu);
		waitFor(CCanvas.GS_PLAYING);
	}

	@Test
	public void statusShowsTheHeroAndBackReturnsToTheMenu() {
		newGame();
		openItem(0, () -> c.drawMateStatus);
		assertEquals(0, c.selRoleIndex);
		game.key(BACK, () -> c.drawRighMenu);
		assertFalse(c.drawMateStatus);
	}

	@Test
	public void teamRefusesToDropTheHeroOrLeaveHalfFullAndTakesASecondMate() {
		newGame();
		// Xiaohong joins as script 32 does, not fighting.
		Mate red = c.ownTeam.mates[1];
		red.isAddMate = true;
		c.ownTeam.mate.addElement(red);
		c.ownTeam.LoadMateRes();
		openItem(3, () -> c.drawOwnTeam);
		game.key(FIRE, () -> c.isSOTAlert);
		assertEquals("此主角不能离队伍！", c.sotInfo);
		game.key(FIRE, () -> !c.isSOTAlert);
		game.key(BACK, () -> c.isSOTAlert);
		assertEquals("请将队伍人数设满！", c.sotInfo);
		assertTrue(c.drawOwnTeam);
		game.key(FIRE, () -> !c.isSOTAlert);
		game.key(RIGHT, () -> c.selRoleIndex == 1);
		game.key(FIRE, () -> c.isSOTAlert);
		assertEquals("队伍人数设置成功！", c.sotInfo);
		assertTrue(red.isSel);
		game.key(FIRE, () -> c.drawRighMenu);
		assertFalse(c.drawOwnTeam);
	}

	@Test
	public void equipmentPutsOnTheSwordAndTheCapAndRefusesAHelmetOfTheOtherKind() {
		newGame();
		Mate hero = (Mate) c.ownTeam.mate.getElement(0);
		int att = hero.pAttU;
		openItem(1, () -> c.drawArmUI);
		game.key(FIRE, () -> c.drawSelArmUI);
		game.key(FIRE, () -> c.drawSelAOk);
		assertEquals("铁剑", hero.mateArms[0].name);
		assertEquals(att + 5, hero.pAttU);
		game.key(FIRE, () -> !c.drawSelAOk);
		game.key(BACK, () -> c.drawArmUI);
		// The head: 布帽 fits both sexes, and the male 铁盔 can't replace it.
		game.key(DOWN, () -> c.selArmType == 1);
		game.key(FIRE, () -> c.drawSelArmUI);
		game.key(FIRE, () -> c.drawSelAOk);
		assertEquals("布帽", hero.mateArms[1].name);
		game.key(FIRE, () -> !c.drawSelAOk);
		game.key(FIRE, () -> c.drawSelAErr);
		assertEquals("布帽", hero.mateArms[1].name);
		game.key(BACK, () -> c.drawArmUI);
		game.key(BACK, () -> c.drawRighMenu);
	}

	@Test
	public void backpackUsesAHealingGoodAndRefusesOtherGoods() {
		newGame();
		openItem(2, () -> c.drawBackpack);
		Mate hero = (Mate) c.ownTeam.mate.getElement(0);
		hero.lifeValue = 100;
		// The first row, 止血草 x3, heals 50.
		game.key(FIRE, () -> c.drawSelMateGood);
		game.key(FIRE, () -> c.drawSelMGOk);
		assertEquals(150, hero.lifeValue);
		game.key(FIRE, () -> c.drawBackpack);
		assertEquals(2, ((Byte) Mate.goodNums.getElement(0)).byteValue());
		// 火药 does damage in battle.
		game.until(() -> c.selGoodIndex == 0);
		game.key(DOWN, () -> c.selGoodIndex == 1);
		game.key(FIRE, () -> c.drawIsGoodNo);
		assertFalse(c.drawSelMateGood);
		game.key(BACK, () -> c.drawRighMenu);
	}

	@Test
	public void worldMapOpensTheVillageAndRefusesALockedPlace() {
		newGame();
		openItem(5, () -> c.drawDMap);
		assertEquals("青石村", c.mapNames[0]);
		game.key(FIRE, () -> "村口".equals(c.mapNames[0]));
		game.key(BACK, () -> "青石村".equals(c.mapNames[0]));
		game.key(RIGHT, () -> c.selMapIndex == 1);
		game.key(FIRE, () -> c.drawDMapAlert);
		game.key(FIRE, () -> !c.drawDMapAlert);
		game.key(BACK, () -> c.drawRighMenu);
		assertFalse(c.drawDMap);
	}

	@Test
	public void missionLogShowsAReceivedMissionAndItsInfo() {
		newGame();
		// The elder's mission, as script 11 takes it.
		Mission m = c.missions[0].copy();
		m.isRecv = true;
		c.recevMissions.addElement(m);
		openItem(4, () -> c.drawMissionUI);
		assertEquals(0, c.selSupMissIndex);
		game.key(FIRE, () -> c.drawMissionInfo);
		game.key(BACK, () -> c.drawMissionUI);
		// The side missions are empty.
		game.key(LEFT, () -> c.drawMissType == 1);
		game.key(FIRE);
		assertFalse(c.drawMissionInfo);
		game.key(BACK, () -> c.drawRighMenu);
		game.key(BACK, () -> !c.isMenu);
		waitFor(CCanvas.GS_PLAYING);
		// In the field the scroll icon shows the story hint, and FIRE closes it.
		game.tap(440, 200, () -> c.isDrawMI);
		game.key(FIRE, () -> !c.isDrawMI);
		assertEquals(CCanvas.GS_PLAYING, CCanvas.gameStatus);
	}

	@Test
	public void systemMenuTogglesSoundOpensHelpAndGoesBackToTheGame() {
		newGame();
		// Leaving the app while walking opens it on its own, and back returns to the field.
		game.controller.pause();
		assertTrue(c.drawSystemMenu);
		game.controller.resume();
		game.key(BACK, () -> CCanvas.gameStatus == CCanvas.GS_PLAYING);
		assertFalse(c.drawSystemMenu);
		openItem(6, () -> c.drawSystemMenu);
		game.tap(317, 217, () -> c.SoundOnOff);
		assertFalse(CCanvas.backMusic.bass_playing);
		game.tap(317, 217, () -> !c.SoundOnOff);
		assertTrue(CCanvas.backMusic.bass_playing);
		game.tap(269, 217, () -> c.drawHelp);
		game.tap(20, 20, () -> c.drawSystemMenu);
		game.key(BACK, () -> c.drawRighMenu);
		game.tap(430, 306, () -> c.drawSystemMenu);
		game.tap(203, 152, () -> CCanvas.gameStatus == CCanvas.GS_PLAYING);
		assertFalse(c.drawSystemMenu);
		// In a battle its button opens the same menu, where saving is refused.
		battle();
		game.tap(450, 25, () -> c.drawSystemMenu);
		game.tap(173, 217, () -> c.NotSaveGame);
		game.tap(203, 152, () -> !c.drawSystemMenu);
		assertEquals(CCanvas.GS_BATTLE, CCanvas.gameStatus);
	}

	/** Live threads that run MainMIDlet's own code (earlier tests in this JVM may have left some). */
	static long midletThreads() {
		return Thread.getAllStackTraces().values().stream().filter(stack -> Arrays.stream(stack)
				.anyMatch(f -> f.getClassName().startsWith(MainMIDlet.class.getName() + "$"))).count();
	}

	@Test
	public void aSaveLoadsFromTheTitleOfTheNextRun() {
		newGame();
		game.key(DOWN, () -> CCanvas.player.ROW > 10);
		int row = CCanvas.player.ROW;
		openItem(6, () -> c.drawSystemMenu);
		long loopers = midletThreads();
		game.tap(173, 217, () -> GameDriver.toastText().equals("未获得无忧保存"));
		// the toast's own looper thread ends once the toast is shown
		game.until(() -> midletThreads() == loopers);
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
		openItem(6, () -> c.drawSystemMenu);
		save();
		int row = CCanvas.player.ROW;
		game.key(BACK, () -> c.drawSystemMenu);
		game.key(BACK, () -> c.drawRighMenu);
		game.key(BACK, () -> !c.isMenu);
		waitFor(CCanvas.GS_PLAYING);
		game.key(DOWN, () -> CCanvas.player.ROW > row);
		openItem(6, () -> c.drawSystemMenu);
		game.tap(221, 217, () -> c.drawLUI);
		game.tap(140, 66, () -> CCanvas.gameStatus != CCanvas.GS_MENU);
		waitFor(CCanvas.GS_PLAYING);
		assertEquals(row, CCanvas.player.ROW);
		battle();
		game.tap(450, 25, () -> c.drawSystemMenu);
		game.tap(221, 217, () -> c.drawLUI);
		game.tap(140, 66, () -> CCanvas.gameStatus != CCanvas.GS_BATTLE);
		waitFor(CCanvas.GS_PLAYING);
		assertEquals(row, CCanvas.player.ROW);
		assertNull(c.battle);
	}

	@Test
	public void titleFromTheFieldAndFromABattleAfterItsConfirm() {
		newGame();
		openItem(6, () -> c.drawSystemMenu);
		game.tap(291, 152, () -> c.drawIsOk);
		game.key(BACK, () -> !c.drawIsOk);
		assertTrue(c.drawSystemMenu);
		game.tap(291, 152, () -> c.drawIsOk);
		game.key(FIRE, () -> CCanvas.gameStatus == CCanvas.GS_TITLE);
		startFromTheTitle();
		battle();
		game.tap(450, 25, () -> c.drawSystemMenu);
		game.tap(291, 152, () -> c.drawIsOk);
		game.tap(440, 280, () -> CCanvas.gameStatus == CCanvas.GS_TITLE);
		// The OK tap lies over the title's Start button, which it leaves alone.
		game.run(1000);
		assertFalse(c.drawLUI);
		// A new game from there begins with no mission taken.
		startFromTheTitle();
		assertEquals(0, c.recevMissions.getSize());
		assertNull(c.endMission);
		assertEquals(5, c.isTileNPC(c.player, 7, 14, false).showSIID);
	}
}
