package com.galritra.qxl;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

public class CCanvas extends Canvas implements Runnable{
  /**
   * These are the defaults until GameStart overwrites them with the real canvas size. They are
   * static, so every user of CCanvas sees the same values.
   */
  public static short SCREEN_W = 480;
  public static short SCREEN_H = 320;
  public byte[] titleMenu = new byte[]{0, 1, 2, 3, 4, 5};
  public short titleMX = 0;// 主菜单界面的坐标([1-5])
  public byte selTMIndex = 0;// 主界面选择的
  public boolean drawBackpack = false;
  public boolean drawGood = true;
  public boolean drawIsGoodNo = false;
  public boolean drawArm = false;
  public byte selGoodIndex = -1;
  public byte goodStart = 0;
  public byte goodEnd = 0;
  public boolean drawSelMateGood = false;
  public boolean drawSelMGOk = false;
  public byte selArmIndex = -1;
  public byte armStart = 0;
  public byte armEnd = 0;
  public short drawInfoY = -3;
  public byte selSXTIndex = -1;
  public byte sxtStart = 0;
  public byte sxtEnd = 0;
  public byte uArmIndex = -1;
  public byte uArmStart = 0;
  public byte uArmEnd = 0;
  public Sprite doactionSprite = null;
  public byte doactionNum = 0;
  public String missionInfo = "";
  public byte dmcID = 0;// 将要对话的入侵公会编号
  public boolean isDrawMI = false;// 是否已经绘制任务面板(进入游戏时的任务)
  public byte isDrawAlterType = 0;// 绘制提示类型
  public boolean isBackIn = false;
  public short drawBackH = 0;
  // 当前剩余金钱
  public int haveMenoy = 0;// 有多少金钱
  public int yaoMenoy = 0;// 还需要多少金钱(要消费多少)
  public int souMenoy = 0;// 搜刮多少金钱
  public Image logoImage = null;
  public byte logoNum = 0;
  public boolean isCG = false;
  public CG cg = null;
  public byte dMapID = 0;// 恶魔城的ID
  public byte titleStatus = 0;// 0:开场动画 1:Logo 2:主菜单 3:动画菜单 4:游戏中
  public short title1Y = 0;
  public short title2Y = 0;
  public short titleW = 0;
  int menuBw = 240;
  int menuBh = 320;
  int menuBx = 0;// 最上角的起始位置
  int menuBy = 0;
  int SCREEN_ZX = 0;
  public short ZDT_GOOD_NUM = 100;// 最高保存的物品与武器个数
  public boolean reIsFaiX = false;// 是否再次启动飞行模式
  public byte setFaiXiType = 0;// 0:未关闭 1:改变柔光灯状态 2:开始设置不可行走区域
  public Image[] imgsms = new Image[3];
  public boolean isSMS = false;
  boolean DrawRect = false;
  public String[] str_help = {
      "飞行：\n"
          + "商城内可以购买飞剑，购买后触摸右下“飞剑图标”可脚踏飞剑在天空中飞行，忽略一切障碍建筑和怪物；再次触摸“飞剑图标”恢复正常行走状态。\n"
          + "五行剑：\n"
          + "古书记载，收集金、木、水、火、土五把五行刀，可融合成一把威力强大的五行剑，至于五把剑的具体位置以及合成五行剑的位置……",
          "",};
  // 游戏内按键位置坐标
  public int[][] indexXY = {{253, 48}, {281, 50},
      {253, 81}, {270, 130},
      {14, 102}, {108, 40},
      {178, 40},
      {102, 182}, {132, 182},
      {161, 182}, {191, 182},
      {270, 132}, {281, 80},
      {21, 104}, {0, 43}, {140, 24},
      {73, 56}, {239, 48},
      {280, 47}, {280, 83},
      {280, 131}, {77, 137},
      {121, 137}, {165, 137},
      {205, 137},};
  public int[] menuSize = {5, 6, 3, 11};// 0:点击商店一级菜单 1:技能菜单 2:物品菜单
  public int shiwTime = 300000;
  // 水幕
  public short[] tX = null;// 喷水口
  public short[] tY = null;
  public byte[] tXS = null;// 每个喷水口水幕个数
  public byte[] tYS = null;
  // 主菜单
  public Image[] imgTitleMenu = new Image[2];
  public Image[] imgTitleMenuSoundOnOff = new Image[2];// 声音开关
  public Image[] imgTitleMenuHelpKR = new Image[2];// 玩法说明
  public Image[] imgTitleMenuMore = new Image[2];// 更多游戏
  public boolean isStart = false;// 是否已经开始游戏
  public Image[] HelpMap = new Image[2];
  public Image[] HJianTou = new Image[3];
  int UpJianTou = 0;// 0帧面向上
  public int page = 0;
  public boolean IsDraw = false;
  boolean drawIsOk = false;// 触摸的表情是否能够绘制
  // 天气状态
  int weatherType = 0;// 0:下雨 1:下雪
  boolean isUp = true;
  byte moveNum = 0;// 每次脚移动的距离
  public short[] wX = null;
  public short[] wY = null;
  // 菜单移动
  public byte drawMNT = 1;// 显示个数
  public short drawMNMeasure = 0;// 绘制的偏移(当前最靠下的坐标)
  // flash模拟
  Image wtImage = null;
  public boolean isFlash = false;
  byte flashType = 0;// 0:变暗 1:变亮
  // menu
  public byte[] menuMeasure = null;
  public boolean isMenu = false;//是否显示某些按钮
  public byte menuMove = 0;// 0 : 不移动 1: 右
  // 某个显示地图偏移
  int dMapX = 0;
  int dMapY = 0;
  // help
  public boolean b_Back = true;
  int pX = 0;
  int pY = 0;
  public MyButton[] ButtonDelete = new MyButton[3];
  public byte drawMissType = 0;// 绘制任务
  public byte armInfoY = 0;
  public Image shopImage = null;// 某些绘制的面板
  byte selShopX = 0;// 选中的x、y
  String[] helpInfo = new String[]{"本游戏采用经典半回合制战斗方式，在游戏中畅游七海，最终完成皇命，凯旋而归。",
    "游戏操作：", "方向键上：向上移动", "方向键下：向下移动",
    "方向键左：向左移动", "方向键右：向右移动", "中键：确定",
    "触摸左下角：", "弹出菜单/确定",
    "触摸右下角：", "属性菜单/返回", "触摸游戏中卷轴图标：", "查看当前任务", "触摸游戏中飞图标：", "御剑飞行",};
  public int meY = 0;
  public Image[] help = new Image[4];// 游戏帮助
  Image[] imgSound = new Image[2];// 声音开关
  public boolean SoundOnOff = true;
  /** 延迟延迟执行动作:天象开始或结束以及移动屏幕进行技能展示时、某单位剧情移动 */
  byte delayNum = 0;// 延迟执行
  public boolean isSbAction = false;// 是否某人做动作移动
  public byte flashNum = 0;// 转场动画
  byte scriptMissType = 0;// 任务类型
  public byte addObjID = 0;// 将要添加的剧情对象 ID
  public boolean isMissionInfo = false;// 是否已经绘制任务面板(游戏中有NPC任务给)
  byte sayHIndex = 0;// 第几个对话
  byte sayHDelay = 0;// 延迟
  byte sayHDealyID = 1;// 字移动
  public ArrayList seAl = new ArrayList();// 选择项
  public byte selAlIndex = 0;// 选中的帧
  public boolean isChoiceYes = true;// 选择是否是YES
  public boolean isExPlayer = true;// 是否出现外挂
  Image gameEndImg = null;// 结束图片(破碎图片)
  short bmY = 0;// 绘制时的Y坐标
  public String[] bMS = null;
  public short endBMY = 0;// 结束时的Y坐标
  // 背景相关
  short mapId = 0;// 地图总ID
  String mapName = "";// 地图名称
  byte pActIndex = 0;// 出场动作
  byte pTranType = 0;// 出场方式
  short px = 0;
  short py = 0;
  byte pRow = 0; // 动作
  byte pCol = 0;
  public Image mapImage;
  public int xMapX = 0;
  public int yMapY = 0;
  public int pSX = 0;
  public int pSY = 0;
  public boolean map_Back = true;
  public byte loadOnceNum = 0;// 一次加载 图片张数
  Sprite faiXiSpr = null;
  Animation playerAni;
  Animation playerAniRe;// 复活动画
  public Image loadImage1 = null;
  public Image loadImage2 = null;
  public String loadInfo = "";
  // 剧情编辑器
  Script script;
  short index = 0;// 剧话播放节点
  Sprite ssc = null;// 剧情精灵
  boolean b_Command = false;
  int moveScrollX = 0;
  int moveScrollY = 0;
  byte moveScrollXType = 0;// 0 => 左移动 1 => 右移动
  byte moveScrollYType = 0;// 0 => 上移动 1 => 下移动
  // 自己设置队伍
  public boolean isSOTAlert = false;
  public String sotInfo = "";
  public boolean isSOTOk = false;
  public boolean isSetOwnTeam = false;// 是否设置队伍成员
  // 选择地点大地图
  public String[] mapNames = null;// 地图总名字
  public byte[][] mapInfos = null;// 坐标信息
  public int[] dmx = null;
  public int[] dmy = null;
  public int[] lineX1 = null;
  public int[] lineY1 = null;
  public int[] lineX2 = null;
  public int[] lineY2 = null;
  public byte selMapIndex = 0;
  public boolean drawDMapAlert = false;
  public byte selMapIndex1 = 0;
  public byte lSelMI = 0;// 选择的小地图
  public byte selMapIndex2 = 0;
  public byte infoIndex = 0;// 绘制面板上的帧
  boolean isSuper = false;// 是否是超级或地狱
  byte[] pRC = null;
  short[] pXY = null;
  byte[] spI = null;
  public byte battleType = 0;// 0: 没有触发战斗 1: 普通战斗 2:触发剧情战斗(战斗结束后不返回游戏)
  // 3: 不触发战斗进行剧情
  public byte battleScriptID = -1;// 战斗触发的剧情索引
  int PoiX = -1;
  int PoiY = -1;
  public int is_sxyd = 0;// 右下角触摸的按钮(0是范围，1属性)
  public Sprite exSprite = null;
  // 商店位置
  public byte shopID = 0;
  public String shopName = "";
  public byte selShopIndex = -1;
  public byte shopStart = 0;
  public byte shopEnd = 0;
  public byte[] shopIndexs = null;
  public String alertStr = "";

