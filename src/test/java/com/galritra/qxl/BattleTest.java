package com.galritra.qxl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import java.util.function.BooleanSupplier;

import org.junit.Test;

/** Battles on the shipped village: entering them, fighting, winning and losing. */
public class BattleTest extends GameTest {

	@Test
	public void theSlimesContactAndTheEldersScriptStartBattles() {
		GameDriver game = newGame();
		CCanvas c = CCanvas.canvas;
		// Along the path under the merchant, then up the tree corridor to the slime.
		walk(game, DOWN, 1);
		walk(game, RIGHT, 11);
		walk(game, UP, 8);
		assertEquals(CCanvas.GS_SCRIPT, CCanvas.gameStatus);
		Sprite slime = c.battleSprite;
		fireUntil(game, () -> CCanvas.gameStatus != CCanvas.GS_SCRIPT);
		assertEquals(CCanvas.GS_BATTLE, CCanvas.gameStatus);
		assertEquals(2, c.battle.enemyTeam.id);
		assertFalse(slime.isVisible);
		// One blow each turn until the slime falls, then through the win pages back to the map.
		fireUntil(game, () -> CCanvas.gameStatus == CCanvas.GS_PLAYING);
		walk(game, DOWN, 8);
		walk(game, LEFT, 11);
		walk(game, UP, 3);
		fireUntil(game, () -> CCanvas.gameStatus == CCanvas.GS_BATTLE);
		Battle b = c.battle;
		assertEquals(1, b.enemyTeam.id);
		game.until(() -> b.battleStatus == Battle.BS_BATTLE);
		assertEquals(2, b.enemyTeam.monsters.getSize());
		assertEquals(1, c.recevMissions.getSize());
	}

	@Test
	public void attackSkillItemAndDefendByTapsAndKeysWithBackStepping() {
		GameDriver game = newGame();
		CCanvas c = CCanvas.canvas;
		talkToElder(game);
		Battle b = c.battle;
		Mate hero = b.mates[0];
		game.until(() -> b.selOwn);
		// -7 with nothing to undo opens the system menu; its first button closes it.
		game.key(BACK, () -> c.drawSystemMenu);
		game.tap(200, 150, () -> !c.drawSystemMenu);
		// Attack by taps: OK opens the menu, Back steps back to the mate, the attack icon picks
		// a target, and a second tap on the big slime confirms it.
		game.tap(448, 288, () -> b.selBattleMenu);
		game.tap(448, 224, () -> b.selOwn);
		game.tap(448, 288, () -> b.selBattleMenu);
		game.tap(148, 283, () -> b.selEnemy);
		Monster big = (Monster) b.enemyTeam.monsters.getElement(1);
		game.tap(big.sprite.x + 120, big.sprite.y, () -> b.info.equals("大史莱姆—2级—金=金"));
		game.tap(big.sprite.x + 120, big.sprite.y, () -> b.info.equals("勇者使用普通攻击"));
		game.until(() -> b.selOwn);
		assertTrue(big.lifeValue < big.life);
		// Skill by keys: thunder costs more MP than the hero has; back from the fireball's target
		// to the menu, then cast it.
		game.key(FIRE, () -> b.selBattleMenu);
		game.key(LEFT, () -> b.selBattleIndex == 1);
		game.key(FIRE, () -> b.selSkill);
		assertEquals("选择技能—火球术", b.info);
		game.key(DOWN, () -> b.selSkillIndex == 1);
		game.key(DOWN, () -> b.selSkillIndex == 2);
		game.key(FIRE, () -> b.actInfo.equals("魔法值不足"));
		assertTrue(b.selSkill);
		game.key(UP, () -> b.selSkillIndex == 1);
		game.key(UP, () -> b.selSkillIndex == 0);
		game.key(FIRE, () -> b.selEnemy);
		game.key(BACK, () -> b.selBattleMenu);
		game.key(FIRE, () -> b.selSkill);
		game.key(FIRE, () -> b.selEnemy);
		game.key(FIRE, () -> b.info.equals("勇者使用火球术"));
		game.until(() -> b.selOwn);
		assertEquals(25, hero.mpValue);
		// An herb on the hero.
		game.key(FIRE, () -> b.selBattleMenu);
		game.key(DOWN, () -> b.selBattleIndex == 2);
		game.key(FIRE, () -> b.selGood);
		assertEquals("选择物品—止血草", b.info);
		game.key(FIRE, () -> b.selOwnGood);
		assertEquals("勇者使用止血草", b.info);
		game.key(FIRE, () -> !b.selOwnGood);
		assertEquals((byte) 2, Mate.goodNums.getElement(0));
		game.until(() -> b.selOwn);
		game.key(FIRE, () -> b.selBattleMenu);
		game.key(RIGHT, () -> b.selBattleIndex == 3);
		game.key(FIRE, () -> hero.isFanYu);
		assertFalse(b.selOwn || b.selBattleMenu);
	}

