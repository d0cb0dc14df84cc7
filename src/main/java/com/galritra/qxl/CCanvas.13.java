package com.galritra.qxl;
import java.io.DataInputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class CCanvas extends Canvas implements Runnable {

	/** public value * */
	public static short SCREEN_W = 480;

	public static short SCREEN_H = 320;

	public static int ANCHOR = 0;

	public static byte FONT_ROW_SIZE = 36;

	public static byte FONT_WIDTH = 0;

	public static byte FONT_HIGHT = 0;

	public static Map map = null;

	/*************** map *******************/

	public static short mapX = 0, mapY = 0;

	public static Sprite player = null;

	public static byte playerID = 0;

	/***************** Image ***************/

	public static Image infoImage = null;

	public static Image mBackImage = null;

	public static boolean isFaiX = false;

	public static Music backMusic = new Music();

	public static byte musicIndex = 1;

	// music is open?
	public static boolean isMusic = false;

	/********************* display value *********************/

	public byte scriptStatus = 0;

	public short fontIndex = 0; // start position of the message text shown
	// on screen

	public Animation sayHeadAni = null;// the animation of head

	/******************* 色彩数组 ****************/
	public int fontColor[] = new int[] { 
			0x00ffffff,  // 白色
			0x00E97002, // 橙色
			0x00F6BA00,
			0x00F90007
	};

	/******************* script value *********************/

	public byte[] var = new byte[0xff]; // level value

	public boolean[] open = new boolean[0xff];// sprite' visible

	public boolean[] chestOpen = new boolean[0xff];// chest is open?

	/********************* level sprite datas *********************/

	public ArrayList sprites = null;

	public Mission missions[] = null; // mission

	public ArrayList recevMissions = new ArrayList();

	public Mission endMission = null;

	public byte level = 0;// current level

	/**************** The value * ************************/

	public byte loadNum = 0; // the number of load level value

	public Astar astar = null;

	public AstarObject ao = null;

	public boolean isRunSPS = false;

	/****************** popup window *****************/
	int SCREEN_ZX;

	public ArrayList seAl;

	public byte selAlIndex;

	public boolean isChoiceYes;

	public boolean isExPlayer;

	/******************** ending display info *********/

	Image gameEndImg;

	short bmY;

	public String[] bMS;

	public short endBMY;

	/******************* store player data **************/

	byte pActIndex, pTranType;

	short px, py;

	byte pRow, pCol;

	/****************** load data number ****************/

	public byte loadOnceNum; // each time need to read the size of all load
	// level

	Animation playerAni;

	Animation playerAniRe;

	short index;

	boolean b_Command;

	byte[] pRC;

	short[] pXY;

	byte[] spI;

	/******************************************************/

	public Sprite exSprite;

	public void drawSendSMS(Graphics g, String info, short no,
			short actionIndex, short num) {
		int i, x, y;
		g.setClip(0, 0, SCREEN_W, SCREEN_H);
		// draw background image
		for (i = 0; i < SCREEN_H; i += mBackImage.getHeight()) {
			g.drawImage(mBackImage, 0, i, 0);
		}
		g.setClip(0, 0, SCREEN_W, SCREEN_H);
		y = 80;
		if (no < 6) {
			// The head portrait is drawn only for no < 6, and the text moves down by the
			// portrait's box height.
			y += sayHeadAni.colBox[0][3];
			x = (SCREEN_W >> 1);
			drawSayHead(g, actionIndex, x, y, false);
		}

		y += 50;
		g.setColor(0x005a4627);
		g.fillRect(0, 0, SCREEN_W, 2);
		g.fillRect(0, SCREEN_H - 2, SCREEN_W, 2);
		g.fillRect(0, 0, 2, SCREEN_H);
		g.fillRect(SCREEN_W - 2, 0, 2, SCREEN_H);
		drawInfoImage(g, 0, 0, 0);
		drawInfoImage(g, 0, SCREEN_H - 22, 2);
		drawInfoImage(g, SCREEN_W - 27, 0, 1);
		drawInfoImage(g, SCREEN_W - 27, SCREEN_H - 22, 3);

		// show the content
		for (i = fontIndex; i <= num; i += FONT_ROW_SIZE) {
			if (num < i + FONT_ROW_SIZE) {
				int size = num - i;
				x = 18;
				if (size != 0) {
					x = (SCREEN_W >> 1) - ((FONT_WIDTH * size) >> 1);
				}
				drawRString(g, info.substring(i, num), x, y, 0x00FFFF00,
						0x00cc8f33);
			} else {
				drawRString(g, info.substring(i, i + FONT_ROW_SIZE), 18, y,
						0x00FFFF00, 0x00cc8f33);
			}
			y += FONT_HIGHT;
			// When the text runs past the bottom, fontIndex remembers the row start so the next
			// page begins there.
			if (y > (SCREEN_H - FONT_HIGHT)) {
				y = 10;
				fontIndex = (short) i; // next time .start point
			}
		}

	}

	// draw the selection list popup
	public void drawSelectElement(Graphics g) {
		int i, x, y, size, w, h, color;
		size = seAl.getSize();
		x = 30;
		w = SCREEN_W - (x << 1);
		// The popup is one row per entry plus 40 px, centred vertically. Text starts 20 px below
		// the top edge.
		h = FONT_HIGHT * (size) + 40;
		y = (SCREEN_H >> 1) - (h >> 1);
		g.setClip(x, y, w, h);
		for (i = y; i < y + h; i += mBackImage.getHeight()) {
			g.drawImage(mBackImage, x, i, 0);
		}
		g.setClip(0, 0, SCREEN_W, SCREEN_H);
		g.setColor(0x00ffff00);
		g.drawRect(x, y, w - 1, h);
		y += 20;
		for (i = 0; i < size; i++) {
			String info = (String) seAl.getElement(i);
			if (i == selAlIndex) {
				color = 0x00ffff00;
			} else {
				color = 0x00ffd8a3;
			}
			drawRString(g, info, SCREEN_ZX, y, color, 0x00142337,
					Graphics.TOP | Graphics.HCENTER);
			y += FONT_HIGHT;
		}
		DrawTouchMap(g, 0);
		DrawTouchMap(g, 2);
	}

	public void drawChoice(Graphics g, String info, int color, short num) {
		int i, y, h, x, rowSize, bh, bmh;
		// There is one row per 36 characters, rounded up by +1, plus two rows for the yes/no
		// options and 20 px of padding. For example, 50 characters give 2 rows, so h = 4 *
		// FONT_HIGHT + 20.
		rowSize = (info.length() / FONT_ROW_SIZE) + 1;
		h = ((rowSize + 2) * FONT_HIGHT) + 20;
		y = (SCREEN_H >> 1) - (h >> 1);
		g.setClip(0, y, SCREEN_W, h);
		// draw background image
		for (i = y; i < y + h; i += mBackImage.getHeight()) {
			g.drawImage(mBackImage, 0, i, 0);
		}
		g.setClip(0, 0, SCREEN_W, SCREEN_H);
		// draw the frame
		drawInfoImage(g, 0, y, 0);
		drawInfoImage(g, 0, y + h - infoImage.getHeight(), 2);
		drawInfoImage(g, SCREEN_W - 27, y, 1);
		drawInfoImage(g, SCREEN_W - 27, y + h
				- infoImage.getHeight(), 3);
		
		bh=infoImage.getHeight();
		g.setColor(0x005A4627);// 画笔颜色
		g.fillRect(infoImage.getWidth() - 5, y, SCREEN_W - 45, 2);// 绘制带边框的边上的直线
		g.fillRect(infoImage.getWidth() - 5, y + h - 2, SCREEN_W - 45, 2);// 绘制带边框的边上的直线
		bmh= y + h - infoImage.getHeight() - (y+bh);
		g.fillRect(0, y +bh, 2, bmh);
		g.fillRect(SCREEN_W - 1,y +bh, 2, bmh);
		// show the content
		g.setColor(fontColor[color]);
		y += 10;
		for (i = fontIndex; i <= num; i += FONT_ROW_SIZE) {
			if (num < i + FONT_ROW_SIZE) {
				ANCHOR = Graphics.HCENTER | Graphics.TOP;
				g.drawString(info.substring(i, num), SCREEN_W >> 1, y, ANCHOR);
			} else {
				ANCHOR = Graphics.HCENTER | Graphics.TOP;
				g.drawString(info.substring(i, i + FONT_ROW_SIZE),
						SCREEN_W >> 1, y, ANCHOR);
			}
			// ANCHOR is shared and static, so it goes back to 0 after each row and the yes/no
			// options below are drawn top-left.
			ANCHOR = 0;
			y += FONT_HIGHT;
		}

		x = (SCREEN_W >> 1) - (FONT_WIDTH >> 1);
		// The highlighted option is yellow and the other is white.
		if (isChoiceYes) {
			g.setColor(0x00ffff00);
			g.drawString("是", x, y, ANCHOR);
			y += FONT_HIGHT;
			g.setColor(0x00ffffff);
			g.drawString("否", x, y, ANCHOR);
		} else {
			g.setColor(0x00ffffff);
			g.drawString("是", x, y, ANCHOR);
			y += FONT_HIGHT;
			g.setColor(0x00ffff00);
			g.drawString("否", x, y, ANCHOR);
		}
		DrawTouchMap(g, 0);
		DrawTouchMap(g, 2);
	}

	public void drawBackMessage(Graphics g, String info, int no, int c, int num) {
		int i, x, y, size;
		g.setColor(0);
		y = bmY;
		g.fillRect(0, 0, SCREEN_W, SCREEN_H);
		if (gameEndImg != null) {
			int h = gameEndImg.getHeight();
			int y1 = SCREEN_H - h;
			drawRegion(g, gameEndImg, 0, 0, gameEndImg.getWidth(), h,
					2, 0, y1, 0);
			drawImage(g, gameEndImg, 240, y1, ANCHOR);
		}

		drawInfoImage(g, 0, 0, 0);
		drawInfoImage(g, 0, SCREEN_H - CCanvas.infoImage.getHeight(), 2);
		drawInfoImage(g, SCREEN_W - 27, 0, 1);
		drawInfoImage(g, SCREEN_W - 27,
				SCREEN_H - CCanvas.infoImage.getHeight(), 3);
		g.setColor(0x005a4627);
		int ih=infoImage.getHeight();
		int iw=infoImage.getWidth();
		g.fillRect(iw - 5, 0, SCREEN_W - 45, 2);
		g.fillRect(iw - 5, SCREEN_H - 2, SCREEN_W - 45, 2);
		g.fillRect(0, ih - 5, 2, SCREEN_H-ih+5);
		g.fillRect(SCREEN_W-1, ih - 5, 2, SCREEN_H-ih+5);

		// show the content
		if (scriptStatus == 19) {
			g.setColor(0x00181818);
		} else {
			g.setColor(fontColor[c]);
		}
		for (i = fontIndex; i <= num; i += FONT_ROW_SIZE) {
			if (num < i + FONT_ROW_SIZE) {
				size = num - i;
				x = 18;
				if (size != 0) {
					x = (SCREEN_W >> 1) - ((FONT_WIDTH * size) >> 1);
				}
				if (scriptStatus != 19 && gameEndImg == null) {
					g.drawString(info.substring(i, num), x, y, ANCHOR);
				} else {
					drawRString(g, info.substring(i, num), x, y, 0x00FFFF00,
							0x00cc8f33);
				}
			} else {
				if (scriptStatus != 19 && gameEndImg == null) {
					g.drawString(info.substring(i, i + FONT_ROW_SIZE), 18, y,
							ANCHOR);
				} else {
					drawRString(g, info.substring(i, i + FONT_ROW_SIZE), 18, y,
							0x00FFFF00, 0x00cc8f33);
				}
			}
			y += FONT_HIGHT;
			if (y > (SCREEN_H - FONT_HIGHT)) {
				y = 10;
				fontIndex = (short) i; // next time .start point
			}
		}

		drawOkImage(true);
	}

	// Ending part of the picture
	public void drawBackMessage(Graphics g, int c) {
		int i, x, y, size, n;
		g.setClip(0, 0, SCREEN_W, SCREEN_H);
		for (i = 0; i < SCREEN_H; i += FONT_HIGHT + 10) {
			g.drawImage(mBackImage, 0, i, 0);
		}
		g.setClip(0, 0, SCREEN_W, SCREEN_H);
		g.setColor(fontColor[c]);
		g.setColor(0x00ffff00);
		x = 18;
		y = bmY;
		g.setClip(0, 20, SCREEN_W, SCREEN_H - 40);
		for (i = 0; i < bMS.length; i++) {
			size = bMS[i].length();
			// The first row of a paragraph is 2 characters shorter and shifted right by two font
			// widths. Later rows use the full FONT_ROW_SIZE.
			for (n = 0; n < size;) {
				int value;
				if (n == 0) {
					value = n + FONT_ROW_SIZE - 2;
				} else {
					value = n + FONT_ROW_SIZE;
				}
				// Only rows strictly inside the screen are drawn, but y still advances so
				// scrolling stays consistent.
				if ((y < SCREEN_H && y > 0)) {
					if (value >= size) {
						g.drawString(bMS[i].substring(n, size), x, y, 0);
					} else {
						if (n == 0) {
							// first row of a paragraph is indented
							g.drawString(bMS[i].substring(n, value), x
									+ (FONT_WIDTH * 2), y, 0);
						} else {
							g.drawString(bMS[i].substring(n, value), x, y, 0);
						}
					}
				}
				y += FONT_HIGHT;
				if (n == 0) {
					n += FONT_ROW_SIZE - 2;
				} else {
					n += FONT_ROW_SIZE;
				}
			}
			// Paragraphs are separated by two blank row heights.
			y += (FONT_HIGHT * 2);
		}
		// The text scrolls up 2 px per frame.
		bmY -= 2;

		g.setClip(0, 0, SCREEN_W, SCREEN_H);
		// draw the frame
		drawInfoImage(g, 0, 0, 0);
		drawInfoImage(g, 0, SCREEN_H - CCanvas.infoImage.getHeight(), 2);
		drawInfoImage(g, SCREEN_W - 27, 0, 1);
		drawInfoImage(g, SCREEN_W - 27,
				SCREEN_H - CCanvas.infoImage.getHeight(), 3);
		g.setColor(0x005A4627);
		int ih=infoImage.getHeight();
		int iw=infoImage.getWidth();
		g.fillRect(iw - 5, 0, SCREEN_W - 45, 2);
		g.fillRect(iw - 5, SCREEN_H - 2, SCREEN_W - 45, 2);
		g.fillRect(0, ih - 5, 2, SCREEN_H-ih+5);
		g.fillRect(SCREEN_W-1, ih - 5, 2, SCREEN_H-ih+5);
		
		// Once the text has scrolled past endBMY, the next script command runs and the scroll
		// state is cleared.
		if (bmY < endBMY) {
			index++;
			b_Command = false;
			endBMY = 0;
			bMS = null;
			bmY = 0;
		}
		drawOkImage(true);
	}

	public void drawLoadLevel(Graphics g) {
		// The bar total is loadOnceNum + 6. The 6 matches the six loadNum stages below, so
		// progress reaches the total when case 5 finishes.
		DrawLoadBar(g, loadNum + loadOnceNum,
				(loadOnceNum + 6));	


	// Loading runs as a state machine, one stage per call, so the bar gets repainted between
	// stages. loadNum is advanced before each stage's work, and case 5 puts it back to 0 so the
	// next level starts from the path stage again.
	switch (loadNum) {
	case 0:
		loadNum = 1;
		LoadPathRES();
		break;
	case 1:
	{
		loadNum = 2;
		DataInputStream in = LoadAnimation();
		LoadActor(in);
	}
		break;
	case 2:
		loadNum = 3;
		LoadMap();
		LoadRes();
		break;
	case 3:
		loadNum = 4;
		LoadScript();
		break;
	case 4:
		loadNum = 5;
		SceneDataInit();
		break;
	case 5:
		loadNum = 0;
		if (CCanvas.isMusic && CCanvas.backMusic.bass_last !=CCanvas.musicIndex) {
			CCanvas.backMusic.bass_play(CCanvas.musicIndex);
		}

		System.gc();
		CCanvas.waitAnyTime(20);
		break;
	}

	}

	/*************************************************************************
	 * *
	 * 
	 * @Description: scene data initialize *
	 **************************************************************************/
	public void SceneDataInit() {
		int i = 0;
		isRunSPS = false;
		// Before player is re-selected, the previous level's player sprite gets back the state
		// saved when it was picked, so leaving a level does not carry a changed pose into a later
		// visit.
		if (isExPlayer && player != null) {
			player.actionIndex = pActIndex;
			player.frameIndex = 0;
			player.SPRITE_TRAN_TYPE = pTranType;
			player.x = px;
			player.y = py;
			player.ROW = pRow;
			player.COL = pCol;
			player = null;
		}

		this.mapX = 0;
		this.mapY = 0;
		this.exSprite = null;
		Sprite spr;

		for (i = 0; i < sprites.getSize(); i++) {
			spr = (Sprite) sprites.getElement(i);

			// Type 1 sprites are player candidates. Only the one whose spriteID equals playerID
			// stays visible, and the others are hidden.
			if (spr.SPRITE_TYPE == 1) {
				if (spr.spriteID == playerID) {
					player = spr;
					player.isVisible = true;
					if (spr.chestOpenID != 0) {
						player.isVisible = open[spr.chestOpenID];
					}
					if (isExPlayer) {
						pActIndex = player.actionIndex;
						pTranType = player.SPRITE_TRAN_TYPE;
						px = player.x;
						py = player.y;
						pRow = player.ROW;
						pCol = player.COL;
					} else {
						isExPlayer = true;
					}

				} else {
					spr.isVisible = false;
				}

			} else if (spr.SPRITE_TYPE == 3) {
				if (chestOpen[spr.chestOpenID]) {
					spr.actionIndex = 1;
				}
			} else {
				if (spr.chestOpenID != 0) {
					spr.isVisible = open[spr.chestOpenID];
					if (!spr.isVisible) {
						// A type 4 sprite whose flag is not set becomes type 2.
						if (spr.SPRITE_TYPE == 4) {
							spr.SPRITE_TYPE = 2;
						}
					}
				}
			}
		}

		// This is a one-shot override of the player position and action, cleared after use. It
		// needs player to have been found in the loop above.
		if ((pRC != null) && (pXY != null) && (spI != null)) {
			player.ROW = pRC[0];
			player.COL = pRC[1];
			player.x = pXY[0];
			player.y = pXY[1];
			player.actionIndex = spI[0];
			player.SPRITE_TRAN_TYPE = spI[1];
			pRC = null;
			pXY = null;
			spI = null;
		}

		// /////////////mission to operate/////////////////////
		InitMission();

		// Each sprite's faceValue holds groups of four bytes, and faceValue[0] picks the mode: 0
		// sets the marker SIID, 1 sets visibility. In each group, n+1 is a flag or variable index,
		// and n+2 is -1 to test open[] or a value to compare with var[]. n+3 is the result.
		short sizes = (short) sprites.getSize();
		int n;
		boolean b = false;
		for (i = 0; i < sizes; i++) {
			Sprite sprr = (Sprite) sprites.getElement(i);
			byte length = (byte) sprr.faceValue.length;
			if (length >= 4) {
				for (n = 0; n < length; n += 4) {
					if (sprr.faceValue[n + 2] == -1) {
						if (open[sprr.faceValue[n + 1]]) {
							if (sprr.faceValue[0] == 0) {
								sprr.showSIID = sprr.faceValue[n + 3];
								sprr.srcShowSIID = sprr.showSIID;
							} else if (sprr.faceValue[0] == 1) {
								if (sprr.faceValue[n + 3] == 0) {
									sprr.isVisible = false;
								} else if (sprr.faceValue[n + 3] == 1) {
									sprr.isVisible = true;
								}
							}
							b = true;
						}
					} else if (sprr.faceValue[n + 2] >= 0) {
						System.out.println(sprr.faceValue[n + 1] + ","
								+ sprr.faceValue[n + 2] + ","
								+ sprr.faceValue[n + 3]);
						if (var[sprr.faceValue[n + 1]] == sprr.faceValue[n + 2]) {
							if (sprr.faceValue[0] == 0) {
								sprr.showSIID = sprr.faceValue[n + 3];
								sprr.srcShowSIID = sprr.showSIID;
							} else if (sprr.faceValue[0] == 1) {
								if (sprr.faceValue[n + 3] == 0) {
									sprr.isVisible = false;
								} else if (sprr.faceValue[n + 3] == 1) {
									sprr.isVisible = true;
								}
							}
							b = true;
						}
					}
				}
				// No group matched for this sprite, so mode 0 clears the marker to -1 and mode 1
				// hides the sprite. b is reset per sprite so one sprite's match does not leak into
				// the next.
				if (!b) {
					if (sprr.faceValue[0] == 0) {
						sprr.showSIID = -1;
						sprr.srcShowSIID = -1;
					} else if (sprr.faceValue[0] == 1) {
						sprr.isVisible = false;
					}
				}
				b = false;
			} else if (!sprr.isMiss) {
				sprr.showSIID = -1;
			}
		}

		// This centres the camera on the player. For example, with player.x = 700 and SCREEN_W =
		// 480, mapX = -(700 - 480) - 240 = -460, so the player ends up at x = 240.
		if (player.x > (SCREEN_W >> 1)) {
			this.mapX = (short) (-(player.x - SCREEN_W) - (SCREEN_W >> 1));
		}
		if (player.y > (SCREEN_H >> 1)) {
			this.mapY = (short) (-(player.y - SCREEN_H) - (SCREEN_H >> 1));
		}

		// The camera is only clamped once it passes one tile beyond the map edge. For example,
		// with 40 tiles of 24 px on a 480 screen, the limit is -504 and the clamp value is -480.
		if (mapY < -((map.tileHSize + 1) * map.tileH - SCREEN_H)) {
			mapY = (short) -(map.tileHSize * map.tileH - SCREEN_H);
		}
		if (mapX < -((map.tileWSize + 1) * map.tileW - SCREEN_W)) {
			mapX = (short) -(map.tileWSize * map.tileW - SCREEN_W);
		}

		if (isFaiX) {
			playerAniRe = player.ani;
			player.ani = playerAni;
		} else {
			playerAniRe = null;
		}

		// Zeroing the previous window and forcing the camera makes the map redraw the whole
		// background instead of updating it incrementally.
		map.ifUpdateBg = true;
		map.forceCam = true;
		map.prevX0 = 0;
		map.prevY0 = 0;
		map.prevX1 = 0;
		map.prevY1 = 0;
		map.camX = -mapX;
		map.camY = -mapY;
		astar = null;
		ao = null;
		map.paint(mapX, mapY, 0x14);

	}

	/*************************************************************************
	 * *
	 * 
	 * @Description: restores the player position of a pending mission end
	 *               and updates the mission markers of the level's sprites *
	 **************************************************************************/
	public void InitMission() {
		int i = 0;
		Mission miss;
		if ((endMission != null && endMission.level == level)
				&& !endMission.isRecv) {
			player.ROW = endMission.ROW;
			player.COL = endMission.COL;
			player.x = endMission.px;
			player.y = endMission.py;
			player.actionIndex = endMission.actIndex;
			player.SPRITE_TRAN_TYPE = endMission.playerTran;
			endMission = null;
		}
		for (i = 0; i < missions.length; i++) {
			updataMission(missions[i]);
		}
		for (i = 0; i < recevMissions.getSize(); i++) {
			miss = (Mission) recevMissions.getElement(i);
			updataMission(miss);
		}
	}

	/**
	 * Mission markers are 5 for not received, 6 for received but the goal is not met, 7 for the
	 * goal met, and 8 for finished. Both showSIID and srcShowSIID are set so the marker can be
	 * restored later.
	 */
	public void updataMission(Mission miss) {
		int n;
		Sprite spr;
		if (miss.reLevel == level) { // mission is received on this level
			// find the task receive point
			spr = null;
			for (n = 0; n < sprites.getSize(); n++) {
				spr = (Sprite) sprites.getElement(n);
				if (spr.spriteID == miss.reSID) {
					// isMiss stops the faceValue pass in SceneDataInit from clearing this marker.
					spr.isMiss = true;
					break;
				}
			}
			if (miss.isOk) {
				spr.showSIID = 8;
				spr.srcShowSIID = 8;// task has already completed
				return;
			}
			if (miss.isRecv) { // receives this task, hasn't completed
				System.out.println(miss.missionValue + "," + miss.value[0] + ","
						+ miss.reSID);
				if (spr != null) {
					System.out.println("sprid:" + spr.spriteID);
				}
				if (miss.missionValue == miss.value[0]) { // the task goal is
					// reached, the task can be ended
					if (spr != null) {
						spr.showSIID = 7;
						spr.srcShowSIID = 7;
					}
				} else {
					if (spr != null) {
						spr.showSIID = 6;
						spr.srcShowSIID = 6;// task was not completed
					}
				}
			} else {
				spr.showSIID = 5;
				spr.srcShowSIID = 5;// task not received
			}
		} else if ((miss.reLevel != miss.endLevel)
				&& miss.endLevel == level) { // task ends on this level,
			// which differs from the level it is received on
			spr = null;
			for (n = 0; n < sprites.getSize(); n++) {
				spr = (Sprite) sprites.getElement(n);
				if (spr.spriteID == miss.endSID) {
					break;
				}
			}
			if (miss.isOk) {
				spr.showSIID = 8;
				spr.srcShowSIID = 8;// task has already completed
				return;
			}
			if (miss.isRecv) { // receives this task, hasn't completed
				if (miss.missionValue == miss.value[0]) { // the task goal is
					// reached
					if (spr != null) {
						spr.showSIID = 7;
						spr.srcShowSIID = 7;
					}
				} else {
					if (spr != null) {
						spr.showSIID = 6;
						spr.srcShowSIID = 6;// task was not completed
					}
				}
			} else {
				spr.showSIID = 5;
				spr.srcShowSIID = 5;// task not received
			}
		}
	}
	
}