  public CCanvas() {
    shopSizes = null;// 记录每个分类大小
    goodSizes = null;
    armSizes = null;
    drawShopType = 0;// 绘制商店类型
    shopActType = 0; // 商店动作类型(0:选择买还是卖 1:买卖等级 2.买卖兑换)
    isAlert = false;// 是否绘制提示
    isYes = true;
    isEditer = false;
    isShopOk = false;
    isShop = false;
    ActionJianTou = 0;
    GameShopX = new int[]{31, 118, 203, 289, 375};
    GameShopY = 116;
    ShopChoiceX = new int[]{39, 125, 210, 295, 381};
    ShopText = new String[]{"获得1000金币，神兵利器任你选购!",
        "死亡后直接原地复活，挑战强者时的必备之物。",
        "永久获得双倍经验，享受极速升级的乐趣!",
        "获得五色祥云，永享飞行功能，穿越一切障碍，无视所有怪物。纵横三界，笑傲江湖!",
        "瞬间提升人物3个等级，得道飞升只在片刻之间!",
        "以购买此道具",};
    ShopChoiceY = 121;
    Choice = 1;
    ShopBgIcon = new Image[3];
    ShopBgTitle = new Image[3];
    BuyJH = new Image[4];
    JHShop = new Image[4];
    MoneyShop = new Image[4];
    IsBuyJH = true;
    TwoYuanJH = new Image[4];
    FourYuanJH = new Image[4];
    SixYuanJH = new Image[4];
    EightYuanJH = new Image[4];
    JHShopTitle = new Image[4];
    JHShopExplain = new Image[4];
    BuyReliveDJ = new Image[4];
    BuyMoneyDJ = new Image[4];
    BuyUpThreeDJ = new Image[4];
    BuyDoubleExpDJ = new Image[4];
    BuyFlyDJ = new Image[4];
    BuySave = new Image[4];
    BuyJS = new Image[4];
    DJShopTitle = new Image[7];
    DJShopExplain = new Image[7];
    DJShop = new Image[4];
    WeaponEquipment = new Image[4];
    ManEquipment = new Image[4];
    GrilEquipment = new Image[4];
    MoneyShopExplian = new Image[4];
    ShopWZ = new Image[3];
    MoneyShopWZ = new Image[4];
    str_jilu = "gxz_jilu";// 记录存档
    roleup = 10;
    // This must run before the images and button below, since it sets SCREEN_W and SCREEN_H, which
    // position ButtonStartGame.
    GameStart();
    // Any exception in this block skips every load after it, because a single catch covers them
    // all.
    try {
      // Each image is loaded only if still null, so nothing already created is loaded a second
      // time.
      if (imgTitleMenuSoundOnOff[0] == null)
        imgTitleMenuSoundOnOff[0] = Image.createImage("/MainMenuSoundOn.png");
      if (imgTitleMenuSoundOnOff[1] == null)
        imgTitleMenuSoundOnOff[1] = Image.createImage("/MainMenuSoundOff.png");
      if (imgTitleMenuHelpKR[0] == null)
        imgTitleMenuHelpKR[0] = Image.createImage("/MainMenuHelp.png");
      if (imgTitleMenuHelpKR[1] == null)
        imgTitleMenuHelpKR[1] = Image.createImage("/MainMenuHelpRelease.png");
      if (imgTitleMenuMore[0] == null)
        imgTitleMenuMore[0] = Image.createImage("/MainMenuMore.png");
      if (imgTitleMenuMore[1] == null)
        imgTitleMenuMore[1] = Image.createImage("/MainMenuMoreRelease.png");
      if (MainMenuShop == null)
        MainMenuShop = Image.createImage("/MainMenuShop.png");
      if (ButtonStartGame == null)
        ButtonStartGame = new MyButton("cd0_0.png", "cd0.png", SCREEN_W - imgTitleMenu[0].getWidth() - 20, SCREEN_H
            - imgTitleMenu[0].getHeight() - 10);
     
    } catch (Exception e) {
      e.printStackTrace();
    }
    initSplash();
    initLB();
    // The save data is loaded after GameStart, so the screen size and font metrics are already
    // set.
    LoadOpenSave();
    rms_player_read();
  }

