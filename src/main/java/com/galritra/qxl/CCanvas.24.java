package com.galritra.qxl;

import java.util.Hashtable;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public class CCanvas extends Canvas implements Runnable {
    /************游戏画面显示变量************/
    public static short SCREEN_W = 480;
    public static short SCREEN_H = 320;
    public static int ANCHOR = 0;
    public static byte gameStatus = 1;
    public static CCanvas canvas = null;
    /************地图变量************/
    public static Map map = null;
    public static boolean b_Move = false;
    public static boolean b_Released = true;
    /**
     * Camera offset in pixels; scrolling keeps it at or below 0.
     */
    public static short mapX = 0;
    public static short mapY = 0;
    //动画帧数据
    /*
     * 格式：Animation的actions[动作ID][动作帧信息]
     * 动作帧信息中第i帧占两项：
     * i*2		第i帧持续时间
     * i*2+1	第i帧的帧索引
     */
    //玩家角色数据
    public static Sprite player = null;
    public static byte faiXiType = 0;
    public byte scriptStatus = 0;
    public short num = 0;
    public short fontIndex = 0;
    public Animation sayHeadAni = null;
    public Animation faceAni = null;
    /**
     * Script variables, indexed by Script.O_VAR_NUM (0..254).
     */
    public byte[] var = new byte[255];
    //地图可视范围内绘制的spr
    public ArrayList sprites = null;
    //地图脚本
    public Script[] tile_Script = null;
    //A*寻路核心Astar算法
    public Astar astar = null;
    public AstarObject ao = null;
    /**
     * Images shared by path; resNums holds how many animations use each one.
     */
    public Hashtable resImages = new Hashtable<>();
    public Hashtable resNums = new Hashtable<>();
    Script script;
    short index;
    boolean b_Command;
    public Sprite exSprite;

    public void drawAction(Graphics g, Sprite sprite, boolean play, int mapX, int mapY, int anchor) {
        boolean filpX = false;
        if (sprite.SPRITE_TRAN_TYPE == 0) {
            filpX = false;
        } else if (sprite.SPRITE_TRAN_TYPE == 1) {
            filpX = true;
        }
        // Each frame takes two entries (duration, then frame index), so the frame count is half
        // the row length; a row of 8 entries gives 4 frames.
        short fIndex = (short) (sprite.ani.actions[sprite.actionIndex].length >> 1);
        if (sprite.actionIndex < sprite.ani.actions.length) {
            // This overload wraps and sets isDrawOver before drawing, so the flag is raised on the
            // call that shows frame 0 again, and it never clears the flag.
            if (sprite.frameIndex >= fIndex) {//播放完毕，回到第一帧
                sprite.frameIndex = 0;
                sprite.isDrawOver = true;//动画播放完毕
            }

            //第几帧
            if (sprite.frameIndex < fIndex) {
                //动画持续时间
                sprite.delay = (byte) sprite.ani.actions[sprite.actionIndex][sprite.frameIndex << 1];
                //绘制当前帧
                drawFrame(g, sprite.ani, sprite.ani.actions[sprite.actionIndex][(sprite.frameIndex << 1) + 1],
                        mapX + sprite.x, mapY + sprite.y, filpX, anchor);
                //控制播放速度
                if (sprite.delayID < sprite.delay) {
                    // A frame stays up for delay calls: delayID counts 1..delay, then resets to 1
                    // and advances. With delay 3 that is three calls per frame, and delay 0 or 1
                    // advances every call. With play false the count still runs, but the frame
                    // does not change.
                    sprite.delayID++;
                } else {
                    sprite.delayID = 1;
                    if (play) {
                        sprite.frameIndex++;
                    }
                }
            }
        }

        if (sprite.showSIID != -1) {
            drawFace(g, sprite);
        }
    }

    public void drawFace(Graphics g, Sprite sprite) {
        short fIndex = (short) (faceAni.actions[sprite.showSIID].length >> 1);
        if (sprite.showSIID < faceAni.actions.length) {
            if (sprite.showIndex >= fIndex) {//播放完毕
                sprite.showIndex = 0;
            }

            //第几帧
            if (sprite.showIndex < fIndex) {
                //动画持续时间
                sprite.showDelay = (byte) faceAni.actions[sprite.showSIID][sprite.showIndex << 1];
                //绘制当前帧
                drawFrame(g, faceAni, faceAni.actions[sprite.showSIID][(sprite.showIndex << 1) + 1],
                        mapX + sprite.x + 5, mapY + sprite.y - 40, false, ANCHOR);
                //控制播放速度
                if (sprite.showDelayID < sprite.showDelay) {
                    sprite.showDelayID++;
                } else {
                    sprite.showDelayID = 1;
                    sprite.showIndex++;
                }
            }
        }

        // showSITime counts down once per drawn face. A value of 3 gives four more draws (3, 2, 1,
        // 0) before the default face returns. The value -1 means no timer, so a negative time
        // leaves the face running for good.
        if (sprite.showSITime == 0) {
            // If srcShowSIID is -1, drawAction stops calling drawFace after this.
            sprite.showSIID = sprite.srcShowSIID;
            sprite.showIndex = 0;
            sprite.showDelay = 0;
            sprite.showDelayID = 1;
            sprite.showSITime = -1;
        }
        //当前表情时间执行
        else if (sprite.showSITime > 0) {
            sprite.showSITime--;
        }
    }

    public void drawAction(Graphics g, BSprite sprite, boolean play, int mapX, int mapY) {
        boolean filpX = false;
        if (sprite.SPRITE_TRAN_TYPE == 0) {
            filpX = false;
        } else if (sprite.SPRITE_TRAN_TYPE == 1) {
            filpX = true;
        }

        if (sprite.actionIndex < sprite.ani.actions.length) {
            short fIndex = (short) (sprite.ani.actions[sprite.actionIndex].length >> 1);
            //第几帧
            if (sprite.frameIndex < fIndex) {
                //动画持续时间
                sprite.delay = (byte) sprite.ani.actions[sprite.actionIndex][sprite.frameIndex << 1];
                //绘制当前帧
                drawFrame(g, sprite.ani, sprite.ani.actions[sprite.actionIndex][(sprite.frameIndex << 1) + 1],
                        mapX + sprite.x, mapY + sprite.y, filpX, ANCHOR);
                if (sprite.delayID < sprite.delay) {
                    sprite.delayID++;
                } else {
                    sprite.delayID = 1;
                    if (play) {
                        sprite.frameIndex++;
                    }
                }
            }
            //播放完毕
            if (sprite.frameIndex == fIndex) {
                sprite.frameIndex = 0;
                sprite.isDrawOver = true;
            } else {
                sprite.isDrawOver = false;
            }
        }
    }

    public void setSendSMS() {
        scriptStatus = 0;
        // This ends the current message. index moves to the next one, and the speaker's head
        // animation gives back its shared images.
        index++;
        b_Command = false;
        fontIndex = 0;
        if (sayHeadAni != null) {
            AnimationDispose(sayHeadAni);
            sayHeadAni = null;
        }
    }

    /************************************************************************************
     * 功      能：Animation类的销毁
     ************************************************************************************/
    public void AnimationDispose(Animation ani) {
        int i;
        //IMG数据
        for (i = 0; i < ani.imagePath.length; i++) {
            byte num = 0;
            if (resNums.containsKey(ani.imagePath[i])) {
                // resNums is a per-path use count for the images shared through resImages. A count
                // of 2 drops to 1 and the image is kept; 1 drops to 0 and the image is removed. A
                // path with no count is removed at once.
                num = (byte) (((Byte) (resNums.get(ani.imagePath[i]))).byteValue() - 1);
            }
            if (num <= 0) {
                resImages.remove(ani.imagePath[i]);
                resNums.remove(ani.imagePath[i]);
            } else {
                Byte bNum = new Byte(num);
                resNums.put(ani.imagePath[i], bNum);
            }
            // images is nulled below, so this must run only once per Animation.
            ani.images[i] = null;
        }
        ani.images = null;
        ani.modules = null;
        //FrameIndex数据
        if (ani.frames != null) {
            for (i = 0; i < ani.frames.length; i++) {
                ani.frames[i] = null;
            }
        }
        ani.frames = null;
        //MotionBox数据
        if (ani.attBox != null) {
            for (i = 0; i < ani.attBox.length; i++) {
                ani.attBox[i] = null;
            }
        }
        ani.attBox = null;
        //CrashBox数据
        if (ani.colBox != null) {
            for (i = 0; i < ani.colBox.length; i++) {
                ani.colBox[i] = null;
            }
        }
        ani.colBox = null;
        //Action数据
        if (ani.actions != null) {
            for (i = 0; i < ani.actions.length; i++) {
                ani.actions[i] = null;
            }
        }
        ani.actions = null;
    }

    public void isExNPC(Sprite sprite) {
        // The player counts as next to the NPC anywhere in the 2x2 block from the NPC's tile to
        // one row and one column beyond.
        if (player.ROW >= sprite.ROW && player.ROW <= sprite.ROW + 1
                && player.COL >= sprite.COL && player.COL <= sprite.COL + 1) {
            sprite.actionIndex = 5;
            sprite.frameIndex = 0;
            exSprite = sprite;

            //交换主角与该NPC的绘制顺序
            int i = sprites.indexOf(player);
            int n = sprites.indexOf(sprite);
            if (i < n) {
                // The player is moved behind the NPC in sprites so that, drawn in list order, the
                // player is painted over it. Leaving the area does not swap them back.
                sprites.setElement(i, sprite);
                sprites.setElement(n, player);
            }
        } else {
            sprite.actionIndex = 4;
            sprite.frameIndex = 0;
            exSprite = null;
        }
    }

    public void stopmove(Sprite player) {
        // DIR codes: 1 up, 2 left, 5 right, 6 down. Left reuses the right-facing action 2,
        // mirrored by SPRITE_TRAN_TYPE 1. This mapping is repeated in PlayerMove and must match.
        switch (player.DIR) {
            case 1://上停
                player.SPRITE_TRAN_TYPE = 0;
                player.actionIndex = 1;
                break;
            case 2://左停
                player.SPRITE_TRAN_TYPE = 1;
                player.actionIndex = 2;
                break;
            case 5://右停
                player.SPRITE_TRAN_TYPE = 0;
                player.actionIndex = 2;
                break;
            case 6://下停
                player.SPRITE_TRAN_TYPE = 0;
                player.actionIndex = 0;
                break;
            default:
                break;
        }
    }

    public void PlayerMove(Sprite player) {
        // The player stops only once released and between tiles. A step in progress always
        // finishes first.
        if (b_Released && player.measure == 0) {
            b_Move = false;
            switch (player.DIR) {
                case 1://上停
                    player.SPRITE_TRAN_TYPE = 0;
                    player.actionIndex = 1;
                    break;
                case 2://左停
                    player.SPRITE_TRAN_TYPE = 1;
                    player.actionIndex = 2;
                    break;
                case 5://右停
                    player.SPRITE_TRAN_TYPE = 0;
                    player.actionIndex = 2;
                    break;
                case 6://下停
                    player.SPRITE_TRAN_TYPE = 0;
                    player.actionIndex = 0;
                    break;
                default:
                    break;
            }
        } else {
            switch (player.DIR) {
                case 1://上
                    if (player.measure == 0) {
                        //判断前方一格是否是可行走区域
                        Sprite spr = isTileNPC(player, player.ROW - 1, player.COL, true);
                        if (map.getTilePassage(player, 0, player.ROW - 1, player.COL) != 1
                                && spr == null) {
                            // The first call in a new direction only turns the sprite to its idle
                            // pose and returns. Walking starts on the next call.
                            if (player.actionIndex != 1 && player.actionIndex != 4) {
                                player.actionIndex = 1;
                                player.SPRITE_TRAN_TYPE = 0;
                                break;
                            }
                            // The step to a new tile is fixed on its first call: ROW/COL jump to
                            // the target tile now, and measure holds the pixels still to slide.
                            // x/y then move 8 per call, so tileW and tileH are taken to be
                            // multiples of 8 and measure lands exactly on 0; with a 24-pixel tile
                            // the step takes 3 calls.
                            player.measure = map.tileH;
                            player.ROW--;
                            player.SPRITE_TRAN_TYPE = 0;
                            player.actionIndex = 4;
                        }
                        //可否左右检测
                        else if (spr == null) {
                            if (player.actionIndex != 1 && player.actionIndex != 4) {
                                player.actionIndex = 1;
                                player.SPRITE_TRAN_TYPE = 0;
                            }
                            //前无路径可通行
                            if (map.getTilePassage(player, 0, player.ROW, player.COL - 1) != 1
                                    && map.getTilePassage(player, 0, player.ROW - 1, player.COL - 1) != 1
                                    && (isTileNPC(player, player.ROW, player.COL - 1, true) == null
                                    || isTileNPC(player, player.ROW - 1, player.COL - 1, true) == null)) {
                                player.DIR = 2;//左
                                player.measure = map.tileW;
                                player.COL--;
                                break;
                            } else if (map.getTilePassage(player, 0, player.ROW, player.COL + 1) != 1
                                    && map.getTilePassage(player, 0, player.ROW - 1, player.COL + 1) != 1
                                    && (isTileNPC(player, player.ROW, player.COL + 1, true) == null
                                    || isTileNPC(player, player.ROW - 1, player.COL + 1, true) == null)) {
                                player.DIR = 5;
                                player.measure = map.tileW;
                                player.COL++;
                                break;
                            }
                        }
                    }

                    if (player.measure > 0) {
                        player.y -= 8;
                        player.measure -= 8;
                        // Shift binds tighter than <, so the player's target row is compared with
                        // half the screen height, 160. The map scrolls 8 with the player only
                        // while the player is above that line and the map is not at its top edge.
                        if (player.ROW * map.tileH + mapY < SCREEN_H >> 1) {
                            if (mapY < 0) {
                                mapY += 8;
                                map.paint(mapX, mapY, 20);
                            }
                        }
                        if (mapY > 0) {
                            mapY = 0;
                        }
                    }
                    //进入执行脚本
                    if (player.measure == 0) {
                        RunTileScript(player);
                    }
                    break;
                case 2://左
                    if (player.measure == 0) {
                        //判断前方一格是否是可行走区域
                        Sprite spr = isTileNPC(player, player.ROW, player.COL - 1, true);
                        if (map.getTilePassage(player, 0, player.ROW, player.COL - 1) != 1
                                && spr == null) {
                            // The actionIndex test always holds, so only a non-mirrored sprite is
                            // turned here; a sprite already mirrored starts the step at once.
                            if ((player.actionIndex != 2 || player.actionIndex != 5) && player.SPRITE_TRAN_TYPE != 1) {
                                player.actionIndex = 2;
                                player.SPRITE_TRAN_TYPE = 1;
                                break;
                            }
                            player.measure = map.tileW;
                            player.COL--;
                            player.SPRITE_TRAN_TYPE = 1;
                            player.actionIndex = 5;
                        } else if (spr == null) {
                            if ((player.actionIndex != 2 || player.actionIndex != 5) && player.SPRITE_TRAN_TYPE != 1) {
                                player.actionIndex = 2;
                                player.SPRITE_TRAN_TYPE = 1;
                            }
                            if (map.getTilePassage(player, 0, player.ROW - 1, player.COL) != 1
                                    && map.getTilePassage(player, 0, player.ROW - 1, player.COL - 1) != 1
                                    && (isTileNPC(player, player.ROW - 1, player.COL, true) == null
                                    || isTileNPC(player, player.ROW - 1, player.COL - 1, true) == null)) {
                                player.DIR = 1;//上
                                player.measure = map.tileH;
                                player.ROW--;
                                break;
                            } else if (map.getTilePassage(player, 0, player.ROW + 1, player.COL) != 1
                                    && map.getTilePassage(player, 0, player.ROW + 1, player.COL - 1) != 1
                                    && (isTileNPC(player, player.ROW + 1, player.COL, true) == null
                                    || isTileNPC(player, player.ROW + 1, player.COL - 1, true) == null)) {
                                player.DIR = 6;
                                player.measure = map.tileH;
                                player.ROW++;
                                break;
                            }
                        }
                    }

                    if (player.measure > 0) {
                        player.x -= 8;
                        player.measure -= 8;
                        if (player.COL * map.tileW + mapX < SCREEN_W >> 1) {
                            if (mapX < 0) {
                                mapX += 8;
                                map.paint(mapX, mapY, 20);
                            }
                        }
                        if (mapX > 0) {
                            mapX = 0;
                        }
                    }

                    //进入执行脚本
                    if (player.measure == 0) {
                        RunTileScript(player);
                    }
                    break;
                case 5://右
                    if (player.measure == 0) {
                        //判断前方一格是否是可行走区域
                        Sprite spr = isTileNPC(player, player.ROW, player.COL + 1, true);
                        if (map.getTilePassage(player, 0, player.ROW, player.COL + 1) != 1
                                && spr == null) {
                            if (player.actionIndex != 2 && player.actionIndex != 5) {
                                player.actionIndex = 2;
                                player.SPRITE_TRAN_TYPE = 0;
                                break;
                            } else if (player.SPRITE_TRAN_TYPE == 1
                                    && (player.actionIndex != 2 || player.actionIndex != 5)) {
                                player.actionIndex = 2;
                                player.SPRITE_TRAN_TYPE = 0;
                                break;
                            }
                            player.measure = map.tileW;
                            player.COL++;
                            player.SPRITE_TRAN_TYPE = 0;
                            player.actionIndex = 5;
                        } else if (spr == null) {
                            if (player.actionIndex != 2 && player.actionIndex != 5) {
                                player.actionIndex = 2;
                                player.SPRITE_TRAN_TYPE = 0;
                            } else if (player.SPRITE_TRAN_TYPE == 1
                                    && (player.actionIndex != 2 || player.actionIndex != 5)) {
                                player.actionIndex = 2;
                                player.SPRITE_TRAN_TYPE = 0;
                            }
                            if (map.getTilePassage(player, 0, player.ROW - 1, player.COL) != 1
                                    && map.getTilePassage(player, 0, player.ROW - 1, player.COL + 1) != 1
                                    && (isTileNPC(player, player.ROW - 1, player.COL, true) == null
                                    || isTileNPC(player, player.ROW - 1, player.COL + 1, true) == null)) {
                                player.DIR = 1;//上
                                player.measure = map.tileH;
                                player.ROW--;
                                break;
                            } else if (map.getTilePassage(player, 0, player.ROW + 1, player.COL) != 1
                                    && map.getTilePassage(player, 0, player.ROW + 1, player.COL + 1) != 1
                                    && (isTileNPC(player, player.ROW + 1, player.COL, true) == null
                                    || isTileNPC(player, player.ROW + 1, player.COL + 1, true) == null)) {
                                player.DIR = 6;//下
                                player.measure = map.tileH;
                                player.ROW++;
                                break;
                            }
                        }
                    }

                    if (player.measure > 0) {
                        player.x += 8;
                        // Rightward scrolling stops at w, the negative of the map width beyond the
                        // screen. With 40 tiles of 16, that is 640 - 480 = 160, so mapX stays in
                        // [-160, 0].
                        player.measure -= 8;
                        short w = (short) -(map.tileWSize * map.tileW - SCREEN_W);
                        if (player.COL * map.tileW + mapX > SCREEN_W >> 1) {
                            if (mapX > w) {
                                mapX -= 8;
                                map.paint(mapX, mapY, 20);
                            }
                        }
                        if (mapX < w) {
                            mapX = w;
                        }
                    }

                    //进入执行脚本
                    if (player.measure == 0) {
                        RunTileScript(player);
                    }
                    break;
                case 6://下
                    if (player.measure == 0) {
                        //判断前方一格是否是可行走区域
                        Sprite spr = isTileNPC(player, player.ROW + 1, player.COL, true);
                        if (map.getTilePassage(player, 0, player.ROW + 1, player.COL) != 1
                                && spr == null) {
                            if (player.actionIndex != 0 && player.actionIndex != 3) {
                                player.actionIndex = 0;
                                player.SPRITE_TRAN_TYPE = 0;
                                break;
                            }
                            player.measure = map.tileH;
                            player.ROW++;
                            player.SPRITE_TRAN_TYPE = 0;
                            player.actionIndex = 3;
                        } else if (spr == null) {
                            if (player.actionIndex != 0 && player.actionIndex != 3) {
                                player.actionIndex = 0;
                                player.SPRITE_TRAN_TYPE = 0;
                                break;
                            }
                            //前无路径可通行
                            if (map.getTilePassage(player, 0, player.ROW, player.COL - 1) != 1
                                    && map.getTilePassage(player, 0, player.ROW + 1, player.COL - 1) != 1
                                    && (isTileNPC(player, player.ROW, player.COL - 1, true) == null
                                    || isTileNPC(player, player.ROW + 1, player.COL - 1, true) == null)) {
                                player.DIR = 2;//左
                                player.measure = map.tileW;
                                player.COL--;
                                break;
                            } else if (map.getTilePassage(player, 0, player.ROW, player.COL + 1) != 1
                                    && map.getTilePassage(player, 0, player.ROW + 1, player.COL + 1) != 1
                                    && (isTileNPC(player, player.ROW, player.COL + 1, true) == null
                                    || isTileNPC(player, player.ROW + 1, player.COL + 1, true) == null)) {
                                player.DIR = 5;
                                player.measure = map.tileW;
                                player.COL++;
                                break;
                            }
                        }
                    }

                    if (player.measure > 0) {
                        player.y += 8;
                        player.measure -= 8;
                        // As on the right, mapY is held in [-(map height - SCREEN_H), 0] while
                        // scrolling down.
                        short h = (short) -(map.tileHSize * map.tileH - SCREEN_H);
                        if (player.ROW * map.tileH + mapY > SCREEN_H >> 1) {
                            if (mapY > h) {
                                mapY -= 8;
                                map.paint(mapX, mapY, 20);
                            }
                        }
                        if (mapY < h) {
                            mapY = h;
                        }
                    }

                    //进入执行脚本
                    if (player.measure == 0) {
                        RunTileScript(player);
                    }
                    break;

                default:
                    break;
            }
        }
    }

    public void RunTileScript(Sprite sprite) {
        boolean b = false;
        Script scr = null;
        //检测玩家是否在相应的地图脚本点上
        for (int i = 0; i < tile_Script.length; i++) {
            scr = tile_Script[i];
            if (scr.IS_IN) {
                //在脚本区间内
                if (sprite.ROW >= scr.Tile_Row && sprite.ROW <= scr.End_Row
                        && sprite.COL >= scr.Tile_Col && sprite.COL <= scr.End_Col) {
                    b = true;
                    break;
                }
            } else {
                if (scr.Tile_Row == sprite.ROW && scr.Tile_Col == sprite.COL) {//在脚本点上
                    b = true;
                    break;
                }
            }
        }
        //玩家进入脚本触发点
        if (b && scr != null) {
            //触发脚本
            if (var[scr.O_VAR_NUM] == scr.O_VAR_VALUE && scr.O_VAR_NUM != 0) {
                //设置当前使用的脚本
                script = scr;

                gameStatus = 8;
                faiXiType = 1;
                // Walk actions 3/4/5 are mapped to idle 0/1/2 so the sprite stands still while the
                // script runs. Movement and any A* path are also dropped.
                if (sprite.actionIndex == 3) {
                    sprite.actionIndex = 0;
                } else if (sprite.actionIndex == 4) {
                    sprite.actionIndex = 1;
                } else if (sprite.actionIndex == 5) {
                    sprite.actionIndex = 2;
                }
                b_Move = false;
                b_Released = true;
                astar = null;
                ao = null;

            } else if (scr.O_VAR_NUM == 0) {    //每次都进入
                //设置当前使用的脚本
                script = scr;

                gameStatus = 8;
                faiXiType = 1;
                if (sprite.actionIndex == 3) {
                    sprite.actionIndex = 0;
                } else if (sprite.actionIndex == 4) {
                    sprite.actionIndex = 1;
                } else if (sprite.actionIndex == 5) {
                    sprite.actionIndex = 2;
                }
                b_Move = false;
                b_Released = true;
                astar = null;
                ao = null;
            }
        }
    }

    public void AstarMove(Sprite sprite, int row, int col, int size) {
        // Occupancy is tested with player as the mover, whatever sprite is passed.
        if (isTileNPC(player, row, col, true) == null) {
            // measure uses tileW for every direction, so vertical A* steps take tiles to be
            // square.
            sprite.measure = map.tileW;
            astar.pathList.removeElement(size);
            //判断方向
            if (row < sprite.ROW && col == sprite.COL) {//上
                // These dir codes run 0-3 (up, down, left, right). They are not the DIR codes
                // 1/2/5/6 used by PlayerMove.
                sprite.dir = 0;
                sprite.actionIndex = 4;
                sprite.SPRITE_TRAN_TYPE = 0;
            } else if (row > sprite.ROW && col == sprite.COL) {//下
                sprite.dir = 1;
                sprite.actionIndex = 3;
                sprite.SPRITE_TRAN_TYPE = 0;
            } else if (row == sprite.ROW && col < sprite.COL) {//左
                sprite.dir = 2;
                sprite.actionIndex = 5;
                sprite.SPRITE_TRAN_TYPE = 1;
            } else if (row == sprite.ROW && col > sprite.COL) {//右
                sprite.dir = 3;
                sprite.actionIndex = 5;
                sprite.SPRITE_TRAN_TYPE = 0;
            }

            // Row and column are kept as bytes, so they must stay within 0..127.
            sprite.ROW = (byte) row;
            sprite.COL = (byte) col;
        }
        //目标格被NPC占据，重新寻路
        else {
            // The path is replanned from the current tile to the same goal. If no path is found,
            // astar is cleared and path movement stops.
            int r = canvas.astar.endRow;
            int c = canvas.astar.endCol;
            canvas.astar = new Astar(sprite, sprite.ROW, sprite.COL, r, c);
            boolean ok = canvas.astar.RunAstar(true);
            if (!ok) {
                canvas.astar = null;
            }
        }
    }
}
