package com.galritra.qxl;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 画布类
 */
public class CCanvas extends Canvas implements Runnable {
    public static byte gameStatus = 1;

    // 任务提示逐字显示：已显示字数、总字数、起始位置
    public short num = 0;
    public short fontSize = 0;
    public short fontIndex = 0;
    public int fontColor[] = {0xffffff, 0xe97002, 0xf6ba00, 0xf90007};
    // 右边菜单
    public boolean drawRighMenu = false;
    // 系统菜单
    public boolean drawSystemMenu = false;
    // 大地图绘画
    public boolean drawDMap = false;
    // 右边菜单文字
    public String rigMenuInfo[] = {"状 态", "装 备", "背 包", "队 伍", "任 务", "地 图", "系 统"};
    public boolean drawMissionInfo = false;
    public boolean drawLUI = false;
    // 帮助显示
    public boolean drawHelp = false;
    // 任务提示文字
    public String missionInfo;
    // 任务提示文字颜色序号
    public byte dmcID;
    // 提示框类型
    public byte isDrawAlterType;
    // 已开启的最大地图序号
    public byte dMapID;
    public static short SCREEN_W = 480;
    public static short SCREEN_H = 320;
    public static int ANCHOR = 0;
    public static byte FONT_ROW_SIZE = 36;
    public static byte FONT_WIDTH = 0;
    public static byte FONT_HIGHT = 0;
    // 菜单框的位置与大小，以及屏幕中心x
    int menuBw, menuBh, menuBx, menuBy, SCREEN_ZX;
    // 是否绘制触摸区域边框；是否弹出确认框
    boolean DrawRect, drawIsOk;
    public static Map map = null;
    public static Sprite player = null;
    // 所有UI界面图像的数组
    public static Image[] menuImage = null;
    public static Image infoImage = null;
    public static Image mBackImage = null;
    public static Image selMImage1 = null;
    public static Image selMImage2 = null;
    // 右菜单各项的偏移
    public byte[] menuMeasure;
    // 右菜单是否已展开完毕，以及移动方向
    public boolean isMenu;
    public byte menuMove;
    // 大地图坐标值，以及位置显示
    int dMapX, dMapY, pX, pY;
    public int meY;
    // 按钮闪烁交换
    public boolean b_Back;
    // 背景音乐类
    public static Music backMusic = new Music();
    public static byte musicIndex = 1;
    // 菜单序号
    public byte selLMIndex = 0, selSMIndex = 0;
    // 为true时背景音乐关闭
    public boolean SoundOnOff;
    public static boolean isMusic = false;
    public Image GameMenu, GameSoundOff;
    // 游戏中各种按钮
    MyButton PlayButton0, PlayButton1, PlayButton2;
    // 存档保存作用，禁用，开启，之前状态
    public boolean NotSaveGame, OpenSave;
    public int TempState;
    // 大地图中的地名
    public String mapNames[];
    // 大地图各个子站位置,连线的坐标
    public int dmx[], dmy[], lineX1[], lineY1[], lineX2[], lineY2[];
    // 大地图中被选中的地点，正在查询中的地点，确认的地点
    public byte selMapIndex, selMapIndex1, selMapIndex2;
    public boolean drawDMapAlert;
    public byte infoIndex;
    // 弹出对话框
    public SMS sms_fai;
    int PoiX, PoiY;

