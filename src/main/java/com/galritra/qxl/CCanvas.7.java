package com.galritra.qxl;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Canvas that draws the team, equipment and mission menus inside the box given by menuBx, menuBy,
 * menuBw and menuBh. Each draw method restores the full-screen clip before the touch overlays are
 * drawn.
 */
public class CCanvas extends Canvas implements Runnable {

	// 屏幕宽度
	public static short SCREEN_W = 480;

	// 屏幕高度
	public static short SCREEN_H = 320;

	// 锚点
	public static int ANCHOR = 0;

	// 字符宽度
	public static byte FONT_WIDTH = 0;

	// 字符高度
	public static byte FONT_HIGHT = 0;

	// 菜单边框图片
	public static Image[] menuImage = null;

	// 信息栏两端图片
	public static Image infoImage = null;

	// 对话框背景图片
	public static Image mBackImage = null;

	// 对话框背景图片
	public static Image selMImage1 = null;

	// 我的队伍
	public OwnTeam ownTeam = null;

	// 任务描述信息
	public boolean drawMissionInfo = false;

	// 装备信息
	public boolean drawArmUI = false;

	// 选择队员
	public byte selRoleIndex = 0;

	// 显示开始队员
	public byte selRSIndex = 0;

	// 显示结束队员
	public byte selREIndex = 0;

	// 选择的装备类型
	public byte selArmType = 0;

	// 队员信息或者装备选择条目
	public Image[] selArmImage = null;

	// 装备栏位名称
	public String[] selAMInfo = { "武器", "头盔", "盔甲", "饰品", "护腿" };

	// 菜单选择控件
	public Image menuSelImage = null;

	// 任务介绍
	public void drawMissionInfo(Graphics g, Mission miss) {
		drawBackMenu(g, true);
		int mx = menuBx;
		int my = menuBy;
		int mw = menuBw;
		String title = "";
		if (miss.TYPE == 0) {
			title = "主线任务";
		} else if (miss.TYPE == 1) {
			title = "支线任务";
		}

		// Characters per wrapped line. FONT_WIDTH must be set to a nonzero value first. Example:
		// mw 400 and FONT_WIDTH 16 give (400-40)/16 = 22 characters.
		int rowSize = (mw - 40) / FONT_WIDTH;// 允许显示的行文字信息
		int row = 0;
		drawRString(g, title, SCREEN_ZX, my + 10, 0xffff00, 0xcc8f33,
				Graphics.TOP | Graphics.HCENTER);
		g.setClip(mx, my + 40, mw, menuBh - 60);
		g.setColor(0xffff00);
		if (miss != null) {
			int y = my + 40 + meY;
			g.drawString(miss.missionName, mx + (mw >> 1) - miss.missionName.length() * FONT_WIDTH / 2, y, ANCHOR);// 任务名称
			y += FONT_HIGHT;
			row++;
			g.setColor(0xffffff);
			g.drawString("任务说明信息：", mx + 15, y, ANCHOR);
			y += FONT_HIGHT;
			row++;
			for (int i = 0; i < miss.missionInfo.length();) {
				int end = miss.missionInfo.length() < i + rowSize ? miss.missionInfo
						.length()
						: (i + rowSize);
				g.drawString(miss.missionInfo.substring(i, end), mx + 20, y,
						ANCHOR);// 任务说明
				y += FONT_HIGHT;
				i += rowSize;
				row++;
			}
			if (miss.value != null) {
				short mv = miss.missionValue;
				// Caps the stored progress at the target value[0] and writes the capped value back
				// into the mission.
				if (mv > miss.value[0]) {
					mv = miss.missionValue = miss.value[0];
				}
				// A finished mission always shows progress 1.
				if (miss.isOk) {
					mv = (short) 1;
				}
				// Mission type 7 is always shown against a target of 1, whatever value[0] holds.
				if (miss.missionType == 7) {
					g.drawString("任务完成度：" + mv + "/" + 1, mx + 15, y, ANCHOR);
				} else {
					if (miss.isOk) {
						// Forces the stored target to 1 once the mission is done, so the display
						// reads 1/1.
						miss.value[0] = (short) 1;
					}
					g.drawString("任务完成度：" + mv + "/" + miss.value[0], mx + 15,
							y, ANCHOR);// 任务完成度
				}
				y += FONT_HIGHT;
				row++;
			}
			String str = "是否完成:";
			if (miss.isOk) {
				str += "是";
			} else {
				str += "否";
			}
			g.drawString(str, SCREEN_ZX, y, Graphics.TOP | Graphics.HCENTER);
			row++;
		}
		// A negative meY means the text has been scrolled up. The up marker appears, and key code
		// 1 scrolls back 10 px at a time.
		if (meY < 0) {
			drawRegion(g, menuSelImage, 0, 0, 19, 13, 5, mx + 158 + 60, my + 50,
					ANCHOR);
			if (isKeyPrCode(1)) {
				meY += 10;
			}
		}
		// Lower scroll limit is the text height minus the visible height. Example: 10 rows at
		// FONT_HIGHT 16 with menuBh 200 gives 160 - 140, so meY stops near -20. Because the step
		// is 10, it can pass the limit by up to 9 px.
		if (meY > -((row) * FONT_HIGHT - (menuBh - 60))) {
			drawRegion(g, menuSelImage, 0, 0, 19, 13, 6, mx + 158 + 60, my
					+ 180, ANCHOR);
			if (isKeyPrCode(6)) {
				meY -= 10;
			}
		}
		g.setClip(0, 0, SCREEN_W, SCREEN_H);
		DrawTouchMap(g, 1);
	}

