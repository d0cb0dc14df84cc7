package com.galritra.qxl;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class CCanvas extends Canvas implements Runnable {
	public static short SCREEN_W = (short) 480;
	public static short SCREEN_H = (short) 320;
	public static int ANCHOR = 0;
	/*每一行最多有多少个字符*/
	public static byte FONT_ROW_SIZE=36;
	public static byte FONT_WIDTH=0, FONT_HIGHT=0;
	public static Image infoImage = null;
	public static Image mBackImage = null, selMImage1 = null, selMImage2 = null;
	/*物品 武器*/
	public Good[] goodDatas = null;
	public Arm[] armDatas = null;
	/*团队信息*/
	public OwnTeam ownTeam = null;
	public boolean drawArmUI = false;
	public byte selRoleIndex = 0, selRSIndex=0, selREIndex=0;
	public Image menuSelImage = null;
	public boolean drawGood, drawIsGoodNo, drawArm;
	public byte selGoodIndex;
	public boolean drawSelMGOk;
	public short drawInfoY;
	/**
	 * The three amounts are the money carried, the cost of the planned purchase and the income
	 * from the planned sale.
	 */
	public int haveMenoy, yaoMenoy, souMenoy;//身上有的钱，将要买东西花的钱，卖出东西的钱
	int menuBw, menuBh, menuBx, menuBy, SCREEN_ZX;
	public Image shopImage;
	byte selShopX;
	short index;
	public String shopName;
	public byte selShopIndex;
	public byte shopStart, shopEnd, shopIndexs[], shopSizes[];
	public byte drawShopType, shopActType;
	public boolean isAlert;

	// draw Arms detailed properties
	public void drawArmInfo(Graphics g, Arm arm, int mx, int sky, int ih) {
		drawInfoY = 0;
		int row = 0;
		g.setColor(0xffff00);
		String info = "";

		// Each row pairs two stats. Only positive values appear, the separator is added only when
		// the first stat is present, and empty rows are skipped, so up to 4 rows are drawn.
		if (arm.attAdd > 0) {
			info += "攻击+" + arm.attAdd;
		}
		if (arm.sPiAdd > 0) {
			if (info.equals("")) {
				info += "躲避+" + arm.sPiAdd;
			} else {
				info += "     躲避+" + arm.sPiAdd;
			}
		}
		if (!info.equals("")) {
			row++;
			g.drawString(info, mx + 30, sky - drawInfoY, ANCHOR);
			sky += FONT_HIGHT;
		}

		info = "";
		if (arm.bJiAdd > 0) {
			info += "暴击+" + arm.bJiAdd;
		}
		if (arm.hpAdd > 0) {
			if (info.equals("")) {
				info += "生命+" + arm.hpAdd;
			} else {
				info += "     生命+" + arm.hpAdd;
			}
		}
		if (!info.equals("")) {
			row++;
			g.drawString(info, mx + 30, sky - drawInfoY, ANCHOR);
			sky += FONT_HIGHT;
		}

		info = "";
		if (arm.mpAdd > 0) {
			info += "魔法+" + arm.mpAdd;
		}
		if (arm.fAdd > 0) {
			if (info.equals("")) {
				info += "防御+" + arm.fAdd;
			} else {
				info += "     防御+" + arm.fAdd;
			}
		}
		if (!info.equals("")) {
			row++;
			g.drawString(info, mx + 30, sky - drawInfoY, ANCHOR);
			sky += FONT_HIGHT;
		}

		info = "";
		if (arm.miji > 0) {
			info += "敏捷+" + arm.miji;
		}
		if (arm.sJi > 0) {
			if (info.equals("")) {
				info += "伤减+" + arm.sJi;
			} else {
				info += "     伤减+" + arm.sJi;
			}
		}
		if (!info.equals("")) {
			row++;
			g.drawString(info, mx + 30, sky - drawInfoY, ANCHOR);
			sky += FONT_HIGHT;
		}

		// The scroll offset only changes when the rows are taller than the visible height ih.
		if (FONT_HIGHT * row > ih) {
			if ((drawInfoY) >= FONT_HIGHT * row) {
				drawInfoY = -30;
			} else {
				drawInfoY += 2;
			}
		} else {
			drawInfoY = 0;
		}
	}

	// draw the menu plus prop interface
	public void drawBackpackUI(Graphics g) {
		drawBackMenu(g, true);
		int mx = menuBx;
		int my = menuBy;
		int kx = menuBx + 6;
		int mw = menuBw;
		drawRString(g, "背包", SCREEN_ZX, menuBy + 10, 0xffff00, 0xcc8f33, Graphics.TOP | Graphics.HCENTER);
		drawRegion(g, menuSelImage, 0, 0, 19, 13, 2, menuBx + menuBw - 22, menuBy + 40, ANCHOR);
		String selS[] = { "物品" };
		int dx = kx;
		if (drawGood) {
			drawGoodUI(g, mx, my);
			drawRectString(g, selMImage1, selS, dx, menuBy + 35, 6, 0, 0x416c9e, 0xffff00, 0);
		} else {
			drawRectString(g, selMImage2, selS, dx, menuBy + 35, 6, 0, 0x244061, 0xfed8a3, 0);
		}
		// The next tab starts after this label's width plus a 12 px gap.
		dx += (selS[0].length() * FONT_WIDTH) + 12;
		selS[0] = "装备";
		if (drawArm) {
			drawArmUI(g, mx, my);
			drawRectString(g, selMImage1, selS, dx, menuBy + 35, 6, 0, 0x416c9e, 0xffff00, 0);
		} else {
			drawRectString(g, selMImage2, selS, dx, menuBy + 35, 6, 0, 0x244061, 0xfed8a3, 0);
		}
		short mY = 210;
		if (drawGood || drawArm) {
			drawRString(g, "金钱：" + haveMenoy, SCREEN_ZX, mY - FONT_HIGHT + 6, 0xffff00, 0x142337, Graphics.TOP
					| Graphics.HCENTER);
		}
		if (drawIsGoodNo) {
			selS[0] = "非回复性道具！";
			// The message is 7 characters, so half its width plus padding is subtracted to centre
			// it in the menu.
			int sw = ((FONT_WIDTH * 7) >> 1) + 10;
			int sx = (mw >> 1) + menuBx - sw;
			drawRectString(g, selMImage1, selS, sx, (menuBh >> 1) + menuBy - FONT_HIGHT - 5, 10, 5, 0x244161,
					0xffff00, 0);
		}
		DrawTouchMap(g, 1);
		if (drawGood) {
			DrawTouchMap(g, 2);
		}
	}

	public void drawSelMGUI(Graphics g) {
		Good good = (Good) Mate.goods.getElement(selGoodIndex);
		Role role = (Role) ownTeam.mate.getElement(selRoleIndex);
		drawBackMenu(g, true);
		int mx = menuBx;
		int my = menuBy;
		int mw = menuBw;
		drawRString(g, "使用道具", SCREEN_ZX, menuBy + 10, 0xffff00, 0xcc8f33, Graphics.TOP | Graphics.HCENTER);
		Mate mate = (Mate) ownTeam.mate.getElement(selRoleIndex);
		drawAction(g, mate.sprite, true, mx + 30, menuBy + 115);
		drawImage(g, mate.nameImage, mx + 55, menuBy + 52, ANCHOR);
		g.setColor(0xffff00);
		int y = my + 90, ac = 0;
		if (good.lifeHuFuJI > 0) {
			// The heal is a percentage of the role's value plus a flat amount, truncated by
			// integer division; e.g. life 200, lifeHuFuJI 25 and lifeHuFuV 10 give 50 + 10 = 60.
			ac += (role.life * good.lifeHuFuJI) / 100;
		}
		ac += good.lifeHuFuV;
		if (ac > 0) {
			g.drawString("生命+" + ac, mx + 60, y, ANCHOR);
			y += FONT_HIGHT;
		}
		ac = 0;
		if (good.mpHuFuJI > 0) {
			ac += (role.mp * good.mpHuFuJI) / 100;
		}
		ac += good.mpHuFuV;
		if (ac > 0) {
			g.drawString("魔法+" + ac, mx + 60, y, ANCHOR);
			y += FONT_HIGHT;
		}
		if (good.isFuH) {
			g.drawString("复活：是", mx + 60, y, ANCHOR);
		}

		short sky = 220;
		drawInfoImage(g, mx + 3, 210, 0);
		drawInfoImage(g, menuBw + mx - infoImage.getWidth() - 3, 210, 1);
		g.setColor(0x5a4627);
		g.fillRect(infoImage.getWidth() + mx, 210, menuBw - infoImage.getWidth() * 2, 2);
		int ih = menuBh + menuBy - sky;
		// The clip keeps scrolled text inside the info box; it is reset to the full screen right
		// after the loop.
		g.setClip(mx, 210, menuBw, ih);
		g.setColor(0xffff00);
		String info = good.info;
		byte row = 0;
		// FONT_WIDTH starts at 0 and must be set before this screen is drawn, or this divides by
		// zero. Text is split by character count; e.g. menuBw 300 and FONT_WIDTH 13 give 260 / 13
		// = 20 characters per line.
		int rowSize = ((menuBw-40)/FONT_WIDTH);
		for (int i = 0; i < info.length(); i += rowSize) {
			int end = (i + rowSize < info.length() ? i + rowSize : info.length());
			g.drawString(info.substring(i, end), mx + 20, sky - drawInfoY - 10, ANCHOR);
			sky += FONT_HIGHT;
			row++;
		}
		g.setClip(0, 0, SCREEN_W, SCREEN_H);
		// While the text is taller than the clipped box, each call moves it up 2 px. Once it has
		// moved its full height it restarts at -30, entering again from below. Text that fits sits
		// still at -3.
		if (FONT_HIGHT * row > ih) {
			if ((drawInfoY) >= FONT_HIGHT * row) {
				drawInfoY = -30;
			} else {
				drawInfoY += 2;
			}
		} else {
			drawInfoY = -3;
		}

		int size = ownTeam.mate.getSize();
		int dx = 0;
		// The start x shifts with team size so that one or two heads sit roughly centred; heads
		// are 40 px apart.
		if (size == 1) {
			dx = mx + 70;
		} else if (size == 2) {
			dx = mx + 48;
		} else {
			dx = mx + 30;
		}
		drawImage(g, menuSelImage, dx - 25, my + 33, ANCHOR);
		// Only the window from selRSIndex up to selREIndex is drawn; the selected member gets a
		// white frame.
		for (int i = selRSIndex; i < selREIndex; i++) {
			mate = (Mate) ownTeam.mate.getElement(i);
			drawImage(g, mate.headImage, dx, my + 30, ANCHOR);
			if (selRoleIndex == i) {
				g.setColor(0xffffff);
				g.drawRect(dx, my + 30, mate.headImage.getWidth(), mate.headImage.getHeight());
			}
			dx += 40;
		}
		drawRegion(g, menuSelImage, 0, 0, 19, 13, 2, dx + 4, my + 33, ANCHOR);

		if (drawSelMGOk) {
			String selS[] = { "使用道具成功！" };
			int sw = ((FONT_WIDTH * 7) >> 1) + 10;
			int sx = menuBx + (mw >> 1) - sw;
			drawRectString(g, selMImage1, selS, sx, (menuBh >> 1) + menuBy - FONT_HIGHT - 5, 10, 5, 0x244161, 0xffff00,
					0);
		}
		DrawTouchMap(g, 0);
		DrawTouchMap(g, 1);
		DrawTouchMap(g, 2);
	}
	
	public void drawShopUI(Graphics g) {
		g.setClip(0, 0, SCREEN_W, SCREEN_H);
		// The background image is tiled down the screen every FONT_HIGHT + 10 px.
		for (int i = 0; i < SCREEN_H; i += FONT_HIGHT + 10) {
			g.drawImage(mBackImage, 0, i, 0);
		}
		g.setClip(0, 0, SCREEN_W, SCREEN_H);
		drawInfoImage(g, 0, 0, 0);
		drawInfoImage(g, 0, SCREEN_H - infoImage.getHeight(), 2);
		drawInfoImage(g, SCREEN_W - 27, 0, 1);
		drawInfoImage(g, SCREEN_W - 27, SCREEN_H - infoImage.getHeight(), 3);
		g.setColor(0x5a4627);
		int Y = infoImage.getHeight();
		int x = infoImage.getWidth();
		g.fillRect(x - 5, 0, SCREEN_W - 45, 2);
		g.fillRect(x - 5, SCREEN_H - 2, SCREEN_W - 45, 2);
		g.fillRect(0, Y - 5, 2, SCREEN_H - Y + 5);
		g.fillRect(SCREEN_W - 1, Y - 5, 2, SCREEN_H - Y + 5);
		Y = 20;
		x = 5;
		if (drawShopType == 0) {
			String selS[] = { shopName };
			x = (SCREEN_W >> 1) - ((shopName.length() / 2) * FONT_WIDTH) - 10;
			drawRectString(g, selMImage1, selS, x, Y, 10, 10, 0x244161, 0xffff00, 0);
			x = (SCREEN_W >> 1) - (FONT_WIDTH >> 1);
			Y = (SCREEN_H >> 1);
			// shopActType 0 highlights buy and 1 highlights sell; the highlighted button uses
			// selMImage1 and yellow text.
			if (shopActType == 0) {
				Y -= (FONT_HIGHT << 1);
				selS[0] = "买";
				drawRectString(g, selMImage1, selS, x - 12, Y, 10, 2, 0x416c9e, 0xffff00, 0);
				Y += (FONT_HIGHT << 1);
				selS[0] = "卖";
				drawRectString(g, selMImage2, selS, x - 12, Y, 10, 2, 0x244161, 0xfed8a3, 0);
			} else if (shopActType == 1) {
				Y -= (FONT_HIGHT << 1);
				selS[0] = "买";
				drawRectString(g, selMImage2, selS, x - 12, Y, 10, 2, 0x244161, 0xfed8a3, 0);
				Y += (FONT_HIGHT << 1);
				selS[0] = "卖";
				drawRectString(g, selMImage1, selS, x - 12, Y, 10, 2, 0x416c9e, 0xffff00, 0);
			}
		} else if (drawShopType == 1) {
			x = 5;
			drawRString(g, shopName, (SCREEN_W >> 1) - (shopName.length() / 2) * FONT_WIDTH, 10, 0xffff00, 0xcc8f33);
			// -1 marks a freshly opened list: the selection and the visible window are set up once
			// here. With a null shopIndexs the window is left as it was.
			if (selShopIndex == -1) {
				selShopIndex = 0;
				if (shopIndexs != null) {
					// The length is cast to byte, so the window bounds assume at most 127 entries.
					byte size = (byte) shopIndexs.length;
					if (size != 0) {
						shopStart = 0;
						// The cap of 10 entries in shopIndexs is 5 items, because each item takes
						// two slots.
						if (size > 10) {
							shopEnd = 10;
						} else {
							shopEnd = size;
						}
					}else{
						shopEnd = shopStart = 0;
					}
				}
			}
			Y += FONT_HIGHT;
			g.translate(130, 0);
			String selS[] = { "物品名称" };
			drawRectString(g, selMImage2, selS, 0, Y, 5, 5, 0x416c9e, 0xfed8a3, 0);
			selS[0] = "购买数量";
			drawRectString(g, selMImage2, selS, 80, Y, 5, 5, 0x416c9e, 0xfed8a3, 0);
			selS[0] = "买入价格";
			drawRectString(g, selMImage2, selS, 160, Y, 5, 5, 0x416c9e, 0xfed8a3, 0);
			Y += FONT_HIGHT;
			g.setColor(0xffffff);

			int size = 0;
			// shopIndexs holds pairs: item type (0 good, 1 arm) followed by its data index
			for (int i = shopStart; i < shopEnd; i += 2) {
				Y += FONT_HIGHT;
				String name = "", info = "", menoy_in = "";
				if (shopIndexs[i] == 0) {
					Good shopIndexGD = goodDatas[shopIndexs[i + 1]];
					name = shopIndexGD.name;
					info = shopIndexGD.info;
					menoy_in = shopIndexGD.jiqi_in + "";
					int gId = Mate.goods.indexOf(shopIndexGD);
					if (gId != -1) {
						size = ((Byte) Mate.goodNums.getElement(gId)).byteValue();
					} else {
						size = 0;
					}
				} else if (shopIndexs[i] == 1) {
					Arm shopIndexArm = armDatas[shopIndexs[i + 1]];
					name = shopIndexArm.name;
					info = shopIndexArm.info;
					menoy_in = shopIndexArm.jiqi_in + "";
					int gId = Mate.arms.indexOf(shopIndexArm);
					if (gId != -1) {
						size = ((Byte) Mate.armNums.getElement(gId)).byteValue();
					} else {
						size = 0;
					}
				}
				if (i == selShopIndex) {
					g.translate(-10, 0);
					drawImage(g, shopImage, 0, Y + 4, ANCHOR);
					drawRegion(g, shopImage, 0, 0, 120, 20, 2, 120, Y + 4, ANCHOR);
					g.translate(10, 0);
					drawRString(g, name, 10, Y + 3, 0xffff00, 0x142337);
					drawImage(g, menuSelImage, 80 - selShopX, Y + 6, 0);
					// This shows the count being bought over that count plus the amount already
					// carried, looked up from Mate.goodNums or Mate.armNums (0 when not carried).
					drawRString(g, " " + shopSizes[i] + "/" + (shopSizes[i] + size), 95, Y + 3, 0xffff00, 0x142337);
					drawRegion(g, menuSelImage, 0, 0, 19, 13, 2, FONT_WIDTH + 120 + selShopX, Y + 6, 0);
					drawRString(g, menoy_in, 175, Y + 3, 0xffff00, 0x142337);

					short sky = (short) (SCREEN_H - 50);
					// The whole table is drawn shifted 130 px right. The info panel needs
					// full-width coordinates, so the shift is undone here and reapplied below.
					// Every translate must stay paired, or later rows and the final -130 land in
					// the wrong place.
					g.translate(-130, 0);
					drawBack(g, 0, sky - 10, SCREEN_W, 60);
					g.setColor(0x3f2e15);
					g.drawLine(0, sky - 10, SCREEN_W, sky - 10);
					g.setColor(0x5a4627);
					g.drawLine(0, sky - 9, SCREEN_W, sky - 9);

					drawInfoImage(g, -2, sky - 10, 0);
					drawInfoImage(g, SCREEN_W - infoImage.getWidth() + 2, sky - 10, 1);
					drawInfoImage(g, -2, SCREEN_H - 20, 2);
					drawInfoImage(g, SCREEN_W - 26, SCREEN_H - 20, 3);

					g.translate(130, 0);

					int ih1 = 50;
					g.translate(-10, 0);
					g.setClip(0, sky - 10, SCREEN_W, ih1);
					if (shopIndexs[i] == 0) {
						byte row = 0;
						g.setColor(0xffff00);
						// Shop item text wraps at FONT_ROW_SIZE characters per line.
						for (int j = 0; j < info.length(); j += FONT_ROW_SIZE) {
							
							int end = (FONT_ROW_SIZE + j < info.length() ? j + FONT_ROW_SIZE : info.length());
							g.drawString(info.substring(j, end), x, sky - drawInfoY - 5, ANCHOR);
							sky += FONT_HIGHT;
							row++;
						}

						if (FONT_HIGHT * row > ih1) {
							if ((drawInfoY) >= FONT_HIGHT * row) {
								drawInfoY = -30;
							} else {
								drawInfoY += 2;
							}
						} else {
							drawInfoY = -3;
						}
					} else if (shopIndexs[i] == 1) {
						drawArmInfo(g, armDatas[shopIndexs[i + 1]], x, sky, ih1);
					}
					g.translate(10, 0);
					g.setClip(0, 0, SCREEN_W, SCREEN_H);
				} else {
					drawRString(g, name, 10, Y + 3, 0xfed8a3, 0x142337);
					drawRString(g, " " + shopSizes[i] + "/" + (shopSizes[i] + size), 95, Y + 3, 0xfed8a3, 0x142337);
					drawRString(g, menoy_in, 175, Y + 3, 0xfed8a3, 0x142337);
				}
			}
			g.translate(-130, 0);
			Y += FONT_HIGHT + 5;
			selS = new String[] { "所需花费：" + yaoMenoy, "持有金钱：" + haveMenoy };
			int w = (selS[1].length() * FONT_WIDTH) + 10;
			// Subtraction binds tighter than the shift, so this is (SCREEN_W - w) / 2 and centres
			// the box; e.g. 480 wide and w = 200 gives x = 140.
			x = SCREEN_W - w >> 1;
			drawRectString(g, selMImage2, selS, x, Y + 10, 5, 5, 0x416c9e, 0xfed8a3, 1);

			if (isAlert) {
				drawAlert(g);
			}
		} else if (drawShopType == 2) {
			x = 5;
			if (drawGood) {
				String selS[] = { "药品" };
				drawRectString(g, selMImage1, selS, (SCREEN_W >> 1) - FONT_WIDTH * 4, 10, 5, 2, 0x416c9e, 0xffff00, 0);
				selS = new String[] { "装备" };
				drawRectString(g, selMImage2, selS, (SCREEN_W >> 1) + FONT_WIDTH, 10, 5, 2, 0x244161, 0xfed8a3, 0);
			} else if (drawArm) {
				String selS[] = { "药品" };
				drawRectString(g, selMImage2, selS, (SCREEN_W >> 1) - FONT_WIDTH * 4, 10, 5, 2, 0x244161, 0xfed8a3, 0);
				selS = new String[] { "装备" };
				drawRectString(g, selMImage1, selS, (SCREEN_W >> 1) + FONT_WIDTH, 10, 5, 2, 0x416c9e, 0xffff00, 0);
			}
			g.translate(130, 0);
			Y += FONT_HIGHT;
			String selS[] = { "物品名称" };
			drawRectString(g, selMImage2, selS, 0, Y, 5, 5, 0x416c9e, 0xfed8a3, 0);
			selS[0] = "卖出数量";
			drawRectString(g, selMImage2, selS, 80, Y, 5, 5, 0x416c9e, 0xfed8a3, 0);
			selS[0] = "卖出价格";
			drawRectString(g, selMImage2, selS, 160, Y, 5, 5, 0x416c9e, 0xfed8a3, 0);

			g.translate(-130, 0);
			Y += FONT_HIGHT;
			if (drawGood) {
				Y = drawMaiGoodUI(g, x, Y);
			} else if (drawArm) {
				Y = drawMaiArmUI(g, x, Y);
			}
			Y += FONT_HIGHT + 5;
			selS = new String[] { "卖出收入：" + souMenoy, "持有金钱：" + haveMenoy };
			int w = (selS[1].length() * FONT_WIDTH) + 10;
			x = SCREEN_W - w >> 1;
			drawRectString(g, selMImage2, selS, x, Y + 10, 5, 5, 0x416c9e, 0xfed8a3, 1);

			if (isAlert) {
				drawAlert(g);
			}
		}

		// The cycle from 0 to 5 moves the selection arrows a pixel per frame to animate them.
		selShopX++;
		if (selShopX > 5) {
			selShopX = 0;
		}
		DrawTouchMap(g, 0);
		DrawTouchMap(g, 1);
		DrawTouchMap(g, 2);
	}
}