    /**
     * 提示框
     */
    public void drawIsAlter(Graphics g) {
        // On 480x320 the box is 440 x 50 at x 20 and spans y 130 to 180, ending 20 px below
        // centre.
        int x = 20;
        int h = 50;
        int y = (SCREEN_H >> 1) + 20;
        int w = SCREEN_W - (x << 1);
        g.setClip(x, y - h, w, h);
        int yy = y - h;
        // The background image is repeated downwards by its own height, and the clip trims the
        // last copy to h.
        for (int xx = yy; xx < y; xx += mBackImage.getHeight()) {
            g.drawImage(mBackImage, x, xx, 0);
        }
        g.setClip(0, 0, SCREEN_W, SCREEN_H);
        g.setColor(0xffff00);
        g.drawRect(x, y - h, w, h);
        if (isDrawAlterType == 1) {
            drawRString(g, "还未开启御剑飞行", SCREEN_W >> 1, y - h + 15, 0xffff00, 0xcc8f33, Graphics.TOP | Graphics.HCENTER);
        } else if (isDrawAlterType == 2) {
            drawRString(g, "该地图无法飞行", SCREEN_W >> 1, y - h + 15, 0xffff00, 0xcc8f33, Graphics.TOP | Graphics.HCENTER);
        } else if (isDrawAlterType == 3) {
            drawRString(g, "该功能尚未开启！", SCREEN_W >> 1, y - h + 15, 0xffff00, 0xcc8f33, Graphics.TOP | Graphics.HCENTER);
        } else if (isDrawAlterType == 4) {
            drawRString(g, "脚伤无法御剑飞行", SCREEN_W >> 1, y - h + 15, 0xffff00, 0xcc8f33, Graphics.TOP | Graphics.HCENTER);
        } else if (isDrawAlterType == 5) {
            drawRString(g, "已开启此功能", SCREEN_W >> 1, y - h + 15, 0xffff00, 0xcc8f33, Graphics.TOP | Graphics.HCENTER);
        }
        // A touch anywhere on the screen counts as the confirm key, -5, and closes the box.
        if (PressedPoi(0, 0, SCREEN_W, SCREEN_H)) {
            keyPressed(-5);
        }
    }

    /**
     * 绘制剧情任务提示框
     */
    public void drawMissionInfo(Graphics g) {
        int sx = 0;
        int h = 50;
        int sh = SCREEN_H;
        g.setClip(sx, sh - h, SCREEN_W, h);
        int yy = sh - h;
        for (int xx = yy; xx < sh; xx += mBackImage.getHeight()) {
            g.drawImage(mBackImage, sx, xx, 0);
        }
        g.setClip(0, 0, SCREEN_W, SCREEN_H);
        drawInfoImage(g, sx, sh - h, 0);
        drawInfoImage(g, sx, sh - 22, 2);
        drawInfoImage(g, SCREEN_W - 27, sh - h, 1);
        drawInfoImage(g, SCREEN_W - 27, sh - 22, 3);
        int hm = infoImage.getHeight();
        g.setColor(0x5a4627);
        g.fillRect(infoImage.getWidth() - 5, sh - h, SCREEN_W - 45, 2);
        g.fillRect(infoImage.getWidth() - 5, sh - 2, SCREEN_W - 45, 2);
        g.fillRect(sx, sh - h + hm, 2, 6);
        g.fillRect(SCREEN_W - 1, sh - h + hm, 2, 6);
        // 显示“剧情任务提示”文字框
        int sw = FONT_WIDTH * 6 + 10;
        sx = 0;
        int y1 = SCREEN_H - 50 - FONT_HIGHT - 10;
        drawRegion(g, mBackImage, 0, 0, sw, FONT_HIGHT + 10, 0, sx, y1,
                CCanvas.ANCHOR);
        g.setColor(0x5a4627);
        g.drawRoundRect(sx, y1, sw, FONT_HIGHT + 10, 5, 5);
        drawRString(g, "剧情任务提示", 5, y1 + 5, 0xffff00, 0xcc8f33);
        // dmcID indexes fontColor, so it must be 0 to 3.
        g.setColor(fontColor[dmcID]);
        int y = sh - 50 + 8;
        // Typewriter text: rows are FONT_ROW_SIZE characters wide and only the first num
        // characters are drawn. With num = 40, the row at 0 shows characters 0 to 35 at x 15, and
        // the row at 36 shows four characters centred. When num ends exactly on a row boundary,
        // size is 0, so an empty substring is drawn at x 15. missionInfo must hold at least num
        // characters.
        for (int i = fontIndex; i <= num; i += FONT_ROW_SIZE) {
            if (num < i + FONT_ROW_SIZE) {
                int size = num - i;
                int x = 15;
                if (size != 0) {
                    x = (SCREEN_W >> 1) - ((FONT_WIDTH * size) >> 1);
                }
                g.drawString(missionInfo.substring(i, num), x, y, ANCHOR);
            } else {
                g.drawString(missionInfo.substring(i, i + FONT_ROW_SIZE), 15, y, ANCHOR);
            }
            y += FONT_HIGHT;
        }
        // One more character is revealed per call until fontSize, so the reveal speed follows the
        // frame rate.
        if (num < fontSize) {
            num++;
        }
        if (PressedPoi(0, 0, SCREEN_W, SCREEN_H)) {
            keyPressed(-5);
        }
    }