	// 绘制背景
	public void drawBackMenu(Graphics g, boolean b) {

		if (b) {
			drawBack(g, menuBx, menuBy, menuBw, menuBh);
		}

		g.drawImage(menuImage[0], menuBx, menuBy, 0);
		// The same 85x32 corner piece, drawn with transform 2 at the right end of the top edge.
		drawRegion(g, menuImage[0], 0, 0, 85, 32, 2, menuBx + menuBw - 85,
				menuBy, 0);
		int x1 = menuBx + 85;
		int w1 = menuBx + menuBw - 85;
		// The top edge is tiled in 8 px steps inside a clip, so the last tile cannot run into the
		// right corner.
		g.setClip(x1, menuBy, w1 - x1, 29);
		for (int x = x1; x < w1; x += 8) {
			g.drawImage(menuImage[6], x, menuBy, 0);
		}
		g.setClip(0, 0, SCREEN_W, SCREEN_H);

		g.drawImage(menuImage[4], menuBx, menuBy + menuBh - 22, 0);
		drawRegion(g, menuImage[4], 0, 0, 26, 22, 2, menuBx + menuBw - 26, menuBy
				+ menuBh - 22, 0);
		int y1 = menuBy + 32;
		int h1 = menuBy + menuBh - 22;
		g.setClip(menuBx, y1, 5, h1 - y1);
		g.drawImage(menuImage[3], menuBx, y1, 0);
		g.setClip(menuBx + menuBw - 5, y1, 5, h1 - y1);
		drawRegion(g, menuImage[3], 0, 0, 6, 168, 2, menuBx + menuBw - 5, y1, 0);
		// The side strip is 168 px tall. Only one extra copy is added, overlapping the first, so
		// the side borders reach at most about 320 px below the top piece.
		if (y1 + 168 < h1) {
			y1 += 162;
			g.setClip(menuBx, y1, 5, h1 - y1);
			g.drawImage(menuImage[3], menuBx, y1 - 10, 0);
			g.setClip(menuBx + menuBw - 5, y1, 5, h1 - y1);
			drawRegion(g, menuImage[3], 0, 0, 6, 168, 2, menuBx + menuBw - 5, y1
					- 10, 0);
		}
		g.setClip(0, 0, SCREEN_W, SCREEN_H);
		x1 = menuBx + 26;
		w1 = menuBx + menuBw - 26;
		y1 = menuBy + menuBh - 6;
		g.setClip(x1, y1, w1 - x1, 6);
		// The bottom edge is tiled in 129 px steps between the two 26 px corners.
		for (int x = x1; x < w1; x += 129) {
			g.drawImage(menuImage[5], x, y1, 0);
		}
		g.setClip(0, 0, SCREEN_W, SCREEN_H);
	}

