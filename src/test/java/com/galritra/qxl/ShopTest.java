package com.galritra.qxl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

import mm.purchasesdk.Purchase;

import org.briviro.core123.JavaApplicationManager;
import org.junit.Test;

/**
 * The game shop and its info panel, essence and its items, the purchases (unpaid from the stand-in,
 * paid only by a test's own payNextOrder), the full-game unlock, the money and script shops,
 * flying, and what the record stores keep across runs.
 */
public class ShopTest extends GameTest {


	/** Starts a new game from the title's Start button and the first empty slot; waits for the map. */
	static GameDriver play() {
		GameDriver game = new GameDriver();
		game.until(() -> CCanvas.gameStatus == CCanvas.GS_TITLE);
		// the Start button comes with the title's first frame: tapped before it, the tap is lost
		game.tap(400, 286, () -> CCanvas.canvas.drawLUI);
		tap(game, 240, 66);
		game.until(() -> CCanvas.gameStatus == CCanvas.GS_PLAYING);
		// the map's buttons come with its first frames
		game.run(500);
		return game;
	}

	/** A tap held over two frames, then two frames more: the shop tests its press point in the paint. */
	static void tap(GameDriver game, int x, int y) {
		game.tap(x, y, () -> frames(game, 2));
		frames(game, 2);
	}

	/** Runs until the canvas has painted n more frames (paint stamps currentTime). */
	static void frames(GameDriver game, int n) {
		long last = CCanvas.canvas.currentTime;
		for (int i = 0; i < 500 && n > 0; i++) {
			game.run(10);
			if (CCanvas.canvas.currentTime != last) {
				last = CCanvas.canvas.currentTime;
				n--;
			}
		}
	}

	/** Opens the game shop with the button at the map's top right; its first frame loads its art. */
	static void openShop(GameDriver game) {
		tap(game, 380, 25);
		game.run(500);
		assertEquals(CCanvas.GS_GAMESHOP, CCanvas.gameStatus);
	}

	/** Leaves the shop by its bottom-right corner, which goes back a page and then to the map. */
	static void leaveShop(GameDriver game) {
		for (int i = 0; i < 4 && CCanvas.gameStatus == CCanvas.GS_GAMESHOP; i++)
			tap(game, 450, 300);
		assertEquals(CCanvas.GS_PLAYING, CCanvas.gameStatus);
	}

	/** Taps a tile of a shop page, then the bottom-left corner that confirms it; a new page loads its art. */
	static void choose(GameDriver game, int x, int y) {
		tap(game, x, y);
		tap(game, 30, 300);
		game.run(300);
	}

	/** Buys the essence pack whose tile is at x,y on the 购买精华 page and waits for the billing answer. */
	static void buyPack(GameDriver game, int x, int y, boolean paid) {
		if (paid)
			Purchase.payNextOrder();
		choose(game, x, y);
		game.until(() -> !BriviroActivity.instance.gotoSMS);
	}

	/** Ends this run as a process end would, and starts the app again on the same record stores. */
	static GameDriver relaunch(GameDriver game) {
		CCanvas.canvas.is_Running = false;
		game.run(200);
		JavaApplicationManager.getInstance().notifyDestroyed();
		game.controller.pause().stop().destroy();
		// the statics of a new process
		MainMIDlet.instance = null;
		CCanvas.gameStatus = CCanvas.GS_LOG;
		CCanvas.isLive = 0;
		GameDriver next = new GameDriver();
		next.until(() -> CCanvas.gameStatus == CCanvas.GS_TITLE);
		return next;
	}

	@Test
	public void shopOpensFromTheMapWithItsInfoPanelAndPagesAndLeavesToTheMap() {
		GameDriver game = play();
		CCanvas c = CCanvas.canvas;
		openShop(game);
		assertEquals(0, c.ShopState);
		assertEquals(7, c.TempState);
		tap(game, 30, 30);
		assertTrue(c.isDrawInformation && c.isDrawOnceTiShi);
		// a tap anywhere closes the panel
		tap(game, 240, 160);
		assertFalse(c.isDrawInformation);
		int[][] tiles = { { 120, 110 }, { 240, 160 }, { 350, 110 } };
		for (int i = 0; i < 3; i++) {
			choose(game, tiles[i][0], tiles[i][1]);
			assertEquals(i + 1, c.ShopState);
			tap(game, 450, 300);
			assertEquals(0, c.ShopState);
		}
		tap(game, 450, 300);
		assertEquals(CCanvas.GS_PLAYING, CCanvas.gameStatus);
	}

