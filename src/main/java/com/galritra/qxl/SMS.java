package com.galritra.qxl;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The purchase prompt and the unlock flags of the game's paid items (fly, ultimate, full map,
 * revive, double exp, level up). The items belong to the full game: the prompt sells it through
 * the game's purchase path (smsID 0, str0/str_GamePay0: MainMIDlet.buy -> billing -> smsOK(0),
 * which sets SMS_START to 1 and stores it in "S5_SMS_Start"). The items are active only once
 * that answer has come back paid, and then all of them.
 */
public class SMS {
	public static CCanvas instance;
	/** full version: never, so every gate asks */
	public static final boolean is_BBX = false;
	/** the game is a trial: a new game is free, the story stops at script 24 until sms_level */
	public static boolean isTryPlay = true;
	public static String strAbout = "角色扮演游戏\n"
			+ "方向键：移动、选择\n"
			+ "确定键、左软键：确认、对话、菜单\n"
			+ "右软键：返回\n"
			+ "触屏：左下方向盘移动，右上按钮打开状态与商城";
	/** the keys of this frame, set by the canvas loop before tick */
	public static boolean is_soft_left, is_soft_right, is_up, is_down, is_fire;
	static int scrW, scrH;

	public boolean isActive;
	String name;
	/** the prompt's text, wrapped on the first paint; top is the first line shown */
	String[] lines;
	int top;
	/** confirmed: waiting for the purchase's answer */
	boolean isWait;

	SMS(String name) {
		this.name = name;
	}

	static boolean isPaid() {
		return BriviroActivity.instance.SMS_START == 1;
	}

	public static void initQY(short w, short h) {
		scrW = w;
		scrH = h;
		instance.sms_fai = new SMS("御剑飞行");
		instance.sms_att = new SMS("绝杀");
		instance.sms_level = new SMS("完整地图");
		instance.sms_live = new SMS("复活");
		instance.sms_upExp = new SMS("双倍经验");
		instance.sms_upLevel = new SMS("角色升级");
		// the full game bought in an earlier run
		BriviroActivity.instance.isLoadJH();
		if (isPaid()) {
			setPaid();
		}
	}

	/** the full game is bought: every item is on */
	static void setPaid() {
		instance.sms_fai.isActive = true;
		instance.sms_att.isActive = true;
		instance.sms_level.isActive = true;
		instance.sms_live.isActive = true;
		instance.sms_upExp.isActive = true;
		instance.sms_upLevel.isActive = true;
	}

	/** opens the prompt for item; with the full game already bought the items are just switched on */
	public static void enter(SMS item) {
		if (isPaid()) {
			setPaid();
			return;
		}
		item.top = 0;
		item.isWait = false;
		instance.sms = item;
		instance.isSMS = true;
	}

	public void tick() {
		if (isWait) {
			// smsOK and smsCancel both clear gotoSMS: the answer is in
			if (!BriviroActivity.instance.gotoSMS) {
				if (isPaid()) {
					setPaid();
				}
				isWait = false;
				instance.isSMS = false;
			} else if (is_soft_right) {
				// no more waiting here; a paid answer still switches the items on at the next enter
				isWait = false;
				instance.isSMS = false;
			}
		} else if (is_soft_left || is_fire) {
			isWait = true;
			BriviroActivity.smsID = 0;
			MainMIDlet.instance.buy(BriviroActivity.instance.str0, BriviroActivity.instance.str_GamePay0);
		} else if (is_soft_right) {
			instance.isSMS = false;
		} else if (is_up) {
			if (top > 0) {
				top--;
			}
		} else if (is_down) {
			if (lines != null && top < lines.length - 1) {
				top++;
			}
		}
		is_soft_left = false;
		is_soft_right = false;
		is_up = false;
		is_down = false;
		is_fire = false;
	}

	public void paint(Graphics g, Image[] img) {
		int w = 300;
		int h = 200;
		int x = (scrW - w) >> 1;
		int y = (scrH - h) >> 1;
		g.setColor(0);
		g.fillRect(x, y, w, h);
		g.setColor(0x005a4627);
		g.drawRect(x, y, w - 1, h - 1);
		g.drawRect(x + 1, y + 1, w - 3, h - 3);
		g.drawImage(img[0], scrW >> 1, y + 6, Graphics.TOP | Graphics.HCENTER);
		g.setFont(instance.s_Font);
		int fh = instance.s_Font.getHeight();
		int ty = y + 6 + img[0].getHeight() + 4;
		CCanvas.drawRString(g, BriviroActivity.instance.str0, scrW >> 1, ty, 0x00ffff00, 0x00cc8f33,
				Graphics.TOP | Graphics.HCENTER);
		ty += fh + 4;
		if (lines == null) {
			lines = CCanvas.parseTxt("开启" + name + "\n" + BriviroActivity.instance.str_GamePay0, w - 20,
					instance.s_Font, '\n');
		}
		g.setClip(x, ty, w, y + h - fh - 8 - ty);
		g.setColor(0x00ffffff);
		for (int i = top; i < lines.length; i++) {
			g.drawString(lines[i], x + 10, ty + (i - top) * fh, 0);
		}
		g.setClip(0, 0, scrW, scrH);
		g.setColor(0x00ffffff);
		if (isWait) {
			g.drawString("请稍候...", scrW >> 1, y + h - 6, Graphics.BOTTOM | Graphics.HCENTER);
		} else {
			g.drawString("确定购买    返回取消", scrW >> 1, y + h - 6, Graphics.BOTTOM | Graphics.HCENTER);
		}
	}
}
