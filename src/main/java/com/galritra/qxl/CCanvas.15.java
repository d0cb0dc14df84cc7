package com.galritra.qxl;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.briviro.core123.DeviceManager;

public class CCanvas extends Canvas implements Runnable {

    public static short SCREEN_W = 480;
    public static short SCREEN_H = 320;
    public static short INTERVAL = 25;
    public static int ANCHOR = 0;

    public static String[] AP = null;

    public static byte gameStatus = 1;

    public static byte FONT_ROW_SIZE = 36;
    public static byte FONT_WIDTH = (byte) 0;
    public static byte FONT_HIGHT = (byte) 0;

    public static Map map = null;

    /*
     * 按键Code
     */

    public static int gameKeyPrCode = 0;

    public static int keyPrCode = gameKeyPrCode;

    public static int gameKeyReCode = 0;

    public static int keyReCode = gameKeyReCode;

    public static Sprite player = null;
    public static byte playerID = 0;

    public static Image selMImage1 = null;
    public static Image selMImage2 = null;

    public static boolean isFaiX = false;
    public static byte drawFaiXType = 0;

    public static byte faiXiType = 0;

    public static byte musicIndex = 1;

    static Random random = new Random(System.currentTimeMillis());

    public SMS sms = null;
    public short num = 0;

    public Animation faceAni = null;//对白头像

    //剧情相关
    public byte[] var = new byte[255];
    public Animation[] animation = null;
    public ArrayList sprites = null;

    public Script[] sprite_Script = null;//剧情
    public Script[] tile_Script = null;//地板转换的剧情
    public String[] scentences = null;
    public short[][] scentenceInfos = null;

    public ArrayList recevMissions = new ArrayList();
    public Mission endMission = null;

    public byte level = 0;
    public boolean isLevel = false;
    public boolean is_Running = true;
    public int pressedAction = 0;
    public Astar astar = null;
    public AstarObject ao = null;

    public Mate[] mateDatas = null;

    public OwnTeam ownTeam = null;

    public Image[] selArmImage = null;//武器选择图标
    public boolean isRunSPS = false;

    public byte isDrawAlterType;

    public byte dMapID;

    public boolean reIsFaiX;
    public byte setFaiXiType;

    public boolean isSMS;

    int weatherType;
    boolean isUp;
    byte moveNum;
    Image wtImage;

    short mapId;
    String mapName;

    public Image mapImage = null;

    Sprite faiXiSpr;
    Animation playerAni;
    Animation playerAniRe;

    Sprite ssc;

    public byte selMapIndex1;

    public byte selMapIndex2;

    public Image loadImage1;
    public Image loadImage2;
    public String loadInfo;