	// 绘制背景
	public void drawBack(Graphics g, int x, int y, int w, int h) {
		g.setClip(x, y, w, h);
		// Tiles the background vertically in steps of FONT_HIGHT + 10. mBackImage must be at least
		// that tall or gaps appear. The clip confines the image to the box.
		for (int ww = y; ww < y + h; ww += FONT_HIGHT + 10) {
			g.drawImage(mBackImage, 0, ww, 0);
		}
		g.setClip(0, 0, SCREEN_W, SCREEN_H);
	}

	// 队员状态信息
	public void drawMateStatusUI(Graphics g) {
		Mate mate = (Mate) ownTeam.mate.getElement(selRoleIndex);
		int mx = menuBx;
		int my = menuBy;
		drawMateInfo(g, mate, "状态");
		int size = ownTeam.mate.getSize();
		// Start of the head row depends on team size. Heads then follow at 40 px spacing, with
		// arrows at each end.
		if (size == 1) {
			mx += 70;
		} else if (size == 2) {
			mx += 48;
		} else {
			mx += 30;
		}
		drawImage(g, menuSelImage, mx - 25, my + 33, ANCHOR);
		// Only the visible window of heads is drawn. selREIndex is exclusive.
		for (int i = selRSIndex; i < selREIndex; i++) {
			Mate m = (Mate) ownTeam.mate.getElement(i);
			drawImage(g, m.headImage, mx, my + 30, ANCHOR);
			if (selRoleIndex == i) {
				g.setColor(0xffffff);
				g.drawRect(mx, my + 30, m.headImage.getWidth(), m.headImage
						.getHeight());
			}
			mx += 40;
		}
		drawRegion(g, menuSelImage, 0, 0, 19, 13, 2, mx + 4, my + 33, ANCHOR);
		g.setClip(0, 0, SCREEN_W, SCREEN_H);
		drawExitImage(false);
		DrawTouchMap(g, 1);
		DrawTouchMap(g, 0);
	}

