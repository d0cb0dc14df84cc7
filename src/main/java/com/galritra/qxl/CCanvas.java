package com.galritra.qxl;

import android.os.Message;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

import org.briviro.core123.DeviceManager;

/**
 * Screen and game loop for the whole game. Most state is static, so every instance shares it,
 * including the current mode in gameStatus.
 *
 * 画布类
 *
 * 游戏核心处理主对象
 *
 * drawGame renders one frame of the current state, and several states move gameStatus on.
 *
 * The team, equipment and mission menus are drawn inside the box given by menuBx, menuBy,
 * menuBw and menuBh. Each draw method restores the full-screen clip before the touch overlays are
 * drawn.
 *
 * The scene scripts are driven through RunCommand, which reads script rows as
 * command[index][column], with the command type in column 0. drawScript is called once per frame
 * for the current scriptStatus.
 *
 * The data tables are read from binary resources. Each loader reads its file in
 * a fixed field order and swallows IOException, so a short file leaves a table with null entries
 * after the failure point.
 *
 * Pointer input handling, the screen fade effect, animation loading and sprite drawing.
 *
 * The shop part is driven entirely by drawGameShop, which both paints a frame and
 * reacts to touches, so each call is one frame of drawing and input.
 */
public class CCanvas extends Canvas implements Runnable{  
					  	
	/**
	 * Mode codes are stored in a byte, so each must stay within -128..127. Every value in this
	 * group is distinct, so modes can be told apart by value.
	 */
	public final static byte GS_SPLASH1 = 77;  //闪屏一
	public final static byte GS_SPLASH2 = 78;  //闪屏二
	public final static byte GS_LOG = 1;
	public final static byte GS_LOADONCERES = 5;   //加载初始资源
	public final static byte GS_LOADRES = 6;  //加载地图图片进度
	public final static byte GS_PLAYING = 7;
	public final static byte GS_SCRIPT = 8;
	public final static byte GS_BATTLE = 9;
	public final static byte GS_SHOP = 10;
	public final static byte GS_MAP = 11;
	public final static byte GS_SCREENSHOTS = 12;
	public final static byte GS_PAUSE = 13;
	public final static byte GS_GAMESHOP = 14;
	public final static byte GS_TITLE = 2;
	public final static byte GS_MENU = 4;
	public final static byte GS_CG = 3;
	public final static byte GS_HELPMAP = 100;
	
	/**
	 * NPC_MOVE_SPEED is half of PLAYER_MOVE_SPEED, so with these defaults an NPC covers 4 units
	 * per step where the player and the scroll cover 8.
	 */
	public final static byte SCROOL_MOVE_SPEED = 8;
	public final static byte NPC_MOVE_SPEED = 4;
	public final static byte PLAYER_MOVE_SPEED = 8;
	
	/**
	 * These are not final, so they can be reassigned at run time. 480 by 320 is the landscape
	 * default.
	 */
	/**
   * These are the defaults until GameStart overwrites them with the real canvas size. They are
   * static, so every user of CCanvas sees the same values.
   */
	// 屏幕宽高
	/** game's screen's wigth */
	// 屏幕宽度
	// 宽
	/** public value * */
	/************游戏画面显示变量************/
	/**
     * Stored as short so the clamp limits derived from it in AstarMove fit the short map offsets.
     */
	// 画布宽
	/**
	 * Layout assumes a 480x320 screen. Several draws use the literals 480 and 320 instead of these
	 * fields, so changing the fields alone does not move everything.
	 */
	public static short SCREEN_W = 480;            //手机屏幕宽
	/** game's screen's hight */
	// 屏幕高度
	// 高
	// 画布高
	public static short SCREEN_H = 320;            //手机屏幕高
	/**
	 * With the defaults, one SCREEN_TIME of 250 spans 10 INTERVAL periods of 25.
	 */
	/** screen transition speed */
	public static short INTERVAL = 25;             //两次刷屏时间间隔
	/** screen transition time */
	public static short SCREEN_TIME = 250;        //刷一屏时间间隔
	/** screen transition measure */
	public static short SCREEN_MEASURE = 20;       //刷屏的像素间距
	/**
	 * In MIDP an anchor of 0 is treated as TOP|LEFT when drawing text.
	 */
	// 锚点
	public static int ANCHOR = 0; //文本书写的锚点
	public static String[] AP = null;
	/**
	 * Play starts in GS_LOG. oldGameStatus is there to keep a mode to return to.
	 */
	// 游戏状态（77 为闪屏）
	/**
	 * States handled by drawGame: 1, 2, 4, 5, 6, 7, 8, 9, 12, 13, 14 and 100; any other value
	 * draws nothing.
	 */
	/** 游戏状态*/
	// game
	/** 游戏中的状态 */
	/**
	 * The exit corner on the shop menu page works only while this is 14. Leaving sets it back to
	 * TempState.
	 */
	public static byte gameStatus = GS_LOG;                //游戏初始状态
	// 记录游戏状态
	public static byte oldGameStatus;
	public static byte GS_SS_TYPE = 1;
	public static byte FONT_ROW = 2;
	/**
	 * Being a byte, the row spacing cannot exceed 127.
	 */
	/*每一行最多有多少个字符*/
	/**
	 * Dialog text is cut to FONT_ROW rows of FONT_ROW_SIZE characters, so a page shows at most 2 *
	 * 36 = 72 characters.
	 */
	public static byte FONT_ROW_SIZE = 36;          //字体的行间距
	/** GameCanvas's Instance */
	public static CCanvas canvas = null;
	/** Font own Width */
	// 字符宽度
	// font;
	public static byte FONT_WIDTH = 0;
	/** map's Manager Object */
	//地图
	/************地图变量************/
	/**
     * The current map
     */
	public static Map map = null;
	/** is Object move tag */
	public static boolean b_Move = false;
	// 持续按键集合
	/*
     * 按键Code
     */
	// 按键按下码
	public static int gameKeyPrCode = 0;
	public static int keyPrCode = 0;
	// 释放按键(按下后释放)集合
	public static int gameKeyReCode = 0;
	// 释放按键(即时判断)集合
	public static int keyReCode = 0;
	/**
	 * Starts true, so no key counts as held before the first press.
	 */
	// 是否没有按下
	public static boolean b_Released = true;
	
	public static boolean updataActorAI = false;
	/**
     * The map offset in pixels is passed to map.paint. Scrolling right or down makes it more
     * negative, clamped at -(map size - screen size).
     */
	/*************** map *******************/
	/** 地图的坐标 */
	/**
     * Camera offset in pixels; scrolling keeps it at or below 0.
     */
	/**
     * Map scroll offsets in pixels, always zero or negative once AstarMove clamps them. With 40
     * rows of 16 px tiles and a 320 px screen, mapY stays within -320..0.
     */
	/**
	 * This is the map draw offset. The scroll clamps keep it between the map edge and 0.
	 */
	public static short mapX = 0;
	/** map y Coord*/
	public static short mapY = 0;
	// 程序中的主要角色
	/** player Sprite */
	//人物
	/** 您操作的角色 */
	//动画帧数据
	/*
     * 格式：Animation的actions[动作ID][动作帧信息]
     * 动作帧信息中第i帧占两项：
     * i*2		第i帧持续时间
     * i*2+1	第i帧的帧索引
     */
	//玩家角色数据
	/**
     * The current player
     */
	public static Sprite player = null;
	//对话角色索引
	public static byte playerID = 0;
	// 所有UI界面图像的数组
	// 菜单边框图片
	public static Image[] menuImage = null;
	/** common MenuImage */
	// 信息栏两端图片
	/***************** Image ***************/
	public static Image infoImage = null;
	// 对话框背景图片
	public static Image mBackImage = null;
	// 对话框背景图片
	public static Image selMImage1 = null;
	public static Image selMImage2 = null;
	//是否开启飞仙
	public static boolean isFaiX = false;
	public static byte drawFaiXType = 0;
	/**
	 * Scene script opcodes are bytes too. No value appears twice in this group, so each opcode
	 * names one command.
	 */
	private final static byte SS_SHOWMESSAGE = 3; //场景脚本显示一条信息
	private final static byte SS_SAY = 2;  //场景脚本对象说话
	private final static byte SS_DELAY = 1;
	private final static byte SS_ENDMISSION = 12; //场景脚本完成任务
	private final static byte SS_GETMISSION = 11; //场景脚本开始任务
	private final static byte SS_BACKSHOWMESSAGE = 4;
	private final static byte SS_BACKIN = 7;
	private final static byte SS_BACKOUT = 8;
	private final static byte SS_CHOICE = 14;
	private final static byte SS_SCROLLGOTO = 6;
	private final static byte SS_MOVEGOTO = 5;
	private final static byte SS_DOACTION = 21;
	private final static byte SS_GAMEEND = 19;
	private final static byte SS_SETVAR = 53;
	private final static byte SS_SETOPEN = 52;
	private final static byte SS_LOADMAP = 10;
	private final static byte SS_ADDELEMENT = 16;
	private final static byte SS_FLASH = 48;
	private final static byte SS_ADDOBJECT = 15;
	private final static byte SS_ADDMATE = 32;
	private final static byte SS_DELMATE = 33;
	private final static byte SS_SETSPRITEVIS = 61;
	private final static byte SS_SETSPRRC = 62;
	private final static byte SS_SETMISSIONINFO = 63;
	private final static byte SS_DDACTION = 64;
	private final static byte SS_SETDIR = 65;
	private final static byte SS_ASTARMOVE= 59;
	private final static byte SS_SETWATHER = 60;
	private final static byte SS_ADDFACE = 37;
	private final static byte SS_SETACTION = 39;
	private final static byte SS_BATTLE = 29;
	private final static byte SS_ADDSPNPC = 35;
	private final static byte SS_SETROLEID = 69;
	private final static byte SS_SETBATTLE = 67;
	private final static byte SS_SETMUSIC = 70;
	private final static byte SS_RETREAT = 71;
	private final static byte SS_SETFAIXI = 72;
	private final static byte SS_SBACTION = 68;
	private final static byte SS_INSHOP = 55;
	private final static byte SS_SENDSMS = 24;
	private final static byte SS_SHOTSCREEN = 9;
	private final static byte SS_SETBOXSTATUS = 36;
	/**
	 * The values up to here are fixed at class load and are shared by every instance.
	 */
	/**
	 * Raised by the 450 MoreJH purchase in shop state 2, saved through isReliverms, and shown in
	 * the info panel.
	 */
	public static int isLive = 0;
	public static byte musicIndex = 1;
	static boolean softleft = false;
	static boolean softright = false;
	/** battle Select Data */
	public static byte battleData = (byte)1;
	/**
	 * Record store name for saved data. RecordStore opens stores by name, so renaming it leaves
	 * earlier saves behind under the old name.
	 */
	public final static String RMS_NAME = "S5-RPG-1";
	/**
	 * backMusic exists as soon as the class loads. wMusic stays null until something assigns it.
	 */
	// 背景音乐
	// 背景音乐类
	public static Music backMusic = new Music();
    public static Music wMusic = null;
    //音量
    public static int wVol = 0;
    /** is Dagger image */
    public static boolean is_Dagger = true;
    public static short maxTime = (short)0;
	public static short alpha = (short)0;
	/** faiXi type */
public static byte faiXiType = 0;

	/**
	 * Seeded with the clock, so the sequence differs from one launch to the next.
	 */
	/**
     * 随机数对象
     */
	static Random random = new Random(System.currentTimeMillis());

	//音乐控制图片
	public static Image musicControl = null;
	/** music control */
	public static Image musicBack = null;
	public static Image[] musicImg = null;
	// music is open?
	public static boolean isMusic = false;
	public static Image okImage = null;
	public static Image exitImage = null;
	// 音乐音效
	public static byte setMusicType = 0;
	/**
	 * Sized for nine images. Every slot starts null.
	 */
	/**
	 * Only slots 1 and 2 are loaded here. They are the two corner buttons drawn outside state 4.
	 */
	static Image[] bt = new Image[9];
	/**
	 * Four flags, all false at start.
	 */
	/** 方向键按下的状态 */
	public static boolean[] dirpressed = new boolean[4];
	// 出现大按扭
	static boolean PTouchMap1 = false;
	static boolean PTouchMap2 = false;
	static int rsId = 0;
	public static boolean isJS = false;
	public static boolean SMSOnce=false;

	public Image BackMainMenu;
	MyButton ButtonBack;
	MyButton ButtonQuickSave;
	public Image ButtonShop1;
	MyButton ButtonState;
	MyButton ButtonSure;
	public boolean BuyJSDJ;
	Graphics CeShi;
	public Image DJUpThreeTiShi;
	public int DJUpThreeTiShiDrawTime;
	public boolean DoubleEXP;
	public boolean DrawDJUpThreeTiShi;
	public Image FailBuy;
	public Image GameMenu;
	Image GameShop;
	public Image GameSoundOff;
	public Image HaveJH;
	public Image HaveMoney;
	public Image HaveRelive;
	public boolean IsBuyDoubleExpDJ;
	public boolean IsBuyFlyDJ;
	public boolean IsBuyJSDJ;
	public boolean IsBuyMoneyDJ;
	public boolean IsBuyReliveDJ;
	public boolean IsBuySaveDJ;
	public boolean IsBuyUpThreeDJ;
	public int IsDrawOpenSaveTime;
	public boolean IsEightYuanJH;
	public boolean IsFourYuanJH;
	public boolean IsGrilEquipment;
	public boolean IsJHShop;
	public boolean IsManEquipment;
	public boolean IsMoneyShop;
	public boolean IsSJShop;
	public boolean IsSixYuanJH;
	public boolean IsTwoYuanJH;
	public boolean IsWeaponEquipment;
	public boolean IsdrawOpenSaveText;
	Image JianTou;
	public Image LevelUp;
	public boolean LevelUpMore;
	public Image MoneyShopTitle;
	public int MoreJH;
	public byte MySelSLui;
	// 存档保存作用，禁用，开启，之前状态
	public boolean NotSaveGame;
	public Image OverBuy;
	// 游戏中各种按钮
	MyButton PlayButton0;
	MyButton PlayButton1;
	MyButton PlayButton2;
	/**
	 * Shared by every tile page. It counts steps since the first tap on a tile, and a second tap
	 * counts only while it is below 50.
	 */
	public int PressedTime;
	public int SaveName;
	MyButton Shop;
	public Image ShopBg;
	Image ShopChoice;
	public Image ShopInformation;
	public Image ShopNum;
	public int ShopState;
	public Image SuccessBuy;
	/**
	 * gameStatus to return to when the shop is left from the menu page. A value of 2 while
	 * drawIsOk is false also keeps the menu from opening states 2 and 3.
	 */
	public int TempState;
	public int TiShiTime;
	public boolean TitleMenuHelpPressed;
	public boolean TitleMenuMorePressed;
	String[] aboutUI;
	public int shopFrame;
	public long currentTime;
	public int deleteSaveRIndex;
	Image demo;
	DraggedImage dragged;
	public int drawLevelUpTime;
	//返回title
	public boolean gototitle;
	public Image imgTitle;
	Image img_State;
	public Image[] img_help;
	public Image img_jx;
	public Image img_lb1;
	public Image img_lb2;
	public Image img_lb3;
	public Image img_lingqu;
	public Image img_lq;
	public Image img_lq2;
	Image img_menu;
	public Image img_more;
	Image img_shop;
	public Image img_splash1;
	public Image img_splash2;
	public Image img_tc;
	public Image img_x;
	public boolean isDialog;
	public boolean isDrawInformation;
	public boolean isDrawOnceTiShi;
	public Image isDrawTiShi;
	boolean isEmptyBox;
	// 用于用户是否第一次进入游戏的开关
	public boolean isFirstEnter;
	public boolean isJBB;
	public boolean isPressed;
	public boolean isSplash;
	public boolean isSuccess;
	public boolean isTouch;
	public boolean is_tubiao;
	/**
	 * Together with cornerTick, drives the corner animation in state 1.
	 */
	public int cornerFrame;
	public int cornerTick;
	public byte lastStatus;
	public Image pause;
	/**
	 * Press-animation steps, 0..3, one per tile. While the tile's Is* flag is set the step climbs
	 * by one per frame up to 3; otherwise it drops to 0. The step picks the image frame and a
	 * small downward offset, so each tile image array needs four entries.
	 */
	public int preesedMoneyShop;
	public int pressedBuyDoubleExpDJ;
	public int pressedBuyFlyDJ;
	public int pressedBuyJH;
	public int pressedBuyJSDJ;
	public int pressedBuyMoneyDJ;
	public int pressedBuyReliveDJ;
	public int pressedBuySaveDJ;
	public int pressedBuyUpThreeDJ;
	public int pressedEightYuanJH;
	public int pressedFourYuanJH;
	public int pressedGrilEquipment;
	public int pressedJHShop;
	public int pressedManEquipment;
	public int pressedSJShop;
	public int pressedSixYuanJH;
	public int pressedTwoYuanJH;
	public int pressedWeaponEquipment;
	QYHelp qyhelp;
	private RecordStore rs;
	public SMS sms_att;
	// 弹出对话框
	public SMS sms_fai;
	public SMS sms_level;
	public SMS sms_live;
	//升级
	//角色升级
	public SMS sms_upExp;
	public SMS sms_upLevel;
	public long startTime;
	public int state;
	public int state_splash;
	public String[] str_system;
	public int t;
	public int t1;
	public long totalTime;
	/**
	 * Three slots, all null until loaded.
	 */
	public Image[] imgtubiao = new Image[3];

	// ------------------基本脚本系统------------------
	/********************* display value *********************/
	/**脚本性质数据**/
	//当前脚本命令类型
	// ----------script
	public byte scriptStatus = 0;
	//演戏角色
	public String sayName = "";
	//演戏内容
	public String say= "";
	// 任务提示逐字显示：已显示字数、总字数、起始位置
	//用于弹出说话对话框
	public short num = 0;
	//字体大小
	public short fontSize = 0;
	// start position of the message text shown
	//字体显示位置
	public short fontIndex = 0;
	// on screen
	// the animation of head
	//说话人头像
	public Animation sayHeadAni = null;
	//对白头像
	public Animation faceAni = null;
	/**
	 * Colors are 0xRRGGBB with no alpha byte. Valid indexes are 0..3.
	 */
	/******************* 色彩数组 ****************/
	// 白色
	// 橙色
	public int[] fontColor = {0xFFFFFF, 0xE97002, 0xF6BA00, 0xF90007};
	/**
	 * These three arrays have 255 entries, so valid indexes are 0..254. A byte used as an index
	 * must be non-negative; values 128..255 read through a signed byte come out negative. Each var
	 * entry holds only -128..127.
	 */
	/**
     * Script variables, switches and chest states are indexed by IDs from script commands and
     * sprite faceValue entries. With 255 slots, IDs must be 0..254.
     */
	/******************* script value *********************/
	// level value
	/**
	 * 255-entry variable and flag arrays, cleared in stage 3 of drawLoadDataOnce for a fresh
	 * state.
	 */
	//剧情相关
	/**
	 * Script variables, switches and chest flags are indexed directly by script column values, so
	 * those values must stay within 0 to 254. Slot 127 of var is cleared before each choice
	 * prompt.
	 */
	//脚本全局变量
	/**
	 * var, open and chestOpen are overwritten from a mission snapshot when that mission fails.
	 */
	//主流程变量
	/**
     * Script variables, indexed by Script.O_VAR_NUM (0..254).
     */
	public byte[] var = new byte[255];
	// sprite' visible
	//开关变量
	//机关开关数组
	public boolean[] open = new boolean[255];
	// chest is open?
	//宝箱开启关闭数组
	public boolean[] chestOpen = new boolean[255];
	// 字体
	public Font s_Font = null;
	public Animation[] animation = null;
	/** temp Sprite Manager List */
	/********************* level sprite datas *********************/
	//脚本角色对象
	//其它人物类
	//地图可视范围内绘制的spr
	public ArrayList sprites = null;
	/** everySprite's Executive script Manager*/
	//剧情
	public Script[] sprite_Script = null;
	//地板转换的剧情
	//脚本
	//地图脚本
	public Script[] tile_Script = null;
	//文本数据
	public String[] scentences = null;
	public short[][] scentenceInfos = null;
	// mission
	//任务数据
	public Mission[] missions = null;
	/**
	 * This list is created with the object. reSupMissions and reSubMissions stay null until
	 * assigned.
	 */
	//领取任务数据
	// 履行任务数据
	public ArrayList recevMissions = new ArrayList();
	/** reality Supper Mission ArrayList */
	// 显示上栏任务数据
	//返回主线任务
	public ArrayList reSupMissions = null;
	// 显示下栏任务数据
	//返回支线任务
	public ArrayList reSubMissions = null;
	//结束的对话的任务
	//失败标志
	//未做完的任务
	public Mission endMission = null;
	//是否显示任务失败
	//支线任务失败说明
	public boolean drawMissionLose = false;
    //是否显示任务胜利
    /** 任务面版 */
    public boolean drawMissionWin = false;
    // 是否要画角色升级
    public boolean drawMateUpLevel = false;
	// 角色选择序列
	public byte selMULIndex = 0;
	// current level
	//当前游戏地图
	//流程等级
	public byte level = (byte)0;
	//当前游戏地图中是否加载过了
	public boolean isLevel = false;
	/**************** The value * ************************/
	// the number of load level value
	public byte loadNum = (byte)0;
	// 退出
	public boolean is_Running = true;
	//用于提交等按钮
	public int pressedAction = 0;
	//A*寻路核心Astar算法
	public Astar astar = null;
	public AstarObject pathStep = null;
	/**
	 * Hashtable is synchronized and throws NullPointerException on a null key or value, so neither
	 * map can hold null.
	 */
	/** 存放已经加载好的图片 */
	/**
     * Images shared by path; resNums holds how many animations use each one.
     */
	public Hashtable resImages = new Hashtable();
	public Hashtable resNums = new Hashtable();
	//my team
	public Mate[] mateDatas = null;
	/*物品 武器*/
	public Good[] goodDatas = null;
	public Arm[] armDatas = null;
	// 我的队伍
	/*团队信息*/
	//主角和队友的所有关于战斗的资料
	//队伍
	/** 我的英雄，我的宗派 */
	public OwnTeam ownTeam = null;
	public Monster[] monsterDatas = null;
	/** 技能数据 */
	public Skill[] skillDatas = null;
	public BSprite[] bSpriteDatas = null;
	/**菜单数据**/
	//战斗数据
	/** 战斗信息 */
	public Battle battle = null;
	//右侧按钮菜单
	// 右边菜单
	/** (right menu)右菜单*/
	//右侧菜单
	public boolean drawRighMenu = false;
	// 画出系统菜单
	// 系统菜单
	public boolean drawSystemMenu = false;
	// 大地图绘画
	//绘制地图
	public boolean drawDMap = false;
	/**
	 * Seven entries for the right-hand menu. A selection index over this list runs 0..6.
	 */
	// 右边菜单文字
	//0~6
	//右菜单
	public String[] rigMenuInfo = {"状 态","装 备","背 包","队 伍","任 务","地 图","系 统"};
	// 菜单序号
	//选中左侧菜单
	//右菜单序列
	//右菜单选择
	public byte selLMIndex = (byte)0;
	/**
	 * Eight entries. The list below has six: it drops the first three items here, starts with
	 * "返回游戏", and keeps the rest in the same order. An index that is valid in one list may not be
	 * valid in the other.
	 */
	public String[] systemMenuInfo = {"双倍经验","御剑飞行","连升三级","游戏设置","游戏帮助","游戏存档","游戏读档","返回菜单"};
	public String[] systemMenuInfo2 = {"返回游戏","游戏设置","游戏帮助","游戏存档","游戏读档","返回菜单"};
	//(system menu)系统菜单序列
	//系统菜单选择
	public byte selSMIndex = (byte)0;
	//是否画任务UI
	//任务
	//任务主界面
	//任务界面
	public boolean drawMissionUI = false;
	// 任务描述信息
	//是否画任务说明
	//任务子界面
	public boolean drawMissionInfo = false;
	//任务序列
	/** 主线任务 */
	public byte selSupMissIndex = (byte)0;
	/**
	 * Visible row window: start index inclusive, end index exclusive.
	 */
	public byte selSupMS = (byte)0;
	public byte selSupME = (byte)0;
	//任务序列
	/** 次要任务 */
	public byte selSubMissIndex = (byte)0;
	public byte selSubMS = (byte)0;
	public byte selSubME = (byte)0;
	// 是否保存进度
	//游戏系统2级菜单
	//存储
	//存档读档
	public boolean drawSUI = false;
	// 是否读取进度
	//读取
	public boolean drawLUI = false;
	public byte drawLUINull = (byte)5;
	//选中左侧UI
	// 存档位置
	//1~3
	//存档读档名称
	public byte selSLUI = (byte)1;
	/**
	 * These four arrays are parallel, one slot per save (three in all). saveTime starts as empty
	 * strings, not null, so it can be drawn before any save is read.
	 */
	public String[] saveTime = {"","",""};
	/**
	 * Indexed by save slot minus one.
	 */
	//判断3个存档是否有记录
	public boolean[] isSave = new boolean[3];
	public byte[] saveLevel = new byte[3];
	public Image[] saveImages = new Image[3];
	// 帮助显示
	//是否显示帮助
	//帮助
	//介绍
	public boolean drawHelp = false;
	//关于
	public boolean drawAbout = false;
	//是否显示设置
	//游戏设置
	//设置
	public boolean drawSetInfo = false;
	// 是否显示玩家属性
	//查查队友
	//伙伴属性
	public boolean drawMateStatus = false;
	//是否显示队伍成员
	//编辑自己队伍
	//我的队伍
	public boolean drawOwnTeam = false;
	// 装备信息
	// 是否画角色换装装态
	// 是否显示装备更换
	//装备列表
	public boolean drawArmUI = false;
	// 是否画更换武器状态;
	// 是否显示装备的穿戴
	public boolean drawSelArmUI = false;
	// 是否画更换武器成功;
	// (select arm ok)
	public boolean drawSelAOk = false;
	// 是否画更换武器失败
	public boolean drawSelAErr = false;
	// 选择队员
	// 更换装备的队员编号;
	//选中的队员
	public byte selRoleIndex = (byte)0;
	// 显示开始队员
	//队员列表显示时头
	public byte selRSIndex = (byte)0;
	// 显示结束队员
	//队员列表显示时尾
	public byte selREIndex = (byte)0;
	// 选择的装备类型
	// 更换装备类型;
	// 0:武器、1:头盔、2:盔甲、3:饰品、4:护腿
	//要卸载的武器类型
	//0~4
	public byte selArmType = (byte)0;
	// 可替换装备在装备列表中的编号;
	//同selArm类型的武器集合
	// 用来显示某位角色在背包中可以换的装备
	//可用装备列表
	public ArrayList uArmLists = null;
	// 队员信息或者装备选择条目
	//武器选择图标
	/** 选择兵器画面 */
	public Image[] selArmImage = null;
	// 装备栏位名称
	// 更换武器 菜单标题;
	public String[] selAMInfo = {"武器","头盔","盔甲","饰品","护腿"};
	/** 触发战斗的精灵 */
	public Sprite battleSprite = null;
	public boolean isRunSPS = false;
	public Image[] titleImg = null;
	// 菜单选择控件
	/** 菜单界面 */
	public Image menuSelImage = null;
	// level
	Animation playerAni;
	// 复活动画
	Animation playerAniRe;
	// 剧情编辑器
	Script script;
	// 右下角触摸的按钮(0是范围，1属性)
	public int is_sxyd = 0;
	//购买商品的 数量
	public byte[] shopSizes;
	public byte[] goodSizes;
	public byte[] armSizes;
	//== 1 出现 购买菜单  == 2 出现 出售菜单
	public byte drawShopType;
	public byte shopActType;
	public boolean isAlert;
	public boolean isYes;
	public boolean isEditer;
	public boolean isShopOk;
	public boolean isShop;
	int ActionJianTou;
	public int[] GameShopX;
	public int GameShopY;
	public int[] ShopChoiceX;
	public String[] ShopText;
	public int ShopChoiceY;
	/**
	 * 1-based index of the selected tile on the current page. 0 means none, and every array lookup
	 * with it subtracts 1.
	 */
	public int Choice;
	public Image[] ShopBgIcon;
	public Image[] ShopBgTitle;
	public Image[] BuyJH;
	public Image[] JHShop;
	public Image[] MoneyShop;
	public boolean IsBuyJH;
	public Image[] TwoYuanJH;
	public Image[] FourYuanJH;
	public Image[] SixYuanJH;
	public Image[] EightYuanJH;
	public Image[] JHShopTitle;
	public Image[] JHShopExplain;
	public Image[] BuyReliveDJ;
	public Image[] BuyMoneyDJ;
	public Image[] BuyUpThreeDJ;
	public Image[] BuyDoubleExpDJ;
	public Image[] BuyFlyDJ;
	public Image[] BuySave;
	public Image[] BuyJS;
	public Image[] DJShopTitle;
	public Image[] DJShopExplain;
	public Image[] DJShop;
	public Image[] WeaponEquipment;
	public Image[] ManEquipment;
	public Image[] GrilEquipment;
	public Image[] MoneyShopExplian;
	public Image[] ShopWZ;
	public Image[] MoneyShopWZ;
	public String str_jilu;
	public int roleup;
	public Image MainMenuShop;
	public MyButton ButtonStartGame;
	
	/**
	 * Makes this canvas the visible screen. MainMIDlet.instance must already be set, or getDisplay
	 * has no MIDlet to look up.
	 */
	public final void startApp() 
	{
		Display.getDisplay(MainMIDlet.instance).setCurrent(this);
	}
	/**
	 * Setting the current displayable to null asks the application manager to move the MIDlet to
	 * the background. It does not destroy the MIDlet or release its resources.
	 */
	public static void quitApp()
	{		
		Display.getDisplay(MainMIDlet.instance).setCurrent(null);
	}
  public byte[] titleMenu = new byte[]{0, 1, 2, 3, 4, 5};
  public short titleMX = 0;// 主菜单界面的坐标([1-5])
  public byte selTMIndex = 0;// 主界面选择的
  //是否显示背包
  //背包
  /** 包裹界面 */
  public boolean drawBackpack = false;
  //是否显示道具
  //物品
  public boolean drawGood = true;
  //兵车
  public boolean drawIsGoodNo = false;
  //是否显示装备
  //装备
  public boolean drawArm = false;
  //  当前选中的
  //道具索引
  public byte selGoodIndex = -1;
  //物品显示时头
  public byte goodStart = 0;
  //物品显示时尾
  public byte goodEnd = 0;
  //是否显示选择使用目标
  public boolean drawSelMateGood = false;
  //是否選中某角色
  public boolean drawSelMGOk = false;
  //  当前选中的
  //装备索引
  public byte selArmIndex = -1;
  //装备显示时头
  public byte armStart = 0;
  //装备显示时尾
  public byte armEnd = 0;
  // 队员介绍文字的滚动偏移
  //显示信息上下
  public short drawInfoY = -3;
  //属性条目索引
  public byte selSXTIndex = -1;
  public byte sxtStart = 0;
  public byte sxtEnd = 0;
  /**
	 * uArmStart and uArmEnd follow the same rule: start inclusive, end exclusive, at most 5 rows.
	 */
  // 能使用该装备的索引，索引开始，索引结束
  //战车兵列表显示开始 结束
  public byte uArmIndex = -1;
  public byte uArmStart = 0;
  public byte uArmEnd = 0;
  /**剧情动画时用到的数据**/
  //动作精灵
  public Sprite doactionSprite = null;
  //动作的次数
  public byte doactionNum = 0;
  // 任务提示文字
  //首页任务提示
  public String missionInfo = "";
  // 任务提示文字颜色序号
  public byte dmcID = 0;// 将要对话的入侵公会编号
  public boolean isDrawMI = false;// 是否已经绘制任务面板(进入游戏时的任务)
  // 提示框类型
  //系统选择
  public byte isDrawAlterType = 0;// 绘制提示类型
  public boolean isBackIn = false;
  //用于显示电影增加黑边
  public short drawBackH = 0;
  // 当前剩余金钱
  /**
	 * The three amounts are the money carried, the cost of the planned purchase and the income
	 * from the planned sale.
	 */
  //身上有的钱，将要买东西花的钱，卖出东西的钱
  /**增加玩家拥有金钱数：1--->100*/
  //队伍的钱
  public int haveMenoy = 0;// 有多少金钱
  //商店
  public int yaoMenoy = 0;// 还需要多少金钱(要消费多少)
  public int souMenoy = 0;// 搜刮多少金钱
  public Image logoImage = null;
  public byte logoNum = 0;
  public boolean isCG = false;
  public CG cg = null;
  // 已开启的最大地图序号
  // 标志地图打开否
  public byte dMapID = 0;// 恶魔城的ID
  public byte titleStatus = 0;// 0:开场动画 1:Logo 2:主菜单 3:动画菜单 4:游戏中
  public short title1Y = 0;
  public short title2Y = 0;
  public short titleW = 0;
  // 菜单框的位置与大小，以及屏幕中心x
  // 菜单宽度
  int menuBw = 240;
  // 菜单高度
  int menuBh = 320;
  // 菜单左上角横坐标
  int menuBx = 0;// 最上角的起始位置
  // 菜单左上角纵坐标
  int menuBy = 0;
  // 屏幕水平中心
  /****************** popup window *****************/
  int SCREEN_ZX = 0;
  public short ZDT_GOOD_NUM = 100;// 最高保存的物品与武器个数
  public boolean reIsFaiX = false;// 是否再次启动飞行模式
  public byte setFaiXiType = 0;// 0:未关闭 1:改变柔光灯状态 2:开始设置不可行走区域
  public Image[] imgsms = new Image[3];
  public boolean isSMS = false;
  // 是否绘制触摸区域边框；是否弹出确认框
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
  /* TITLE */
  // 标题火苗坐标
  public short[] tX = null;// 喷水口
  public short[] tY = null;
  // 标题火苗速度
  public byte[] tXS = null;// 每个喷水口水幕个数
  public byte[] tYS = null;
  // 主菜单
  public Image[] imgTitleMenu = new Image[2];
  // 声音开/关
  public Image[] imgTitleMenuSoundOnOff = new Image[2];// 声音开关
  // 帮助
  public Image[] imgTitleMenuHelpKR = new Image[2];// 玩法说明
  public Image[] imgTitleMenuMore = new Image[2];// 更多游戏
  public boolean isStart = false;// 是否已经开始游戏
  public Image[] HelpMap = new Image[2];
  public Image[] HJianTou = new Image[3];
  int UpJianTou = 0;// 0帧面向上
  public int page = 0;
  public boolean IsDraw = false;
  //退出确认
  boolean drawIsOk = false;// 触摸的表情是否能够绘制
  // 天气状态
  /** weather state, map offset y and map name banner state */
  //天气的效果
  //读取
  int weatherType = 0;// 0:下雨 1:下雪
  boolean isUp = true;
  byte moveNum = 0;// 每次脚移动的距离
  public short[] wX = null;
  public short[] wY = null;
  //绘制过场图步长
  public short drawMNMeasure = 0;// 绘制的偏移(当前最靠下的坐标)
  // flash模拟
  Image wtImage = null;
  /**<扫描线闪烁*/
  public boolean isFlash = false;
  byte flashType = 0;// 0:变暗 1:变亮
  // menu
  /**<扫描线闪烁*/
  /**<菜单缓动效果*/
  // 右菜单各项的偏移
  //菜单条
  public byte[] menuMeasure = null;
  // 右菜单是否已展开完毕，以及移动方向
  public boolean isMenu = false;//是否显示某些按钮
  //菜单移动状态
  public byte menuMove = 0;// 0 : 不移动 1: 右
  // 某个显示地图偏移
  /**<菜单缓动效果*/
  /**<地图选择地点缓动效果*/
  // 大地图坐标值，以及位置显示
  int dMapX = 0;
  int dMapY = 0;
  // help
  /**<地图选择地点缓动效果*/
  // 按钮闪烁交换
  public boolean b_Back = true;
  int pX = 0;
  int pY = 0;
  public MyButton[] ButtonDelete = new MyButton[3];
  //0:主线任务 1:次要任务
  public byte drawMissType = 0;// 绘制任务
  // 选中装备名称的滚动偏移
  public byte armInfoY = 0;
  public Image shopImage = null;// 某些绘制的面板
  byte selShopX = 0;// 选中的x、y
  String[] helpInfo = new String[]{"本游戏采用经典半回合制战斗方式，在游戏中畅游七海，最终完成皇命，凯旋而归。",
    "游戏操作：", "方向键上：向上移动", "方向键下：向下移动",
    "方向键左：向左移动", "方向键右：向右移动", "中键：确定",
    "触摸左下角：", "弹出菜单/确定",
    "触摸右下角：", "属性菜单/返回", "触摸游戏中卷轴图标：", "查看当前任务", "触摸游戏中飞图标：", "御剑飞行",};
  //description mission
  public int meY = 0;
  public Image[] help = new Image[4];// 游戏帮助
  Image[] imgSound = new Image[2];// 声音开关
  // 为true时背景音乐关闭
  public boolean SoundOnOff = true;
  /** 延迟延迟执行动作:天象开始或结束以及移动屏幕进行技能展示时、某单位剧情移动 */
  /**<场景脚本*/
  byte delayNum = 0;// 延迟执行
  public boolean isSbAction = false;// 是否某人做动作移动
  public byte flashNum = 0;// 转场动画
  byte scriptMissType = 0;// 任务类型
  public byte addObjID = 0;// 将要添加的剧情对象 ID
  public boolean isMissionInfo = false;// 是否已经绘制任务面板(游戏中有NPC任务给)
  /**<对话框*/
  byte sayHIndex = 0;// 第几个对话
  byte sayHDelay = 0;// 延迟
  byte sayHDealyID = 1;// 字移动
  //Scrip Select Alert
  public ArrayList seAl = new ArrayList();// 选择项
  public byte selAlIndex = 0;// 选中的帧
  public boolean isChoiceYes = true;// 选择是否是YES
  //玩家是否剧情有移动
  public boolean isExPlayer = true;// 是否出现外挂
  /******************** ending display info *********/
  Image gameEndImg = null;// 结束图片(破碎图片)
  short bmY = 0;// 绘制时的Y坐标
  public String[] bMS = null;
  public short endBMY = 0;// 结束时的Y坐标
  // 背景相关
  /**<地图加载*/
  short mapId = 0;// 地图总ID
  /** draw mapName*/
  String mapName = "";// 地图名称
  /******************* store player data **************/
  byte pActIndex = 0;// 出场动作
  byte pTranType = 0;// 出场方式
  short px = 0;
  short py = 0;
  byte pRow = 0; // 动作
  byte pCol = 0;
  public int xMapX = 0;
  public int yMapY = 0;
  public int pSX = 0;
  public int pSY = 0;
  public boolean map_Back = true;
  /****************** load data number ****************/
  // each time need to read the size of all load
  public byte loadOnceNum = 0;// 一次加载 图片张数
  Sprite faiXiSpr = null;
  public Image loadImage1 = null;
  public Image loadImage2 = null;
  public String loadInfo = "";
  short index = 0;// 剧话播放节点
  Sprite ssc = null;// 剧情精灵
  boolean b_Command = false;
  /**
     * The remaining scroll in pixels, positive or negative according to the direction type.
     */
  // 8的倍数
  int moveScrollX = 0;
  // 8的倍数
  int moveScrollY = 0;
  //方向类型
  byte moveScrollXType = 0;// 0 => 左移动 1 => 右移动
  //方向类型
  byte moveScrollYType = 0;// 0 => 上移动 1 => 下移动
  // 自己设置队伍
  //队伍设置提示
  public boolean isSOTAlert = false;
  public String sotInfo = "";
  public boolean isSOTOk = false;
  //编辑自己队伍
  public boolean isSetOwnTeam = false;// 是否设置队伍成员
  // 选择地点大地图
  // 大地图中的地名
  //地图信息
  public String[] mapNames = null;// 地图总名字
  //0~3表示上下左右跳转，5表示跳转的地图信息文件(0：无)
  public byte[][] mapInfos = null;// 坐标信息
  // 大地图各个子站位置,连线的坐标
  public int[] dmx = null;
  public int[] dmy = null;
  public int[] lineX1 = null;
  public int[] lineY1 = null;
  public int[] lineX2 = null;
  public int[] lineY2 = null;
  // 大地图中被选中的地点，正在查询中的地点，确认的地点
  public byte selMapIndex = 0;
  //绘制弹出
  public boolean drawDMapAlert = false;
  public byte selMapIndex1 = 0;
  public byte lSelMI = 0;// 选择的小地图
  public byte selMapIndex2 = 0;
  public byte infoIndex = 0;// 绘制面板上的帧
  boolean isSuper = false;// 是否是超级或地狱
  byte[] pRC = null;
  short[] pXY = null;
  byte[] spI = null;
  /**<战斗信息*/
  //战斗类型
  public byte battleType = 0;// 0: 没有触发战斗 1: 普通战斗 2:触发剧情战斗(战斗结束后不返回游戏)
  // 3: 不触发战斗进行剧情
  /**
     * This is an index into tile_Script, and -1 means none.
     */
  //嵌套脚本
  public byte battleScriptID = -1;// 战斗触发的剧情索引
  /** 带过来的坐标 */
  int PoiX = -1;
  int PoiY = -1;
  /**<地图加载*/
  /******************************************************/
  public Sprite exSprite = null;
  // 商店位置
  public byte shopID = 0;
  public String shopName = "";
  //商店 (战车兵)
  public byte selShopIndex = -1;
  public byte shopStart = 0;
  public byte shopEnd = 0;
  // 成对存放：[i] == 0 : 购买商品    == 1 ：购买兵车，[i+1] 为对应的编号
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
      if (imgTitleMenu[0] == null)
        imgTitleMenu[0] = Image.createImage("/cd0.png");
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
      str_system = new String[]{"返回游戏", "游戏设置", "游戏说明", "保存进度", "读取进度", "返回主菜单"};
    } else {
      str_system = new String[]{"双倍经验", "御剑飞行", "升级角色", "游戏设置", "游戏说明", "保存进度", "读取进度", "返回主菜单"};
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

	/**
	 * Seeds the stores only when they are empty: three slot records, which get ids 1..3 in a new
	 * store, and one settings record. Each slot record is a boolean, a UTF string and a byte, in
	 * that order. Errors are swallowed.
	 */
	public void InitSaveInfo()
	{
		try {
			RecordStore rs = RecordStore.openRecordStore("S5-RPG-1", true);
			if (rs.getNumRecords() == 0) {
				for (int i = 0; i < saveTime.length; i++) {
					ByteArrayOutputStream byteOutputStream = new ByteArrayOutputStream();
					DataOutputStream dos = new DataOutputStream(byteOutputStream);
					dos.writeBoolean(isSave[i]);
					dos.writeUTF(saveTime[i]);
					dos.writeByte(saveLevel[i]);
					byte[] recordOut = byteOutputStream.toByteArray();
					rs.addRecord(recordOut, 0, recordOut.length);
					dos.close();
					byteOutputStream.close();
				}
			}
			rs.closeRecordStore();

			rs = RecordStore.openRecordStore("SET", true);
			if (rs.getNumRecords() == 0) {
				ByteArrayOutputStream byteOutputStream = new ByteArrayOutputStream();
				DataOutputStream dos = new DataOutputStream(byteOutputStream);
				dos.writeBoolean(isCG);
				byte[] recordOut = byteOutputStream.toByteArray();
				rs.addRecord(recordOut, 0, recordOut.length);
				dos.close();
				byteOutputStream.close();
			}
			rs.closeRecordStore();
		} catch (Exception e) {
		}
	}
	public void NewInitSaveInfo(int index)
	{
		try {
			RecordStore rs = RecordStore.openRecordStore("S5-RPG-1", true);
			System.out.println("num :"+rs.getNumRecords());
			isSave[index] = false;
			saveTime[index] = "--/-- --/--";
			saveLevel[index] = 0;
			saveImages[index] = null;

			ByteArrayOutputStream byteOutputStream = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(byteOutputStream);
			dos.writeBoolean(isSave[index]);
			dos.writeUTF(saveTime[index]);
			dos.writeByte(saveLevel[index]);

			byte[] recordOut = byteOutputStream.toByteArray();
			// Slot index 0..2 maps to record id 1..3, which InitSaveInfo must have created first.
			rs.setRecord(index+1, recordOut, 0, recordOut.length);
			dos.close();
			byteOutputStream.close();

			rs.closeRecordStore();

			rs = RecordStore.openRecordStore("SET", true);
			if (rs.getNumRecords() == 0) {
				ByteArrayOutputStream byteOutputStream1 = new ByteArrayOutputStream();
				DataOutputStream dos1 = new DataOutputStream(byteOutputStream1);
				dos1.writeBoolean(isCG);
				recordOut = byteOutputStream1.toByteArray();
				rs.addRecord(recordOut, 0, recordOut.length);
				dos1.close();
				byteOutputStream1.close();
			}
			rs.closeRecordStore();
		} catch (Exception e) {
		}
	}
	/**
	 * Settings live in record 1 only. It is added the first time and overwritten after that.
	 */
	public void SaveSet() {
		try {
			RecordStore rs = RecordStore.openRecordStore("SET", true);

			ByteArrayOutputStream byteOutputStream = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(byteOutputStream);
			dos.writeBoolean(isCG);
			byte[] recordOut = byteOutputStream.toByteArray();

			if (rs.getNumRecords() < 1) {
				rs.addRecord(recordOut, 0, recordOut.length);
			} else {
				rs.setRecord(1, recordOut, 0, recordOut.length);
			}
			dos.close();
			byteOutputStream.close();

			rs.closeRecordStore();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Builds "MM-dd HH:mm". Date.toString() has the form "EEE MMM dd HH:mm:ss zzz yyyy", so chars
	 * 11..16 are "HH:mm". For March 7 at 14:05 this gives "03-07 14:05".
	 */
	private String getCurrentTime() {
		Calendar cal = Calendar.getInstance();
		int month = (byte) (cal.get(Calendar.MONTH) + 1);
		int day = (byte) cal.get(Calendar.DAY_OF_MONTH);
		String timeStr = cal.getTime().toString().substring(11, 16);

		String mStr = "";
		if (month < 10) {
			mStr = "0" + month;
		} else {
			mStr += month;
		}

		String dStr = "";
		if (day < 10) {
			dStr = "0" + day;
		} else {
			dStr += day;
		}
		return mStr + "-" + dStr + " " + timeStr;
	}

	@Override
	protected void paint(Graphics g) {
		CeShi = g;
		// 设置背景色
		g.setColor(0);
		// 设置字体
		g.setFont(s_Font);
		// 填充背景
		g.fillRect(0, 0, SCREEN_W, SCREEN_H);

		drawGame(g);// 画出游戏内容

		if (DrawRect)
			haveMenoy = 100000;

		if (PTouchMap2) {
			g.setClip(0, 0, SCREEN_W, SCREEN_H);
			if (ButtonSure != null) {
				ButtonSure.paint(g);
			}
			DrawTouchMap(g, 2);
		}
		if (PTouchMap1) {
			g.setClip(0, 0, SCREEN_W, SCREEN_H);
			if (ButtonBack != null) {
				ButtonBack.paint(g);
			}
			DrawTouchMap(g, 1);
		}

		if (isSMS) {
			g.setClip(0, 0, SCREEN_W, SCREEN_H);
			sms.paint(g, imgsms);
			g.setClip(0, 0, SCREEN_W, SCREEN_H);
			drawOkImage(true);
			drawExitImage(true);
		}

		// Runs only on the first paint. It starts the clock that the splash check below compares
		// against shiwTime.
		if (!isFirstEnter) {
			startTime = System.currentTimeMillis();
			isFirstEnter = true;
			rms_player_write();
		}

		currentTime = System.currentTimeMillis();

		// lastStatus keeps the last state that was not a splash state (77 or 78).
		if (gameStatus != 77 && gameStatus != 78)
			lastStatus = gameStatus;

		// Switches to the splash once: when SMS_START is not 1, shiwTime has elapsed and the state
		// is not 2. isSplash blocks a repeat while the purchase is pending; a cancel clears it.
		if (BriviroActivity.instance.SMS_START != 1&& currentTime - startTime >= shiwTime
				&& gameStatus != 2 && !isSplash) {
			gameStatus = 77;
			isSplash = true;
		}
		if (gameStatus == 77) {
			initSplash();
			switch (state_splash) {
			case 0: {
				g.drawImage(img_splash1, 0, 0, 0);
				g.drawImage(img_jx, 355, 275, 0);
				break;
			}case 1:
			{

				g.drawImage(img_splash2, 0, 0, 0);
				g.drawImage(img_lq, 355, 275, 0);
				// t1 cycles through 12 frames: img_lq for frames 1-6, then img_lq2 for frames
				// 7-12, then it resets.
				t1++;

				if(t1<=6)
				{
					g.drawImage(img_lq, 355, 275, 0);

				}else
					if(t1<=12)
					{
						g.drawImage(img_lq2, 355, 275, 0);
					}
					if(t1>=12)t1=0;
				break;
			}
			}

		} else
			g.setColor(-1);

	}

	@Override
	protected void hideNotify() {
		// Does nothing while BriviroActivity.smsb is set.
		if (!BriviroActivity.smsb){
			
		// Clears the key sets so that a key held when the canvas was hidden does not count as
		// pressed on return. In state 7, the player and the state are saved and the system menu
		// opens as state 4.
		if (gameStatus == GS_PLAYING) {
			keyReCode = 0;
			gameKeyReCode = 0;
			gameKeyPrCode = 0;
			if (gameStatus == GS_PLAYING) {
				player.measure = 0;
				player.frameIndex = 0;
				player.isDrawOver = true;
				b_Released = true;
				System.out.println("FFFFUUU");
			}
			oldGameStatus = gameStatus;
			drawSystemMenu = true;
			selSMIndex = 0;
			isMenu = true;
			isSuper = true;
			isDrawMI = false;
			isDrawAlterType = 0;
			gameStatus = GS_MENU;
			// 停止背景音乐;
			musicIndex = (byte) backMusic.bass_last;
			backMusic.bass_stop();
		} else if (gameStatus == GS_BATTLE) {
			drawSystemMenu = true;
			// 停止背景音乐;
			musicIndex = (byte) backMusic.bass_last;
			backMusic.bass_stop();
		} else {
			keyReCode = 0;
			gameKeyReCode = 0;
			gameKeyPrCode = 0;
			// 停止背景音乐;
			musicIndex = (byte) backMusic.bass_last;
			backMusic.bass_stop();
		}
		}
	}

	@Override
	protected void showNotify() {

		// SoundOnOff false means sound on (the title draws MainMenuSoundOn for it). Music resumes
		// only with volume above zero and nothing already playing.
		if (backMusic.vol > 0 && backMusic.bass_playing == false
				&& SoundOnOff == false) {
			// 播放已经选定的背景音乐;
			backMusic.bass_fixFlashBug();
			backMusic.bass_play(musicIndex);
		}
	}

	/**
	 * Appends ".png". Returns null if loading fails, so callers must handle null.
	 */
	public static Image createImage(String path) {
		Image image = null;
		try {
			image = Image.createImage(path + ".png");
		}
		catch (IOException ioe) {
			System.out.println("LoadImage Err:" + path);
		}
		return image;
	}

	// 读取加密资源：前后两半互换，首尾各 16 字节减去递增值
	public static Image createRESImage(String path) {
		Image image = null;
		try {
			DataInputStream in = new DataInputStream(
					DeviceManager.device.getResourceAsStream(path));
			// Takes the whole resource to be available in one read.
			int len = in.available();
			byte[] data = new byte[len];
			int value = 1;
			in.read(data);
			int cur = len >> 1;
			byte[] bfile = new byte[len];
			System.arraycopy(data, 0, bfile, 0, len);
			System.arraycopy(bfile, cur, data, 0, cur);
			System.arraycopy(bfile, 0, data, cur, cur);
			for (int i = 0; i < 16; i++) {
				data[i] -= value;
				value += 1;
			}
			for (int i = len - 16; i < len; i++) {
				data[i] -= value;
				value += 1;
			}
			in.close();
			image = Image.createImage(data, 0, len);
		} catch (IOException e) {
			System.out.println("LoadImage ERR!!!");
		}
		return image;
	}

	public void InitTitle() {
		titleImg = new Image[6];
		for (int i = 0; i < titleImg.length; i++) {
			titleImg[i] = createImage("/t" + i);
		}
		// The top image starts mostly above the screen, with only its bottom 30 pixels showing.
		title1Y = (short) -titleImg[0].getHeight();
		title1Y += 30;
		title2Y = 0;
		tX = new short[12];
		tY = new short[12];
		tXS = new byte[12];
		tYS = new byte[12];
		// Twelve flames start near the lower right and drift up and to the left.
		for (int i = 0; i < tX.length; i++) {
			tX[i] = (short) random(2, SCREEN_W - 50, SCREEN_W + 50);
			tY[i] = (short) random(2, SCREEN_H - 50, SCREEN_H + 50);
			tXS[i] = (byte) random(2, 3, 10);
			tYS[i] = (byte) random(2, 3, 5);
		}
		if (menuSelImage == null)
			menuSelImage = createImage("/menu-" + 4);
		titleStatus = 1;
	}
 
	public void drawTitle(Graphics g) {
		for (int i = 0; i < titleImg.length; i++) {
			if (titleImg[i] == null)
				titleImg[i] = createImage("/t" + i);
		}
		if (img_more == null)
			img_more = createImage("/more");
		int w = titleImg[1].getWidth();
		int h = titleImg[1].getHeight();

		drawImage(g, titleImg[1], w, title2Y, ANCHOR);
		// Transform 2 is the mirror transform. The mirrored copy at x 0 and the plain copy at x w
		// fill two widths.
		drawRegion(g, titleImg[1], 0, 0, w, h, 2, 0, title2Y, ANCHOR);

		drawImage(g, titleImg[0], 0, title1Y, ANCHOR); // 上面图片
		g.setColor(0x181818);

		titleStatus = 3;
		int h1 = titleImg[0].getHeight();
		int w1 = titleImg[2].getWidth();

		g.fillRect(0, title1Y + h1, SCREEN_W, SCREEN_H);

		switch (titleStatus) {
		case 1:// 标题行动
			PTouchMap2 = false;
			if (title1Y != SCREEN_H - h1) {
				title1Y += 10;
				if (title1Y > SCREEN_H - h1 - 130)
					title2Y -= 10;
			}
			if (title1Y >= SCREEN_H - h1) {
				title1Y = (short) (SCREEN_H - h1);
				titleStatus = 2;
			}
			break;
		case 2:// 河流出现
			if (titleW != w1)
				titleW += 10;
			if (titleW >= w1) {
				titleW = (short) w1;
				titleStatus = 3;
			}
			drawRegion(g, titleImg[2], 0, 0, titleW, titleImg[2].getHeight(),
					0, (SCREEN_W >> 1) - (w1 >> 1), SCREEN_H - 130, ANCHOR);
			break;
		case 3:// 火焰
			if (imgTitle == null)
				imgTitle = createImage("title");
			g.drawImage(imgTitle, 0, 0, 0);
			drawOkImage(false);
			drawExitImage(false);

			drawRegion(g, titleImg[2], 0, 0, titleW, titleImg[2].getHeight(),
					0, (SCREEN_W >> 1) - (w1 >> 1), SCREEN_H - 130, ANCHOR);// 河流
			try {
				for (int i = 0; i < 2; i++) {
					if (imgTitleMenu[i] == null)
						imgTitleMenu[i] = Image.createImage("/cd" + i + ".png");
				}
				if (imgTitleMenuSoundOnOff[0] == null)
					imgTitleMenuSoundOnOff[0] = Image
							.createImage("/MainMenuSoundOn.png");
				if (imgTitleMenuSoundOnOff[1] == null)
					imgTitleMenuSoundOnOff[1] = Image
							.createImage("/MainMenuSoundOff.png");
				if (imgTitleMenuHelpKR[0] == null)
					imgTitleMenuHelpKR[0] = Image
							.createImage("/MainMenuHelp.png");
				if (imgTitleMenuHelpKR[1] == null)
					imgTitleMenuHelpKR[1] = Image
							.createImage("/MainMenuHelpRelease.png");
				if (imgTitleMenuMore[0] == null)
					imgTitleMenuMore[0] = Image.createImage("/MainMenuMore.png");
				if (imgTitleMenuMore[1] == null)
					imgTitleMenuMore[1] = Image
							.createImage("/MainMenuMoreRelease.png");
				if (MainMenuShop == null)
					MainMenuShop = Image.createImage("/MainMenuShop.png");

				if (ButtonStartGame == null){

					ButtonStartGame = new MyButton(
							"cd0_0.png",  
							"cd0.png",  
							SCREEN_W - imgTitleMenu[0].getWidth() - 20,
							SCREEN_H - imgTitleMenu[0].getHeight() - 10);
				}
				ButtonStartGame.paint(g);
				g.drawImage(imgTitleMenuSoundOnOff[(SoundOnOff == false) ? 0
						: 1], 5, 62, 0);

				g.drawImage(imgTitleMenuHelpKR[0], 5, 125, 0);

				// While a save/load or help panel is open, the start button is ignored. Once the
				// trial time is over without SMS_START, it shows the splash instead.
				if (!drawLUI && !drawHelp && ButtonStartGame.response) {
					ButtonStartGame.Setresponse();
					if (BriviroActivity.instance.SMS_START != 1
							&& currentTime - startTime >= shiwTime) {
						gameStatus = 77;
					} else {

						drawLUI = true;
						LoadMenuImage();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			titleMX++;
			if (titleMX >= 5)
				titleMX = 0;
			for (int i = 0; i < tX.length; i++) {
				if (tX[i] >= 0 && tX[i] <= SCREEN_W && tY[i] >= 0
						&& tY[i] <= SCREEN_H) {
					// Even flames use titleImg[4] and odd flames use titleImg[5]. Flames are drawn
					// only while inside the screen.
					if (i % 2 == 0) {
						drawImage(g, titleImg[4], tX[i], tY[i], ANCHOR);

					} else {
						drawImage(g, titleImg[5], tX[i], tY[i], ANCHOR);
					}

				}
				tX[i] -= tXS[i];
				tY[i] -= tYS[i];
				// A flame that leaves the left edge respawns with new speeds.
				if (tX[i] <= 0) {
					tX[i] = (short) random(2, SCREEN_W - 50, SCREEN_W + 50);
					tY[i] = (short) random(2, SCREEN_H - 30, SCREEN_H + 50);
					tXS[i] = (byte) random(2, 3, 10);
					tYS[i] = (byte) random(2, 3, 5);
				}
			}
			// Each panel returns early so that only one of them draws per frame.
			if (drawLUI) {
				drawSaveLoadUI(g);
				return;
			}
			if (drawAbout) {
				drawAboutUI(g);
				return;
			}
			if (drawHelp) {
				drawHelpUI(g);
				return;
			}
			if (drawSetInfo) {
				drawSetInfoUI(g);
			}
			break;
		}
	}

	/**
	 * Drops the title images and flame arrays so they can be collected. InitTitle must run again
	 * before drawTitle.
	 */
	public void DisposeTitle() {
		for (int i = 0; i < titleImg.length; i++)
			titleImg[i] = null;
		titleImg = null;
		title1Y = 0;
		title2Y = 0;
		titleW = 0;
		tX = null;
		tY = null;
		tXS = null;
		tYS = null;
		titleStatus = 0;
		System.gc();
		waitAnyTime(10);
	}
 
	/**
	 * Called every splash frame, so the images load only on the first call.
	 */
	public void initSplash() {
		try {
			if (img_splash1 == null) {
				img_splash1 = Image.createImage("/splash1.png");
			}
			if (img_splash2 == null) {
				img_splash2 = Image.createImage("/splash2.png");
			}
			if (img_jx == null) {
				img_jx = Image.createImage("/jx.png");
			}
			if (img_lq == null) {
				img_lq = Image.createImage("/lq.png");
			}
			if (img_lq2 == null) {
				img_lq2 = Image.createImage("/lq2.png");
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * Each call draws one frame; the state changes made here take effect on the next call.
	 */
	public void drawGame(Graphics g){
		switch (gameStatus) {
		// InitTitle runs once because the state moves to 2 in the same frame.
		case GS_LOG:
			InitTitle();
			drawIsOk=false;
			gameStatus=GS_TITLE;
			break;
		case GS_TITLE:
			if(drawIsOk){
				drawIsOk(g, "\u662f\u5426\u9000\u51fa\u6e38\u620f?");
				drawOkImage(true);
				drawExitImage(true);
				break;
			}
			drawTitle( g);
			break;	
		case GS_MENU:
			WeatherAction(g);
			drawMap(g);
			drawActor(g,false);
			drawWeather(g);
			if(drawRighMenu){
				g.setClip(0, 0, SCREEN_W, SCREEN_H);
				drawRigMenu(g);
				DrawImgState(g,1);
			}else if(drawSystemMenu){
				if(drawIsOk){
					try{
						if(BackMainMenu==null){
							BackMainMenu=Image.createImage("/BackMainMenu.png");
						}
						g.drawImage(canvas.BackMainMenu, SCREEN_W>>1, SCREEN_H>>1, Graphics.HCENTER|Graphics.VCENTER);
					}catch (Exception e) {
					}
					drawOkImage(true);
					drawExitImage(true);
				}else{
					drawSystemMenu(g);
					if(DrawRect){
						RoleUpLevel();
					}
				}
			}else if(drawMateStatus){
				drawMateStatusUI(g);
			}else if(drawOwnTeam){
				drawOwnTeamUI(g);
			}else if(drawMissionUI){
				drawMissionUI(g);
				DrawTouchMap(g,0);
			}else if(drawArmUI){
				is_Dagger=true;
				drawArmUI(g);
				DrawTouchMap(g,0);
			}else if(drawSelArmUI){
				drawSelArmUI(g);
				DrawTouchMap(g,0);
			}else if(drawBackpack){
				drawBackpackUI(g);
				DrawTouchMap(g,0);
			}else if(!drawSUI && !drawLUI){
				if(drawAbout){
					drawAboutUI(g);
				}else if(drawHelp){
					drawHelpUI(g);
				}else if(drawSetInfo){
					drawSetInfoUI(g);
				}else if(drawMissionWin){
					drawMissionWin(g);
				}else if(drawMissionLose){
					drawMissionLose(g);
				}else if(drawMateUpLevel){
					drawMateUpLevel(g);
				}else if(drawMissionInfo){
					Mission miss=null;
					if(drawMissType==0){
						miss=(Mission)reSupMissions.getElement(selSupMissIndex);
					}else if(drawMissType==1){
						miss=(Mission)reSubMissions.getElement(selSubMissIndex);
					}
					drawMissionInfo(g,miss);
					DrawTouchMap(g,0);
				}else if(drawDMap){
					drawDMap(g);
					DrawTouchMap(g,0);
				}else if(drawSelMateGood){
					drawSelMGUI(g);
				}
			}else{
				drawSaveLoadUI(g);
			}
			if(isDrawAlterType==3 || isDrawAlterType==5){
				drawIsAlter(g);
			}
			break;
		case GS_LOADONCERES:
			drawLoadDataOnce(g);
			break; 
		case GS_LOADRES:
			drawLoadLevel(g);	
			drawOkImage(false);
			drawExitImage(false);
			// Loading ends when loadNum reaches 0; the map name banner is restarted from a zero
			// width (drawMNT 1, drawMNMeasure 0).
			if(loadNum==0){
				if(!IsDraw){
					SMSOnce=false;
					gameStatus=GS_SCREENSHOTS;	
				}
				else{
					gameStatus=GS_HELPMAP;
				}
				// isRunSPS guards the player's script so it is fetched only once; a scriptID of -1
				// means the player has none.
				if(!isRunSPS){
					if(player.scriptID != -1){
						script =sprite_Script[player.scriptID];
						isRunSPS =true;
						isDrawMI = false;
					}
					else{
						isRunSPS =true;
					}
				}
				GS_SS_TYPE=1;
				loadOnceNum=0;
				drawMNT=1;
				drawMNMeasure=0;
				DisposeLoadBarImage();
			}
			break;
		case GS_PLAYING:
			WeatherAction(g);
			NPCMove(true);
			if(b_Move){
				KeyDown();
			}
			else{
				AstarMove();
			}
			setSpriteLayer();
			drawMap(g);
			drawActor( g, true);
			drawWeather(g);
			if(isRunSPS){
				drawtubiao(g);
			}
			drawMissionTime(g);
			if(isDrawMI){
				drawMissionInfo( g);
			}else if(isDrawAlterType>0){
				drawIsAlter(g);
			}
			// Entering state 8 here breaks out early, so drawOkImage and DrawImgState are skipped
			// for that frame.
			if(!isRunSPS){
				if(player.scriptID != -1){
					script =sprite_Script[player.scriptID];
					gameStatus=GS_SCRIPT;
					faiXiType=1;
					isRunSPS =true;
					isDrawMI = false;
					isDrawAlterType=0;
					break;
				}else{
					isRunSPS =true;
					faiXiType=0;
					break;
				}
			}
			if(!isDrawMI){
				drawOkImage(false);
				DrawImgState(g,0);
			}
			break;
		case GS_SCRIPT:
			WeatherAction(g);
			NPCMove(false);
			if(scriptStatus!=SS_LOADMAP){
				setSpriteLayer();
			}
			drawFlashTran(g);
			if(scriptStatus==SS_LOADMAP){
				// When scriptStatus is 10 outside a level, the map and actors are drawn only once
				// loadNum equals 5.
				if(!isLevel){
					if(loadNum==5){
						drawMap(g);
						drawActor( g, true);
					}
				}else{
					drawMap(g);
					drawActor( g, true);
				}
			}else{
				drawMap(g);
				drawActor( g, true);
			}
			drawWeather(g);
			// A new command is started only while b_Command is false, but the script is drawn
			// every frame while one is set.
			if(script != null && !b_Command){
				RunCommand();
			}
			if(script !=null){
				drawScript(g);
			}
			break;
		case GS_BATTLE:
			if(battle != null){					
				battle.updataBattleAI();
				battle.drawBattle(g);
			}
			break;
		case GS_SCREENSHOTS:
			WeatherAction(g);
			NPCUpdata();
			drawMap(g);
			drawActor(g,true);
			drawWeather(g);
			if(script != null && !b_Command){
				RunCommand();
			}
			if(script !=null){
				drawScript(g);
			}
			setSpriteLayer();
			// isStart is set after the first completed transition, so with battleData 2 later
			// entries skip Screenshots and switch at once.
			if(battleData==2 && isStart){
				if(script !=null){
					gameStatus=GS_SCRIPT;
					faiXiType=1;
				}else{
					gameStatus=GS_PLAYING;
					faiXiType=0;
				}
				break;
			}
			// Screenshots returns true once the transition has finished; only then does play
			// continue in state 8 if a script is pending, otherwise in state 7.
			if(Screenshots(g,GS_SS_TYPE,0,0, SCREEN_W, SCREEN_H, SCREEN_MEASURE,SCREEN_TIME,INTERVAL)){
				if(script !=null){
					gameStatus=GS_SCRIPT;
					faiXiType=1;
				}else{
					gameStatus=GS_PLAYING;
					faiXiType=0;
				}
				isStart=true;
			}
			break;	
		case GS_PAUSE:	
			if(pause ==null){
				pause=createImage("/pause");
			}
			if(musicBack ==null){
				musicBack=createImage("/t1");
			}
			g.drawImage(musicBack, 240, 0, 0);
			drawRegion(g, musicBack, 0, 0,musicBack.getWidth() ,musicBack.getHeight(),2, 0,0, 0);
			g.drawImage(pause, SCREEN_W/2,SCREEN_H/2,Graphics.HCENTER|Graphics.VCENTER);
			drawOkImage(false);
			drawExitImage(false);
			if(PressedPoi(191, 145, 101, 45)){
				keyPressed(-7);
			}
			break;
		case GS_GAMESHOP:
			drawOkImage(false);
			drawExitImage(false);
			drawGameShop(g);
			break;
			
		case GS_HELPMAP:
			// Any exception in the help pages is swallowed and the frame simply draws nothing
			// more.
			try{
				switch(state){
				case 0:
					try {					
						HelpMap	= new Image[2];	
						for (int i = 0; i < HelpMap.length; i++) {
							HelpMap[i] = createImage("h_" + (i+1));
						}
					} catch(Exception e) {
					}			
					dragged = new DraggedImage( HelpMap,240 ,320, 0 ,0, 1, false,true);
					state=1;
					break;
				case 1:
					if(dragged!=null){
						dragged.drawFullDragged(g);
					}
					page = dragged.getMeID();
					g.setClip(0, 0, 480, 320);
					// Only page 1 lets PressedPoi(0, 0, 80, 80) leave the help pages for state 12.
					if(page==1 && PressedPoi(0, 0, 80, 80)){
						IsDraw=false;
						page=0;
						SMSOnce=false;
						gameStatus=GS_SCREENSHOTS;
					}
					break;
				}
			}catch (Exception e) {
			}
			break;
		 		
	}}
	
	/** common confirm dialog */
	public void drawIsOk(Graphics g,String info){
		g.setColor(0X0166FB);
		g.fillRect(0, 0, SCREEN_W, SCREEN_H);		
		if(infoImage==null)
			infoImage = createImage("/menu-2");
		drawInfoImage( g,  0,  0, 0);		
		drawInfoImage( g,  0,  SCREEN_H-infoImage.getHeight(), 2);
		drawInfoImage( g,  SCREEN_W-27,  0, 1);
		drawInfoImage( g,  SCREEN_W-27,  SCREEN_H-infoImage.getHeight(), 3);		
		g.setColor(0X5A4627);	
		int ih=infoImage.getHeight();
		int iw=infoImage.getWidth();		
		g.fillRect(iw-5, 0, SCREEN_W-45, 2);
		g.fillRect(iw-5, SCREEN_H-2, SCREEN_W-45, 2);
		g.fillRect(0,ih-5, 2, SCREEN_H-ih+5);
		g.fillRect(SCREEN_W-2, ih-5, 2, SCREEN_H-ih+5);		
		drawRString( g,info,  SCREEN_W>>1, (SCREEN_H>>1)-(FONT_HIGHT>>1), 0XFFFF00, 0XCC8F33,Graphics.TOP|Graphics.HCENTER);
	}
		
	
	/** is Npc update **/
	public void NPCUpdata(){
		// The first type 8 sprite met is latched into exSprite, and only that sprite is passed to
		// isExNPC while exSprite is set.
		for(int i = 0; i < sprites.getSize(); i ++) {
			Sprite sprite=(Sprite)sprites.getElement(i);
			if(sprite.SPRITE_TYPE == 8){
				if(exSprite == null){
					exSprite = sprite;
				}
				if(exSprite == sprite){
					isExNPC(sprite);
				}
			}else if(sprite.SPRITE_TYPE == 6){
				// A type 6 sprite on the player's ROW is swapped so it sits at the lower list
				// index, ahead of the player.
				if(sprite.ROW == player.ROW){
					int m =sprites.indexOf(player);
					int n= sprites.indexOf(sprite);
					if(m<n){
						sprites.setElement(m, sprite);
						sprites.setElement(n, player);
					}
				}
			}
		}
	}
	// 菜单移动
	// 显示个数
	//绘制过场图类型
	public byte drawMNT=0;

	/** Weather function*/
	public void WeatherAction(Graphics g){	
		// mapY bobs with zero net drift: type 1 adds 3+2+1=6 and then takes 6 away, one frame per
		// step plus a turn frame, giving an 8 frame cycle; type 2 moves 2+1=3 over a 6 frame
		// cycle.
		switch(weatherType){
		case 1:
			if(isUp){
				if(moveNum > 0){
					mapY = (short) (mapY +moveNum);
					moveNum--;
				}
				else{
					isUp = false;
					moveNum =3;
				}
			}else{
				if(moveNum > 0){
					mapY = (short) (mapY -moveNum);
					moveNum--;
				}
				else{
					isUp=true;
					moveNum=3;
				}
			}
			break;	
		case 2:
			if(isUp){
				if(moveNum > 0){
					mapY = (short) (mapY +moveNum);
					moveNum--;
				}
				else{
					isUp = false;
					moveNum =2;
				}
			}else{
				if(moveNum > 0){
					mapY = (short) (mapY -moveNum);
					moveNum--;
				}
				else{
					isUp=true;
					moveNum=2;
				}
			}
			break;
		default:
			break;
		}
	}

	/** create Watherr's Image */
	public Image createWatherImage(int color,int alpha,int w,int h){
		int[] rgba = new int[w*h];
		int temp =color&0x00ffffff;
		int value = alpha<<24|temp;
		for(int i =0;i<rgba.length;i++){
			rgba[i]=value;
		}
		return Image.createRGBImage(rgba, w, h, true);
	}
	/** rend Weacher animiton*/
	public void drawWeather(Graphics g){
		switch(weatherType){			
		case 1:
			// wtImage is created only while null and is shared by every weather type, so it keeps
			// the first alpha used until it is cleared.
			if(wtImage == null){
				wtImage = createWatherImage(0,160,SCREEN_W,20);
			}
			drawRString( g, "\u98ce\u66b4", SCREEN_W-(FONT_WIDTH<<1)-71, 2, 0XFFFF00, 0XCC8F33);
			if(wtImage != null){
				// The 20 pixel strip is tiled down the screen, 16 draws for a height of 320.
				for(int i =0;i<SCREEN_H;i+=20){
					drawImage( g, wtImage, 0, i, ANCHOR );
				}
			}			
			break;
		case 3:						
			if(wtImage == null){
				wtImage = createWatherImage(0,120,SCREEN_W,20);
			}
			drawRString( g, "\u591c\u665a", SCREEN_W-(FONT_WIDTH<<1)-71, 2, 0XFFFF00, 0XCC8F33);
			if(wtImage != null){
				for(int i =0;i<SCREEN_H;i+=20){
					drawImage(g,wtImage,0,i,ANCHOR);
				}
			}
			break;
		case 5:
			if(wtImage == null){
				wtImage = createWatherImage(0,100,SCREEN_W,20);
			}
			drawRString( g, "\u6811\u6797", SCREEN_W-(FONT_WIDTH<<1)-71, 2, 0XFFFF00, 0XCC8F33);
			if(wtImage != null){
				for(int i =0;i<SCREEN_H;i+=20){
					drawImage( g, wtImage, 0, i, ANCHOR );
				}
			}
			break;	
		case 7:		
			if(wtImage == null){
				wtImage = createWatherImage(0,80,SCREEN_W,20);
			}
			drawRString( g, "\u591c\u665a", SCREEN_W-(FONT_WIDTH<<1)-71, 2, 0XFFFF00, 0XCC8F33);
			if(wtImage != null){
				for(int i =0;i<SCREEN_H;i+=20){
					drawImage( g, wtImage, 0, i, ANCHOR );
				}
			}			
			break;	
		}
		// Black bars of drawBackH pixels are drawn at the top and bottom.
		if(isBackIn){
			g.setColor(0x000000);
			g.fillRect(0, 0, SCREEN_W, drawBackH);
			g.fillRect(0, SCREEN_H-drawBackH, SCREEN_W, drawBackH);	
		}
		// The banner opens by 2 pixels a frame until -drawMNMeasure reaches w1, then closes back
		// to 0; a 4 character name with FONT_WIDTH 12 gives w=148 and w1=74, so it opens over 37
		// frames.
		if(drawMNT==1){
			String mapName=map.mapName;
			int w  = mapName.length()*FONT_WIDTH +100;
			int w1=w>>1;
			drawMapName(g,mapName,w,w1);
			if(w1<= -drawMNMeasure){
				drawMNMeasure=(short) -w1;
				drawMNT=2;
			}else{
				drawMNMeasure -=2;
			}
		}else if(drawMNT==2){
			String mapName=map.mapName;
			int w  = mapName.length()*FONT_WIDTH +100;
			int w1=w>>1;
			drawMapName(g,mapName,w,w1);
			if(drawMNMeasure >=0){
				drawMNMeasure=0;
				drawMNT=0;
			}else{
				drawMNMeasure +=2;
			}
		}
	}
	/** draw String and side is back color */
	public static  void drawRString(Graphics g,String info ,int x ,int  y, int c1, int c2){
		g.setColor(c2);
		g.drawString(info, x+1, y+1, 0);
		g.drawString(info, x-1, y-1, 0);
		g.drawString(info, x+1, y-1, 0);
		g.drawString(info, x-1, y+1, 0);
		g.drawString(info, x, y-1, 0);
		g.drawString(info, x, y+1, 0);
		g.drawString(info, x-1, y, 0);
		g.drawString(info, x+1, y, 0);
		g.setColor(c1);
		g.drawString(info, x, y, 0);
	}
	
	public static  void drawRString(Graphics g,String info ,int x ,int  y, int c1, int c2, int anchor){
		g.setColor(c2);
		g.drawString(info, x+1, y+1, anchor);
		g.drawString(info, x-1, y-1, anchor);
		g.drawString(info, x+1, y-1, anchor);
		g.drawString(info, x-1, y+1, anchor);
		g.drawString(info, x, y-1, anchor);
		g.drawString(info, x, y+1, anchor);
		g.drawString(info, x-1, y, anchor);
		g.drawString(info, x+1, y, anchor);
		g.setColor(c1);
		g.drawString(info, x, y, anchor);
	}
	/** shake the screen while isFlash is set */
	public void drawFlashTran(Graphics g){
		// translate is relative to the current origin; the eight steps sum to (1, 1).
		if(isFlash){
			switch(flashType){
			case 0:
				g.translate(2, 2);
				break;
			case 1:
				g.translate(-2, -2);
				break;
			case 2:
				g.translate(3, 3);
				break;
			case 3:
				g.translate(-3, -3);
				break;
			case 4:
				g.translate(2, 2);
				break;
			case 5:
				g.translate(-2, -2);
				break;
			case 6:
				g.translate(1, 1);
				break;
			case 7:
				g.translate(0, 0);
				break;
			}
			flashType++;
			if(flashType>7){
				flashType=0;
			}		
		}
	}
	/**
	 * drawMNMeasure is zero or negative; the clip is centred on the banner and is -2*drawMNMeasure
	 * wide, so it grows from the middle out to w.
	 */
	public void drawMapName(Graphics g ,String mapName,int w,int w1){
		int x = (SCREEN_W>>1)-w1;
		int value = drawMNMeasure+w1;
		g.setClip(x+value, 0 ,-drawMNMeasure*2,30);
		g.setColor(0X400201);
		int imgW=selMImage2.getWidth();
		int imgH=selMImage2.getHeight();
		g.fillRect(x, 0, w, 30);
		drawImage( g,selMImage2,x+value, 0, ANCHOR );							
		drawRegion( g,selMImage2, 0, 0, imgW, imgH, 2,x-value+w-imgW, 0, ANCHOR);
		drawRegion( g,selMImage2, 0, 0, imgW, imgH, 1,x+value, 30-imgH, ANCHOR);
		drawRegion( g,selMImage2, 0, 0, imgW, imgH, 3,x-value+w-imgW, 30-imgH, ANCHOR);
		g.setColor(0XF4A460);
		g.drawString(mapName, x+50, (30 - FONT_HIGHT)>>1, 0);
		// The clip is restored to the full screen so that later drawing is not cut to the banner.
		g.setClip(0,0, SCREEN_W, SCREEN_H);
	}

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
                    gameStatus = GS_PLAYING;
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
            // is passed on as the confirm key (return acts directly).
            if (gameStatus == GS_BATTLE) {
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
                // The icons are those of the is_BBX menu. The longer menu has no return entry and
                // ends in the same save, load and title, so those are counted from its end.
                if (PressedPoi(179, 118, 48, 69)) {
                    isMenu = false;
                    menuMeasure = null;
                    menuMove = 0;
                    drawSystemMenu = false;
                    gameStatus = GS_PLAYING;
                } else if (PressedPoi(264, 118, 55, 69)) {
                    selSMIndex = (byte) (str_system.length - 1);
                    keyPressed(-5);
                } else if (PressedPoi(153, 195, 40, 45)) {
                    if (OpenSave == false) {
                        // Saving from the menu needs OpenSave. Without it, only a message is
                        // shown.
                        MainMIDlet.instance.showStr("未获得无忧保存");
                    } else {
                        selSMIndex = (byte) (str_system.length - 3);
                        keyPressed(-5);
                    }
                } else if (PressedPoi(201, 195, 40, 45)) {
                    selSMIndex = (byte) (str_system.length - 2);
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
                    // timeValue is in milliseconds. For 754000 this gives ftime 12 and mtime 34,
                    // and the label reads "12:34"; for 5000, "00:05".
                    int ftime = mission.timeValue / 60000;
                    int mtime = mission.timeValue % 60000 / 1000;
                    if (ftime < 10) {
                        str += "0" + ftime + ":";
                    } else {
                        str += ftime + ":";
                    }
                    if (mtime >= 10) {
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
                    gameStatus = GS_MENU;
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
                    gameStatus = GS_MENU;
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
                gameStatus = GS_MENU;
                MissionWin();
            }
        }
    }

    /**
     * Pays endMission's money to the party and its exp to every mate in ownTeam, then merges its
     * items into the shared Mate inventories.
     */
    public void MissionWin() {
        int size = ownTeam.mate.getSize();
        int i;
        haveMenoy += endMission.money;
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
        g.drawString("奖励金钱：" + endMission.money, mx + 15,
                y, ANCHOR);
        y += FONT_HIGHT;
        row++;
        g.drawString("奖励经验：" + endMission.exp, mx + 15,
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
        g.drawString("等级：" + mate.level, mx + 10, y, ANCHOR);
        y += FONT_HIGHT;
        g.drawString("经验：" + mate.exp, mx + 10, y, ANCHOR);
        y += FONT_HIGHT;
        g.drawString("习得技能：", mx + 10, y, ANCHOR);
        y += FONT_HIGHT;
        g.drawString(mate.standSkills, mx + 10, y, ANCHOR);
        // The level-up line appears only for a living mate that gained levels.
        if (mate.isLive && mate.upLevel != 0) {
            y += FONT_HIGHT;
            g.drawString("升" + mate.upLevel + "级", mx + 10, y, ANCHOR);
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
	public static void drawRectString(Graphics g,Image img,String[] str,int x,int y,int mx,int my,int color,int fontColor,int num){
		g.setColor(color);
		// The box is sized to fit str[num] horizontally and all strings vertically. For example, 7
		// chars, FONT_WIDTH 16 and mx 10 give a width of 132.
		int w=str[num].length()*FONT_WIDTH+mx*2;
		int h=FONT_HIGHT*str.length+my*2+5;

		int imgW=img.getWidth();
		int imgH=img.getHeight();

		g.fillRect(x,y, w, h);
		// 四周边框
		g.setColor(0xf9d852);
		g.drawLine(x, y, x+w, y);
		g.drawLine(x, y+h, x+w, y+h);
		g.drawLine(x, y, x, y+h);
		g.drawLine(x+w, y, x+w, y+h);
		// 四角画样式
		drawImage(g, img, x, y, ANCHOR);
		// The same corner image is reused for the other three corners, each drawn with a different
		// transform code.
		drawRegion(g, img, 0, 0, imgW, imgH, 2, x+w-imgW, y, ANCHOR);
		drawRegion(g, img, 0, 0, imgW, imgH, 1, x, y+h-imgH, ANCHOR);
		drawRegion(g, img, 0, 0, imgW, imgH, 3, x+w-imgW, y+h-imgH, ANCHOR);

		// 画文字
		for(int i = 0;i<str.length;i++){
			drawRString(g, str[i], x+mx,y+my+2,fontColor,0x142337);
			y+=FONT_HIGHT;
		}
	}
	public void drawAlert(Graphics g){
		g.setClip(0,0,SCREEN_W,SCREEN_H);
		// One row per full FONT_ROW_SIZE chunk, plus 3 more: one for the partial last chunk and
		// two for the yes/no lines. For example, 40 chars at 36 per row gives 1+3 = 4 rows: two
		// text rows, then 是 and 否.
		int num=alertStr.length()/FONT_ROW_SIZE;
		num+=3;
		int measure=FONT_HIGHT*num;
		// Centres the box vertically: with SCREEN_H 320 and measure 64, y = 160-32 = 128.
		int y=(SCREEN_H>>1)-(measure>>1);
		int w=SCREEN_W-20;
		int h=measure+infoImage.getHeight();
		g.setColor(0x050603);
		g.fillRect(10,y,w,infoImage.getHeight()+measure);
		g.setColor(0x5a4627);
		g.fillRect(10,y,w,2);
		g.fillRect(10,y+h-2,w,2);
		g.fillRect(10,y,2,h);
		g.fillRect(SCREEN_W-12,y,2,h);

		drawInfoImage(g, 10, y, 0);
		drawInfoImage(g, w-infoImage.getWidth()+10, y, 1);
		drawInfoImage(g, 10, y+measure, 2);
		drawInfoImage(g, w-infoImage.getWidth()+10, y+measure, 3);

		g.setColor(0xffffff);
		// y is advanced before each drawString. Anchor 17 is HCENTER|TOP, so every row is centred
		// on SCREEN_ZX.
		for(int i=0;i<alertStr.length();i+=FONT_ROW_SIZE){
			y+=FONT_HIGHT;
			if(i+FONT_ROW_SIZE<alertStr.length())
				g.drawString(alertStr.substring(i, i+FONT_ROW_SIZE), SCREEN_ZX, y, 17);
			else
				g.drawString(alertStr.substring(i, alertStr.length()), SCREEN_ZX, y, 17);
		}

		////////////绘制选项是还是否///////////////////

		if(isYes){
			y+=FONT_HIGHT;
			g.setColor(0xffff00);
			g.drawString("是", SCREEN_ZX, y, 17);
			y+=FONT_HIGHT;
			g.setColor(0xffffff);
			g.drawString("否", SCREEN_ZX, y, 17);
		}else{
			y+=FONT_HIGHT;
			g.setColor(0xffffff);
			g.drawString("是", SCREEN_ZX, y, 17);
			y+=FONT_HIGHT;
			g.setColor(0xffff00);
			g.drawString("否", SCREEN_ZX, y, 17);
		}
	}

	public int drawMaiGoodUI(Graphics g,int x,int y){
		// Every translate in this method is cumulative on g. The pairs must stay balanced so the
		// net offset returns to zero at the final translate(-130, 0).
		g.translate(130, 0);
		// -1 means the list was just reset. The first draw selects item 0 and opens a window of at
		// most 5 items, [goodStart, goodEnd). With 8 goods that is 0..5; with 3 goods it is 0..3.
		if(selGoodIndex==-1){
			selGoodIndex=0;
			if(Mate.goods!=null){
				if(Mate.goods.getSize()!=0){
					goodStart=(byte) 0;
					if(Mate.goods.getSize()>5){
						goodEnd=5;
					}else{
						goodEnd=(byte) Mate.goods.getSize();
					}
					drawInfoY=-3;
				}else{
					goodEnd=0;
					goodStart=0;
				}
			}
		}
		for(int i=goodStart;i<goodEnd;i++){
			y+=FONT_HIGHT;
			Good gd=(Good)Mate.goods.getElement(i);
			// 画商店商品列表
			if(i==selGoodIndex){
				g.translate(-10, 0);
				drawImage(g, shopImage, 0, y+1, ANCHOR);
				drawRegion(g, shopImage, 0, 0, 120, 20, 2, 120, y+1, ANCHOR);
				g.translate(10, 0);
				int color;
				// In edit mode the selected row is yellow, otherwise magenta.
				if(isEditer){
					color=0xffff00;
				}else{
					color=0xff00ff;
				}
				drawRString(g, gd.name, x+5, y+3,color, 0x142337);
				// selShopX moves the left arrow left and the mirrored right arrow right by the
				// same amount.
				drawImage(g, menuSelImage, x+75-selShopX, y+6, 0);
				// goodSizes is indexed by list position i, in parallel with Mate.goods and
				// Mate.goodNums.
				drawRString(g, " "+goodSizes[i]+"/"+Mate.goodNums.getElement(i), x+90, y+3,color, 0x142337);
				drawRegion(g, menuSelImage, 0, 0, 19, 13, 2, x+115+FONT_WIDTH+selShopX, y+6, 0);
				drawRString(g, " "+gd.jiqi_out, x+170, y+3,color, 0x142337);

				// 画介绍
				short sky = (short) (SCREEN_H-50);
				// Undo the 130 px list offset so the description panel spans the full screen
				// width. The +160, then -160 and +130 below, restore it.
				g.translate(-130, 0);
				drawBack(g, 0,sky-10, SCREEN_W, 60);
				g.setColor(0x3f2e15);
				g.drawLine(0, sky-10, SCREEN_W, sky-10);
				g.setColor(0x5a4627);
				g.drawLine(0, sky-9, SCREEN_W, sky-9);
				drawInfoImage(g, -2, sky-10, 0);
				drawInfoImage(g, SCREEN_W-infoImage.getWidth()+2, sky-10, 1);
				drawInfoImage(g, -2, SCREEN_H-20, 2);
				drawInfoImage(g, SCREEN_W-26, SCREEN_H-20, 3);
				g.setColor(0xffff00);
				int ih =50;
				g.translate(160, 0);
				g.setClip(0,sky-10, SCREEN_W, ih);
				byte row=0;
				String info=gd.info;
				int index;
				for(int n=0;n<info.length();n+=FONT_ROW_SIZE){
					if(FONT_ROW_SIZE+n<info.length()){
						index=n+FONT_ROW_SIZE;
					}else{
						index=info.length();
					}
					g.drawString(info.substring(n, index), x, sky-drawInfoY-5, ANCHOR);
					sky+=FONT_HIGHT;
					row++;
				}
				g.translate(-160, 0);
				g.translate(130, 0);
				// Restore the full-screen clip so later rows and other UI are not cut to the
				// description box.
				g.setClip(0,0, SCREEN_W, SCREEN_H);

				// While the description is taller than the 50 px box, drawInfoY grows by 2 each
				// frame and scrolls the text up. Once it passes the full text height it jumps to
				// -30, so the text comes back in from below. For example, with FONT_HIGHT 16 and 5
				// rows, 80 > 50, so it scrolls; at 3 rows, 48, it stays fixed at -3.
				if(FONT_HIGHT*row>ih){
					if(drawInfoY>=FONT_HIGHT*row){
						drawInfoY=-30;
					}else{
						drawInfoY+=2;
					}
				}else{
					drawInfoY=-3;
				}
			}else{
				drawRString(g, gd.name, x+5, y+3,0xfed8a3, 0x142337);
				drawRString(g, " "+goodSizes[i]+"/"+Mate.goodNums.getElement(i), x+90, y+3,0xfed8a3, 0x142337);
				drawRString(g, " "+gd.jiqi_out, x+170, y+3,0xfed8a3, 0x142337);
			}
		}
		g.translate(-130, 0);
		return y;
	}

	public int drawMaiArmUI(Graphics g,int x,int y){
		g.translate(130, 0);
		if(selArmIndex==-1){
			selArmIndex=0;
			if(Mate.arms!=null){
				if(Mate.arms.getSize()!=0){
					armStart=(byte) 0;
					if(Mate.arms.getSize()>5){
						armEnd=5;
					}else{
						armEnd=(byte) Mate.arms.getSize();
					}
					drawInfoY=-3;
				}else{
					armEnd=0;
					armStart=0;
				}
			}
		}
		for(int i=armStart;i<armEnd;i++){
			y+=FONT_HIGHT;
			Arm am=(Arm)Mate.arms.getElement(i);
			// 画商店商品列表
			if(i==selArmIndex){
				g.translate(-10, 0);
				drawImage(g, shopImage, 0, y+1, ANCHOR);
				drawRegion(g, shopImage, 0, 0, 120, 20, 2, 120, y+1, ANCHOR);
				g.translate(10, 0);
				int color;
				if(isEditer){
					color=0xffff00;
				}else{
					color=0xff00ff;
				}
				drawRString(g, am.name, x+5, y+3,color, 0x142337);
				drawImage(g, menuSelImage, x+75-selShopX, y+6, 0);
				drawRString(g, " "+armSizes[i]+"/"+Mate.armNums.getElement(i), x+90, y+3,color, 0x142337);
				drawRegion(g, menuSelImage, 0, 0, 19, 13, 2, x+115+FONT_WIDTH+selShopX, y+6, 0);
				drawRString(g, " "+am.jiqi_out, x+170, y+3,color, 0x142337);

				// 画介绍
				short sky = (short) (SCREEN_H-50);
				g.translate(-130, 0);
				drawBack(g, 0,sky-10, SCREEN_W, 60);
				g.setColor(0x3f2e15);
				g.drawLine(0, sky-10, SCREEN_W, sky-10);
				g.setColor(0x5a4627);
				g.drawLine(0, sky-9, SCREEN_W, sky-9);
				drawInfoImage(g, -2, sky-10, 0);
				drawInfoImage(g, SCREEN_W-infoImage.getWidth()+2, sky-10, 1);
				drawInfoImage(g, -2, SCREEN_H-20, 2);
				drawInfoImage(g, SCREEN_W-26, SCREEN_H-20, 3);
				g.translate(130, 0);
				int ih =50;
				g.setClip(0,sky-10, SCREEN_W, ih);
				g.translate(30, 0);
				drawArmInfo(g, am, x, sky, ih);
				g.translate(-30, 0);
				g.setClip(0,0, SCREEN_W, SCREEN_H);
			}else{
				drawRString(g, am.name, x+5, y+3,0xfed8a3, 0x142337);
				drawRString(g, " "+armSizes[i]+"/"+Mate.armNums.getElement(i), x+90, y+3,0xfed8a3, 0x142337);
				drawRString(g, " "+am.jiqi_out, x+170, y+3,0xfed8a3, 0x142337);
			}
		}
		g.translate(-130, 0);
		return y;
	}

	// 画道具
	public void drawGoodUI(Graphics g,int x,int y){
		// 重置状态
		if(selGoodIndex==-1){
			selGoodIndex=0;
			if(Mate.goods!=null){
				if(Mate.goods.getSize()!=0){
					goodStart=(byte) 0;
					if(Mate.goods.getSize()>5){
						goodEnd=5;
					}else{
						goodEnd=(byte) Mate.goods.getSize();
					}
					drawInfoY=-10;
				}else{
					goodEnd=0;
					goodStart=0;
				}
			}
		}
		for(int i=goodStart;i<goodEnd;i++){
			Good gd=(Good)Mate.goods.getElement(i);
			// 画道具列表
			if(i==selGoodIndex){
				// Rows are 20 px apart, placed by their position inside the visible window, not by
				// their list index.
				drawMenuBack(g, menuImage[2], x+6, y+60+(selGoodIndex-goodStart)*20);
				String name=gd.name+"X"+Mate.goodNums.getElement(selGoodIndex);
				drawRString(g, name, SCREEN_ZX, y+62+(selGoodIndex-goodStart)*20,0xffff00, 0x142337,17);

				// 画介绍
				short sky = 210;
				sky+=FONT_HIGHT;
				drawInfoImage(g, x+3, sky-10, 0);
				drawInfoImage(g, menuBw+x-infoImage.getWidth()-3, sky-10, 1);
				g.setColor(0x5a4627);
				g.fillRect(infoImage.getWidth()+x, sky-10, menuBw-infoImage.getWidth()*2, 2);
				int ih =menuBh+y-sky;
				g.setClip(x,sky-5, menuBw, ih);
				g.setColor(0xffff00);
				byte row=0;
				String info=gd.info;
				// Characters per description row: the menu width less a 40 px margin. For example,
				// menuBw 400 with FONT_WIDTH 16 gives 22. FONT_WIDTH must be set nonzero before
				// this runs.
				int index,rowSize=(menuBw-40)/FONT_WIDTH;
				for(int n=0;n<info.length();n+=rowSize){
					if(n+rowSize<info.length()){
						index=n+rowSize;
					}else{
						index=info.length();
					}
					g.drawString(info.substring(n, index), x+20, sky-drawInfoY-10, ANCHOR);
					sky+=FONT_HIGHT;
					row++;
				}
				g.setClip(0, 0, SCREEN_W, SCREEN_H);
				if(FONT_HIGHT*row>ih){
					if(drawInfoY>=FONT_HIGHT*row){
						drawInfoY=-30;
					}else{
						drawInfoY+=2;
					}
				}else{
					drawInfoY=-10;
				}
			}else{
				drawMenuBack(g, menuImage[1], x+6, y+60+(i-goodStart)*20);
				String name=gd.name+"X"+Mate.goodNums.getElement(i);
				drawRString(g, name, SCREEN_ZX, y+62+(i-goodStart)*20,0xfed8a3, 0x142337,17);
			}
		}
		// The scroll marker appears only when the list holds more than 5 items. Its transform
		// changes once the last item is selected.
		if(Mate.goods.getSize()>5){
			if(selGoodIndex<Mate.goods.getSize()-1){
				drawRegion(g, menuSelImage, 0, 0, 19, 13, 6, menuBx+menuBw-20, y+160, ANCHOR);
			}else{
				drawRegion(g, menuSelImage, 0, 0, 19, 13, 5, menuBx+menuBw-20, y+160, ANCHOR);
			}
		}
	}

	// 画装备
	public void drawArmUI(Graphics g,int x,int y){
		// 重置状态
		if(selArmIndex==-1){
			selArmIndex=0;
			if(Mate.arms!=null){
				if(Mate.arms.getSize()!=0){
					armStart=(byte) 0;
					if(Mate.arms.getSize()>5){
						armEnd=5;
					}else{
						armEnd=(byte) Mate.arms.getSize();
					}
					drawInfoY=-10;
				}else{
					armEnd=0;
					armStart=0;
				}
			}
		}
		for(int i=armStart;i<armEnd;i++){
			Arm am=(Arm)Mate.arms.getElement(i);
			// 画装备列表
			if(i==selArmIndex){
				drawMenuBack(g, menuImage[2], x+6, y+60+(selArmIndex-armStart)*20);
				String name=am.name+"X"+Mate.armNums.getElement(selArmIndex);
				drawRString(g, name, SCREEN_ZX, y+62+(selArmIndex-armStart)*20,0xffff00, 0x142337,17);

				// 画介绍
				short sky = 210;
				sky+=FONT_HIGHT;
				drawInfoImage(g, x+3, sky-10, 0);
				drawInfoImage(g, menuBw+x-infoImage.getWidth()-3, sky-10, 1);
				g.setColor(0x5a4627);
				g.fillRect(infoImage.getWidth()+x, sky-10, menuBw-infoImage.getWidth()*2, 2);
				int ih =menuBh+y-sky;
				g.setClip(x,sky-5, menuBw, ih);
				g.setColor(0xffff00);
				byte row=0;
				String info=am.info;
				int index,rowSize=(menuBw-40)/FONT_WIDTH;
				for(int n=0;n<info.length();n+=rowSize){
					if(n+rowSize<info.length()){
						index=n+rowSize;
					}else{
						index=info.length();
					}
					g.drawString(info.substring(n, index), x+20, sky-drawInfoY-10, ANCHOR);
					sky+=FONT_HIGHT;
					row++;
				}
				g.setClip(0, 0, SCREEN_W, SCREEN_H);
				if(FONT_HIGHT*row>ih){
					if(drawInfoY>=FONT_HIGHT*row){
						drawInfoY=-30;
					}else{
						drawInfoY+=2;
					}
				}else{
					drawInfoY=-10;
				}
			}else{
				drawMenuBack(g, menuImage[1], x+6, y+60+(i-armStart)*20);
				String name=am.name+"X"+Mate.armNums.getElement(i);
				drawRString(g, name, SCREEN_ZX, y+62+(i-armStart)*20,0xfed8a3, 0x142337,17);
			}
		}
		if(Mate.arms.getSize()>5){
			if(selArmIndex<Mate.arms.getSize()-1){
				drawRegion(g, menuSelImage, 0, 0, 19, 13, 6, menuBx+menuBw-20, y+160, ANCHOR);
			}else{
				drawRegion(g, menuSelImage, 0, 0, 19, 13, 5, menuBx+menuBw-20, y+160, ANCHOR);
			}
		}
	}

	// 画队员换装备
	public void drawSelArmUI(Graphics g){
		// 画角色换装备总界面
		drawBackMenu(g,true);
		// 画标题
		int mx = menuBx;
		int my = menuBy;
		int mw = menuBw;
		// selArmType (0..4) indexes both selAMInfo and mateArms.
		String str=""+"替换"+selAMInfo[selArmType];
		drawRString(g, str, SCREEN_ZX, my+10,0xffff00,0xcc8f33,17);
		// 画当前装备
		Mate m=(Mate) ownTeam.mate.getElement(selRoleIndex);
		Arm arm=m.mateArms[selArmType];
		if(arm!=null){
			// Centres the name: * binds before >>, so this subtracts half the text width,
			// (len*FONT_WIDTH)>>1.
			drawRString(g, arm.name, (mw>>1)+mx-(arm.name.length()*FONT_WIDTH>>1), my+35, 0xffff00,0x142337);
		}
		// 画更换列表
		for(int i=uArmStart;i<uArmEnd;i++){
			// uArmLists holds Byte indexes into Mate.arms. num selects both the arm and its count
			// in Mate.armNums.
			byte num=(Byte)uArmLists.getElement(i);
			Arm am=(Arm)Mate.arms.getElement(num);
			if(i==uArmIndex){
				drawMenuBack(g, menuImage[2], mx+6, my+60+(uArmIndex-uArmStart)*20);
				String name=am.name+"X"+Mate.armNums.getElement(num);
				drawRString(g, name, SCREEN_ZX, my+62+(uArmIndex-uArmStart)*20,0xffff00, 0x142337,17);

				// 画介绍
				short sky = 220;
				drawInfoImage(g, mx+3,  210, 0);
				drawInfoImage(g, mx+mw-infoImage.getWidth()-3,  210, 1);
				g.setColor(0x5a4627);
				g.fillRect(infoImage.getWidth()+mx,  210, mw-infoImage.getWidth()*2, 2);
				int ih =menuBh+my-sky;
				g.setClip(mx, 210, mw, ih);
				drawArmInfo(g, am, mx, sky, ih);
				g.setClip(0, 0, SCREEN_W, SCREEN_H);
			}else{
				drawMenuBack(g, menuImage[1], mx+6, my+60+(i-uArmStart)*20);
				String name=am.name+"X"+Mate.armNums.getElement(num);
				drawRString(g, name, SCREEN_ZX, my+62+(i-uArmStart)*20,0xfed8a3, 0x142337,17);
			}
		}
		// If both flags are set, only the success message is drawn.
		if(drawSelAOk){
			String [] info={"替换装备成功！"};
			// Half the width of the 7-character message box (7*FONT_WIDTH + 2*10), so x1 centres
			// the box in the menu. For example, FONT_WIDTH 16 gives 56+10 = 66 of a 132 px box.
			int w1=(FONT_WIDTH*7>>1)+10;
			int x1 =menuBx+(mw>>1)-w1;
			drawRectString(g, selMImage1,info,x1, (menuBh>>1)+my-FONT_HIGHT-5, 10, 5, 0x244161, 0xffff00, 0);
		}else if(drawSelAErr){
			String info []={"替换装备失败！"};
			int w1=(FONT_WIDTH*7>>1)+10;
			int x1 =menuBx+(mw>>1)-w1;
			drawRectString(g, selMImage1, info,x1, (menuBh>>1)+my-FONT_HIGHT-5, 10, 5, 0x244161, 0xffff00, 0);
		}

		// 画触屏按键提示
		DrawTouchMap(g, 1);
		DrawTouchMap(g, 2);
}
  
  /**
   * Draws three save slots and handles touches on them. selSLUI counts slots from 1, while the
   * per-slot arrays count from 0.
   */
  public void drawSaveLoadUI(Graphics g) {
      try{
    	  for (int i=0; i < this.ButtonDelete.length; i++) {
    		  if (this.ButtonDelete[i] == null) {
    			  // Button y uses the same 58-pixel stride as the slot rows below, so each delete
    			  // button lines up with its slot.
    			  this.ButtonDelete[i] = new MyButton("DeleteButton.png", "DeleteButton_0.png",333, 45 + i * 58);
    		  }
    	  }
      } catch (Exception e) {}
      drawBackMenu(g, true);
      int color1 = 0;
      int color2 = 0;
      int mx = this.menuBx;
      int my = this.menuBy;
      int mw = this.menuBw;
      if (this.drawSUI) {
        drawRString(g, "游戏存档", this.SCREEN_ZX, my + 10, 16776960, 13406003, 17);
      } else if (this.drawLUI) {
        drawRString(g, "游戏读档", this.SCREEN_ZX, my + 10, 16776960, 13406003, 17);
      }
      my += 40;
      for (int m = 1; m <= 3; m++)
      {
        if (m == this.selSLUI)
        {
          color1 = 16776960;
          color2 = -1;
        }
        else
        {
          color1 = 16701603;
          color2 = 0;
        }
        g.setColor(color2);
        g.drawRect(mx + 10, my, mw - 20, 52);
        // In load mode a pressed delete button records its slot and posts message 1 to the
        // activity's handler. The tap is not passed on to the slot itself.
        if ((this.drawLUI) && (this.ButtonDelete[(m - 1)].response)) {
        	this.ButtonDelete[(m - 1)].Setresponse();
        	this.deleteSaveRIndex = (m - 1);
        		Message msg = Message.obtain(BriviroActivity.instance.MyHandler, 1);
        		msg.sendToTarget();
        } else if (PressedPoi(mx + 10, my, mw - 20, 52))
        {
          // In status 9 a tap on a used slot resets script, battle, menu and input state, then
          // switches to status 5. The method returns here, so the rest of this frame is not drawn.
          if (gameStatus == GS_BATTLE)
          {
            this.selSLUI = ((byte)m);
            MySelSLui = this.selSLUI;
            if (this.isSave[(this.selSLUI - 1)])
            {
              this.scriptStatus = 0;
              this.bSpriteDatas = null;
              this.tile_Script = null;
              this.battleScriptID = -1;
              this.ownTeam.mate = null;
              this.isBackIn = false;
              this.drawBackH = 0;
              this.battle = null;
              this.index = 0;
              this.b_Command = false;
              this.script = null;
              this.scriptStatus = 0;
              this.fontIndex = 0;
              this.say = null;
              this.isExPlayer = true;
              b_Move = false;
              b_Released = true;
              this.pressedAction = 0;
              this.drawLUI = false;
              this.isMenu = false;
              this.menuMove = 0;
              this.drawSystemMenu = false;
              gameStatus = GS_LOADONCERES;
            }
            return;
          }
          this.selSLUI = ((byte)m);
          // An empty slot chosen from the load screen in status 2 starts a new game instead of
          // loading.
          if ((!this.isSave[(this.selSLUI - 1)]) && (this.drawLUI) && (gameStatus == GS_TITLE))
          {
            battleData = 1;
            this.MySelSLui = this.selSLUI;
            gameStatus = GS_LOADONCERES;
            this.selSLUI = 0;
            setGameInfo((byte)1);
            if (battleData == 1) {
              this.gameEndImg = this.titleImg[1];
            }
            DisposeTitle();
            System.gc();
            this.drawLUI = false;
            return;
          }
          this.MySelSLui = this.selSLUI;
          // Other taps are sent through the key handler as key code -5.
          keyPressed(-5);
        }
        if (this.saveImages[(m - 1)] != null)
        {
          g.drawImage(this.saveImages[(m - 1)], mx + 12, my + 2, 0);
          drawRString(g, "级别：" + this.saveLevel[(m - 1)], mx + 72, my + 10, color1, 1319735);
        }
        else
        {
          drawRString(g, "级别：--", mx + 72, my + 10, color1, 1319735);
          g.fillRect(mx + 12, my + 2, 48, 48);
        }
        g.setColor(color2);
        g.drawRect(mx + 12, my + 2, 48, 48);
        drawRString(g, this.saveTime[(m - 1)], mx + 72, my + FONT_HIGHT + 10, color1, 1319735);
        my += 58;
      }
      for (int m = 0; m < this.ButtonDelete.length; m++) {
    	  if ((this.drawLUI) && (this.saveImages[m] != null)) {
    		  this.ButtonDelete[m].paint(g);
    	  }
          
      }
      drawExitImage(true);
    }
  
 /**
  * Splits text into lines no wider than width pixels, breaking at newLine characters and wherever
  * the next character would overflow. Empty text gives an empty array; each newLine met at the
  * start of a line adds an empty line.
  */
 public static String[] parseTxt(String text, int width, Font font, char newLine)
  {
    // 新建一个Vector数组
    Vector vector = new Vector();
    // 文本长度
    int maxLength = text.length();
    // 初始化开始坐标
    int offset = 0;
    while (offset < maxLength)
    {
      if (text.charAt(offset) == newLine)
      {
        vector.addElement("");
        offset++;
      }
      else
      {
        boolean endFlag = false;
        for (int m = 1; offset + m < maxLength; m++)
        {
          if (text.charAt(offset + m) == newLine)
          {
            vector.addElement(text.substring(offset, offset + m));
            offset += m + 1;
            endFlag = true;
            break;
          }
          // Measures the m+1 characters from offset, so the line keeps only the first m. With
          // 16-pixel characters and width 150, ten characters measure 160, so the line holds nine
          // (144). Because m starts at 1, the first character always stays, even if it alone is
          // wider than width.
          if (font.charsWidth(text.toCharArray(), offset, m + 1) > width)
          {
            vector.addElement(text.substring(offset, offset + m));
            offset += m;
            endFlag = true;
            break;
          }
        }
        // No break was found before the end of the text, so the rest becomes the last line.
        if (!endFlag)
        {
          vector.addElement(text.substring(offset));
          break;
        }
      }
    }
    int size = vector.size();
    String[] txt = new String[size];
    for (int n = 0; n < size; n++) {
      txt[n] = ((String)vector.elementAt(n));
    }
    return txt;
  }
  
  public void drawAboutUI(Graphics g)
  {
    drawBackMenu(g, true);
    // The wrapped about text is built once and kept for later frames.
    if (this.aboutUI == null) {
      this.aboutUI = parseTxt(SMS.strAbout, 150, this.s_Font, '\n');
    }
    int mx = this.menuBx;
    int my = this.menuBy;
    int mw = this.menuBw;
    drawRString(g, "游戏关于", this.SCREEN_ZX, my + 10, 16776960, 13406003, 17);
    g.setColor(-1);
    drawExitImage(true);
    
    
    // meY is the scroll offset: 0 shows the first line, and negative values move the text up.
    int lineH = my + 40 + this.meY;
    // Keeps the text inside the box between the title and the bottom edge. The full-screen clip is
    // restored at the end.
    g.setClip(mx, my + 40, mw, this.menuBh - 60);
    byte row = 0;
    for (int z = 0; z < this.aboutUI.length; z++)
    {
      g.drawString(this.aboutUI[z], this.SCREEN_ZX, lineH, 17);
      lineH += FONT_HIGHT;
      row = (byte)(row + 1);
    }
    if (this.meY < 0)
    {
    	drawRegion(g, this.menuSelImage, 0, 0, 19, 13, 5, mx + 158, my + 50, ANCHOR);
      if (isKeyPrCode(1)) {
        this.meY += 10;
      }
    }
    // The lowest allowed meY is the visible height minus the full text height. With FONT_HIGHT 20,
    // 15 rows and menuBh 200, that is 140 - 300 = -160. The down arrow stays while more text lies
    // below.
    if (this.meY > -(FONT_HIGHT * row - (this.menuBh - 60)))
    {
    	drawRegion(g, this.menuSelImage, 0, 0, 19, 13, 6, mx + 158, my + 180, ANCHOR);
      if (isKeyPrCode(6)) {
        this.meY -= 10;
      }
    }
    g.setClip(0, 0, SCREEN_W, SCREEN_H);
  }
  
  public void drawHelpUI(Graphics g)
  {
    g.setClip(0, 0, SCREEN_W, SCREEN_H);
    
      String[] s = { "操作方法", "游戏菜单", "属性界面", "战斗界面", "特殊道具", "关于我们" };
    try
    {
      
      for (int i=0; i<this.help.length; i++) {
    	  if (this.help[i] == null) {
    		  this.help[i] = Image.createImage("/help"+i+".png");
    	  }
    	  	
      }
      
      
          if (this.img_help == null)
          {
            // Slots 14-24 hold help3_0 to help3_10.
            this.img_help = new Image[26];
            this.img_help[(0)] = Image.createImage("/help0_0.png");
            this.img_help[(1)] = Image.createImage("/help0_1.png");
            this.img_help[(2)] = Image.createImage("/help0_2.png");
            this.img_help[(3)] = Image.createImage("/help0_3.png");
            this.img_help[(4)] = Image.createImage("/help0_4.png");
            this.img_help[(5)] = Image.createImage("/help1_0.png");
            this.img_help[(6)] = Image.createImage("/help1_1.png");
            this.img_help[(7)] = Image.createImage("/help1_2.png");
            this.img_help[(8)] = Image.createImage("/help1_3.png");
            this.img_help[(9)] = Image.createImage("/help1_4.png");
            this.img_help[(10)] = Image.createImage("/help1_5.png");
            this.img_help[(11)] = Image.createImage("/help2_0.png");
            this.img_help[(12)] = Image.createImage("/help2_1.png");
            this.img_help[(13)] = Image.createImage("/help2_2.png");
            int j;
            for (j = 0; j < 11; j++) {
            	this.img_help[(j + 14)] = Image.createImage("/help3_" + j + ".png");
            }
          }
          if (this.qyhelp == null) {
        	  this.qyhelp = new QYHelp(true, SCREEN_W, SCREEN_H, s, this.help, this.str_help, this.img_help, this.indexXY, this.menuSize, 25);
        	  	  
          }
          this.qyhelp.drawHelp(g);
          // The top-left 40x40 area acts as a back button. In status 9 it just closes help;
          // otherwise it is sent as key code -7.
          if (PressedPoi(0, 0, 40, 40)) {
            if (gameStatus == GS_BATTLE) {
              this.drawHelp = false;
              return;
            } else {
              keyPressed(-7);
            }
          }
    }
    catch (Exception e) {}
    
    g.setClip(0, 0, SCREEN_W, SCREEN_H);
  }
  
/**
 * Only records a flag; nothing is drawn here.
 */
public static void drawOkImage(boolean ifleft)
  {
    PTouchMap2 = ifleft;
  }
  
  public static void drawExitImage(boolean ifright)
  {
    PTouchMap1 = ifright;
  }
  
  
  public void drawSetInfoUI(Graphics g)
  {
    drawBackMenu(g, true);
    int my = this.menuBy;
    drawRString(g, "游戏设置", this.SCREEN_ZX, my + 10, 16776960, 13406003, 17);
    if (musicControl == null)
    {
      musicControl = createImage("/music");
      // menuSelImage is loaded here only on the first call, when musicControl is still null.
      if (menuSelImage == null) {
    	  menuSelImage = createImage("/menu-4");
      }
    }
    int j = SCREEN_H / 2 - 50;
    int k = (SCREEN_W - musicControl.getWidth()) / 2;
    
    try
    {
      // Both sound icons are loaded once and then reused.
      if (this.imgSound[0] == null) {
        this.imgSound[0] = Image.createImage("/soundOn.png");
      }
      if (this.imgSound[1] == null) {
        this.imgSound[1] = Image.createImage("/soundOff.png");
      }
      if (this.SoundOnOff) {
        g.drawImage(this.imgSound[0], SCREEN_W / 2, SCREEN_H / 2, 17);
      } else {
        g.drawImage(this.imgSound[1], SCREEN_W / 2, SCREEN_H / 2, 17);
      }
    }
    catch (Exception e) {}
    int m = j + 100;
    
    g.setColor(-1);
    drawOkImage(true);
    drawExitImage(true);
  }
  
 
  /**
   * Type 0 draws the image as it is. Types 1-3 pass transform codes 2, 1 and 3, so types 1 and 2
   * swap codes.
   */
  public static void drawInfoImage(Graphics g, int x, int y, int type)
  {
    int w = infoImage.getWidth();
    int h = infoImage.getHeight();
    if (type == 0) {
      drawImage(g, infoImage, x, y, ANCHOR);
    } else if (type == 1) {
      drawRegion(g, infoImage, 0, 0, w, h, 2, x, y, ANCHOR);
    } else if (type == 2) {
      drawRegion(g, infoImage, 0, 0, w, h, 1, x, y, ANCHOR);
    } else if (type == 3) {
      drawRegion(g, infoImage, 0, 0, w, h, 3, x, y, ANCHOR);
    }
  }
  
  public static void drawTranImage(Graphics g, Image img, int x, int y, int type)
  {
    int k_w = img.getWidth();
    int k_h = img.getHeight();
    if (type == 0) {
        drawImage(g, img, x, y, ANCHOR);
      } else if (type == 1) {
        drawRegion(g, img, 0, 0, k_w, k_h, 2, x, y, ANCHOR);
      } else if (type == 2) {
        drawRegion(g, img, 0, 0, k_w, k_h, 1, x, y, ANCHOR);
      } else if (type == 3) {
        drawRegion(g, img, 0, 0, k_w, k_h, 3, x, y, ANCHOR);
      }
  }
  
  
  public void drawMap(Graphics g)
  {
    map.drawMapBuffreImage(g, ANCHOR);
  }
  
 
  
  /**
   * Draws all visible sprites, then every type 7 sprite in a second pass so they appear over the
   * others.
   */
  public void drawActor(Graphics g, boolean isDraw)
  {
    // A narrow map is centred. For example, a 480-wide screen with a map 20 tiles of 16 pixels
    // (320) wide is shifted 80 pixels. The same shift is undone at the end.
    if (Map.Small == 1) {
      g.translate((SCREEN_W-map.tileWSize*map.tileW)/2, 0);
      g.setClip(0, 0, map.tileWSize*map.tileW, 320);
    }
    for (int j = 0; j < this.sprites.getSize(); j++)
    {
      Sprite sprite = (Sprite)this.sprites.getElement(j);
      if ((sprite.isVisible) && (sprite.SPRITE_TYPE != 7))
      {
        if (isFaiX)
        {
          if (sprite != player) {
            drawAction(g, sprite, isDraw, mapX, mapY, ANCHOR);
          } else if (((gameStatus == GS_SCRIPT) || (gameStatus == GS_SCREENSHOTS)) && 
            (this.setFaiXiType == 0))
          {
            player.ani = this.playerAniRe;
            drawAction(g, sprite, isDraw, mapX, mapY, ANCHOR);
            player.ani = this.playerAni;
          }
        }
        else {
          drawAction(g, sprite, isDraw, mapX, mapY, ANCHOR);
        }
      }
    }
    int j = 0;
    Sprite sprite;
    for (j = 0; j < this.sprites.getSize(); j++)
    {
      sprite = (Sprite)this.sprites.getElement(j);
      if ((sprite.SPRITE_TYPE == 7) && (sprite.isVisible)) {
        drawAction(g, sprite, isDraw, mapX, mapY, ANCHOR);
      }
    }
    // While isFaiX is set, the player is drawn last, over the type 7 sprites.
    if (isFaiX)
    {
      if ((gameStatus == GS_SCRIPT) || (gameStatus == GS_SCREENSHOTS))
      {
        if ((this.setFaiXiType == 1) && (player != null))
        {
          drawAction(g, player, isDraw, mapX, mapY, ANCHOR);
          if (drawFaiXType == 1)
          {
            drawAction(g, this.faiXiSpr, isDraw, player.x + mapX, player.y + mapY + 10, ANCHOR);
            // When the effect animation finishes, the player's current animation is saved in
            // playerAniRe and playerAni is restored. drawFaiXType 2 stops the effect from being
            // drawn again.
            if (this.faiXiSpr.isDrawOver)
            {
              drawFaiXType = 2;
              this.playerAniRe = player.ani;
              player.ani = this.playerAni;
            }
          }
        }
      }
      else if (player != null)
      {
        drawAction(g, player, isDraw, mapX, mapY, ANCHOR);
        if (drawFaiXType == 1)
        {
          drawAction(g, this.faiXiSpr, isDraw, player.x + mapX, player.y + mapY + 10, ANCHOR);
          if (this.faiXiSpr.isDrawOver)
          {
            drawFaiXType = 2;
            this.playerAniRe = player.ani;
            player.ani = this.playerAni;
          }
        }
      }
    }
    if (this.drawMNT == 0) {
      drawRString(g, map.mapName, 2, 2, 16776960, 13406003);
    }
    if (Map.Small == 1) {
      g.translate(-(SCREEN_W-map.tileWSize*map.tileW)/2, 0);
    }
  }

    /**
     * A command finishes when index is advanced and b_Command is cleared. Cases that do neither
     * keep running every frame until something else ends them.
     */
    public void drawScript(Graphics g) {
        switch (scriptStatus) {
        case SS_DELAY: {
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
        case SS_SAY: {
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
        case SS_SHOWMESSAGE: {
            drawMessage(g, say, script.command[index][2],
                    script.command[index][3], script.command[index][4], num);
            if (num < fontSize)
                num++;
            if (PressedPoi(0, 0, SCREEN_W, SCREEN_H))
                keyPressed(-5);
            break;
        }
        case SS_BACKSHOWMESSAGE: {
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
        case SS_MOVEGOTO: {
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
        case SS_SCROLLGOTO: {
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
                    mapX -= SCROOL_MOVE_SPEED;
                    moveScrollX -= SCROOL_MOVE_SPEED;
                }
            } else if (moveScrollXType == 2) {
                if (moveScrollX < 0) {
                    mapX += SCROOL_MOVE_SPEED;
                    moveScrollX += SCROOL_MOVE_SPEED;
                }
            }
            if (moveScrollYType == 1) {
                if (moveScrollY > 0) {
                    mapY -= SCROOL_MOVE_SPEED;
                    moveScrollY -= SCROOL_MOVE_SPEED;
                }
            } else if (moveScrollYType == 2) {
                if (moveScrollY < 0) {
                    mapY += SCROOL_MOVE_SPEED;
                    moveScrollY += SCROOL_MOVE_SPEED;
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
        case SS_BACKIN: {
            // drawBackH grows by 2 per frame, so the command ends after 20 frames, at 40.
            drawBackH += 2;
            if (drawBackH >= 40) {
                index++;
                b_Command = false;
            }
            break;
        }
        case SS_BACKOUT: {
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
        case SS_SHOTSCREEN: {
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
        case SS_LOADMAP: {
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
            pathStep = null;
            break;
        }
        case SS_GETMISSION: {
            if (scriptMissType == 0) {
                drawMissionAlter(g, (byte) 1, endMission.missionName);
            } else if (scriptMissType == 1) {
                drawGetMission(g);
            }
            break;
        }
        case SS_ENDMISSION: {
            if (scriptMissType == 1) {
                drawMissionAlter(g, (byte) 2, endMission.missionName);
            } else if (scriptMissType == 2) {
                drawMissionAlter(g, (byte) 3, endMission.missionName);
            }
            break;
        }
        case SS_CHOICE: {
            drawChoice(g, say, script.command[index][2], num);
            if (num < fontSize) {
                num++;
            }
            break;
        }
        case SS_ADDOBJECT: {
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
        case SS_ADDELEMENT: {
            drawSelectElement(g);
            break;
        }
        case SS_GAMEEND: {
            // The image is loaded once, and later frames reuse it.
            if (gameEndImg == null)
                gameEndImg = createImage("/t1");
            drawBackMessage(g, say, script.command[index][2],
                    script.command[index][3], num);
            if (num < fontSize)
                num++;
            break;
        }
        case SS_DOACTION: {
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
        case SS_BATTLE: {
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
        case SS_SBACTION: {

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
        case SS_SETROLEID: {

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
        case SS_SETMUSIC: {

            // scriptStatus is cleared before moving on to the next command.
            scriptStatus = 0;
            index++;
            b_Command = false;
            break;
        }
        case SS_RETREAT: {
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
        case SS_SETFAIXI: {
            index++;
            b_Command = false;
            break;
        }
        case SS_SETACTION: {
            short sid = script.command[index][1];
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
        case SS_FLASH: {
            drawFlash(g);
            break;
        }
        case SS_SETOPEN: {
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
        case SS_SETVAR: {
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
        case SS_INSHOP: {
            drawShopUI(g);
            break;
        }
        case SS_ASTARMOVE: {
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
                        AstarMoveGoTo(spr, spr.moveSpeed);
                    }
                }
            }
            break;
        }
        case SS_SETWATHER: {
            g.setColor(0);
            g.fillRect(0, 0, SCREEN_W, SCREEN_H);
            index++;
            b_Command = false;
            break;
        }
        case SS_SETSPRITEVIS: {
            boolean vis = false;
            if (script.command[index][2] == 1) {
                vis = true;
            } else if (script.command[index][2] == 0) {
                vis = false;
            }
            short visID = script.command[index][1];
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
        case SS_SETSPRRC: {
            int dx, dy;
            short rcID = script.command[index][1];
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
        case SS_SETMISSIONINFO: {
            missionInfo = scentences[script.command[index][1]];
            dmcID = (byte) script.command[index][2];
            index++;
            b_Command = false;
            break;
        }
        case SS_DDACTION: {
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
        case SS_SETBATTLE: {
            battleType = (byte) script.command[index][1];
            // These values are read by the next battle start in status 29.
            battleScriptID = (byte) script.command[index][2];
            System.out.println("SetBattle:" + battleType + "," + battleScriptID);
            index++;
            b_Command = false;
            break;
        }
        case SS_ADDSPNPC: {
            short mid = script.command[index][1];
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
        case SS_SETBOXSTATUS: {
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
        case SS_ADDFACE: {
            index++;
            b_Command = false;
            break;
        }
        case SS_ADDMATE: {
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
                short addID = script.command[index][1];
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
        case SS_DELMATE: {
            // An ID outside ownTeam.mates throws, and only the error line is printed.
            try {
                g.setClip(0, 0, SCREEN_W, SCREEN_H);
                short delID = script.command[index][1];
                Mate mate = ownTeam.mates[delID];
                drawMateInfo(g, mate, "离队");
                drawImage(g, mate.headImage, menuBx + 70, menuBy + 32, ANCHOR);
                drawOkImage(true);
            } catch (Exception e) {
                System.out.println("draw DELMate ERR");
            }
            break;
        }
        case SS_SETDIR: {
            index++;
            b_Command = false;
            break;
        }
        default:
            break;
        }

    }
	public void drawFlash(Graphics g) {
		// Finishing a flash advances the script to the next command and clears b_Command.
		if(flashNum <= 0) {
			index ++ ;
			b_Command = false ;
			flashNum = 0 ;
			isFlash = false ;
			g.translate(0, 0) ;
		}else {
			// Only types 0 and 1 paint a full-screen colour; any other value leaves this frame
			// untouched.
			byte flashType = (byte)CCanvas.random(2, 0, 3) ;
			if(flashType == 0) {
				g.setColor(0x000000) ;
				g.fillRect(0, 0, SCREEN_W, SCREEN_H) ;
			}else if(flashType == 1) {
				g.setColor(0xffffff) ;
				g.fillRect(0, 0, SCREEN_W, SCREEN_H) ;
			}
			// A flashNum of 127 ends the flash after one frame, clearing flashNum so the next call
			// takes the finishing branch.
			if(flashNum == 127) {
				index ++ ;
				b_Command = false ;
				flashNum =0 ;
			}else {
				flashNum -- ;
			}
		}
		
	}
	
	
	public void drawMissionAlter(Graphics g ,byte type , String name) {
		int y = (SCREEN_H >> 1) + 20 ;
		g.setClip(20, y-50 , SCREEN_W - 40, 50) ;
		// Clipping to the band lets the last background tile overrun without spilling. mBackImage
		// must have a nonzero height or this loop never ends.
		for(int i = y -50 ; i < y ; i += mBackImage.getHeight()) {
			g.drawImage(mBackImage, 20, i, 0) ;
		}
		g.setClip(0, 0, SCREEN_W, SCREEN_H) ;
		g.setColor(0xffff00) ;
		g.drawRect(20, y-50 , SCREEN_W - 40, 50) ;
		if(type == 1) { //接收任务 
			drawRString(g,"接收任务："+name,(SCREEN_W >> 1),y-35,0xffff00 ,0xcc8f33,17) ;
		}else if(type == 2) { //完成任务
			drawRString(g,"完成任务："+name,(SCREEN_W >> 1),y-35,0xffff00 ,0xcc8f33,17) ;
		}else if(type == 3) { //任务尚未完成
			drawRString(g,name + " 任务尚未完成",(SCREEN_W >> 1),y-35,0xffff00 ,0xcc8f33,17) ;
		}
		
		// A touch anywhere on screen is handled the same as key code -5.
		if(PressedPoi(0,0,SCREEN_W,SCREEN_H)) {
			keyPressed(-5) ;
		}
	}
	

	public void drawGetMission(Graphics g) {
		drawBackMenu(g, true) ;
		int mx = menuBx ;
		int my = menuBy ;
		int mw = menuBw ;
		drawRString(g,"接受任务", (mw >> 1) + mx - FONT_WIDTH * 2,my + 10,0xffff00 ,0xcc8f33) ;

		// Characters per row. FONT_WIDTH must be set before this runs or the division fails.
		int rowSize = (mw - 40) / FONT_WIDTH ;
		int row = 0 ;
		g.setClip(mx  , my + 40, mw, menuBh - 60) ;
		g.setColor(0x66ff00) ;
		int y = my + 40 + meY ;
		g.drawString("任务名称：",mx + 10 , y,ANCHOR) ;
		y += FONT_HIGHT ; row ++ ;
		g.setColor(0xffff00) ;
		g.drawString(endMission.missionName, mx + 15, y,ANCHOR) ;
		y += FONT_HIGHT ; row ++ ;
		g.setColor(0x66ff00) ;
		g.drawString("任务说明信息：",mx + 10, y,ANCHOR) ; 
		y += FONT_HIGHT ; row ++ ;
		g.setColor(0xffff00) ;
		for(int i = 0 ; i < endMission.missionInfo.length() ;) {
			int end ;
			if(endMission.missionInfo.length() < i + rowSize) {
				end = endMission.missionInfo.length() ;
			}else {
				end = i + rowSize ;
			}
			g.drawString(endMission.missionInfo.substring(i,end), mx + 20, y, ANCHOR) ;
			y += FONT_HIGHT ; row ++ ; i += rowSize ;
		}
		// meY below zero means the text has been scrolled, so an up arrow is offered.
		if(meY < 0) { //上
			drawRegion(g, menuSelImage, 0, 0, 19, 13, 5, mx + 158, my + 50, ANCHOR);
			if(isKeyPrCode(UP)) {
				meY += 10 ;
			}
		}
		// Scrolling down is allowed while the text height (FONT_HIGHT * row) exceeds the visible
		// area menuBh - 60. For example, 10 rows of 20 pixels in a 100-pixel area stop at meY =
		// -100.
		if(meY > -(FONT_HIGHT * row - (menuBh - 60))) { //下
			drawRegion(g, menuSelImage, 0, 0, 19, 13, 6, mx + 158, my + 160, ANCHOR);
			if(isKeyPrCode(DOWN)) {
				meY -= 10 ;
			}
		}

		g.setClip(0,0,SCREEN_W,SCREEN_H) ;
		drawOkImage(true) ;
		
	}
	
	public void drawAddObject(Graphics g) {
		short goodType = script.command[index][1] ;
		if(isEmptyBox) {
			goodType = 16 ;
		}
		short gID = script.command[index][2] ;
		String str = "" ;
		// Prefix rule: types 0-4 and 15 read as a gain, 13-14 as a loss, 5-12 start with the
		// mate's name (gID indexes ownTeam.mates), and 16 has no prefix.
		if(goodType > 4 && goodType != 15) {
			if(goodType == 13 || goodType == 14) {
				str = "失去" ;
			}else if(goodType != 16){
				str = ownTeam.mates[gID].name ;
			}
		}else {
			str = "获得" ;
		}
		switch(goodType) {
		case 0 ://任务物品
			 str += "任务品："  ;
			 Good gd = goodDatas[gID] ;
			 str += gd.name + "X" + script.command[index][4] ;
		break ;
		case 1 ://药品
			 str += "药品："  ;
			 gd = goodDatas[gID] ;
			 str += gd.name + "X" + script.command[index][4] ;
		break ;
		case 2 ://装备
			 str += "装备："  ;
			 Arm am = armDatas[gID] ;
			 str += am.name + "X" + script.command[index][4] ;
		break ;
		case 3 ://金钱
			 str += "金钱："  ;
			 // Script amounts are stored in hundreds, e.g. a value of 3 shows 300. Stat boosts
			 // below use tens.
			 int value = script.command[index][4] * 100 ;
			 str += value ;
		break ;
		case 4 ://经验
			str += "经验："  ;
			 value = script.command[index][4] * 100 ;
			 str += value ;
		break ;
		case 6 ://血量
			str += "生命提升："  ;
			str += script.command[index][4] * 10 ;
		break ;
		case 7 ://魔法
			str += "魔法提升: "  ;
			str += script.command[index][4] * 10 ;
		break ;
		case 8 ://攻击
			str += "攻击提升："  ;
			str += script.command[index][4] * 10 ;
		break ;
		case 9 ://防御
			str += "防御提升："  ;
			str += script.command[index][4] * 10 ;
		break ;
		case 10 ://躲避
			str += "躲避提升："  ;
			str += script.command[index][4] * 10 ;
		break ;
		case 11 ://暴击
			str += "暴击提升："  ;
			str += script.command[index][4] * 10 ;
		break ;
		case 12 ://技能
			str += "习得技能：" ;
			str += skillDatas[script.command[index][4]].name ;
		break ;
		case 13 ://金钱
			str += script.command[index][4] * 100 + "金钱" ;
		break ;
		case 14 ://装备
			str += "装备：" + armDatas[script.command[index][2]].name  + "X"
			+ script.command[index][4] ;
		break ;
		case 15 : //周天丹
			str += "周天丹X" + script.command[index][4] ;
		break ;
		case 16 ://宝箱
			str += "宝箱已开启" ;
		break ;
		}
		//显示窗口
		int y = (SCREEN_H >> 1) + 30 ;
		g.setClip(0, y - 50 , SCREEN_W, 50) ;
		for(int i = y -50 ; i < y ; i += mBackImage.getHeight()) {
			g.drawImage(mBackImage, 0, i, 0) ;
		}
		g.setClip(0, 0, SCREEN_W, SCREEN_H) ;
		drawInfoImage(g,0,y -50,0) ;
		drawInfoImage(g,0,y -22,2) ;
		drawInfoImage(g,SCREEN_W - 27, y - 50, 1) ;
		drawInfoImage(g,SCREEN_W - 27, y - 22, 3) ;
		int ih = infoImage.getHeight() ;
		g.setColor(0x5a4627) ;
		g.fillRect(infoImage.getWidth() - 5, y -50,SCREEN_W - 45, 2) ;
		g.fillRect(infoImage.getWidth() - 5, y -2,SCREEN_W - 45, 2) ;
		
		g.fillRect(0, y - 50 + ih, 2, 6) ;
		g.fillRect(SCREEN_W - 1, y - 50 + ih, 2, 6) ;
		
		g.setColor(0xffff00) ;
		// Same as y -= 42, putting the text 8 pixels below the top of the 50-pixel box.
		y -= 50 - 8 ;
		fontSize = (short)str.length() ;
		
		// Typewriter output: only the first num characters of str are shown, in rows of
		// FONT_ROW_SIZE. num must not exceed str.length() or substring throws.
		for(int i = 0 ; i < num ;i+= FONT_ROW_SIZE) {
			if(num < FONT_ROW_SIZE + i) { 
				int size = num - i ;
				int x = 15 ;
				if(size != 0) {
					// The last partial row is centred, e.g. SCREEN_W 480, FONT_WIDTH 12, 10
					// characters gives x = 240 - 60 = 180.
					x = (SCREEN_W >> 1) - ((FONT_WIDTH * size) >> 1) ;
				}
				g.drawString(str.substring(i, num), x, y, ANCHOR) ;
			}else {
				g.drawString(str.substring(i, i + FONT_ROW_SIZE), 15, y, ANCHOR) ;
			}
			y += FONT_HIGHT ;
		}
		// After this frame num covers the whole string, so the full text shows from the next call
		// on.
		if(num < (str.length())) {
			num = (short)str.length() ;
		}
		g.setClip(0,0, SCREEN_W, SCREEN_H) ;

		if(isMissionInfo) {
			Mission miss = (Mission)recevMissions.getElement(addObjID) ;
			y = (SCREEN_H >> 1) + 20 ;
			g.setClip(20, y-50 , SCREEN_W - 40, 50) ;
			for(int i = y -50 ; i < y ; i += mBackImage.getHeight()) {
				g.drawImage(mBackImage, 20, i, 0) ;
			}
			g.setClip(0, 0, SCREEN_W, SCREEN_H) ;
			g.setColor(0xffff00) ;
			g.drawRect(20, y-50 , SCREEN_W - 40, 50) ;

			// Progress is clamped to the goal once reached. The completed text takes the name from
			// goodDatas[gID], so gID must index goodDatas here.
			if(miss.missionValue >= miss.value[0]) {
				miss.missionValue = miss.value[0] ;
				String info = "已完成"+ goodDatas[gID].name+ "收集" ;
				drawRString(g,info,(SCREEN_W >> 1),y-35,0xffff00 ,0xcc8f33,17) ;
			}else {
				String info = miss.missionName + "："  ;
				info += (miss.missionValue + "/" + miss.value[0]) ;
				drawRString(g,info,(SCREEN_W >> 1),y-35,0xffff00 ,0xcc8f33,17) ;
			}
		}
	} 


	public void drawSay(Graphics g, String info , short no,short c,short actionIndex,short num) {
		int sh = (FONT_HIGHT<< 1) + 20 ;
		g.setClip(0, SCREEN_H - sh, SCREEN_W , sh) ;
		for(int i = SCREEN_H -sh ; i < SCREEN_H ; i += mBackImage.getHeight()) {
			g.drawImage(mBackImage, 0, i, 0) ;
		}
		g.setClip(0, 0, SCREEN_W, SCREEN_H) ;
		// Values of no below 6 are speakers with a head picture. Others are narration with only a
		// name plate.
		if(no < 6) {
			if(c == 0) { //左  
				int sw = sayName.length() * FONT_WIDTH + 10 ;
				//文字框
				int sx = -sayHeadAni.colBox[0][0] + sayHeadAni.colBox[0][2] ;
				int sy = SCREEN_H - sh - FONT_HIGHT - 10 ;
				drawRegion(g, mBackImage, 0, 0, sw, FONT_HIGHT + 10, 0, sx, sy, ANCHOR);
				g.setColor(0x5a4627) ;
				g.drawRoundRect(sx, sy, sw, FONT_HIGHT + 10, 5, 5) ;
				drawRString(g, sayName, sx + 5, sy + 5, 0xffff00, 0xcc8f33);
				//头像
				sx = -sayHeadAni.colBox[0][0] ;
				sy = SCREEN_H - sayHeadAni.colBox[0][3] - sh ;
				drawSayHead(g, actionIndex, sx, sy, false) ;
			}else if(c == 1){  //右
				int sw = sayName.length() * FONT_WIDTH + 10 ;
				int  sx =  SCREEN_W -(-sayHeadAni.colBox[0][0] + sayHeadAni.colBox[0][2])-sw ;
				int sy = SCREEN_H - sh - FONT_HIGHT - 10 ;
				drawRegion(g, mBackImage, 0, 0, sw, FONT_HIGHT + 10, 0, sx, sy, ANCHOR);
				g.setColor(0x5a4627) ;
				g.drawRoundRect(sx, sy, sw, FONT_HIGHT + 10, 5, 5) ;
				drawRString(g, sayName, sx + 5, sy + 5, 0xffff00, 0xcc8f33);
				//头像
				sx =  SCREEN_W + sayHeadAni.colBox[0][0] ;
				sy = SCREEN_H - sayHeadAni.colBox[0][3] - sh ;
				drawSayHead(g, actionIndex, sx, sy, true) ;
			}
		}else {//旁白
			int sw = sayName.length() * FONT_WIDTH + 10 ;
			int sx =0 ;
			int sy = SCREEN_H - sh - FONT_HIGHT - 10 ;
			g.setColor(0x000000) ;
			drawRegion(g, mBackImage, 0, 0, sw, FONT_HIGHT + 10, 0, sx, sy, ANCHOR);
			g.setColor(0x5a4627) ;
			g.drawRoundRect(sx, sy, sw, FONT_HIGHT + 10, 5, 5) ;
			drawRString(g, sayName, 5, sy + 5, 0xffff00, 0xcc8f33);
		}
		
		g.setColor(0x5a4627) ;
		g.fillRect(0, SCREEN_H - sh, SCREEN_W, 2) ;
		g.fillRect(0, SCREEN_H - 2, SCREEN_W, 2) ;
		g.fillRect(0, SCREEN_H - sh, 2, sh) ;
		g.fillRect(SCREEN_W - 2, SCREEN_H - sh, 2, sh) ;
		drawInfoImage(g,0,SCREEN_H - sh,0) ;
		drawInfoImage(g,0,SCREEN_H - 22,2) ;
		drawInfoImage(g,SCREEN_W - 27, SCREEN_H -sh, 1) ;
		drawInfoImage(g,SCREEN_W - 27, SCREEN_H - 22, 3) ;
		
		// scentenceInfos[id] is a flat list of triples (start, end, colour index into fontColor)
		// over info. num is how many characters are revealed so far, fontIndex is the first shown
		// character, s1 starts the second row and s2 ends it.
		int id = script.command[index][2] ;
		int x = 18 ; int y = SCREEN_H - sh + 10 ;
		boolean isHuhan = false ;
		int s1 = fontIndex + FONT_ROW_SIZE ;
		int s2 = s1 + FONT_ROW_SIZE ;
		short size = (short)scentenceInfos[id].length ;
		for(int i = 0 ; i < size ; ) {
			int start = scentenceInfos[id][i] ;
			int end = scentenceInfos[id][i+1] ;
			if(start < fontIndex) start = fontIndex ;
			
			if(end < fontIndex)  {
				i+= 3 ;continue ;
			}
			
			// A segment still being revealed is drawn only up to num, and the loop stops after it,
			// so later segments stay hidden.
			if(end >= num ) {
				g.setColor(fontColor[scentenceInfos[id][i+2]]) ;
				
				if(start < s1 && end >= s1 && s1 >= num) {
					g.drawString(info.substring(start, num), x,y,ANCHOR) ; 
				}else if(start >= s1) {
					if(end >= s2 && s2 >= num) {
						g.drawString(info.substring(start, num), x,y,ANCHOR) ;
					}else {
						g.drawString(info.substring(start, num), x,y,ANCHOR) ; 
						x += (end - start) * FONT_WIDTH ;
					}
				}else if(end < s1) {
					g.drawString(info.substring(start, num), x,y,ANCHOR) ; 
					x += (end - start) * FONT_WIDTH ;
				}
				
				if(start < s1 && end >= s1 && end >=  num && s1 <= num) {
					g.drawString(info.substring(start, s1), x,y,ANCHOR) ;
					x = 18 ;
					y += FONT_HIGHT ;
					g.drawString(info.substring(s1, num), x,y,ANCHOR) ;
					x += (end - start) * FONT_WIDTH 	;
				}
				
				break ;
			}
			
			if(num >= end) {
				g.setColor(fontColor[scentenceInfos[id][i+2]]) ;
				
				if(start < s1 && end >= s1) {
					g.drawString(info.substring(start, s1), x,y,ANCHOR) ;
					// Only the first segment that crosses s1 moves to a new row; any later
					// crossing just advances x.
					if(!isHuhan) {
						x = 18 ;
						y += FONT_HIGHT ;
						isHuhan = true ;
					}else {
						x += (s1 - start)* FONT_WIDTH ;
					}
				}else if(start >= s1) {
					if(end >= s2) {
						g.drawString(info.substring(start, s2), x,y,ANCHOR) ;
					}else {
						g.drawString(info.substring(start, end), x,y,ANCHOR) ; 
						x += (end - start) * FONT_WIDTH ;
					}
				}
				
				if(end < s1) {
					g.drawString(info.substring(start, end), x,y,ANCHOR) ; 
					x += (end - start) * FONT_WIDTH ;
				}
				
				if(start < s1  && end>= s1 ) {
					g.drawString(info.substring(s1, end), x,y,ANCHOR) ; 
					x += (end - s1) * FONT_WIDTH ;
				}
				
				
			}
			i+= 3 ;
		} 
		
		
		
	}
	
	public void drawSayHead(Graphics g,short actionIndex,int x,int y,boolean tran) {
		short fIndex = (short)(sayHeadAni.actions[actionIndex].length >> 1 ) ;
		if(actionIndex < sayHeadAni.actions.length) {
			if(sayHIndex >= fIndex) sayHIndex = 0 ;
			if(sayHIndex < fIndex) {
				// Each action is a list of (delay, frame) pairs. A frame stays on screen for about
				// its delay in calls, then the index wraps to 0 past the last pair.
				sayHDelay = (byte)sayHeadAni.actions[actionIndex][sayHIndex << 1] ;
				drawFrame(g, sayHeadAni, sayHeadAni.actions[actionIndex][(sayHIndex << 1) + 1], x, y, tran, ANCHOR) ;
				if(sayHDealyID < sayHDelay) {
					sayHDealyID ++ ;
				}else {
					sayHDealyID = 1 ;
					sayHIndex ++ ;
				}
				
			}
		}
	} 
	
	public void drawMessage(Graphics g, String info , short no,short c,short actionIndex,short num) {
		int y = SCREEN_H >> 1 ;
		int sh = (FONT_HIGHT<< 1) + 20 ;
		// A speaker's box is moved lower to leave room for the head above it.
		if(no < 6) { //角色
			y += sh + 30 ;
			int sy = y - sayHeadAni.colBox[0][3] - sh ;
			int sx = - sayHeadAni.colBox[0][0] ;
			drawSayHead(g, actionIndex, sx, sy, false) ;
		}else {
			y += 30 ;
		}
		g.setClip(0, y - sh , SCREEN_W, sh) ;
		for(int i = y -sh ; i < y ; i += mBackImage.getHeight()) {
			g.drawImage(mBackImage, 0, i, 0) ;
		}
		g.setClip(0,0, SCREEN_W, SCREEN_H) ;
		g.setColor(0x5a4627) ;
		g.fillRect(0, y - sh, SCREEN_W, 2) ;
		g.fillRect(0, y - 2, SCREEN_W, 2) ;
		g.fillRect(0, y - sh, 2, sh) ;
		g.fillRect(SCREEN_W - 2, y - sh, 2, sh) ;
		drawInfoImage(g,0,y - sh,0) ;
		drawInfoImage(g,0,y - 22,2) ;
		drawInfoImage(g,SCREEN_W - 27, y -sh, 1) ;
		drawInfoImage(g,SCREEN_W - 27, y - 22, 3) ;
		g.setColor(fontColor[c]) ;
		y = y - sh + 10 ;
		// i may reach num exactly, giving an empty last row that keeps x at 18.
		for(int i = fontIndex ; i <= num ;i += FONT_ROW_SIZE) {
			if(num < FONT_ROW_SIZE + i) { 
				int size = num - i ;
				int x = 18 ;
				if(size != 0) {
					x = (SCREEN_W >> 1) - ((FONT_WIDTH * size) >> 1) ;
				}
				g.drawString(info.substring(i, num), x, y, ANCHOR) ;
			}else {
				g.drawString(info.substring(i, i + FONT_ROW_SIZE), 18, y, ANCHOR) ;
			}
			y += FONT_HIGHT ;
		}
		
	}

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
		if (scriptStatus == SS_GAMEEND) {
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
				if (scriptStatus != SS_GAMEEND && gameEndImg == null) {
					g.drawString(info.substring(i, num), x, y, ANCHOR);
				} else {
					drawRString(g, info.substring(i, num), x, y, 0x00FFFF00,
							0x00cc8f33);
				}
			} else {
				if (scriptStatus != SS_GAMEEND && gameEndImg == null) {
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
		pathStep = null;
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
	
    /**
     * Runs one loading stage per call so the load bar can be drawn between stages. loadOnceNum
     * moves from 0 to 3, and stage 3 sets gameStatus to 6 without advancing loadOnceNum.
     */
    public void drawLoadDataOnce(Graphics g) {
    	  DrawLoadBar(g,loadOnceNum,10);
    	 switch(loadOnceNum){
    	 case 0:
    		 LoadMenuImage();
    		 LoadFaiXiSprite();
    		 loadOnceNum = 1;
    		 break;
    	 case 1:
    		 mapImage = createImage("/map");
    		 String path[] = new String[]{"face"};
        	 faceAni = new Animation(path);
        	 LoadAnimation(faceAni,"face.dat");
        		// selMImage1 and selMImage2 are set only inside this block, so they load together
        		// with selArmImage.
        		if(selArmImage == null) {
    				selArmImage = new Image[2];
    				selArmImage[0] = createImage("/selArm_1");
    				selArmImage[1] = createImage("/selArm_2");
    				
    				selMImage1 = createImage("/menu-5");
    				selMImage2 = createImage("/menu-6");
    			}   
    			
    			if(missions == null) LoadMission();  	
    		 loadOnceNum = 2;
    		 break;
    	 case 2:   							
 			LoadBattleInitData();  	
 			if(selSLUI != 0)  
        	     LoadRecord(selSLUI);
            else
            	selSLUI = 1;  
            
            // ownTeam is created anew in LoadBattleInitData, so this must follow it.
            ownTeam.LoadMateRes();
    		 loadOnceNum = 3;
    		 break;
    	 case 3:
             // Progress flags and the taken missions are cleared only when pRC, pXY and spI are all
             // null; entry 100 of open starts set.
             if(pRC == null && pXY == null && spI == null) {
            	for(int i=0;i<var.length;i++)
            		var[i]=0;    
            	for(int i=0;i<open.length;i++)
            		open[i]=false;    
            	for(int i=0;i<chestOpen.length;i++)
                    chestOpen[i]=false;
            	recevMissions.removeAllElements();
            	endMission = null;
            	
            	open[100] = true;
            }   
             
             // battleData 1 creates a new player, 2 stops and drops any existing one, and other
             // values leave it untouched.
             if(battleData == 1) {
            	wMusic = new Music();
           		wMusic.bass_wFixFlashBug();
                wMusic.InitWPlayer(11);       		
        	}  else if(battleData == 2) {
        		if(wMusic != null) {
        			wMusic.bass_stop();
        			wMusic = null;
        		}
        	}
             
            gameStatus = GS_LOADRES;
    		 break;
    	 }
     }

	public void LoadFaiXiSprite(){
        String path[] = new String[]{"b_s24_1"};
    	Animation ani = new Animation(path);
    	LoadAnimation(ani,"b_s24.dat");
    	faiXiSpr = new Sprite((byte)0,ani,(short)0,(short)0); 
    	faiXiSpr.actionIndex = 0 ; faiXiSpr.frameIndex = 0 ;
    	playerAni = null ;
    	path = new String[]{"m_s0_2"};
        playerAni = new Animation(path);
    	LoadAnimation(playerAni,"m_s0_1.dat");
	}
    
	public void LoadMenuImage(){
    	// The menu images are static, so they load once for all canvases. FONT_HIGHT should be set
    	// before the first call because it sizes mBackImage.
    	if(menuImage == null) {
    		menuImage = new Image[7];
    		menuImage[0] =createImage("/m0");
    		menuImage[1]  =   createImage("/menu-7");
    		menuImage[2] =createImage("/menu-8");
    		infoImage = createImage("/menu-2");
    		
    		menuImage[3] = createImage("/m1");
    		menuImage[4] = createImage("/m2");
    		menuImage[5] = createImage("/m3");
    		menuImage[6] = createImage("/m4");
    		  	
    		mBackImage = createWatherImage(0x166fb, 200, SCREEN_W, FONT_HIGHT+10);
    	}
    }
	 
	/**
	 * Both branches read from the start of Mission.bin: id 1 takes header bytes 0, 1 and 4, id 2
	 * takes bytes 2 and 3. Any other id reads nothing and only prints the current values. An
	 * IOException leaves the fields as they were.
	 */
	public void setGameInfo(byte id){
		try { 
		DataInputStream dis = new DataInputStream(DeviceManager.device.getResourceAsStream("/Mission.bin"));
		if(id == 1){
			level = dis.readByte();
			playerID = dis.readByte();
			 @SuppressWarnings("unused")
			byte dID = dis.readByte();
			 @SuppressWarnings("unused")
			byte mID = dis.readByte();
			battleData = dis.readByte();
		}else if(id == 2){
			 @SuppressWarnings("unused")
			byte tID = dis.readByte();
			 @SuppressWarnings("unused")
			byte raID = dis.readByte();
			level = dis.readByte();
			playerID = dis.readByte();
		}
		
		System.out.println(""+level+","+playerID+","+battleData);
		dis.close();
		}catch(IOException e) {} 
	}

	public void LoadMission(){   
		try { 
		DataInputStream dis = new DataInputStream(DeviceManager.device.getResourceAsStream("/Mission.bin"));
		 @SuppressWarnings("unused")
		byte tID = dis.readByte();
		 @SuppressWarnings("unused")
		byte raID = dis.readByte();
		 @SuppressWarnings("unused")
		byte dID = dis.readByte();
		 @SuppressWarnings("unused")
		byte mID = dis.readByte();
		 @SuppressWarnings("unused")
		byte bD = dis.readByte();
		// The count is an unsigned byte, so at most 255 missions; m.ID is the index cast to byte
		// and turns negative past 127.
		short num = (short)dis.readUnsignedByte();
		System.out.println("MissionSize:"+num);
		missions = new Mission[num];
		for(int i=0;i<num;i++){
			 Mission m = new Mission();
          missions[i]=m;
          m.ID = (byte)i;     
          m.missionName = dis.readUTF();
          m.missionInfo = dis.readUTF();
          m.TYPE = dis.readByte();
          m.missionType = dis.readByte();
          String temp = dis.readUTF();
          // Lists are comma-separated decimals that must each fit a byte; otherwise Byte.parseByte
          // throws NumberFormatException, which the IOException handler does not catch.
          String[] vstr = StringSplit(temp,",");
          m.value = new byte[vstr.length];
          for(int j=0;j<vstr.length;j++){
        	  m.value[j] = Byte.parseByte(vstr[j]);
          }   
          m.time =  dis.readByte();
          m.openNum =  dis.readByte();
          m.eventID = dis.readByte();
          m.money = dis.readShort();
          m.exp = dis.readShort();
          temp = dis.readUTF();
          vstr = StringSplit(temp,",");
          m.goods = new byte[vstr.length];
          for(int j=0;j<vstr.length;j++){
        	  m.goods[j] = Byte.parseByte(vstr[j]);
          } 
          temp = dis.readUTF();
          vstr = StringSplit(temp,",");
          m.arms = new byte[vstr.length];
          for(int j=0;j<vstr.length;j++){
        	  m.arms[j] = Byte.parseByte(vstr[j]);
          } 
          m.reLevel = dis.readByte();
          m.reSID = dis.readByte();
          m.endLevel = dis.readByte();
          m.endSID = dis.readByte();
		}
		
		dis.close();
		}catch(IOException e) {}
	}

	public void LoadBattleInitData(){ //loadOnceNum 2
		if(goodDatas == null) LoadGood(); 
		if(armDatas == null) LoadArm();   		
		if(skillDatas == null) LoadSkill();
		// LoadRole indexes goodDatas and armDatas by the item ids in each mate's lists, so
		// LoadGood and LoadArm must have run first.
		LoadRole((byte)1);
	
		
		if(bSpriteDatas == null) LoadBSprite();
		ownTeam = new OwnTeam();
		// battleData 1 selects the cg_ team file and 2 the plain one.
		String np = "";
			if(battleData == 1)
			 np="/cg_ownTeam_bin.data";
			else if(battleData == 2)
			 np="/ownTeam_bin.data";
		
		// This runs before stage 2 of drawLoadDataOnce resets selSLUI from 0 to 1, so slot 0 reads
		// the starting team file and any other slot skips it.
		if(selSLUI == 0) 
		ownTeam.LoadOwnTeam(np); 
	}
	
	 
	public void LoadRole(byte id){ 
		try {
			DataInputStream dis = null;
			if(id == 1){
				String np = "";
				if(battleData == 1)		np = "/cg_role_bin.data";
				else if(battleData == 2) np = "/role_bin.data";
				dis = new DataInputStream(DeviceManager.device.getResourceAsStream(np)); 
			}else
				dis = new DataInputStream(DeviceManager.device.getResourceAsStream("/monster_bin.data"));
			int num = dis.readUnsignedByte(); 
			if(id == 1){
				mateDatas = new Mate[num];
				// The shared inventory vectors and haveMenoy are rebuilt from every mate's
				// starting items below, so they are cleared first; without this a reload would add
				// the counts again.
				Mate.goods.removeAllElements();
				Mate.goodNums.removeAllElements();
				Mate.arms.removeAllElements();
				Mate.armNums.removeAllElements();
				Mate.armArms.removeAllElements();
				Mate.headArms.removeAllElements();
				Mate.armorArms.removeAllElements();
				Mate.jewelryArms.removeAllElements();
				Mate.footArms.removeAllElements();
				haveMenoy = 0;
			}else{
				monsterDatas = new Monster[num];
			}
			
			for(int i=0;i<num;i++){
				Role role = null;
				if(id == 1){
					Mate mate = new Mate();
					role = mate;
					mateDatas[i] = mate;
				}else{
					Monster mons = new Monster();  
					role = mons;
					monsterDatas[i] = mons; 
				}
				
				role.id = (byte)dis.readUnsignedByte();
				role.name = dis.readUTF();      
				role.s_ID = (byte)dis.readUnsignedByte();   
				role.sex = (byte)dis.readUnsignedByte();  
				role.info = dis.readUTF();
				role.level = (byte)dis.readUnsignedByte(); 
				role.pAttU = dis.readShort();
				role.pAttD = dis.readShort();
				role.fAttU = dis.readShort();
				role.fAttD = dis.readShort();
				role.pf =  dis.readShort(); 
				role.sPi = dis.readShort();   
				role.bJi = dis.readShort();    
				role.sJi = dis.readShort(); 
				role.sPiAdd = dis.readShort();
				role.bJiAdd = dis.readShort();
				
				// Mate life is an unsigned short (0 to 65535) and monster life an int; only ids 1
				// and 2 read this field, so later fields line up only for those ids.
				if(id == 1)  	
				 role.life = dis.readUnsignedShort();
				else if(id == 2)
				 role.life = dis.readInt();  

				role.lifeValue = role.life;        
				// each of bi, jin and mu is followed by two values that are skipped
				role.bi = dis.readShort();          
				dis.readShort();
				dis.readShort();
				role.jin = dis.readShort();          
				dis.readShort();
				dis.readShort();
			  	role.mu = dis.readShort();        
				dis.readShort();
				dis.readShort();
				role.say = dis.readUTF();
				role.sayJili = (byte)dis.readUnsignedByte();
				role.saySiji = (byte)dis.readUnsignedByte();
				String temp = dis.readUTF();
				String[] vstr;
				// "-1" marks a role without skills and leaves role.skill unassigned.
				if(!temp.equals("-1")){
					vstr = StringSplit(temp,",");
					role.skill = new byte[vstr.length];
					for(int j=0;j<vstr.length;j++){
						role.skill[j] = Byte.parseByte(vstr[j]);
					}
				}
				role.mp = dis.readShort();
				role.mpValue = role.mp;
				   
				role.du = dis.readShort();        
				role.ma = dis.readShort();       
				temp = dis.readUTF();
				vstr = StringSplit(temp,",");
				role.good = new byte[vstr.length];
				for(int j=0;j<vstr.length;j++){
					role.good[j] = Byte.parseByte(vstr[j]);
				} 
				temp = dis.readUTF();
				vstr = StringSplit(temp,",");
				role.arm = new byte[vstr.length];
				for(int j=0;j<vstr.length;j++){
					role.arm[j] = Byte.parseByte(vstr[j]);
				}  	
				if(id == 1) {    
					// Mates store exp as an int and copy it to yaoExp before ExpUP; monsters read
					// an unsigned short instead.
					role.exp = dis.readInt();  
					role.yaoExp = role.exp;
					ExpUP(role);
				}else
					role.exp = dis.readUnsignedShort();
				
				role.money = dis.readShort();  
				// haveMenoy totals the starting money of all mates.
				if(id == 1) 
				haveMenoy+=role.money;
	                role.ff = dis.readShort();     
	                role.miji =  dis.readShort();
                if(id == 1){
					mateDatas[i].pAttUAdd = dis.readShort();
					mateDatas[i].pAttDAdd = dis.readShort();
					mateDatas[i].fAttUAdd = dis.readShort();
	                mateDatas[i].fAttDAdd = dis.readShort(); 
	                mateDatas[i].fyAdd = dis.readShort();
	                mateDatas[i].miJiAdd = dis.readShort();
					mateDatas[i].tu = dis.readShort();   
					mateDatas[i].su = dis.readShort();
					mateDatas[i].py = dis.readByte();  
					mateDatas[i].srcPy = mateDatas[i].py;
					mateDatas[i].hou = dis.readShort();  
					mateDatas[i].sJiAdd = dis.readShort();
	              
                    mateDatas[i].hpAdd = dis.readShort();   
                    mateDatas[i].mpAdd = dis.readShort(); 
                    
				}else{      
					monsterDatas[i].skillJi =  dis.readShort();
					monsterDatas[i].goodJi =  dis.readShort();
					monsterDatas[i].armJi =  dis.readShort();
					
					monsterDatas[i].tu = dis.readShort();
					monsterDatas[i].mu = dis.readShort();
					monsterDatas[i].py = dis.readByte();
					monsterDatas[i].hou = dis.readShort();
					monsterDatas[i].isTran = dis.readBoolean();
				}
				role.musicID = (byte)dis.readByte();
			    if(id == 1){
			        // role.good holds flat (id, count) pairs. An odd trailing value is ignored and
			        // counts of zero or below are skipped. Counts for one item from several mates
			        // are summed in a byte, e.g. {3,2,5,0} and a later {3,1} leave goodDatas[3]
			        // listed once with count 3.
			        for(int j=0;j<role.good.length/2;j++){
			    		if(role.good[j*2+1] > 0){
			    		Good go = goodDatas[role.good[j*2]];
				    	int index = Mate.goods.indexOf(go);
				    	if(index == -1){
				    		Mate.goods.addElement(go);
				    		Mate.goodNums.addElement(new Byte(role.good[j*2+1]));
				    	}else{
				    		byte num_cun = ((Byte)(Mate.goodNums.getElement(index))).byteValue();
				    		num_cun += role.good[j*2+1];
				    		Mate.goodNums.setElement(index,new Byte(num_cun));
				    	}
			    		}
			        }
				    
			        for(int j=0;j<role.arm.length/2;j++){
			    		if(role.arm[j*2+1] > 0){
			    		Arm arm = armDatas[role.arm[j*2]];
				    	int index = Mate.arms.indexOf(arm);
				    	if(index == -1){
				    		Mate.arms.addElement(arm);
				    		Mate.armNums.addElement(new Byte(role.arm[j*2+1]));
				    		// addArm is called only when an arm first enters Mate.arms, with its
				    		// new index; later copies only raise the count.
				    		addArm(arm,(byte) (Mate.arms.getSize()-1)); 
				    	}else{
				    		byte num_cun = ((Byte)(Mate.armNums.getElement(index))).byteValue();
				    		num_cun += role.arm[j*2+1];
				    		Mate.armNums.setElement(index,new Byte(num_cun));
				    	}
			    	}
			    }
			}	
		}
			dis.close();
			
			}catch(IOException e) {}
			
		if(id == 1){
			// This runs even after a read failure. Every mate starts with 50 toward each mate,
			// including itself.
			byte num = (byte)mateDatas.length;
			for(int i=0;i<num;i++){
				Mate mate = mateDatas[i];
				mate.moqi = new byte[num];
				for(int j=0;j<mate.moqi.length;j++){  
					mate.moqi[j] = 50;
				}
			}
		}
		System.out.println("haveMenoy:"+haveMenoy); 
	}
	
	public void LoadGood(){
		try {
			DataInputStream dis = new DataInputStream(DeviceManager.device.getResourceAsStream("/good_bin.data"));
			int num = dis.readUnsignedByte();
			goodDatas = new Good[num];
			for(int i=0;i<num;i++){
				Good go = new Good();
				goodDatas[i] = go;
				go.id =(byte) dis.readUnsignedByte();  
				go.name = dis.readUTF();
				go.info = dis.readUTF();            
				go.level = (byte)dis.readUnsignedByte();
				go.jiqi_in = dis.readShort();  
				go.area = (byte)dis.readByte();
				go.type = (byte)dis.readByte();  
				go.lifeHuFuJI = dis.readShort();   
				go.mpHuFuJI = dis.readShort() ; 
				go.lifeHuFuV = dis.readShort();  
				go.mpHuFuV = dis.readShort();
				go.isOutS = dis.readBoolean();       
				go.isFuH = dis.readBoolean(); 
				go.isTaoTu = dis.readBoolean();
				go.xsID = (byte)dis.readUnsignedByte();
				go.actID = (byte)dis.readUnsignedByte();   
				go.time = (byte)dis.readUnsignedByte();  
				go.isRemZD = dis.readBoolean();
				go.isRemMB = dis.readBoolean();
				go.isRemBD = dis.readBoolean();
				go.attAdd = dis.readShort();
                go.isAddZD = dis.readBoolean();
                go.isAddMB = dis.readBoolean();
				go.isAddBD = dis.readBoolean();
				go.jiqi_out = dis.readShort();
		}
			dis.close();
			
			}catch(IOException e) {}
	}
	
	public void LoadArm(){
		try {
			DataInputStream dis = new DataInputStream(DeviceManager.device.getResourceAsStream("/arm_bin.data"));
			int num = dis.readUnsignedByte();
			armDatas = new Arm[num];
			for(int i=0;i<num;i++){
				Arm arm = new Arm();
				armDatas[i] = arm;
				arm.id = (byte)dis.readUnsignedByte();
				arm.name = dis.readUTF();
				arm.info = dis.readUTF();
				arm.level = (byte)dis.readUnsignedByte();                        
				arm.attAdd = dis.readShort(); 
                arm.sPiAdd = dis.readShort(); 
                arm.bJiAdd = dis.readShort();   
				arm.jiqi_in = dis.readShort();    
				arm.area = (byte)dis.readByte();  
				arm.type = (byte)dis.readByte();  
                
				arm.srType = (byte)dis.readByte();
				arm.zsType = (byte)dis.readByte();
				arm.xiID = (byte)dis.readUnsignedByte();
				arm.actID = (byte)dis.readUnsignedByte();
				arm.jiqi_out = dis.readShort();
				arm.hpAdd  =  dis.readShort(); 
				arm.mpAdd  = dis.readShort(); 
				arm.fAdd  =  dis.readShort(); 
				arm.miji = dis.readShort();
				arm.sJi = dis.readShort();
				arm.py = (byte)dis.readByte();
				// The file stores py one higher than it is used, e.g. 1 becomes 0.
				arm.py--;
			}
			dis.close();
			}catch(IOException e) {}
	}
	public void LoadSkill(){
		try {
			DataInputStream dis = new DataInputStream(DeviceManager.device.getResourceAsStream("/skill_bin.data"));
			int num = dis.readUnsignedByte();
			skillDatas = new Skill[num];
			for(int i=0;i<num;i++){
				Skill skill = new Skill();
				skillDatas[i] = skill;
				skill.id = (byte)dis.readUnsignedByte();
				skill.name = dis.readUTF();
				skill.spID = (byte)dis.readUnsignedByte();
				skill.actID = (byte)dis.readUnsignedByte();
				skill.info = dis.readUTF();
				skill.level =  (byte)dis.readUnsignedByte();
				skill.area =  (byte)dis.readUnsignedByte();
				
				skill.srType =  (byte)dis.readUnsignedByte();
				skill.zsType =  (byte)dis.readUnsignedByte();
				skill.senJiLevel = (byte) dis.readUnsignedByte();
				skill.attAdd = dis.readShort();
                skill.fAdd = dis.readShort(); 
                skill.shAdd = dis.readShort();
				skill.shType = (byte)dis.readUnsignedByte();  		
				skill.hfType = (byte)dis.readUnsignedByte();
				skill.hfV = dis.readShort();
				skill.isFH = dis.readBoolean();
				skill.zsId = (byte)dis.readUnsignedByte(); 
				skill.isRemYZ = dis.readBoolean();
				skill.mebiJI = (byte)dis.readByte();
				skill.zdJI = (byte)dis.readByte();
				skill.isZaHU = dis.readBoolean();
				skill.bidoJI = (byte)dis.readByte();
				skill.round = (byte)dis.readByte();
				skill.ulSID = (byte)dis.readByte();
				skill.addHP = dis.readShort();
                skill.addMP = dis.readShort(); 
                skill.isHeTi = dis.readBoolean();
                skill.musicID = (byte)dis.readByte();
			}
			
			dis.close();
			}catch(IOException e) {}
	}
	public void LoadBSprite(){
		try {
			DataInputStream dis = new DataInputStream(DeviceManager.device.getResourceAsStream("/sprite_bin.data"));
			int num = dis.readUnsignedByte();
			bSpriteDatas = new BSprite[num];
			for(int i=0;i<num;i++){
			BSprite bS = new BSprite();
			bSpriteDatas[i] = bS;
			bS.id = (byte)dis.readUnsignedByte();
			bS.name = dis.readUTF();
			// Type is stored zero-based and shifted up by one, e.g. 0 becomes 1; 255 wraps to 0 in
			// the byte cast.
			bS.type = (byte)(dis.readUnsignedByte()+1);   
			bS.headID = (byte)dis.readUnsignedByte();  
			bS.path = StringSplit(dis.readUTF(),",");
		    bS.musicID = dis.readByte();
			}
			dis.close();
			}catch(IOException e) {}
	}
	public void LoadPathRES(){
	try {
		DataInputStream dis = new DataInputStream(DeviceManager.device.getResourceAsStream("/p.bin"));
		// The count is a signed short; a negative value throws NegativeArraySizeException, which
		// is not caught. AP is static and shared by all canvases.
		short num = dis.readShort();
		System.out.println("PR:"+num);
		AP = new String[num];
		for(short i=0; i<num; i++){
			AP[i] = dis.readUTF();
		}
		dis.close();
	}catch(IOException e) {}  
	}

    public SMS sms = null;

    public Image mapImage = null;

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
                            + level + ".actor"));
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
                // The file stores the contact box's top-left in map pixels, so ax/ay end up as the
                // box's offset from the position (NPCMove takes x - ax). For example, px 100 with a
                // stored 88 gives ax 12.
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
        map.LoadMap("/m" + mapId + "-RLE.map");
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
                    getResourceAsStream("/s" + level + ".res"));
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
                    device.getResourceAsStream("/s" + level +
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
                pathStep = null;
                if (astar != null) {
                    // The second-to-last path node is taken as the next step. A value below 0
                    // means the path has fewer than two nodes and is finished.
                    int pathNum = astar.pathList.getSize() - 2;
                    if (pathNum >= 0) {
                        pathStep = (AstarObject) astar.pathList.getElement(pathNum);
                        AstarMove(player, pathStep.Row, pathStep.Col, pathNum);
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
            // pathStep carries over between calls while player.measure is nonzero, so the current
            // step continues until it is done.
            if (pathStep != null) {
                AstarMove(player);
            } else {
                astar = null;
            }
        }
    }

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
                    gameStatus = GS_SCRIPT;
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
                        gameStatus = GS_SCRIPT;
                        faiXiType = 1;
                    } else if (ts.O_VAR_NUM == 0) {
                        script = tile_Script[i];
                        gameStatus = GS_SCRIPT;
                        faiXiType = 1;
                    }
                    // Returns on the first tile match even if its condition fails, so later tile
                    // scripts on the same tile are never tried.
                    return;
                }
            }
        }
    }
	/** font own hight */
	// 字符高度
	public static byte FONT_HIGHT = 0x00 ;

	/**
	 * Executes the script command at index. b_Command is set while a command is in progress.
	 * Commands that finish at once advance index and clear it, while dialog, movement and similar
	 * commands leave index unchanged here. Once index passes the last row, the script is dropped
	 * and its state is reset.
	 */
	public void RunCommand(){
		if(index<script.command.length){
			short TYPE = script.command[index][0];
			System.out.println("TYPE:"+TYPE);
			b_Command = true;
			switch (TYPE) {
			case 1:
					scriptStatus =SS_DELAY;
					
				break;
			case 2:                                                                     //说话方描述 人物
					sayName = scentences[script.command[index][1]];                     //说话的人名
					say = scentences[script.command[index][2]];                         //说的话
					// A head portrait is loaded only for values 0 to 5, which map to files 1 to 6,
					// so a value of 0 loads "ph1.dat". Higher values keep whatever sayHeadAni was
					// set before.
					if(script.command[index][3]<6){
						short shid = script.command[index][3];shid++;
						sayHeadAni = new Animation(new String[]{"ph"+shid});
						
						LoadAnimation(sayHeadAni, "ph"+shid+".dat");
						sayHIndex = 0;sayHDelay = 0;sayHDealyID = 1;
					}
					
					num =0;
					fontSize =0;
					
					// Example: a 100 character line gives fontSize 72, which is the first page.
					if(say.length()>FONT_ROW*FONT_ROW_SIZE){
						fontSize = (short)(FONT_ROW*FONT_ROW_SIZE);                         //字体显示限制
					}else{
						fontSize = (short)say.length();
					}
					
					scriptStatus = SS_SAY;
				
				break;
			case 3:                                                                     // 说话方描述 旁白
				say = scentences[script.command[index][1]];                         //说的话
				if(script.command[index][2]<6){
					short shid = script.command[index][2];shid++;
					sayHeadAni = new Animation(new String[]{"ph"+shid});
					
					LoadAnimation(sayHeadAni, "ph"+shid+".dat");
					sayHIndex = 0;sayHDelay = 0;sayHDealyID = 1;
				}
				
				num =0;
				fontSize =0;
				
				if(say.length()>FONT_ROW*FONT_ROW_SIZE){
					fontSize = (short)(FONT_ROW*FONT_ROW_SIZE);                         //字体显示限制
				}else{
					fontSize = (short)say.length();
				}
				
				scriptStatus = SS_SHOWMESSAGE;
				break;
			case 4:/**背景旁白**/
				say = scentences[script.command[index][1]];   
				// With flag 1 the text scrolls upward from near the bottom of the screen. Segments
				// are separated by "@", and each one takes its wrapped rows plus two spacing rows.
				if(script.command[index][2]==1){
					bMS = StringSplit(say, "@");say = "";
					int msRow = 1;
					for (int i = 0; i < bMS.length; i++) {
						// Example: segments of 40 and 10 characters give 1 + (1 + 2) + (0 + 2) = 6
						// rows, so scrolling ends at -6 * FONT_HIGHT.
						msRow += (bMS[i].length()/FONT_ROW_SIZE)+2;
					}

					bmY = (short)(SCREEN_H-20);
					endBMY = (short)(-msRow*FONT_HIGHT);
				}else{
					num =0;
					fontSize = (short)(say.length());
					// The shift binds after the multiply, so the text block is centred vertically.
					// Example: 100 characters with FONT_HIGHT 16 give 100 / 36 = 2 rows, then 2 *
					// 16 / 2 = 16, so bmY = 160 - 16 = 144.
					bmY = (short)((SCREEN_H>>1)-((fontSize/FONT_ROW_SIZE)*FONT_HIGHT>>1));
				}
				scriptStatus = SS_BACKSHOWMESSAGE;
				break;
			case 5://人物行走脚本  
					scriptStatus = SS_MOVEGOTO;         //脚本状态
					// Column 1 is a sprite ID, which is turned into a position in sprites. If no
					// sprite matches, the ID itself is used as the position.
					short id = script.command[index][1];
					for(int i=0;i<sprites.getSize();i++){
						Sprite spr = (Sprite)sprites.getElement(i);
						if(id==spr.spriteID){
							id =(byte)i;
							break;
						}
					}
					Sprite spr = (Sprite)sprites.getElement(id);                    //弹出需要移动精灵
					spr.moveGoTo = 1;
					spr.moveDir = (byte)script.command[index][2];                         //移动方向
					spr.moveNum = (byte)script.command[index][3];                         //移动的数目
					spr.SPRITE_MOVE_TYPE = 2;                                            //移动动作为脚本
					if(script.command[index][5] ==1){   
						spr.b_ScrollMove =true;
					}else{
						spr.b_ScrollMove =false;
					}
					spr.moveSpeed = (byte)script.command[index][6];
					// A column 4 value of 0 lets the script carry on while the sprite walks, and 1
					// makes the script wait on the move. Other values leave moveCommand as it was.
					if(script.command[index][4] == 0){
						index += 1;
						b_Command = false;
						spr.moveCommand = false;
					}else{
						if(script.command[index][4] ==1){
							spr.moveCommand = true; 
						}
					}
				break;
			case 6:
					scriptStatus = SS_SCROLLGOTO;
					// Columns 1 and 2 are tile offsets added to the current map origin. A type of
					// 0 turns off scrolling on that axis and leaves the target at 0.
					moveScrollYType = (byte)script.command[index][3];
					moveScrollXType = (byte)script.command[index][4];
					if(moveScrollXType!=0){
						moveScrollX = script.command[index][2]*map.tileH+mapX;
					}else{
						moveScrollX = 0;
					}
					
					if(moveScrollYType!=0){
						moveScrollY = script.command[index][1]*map.tileW+mapY;
					}else{
						moveScrollY = 0;
					}
					
					b_Move = true;
					pressedAction =0;
				break;
			case 7:
					scriptStatus = SS_BACKIN;
					
					isBackIn = true;
					drawBackH = 0;
				break;
			case 8:
					scriptStatus = SS_BACKOUT;
				break;
			case 9:
					scriptStatus = SS_SHOTSCREEN;
				break;
			case 10:
					// Records whether the target level is the one already loaded, before level is
					// overwritten.
					if(level == script.command[index][1]){
						isLevel = true;
					}else{
						isLevel = false;
					}
					level =(byte)script.command[index][1];                              //关卡ID
					playerID=(byte)script.command[index][2];                            //玩家角色ID
				
					scriptStatus = SS_LOADMAP;
					b_Move = false;b_Released = true;
					faiXiType = 0;
				break;
			case 11:
					scriptStatus = SS_GETMISSION;
				
				endMission = missions[script.command[index][1]].copy();             //提交任务所在的位置
				meY =0;
				break;
			case 12:
				scriptStatus = SS_ENDMISSION;
				short emid = script.command[index][1];
				Mission mission;
				// Looks up the accepted mission by ID. scriptMissType becomes 1 when progress has
				// reached value[0] and 2 when it has not. Missions of type 7 always count as
				// reached.
				for(int i=0;i<recevMissions.getSize();i++){
					mission =  (Mission)recevMissions.getElement(i);
					if(mission.ID ==emid){
						endMission = mission;
						
						if(mission.value!=null){
							if(mission.missionType == 7){
								mission.missionValue = 1;
							}

							System.out.println(mission.missionValue +","+mission.value[0]);
							if(mission.missionValue>=mission.value[0]){
								scriptMissType = 1;
							}else{
								scriptMissType = 2;
							}
						}
						break;
					}
				}
				
				// The script moves on at once only when no mission set scriptMissType. This method
				// never resets it to 0, so a value left by an earlier command also holds the
				// script here.
				if(scriptMissType ==0){
					index += 1;
					b_Command = false;
				}
				
				break;
			case 14://选择对话框
					say = scentences[script.command[index][1]];                         //说的话
					num =0;
					
					if(say.length()>FONT_ROW*FONT_ROW_SIZE){
						fontSize = (short)(FONT_ROW*FONT_ROW_SIZE);                         //字体显示限制
					}else{
						fontSize = (short)say.length();
					}
					
					scriptStatus = SS_CHOICE;
					Mokey.MOxyReleased();
					isChoiceYes = true;
					var[127]=0;
				break;
			case 15:
					scriptStatus = SS_ADDOBJECT;
					this.num = 1;
						
					short goodType = script.command[index][1];
					System.out.println("goodType:"+goodType);
					// Mission progress: column 4 is added only while progress is below the target.
					// The mission state changes only on reaching the target while on its reLevel
					// or endLevel. A mission already at its target is clamped and the command ends
					// at once.
					if(goodType==0){/**mission value**/
						short mid = script.command[index][3];
						for(int i=0;i<recevMissions.getSize();i++){
							Mission miss =  (Mission)recevMissions.getElement(i);
							if(miss.ID ==mid){
								addObjID =(byte) i;
								if(miss.missionValue<miss.value[0])
								{
									miss.missionValue +=script.command[index][4];
									System.out.println("missValue:"+miss.missionValue);
									
									if(miss.missionValue>=miss.value[0]&&(miss.reLevel ==level||miss.endLevel == level)){
										updataMission(miss);/**改变任务状态**/
									}
								}else{
									miss.missionValue = miss.value[0];
									
									scriptStatus = 0;index+=1;b_Command = false;
								}
								
								break;
							}
						}
					
					}else if(goodType==1){/**usable good**/
						short gID = script.command[index][2];
						Good good = goodDatas[gID];
						int gIndex =Mate.goods.indexOf(good);
						// goods and goodNums are parallel lists and must stay aligned by index.
						// The 99 check is made before adding, so 98 plus 5 stores 103.
						if(gIndex==-1){
							Mate.goods.addElement(good);Mate.goodNums.addElement(new Byte((byte)script.command[index][4]));
						}else{
							byte goodNum = (Byte)Mate.goodNums.getElement(gIndex);
							if(goodNum<99){
								goodNum += (byte)script.command[index][4];
								Mate.goodNums.setElement(gIndex, new Byte(goodNum));
							}
						}
					}else if(goodType==2){/**arm**/
						short aID = script.command[index][2];
						Arm arm = armDatas[aID];
						
						int aIndex =Mate.arms.indexOf(arm);
						
						if(aIndex==-1){
							Mate.arms.addElement(arm);Mate.armNums.addElement(new Byte((byte)script.command[index][4]));
							addArm(arm, (byte)(Mate.arms.getSize()-1));
						}else{
							byte armNum = (Byte)Mate.armNums.getElement(aIndex);
							if(armNum<99){
								armNum += (byte)script.command[index][4];
								Mate.armNums.setElement(aIndex, new Byte(armNum));
							}
						}
					}else if(goodType == 3){
						// Money is given in units of 100, so a column 4 value of 3 adds 300. Type
						// 13 takes money away the same way.
						int value = script.command[index][4]*100;
						
						haveMenoy +=value;
						
					}else if(goodType ==4){
						int value = script.command[index][4]*100;
						int size =ownTeam.mate.getSize();
						// Experience is split evenly with integer division, so the remainder is
						// lost. Example: a column 4 value of 5 with 3 members gives 500 / 3 = 166
						// each, or 332 with DoubleEXP.
						value /= size;
						for(int i=0;i<size;i++){
							Mate m = (Mate)ownTeam.mate.getElement(i);
							if(!DoubleEXP)
								m.exp+=value;
							else
								m.exp+=value*2;
						}
					}else if(goodType ==5){/**卸载武器**/
						// Opens the unequip menu for one slot type. uArmLists holds Byte positions
						// into Mate.arms.
						selArmType = (byte)script.command[index][3];
						switch (selArmType) {
						case 0:
							uArmLists = Mate.armArms;
							break;
						case 1:
							uArmLists = Mate.headArms;
							break;
						case 2:
							uArmLists = Mate.armorArms;
							break;
						case 3:
							uArmLists = Mate.jewelryArms;
							break;
						case 4:
							uArmLists = Mate.footArms;
							break;
						}
						
						// The list shows a window of at most five entries, from uArmStart up to
						// but not including uArmEnd.
						if(uArmLists.getSize()!=0){
							uArmStart =0;
							if(uArmLists.getSize()>5){
								uArmEnd = 5;
							}else{
								uArmEnd =(byte)uArmLists.getSize();
							}
						}
						
						Arm arm = armDatas[script.command[index][2]];
						// This first takes the arm's position in Mate.arms, then its position in
						// uArmLists if it is found there. If it is absent from uArmLists, the
						// Mate.arms position stays.
						uArmIndex =(byte)Mate.arms.indexOf(arm);
						Byte uArmI = new Byte(uArmIndex);
						for(int i=0;i<uArmLists.getSize();i++){
							Byte b = (Byte)uArmLists.getElement(i);
							if(b.equals(uArmI)){
								uArmIndex = (byte)i;
								break;
							}
						}
						selRoleIndex = (byte)script.command[index][4];
						
						if(uArmIndex!=-1){
							// An entry beyond the first window starts the window at itself.
							// Example: position 7 in a list of 10 shows entries 7 to 9.
							if(uArmIndex>=5){
								uArmStart  = (byte)(uArmIndex);
								if(uArmStart+5<=uArmLists.getSize()){
									uArmEnd = (byte)(uArmStart+5);
								}else{
									uArmEnd =(byte)uArmLists.getSize();
								}
							}
						}
						drawRighMenu = true;selLMIndex= 1;
					}else if(goodType>5){
				
						Mate mate = null;
						// Only types 6 to 12 pick a team member, and column 2 indexes
						// ownTeam.mates.
						if(goodType<13){
							mate = ownTeam.mates[script.command[index][2]];
						}
						
						if(goodType ==  6){//mate life
							// Stat rewards in types 6 to 11 are scaled by 10, so a column 4 value
							// of 3 adds 30.
							mate.life += script.command[index][4]*10;
						}else if(goodType ==7){
							mate.mp += script.command[index][4]*10;
						}else if(goodType ==8){
							mate.pAttU += script.command[index][4]*10;
							mate.pAttD += script.command[index][4]*10;
						}else if(goodType ==9){
							mate.pf += script.command[index][4]*10;
						}else if(goodType ==10){
							mate.bJi += script.command[index][4]*10;
						}else if(goodType ==11){
							mate.sPi += script.command[index][4]*10;
						}else if(goodType ==12){
							// Appends one skill by copying into an array one longer. The cached
							// skills field is cleared.
							byte [] skills = mate.skill;
							mate.skills = null;
							mate.skill = new byte [skills.length+1];
							for(int i=0;i<skills.length;i++){
								mate.skill[i] = skills[i];
							}
							
							mate.skill[mate.skill.length-1] =(byte)script.command[index][4];
						}else if(goodType ==13){
							int value = script.command[index][4]*100;
							
							haveMenoy -=value;
						}else if(goodType ==14){//moving armArms by id num
							short aID = script.command[index][2];
							System.out.println("aID:"+aID+","+armDatas.length);
							Arm arm = armDatas[aID];
							
							int aIndex = Mate.arms.indexOf(arm);
							if(aIndex>=0){
								System.out.println("aIndex:"+aIndex);
								byte armNum = (Byte)Mate.armNums.getElement(aIndex);
								System.out.println("armNum:"+armNum);
								if(armNum>0){
									armNum -= (byte)script.command[index][4];
									// When the count drops to zero or below, the entry is removed
									// from both parallel lists together and the equipment is
									// refreshed.
									if(armNum>0){
										Mate.armNums.setElement(aIndex, new Byte(armNum));
									}else{
										Mate.arms.removeElement(aIndex);
										Mate.armNums.removeElement(aIndex);
										
										updataArm();
									}
								}
							}
						}else if(goodType ==15){
							ZDT_GOOD_NUM += script.command[index][4];
						}
					}
				break;
			case 16:
				seAl.addElement(scentences[script.command[index][1]]);/**add open select alert**/
				// Options collect in seAl until a row with a column 2 value of 1, which opens the
				// selection with the first option selected.
				if(script.command[index][2]==1){/**end select and open select alert**/
					scriptStatus = SS_ADDELEMENT;
					Mokey.MOxyReleased();
					var[127]=0; selAlIndex = 0;//选项开关变量
				}else{
					index += 1;
					b_Command = false;
				}
				break;
			case 19:
					say = scentences[script.command[index][1]];
					// A column 2 value of 2 ends the story section. Level resources are released,
					// the game switches to status 5 and all script state is reset.
					if(script.command[index][2]==2){
						scriptStatus = 0;
						gameEndImg = null;
						
						UnLevelRES();
						battleData = 2;
						selSLUI = 0;
						setGameInfo((byte)2);
						gameStatus = GS_LOADONCERES;
						faiXiType = 0;
						
						//重置脚本变量
						index = 0;b_Command = false;script=null;
						scriptStatus = 0;fontIndex = 0;say=null;
						
						isExPlayer = true;
						
						b_Move = false;
						b_Released = true;
						pressedAction = 0;
					}else{
						num =0;
						fontSize =(short)say.length();
						
						bmY = (short)((SCREEN_H>>1)-((fontSize/FONT_ROW_SIZE)*FONT_HIGHT>>1));
						
						scriptStatus = SS_GAMEEND;
					}
				
				break;
			case 21:
					scriptStatus = SS_DOACTION;
					short aniID = (byte)script.command[index][1];
					for(int i=0;i<sprites.getSize();i++){
						Sprite sprite =(Sprite)sprites.getElement(i);
						if(aniID==sprite.spriteID){
							aniID =(byte)i;
							break;
						}
					}
					doactionSprite = (Sprite)sprites.getElement(aniID);
					
					doactionSprite.actionIndex=(byte)script.command[index][2];         //动作ID
					doactionSprite.frameIndex=0;
					doactionSprite.isDrawOver =false;
					
					if(script.command[index][3]==0){                                    //动作方向
						doactionSprite.SPRITE_TRAN_TYPE=0;
					}else{
						doactionSprite.SPRITE_TRAN_TYPE=1;
					}
				
				break;
			case 24:
					say = scentences[script.command[index][1]];//sms                    //说的话
					if(script.command[index][2]<6){
						short shid = (short)(script.command[index][2]+1);
						sayHeadAni = new Animation(new String[]{"ph"+shid});
						
						LoadAnimation(sayHeadAni, "ph"+shid+".dat");
						sayHIndex = 0;sayHDelay = 0;sayHDealyID = 1;
					}
					num =0;
					fontSize =(short)say.length();
					// If any of these conditions hold, the message is sent straight away and no
					// prompt is shown.
					if(sms_level.isActive||SMS.is_BBX
							||!SMS.isTryPlay){
						
						setSendSMS();
					}else{
						scriptStatus = 24;
					}
				break;
			case 29:
					scriptStatus = SS_BATTLE;
				
				break;
			case 32:
					scriptStatus = SS_ADDMATE;
					short id1 = (byte)script.command[index][1];
					System.out.println("AddMate ID:"+id1);
					
					 Mate m =ownTeam.mates[id1];
					
					// In this battle mode at most three members are marked as selected, and
					// further members join unselected.
					if(battleData==2){
						int num =0;
						for(int i=0;i<ownTeam.mate.getSize();i++){
							Mate me = (Mate)ownTeam.mate.getElement(i);
							if(me.isSel)num++;
						}
						
						if(num<3){
							m.isSel = true;
						}
					}
					
					m.sprite = canvas.bSpriteDatas[m.s_ID];
					BSprite bSprite = m.sprite;
					// The battle animation is loaded once per BSprite and shared afterward. File
					// numbers are s_ID + 1.
					if(bSprite.ani ==null){
						bSprite.ani = new Animation(bSprite.path);
						canvas.LoadAnimation(bSprite.ani, "b_s"+(m.s_ID+1)+".dat");
						bSprite.actionIndex = 0;
						bSprite.isMate = true;
					}
					m.sprite.actionIndex = 0;m.sprite.frameIndex =0;
					m.NewHeadImage =createImage("/nph-"+(m.sprite.headID+1));                                
					m.headImage=createImage("/ph-"+(m.sprite.headID+1));
					m.nameImage =createImage("/pn_"+(m.sprite.headID+1));
					
					m.isAddMate = true;
					
					// Records the member on the mission being finished, when there is one.
					if(endMission!=null&&endMission.missionAddMates!=null){
						endMission.missionAddMates.addElement(new Byte((byte)id1));
					}
					ownTeam.mate.addElement(m);
					
				break;
			case 33:
					short id2 = (byte)script.command[index][1];
					
					System.out.println("DelMate ID:"+id2);
					scriptStatus = SS_DELMATE;
				break;
			case 35:
					scriptStatus = SS_ADDSPNPC;
				break;
			case 36:
					scriptStatus = SS_SETBOXSTATUS;
			break;
			case 37:
					scriptStatus = SS_ADDFACE;
					short showID = (byte)script.command[index][1];
					Sprite showSpr;
					for(int i=0;i<sprites.getSize();i++){
						showSpr =(Sprite)sprites.getElement(i);
						if(showID==showSpr.spriteID){
							showID =(byte)i;
							break;
						}
					}
					showSpr = (Sprite)sprites.getElement(showID);
					// An invisible sprite of type 1 passes its bubble to the player.
					if(showSpr.SPRITE_TYPE==1&&!showSpr.isVisible){
						showSpr = player;
					}
					showSpr.showSIID = (byte)script.command[index][2];
					showSpr.showSITime = (byte)script.command[index][3];
					// The player turns toward the sprite. The column test runs last, so a
					// horizontal offset decides the facing when both row and column differ.
					if(showSpr!=player){//主角面向该精灵
						if(showSpr.ROW>player.ROW){
							player.actionIndex = 0;
							player.SPRITE_TRAN_TYPE = 0;
						}else if(showSpr.ROW<player.ROW){
							player.actionIndex = 1;
							player.SPRITE_TRAN_TYPE = 0;
						}
						if(showSpr.COL>player.COL){
							player.actionIndex = 2;
							player.SPRITE_TRAN_TYPE = 0;
						}else if(showSpr.COL<player.COL){
							player.actionIndex = 2;
							player.SPRITE_TRAN_TYPE = 1;
						}
					}
				break;
			case 39:
					scriptStatus = SS_SETACTION;
				break;
			case 48:
					scriptStatus = SS_FLASH;
					
					flashNum = (byte)script.command[index][1];
					// A value of 127 starts a flash effect, and any other value is stored plus 10.
					if(flashNum==127){
						isFlash = true;
						flashType = 0;
					}else{
						flashNum +=10;
					}
					
				break;
			case 52:
					scriptStatus = SS_SETOPEN;
				
					
				break;
			case 53:
					scriptStatus = SS_SETVAR;
				
					
				break;
			case 55:
					scriptStatus = SS_INSHOP;
					Mokey.MOxyReleased();
					drawShopType = 0;
					shopID=(byte)script.command[index][1];
					LoadShop();
				
				break;
			case 59:
					scriptStatus = SS_ASTARMOVE;
					short spriteID = (byte)script.command[index][1];
					Sprite sprite = null;
					for(int i=0;i<sprites.getSize();i++){
						sprite =(Sprite)sprites.getElement(i);
						if(spriteID==sprite.spriteID){
							spriteID =(byte)i;
							break;
						}
					}
					// After the loop, sprite is the matching element, or the last one looked at
					// when none matched. It is null only when sprites is empty.
					if(sprite==null){//主角
						sprite = player;
					}
					
					if(!sprite.isVisible&&sprite.SPRITE_TYPE==1){
						sprite = player;
					}
					
					sprite.moveAstar= new Astar(sprite, sprite.ROW, sprite.COL,script.command[index][2], script.command[index][3]);
					
					
					// When no path is found, the command is skipped and the script moves on.
					boolean astarOk = sprite.moveAstar.RunAstar(false);
					if(astarOk==false){
						sprite.moveAstar=null;
						index+=1;
						b_Command = false;
						break;
					}else{
						sprite.bMoveAstar =astarOk;
					}

					if(script.command[index][5]==0){
						sprite.b_ScrollMove =false;
					}else{
						sprite.b_ScrollMove =true;
					}
					
					sprite.moveSpeed = (byte)script.command[index][6]; 
					
					if(script.command[index][4] == 0){
						index += 1;
						b_Command = false;
						sprite.moveCommand = false;
					}else{
						if(script.command[index][4] ==1){
							sprite.moveCommand = true; 
						}
					}
				
					break;
				case 60://天气
					scriptStatus = SS_SETWATHER;
					
					weatherType = script.command[index][1];
					wtImage = null;
					wX = null;
					wY = null;
					break;
				case 61:
					scriptStatus = SS_SETSPRITEVIS;
					
					break;
				case 62:
					scriptStatus = SS_SETSPRRC;
					
					break;
				case 63:
					scriptStatus = SS_SETMISSIONINFO;
					
					break;
				case 64:
					scriptStatus = SS_DDACTION;
					short aniID1 = (byte)script.command[index][1];
					for(int i=0;i<sprites.getSize();i++){
						Sprite sprite1 =(Sprite)sprites.getElement(i);
						if(aniID1==sprite1.spriteID){
							aniID1 =(byte)i;
							break;
						}
					}
					doactionSprite = (Sprite)sprites.getElement(aniID1);
					
					doactionSprite.actionIndex=(byte)script.command[index][2];         //动作ID
					doactionSprite.frameIndex=0;
					doactionSprite.isDrawOver =false;
					doactionNum=(byte)script.command[index][4];        
					if(script.command[index][3]==0){                                    //动作方向
						doactionSprite.SPRITE_TRAN_TYPE=0;
					}else{
						doactionSprite.SPRITE_TRAN_TYPE=1;
					}
					break;
				case 65:
					scriptStatus = SS_SETDIR;
					
					break;
				case 67:
					scriptStatus = SS_SETBATTLE;
					
					break;
				case 68:
					if(battle!=null){
						sayName = scentences[script.command[index][1]];                     //说话的人名
						say = scentences[script.command[index][2]];                         //说的话
						if(script.command[index][3]<6){
							short shid = (short)(script.command[index][3]+1);
							sayHeadAni = new Animation(new String[]{"ph"+shid});
							
							LoadAnimation(sayHeadAni, "ph"+shid+".dat");
							sayHIndex = 0;sayHDelay = 0;sayHDealyID = 1;
						}
						
						num =0;
						fontSize =0;
						
						if(say.length()>FONT_ROW*FONT_ROW_SIZE){
							fontSize = (short)(FONT_ROW*FONT_ROW_SIZE);                         //字体显示限制
						}else{
							fontSize = (short)say.length();
						}
						
						battle.setSelOwn(script.command[index][6], script.command[index][7]);
						
						scriptStatus = SS_SBACTION;
					}else{
						scriptStatus = 0;
					}
					break;
				case 69:
					scriptStatus = SS_SETROLEID;
				break;
				case 70:
					scriptStatus = SS_SETMUSIC;
					
					if(script.command[index][1]==0){
						// Channel 0 is background music, which restarts only when music is on and
						// the track differs from the last one played. Channel 1 goes to wMusic.
						if(isMusic&&backMusic.bass_last!=script.command[index][2])
						backMusic.bass_play(script.command[index][2]);
					}else if(script.command[index][1]==1){
						if(wMusic!=null)wMusic.bass_wPlayer(script.command[index][2]);
					}
					break;
				case 71:
					scriptStatus = SS_RETREAT;
					short spriteID1 = (byte)script.command[index][1];
					for(int i=0;i<sprites.getSize();i++){
						Sprite sprite1 =(Sprite)sprites.getElement(i);
						if(spriteID1==sprite1.spriteID){
							spriteID1 =(byte)i;
							break;
						}
					}
					sprite = (Sprite)sprites.getElement(spriteID1);
					sprite.moveGoTo = 2;
					sprite.moveDir = (byte)script.command[index][2];                         //移动方向
					sprite.moveNum = (byte)script.command[index][3];                         //移动的数目
					sprite.SPRITE_MOVE_TYPE = 2;                                            //移动动作为脚本
					if(script.command[index][5] ==1){   
						sprite.b_ScrollMove =true;
					}else{
						sprite.b_ScrollMove =false;
					}
					sprite.moveSpeed = (byte)script.command[index][6];
					if(script.command[index][4] == 0){
						index += 1;
						b_Command = false;
						sprite.moveCommand = false;
					}else{
						if(script.command[index][4] ==1){
							sprite.moveCommand = true; 
						}
					}
					break;
				case 72:
					scriptStatus = SS_SETFAIXI;
					setFaiXiType = (byte)script.command[index][1];
					
					System.out.println("setFaiXiType:"+setFaiXiType);
					if(setFaiXiType==0){
						faiXiType =1;
						if(isFaiX == true&&!reIsFaiX){
							// Shifting left 13 and casting to short moves bit 2 of the tile into
							// the sign bit. Example: tile 4 gives 32768, stored as -32768, so bit
							// 2 is set, while tile 3 gives 24576, which is positive. Only tiles
							// with bit 2 clear restore the normal form.
							short tilePassage = (short)(map.tileGroup[0][player.ROW][player.COL]<<13);
							if(tilePassage < 0)
							{
								tilePassage = 1;
							}
							else
							{
								tilePassage = 0;
							}
							
							if(tilePassage==0){
								drawFaiXType=0;
								isFaiX =false;
								player.ani = playerAniRe;
							}
						}else{
							reIsFaiX = false;
						}
					}else if(setFaiXiType==1){
						// The current state is kept in reIsFaiX, so that type 0 later leaves an
						// earlier form in place.
						reIsFaiX = isFaiX; 
						faiXiType =0;
						if(isFaiX == false){
							isFaiX = true;
							drawFaiXType = 1;
							faiXiSpr.actionIndex = 0;
							faiXiSpr.frameIndex = 0;
							faiXiSpr.isDrawOver = false;
						}
						
					}else if(setFaiXiType==2||setFaiXiType==3){
						faiXiType =1;
						
						if(isFaiX== true){
							short tilePassage = (short)(map.tileGroup[0][player.ROW][player.COL]<<13);

							if(tilePassage < 0)
							{
								tilePassage = 1;
							}
							else
							{
								tilePassage = 0;
							}
							
							if(tilePassage==0){
								isFaiX=false;
								drawFaiXType=0;
								player.ani = playerAniRe;
							}
						}else{
							reIsFaiX = false;
							isFaiX = false;
						}
					}
					break;
				case 100:
					scriptStatus = 100;
					short no = 0;
					short if_Num = 1;
					
					//查找与之配对的结束命令
					for(int n=index+1;n<script.command.length;n++){
						if(script.command[n][0]==101&&if_Num==1){
							no = (short)n;
							break;
						}else{
							if(script.command[n][0]==101){
								if_Num--;
							}else if(script.command[n][0]==100){
								if_Num++;
							}
						}
					}
					
					// An empty block jumps straight to its 101 and runs it. If no 101 exists, no
					// stays 0 and the script restarts at row 0.
					if((index+1)<no){
						short lType = script.command[index][1];
						// lType 0 tests a switch, 1 compares a variable, 2 tests a chest, and 3
						// and above compare a derived value. A true test enters the block, and a
						// false one jumps to the matching 101.
						if(lType==0){
							if(open[script.command[index][2]]){
								index += 1;b_Command = false;
							}else{
								index = no;b_Command = false;
							}
						}else if(lType ==1){
							// Operators in column 3 are 0 equal, 1 greater, 2 less, 3 greater or
							// equal and 4 less or equal. The variable is always compared against
							// column 4.
							switch (script.command[index][3]) {
								case 0:
									if(var[script.command[index][2]] == script.command[index][4]){
										index += 1;b_Command = false;
									}else{
										index = no;b_Command = false;
									}
								break;
								case 1:
									if(var[script.command[index][2]] > script.command[index][4]){
										index += 1;b_Command = false;
									}else{
										index = no;b_Command = false;
									}
								break;
								case 2:
									if(var[script.command[index][2]] < script.command[index][4]){
										index += 1;b_Command = false;
									}else{
										index = no;b_Command = false;
									}
								break;
								case 3:
									if(var[script.command[index][2]] >= script.command[index][4]){
										index += 1;b_Command = false;
									}else{
										index = no;b_Command = false;
									}
								break;
								case 4:
									if(var[script.command[index][2]] <= script.command[index][4]){
										index += 1;b_Command = false;
									}else{
										index = no;b_Command = false;
									}
								break;
								default:
									RunCommand();
								break;
							}
						}else if(lType ==2){
							if(chestOpen[script.command[index][2]]){
								index += 1;b_Command = false;
							}else{
								index = no;b_Command = false;
							}
						}else if(lType >=3){
							//扩展IF条件
							int value1 = script.command[index][2];
							int value2 = script.command[index][4];
							switch (lType) {
							case 3:
								// Money is compared in units of 100, matching how it is given.
								value1 = haveMenoy;
								value2 *= 100;
								break;
							case 4:/**背包装备**/
								byte armNum =0;
								for(int i=0;i<Mate.arms.getSize();i++){
									Arm arm = (Arm)Mate.arms.getElement(i);
									if(arm.id == value1){
										// With several entries of the same ID, the last count
										// found is used.
										armNum = (Byte)Mate.armNums.getElement(i);
									}
								}
								value1 = armNum;
								
								break;
							case 5:/**背包道具**/
								byte goodNum =0;
								for(int i=0;i<Mate.goods.getSize();i++){
									Good good = (Good)Mate.goods.getElement(i);
									if(good.id == value1){
										goodNum = (Byte)Mate.goodNums.getElement(i);
									}
								}
								value1 = goodNum;
								break;
							case 6:/**人物等级**/
								int level =0;
								for(int i=0;i<ownTeam.mate.getSize();i++){
									Mate mate = (Mate)ownTeam.mate.getElement(i);
									if(mate.id==value1){
										level = mate.level;
										break;
									}
								}
								value1 = level;
								
								break;	
							case 7:/**攻击力*/
								int att=0;
								for(int i=0;i<ownTeam.mate.getSize();i++){
									Mate mate = (Mate)ownTeam.mate.getElement(i);
									if(mate.id == value1){
										att = mate.pAttU;
										break;
									}
								}
								value1 = att;	
								
								break;	
							case 8:/**防御力*/
								int fy=0;
								for(int i=0;i<ownTeam.mate.getSize();i++){
									Mate mate = (Mate)ownTeam.mate.getElement(i);
									if(mate.id == value1){
										fy = mate.pf;
										break;
									}
								}
								value1 = fy;
								
								break;	
							case 9:/**HP**/
								int hp = 0;
								for(int i=0;i<ownTeam.mate.getSize();i++){
									Mate mate = (Mate)ownTeam.mate.getElement(i);
									if(mate.id==value1){
										// Dividing the percentage by 100 gives 1 only at full
										// value. Example: 80 of 100 life gives 80, then 0.
										hp = mate.lifeValue*100/mate.life;
										break;
									}
								}
								value1 = hp/100;
								
								break;	
							case 10:/**MP**/
								int mp = 0;
								for(int i=0;i<ownTeam.mate.getSize();i++){
									Mate mate = (Mate)ownTeam.mate.getElement(i);
									if(mate.id==value1){
										mp = mate.mpValue*100/mate.mp;
										break;
									}
								}
								value1 = mp/100;
								
								break;	
							case 11:
								int bj = 0;
								for(int i=0;i<ownTeam.mate.getSize();i++){
									Mate mate = (Mate)ownTeam.mate.getElement(i);
									if(mate.id==value1){
										bj = mate.bJi;
										break;
									}
								}
								value1 = bj;
								value2 *=100;
								break;
							case 12:/**moqi**/
								int moqi = 0;
								for(int i=0;i<ownTeam.mate.getSize();i++){
									Mate mate = (Mate)ownTeam.mate.getElement(i);
									if(mate.id==value1){
										// The moqi array is indexed by the member ID itself.
										moqi = mate.moqi[value1];
										break;
									}
								}
								value1= moqi;
								
								break;	
							}
							
							switch (script.command[index][3]) {
							case 0:
								if(value1 == value2){
									index += 1;b_Command = false;
								}else{
									index = no;b_Command = false;
								}
							break;
							case 1:
								if(value1 > value2){
									index += 1;b_Command = false;
								}else{
									index = no;b_Command = false;
								}
							break;
							case 2:
								if(value1 < value2){
									index += 1;b_Command = false;
								}else{
									index = no;b_Command = false;
								}
							break;
							case 3:
								if(value1 >= value2){
									index += 1;b_Command = false;
								}else{
									index = no;b_Command = false;
								}
							break;
							case 4:
								if(value1 <= value2){
									index += 1;b_Command = false;
								}else{
									index = no;b_Command = false;
								}
							break;
							default:
								RunCommand();
							break;
						}
							
						}else{
							RunCommand();
						}
					}else{
						index = no;b_Command = false;
						RunCommand();
					}
					
					break;
				case 101:
					// End and marker rows advance and run the next row in the same call.
					index += 1;b_Command = false;
					scriptStatus = 101;
					
					RunCommand();
					break;
				case 102:
					index = 0;script = null;
					scriptStatus = 102;
					// Leaving a script in status 8 returns to status 7.
					if(gameStatus==GS_SCRIPT){
						gameStatus = GS_PLAYING;
					}
					faiXiType = 0;
					b_Command = false;
					break;
				case 103:
					index = 0;script = null;ssc = null;
					scriptStatus = 103;
					if(gameStatus==GS_SCRIPT){
						gameStatus = GS_PLAYING;
					}
					faiXiType = 0;
					b_Command = false;
					break;
				case 104:
					index += 1;b_Command = false;
					scriptStatus = 104;
					
					RunCommand();
					break;
				case 105:
					index += 1;b_Command = false;
					scriptStatus = 105;
					
					RunCommand();
					break;
				}
			}else{
				// This runs once the script has passed its last row. The script is dropped and its
				// state reset, and in battle status 9 the battle is told its script has ended.
				index =0;script=null;num=0;fontSize=0;ssc=null;b_Command = false;
				updataActorAI = false;
				if(gameStatus==GS_SCRIPT){
					gameStatus = GS_PLAYING;
				}else if(gameStatus==GS_BATTLE){
					if(battle!=null)battle.isRunScript = false;
				}
				
				faiXiType = 0;
				if(isFaiX){drawFaiXType =2;}
			}
	}

	/**
	 * Returns the visible non-player sprite standing on (row, col) that blocks spr, or null. A
	 * type 7 or 8 sprite on the tile makes the tile free at once, whatever else stands there.
	 */
	public Sprite isTileNPC(Sprite spr, int row, int col, boolean b) {
		if (isFaiX && spr == player) {
			return null;
		}

		for (int i = 0; i < sprites.getSize(); i++) {

			Sprite sprite = (Sprite) sprites.getElement(i);
			if (sprite.SPRITE_TYPE == 7
					|| sprite.SPRITE_TYPE == 8) {
				if (sprite.ROW == row && sprite.COL == col) {
					return null;
				}
			}
			// With b set, a type 6 or 7 spr is never blocked, and the player sprite is not treated
			// specially.
			if (b) {
				if (spr.SPRITE_TYPE == 6) {
					return null;
				}
				if (spr.SPRITE_TYPE == 7) {
					return null;
				}
				if (sprite != spr && !sprite.gsPlayer && sprite.isVisible) {
					if (sprite.ROW == row && sprite.COL == col) {

						return sprite;
					} else {
						continue;
					}
				} else {
					continue;
				}
			}
			if (spr.SPRITE_TYPE == 6) {
				return null;
			}
			// The player on the tile also makes it free, so an NPC is never blocked by the player
			// here.
			if (sprite == player) {
				if (sprite.ROW == row && sprite.COL == col) {

					return null;
				}
			} else if (sprite != spr && !sprite.gsPlayer && sprite.isVisible) {
				if (sprite.ROW == row && sprite.COL == col) {

					return sprite;
				}
			}
		}

		return null;
	}

	public void NPCMove(boolean b) {
		for (int i = 0; i < sprites.getSize(); i++) {
			Sprite sprite = (Sprite) sprites.getElement(i);
			if (sprite.SPRITE_TYPE == 4) {
				// A type 4 sprite stays hidden while visNum is positive and counts down by
				// INTERVAL each call, so visNum 100 hides it for 4 calls.
				if (sprite.visNum <= 0) {
					if (!sprite.isVisible) {
						sprite.visNum = 0;
					}
					sprite.isVisible = true;
				} else {
					sprite.isVisible = false;
					sprite.visNum -= INTERVAL;
				}
			} else if (sprite.SPRITE_TYPE == 8) {
				// Only the first type 8 sprite met is ever latched into exSprite and driven by
				// isExNPC.
				if (exSprite == null) {
					exSprite = sprite;
				}
				if (exSprite == sprite) {
					isExNPC(sprite);
				}
			} else if (sprite.SPRITE_TYPE == 6) {

				if (sprite.ROW == player.ROW) {
					int m = sprites.indexOf(player);
					int n = sprites.indexOf(sprite);

					// A type 6 sprite on the player's row takes the player's earlier list slot.
					// Because the local sprite variable is kept, the rest of this pass still
					// handles it.
					if (m < n) {

						sprites.setElement(m, sprite);
						sprites.setElement(n, player);
					}
				}
			}
			if (sprite.isVisible) {
				if ((sprite != player || !sprite.gsPlayer) && sprite != ssc) {
					if (gameStatus != GS_SCRIPT) {
						NPCMove(sprite);
					} else if (sprite.SPRITE_TYPE != 4) {
						NPCMove(sprite);
					}
				}
				if (b && sprite != player
						&& (sprite.SPRITE_TYPE == 4 || sprite.SPRITE_TYPE == 5)) {
					int x1 = sprite.x - sprite.ax;
					int y1 = sprite.y - sprite.ay;
					int px = player.x - player.ax;
					int py = player.y - player.ay;
					boolean bPr = intersects(px, py, (px + player.aw), (py + player.ah), x1, y1, (x1 + sprite.aw),
							(y1 + sprite.ah));
					if (isFaiX) {
						bPr = false;

					}
					if (bPr) {
						// On contact, chasers switch move type (4 to 8, 5 to 9). Path state is
						// cleared so the new mode starts fresh.
						if (sprite.measure == (byte) 0) {
							if (sprite.SPRITE_TYPE == 4) {

								if (sprite.SPRITE_MOVE_TYPE != 8) {
									sprite.SPRITE_MOVE_TYPE = 8;
									sprite.moveAstar = null;
									sprite.moveAo = null;
								}
							} else if (sprite.SPRITE_TYPE == 5 && sprite.SPRITE_MOVE_TYPE != 9) {
								sprite.SPRITE_MOVE_TYPE = 9;
								sprite.moveAstar = null;
								sprite.moveAo = null;
							}
						}
						// Any orthogonal neighbour or shared tile ends the whole pass, even when
						// the sprite has no script (scriptID -1).
						if ((player.ROW == sprite.ROW + 1) && (player.COL == sprite.COL)) {
							if (sprite.scriptID != -1) {
								gameStatus = GS_SCRIPT;
								script = sprite_Script[sprite.scriptID];

								battleSprite = sprite;
								ssc = sprite;

								faiXiType = 1;
							}
							return;

						} else if ((player.ROW == sprite.ROW - 1) && (player.COL == sprite.COL)) {
							if (sprite.scriptID != -1) {
								gameStatus = GS_SCRIPT;
								script = sprite_Script[sprite.scriptID];

								battleSprite = sprite;
								ssc = sprite;

								faiXiType = 1;
							}
							return;

						} else if ((player.ROW == sprite.ROW) && (player.COL == sprite.COL + 1)) {
							if (sprite.scriptID != -1) {
								gameStatus = GS_SCRIPT;
								script = sprite_Script[sprite.scriptID];

								battleSprite = sprite;
								ssc = sprite;

								faiXiType = 1;
							}
							return;

						} else if ((player.ROW == sprite.ROW) && (player.COL == sprite.COL - 1)) {
							if (sprite.scriptID != -1) {
								gameStatus = GS_SCRIPT;
								script = sprite_Script[sprite.scriptID];

								battleSprite = sprite;
								ssc = sprite;

								faiXiType = 1;
							}
							return;

						} else if ((player.ROW == sprite.ROW) && (player.COL == sprite.COL)) {
							if (sprite.scriptID != -1) {
								gameStatus = GS_SCRIPT;
								script = sprite_Script[sprite.scriptID];

								battleSprite = sprite;
								ssc = sprite;

								faiXiType = 1;
							}
							return;

						}
					} else if (sprite.measure == (byte) 0) {
						if (sprite.SPRITE_TYPE == 5) {
							sprite.SPRITE_MOVE_TYPE = sprite.srcMoveType;
							sprite.moveAstar = null;
							sprite.moveAo = null;
						} else if (sprite.SPRITE_TYPE == 4
								&& sprite.SPRITE_MOVE_TYPE == 8) {
							sprite.SPRITE_MOVE_TYPE = 10;
							sprite.moveAstar = null;
							sprite.moveAo = null;
						}
					}
				}
			}
		}
	}

	/**
	 * Reorders visible sprites so lower ROW comes first in the list. Hidden sprites keep their
	 * slots. sprite1 follows the swap so the next comparison uses the sprite now at i.
	 */
	public void setSpriteLayer() {

		int size = sprites.getSize();
		for (int i = 0; i < size; i++) {
			Sprite sprite1 = (Sprite) sprites.getElement(i);
			if (sprite1.isVisible) {
				for (int n = 0; n < size; n++) {
					Sprite sprite2 = (Sprite) sprites.getElement(n);
					if (sprite1 != sprite2 && sprite2.isVisible && sprite1.ROW > sprite2.ROW && i < n) {
						sprites.setElement(i, sprite2);
						sprites.setElement(n, sprite1);
						sprite1 = sprite2;

					}
				}
			}
		}

	}

	public void DelMate() {
		// The mate id comes from the current script command, so index must point at that command.
		short id = script.command[index][1];
		Mate m = ownTeam.mates[id];
		System.out.println("DelMatess ID:" + m.id);

		m.isAddMate = false;

		m.isSel = false;

		m.headImage = null;

		m.nameImage = null;
		AnimationDispose(m.sprite.ani);

		// The animation reference is dropped only when disposing left it without images.
		if (m.sprite.ani.images == null) {
			m.sprite.ani = null;
		}
		System.gc();
		waitAnyTime(20);

		ownTeam.mate.removeElement(m);

		if (endMission != null && endMission.missionAddMates != null) {
			endMission.missionAddMates.removeElement(new Byte((byte) id));
		}

	}

	public void MykeyPressed(int keyCode) {
		if (keyCode == -7) {
			if (gameStatus == GS_TITLE && !drawLUI && !drawHelp) {
				BriviroActivity.instance.showExit();
			}

		}
	}

	protected void keyPressed(int keyCode) {
		// A new press clears the last release, so release checks only match a release that comes
		// after this press.
		keyReCode = 0;
		gameKeyReCode = 0;

		if ((keyCode == -7)) {
			if (gameStatus == GS_TITLE && !drawLUI && !drawHelp && !drawSetInfo && !drawAbout && !drawIsOk) {
				// Keys come on the event thread; the dialog is made on the UI thread.
				BriviroActivity.instance.runOnUiThread(new Runnable() {
					public void run() {
						BriviroActivity.instance.showExit();
					}
				});
				return;
			}

			// Outside the title exit case, -7 is remapped to -6 in status 7 and left as -7
			// otherwise.
			if (gameStatus == GS_PLAYING) {
				keyCode = -6;
			} else {
				keyCode = -7;
			}

		}

		keyPrCode = keyCode;

		gameKeyPrCode = getGameAction(keyCode);
		// Held-key walking starts only when no path is active. b_Released stays false until
		// keyReleased sees the same game action.
		if ((gameStatus == GS_PLAYING) && isRunSPS && drawFaiXType != 1 && (astar == null)) {
			if (isKeyPrCode(UP) || isKeyPrCode(DOWN) || isKeyPrCode(LEFT) || isKeyPrCode(RIGHT)) {

				b_Move = true;
				b_Released = false;
				pressedAction = gameKeyPrCode;
				isDrawMI = false;
				isDrawAlterType = 0;
			}

		}
		PTouchMap2 = false;
		PTouchMap1 = false;
	}

	public static boolean MyKeyPrCode(int key) {
		return (keyPrCode == 999 && key == 999);
	}

	/**
	 * Direction keys are matched by game action. Soft keys, 0 and 9 are matched by raw code, and
	 * FIRE by game action. Returns true only when key matches the current press.
	 */
	public static boolean isKeyPrCode(int key) {
		boolean isPress = true;
		switch (gameKeyPrCode) {
		case UP:
			if (key == UP) {
				return isPress;
			}

			break;
		case DOWN:
			if (key == DOWN) {
				return isPress;
			}

			break;
		case LEFT:
			if (key == LEFT) {
				return isPress;
			}

			break;
		case RIGHT:
			if (key == RIGHT) {
				return isPress;
			}

			break;
		}
		if (isKeyLeftSOFT(keyPrCode)) {
			if (!isKeyLeftSOFT(key)) {
				isPress = false;
			}

		} else if (isKeyRightSOFT(keyPrCode)) {
			if (!isKeyRightSOFT(key)) {
				isPress = false;
			}

		} else if (keyPrCode == KEY_NUM0) {
			if (key != KEY_NUM0) {
				isPress = false;
			}

		} else if (keyPrCode == KEY_NUM9) {
			if (key != KEY_NUM9) {
				isPress = false;
			}

		} else if (gameKeyPrCode == FIRE) {
			if (key != FIRE) {
				isPress = false;
			}

		} else {
			isPress = false;

		}

		return isPress;
	}

	public void KeyPressedAI() {
		if (gameStatus == GS_SCRIPT) {
			if (scriptStatus == SS_INSHOP) {
				KeyInShop();
			} else if ((scriptStatus == 14) && num >= say.length() && BriviroActivity.instance.SMS_START == 1) {
				if (isKeyPrCode(UP) || isKeyPrCode(DOWN)) {
					if (isChoiceYes) {
						isChoiceYes = false;

					} else {
						isChoiceYes = true;

					}

				}
			} else if (scriptStatus == SS_ADDELEMENT) {
				if (isKeyPrCode(UP)) {

					selAlIndex--;
					if (selAlIndex < 0) {
						selAlIndex = (byte) (seAl.getSize() - 1);
					}
				} else if (isKeyPrCode(DOWN)) {

					selAlIndex++;
					if (selAlIndex >= seAl.getSize()) {
						selAlIndex = 0;
					}
				}

			}

		} else if (gameStatus == GS_BATTLE) {
			if (battle != null) {
				battle.KeyPressed(keyPrCode);
			}

		} else if (gameStatus == GS_MENU && !drawIsOk) {
			if (isMenu) {
				if (isKeyPrCode(UP)) {
					KeyUPMenu();
				} else if (isKeyPrCode(DOWN)) {
					KeyDOWNMenu();
				} else if (isKeyPrCode(LEFT)) {
					KeyLEFTMenu();
				} else if (isKeyPrCode(RIGHT)) {
					KeyRIGHTMenu();
				}

				if (drawSetInfo) {
					updataMusicVol();
				}

			}

		} else if (gameStatus == GS_TITLE && !drawIsOk) {
			if (titleStatus != 3) {
				return;
			}

			if (drawLUI) {
				if (isKeyPrCode(UP)) {

					// selSLUI is 1-based and wraps within 1..saveTime.length, which is 1..3 with
					// the initial array.
					selSLUI--;
					if (selSLUI < 1) {
						selSLUI = (byte) saveTime.length;
					}
				} else if (isKeyPrCode(DOWN)) {

					selSLUI++;
					if (selSLUI > saveTime.length) {
						selSLUI = 1;
					}
				}

			} else if (drawSetInfo) {
				updataMusicVol();
			} else if (!drawHelp && !drawAbout) {
				if (isKeyPrCode(LEFT)) {

					selTMIndex--;
					if (selTMIndex < 0) {
						selTMIndex = (byte) (titleMenu.length - 1);
					}
				} else if (isKeyPrCode(RIGHT)) {

					selTMIndex++;
					if (selTMIndex >= titleMenu.length) {
						selTMIndex = 0;
					}
				}

			}

		}
	}

	/**
	 * Confirm, back and digit keys, once per frame after KeyPressedAI. The handlers test
	 * keyPrCode themselves (touch sends only presses), so UP/DOWN are left to KeyPressedAI.
	 */
	public void KeyReleasedAI() {
		if (gameStatus == GS_SCRIPT) {
			if (scriptStatus == SS_INSHOP) {
				KeyShop();
			} else if (isKeyPrCode(FIRE) || isKeyPrCode(-6)) {
				if (scriptStatus == 24) {
					// The pay prompt goes on once sms_level is bought.
					if (sms_level.isActive) {
						setSendSMS();
					} else {
						SMS.enter(sms_level);
					}
				} else if (scriptStatus == SS_GETMISSION && scriptMissType == 0) {
					// "接收任务" first, then the details panel, whose OK accepts the mission.
					scriptMissType = 1;
				} else if (scriptStatus == SS_GETMISSION) {
					// The snapshot is what a failed timed mission rolls back to (KeyFIREMenu,
					// InitMission).
					endMission.isRecv = true;
					endMission.timeValue = endMission.time * 60000;
					endMission.missionAddMates = new ArrayList();
					endMission.px = player.x;
					endMission.py = player.y;
					endMission.ROW = player.ROW;
					endMission.COL = player.COL;
					endMission.actIndex = player.actionIndex;
					endMission.playerTran = player.SPRITE_TRAN_TYPE;
					endMission.level = level;
					endMission.playerID = playerID;
					endMission.open = new boolean[255];
					System.arraycopy(open, 0, endMission.open, 0, 255);
					endMission.boxOpen = new boolean[255];
					System.arraycopy(chestOpen, 0, endMission.boxOpen, 0, 255);
					endMission.var = new byte[255];
					System.arraycopy(var, 0, endMission.var, 0, 255);
					recevMissions.addElement(endMission);
					updataMission(endMission);
					scriptMissType = 0;
					setSendSMS();
				} else if (scriptStatus == SS_ENDMISSION) {
					// "完成任务" opens the win panel; its confirm resumes this script past the
					// command.
					if (scriptMissType == 1 && !endMission.isOk) {
						open[endMission.openNum] = true;
						endMission.isOk = true;
						drawMissionWin = true;
						meY = 0;
						isMenu = true;
						menuMeasure = null;
						menuMove = 0;
						gameStatus = GS_MENU;
						MissionWin();
						updataMission(endMission);
					} else {
						setSendSMS();
					}
					scriptMissType = 0;
				} else if (scriptStatus == SS_ADDELEMENT) {
					// The chosen line goes into var[127], like the yes/no answer.
					var[127] = selAlIndex;
					seAl.removeAllElements();
					setSendSMS();
				} else if (scriptStatus == SS_BACKSHOWMESSAGE || scriptStatus == SS_ADDOBJECT || scriptStatus == SS_GAMEEND
						|| (scriptStatus == SS_ADDMATE && !isSetOwnTeam) || scriptStatus == SS_DELMATE) {
					setSendSMS();
				} else {
					battleScriptReKey();
				}
			}
		} else if (gameStatus == GS_BATTLE) {
			if (battle != null) {
				battle.KeyReleased(keyPrCode);
			}
		} else if (gameStatus == GS_MENU && isMenu) {
			if (isKeyPrCode(FIRE) || isKeyPrCode(-6)) {
				KeyFIREMenu();
			} else if (isKeyPrCode(-7)) {
				KeyRIGSOFTMenu();
			}
		} else if (gameStatus == GS_TITLE && titleStatus == 3) {
			KeyTitle();
		} else if (gameStatus == GS_PLAYING) {
			if (isKeyPrCode(FIRE)) {
				// A tap on the hint or an alert closes it; otherwise the player talks or searches.
				if (isDrawMI || isDrawAlterType > 0) {
					isDrawMI = false;
					isDrawAlterType = 0;
				} else {
					RunScript();
				}
			} else if (isKeyPrCode(-6)) {
				// keyPressed turns -7 into -6 here: it opens the right menu like ButtonState.
				drawRighMenu = true;
				selLMIndex = 0;
				isDrawMI = false;
				isDrawAlterType = 0;
				gameStatus = GS_MENU;
			} else if (isKeyPrCode(KEY_NUM0)) {
				// Scroll icon: shows or hides the hint set by script 63.
				isDrawMI = !isDrawMI;
				num = 0;
				fontIndex = 0;
				fontSize = (short) missionInfo.length();
			} else if (isKeyPrCode(KEY_NUM9)) {
				// Fly icon. Take-off is script 72 type 1; landing needs bit 2 of the tile clear.
				if (!sms_fai.isActive) {
					isDrawAlterType = 1;
				} else if (setFaiXiType == 2) {
					isDrawAlterType = 2;
				} else if (faiXiType == 1) {
					isDrawAlterType = 3;
				} else if (setFaiXiType == 3) {
					isDrawAlterType = 4;
				} else if (!isFaiX) {
					isFaiX = true;
					drawFaiXType = 1;
					faiXiSpr.actionIndex = 0;
					faiXiSpr.frameIndex = 0;
					faiXiSpr.isDrawOver = false;
				} else if (drawFaiXType != 1 && (short) (map.tileGroup[0][player.ROW][player.COL] << 13) >= 0) {
					isFaiX = false;
					drawFaiXType = 0;
					player.ani = playerAniRe;
				}
			}
		}
	}

	public void battleScriptReKey() {
		if (isKeyPrCode(UP) || isKeyPrCode(DOWN)) {
			if (scriptStatus == 14 && num >= say.length() && BriviroActivity.instance.SMS_START == 1) {
				if (isChoiceYes) {
					isChoiceYes = false;

				} else {
					isChoiceYes = true;

				}

			}
		} else if (isKeyPrCode(FIRE) || isKeyPrCode(-6)) {
			// Once index runs past the last command, the script ends and play returns to status 7.
			if (index >= script.command.length) {
				index = 0;
				script = null;

				gameStatus = GS_PLAYING;
			} else if (scriptStatus == SS_SAY || scriptStatus == SS_SHOWMESSAGE || scriptStatus == SS_CHOICE || scriptStatus == SS_SBACTION) {

				// The first press finishes revealing the current page. Later presses page by
				// FONT_ROW * FONT_ROW_SIZE = 72 characters. For a 100-character text, fontSize
				// goes 72, then 100.
				if (num < fontSize) {

					num = fontSize;

				} else if (fontSize < say.length()) {

					if (fontSize + FONT_ROW * FONT_ROW_SIZE < say.length()) {

						fontSize += FONT_ROW * FONT_ROW_SIZE;
					} else {

						num++;
						fontSize = (short) say.length();

					}
					fontIndex += FONT_ROW * FONT_ROW_SIZE;
				} else if (scriptStatus == SS_SBACTION) {
					index++;

					b_Command = false;

					fontIndex = 0;
					isSbAction = false;
					if (sayHeadAni != null) {

						AnimationDispose(sayHeadAni);
						sayHeadAni = null;
					}
				} else if (scriptStatus == SS_CHOICE && script.command[index][2] == 2) {
					index++;

					b_Command = false;

					fontIndex = 0;
					if (isChoiceYes) {
						var[127] = 1;
					} else {
						var[127] = 0;
					}

				} else if (scriptStatus == SS_CHOICE && !isChoiceYes) {
					// Answering no jumps index to the end, so the next press ends the script.
					index = (short) script.command.length;

					b_Command = false;

					fontIndex = 0;

					say = null;
					scriptStatus = 0;

					isExPlayer = true;

				} else {
					if (scriptStatus == SS_CHOICE && script.command[index][2] == 0) {
						isExPlayer = false;

					}
					index++;

					b_Command = false;

					fontIndex = 0;
					if (sayHeadAni != null) {
						AnimationDispose(sayHeadAni);
						sayHeadAni = null;
					}
				}

			}
		}
	}

	public boolean isAddGoodArm() {
		boolean isR = false;
		// shopIndexs holds pairs (kind, id), with kind 0 a good and kind 1 an arm. shopSizes is
		// read at the pair's first slot.
		for (int i = 0; i < shopIndexs.length; i += 2) {
			if (shopSizes[i] > 0) {
				isR = true;
				break;
			}
		}

		return isR;
	}

	public boolean isDelGoodArm() {
		boolean isR = false;
		for (int i = 0; i < goodSizes.length; i++) {
			if (goodSizes[i] > 0) {
				isR = true;
				break;
			}
		}

		for (int i = 0; i < armSizes.length; i++) {
			if (armSizes[i] > 0) {
				isR = true;
				break;
			}
		}

		return isR;
	}

	public void AddGoodArm() {
		// yaoMenoy is a total. It is charged on the first entry bought and then zeroed, so later
		// entries charge 0.
		for (int i = 0; i < shopIndexs.length; i += 2) {
			if (shopSizes[i] > 0) {
				if (shopIndexs[i] == 0) {
					Good good = goodDatas[shopIndexs[i + 1]];
					int index = Mate.goods.indexOf(good);
					if (index == -1) {
						Mate.goods.addElement(good);

						Mate.goodNums.addElement(new Byte(shopSizes[i]));

						shopSizes[i] = 0;
						haveMenoy -= yaoMenoy;
						yaoMenoy = 0;
					} else {

						int goodNum = ((Byte) Mate.goodNums.getElement(index)).byteValue();
						goodNum = shopSizes[i] + goodNum;
						// Stack counts are capped at 99.
						if (goodNum > 99) {
							goodNum = 99;
						}
						Mate.goodNums.setElement(index, new Byte((byte) goodNum));

						shopSizes[i] = 0;
						haveMenoy -= yaoMenoy;
						yaoMenoy = 0;
					}
				} else if (shopIndexs[i] == 1) {
					Arm arm = armDatas[shopIndexs[i + 1]];
					int index = Mate.arms.indexOf(arm);
					if (index == -1) {
						Mate.arms.addElement(arm);

						Mate.armNums.addElement(new Byte(shopSizes[i]));

						addArm(arm, (byte) (Mate.arms.getSize() - 1));

						shopSizes[i] = 0;
						haveMenoy -= yaoMenoy;
						yaoMenoy = 0;
					} else {
						int armNum = ((Byte) Mate.armNums.getElement(index)).byteValue();
						armNum = shopSizes[i] + armNum;
						if (armNum > 99) {
							armNum = 99;
						}
						Mate.armNums.setElement(index, new Byte((byte) armNum));

						shopSizes[i] = 0;
						haveMenoy -= yaoMenoy;
						yaoMenoy = 0;
					}
				}
			}
		}
	}

	public void DelGoodArm() {
		int i = 0, id = 0;
		// goodSizes is indexed by the original position (id), while i walks the shrinking list. A
		// removal keeps i in place but still advances id.
		while (i < Mate.goods.getSize()) {
			if (goodSizes[id] > 0) {
				byte num = ((Byte) Mate.goodNums.getElement(i)).byteValue();

				num -= goodSizes[id];

				if (num < 0) {
					num = 0;
				}

				if (num <= 0) {

					Mate.goods.removeElement(i);

					Mate.goodNums.removeElement(i);
				} else {
					Mate.goodNums.setElement(i, new Byte(num));
					i++;
				}

				goodSizes[id] = 0;
			} else {
				i++;
			}
			id++;
		}
		i = 0;
		id = 0;
		while (i < Mate.arms.getSize()) {
			if (armSizes[id] > 0) {

				byte num = ((Byte) Mate.armNums.getElement(i)).byteValue();
				num -= armSizes[id];
				if (num < 0) {
					num = 0;
				}
				if (num <= 0) {

					Mate.arms.removeElement(i);

					Mate.armNums.removeElement(i);
				} else {
					Mate.armNums.setElement(i, new Byte(num));
					i++;
				}

				armSizes[id] = 0;
			} else {
				i++;
			}
			id++;
		}
		updataArm();
		// The sale total is credited once, after both lists are processed.
		haveMenoy += souMenoy;
		souMenoy = 0;

	}

	protected void keyReleased(int keyCode) {
		keyReCode = keyCode;
		gameKeyReCode = getGameAction(keyCode);
		if ((gameStatus == GS_PLAYING) && isRunSPS) {
			// A release counts as ending the move only if it has the same game action as the press
			// that started it.
			if (gameKeyReCode == pressedAction) {
				b_Released = true;

			}

		}
		softleft = false;
		softright = false;
		PTouchMap1 = false;
		PTouchMap2 = false;
	}
	
	/**
	 * Returns to the title (gameStatus 2) with deleteRES; title music is track 0 and starts only
	 * when music is on.
	 */
	public void gototitle(){
		isMenu = false;
		menuMeasure = null;
		drawIsOk = false;
		menuMove = 0;
		deleteRES();
		InitTitle();
		if(isMusic){
			backMusic.bass_play(0);
		}
		gameStatus = GS_TITLE;
		this.drawSystemMenu = false;
	}	
	/**
	 * Confirm key for whichever overlay is open. Only the first set flag in this chain is handled,
	 * so when several are set the earlier branch wins.
	 */
	public void KeyFIREMenu(){						//菜单按确定					
		if(drawMissionLose){					//失败
			this.endMission.isRecv = false;
			this.recevMissions.removeElement(this.endMission);
			// Rolls flags, chests and variables back to the mission's snapshot; each copy uses
			// this array's length of 255, so the snapshot arrays must be at least that long.
			System.arraycopy(this.endMission.open, 0, this.open, 0, this.open.length);
			System.arraycopy(this.endMission.boxOpen, 0, this.chestOpen, 0, this.chestOpen.length);
			System.arraycopy(this.endMission.var, 0, this.var, 0, this.var.length);
			this.level = this.endMission.level;
			playerID = this.endMission.playerID;
			Mate m;
			if(this.endMission != null && this.endMission.missionAddMates != null){
				// 每次移除后后面的元素前移，所以 i 不递增
				for(int i = 0; i < this.endMission.missionAddMates.getSize(); ){
					Byte bid = (Byte)this.endMission.missionAddMates.getElement(i);
					// The stored byte is used directly as an index into ownTeam.mates.
					byte id = bid.byteValue();
					m = this.ownTeam.mates[id];
					m.isAddMate = false;
					m.isSel = false;
					m.headImage = null;
					m.nameImage = null;
					AnimationDispose(m.sprite.ani);
					m.sprite.ani = null;
					ownTeam.mate.removeElement(m);
					this.endMission.missionAddMates.removeElement(bid);
				}
				this.endMission.missionAddMates = null;
			}
			isMenu = false;
			menuMeasure = null;
			menuMove = 0;
			b_Move = false;
			b_Released = true;	
			pressedAction = 0;
			gameStatus = GS_LOADRES;
			faiXiType = 0;
			this.loadNum=0;
			drawMissionLose = false;
		}else if(drawMissionWin){					//胜利
			this.drawMissionWin = false;
			boolean isUpLevel = false;
			selMULIndex = 0;
			// Any mate with a pending level-up shows the level-up screen first. The script and
			// state change wait until that chain ends, and endMission is kept until then.
			for(int i = 0; i < ownTeam.mate.getSize(); i++){
				Mate mate = (Mate)ownTeam.mate.getElement(i);
				if(mate.upLevel > 0){
					isUpLevel = true;
					selMULIndex = (byte)i;
					break;
				}
			}
			if(isUpLevel){
				this.drawMateUpLevel = true;
				this.meY = 0;
			}else{
				selMULIndex = 0;
				// A nonzero eventID jumps to that script. Otherwise a pending script resumes past
				// its current command (index++), or play returns to gameStatus 7.
				if(this.endMission.eventID!=0){
					this.script=this.tile_Script[this.endMission.eventID];
					isMenu = false;
					menuMeasure = null;
					menuMove = 0;
					gameStatus = GS_SCRIPT;
					this.faiXiType=1;
				}else{
					if(this.script!=null){
						isMenu = false;
						menuMeasure = null;
						menuMove = 0;
						gameStatus = GS_SCRIPT;
						this.faiXiType=1;
					}else{
						isMenu = false;
						menuMeasure = null;
						menuMove = 0;
						gameStatus = GS_PLAYING;
						this.faiXiType=0;
					}
					if(gameStatus == GS_SCRIPT){
						isMenu = false;
						menuMeasure = null;
						menuMove = 0;  
						index++; 
						b_Command = false;
					}
				}
				this.endMission=null;
			}
			// Reached only on the level-up path, because every other path has already set
			// endMission to null.
			if(this.endMission != null && this.endMission.missionAddMates != null){
				endMission.missionAddMates.removeAllElements();
				endMission.missionAddMates = null;
			}
		}else if(this.drawMateUpLevel){		// 角色升级
			Mate mate = (Mate)ownTeam.mate.getElement(selMULIndex);
			mate.upLevel = 0;
			mate.standSkills = "";
			// Moves past the mate just shown. If no later mate has upLevel > 0, the index is set
			// to the team size so the check below ends the chain.
			selMULIndex++;
			boolean isUpLevel = false;
			for(int i = selMULIndex; i < ownTeam.mate.getSize(); i++){
				Mate mate1 = (Mate)ownTeam.mate.getElement(i);
				if(mate1.upLevel > 0){
					isUpLevel = true;
					selMULIndex = (byte)i;
					break;
				}
			}		
			if(!isUpLevel){
				selMULIndex = (byte)ownTeam.mate.getSize();
			}

			if(selMULIndex >= ownTeam.mate.getSize()){
				selMULIndex = 0;
				this.drawMateUpLevel = false;
				if(this.endMission.eventID!=0){
					this.script=this.tile_Script[this.endMission.eventID];
					isMenu = false;
					menuMeasure = null;
					menuMove = 0;
					gameStatus = GS_SCRIPT;
					this.faiXiType=1;
				}else{
					if(this.script!=null){
						isMenu = false;
						menuMeasure = null;
						menuMove = 0;
						gameStatus = GS_SCRIPT;
						this.faiXiType=1;
					}else{
						isMenu = false;
						menuMeasure = null;
						menuMove = 0;
						gameStatus = GS_PLAYING;
					}
					if(gameStatus == GS_SCRIPT){
						isMenu = false;
						menuMeasure = null;
						menuMove = 0;
						index++; 
						b_Command = false;
					}
				}
				this.endMission=null;
			}
		}else if(this.drawSystemMenu){
			if(drawIsOk==false && this.isDrawAlterType == 0){
		
			// With is_BBX the menu has 6 entries. Otherwise 3 extra entries come first and the
			// shared entries shift by 3.
			if(SMS.is_BBX==true){
				switch(selSMIndex){
				case 0:
					isMenu = false;
					menuMeasure = null;
					menuMove = 0;
					this.drawSystemMenu = false;
					this.drawRighMenu = false;
					gameStatus = GS_PLAYING;
					break;
				case 1:				//游戏设置
					this.drawSetInfo = true;
					this.drawSystemMenu = false;
					break;
				case 2:				//游戏说明
					this.drawHelp = true;
					this.meY = 0;
					this.drawSystemMenu = false;
					break;
				case 3:				//保存进度
					this.drawSUI = true;
					this.drawSystemMenu = false;
					break;
				case 4:				//读取进度
					this.drawLUI = true;
					this.drawSystemMenu = false;
					break;
				case 5:				//返回title
					// This only arms the confirmation. The next confirm takes the drawIsOk branch
					// below and returns to the title.
					drawIsOk=true;
					break;
			}
		}else{
			switch(selSMIndex){
				case 0:
					if(sms_upExp.isActive==false){
						SMS.enter(sms_upExp);
					}else{
						// The item is already active, so an alert is shown instead. The next
						// confirm clears it.
						isDrawAlterType=5;
					}
					break;
				case 1:
					if(sms_fai.isActive==false){
						SMS.enter(sms_fai);
					}else{
						isDrawAlterType=5;
					}
					break;
				case 2:				//升级 角色
					SMS.enter(sms_upLevel);
					break;
				case 3:				//游戏设置
					this.drawSetInfo = true;
					this.drawSystemMenu = false;
					break;
				case 4:				//游戏说明
					this.drawHelp = true;
					this.meY = 0;
					this.drawSystemMenu = false;
					break;
				case 5:				//保存进度
					this.drawSUI = true;
					this.drawSystemMenu = false;
					break;
				case 6:				//读取进度
					this.drawLUI = true;
					this.drawSystemMenu = false;
					break;
				case 7:				//返回title
					drawIsOk=true;
					break;
			}
		}
		
			
			}else{
				if(drawIsOk){
					isMenu = false;
					menuMeasure = null;
					drawIsOk=false;
					this.menuMove = 0;
					// Unlike gototitle(), this path frees resources with UnLevelRES and resets the
					// start button's press state.
					UnLevelRES();
					InitTitle();
					if(isMusic){
						backMusic.bass_play(0);
					}
					gameStatus = GS_TITLE;
					this.drawSystemMenu = false;
					if (this.ButtonStartGame != null) {
						this.ButtonStartGame.setOncePressed();
						this.ButtonStartGame.response = false;
					}
				}else if(this.isDrawAlterType>0){
					this.isDrawAlterType=0;
				}
			}
		}else if(this.drawRighMenu){		//右菜单
			int mSize = this.ownTeam.mate.getSize();
			switch(selLMIndex){
				case 0:				//角色状态
					Mokey.MOxyReleased();
					this.drawMateStatus = true;
					this.drawRighMenu = false;
					 selRoleIndex = 0;
					 selRSIndex = 0;
					 // Sets the visible window of mates to at most 3: start selRSIndex, end
					 // selREIndex (exclusive).
					 if(mSize < 3){
						 selREIndex = (byte)mSize;
					 }else{
						 selREIndex = 3;
					 }
					break;
				case 1:			// 替换装备
					Mokey.MOxyReleased();
					this.drawArmUI = true;
					this.drawRighMenu = false;
					selRoleIndex = 0;
					selRSIndex = 0;
					if(mSize < 3){
						 selREIndex = (byte)mSize;
					 }else{
						 selREIndex = 3;
					 }
					drawInfoY=-3;
					break;
				case 2:				//背包
					Mokey.MOxyReleased();
					this.drawBackpack = true;
					this.drawRighMenu = false;
					// -1 means nothing is selected yet.
					selGoodIndex = -1;
					selArmIndex = -1;
					selSXTIndex = -1;
					drawGood = true;
					drawArm = false;
					drawInfoY=-3;
					break;
				case 3:				//队伍成员
					Mokey.MOxyReleased();
					this.drawOwnTeam=true;
					this.drawRighMenu = false;
					selRoleIndex = 0;
					selRSIndex = 0;
					if(mSize < 3){
						 selREIndex = (byte)mSize;
					 }else{
						 selREIndex = 3;
					 }
					drawInfoY=-3;
					break;
				case 4:				//任务UI
					this.drawMissionUI = true;
					Mokey.MOxyReleased();
					this.drawRighMenu = false;
					this.drawMissType = 0;
					
					this.selSupMissIndex = 0;  //任务序列
					this.selSubMissIndex = 0;  //任务序列
					selSupMS = 0; selSupME = 0; 
					selSubMS = 0; selSubME = 0; 

					int ms = this.recevMissions.getSize();
					if(ms > 0){
						reSupMissions = new ArrayList();
						reSubMissions = new ArrayList();
						// Main missions are TYPE 0 and side missions are TYPE 1. Other types are
						// left out of both lists.
						for(int i = 0; i < ms; i++){
							Mission miss = (Mission)this.recevMissions.getElement(i);
							if(miss.TYPE == 0){
								reSupMissions.addElement(miss);
							}else if(miss.TYPE == 1){
								reSubMissions.addElement(miss);
							}
						}
						byte b = (byte)reSupMissions.getSize();
						// Selects the last mission and shows the 5 rows ending at it. With 8
						// missions: index 7, start 3, end 8. An empty list gives index -1 and end
						// 0.
						selSupMissIndex = (byte)(b - 1); // 强制选择最后任务
						if(b <= 5){							// 显示5条任务
							selSupME = b;
						}else{								//定位到5条任务的最后
							selSupMS = (byte)(selSupMissIndex - 4);
							selSupME = (byte)(selSupMissIndex + 1);
						}
						b = (byte)reSubMissions.getSize();
						selSubMissIndex = (byte)(b - 1); // 强制选择最后任务
						if(b <= 5){							// 显示5条任务
							selSubME = b;
						}else{								//定位到5条任务的最后
							selSubMS = (byte)(selSubMissIndex - 4);
							selSubME = (byte)(selSubMissIndex + 1);
						}						
						
					}
					break;
				case 5:				//地图
					Mokey.MOxyReleased();
					this.drawDMap = true;
					this.drawRighMenu = false;
					this.selMapIndex = this.selMapIndex1;
					this.pX = 0;
					this.pY = 0;
					LoadDMapInfos(0);
					break;
				case 6:				//系统
					this.drawSystemMenu = true;
					this.drawRighMenu = false;
					gameKeyPrCode = 0;
					break;
			}
		
		}else if(this.drawSUI){		//保存
				SaveRecord(selSLUI);
			
		}else if(this.drawLUI){
			// Slots are numbered from 1, so selSLUI must be 1..3 to index isSave.
			if(isSave[selSLUI-1] == true){
				this.drawLUI = false;
				this.UnLevelRES();
				isMenu = false;
				menuMeasure = null;
				menuMove = 0;
				gameStatus = GS_LOADONCERES;
			}
		}else if(this.drawArmUI) {
			drawArmUI = false;
			Mokey.MOxyReleased();
			drawSelArmUI = true;
			updataUArmLists();
		}else if(this.drawSelArmUI) {
			if(this.uArmLists.getSize() > 0){
				if(!drawSelAOk && !drawSelAErr){
					if(KeySelArm()){
						uArmStart = 0;
						// Shows at most 5 items, so uArmEnd = min(size, 5).
						if(this.uArmLists.getSize() > 5){
							uArmEnd = 5;
						}else{
							uArmEnd = (byte)this.uArmLists.getSize();
						}
					uArmIndex = 0;
					drawInfoY = -3;
					updataUArmLists();
					drawSelAOk = true;
					}else{
						drawSelAErr = true;
					}
				}else{
					// A second confirm only dismisses the success or error message.
					if(drawSelAOk)
						drawSelAOk = false;
					if(drawSelAErr)
						drawSelAErr = false;
				}
			}else{
				if(drawSelAOk)
					drawSelAOk = false;
				if(drawSelAErr)
					drawSelAErr = false;
			}
			
		}else if(this.drawOwnTeam){
			if(!isSOTAlert){
				KeyFireSelOwnTeam();
			}else{
				if(isSOTOk){
					drawOwnTeam = false;
					drawRighMenu = true;
					isSetOwnTeam = false;
					isSOTAlert = false;
					isSOTOk = false;
					sotInfo = "";
				}else{
					isSOTAlert = false;
				}
			}
		}else if(this.drawMissionUI){		// 查看任务
			if(drawMissType == 0){
				if(selSupME > 0){
				this.drawMissionInfo = true;		// 查看任务详细信息
				this.meY = 0;
				this.drawMissionUI = false;
				}
			}else if(drawMissType == 1){
				if(selSubME > 0){
				this.drawMissionInfo = true;		// 查看任务详细信息
				this.meY = 0;
				this.drawMissionUI = false;
				}
			}
		}else if(this.drawDMap){
			if(this.drawDMapAlert == true){
				this.drawDMapAlert = false;
			}else{
				if(this.mapInfos[selMapIndex][4] == 0){		// 只能在末级地图进行新地图开启
					if(selMapIndex <= dMapID){				//说明该地图已经开启
						if(mapInfos[selMapIndex][6] > 0){
							this.lSelMI = selMapIndex;
							// The index is captured first because selMapIndex is overwritten
							// before it is used below.
							int index = selMapIndex;
							// The selection is restored to selMapIndex2 only when the target's
							// value minus one equals selMapIndex1. Otherwise selection starts at
							// 0.
							if(mapInfos[index][6] - 1 == this.selMapIndex1){
								this.selMapIndex = this.selMapIndex2;
							}else{
								this.selMapIndex = 0;
							}
							LoadDMapInfos(mapInfos[index][6]);
						}
					}else{
						this.drawDMapAlert = true;
					}
				}
			}
		}else if(this.drawBackpack){
			if(this.drawGood){
				if(this.drawIsGoodNo){
					this.drawIsGoodNo = false;
				}else{
					if(this.selGoodIndex >= 0 && selGoodIndex < Mate.goods.getSize()){
						Good good = (Good)Mate.goods.getElement(selGoodIndex);
						// Only goods with a life or mp value, or with isFuH, can be used here. Any
						// other good raises the drawIsGoodNo alert, which the next confirm clears.
						if(good.lifeHuFuJI > 0 || good.lifeHuFuV > 0 || good.mpHuFuJI > 0 || good.mpHuFuV > 0 || good.isFuH){
							this.drawBackpack = false;
							this.drawSelMateGood = true;
							drawSelMGOk = false;
							selRoleIndex = 0;
							selRSIndex = 0;
							int size = ownTeam.mate.getSize();
							if(size < 3){
								selREIndex = (byte)size;
							}else{
								selREIndex = 3;
							}
							drawInfoY=-3;
						}else{
							this.drawIsGoodNo = true;
						}
					}				
				}
			}
		}else if(this.drawSelMateGood){
			// Two steps: the first confirm applies the good, the second consumes one from the
			// stack. goods and goodNums are parallel lists, so both lose the same index together.
			if(drawSelMGOk){
				byte goodNum = ((Byte)Mate.goodNums.getElement(selGoodIndex)).byteValue();
				goodNum --;
				if(goodNum <= 0){
					Mate.goods.removeElement(selGoodIndex);
					Mate.goodNums.removeElement(selGoodIndex);
				}else{
					Mate.goodNums.setElement(selGoodIndex, new Byte(goodNum));
				}
				drawSelMGOk = false;
				drawSelMateGood = false;
				Mokey.MOxyReleased();
				drawBackpack = true;
				drawGood = true;
				this.selGoodIndex = -1;
			}else{
				Good good = (Good)Mate.goods.getElement(selGoodIndex);
				// Area 2 applies the good to every mate. Any other area applies it only to the
				// selected mate.
				if(good.area == 2){
					for(int i = 0; i < ownTeam.mate.getSize(); i++){
						Role role = (Role)ownTeam.mate.getElement(i);
						UseGood(role, good);
					}
				}else{
					Role role = (Role)ownTeam.mate.getElement(selRoleIndex);
					UseGood(role, good);
				}
				drawSelMGOk = true;
			}
		}else if(this.drawSetInfo){
			// SoundOnOff holds the opposite of the current state: true means this confirm turns
			// music on. Music restarts only on the title (status 2, track 0) or in status 4 (track
			// musicIndex).
			if(SoundOnOff){
				isMusic = true;
				backMusic.bass_fixFlashBug();
				if (gameStatus == GS_TITLE) {
					backMusic.bass_play(0);
				} else if (gameStatus == GS_MENU) {
					backMusic.bass_play(musicIndex);
				}
			
				SoundOnOff=false;
			}else if(SoundOnOff==false){
				isMusic = false;
				backMusic.bass_stop();
			
				SoundOnOff=true;
			}
			
			
		}
	}
	/**
	 * Toggles the mate under selRoleIndex. At most 3 mates may be selected, and only mates with
	 * isAddMate count. The mate with id 0 can never be deselected.
	 */
	public void KeyFireSelOwnTeam(){
		isSOTOk = false;
		Mate m = (Mate)ownTeam.mate.getElement(selRoleIndex);
		boolean sel = m.isSel;
		if(!sel){
			int num = 0;
			for(int i = 0; i < ownTeam.mate.getSize(); i++){
				Mate mate = (Mate)ownTeam.mate.getElement(i);
				if(mate.isAddMate && mate.isSel){
					num++;
				}
			}
			if(num < 3){
				sel = true;
				num++;
				// With a team smaller than 3, setup finishes once every mate is selected.
				if(num == ownTeam.mate.getSize()){
					isSOTOk = true;
					isSOTAlert = true;
					sotInfo = "队伍人数设置成功！";
				}
			}
			// With 3 or more mates, setup finishes as soon as 3 are selected. This check still
			// runs when the current mate could not be added.
			if(ownTeam.mate.getSize() >= 3){
				if(num == 3){//如果玩家选择了3欸角色参战
					isSOTOk = true;
					isSOTAlert = true;
					sotInfo = "队伍人数设置成功！";
				}
			}
		}else{
			if(m.id == 0){
				isSOTAlert = true;
				sotInfo = "此主角不能离队伍！";
			}else{
				sel = false;
			}
		}
		m.isSel = sel;
	}
	/**
	 * Runs the same completion check as selecting, but changes no selection. If fewer mates than
	 * required are selected, nothing happens.
	 */
	public void KeyRigSoftSelOwnTeam(){
		int num = 0;
		for(int i = 0; i < ownTeam.mate.getSize(); i++){
			Mate mate = (Mate)ownTeam.mate.getElement(i);
			if(mate.isAddMate && mate.isSel){
				num++;
			}
		}
		if(num <= 3){//如果选择少于等于3
			if(num == ownTeam.mate.getSize()){
				isSOTOk = true;
				isSOTAlert = true;
				sotInfo = "队伍人数设置成功！";
			}
		}
		if(ownTeam.mate.getSize() >= 3){
			if(num == 3){//如果玩家选择了3欸角色参战
				isSOTOk = true;
				isSOTAlert = true;
				sotInfo = "队伍人数设置成功！";
			}
		}
	}
	
	public static boolean isKeyLeftSOFT(int keyCode){
		boolean b = false;
		// Accepts -6, or 21 with either sign.
		if (keyCode == -6) {
			b = true;
		}else{
			int code = keyCode;
			code = code < 0 ? -code : code;
			if (code == 21) {
				b = true;
			}
		}
		return b;
	}
	
	public static boolean isKeyRightSOFT(int keyCode){
		boolean b = false;
		// Accepts -7, or 22 with either sign.
		if (keyCode == -7) {
			b = true;
		} else {
			int code = keyCode;
			code = code < 0 ? -code : code;
			if (code == 22) {
				b = true;
			}
		}
		return b;
	}


	public void LoadDMapInfos(int type){
		try {
			// The file holds one count byte, then for each map a UTF name and 7 bytes. A count
			// above 127 reads as negative, and the exception is swallowed, so earlier map arrays
			// may already be replaced.
			DataInputStream in = new DataInputStream (DeviceManager.device.getResourceAsStream("/mapInfo_bin_"+type+".data"));
			infoIndex = (byte) type;
			try {
				byte size = in.readByte();
				mapNames = new String[size];
				mapInfos = new byte[size][7];
				dmx = new int[size];
				dmy = new int[size];
				// The first map is the layout anchor. The others get positions only through links
				// from maps read before them, and any map still at 0 counts as unplaced.
				dmx[0] = 10;
				dmy[0] = 10;
				ArrayList xs1 = new ArrayList();
				ArrayList ys1 = new ArrayList();
				ArrayList xs2 = new ArrayList();
				ArrayList ys2 = new ArrayList();
				
				for (int i = 0; i < size; ++i) {
					mapNames[i] = in.readUTF();//名称
					for (int j = 0; j < 7; ++j) {
						mapInfos[i][j] = in.readByte();
						
						//上方相连的地图
						if(mapInfos[i][0] != 0 && dmy[mapInfos[i][0] - 1] == 0){
							// Example: with FONT_HIGHT 16, a map at (10,10) puts its upper
							// neighbour at (10,-38). The line runs from y 10 to y -22, the bottom
							// of that neighbour's text.
							int dh = FONT_HIGHT * 3;
							int tx = dmx[i];
							int ty = (dmy[i] - dh);
							dmy[mapInfos[i][0] - 1] = ty;
							dmx[mapInfos[i][0] - 1] = tx;
							
							// Example: a 4-character name with FONT_WIDTH 16 gives 32, so vertical
							// links start from the middle of the name.
							int halfName = (mapNames[i].length() * FONT_WIDTH) >> 1;
							xs1.addElement(new Integer(tx + halfName));
							ys1.addElement(new Integer(dmy[i]));
							
							xs2.addElement(new Integer(tx + halfName));
							ys2.addElement(new Integer(ty + FONT_HIGHT));
						}
						//下方相连的地图
						if(mapInfos[i][1] != 0 && dmy[mapInfos[i][1] - 1] == 0){
							int dh = FONT_HIGHT * 3;
							int tx = dmx[i];
							int ty = (dmy[i] + dh);
							dmy[mapInfos[i][1] - 1] =ty;
							dmx[mapInfos[i][1] - 1] = tx;
							
							int halfName = (mapNames[i].length() * FONT_WIDTH) >> 1;
							xs1.addElement(new Integer(tx + halfName));
							ys1.addElement(new Integer(dmy[i] + FONT_HIGHT));
							
							xs2.addElement(new Integer(tx + halfName));
							ys2.addElement(new Integer(ty));
						}
						//左方相连的地图
						if(mapInfos[i][2] != 0 && dmx[mapInfos[i][2] - 1] == 0){
							// Example: with FONT_WIDTH 16, side neighbours sit 96 pixels away, and
							// the line is drawn at half the text height.
							int dw = FONT_WIDTH * 6;
							int tx = dmx[i] - dw;
							int ty = dmy[i];
							dmx[mapInfos[i][2] - 1] = tx;
							dmy[mapInfos[i][2] - 1] = ty;
							
							xs1.addElement(new Integer(dmx[i]));
							ys1.addElement(new Integer(dmy[i] + (FONT_HIGHT >> 1)));
							
							xs2.addElement(new Integer(tx));
							ys2.addElement(new Integer(dmy[i] + (FONT_HIGHT >> 1)));
						}
						
						//右方相连的地图
						if(mapInfos[i][3] != 0 && dmx[mapInfos[i][3] - 1] == 0){
							int dw = FONT_WIDTH * 6;
							int tx = dmx[i] + dw;
							int ty = dmy[i];
							dmx[mapInfos[i][3] - 1] = tx;
							dmy[mapInfos[i][3] - 1] = ty;
							
							xs1.addElement(new Integer(dmx[i]));
							ys1.addElement(new Integer(dmy[i] + (FONT_HIGHT >> 1)));
							
							xs2.addElement(new Integer(tx));
							ys2.addElement(new Integer(dmy[i] + (FONT_HIGHT >> 1)));
						}
					}
				}
				in.close();
				// This uses selMapIndex, so the caller must set it to an index valid in the new
				// file before loading.
				updataDMapInfo();
				// The line count is cast to byte too, so more than 127 links would wrap.
				size = (byte) xs1.getSize();
				
				lineX1 = new int[size];
				lineY1 = new int[size];
				lineX2 = new int[size];
				lineY2 = new int[size];
				for (int i = 0; i < size; ++i) {
					lineX1[i] = (Integer) xs1.getElement(i);
					lineY1[i] = (Integer) ys1.getElement(i);
					lineX2[i] = (Integer) xs2.getElement(i);
					lineY2[i] = (Integer) ys2.getElement(i);
				}
				
				xs1.removeAllElements();
				ys1.removeAllElements();
				xs2.removeAllElements();
				ys2.removeAllElements();
				
			} catch (IOException e) {
			}
		} catch (Exception e) {
		}
	}
	
	/**
	 * Scrolls the map so the selected entry lands at (SCREEN_W/2-30, SCREEN_H/2-30). Example:
	 * width 480 gives 210, so dmx 400 gives dMapX -190. Every branch amounts to val minus the
	 * coordinate.
	 */
	public void updataDMapInfo(){
		dMapX = 0;
		dMapY = 0;
		int val = (SCREEN_W >> 1) - 30;
		if(dmx[selMapIndex] > val){
			dMapX = -(dmx[selMapIndex] - val);
		}else if(dmx[selMapIndex] < val){
			dMapX = val - dmx[selMapIndex];

		}
		
		val  = (SCREEN_H >> 1) - 30;
		if(dmy[selMapIndex] > val){
			dMapY = -(dmy[selMapIndex] - val);
		}else if(dmy[selMapIndex] < val){
			dMapY = val - dmy[selMapIndex];
		}
	}
	
	/**
	 * Only names and links are dropped. Any drawDMap path must call LoadDMapInfos again before
	 * indexing mapInfos.
	 */
	public void DisposeDMapInfos(){
		mapNames = null;
		for (int i = 0; i < mapInfos.length; ++i) {
			mapInfos[i] = null;
		}
		mapInfos = null;
		System.gc();
		waitAnyTime(10);
	}
	
	//上移
	public void KeyLeftSelOwnTeam(){
		// The team list shows 3 rows from selRSIndex up to but not including selREIndex. Moving up
		// from the top row shifts the window.
		if(selRoleIndex == selRSIndex){
			--selRSIndex;
			--selREIndex;
		}
		--selRoleIndex;
		// Wrapping to the last member. Example: with 5 members the index becomes 4 and the window
		// 2..5.
		if(selRoleIndex < 0){
			int size = ownTeam.mate.getSize();
			selRoleIndex = (byte) (size - 1);
			if(size > 3){
				selRSIndex = (byte) (selRoleIndex - 2);
			}else {
				selRSIndex = 0;
			}
			selREIndex = (byte) size;
		}
	}
	
	//下移
	public void KeyRigSelOwnTeam(){
		if(selRoleIndex == selREIndex - 1){
			++selRSIndex;
			++selREIndex;
		}
		++selRoleIndex;
		int size = ownTeam.mate.getSize();
		// Wrapping to the first member resets the window to 0..min(size,3).
		if(selRoleIndex >= size){
			selRoleIndex = 0;
			selRSIndex = 0;
			if(size < 3){
				selREIndex = (byte) size;
			}else {
				selREIndex = 3;
			}
		}
	}
	
	/**
	 * Mate.arms and Mate.armNums are parallel lists of stock items and their counts. uArmLists
	 * holds Byte indices into them. Returns true only when the selected item was equipped.
	 */
	public boolean KeySelArm(){
		Mate mate = (Mate) ownTeam.mate.getElement(selRoleIndex);
		Arm arm = mate.mateArms[selArmType];
		
		if(arm != null){
			
			byte index = (Byte) uArmLists.getElement(uArmIndex);
			Arm zhan = (Arm) Mate.arms.getElement(index);
			// Replacing requires the same zsType and srType as the item being taken off.
			if(arm.zsType == zhan.zsType && arm.srType == zhan.srType){
				byte w = (Byte) Mate.armNums.getElement(index);
				--w;
				// A count of 0 becomes -1 here and the item is refused.
				if(w >= 0){//有的东西
					mate.mateArms[selArmType] = zhan;//替换具体的值,但还是有必要默认
					
					if(w == 0){
						// Removing shifts later indices, so updataArm rebuilds uArmLists and the
						// selection resets to the first row of a 5-row window.
						Mate.arms.removeElement(index);
						Mate.armNums.removeElement(index);
						this.updataArm();
						uArmStart = 0;
						if(uArmLists.getSize() > 5){
								uArmEnd = 5;
						}else {
							uArmEnd = (byte) uArmLists.getSize();
						}
						uArmIndex = 0;
						drawInfoY = -3;
					}else {
						Mate.armNums.setElement(index, new Byte(w));//仅仅改变数量
					}
					
					// The old item is looked up after the stock removal, so it gets a current
					// index. Either it comes back with count 1 or its count goes up.
					int oldIndex = Mate.arms.indexOf(arm);
					if(oldIndex == -1){//解放出来
						Mate.arms.addElement(arm);
						Mate.armNums.addElement(new Byte((byte)1));
						canvas.addArm(arm, (byte)(Mate.arms.getSize() - 1));
					}else {
						w = (Byte) Mate.armNums.getElement(oldIndex);
						++w;
						Mate.armNums.setElement(oldIndex, new Byte(w));
					}
					
					// The old item is removed from the team before the new one is added.
					ownTeam.delMateArm(mate, arm);
					ownTeam.addMateArm(mate, zhan);
					System.out.println(mate.id + ":" + zhan.py);
					// A py above 0 on the item overrides the mate's value. Otherwise srcPy is
					// restored.
					if(zhan.py > 0){
						mate.py = zhan.py;
					}else {
						mate.py = mate.srcPy;
					}
					return true;
				}
				
			}
			return false;
		}else {

			byte index = (Byte) uArmLists.getElement(uArmIndex);
			Arm zhan = (Arm) Mate.arms.getElement(index);
			
			//特殊规定
			boolean flag = false;
			// An empty weapon slot takes only items whose zsType equals the mate's id. Other slots
			// take anything.
			if(selArmType == 0){
				if(mate.id == zhan.zsType){
					flag = true;
				}
			}else {
				flag = true;
			}
			
			if(flag){

				// srType 2 fits either sex. Any other srType must equal mate.sex.
				if(zhan.srType == 2){
						byte w = (Byte) Mate.armNums.getElement(index);
						--w;
						if(w >= 0){
							mate.mateArms[selArmType] = zhan;//替换具体的值,但还是有必要默认
							ownTeam.addMateArm(mate, zhan);
							if(w == 0){
								Mate.arms.removeElement(index);
								Mate.armNums.removeElement(index);
								this.updataArm();
								uArmStart = 0;
								if(uArmLists.getSize() > 5){
										uArmEnd = 5;
								}else {
									uArmEnd = (byte) uArmLists.getSize();
								}
								uArmIndex = 0;
								drawInfoY = -3;
							}else {
								Mate.armNums.setElement(index, new Byte(w));//仅仅改变数量
							}
					
							System.out.println(mate.id + ":" + zhan.py);
							if(zhan.py > 0){
								mate.py = zhan.py;
							}else {
								mate.py = mate.srcPy;
							}
							return true;
						}
				
					return false;
				}
				
				if(mate.sex == zhan.srType){
					byte w = (Byte) Mate.armNums.getElement(index);
					--w;
					if(w >= 0){
						mate.mateArms[selArmType] = zhan;//替换具体的值,但还是有必要默认
						ownTeam.addMateArm(mate, zhan);
						if(w == 0){
							Mate.arms.removeElement(index);
							Mate.armNums.removeElement(index);
							this.updataArm();
							uArmStart = 0;
							if(uArmLists.getSize() > 5){
									uArmEnd = 5;
							}else {
								uArmEnd = (byte) uArmLists.getSize();
							}
							uArmIndex = 0;
							drawInfoY = -3;
						}else {
							Mate.armNums.setElement(index, new Byte(w));//仅仅改变数量
						}
				
						System.out.println(mate.id + ":" + zhan.py);
						if(zhan.py > 0){
							mate.py = zhan.py;
						}else {
							mate.py = mate.srcPy;
						}
						return true;
					}
				}
				return false;
			}
			return false;
		}
	}
	
	//右软键：返回上一级界面
	public void KeyRIGSOFTMenu(){
		// Flags are tested in this order and only the first that is set is handled, so reordering
		// changes which screen closes.
		if(drawSystemMenu){
			if(!drawIsOk && isDrawAlterType == 0){
				drawSystemMenu = false;
				// isSuper means the system menu was opened outside the right menu, so closing it
				// returns to gameStatus 7.
				if(!isSuper){
					drawRighMenu = true;
				}else {
					gameStatus = GS_PLAYING;
					isSuper = false;
					isMenu = false;
				}
			}else if(drawIsOk){
				drawIsOk = false;
			}else if(isDrawAlterType > 0){
				isDrawAlterType = 0;
			}
		}else if(drawMissionUI){
			drawMissionUI = false;
			if(reSupMissions != null){
				reSupMissions.removeAllElements();
			}
			reSupMissions = null;
			if(reSubMissions != null){
				reSubMissions.removeAllElements();
			}
			reSubMissions = null;
			drawRighMenu = true;
		}else if(drawRighMenu){
			//收起菜单条，越靠前的条移得越远
			menuMove = 1;
			isMenu = false;
			int offset = 0;
			// Example with 7 bars: the last moves 0 and the first moves 30.
			for (int i = menuMeasure.length - 1; i >= 0; --i) {
				menuMeasure[i] -= offset;
				offset += 5;
			}
		}else if(drawSUI){
			drawSUI = false;
			drawSystemMenu = true;
		}else if(drawLUI){
			drawLUI = false;
			drawSystemMenu = true;
		}else if(drawHelp){
			drawHelp = false;
			drawSystemMenu = true;
		}else if(drawArmUI){
			drawArmUI = false;
			drawRighMenu = true;
		}else if(drawBackpack){
			drawBackpack = false;
			drawIsGoodNo = false;
			drawRighMenu = true;
		}else if(drawSelArmUI){
			drawSelArmUI = false;
			drawSelAOk = false;
			drawSelAErr = false;
			drawArmUI = true;
		}else if(drawMateStatus){
			drawMateStatus = false;
			drawRighMenu = true;
		}else if(drawOwnTeam){
			// The team editor closes only once KeyRigSoftSelOwnTeam sets isSOTOk. Otherwise a
			// prompt is shown and later presses do nothing while it is up.
			if(!isSOTAlert){
				KeyRigSoftSelOwnTeam();
				if(isSOTOk){
					drawOwnTeam = false;
					isSetOwnTeam = false;
					isSOTAlert = false;
					isSOTOk = false;
					sotInfo = "";
					drawRighMenu = true;
				}else {
					isSOTAlert = true;
					sotInfo = "请将队伍人数设满！";
				}
			}
		}else if(drawMissionLose){
			// Only a TYPE 1 failure can be dismissed with this key.
			if(endMission.TYPE == 1){
				drawMissionLose = false;
				endMission = null;
				isMenu = false;
				menuMeasure = null;
				menuMove = 0;
				gameStatus = GS_PLAYING;
			}
		}else if(drawMissionInfo){
			drawMissionInfo = false;
			drawMissionUI = true;
		}else if(drawDMap){
			// Slot 5 is 0 on a top-level map. Otherwise it holds the parent map file number plus
			// 1.
			if(mapInfos[selMapIndex][5] == 0){
				drawDMap = false;
				drawDMapAlert = false;
				drawRighMenu = true;
				DisposeDMapInfos();
				lSelMI = selMapIndex1;
			}else if(mapInfos[selMapIndex][5] > 0){
				//返回上一级地图
				int parent = mapInfos[selMapIndex][5] - 1;
				selMapIndex = lSelMI;
				LoadDMapInfos(parent);
			}
		}else if(drawSelMateGood){
			drawSelMGOk = false;
			drawSelMateGood = false;
			drawBackpack = true;
			drawGood = true;
			// -1 means no item selected.
			selGoodIndex = -1;
		}else if(drawSetInfo){
			drawSetInfo = false;
			musicControl = null;
			drawSystemMenu = true;
		}
	}
	
	//上键：各界面中向上选择
	public void KeyUPMenu(){
		if(drawMissionUI){
			if(drawMissType == 0){
				// The list windows show 5 rows from the start index up to but not including the
				// end index. An end of 0 means no list, and up does nothing.
				if(selSupME != 0){
					--selSupMissIndex;
					if(reSupMissions.getSize() > 5 && selSupMissIndex < selSupMS){
						--selSupMS;
						--selSupME;
					}
					if(selSupMissIndex < 0){
						// Example: with 8 entries up from the top wraps to 7 with window 3..8.
						selSupMissIndex = (byte) (reSupMissions.getSize() - 1);
						if(reSupMissions.getSize() > 5){
							selSupME = (byte) reSupMissions.getSize();
							selSupMS = (byte) (reSupMissions.getSize() - 5);
						}
					}
				}
			}else if(drawMissType == 1 && selSubME != 0){
				--selSubMissIndex;
				if(reSubMissions.getSize() > 5 && selSubMissIndex < selSubMS){
					--selSubMS;
					--selSubME;
				}
				if(selSubMissIndex < 0){
					selSubMissIndex = (byte) (reSubMissions.getSize() - 1);
					if(reSubMissions.getSize() > 5){
						selSubME = (byte) reSubMissions.getSize();
						selSubMS = (byte) (reSubMissions.getSize() - 5);
					}
				}
			}
		}else if(drawRighMenu){
			--selLMIndex;
			if(selLMIndex < 0){
				selLMIndex = (byte) (rigMenuInfo.length - 1);
			}
		}else if(drawSystemMenu){
			--selSMIndex;
			if(selSMIndex < 0){
				selSMIndex = (byte) (str_system.length - 1);
			}
			isDrawAlterType = 0;
		}else if(drawSUI || drawLUI){
			// Save slots are numbered from 1 up to saveTime.length.
			--selSLUI;
			if(selSLUI < 1){
				selSLUI = (byte) saveTime.length;
			}
		}else if(drawArmUI){
			--selArmType;
			if(selArmType < 0){
				selArmType = (byte) (selAMInfo.length - 1);
			}
			armInfoY = 0;
		}else if(drawBackpack){
			if(drawGood){
				if(Mate.goods != null){
					--selGoodIndex;
					if(Mate.goods.getSize() > 5 && selGoodIndex < goodStart){
						--goodStart;
						--goodEnd;
					}
					if(selGoodIndex < 0){
						selGoodIndex = (byte) (Mate.goods.getSize() - 1);
						if(Mate.goods.getSize() > 5){
							goodEnd = (byte) Mate.goods.getSize();
							goodStart = (byte) (Mate.goods.getSize() - 5);
						}
					}
				}
				drawIsGoodNo = false;
			}else if(drawArm && Mate.arms != null){
				--selArmIndex;
				if(Mate.arms.getSize() > 5 && selArmIndex < armStart){
					--armStart;
					--armEnd;
				}
				if(selArmIndex < 0){
					selArmIndex = (byte) (Mate.arms.getSize() - 1);
					if(Mate.arms.getSize() > 5){
						armEnd = (byte) Mate.arms.getSize();
						armStart = (byte) (Mate.arms.getSize() - 5);
					}
				}
			}
		}else if(drawSelArmUI){
			if(uArmLists != null){
				--uArmIndex;
				if(uArmLists.getSize() > 5 && uArmIndex < uArmStart){
					--uArmStart;
					--uArmEnd;
				}
				if(uArmIndex < 0){
					uArmIndex = (byte) (uArmLists.getSize() - 1);
					if(uArmLists.getSize() > 5){
						uArmEnd = (byte) uArmLists.getSize();
						uArmStart = (byte) (uArmLists.getSize() - 5);
					}
				}
			}
		}else if(drawDMap){
			//跳到上方相连的地图
			if(mapInfos[selMapIndex][0] != 0){
				// Up-link bytes are 1-based, and 0 means there is no map above.
				selMapIndex = (byte) (mapInfos[selMapIndex][0] - 1);
				updataDMapInfo();
			}
		}
	}

	//商店按键
	public void KeyInShop(){
		if(isKeyPrCode(6)){
			if(drawShopType == 0){
				// With no shop menu open, shopActType toggles between 0 and 1.
				shopActType++;
				if(shopActType > 1){
					shopActType = 0;
				}
			}else if(drawShopType == 1){
				if(isAlert){
					if(isYes){
						isYes = false;
					}else {
						isYes = true;
					}
				}else if(shopIndexs != null){
					// Entries in shopIndexs come in pairs, so the cursor moves two bytes per row.
					// The ten-byte window shows five rows. For example, with length 14 (seven
					// items), moving to 10 reaches shopEnd 10 and the window becomes 2..12.
					selShopIndex += 2;
					if(shopIndexs.length > 10 && selShopIndex >= shopEnd){
						shopStart += 2;
						shopEnd += 2;
					}
					if(selShopIndex >= shopIndexs.length){
						selShopIndex = 0;
						if(shopIndexs.length > 10){
							shopStart = 0;
							shopEnd = 10;
						}
					}
				}
			}else if(drawShopType == 2){
				if(isAlert){
					if(isYes){
						isYes = false;
					}else {
						isYes = true;
					}
				}else if(drawGood){
					if(Mate.goods != null){
						selGoodIndex++;
						// Lists with more than five entries scroll a five-row window
						// (goodStart..goodEnd). The cursor wraps to 0 once it equals the size, and
						// the window resets to 0..5.
						if(Mate.goods.getSize() > 5 && selGoodIndex >= goodEnd){
							goodStart++;
							goodEnd++;
						}
						if(selGoodIndex == Mate.goods.getSize()){
							selGoodIndex = 0;
							if(Mate.goods.getSize() > 5){
								goodStart = 0;
								goodEnd = 5;
							}
						}
					}
				}else if(drawArm && Mate.arms != null){
					selArmIndex++;
					if(Mate.arms.getSize() > 5 && selArmIndex >= armEnd){
						armStart++;
						armEnd++;
					}
					if(selArmIndex == Mate.arms.getSize()){
						selArmIndex = 0;
						if(Mate.arms.getSize() > 5){
							armStart = 0;
							armEnd = 5;
						}
					}
				}
			}
		}else if(isKeyPrCode(1)){
			if(drawShopType == 0){
				shopActType--;
				if(shopActType < 0){
					shopActType = 1;
				}
			}else if(drawShopType == 1){
				if(isAlert){
					if(isYes){
						isYes = false;
					}else {
						isYes = true;
					}
				}else if(shopIndexs != null){
					selShopIndex -= 2;
					if(shopIndexs.length > 10 && selShopIndex < shopStart){
						shopStart -= 2;
						shopEnd -= 2;
					}
					if(selShopIndex < 0){
						// Wrapping upward lands on the last pair's start (length-2). When the list
						// scrolls, the window is pinned to the end: start = length-10, end =
						// length.
						selShopIndex = (byte) (shopIndexs.length - 2);
						if(shopIndexs.length > 10){
							shopEnd = (byte) shopIndexs.length;
							shopStart = (byte) (shopIndexs.length - 10);
						}
					}
				}
			}else if(drawShopType == 2){
				if(isAlert){
					if(isYes){
						isYes = false;
					}else {
						isYes = true;
					}
				}else if(drawGood){
					if(Mate.goods != null){
						selGoodIndex--;
						if(Mate.goods.getSize() > 5 && selGoodIndex < goodStart){
							goodStart--;
							goodEnd--;
						}
						if(selGoodIndex < 0){
							// Wrapping upward selects the last entry and pins the window to the
							// last five rows.
							selGoodIndex = (byte) (Mate.goods.getSize() - 1);
							if(Mate.goods.getSize() > 5){
								goodEnd = (byte) Mate.goods.getSize();
								goodStart = (byte) (Mate.goods.getSize() - 5);
							}
						}
					}
				}else if(drawArm && Mate.arms != null){
					selArmIndex--;
					if(Mate.arms.getSize() > 5 && selArmIndex < armStart){
						armStart--;
						armEnd--;
					}
					if(selArmIndex < 0){
						selArmIndex = (byte) (Mate.arms.getSize() - 1);
						if(Mate.arms.getSize() > 5){
							armEnd = (byte) Mate.arms.getSize();
							armStart = (byte) (Mate.arms.getSize() - 5);
						}
					}
				}
			}
		}else if(isKeyPrCode(2) && !isAlert){
			if(drawShopType == 1){
				// shopSizes is indexed by the pair's start, just like shopIndexs. The count stays
				// within 0..99, and each step adds or removes one jiqi_in, so yaoMenoy tracks the
				// sum of count times price.
				if(shopSizes[selShopIndex] > 0){
					shopSizes[selShopIndex]--;
					if(shopIndexs[selShopIndex] == 0){
						// The byte after the type selects the item in goodDatas or armDatas,
						// matching the type.
						Good gd = goodDatas[shopIndexs[selShopIndex + 1]];
						yaoMenoy -= gd.jiqi_in;
					}else if(shopIndexs[selShopIndex] == 1){
						Arm am = armDatas[shopIndexs[selShopIndex + 1]];
						yaoMenoy -= am.jiqi_in;
					}
				}
			}else if(drawShopType == 2){
				// When not editing counts, keys 2 and 5 switch between the goods and arms lists
				// instead.
				if(isEditer){
					if(drawGood){
						if(goodSizes.length > 0 && goodSizes[selGoodIndex] > 0){
							goodSizes[selGoodIndex]--;
							Good gd = (Good) Mate.goods.getElement(selGoodIndex);
							souMenoy -= gd.jiqi_out;
						}
					}else if(drawArm && armSizes.length > 0 && armSizes[selArmIndex] > 0){
						armSizes[selArmIndex]--;
						Arm am = (Arm) Mate.arms.getElement(selArmIndex);
						souMenoy -= am.jiqi_out;
					}
				}else if(drawGood){
					drawGood = false;
					drawArm = true;
				}else if(drawArm){
					drawArm = false;
					drawGood = true;
				}
			}
		}else if(isKeyPrCode(5) && !isAlert){
			if(drawShopType == 1){
				if(shopSizes[selShopIndex] < 99){
					shopSizes[selShopIndex]++;
					if(shopIndexs[selShopIndex] == 0){
						Good gd = goodDatas[shopIndexs[selShopIndex + 1]];
						yaoMenoy += gd.jiqi_in;
					}else if(shopIndexs[selShopIndex] == 1){
						Arm am = armDatas[shopIndexs[selShopIndex + 1]];
						yaoMenoy += am.jiqi_in;
					}
				}
			}else if(drawShopType == 2){
				if(isEditer){
					if(drawGood){
						// A sell count is capped both at 99 and at the quantity held in
						// Mate.goodNums for that slot, so souMenoy never counts more than the
						// player owns.
						if(goodSizes.length > 0 && goodSizes[selGoodIndex] < 99){
							byte num = (Byte) Mate.goodNums.getElement(selGoodIndex);
							if(num > goodSizes[selGoodIndex]){
								goodSizes[selGoodIndex]++;
								Good gd = (Good) Mate.goods.getElement(selGoodIndex);
								souMenoy += gd.jiqi_out;
							}
						}
					}else if(drawArm && armSizes.length > 0 && armSizes[selArmIndex] < 99){
						// Same cap for arms, using Mate.armNums.
						byte num = (Byte) Mate.armNums.getElement(selArmIndex);
						if(num > armSizes[selArmIndex]){
							armSizes[selArmIndex]++;
							Arm am = (Arm) Mate.arms.getElement(selArmIndex);
							souMenoy += am.jiqi_out;
						}
					}
				}else if(drawGood){
					drawGood = false;
					drawArm = true;
				}else if(drawArm){
					drawArm = false;
					drawGood = true;
				}
			}
		}
	}

	// Shop confirm and back keys, for the game shop (state 14) and script shops (state 8).
	public void KeyShop(){
		  // back key
		  if(isKeyPrCode(-7)){
			    // drawShopType 1 is the item list. Back first closes a result, then an alert. With
			    // neither showing, it clears the loaded shop and returns to state 3; shopImage is
			    // nulled so state 3 loads it again.
			    if (drawShopType == 1) {
	                if(isShopOk){
	                    ShopState = 3;
	                    drawShopType = 1;
	                    isShopOk = false;
	                    isAlert = false;
	                    isYes = true;
	                    isShop = false;
	                }else if(isAlert){
	                    isAlert = false;
	                    isYes = true;
	                    isShop = false;
	                }else{
	                    scriptStatus = 0;
	                    ++index;
	                    b_Command = false;
	                    shopName = "";
	                    selShopIndex = -1;
	                    shopIndexs = null;
	                    shopSizes = null;
	                    goodSizes = null;
	                    armSizes = null;
	                    souMenoy = yaoMenoy = 0;
	                    shopEnd = shopStart = 0;
	                    shopActType = 0;
	                    shopImage = null;
	                    ShopState = 3;
	                }
	            } else if (drawShopType == 1 || drawShopType == 2) {
	                // Only drawShopType 2 reaches here, because 1 is taken above. Back leaves edit
	                // mode, otherwise closes a result or an alert, otherwise drops to the list
	                // (1).
	                if(drawShopType == 2 && isEditer && !isAlert){
	                    isEditer = false;
	                }else if(isShopOk){
	                    drawShopType = 1;
	                    isShopOk = false;
	                    isAlert = false;
	                    isYes = true;
	                    isShop = false;
	                }else if(isAlert){
	                    isAlert = false;
	                    isYes = true;
	                    isShop = false;
	                }else{
	                    drawShopType = 1;
	                }
	            }
		  }
		  else if (isKeyPrCode(8)||isKeyPrCode(-6))
		  {
			  // drawShopType 0 picks the mode. shopActType 0 opens the buy list (1); shopActType 1
			  // opens the sell list (2) with nothing selected and goods shown first.
			  if(drawShopType == 0){
	                if(shopActType == 0){
	                    drawShopType = 1;
	                }else if(shopActType == 1){
	                    drawShopType = 2;
	                    selGoodIndex = -1;
	                    selArmIndex = -1;
						drawGood = true;
						drawArm = false;
                        drawInfoY = -3;
	                }
	            }else if(drawShopType == 1){
	                // Buy takes three confirms. The first asks, with isShop from isAddGoodArm. The
	                // second buys, or refuses when yaoMenoy exceeds haveMenoy. The third closes
	                // the result, and isYes false at that point returns to state 3.
	                if(isShopOk){
	                    if(!isYes){
	                        ShopState = 3;
	                    }
	                    isShopOk = false;
	                    isAlert = false;
	                    isYes = true;
	                }else if(isAlert){
	                    if(isYes && isShop){
	                        if(yaoMenoy > haveMenoy){
	                        	alertStr = "\u62b1\u6b49\uff0c\u4f60\u7684\u91d1\u94b1\u4e0d\u591f\uff01";
	                        }else{
	                            AddGoodArm();
	                            selShopIndex = -1;
	                            // Inventory sizes have changed, so both size arrays are rebuilt
	                            // from Mate.goods and Mate.arms.
	                            goodSizes = new byte[Mate.goods.getSize()];
	                            armSizes = new byte[Mate.arms.getSize()];
	                            alertStr = "\u4ea4\u6613\u6210\u529f\uff0c\u662f\u5426\u7ee7\u7eed\u4ea4\u6613\uff01";
	                        }
	                        isShopOk = true;
	                        isYes = true;
	                    }else{
	                        isAlert = false;
	                        isYes = true;
	                    }
	                }else{
	                    isAlert = true;
	                    isShop = isAddGoodArm();
	                    if(isShop){
	                        alertStr = "\u662f\u5426\u8d2d\u4e70\u6240\u9009\u5b9a\u7684\u5546\u54c1?";
	                    }else{
	                        alertStr = "\u8bf7\u9009\u62e9\u4e00\u4e2a\u8d2d\u4e70\u7684\u7269\u54c1\uff01";
	                    }
	                }
	            }else if(drawShopType == 2){
	                // Selling needs a non-empty list: edit mode and the sell prompt both require
	                // entries in goodSizes or armSizes, whichever is shown.
	                if(!isAlert && !isEditer){
	                    if((drawGood && goodSizes.length > 0)
	                    		|| (drawArm && armSizes.length > 0)){
	                        isEditer = true;
	                    }
	                }else if(isShopOk){
                        if(!isYes){
                            ShopState = 3;
                        }
                        isShopOk = false;
                        isAlert = false;
                        isYes = true;
                        isEditer = false;
                    }else if(isAlert){
                        if(isYes && isShop){
                            DelGoodArm();
                            selGoodIndex = -1;
                            selArmIndex = -1;
                            // Rebuilt for the same reason as after a purchase.
                            goodSizes = new byte[Mate.goods.getSize()];
                            armSizes = new byte[Mate.arms.getSize()];
                            alertStr = "\u4ea4\u6613\u6210\u529f\uff0c\u662f\u5426\u7ee7\u7eed\u4ea4\u6613\uff01";
                            isShopOk = true;
                            isYes = true;
                        }else{
                            isAlert = false;
                            isYes = true;
                            isEditer = false;
                        }
                    }else if((drawGood && goodSizes.length > 0)
	                    		|| (drawArm && armSizes.length > 0)){
                        isAlert = true;
                        isShop = isDelGoodArm();
                        if(isShop){
                            alertStr = "\u662f\u5426\u5c06\u9009\u5b9a\u7684\u7269\u54c1\u5356\u51fa?";
                        }else{
                            alertStr = "\u8bf7\u9009\u62e9\u4e00\u4e2a\u5356\u51fa\u7684\u7269\u54c1\uff01";
                        }
                    }
	            }
		  }
	}

	//菜单 下键
	public void KeyDOWNMenu(){
		if(drawMissionUI){
			if(drawMissType == 0){
				if(selSupME != 0){
					selSupMissIndex++;
					// The mission lists use the same five-row window. selSupME/selSubME being 0
					// blocks movement entirely.
					if(reSupMissions.getSize() > 5 && selSupMissIndex >= selSupME){
						selSupMS++;
						selSupME++;
					}
					if(selSupMissIndex == reSupMissions.getSize()){
						selSupMissIndex = 0;
						if(reSupMissions.getSize() > 5){
							selSupMS = 0;
							selSupME = 5;
						}
					}
				}
			}else if(drawMissType == 1 && selSubME != 0){
				selSubMissIndex++;
				if(reSubMissions.getSize() > 5 && selSubMissIndex >= selSubME){
					selSubMS++;
					selSubME++;
				}
				if(selSubMissIndex == reSubMissions.getSize()){
					selSubMissIndex = 0;
					if(reSubMissions.getSize() > 5){
						selSubMS = 0;
						selSubME = 5;
					}
				}
			}
		}else if(drawRighMenu){
			selLMIndex++;
			if(selLMIndex >= rigMenuInfo.length){
				selLMIndex = 0;
			}
		}else if(drawSystemMenu){
			selSMIndex++;
			if(selSMIndex >= str_system.length){
				selSMIndex = 0;
			}
			// Any move in the system menu clears the pending alter prompt.
			isDrawAlterType = 0;
		}else if(!drawSUI && !drawLUI){
			if(drawArmUI){
				selArmType++;
				if(selArmType >= selAMInfo.length){
					selArmType = 0;
				}
				// Changing the equipment slot type resets the scroll offset of the info text.
				armInfoY = 0;
			}else if(drawBackpack){
				if(drawGood){
					if(Mate.goods != null){
						selGoodIndex++;
						if(Mate.goods.getSize() > 5 && selGoodIndex >= goodEnd){
							goodStart++;
							goodEnd++;
						}
						if(selGoodIndex == Mate.goods.getSize()){
							selGoodIndex = 0;
							if(Mate.goods.getSize() > 5){
								goodStart = 0;
								goodEnd = 5;
							}
						}
					}
					drawIsGoodNo = false;
				}else if(drawArm && Mate.arms != null){
					selArmIndex++;
					if(Mate.arms.getSize() > 5 && selArmIndex >= armEnd){
						armStart++;
						armEnd++;
					}
					if(selArmIndex == Mate.arms.getSize()){
						selArmIndex = 0;
						if(Mate.arms.getSize() > 5){
							armStart = 0;
							armEnd = 5;
						}
					}
				}
			}else if(drawSelArmUI){
				if(uArmLists != null){
					uArmIndex++;
					if(uArmLists.getSize() > 5 && uArmIndex >= uArmEnd){
						uArmStart++;
						uArmEnd++;
					}
					if(uArmIndex == uArmLists.getSize()){
						uArmIndex = 0;
						if(uArmLists.getSize() > 5){
							uArmStart = 0;
							uArmEnd = 5;
						}
					}
				}
			}else if(drawDMap && mapInfos[selMapIndex][1] != 0){
				// mapInfos 中存放相邻地点的编号 + 1，0 表示没有
				selMapIndex = (byte) (mapInfos[selMapIndex][1] - 1);
				updataDMapInfo();
			}
		}else {
			selSLUI++;
			// selSLUI is 1-based and runs 1..saveTime.length. It is read as isSave[selSLUI - 1].
			if(selSLUI > saveTime.length){
				selSLUI = 1;
			}
		}
	}

	//菜单 左键
	public void KeyLEFTMenu(){
		if(drawMissionUI){
			if(drawMissType == 0){
				drawMissType = 1;
			}else if(drawMissType == 1){
				drawMissType = 0;
			}
		}else if(!drawArmUI && !drawMateStatus && !drawOwnTeam && !drawSelMateGood){
			if(drawBackpack){
				if(drawGood){
					drawGood = false;
					drawArm = true;
				}else if(drawArm){
					drawArm = false;
					drawGood = true;
				}
				drawIsGoodNo = false;
			}else if(drawDMap && mapInfos[selMapIndex][2] != 0){
				selMapIndex = (byte) (mapInfos[selMapIndex][2] - 1);
				updataDMapInfo();
			}
		}else if(!drawSelMateGood || !drawSelMGOk){
			if(drawOwnTeam){
				// In the team view, switching teammates is blocked while the team alert is shown.
				if(!isSOTAlert){
					KeyLeftSelOwnTeam();
				}
			}else {
				KeyLeftSelOwnTeam();
			}
			armInfoY = 0;
		}
	}

	//菜单 右键
	public void KeyRIGHTMenu(){
		if(drawMissionUI){
			if(drawMissType == 0){
				drawMissType = 1;
			}else if(drawMissType == 1){
				drawMissType = 0;
			}
		}else if(!drawArmUI && !drawMateStatus && !drawOwnTeam && !drawSelMateGood){
			if(drawBackpack){
				if(drawGood){
					drawGood = false;
					drawArm = true;
				}else if(drawArm){
					drawArm = false;
					drawGood = true;
				}
				drawIsGoodNo = false;
			}else if(drawDMap && mapInfos[selMapIndex][3] != 0){
				selMapIndex = (byte) (mapInfos[selMapIndex][3] - 1);
				updataDMapInfo();
			}
		}else if(!drawSelMateGood || !drawSelMGOk){
			if(drawOwnTeam){
				if(!isSOTAlert){
					KeyRigSelOwnTeam();
				}
			}else {
				KeyRigSelOwnTeam();
			}
			armInfoY = 0;
		}
	}

	//标题菜单按键
	public void KeyTitle(){
		if(drawIsOk){
			// Keys 8 and -6 confirm, and -7 backs out. The same pattern is used for every title
			// sub-screen.
			if(!isKeyPrCode(8) && !isKeyPrCode(-6)){
				if(isKeyPrCode(-7)){
					drawIsOk = false;
				}
			}else {
				System.out.println("退 出");
				drawIsOk = false;
				is_Running = false;
			}
		}else if(drawLUI){
			if(!isKeyPrCode(8) && !isKeyPrCode(-6)){
				if(isKeyPrCode(-7)){
					drawLUI = false;
				}
			}else if(isSave[selSLUI - 1]){
				battleData = 2;
				gameStatus = GS_LOADONCERES;
				// The title resources are dropped, and a collection is requested with a short
				// wait, before switching into the game state.
				DisposeTitle();
				drawLUI = false;
				System.gc();
				waitAnyTime(20L);
			}
		}else if(drawSetInfo){
			if(isKeyPrCode(8) || isKeyPrCode(-6)){
				// SoundOnOff true means sound is currently off. Confirming toggles it. On resume,
				// track 0 plays in state 2 and musicIndex plays in state 4.
				if(SoundOnOff){
					isMusic = true;
					backMusic.bass_fixFlashBug();
					if(gameStatus == GS_TITLE){
						backMusic.bass_play(0);
					}else if(gameStatus == GS_MENU){
						backMusic.bass_play(musicIndex);
					}
					SoundOnOff = false;
				}else if(!SoundOnOff){
					isMusic = false;
					backMusic.bass_stop();
					SoundOnOff = true;
				}
			}
			if(isKeyPrCode(-7)){
				drawSetInfo = false;
				// The menu image is released when leaving settings.
				musicControl = null;
			}
		}else if(drawAbout){
			if(isKeyPrCode(-7)){
				drawAbout = false;
			}
		}else if(drawHelp){
			if(isKeyPrCode(-7)){
				drawHelp = false;
			}
		}else if(isKeyPrCode(8) || isKeyPrCode(-6)){
			switch(selTMIndex){
			case 0:
				// A new game starts only if sms_level is active or one of the SMS flags is set.
				// Otherwise the SMS screen opens and the title stays.
				if(!sms_level.isActive && !SMS.is_BBX && !SMS.isTryPlay){
					SMS.enter(sms_level);
					break;
				}
				battleData = 1;
				gameStatus = GS_LOADONCERES;
				selSLUI = 0;
				setGameInfo((byte) 1);
				if(battleData == 1){
					gameEndImg = titleImg[1];
				}
				DisposeTitle();
				System.gc();
				waitAnyTime(20L);
				break;
			case 1:
				drawLUI = true;
				LoadMenuImage();
				break;
			case 2:
				drawSetInfo = true;
				LoadMenuImage();
				break;
			case 3:
				drawHelp = true;
				meY = 0;
				LoadMenuImage();
				break;
			case 4:
				drawAbout = true;
				meY = 0;
				LoadMenuImage();
				break;
			case 5:
				drawIsOk = true;
				break;
			case 22:
				{
					String url = "http://portal.example/g/s?aid=g_cp_adver&series=N73";
					try {
						MainMIDlet.instance.platformRequest(url);
						break;
					} catch (Exception e) {
						e.printStackTrace();
						break;
					}
				}
			default:
				break;
			}
		}
	}

	//音量调节
	public void updataMusicVol(){
		// Key 2 lowers and key 5 raises the volume in steps of 10, clamped to 0..100. setMusicType
		// 0 adjusts the music and 1 adjusts wVol.
		if(isKeyPrCode(2)){
			if(setMusicType == 0){
				backMusic.vol -= 10;
				if(backMusic.vol < 0){
					backMusic.vol = 0;
				}
				backMusic.setMusicVol();
				// Reaching 0 stops playback. Raising it above 0 later restarts the track for the
				// current state.
				if(backMusic.vol <= 0 && backMusic.bass_playing){
					isMusic = false;
					backMusic.bass_stop();
				}
			}else if(setMusicType == 1){
				wVol -= 10;
				if(wVol < 0){
					wVol = 0;
				}
			}
		}else if(isKeyPrCode(5)){
			if(setMusicType == 0){
				backMusic.vol += 10;
				if(backMusic.vol > 100){
					backMusic.vol = 100;
				}
				wVol += 10;
				if(wVol > 100){
					wVol = 100;
				}
				backMusic.setMusicVol();
				if(backMusic.vol > 0 && !backMusic.bass_playing){
					isMusic = true;
					backMusic.bass_fixFlashBug();
					if(gameStatus == GS_TITLE){
						backMusic.bass_play(0);
					}else if(gameStatus == GS_MENU){
						backMusic.bass_play(musicIndex);
					}
				}
			}else if(setMusicType == 1){
				wVol += 10;
				if(wVol > 100){
					wVol = 100;
				}
			}
		}
	}
	public void SaveImageData(DataOutputStream dos,int k){
		//draw map
		int starTileW = 0, endTileW = 0;
		int starTileH = 0, endTileH = 0;
		int Ctype = 0;
		// Picks a 3-row by 3-column tile window around the player, clamped at the left and right
		// map edges. For example, COL 5 gives columns 4..6 with the player in the middle (Ctype
		// 1).
		if(player.ROW > 1){
			starTileH = player.ROW - 2;
			endTileH = player.ROW;
		}else if(player.ROW < 1){
			starTileH = 0;
			endTileH = 2;
		}
		// The player is always taken to be in the bottom row of the window.
		int Rtype = 2;
		if(player.COL == 0){
			starTileW = 0;
			endTileW = 2;
			Ctype = 0;
		}else if(player.COL>=1 && player.COL < map.tileWSize - 1){
			starTileW = player.COL - 1;
			endTileW = player.COL + 1;
			Ctype = 1;
		}else if(player.COL >= 1 && player.COL == map.tileWSize - 1){
			starTileW = map.tileWSize - 3;
			endTileW = player.COL;
			Ctype = 2;
		}
		
		int W = 48;
		int H = 48;
		Image saveImg = Image.createImage(W, H);
		Graphics sg = saveImg.getGraphics();
		
		map.drawTiles(sg, starTileH, starTileW, endTileH + 1, endTileW + 1,ANCHOR);
		
		short preX = player.x;
		short preY = player.y;
		// Works out the shift from map pixels to thumbnail pixels. With tileW 16, COL 5 and x 85:
		// px = 85 - 80 + 16 = 21, then 85 - 21 = 64, which is column 4 times 16.
		int px = (player.COL) * map.tileW;
		int py = (player.ROW) * map.tileH;
		if(player.x > px){
			px = player.x - px;
			px += (map.tileW) * Ctype;
		}else{
			px = (px - player.x);
			px = (map.tileW * Ctype) - px;	
		}
		if(player.y > py){
			py = player.y - py;
			py += (map.tileH) * Rtype;
		}else{
			py = (py - player.y);
			py = (map.tileH * Rtype) - py;
		}
		px = (short)(player.x - px);
		py = (short)(player.y - py);
		
		//人物跟随
		for(int i = 0;i < sprites.getSize();i ++){
			Sprite spr = (Sprite)sprites.getElement(i);
			if(spr.isVisible){
				short x = spr.x;
				short y = spr.y;
				// Shifts the sprite into thumbnail space only for this draw; the original position
				// is restored right after so the live scene does not move.
				spr.x -= px;
				spr.y -= py;
				drawAction(sg,spr,false,0,0,ANCHOR);
				spr.x = x;
				spr.y = y;
			}
		}
		int sw = saveImg.getWidth();
		int sh = saveImg.getHeight();
		// Kept in memory so the save-slot list can show the picture without reading it back.
		saveImages[k - 1] = saveImg;
		int[] data = new int[sw * sh];
		saveImg.getRGB(data, 0, sw, 0, 0, sw, sh);
		try{
			int size = data.length;
			for(int i = 0;i < size;i ++)
				dos.writeInt(data[i]);
		}catch(Exception e){
		}
	}
	public void LoadImageData(DataInputStream dis,int k,boolean cre){
		int sw = 48;
		int sh = 48;
		int[] data = new int[sw * sh];
		try{
			int size = data.length;
			for(int i = 0;i < size;i ++)
				data[i] = dis.readInt();
		}catch(Exception e){
		}
		if(cre){
			Image img = Image.createRGBImage(data, sw, sh, true);
			saveImages[k - 1] = img;
		}
	}
	public void SaveRecord(int id){
		try{
			RecordStore rs = RecordStore.openRecordStore("S5-RPG-1", true); 
			ByteArrayOutputStream byteOutputStream = new ByteArrayOutputStream(); 
			DataOutputStream dos = new DataOutputStream(byteOutputStream);
			// Record layout: this must be read back by LoadRecord in exactly the same order and
			// widths, so any field added here needs the matching read at the same position there.
			dos.writeBoolean(true);  //判断是否有存储记录
			isSave[id - 1] = true;
			String date = getCurrentTime();
			System.out.println("SaveTime:" + date);
			saveTime[id - 1] = date;
			dos.writeUTF(date);  //存储的时间
			byte mateLevel = ownTeam.mates[0].level;
			System.out.println("MateLeve:" + mateLevel);
			saveLevel[id - 1] = mateLevel;
			dos.writeByte(mateLevel);  //主角的等级
			
			// Writes 48 * 48 = 2304 ints (9216 bytes) between the hero level and the flow level.
			// LoadImageData must consume the same count or every later field is misread.
			SaveImageData(dos,id); //照片
			
			//玩家信息
			dos.writeByte(level);  //流程等级
			dos.writeByte(playerID);  //地图ID
			dos.writeByte(weatherType);
			dos.writeByte(player.ROW);  //玩家行数
			dos.writeByte(player.COL);  //玩家列数
			dos.writeShort(player.x);  //玩家屏幕x
			dos.writeShort(player.y);  //玩家屏幕y
			dos.writeByte(player.actionIndex);  //动作
			dos.writeByte(player.SPRITE_TRAN_TYPE); //玩家朝向
			
			int i;
			//开关
			for(i = 0;i < this.open.length;i ++){
				dos.writeBoolean(this.open[i]);
			}
			//宝箱开关
			for(i = 0;i < this.chestOpen.length;i ++){
				dos.writeBoolean(this.chestOpen[i]);
			}
			//系统变量
			for(i = 0;i < this.var.length;i ++){
				dos.writeByte(this.var[i]);
			}
			
			//任务
			int size = recevMissions.getSize();
			// Counts are single bytes and are read back with signed readByte, so each list must
			// hold at most 127 entries. A larger count reads as negative and its loop is skipped.
			dos.writeByte(size);
			for(i = 0;i < recevMissions.getSize();i ++){
				Mission mission = (Mission)recevMissions.getElement(i);
				dos.writeByte(mission.ID);
				dos.writeBoolean(mission.isOk);
				dos.writeBoolean(mission.isRecv);
				dos.writeInt(mission.timeValue);
				dos.writeByte(mission.gsPlayerID);
				dos.writeByte(mission.missionValue);
				if(!mission.isOk && mission.timeValue != 0){
					if(mission.missionAddMates != null){ //人物
						size = mission.missionAddMates.getSize();
						dos.writeByte(size);
						for(int n = 0;n < size;n ++){
							Byte bid = (Byte)mission.missionAddMates.getElement(n);
							dos.writeByte(bid.byteValue());
						}
					}else{
						dos.writeByte(0);
					}
					dos.writeShort(mission.px); //x
					dos.writeShort(mission.py); //y
					dos.writeByte(mission.ROW);  //怪物所在行
					dos.writeByte(mission.COL);  //怪物所在列
					dos.writeByte(mission.actIndex); //动作
					dos.writeByte(mission.playerTran); //朝向
					dos.writeByte(mission.level);  //流程等级
					dos.writeByte(mission.playerID); //地图
					//开关
					for(int n = 0;n < mission.open.length;n ++){
						dos.writeBoolean(mission.open[n]);
					}
					//宝箱开关
					for(int n = 0;n < mission.boxOpen.length;n ++){
						dos.writeBoolean(mission.boxOpen[n]);
					}
					//系统变量
					for(int n = 0;n < mission.var.length;n ++){
						dos.writeByte(mission.var[n]);
					}
				}
			}
			
			//Team
			size = (byte)ownTeam.mates.length;
			dos.writeByte(size); //size
			for(i = 0;i < this.ownTeam.mates.length;i ++){
				Mate mate = this.ownTeam.mates[i];
				dos.writeByte(mate.id);   //ID
				dos.writeUTF(mate.name);  //名称
				dos.writeByte(mate.s_ID);  //小图信息
				dos.writeByte(mate.sex);   //性别
				dos.writeUTF(mate.info);  //信息
				dos.writeByte(mate.level);  //等级
				dos.writeShort(mate.pAttU);
				dos.writeShort(mate.pAttD);
				dos.writeShort(mate.fAttU);
				dos.writeShort(mate.fAttD);
				dos.writeShort(mate.pf);
				dos.writeShort(mate.sPi);
				dos.writeShort(mate.bJi);
				dos.writeShort(mate.sJi);
				dos.writeShort(mate.sPiAdd);
				dos.writeShort(mate.bJiAdd);
				dos.writeShort(mate.life);
				dos.writeShort(mate.bi);
				dos.writeShort(mate.jin);
				dos.writeShort(mate.mu);
				dos.writeUTF(mate.say);
				dos.writeByte((byte)mate.sayJili); //是否加力
				dos.writeByte((byte)mate.saySiji);  //是否死集
				dos.writeByte(mate.skill.length);  //有多少个绝技
				for(int n = 0;n < mate.skill.length;n ++){
					dos.writeByte(mate.skill[n]);
				}
				
				dos.writeShort(mate.mp);
				dos.writeShort(mate.du);
				dos.writeShort(mate.ma);
				dos.writeInt(mate.exp);
				dos.writeInt(mate.yaoExp);
				dos.writeShort(mate.money);
				dos.writeShort(mate.ff);
				dos.writeShort(mate.miji);
				dos.writeShort(mate.tu);
				dos.writeShort(mate.su);
				dos.writeByte(mate.py);  //配置
				dos.writeShort(mate.lifeValue);
				dos.writeShort(mate.drawLifeValue);
				dos.writeShort(mate.mpValue);
				dos.writeShort(mate.drawmpValue);
				dos.writeShort(mate.pAttUAdd);
				dos.writeShort(mate.pAttDAdd);
				dos.writeShort(mate.fAttUAdd);
				dos.writeShort(mate.fAttDAdd);
				dos.writeShort(mate.fyAdd);
				dos.writeShort(mate.miJiAdd);
				dos.writeShort(mate.hou);
				dos.writeShort(mate.hpAdd);
				dos.writeShort(mate.mpAdd);
				dos.writeShort(mate.sJiAdd);
				dos.writeBoolean(mate.isAddMate); //是否是队伍人
				dos.writeBoolean(mate.isSel); //是否被选择
				size = (byte)mate.mateArms.length;
				dos.writeByte(size);
				for(int n = 0;n < mate.mateArms.length;n ++){
					if(mate.mateArms[n] != null){
						// Arm slots are stored as id + 1 so that 0 can mean an empty slot. For
						// example, arm id 0 is saved as 1.
						dos.writeByte(mate.mateArms[n].id + 1);
					}else{
						dos.writeByte(0);
					}
				}
				size = (byte)mate.moqi.length;
				dos.writeByte(size);
				for(int n = 0;n < mate.moqi.length;n ++){
					dos.writeByte(mate.moqi[n]);
				}
			}
			
			//物品信息
			dos.writeByte(Mate.goods.getSize());
			for(i = 0;i < Mate.goods.getSize();i ++){
				Good gd = (Good)Mate.goods.getElement(i);
				dos.writeByte(gd.id); //ID
				Byte n = (Byte)Mate.goodNums.getElement(i);
				dos.writeByte(n.byteValue()); //数量
			}
			
			dos.writeByte(Mate.arms.getSize());
			for(i = 0;i < Mate.arms.getSize();i ++){
				Arm am = (Arm)Mate.arms.getElement(i);
				dos.writeByte(am.id);  //ID
				Byte n = (Byte)Mate.armNums.getElement(i);
				dos.writeByte(n.byteValue());
			}
			dos.writeUTF(this.missionInfo);
			dos.writeInt(this.haveMenoy);
			dos.writeBoolean(isFaiX); //是否开启飞仙
			dos.writeByte(this.setFaiXiType);
			dos.writeByte(drawFaiXType);
			
			byte[] recordOut = byteOutputStream.toByteArray();
			// Record IDs start at 1, and slot id maps to record id. addRecord takes the next free
			// ID, so a new slot lands on record id only when all lower slots already exist.
			if(rs.getNumRecords() < id){
				rs.addRecord(recordOut, 0, recordOut.length);
			}else{
				rs.setRecord(id, recordOut, 0, recordOut.length); 
			}
			dos.close();
			byteOutputStream.close();
			rs.closeRecordStore();
			// Notifies the activity's handler with what = 0 once the record is stored.
			Message message = Message.obtain(BriviroActivity.instance.MyHandler, 0);
			message.sendToTarget();
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	public void LoadRecord(int id){
		try{
			RecordStore rs = RecordStore.openRecordStore("S5-RPG-1", true); 
			if(rs.getNumRecords() > 0){
				byte[] recorderByte = rs.getRecord(id);
				ByteArrayInputStream byteInputStream = new ByteArrayInputStream(recorderByte);
				DataInputStream dis = new DataInputStream(byteInputStream);
				// The three header values are only read to advance the stream; the slot list gets
				// them from elsewhere.
				System.out.println("IsSave:" + dis.readBoolean());
				System.out.println("SaveTime:" + dis.readUTF());
				System.out.println("MateLevel:" + dis.readByte());
				// With cre false, the thumbnail pixels are only read past to reach the player
				// data.
				LoadImageData(dis,id,false);  //照片
				
				//玩家信息
				level = dis.readByte();  //流程等级
				playerID = dis.readByte();  //地图ID
				weatherType = dis.readByte();
				// Only types 1 and 2 set isUp and moveNum. Any other value leaves both unchanged.
				switch(weatherType){
				case 1:
					isUp = true;
					moveNum =  (byte)5;
					break;
				case 2:
					isUp = true;
					moveNum = (byte)3;
					break;
				}
				pRC = new byte[2];
				pRC[0] = dis.readByte();  //玩家行数
				pRC[1] = dis.readByte();  //玩家列数
				pXY = new short[2];
				pXY[0] = dis.readShort();  //玩家屏幕x
				pXY[1] = dis.readShort();  //玩家屏幕y
				spI = new byte[2];
				spI[0] = dis.readByte();  //动作
				spI[1] = dis.readByte(); //玩家朝向
				
				int i;
				//开关
				for(i = 0;i < 255;i ++){
					this.open[i] = dis.readBoolean();
				}
				//宝箱开关
				for(i = 0;i < 255;i ++){
					this.chestOpen[i] = dis.readBoolean();
				}
				//系统变量
				for(i = 0;i < 255;i ++){
					this.var[i] = dis.readByte();
				}
				
				//任务
				byte size = dis.readByte();
				this.recevMissions.removeAllElements();
				for(i = 0;i < size;i ++){
					byte bid = dis.readByte();
					// Copies the template so that the per-save state does not overwrite
					// missions[bid].
					Mission miss = this.missions[bid].copy();
					miss.ID = bid;
					miss.isOk = dis.readBoolean();
					miss.isRecv = dis.readBoolean();
					miss.timeValue = dis.readInt();
					miss.gsPlayerID = dis.readByte();
					miss.missionValue = dis.readByte();
					if(!miss.isOk && miss.isRecv){
						if(miss.timeValue != 0){
							miss.missionAddMates = new ArrayList();
							byte num = dis.readByte();
							for(int n = 0;n < num;n ++){
								miss.missionAddMates.addElement(new Byte(dis.readByte()));
							}
							miss.px = dis.readShort(); //x
							miss.py = dis.readShort(); //y
							miss.ROW = dis.readByte();  //怪物所在行
							miss.COL = dis.readByte();  //怪物所在列
							miss.actIndex = dis.readByte(); //动作
							miss.playerTran = dis.readByte(); //朝向
							miss.level = dis.readByte();  //流程等级
							miss.playerID = dis.readByte(); //地图
							//开关
							miss.open = new boolean[255];
							for(int n = 0;n < 255;n ++){
								miss.open[n] = dis.readBoolean();
							}
							//宝箱开关
							miss.boxOpen = new boolean[255];
							for(int n = 0;n < 255;n ++){
								miss.boxOpen[n] = dis.readBoolean();
							}
							//系统变量
							miss.var = new byte[255];
							for(int n = 0;n < 255;n ++){
								miss.var[n] = dis.readByte();
							}
						}
						// If several received missions are unfinished, the last one read becomes
						// endMission.
						this.endMission = miss;
					}
					this.recevMissions.addElement(miss);
				}
				
				//Team
				size = dis.readByte();
				this.ownTeam.mates = new Mate[size];
				this.ownTeam.mate.removeAllElements();
				for(i = 0;i < size;i ++){
					// Saved mates are bound to mateDatas in order: the i-th saved mate reuses the
					// mateDatas[i] object.
					Mate mate = mateDatas[i];
					ownTeam.mates[i] = mate;
					mate.id = dis.readByte();   //ID
					mate.name = dis.readUTF();  //名称
					mate.s_ID = dis.readByte();
					mate.sprite = bSpriteDatas[mate.s_ID];
					mate.sprite.isMate = true;
					mate.sex = dis.readByte();   //性别
					mate.info = dis.readUTF();  //信息
					mate.level = dis.readByte();  //等级
					mate.pAttU = dis.readShort();
					mate.pAttD = dis.readShort();
					mate.fAttU = dis.readShort();
					mate.fAttD = dis.readShort();
					mate.pf = dis.readShort();
					mate.sPi = dis.readShort();
					mate.bJi = dis.readShort();
					mate.sJi = dis.readShort();
					mate.sPiAdd = dis.readShort();
					mate.bJiAdd = dis.readShort();
					// Life is written with writeShort but read unsigned, so values from 0 to 65535
					// load intact and never come back negative.
					mate.life = dis.readUnsignedShort();
					mate.bi = dis.readShort();
					mate.jin = dis.readShort();
					mate.mu = dis.readShort();
					mate.say = dis.readUTF();
					mate.sayJili = dis.readByte(); //是否加力
					mate.saySiji = dis.readByte();  //是否死集
					byte n = dis.readByte();  //有多少个绝技
					mate.skill = new byte[n];
					for(int j = 0;j < n;j ++){
						mate.skill[j] = dis.readByte();
					}

					mate.mp = dis.readShort();
					mate.du = dis.readShort();
					mate.ma = dis.readShort();
					mate.exp = dis.readInt();
					mate.yaoExp = dis.readInt();
					mate.money = dis.readShort();
					mate.ff = dis.readShort();
					mate.miji = dis.readShort();
					mate.tu = dis.readShort();
					mate.su = dis.readShort();
					mate.py = dis.readByte();  //配置
					mate.lifeValue = dis.readUnsignedShort();
					mate.drawLifeValue = dis.readShort();
					// Only a stored life of exactly 0 reaches this branch, because the unsigned
					// read cannot give a negative value.
					if(mate.lifeValue <= 0){
						mate.lifeValue = 0;
						mate.isLive = false;
						mate.drawLifeValue = 0;
					}
					mate.mpValue = dis.readShort();
					mate.drawmpValue = dis.readShort();
					mate.pAttUAdd = dis.readShort();
					mate.pAttDAdd = dis.readShort();
					System.out.println(mate.pAttUAdd + "," + mate.pAttDAdd);
					mate.fAttUAdd = dis.readShort();
					mate.fAttDAdd = dis.readShort();
					mate.fyAdd = dis.readShort();
					mate.miJiAdd = dis.readShort();
					mate.hou = dis.readShort();
					mate.hpAdd = dis.readShort();
					mate.mpAdd = dis.readShort();
					mate.sJiAdd = dis.readShort();
					mate.isAddMate = dis.readBoolean(); //是否是队伍人
					mate.isSel = dis.readBoolean(); //是否被选择
					mate.mateArms = new Arm[dis.readByte()];
					for(int j = 0;j < mate.mateArms.length;j ++){
						byte b = dis.readByte();
						// Undoes the +1 from SaveRecord; -1 marks an empty slot, which stays null.
						b --;
						if(b != -1)
							mate.mateArms[j] = armDatas[b];
					}
					mate.moqi = new byte[dis.readByte()];
					for(int j = 0;j < mate.moqi.length;j ++){
						mate.moqi[j] = dis.readByte();
					}
					// ownTeam.mate holds only active party members, while ownTeam.mates holds
					// every saved mate.
					if(mate.isAddMate){ //是自己人
						ownTeam.mate.addElement(mate);
					}
				}
				
				//物品信息
				Mate.goods.removeAllElements();
				Mate.goodNums.removeAllElements();
				size = dis.readByte();
				for(i = 0;i < size;i ++){
					// goods and goodNums are parallel lists; the count for goods[i] sits at
					// goodNums[i].
					Mate.goods.addElement(this.goodDatas[dis.readByte()]);
					Mate.goodNums.addElement(new Byte(dis.readByte()));
				}
				
				Mate.arms.removeAllElements();
				Mate.armNums.removeAllElements();
				Mate.armArms.removeAllElements();
				Mate.headArms.removeAllElements();
				Mate.armorArms.removeAllElements();
				Mate.jewelryArms.removeAllElements();
				Mate.footArms.removeAllElements();
				size = dis.readByte();
				for(i = 0;i < size;i ++){
					Arm arm = armDatas[dis.readByte()];
					Mate.arms.addElement(arm);
					Mate.armNums.addElement(new Byte(dis.readByte()));
					// Called after both lists are appended, with i as this arm's index in
					// Mate.arms.
					addArm(arm, (byte)i);
				}
				
				this.missionInfo = dis.readUTF();
				this.haveMenoy = dis.readInt();
				// A record that ends before these three values throws EOFException here. The inner
				// catch keeps everything already loaded and leaves the flying-immortal state as it
				// was.
				try{
				isFaiX = dis.readBoolean();
				setFaiXiType = dis.readByte();
				drawFaiXType = dis.readByte();
				System.out.println(isFaiX + "," + setFaiXiType + "," + drawFaiXType);
				}catch(Exception e){
					System.out.println("loadErr");
				}
			}else{
				System.out.println("Load Null");
			}
			rs.closeRecordStore();
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	
	//等级补偿
	public void RoleUpLevel(){
		int size = this.ownTeam.mate.getSize();
		// Each party member goes through three passes; every pass feeds yaoExp to MateUpLevel as
		// exp, then clears exp.
		for(int k = 0;k < 3;k ++){
			for(int i = 0;i < size;i ++){
				Mate m = (Mate)ownTeam.mate.getElement(i);
				if(m.skill != null){  //是否设定了绝技
					if(skillDatas == null) //读取技能
						LoadSkill();
					// The skill objects are resolved from the skill IDs only once, on the first
					// pass.
					if(m.skills == null){    
						m.skills = new Skill[m.skill.length];
						for(int n = 0;n < m.skills.length;n ++){
							m.skills[n] = skillDatas[m.skill[n]];
						}
					}
				}
				m.upLevel = 0;
				m.exp = m.yaoExp;
				MateUpLevel(m);
				m.exp = 0;				
			}
		}
	}
	
	/** 升级 属性变化 */
	public void MateUpLevel(Mate mate) {
		if (mate.level > 100) {
			mate.level = 100;
		} else {
			if (mate.exp >= mate.yaoExp) {
				mate.upLevel++;
				mate.level++;
				int i = 0;
				// The growth below runs with every arm taken off through delMateArm, and each one
				// is added back afterwards. Moving this loop or the re-add changes which stat
				// values the growth reads.
				for (i = 0; i < mate.mateArms.length; i++) {
					if (mate.mateArms[i] != null) {
						ownTeam.delMateArm(mate, mate.mateArms[i]);
					}
				}
				// This is integer growth scaled by level, e.g. level 10 with hpAdd 150 adds 15.
				mate.life += mate.level * mate.hpAdd / 100;
				System.out.println(new StringBuilder(String.valueOf(mate.life))
						.append(",").append(mate.hpAdd).toString());
				mate.lifeValue = mate.life;
				mate.drawLifeValue = 50;
				mate.mp += mate.level * mate.mpAdd / 100;
				mate.mpValue = mate.mp;
				mate.drawmpValue = 50;
				mate.pAttD += mate.level * mate.pAttDAdd / 100;
				mate.pAttU += mate.level * mate.pAttUAdd / 100;
				mate.pf += mate.level * mate.fyAdd / 100;
				// miJiAdd, bJiAdd, sPiAdd and sJiAdd must be nonzero, or these divisions throw
				// ArithmeticException.
				mate.miji += mate.miji * 10 / mate.miJiAdd;
				mate.bJi += mate.bJi / mate.bJiAdd;
				// This evaluates left to right with truncation: sPi/sPiAdd first, then *5/100.
				mate.sPi += mate.sPi / mate.sPiAdd * 5 / 100;
				mate.sJi += mate.pf / mate.sJiAdd * 1 / 100;
				for (i = 0; i < mate.mateArms.length; i++) {
					if (mate.mateArms[i] != null) {
						ownTeam.addMateArm(mate, mate.mateArms[i]);
					}
				}
				mate.standSkills = "";
				if (mate.skills != null) {
					// standSkills ends up holding the name from the last skill learned or upgraded
					// in this pass. Skills with senJiLevel 0 are skipped.
					for (i = 0; i < mate.skills.length; i++) {
						Skill skill = mate.skills[i];
						if (skill.senJiLevel != 0) {
							if (mate.level >= skill.level && !skill.isAtt) {
								mate.standSkills = skill.name;
								skill.isAtt = true;
							} else if (skill.isAtt
									&& mate.level >= skill.senJiLevel) {
								// ulSID replaces the skill id in slot i and must be a valid index
								// into skillDatas.
								mate.skill[i] = skill.ulSID;
								mate.standSkills = skillDatas[skill.ulSID].name;
							}
						}
					}
				}
				ExpUP(mate);
			} else {
				// upLevel only counts levels gained in a row and resets once exp is short.
				mate.upLevel = 0;
			}
		}

	}
	/** 计算升级所需经验 */
	public void ExpUP(Role role) {
		// Worked example for level 2: 200000/218 = 917, (4-1)*917/1000 = 2, so value = 62. At
		// level 1 the first factor is 0, so value is 60.
		int value = 60 + (role.level * role.level - 1)
				* (role.level * 100000 / 218) / 1000;
		System.out.println("Exp:" + value);
		role.yaoExp += value;
		if (value >= 10000) {
			value %= 10000;
		}
		if (value >= 1000) {
			value %= 1000;
		}
		if (value >= 100) {
			value %= 100;
		}
		if (value >= 10) {
			value %= 10;
		}
		// The chain above leaves only the last digit. This pads the increase up to the next
		// multiple of ten, e.g. 62 + 8 = 70. A value ending in 0 gets a full 10 more. Level 1 is
		// not padded.
		if (role.level != 1) {
			role.yaoExp += (10 - value);
		}
		System.out.println("YaoExp:" + role.yaoExp);
	}

	/** 开始战斗 */
	public void BattleStart(short index) {

		if (battle == null) {
			gameStatus = GS_BATTLE;
			ArrayList m = new ArrayList();
			for (int i = 0; i < ownTeam.mate.getSize(); i++) {
				Mate mate = (Mate) ownTeam.mate.getElement(i);
				if (mate.isAddMate && mate.isSel) {
					// At most three selected mates fight. Any further selected ones are
					// deselected.
					if (m.getSize() >= 3) {
						mate.isSel = false;
					} else {
						m.addElement(mate);
					}
				}
			}
			// If nothing is selected, the first team member is forced in. An empty team gives an
			// empty mates array.
			if (m.getSize() == 0 && ownTeam.mate.getSize() > 0) {
				Mate mate = (Mate) ownTeam.mate.getElement(0);
				mate.isSel = true;
				m.addElement(mate);
			}
			Mate[] mates = new Mate[m.getSize()];
			for (int i = 0; i < mates.length; i++) {
				mates[i] = (Mate) m.getElement(i);
			}
			m.removeAllElements();
			battle = new Battle(mates, index);
			if (battleSprite != null) {// 进战斗的小精灵
				battleSprite.isVisible = false;
				battleSprite.visNum = random(2, 1, 2) * 60000;
				// The sprite's facing comes from actionIndex: 0/3 map to 6, 1/4 map to 1, and 2/5
				// map to 5 or 2 depending on SPRITE_TRAN_TYPE.
				int dir = 6;
				if (battleSprite.actionIndex == 0
						|| battleSprite.actionIndex == 3) {
					dir = 6;
				} else if (battleSprite.actionIndex == 1
						|| battleSprite.actionIndex == 4) {
					dir = 1;
				} else if (battleSprite.actionIndex == 2
						|| battleSprite.actionIndex == 5) {
					if (battleSprite.SPRITE_TRAN_TYPE == 0) {
						dir = 5;
					} else if (battleSprite.SPRITE_TRAN_TYPE == 1) {
						dir = 2;
					}
				}
				// If both face the same way, the row/col comparison decides who came from behind.
				// Crossing facings give the player the first strike. Any other case sets
				// isRunTime.
				switch (player.DIR) {
				case 1:
					if (dir == 1) {
						if (player.ROW > battleSprite.ROW) {
							battle.isOwnAttack = true;
						} else {
							battle.isEnemyAttack = true;
						}
					} else if (dir == 2
							|| dir == 5) {
						battle.isOwnAttack = true;
					} else {
						battle.isRunTime = true;
					}
					break;
				case 2:
					if (dir == 2) {
						if (player.COL > battleSprite.COL) {
							battle.isOwnAttack = true;
						} else {
							battle.isEnemyAttack = true;
						}
					} else if (dir == 1
							|| dir == 6) {
						battle.isOwnAttack = true;
					} else {
						battle.isRunTime = true;
					}
					break;
				case 5:
					if (dir == 5) {
						if (player.COL < battleSprite.COL) {
							battle.isOwnAttack = true;
						} else {
							battle.isEnemyAttack = true;
						}
					} else if (dir == 1
							|| dir == 6) {
						battle.isOwnAttack = true;
					} else {
						battle.isRunTime = true;
					}
					break;
				case 6:
					if (dir == 6) {
						if (player.ROW < battleSprite.ROW) {
							battle.isOwnAttack = true;
						} else {
							battle.isEnemyAttack = true;
						}
					} else if (dir == 2
							|| dir == 5) {
						battle.isOwnAttack = true;
					} else {
						battle.isRunTime = true;
					}
					break;
				}
			} else {
				battle.isRunTime = true;
			}
			if (battle.isOwnAttack) {
				battle.info = "偷袭成功";
			} else if (battle.isEnemyAttack) {
				battle.info = "被偷袭";
			} else {
				battle.isRunTime = true;
			}
		}
		// This is cleared even when a battle already existed.
		battleSprite = null;
		// Action indices 3/4/5 are folded back to 0/1/2.
		if (player.actionIndex == 3) {
			player.actionIndex = 0;
		} else if (player.actionIndex == 4) {
			player.actionIndex = 1;
		} else if (player.actionIndex == 5) {
			player.actionIndex = 2;
		}
	}

	/** 卸载资源 */
	public void UnLoadMapRes() {
		for (int i = 0; i < map.imgPath.length; i++) {// 地图资源卸载，

			map.images[i] = null;
			// A path with no count is treated as 0 and removed outright.
			byte num = 0;
			if (resNums.containsKey(map.imgPath[i])) {
				num = (byte) (((Byte) resNums.get(map.imgPath[i])).byteValue() - 1);
			}
			if (num <= 0) {
				resImages.remove(map.imgPath[i]);
				resNums.remove(map.imgPath[i]);

			} else {
				Byte bNum = new Byte(num);
				resNums.put(map.imgPath[i], bNum);
			}

			map.mapBufferImage = null;
			map.map_g = null;
		}

		for (int i = 0; i < animation.length; i++) {// 动画卸载
			Animation ani = (Animation) animation[i];
			for (int n = 0; n < ani.imagePath.length; n++) {
				ani.images[n] = null;
				byte num = 0;
				if (resNums.containsKey(ani.imagePath[n])) {
					num = (byte) (((Byte) resNums.get(ani.imagePath[n]))
							.byteValue() - 1);
				}
				if (num <= 0) {
					resImages.remove(ani.imagePath[n]);
					resNums.remove(ani.imagePath[n]);
				} else {
					Byte bNum = new Byte(num);
					resNums.put(ani.imagePath[n], bNum);
				}
			}
		}
		AnimationDispose(faceAni);// 人物头像卸载
		AnimationDispose(playerAni);// 人物动画卸载
		mapImage = null;
		selArmImage[0] = null;
		selArmImage[1] = null;
		selArmImage = null;
		int size = ownTeam.mate.getSize();
		for (int i = 0; i < size; i++) {
			Mate m = (Mate) ownTeam.mate.getElement(i);
			m.nameImage = null;
			// Head images of selected mates are kept. Step 5 of LoadMapRES only reloads heads that
			// are null.
			if (!m.isSel) {
				m.headImage = null;
			}
		}
		System.gc();
		waitAnyTime(20);
	}

	/** 加载资源 */
	public void LoadMapRES(Graphics g, int loadIndex) {
		// 资源加载
		DrawLoadBar(g, loadIndex, 6);
		// Each call runs one step of six and advances battle.loadIndex, so battle must be non-null
		// here.
		switch (loadIndex) {
		case 1:
			for (int i = 0; i < map.imgPath.length; i++) {// 地图资源加载，
				if (!resImages.containsKey(map.imgPath[i])) {
					Image img = createImage("/" + map.imgPath[i]);
					resImages.put(map.imgPath[i], img);
					map.images[i] = img;
					// resNums counts how many loaded owners share each path. UnLoadMapRes
					// decrements it and drops the image only when the count reaches 0.
					Byte num = new Byte((byte) 1);
					resNums.put(map.imgPath[i], num);
				} else {
					Image img = (Image) resImages.get(map.imgPath[i]);
					map.images[i] = img;
					Byte bNum = (Byte) resNums.get(map.imgPath[i]);
					byte num = bNum;
					num++;
					Byte bNum1 = new Byte(num);
					resNums.put(map.imgPath[i], bNum1);
				}
			}
			battle.loadIndex = 2;
			break;
		case 2:
			// The buffer is cleared to black and a full repaint is forced, since it starts blank.
			map.mapBufferImage = Image.createImage(map.MAP_BI_W, map.MAP_BI_H);
			map.map_g = map.mapBufferImage.getGraphics();
			map.map_g.setColor(0x000000);
			map.map_g.fillRect(0, 0, map.MAP_BI_W, map.MAP_BI_H);
			map.ifUpdateBg = true;
			map.forceCam = true;
			map.paint(mapX, mapY, CCanvas.ANCHOR);
			battle.loadIndex = 3;
			break;
		case 3:
			for (int i = 0; i < animation.length; i++) {// 动画加载
				Animation ani = (Animation) animation[i];
				for (int n = 0; n < ani.imagePath.length; n++) {
					if (!resImages.containsKey(ani.imagePath[n])) {
						Image img = createImage("/" + ani.imagePath[n]);
						resImages.put(ani.imagePath[n], img);
						ani.images[n] = img;
						Byte num = new Byte((byte) 1);
						resNums.put(ani.imagePath[n], num);
					} else {
						Image img = (Image) resImages.get(ani.imagePath[n]);
						ani.images[n] = img;
						Byte bNum = (Byte) resNums.get(ani.imagePath[n]);
						byte num = bNum;
						num++;
						Byte bNum1 = new Byte(num);
						resNums.put(ani.imagePath[n], bNum1);
					}
				}
			}
			// There is no break here, so case 3 continues into case 4 and the step ends with
			// loadIndex 5.
			battle.loadIndex = 4;
			// 继续加载头像等资源

		case 4:
			LoadAnimation(faceAni, "face.dat");// 加载人物头像
			LoadAnimation(playerAni, "m_s0_1.dat");// 加载人物动画
			mapImage = createImage("/map");
			selArmImage = new Image[2];
			selArmImage[0] = createImage("/selArm_1");
			selArmImage[1] = createImage("/selArm_2");
			menuSelImage = createImage("/menu-4");
			
			battle.loadIndex = 5;
			break;
		case 5:
			int size = ownTeam.mate.getSize();
			for (int i = 0; i < size; i++) {
				Mate m = (Mate) ownTeam.mate.getElement(i);
				if (m.headImage == null)
					m.headImage = createImage("/ph-" + (m.sprite.headID + 1));
				if (m.nameImage == null)
					m.nameImage = createImage("/pn_" + (m.sprite.headID + 1));
			}
			battle.loadIndex = 6;

			break;
		}
	}

	/** 判断指针是否点在区域内 */
	public boolean PressedPoi(int x, int y, int w, int h) {
		// Bounds are strict and negative coordinates are rejected. A hit resets the stored point
		// to -1, so one press matches only one region.
		if (getX() >= 0 && getY() >= 0 && getX() > x
				&& getX() < (x + w) && getY() > y && getY() < (y + h)) {
			PoiX = PoiY = -1;
			return true;
		}
		return false;
	}
	public int getX(){
		return PoiX;
	}
	public int getY(){
		return PoiY;
	}

	/** 判断指针区域 */
	public boolean setPointer(int x, int y, int px, int py, int w, int h) {
		// Edges are excluded because every comparison is strict.
		if (x > px && x < (px + w) && y > py && y < py + h
				) {
			return true;
		} else {
			return false;
		}
	}
	protected void	pointerDragged(int x, int y){
		if(drawHelp && qyhelp !=null){
			qyhelp.pointerDragged(x, y);
		}
		if(gameStatus == GS_HELPMAP && dragged !=null){
			dragged.pointerDraggedFull(x, y);
		}
		if (((battle != null
				&& (is_Dagger && (battle.selOwn || battle.selEnemy 
						|| battle.selBattleMenu || battle.selOwnGood
						|| battle.selEnemyGood || battle.selOwnSkill)))
				&& (x >= 0 && x <= 0 + 120 && y >= 20 + 180 && y <= 20 + 180 + 120))
						||( is_Dagger && (drawArmUI 
						|| drawBackpack
						|| drawSelArmUI
						|| drawMateStatus
						|| drawOwnTeam
						|| drawDMap
						|| drawMissionUI ))||drawMissionWin ) {
			// 其他界面正在处理拖动，方向键不响应
		}else{
			// The pad covers x 0..120 and y 200..320 inclusive, and is used only while touch is on
			// and gameStatus is 7.
			if (isTouch && x >= 0 && x <= 0 + 120 && y >= 20 + 180 && y <= 20
					+ 180 + 120 && gameStatus == GS_PLAYING) {
				int pos = Mokey.getMOxyDragged(0, x, y);
				switch (pos) {
				case 0:
					keyReleased(-1);
					keyReleased(-2);
					keyReleased(-3);
					keyReleased(-4);
					Mokey.MOxyReleased();
					break;
				// Each direction presses its own key and releases the other three. dirpressed is
				// ordered up, down, left, right.
				case 1:// 上
					dirpressed[0] = true;
					dirpressed[1] = false;
					dirpressed[2] = false;
					dirpressed[3] = false;
					keyPressed(-1);
					keyReleased(-2);
					keyReleased(-3);
					keyReleased(-4);
					System.out.println("1");
					break;
				case 2:// 下
					dirpressed[0] = false;
					dirpressed[1] = true;
					dirpressed[2] = false;
					dirpressed[3] = false;
					keyPressed(-2);
					keyReleased(-1);
					keyReleased(-3);
					keyReleased(-4);
					System.out.println("2");
					break;
				case 3:// 左
					dirpressed[0] = false;
					dirpressed[1] = false;
					dirpressed[2] = true;
					dirpressed[3] = false;
					keyPressed(-3);
					keyReleased(-2);
					keyReleased(-1);
					keyReleased(-4);
					System.out.println("3");
					break;
				case 4:// 右
					dirpressed[0] = false;
					dirpressed[1] = false;
					dirpressed[2] = false;
					dirpressed[3] = true;
					keyPressed(-4);
					keyReleased(-2);
					keyReleased(-3);
					keyReleased(-1);
					System.out.println("4");
					break;
				default:
					break;
				}
			} else {
				keyReleased(-1);
				keyReleased(-2);
				keyReleased(-3);
				keyReleased(-4);
				Mokey.MOxyReleased();
			}
		}
	}
	public void initLB() {
		// If one image fails, the ones after it stay null.
		try {
			img_lb1 = Image.createImage("/lb1.png");
			img_lb2 = Image.createImage("/lb2.png");
			img_lb3 = Image.createImage("/lb3.png");
			img_tc = Image.createImage("/tc.png");
			img_lingqu= Image.createImage("/lingqu.png");
			img_x= Image.createImage("/x.png");

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	@Override
	protected void pointerPressed(int x, int y)
	{
		if (gameStatus == GS_TITLE
				&& setPointer(x, y, 5, 188, 42, 42)) {
			// touches on this area are ignored while gameStatus is 2
			return;
		}
		if (gameStatus == 77) {
			System.out.println("550000");
			if (state_splash == 0
					&& setPointer(x, y, 355, 275, img_jx.getWidth(),
							img_jx.getHeight())) {
				// The splash needs two touches on the same spot: the first advances state_splash,
				// the second restores lastStatus and buys.
				state_splash = 1;
				System.out.println("550011");
				return;
			}else if (state_splash == 1
					&& setPointer(x, y, 355, 275, img_jx.getWidth(),
							img_jx.getHeight())) {
					gameStatus = lastStatus;
					 BriviroActivity.smsID = 0;
					 MainMIDlet.instance.buy("", "");
					 System.out.println("550022");
					 return;
			} else if (state_splash == 1
					&& setPointer(x, y, 400, 0, 80, 80)) {
				System.out.println("mashiro");
				BriviroActivity.smskeyb = true;
				 BriviroActivity.instance.smsCancel(0);
				 return;
			}
		}
		// Width comes from img_lb1 but height from img_lb2; once isDialog is set, touches only
		// reach the dialog branch below.
		if (gameStatus == GS_GAMESHOP&&ShopState==1&&setPointer(x, y, SCREEN_W-img_lb1.getWidth(), 0, img_lb1.getWidth(), img_lb2.getHeight()))
		{
			isDialog = true;
		}else if (!isDialog) {
			if (drawHelp && qyhelp != null) {
				qyhelp.pointerPressed(x, y);
			}

			if (gameStatus == GS_HELPMAP && dragged != null) {
				dragged.pointerPressedFull(x, y);
			}
			// ButtonDelete must be non-null here, though its slots may be null. The delete buttons
			// take a press only on the load panel, the start button only on the bare title.
			for(int i=0;i<ButtonDelete.length;i++)
			{
				if(drawLUI && ButtonDelete[i]!=null)
					ButtonDelete[i].PointerPressed(x, y);
			}
			if (ButtonStartGame!=null && gameStatus == GS_TITLE && !drawLUI && !drawHelp && !drawSetInfo && !drawAbout && !drawIsOk) {
				ButtonStartGame.PointerPressed(x, y);
			}
			System.out.println("gameStatus ="+gameStatus);
			
			System.out.println("scriptStatus ="+scriptStatus);
			// Recorded before the PressedPoi checks below; pointerReleased resets them to -1.
			PoiX = x;
			PoiY = y;
			// In script state 15 any touch acts as the select key and skips all later handling.
			if (scriptStatus == SS_ADDOBJECT) {
				if (PressedPoi(0, 0, SCREEN_W, SCREEN_H)) {
					keyPressed(-5);
					return;
				}
				
			}
			if(Shop!=null)
			Shop.PointerPressed(x, y);

			if (gameStatus == GS_PLAYING) {
				if(PlayButton0!=null)
					PlayButton0.PointerPressed(x, y);
				// PlayButton1 takes touches only while sms_fai is active.
				if (PlayButton1!=null&&sms_fai.isActive) {
					PlayButton1.PointerPressed(x, y);
				}
				if(PlayButton2!=null)
					PlayButton2.PointerPressed(x, y);
			}
			
			if ((gameStatus == GS_PLAYING || (gameStatus == GS_MENU && !drawSystemMenu))
					&& ButtonState != null) {
				ButtonState.PointerPressed(x, y);
			}
			if (gameStatus == GS_BATTLE && !drawSystemMenu && battle != null&&ButtonState != null) {
				ButtonState.PointerPressed(x, y);
			}
			if (battle != null&&is_Dagger) {
				if(battle.selOwnGood||battle.selEnemyGood||battle.selOwnSkill){
					// D-pad area 0..120 by 200..320, inclusive. A direction presses its key and
					// releases the other three so only one is held; index 0 releases all.
					if (x >= 0 && x <= 120 && y >= 200 && y <= 320) {
						int index = Mokey.getMOxyPressed(x, y);
						switch (index) {
	
						case 0:
							for (int i = 0; i < dirpressed.length; i++) {
								dirpressed[i] = false;
							}
							keyReleased(-1);
							keyReleased(-2);
							keyReleased(-3);
							keyReleased(-4);
							isTouch = false;
							Mokey.MOxyReleased();
							break;
	
						case 1:
							dirpressed[0] = true;
							dirpressed[1] = false;
							dirpressed[2] = false;
							dirpressed[3] = false;
							keyPressed(-1);
							keyReleased(-2);
							keyReleased(-3);
							keyReleased(-4);
							System.out.println("1");
							break;
						case 2:
							dirpressed[1] = true;
							dirpressed[0] = false;
							dirpressed[2] = false;
							dirpressed[3] = false;
							keyPressed(-2);
							keyReleased(-1);
							keyReleased(-3);
							keyReleased(-4);
							System.out.println("2");
							break;
						case 3:
							dirpressed[2] = true;
							dirpressed[1] = false;
							dirpressed[0] = false;
							dirpressed[3] = false;
							keyPressed(-3);
							keyReleased(-2);
							keyReleased(-1);
							keyReleased(-4);
							System.out.println("3");
							break;
	
						case 4:
							dirpressed[3] = true;
							dirpressed[1] = false;
							dirpressed[2] = false;
							dirpressed[0] = false;
							keyPressed(-4);
							keyReleased(-2);
							keyReleased(-3);
							keyReleased(-1);
							System.out.println("4");
							break;
	
						default:
							break;
						}
					}
				}
			}
			
			if (isTouch) {
				if (x >= 0 && x <= 120 && y >= 200 && y <= 320) {
					int index = Mokey.getMOxyPressed(x, y);
					switch (index) {
					
					case 0:
						for (int i = 0; i < dirpressed.length; i++) {
							dirpressed[i] = false;
						}
						keyReleased(-1);
						keyReleased(-2);
						keyReleased(-3);
						keyReleased(-4);
						isTouch = false;
						Mokey.MOxyReleased();
						break;

					case 1:
						dirpressed[0] = true;
						dirpressed[1] = false;
						dirpressed[2] = false;
						dirpressed[3] = false;
						keyPressed(-1);
						keyReleased(-2);
						keyReleased(-3);
						keyReleased(-4);
						System.out.println("1");
						break;
					case 2:
						dirpressed[1] = true;
						dirpressed[0] = false;
						dirpressed[2] = false;
						dirpressed[3] = false;
						keyPressed(-2);
						keyReleased(-1);
						keyReleased(-3);
						keyReleased(-4);
						System.out.println("2");
						break;
					case 3:
						dirpressed[2] = true;
						dirpressed[1] = false;
						dirpressed[0] = false;
						dirpressed[3] = false;
						keyPressed(-3);
						keyReleased(-2);
						keyReleased(-1);
						keyReleased(-4);
						System.out.println("3");
						break;

					case 4:
						dirpressed[3] = true;
						dirpressed[1] = false;
						dirpressed[2] = false;
						dirpressed[0] = false;
						keyPressed(-4);
						keyReleased(-2);
						keyReleased(-3);
						keyReleased(-1);
						System.out.println("4");
						break;

					default:
						break;
					}
				}
			}
			
			if(ButtonBack!=null&&PTouchMap1==true)
				ButtonBack.PointerPressed(x, y);
			if(ButtonSure!=null&&PTouchMap2==true)
				ButtonSure.PointerPressed(x, y);
			if (gameStatus == GS_TITLE) {
				if (titleStatus >= 3 && !drawIsOk) {

					// SoundOnOff true means the music is off, so touching while true starts it.
					if (!drawLUI && PressedPoi(5, 62, imgTitleMenuSoundOnOff[(SoundOnOff ? 1 : 0)].getWidth(),imgTitleMenuSoundOnOff[(SoundOnOff ? 1 : 0)].getHeight())) {

						// toggle the background music
						if (SoundOnOff) {
							isMusic = true;
								backMusic.bass_fixFlashBug();
								backMusic.bass_play(0);
							SoundOnOff = false;
						} else if (!SoundOnOff) {
							isMusic = false;
								backMusic.bass_stop();

							SoundOnOff = true;
						}

					}

					else if (!drawLUI
							&& PressedPoi(5, 125,
									imgTitleMenuHelpKR[(TitleMenuHelpPressed ? 1: 0)].getWidth(), imgTitleMenuHelpKR[(TitleMenuHelpPressed ? 1: 0)].getHeight()))
					{
							// Pressing only toggles the flag; the help entry is chosen in
							// pointerReleased.
							TitleMenuHelpPressed = !TitleMenuHelpPressed;
					}
				}	
			}

		} else
		{
			
			// Dialog buttons sit relative to img_tc centred on a fixed 480x320 area. Example: a
			// 300x200 img_tc puts this button at (195, 215), 110 by 40, and the close box at (400,
			// 70).
			if (setPointer(x, y, (480 - img_tc.getWidth()) / 2 + 105,
					(320 - img_tc.getHeight()) / 2 + 155, 110,40)){
				if (TempState == 2&&!drawIsOk) {
					  Message message = Message.obtain(BriviroActivity.instance.MyHandler, 3);
					  message.sendToTarget();
				} else {
					  BriviroActivity.smsID = 5;
					  MainMIDlet.instance.buy("", "");
					  System.out.println("550022");
				}
			}
			if (setPointer(x, y, (480 - img_tc.getWidth()) / 2 + 310,
					(320 - img_tc.getHeight()) / 2 + 10, 35,35)){
				isDialog = false;
			}
		}
		
	}
	@Override
	protected void pointerReleased(int x, int y)
	{
		PoiX = -1;
		PoiY = -1;
		// Back and Sure respond only after something sets these flags again for the next press.
		PTouchMap1 = false;
		PTouchMap2 = false;
		if(ButtonStartGame!=null)
			ButtonStartGame.PointerReleased(x, y);
		if(ButtonBack!=null)
			ButtonBack.PointerReleased(x, y);
		if(ButtonSure!=null)
			ButtonSure.PointerReleased(x, y);
		if(Shop!=null)
		Shop.PointerReleased(x, y);
		if(PlayButton0!=null)
		PlayButton0.PointerReleased(x, y);
		if(PlayButton1!=null)
		PlayButton1.PointerReleased(x, y);
		if(PlayButton2!=null)
		PlayButton2.PointerReleased(x, y);
		if(ButtonState!=null)
			ButtonState.PointerReleased(x, y);
		for(int i=0;i<ButtonDelete.length;i++)
		{
			if(ButtonDelete[i]!=null)
				ButtonDelete[i].PointerReleased(x, y);
		}
		 if (drawHelp && qyhelp != null) {
			qyhelp.pointerReleased(x, y);
		}
		
		if (gameStatus == GS_HELPMAP && dragged != null) {
			dragged.pointerReleasedFull(x, y);
		}
		
		if (gameStatus == GS_TITLE && !drawLUI) {
			// The help choice fires on release as menu index 3 plus the select key.
			if (TitleMenuHelpPressed) {
				selTMIndex = 3;
				TitleMenuHelpPressed = false;
				keyPressed(-5);
			}
			
		}
		
		// Soft keys are released only if a press set the matching flag; bounds here are exclusive.
		if (x > 0 && x < 40 && y > 280 && y < 320
				&& softleft) {

			keyReleased(-6);
			softleft = false;
		} else if (x > 170 && x < 480 && y > 280 && y < 320
				&& softright) {

			keyReleased(-7);
			softright = false;
		}

		isTouch = false;
		// Whatever direction is under the finger, all four direction keys are released; outside
		// the pad nothing is released here.
		switch (Mokey.getMOxyPressed(x, y)) {
		case 1:
			keyReleased(-1);
			keyReleased(-2);
			keyReleased(-3);
			keyReleased(-4);
			break;
		case 2:
			keyReleased(-2);
			keyReleased(-1);
			keyReleased(-3);
			keyReleased(-4);
			break;
		case 3:
			keyReleased(-3);
			keyReleased(-2);
			keyReleased(-1);
			keyReleased(-4);
			break;

		case 4:
			keyReleased(-4);
			keyReleased(-2);
			keyReleased(-3);
			keyReleased(-1);
			break;

		default:
			break;
		}
		Mokey.MOxyReleased();
		is_tubiao = false;
	}
	/**
	 * Bounds are inclusive, so a width w covers w+1 pixels. Example: x1 10, w 20 accepts 10..30.
	 */
	public boolean serPointer(int x,int y,int x1,int y1,int w,int h){
		if(x >= x1 && x <= x1 + w && y >= y1 && y <= y1 + h )
			return true;
		return false;
	} 

	/**
	 * Draws a black overlay whose alpha steps each call and returns true once the fade ends;
	 * maxTime and alpha are static, so only one fade can run at a time. Callers must pick color,
	 * maxT and speed so alpha stays within 0..255. Example: style 1, color 15, speed 1, maxT 17
	 * draws alpha 255, 240, ... and returns true on the 17th call at alpha 15.
	 */
	public static boolean Screenshots(Graphics g, int style, int x, int y,
			int w, int h, int color, int maxT, int speed)
	{
		int[] rgba = new int[w * 20];
		// fade in (style 1) or fade out (style 0) with a translucent black overlay
		if (CCanvas.maxTime == 0) {
			if (style == 1) {
				CCanvas.alpha = 255;
			} else if (style == 0) {
				CCanvas.alpha = 0;
			}
		}
		int cC;
		// Shifting alpha into the top byte with zero RGB gives translucent black for drawRGB with
		// alpha processing on.
		cC = (CCanvas.alpha << 24);
			for (int i = 0; i < rgba.length; i++) {
				rgba[i] = cC;
			}
			// The 20-row buffer is stamped down the area, so a height that is not a multiple of 20
			// is overdrawn by up to 19 rows.
			for (int i = 0; i < h; i += 20) {
				g.drawRGB(rgba, 0, w, x, y + i, w, 20, true);
			}
		maxTime += speed;
		if (maxTime >= maxT) {
			maxTime = 0;

			return true;
		} else {
			if (style == 1) {
				CCanvas.alpha -= color;
			} else if (style == 0) {
				CCanvas.alpha += color;
			}
			return false;
		}

	}

	/**
	 * Images are shared through resImages by path, and resNums counts how many loads use each one,
	 * starting at 1. Any failure, including a missing resource, is swallowed and may leave the
	 * animation partly filled.
	 */
	public void LoadAnimation(Animation ani, String path)
	{   
		if (ani.imagePath != null)
		{
			ani.images = new Image[ani.imagePath.length];
			for (int i = 0; i < ani.imagePath.length; i++)
			{
				if (!resImages.containsKey(ani.imagePath[i]))
				{
					Image img = createImage("/" + ani.imagePath[i]);
					resImages.put(ani.imagePath[i], img);
					ani.images[i] = img;

					Byte num = new Byte((byte) 0x01);
					resNums.put(ani.imagePath[i], num);
				} else
				{
					ani.images[i] = (Image) resImages.get(ani.imagePath[i]);
					Byte num = (Byte) resNums.get(ani.imagePath[i]);
					num = new Byte((byte) (num.byteValue() + 0x1));
					resNums.put(ani.imagePath[i], num);
				}
			}
		}
		short num;
		short size;
		try
		{
			DataInputStream in = new DataInputStream(DeviceManager.device
					.getResourceAsStream("/" + path));
			try
			{
				ani.dataType = in.readByte();
				ani.flag0 = in.readByte();
				ani.flag1 = in.readByte();

				// modules: [x, y, w, h, imageIndex]
				size = in.readShort();
				ani.modules = new short[size * 5];
				for (int i = 0; i < ani.modules.length; i += 5)
				{
					ani.modules[i] = in.readShort();
					ani.modules[i + 1] = in.readShort();
					// dataType 1 stores module sizes and frame offsets as bytes, dataType 2 as
					// shorts; any other type leaves them 0.
					if (ani.dataType == 0x01)
					{
						ani.modules[i + 2] = in.readByte();
						ani.modules[i + 3] = in.readByte();
					} else if (ani.dataType == 0x02)
					{
						ani.modules[i + 2] = in.readShort();
						ani.modules[i + 3] = in.readShort();
					}
					ani.modules[i + 4] = in.readByte();
				}

				// frames, with optional attack and collision boxes
				size = in.readByte();
				ani.frames = new short[size][];
				// flag0 1 adds an attack box, 2 a collision box and 3 both; the boxes precede each
				// frame's module list in the stream.
				switch (ani.flag0) {
				case 0x01:
					ani.attBox = new short[size][];
					break;
				case 0x02:
					ani.colBox = new short[size][];
					break;
				case 0x03:
					ani.attBox = new short[size][];
					ani.colBox = new short[size][];
					break;
				default:
					break;
				}
				for (int i = 0; i < size; i++) {
					switch (ani.flag0) {
					case 0x01:
						ani.attBox[i] = new short[4];
						for (int n = 0; n < 4; n++) {
							if (ani.dataType == 0x01)
								ani.attBox[i][n] = in.readByte();
							else if (ani.dataType == 0x02)
								ani.attBox[i][n] = in.readShort();
						}
						break;
					case 0x02:
						ani.colBox[i] = new short[4];
						for (int n = 0; n < 4; n++) {
							if (ani.dataType == 0x01)
								ani.colBox[i][n] = in.readByte();
							else if (ani.dataType == 0x02)
								ani.colBox[i][n] = in.readShort();
						}
						break;
					case 0x03:
						ani.attBox[i] = new short[4];
						for (int n = 0; n < 4; n++) {
							if (ani.dataType == 0x01)
								ani.attBox[i][n] = in.readByte();
							else if (ani.dataType == 0x02)
								ani.attBox[i][n] = in.readShort();
						}
						ani.colBox[i] = new short[4];
						for (int n = 0; n < 4; n++) {
							if (ani.dataType == 0x01)
								ani.colBox[i][n] = in.readByte();
							else if (ani.dataType == 0x02)
								ani.colBox[i][n] = in.readShort();
						}
						break;
					default:
						break;
					}
					num = in.readByte();
					ani.frames[i] = new short[num * 4]; // [x, y, tran, moduleIndex]
					for (int n = 0; n < ani.frames[i].length; n += 4) {
						if (ani.dataType == 0x01) {
							ani.frames[i][n] = in.readByte();
							ani.frames[i][n + 1] = in.readByte();
						} else if (ani.dataType == 0x02) {
							ani.frames[i][n] = in.readShort();
							ani.frames[i][n + 1] = in.readShort();
						}
						ani.frames[i][n + 2] = in.readByte();
						// The module index is always a short, whatever the dataType.
						ani.frames[i][n + 3] = in.readShort();
					}
				}

				// actions: [frame, times]
				size = in.readByte();
				ani.actions = new short[size][];
				for (int i = 0; i < size; i++) {
					num = in.readByte();
					ani.actions[i] = new short[num * 2];
					for (int n = 0; n < ani.actions[i].length; n += 2) {
						ani.actions[i][n] = in.readByte();
						ani.actions[i][n + 1] = in.readByte();
					}
				}

				in.close();
				System.out.println("Load Animation:" + path + "  OK");
			} catch (IOException e)
			{
				System.out.println("Load Animation:" + path + "  Err");
			}
		} catch (Exception e)
		{

		}
	}

	/**
	 * Maps the animation's transform code to a drawRegion transform and
	 * draws the module region.
	 */
	public void drawSprite(Graphics g, Image image, short srcX, short srcY,
			short srcW, short srcH, int x, int y, byte tran, int anchor)
	{
		// Codes 4/11, 5/10, 6/9 and 7/8 fold onto the same transform; codes outside 0..11 pass
		// through unchanged.
		if (tran == 0)
		{
			tran = 0;
		} else if (tran == 1)
		{
			tran = 2;
		} else if (tran == 2)
		{
			tran = 1;
		} else if (tran == 3)
		{
			tran = 3;
		} else if (tran == 4 || tran == 11)
		{
			tran = 5;
		} else if (tran == 5 || tran == 10)
		{
			tran = 6;
		} else if (tran == 6 || tran == 9)
		{
			tran = 7;
		} else if (tran == 7 || tran == 8)
		{
			tran = 4;
		}
		drawRegion(g, image, srcX, srcY, srcW, srcH, tran, x, y, anchor);
	}

	/** Draws one frame of an animation, skipping modules that lie off screen. */
	public void drawFrame(Graphics g, Animation ani, short frameIndex,
			int x, int y, boolean flip, int anchor)
	{
		short[] modules = ani.modules;
		short[] frames = ani.frames[frameIndex];
		for (int i = 0; i < frames.length; i += 4)
		{
			// Frames hold a module index, and each module takes five shorts.
			short m = (short) (frames[i + 3] * 5);
			byte tran = (byte) frames[i + 2];
			short frameX = frames[i];
			short frameY = frames[i + 1];
			if (flip)
			{
				// Flipping swaps transform codes 0/1 and 2/3; codes 4 and above are left
				// unchanged.
				if (tran == 0)
				{
					tran = 1;
				} else if (tran == 1)
				{
					tran = 0;
				} else if (tran == 2)
				{
					tran = 3;
				} else if (tran == 3)
				{
					tran = 2;
				}
				// Mirrors the module about the anchor x. Example: a module 30 wide at offset 10
				// moves to -40, covering -40..-10 instead of 10..40.
				frameX = (short) -(modules[m + 2] + frameX);
			}

			// Culls using the unrotated module size and a top-left placement; modules fully off
			// screen are not drawn.
			if (x + frameX + modules[m + 2] >= 0 && y + frameY + modules[m + 3] >= 0
					&& x + frameX < SCREEN_W && y + frameY < SCREEN_H)
				drawSprite(g, ani.images[modules[m + 4]], modules[m],
						modules[m + 1], modules[m + 2], modules[m + 3], x
								+ frameX, y + frameY, tran, anchor);
		}
	}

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
                        player.y -= PLAYER_MOVE_SPEED;
                        player.measure -= PLAYER_MOVE_SPEED;
                        // Shift binds tighter than <, so the player's target row is compared with
                        // half the screen height, 160. The map scrolls 8 with the player only
                        // while the player is above that line and the map is not at its top edge.
                        if (player.ROW * map.tileH + mapY < SCREEN_H >> 1) {
                            if (mapY < 0) {
                                mapY += SCROOL_MOVE_SPEED;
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
                        player.x -= PLAYER_MOVE_SPEED;
                        player.measure -= PLAYER_MOVE_SPEED;
                        if (player.COL * map.tileW + mapX < SCREEN_W >> 1) {
                            if (mapX < 0) {
                                mapX += SCROOL_MOVE_SPEED;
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
                        player.x += PLAYER_MOVE_SPEED;
                        // Rightward scrolling stops at w, the negative of the map width beyond the
                        // screen. With 40 tiles of 16, that is 640 - 480 = 160, so mapX stays in
                        // [-160, 0].
                        player.measure -= PLAYER_MOVE_SPEED;
                        short w = (short) -(map.tileWSize * map.tileW - SCREEN_W);
                        if (player.COL * map.tileW + mapX > SCREEN_W >> 1) {
                            if (mapX > w) {
                                mapX -= SCROOL_MOVE_SPEED;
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
                        player.y += PLAYER_MOVE_SPEED;
                        player.measure -= PLAYER_MOVE_SPEED;
                        // As on the right, mapY is held in [-(map height - SCREEN_H), 0] while
                        // scrolling down.
                        short h = (short) -(map.tileHSize * map.tileH - SCREEN_H);
                        if (player.ROW * map.tileH + mapY > SCREEN_H >> 1) {
                            if (mapY > h) {
                                mapY -= SCROOL_MOVE_SPEED;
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

                gameStatus = GS_SCRIPT;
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
                pathStep = null;

            } else if (scr.O_VAR_NUM == 0) {    //每次都进入
                //设置当前使用的脚本
                script = scr;

                gameStatus = GS_SCRIPT;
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
                pathStep = null;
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

    /**
     * Advances a sprite by 8 px per call toward the tile it is entering, with sprite.measure as
     * the pixels still to go. The map scrolls by the same 8 px while the sprite is past screen
     * centre. Tile sizes should be multiples of 8, or measure never lands on 0.
     */
    public void AstarMove(Sprite sprite) {
        switch (sprite.dir) {
            case 0:/* 上 */
                if (sprite.measure > 0) {
                    sprite.y -= PLAYER_MOVE_SPEED;
                    sprite.measure -= PLAYER_MOVE_SPEED;

                    // Shift binds tighter than comparison, so this compares the sprite's tile row,
                    // in screen pixels, against half the screen height. It scrolls only while more
                    // map lies above (mapY < 0).
                    if (sprite.ROW * map.tileH + mapY < SCREEN_H >> 1
                            && mapY < 0) {// 上
                        mapY += SCROOL_MOVE_SPEED;
                        map.paint(mapX, mapY, 20);
                    }
                    // Clamp after scrolling so an 8 px step cannot reveal space above the map.
                    if (mapY > 0) {
                        mapY = 0;
                    }
                }
                break;
            case 1:/* 下 */
                if (sprite.measure > 0) {
                    sprite.y += PLAYER_MOVE_SPEED;
                    sprite.measure -= PLAYER_MOVE_SPEED;

                    // Lowest allowed mapY: the negative of the map's pixel height minus the
                    // screen. Example: 40 rows × 16 px = 640, so h = -(640 - 320) = -320.
                    short h = (short) -((map.tileHSize * map.tileH)
                            - SCREEN_H);

                    if (sprite.ROW * map.tileH + mapY > SCREEN_H >> 1
                            && mapY > h) {// 下
                        mapY -= SCROOL_MOVE_SPEED;
                        map.paint(mapX, mapY, 20);
                    }
                    // Clamp so the bottom edge of the map never rises above the bottom of the
                    // screen.
                    if (mapY < h) {
                        mapY = h;
                    }
                }
                break;
            case 2:/* 左 */
                if (sprite.measure > 0) {
                    sprite.x -= PLAYER_MOVE_SPEED;
                    sprite.measure -= PLAYER_MOVE_SPEED;

                    if (sprite.COL * map.tileW + mapX < SCREEN_W >> 1
                            && mapX < 0) {
                        // 左
                        mapX += SCROOL_MOVE_SPEED;
                        map.paint(mapX, mapY, 20);
                    }
                    if (mapX > 0) {
                        mapX = 0;
                    }
                }
                break;
            case 3:/* 右 */
                if (sprite.measure > 0) {
                    sprite.x += PLAYER_MOVE_SPEED;
                    sprite.measure -= PLAYER_MOVE_SPEED;

                    // Same bound as vertical, for width. Example: 60 cols × 16 px = 960, so w =
                    // -(960 - 480) = -480.
                    short w = (short) -((map.tileWSize * map.tileW)
                            - SCREEN_W);

                    if (sprite.COL * map.tileW + mapX > SCREEN_W >> 1
                            && mapX > w) {
                        // 右
                        mapX -= SCROOL_MOVE_SPEED;
                        map.paint(mapX, mapY, 20);
                    }
                    if (mapX < w) {
                        mapX = w;
                    }
                }
                break;
        }
        // This runs whenever measure is 0 after the switch, including calls where no step was
        // pending. The tile script fires each time.
        if (sprite.measure == 0) {
            RunTileScript(sprite);
        }
    }

    /**
     * Runs one frame of NPC motion by SPRITE_MOVE_TYPE. A step starts only when measure is 0.
     * Before the pixel slide begins, it updates ROW/COL to the target tile, so other sprites'
     * isTileNPC checks already see that tile as taken. A passage value of 1 blocks.
     */
    public void NPCMove(Sprite sprite) {
        switch (sprite.SPRITE_MOVE_TYPE) {
            case 3:
                // A direction is rolled only on a tile boundary. If the rolled direction is
                // blocked, nothing moves this call and a new direction is rolled next call.
                if (sprite.measure == 0) {
                    sprite.type = (byte) random(2, 0, 4);
                }
                switch (sprite.type) {
                    case 0:/* 上 */
                        if (sprite.measure == 0
                                && map.getTilePassage(sprite, 0,
                                sprite.ROW - 1, sprite.COL) != 1
                                && isTileNPC(sprite, sprite.ROW - 1,
                                sprite.COL, true) == null) {
                            // Claim the target tile first, then slide 4 px per call. A 16 px tile
                            // takes 4 calls.
                            sprite.measure = map.tileH;
                            sprite.ROW--;
                            sprite.SPRITE_TRAN_TYPE = 0;
                            sprite.actionIndex = 4;
                        }
                        if (sprite.measure > 0) {
                            sprite.y -= NPC_MOVE_SPEED;
                            sprite.measure -= NPC_MOVE_SPEED;
                        }
                        break;
                    case 1:/* 下 */
                        if (sprite.measure == 0
                                && map.getTilePassage(sprite, 0,
                                sprite.ROW + 1, sprite.COL) != 1
                                && isTileNPC(sprite, sprite.ROW + 1,
                                sprite.COL, true) == null) {
                            sprite.measure = map.tileH;
                            sprite.ROW++;
                            sprite.SPRITE_TRAN_TYPE = 0;
                            sprite.actionIndex = 3;
                        }
                        if (sprite.measure > 0) {
                            sprite.y += NPC_MOVE_SPEED;
                            sprite.measure -= NPC_MOVE_SPEED;
                        }
                        break;
                    case 2:/* 左 */
                        if (sprite.measure == 0
                                && map.getTilePassage(sprite, 0, sprite.ROW,
                                sprite.COL - 1) != 1
                                && isTileNPC(sprite, sprite.ROW, sprite.COL - 1, true) == null) {
                            sprite.measure = map.tileW;
                            sprite.COL--;
                            sprite.SPRITE_TRAN_TYPE = 1;
                            sprite.actionIndex = 5;
                        }
                        if (sprite.measure > 0) {
                            sprite.x -= NPC_MOVE_SPEED;
                            sprite.measure -= NPC_MOVE_SPEED;
                        }
                        break;
                    case 3:/* 右 */
                        if (sprite.measure == 0
                                && map.getTilePassage(sprite, 0, sprite.ROW,
                                sprite.COL + 1) != 1
                                && isTileNPC(sprite, sprite.ROW, sprite.COL + 1, true) == null) {
                            sprite.measure = map.tileW;
                            sprite.COL++;
                            sprite.SPRITE_TRAN_TYPE = 0;
                            sprite.actionIndex = 5;
                        }
                        if (sprite.measure > 0) {
                            sprite.x += NPC_MOVE_SPEED;
                            sprite.measure -= NPC_MOVE_SPEED;
                        }
                        break;
                }
                break;
            // Vertical patrol: walk one way until blocked, then turn. The turn takes effect on the
            // next call, so a blocked sprite stands still for one frame.
            case 4:
                if (sprite.udType == 1) {/* 上 */
                    if (sprite.measure == 0) {
                        if (map.getTilePassage(sprite, 0, sprite.ROW - 1,
                                sprite.COL) != 1
                                && isTileNPC(sprite, sprite.ROW - 1, sprite.COL, true) == null) {
                            sprite.measure = map.tileH;
                            sprite.ROW--;
                            sprite.SPRITE_TRAN_TYPE = 0;
                            sprite.actionIndex = 4;
                        } else {
                            sprite.udType = 2;
                            sprite.measure = 0;
                        }
                    }
                    if (sprite.measure > 0) {
                        sprite.y -= NPC_MOVE_SPEED;
                        sprite.measure -= NPC_MOVE_SPEED;
                    }
                } else if (sprite.udType == 2) {/* 下 */
                    if (sprite.measure == 0) {
                        if (map.getTilePassage(sprite, 0, sprite.ROW + 1,
                                sprite.COL) != 1
                                && isTileNPC(sprite, sprite.ROW + 1, sprite.COL, true) == null) {
                            sprite.measure = map.tileH;
                            sprite.ROW++;
                            sprite.SPRITE_TRAN_TYPE = 0;
                            sprite.actionIndex = 3;
                        } else {
                            sprite.udType = 1;
                            sprite.measure = 0;
                        }
                    }
                    if (sprite.measure > 0) {
                        sprite.y += NPC_MOVE_SPEED;
                        sprite.measure -= NPC_MOVE_SPEED;
                    }
                }
                break;
            case 5:
                if (sprite.lrType == 1) {/* 左 */
                    if (sprite.measure == 0) {
                        if (map.getTilePassage(sprite, 0, sprite.ROW,
                                sprite.COL - 1) != 1
                                && isTileNPC(sprite, sprite.ROW, sprite.COL - 1, true) == null) {
                            sprite.measure = map.tileW;
                            sprite.COL--;
                            sprite.SPRITE_TRAN_TYPE = 1;
                            sprite.actionIndex = 5;
                        } else {
                            sprite.lrType = 2;
                            sprite.measure = 0;
                        }
                    }
                    if (sprite.measure > 0) {
                        sprite.x -= NPC_MOVE_SPEED;
                        sprite.measure -= NPC_MOVE_SPEED;
                    }
                } else if (sprite.lrType == 2) {/* 右 */
                    if (sprite.measure == 0) {
                        if (map.getTilePassage(sprite, 0, sprite.ROW,
                                sprite.COL + 1) != 1
                                && isTileNPC(sprite, sprite.ROW, sprite.COL + 1, true) == null) {
                            sprite.measure = map.tileW;
                            sprite.COL++;
                            sprite.SPRITE_TRAN_TYPE = 0;
                            sprite.actionIndex = 5;
                        } else {
                            sprite.lrType = 1;
                            sprite.measure = 0;
                        }
                    }
                    if (sprite.measure > 0) {
                        sprite.x += NPC_MOVE_SPEED;
                        sprite.measure -= NPC_MOVE_SPEED;
                    }
                }
                break;
            // Loop: up until blocked, down until blocked, then horizontal via lrType. Left runs
            // until blocked, then right until blocked. Blocked right sets udType back to 1, which
            // is checked first, so vertical motion resumes. lrType must be 1 or 2 for the
            // horizontal leg, otherwise the sprite stops.
            case 6:
                if (sprite.udType == 1) {/* 上 */
                    if (sprite.measure == 0) {
                        if (map.getTilePassage(sprite, 0, sprite.ROW - 1,
                                sprite.COL) != 1
                                && isTileNPC(sprite, sprite.ROW - 1, sprite.COL, true) == null) {
                            sprite.measure = map.tileH;
                            sprite.ROW--;
                            sprite.SPRITE_TRAN_TYPE = 0;
                            sprite.actionIndex = 4;
                        } else {
                            sprite.udType = 2;
                            sprite.measure = 0;
                        }
                    }
                    if (sprite.measure > 0) {
                        sprite.y -= NPC_MOVE_SPEED;
                        sprite.measure -= NPC_MOVE_SPEED;
                    }
                } else if (sprite.udType == 2) {/* 下 */
                    if (sprite.measure == 0) {
                        if (map.getTilePassage(sprite, 0, sprite.ROW + 1,
                                sprite.COL) != 1
                                && isTileNPC(sprite, sprite.ROW + 1, sprite.COL, true) == null) {
                            sprite.measure = map.tileH;
                            sprite.ROW++;
                            sprite.SPRITE_TRAN_TYPE = 0;
                            sprite.actionIndex = 3;
                        } else {
                            // udType 0 drops through to the lrType branches on later calls.
                            sprite.udType = 0;
                            sprite.measure = 0;
                        }
                    }
                    if (sprite.measure > 0) {
                        sprite.y += NPC_MOVE_SPEED;
                        sprite.measure -= NPC_MOVE_SPEED;
                    }
                } else if (sprite.lrType == 1) {/* 左 */
                    if (sprite.measure == 0) {
                        if (map.getTilePassage(sprite, 0, sprite.ROW,
                                sprite.COL - 1) != 1
                                && isTileNPC(sprite, sprite.ROW, sprite.COL - 1, true) == null) {
                            sprite.measure = map.tileW;
                            sprite.COL--;
                            sprite.SPRITE_TRAN_TYPE = 1;
                            sprite.actionIndex = 5;
                        } else {
                            sprite.lrType = 2;
                            sprite.measure = 0;
                        }
                    }
                    if (sprite.measure > 0) {
                        sprite.x -= NPC_MOVE_SPEED;
                        sprite.measure -= NPC_MOVE_SPEED;
                    }
                } else if (sprite.lrType == 2) {/* 右 */
                    if (sprite.measure == 0) {
                        if (map.getTilePassage(sprite, 0, sprite.ROW,
                                sprite.COL + 1) != 1
                                && isTileNPC(sprite, sprite.ROW, sprite.COL + 1, true) == null) {
                            sprite.measure = map.tileW;
                            sprite.COL++;
                            sprite.SPRITE_TRAN_TYPE = 0;
                            sprite.actionIndex = 5;
                        } else {
                            sprite.lrType = 1;
                            sprite.udType = 1;
                            sprite.measure = 0;
                        }
                    }
                    if (sprite.measure > 0) {
                        sprite.x += NPC_MOVE_SPEED;
                        sprite.measure -= NPC_MOVE_SPEED;
                    }
                }
                break;
            case 7:
                GS(sprite, 4);
                // Fall back to the original patrol type once the sprite is at least two columns
                // (type 4) or two rows (type 5) from the player. Checked only on tile boundaries.
                if (sprite.measure == 0) {
                    if (sprite.srcMoveType == 4) {
                        if (sprite.COL <= player.COL - 2
                                || sprite.COL >= player.COL + 2) {
                            sprite.SPRITE_MOVE_TYPE = 4;
                        }
                    } else if (sprite.srcMoveType == 5) {
                        if (sprite.ROW <= player.ROW - 2
                                || sprite.ROW >= player.ROW + 2) {
                            sprite.SPRITE_MOVE_TYPE = 5;
                        }
                    }
                }
                break;
            case 8:// A*移动到角色身边
                if (sprite.measure == 0) {
                    sprite.moveAo = null;
                    if (sprite.moveAstar != null) {
                        // The element at index size is the next node to head for. The threshold
                        // here is 1 but 0 in cases 9 and 10, so this walk ends one node earlier,
                        // beside the player rather than on the player's tile.
                        int size = sprite.moveAstar.pathList.getSize() - 2;
                        if (size >= 1) {
                            sprite.moveAo = (AstarObject) sprite.moveAstar.pathList
                                    .getElement(size);
                            AstarMoveGoTo(sprite, sprite.moveAo.Row,
                                    sprite.moveAo.Col, size);
                        } else {
                            // Swap walking poses 3/4/5 for the matching standing poses 0/1/2 when
                            // the path ends.
                            if (sprite.actionIndex == 3) {
                                sprite.actionIndex = 0;
                            } else if (sprite.actionIndex == 4) {
                                sprite.actionIndex = 1;
                            } else if (sprite.actionIndex == 5) {
                                sprite.actionIndex = 2;
                            }
                            sprite.moveAstar = null;
                        }
                    } else {
                        sprite.moveAo = null;
                        // A new path is built on a boundary call with no path. If RunAstar fails,
                        // moveAstar is cleared and the search repeats on the next call.
                        sprite.moveAstar = new Astar(sprite, sprite.ROW,
                                sprite.COL, player.ROW, player.COL);
                        boolean astarOk = sprite.moveAstar.RunAstar(false);
                        if (!astarOk) {
                            sprite.moveAstar = null;
                        }
                    }
                }
                if (sprite.moveAo != null) {
                    // Motion between nodes is handed to AstarMoveGoTo every call while a node is
                    // targeted, not only on boundaries.
                    int speed = 8;
                    AstarMoveGoTo(sprite, speed);
                }
                break;
            case 9:// A*随机移动
                if (sprite.measure == 0) {
                    sprite.moveAo = null;
                    if (sprite.moveAstar != null) {
                        int size = sprite.moveAstar.pathList.getSize() - 2;
                        if (size >= 0) {
                            sprite.moveAo = (AstarObject) sprite.moveAstar.pathList
                                    .getElement(size);
                            AstarMoveGoTo(sprite, sprite.moveAo.Row,
                                    sprite.moveAo.Col, size);
                        } else {
                            if (sprite.actionIndex == 3) {
                                sprite.actionIndex = 0;
                            } else if (sprite.actionIndex == 4) {
                                sprite.actionIndex = 1;
                            } else if (sprite.actionIndex == 5) {
                                sprite.actionIndex = 2;
                            }
                            sprite.moveAstar = null;
                        }
                    } else {
                        // A random target is accepted only if its passage is 0 and its row is more
                        // than one away from the player's row. The column is not checked. Rejected
                        // picks leave moveAstar null, so another target is drawn next call.
                        int row = random(2, 0, map.tileHSize);
                        int col = random(2, 0, map.tileWSize);
                        if (map.getTilePassage(sprite, 0, row, col) == 0
                                && (row > player.ROW + 1 || row < player.ROW - 1)) {
                            sprite.moveAstar = new Astar(sprite, sprite.ROW,
                                    sprite.COL, row, col);
                            boolean astarOk = sprite.moveAstar.RunAstar(false);
                            if (!astarOk) {
                                sprite.moveAstar = null;
                            }
                        }
                    }
                }
                if (sprite.moveAo != null) {
                    int speed = 8;
                    AstarMoveGoTo(sprite, speed);
                }
                break;
            // Return to the spawn tile (SRCROW, SRCCOL) by A*, then restore srcMoveType. Path
            // state is reset so a type 11 route restarts forward from its first entry.
            case 10:
                if (sprite.measure == 0) {
                    sprite.moveAo = null;
                    if (sprite.moveAstar != null) {
                        int size = sprite.moveAstar.pathList.getSize() - 2;
                        if (size >= 0) {
                            sprite.moveAo = (AstarObject) sprite.moveAstar.pathList
                                    .getElement(size);
                            AstarMoveGoTo(sprite, sprite.moveAo.Row,
                                    sprite.moveAo.Col, size);
                        } else {
                            if (sprite.actionIndex == 3) {
                                sprite.actionIndex = 0;
                            } else if (sprite.actionIndex == 4) {
                                sprite.actionIndex = 1;
                            } else if (sprite.actionIndex == 5) {
                                sprite.actionIndex = 2;
                            }
                            sprite.moveAstar = null;
                            sprite.moveAo = null;
                            sprite.SPRITE_MOVE_TYPE = sprite.srcMoveType;
                            sprite.pathMoveIndex = 0;
                            sprite.pathMoveType = 1;
                            sprite.pathMoveNum = 0;
                            sprite.type = -1;
                        }
                    } else if (sprite.SRCROW == sprite.ROW
                            && sprite.SRCCOL == sprite.COL) {
                        sprite.moveAstar = null;
                        sprite.moveAo = null;
                        sprite.SPRITE_MOVE_TYPE = sprite.srcMoveType;
                        sprite.pathMoveIndex = 0;
                        sprite.pathMoveType = 1;
                        sprite.pathMoveNum = 0;
                        sprite.type = -1;
                    } else {
                        // If the spawn tile is not passage 0, no path is built and the sprite
                        // waits here, retrying every boundary call.
                        if (map.getTilePassage(sprite, 0, sprite.SRCROW,
                                sprite.SRCCOL) == 0) {
                            sprite.moveAstar = new Astar(sprite, sprite.ROW,
                                    sprite.COL, sprite.SRCROW, sprite.SRCCOL);
                            boolean astarOk = sprite.moveAstar.RunAstar(false);
                            if (!astarOk) {
                                sprite.moveAstar = null;
                            }
                        }
                    }
                }
                if (sprite.moveAo != null) {
                    int speed = 8;
                    AstarMoveGoTo(sprite, speed);
                }
                break;
            // Scripted route. moves holds triples (type, count, speed): type 0 wait, 1 up, 2 down,
            // 3 left, 4 right. Its length must be a multiple of 3, or index+1 and index+2 overrun.
            // pathMoveType 1 plays the triples forward, 2 plays them backward with directions
            // swapped.
            case 11:/* MEM NPC MOVE */
                // A speed that does not divide the tile size overshoots. For example 16 → 10 → 4 →
                // -2, clamped to 0, so the boundary checks below still fire.
                if (sprite.measure < 0) {
                    sprite.measure = 0;
                }
                if (sprite.pathMoveType == 1 && sprite.pathMoveNum == 0
                        && sprite.measure == 0) {
                    sprite.type = 0;
                    sprite.pathMoveNum = 0;
                    sprite.pathMoveSpeed = 0;
                    // is in movePath
                    if (sprite.pathMoveIndex < sprite.moves.length) {
                        sprite.type = sprite.moves[sprite.pathMoveIndex];
                        sprite.pathMoveNum = sprite.moves[sprite.pathMoveIndex + 1];
                        sprite.pathMoveSpeed = sprite.moves[sprite.pathMoveIndex + 2];
                        // Each triple is read on a boundary once the previous count is used up.
                        sprite.pathMoveIndex += 3;
                    } else {
                        // move path end
                        if (sprite.ROW == sprite.SRCROW
                                && sprite.COL == sprite.SRCCOL) {
                            sprite.pathMoveIndex = 0;
                            sprite.pathMoveType = 1;// default reset path
                            sprite.pathMoveNum = 0;
                            sprite.type = -1;// stop move
                        } else {
                            // return to old place
                            sprite.pathMoveIndex -= 3;
                            sprite.pathMoveType = 2;// reverse
                            sprite.pathMoveNum = 0;

                            sprite.type = -1;// stop move
                        }
                    }
                }
                // This runs after the forward block in the same call. A switch to reverse above
                // therefore loads its first triple at once, overwriting type -1. A switch back to
                // forward in this block waits until the next call.
                if (sprite.pathMoveType == 2 && sprite.pathMoveNum == 0
                        && sprite.measure == 0) {
                    sprite.type = 0;
                    sprite.pathMoveNum = 0;
                    sprite.pathMoveSpeed = 0;
                    // return to old place
                    if (sprite.pathMoveIndex >= 0) {
                        sprite.type = sprite.moves[sprite.pathMoveIndex];
                        // reverse
                        switch (sprite.type) {
                            case 1:
                                sprite.type = 2;
                                break;
                            case 2:
                                sprite.type = 1;
                                break;
                            case 3:
                                sprite.type = 4;
                                break;
                            case 4:
                                sprite.type = 3;
                                break;
                        }
                        sprite.pathMoveNum = sprite.moves[sprite.pathMoveIndex + 1];
                        sprite.pathMoveSpeed = sprite.moves[sprite.pathMoveIndex + 2];
                        sprite.pathMoveIndex -= 3;

                    } else {
                        // move path end
                        sprite.pathMoveIndex = 0;
                        sprite.pathMoveType = 1;// default reset path
                        sprite.pathMoveNum = 0;
                        sprite.type = -1;// stop move
                    }
                }
                switch (sprite.type) {
                    // Wait: each count holds the sprite for tileH/4 calls, e.g. 4 calls for 16 px
                    // tiles, in the standing pose with frameIndex 0.
                    case 0:
                        // none
                        if (sprite.measure == 0) {
                            sprite.measure = map.tileH;
                            sprite.pathMoveNum--;
                            if (sprite.actionIndex == 3) {
                                sprite.actionIndex = 0;
                            } else if (sprite.actionIndex == 4) {
                                sprite.actionIndex = 1;
                            } else if (sprite.actionIndex == 5) {
                                sprite.actionIndex = 2;
                            }
                            sprite.frameIndex = 0;
                        }
                        if (sprite.measure > 0) {
                            sprite.measure -= 4;
                        }
                        break;
                    case 1:
                        // up
                        if (sprite.measure == 0
                                && map.getTilePassage(sprite, 0,
                                sprite.ROW - 1, sprite.COL) != 1
                                && isTileNPC(sprite, sprite.ROW - 1, sprite.COL,
                                true) == null) {
                            sprite.measure = map.tileH;
                            sprite.ROW--;
                            sprite.SPRITE_TRAN_TYPE = 0;
                            sprite.actionIndex = 4;

                            sprite.pathMoveNum--;
                        }
                        if (sprite.measure > 0) {
                            sprite.y -= sprite.pathMoveSpeed;
                            sprite.measure -= sprite.pathMoveSpeed;
                        }
                        break;
                    case 2:
                        // down
                        if (sprite.measure == 0
                                && map.getTilePassage(sprite, 0,
                                sprite.ROW + 1, sprite.COL) != 1
                                && isTileNPC(sprite, sprite.ROW + 1, sprite.COL,
                                true) == null) {
                            sprite.measure = map.tileH;
                            sprite.ROW++;
                            sprite.SPRITE_TRAN_TYPE = 0;
                            sprite.actionIndex = 3;

                            sprite.pathMoveNum--;
                        }
                        if (sprite.measure > 0) {
                            sprite.y += sprite.pathMoveSpeed;
                            sprite.measure -= sprite.pathMoveSpeed;
                        }
                        break;
                    case 3:
                        // left
                        if (sprite.measure == 0
                                && map.getTilePassage(sprite, 0, sprite.ROW,
                                sprite.COL - 1) != 1
                                && isTileNPC(sprite, sprite.ROW, sprite.COL - 1,
                                true) == null) {
                            sprite.measure = map.tileW;
                            sprite.COL--;
                            sprite.SPRITE_TRAN_TYPE = 1;
                            sprite.actionIndex = 5;

                            sprite.pathMoveNum--;
                        }
                        if (sprite.measure > 0) {
                            sprite.x -= sprite.pathMoveSpeed;
                            sprite.measure -= sprite.pathMoveSpeed;
                        }
                        break;
                    case 4:
                        // right
                        if (sprite.measure == 0) {
                            if (map.getTilePassage(sprite, 0, sprite.ROW,
                                    sprite.COL + 1) != 1
                                    && isTileNPC(sprite, sprite.ROW, sprite.COL + 1,
                                    true) == null) {
                                sprite.measure = map.tileW;
                                sprite.COL++;
                                sprite.SPRITE_TRAN_TYPE = 0;
                                sprite.actionIndex = 5;

                                sprite.pathMoveNum--;
                            } else {
                                sprite.lrType = 1;
                                sprite.measure = 0;
                                break;
                            }
                        }
                        if (sprite.measure > 0) {
                            sprite.x += sprite.pathMoveSpeed;
                            sprite.measure -= sprite.pathMoveSpeed;
                        }
                        break;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Point-in-quadrilateral test against four corners, in order: top-left, top-right,
     * bottom-left, bottom-right. Each corner bounds the point on its x and y side. The third
     * corner's y bound is exclusive, the rest inclusive.
     */
    public boolean intersects(int sx, int sy, int destx1, int desty1,
                              int destx2, int desty2, int destx3, int desty3, int destx4, int desty4) {
        boolean isInstersects = false;

        if (sx >= destx1 && sy >= desty1 && sx <= destx2 && sy >= desty2
                && sx >= destx3 && sy < desty3 && sx <= destx4 && sy <= desty4)
            isInstersects = true;
        return isInstersects;
    }

    /**
     * Despite their names, sw/sh and dw/dh are right/bottom coordinates, not sizes. Edges are
     * inclusive, so touching boxes count. Example: (0,0,10,10) and (10,5,20,15) give true.
     */
    public boolean intersects(int sx, int sy, int sw, int sh, int dx, int dy,
                              int dw, int dh) {
        return sx <= dw && sw >= dx && sy <= dh && sh >= dy;
    }

	/**
	 * Chases the player one tile per step. When the player is to the left it tries left, then
	 * down, then up. When the player is more than one column to the right it tries right, then up,
	 * then down. Otherwise it closes the row gap. Returns true while a step is under way and false
	 * when idle or blocked.
	 */
	public boolean GS(Sprite sprite, int speed) {

		if (player.COL < sprite.COL) {
			// measure == 0 means no step is in progress. A new step sets ROW/COL at once, and the
			// pixel position catches up over the following calls.
			if (sprite.measure == 0) {
				if (map.getTilePassage(sprite, 0, sprite.ROW, sprite.COL - 1) != 1
						&& isTileNPC(sprite, sprite.ROW, sprite.COL - 1, true) == null) {
					sprite.measure = map.tileW;
					sprite.COL--;
					sprite.SPRITE_TRAN_TYPE = 1;
					sprite.actionIndex = 5;
					sprite.moveType = 1;
				} else if (map.getTilePassage(sprite, 0, sprite.ROW + 1,
						sprite.COL) != 1
						&& isTileNPC(sprite, sprite.ROW + 1, sprite.COL, true) == null) {
					sprite.measure = map.tileH;
					sprite.ROW++;
					sprite.SPRITE_TRAN_TYPE = 0;
					sprite.actionIndex = 3;
					sprite.moveType = 4;
				} else if (map.getTilePassage(sprite, 0, sprite.ROW - 1,
						sprite.COL) != 1
						&& isTileNPC(sprite, sprite.ROW - 1, sprite.COL, true) == null) {
					sprite.measure = map.tileH;
					sprite.ROW--;
					sprite.SPRITE_TRAN_TYPE = 0;
					sprite.actionIndex = 4;
					sprite.moveType = 3;
				}
			}
			// Every direction was blocked, so the sprite stands facing the player: frame 2 for
			// sideways, 1 for up, 0 for down.
			if (sprite.measure == 0) {
				sprite.measure = 0;
				sprite.SPRITE_TRAN_TYPE = 1;
				sprite.actionIndex = 2;
			}
		} else if (player.COL > sprite.COL + 1) {
			if (sprite.measure == 0) {
				if (map.getTilePassage(sprite, 0, sprite.ROW, sprite.COL + 1) != 1
						&& isTileNPC(sprite, sprite.ROW, sprite.COL + 1, true) == null) {
					sprite.measure = map.tileW;
					sprite.COL++;
					sprite.SPRITE_TRAN_TYPE = 0;
					sprite.actionIndex = 5;
					sprite.moveType = 2;
				} else if (map.getTilePassage(sprite, 0, sprite.ROW - 1,
						sprite.COL) != 1
						&& isTileNPC(sprite, sprite.ROW - 1, sprite.COL, true) == null) {
					sprite.measure = map.tileH;
					sprite.ROW--;
					sprite.SPRITE_TRAN_TYPE = 0;
					sprite.actionIndex = 4;
					sprite.moveType = 3;
				} else if (map.getTilePassage(sprite, 0, sprite.ROW + 1,
						sprite.COL) != 1
						&& isTileNPC(sprite, sprite.ROW + 1, sprite.COL, true) == null) {
					sprite.measure = map.tileH;
					sprite.ROW++;
					sprite.SPRITE_TRAN_TYPE = 0;
					sprite.actionIndex = 3;
					sprite.moveType = 4;
				}
			}
			if (sprite.measure == 0) {
				sprite.measure = 0;
				sprite.SPRITE_TRAN_TYPE = 0;
				sprite.actionIndex = 2;
			}
		} else if (player.ROW < sprite.ROW) {
			if (sprite.measure == 0) {
				if (map.getTilePassage(sprite, 0, sprite.ROW - 1, sprite.COL) != 1
						&& isTileNPC(sprite, sprite.ROW - 1, sprite.COL, true) == null) {
					sprite.measure = map.tileH;
					sprite.ROW--;
					sprite.SPRITE_TRAN_TYPE = 0;
					sprite.actionIndex = 4;
					sprite.moveType = 3;
				} else if (map.getTilePassage(sprite, 0, sprite.ROW, sprite.COL - 1) != 1
						&& isTileNPC(sprite, sprite.ROW, sprite.COL - 1, true) == null) {
					sprite.measure = map.tileW;
					sprite.COL--;
					sprite.SPRITE_TRAN_TYPE = 1;
					sprite.actionIndex = 5;
					sprite.moveType = 1;
				} else if (map.getTilePassage(sprite, 0, sprite.ROW,
						sprite.COL + 1) != 1
						&& isTileNPC(sprite, sprite.ROW, sprite.COL + 1, true) == null) {
					sprite.measure = map.tileW;
					sprite.COL++;
					sprite.SPRITE_TRAN_TYPE = 0;
					sprite.actionIndex = 5;
					sprite.moveType = 2;
				}
			}
			if (sprite.measure == 0) {
				sprite.measure = 0;
				sprite.SPRITE_TRAN_TYPE = 0;
				sprite.actionIndex = 1;
			}
		} else if (player.ROW > sprite.ROW) {
			if (sprite.measure == 0) {
				if (map.getTilePassage(sprite, 0, sprite.ROW + 1,
						sprite.COL) != 1
						&& isTileNPC(sprite, sprite.ROW + 1, sprite.COL, true) == null) {
					sprite.measure = map.tileH;
					sprite.ROW++;
					sprite.SPRITE_TRAN_TYPE = 0;
					sprite.actionIndex = 3;
					sprite.moveType = 4;
				} else if (map.getTilePassage(sprite, 0, sprite.ROW,
						sprite.COL - 1) != 1
						&& isTileNPC(sprite, sprite.ROW, sprite.COL - 1, true) == null) {
					sprite.measure = map.tileW;
					sprite.COL--;
					sprite.SPRITE_TRAN_TYPE = 1;
					sprite.actionIndex = 5;
					sprite.moveType = 1;
				} else if (map.getTilePassage(sprite, 0, sprite.ROW,
						sprite.COL + 1) != 1
						&& isTileNPC(sprite, sprite.ROW, sprite.COL + 1, true) == null) {
					sprite.measure = map.tileW;
					sprite.COL++;
					sprite.SPRITE_TRAN_TYPE = 0;
					sprite.actionIndex = 5;
					sprite.moveType = 2;
				}
			}
			if (sprite.measure == 0) {
				sprite.measure = 0;
				sprite.SPRITE_TRAN_TYPE = 0;
				sprite.actionIndex = 0;
			}
		}
		// speed must divide the tile size evenly. With tileW 16 and speed 4 a step takes 4 calls.
		// An uneven speed drives measure below zero, and then no new step starts.
		if (sprite.moveType == 1) {
			if (sprite.measure > 0) {
				sprite.x -= speed;
				sprite.measure -= speed;
				return true;
			}
		} else if (sprite.moveType == 2) {
			if (sprite.measure > 0) {
				sprite.x += speed;
				sprite.measure -= speed;
				return true;
			}
		} else if (sprite.moveType == 3) {
			if (sprite.measure > 0) {
				sprite.y -= speed;
				sprite.measure -= speed;
				return true;
			}
		} else if (sprite.moveType == 4) {
			if (sprite.measure > 0) {
				sprite.y += speed;
				sprite.measure -= speed;
				return true;
			}
		}
		return false;
	}

	/**
	 * Walks moveNum tiles in moveDir (0 left, 1 right, 2 up, 3 down) and can scroll the map along.
	 * A blocked tile leaves measure at 0 and moveNum unchanged, so the sprite waits until the tile
	 * frees.
	 */
	public void MoveGoTo(Sprite sprite) {
		byte speed = sprite.moveSpeed;
		if (sprite.moveDir == 0) {
			// X 负向
			if (sprite.measure == 0 && sprite.moveNum > 0
					&& map.getTilePassage(sprite, 0, sprite.ROW, sprite.COL - 1) != 1
					&& isTileNPC(sprite, sprite.ROW, sprite.COL - 1, false) == null) {
				sprite.measure = map.tileW;
				sprite.COL--;
				// moveGoTo 1 faces the way of travel. With 2 the sprite faces the other way and
				// backs along the path.
				if (sprite.moveGoTo == 1)
				{
					// Animation 77 keeps its current transform on leftward steps.
					if (sprite.ani.ID != 77)
						sprite.SPRITE_TRAN_TYPE = 1;
					sprite.actionIndex = 5;
				} else if (sprite.moveGoTo == 2)
				{
					sprite.SPRITE_TRAN_TYPE = 0;
					sprite.actionIndex = 5;
				}
			}
			if (sprite.measure > 0) {
				sprite.x -= speed;
				sprite.measure -= speed;

				if (sprite.b_ScrollMove) {
					// Scrolling ends once the offset passes 0, and the offset is then held at 0.
					mapX += speed;
					if (mapX > 0) {
						mapX = 0;
						sprite.b_ScrollMove = false;
					}
					map.paint(mapX, mapY, ANCHOR);
				}
				// 如果移动了一格
				if (sprite.measure == 0)
					sprite.moveNum--;
			}
		} else if (sprite.moveDir == 1) {
			// X 正向
			if (sprite.measure == 0 && sprite.moveNum > 0
					&& map.getTilePassage(sprite, 0, sprite.ROW, sprite.COL + 1) != 1
					&& isTileNPC(sprite, sprite.ROW, sprite.COL + 1, false) == null) {
				sprite.measure = map.tileW;
				sprite.COL++;
				if (sprite.moveGoTo == 1) {
					sprite.SPRITE_TRAN_TYPE = 0;
					sprite.actionIndex = 5;
				} else if (sprite.moveGoTo == 2) {
					sprite.SPRITE_TRAN_TYPE = 1;
					sprite.actionIndex = 5;
				}
			}
			if (sprite.measure > 0) {
				sprite.x += speed;
				sprite.measure -= speed;
				if (sprite.b_ScrollMove) {
					// The right limit is the map width minus the screen width. For example, 40
					// tiles of 16 px on a 480 px screen give -160.
					if (mapX < -(map.tileWSize * map.tileW - SCREEN_W)) {
						mapX = (short) -(map.tileWSize * map.tileW - SCREEN_W);
						sprite.b_ScrollMove = false;
					} else {
						mapX -= speed;
					}
					map.paint(mapX, mapY, ANCHOR);
				}

				// 如果移动了一格
				if (sprite.measure == 0)
					sprite.moveNum--;
			}
		} else if (sprite.moveDir == 2) {
			// Y 负向
			if (sprite.measure == 0 && sprite.moveNum > 0
					&& map.getTilePassage(sprite, 0, sprite.ROW - 1, sprite.COL) != 1
					&& isTileNPC(sprite, sprite.ROW - 1, sprite.COL, false) == null) {
				sprite.measure = map.tileH;
				sprite.ROW--;
				if (sprite.moveGoTo == 1) {
					sprite.SPRITE_TRAN_TYPE = 0;
					sprite.actionIndex = 4;
				} else if (sprite.moveGoTo == 2) {
					sprite.SPRITE_TRAN_TYPE = 0;
					sprite.actionIndex = 3;
				}
			}
			if (sprite.measure > 0) {
				sprite.y -= speed;
				sprite.measure -= speed;
				if (sprite.b_ScrollMove) {
					if (mapY > 0) {
						mapY = 0;
						sprite.b_ScrollMove = false;
					} else {
						mapY += speed;
					}
					map.paint(mapX, mapY, ANCHOR);
				}
				// 如果移动了一格
				if (sprite.measure == 0)
					sprite.moveNum--;
			}
		} else if (sprite.moveDir == 3) {
			// Y 正向
			if (sprite.measure == 0 && sprite.moveNum > 0
					&& map.getTilePassage(sprite, 0, sprite.ROW + 1, sprite.COL) != 1
					&& isTileNPC(sprite, sprite.ROW + 1, sprite.COL, false) == null) {
				sprite.measure = map.tileH;
				sprite.ROW++;
				if (sprite.moveGoTo == 1) {
					sprite.SPRITE_TRAN_TYPE = 0;
					sprite.actionIndex = 3;
				} else if (sprite.moveGoTo == 2) {
					sprite.SPRITE_TRAN_TYPE = 0;
					sprite.actionIndex = 4;
				}
			}
			if (sprite.measure > 0) {
				sprite.y += speed;
				sprite.measure -= speed;
				if (sprite.b_ScrollMove) {
					if (mapY < -(map.tileHSize * map.tileH - SCREEN_H)) {
						mapY = (short) -(map.tileHSize * map.tileH - SCREEN_H);
						sprite.b_ScrollMove = false;
					} else {
						mapY -= speed;
					}
					map.paint(mapX, mapY, ANCHOR);
				}

				// 如果移动了一格
				if (sprite.measure == 0)
					sprite.moveNum--;
			}
		}
		// This runs on every call once moveNum is used up. A scripted move advances index. The
		// walking frames 3, 4, 5 turn into the standing frames 0, 1, 2, and the saved move type is
		// restored.
		if (sprite.moveNum <= 0) {
			if (sprite.moveCommand) {
				index++;
				b_Command = false;
			}
			if (sprite.actionIndex == 3)
				sprite.actionIndex = 0;
			else if (sprite.actionIndex == 4)
				sprite.actionIndex = 1;
			else if (sprite.actionIndex == 5)
				sprite.actionIndex = 2;

			sprite.frameIndex = 0;
			sprite.moveCommand = false;
			sprite.moveGoTo = 0;
			sprite.b_ScrollMove = false;
			updataActorAI = false;

			sprite.SPRITE_MOVE_TYPE = sprite.srcMoveType;
		}
	}

	/**
	 * Starts one A* step to an orthogonally adjacent tile. A diagonal target leaves astarMoveDir
	 * unchanged. ROW and COL jump to the target now, and the other overload moves the pixels.
	 */
	public void AstarMoveGoTo(Sprite sprite, int row, int col, int size) {
		// A*寻路移动方式
		if (isTileNPC(sprite, row, col, false) == null) {
			sprite.measure = map.tileW;
			sprite.moveAstar.pathList.removeElement(size);

			if (row < sprite.ROW && col == sprite.COL) {
				sprite.astarMoveDir = 0;
				sprite.actionIndex = 4;
				sprite.SPRITE_TRAN_TYPE = 0;
			} else if (row > sprite.ROW && col == sprite.COL) {
				sprite.astarMoveDir = 1;
				sprite.actionIndex = 3;
				sprite.SPRITE_TRAN_TYPE = 0;
			} else if (row == sprite.ROW && col < sprite.COL) {
				sprite.astarMoveDir = 2;
				sprite.actionIndex = 5;
				sprite.SPRITE_TRAN_TYPE = 1;
			} else if (row == sprite.ROW && col > sprite.COL) {
				sprite.astarMoveDir = 3;
				sprite.actionIndex = 5;
				sprite.SPRITE_TRAN_TYPE = 0;
			}

			sprite.ROW = (byte) row;
			sprite.COL = (byte) col;
		} else {
			// 碰到路人挡住去路，说明寻路失败
			sprite.moveAo = null;
		}
	}

	/**
	 * Moves the pixels of the current A* step. The map only follows once the destination tile is
	 * past the screen middle. For example, row 12 at 16 px with mapY -20 sits at 172, beyond 160,
	 * so the map scrolls.
	 */
	public void AstarMoveGoTo(Sprite sprite, int speed) {
		switch (sprite.astarMoveDir) {
		case 0:
			// Y 负向
			if (sprite.measure > 0) {
				sprite.y -= speed;
				sprite.measure -= speed;
				if (sprite.b_ScrollMove) {
					if (sprite.ROW * map.tileH + mapY < SCREEN_H >> 1
							&& mapY < 0) {
						mapY += speed;
						map.paint(mapX, mapY, 20);
					}

					// Clamping after the scroll keeps the offset between the map edge and 0.
					if (mapY > 0)
						mapY = 0;
				}
			}
			break;
		case 1:
			// Y 正向
			if (sprite.measure > 0) {
				sprite.y += speed;
				sprite.measure -= speed;
				if (sprite.b_ScrollMove) {
					short h = (short) -(map.tileHSize * map.tileH - SCREEN_H);
					if (sprite.ROW * map.tileH + mapY > SCREEN_H >> 1
							&& mapY > h) {
						mapY -= speed;
						map.paint(mapX, mapY, 20);
					}
					if (mapY < h) {
						mapY = h;
					}
				}
			}
			break;
		case 2:
			// X 负向
			if (sprite.measure > 0) {
				sprite.x -= speed;
				sprite.measure -= speed;
				if (sprite.b_ScrollMove) {
					if (sprite.COL * map.tileW + mapX < SCREEN_W >> 1
							&& mapX < 0) {
						mapX += speed;
						map.paint(mapX, mapY, 20);
					}
					if (mapX > 0)
						mapX = 0;
				}
			}
			break;
		case 3:
			// X 正向
			if (sprite.measure > 0) {
				sprite.x += speed;
				sprite.measure -= speed;
				if (sprite.b_ScrollMove) {
					short w = (short) -(map.tileWSize * map.tileW - SCREEN_W);
					if (sprite.COL * map.tileW + mapX > SCREEN_W >> 1
							&& mapX > w) {
						mapX -= speed;
						map.paint(mapX, mapY, 20);
					}
					if (mapX < w) {
						mapX = w;
					}
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * The record order is fixed: the O fields, the S fields, IS_PRESSED, IS_IN, the end tile only
	 * when IS_IN is set, then the command count. On an IOException the script keeps whatever was
	 * read before it.
	 */
	public void loadScript(Script script, DataInputStream in) {
		try {
			script.O_OPEN_NUM = in.readByte();
			script.O_IS_OPEN = in.readBoolean();
			script.O_VAR_NUM = in.readByte();
			script.O_VAR_TYPE = in.readByte();
			script.O_VAR_VALUE = in.readByte();
			script.S_OPEN_NUM = in.readByte();
			script.S_IS_OPEN = in.readBoolean();
			script.S_VAR_NUM = in.readByte();
			script.S_VAR_TYPE = in.readByte();
			script.S_VAR_VALUE = in.readByte();
			script.IS_PRESSED = in.readBoolean();

			script.IS_IN = in.readBoolean();
			if (script.IS_IN) {
				script.End_Row = (short) in.readUnsignedByte();
				script.End_Col = (short) in.readUnsignedByte();
			}

			int size = in.readShort();
			script.command = new short[size][];
			for (int i = 0; i < size; i++) {
				byte type = in.readByte();
				byte num = in.readByte();
				// Each row holds the type followed by num unsigned-byte arguments. Type 3 with two
				// arguments gives a short[3].
				script.command[i] = new short[num + 1];
				script.command[i][0] = type;
				for (int n = 1; n < num + 1; n++) {
					script.command[i][n] = (short) in.readUnsignedByte();
				}
			}
		} catch (IOException e) {
			System.out.println("ERR");
		}
	}

	/**
	 * Splits on every occurrence. "1,2,3" with "," gives {"1","2","3"}. A string without the
	 * separator gives a one-element array.
	 */
	public static String[] StringSplit(String separating_String,
			String separating) {
		ArrayList v = new ArrayList();
		String[] str;
		String temp;
		int startIndex = 0;
		int nextIndex = 0;
		int s1Length = separating_String.length();
		int s2Length = separating.length();
		nextIndex = separating_String.indexOf(separating);
		while (nextIndex < s1Length && nextIndex != -1) {
			temp = separating_String.substring(startIndex, nextIndex);
			v.addElement(temp);
			startIndex = nextIndex + s2Length;
			nextIndex = separating_String.indexOf(separating, nextIndex
					+ s2Length);
		}
		// With a one-character separator this is the text after the last separator. It is empty if
		// the string ends with the separator.
		v.addElement(separating_String.substring(startIndex + 1 - s2Length));
		str = new String[v.getSize()];

		for (int i = 0; i < v.getSize(); i++) {
			str[i] = (String) v.getElement(i);
		}
		return str;
	}

	// 随机数发生器
	public static int random(int type, int m, int n) {
		if (n <= 0)
			return 0;

		int temp = 0;
		int max = n;
		// The unsigned shift keeps r non-negative, so r % (n - m) lies in [0, n - m).
		int r = random.nextInt() >>> 1;

		switch (type) {
		case 0:
			temp = r % (max - m) + m;
			break;
		case 1:
			temp = -r % (max - m) - m;
			break;
		case 2:
			r = random.nextInt();
			if (r < 0) {
				temp = r % (max - m) - m;
			} else {
				temp = r % (max - m) + m;
			}
			break;
		case 3:
			if (random.nextInt() < 0) {
				temp = random.nextInt() % (max - m) - m;
			} else {
				temp = random.nextInt() % (max - m) + m;
			}
			break;
		}
		if (temp < 0)
			temp = -temp;
		return temp;
	}

	/**
	 * Clamps num into [min, max] and swaps the bounds if they are given reversed. For example,
	 * limit(7, 10, 0) is 7 and limit(12, 0, 10) is 10.
	 */
	public static int limit(int num, int min, int max) {
		int temp = 0;
		if (min > max) {
			temp = min;
			min = max;
			max = temp;
		}
		temp = max;

		if (num <= temp) {
			if (num < min) {
				temp = min;
			} else {
				temp = num;
			}
		}
		return temp;
	}

	/**
	 * Scans shop_bin.data for the record whose id equals shopID. The file holds a count byte, then
	 * per record an id byte and two UTF strings: the name and comma-separated item indexes. If no
	 * record matches, the previous shop arrays stay as they were.
	 */
	public void LoadShop() {
		// a shop opens with an empty cart: no total, the list from its top
		selShopIndex = -1;
		souMenoy = yaoMenoy = 0;
		try {
			DataInputStream in = new DataInputStream(DeviceManager.device
					.getResourceAsStream("/shop_bin.data"));
			try {
				int size = in.readUnsignedByte();
				for (int i = 0; i < size; i++) {
					// Ids above 127 turn negative after the cast, which matches the signed shopID.
					byte index = (byte) in.readUnsignedByte();
					if (shopID == index) {
						shopName = in.readUTF();
						System.out.println("ShopName:" + shopName);
						String[] s = StringSplit(in.readUTF(), ",");
						shopIndexs = new byte[s.length];
						shopSizes = new byte[s.length];
						for (int n = 0; n < s.length; n++) {
							shopIndexs[n] = Byte.parseByte(s[n]);
							shopSizes[n] = 0;
						}
						break;
					} else {
						// Reads past the name and item list of an unwanted shop to keep the stream
						// aligned.
						in.readUTF();
						in.readUTF();
					}
				}
				in.close();
			} catch (IOException e) {
			}
			// A non-numeric item index throws past the inner catch and skips these allocations and
			// the image load.
			goodSizes = new byte[Mate.goods.getSize()];
			armSizes = new byte[Mate.arms.getSize()];
			if (shopImage == null)
				shopImage = createImage("/shop_1");
		} catch (Exception e) {
		}
	}
  
  public void drawSetMusic(Graphics g)
  {
    g.setColor(1579032);
    g.fillRect(0, 0, SCREEN_W, SCREEN_H);
    // All music-screen assets load together the first time. musicControl being non-null means the
    // rest were loaded.
    if (musicControl == null)
    {
      musicControl = createImage("/music");
      musicBack = createImage("/t1");
      musicImg = new Image[2];
      musicImg[0] = createImage("/t4");
      musicImg[1] = createImage("/t5");
      okImage = createImage("/ok");
      exitImage = createImage("/exit");
      tX = new short[12];
      tY = new short[12];
      tXS = new byte[12];
      tYS = new byte[12];
      for (int i = 0; i < tX.length; i++)
      {
        // Particles start around the right and bottom edges and drift left and up. They are drawn
        // only while inside the screen.
        tX[i] = ((short)random(2, SCREEN_W - 50, SCREEN_W + 50));
        tY[i] = ((short)random(2, SCREEN_H - 50, SCREEN_H + 50));
        tXS[i] = ((byte)random(2, 3, 10));
        tYS[i] = ((byte)random(2, 3, 5));
      }
      if (menuSelImage == null) {
        menuSelImage = createImage("/menu-4");
      }
    }
    int curH = musicBack.getHeight();
    int curY = SCREEN_H - curH;
    // The right half is drawn as-is at 240 and the left half mirrored at 0, so they meet at half
    // the default width.
    g.drawImage(musicBack, 240, 0, 0);
    drawRegion(g, musicBack, 0, 0, musicBack.getWidth(), musicBack.getHeight(), 2, 0, 0, 0);
    for (int i = 0; i < tX.length; i++)
    {
      if ((tX[i] >= 0) && (tX[i] <= SCREEN_W) && (tY[i] >= 0) && (tY[i] <= SCREEN_H)) {
        if (i % 2 == 0) {
          drawImage(g, musicImg[0], tX[i], tY[i], ANCHOR);
        } else {
          drawImage(g, musicImg[1], tX[i], tY[i], ANCHOR);
        }
      }
      tX[i] = ((short)(tX[i] - tXS[i]));
      tY[i] = ((short)(tY[i] - tYS[i]));
      // Respawn triggers only on the x edge. A particle above the top just stays undrawn until x
      // reaches 0.
      if (tX[i] <= 0)
      {
        tX[i] = ((short)random(2, SCREEN_W - 50, SCREEN_W + 50));
        tY[i] = ((short)random(2, SCREEN_H - 30, SCREEN_H + 50));
        tXS[i] = ((byte)random(2, 3, 10));
        tYS[i] = ((byte)random(2, 3, 5));
      }
    }
    curY = (SCREEN_H >> 1) - 80;
    int sx = SCREEN_W - musicControl.getWidth() >> 1;
    try
    {
      // Any failure here is swallowed, so the sound icon is skipped and the OK and exit images
      // still draw.
      if (imgSound[0] == null) {
        imgSound[0] = Image.createImage("/soundOn.png");
      }
      if (imgSound[1] == null) {
        imgSound[1] = Image.createImage("/soundOff.png");
      }
      if (SoundOnOff) {
        // Anchor 17 is HCENTER | TOP.
        g.drawImage(imgSound[0], SCREEN_W >> 1, SCREEN_H >> 1, 17);
      } else {
        g.drawImage(imgSound[1], SCREEN_W >> 1, SCREEN_H >> 1, 17);
      }
    }
    catch (Exception e) {}
    curY += 70;
    g.setColor(16777215);
    drawOkImage(true);
    drawExitImage(true);
  }
  
  public void UseGood(Role r, Good g)
  {
    // The percentage heal and the flat heal both apply, and the sum is capped at life afterwards.
    // For example, life 800 with lifeHuFuJI 25 adds 200.
    if (g.lifeHuFuJI > 0) {
      r.lifeValue += r.life * g.lifeHuFuJI / 100;
    }
    r.lifeValue += g.lifeHuFuV;
    if (r.lifeValue > r.life) {
      r.lifeValue = r.life;
    }
    // The threshold is 20% of max life (life 500 gives 100). Above it, the sprite restarts at
    // action 0, frame 0.
    int cs = r.life * 2 / 10;
    if (r.lifeValue > cs)
    {
      r.sprite.actionIndex = 0;
      r.sprite.srcActIndex = 0;
      r.sprite.frameIndex = 0;
    }
    // Scales lifeValue to a 0..50 bar width, multiplying by 1000 first to keep precision in
    // integer math. For example, 300 of 1000 life gives 300*1000/1000*50/1000 = 15. It needs life
    // > 0.
    r.drawLifeValue = ((short)(r.lifeValue * 1000 / r.life * 50 / 1000));
    if (g.mpHuFuJI > 0) {
      r.mpValue += r.mp * g.mpHuFuJI / 100;
    }
    r.mpValue += g.mpHuFuV;
    if (r.mpValue > r.mp) {
      r.mpValue = r.mp;
    }
    // Same 0..50 scaling as the life bar, so it needs mp > 0.
    r.drawmpValue = ((short)(r.mpValue * 1000 / r.mp * 50 / 1000));
    // This revives regardless of lifeValue, so the heals above decide what the role wakes with.
    if (g.isFuH)
    {
      r.isLive = true;
      r.sprite.actionIndex = 0;
      r.sprite.srcActIndex = 0;
      r.sprite.frameIndex = 0;
    }
  }
  
  /**
   * This is a field-by-field shallow copy. The sprite is shared, so animation changes on the copy
   * also show on the original.
   */
  public static Monster MonsterCopy(Monster mon)
  {
    Monster temp = new Monster();
    temp.id = mon.id;
    temp.name = mon.name;
    temp.s_ID = mon.s_ID;
    temp.sex = mon.sex;
    temp.info = mon.info;
    temp.level = mon.level;
    temp.pAttU = mon.pAttU;
    temp.pAttD = mon.pAttD;
    temp.fAttU = mon.fAttU;
    temp.fAttD = mon.fAttD;
    temp.pf = mon.pf;
    temp.sPi = mon.sPi;
    temp.bJi = mon.bJi;
    temp.sJi = mon.sJi;
    temp.sPiAdd = mon.sPiAdd;
    temp.bJiAdd = mon.bJiAdd;
    temp.life = mon.life;
    temp.bi = mon.bi;
    temp.jin = mon.jin;
    temp.mu = mon.mu;
    temp.say = mon.say;
    temp.sayJili = mon.sayJili;
    temp.saySiji = mon.saySiji;
    temp.skill = mon.skill;
    temp.mp = mon.mp;
    temp.du = mon.du;
    temp.ma = mon.ma;
    temp.good = mon.good;
    temp.arm = mon.arm;
    temp.exp = mon.exp;
    temp.money = mon.money;
    temp.ff = mon.ff;
    temp.miji = mon.miji;
    temp.tu = mon.tu;
    temp.su = mon.su;
    temp.py = mon.py;
    temp.hou = mon.hou;
    temp.lifeValue = mon.lifeValue;
    temp.mpValue = mon.mpValue;
    temp.mijiValue = mon.mijiValue;
    temp.sprite = mon.sprite;
    temp.skills = mon.skills;
    temp.attSkills = mon.attSkills;
    temp.skillJi = mon.skillJi;
    temp.goodJi = mon.goodJi;
    System.out.println("GoodJI:" + temp.goodJi);
    temp.armJi = mon.armJi;
    System.out.println("ArmJI:" + temp.armJi);
    temp.musicID = mon.musicID;
    temp.isTran = mon.isTran;
    return temp;
  }
  
  public void JianTou(Graphics g, int x, int y, int code)
  {
    try
    {
      if (JianTou == null) {
        JianTou = Image.createImage("/selarr.png");
      }
      if (ActionJianTou < 100) {
        ActionJianTou += 1;
      } else {
        ActionJianTou = 0;
      }
      // The counter runs 0..100. (count % 15) / 5 picks one of three equal-width frames in the
      // strip, each held for 5 ticks. The code is used as the drawRegion transform, where 2 is the
      // mirror.
      g.drawRegion(JianTou, JianTou.getWidth() / 3 * (ActionJianTou % 15 / 5), 0, JianTou.getWidth() / 3, JianTou.getHeight(), code, x, y, 0);
      if (code == 0)
      {
        // The 40x40 hit box is centred on (x, y), which is the arrow's top-left corner because it
        // is drawn with anchor 0.
        if (PressedPoi(x - 20, y - 20, 40, 40)) {
          keyPressed(-3);
        }
      }
      else if (code == 2) {
        if (PressedPoi(x - 20, y - 20, 40, 40)) {
          keyPressed(-4);
        }
      }
    }
    catch (Exception e) {}
  }
  
  public void DrawTouchMap(Graphics g, int gamepad)
  {
    switch (gamepad)
    {
    case 0: 
      try
      {
        isTouch = true;
        for (int i = 4; i < 9; i++) {
          if (bt[i] == null) {
            bt[i] = Image.createImage("/bt" + i + ".png");
          }
        }
        g.setClip(0, 0, SCREEN_W, SCREEN_H);
        Mokey.drawMokey(g);
        // Only one direction highlight is drawn, with priority 0, 1, 2, 3.
        if (dirpressed[0]) {
          g.drawImage(bt[4], Mokey.jux - 6 + 45 - 6, Mokey.gameHeight - 5 - Mokey.imgtuodong.getHeight() - Mokey.juy + 6 + 9, 0);
        } else if (dirpressed[1]) {
          g.drawImage(bt[5], Mokey.jux - 5 + 45 - 6, Mokey.gameHeight - 6 - Mokey.imgtuodong.getHeight() - Mokey.juy + 6 + 49 + 40, 0);
        } else if (dirpressed[2]) {
          g.drawImage(bt[6], Mokey.jux - 6 + 10 - 6, Mokey.gameHeight - 6 - Mokey.imgtuodong.getHeight() - Mokey.juy + 6 + 45, 0);
        } else if (dirpressed[3]) {
          g.drawImage(bt[7], Mokey.jux - 6 + 90 - 6, Mokey.gameHeight - 6 - Mokey.imgtuodong.getHeight() - Mokey.juy + 6 + 45, 0);
        }
      }
      catch (Exception e) {}
      break;
    case 1: 
      try
      {
        if (bt[1] == null) {
          // Slot 1 holds bt3.png. Its height places Back one button above OK, which sits at the
          // bottom edge.
          bt[1] = Image.createImage("/bt3.png");
        }
        drawExitImage(true);
        if (ButtonBack == null) {
          ButtonBack = new MyButton("bt3.png", "bt3_1.png", SCREEN_W - bt[1].getWidth(), SCREEN_H - bt[1].getHeight() * 2);
        }
        if (ButtonBack.response)
        {
          // The press is cleared first, so it is consumed even when a branch returns early.
          ButtonBack.Setresponse();
          PTouchMap1 = false;
          PTouchMap2 = false;
          // In status 9, each Back press closes one overlay, in the order sUI, lUI, isOk. Only
          // when none is open does it send -7.
          if (gameStatus == GS_BATTLE)
          {
            if (drawSUI)
            {
              drawSUI = false;
              return;
            }
            if (drawLUI)
            {
              drawLUI = false;
              return;
            }
            if (drawIsOk)
            {
              drawIsOk = false;
              return;
            }
            keyPressed(-7);
          }
          else
          {
            keyPressed(-7);
          }
        }
      }
      catch (Exception e) {}
      break;
    case 2: 
      try
      {
        if (bt[2] == null) {
          bt[2] = Image.createImage("/bt2.png");
        }
        drawOkImage(true);
        if (ButtonSure == null) {
          ButtonSure = new MyButton("bt2.png", "bt2_1.png", SCREEN_W - bt[2].getWidth(), SCREEN_H - bt[2].getHeight());
        }
        if (ButtonSure.response)
        {
          ButtonSure.Setresponse();
          PTouchMap1 = false;
          PTouchMap2 = false;
          keyPressed(-6);
        }
      }
      catch (Exception e) {}
    }
  }
  
  public void DrawImgMenu(Graphics g)
  {
    try
    {
      if (img_menu == null) {
        img_menu = Image.createImage("/menu.png");
      }
      g.drawImage(img_menu, 0, SCREEN_H - img_menu.getHeight(), 0);
      if (PressedPoi(0, SCREEN_H - img_menu.getHeight(), 40, 40)) {
        keyPressed(-6);
      }
    }
    catch (Exception e) {}
  }
  
  public void DrawImgState(Graphics g, int type)
  {
    try
    {
      if (img_State == null) {
        img_State = Image.createImage("/state.png");
      }
      if (img_shop == null) {
        img_shop = Image.createImage("/shop.png");
      }
      if (ButtonState == null) {
        ButtonState = new MyButton("state.png", "state_1.png", SCREEN_W - img_State.getWidth() - 5, -5);
      }
      if (Shop == null) {
        Shop = new MyButton("shop.png", "shop_2.png", SCREEN_W - img_State.getWidth() - img_shop.getWidth() + 10, -5);
      }
      if (type == 0)
      {
        ButtonState.paint(g);
        Shop.paint(g);
        if (Shop.response)
        {
          Shop.Setresponse();
          // The press is consumed but ignored while a battle is choosing a good or skill.
          if ((battle != null) && ((battle.selGood) || (battle.selSkill))) {
            return;
          }
          // The current status is saved so it can be restored on leaving status 14.
          TempState = gameStatus;
          gameStatus = GS_GAMESHOP;
        }
      }
      if (type == 1) {
        ButtonState.paint(g);
      }
      if (ButtonState.response)
      {
        ButtonState.Setresponse();
        if ((gameStatus == GS_PLAYING) || (gameStatus == GS_MENU))
        {
          // The first press opens the right menu with a fresh selection and forces status 4. A
          // later press starts the close animation instead.
          if (!drawRighMenu)
          {
            drawRighMenu = true;
            selLMIndex = 0;
            isDrawMI = false;
            isDrawAlterType = 0;
            gameStatus = GS_MENU;
          }
          else
          {
            menuMove = 1;
            isMenu = false;
            int mov = 0;
            // This staggers the closing offsets: the last entry moves 0, the one before 5, and so
            // on. Three entries shift by 10, 5, 0.
            for (int i = menuMeasure.length - 1; i >= 0; i--)
            {
              menuMeasure[i] = ((byte)(menuMeasure[i] - mov));
              mov += 5;
            }
          }
          is_tubiao = true;
        }
        else if ((gameStatus == GS_BATTLE) && 
          (!drawSystemMenu) && (battle != null) && 
          (!battle.selGood) && (!battle.selSkill)) {
          drawSystemMenu = true;
        }
      }
    }
    catch (Exception e) {}
  }
  
  /**
   * The four 1-pixel white copies form an outline around the black text drawn last.
   */
  public static void fontSide(String str, int x, int y, int gg, Graphics g)
  {
    g.setColor(16777215);
    g.drawString(str, x - 1, y, gg);
    g.drawString(str, x + 1, y, gg);
    g.drawString(str, x, y - 1, gg);
    g.drawString(str, x, y + 1, gg);
    g.setColor(0, 0, 0);
    g.drawString(str, x, y, gg);
  }

	// ShopState: 0 shop menu, 1 essence purchase, 2 essence item shop, 3 money shop menu, 4 money shop list
	public void drawGameShop(Graphics g) {
		// The whole frame runs inside a try with an empty catch. A failed image load or any other
		// exception ends drawing and input for this frame, and the next call starts over. Images
		// are loaded on first use and kept, so a missing one is retried every frame.
		try{
		if (ShopWZ[0] == null) {
            ShopWZ[0] = Image.createImage("/Shop/BuyJHWZ.png");
        }
        if (ShopWZ[1] == null) {
            ShopWZ[1] = Image.createImage("/Shop/JHShop.png");
        }
        if (ShopWZ[2] == null) {
            ShopWZ[2] = Image.createImage("/Shop/MoneyShop.png");
        }
        if (isDrawTiShi==null) {
            isDrawTiShi = Image.createImage("/Shop/ButtonTiShi.png");
        }
        if (ShopInformation==null) {
            ShopInformation = Image.createImage("/Shop/ShopInformation.png");
        }
        if(ButtonShop1==null){
        	ButtonShop1 = Image.createImage("/Shop/buttonShop.png");
        }
        if(HaveMoney == null){
        	HaveMoney = Image.createImage("/Shop/havemoney.png");
        }
        if(HaveRelive == null){
            HaveRelive = Image.createImage("/Shop/haverelive.png");
        }
        if(HaveJH == null){
        	HaveJH = Image.createImage("/Shop/haveJH.png");
        }
        if(ShopNum==null){
        	ShopNum = Image.createImage("/Shop/num.png");
        }
        if(ShopBg==null){
        	ShopBg = Image.createImage("/Shop/shopBg.png");
        }
        if(ShopBgIcon[0] == null){
        	ShopBgIcon[0] = Image.createImage("/Shop/Shop.png");
        }
        if(ShopBgIcon[1] == null){
        	ShopBgIcon[1] = Image.createImage("/Shop/BuyJH.png");
        }
        if(ShopBgIcon[2] == null){
        	ShopBgIcon[2] = Image.createImage("/Shop/ShopJH.png");
        }
        for(int i=0;i<4;i++){
        	if(BuyJH[i]==null){
        		BuyJH[i] = Image.createImage("/Shop/BuyJH/"+i+".png");
        	}
        	if(JHShop[i]==null){
        		JHShop[i] = Image.createImage("/Shop/JHShop/"+i+".png");
        	}
        	if(MoneyShop[i]==null){
        		MoneyShop[i] = Image.createImage("/Shop/MoneyShop/"+i+".png");
        	}
        }
        if(ShopBgTitle[0] == null){
        	ShopBgTitle[0] = Image.createImage("/Shop/BuyJH/BuyJH.png");
        }
        if(ShopBgTitle[1] == null){
        	ShopBgTitle[1] = Image.createImage("/Shop/JHShop/JHShop.png");
        }
        if(ShopBgTitle[2] == null){
        	ShopBgTitle[2] = Image.createImage("/Shop/MoneyShop/MoneyShop.png");
        }
		
		if (bt[1] == null)
		{
			bt[1] = Image.createImage("/bt3.png");
		}
		if (bt[2]==null) 
		{
			bt[2] = Image.createImage("/bt2.png");
		}
	    
		// Counts up to 101, then the next frame sets it to 0: a 102-frame cycle.
		if(shopFrame < 101){
			shopFrame ++;
		} else {
			shopFrame = 0;
		}
		
		g.drawImage(ShopBg, 0, 0, 0);
			if (ShopState == 0) {
				// Anchor 17 is Graphics.HCENTER|TOP (1|16), so x = SCREEN_W >> 1 = 240 centres the
				// image. Anchor 3 below is HCENTER|VCENTER.
				g.drawImage(ShopBgIcon[0], SCREEN_W >> 1, 0, 17);
				
				// Top-left corners of the three menu tiles, in Choice order 1..3. PressedPoi tests
				// a 110x110 box from each corner.
				int[][] pressedXY = { { 67, 60 }, { 186, 105 }, { 303, 60 } };
				
			    // Two-tap selection: a tap on a tile selects it and sets isPressed, and a later
			    // tap on the selected tile while PressedTime is under 50 opens it. PressedTime
			    // advances once per tile per frame, so with three tiles the window is about 17
			    // frames (50 / 3).
			    for (int i = 0; i < 3; i++) {
					if(isPressed){
					    if (PressedTime < 50) {
					    	PressedTime++;
					    	if(Choice - 1 >= 0 && !isDrawInformation && PressedPoi(pressedXY[Choice - 1][0], pressedXY[Choice - 1][1], 110, 110)) {
					    		switch(Choice){
							   	case 1:
							   		ShopState = 1;
							   		pressedBuyJH = 0;
							   		Choice = 2;
							   		IsMoneyShop = false;
							   		IsJHShop = false;
							   		IsBuyJH = false;
							   		IsFourYuanJH = true;
							    	break;
							   	case 2:
							   		// With TempState 2 and drawIsOk false, the page stays in state
							   		// 0 and a message with what = 3 goes to the activity handler
							   		// instead. The break only leaves the switch, so isPressed is
							   		// still cleared below.
							   		if(TempState == 2 && !drawIsOk){
										Message msg= Message.obtain(BriviroActivity.instance.MyHandler,3);
										msg.sendToTarget();
										break;
									}
							   		ShopState = 2;
							   		pressedJHShop = 0;
							   		Choice = 3;
							   		IsMoneyShop = false;
							   		IsJHShop = false;
							   		IsBuyJH = true;
							   		IsBuyUpThreeDJ = true;
							     	break;
							   	case 3:
									if(TempState == 2 && !drawIsOk){
										Message msg= Message.obtain(BriviroActivity.instance.MyHandler,3);
										msg.sendToTarget();
										break;
									}
						     		Choice = 2;
						     		IsWeaponEquipment = true;
						     		IsMoneyShop = false;
						     		IsJHShop = false;
						     		IsBuyJH = false;
						     		ShopState = 3;
							     	break;
							   	}
					    		isPressed = false;PressedTime=0;
					    	} 
					    } else {
	                    	isPressed = false;PressedTime=0;
	                    }
					}
	            	 // A tap on any tile selects it again and restarts the window. The Is* flags
	            	 // raise only the chosen tile.
	            	 if(!isDrawInformation && PressedPoi(pressedXY[i][0], pressedXY[i][1], 110, 110)) {
	     	                Choice = i + 1;
	     	                isPressed = true;
	     	                PressedTime=0;
	     	                switch (Choice) {
	     	                case 1:
	     	                	IsMoneyShop = false;
	     	                	IsJHShop = false;
	     	                	IsBuyJH = true;
	     	                    break;
	     	                case 2:
	     	                	IsMoneyShop = false;
	     	                	IsBuyJH = false;
	     	                	IsJHShop = true;
	     	                    break;
	     	                case 3:
	     	                	IsJHShop = false;
	     	                	IsBuyJH = false;
	     	                	IsMoneyShop = true;
	     	                    break;
	     	                }
	     	            }
				}
			    // Leaving the shop resets the menu to its first selection and restores gameStatus
			    // from TempState. Both buttons are null-checked, then given setOncePressed and
			    // response = false before gameStatus changes.
			    if(gameStatus == GS_GAMESHOP && ShopState == 0 && !isDrawInformation && PressedPoi(SCREEN_W - 60,
						SCREEN_H - 60, 60, 60)) {
					ShopState = 0;
			   		Choice = 1;
			   		pressedBuyJH = 0;
			   		pressedJHShop = 0;
			   		IsMoneyShop = false;
			   		IsJHShop = false;
			   		IsBuyJH = true;
			   		gameStatus = (byte) TempState;
			   		if(ButtonStartGame != null){
			   			ButtonStartGame.setOncePressed();
			   			ButtonStartGame.response = false;
			   		}
			   		if(ButtonSure != null){
			   			ButtonSure.setOncePressed();
			   			ButtonSure.response = false;
			   		}
				}
			    
			    if(Choice > 0){
			    	// Guarded because Choice 0 would index -1.
			    	g.drawImage(ShopWZ[Choice - 1], SCREEN_W >> 1, 249, 17); 
			    }
			    if(IsBuyJH){
			    	if(pressedBuyJH < 3){
			    		pressedBuyJH++;
			    	} 
			    } else {
			    	pressedBuyJH = 0;
			    }
			    if(IsJHShop){
			    	if(pressedJHShop < 3){
			    		pressedJHShop++;
			    	}
			    } else {
			    	pressedJHShop = 0;
			    }
			    if(IsMoneyShop){
			    	if(preesedMoneyShop < 3){
			    		preesedMoneyShop++;
			    	}
			    } else {
			    	preesedMoneyShop = 0;
			    }
			    
				if (pressedBuyJH == 0) {
					g.drawImage(BuyJH[pressedBuyJH], 67, 60, 0);
				} else if (pressedBuyJH == 1) {
					g.drawImage(BuyJH[pressedBuyJH], 67, 62, 0);
				} else if (pressedBuyJH == 2) {
					g.drawImage(BuyJH[pressedBuyJH], 67, 64, 0);
				} else if (pressedBuyJH == 3){
					g.drawImage(BuyJH[pressedBuyJH], 67, 65, 0);
				}
				// Every step draws this tile at y 105, so here only the image frame changes.
				if (pressedJHShop == 0) {
					g.drawImage(JHShop[pressedJHShop], 186, 105, 0);
				} else if (pressedJHShop == 1) {
					g.drawImage(JHShop[pressedJHShop], 186, 105, 0);
				} else if (pressedJHShop == 2) {
					g.drawImage(JHShop[pressedJHShop], 186, 105, 0);
				} else if (pressedJHShop == 3){
					g.drawImage(JHShop[pressedJHShop], 186, 105, 0);
				}
				if (preesedMoneyShop == 0) {
					g.drawImage(MoneyShop[preesedMoneyShop], 303, 60, 0);
				} else if (preesedMoneyShop == 1) {
					g.drawImage(MoneyShop[preesedMoneyShop], 303, 61, 0);
				} else if (preesedMoneyShop == 2) {
					g.drawImage(MoneyShop[preesedMoneyShop], 303, 62, 0);
				} else if (preesedMoneyShop == 3){
					g.drawImage(MoneyShop[preesedMoneyShop], 303, 63, 0);
				}
				
			    if(Choice - 1 >= 0){
			        g.drawImage(ShopBgTitle[Choice -1], SCREEN_W >> 1, 211, 17);
			    }
			    
			    // The bottom-left 60x60 corner confirms the current Choice, the same as a second
			    // tap on the tile. Keep this switch identical to the one above.
			    if(!isDrawInformation && PressedPoi(0, SCREEN_H - 60,
							60, 60)) {
					switch(Choice){
				   	case 1:
				   		ShopState = 1;
				   		pressedBuyJH = 0;
				   		Choice = 2;
				   		IsMoneyShop = false;
				   		IsJHShop = false;
				   		IsBuyJH = false;
				   		IsFourYuanJH = true;
				    	break;
				   	case 2:
				   		if(TempState == 2 && !drawIsOk){
							Message msg= Message.obtain(BriviroActivity.instance.MyHandler,3);
							msg.sendToTarget();
							break;
						}
				   		ShopState = 2;
				   		pressedJHShop = 0;
				   		Choice = 3;
				   		IsMoneyShop = false;
				   		IsJHShop = false;
				   		IsBuyJH = true;
				   		IsBuyUpThreeDJ = true;
				     	break;
				   	case 3:
						if(TempState == 2 && !drawIsOk){
							Message msg= Message.obtain(BriviroActivity.instance.MyHandler,3);
							msg.sendToTarget();
							break;
						}
			     		Choice = 2;
			     		IsWeaponEquipment = true;
			     		IsMoneyShop = false;
			     		IsJHShop = false;
			     		IsBuyJH = false;
			     		ShopState = 3;
				     	break;
				   	}
				}
		   } else if (ShopState == 1) {
	            for (int i = 0; i < 4; i++) {
	            	if(TwoYuanJH[i] == null){
	            		TwoYuanJH[i] = Image.createImage("/Shop/BuyJH/2YuanJH/" + i + ".png");
	            	}
                    if(FourYuanJH[i] == null){
	            		FourYuanJH[i] = Image.createImage("/Shop/BuyJH/4YuanJH/" + i + ".png");
	            	}
	                if(SixYuanJH[i] ==null){
	                    SixYuanJH[i] = Image.createImage("/Shop/BuyJH/6YuanJH/" + i + ".png");
	                }
	                if (EightYuanJH[i]==null){
	                    EightYuanJH[i] = Image.createImage("/Shop/BuyJH/8YuanJH/" + i + ".png");
                    }
	                if(JHShopTitle[i] == null){
	            		JHShopTitle[i] = Image.createImage("/Shop/BuyJH/JH"+i+".png");
	            	}
	                if(JHShopExplain[i] == null){
	                	JHShopExplain[i] = Image.createImage("/Shop/BuyJH/JHWZ"+i+".png");
	                }
                }
	         g.drawImage(ShopBgIcon[1], SCREEN_W >> 1, 0, 17);
		 	// Package tile corners in Choice order 1..4. With four tiles the 50-step window lasts
		 	// about 13 frames (50 / 4).
		 	int[][] pressedJHXY = { { 53, 49 }, { 132, 105 }, { 238, 105 },{317,49} };
		 	
		 	for (int i = 0; i < 4; i++) {
		 		if(isPressed){
				    if (PressedTime < 50) {
				    	PressedTime++;
			    		if(!isDrawInformation && PressedPoi(pressedJHXY[Choice - 1][0], pressedJHXY[Choice - 1][1], 110, 110)){
				    		// Each package sets smsID to its Choice and passes the matching str
				    		// and str_GamePay pair to buy. The number and both strings must stay
				    		// paired, here and in the corner switch below.
				    		switch(Choice){
					   	        case 1:
					   	        	IsFourYuanJH = false;IsSixYuanJH = false;IsEightYuanJH = false;IsTwoYuanJH = true;
                                    BriviroActivity.smsID = 1;
                                    MainMIDlet.instance.buy(BriviroActivity.instance.str1, BriviroActivity.instance.str_GamePay1);
					   	        	break;
					   	        case 2:
					   	        	IsTwoYuanJH = false;IsSixYuanJH = false;IsEightYuanJH = false;IsFourYuanJH = true;
					   	        	BriviroActivity.smsID = 2;
									MainMIDlet.instance.buy(BriviroActivity.instance.str2, BriviroActivity.instance.str_GamePay2);
					                break;
					   	        case 3:
					   	        	IsFourYuanJH = false;IsTwoYuanJH = false;IsEightYuanJH = false;IsSixYuanJH = true;
					   	        	BriviroActivity.smsID = 3;
									MainMIDlet.instance.buy(BriviroActivity.instance.str3, BriviroActivity.instance.str_GamePay3);
						            break;
					   	        case 4:
					   	        	IsFourYuanJH = false;IsSixYuanJH = false;IsTwoYuanJH = false;IsEightYuanJH = true;
					   	        	BriviroActivity.smsID = 4;
									MainMIDlet.instance.buy(BriviroActivity.instance.str4, BriviroActivity.instance.str_GamePay4);
					                break;
					   		}
			    		}
					} else {
                    	isPressed = false;PressedTime = 0;
                    }
			    }
		 		if(!isDrawInformation && PressedPoi(pressedJHXY[i][0], pressedJHXY[i][1], 110, 110)){
		 			Choice = i + 1;
	                isPressed = true;PressedTime = 0;
	                switch(Choice){
	   	        case 1:
	   	        	IsFourYuanJH = false;IsSixYuanJH = false;IsEightYuanJH = false;IsTwoYuanJH = true;
	   	        	break;
	   	        case 2:
	   	        	IsTwoYuanJH = false;IsSixYuanJH = false;IsEightYuanJH = false;IsFourYuanJH = true;
	                break;
	   	        case 3:
	   	        	IsFourYuanJH = false;IsTwoYuanJH = false;IsEightYuanJH = false;IsSixYuanJH = true;
	   	            break;
	   	        case 4:
	   	        	IsFourYuanJH = false;IsSixYuanJH = false;IsTwoYuanJH = false;IsEightYuanJH = true;
	                break;
	   		}
		  	 }
		  	}
		 	
		 	if(IsTwoYuanJH){
		 		if(pressedTwoYuanJH < 3){
		 			pressedTwoYuanJH++ ;
		 		} 
		 	} else {
		 		pressedTwoYuanJH = 0;
		 	}
		 	if(IsFourYuanJH){
		 		if(pressedFourYuanJH < 3){
		 			pressedFourYuanJH++;
		 		} 
		 	} else {
		 		pressedFourYuanJH = 0;
		 	}
		 	if(IsSixYuanJH){
		 		if(pressedSixYuanJH < 3){
		 			pressedSixYuanJH++;
		 		} 
		 	} else {
		 		pressedSixYuanJH = 0;
		 	}
		 	if(IsEightYuanJH){
		 		if(pressedEightYuanJH < 3){
		 			pressedEightYuanJH++;
		 		} 
		 	} else {
		 		pressedEightYuanJH = 0;
		 	}
		 	
		 	if(pressedTwoYuanJH == 0){
		 		g.drawImage(TwoYuanJH[pressedTwoYuanJH], 53, 49, 0);
		 	} else if(pressedTwoYuanJH == 1){
		 		g.drawImage(TwoYuanJH[pressedTwoYuanJH], 53, 50, 0);
		 	} else if(pressedTwoYuanJH == 2){
		 		g.drawImage(TwoYuanJH[pressedTwoYuanJH], 53, 51, 0);
		 	} else if(pressedTwoYuanJH == 3){
		 		g.drawImage(TwoYuanJH[pressedTwoYuanJH], 53, 52, 0);
		 	}
		 	if(pressedFourYuanJH == 0){
		 		g.drawImage(FourYuanJH[pressedFourYuanJH], 132, 105, 0);
		 	} else if(pressedFourYuanJH == 1){
		 		g.drawImage(FourYuanJH[pressedFourYuanJH], 132, 106, 0);
		 	} else if(pressedFourYuanJH == 2){
		 		g.drawImage(FourYuanJH[pressedFourYuanJH], 132, 107, 0);
		 	} else if(pressedFourYuanJH == 3){
		 		g.drawImage(FourYuanJH[pressedFourYuanJH], 132, 108, 0);
		 	}
		 	if(pressedSixYuanJH == 0){
		 		g.drawImage(SixYuanJH[pressedSixYuanJH], 238, 105, 0);
		 	} else if(pressedSixYuanJH == 1){
		 		g.drawImage(SixYuanJH[pressedSixYuanJH], 238, 106, 0);
		 	} else if(pressedSixYuanJH == 2){
		 		g.drawImage(SixYuanJH[pressedSixYuanJH], 238, 107, 0);
		 	} else if(pressedSixYuanJH == 3){
		 		g.drawImage(SixYuanJH[pressedSixYuanJH], 238, 108, 0);
		 	}
		 	if(pressedEightYuanJH == 0){
		 		g.drawImage(EightYuanJH[pressedEightYuanJH], 317, 49, 0);
		 	} else if(pressedEightYuanJH == 1){
		 		g.drawImage(EightYuanJH[pressedEightYuanJH], 317, 50, 0);
		 	} else if(pressedEightYuanJH == 2){
		 		g.drawImage(EightYuanJH[pressedEightYuanJH], 317, 51, 0);
		 	} else if(pressedEightYuanJH == 3){
		 		g.drawImage(EightYuanJH[pressedEightYuanJH], 317, 52, 0);
		 	}
		 	
		 	if(Choice - 1 >= 0){
		 		g.drawImage(JHShopTitle[Choice - 1], SCREEN_W >> 1, 211, 17);
		 		g.drawImage(JHShopExplain[Choice - 1], SCREEN_W >> 1, 249, 17);
		 	}
		 	// Corner animation: cornerTick counts 1..18 and cornerFrame goes up on every sixth frame,
		 	// so cornerFrame holds each value 0..3 for 6 frames, a 24-frame cycle. cornerFrame = 1, 2,
		 	// 3 overlay lb2, lb1, lb2 on lb3. cornerFrame = 4 draws nothing and is set back to 0 in the
		 	// same frame.
		 	g.drawImage(img_lb3, 480-img_lb3.getWidth(), 0, 0);
			cornerTick++;
			if (cornerTick % 6 == 0) {
				cornerFrame++;
			}
			if (cornerTick >= 18) {
				cornerTick = 0;
			}
			switch (cornerFrame) {
			case 1:
				g.drawImage(img_lb2, 480-img_lb2.getWidth(), 0, 0);
				break;
			case 2:
				g.drawImage(img_lb1, 480-img_lb1.getWidth(), 0, 0);
				break;
			case 3:
				g.drawImage(img_lb2, 480-img_lb2.getWidth(), 0, 0);
			    break;
			}
			if (cornerFrame > 3) {
				cornerFrame = 0;
			}
			// The offsets +105,+155 and +310,+10 are measured from the top-left corner of img_tc
			// centred on 480x320.
			if(isDialog){
				g.drawImage(img_tc,
						(480 - img_tc.getWidth()) / 2,
						(320 - img_tc.getHeight()) / 2, 0);
				g.drawImage(img_lingqu,
						(480 - img_tc.getWidth()) / 2 + 105,
						(320 - img_tc.getHeight()) / 2 + 155, 0);
				g.drawImage(img_x,
						(480 - img_tc.getWidth()) / 2 + 310,
						(320 - img_tc.getHeight()) / 2 + 10, 0);
			}
		 	if(!isDrawInformation && PressedPoi(0, SCREEN_H - 60,
							60, 60)) {
					switch(Choice){
				   	        case 1:
				   	        	IsFourYuanJH = false;IsSixYuanJH = false;IsEightYuanJH = false;IsTwoYuanJH = true;
				   	        	BriviroActivity.smsID = 1;
                                MainMIDlet.instance.buy(BriviroActivity.instance.str1, BriviroActivity.instance.str_GamePay1);
				   	        	break;
				   	        case 2:
				   	        	IsTwoYuanJH = false;IsSixYuanJH = false;IsEightYuanJH = false;IsFourYuanJH = true;
				   	        	BriviroActivity.smsID = 2;
								MainMIDlet.instance.buy(BriviroActivity.instance.str2, BriviroActivity.instance.str_GamePay2);
				                break;
				   	        case 3:
				   	        	IsFourYuanJH = false;IsTwoYuanJH = false;IsEightYuanJH = false;IsSixYuanJH = true;
				   	        	BriviroActivity.smsID = 3;
								MainMIDlet.instance.buy(BriviroActivity.instance.str3, BriviroActivity.instance.str_GamePay3);
					            break;
				   	        case 4:
				   	        	IsFourYuanJH = false;IsSixYuanJH = false;IsTwoYuanJH = false;IsEightYuanJH = true;
				   	        	BriviroActivity.smsID = 4;
								MainMIDlet.instance.buy(BriviroActivity.instance.str4, BriviroActivity.instance.str_GamePay4);
				                break;
					}
				}
		   // The bottom-right corner returns to the menu with the first tile raised. It does not
		   // restore gameStatus; only the menu page's exit does that.
		   if(!isDrawInformation && PressedPoi(SCREEN_W - 60, SCREEN_H - 60, 60, 60)) {
				   	ShopState = 0;
				   	Choice = 1;
				   	IsFourYuanJH = false;IsSixYuanJH = false;IsTwoYuanJH = false;IsEightYuanJH = false;
				   	IsBuyJH = true;
				}
		}else if(ShopState == 2){
		 	// A load failure ends the rest of this block. The exception is dropped, so later slots
		 	// stay null and are tried again next frame.
		 	try {
		 		if(LevelUp == null){
		 			LevelUp = Image.createImage("/Shop/JHShop/LevelUp.png");
                }
		 		if(SuccessBuy == null){
		 			SuccessBuy = Image.createImage("/Shop/successbuy.png");
		 		}
		 		if(FailBuy == null){
		 			FailBuy = Image.createImage("/Shop/failbuy.png");
		 		}
		 		if(OverBuy == null){
		 			OverBuy = Image.createImage("/Shop/OverBuy.png");
		 		}
		 		if(DJUpThreeTiShi == null){
		            DJUpThreeTiShi = Image.createImage("/Shop/UpThreeTiShi.png");
                }
		    	 for (int i = 0; i < 4; i++) {
			            	if(BuyReliveDJ[i] == null){
			            		BuyReliveDJ[i] = Image.createImage("/Shop/JHShop/BuyReliveDJ/" + i + ".png");
			            	}
			            	if(BuyMoneyDJ[i]==null){
			            		BuyMoneyDJ[i] = Image.createImage("/Shop/JHShop/BuyMoneyDJ/" + i + ".png");
			            	}
			            	if(BuyUpThreeDJ[i]==null){
			            		BuyUpThreeDJ[i] = Image.createImage("/Shop/JHShop/BuyUpThreeDJ/" + i + ".png");
			            	}
			            	if(BuyDoubleExpDJ[i]==null){
			            		BuyDoubleExpDJ[i] = Image.createImage("/Shop/JHShop/BuyDoubleExpDJ/" + i + ".png");
			            	}
			                if(BuyFlyDJ[i]==null){
			                    BuyFlyDJ[i] = Image.createImage("/Shop/JHShop/BuyFlyDJ/" + i + ".png");
			                }
			                if(BuySave[i]==null){
			                    BuySave[i] = Image.createImage("/Shop/JHShop/SaveDJ/" + i + ".png");
			                }
		            	}
		    	 // Seven title and text images, while there are six item tiles.
		    	 for(int i = 0;i < 7;i++){
			            	if(DJShopTitle[i] == null){
			            		DJShopTitle[i] = Image.createImage("/Shop/JHShop/DJ" + i + ".png");
			            	}
			            	if(DJShopExplain[i] == null){
			            		DJShopExplain[i] = Image.createImage("/Shop/JHShop/DJWZ" + i + ".png");
			            	}
		                }
		} catch (Exception ex) {}
		g.drawImage(ShopBgIcon[2], SCREEN_W >> 1, 0, 17);
		 	// Item points in Choice order: 1 relive, 2 money, 3 level up, 4 double exp, 5 save, 6
		 	// fly. The price switch below uses the same order.
		 	int[][] pressedJHShopXY = { { 132, 84 }, { 416, 124}, { 65, 125 },{129,151},{329,151},{351,84} };
		 	for (int i = 0; i < 6; i++) {
		 		// On this page a single tap only selects; buying goes through the bottom-left
		 		// corner. Hits use Mokey.mob with 35, not the 110x110 PressedPoi boxes used
		 		// elsewhere.
		 		if(!isDrawInformation && Mokey.mob(getX(), getY(), pressedJHShopXY[i][0], pressedJHShopXY[i][1], 35)) {
		 			Choice = i + 1;
						switch(Choice){
						   	case 1:
						   		IsBuyMoneyDJ = false;IsBuyUpThreeDJ = false;IsBuyDoubleExpDJ = false;IsBuySaveDJ = false;
						   		IsBuyJSDJ = false;IsBuyFlyDJ = false;IsBuyReliveDJ = true;
						        break;
						   	case 2:
						   		IsBuyReliveDJ = false;IsBuyUpThreeDJ = false;IsBuyDoubleExpDJ = false;
						   		IsBuySaveDJ = false;IsBuyJSDJ = false;IsBuyFlyDJ = false;IsBuyMoneyDJ = true;
						   		break; 
						   	case 3:
						   		IsBuyMoneyDJ = false;IsBuyReliveDJ = false;IsBuyDoubleExpDJ = false;
						   		IsBuySaveDJ = false;IsBuyJSDJ = false;IsBuyFlyDJ = false;IsBuyUpThreeDJ = true;
						        break;
						   	case 4:
						   		IsBuyMoneyDJ = false;IsBuyUpThreeDJ = false;IsBuyReliveDJ = false;
						   		IsBuySaveDJ = false;IsBuyJSDJ = false;IsBuyFlyDJ = false;IsBuyDoubleExpDJ = true;
						        break;
						   	case 5:
						   		IsBuyMoneyDJ = false;IsBuyUpThreeDJ = false;IsBuyReliveDJ = false;
						   		IsBuyDoubleExpDJ = false;IsBuyJSDJ = false;IsBuyFlyDJ = false;IsBuySaveDJ = true;
						        break;
						   	case 6:
						   		IsBuySaveDJ = false;IsBuyJSDJ = false;IsBuyMoneyDJ = false;
						   		IsBuyUpThreeDJ = false;IsBuyDoubleExpDJ = false;IsBuyReliveDJ = false;
						   		IsBuyFlyDJ = true;
						        break;
						   	}
			}
		 	}

            	 if(IsBuyReliveDJ){
             		if(pressedBuyReliveDJ < 3){
             			pressedBuyReliveDJ++ ;
             		} 
             	} else {
             		pressedBuyReliveDJ = 0;
             	}
             	if(IsBuyMoneyDJ){
             		if(pressedBuyMoneyDJ < 3){
             			pressedBuyMoneyDJ++;
             		} 
             	} else {
             		pressedBuyMoneyDJ = 0;
             	}
             	if(IsBuyUpThreeDJ){
             		if(pressedBuyUpThreeDJ < 3){
             			pressedBuyUpThreeDJ++;
             		} 
             	} else {
             		pressedBuyUpThreeDJ = 0;
             	}
             	if(IsBuyDoubleExpDJ){
             		if(pressedBuyDoubleExpDJ < 3){
             			pressedBuyDoubleExpDJ++;
             		} 
             	} else {
             		pressedBuyDoubleExpDJ = 0;
             	}
	            if(IsBuySaveDJ){
	             	if(pressedBuySaveDJ < 3){
             			pressedBuySaveDJ++;
             		} 
	            }else{
	             	pressedBuySaveDJ = 0;
	            }
	             if(IsBuyFlyDJ){
	             	if(pressedBuyFlyDJ < 3){
	             		pressedBuyFlyDJ++;
	             	} 
	             }else{
	             	pressedBuyFlyDJ = 0;
	             }
	             
	             if(pressedBuySaveDJ == 0){
	              	g.drawImage(BuySave[pressedBuySaveDJ], 294, 116, 0);
	              } else if(pressedBuySaveDJ == 1){
	              	g.drawImage(BuySave[pressedBuySaveDJ], 294, 117, 0);
	              } else if(pressedBuySaveDJ == 2){
	              	g.drawImage(BuySave[pressedBuySaveDJ], 294, 118, 0);
	              } else if(pressedBuySaveDJ == 3){
	              	g.drawImage(BuySave[pressedBuySaveDJ], 294, 119, 0);
	              }
	              if(pressedBuyReliveDJ == 0){
	              	g.drawImage(BuyReliveDJ[pressedBuyReliveDJ], 85, 34, 0);
	              } else if(pressedBuyReliveDJ == 1){
	              	g.drawImage(BuyReliveDJ[pressedBuyReliveDJ], 85, 35, 0);
	              } else if(pressedBuyReliveDJ == 2){
	              	g.drawImage(BuyReliveDJ[pressedBuyReliveDJ], 85, 36, 0);
	              } else if(pressedBuyReliveDJ == 3){
	              	g.drawImage(BuyReliveDJ[pressedBuyReliveDJ], 85, 37, 0);
	              }
	              if(pressedBuyMoneyDJ == 0){
	               	g.drawImage(BuyMoneyDJ[pressedBuyMoneyDJ], 369, 75, 0);
	               } else if(pressedBuyMoneyDJ == 1){
	               	g.drawImage(BuyMoneyDJ[pressedBuyMoneyDJ], 369, 76, 0);
	               } else if(pressedBuyMoneyDJ == 2){
	               	g.drawImage(BuyMoneyDJ[pressedBuyMoneyDJ], 369, 77, 0);
	               } else if(pressedBuyMoneyDJ == 3){
	               	g.drawImage(BuyMoneyDJ[pressedBuyMoneyDJ], 369, 78, 0);
	               }
	               if(pressedBuyUpThreeDJ == 0){
	                	g.drawImage(BuyUpThreeDJ[pressedBuyUpThreeDJ], 18, 75, 0);
	                } else if(pressedBuyUpThreeDJ == 1){
	                	g.drawImage(BuyUpThreeDJ[pressedBuyUpThreeDJ], 18, 76, 0);
	                } else if(pressedBuyUpThreeDJ == 2){
	                	g.drawImage(BuyUpThreeDJ[pressedBuyUpThreeDJ], 18, 77, 0);
	                } else if(pressedBuyUpThreeDJ == 3){
	                	g.drawImage(BuyUpThreeDJ[pressedBuyUpThreeDJ], 18, 78, 0);
	                }
	                if(pressedBuyDoubleExpDJ == 0){
	                 	g.drawImage(BuyDoubleExpDJ[pressedBuyDoubleExpDJ], 94, 116, 0);
	                 } else if(pressedBuyDoubleExpDJ == 1){
	                 	g.drawImage(BuyDoubleExpDJ[pressedBuyDoubleExpDJ], 94, 117, 0);
	                 } else if(pressedBuyDoubleExpDJ == 2){
	                 	g.drawImage(BuyDoubleExpDJ[pressedBuyDoubleExpDJ], 94, 118, 0);
	                 } else if(pressedBuyDoubleExpDJ == 3){
	                 	g.drawImage(BuyDoubleExpDJ[pressedBuyDoubleExpDJ], 94, 119, 0);
	                 }
	                 if(pressedBuyFlyDJ == 0){
	                 	g.drawImage(BuyFlyDJ[pressedBuyFlyDJ], 303, 34, 0);
	                 } else if(pressedBuyFlyDJ == 1){
	                 	g.drawImage(BuyFlyDJ[pressedBuyFlyDJ], 303, 35, 0);
	                 } else if(pressedBuyFlyDJ == 2){
	                 	g.drawImage(BuyFlyDJ[pressedBuyFlyDJ], 303, 36, 0);
	                 } else if(pressedBuyFlyDJ == 3){
	                 	g.drawImage(BuyFlyDJ[pressedBuyFlyDJ], 303, 37, 0);
	                 }
                     
                 if(Choice - 1 >= 0){
                 	g.drawImage(DJShopTitle[Choice - 1], SCREEN_W >> 1, 211, 17);
                 	g.drawImage(DJShopExplain[Choice - 1], SCREEN_W >> 1, 249, 17);
                 }
                 // OverBuy marks one-time items already owned: double exp, fly (sms_fai.isActive)
                 // and save.
                 if(DoubleEXP){
                 	g.drawImage(OverBuy, 102, 144, 0);
                 }
                 if(sms_fai.isActive){
                 	g.drawImage(OverBuy, 306, 63, 0);
                 }
                 if(OpenSave){
                 	g.drawImage(OverBuy, 302, 144, 0);
                 }
                 // TiShiTime = 1 starts the result image, which shows while the value is 1..29,
                 // i.e. 29 frames, then resets. The level-up tip starts only after that, and shows
                 // while DJUpThreeTiShiDrawTime is 1..29.
                 if(TiShiTime > 0 && TiShiTime < 30){
                 	TiShiTime++;
                 	g.drawImage(isSuccess ? SuccessBuy : FailBuy, SCREEN_W >> 1, SCREEN_H >> 1, 3);
                 } else {
                 	TiShiTime = 0;
                 	if(isSuccess && Choice == 3 && DrawDJUpThreeTiShi){
                 		if(DJUpThreeTiShiDrawTime < 30 && DJUpThreeTiShiDrawTime > 0){
                 			DJUpThreeTiShiDrawTime++;
                 			g.drawImage(DJUpThreeTiShi, SCREEN_W >> 1, SCREEN_H >> 1, 3);
                 		} else {
                 			DJUpThreeTiShiDrawTime = 0;
                 			DrawDJUpThreeTiShi = false;
                 		}
                 	}
                 }
                 // Purchases spend MoreJH: relive 450, money 500 (adds 5000 haveMenoy), level up
                 // 1500, double exp 3000, save 1000, fly 4000. Every priced attempt sets TiShiTime
                 // = 1 and isSuccess, so a refusal shows FailBuy. Example: with MoreJH 1200, money
                 // succeeds and leaves 700, but level up is refused.
                 if(!isDrawInformation && PressedPoi(0, SCREEN_H - 60,
							60, 60)) {
					switch(Choice){
				   	case 1:
				   			if(MoreJH >= 450){
				   				MoreJH -= 450;
				   				BriviroActivity.instance.isSaveJingHuaNum();
				   				isLive++;
				   				isReliverms();
				   				IsBuyMoneyDJ = false;IsBuyUpThreeDJ = false;IsBuyDoubleExpDJ = false;IsBuyFlyDJ = false;IsBuyReliveDJ = true;
					   			isSuccess = true;
					   			TiShiTime = 1;
				   			} else {
				   				TiShiTime = 1;
				   				isSuccess = false;
				   			}
						break;
					case 2:
							if(MoreJH >= 500){
					   			MoreJH -= 500;
					   			BriviroActivity.instance.isSaveJingHuaNum();
					   			haveMenoy += 5000;
					   			isHaveMoneyrms();
					   			IsBuyReliveDJ = false;IsBuyUpThreeDJ = false;IsBuyDoubleExpDJ = false;IsBuyFlyDJ = false;IsBuyMoneyDJ = true;
					   			isSuccess = true;
					   			TiShiTime = 1;
				   			} else {
				   				TiShiTime = 1;
				   				isSuccess = false;
				   			}
							break; 
						case 3:
							// loads missing skills and stops when a mate is already at the level cap
							int size = ownTeam.mate.getSize();
						    // The three passes repeat the same scan, and the break leaves only the
						    // inner loop. Skill arrays are built only when null, so later passes
						    // just repeat the level check.
						    for(int k2=0;k2<3;++k2){
							   for(int k=0;k<size;++k){
								   Mate m = (Mate) ownTeam.mate.getElement(k);
								   if(m.skill !=null){
									   if(skillDatas == null){
										   LoadSkill();
									   }
									   if(m.skills == null){
							        		m.skills = new Skill[m.skill.length];
							        		for(int k1=0;k1<m.skills.length;++k1){
							        			m.skills[k1] = skillDatas[m.skill[k1]];
							        		}
							        	}
								   }
								   
								   if(m.level >= 100){
									   LevelUpMore = true;
									   drawLevelUpTime = 0;
									   break;
								   }
							   }
						    }
						   // If any mate is at level 100 or above, nothing is charged and LevelUp
						   // shows for 30 frames. LevelUpMore stays true for that time, so taps
						   // during it are refused as well.
						   if(!LevelUpMore){
							   	if(MoreJH >= 1500){
							   		MoreJH -= 1500;
							   		BriviroActivity.instance.isSaveJingHuaNum();
							   		RoleUpLevel();
							   		DJUpThreeTiShiDrawTime = 1;
						   			IsBuyMoneyDJ = false;IsBuyReliveDJ = false;IsBuyDoubleExpDJ = false;
						   			IsBuyFlyDJ = false;IsBuyUpThreeDJ = true;
						   			isSuccess = true;
							   		TiShiTime = 1;
							   		DrawDJUpThreeTiShi = true;
								   } else {
									   TiShiTime = 1;
					   				   isSuccess = false;
					   				   DrawDJUpThreeTiShi = false;
								   }
						   }
						   break;
						case 4:
								// Double exp, save and fly are one-time purchases. The owned flag
								// is checked along with the price, and each is saved by its own
								// method right after it is set.
								if(MoreJH >= 3000 && !DoubleEXP){
					   				MoreJH -= 3000;
					   				BriviroActivity.instance.isSaveJingHuaNum();
					   				DoubleEXP = true;
                                    DoubleExprms();
					   				IsBuyMoneyDJ = false;IsBuyUpThreeDJ = false;IsBuyReliveDJ = false;IsBuyFlyDJ = false;IsBuyDoubleExpDJ = true;
					   				isSuccess = true;
					   				TiShiTime = 1;
					   			} else {
					   				TiShiTime = 1;
					   				isSuccess = false;
					   			}
								break;
						case 5:
								if(MoreJH >= 1000 && !OpenSave){
					   				MoreJH -= 1000;
					   				BriviroActivity.instance.isSaveJingHuaNum();
					   				OpenSave = true;
                                    SaveOpenSave();
                                    IsBuyMoneyDJ = false;IsBuyUpThreeDJ = false;IsBuyDoubleExpDJ = false;IsBuyReliveDJ = false;IsBuyFlyDJ = false;IsBuySaveDJ = true;
					   				isSuccess = true;
					   				TiShiTime = 1;
					   			} else {
					   				TiShiTime = 1;
					   				isSuccess = false;
					   			}
								break;
						case 6:
								if(MoreJH >= 4000 && !sms_fai.isActive){
					   				MoreJH -= 4000;
					   				BriviroActivity.instance.isSaveJingHuaNum();
					   				sms_fai.isActive = true;
                                    isFlyrms();
                                    IsBuyMoneyDJ = false;IsBuyUpThreeDJ = false;IsBuyDoubleExpDJ = false;IsBuyReliveDJ = false;IsBuyFlyDJ = true;
					   				isSuccess = true;
					   				TiShiTime = 1;
					   			} else {
					   				TiShiTime = 1;
					   				isSuccess = false;
					   			}
							break;
					}
				}
                 if(LevelUpMore){
                 	if(drawLevelUpTime < 30){
                 		drawLevelUpTime++;
                 		g.drawImage(LevelUp, SCREEN_W >> 1, SCREEN_H >> 1, 3);
                 	} else {
                 		drawLevelUpTime = 0;
                 		LevelUpMore = false;
                 	}
                 }
		   // Back to the menu with the first tile raised. gameStatus is left unchanged.
		   if(!isDrawInformation && PressedPoi(SCREEN_W - 60, SCREEN_H - 60, 60, 60)) {
				   	ShopState = 0;
				   	Choice = 1;
				   	IsBuyJH = true;
				}

		}
      else if (ShopState == 3) {
    	  	drawOkImage(false);
            drawExitImage( false);
            if(menuSelImage == null){
            	menuSelImage = createImage("/menu-4");
            }
            if(MoneyShopWZ[0] == null){
            	MoneyShopWZ[0] = Image.createImage("/Shop/MoneyShop/DJShop.png");
            }
            if(MoneyShopWZ[1] == null){
            	MoneyShopWZ[1] = Image.createImage("/Shop/MoneyShop/WeaponShop.png");
            }
            if(MoneyShopWZ[2] == null){
            	MoneyShopWZ[2] = Image.createImage("/Shop/MoneyShop/ManShop.png");
            }
            if(MoneyShopWZ[3] == null){
            	MoneyShopWZ[3] = Image.createImage("/Shop/MoneyShop/WomanShop.png");
            }
            if(shopImage == null){
            	shopImage = createImage("/shop_1");
            }
            if(MoneyShopTitle == null){
            	MoneyShopTitle = Image.createImage("/Shop/MoneyShop/MoneyShopTitle.png");
            }
	         for (int i = 0; i < 4; i++) {
			            	if(DJShop[i] == null){
			            		DJShop[i] = Image.createImage("/Shop/MoneyShop/DJShop/" +i + ".png");
			            	}
			            	if(WeaponEquipment[i]==null){
			            		WeaponEquipment[i] = Image.createImage("/Shop/MoneyShop/WeaponEquipment/" + i + ".png");
			            	}
			            	if(ManEquipment[i]==null){
			            		ManEquipment[i] = Image.createImage("/Shop/MoneyShop/ManEquipment/" + i + ".png");
			            	}
			            	if(GrilEquipment[i]==null){
			            		GrilEquipment[i] = Image.createImage("/Shop/MoneyShop/GrilEquipment/" + i + ".png");
			            	}
			                if(MoneyShopExplian[i]==null){
			                    MoneyShopExplian[i] = Image.createImage("/Shop/MoneyShop/Money" + i + ".png");
			                }
		            	}
	         	g.drawImage(MoneyShopTitle, SCREEN_W >> 1, 0, 17);
	   		 	
	   		 	// These draws use last frame's counters, which update below, so this page's raise
	   		 	// animation runs one frame behind the other pages.
	   		 	if(pressedSJShop == 0){
	   		 		g.drawImage(DJShop[pressedSJShop], 53, 49, 0);
	   		 	} else if(pressedSJShop == 1){
	   		 		g.drawImage(DJShop[pressedSJShop], 53, 50, 0);
	   		 	} else if(pressedSJShop == 2){
	   		 		g.drawImage(DJShop[pressedSJShop], 53, 51, 0);
	   		 	} else if(pressedSJShop == 3){
	   		 		g.drawImage(DJShop[pressedSJShop], 53, 52, 0);
	   		 	}
	   		 	if(pressedManEquipment == 0){
	   		 		g.drawImage(ManEquipment[pressedManEquipment], 238, 105, 0);
	   		 	} else if(pressedManEquipment == 1){
	   		 		g.drawImage(ManEquipment[pressedManEquipment], 238, 106, 0);
	   		 	} else if(pressedManEquipment == 2){
	   		 		g.drawImage(ManEquipment[pressedManEquipment], 238, 107, 0);
	   		 	} else if(pressedManEquipment == 3){
	   		 		g.drawImage(ManEquipment[pressedManEquipment], 238, 108, 0);
	   		 	}
	   		 	if(pressedWeaponEquipment == 0){
	   		 		g.drawImage(WeaponEquipment[pressedWeaponEquipment], 132, 105, 0);
	   		 	} else if(pressedWeaponEquipment == 1){
	   		 		g.drawImage(WeaponEquipment[pressedWeaponEquipment], 132, 106, 0);
	   		 	} else if(pressedWeaponEquipment == 2){
	   		 		g.drawImage(WeaponEquipment[pressedWeaponEquipment], 132, 107, 0);
	   		 	} else if(pressedWeaponEquipment == 3){
	   		 		g.drawImage(WeaponEquipment[pressedWeaponEquipment], 132, 108, 0);
	   		 	}
	   		 	if(pressedGrilEquipment == 0){
	   		 		g.drawImage(GrilEquipment[pressedGrilEquipment], 317, 49, 0);
	   		 	} else if(pressedGrilEquipment == 1){
	   		 		g.drawImage(GrilEquipment[pressedGrilEquipment], 317, 50, 0);
	   		 	} else if(pressedGrilEquipment == 2){
	   		 		g.drawImage(GrilEquipment[pressedGrilEquipment], 317, 51, 0);
	   		 	} else if(pressedGrilEquipment == 3){
	   		 		g.drawImage(GrilEquipment[pressedGrilEquipment], 317, 52, 0);
	   		 	}
	   		 	
	   		 	if(IsSJShop){
	         		if(pressedSJShop < 3){
	         			pressedSJShop++ ;
	         		} 
	         	} else {
	         		pressedSJShop = 0;
	         	}
	   		 	
	   		 	if(IsWeaponEquipment){
	         		if(pressedWeaponEquipment < 3){
	         			pressedWeaponEquipment++ ;
	         		} 
	         	} else {
	         		pressedWeaponEquipment = 0;
	         	}
	   		 	
	   		 	if(IsManEquipment){
	         		if(pressedManEquipment < 3){
	         			pressedManEquipment++ ;
	         		} 
	         	} else {
	         		pressedManEquipment = 0;
	         	}
	   		 	
	   		 	if(IsGrilEquipment){
	         		if(pressedGrilEquipment < 3){
	         			pressedGrilEquipment++ ;
	         		} 
	         	} else {
	         		pressedGrilEquipment = 0;
	         	}
	   		 	
	   		 	// Shop tiles in Choice order. A second tap or the bottom-left corner opens shopID
	   		 	// 18..21 for Choice 1..4 through LoadShop, with drawShopType = 1 set first.
	   		 	int[][] ChoiceMoneyShopXY = { { 53, 49 }, { 132, 105}, { 238, 105 },{317,49} };
	   		 	for (int i = 0; i < 4; i++) {
	   		 		if(isPressed){
	   				    if (PressedTime < 50) {
	   				    	PressedTime++;
	   				    	// Unlike the other pages, isPressed is cleared before the switch.
	   				    	if(Choice - 1 >= 0 && !isDrawInformation && PressedPoi(ChoiceMoneyShopXY[Choice - 1][0], ChoiceMoneyShopXY[Choice - 1][1], 110, 110)){
   				    			isPressed = false;PressedTime = 0;
				   				switch(Choice){
                                   case 1: 
                               		drawShopType = 1;
                      				shopID = 18;
                      				LoadShop();
                      				shopName = "\u9053\u5177\u5546\u5e97";
                               		ShopState = 4;
                                    break;
		                           case 2: 
		                       		drawShopType = 1;
		                       		shopID = 19;
		                       		LoadShop();
		                       		shopName = "\u6b66\u5668\u5546\u5e97";
		                            ShopState = 4;
		                            break;
		                           case 3: 
		                       		drawShopType = 1;
		                       		shopID = 20;
		                       		LoadShop();
		                       		shopName = "\u7537\u6027\u9632\u5177\u5546\u5e97";
		                            ShopState = 4;
		                            break;
		                           case 4:
		                       		drawShopType = 1;
		                       		shopID = 21;
		                       		LoadShop();
		                       		shopName = "\u5973\u6027\u9632\u5177\u5546\u5e97";
		                            ShopState = 4;
		                            break;
                                }
	   				    	} 
	   				    } else {
	                           PressedTime = 0;
	                           isPressed = false;
	                    }
	   				}
	   		 		if(!isDrawInformation && PressedPoi(ChoiceMoneyShopXY[i][0], ChoiceMoneyShopXY[i][1], 110, 110)){
	   		 			Choice = i + 1;
	   		 			PressedTime = 0;
	   		 		    isPressed = true;
	   		 		    switch(Choice){
	   		 		    case 1:
	   		 		    	IsGrilEquipment = false; IsManEquipment = false;IsWeaponEquipment = false;IsSJShop = true;
		   		 		    break;
	   		 		    case 2:
	   		 		    	IsGrilEquipment = false; IsManEquipment = false;IsWeaponEquipment = true;IsSJShop = false;
		   		 		    break;
	   		 		    case 3:
	   		 		    	IsGrilEquipment = false; IsManEquipment = true;IsWeaponEquipment = false;IsSJShop = false;
		   		 		    break;
	   		 		    case 4:
	   		 		    	IsGrilEquipment = true; IsManEquipment = false;IsWeaponEquipment = false;IsSJShop = false;
		   		 		    break;
	   		 	        }
	   		 	   }
                  }

	   		 		// There is no Choice > 0 guard here. This page expects Choice 1..4, which
	   		 		// entry from the menu provides by setting it to 2; a 0 would end the frame
	   		 		// through the catch.
	   		 		g.drawImage(MoneyShopExplian[Choice - 1], SCREEN_W >> 1, 211, 17);
	   		 		g.drawImage(MoneyShopWZ[Choice - 1], SCREEN_W >> 1, 249, 17);

	   		 	 // Keep this switch identical to the double-tap switch above.
	   		 	 if(!isDrawInformation && PressedPoi(0, SCREEN_H - 60,
									60, 60)) {
							   switch(Choice){
                           case 1: 
                               drawShopType = 1;
                               shopID = 18;
                               LoadShop();
                               shopName = "\u9053\u5177\u5546\u5e97";
                               ShopState = 4;
                               break;
		                   case 2: 
		                       drawShopType = 1;
		                       shopID = 19;
		                       LoadShop();
		                       shopName = "\u6b66\u5668\u5546\u5e97";
		                       ShopState = 4;
		                       break;
		                   case 3: 
		                       drawShopType = 1;
		                       shopID = 20;
		                       LoadShop();
		                       shopName = "\u7537\u6027\u9632\u5177\u5546\u5e97";
		                       ShopState = 4;
		                       break;
		                   case 4:
		                       drawShopType = 1;
		                       shopID = 21;
		                       LoadShop();
		                       shopName = "\u5973\u6027\u9632\u5177\u5546\u5e97";
		                       ShopState = 4;
		                       break;
	                           }
							}
	   		 	 if(!isDrawInformation && PressedPoi(SCREEN_W - 60, SCREEN_H - 60, 60, 60)) {
					   	ShopState = 0;
					   	Choice = 1;
					   	IsFourYuanJH = false;IsSixYuanJH = false;IsTwoYuanJH = false;IsEightYuanJH = false;
					   	IsBuyJH = true;
					}

      }
	  else if(ShopState ==4){
		  drawShopUI(g);

		  // KeyInShop runs only if drawShopUI left the state at 4.
		  if(ShopState == 4){
			  KeyInShop();
		   }
		  KeyShop();
	  }
		
	g.drawImage(ButtonShop1, 5, 5, 0);
    if(!isDrawOnceTiShi){
    	g.drawImage(isDrawTiShi, ButtonShop1.getWidth() + 10,10, 0);
    }
    // The info button is ignored while a shop result or alert is open. Opening it once hides the
    // isDrawTiShi hint for good.
    if(!isDrawInformation&&!isShopOk&&!isAlert&&PressedPoi(5, 5, ButtonShop1.getWidth(),ButtonShop1.getHeight())){
		isDrawInformation = true;
		isDrawOnceTiShi = true;
	}
    // While the panel is up, every !isDrawInformation hit test above is off, and a tap anywhere
    // closes it.
    if(isDrawInformation){
    	g.drawImage(ShopInformation, SCREEN_W >> 1, SCREEN_H >> 1, 3);
    	drawNumber(g, MoreJH + "", ShopNum, 248, 108);
        drawNumber(g, haveMenoy + "", ShopNum, 248, 145);
        drawNumber(g, isLive + "", ShopNum, 248, 188);
        if(PressedPoi(0, 0, SCREEN_W, SCREEN_H)){
        	isDrawInformation = false;
        }
    }
	if(ShopState!=4){
	    // The corner buttons sit over the 60x60 confirm (left) and back (right) zones and are
	    // drawn 10 px past the screen edges. State 4 skips them and draws its own UI.
	    g.drawImage(bt[2],0,SCREEN_H-bt[2].getHeight()+10,0);
		g.drawImage(bt[1],SCREEN_W-bt[1].getWidth()+10,SCREEN_H-bt[1].getHeight()+10,0);
	}
	    } catch (Exception e) {}
	}
	public boolean OpenSave = false;
	
	/**
	 * Draws nums using img as a strip of ten equal glyphs, '0' to '9' from left to right. nums
	 * must hold only those digits.
	 */
	public void drawNumber(Graphics g,String nums,Image img,int x,int y){
		String num = nums;
		int height = img.getHeight();
		int width = img.getWidth()/10;
		for(int i = 0;i < num.length();i++){
			int k = num.charAt(i)-'0';
			// Clip to slot i, then shift the strip left so glyph k lands in that slot. With 10px
			// glyphs, "3" at i=1 clips x+10..x+20 and draws the strip at x-20, so glyph 3 (strip
			// offset 30) shows at x+10.
			g.setClip(i*(width) + x, y, width, height);
			g.drawImage(img, (i-k)*width+x, y, 0);
		}
		// Restore the full-screen clip so later drawing is not cut to the last digit slot.
		g.setClip(0, 0, SCREEN_W, SCREEN_H);
	}
	/**
	 * Saves haveMenoy as a 4-byte int. The store is deleted and recreated first, so it always
	 * holds just this one record.
	 */
	public void isHaveMoneyrms() {
		String recordStoreName = "SMS_isHaveMoney";
		try {
			RecordStore.deleteRecordStore(recordStoreName);
			RecordStore rs = RecordStore.openRecordStore(recordStoreName, true);
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(baos);
			try {
				dos.writeInt(haveMenoy);
				byte[] record = baos.toByteArray();
				// After the delete this store is always empty, so addRecord is the branch taken.
				if (rs.getNumRecords() > 0) {
					rs.setRecord(1, record, 0, record.length);
				} else {
					rs.addRecord(record, 0, record.length);
				}
				rs.closeRecordStore();
				dos.close();
			} catch (Exception e) {
				try {
					rs.closeRecordStore();
				} catch (Exception ex) {
				}
				System.out.println("DataSave() exception");
			}
		} catch (Exception ex) {
			System.out.println("delete RMS rms1 failure");
		}
	}
	/**
	 * Loads haveMenoy. The first run finds an empty store, writes four zero bytes and leaves the
	 * field as it is.
	 */
	public void isHaveMoneyread() {// 从RMS里面读数据
		String recordStoreName = "SMS_isHaveMoney";
		byte[] bt = new byte[4];
		for (int i = 0; i < bt.length; i++) {
			bt[i] = 0;
		}
		try {
			rs = RecordStore.openRecordStore(recordStoreName, true);
			// The id of the last record added is one below the next id. Each save recreates the
			// store with a single record, so this is that record.
			rsId = rs.getNextRecordID();
			if (rsId > 0) {
				rsId--;
			}
			if (rs.getNumRecords() == 0) {
				// A later read of these zero bytes gives 0, or false for the boolean loads.
				rsId = rs.addRecord(bt, 0, bt.length);
			} else {
				bt = rs.getRecord(rsId);
				ByteArrayInputStream bais = new ByteArrayInputStream(bt);
				DataInputStream dis = new DataInputStream(bais);
				haveMenoy = dis.readInt();
			}
			rs.closeRecordStore();
		} catch (Exception e) {
			if (rs != null) {
				try {
					rs.closeRecordStore();
				} catch (Exception ex) {
				}
			}
			System.out.println("DataLoad() exception");
		}
	}
	/**
	 * Same delete-then-write pattern as isHaveMoneyrms, for isLive.
	 */
	public void isReliverms() {
		String recordStoreName = "SMS_isRelive";
		try {
			RecordStore.deleteRecordStore(recordStoreName);
			RecordStore rs = RecordStore.openRecordStore(recordStoreName, true);
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(baos);
			try {
				dos.writeInt(isLive);
				byte[] record = baos.toByteArray();
				if (rs.getNumRecords() > 0) {
					rs.setRecord(1, record, 0, record.length);
				} else {
					rs.addRecord(record, 0, record.length);
				}
				rs.closeRecordStore();
				dos.close();
			} catch (Exception e) {
				try {
					rs.closeRecordStore();
				} catch (Exception ex) {
				}
				System.out.println("DataSave() exception");
			}
		} catch (Exception ex) {
			System.out.println("delete RMS rms1 failure");
		}
	}
	public void isReliveread() {// 从RMS里面读数据
		String recordStoreName = "SMS_isRelive";
		byte[] bt = new byte[4];
		for (int i = 0; i < bt.length; i++) {
			bt[i] = 0;
		}
		try {
			rs = RecordStore.openRecordStore(recordStoreName,
					true);
			rsId = rs.getNextRecordID();
			if (rsId > 0) {
				rsId--;
			}
			if (rs.getNumRecords() == 0) {
				rsId = rs.addRecord(bt, 0, bt.length);
			} else {
				bt = rs.getRecord(rsId);
				ByteArrayInputStream bais = new ByteArrayInputStream(bt);
				DataInputStream dis = new DataInputStream(bais);
				isLive = dis.readInt();
			}
			rs.closeRecordStore();
		} catch (Exception e) {
			if (rs != null) {
				try {
					rs.closeRecordStore();
				} catch (Exception ex) {
				}
			}
			System.out.println("DataLoad() exception");
		}
	}
	public void DoubleExprms() {
		String recordStoreName = "ZH_DoubleExp";
		try {
			RecordStore.deleteRecordStore(recordStoreName);
			RecordStore rs = RecordStore
					.openRecordStore(recordStoreName, true);
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(baos);
			try {
				dos.writeBoolean(DoubleEXP);
				byte[] record = baos.toByteArray();
				if (rs.getNumRecords() > 0) {
					rs.setRecord(1, record, 0, record.length);
				} else {
					rs.addRecord(record, 0, record.length);
				}
				rs.closeRecordStore();
				dos.close();
			} catch (Exception e) {
				try {
					rs.closeRecordStore();
				} catch (Exception ex) {
				}
				System.out.println("DataSave() exception");
			}
		} catch (Exception ex) {
			System.out.println("delete RMS rms1 failure");
		}
	}
	public void DoubleExpread() {// 从RMS里面读数据
		String recordStoreName = "ZH_DoubleExp";
		byte[] bt = new byte[4];
		for (int i = 0; i < bt.length; i++) {
			bt[i] = 0;
		}
		try {
			rs = RecordStore.openRecordStore(recordStoreName,
					true);
			rsId = rs.getNextRecordID();
			if (rsId > 0) {
				rsId--;
			}
			if (rs.getNumRecords() == 0) {
				rsId = rs.addRecord(bt, 0, bt.length);
			} else {
				bt = rs.getRecord(rsId);
				ByteArrayInputStream bais = new ByteArrayInputStream(bt);
				DataInputStream dis = new DataInputStream(bais);
				DoubleEXP = dis.readBoolean();
			}
			rs.closeRecordStore();
		} catch (Exception e) {
			if (rs != null) {
				try {
					rs.closeRecordStore();
				} catch (Exception ex) {
				}
			}
			System.out.println("DataLoad() exception");
		}
	}
	public void isFlyrms() {
		String recordStoreName = "ZH_isFly";
		try {
			RecordStore.deleteRecordStore(recordStoreName);
			RecordStore rs = RecordStore
					.openRecordStore(recordStoreName, true);
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(baos);
			try {
				// sms_fai must be set before this is called.
				dos.writeBoolean(sms_fai.isActive);
				byte[] record = baos.toByteArray();
				if (rs.getNumRecords() > 0) {
					rs.setRecord(1, record, 0, record.length);
				} else {
					rs.addRecord(record, 0, record.length);
				}
				rs.closeRecordStore();
				dos.close();
			} catch (Exception e) {
				try {
					rs.closeRecordStore();
				} catch (Exception ex) {
				}
				System.out.println("DataSave() exception");
			}
		} catch (Exception ex) {
			System.out.println("delete RMS rms1 failure");
		}
	}
	public void isFlyread() {// 从RMS里面读数据
		String recordStoreName = "ZH_isFly";
		byte[] bt = new byte[4];
		for (int i = 0; i < bt.length; i++) {
			bt[i] = 0;
		}
		try {
			rs = RecordStore.openRecordStore(recordStoreName,
					true);
			rsId = rs.getNextRecordID();
			if (rsId > 0) {
				rsId--;
			}
			if (rs.getNumRecords() == 0) {
				rsId = rs.addRecord(bt, 0, bt.length);
			} else {
				bt = rs.getRecord(rsId);
				ByteArrayInputStream bais = new ByteArrayInputStream(bt);
				DataInputStream dis = new DataInputStream(bais);
				sms_fai.isActive = dis.readBoolean();
			}
			rs.closeRecordStore();
		} catch (Exception e) {
			if (rs != null) {
				try {
					rs.closeRecordStore();
				} catch (Exception ex) {
				}
			}
			System.out.println("DataLoad() exception");
		}
	}
	/**
	 * Record layout: boolean, long, byte. rms_player_readData must read the fields in this same
	 * order.
	 */
	public final byte[] rms_player_getData() throws Exception {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		DataOutputStream os = new DataOutputStream(bos);
		os.writeBoolean(isFirstEnter);// 是否是第一次进入游戏
		os.writeLong(startTime);
		os.writeByte(BriviroActivity.instance.SMS_START);
		byte[] ret = bos.toByteArray();
		return ret;
	}
	/**
	 * Overwrites record 1 only when the store holds exactly one record. Otherwise it appends a new
	 * one.
	 */
	public final void rms_player_write() {
		RecordStore rms = null;
		try {
			rms = RecordStore.openRecordStore(str_jilu, true);
			if (rms.getNumRecords() != 1) {
				byte[] b = this.rms_player_getData();
				rms.addRecord(b, 0, b.length);
			} else {
				byte[] b = this.rms_player_getData();
				rms.setRecord(1, b, 0, b.length);
			}
			rms.closeRecordStore();
		} catch (Exception e) {
			try {
				if (rms != null) {
					rms.closeRecordStore();
				}
			} catch (Exception ex) {
			}
		}
	}

	public final void rms_player_readData(byte[] src) throws Exception {
		ByteArrayInputStream bis = new ByteArrayInputStream(src);
		DataInputStream dis = new DataInputStream(bis);
		isFirstEnter = dis.readBoolean();
		startTime = dis.readLong();
		BriviroActivity.instance.SMS_START = dis.readByte();
	}

	/**
	 * Opens without creating. A missing store, a record count other than one, or a short record
	 * all fall through to rms_player_new.
	 */
	public final void rms_player_read() {
		RecordStore rms = null;
		try {
			rms = RecordStore
					.openRecordStore(str_jilu, false);
			if (rms == null) {
				throw new Exception();
			}
			if (rms.getNumRecords() != 1) {
				throw new Exception();
			}
			byte[] src = rms.getRecord(1);
			rms_player_readData(src);
			rms.closeRecordStore();
		} catch (Exception e) {
			if (rms != null) {
				try {
					rms.closeRecordStore();
				} catch (Exception ex) {
				}
			}
			rms_player_new();
		}
	}

	/**
	 * Resets the save: a failed delete is ignored, then the current isFirstEnter, startTime and
	 * SMS_START are written.
	 */
	public final void rms_player_new() {
		try {
			RecordStore.deleteRecordStore(str_jilu);
		} catch (Exception e) {
		}
		rms_player_write();
	}
	/**
	 * Adds 8888 to MoreJH and saves it. DoubleEXP and the purchase flags change only the first
	 * time.
	 */
	public void dlb() {
		canvas.MoreJH = canvas.MoreJH + 8888;
		BriviroActivity.instance.isSaveJingHuaNum();
		if(DoubleEXP==false){
			DoubleEXP=true;
			DoubleExprms();
		IsBuyMoneyDJ=false;
		IsBuyReliveDJ=false;
		IsBuyFlyDJ=false;
		IsBuyDoubleExpDJ=true;
		isSuccess=true;
		}
		int mateNum = ownTeam.mate.getSize();// 获得队伍中人数
		// The outer ss loop repeats the same scan ten times. break leaves only the inner loop.
		for (int ss = 0; ss < 10; ss++) {
		for (int i = 0; i < mateNum; i++) {
			Mate m = (Mate) ownTeam.mate.getElement(i);
			if (m.skill != null) {
				if (skillDatas == null) {
					LoadSkill();
				}
				// Skills are resolved lazily from skillDatas, using the indexes in m.skill.
				if (m.skills == null) {
					m.skills = new Skill[m.skill.length];
					for (int j = 0; j < m.skills.length; j++) {
						m.skills[j] = skillDatas[m.skill[j]];
					}
				}
			}
			// Levels to grant, capped so no mate passes 100: level 95 gives 5, level 80 gives 10.
			// It is overwritten per mate, so the last mate scanned decides it.
			if(m.level+10>=100){
				roleup=100-m.level;
			}else{
				roleup=10;
			}
			// Any mate already at 100 or above sets LevelUpMore. That blocks the level grant
			// below, and nothing here clears it.
			if(m.level>=100){
				LevelUpMore=true;
				drawLevelUpTime=0;
				break;
			}
		}
		}
		if(LevelUpMore==false){
		mateNum = ownTeam.mate.getSize();
		// Each round gives every mate one level: exp is set to yaoExp and upLevel is zeroed before
		// MateUpLevel.
		for (int ss = 0; ss < roleup; ss++) {// 每轮所有角色各升一级
		for (int i = 0; i < mateNum; i++) {
			Mate m = (Mate) ownTeam.mate.getElement(i);
			
			if (m.skill != null) {
				if (skillDatas == null) {
					LoadSkill();
				}
				if (m.skills == null) {
					m.skills = new Skill[m.skill.length];
					for (int j = 0; j < m.skills.length; j++) {
						m.skills[j] = skillDatas[m.skill[j]];
					}
				}
			}
			
			m.upLevel=0;
			m.exp = m.yaoExp;
			MateUpLevel(m);// 角色升级
		}
		}
		}
	}
	/**
	 * Same delete-then-write pattern as isHaveMoneyrms, for OpenSave.
	 */
	public void SaveOpenSave() {
		String recordStoreName = "S5_SMS_OpenSave";
		try {
			RecordStore.deleteRecordStore(recordStoreName);
			RecordStore rs = RecordStore.openRecordStore(recordStoreName,
					true);
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(baos);
			try {
				dos.writeBoolean(OpenSave);
				byte[] record = baos.toByteArray();
				if (rs.getNumRecords() > 0) {
					rs.setRecord(1, record, 0, record.length);
				} else {
					rs.addRecord(record, 0, record.length);
				}
				rs.closeRecordStore();
				dos.close();
			} catch (Exception e) {
				try {
					rs.closeRecordStore();
				} catch (Exception ex) {
				}
				System.out.println("DataSave() exception");
			}
		} catch (Exception ex) {
			System.out.println("delete RMS rms1 failure");
		}
	}
	public void LoadOpenSave() {// 从RMS里面读数据
		String recordStoreName = "S5_SMS_OpenSave";
		byte[] bt = new byte[4];
		for (int i = 0; i < bt.length; i++) {
			bt[i] = 0;
		}
		try {
			rs = RecordStore.openRecordStore(recordStoreName,
					true);
			rsId = rs.getNextRecordID();
			if (rsId > 0) {
				rsId--;
			}
			if (rs.getNumRecords() == 0) {
				rsId = rs.addRecord(bt, 0, bt.length);
			} else {
				bt = rs.getRecord(rsId);
				ByteArrayInputStream bais = new ByteArrayInputStream(bt);
				DataInputStream dis = new DataInputStream(bais);
				OpenSave = dis.readBoolean();
			}
			rs.closeRecordStore();
		} catch (Exception e) {
			if (rs != null) {
				try {
					rs.closeRecordStore();
				} catch (Exception ex) {
				}
			}
			System.out.println("DataLoad() exception");
		}
	}

	public void JSrms() {
		String recordStoreName = "XMZ_JS";
		try {
			RecordStore.deleteRecordStore(recordStoreName);
			RecordStore rs = RecordStore
					.openRecordStore(recordStoreName, true);
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(baos);
			try {
				dos.writeBoolean(BuyJSDJ);
				byte[] record = baos.toByteArray();
				if (rs.getNumRecords() > 0) {
					rs.setRecord(1, record, 0, record.length);
				} else {
					rs.addRecord(record, 0, record.length);
				}
				rs.closeRecordStore();
				dos.close();
			} catch (Exception e) {
				try {
					rs.closeRecordStore();
				} catch (Exception ex) {
				}
				System.out.println("DataSave() exception");
			}
		} catch (RecordStoreException ex) {
			System.out.println("delete RMS rms1 failure");
		}
	}
	public void JSread() {// 从RMS里面读数据
		String recordStoreName = "XMZ_JS";
		byte[] bt = new byte[4];
		for (int i = 0; i < bt.length; i++) {
			bt[i] = 0;
		}
		try {
			rs = RecordStore.openRecordStore(recordStoreName,
					true);
			rsId = rs.getNextRecordID();
			if (rsId > 0) {
				rsId--;
			}
			if (rs.getNumRecords() == 0) {
				rsId = rs.addRecord(bt, 0, bt.length);
			} else {
				bt = rs.getRecord(rsId);
				ByteArrayInputStream bais = new ByteArrayInputStream(bt);
				DataInputStream dis = new DataInputStream(bais);
				BuyJSDJ = dis.readBoolean();
			}
			rs.closeRecordStore();
		} catch (Exception e) {
			if (rs != null) {
				try {
					rs.closeRecordStore();
				} catch (Exception ex) {
				}
			}
			System.out.println("DataLoad() exception");
		}
	}
}