  public void GameStart() {
    canvas = this;
    // Full-screen mode must be set before getWidth and getHeight are read, because switching modes
    // changes the size the canvas reports.
    setFullScreenMode(true);
    // These replace the 480x320 defaults with the real canvas size, and everything laid out below
    // depends on them.
    SCREEN_W = (short) getWidth();
    SCREEN_H = (short) getHeight();
    for (int i = 0; i < imgsms.length; i++) {
      imgsms[i] = createImage("/more");
    }
    SCREEN_ZX = SCREEN_W >> 1;
    // This centres the 240x320 menu box. At 480x320 it gives menuBx = 120 and menuBy = 0. A screen
    // narrower or shorter than the box gives a negative offset.
    menuBx = (SCREEN_W - menuBw) >> 1;
    menuBy = (SCREEN_H - menuBh) >> 1;
    // The arguments are face system (0), style plain (0) and size small (8).
    s_Font = Font.getFont(0, 0, 8);
    // The character width is measured on a CJK glyph, so it matches full-width text.
    FONT_WIDTH = (byte) s_Font.stringWidth("我");
    FONT_HIGHT = (byte) s_Font.getHeight();
    // This is the number of full-width characters per line, leaving 15 px on each side. For
    // example, (480 - 30) / 16 = 28. It is stored as a byte.
    FONT_ROW_SIZE = (byte) ((SCREEN_W - 30) / FONT_WIDTH);
    SMS.instance = this;
    SMS.initQY(SCREEN_W, SCREEN_H);
    if (SMS.is_BBX) {
      sms_fai.isActive = false;
    }
    // The loop thread starts here, before the save slots and settings below are read.
    new Thread(this).start();
    InitSaveInfo();
    LoadSaveTimeInfo();
    SoundOnOff = false;
    isMusic = true;
    backMusic.bass_fixFlashBug();
    backMusic.bass_play(0);
    BriviroActivity.instance.isLoadJingHuaNum();
    isReliveread();
    JSread();
    isHaveMoneyread();
    DoubleExpread();
    isFlyread();
  }