	@Test
	public void winningGivesExpMoneyTheDropALevelAndASkill() {
		GameDriver game = newGame();
		CCanvas c = CCanvas.canvas;
		talkToElder(game);
		Battle b = c.battle;
		Mate hero = b.mates[0];
		int money = c.haveMenoy;
		fireUntil(game, () -> b.battleStatus == Battle.BS_WIN);
		game.run(200);
		assertEquals(80, hero.exp);
		assertEquals(2, hero.level);
		assertEquals(money + 50, c.haveMenoy);
		// Pages: exp, the level-up, the learned skill, the loot, the mission count.
		game.key(FIRE, () -> b.BS_WIN_INDEX == 1);
		game.key(FIRE, () -> b.mateUpT == 1);
		assertEquals("天火燎原", hero.standSkills);
		game.key(FIRE, () -> b.BS_WIN_INDEX == 2);
		assertEquals((byte) 4, Mate.goodNums.getElement(0));
		game.key(FIRE, () -> b.BS_WIN_INDEX == 3);
		assertEquals(1, b.miss.missionValue);
		game.key(FIRE, () -> b.battleStatus != Battle.BS_WIN);
		// The outro reloads the map and the elder's script goes on.
		game.until(() -> CCanvas.gameStatus == CCanvas.GS_SCRIPT);
		assertEquals(null, c.battle);
		assertEquals(1, c.var[1]);
	}

	@Test
	public void losingUsesAReviveChargeAndWithoutOneGoesToTheTitle() {
		GameDriver game = newGame();
		CCanvas c = CCanvas.canvas;
		// The slime king waits at the east end of the row below the start.
		walk(game, DOWN, 2);
		walk(game, RIGHT, 22);
		fireUntil(game, () -> CCanvas.gameStatus == CCanvas.GS_BATTLE);
		Battle b = c.battle;
		assertEquals(3, b.enemyTeam.id);
		Mate hero = b.mates[0];
		// One charge, as the shop buys and stores it.
		CCanvas.isLive = 1;
		c.isReliverms();
		loseOnce(game, b);
		assertEquals("队伍全体复活", b.info);
		// The used charge is gone from the store too, as the next start reads it.
		c.isReliveread();
		assertEquals(0, CCanvas.isLive);
		game.until(() -> b.battleStatus == Battle.BS_BATTLE);
		assertTrue(hero.lifeValue > hero.life / 2);
		loseOnce(game, b);
		game.run(300);
		assertEquals(0, b.BS_LOSE_INDEX);
		game.key(FIRE, () -> CCanvas.gameStatus == CCanvas.GS_TITLE);
		assertEquals(null, c.battle);
	}