    /**
     * Returns the .actor stream still open and positioned just after the animation table, so
     * LoadActor can read the sprite records from it and close it. Any failure returns null. AP
     * must be filled again before the next call, because it is cleared once the table is read.
     */
    public DataInputStream LoadAnimation() {
        try {
            int i;
            if (animation != null) {
                for (i = 0; i < animation.length; i++) {
                    AnimationDispose(animation[i]);
                    animation[i] = null;
                }
            }
            animation = null;//精灵模型
            System.gc();
            waitAnyTime(50);
            DataInputStream actor_Dis = new DataInputStream(
                    DeviceManager.device.getResourceAsStream("/s"
                            + (int) level + ".actor"));
            try {
                mapId = actor_Dis.readShort();
                mapName = actor_Dis.readUTF();
                System.out.println(mapId + "," + mapName);
                selMapIndex1 = actor_Dis.readByte();
                selMapIndex2 = actor_Dis.readByte();
                // dMapID only grows: it keeps the largest selMapIndex1 seen across levels.
                if (selMapIndex1 > dMapID) {
                    dMapID = selMapIndex1;
                    System.out.println(dMapID);
                }
                System.out.println(selMapIndex1 + "," + selMapIndex2);
                musicIndex = actor_Dis.readByte();
                System.out.println("MusicIndex:" + musicIndex);
                short animationNum = actor_Dis.readShort();
                animation = new Animation[animationNum];
                for (i = 0; i < animationNum; i++) {
                    short index = actor_Dis.readShort();
                    // Each AP entry is a comma list: the first item is the resource path and the
                    // rest are action names. For example, "a,b,c" loads a.dat with actions {b, c}.
                    String[] vp = StringSplit(AP[index], ",");
                    int value_length = vp.length;
                    // If the split yields nothing, this slot stays null and any sprite pointing to
                    // it gets a null animation.
                    if (value_length > 0) {
                        String path = vp[0];
                        String[] actions = new String[value_length - 1];
                        int n;
                        for (n = 1; n < value_length; n++) {
                            actions[n - 1] = vp[n];
                        }
                        animation[i] = new Animation(actions);
                        // The index is narrowed to a byte, so indices above 127 wrap to negative
                        // IDs.
                        animation[i].ID = (byte) index;
                        LoadAnimation(animation[i], path + ".dat");
                    }
                }
                AP = null;//精灵模型的路径
                return actor_Dis;
            } catch (IOException e) {
            }
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Must run right after LoadAnimation on the stream it returned, since sprite records index
     * into the animation array. The fields must be read in exactly this order, because the file
     * has no per-record length.
     */
    public void LoadActor(DataInputStream actor_Dis) {
        if (sprites != null) {
            sprites.removeAllElements();
        }
        sprites = null;
        System.gc();
        waitAnyTime(50);
        sprites = new ArrayList();
        try {
            short spriteNum = actor_Dis.readShort();
            int i;
            for (i = 0; i < spriteNum; i++) {
                short spriteID = actor_Dis.readShort();
                byte sprite_Type = actor_Dis.readByte();
                Animation animation = this.animation[actor_Dis.readShort()];
                short px = actor_Dis.readShort();
                short py = actor_Dis.readShort();
                Sprite spr = new Sprite(sprite_Type, animation, px, py);
                spr.spriteID = spriteID;
                // The file stores offsets, so the anchor is the position minus the offset. For
                // example, px 100 with offset 12 gives ax 88.
                spr.ax = (short) (px - actor_Dis.readShort());
                spr.ay = (short) (py - actor_Dis.readShort());
                spr.aw = (byte) actor_Dis.readByte();
                spr.ah = (byte) actor_Dis.readByte();
                spr.actionIndex = (byte) actor_Dis.readByte();
                spr.SPRITE_MOVE_TYPE = (byte) actor_Dis.readByte();
                spr.srcMoveType = spr.SPRITE_MOVE_TYPE;
                // move type 11 carries a list of predefined moves
                if (spr.SPRITE_MOVE_TYPE == 11) {
                    byte moves_num = (byte) actor_Dis.readByte();
                    int m;
                    spr.moves = new byte[moves_num];
                    for (m = 0; m < moves_num; m++) {
                        spr.moves[m] = (byte) actor_Dis.readByte();
                    }
                }
                spr.ROW = (byte) actor_Dis.readByte();
                spr.COL = (byte) actor_Dis.readByte();
                spr.SRCROW = spr.ROW;
                spr.SRCCOL = spr.COL;
                spr.SPRITE_TRAN_TYPE = (byte) actor_Dis.readByte();
                spr.chestOpenID = (byte) actor_Dis.readByte();
                spr.showSIID = (byte) actor_Dis.readByte();
                // The stored value is one-based, so a 0 in the file becomes -1 here.
                spr.showSIID--;
                spr.srcShowSIID = spr.showSIID;
                spr.faceValue = new byte[actor_Dis.readByte()];
                int n;
                for (n = 0; n < spr.faceValue.length; n++) {
                    spr.faceValue[n] = actor_Dis.readByte();
                }
                sprites.addElement(spr);
            }
            actor_Dis.close();
        } catch (IOException e2) {
        }
    }

    /**
     * Uses mapId and mapName read by LoadAnimation, so it must run after it.
     */
    public void LoadMap() {
        if (map != null) {
            map.dispose();
        }
        map = null;
        System.gc();
        waitAnyTime(50);
        map = new Map();
        map.LoadMap("/m" + (int) mapId + "-RLE.map");
        map.mapName = mapName;
    }

    public void LoadRes() {
        try {
            int i;
            if (scentences != null) {
                for (i = 0; i < scentences.length; i++) {
                    scentences[i] = null;
                    scentenceInfos[i] = null;
                }
            }
            scentences = null;
            scentenceInfos = null;
            System.gc();
            waitAnyTime(50);
            DataInputStream res_Dis = new DataInputStream(DeviceManager.device.
                    getResourceAsStream("/s" + (int) level + ".res"));
            try {
                short num = res_Dis.readShort();
                scentences = new String[num];
                scentenceInfos = new short[num][];
                for (i = 0; i < num; i++) {
                    scentences[i] = res_Dis.readUTF();
                    // Each sentence is followed by a comma list of shorts. A non-numeric item ends
                    // loading through the outer catch, which leaves the later entries null.
                    String[] values = StringSplit(res_Dis.readUTF(), ",");
                    int length = (short) values.length;
                    scentenceInfos[i] = new short[length];
                    int n;
                    for (n = 0; n < length; n++) {
                        scentenceInfos[i][n] = Short.parseShort(values[n]);
                    }
                }
            } catch (IOException e) {
            }
        } catch (Exception e) {
        }
    }

    /**
     * Sprite script owners are indices into sprites, so LoadActor must have run first for this
     * level.
     */
    public void LoadScript() {
        try {
            int i;
            if (sprite_Script != null) {
                for (i = 0; i < sprite_Script.length; i++) {
                    sprite_Script[i] = null;
                }
            }
            if (tile_Script != null) {
                for (i = 0; i < tile_Script.length; i++) {
                    tile_Script[i] = null;
                }
            }
            sprite_Script = null;
            tile_Script = null;
            System.gc();
            waitAnyTime(50);
            DataInputStream script_Dis = new DataInputStream(DeviceManager.
                    device.getResourceAsStream("/s" + (int) level +
                                               ".script"));
            try {
                short length = script_Dis.readShort();
                sprite_Script = new Script[length];
                Script script;
                for (i = 0; i < length; i++) {
                    short spriteID = script_Dis.readShort();
                    short owner = script_Dis.readShort();
                    script = new Script(spriteID, owner);
                    loadScript(script, script_Dis);
                    Sprite spr = (Sprite) sprites.getElement(owner);
                    // Links the owning sprite to its script. RunScript treats a scriptID of -1 as
                    // having no script.
                    spr.scriptID = (short) i;
                    sprite_Script[i] = script;
                }
                length = script_Dis.readShort();
                tile_Script = new Script[length];
                for (i = 0; i < length; i++) {
                    short spriteID = script_Dis.readShort();
                    // Tile coordinates are read unsigned, so they range from 0 to 255.
                    short OFFSET_Row = (short) script_Dis.readUnsignedByte();
                    short OFFSET_Col = (short) script_Dis.readUnsignedByte();
                    script = new Script(spriteID, OFFSET_Row, OFFSET_Col);
                    tile_Script[i] = script;
                    loadScript(script, script_Dis);
                }
                script_Dis.close();
            } catch (IOException e) {
            }
        } catch (Exception e) {
        }
    }

    /**
     * Only drops references and does not call AnimationDispose, unlike UnLevelRES. faiXiSpr,
     * ownTeam and mateDatas must be non-null, or this throws before the flags are reset.
     */
    public void deleteRES() {
        faiXiSpr.ani = null;
        faiXiSpr = null;
        playerAni = null;
        playerAniRe = null;
        int i;
        if (animation != null) {
            for (i = 0; i < animation.length; i++) {
                animation[i] = null;
            }
        }
        animation = null;
        if (sprites != null) {
            sprites.removeAllElements();
        }
        sprites = null;
        faceAni = null;
        mapImage = null;
        selArmImage = null;
        selMImage1 = null;
        selMImage2 = null;
        if (map != null) {
            map.dispose();
        }
        map = null;
        if (scentences != null) {
            for (i = 0; i < scentences.length; i++) {
                scentences[i] = null;
                scentenceInfos[i] = null;
            }
        }
        scentences = null;
        scentenceInfos = null;

        if (sprite_Script != null) {
            for (i = 0; i < sprite_Script.length; i++) {
                sprite_Script[i] = null;
            }
        }
        if (tile_Script != null) {
            for (i = 0; i < tile_Script.length; i++) {
                tile_Script[i] = null;
            }
        }
        sprite_Script = null;
        tile_Script = null;
        ownTeam.dispose();
        ownTeam = null;
        for (i = 0; i < mateDatas.length; i++) {
            mateDatas[i] = null;
        }
        mateDatas = null;
        player = null;
        astar = null;
        recevMissions.removeAllElements();
        endMission = null;
        isRunSPS = false;
        playerID = 0;
        isLevel = false;
        weatherType = 0;
        isUp = true;
        moveNum = 0;
        wtImage = null;
        isFaiX = false;
        setFaiXiType = 0;
        drawFaiXType = (byte) 0;
        reIsFaiX = false;
        faiXiType = 0;
        System.gc();
        waitAnyTime(20);
    }

    public void UnLevelRES() {
        AnimationDispose(faiXiSpr.ani);
        faiXiSpr.ani = null;
        faiXiSpr = null;
        AnimationDispose(playerAni);
        playerAni = null;
        playerAniRe = null;
        int i;
        if (animation != null) {
            for (i = 0; i < animation.length; i++) {
                AnimationDispose(animation[i]);
                animation[i] = null;
            }
        }
        animation = null;
        if (sprites != null) {
            sprites.removeAllElements();
        }
        sprites = null;
        AnimationDispose(faceAni);
        faceAni = null;
        mapImage = null;
        // selArmImage must be non-null and hold at least two entries here.
        selArmImage[0] = null;
        selArmImage[1] = null;
        selArmImage = null;
        selMImage1 = null;
        selMImage2 = null;
        if (map != null) {
            map.dispose();
        }
        map = null;
        if (scentences != null) {
            for (i = 0; i < scentences.length; i++) {
                scentences[i] = null;
                scentenceInfos[i] = null;
            }
        }
        scentences = null;
        scentenceInfos = null;
        if (sprite_Script != null) {
            for (i = 0; i < sprite_Script.length; i++) {
                sprite_Script[i] = null;
            }
        }
        if (tile_Script != null) {
            for (i = 0; i < tile_Script.length; i++) {
                tile_Script[i] = null;
            }
        }
        sprite_Script = null;
        tile_Script = null;
        ownTeam.dispose();
        ownTeam = null;
        for (i = 0; i < mateDatas.length; i++) {
            mateDatas[i] = null;
        }
        mateDatas = null;
        player = null;
        astar = null;
        recevMissions.removeAllElements();
        endMission = null;
        isRunSPS = false;
        playerID = 0;
        isLevel = false;
        weatherType = 0;
        isUp = true;
        moveNum = 0;
        wtImage = null;
        isFaiX = false;
        setFaiXiType = 0;
        drawFaiXType = (byte) 0;
        reIsFaiX = false;
        faiXiType = 0;
        System.gc();
        waitAnyTime(20);
    }

    public void DrawLoadBar(Graphics g, int loadI, int loadNum) {
        try {
            int i;
            // Images and the tip are loaded only on the first call after DisposeLoadBarImage, so
            // every later call in the same loading pass reuses the same tip.
            if (loadImage1 == null) {
                loadImage1 = createImage("/l1");
                loadImage2 = createImage("/l2");
                DataInputStream load_Dis = new DataInputStream(DeviceManager
                        .device.getResourceAsStream("/info_bin.data"));
                try {
                    // pick one random tip to show while loading
                    byte infoCount = load_Dis.readByte();
                    int infoIndex = random(2, 0, infoCount);
                    for (i = 0; i < infoCount; i++) {
                        String info = load_Dis.readUTF();
                        if (i == infoIndex) {
                            loadInfo = "小提示：" + info;
                            break;
                        }
                    }
                    load_Dis.close();
                } catch (IOException e) {
                }
            }
            int draw_W = loadImage1.getWidth();
            int draw_H = loadImage1.getHeight();
            // The division happens before the multiplication, so the bar can stop short of full.
            // For example, draw_W 300 and loadNum 7 give 42 per step, so step 6 reaches 294, which
            // is 98%. A loadNum of 0 throws and is swallowed, so nothing is drawn on that frame.
            int drawX = draw_W / loadNum * (loadI + 1);
            if (drawX > draw_W) {
                drawX = draw_W;
            }
            g.setColor(0x181818);
            g.fillRect(0, 0, SCREEN_W, SCREEN_H);
            g.setColor(0xffffff);
            // For example, drawX 210 of draw_W 300 shows "70%".
            int percent = drawX * 100 / draw_W;
            String ps = percent + "%";
            g.drawString(ps, (SCREEN_W >> 1) - 10, (SCREEN_H >> 1) - 50, ANCHOR);
            if (loadImage1 != null) {
                int drawInfoX = (SCREEN_W >> 1) - (draw_W >> 1);
                int drawInfoY = (SCREEN_H >> 1) + 20;
                drawImage(g, loadImage1, drawInfoX, drawInfoY, ANCHOR);
                if (drawX > 0) {
                    drawRegion(g, loadImage2, 0, 0, drawX, draw_H,
                               0, drawInfoX, drawInfoY, ANCHOR);
                }
                drawInfoY += (FONT_HIGHT + loadImage1.getHeight());
                int length = loadInfo.length();
                String drawS;
                // full rows start at x 15, the last partial row is centred
                for (i = 0; i < length; i += FONT_ROW_SIZE) {
                    if ((i + FONT_ROW_SIZE) <= length) {
                        drawS = loadInfo.substring(i, (i + FONT_ROW_SIZE));
                        g.drawString(drawS, 15, drawInfoY, ANCHOR);
                    } else {
                        int drawLength = length - i;
                        drawS = loadInfo.substring(i, length);
                        g.drawString(drawS,
                                     (SCREEN_W >> 1) - (drawLength / 2) * FONT_WIDTH,
                                     drawInfoY, ANCHOR);
                    }
                    drawInfoY += FONT_HIGHT;
                }
            }
            waitAnyTime(20);
        } catch (Exception e) {
        }
    }

    public void DisposeLoadBarImage() {
        loadImage1 = null;
        loadImage2 = null;
        // Clearing loadImage1 makes the next DrawLoadBar reload the images and pick a new tip.
        loadInfo = "";
        System.gc();
        waitAnyTime(10);
    }

    public void run() {
        while (is_Running) {
            // busy-wait until the frame interval has passed
            long endTime = System.currentTimeMillis() + INTERVAL;
            // This is a spin rather than a sleep, so the thread keeps running while it waits. The
            // frame period is INTERVAL plus the time spent on the frame's work.
            while (endTime > System.currentTimeMillis()) {
                Thread.yield();
            }
            // Draw type 4 and FaiXi type 3 last for a single frame and are reset at the start of
            // the next one.
            if (isDrawAlterType == 4) {
                isDrawAlterType = (byte) 0;
            }
            if (setFaiXiType == 3) {
                setFaiXiType = (byte) 0;
            }
            if (isSMS) {
                // Only the first matching key is passed to SMS on each frame.
                if (isKeyPrCode(-6)) {
                    SMS.is_soft_left = true;
                } else if (isKeyPrCode(-7)) {
                    SMS.is_soft_right = true;
                } else if (isKeyPrCode(1)) {
                    SMS.is_up = true;
                } else if (isKeyPrCode(6)) {
                    SMS.is_down = true;
                } else if (isKeyPrCode(8)) {
                    SMS.is_fire = true;
                }
                sms.tick();
                // Codes are cleared after the SMS tick so that KeyPressedAI and KeyReleasedAI on
                // this same frame see no key while SMS is active.
                keyReCode = 0;
                gameKeyReCode = 0;
                keyPrCode = 0;
                gameKeyPrCode = 0;
            }

            flush();
            KeyPressedAI();

            KeyReleasedAI();
            // Key codes hold one frame's input and are cleared after both handlers have run.
            keyReCode = 0;
            gameKeyReCode = 0;
            keyPrCode = 0;
            gameKeyPrCode = 0;
        }
        MainMIDlet.instance.Quit();
    }

    public void flush() {
        repaint();
        serviceRepaints();
    }

    /**
     * Blocks the calling thread for at least delayTime ms by spinning. Called from the run loop,
     * it also delays repaints.
     */
    public static void waitAnyTime(long delayTime) {
        long leaveTime = System.currentTimeMillis() + delayTime;
        while (leaveTime > System.currentTimeMillis()) {
            Thread.yield();
        }
    }

    public void KeyDown() {
        // Direction changes only when player.measure is 0. Movement happens on every call
        // regardless.
        if (player.measure == 0) {
            player.DIR = (byte) pressedAction;
        }
        PlayerMove(player);
    }

    public void AstarMove() {
        if (player != null) {
            if (player.measure == 0) {
                ao = null;
                if (astar != null) {
                    // The second-to-last path node is taken as the next step. A value below 0
                    // means the path has fewer than two nodes and is finished.
                    int pathNum = astar.pathList.getSize() - 2;
                    if (pathNum >= 0) {
                        ao = (AstarObject) astar.pathList.getElement(pathNum);
                        AstarMove(player, ao.Row, ao.Col, pathNum);
                    } else {
                        // When the path ends, actions 3, 4 and 5 map back to 0, 1 and 2.
                        if (player.actionIndex == 3) {
                            player.actionIndex = 0;
                        } else if (player.actionIndex == 4) {
                            player.actionIndex = 1;
                        } else if (player.actionIndex == 5) {
                            player.actionIndex = 2;
                        }
                        astar = null;
                    }
                }
            }
            // ao carries over between calls while player.measure is nonzero, so the current step
            // continues until it is done.
            if (ao != null) {
                AstarMove(player);
            } else {
                astar = null;
            }
        }
    }

    Script script;

    /**
     * Does nothing while a script is set. Sprites are checked before tiles, and the first match
     * wins.
     */
    public void RunScript() {
        if (script == null) {
            Sprite spr;
            int i;
            for (i = 0; i < sprites.getSize(); i++) {
                spr = (Sprite) sprites.getElement(i);
                // Type-4 sprites, the player, invisible sprites and those with gsPlayer set never
                // trigger a script.
                if (spr.SPRITE_TYPE == 4 || spr == player ||
                    spr.isVisible == false || spr.gsPlayer) {
                    continue;
                }
                // A sprite triggers when it is on the player's tile or one of the four
                // orthogonally adjacent tiles. Diagonal tiles do not count.
                if (((player.ROW - 1) == spr.ROW && player.COL == spr.COL) ||
                    ((player.ROW + 1) == spr.ROW && player.COL == spr.COL) ||
                    (player.ROW == spr.ROW && (player.COL - 1) == spr.COL) ||
                    (player.ROW == spr.ROW && (player.COL + 1) == spr.COL) ||
                    (player.ROW == spr.ROW && player.COL == spr.COL)) {
                    if (spr.scriptID == -1) {
                        continue;
                    }
                    script = sprite_Script[spr.scriptID];
                    gameStatus = 8;
                    faiXiType = 1;
                    // Type-6 sprites start the script without anyone turning to face the other.
                    if (spr.SPRITE_TYPE == 6) {
                        return;
                    }
                    ssc = spr;
                    // Facing needs at least six actions, and actions[0..2] are the up, down and
                    // side poses used below.
                    if (spr.ani.actions.length < 6) {
                        return;
                    }
                    if ((player.ROW - 1) == spr.ROW && player.COL == spr.COL) { //spr above player
                        // Type-3 sprites keep their pose. Other sprites turn only if the target
                        // action has more than one entry.
                        if (spr.SPRITE_TYPE != 3) {
                            if (spr.ani.actions[0].length > 1) {
                                spr.SPRITE_TRAN_TYPE = 0;
                                spr.actionIndex = 0;
                            }
                        }
                        player.SPRITE_MOVE_TYPE = 0;
                        player.actionIndex = 1;
                    } else if ((player.ROW + 1) == spr.ROW &&
                               player.COL == spr.COL) { //spr below player
                        if (spr.SPRITE_TYPE != 3) {
                            if (spr.ani.actions[1].length > 1) {
                                spr.SPRITE_TRAN_TYPE = 0;
                                spr.actionIndex = 1;
                            }
                        }
                        player.SPRITE_MOVE_TYPE = 0;
                        player.actionIndex = 0;
                    } else if (player.ROW == spr.ROW &&
                               (player.COL - 1) == spr.COL) { //spr left of player
                        if (spr.SPRITE_TYPE != 3) {
                            if (spr.ani.actions[2].length > 1) {
                                spr.SPRITE_TRAN_TYPE = 0;
                                spr.actionIndex = 2;
                            }
                        }
                        // Left and right share action 2. SPRITE_TRAN_TYPE picks the mirrored form,
                        // so the player and the sprite get opposite values.
                        player.SPRITE_TRAN_TYPE = 1;
                        player.actionIndex = 2;
                    } else if (player.ROW == spr.ROW &&
                               (player.COL + 1) == spr.COL) { //spr right of player
                        if (spr.SPRITE_TYPE != 3) {
                            if (spr.ani.actions[2].length > 1) {
                                spr.SPRITE_TRAN_TYPE = 1;
                                spr.actionIndex = 2;
                            }
                        }
                        player.SPRITE_TRAN_TYPE = 0;
                        player.actionIndex = 2;
                    }
                    return;
                }
            }
            Script ts = null;
            for (i = 0; i < tile_Script.length; i++) {
                ts = tile_Script[i];
                if (player.ROW == ts.Tile_Row && player.COL == ts.Tile_Col) {
                    // O_VAR_NUM 0 means the tile script has no condition. Otherwise it runs only
                    // when var[O_VAR_NUM] equals O_VAR_VALUE.
                    if (var[ts.O_VAR_NUM] == ts.O_VAR_VALUE && ts.O_VAR_NUM != 0) {
                        script = tile_Script[i];
                        gameStatus = 8;
                        faiXiType = 1;
                    } else if (ts.O_VAR_NUM == 0) {
                        script = tile_Script[i];
                        gameStatus = 8;
                        faiXiType = 1;
                    }
                    // Returns on the first tile match even if its condition fails, so later tile
                    // scripts on the same tile are never tried.
                    return;
                }
            }
        }
    }

}