	@Test
	public void essenceBuysEachItemOnceEnoughAndTooLittleIsRefused() {
		GameDriver game = play();
		CCanvas c = CCanvas.canvas;
		Mate hero = (Mate) c.ownTeam.mate.getElement(0);
		int level = hero.level;
		openShop(game);
		choose(game, 240, 160);
		assertEquals(2, c.ShopState);
		choose(game, 132, 84);
		assertFalse(c.isSuccess);
		assertEquals(0, CCanvas.isLive);
		assertEquals(0, c.MoreJH);
		tap(game, 450, 300);
		choose(game, 120, 110);
		for (int i = 0; i < 3; i++)
			buyPack(game, 380, 80, true);
		assertEquals(15000, c.MoreJH);
		tap(game, 450, 300);
		choose(game, 240, 160);
		int money = c.haveMenoy;
		choose(game, 132, 84);
		assertTrue(c.isSuccess);
		assertEquals(1, CCanvas.isLive);
		choose(game, 416, 124);
		assertEquals(money + 5000, c.haveMenoy);
		choose(game, 65, 125);
		assertEquals(level + 3, hero.level);
		choose(game, 129, 151);
		assertTrue(c.DoubleEXP);
		choose(game, 329, 151);
		assertTrue(c.OpenSave);
		choose(game, 351, 84);
		assertTrue(c.sms_fai.isActive);
		assertEquals(15000 - 450 - 500 - 1500 - 3000 - 1000 - 4000, c.MoreJH);
		// the one-time items are not sold twice, and +3 levels stop at level 100
		choose(game, 129, 151);
		assertFalse(c.isSuccess);
		hero.level = 100;
		choose(game, 65, 125);
		assertEquals(3, c.Choice);
		assertEquals(4550, c.MoreJH);
		assertEquals(100, hero.level);
	}

	@Test
	public void essencePacksAndTheGiftCreditNothingUnpaidAndOncePaid() {
		GameDriver game = play();
		CCanvas c = CCanvas.canvas;
		openShop(game);
		choose(game, 120, 110);
		// a tap on another pack soon after the first only selects it
		game.tap(100, 80, () -> frames(game, 1));
		tap(game, 190, 180);
		assertEquals(2, c.Choice);
		assertEquals(0, BriviroActivity.smsID);
		int[][] packs = { { 100, 80 }, { 190, 180 }, { 290, 180 }, { 380, 80 } };
		for (int i = 0; i < 4; i++)
			buyPack(game, packs[i][0], packs[i][1], false);
		assertEquals(0, c.MoreJH);
		assertEquals(500, c.haveMenoy);
		assertFalse(BriviroActivity.smskeyb);
		assertEquals(CCanvas.GS_GAMESHOP, CCanvas.gameStatus);
		assertEquals(1, c.ShopState);
		int[] essence = { 400, 1000, 2000, 5000 }, money = { 1000, 1000, 3000, 10000 };
		for (int i = 0; i < 4; i++) {
			int jh = c.MoreJH, m = c.haveMenoy;
			buyPack(game, packs[i][0], packs[i][1], true);
			assertEquals(jh + essence[i], c.MoreJH);
			assertEquals(m + money[i], c.haveMenoy);
			// a repeated answer to the same order credits nothing
			BriviroActivity.instance.listener.onBillingFinish(Purchase.ORDER_OK, null);
			assertEquals(jh + essence[i], c.MoreJH);
		}
		// the gift corner opens its box; 领取 buys smsID 5, the x closes it
		int jh = c.MoreJH;
		tap(game, 440, 40);
		assertTrue(c.isDialog);
		tap(game, 227, 235);
		game.until(() -> !BriviroActivity.instance.gotoSMS);
		assertEquals(jh, c.MoreJH);
		assertFalse(c.DoubleEXP);
		Purchase.payNextOrder();
		tap(game, 227, 235);
		game.until(() -> !BriviroActivity.instance.gotoSMS);
		assertEquals(jh + 8888, c.MoreJH);
		assertTrue(c.DoubleEXP);
		tap(game, 394, 87);
		assertFalse(c.isDialog);
		assertEquals(CCanvas.GS_GAMESHOP, CCanvas.gameStatus);
	}

	/** Writes the trial clock's record ("gxz_jilu": isFirstEnter, startTime, SMS_START) as rms_player_write does. */
	static void writeTrialStart(long startTime) throws Exception {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		DataOutputStream os = new DataOutputStream(bos);
		os.writeBoolean(true);
		os.writeLong(startTime);
		os.writeByte(0);
		byte[] b = bos.toByteArray();
		RecordStore rms = RecordStore.openRecordStore("gxz_jilu", true);
		rms.setRecord(1, b, 0, b.length);
		rms.closeRecordStore();
	}

