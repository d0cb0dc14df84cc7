package com.galritra.qxl;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * This canvas runs the scene script. drawScript is called once per frame for the current
 * scriptStatus.
 */
public class CCanvas extends Canvas implements Runnable {

    public static boolean b_Move = false;
    public static boolean b_Released = true;
    public static boolean updataActorAI = false;

    /**
     * The map offset in pixels is passed to map.paint. Scrolling right or down makes it more
     * negative, clamped at -(map size - screen size).
     */
    public static short mapX = 0, mapY = 0;
    public static Sprite player = null;
    public static CCanvas canvas = null;
    public static Map map = null;
    public static short SCREEN_W = 480; // 宽
    public static short SCREEN_H = 320; // 高
    public static byte FONT_WIDTH = 0;
    public static short INTERVAL = 25;
    public static short SCREEN_TIME = 250;
    public static short SCREEN_MEASURE = 20;
    public static int ANCHOR = 0;

    // ------------------基本脚本系统------------------
    public byte scriptStatus = 0;
    public String say = "";
    public short num = 0;
    public short fontSize = 0;
    /**
     * Script variables, switches and chest states are indexed by IDs from script commands and
     * sprite faceValue entries. With 255 slots, IDs must be 0..254.
     */
    public byte[] var = new byte[255];
    public boolean[] open = new boolean[255];
    public boolean[] chestOpen = new boolean[255];

    public ArrayList sprites = null;
    public Script[] tile_Script = null;
    public String[] scentences = null;

    public ArrayList recevMissions = new ArrayList();
    public Mission endMission = null;

    public boolean isLevel = false;
    public byte loadNum = 0;

    public Astar astar = null;
    public AstarObject ao = null;
    public OwnTeam ownTeam = null;
    public Battle battle = null;
    public static byte battleData = 1;
    public boolean drawRighMenu = false;
    public boolean drawArmUI = false;
    public boolean drawSelArmUI = false;

    public Sprite battleSprite = null;
    public Sprite doactionSprite;
    public byte doactionNum;

    public String missionInfo;
    public byte dmcID;

    public boolean isBackIn;
    public short drawBackH;
    int menuBx;
    int menuBy;
    public byte drawMNT; //绘制过场图类型
    public short drawMNMeasure; //绘制过场图步长
    byte delayNum;
    public boolean isSbAction;
    byte scriptMissType;
    public boolean isExPlayer; //玩家是否剧情有移动
    Image gameEndImg;
    Script script;

    short index;
    /**
     * The remaining scroll in pixels, positive or negative according to the direction type.
     */
    int moveScrollX; // 8的倍数
    int moveScrollY; // 8的倍数
    byte moveScrollXType; //方向类型
    byte moveScrollYType; //方向类型
    boolean b_Command;

    public boolean isSOTAlert;
    public String sotInfo;
    public boolean isSOTOk;
    public boolean isSetOwnTeam;

    public byte battleType; //战斗类型
    /**
     * This is an index into tile_Script, and -1 means none.
     */
    public byte battleScriptID; //嵌套脚本

    static boolean softleft = false;
    static boolean softright = false;

