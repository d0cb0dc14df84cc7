package com.galritra.qxl;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class CCanvas extends Canvas implements Runnable {

    public static short SCREEN_W = 480;
    public static short SCREEN_H = 320;
    public static short INTERVAL = 25;
    public static int ANCHOR = 0;
    public static byte gameStatus = 1;

    public static byte FONT_WIDTH = 0;
    public static byte FONT_HIGHT = 0;

    public static Image[] menuImage = null;
    public static Image selMImage1 = null;
    public static Image selMImage2 = null;

    public boolean DoubleEXP;
    public short num = 0;
    public boolean[] open = new boolean[255];

    public ArrayList recevMissions = new ArrayList();
    public ArrayList reSupMissions = null;
    public ArrayList reSubMissions = null;
    public Mission endMission = null;
    public boolean drawMissionLose = false;
    public boolean drawMissionWin = false;
    public boolean drawMateUpLevel = false;
    public byte selMULIndex = 0;
    public Good[] goodDatas = null;
    public Arm[] armDatas = null;
    public OwnTeam ownTeam = null;
    public Skill[] skillDatas = null;
    public boolean drawMissionUI = false;
    public byte selSupMissIndex = 0;
    public byte selSupMS = 0;
    public byte selSupME = 0;
    public byte selSubMissIndex = 0;
    public byte selSubMS = 0;
    public byte selSubME = 0;
    public byte selRoleIndex = 0;
    public byte selArmType = 0;
    public ArrayList uArmLists = null;

    public Image menuSelImage = null;
    public short drawInfoY;
    public byte uArmIndex;
    public byte uArmStart;
    public byte uArmEnd;

    int menuBw;
    int menuBh;
    int menuBx;
    int menuBy;
    int SCREEN_ZX;
    public byte drawMNT;

    public byte[] menuMeasure;

    public boolean isMenu;
    public byte menuMove;
    public byte drawMissType;
    public int meY;
    short index;
    public int is_sxyd;

    /**
     * Draws the countdown for timed missions and settles any received, unfinished mission that has
     * failed or been won. The timer only advances while this runs: each call subtracts INTERVAL
     * (25 ms), so it counts frames, not wall time.
     */
    public void drawMissionTime(Graphics g) {
        int size = recevMissions.getSize();
        for (int i = 0; i < size; i++) {
            Mission mission = (Mission) recevMissions.getElement(i);
            // Only timed missions (time != 0) count down here. Untimed missions fall through to
            // the else branch, which checks only for a win.
            if (mission.time != 0 && mission.isRecv && !mission.isOk) {
                String str = "";
                if (mission.timeValue > 0) {
                    // The countdown is reduced before formatting, so the label shows the time left
                    // after this frame.
                    mission.timeValue -= INTERVAL;
                    // timeValue is in milliseconds. For 754000 this gives ftime 12 and mtime
                    // 34000, and the label reads "12:34".
                    int ftime = mission.timeValue / 60000;
                    int mtime = mission.timeValue % 60000;
                    if (ftime < 10) {
                        str += "0" + ftime + ":";
                    } else {
                        str += ftime + ":";
                    }
                    if (mtime >= 10) {
                        // This takes the leading two digits of the millisecond remainder as the
                        // seconds field.
                        str += String.valueOf(mtime).substring(0, 2);
                    } else {
                        str += "0"
                                + String.valueOf(mtime).substring(0, 1);
                    }
                } else {
                    str = "00:00";
                }
                // Time still runs when drawMNT is nonzero. Only the label is hidden.
                if (drawMNT == 0) {
                    drawRString(g, str, (SCREEN_W >> 1) - FONT_WIDTH, 2,
                            0xffff00, 0xCC8F33);
                }
                // A loss returns at once, so no later mission in the list is checked on this
                // frame.
                if (mission.timeValue <= 0) {
                    drawMissionLose = true;
                    meY = 0;
                    isMenu = true;
                    menuMeasure = null;
                    menuMove = 0;
                    mission.isRecv = false;
                    endMission = mission;
                    // gameStatus 4 is the state shared by the win and lose result screens. meY,
                    // menuMove and menuMeasure are reset so the result panel starts unscrolled.
                    gameStatus = 4;
                    return;
                }
                // open is indexed by openNum, so openNum must be in 0..254. A win does not return,
                // so later missions are still checked on this frame.
                if (open[mission.openNum]) {
                    drawMissionWin = true;
                    meY = 0;
                    isMenu = true;
                    menuMeasure = null;
                    menuMove = 0;
                    mission.isOk = true;
                    endMission = mission;
                    gameStatus = 4;
                    MissionWin();
                }
            } else if (mission.isRecv && !mission.isOk && open[mission.openNum]) {
                drawMissionWin = true;
                meY = 0;
                isMenu = true;
                menuMove = 0;
                menuMeasure = null;
                mission.isOk = true;
                endMission = mission;
                gameStatus = 4;
                MissionWin();
            }
        }
    }

    /**
     * Pays endMission's reward to every mate in ownTeam, then merges its items into the shared
     * Mate inventories.
     */
    public void MissionWin() {
        int size = ownTeam.mate.getSize();
        int i;
        for (i = 0; i < size; i++) {
            Mate m = (Mate) ownTeam.mate.getElement(i);
            if (m.skill != null) {
                // Skill data is loaded on first need. Each mate's Skill array is built once from
                // its skill ids and then kept.
                if (skillDatas == null) {
                    LoadSkill();
                }
                if (m.skills == null) {
                    m.skills = new Skill[m.skill.length];
                    for (int n = 0; n < m.skills.length; n++) {
                        m.skills[n] = skillDatas[m.skill[n]];
                    }
                }
            }
            m.money += endMission.money;
            if (!DoubleEXP) {
                m.exp += endMission.exp;
            } else {
                m.exp += endMission.exp * 2;
            }
            // upLevel is cleared before MateUpLevel, so the level-up screen shows only the levels
            // gained from this reward.
            m.upLevel = 0;
            MateUpLevel(m);
        }

        // goods holds (id, count) pairs. An id of -1 marks an empty pair and is skipped.
        for (i = 0; i < endMission.goods.length >> 1; i++) {

            if (endMission.goods[i * 2] != -1) {
                Good good = goodDatas[endMission.goods[i * 2]];
                // Mate.goods and Mate.goodNums are parallel lists: a good's count sits at the same
                // position as the good.
                int index = Mate.goods.indexOf(good);
                if (index != -1) {

                    Byte num = (Byte) Mate.goodNums.getElement(index);

                    byte value = num.byteValue();
                    value += endMission.goods[i * 2 + 1];
                    // Stacks that already exist are capped at 99. A new entry takes the reward
                    // count as given.
                    if (value > 99) {
                        value = 99;
                    }
                    Mate.goodNums.setElement(index, new Byte(value));
                } else {
                    Mate.goods.addElement(good);
                    Mate.goodNums.addElement(new Byte(endMission.goods[i * 2 + 1]));
                }
            }
        }
        // arms uses the same (id, count) pair layout and parallel-list rule as goods, with
        // Mate.arms and Mate.armNums.
        for (i = 0; i < endMission.arms.length >> 1; i++) {

            if (endMission.arms[i * 2] != -1) {
                Arm arm = armDatas[endMission.arms[i * 2]];

                int index = Mate.arms.indexOf(arm);
                if (index != -1) {

                    Byte num = (Byte) Mate.armNums.getElement(index);

                    byte value = num.byteValue();
                    value += endMission.arms[i * 2 + 1];
                    if (value > 99) {
                        value = 99;
                    }
                    Mate.armNums.setElement(index, new Byte(value));
                } else {
                    Mate.arms.addElement(arm);
                    Mate.armNums.addElement(new Byte(endMission.arms[i * 2 + 1]));
                    // A new arm is appended, so its position is the last index of Mate.arms. That
                    // position is what the slot lists store.
                    addArm(arm, (byte) (Mate.arms.getSize() - 1));
                }
            }
        }
    }

    /**
     * Files an index into Mate.arms under its slot list: 0 arm, 1 head, 2 armor, 3 jewelry, 4
     * foot. Other types are ignored. Byte compares by value, so an index is never listed twice.
     */
    public void addArm(Arm arm, byte index) {
        switch (arm.type) {
            case 0:
                if (Mate.armArms.indexOf(new Byte(index)) == -1) {
                    Mate.armArms.addElement(new Byte(index));
                }
                break;
            case 1:
                if (Mate.headArms.indexOf(new Byte(index)) == -1) {
                    Mate.headArms.addElement(new Byte(index));
                }
                break;
            case 2:
                if (Mate.armorArms.indexOf(new Byte(index)) == -1) {
                    Mate.armorArms.addElement(new Byte(index));
                }
                break;
            case 3:
                if (Mate.jewelryArms.indexOf(new Byte(index)) == -1) {
                    Mate.jewelryArms.addElement(new Byte(index));
                }
                break;
            case 4:
                if (Mate.footArms.indexOf(new Byte(index)) == -1) {
                    Mate.footArms.addElement(new Byte(index));
                }
                break;
        }
    }

    /**
     * Rebuilds every slot list from scratch. The lists hold positions in Mate.arms, so they must
     * be rebuilt whenever that list's order changes.
     */
    public void updataArm() {
        Mate.armArms.removeAllElements();
        Mate.headArms.removeAllElements();
        Mate.armorArms.removeAllElements();
        Mate.jewelryArms.removeAllElements();
        Mate.footArms.removeAllElements();
        int size = Mate.arms.getSize();
        for (int i = 0; i < size; i++) {
            Arm arm = (Arm) Mate.arms.getElement(i);
            addArm(arm, (byte) i);
        }
    }

    /**
     * Builds the equip list that the selected mate (selRoleIndex) can use for slot selArmType.
     */
    public void updataUArmLists() {
        ArrayList armLists = new ArrayList();
        Mate mate = (Mate) ownTeam.mate.getElement(selRoleIndex);
        switch (selArmType) {
            case 0:
                for (int i = 0; i < Mate.armArms.getSize(); i++) {
                    Byte varID = (Byte) Mate.armArms.getElement(i);
                    Arm arm = (Arm) Mate.arms.getElement(varID.byteValue());
                    // Slot 0 needs both a matching zsType (against mate.id) and a matching srType
                    // (against sex). The other slots accept srType 2 for either sex.
                    if (mate.id == arm.zsType && mate.sex == arm.srType) {
                        armLists.addElement(varID);
                    }
                }
                break;
            case 1:
                for (int i = 0; i < Mate.headArms.getSize(); i++) {
                    Byte varID = (Byte) Mate.headArms.getElement(i);
                    Arm arm = (Arm) Mate.arms.getElement(varID.byteValue());
                    if (arm.srType == 2) {
                        armLists.addElement(varID);
                    } else {
                        if (mate.sex == arm.srType) {
                            armLists.addElement(varID);
                        }
                    }
                }
                break;
            case 2:
                for (int i = 0; i < Mate.armorArms.getSize(); i++) {
                    Byte varID = (Byte) Mate.armorArms.getElement(i);
                    Arm arm = (Arm) Mate.arms.getElement(varID.byteValue());
                    if (arm.srType == 2) {
                        armLists.addElement(varID);
                    } else {
                        if (mate.sex == arm.srType) {
                            armLists.addElement(varID);
                        }
                    }
                }
                break;
            case 3:
                for (int i = 0; i < Mate.jewelryArms.getSize(); i++) {
                    Byte varID = (Byte) Mate.jewelryArms.getElement(i);
                    Arm arm = (Arm) Mate.arms.getElement(varID.byteValue());
                    if (arm.srType == 2) {
                        armLists.addElement(varID);
                    } else {
                        if (mate.sex == arm.srType) {
                            armLists.addElement(varID);
                        }
                    }
                }
                break;
            case 4:
                for (int i = 0; i < Mate.footArms.getSize(); i++) {
                    Byte varID = (Byte) Mate.footArms.getElement(i);
                    Arm arm = (Arm) Mate.arms.getElement(varID.byteValue());
                    if (arm.srType == 2) {
                        armLists.addElement(varID);
                    } else {
                        if (mate.sex == arm.srType) {
                            armLists.addElement(varID);
                        }
                    }
                }
                break;
        }
        uArmLists = armLists;
        uArmStart = 0;
        // At most 5 rows are visible, shown from uArmStart to uArmEnd.
        if (uArmLists.getSize() > 5) {
            uArmEnd = 5;
        } else {
            uArmEnd = (byte) uArmLists.getSize();
        }
        uArmIndex = 0;
        drawInfoY = -3;
    }

    public void drawMissionWin(Graphics g) {
        drawBackMenu(g, true);
        int mx = menuBx;
        int my = menuBy;
        int mw = menuBw;
        // rowSize is characters per wrapped line. For mw 200 and FONT_WIDTH 16 it is 10.
        // FONT_WIDTH must be set nonzero before any result panel is drawn.
        int rowSize = (mw - 40) / FONT_WIDTH;
        int row = 0;
        drawRString(g, "任务成功", SCREEN_ZX, my + 10, 0xffff00,
                0xCC8F33, 17);
        // The body is clipped to the area below the title. meY, which is zero or negative, scrolls
        // the text inside it.
        g.setClip(mx, my + 40, mw, menuBh - 60);
        int y = my + 40 + meY;
        g.setColor(0xffff00);
        g.drawString("任务名称：", mx + 15, y, ANCHOR);
        y += FONT_HIGHT;
        // row counts drawn lines so the scroll limit below matches what was drawn.
        row++;
        g.drawString(endMission.missionName, mx + 20,
                y, ANCHOR);
        y += FONT_HIGHT;
        row++;
        g.drawString("任务说明信息：", mx + 15, y, ANCHOR);
        y += FONT_HIGHT;
        row++;
        int i;
        for (i = 0; i < endMission.missionInfo.length();) {
            int end;
            if (endMission.missionInfo.length() < i + rowSize) {
                end = endMission.missionInfo.length();
            } else {
                end = i + rowSize;
            }
            g.drawString(endMission.missionInfo.substring(i,
                    end), mx + 20, y, ANCHOR);
            y += FONT_HIGHT;
            i += rowSize;
            row++;
        }
        g.drawString("任务奖励：", mx + 15, y, ANCHOR);
        y += FONT_HIGHT;
        row++;
        g.drawString("奖励金钱：" + (int) endMission.money, mx + 15,
                y, ANCHOR);
        y += FONT_HIGHT;
        row++;
        g.drawString("奖励经验：" + (int) endMission.exp, mx + 15,
                y, ANCHOR);
        y += FONT_HIGHT;
        row++;
        String str = "";
        if (endMission.goods != null) {
            // The displayed list stops at the first -1 id.
            for (i = 0; i < endMission.goods.length >> 1; i++) {
                if (endMission.goods[i * 2] != -1) {
                    str += goodDatas[endMission.goods[i * 2]].name + "X"
                            + endMission.goods[i * 2 + 1] + " ";
                } else {
                    break;
                }
            }
        }
        if (!str.equals("")) {
            g.drawString("奖励物品：", mx + 15, y, ANCHOR);
            y += FONT_HIGHT;
            row++;
            g.drawString(str, mx + 15, y, ANCHOR);
            y += FONT_HIGHT;
            row++;
        }
        str = "";
        if (endMission.arms != null) {
            for (i = 0; i < endMission.arms.length >> 1; i++) {
                if (endMission.arms[i * 2] != -1) {
                    str += armDatas[endMission.arms[i * 2]].name + "X"
                            + endMission.arms[i * 2 + 1] + " ";
                } else {
                    break;
                }
            }
        }
        if (!str.equals("")) {
            g.drawString("奖励装备：", mx + 15, y, ANCHOR);
            y += FONT_HIGHT;
            row++;
            g.drawString(str, mx + 15, y, ANCHOR);

            y += FONT_HIGHT;
            row++;
        }

        if (meY < 0) {
            drawRegion(g, menuSelImage, 0, 0, 19, 13, 5, mx + 188, my + 50, ANCHOR);
            if (isKeyPrCode(1)) {
                meY += 10;
                is_sxyd = 0;
            }
            DrawTouchMap(g, 0);
        }

        // Scrolling down is allowed until the text bottom meets the clip. With 12 rows of 16 px
        // and a 140 px view, meY can fall to just past -52, in steps of 10.
        if (meY > -(FONT_HIGHT * row - (menuBh - 60))) {
            drawRegion(g, menuSelImage, 0, 0, 19, 13, 6, mx + 188, my + 250, ANCHOR);
            if (isKeyPrCode(6)) {
                meY -= 10;
                is_sxyd = 0;
            }
            DrawTouchMap(g, 0);
        }
        // The full-screen clip is restored before the buttons are drawn, or they would be clipped
        // away.
        g.setClip(0, 0, SCREEN_W, SCREEN_H);
        drawOkImage(true);

    }

    public void drawMissionLose(Graphics g) {
        drawBackMenu(g, true);
        int mx = menuBx;
        int my = menuBy;
        int mw = menuBw;
        int rowSize = (mw - 40) / FONT_WIDTH;
        int row = 0;
        drawRString(g, "任务失败", SCREEN_ZX, my + 10, 0xffff00,
                0xCC8F33, 17);
        g.setClip(mx, my + 40, mw, menuBh - 60);
        int y = my + 40 + meY;
        g.setColor(0xffff00);
        g.drawString("任务名称：", mx + 15, y, ANCHOR);
        y += FONT_HIGHT;
        row++;
        g.drawString(endMission.missionName, mx + 20,
                y, ANCHOR);
        y += FONT_HIGHT;
        row++;
        g.drawString("任务说明信息：", mx + 15, y, ANCHOR);
        y += FONT_HIGHT;
        row++;
        int i = 0;
        while (i < endMission.missionInfo.length()) {
            int end;
            if (endMission.missionInfo.length() < i + rowSize) {
                end = endMission.missionInfo.length();
            } else {
                end = i + rowSize;
            }
            g.drawString(endMission.missionInfo.substring(i,
                    end), mx + 20, y, ANCHOR);
            y += FONT_HIGHT;
            i += rowSize;
            row++;
        }
        g.drawString("是否重新做此任务！", SCREEN_ZX,
                y, 17);
        if (meY < 0) {
            drawRegion(g, menuSelImage, 0, 0, 19, 13, 5, mx + 158, my + 50, ANCHOR);
            if (isKeyPrCode(1)) {
                meY += 10;
            }
        }
        if (meY > -(FONT_HIGHT * row - (menuBh - 60))) {
            drawRegion(g, menuSelImage, 0, 0, 19, 13, 6, mx + 158, my + 180, ANCHOR);
            if (isKeyPrCode(6)) {
                meY -= 10;
            }
        }
        g.setClip(0, 0, SCREEN_W, SCREEN_H);

        // TYPE 1 missions also get an exit button, giving a choice on the retry prompt. TYPE 0
        // gets only OK.
        if (endMission.TYPE == 0) {
            drawOkImage(true);
        } else if (endMission.TYPE == 1) {
            drawOkImage(true);
            drawExitImage(true);
        }

    }

    public void drawMateUpLevel(Graphics g) {
        drawBackMenu(g, true);
        int mx = menuBx;
        int my = menuBy;
        int mw = menuBw;
        g.setClip(mx, my, mw, menuBh);
        drawRString(g, "角色升级", SCREEN_ZX, my + 10, 0xffff00,
                0xCC8F33, 17);
        g.setColor(0xffff00);
        Mate mate = (Mate) ownTeam.mate.getElement(selMULIndex);
        int y = my + 40;
        g.drawString("角色名称：" + mate.name, mx + 10, y, ANCHOR);
        y += FONT_HIGHT;
        g.drawString("等级：" + (int) mate.level, mx + 10, y, ANCHOR);
        y += FONT_HIGHT;
        g.drawString("经验：" + mate.exp, mx + 10, y, ANCHOR);
        y += FONT_HIGHT;
        g.drawString("习得技能：", mx + 10, y, ANCHOR);
        y += FONT_HIGHT;
        g.drawString(mate.standSkills, mx + 10, y, ANCHOR);
        // The level-up line appears only for a living mate that gained levels.
        if (mate.isLive && mate.upLevel != 0) {
            y += FONT_HIGHT;
            g.drawString("升" + (int) mate.upLevel + "级", mx + 10, y, ANCHOR);
        }
        g.setClip(0, 0, SCREEN_W, SCREEN_H);
        drawOkImage(true);
    }

    /**
     * Draws a menu row bar: the image, then a 112x20 region of it with transform 2 placed 112 px
     * to the right.
     */
    public static void drawMenuBack(Graphics g, Image img, int x, int y) {
        drawImage(g, img, x, y + 3, ANCHOR);
        drawRegion(g, img, 0, 0, 112, 20, 2, x + 112, y + 3, ANCHOR);
    }

    public void drawMissionUI(Graphics g) {
        drawBackMenu(g, true);
        int mx = menuBx;
        int my = menuBy;
        int mw = menuBw;
        g.setClip(mx, my, mw, menuBh);
        drawRString(g, "任务", SCREEN_ZX, my + 10, 0xffff00,
                0xCC8F33, 17);
        drawImage(g, menuSelImage, mx + 15, my + 38, ANCHOR);
        drawRegion(g, menuSelImage, 0, 0, 19, 13, 2, mx + 143, my + 38, ANCHOR);
        // drawMissType 0 shows main missions and 1 shows side missions. The active tab uses
        // selMImage1 and the other uses selMImage2.
        if (drawMissType == 0) {
            String[] str = {"主线"};
            drawRectString(g, selMImage1, str, mx + 39, my + 35, 6,
                    0, 0x416C9E, 0xffff00, 0);
            str[0] = "支线";
            drawRectString(g, selMImage2, str, mx + 90, my + 35, 6,
                    0, 0x244061, 0xFED8A3, 0);
            my += FONT_HIGHT + 45;
            int color;
            Mission miss;
            // Only rows selSupMS to selSupME are drawn, 23 px apart. The caller keeps the selected
            // index inside that window.
            for (int i = selSupMS; i < selSupME; i++) {
                miss = (Mission) reSupMissions.getElement(i);
                if (i == selSupMissIndex) {
                    drawMenuBack(g, menuImage[2], mx + 6, my);
                    color = 0xffff00;
                } else {
                    drawMenuBack(g, menuImage[1], mx + 6, my);
                    // Finished main missions get their own color. Side missions make no such
                    // distinction.
                    if (miss.isOk) {
                        color = 0xF4A460;
                    } else {
                        color = 0xFED8A3;
                    }

                }
                drawRString(g, miss.missionName, SCREEN_ZX, my + 2,
                        color, 0x142337, 17);
                my += 23;
            }
            // The arrow appears only when there are more than 5 entries. It points down until the
            // last entry is selected, then up.
            if (reSupMissions != null && reSupMissions.getSize() > 5) {
                if (selSupMissIndex < reSupMissions.getSize() - 1) {
                    drawRegion(g, menuSelImage, 0, 0, 19, 13, 6, mx
                            + 143, my, ANCHOR);
                } else {
                    drawRegion(g, menuSelImage, 0, 0, 19, 13, 5, mx
                            + 143, my, ANCHOR);
                }
            }
        } else if (drawMissType == 1) {
            String[] str = {"主线"};
            drawRectString(g, selMImage2, str, mx + 39, my + 35, 6,
                    0, 0x244061, 0xFED8A3, 0);
            str[0] = "支线";
            drawRectString(g, selMImage1, str, mx + 90, my + 35, 6,
                    0, 0x416C9E, 0xffff00, 0);
            my += FONT_HIGHT + 45;
            int color;
            Mission miss;
            for (int i = selSubMS; i < selSubME; i++) {
                miss = (Mission) reSubMissions.getElement(i);
                if (i == selSubMissIndex) {
                    drawMenuBack(g, menuImage[2], mx + 6, my);
                    color = 0xffff00;
                } else {

                    drawMenuBack(g, menuImage[1], mx + 6, my);
                    color = 0xFED8A3;
                }
                drawRString(g, miss.missionName, SCREEN_ZX, my,
                        color, 0x142337, 17);
                my += 23;
            }
            if (reSubMissions != null && reSubMissions.getSize() > 5) {
                if (selSubMissIndex < reSubMissions.getSize() - 1) {
                    drawRegion(g, menuSelImage, 0, 0, 19, 13, 6, mx
                            + 143, my, ANCHOR);
                } else {
                    drawRegion(g, menuSelImage, 0, 0, 19, 13, 5, mx
                            + 143, my, ANCHOR);
                }
            }
        }
        g.setClip(0, 0, SCREEN_W, SCREEN_H);

        DrawTouchMap(g, 1);
        DrawTouchMap(g, 2);
    }
}