	@Test
	public void trialEndShowsTheSplashWhoseCancelGoesToTheTitleAndPaidUnlocksTheFullGame() throws Exception {
		GameDriver game = new GameDriver();
		writeTrialStart(System.currentTimeMillis() - 300000);
		game = relaunch(game);
		CCanvas c = CCanvas.canvas;
		game.tap(400, 286, () -> CCanvas.gameStatus == CCanvas.GS_SPLASH1);
		tap(game, 415, 295);
		assertEquals(1, c.state_splash);
		tap(game, 440, 40);
		game.until(() -> CCanvas.gameStatus == CCanvas.GS_TITLE);
		assertEquals(0, c.state_splash);
		// a new game by the keys: its loading stops at the splash as well; unpaid, back to the title
		game.key(FIRE);
		game.until(() -> CCanvas.gameStatus == CCanvas.GS_SPLASH1);
		tap(game, 415, 295);
		tap(game, 415, 295);
		game.until(() -> CCanvas.gameStatus == CCanvas.GS_TITLE && !BriviroActivity.instance.gotoSMS);
		assertEquals(0, BriviroActivity.instance.SMS_START);
		assertFalse(c.OpenSave);
		// paid: the game goes on loading into the map
		game.key(FIRE);
		game.until(() -> CCanvas.gameStatus == CCanvas.GS_SPLASH1);
		tap(game, 415, 295);
		Purchase.payNextOrder();
		tap(game, 415, 295);
		game.until(() -> CCanvas.gameStatus == CCanvas.GS_PLAYING);
		assertEquals(1, BriviroActivity.instance.SMS_START);
		assertTrue(c.OpenSave);
		assertEquals(1000, c.MoreJH);
		// the next run reads the full game back (gxz_jilu and S5_SMS_Start), so the gate lets Start through
		relaunch(game);
		assertEquals(1, BriviroActivity.instance.SMS_START);
		assertTrue(CCanvas.canvas.sms_level.isActive);
	}

	@Test
	public void moneyShopBuysWhatTheMoneyCoversAndTheMerchantBuysBack() {
		GameDriver game = play();
		CCanvas c = CCanvas.canvas;
		openShop(game);
		choose(game, 350, 110);
		assertEquals(3, c.ShopState);
		// a tap over a tile closes the info panel and leaves the tile alone
		tap(game, 30, 30);
		tap(game, 380, 80);
		assertFalse(c.isDrawInformation);
		assertEquals(2, c.Choice);
		choose(game, 380, 80);
		assertEquals(4, c.ShopState);
		assertEquals("女性防具商店", c.shopName);
		// 布帽 40, 布裙 70, 玉佩 120; 500 in hand
		game.key(DOWN, () -> c.selShopIndex == 2);
		game.key(DOWN, () -> c.selShopIndex == 4);
		for (int n = 1; n <= 5; n++) {
			int yao = 120 * n;
			game.key(RIGHT, () -> c.yaoMenoy == yao);
		}
		game.key(FIRE, () -> c.isAlert);
		assertEquals("是否购买所选定的商品?", c.alertStr);
		game.key(FIRE, () -> c.isShopOk);
		assertEquals("抱歉，你的金钱不够！", c.alertStr);
		assertEquals(500, c.haveMenoy);
		game.key(FIRE, () -> !c.isAlert);
		game.key(LEFT, () -> c.yaoMenoy == 480);
		game.key(FIRE, () -> c.isAlert);
		game.key(FIRE, () -> c.isShopOk);
		assertEquals("交易成功，是否继续交易！", c.alertStr);
		assertEquals(20, c.haveMenoy);
		int jade = Mate.arms.indexOf(c.armDatas[3]);
		assertEquals(4, ((Byte) Mate.armNums.getElement(jade)).byteValue());
		game.key(FIRE, () -> !c.isAlert);
		// a held stack stops at 99, also where the sum passes a byte's 127
		Mate.armNums.setElement(jade, new Byte((byte) 99));
		c.shopSizes[4] = 29;
		game.key(FIRE, () -> c.isAlert);
		game.key(FIRE, () -> c.isShopOk);
		assertEquals(99, ((Byte) Mate.armNums.getElement(jade)).byteValue());
		game.key(FIRE, () -> !c.isAlert);
		// back from a refusal to the page, the shop opens again with an empty cart
		game.key(RIGHT, () -> c.yaoMenoy == 40);
		game.key(FIRE, () -> c.isAlert);
		game.key(FIRE, () -> c.isShopOk);
		game.key(BACK, () -> c.ShopState == 3);
		choose(game, 380, 80);
		assertEquals(0, c.yaoMenoy);
		game.key(BACK, () -> c.ShopState == 3);
		leaveShop(game);
		// the merchant east of the start: talk, yes, then 卖 in his shop
		for (int i = 0; i < 5 && c.player.COL < 17; i++)
			game.key(RIGHT);
		assertEquals(17, c.player.COL);
		game.key(FIRE, () -> c.scriptStatus == 55);
		assertEquals("杂货铺", c.shopName);
		assertEquals(0, c.drawShopType);
		game.key(DOWN);
		game.key(FIRE);
		assertEquals(2, c.drawShopType);
		// the first of the goods is selected
		game.key(FIRE);
		assertTrue(c.isEditer);
		Good good = (Good) Mate.goods.getElement(0);
		int had = ((Byte) Mate.goodNums.getElement(0)).byteValue();
		game.key(RIGHT);
		assertEquals(good.jiqi_out, c.souMenoy);
		game.key(FIRE);
		assertEquals("是否将选定的物品卖出?", c.alertStr);
		game.key(FIRE);
		assertEquals("交易成功，是否继续交易！", c.alertStr);
		assertEquals(20 + good.jiqi_out, c.haveMenoy);
		assertEquals(had - 1, ((Byte) Mate.goodNums.getElement(Mate.goods.indexOf(good))).byteValue());
		game.key(BACK);
		game.key(BACK);
		assertEquals(3, c.index);
		game.key(FIRE, () -> CCanvas.gameStatus == CCanvas.GS_PLAYING);
	}