	// 绘制队员信息
	public void drawMateInfo(Graphics g, Mate mate, String title) {
		drawBackMenu(g, true);
		int mx = menuBx;
		int my = menuBy;
		int mw = menuBw;
		g.setClip(mx, my, mw, menuBh);

		drawRString(g, title, SCREEN_ZX, my + 10, 0xffff00, 0xcc8f33,
				Graphics.TOP | Graphics.HCENTER);

		drawAction(g, mate.sprite, true, mx + 30, my + 105);
		drawImage(g, mate.nameImage, mx + 50, my + 52, ANCHOR);
		int i;
		int y1 = my + 70;
		int x1 = mx + 70;
		int x2 = x1 + 60;
		drawImage(g, selArmImage[0], x1, y1, ANCHOR);
		drawRString(g, "级别", x1 + 1, y1 + 2, 0x030101, 0xeeeff4);
		drawRString(g, String.valueOf(mate.level), x2, y1 + 2, 0xa5ffd6,
				0x263955);
		y1 += 20;
		drawImage(g, selArmImage[0], x1, y1, ANCHOR);
		drawRString(g, "属性", x1 + 1, y1 + 2, 0x030101, 0xeeeff4);
		drawRString(g, Battle.rolePy[mate.py], x2, y1 + 2, 0xa5ffd6, 0x263955);
		y1 += 20;
		drawImage(g, selArmImage[0], x1, y1, ANCHOR);
		drawRString(g, "防御", x1 + 1, y1 + 2, 0x030101, 0xeeeff4);
		drawRString(g, String.valueOf(mate.pf), x2, y1 + 2, 0xa5ffd6, 0x263955);
		y1 += 20;
		x1 = mx + 9;
		x2 = x1 + 55;
		int dx1 = x1 + selArmImage[0].getWidth() - 10;
		int dx2 = mx + mw - 5;
		// Clip ends 5 px early so the tiled bars stop before the right border.
		g.setClip(mx, my, mw - 5, menuBh);
		drawImage(g, selArmImage[0], x1, y1, ANCHOR);
		// Extends the bar by repeating the 24 px slice at x=64 of selArmImage[0] up to the box
		// edge.
		for (i = dx1; i < dx2; i += 24) {
			drawRegion(g, selArmImage[0], 64, 0, 24, selArmImage[0].getHeight(),
					0, i, y1, 0);
		}
		drawRString(g, "生命", x1 + 1, y1 + 2, 0x030101, 0xeeeff4);
		drawRString(g,
				mate.lifeValue + "/" + mate.life,
				x2, y1 + 2, 0xa5ffd6, 0x263955);
		y1 += 20;
		drawImage(g, selArmImage[0], x1, y1, ANCHOR);
		for (i = dx1; i < dx2; i += 24) {
			drawRegion(g, selArmImage[0], 64, 0, 24, selArmImage[0].getHeight(),
					0, i, y1, 0);
		}
		drawRString(g, "魔法", x1 + 1, y1 + 2, 0x030101, 0xeeeff4);
		drawRString(g, mate.mpValue + "/" + mate.mp, x2, y1 + 2, 0xa5ffd6, 0x263955);
		y1 += 20;
		g.setColor(0x8b2500);
		drawImage(g, selArmImage[0], x1, y1, ANCHOR);
		for (i = dx1; i < dx2; i += 24) {
			drawRegion(g, selArmImage[0], 64, 0, 24, selArmImage[0].getHeight(),
					0, i, y1, 0);
		}
		drawRString(g, "经验", x1 + 1, y1 + 2, 0x030101, 0xeeeff4);
		// Experience of six or more digits is moved 10 px left so the text fits.
		if (mate.exp >= 100000) {
			drawRString(g, mate.exp + "/" + mate.yaoExp, x2 - 10, y1 + 2, 0xa5ffd6, 0x263955);
		} else {
			drawRString(g, mate.exp + "/" + mate.yaoExp, x2, y1 + 2, 0xa5ffd6, 0x263955);
		}
		y1 += 20;
		drawImage(g, selArmImage[0], x1, y1, ANCHOR);
		for (i = dx1; i < dx2; i += 24) {
			drawRegion(g, selArmImage[0], 64, 0, 24, selArmImage[0].getHeight(),
					0, i, y1, 0);
		}
		drawRString(g, "攻击", x1 + 1, y1 + 2, 0x030101, 0xeeeff4);
		drawRString(g, mate.pAttD + "/" + mate.pAttU, x2, y1 + 2, 0xa5ffd6, 0x263955);
	}

	// 队员介绍文字的滚动偏移
	public short drawInfoY;

	// 菜单宽度
	int menuBw;

	// 菜单高度
	int menuBh;

	// 菜单左上角横坐标
	int menuBx;

	// 菜单左上角纵坐标
	int menuBy;

	// 屏幕水平中心
	int SCREEN_ZX;