	/** The hero defends until the slime king knocks him down. */
	static void loseOnce(GameDriver game, Battle b) {
		for (int i = 0; i < 20 && b.battleStatus != Battle.BS_LOSE; i++) {
			game.until(() -> b.selOwn || b.battleStatus == Battle.BS_LOSE);
			if (b.selOwn) {
				game.key(FIRE, () -> b.selBattleMenu);
				game.key(RIGHT, () -> b.selBattleIndex == 3);
				game.key(FIRE, () -> !b.selBattleMenu);
			}
		}
		assertEquals(Battle.BS_LOSE, b.battleStatus);
	}

	@Test
	public void skillRefusalsAndTheUltimatesPurchaseCheck() {
		GameDriver game = newGame();
		CCanvas c = CCanvas.canvas;
		talkToElder(game);
		Battle b = c.battle;
		Mate hero = b.mates[0];
		game.until(() -> b.selOwn);
		// MP equal to the fireball's cost is not enough.
		hero.mpValue = 5;
		game.key(FIRE, () -> b.selBattleMenu);
		game.key(LEFT, () -> b.selBattleIndex == 1);
		game.key(FIRE, () -> b.selSkill);
		game.key(FIRE, () -> b.actInfo.equals("魔法值不足"));
		assertTrue(b.selSkill);
		// A skill above the hero's level.
		hero.mpValue = 30;
		hero.attSkills.addElement(c.skillDatas[3]);
		game.key(UP, () -> b.info.equals("选择技能—天火燎原"));
		game.key(FIRE, () -> b.actInfo.equals("等级不足"));
		assertTrue(b.selSkill);
		assertEquals(30, hero.mpValue);
		// The ultimate, which no key or tap selects, asks for the purchase instead.
		game.key(BACK, () -> b.selBattleMenu);
		b.selBattleIndex = 4;
		game.key(FIRE, () -> c.isSMS);
		assertTrue(c.sms == c.sms_att);
		assertFalse(b.isJsSkill);
		assertTrue(b.selBattleMenu);
		// Answered unpaid, the prompt closes and the battle goes on, the ultimate still locked.
		game.key(FIRE, () -> !c.isSMS);
		game.run(1000);
		assertEquals(CCanvas.GS_BATTLE, CCanvas.gameStatus);
		assertTrue(c.battle == b);
		assertFalse(c.sms_att.isActive);
	}

	/** Up to the elder and through his talk into the battle with the two slimes. */
	static void talkToElder(GameDriver game) {
		walk(game, UP, 2);
		fireUntil(game, () -> CCanvas.gameStatus == CCanvas.GS_BATTLE);
	}

	static void fireUntil(GameDriver game, BooleanSupplier done) {
		for (int i = 0; i < 60 && !done.getAsBoolean(); i++)
			game.key(FIRE);
		assertTrue(done.getAsBoolean());
	}

	/** From the title's Start button and an empty slot to the village map. */
	static GameDriver newGame() {
		GameDriver game = new GameDriver();
		game.tap(400, 286);
		// The first start in a run takes a while to open the panel.
		for (int i = 0; i < 10 && CCanvas.gameStatus == CCanvas.GS_TITLE; i++)
			game.tap(200, 70);
		game.until(() -> CCanvas.gameStatus == CCanvas.GS_PLAYING);
		return game;
	}

	/**
	 * Walks tiles steps: each step holds the key until the player leaves his tile, and he then walks
	 * on to the next one and stops. A step the game missed is taken again.
	 */
	static void walk(GameDriver game, int key, int tiles) {
		Sprite p = CCanvas.canvas.player;
		int row = p.ROW + (key == UP ? -tiles : key == DOWN ? tiles : 0);
		int col = p.COL + (key == LEFT ? -tiles : key == RIGHT ? tiles : 0);
		for (int i = 0; i < tiles * 2 && (p.ROW != row || p.COL != col); i++) {
			int x = p.x, y = p.y;
			game.activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
			for (int t = 0; t < 200 && p.x == x && p.y == y; t++)
				game.run(5);
			game.activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, key));
			game.run(300);
		}
		assertEquals(row + "," + col, p.ROW + "," + p.COL);
	}

}