    public static void drawImage(Graphics g, Image img, int x, int y, int anchor) {
        g.drawImage(img, x, y, anchor);
    }

    public static void drawRegion(Graphics g, Image img, int x_src, int y_src, int width, int height,
                           int transform, int x_dst, int y_dst, int anchor) {
        g.drawRegion(img, x_src, y_src, width, height, transform, x_dst, y_dst, anchor);
    }

    /**
     * 绘制右边菜单
     */
    public void drawRigMenu(Graphics g) {
        int num = rigMenuInfo.length;
        if (menuMeasure == null) {
            menuMeasure = new byte[num];
            // Offsets start at 0, -5, -10 … -30 for seven items, so each lower item starts further
            // off the right edge and arrives later.
            byte x = 0;
            for (int i = 0; i < num; i++) {
                menuMeasure[i] = x;
                x -= 5;
            }
        }
        int y = SCREEN_W;
        // For seven items the first row is at 320 - 238 = 82, and rows step 36 down to 298.
        int yy = SCREEN_H - num * 34;
        int xx;
        for (int i = 0; i < num; i++) {
            // A negative offset places the item past SCREEN_W, off screen.
            xx = SCREEN_W - menuMeasure[i];
            drawImage(g, menuImage[2], xx - 10, yy, 0);
            int color = 0xffff00;
            drawRString(g, rigMenuInfo[i], xx + 10, yy - 2, color, 0x142337);
            // The touch area extends 8 px above and below the item image.
            if (PressedPoi(xx - 10, yy - 8, menuImage[2].getWidth(), menuImage[2].getHeight() + 16)) {
                selLMIndex = (byte) i;
                keyPressed(-5);
            }
            if (DrawRect) {
                g.drawRect(xx - 10, yy - 8, menuImage[2].getWidth(), menuImage[2].getHeight() + 16);
            }
            yy += 36;
            if (!isMenu) {
                // While opening (menuMove 0), each frame adds 10 up to 75. While closing (menuMove
                // 1), each frame subtracts 10 down to 0. Both are clamped so the byte never passes
                // the end value.
                if (menuMove == 0) {
                    if (menuMeasure[i] < 75) {
                        menuMeasure[i] += 10;
                        if (menuMeasure[i] >= 75) {
                            menuMeasure[i] = 75;
                        }
                    }
                } else if (menuMove == 1) {
                    if (menuMeasure[i] > 0) {
                        menuMeasure[i] -= 10;
                        if (menuMeasure[i] <= 0) {
                            menuMeasure[i] = 0;
                        }
                    }
                }
            }
        }
        if (isMenu) {
            drawOkImage(false);
        } else {
            // Only the last item is checked. It starts furthest back, so when it reaches 75 every
            // item has.
            num -= 1;
            if (menuMove == 0) {
                if (menuMeasure[num] >= 75) {
                    menuMeasure[num] = 75;
                    isMenu = true;
                    menuMove = 1;
                }
            } else if (menuMove == 1) {
                if (menuMeasure[num] <= 0) {
                    menuMeasure[num] = 0;
                    menuMove = 0;
                    drawRighMenu = false;
                    menuMove = 0;
                    // Clearing the offsets makes the next opening rebuild the staggered start.
                    menuMeasure = null;
                    gameStatus = 7;
                }
            }
        }
    }