	// 绘制子队员及部分信息
	public void drawOwnTeamUI(Graphics g) {
		drawBackMenu(g, true);
		int mx = menuBx;
		int my = menuBy;
		int mw = menuBw;
		drawRString(g, "队伍", SCREEN_ZX, my + 10, 0xffff00, 0xcc8f33,
				Graphics.TOP | Graphics.HCENTER);
		Mate mate = (Mate) ownTeam.mate.getElement(selRoleIndex);
		drawImage(g, mate.nameImage, mx + 55, my + 52, ANCHOR);// 名字
		short sky = 220;
		drawInfoImage(g, mx + 3, 210, 0);
		drawInfoImage(g, mx + mw - infoImage.getWidth() - 3, 210, 1);
		g.setColor(0x5a4627);
		g.fillRect(infoImage.getWidth() + mx, 210, mw - infoImage.getWidth() * 2,
				2);
		// Height of the text area below the divider. Example: my 20 and menuBh 280 give 80.
		int ih = menuBh + my - sky;
		g.setClip(mx, 215, mw, ih);
		g.setColor(0xffff00);
		String info = mate.info;
		byte row = 0;
		int rowSize = (menuBw - 40) / FONT_WIDTH;
		for (int n = 0; n < info.length(); n += rowSize) {
			int index;
			if (n + rowSize < info.length()) {
				index = n + rowSize;
			} else {
				index = info.length();
			}
			g.drawString(info.substring(n, index), mx + 20, sky - drawInfoY - 5,
					ANCHOR);
			sky += FONT_HIGHT;
			row++;
		}
		g.setClip(0, 0, SCREEN_W, SCREEN_H);
		// Auto-scroll runs only when the text is taller than the area. Once the offset reaches the
		// full text height, it restarts at -30 so the text comes in from below. Otherwise it stays
		// pinned at -3.
		if ((row) * FONT_HIGHT > ih) {
			if (drawInfoY >= (row) * FONT_HIGHT) {
				drawInfoY = -30;
			} else {
				drawInfoY += 2;
			}
		} else {
			drawInfoY = -3;
		}
		int size = ownTeam.mate.getSize();
		if (size == 1) {
			mx += 70;
		} else if (size == 2) {
			mx += 48;
		} else {
			mx += 30;
		}
		drawImage(g, menuSelImage, mx - 25, my + 33, ANCHOR);
		for (int i = selRSIndex; i < selREIndex; i++) {
			Mate m = (Mate) ownTeam.mate.getElement(i);
			drawImage(g, m.headImage, mx, my + 30, ANCHOR);
			int ax;
			// Sprite offset depends on team size. From four mates upward it is counted from the
			// first visible mate.
			if (size == 1) {
				ax = 20;
			} else if (size == 2) {
				ax = i * 40;
			} else if (size == 3) {
				ax = i * 15;
			} else {
				ax = (i - selRSIndex) * 15;
			}
			drawAction(g, m.sprite, true, mx + ax, my + 120);
			if (selRoleIndex == i) {
				g.setColor(0xffffff);
				g.drawRect(mx, my + 30, m.headImage.getWidth(), m.headImage
						.getHeight());
				drawRegion(g, menuSelImage, 0, 0, 19, 13, 5, mx + ax - 8, my
						+ 140, ANCHOR);
			}
			if (m.isSel) {
				drawRegion(g, menuSelImage, 0, 0, 19, 13, 6, mx + ax - 8, my
						+ 65, ANCHOR);
			}
			mx += 40;
		}
		drawRegion(g, menuSelImage, 0, 0, 19, 13, 2, mx + 4, my + 33, ANCHOR);
		// Centres the alert on screen. Example: 5 characters at FONT_WIDTH 16 give w1 = 50 and x1
		// = 190 on a 480 px screen.
		if (isSOTAlert) {
			String[] str = { sotInfo };
			int w1 = (sotInfo.length() * FONT_WIDTH >> 1) + 10;
			int x1 = (SCREEN_W >> 1) - w1;
			drawRectString(g, selMImage1, str, x1, (SCREEN_H >> 1) - FONT_HIGHT
					- 5, 10, 5, 0x244161, 0xffff00, 0);
		}
		DrawTouchMap(g, 1);
		DrawTouchMap(g, 0);
		DrawTouchMap(g, 2);
	}

	// 选中装备名称的滚动偏移
	public byte armInfoY;

	public int meY;

	short index = 0;

	public boolean isSOTAlert;

	public String sotInfo;