	@Test
	public void flyingTakesOffOnceBoughtFliesOverWaterAndLandsOnlyOnLand() {
		GameDriver game = play();
		CCanvas c = CCanvas.canvas;
		game.key(KeyEvent.KEYCODE_9);
		assertEquals(1, c.isDrawAlterType);
		assertFalse(CCanvas.isFaiX);
		openShop(game);
		choose(game, 120, 110);
		buyPack(game, 380, 80, true);
		tap(game, 450, 300);
		choose(game, 240, 160);
		choose(game, 351, 84);
		assertTrue(c.sms_fai.isActive);
		leaveShop(game);
		tap(game, 360, 280);
		assertTrue(CCanvas.isFaiX);
		game.until(() -> c.drawFaiXType != 1);
		// over the pond (rows 14..16, cols 3..7), which is water on foot, by its inner columns 4..6:
		// a held press moves one tile or two, and from the edge column 7 a walk down on foot steps around it
		game.key(UP);
		for (int i = 0; i < 8 && c.player.COL > 6; i++)
			game.key(LEFT);
		for (int i = 0; i < 8 && c.player.ROW < 14; i++)
			game.key(DOWN);
		assertTrue(c.player.ROW >= 14 && c.player.ROW <= 16 && c.player.COL >= 3 && c.player.COL <= 7);
		tap(game, 360, 280);
		assertTrue(CCanvas.isFaiX);
		for (int i = 0; i < 8 && c.player.ROW > 13; i++)
			game.key(UP);
		tap(game, 360, 280);
		assertFalse(CCanvas.isFaiX);
		// on foot, the pond's edge at row 14 stops the walk down
		for (int i = 0; i < 3; i++)
			game.key(DOWN);
		assertEquals(13, c.player.ROW);
	}

	@Test
	public void purchasesAndTheTrialClockAreKeptAcrossRuns() {
		GameDriver game = play();
		CCanvas c = CCanvas.canvas;
		long start = c.startTime;
		openShop(game);
		choose(game, 120, 110);
		buyPack(game, 380, 80, true);
		buyPack(game, 380, 80, true);
		tap(game, 450, 300);
		choose(game, 240, 160);
		choose(game, 132, 84);
		choose(game, 129, 151);
		choose(game, 351, 84);
		choose(game, 329, 151);
		assertEquals(10000 - 450 - 3000 - 4000 - 1000, c.MoreJH);
		game = relaunch(game);
		c = CCanvas.canvas;
		assertEquals(1550, c.MoreJH);
		assertEquals(1, CCanvas.isLive);
		assertTrue(c.DoubleEXP && c.OpenSave && c.sms_fai.isActive);
		assertEquals(start, c.startTime);
		assertEquals(0, BriviroActivity.instance.SMS_START);
	}
}