    /**
     * 绘制大地图
     */
    public void drawDMap(Graphics g) {
        g.setClip(0, 0, SCREEN_W, SCREEN_H);
        for (int i = 0; i < SCREEN_H; i += (FONT_HIGHT + 10)) {
            drawImage(g, mBackImage, 0, i, 0);
        }
        g.setClip(0, 0, SCREEN_W, SCREEN_H);
        int num = lineX1.length;
        g.setColor(-1);
        for (int i = 0; i < lineX1.length; i++) {
            g.drawLine(lineX1[i] + dMapX, lineY1[i] + dMapY, lineX2[i] + dMapX, lineY2[i] + dMapY);
        }
        num = mapNames.length;
        String[] string = {""};
        for (int i = 0; i < num; i++) {
            string[0] = mapNames[i];
            // With infoIndex 0, places up to dMapID show their names and later ones show "未开启".
            // Otherwise only selMapIndex2 is highlighted, and only when infoIndex - 1 equals
            // selMapIndex1.
            if (infoIndex == 0) {
                if (i <= dMapID) {
                    drawRectString(g, selMImage1, string, dMapX + dmx[i], dMapY + dmy[i], 2, 0,
                            0x416c9e, 0xffff00, 0);
                } else {
                    string[0] = "未开启";
                    drawRectString(g, selMImage2, string, dMapX + dmx[i], dMapY + dmy[i], 2, 0,
                            0x244061, 0xfed8a3, 0);
                }
            } else {
                if (infoIndex - 1 == selMapIndex1) {
                    if (i == selMapIndex2) {
                        drawRectString(g, selMImage1, string, dMapX + dmx[i], dMapY + dmy[i], 2, 0,
                                0x416c9e, 0xffff00, 0);
                    } else {
                        drawRectString(g, selMImage2, string, dMapX + dmx[i], dMapY + dmy[i], 2, 0,
                                0x244061, 0xfed8a3, 0);
                    }
                } else {
                    drawRectString(g, selMImage2, string, dMapX + dmx[i], dMapY + dmy[i], 2, 0,
                            0x244061, 0xfed8a3, 0);
                }
            }
            // b_Back flips on every draw, so the selection outline shows on every other frame. The
            // player dot below uses the same flag and blinks in step.
            if (i == selMapIndex) {
                if (b_Back) {
                    g.setColor(0);
                    b_Back = false;
                    // Width is taken from the text actually shown, which may be "未开启" rather than
                    // the place name.
                    int xxx = string[0].length() * FONT_WIDTH;
                    g.drawRect(dMapX + dmx[i], dMapY + dmy[i], xxx + 5, FONT_HIGHT + 5);
                } else {
                    b_Back = true;
                }
            }
        }
        g.setColor(0x244061);
        int y = SCREEN_H - 60;
        g.fillRect(0, y, SCREEN_W, 60);
        g.fillRect(0, 0, SCREEN_W, 30);
        g.setColor(0xffff00);
        g.drawRect(0, y, SCREEN_W, 60);
        g.drawRect(0, 0, SCREEN_W, 30);
        // Shift binds looser than minus: this is (30 - FONT_HIGHT) >> 1, which centres the text in
        // the 30 px top bar.
        drawRString(g, "大地图", SCREEN_ZX, 30 - FONT_HIGHT >> 1, 0xffff00, 0xcc8f33,
                Graphics.TOP | Graphics.HCENTER);
        // These translations must cancel out. +80, -80, -80 leaves a net -80 for the mini map, so
        // its box at SCREEN_W - 80 appears 160 px from the right edge. The +80 below restores the
        // origin.
        g.translate(80, 0);
        String[] string1 = {"所在点"};
        drawRectString(g, selMImage1, string1, 30, y + 20, 5, 0, 0x416c9e, 0xffff00, 0);
        g.translate(-80, 0);
        g.translate(-80, 0);
        int xx = SCREEN_W - 80;
        g.setColor(0x416c9e);
        g.fillRect(xx, y + 5, 50, 50);
        g.setColor(0xffff00);
        g.drawRect(xx, y + 5, 50, 50);
        // Computed only while pX is 0, so pX must be set back to 0 for the marker to move.
        if (pX == 0) {
            // 主角在整张地图中的位置按比例缩到50x50的小地图
            int x = ((player.x << 10) / (map.tileWSize * map.tileW)) * 50 >> 10;
            int dy = ((player.y << 10) / (map.tileHSize * map.tileH)) * 50 >> 10;
            pX = xx + x;
            pY = y + dy;
            if (pX < xx) {
                pX = xx;
            } else if (pX > xx + 50) {
                pX = xx + 50 - 1;
            }
            if (pY < y + 5) {
                pY = y + 5;
            } else if (pY > y + 5 + 50) {
                pY = y + 5 + 50 - 1;
            }
        }
        if (b_Back) {
            g.fillRect(pX - 1, pY - 1, 2, 2);
        }
        g.translate(80, 0);
        drawInfoImage(g, 0, 0, 0);
        drawInfoImage(g, 0, SCREEN_H - infoImage.getHeight(), 2);
        drawInfoImage(g, SCREEN_W - 27, 0, 1);
        drawInfoImage(g, SCREEN_W - 27, SCREEN_H - infoImage.getHeight(), 3);
        g.setColor(0x5a4627);
        int hm = infoImage.getHeight();
        int wm = infoImage.getWidth();
        g.fillRect(wm - 5, 0, SCREEN_W - 45, 2);
        g.fillRect(wm - 5, SCREEN_H - 2, SCREEN_W - 45, 2);
        g.fillRect(0, hm - 5, 2, SCREEN_H - hm + 5);
        g.fillRect(SCREEN_W - 1, hm - 5, 2, SCREEN_H - hm + 5);
        DrawTouchMap(g, 1);
        DrawTouchMap(g, 2);
        if (drawDMapAlert) {
            String[] s = {"此城尚未开通！"};
            // Half the text width plus 10 px padding, so the alert is centred on the menu box.
            int x = (FONT_WIDTH * s[0].length()) >> 1;
            x += 10;
            drawRectString(g, selMImage1, s, menuBx + (menuBw >> 1) - x,
                    menuBy + (menuBh >> 1) - FONT_HIGHT - 5, 10, 5, 0x244161, 0xffff00, 0);
        }
    }