  /**
   * 读取存档时间与等级(查看是否有过存档)
   */
  public void LoadSaveTimeInfo() {
    try {
      // With the create flag set, a missing store is created empty. The loop then does nothing and
      // the slot arrays keep their current values.
      RecordStore rs = RecordStore.openRecordStore("S5-RPG-1", true); // 保存游戏数据内容
      int size = rs.getNumRecords();
      // Record IDs start at 1 while the slot arrays start at 0, hence i - 1. A store with more
      // records than slots throws, and the catch ends all loading.
      for (int i = 1; i <= size; i++) {
        byte[] data = rs.getRecord(i);
        ByteArrayInputStream byteInputStream = new ByteArrayInputStream(data);
        DataInputStream dis = new DataInputStream(byteInputStream);
        // Each record holds, in this order, a saved flag, a UTF time string, a level byte and,
        // only when saved, the image data.
        isSave[i - 1] = dis.readBoolean();
        String saveT = dis.readUTF();
        // An empty time string is shown as a placeholder, so empty slots still print a date-shaped
        // label.
        if (saveT.equals("")) {
          saveT = "--/-- --/--";
        }
        saveTime[i - 1] = saveT;
        saveLevel[i - 1] = dis.readByte();
        if (isSave[i - 1]) {
          LoadImageData(dis, i, true);
        }
        byteInputStream.close();
        dis.close();
      }
      rs.closeRecordStore();
      // The settings store is read only when it holds exactly one record. With any other count,
      // isCG keeps its value.
      rs = RecordStore.openRecordStore("SET", true);
      size = rs.getNumRecords();
      if (size == 1) {
        byte[] data = rs.getRecord(1);
        ByteArrayInputStream byteInputStream = new ByteArrayInputStream(data);
        DataInputStream dis = new DataInputStream(byteInputStream);
        // Only the first boolean of the settings record is read.
        isCG = dis.readBoolean();
        byteInputStream.close();
        dis.close();
      }
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }
}