    /**
     * A command finishes when index is advanced and b_Command is cleared. Cases that do neither
     * keep running every frame until something else ends them.
     */
    public void drawScript(Graphics g) {
        switch (scriptStatus) {
        case 1: {
            // 延时，到达指定帧数后执行下一条命令
            delayNum++;
            // delayNum counts calls to drawScript. command[index][1] is the number of frames to
            // wait.
            if (delayNum >= script.command[index][1]) {
                index++;
                b_Command = false;
                delayNum = 0;
            }
            break;
        }
        case 2: {
            softleft = false;
            softright = false;
            drawSay(g, say, script.command[index][3], script.command[index][4],
                    script.command[index][5], num);
            // num grows by one per frame up to fontSize and is passed to drawSay as the reveal
            // count.
            if (num < fontSize)
                num++;
            // A touch anywhere on the screen is handled like key -5.
            if (PressedPoi(0, 0, SCREEN_W, SCREEN_H))
                keyPressed(-5);
            break;
        }
        case 3: {
            drawMessage(g, say, script.command[index][2],
                    script.command[index][3], script.command[index][4], num);
            if (num < fontSize)
                num++;
            if (PressedPoi(0, 0, SCREEN_W, SCREEN_H))
                keyPressed(-5);
            break;
        }
        case 4: {
            g.setClip(0, 0, SCREEN_W, SCREEN_H);
            if (script.command[index][2] == 1) {
                drawBackMessage(g, script.command[index][3]);
            } else {
                drawBackMessage(g, say, script.command[index][2],
                        script.command[index][3], num);
                if (num < fontSize)
                    num++;
            }
            break;
        }
        case 5: {
            updataActorAI = true;
            // This case never advances index. MoveGoTo runs every frame for each sprite whose
            // moveGoTo is non-zero.
            for (int i = 0; i < sprites.getSize(); i++) {
                Sprite spr = (Sprite) sprites.getElement(i);
                if (spr.moveGoTo != 0) {
                    MoveGoTo(spr);
                }
            }
            break;
        }
        case 6: {
            updataActorAI = true;
            // The completion checks run before the step, so the command ends one frame after the
            // remaining scroll reaches 0. Type 1 scrolls toward negative map offsets while a
            // positive amount remains. Type 2 scrolls toward positive offsets while a negative
            // amount remains. Type 0 leaves that axis alone.
            if (moveScrollXType == 1 && moveScrollYType == 1) {
                if (moveScrollX <= 0 && moveScrollY <= 0) {
                    index++;
                    b_Command = false;
                    updataActorAI = false;
                }
            } else if (moveScrollXType == 2 && moveScrollYType == 2) {
                if (moveScrollX >= 0 && moveScrollY >= 0) {
                    index++;
                    b_Command = false;
                    updataActorAI = false;
                }
            } else if (moveScrollXType == 1 && moveScrollYType == 2) {
                if (moveScrollX <= 0 && moveScrollY >= 0) {
                    index++;
                    b_Command = false;
                    updataActorAI = false;
                }
            } else if (moveScrollXType == 2 && moveScrollYType == 1) {
                if (moveScrollX >= 0 && moveScrollY <= 0) {
                    index++;
                    b_Command = false;
                    updataActorAI = false;
                }
            } else if (moveScrollXType == 1 && moveScrollYType == 0) {
                if (moveScrollX <= 0) {
                    index++;
                    b_Command = false;
                    updataActorAI = false;
                }
            } else if (moveScrollXType == 2 && moveScrollYType == 0) {
                if (moveScrollX >= 0) {
                    index++;
                    b_Command = false;
                    updataActorAI = false;
                }
            } else if (moveScrollXType == 0 && moveScrollYType == 1) {
                if (moveScrollY <= 0) {
                    index++;
                    b_Command = false;
                    updataActorAI = false;
                }
            } else if (moveScrollXType == 0 && moveScrollYType == 2) {
                if (moveScrollY >= 0) {
                    index++;
                    b_Command = false;
                    updataActorAI = false;
                }
            }
            // The map moves 8 pixels per frame. Remaining amounts are multiples of 8, so they land
            // exactly on 0.
            if (moveScrollXType == 1) {
                if (moveScrollX > 0) {
                    mapX -= 8;
                    moveScrollX -= 8;
                }
            } else if (moveScrollXType == 2) {
                if (moveScrollX < 0) {
                    mapX += 8;
                    moveScrollX += 8;
                }
            }
            if (moveScrollYType == 1) {
                if (moveScrollY > 0) {
                    mapY -= 8;
                    moveScrollY -= 8;
                }
            } else if (moveScrollYType == 2) {
                if (moveScrollY < 0) {
                    mapY += 8;
                    moveScrollY += 8;
                }
            }
            // The offset is clamped so the map's far edge never scrolls past the screen edge. With
            // 40 rows of 24 px and SCREEN_H 320, mapY stops at -640. Zeroing the remaining scroll
            // lets the check above end the command on the next frame.
            if (mapY < -(map.tileHSize * map.tileH - SCREEN_H)) {
                mapY = (short) (-(map.tileHSize * map.tileH - SCREEN_H));
                moveScrollY = 0;
            }
            if (mapX < -(map.tileWSize * map.tileW - SCREEN_W)) {
                mapX = (short) (-(map.tileWSize * map.tileW - SCREEN_W));
                moveScrollX = 0;
            }
            if ((mapY < -((map.tileHSize + 1) * map.tileH - SCREEN_H))
                    && (mapX < -((map.tileWSize + 1) * map.tileW - SCREEN_W))) {
                index++;
                b_Command = false;
                b_Move = false;
                updataActorAI = false;
            }
            map.paint(mapX, mapY, 20);
            break;
        }
        case 7: {
            // drawBackH grows by 2 per frame, so the command ends after 20 frames, at 40.
            drawBackH += 2;
            if (drawBackH >= 40) {
                index++;
                b_Command = false;
            }
            break;
        }
        case 8: {
            // drawBackH shrinks at the same rate. When it is done it is clamped to 0 and isBackIn
            // is cleared.
            drawBackH -= 2;
            if (drawBackH <= 0) {
                isBackIn = false;
                drawBackH = 0;
                index++;
                b_Command = false;
            }
            break;
        }
        case 9: {
            // With battleData 2 the transition is skipped and the command advances at once.
            if (battleData == 1) {
                if (Screenshots(g, script.command[index][1], 0, 0, SCREEN_W,
                        SCREEN_H, SCREEN_MEASURE, SCREEN_TIME, INTERVAL)) {
                    index++;
                    b_Command = false;
                }
            } else if (battleData == 2) {
                index++;
                b_Command = false;
            }
            break;
        }
        case 10: {
            // With isLevel set, the scene is rebuilt in one frame. Otherwise the loading bar is
            // drawn each frame until loadNum returns to 0, and then the bar image is released.
            // Both paths set drawMNT 1 and drawMNMeasure 0 so the transition drawing starts over.
            if (isLevel) {
                if (battleData == 1) {
                    g.setColor(0);
                    g.fillRect(0, 0, SCREEN_W, SCREEN_H);
                }
                SceneDataInit();
                index++;
                b_Command = false;
                drawMNT = 1;
                drawMNMeasure = 0;
            } else {
                drawLoadLevel(g);
                if (loadNum == 0) {
                    index++;
                    b_Command = false;
                    scriptStatus = 0;
                    drawMNT = 1;
                    drawMNMeasure = 0;
                    DisposeLoadBarImage();
                }
            }
            // Path-finding state is dropped on every frame of this command.
            astar = null;
            ao = null;
            break;
        }
        case 11: {
            if (scriptMissType == 0) {
                drawMissionAlter(g, (byte) 1, endMission.missionName);
            } else if (scriptMissType == 1) {
                drawGetMission(g);
            }
            break;
        }
        case 12: {
            if (scriptMissType == 1) {
                drawMissionAlter(g, (byte) 2, endMission.missionName);
            } else if (scriptMissType == 2) {
                drawMissionAlter(g, (byte) 3, endMission.missionName);
            }
            break;
        }
        case 14: {
            drawChoice(g, say, script.command[index][2], num);
            if (num < fontSize) {
                num++;
            }
            break;
        }
        case 15: {
            if (script.command[index][1] == 5) {
                if (drawRighMenu) {
                    drawRigMenu(g);
                } else if (drawArmUI) {
                    drawArmUI(g);
                } else if (drawSelArmUI) {
                    drawSelArmUI(g);
                }
            } else {
                drawAddObject(g);
            }
            break;
        }
        case 16: {
            drawSelectElement(g);
            break;
        }
        case 19: {
            // The image is loaded once, and later frames reuse it.
            if (gameEndImg == null)
                gameEndImg = createImage("/t1");
            drawBackMessage(g, say, script.command[index][2],
                    script.command[index][3], num);
            if (num < fontSize)
                num++;
            break;
        }
        case 21: {
            // This waits until the sprite's animation reports done. The flag is cleared so the
            // next wait starts fresh.
            if (doactionSprite != null) {
                if (doactionSprite.isDrawOver == true) {
                    doactionSprite.isDrawOver = false;
                    doactionSprite = null;
                    index++;
                    b_Command = false;
                }
            }
            break;
        }
        case 24: {
            drawSendSMS(g, say, script.command[index][2], (short) 0, num);
            if (num < fontSize) {
                num++;
            }

            break;
        }
        case 29: {
            g.setColor(0);
            g.fillRect(0, 0, SCREEN_W, SCREEN_H);
            // Shifting left by two font widths centres the four-character label.
            drawRString(g, "进入战斗", (SCREEN_W >> 1) - FONT_WIDTH * 2,
                    SCREEN_H >> 1, 0x00ffff00, 0x00cc8f33);
            BattleStart(script.command[index][1]);
            b_Released = true;
            index++;
            b_Command = false;
            battle.BATTLE_TYPE = battleType;
            System.out.println("Battle:" + battle.BATTLE_TYPE + ","
                    + battle.enemyTeam.id);
            // Enemy team id -126 marks the tutorial battle.
            if (battle.enemyTeam.id == -126) {
                battle.istutorial = true; //进入教学副本
            } else
                battle.istutorial = false;
            // Order matters here. index has already moved past this command, so the saved
            // scriptIndex resumes after the battle start. The nested script from tile_Script then
            // runs from its first command. A battleScriptID of -1 means no nested script.
            if (battleType == 1 && battleScriptID != -1) {
                battle.battleScript = script;
                battle.scriptIndex = index;
                battle.isRunScript = true;
                script = tile_Script[battleScriptID];
                index = 0;
            }
            break;
        }
        case 68: {

            // num is reset on the first frame of this command only, so the text types out again.
            // isSbAction keeps later frames from resetting it.
            if (!isSbAction) {
                if (num != 0)
                    num = 0;
                isSbAction = true;
            }
            drawSay(g, say, script.command[index][3], script.command[index][4],
                    script.command[index][5], num);
            if (num < fontSize)
                num++;
            // The digit image alternates every frame. Every sixth frame flashNum reaches 0 and an
            // extra toggle makes the next frame repeat the image drawn in this one.
            if (battle != null) {
                if (battle.b_Back) {
                    if (battle.snumImage != null)
                        drawRegion(g, battle.snumImage, 55, 0, 11, 14, 0,
                            (SCREEN_W >> 1) - 5, 58, 0);
                    battle.b_Back = false;
                } else {
                    if (battle.lnumImage != null)
                        drawRegion(g, battle.lnumImage, 75, 0, 15, 20, 0,
                                (SCREEN_W >> 1) - 7, 55, 0);
                    battle.b_Back = true;
                }
                if (battle.flashNum <= 0) {
                    battle.flashNum = 5;
                    if (battle.b_Back)
                        battle.b_Back = false;
                    else
                        battle.b_Back = true;
                } else
                    battle.flashNum--;
            }
            break;
        }
        case 69: {

            if (battle != null) {
                battle.runSType = (byte) script.command[index][1];
                battle.runSID = (byte) script.command[index][2];
                battle.isRunScript = false;
                // A held enemy attack resumes once the script hands control back to the battle.
                if (battle.isEnAt) {
                    battle.EnemyRoleAct(battle.enRole); //继续攻击
                    battle.isEnAt = false;
                    battle.enRole = null;
                }
            }
            index++;
            b_Command = false;
            break;
        }
        case 70: {

            // scriptStatus is cleared before moving on to the next command.
            scriptStatus = 0;
            index++;
            b_Command = false;
            break;
        }
        case 71: {
            updataActorAI = true;
            // This is the same per-frame movement as status 5, and it also never advances index.
            for (int i = 0; i < sprites.getSize(); i++) {
                Sprite spr = (Sprite) sprites.getElement(i);
                if (spr.moveGoTo != 0) {
                    MoveGoTo(spr);
                }
            }
            break;
        }
        case 72: {
            index++;
            b_Command = false;
            break;
        }
        case 39: {
            short sid = (short) script.command[index][1];
            for (int i = 0; i < sprites.getSize(); i++) {
                Sprite spr = (Sprite) sprites.getElement(i);
                if (sid == spr.spriteID) {
                    // A hidden SPRITE_TYPE 1 actor is replaced by the player when one exists, so
                    // the command acts on the player. Only the first sprite with this ID is
                    // changed. The command advances even when no sprite matches.
                    if (!spr.isVisible && spr.SPRITE_TYPE == 1 && player != null)
                        spr = player;
                    spr.actionIndex = (byte) script.command[index][2];
                    spr.frameIndex = 0;
                    if (script.command[index][3] == 0)
                        spr.SPRITE_TRAN_TYPE = 0;
                    else
                        spr.SPRITE_TRAN_TYPE = 1;
                    break;
                }
            }
            index++;
            b_Command = false;
            break;
        }
        case 48: {
            drawFlash(g);
            break;
        }
        case 52: {
            if (script.command[index][2] == 1) {
                open[script.command[index][1]] = true;
            } else if (script.command[index][2] == 0) {
                open[script.command[index][1]] = false;
            }
            short sizes = (short) sprites.getSize();
            boolean b = false;
            // Every sprite is re-evaluated after the switch changes, since its look may depend on
            // any switch or variable. Sprites with fewer than 4 faceValue entries are left as they
            // are.
            for (int i = 0; i < sizes; i++) {
                Sprite sprr = (Sprite) sprites.getElement(i);
                byte length = (byte) sprr.faceValue.length;
                if (length >= 4) {
                    // 每4个值一组：开关或变量ID、变量值(-1为开关)、显示值
                    for (int n = 0; n < length; n += 4) {
                        if (sprr.faceValue[n + 2] == -1) {
                            if (open[sprr.faceValue[n + 1]]) {
                                // The mode always comes from faceValue[0], not faceValue[n]. Mode
                                // 0 sets the shown image ID and mode 1 sets visibility. A later
                                // matching group overrides an earlier one.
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
                                    + sprr.faceValue[n + 2] + "," + sprr.faceValue[n + 3]);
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
                    // When no group matched, mode 0 clears the image ID to -1 and mode 1 hides the
                    // sprite. b is reset for each sprite so one sprite's match does not carry over
                    // to the next.
                    if (!b) {
                        if (sprr.faceValue[0] == 0) {
                            sprr.showSIID = -1;
                            sprr.srcShowSIID = -1;
                        } else if (sprr.faceValue[0] == 1) {
                            sprr.isVisible = false;
                        }
                    }
                    b = false;
                }
            }
            index++;
            b_Command = false;
            break;
        }
        case 53: {
            // The value is cut to a byte, so stored values lie in -128..127.
            var[script.command[index][1]] = (byte) script.command[index][2];
            System.out.println("Var ID:" + script.command[index][1] + "="
                    + script.command[index][2]);
            // This repeats the switch re-evaluation, after the variable is written so the new
            // value is seen.
            short sizes = (short) sprites.getSize();
            boolean b = false;
            for (int i = 0; i < sizes; i++) {
                Sprite sprr = (Sprite) sprites.getElement(i);
                byte length = (byte) sprr.faceValue.length;
                if (length >= 4) {
                    for (int n = 0; n < length; n += 4) {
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
                                    + sprr.faceValue[n + 2] + "," + sprr.faceValue[n + 3]);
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
                    if (!b) {
                        if (sprr.faceValue[0] == 0) {
                            sprr.showSIID = -1;
                            sprr.srcShowSIID = -1;
                        } else if (sprr.faceValue[0] == 1) {
                            sprr.isVisible = false;
                        }
                    }
                    b = false;
                }
            }
            index++;
            b_Command = false;
            break;
        }
        case 55: {
            drawShopUI(g);
            break;
        }
        case 59: {
            updataActorAI = true;
            for (int i = 0; i < sprites.getSize(); i++) {
                Sprite spr = (Sprite) sprites.getElement(i);
                if (spr.bMoveAstar) {
                    // A negative measure is treated as 0, so the next path node is picked this
                    // frame.
                    if (spr.measure < 0) {
                        spr.measure = 0;
                    }
                    if (spr.measure == 0) {
                        spr.moveAo = null;
                        if (spr.moveAstar != null) {
                            // The last path element is skipped and the second-to-last is taken as
                            // the next node. A size below 0 means the path is used up.
                            int size = spr.moveAstar.pathList.getSize() - 2;
                            if (size >= 0) {
                                spr.moveAo = (AstarObject) spr.moveAstar.pathList.getElement(size);
                                AstarMoveGoTo(spr, spr.moveAo.Row, spr.moveAo.Col, size);
                            } else {
                                // 寻路结束，切换为对应的站立动作
                                if (spr.actionIndex == 3) {
                                    spr.actionIndex = 0;
                                } else if (spr.actionIndex == 4) {
                                    spr.actionIndex = 1;
                                } else if (spr.actionIndex == 5) {
                                    spr.actionIndex = 2;
                                }
                                spr.frameIndex = 0;
                                spr.moveAstar = null;
                                spr.bMoveAstar = false;
                                spr.b_ScrollMove = false;
                                // Only the sprite started by the move command advances the script.
                                // Other sprites that finish their paths do not.
                                if (spr.moveCommand) {
                                    index++;
                                    b_Command = false;
                                    spr.moveCommand = false;
                                }
                            }
                        }
                    }
                    if (spr.moveAo != null) {
                        int speed = spr.moveSpeed;
                        AstarMoveGoTo(spr, speed);
                    }
                }
            }
            break;
        }
        case 60: {
            g.setColor(0);
            g.fillRect(0, 0, SCREEN_W, SCREEN_H);
            index++;
            b_Command = false;
            break;
        }
        case 61: {
            boolean vis = false;
            if (script.command[index][2] == 1) {
                vis = true;
            } else if (script.command[index][2] == 0) {
                vis = false;
            }
            short visID = (short) script.command[index][1];
            for (int i = 0; i < sprites.getSize(); i++) {
                Sprite spr = (Sprite) sprites.getElement(i);
                if (visID == spr.spriteID) {
                    // The same player substitution as the action command applies, and again only
                    // the first match is changed.
                    if (!spr.isVisible && spr.SPRITE_TYPE == 1 && player != null)
                        spr = player;
                    spr.isVisible = vis;
                    break;
                }
            }
            index++;
            b_Command = false;
            break;
        }
        case 62: {
            int dx, dy;
            short rcID = (short) script.command[index][1];
            System.out.println("RCID:" + rcID);
            for (int i = 0; i < sprites.getSize(); i++) {
                Sprite spr = (Sprite) sprites.getElement(i);
                if (rcID == spr.spriteID) {
                    // A hidden SPRITE_TYPE 1 actor is swapped for the player only while isExPlayer
                    // is set. Otherwise the hidden actor itself is moved.
                    if (!spr.isVisible && isExPlayer && spr.SPRITE_TYPE == 1 && player != null)
                        spr = player;
                    dx = spr.COL * map.tileW;
                    dy = spr.ROW * map.tileH;
                    spr.ROW = (byte) script.command[index][2];
                    spr.COL = (byte) script.command[index][3];
                    // Moves the sprite to the new tile while keeping its pixel offset from the
                    // tile origin. With tileW 24, COL 3 and x 80 the offset is +8, so a move to
                    // COL 5 gives x 128. With x 70 the offset is -2 and the result is 118.
                    if (spr.x > dx) {
                        dx = spr.x - dx;
                        dx += spr.COL * map.tileW;
                    } else {
                        dx -= spr.x;
                        dx = spr.COL * map.tileW - dx;
                    }
                    if (spr.y > dy) {
                        dy = spr.y - dy;
                        dy += spr.ROW * map.tileH;
                    } else {
                        dy -= spr.y;
                        dy = spr.ROW * map.tileH - dy;
                    }
                    spr.x = (short) dx;
                    spr.y = (short) dy;
                    break;
                }
            }
            index++;
            b_Command = false;
            break;
        }
        case 63: {
            missionInfo = scentences[script.command[index][1]];
            dmcID = (byte) script.command[index][2];
            index++;
            b_Command = false;
            break;
        }
        case 64: {
            // This counts doactionNum down one per frame. It waits without counting while no
            // doactionSprite is set.
            if (doactionSprite != null) {
                if (doactionNum <= 0) {
                    index++;
                    b_Command = false;
                } else
                    doactionNum--;
            }
            break;
        }
        case 67: {
            battleType = (byte) script.command[index][1];
            // These values are read by the next battle start in status 29.
            battleScriptID = (byte) script.command[index][2];
            System.out.println("SetBattle:" + battleType + "," + battleScriptID);
            index++;
            b_Command = false;
            break;
        }
        case 35: {
            short mid = (short) script.command[index][1];
            for (int i = 0; i < recevMissions.getSize(); i++) {
                Mission mission = (Mission) recevMissions.getElement(i);
                if (mid == mission.ID) {
                    if (mission.missionType == 0) {
                        if (mission.value != null && mission.value.length > 0) {
                            mission.missionValue++;
                            // The switch opens only when the count equals value[0] exactly.
                            if (mission.value[0] == mission.missionValue) {
                                canvas.open[mission.openNum] = true;
                            }
                        }
                    }
                    break;
                }
            }
            // The sprite fought in the battle is hidden and released.
            if (battleSprite != null) {
                battleSprite.isVisible = false;
            }
            battleSprite = null;
            b_Released = true;
            index++;
            b_Command = false;
            break;
        }
        case 36: {
            if (script.command[index][2] == 0) {
                chestOpen[script.command[index][1]] = false;
            } else if (script.command[index][2] == 1) {
                chestOpen[script.command[index][1]] = true;
            }
            Sprite spr;
            for (int i = 0; i < sprites.getSize(); i++) {
                spr = (Sprite) sprites.getElement(i);
                // Only the first chest sprite with this chestOpenID is updated. Action 1 shows it
                // open and action 0 shows it closed.
                if (spr.SPRITE_TYPE == 3
                        && spr.chestOpenID == script.command[index][1]) {
                    if (chestOpen[script.command[index][1]]) {
                        spr.actionIndex = 1;
                    } else {
                        spr.actionIndex = 0;
                    }
                    break;
                }
            }
            index++;
            b_Command = false;
            break;
        }
        case 37: {
            index++;
            b_Command = false;
            break;
        }
        case 32: {
            if (isSetOwnTeam) {
                g.setClip(0, 0, SCREEN_W, SCREEN_H);
                drawOwnTeamUI(g);
                // While the alert shows, confirm keys 8 or -6 either finish the command, if
                // isSOTOk is set, or just close the alert. No other keys are handled in that
                // frame.
                if (isSOTAlert) {
                    if (isKeyPrCode(8) || isKeyPrCode(-6)) {
                        if (isSOTOk) {
                            isSetOwnTeam = false;
                            isSOTAlert = false;
                            isSOTOk = false;
                            sotInfo = "";
                            scriptStatus = 0;
                            index++;
                            b_Command = false;
                        } else
                            isSOTAlert = false;
                    }
                    break;
                }
                if (isKeyPrCode(8) || isKeyPrCode(-6)) {
                    KeyFireSelOwnTeam();
                } else {
                    if (isKeyPrCode(2)) {
                        KeyLeftSelOwnTeam();
                        break;
                    } else if (isKeyPrCode(5)) {
                        KeyRigSelOwnTeam();
                        break;
                    } else if (isKeyPrCode(-7)) {
                        KeyRigSoftSelOwnTeam();
                        if (isSOTOk) {
                            isSetOwnTeam = false;
                            isSOTAlert = false;
                            isSOTOk = false;
                            sotInfo = "";
                            scriptStatus = 0;
                            index++;
                            b_Command = false;
                        } else {
                            isSOTAlert = true;
                            sotInfo = "请将队伍人数设满！";
                        }
                    }
                }

            } else {
                g.setClip(0, 0, SCREEN_W, SCREEN_H);
                short addID = (short) script.command[index][1];
                // An ID outside ownTeam.mates throws, and nothing is drawn for that frame. This
                // case does not advance index itself.
                try {
                    Mate addMate = ownTeam.mates[addID];
                    drawMateInfo(g, addMate, "入队");
                    drawImage(g, addMate.headImage, menuBx + 70, menuBy + 32,
                            ANCHOR);
                    drawOkImage(true);
                } catch (Exception e) {
                }
            }
            break;
        }
        case 33: {
            // An ID outside ownTeam.mates throws, and only the error line is printed.
            try {
                g.setClip(0, 0, SCREEN_W, SCREEN_H);
                short delID = (short) script.command[index][1];
                Mate mate = ownTeam.mates[delID];
                drawMateInfo(g, mate, "离队");
                drawImage(g, mate.headImage, menuBx + 70, menuBy + 32, ANCHOR);
                drawOkImage(true);
            } catch (Exception e) {
                System.out.println("draw DELMate ERR");
            }
            break;
        }
        case 65: {
            index++;
            b_Command = false;
            break;
        }
        default:
            break;
        }

    }
}