    /**
     * 绘制系统菜单
     */
    public void drawSystemMenu(Graphics g) {
        try {
            if (GameMenu == null) {
                GameMenu = Image.createImage("/GameMenu.png");
            }
            if (GameSoundOff == null) {
                GameSoundOff = Image.createImage("/GamesoundOff.png");
            }
            g.drawImage(GameMenu, SCREEN_W >> 1, SCREEN_H >> 1, Graphics.HCENTER
                    | Graphics.VCENTER);
            // SoundOnOff true means music is off. The small overlay marks the muted sound button.
            if (SoundOnOff == true) {
                g.drawImage(GameSoundOff, 296, 195, 0);
            }
            // In state 9, taps act directly on flags. In other states, a tap picks selSMIndex and
            // is passed on as the confirm key.
            if (gameStatus == 9) {
                // Taps are ignored while the confirm box or the load screen is open.
                if (drawIsOk == false && drawLUI == false) {
                    if (PressedPoi(179, 118, 48, 69)) {
                        drawSystemMenu = false;
                        NotSaveGame = false;
                    } else if (PressedPoi(264, 118, 55, 69)) {
                        drawIsOk = true;
                    } else if (PressedPoi(153, 195, 40, 45)) {
                        NotSaveGame = true;
                    } else if (PressedPoi(201, 195, 40, 45)) {
                        NotSaveGame = false;
                        // TempState keeps the state to return to after the screen that opens.
                        TempState = gameStatus;
                        drawLUI = true;
                    } else if (PressedPoi(249, 195, 40, 45)) {
                        NotSaveGame = false;
                        TempState = gameStatus;
                        drawHelp = true;
                        meY = 0;
                    } else if (PressedPoi(297, 195, 40, 45)) {
                        if (SoundOnOff == true) {
                            isMusic = true;
                            backMusic.bass_fixFlashBug();
                            // State 9 always restarts track 2. Other states restart the current
                            // musicIndex.
                            backMusic.bass_play(2);
                            SoundOnOff = false;
                        } else if (SoundOnOff == false) {
                            isMusic = false;
                            backMusic.bass_stop();
                            SoundOnOff = true;
                        }
                    }
                }
            } else {
                drawOkImage(false);
                drawExitImage(false);
                if (PressedPoi(179, 118, 48, 69)) {
                    selSMIndex = 0;
                    keyPressed(-5);
                } else if (PressedPoi(264, 118, 55, 69)) {
                    selSMIndex = 5;
                    keyPressed(-5);
                } else if (PressedPoi(153, 195, 40, 45)) {
                    if (OpenSave == false) {
                        // Saving from the menu needs OpenSave. Without it, only a message is
                        // shown.
                        MainMIDlet.instance.showStr("未获得无忧保存");
                    } else {
                        selSMIndex = 3;
                        keyPressed(-5);
                    }
                } else if (PressedPoi(201, 195, 40, 45)) {
                    selSMIndex = 4;
                    keyPressed(-5);
                } else if (PressedPoi(249, 195, 40, 45)) {
                    drawHelp = true;
                    meY = 0;
                    drawSystemMenu = false;
                } else if (PressedPoi(297, 195, 40, 45)) {
                    if (SoundOnOff == true) {
                        isMusic = true;
                        backMusic.bass_fixFlashBug();
                        backMusic.bass_play(musicIndex);
                        SoundOnOff = false;
                    } else if (SoundOnOff == false) {
                        isMusic = false;
                        backMusic.bass_stop();
                        SoundOnOff = true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 画图标
     */
    public void drawtubiao(Graphics graphics) {
        try {
            if (PlayButton0 == null) {
                PlayButton0 = new MyButton("tubiao0.png", "tubiao0_1.png", CCanvas.SCREEN_W - 80, CCanvas.SCREEN_H - 160);
            }
            if (PlayButton1 == null) {
                PlayButton1 = new MyButton("tubiao1.png", "tubiao1_1.png", CCanvas.SCREEN_W - 160, CCanvas.SCREEN_H - 80);
            }
            if (PlayButton2 == null) {
                PlayButton2 = new MyButton("tubiao2.png", "tubiao2_1.png", CCanvas.SCREEN_W - 80, CCanvas.SCREEN_H - 80);
            }
        } catch (Exception ex) {
        }
        graphics.setClip(0, 0, CCanvas.SCREEN_W, CCanvas.SCREEN_H);
        PlayButton0.paint(graphics);
        // The middle button is drawn and answers taps only while sms_fai is active.
        if (sms_fai.isActive) {
            PlayButton1.paint(graphics);
        }
        PlayButton2.paint(graphics);
        if (PlayButton0.response) {
            PlayButton0.Setresponse();
            // Buttons are turned into key presses: 48 and 57 are Canvas.KEY_NUM0 and KEY_NUM9, and
            // -5 is the confirm code used throughout this class.
            keyPressed(48);
        }
        if (PlayButton2.response) {
            PlayButton2.Setresponse();
            keyPressed(-5);
        }
        if (PlayButton1.response && sms_fai.isActive) {
            PlayButton1.Setresponse();
            keyPressed(57);
            // Resets the stored touch point to -1, off screen.
            PoiX = -1;
            PoiY = -1;
        }
        DrawTouchMap(graphics, 0);
    }

}