	// 绘制子队员及装备信息
	public void drawArmUI(Graphics g) {
		drawBackMenu(g, true);
		int mx = menuBx;
		int my = menuBy;
		int mw = menuBw;
		g.setClip(mx, my, mw, menuBh);
		drawRString(g, "装备", SCREEN_ZX, my + 10, 0xffff00, 0xcc8f33,
				Graphics.TOP | Graphics.HCENTER);
		Mate mate = (Mate) ownTeam.mate.getElement(selRoleIndex);
		drawAction(g, mate.sprite, true, mx + 30, my + 115);
		drawImage(g, mate.nameImage, mx + 55, my + 52, ANCHOR);// 名字
		int i;
		// Five slots matching selAMInfo, so mateArms needs at least five entries.
		for (i = 0; i < 5; i++) {
			if (i == selArmType) {
				drawImage(g, selArmImage[1], mx + 70, my + 70 + i * 25, ANCHOR);
			} else {
				drawImage(g, selArmImage[0], mx + 70, my + 70 + i * 25, ANCHOR);
			}
			drawRString(g, selAMInfo[i], mx + 71, i * 25 + (my + 72), 0x030101, 0xf7efed);// 装备栏位名称
			g.setColor(0xf4a460);
			if (mate.mateArms[i] != null) {
				// Each name is clipped to three character widths.
				g.setClip(mx + 117, my + 70 + i * 24, FONT_WIDTH * 3, FONT_HIGHT);
				if (i == selArmType) {
					String info = mate.mateArms[i].name;
					// Names longer than two characters scroll 5 px per frame. Example: 4
					// characters at width 12 give w = 48. The offset runs to 48, then restarts at
					// -48.
					if (info.length() > 2) {
						drawRString(g, info, mx + 117 - armInfoY, i * 24
										+ (my + 70), 0xa5ffd6, 0x263955);// 当前装备名称
						int w = info.length() * FONT_WIDTH;
						armInfoY += 5;
						if (armInfoY >= w) {
							armInfoY = (byte) -w;
						}
					} else {
						drawRString(g, info, mx + 117, i * 24 + (my + 70), 0xa5ffd6, 0x263955);// 当前装备名称
					}
				} else {
					drawRString(g, mate.mateArms[i].name, mx + 117, my + 70
							+ i * 24, 0xa5ffd6, 0x263955);// 当前装备名称
				}
				g.setClip(mx, my, mw, menuBh);
			}
		}
		// The selected slot may be empty, in which case no detail text is drawn.
		Arm arm = mate.mateArms[selArmType];
		short sky = 220;
		drawInfoImage(g, mx + 3, 210, 0);
		drawInfoImage(g, menuBw + mx - infoImage.getWidth() - 3, 210, 1);
		g.setColor(0x5a4627);
		g.fillRect(infoImage.getWidth() + mx, 210, menuBw - infoImage.getWidth()
						* 2, 2);
		int ih = menuBh + my - sky;
		g.setClip(mx, 210, menuBw, ih);
		if (arm != null) {
			drawArmInfo(g, arm, mx, sky, ih);
		}
		g.setClip(0, 0, SCREEN_W, SCREEN_H);
		int size = ownTeam.mate.getSize();
		if (size == 1) {
			mx += 70;
		} else if (size == 2) {
			mx += 48;
		} else {
			mx += 30;
		}
		drawImage(g, menuSelImage, mx - 25, my + 33, ANCHOR);
		for (i = selRSIndex; i < selREIndex; i++) {
			Mate m = (Mate) ownTeam.mate.getElement(i);
			drawImage(g, m.headImage, mx, my + 30, ANCHOR);
			if (selRoleIndex == i) {
				g.setColor(0xffffff);
				g.drawRect(mx, my + 30, m.headImage.getWidth(), m.headImage
						.getHeight());
			}
			mx += 40;
		}
		drawRegion(g, menuSelImage, 0, 0, 19, 13, 2, mx + 4, my + 33, ANCHOR);
		g.setClip(0, 0, SCREEN_W, SCREEN_H);
		DrawTouchMap(g, 1);
		DrawTouchMap(g, 2);
	}
}
