package com.galritra.qxl;

import java.util.Hashtable;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

/**
 * Screen and game loop for the whole game. Most state is static, so every instance shares it,
 * including the current mode in gameStatus.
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
	public static short SCREEN_W = 480;            //手机屏幕宽
	public static short SCREEN_H = 320;            //手机屏幕高
	/**
	 * With the defaults, one SCREEN_TIME of 250 spans 10 INTERVAL periods of 25.
	 */
	public static short INTERVAL = 25;             //两次刷屏时间间隔
	public static short SCREEN_TIME = 250;        //刷一屏时间间隔
	public static short SCREEN_MEASURE = 20;       //刷屏的像素间距
	/**
	 * In MIDP an anchor of 0 is treated as TOP|LEFT when drawing text.
	 */
	public static int ANCHOR = 0; //文本书写的锚点
	public static String[] AP = null;
	/**
	 * Play starts in GS_LOG. oldGameStatus is there to keep a mode to return to.
	 */
	public static byte gameStatus = GS_LOG;                //游戏初始状态
	public static byte oldGameStatus;
	public static byte GS_SS_TYPE = 1;
	public static byte FONT_ROW = 2;
	/**
	 * Being a byte, the row spacing cannot exceed 127.
	 */
	public static byte FONT_ROW_SIZE = 36;          //字体的行间距
	public static CCanvas canvas = null;
	public static byte FONT_WIDTH = 0;
	public static byte FONT_HIGHT = 0;
	public static Map map = null;
	public static boolean b_Move = false;
	public static int gameKeyPrCode = 0;
	public static int keyPrCode = 0;
	public static int gameKeyReCode = 0;
	public static int keyReCode = 0;
	/**
	 * Starts true, so no key counts as held before the first press.
	 */
	public static boolean b_Released = true;
	
	public static boolean updataActorAI = false;
	public static short mapX = 0;
	public static short mapY = 0;
	public static Sprite player = null;
	public static byte playerID = 0;
	public static Image[] menuImage = null;
	public static Image infoImage = null;
	public static Image mBackImage = null;
	public static Image selMImage1 = null;
	public static Image selMImage2 = null;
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
	public static int isLive = 0;
	public static byte musicIndex = 1;
	static boolean softleft = false;
	static boolean softright = false;
	public static byte battleData = (byte)1;
	/**
	 * Record store name for saved data. RecordStore opens stores by name, so renaming it leaves
	 * earlier saves behind under the old name.
	 */
	public final static String RMS_NAME = "S5-RPG-1";
	/**
	 * backMusic exists as soon as the class loads. wMusic stays null until something assigns it.
	 */
	public static Music backMusic = new Music();
    public static Music wMusic = null;
    public static int wVol = 0;
    public static boolean is_Dagger = true;
    public static short maxTime = (short)0;
	public static short alpha = (short)0;
public static byte faiXiType = 0;

	/**
	 * Seeded with the clock, so the sequence differs from one launch to the next.
	 */
	static Random random = new Random(System.currentTimeMillis());

	public static Image musicControl = null;
	public static Image musicBack = null;
	public static Image[] musicImg = null;
	public static boolean isMusic = false;
	public static Image okImage = null;
	public static Image exitImage = null;
	public static byte setMusicType = 0;
	/**
	 * Sized for nine images. Every slot starts null.
	 */
	static Image[] bt = new Image[9];
	/**
	 * Four flags, all false at start.
	 */
	public static boolean[] dirpressed = new boolean[4];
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
	public boolean NotSaveGame;
	public boolean OpenSave;
	public Image OverBuy;
	MyButton PlayButton0;
	MyButton PlayButton1;
	MyButton PlayButton2;
	public int PressedTime;
	public int SaveName;
	MyButton Shop;
	public Image ShopBg;
	Image ShopChoice;
	public Image ShopInformation;
	public Image ShopNum;
	public int ShopState;
	public Image SuccessBuy;
	public int TempState;
	public int TiShiTime;
	public boolean TitleMenuHelpPressed;
	public boolean TitleMenuMorePressed;
	String[] aboutUI;
	public int cartton;
	public long currentTime;
	public int deleteSaveRIndex;
	Image demo;
	DraggedImage dragged;
	public int drawLevelUpTime;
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
	public boolean isFirstEnter;
	public boolean isJBB;
	public boolean isPressed;
	public boolean isSplash;
	public boolean isSuccess;
	public boolean isTouch;
	public boolean is_tubiao;
	public int k;
	public int l;
	public byte lastStatus;
	public Image pause;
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
	public SMS sms;
	public SMS sms_att;
	public SMS sms_fai;
	public SMS sms_level;
	public SMS sms_live;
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

	public byte scriptStatus = 0;
	public String sayName = "";
	public String say= "";
	public short num = 0;
	public short fontSize = 0;
	public short fontIndex = 0;
	public Animation sayHeadAni = null;
	public Animation faceAni = null;
	/**
	 * Colors are 0xRRGGBB with no alpha byte. Valid indexes are 0..3.
	 */
	public int[] fontColor = {0xFFFFFF, 0xE97002, 0xF6BA00, 0xF90007};
	/**
	 * These three arrays have 255 entries, so valid indexes are 0..254. A byte used as an index
	 * must be non-negative; values 128..255 read through a signed byte come out negative. Each var
	 * entry holds only -128..127.
	 */
	public byte[] var = new byte[255];
	public boolean[] open = new boolean[255];
	public boolean[] chestOpen = new boolean[255];
	public Font s_Font = null;
	public Animation[] animation = null;
	public ArrayList sprites = null;
	public Script[] sprite_Script = null;
	public Script[] tile_Script = null;
	public String[] scentences = null;
	public short[][] scentenceInfos = null;
	public Mission[] missions = null;
	/**
	 * This list is created with the object. reSupMissions and reSubMissions stay null until
	 * assigned.
	 */
	public ArrayList recevMissions = new ArrayList();
	public ArrayList reSupMissions = null;
	public ArrayList reSubMissions = null;
	public Mission endMission = null;
	public boolean drawMissionLose = false;
    public boolean drawMissionWin = false;
    public boolean drawMateUpLevel = false;
	public byte selMULIndex = 0;
	public byte level = (byte)0;
	public boolean isLevel = false;
	public byte loadNum = (byte)0;
	public boolean is_Running = true;
	public int pressedAction = 0;
	public Astar astar = null;
	public AstarObject ao = null;
	/**
	 * Hashtable is synchronized and throws NullPointerException on a null key or value, so neither
	 * map can hold null.
	 */
	public Hashtable resImages = new Hashtable();
	public Hashtable resNums = new Hashtable();
	public Mate[] mateDatas = null;
	public Good[] goodDatas = null;
	public Arm[] armDatas = null;
	public OwnTeam ownTeam = null;
	public Monster[] monsterDatas = null;
	public Skill[] skillDatas = null;
	public BSprite[] bSpriteDatas = null;
	public Battle battle = null;
	//右侧按钮菜单
	public boolean drawRighMenu = false;
	public boolean drawSystemMenu = false;
	public boolean drawDMap = false;
	/**
	 * Seven entries for the right-hand menu. A selection index over this list runs 0..6.
	 */
	public String[] rigMenuInfo = {"状 态","装 备","背 包","队 伍","任 务","地 图","系 统"};
	public byte selLMIndex = (byte)0;
	/**
	 * Eight entries. The list below has six: it drops the first three items here, starts with
	 * "返回游戏", and keeps the rest in the same order. An index that is valid in one list may not be
	 * valid in the other.
	 */
	public String[] systemMenuInfo = {"双倍经验","御剑飞行","连升三级","游戏设置","游戏帮助","游戏存档","游戏读档","返回菜单"};
	public String[] systemMenuInfo2 = {"返回游戏","游戏设置","游戏帮助","游戏存档","游戏读档","返回菜单"};
	public byte selSMIndex = (byte)0;
	public boolean drawMissionUI = false;
	public boolean drawMissionInfo = false;
	public byte selSupMissIndex = (byte)0;
	public byte selSupMS = (byte)0;
	public byte selSupME = (byte)0;
	public byte selSubMissIndex = (byte)0;
	public byte selSubMS = (byte)0;
	public byte selSubME = (byte)0;
	public boolean drawSUI = false;
	public boolean drawLUI = false;
	public byte drawLUINull = (byte)5;
	public byte selSLUI = (byte)1;
	/**
	 * These four arrays are parallel, one slot per save (three in all). saveTime starts as empty
	 * strings, not null, so it can be drawn before any save is read.
	 */
	public String[] saveTime = {"","",""};
	public boolean[] isSave = new boolean[3];
	public byte[] saveLevel = new byte[3];
	public Image[] saveImages = new Image[3];
	public boolean drawHelp = false;
	public boolean drawAbout = false;
	public boolean drawSetInfo = false;
	public boolean drawMateStatus = false;
	public boolean drawOwnTeam = false;
	public boolean drawArmUI = false;
	public boolean drawSelArmUI = false;
	public boolean drawSelAOk = false;
	public boolean drawSelAErr = false;
	public byte selRoleIndex = (byte)0;
	public byte selRSIndex = (byte)0;
	public byte selREIndex = (byte)0;
	public byte selArmType = (byte)0;
	public ArrayList uArmLists = null;
	public Image[] selArmImage = null;
	public String[] selAMInfo = {"武器","头盔","盔甲","饰品","护腿"};
	public Sprite battleSprite = null;
	public boolean isRunSPS = false;
	public Image[] titleImg = null;
	public Image menuSelImage = null;
	public byte[] titleMenu;
	public short titleMX;
	public byte selTMIndex;
	public boolean drawBackpack;
	public boolean drawGood;
	public boolean drawIsGoodNo;
	public boolean drawArm;
	public byte selGoodIndex;
	public byte goodStart;
	public byte goodEnd;
	public boolean drawSelMateGood;
	public boolean drawSelMGOk;
	public byte selArmIndex;
	public byte armStart;
	public byte armEnd;
	public short drawInfoY;
	public byte selSXTIndex;
	public byte sxtStart;
	public byte sxtEnd;
	public byte uArmIndex;
	public byte uArmStart;
	public byte uArmEnd;
	public Sprite doactionSprite;
	public byte doactionNum;
	public String missionInfo;
	public byte dmcID;
	public boolean isDrawMI;
	public byte isDrawAlterType;
	public boolean isBackIn;
	public short drawBackH;
	public int haveMenoy;
	public int yaoMenoy;
	public int souMenoy;
	public Image logoImage;
	public byte logoNum;
	public boolean isCG;
	public CG cg;
	public byte dMapID;
	public byte titleStatus;
	public short title1Y;
	public short title2Y;
	public short titleW;
	  int menuBh;
	    int menuBw;
	   int menuBx;
	     int menuBy;
	int SCREEN_ZX;
	public short ZDT_GOOD_NUM;
	public boolean reIsFaiX;
	public byte setFaiXiType;
	public Image[] imgsms;
	public boolean isSMS;
	boolean DrawRect;
	public String str_help[];
	public int indexXY[][];
	public int menuSize[];
	public int shiwTime;
	public short tX[];
	public short tY[];
	public byte[] tXS;
	public byte[] tYS;
	public Image imgTitleMenu[];
	public Image imgTitleMenuSoundOnOff[];
	public Image imgTitleMenuHelpKR[];
	public Image imgTitleMenuMore[];
	public boolean isStart;
	public Image HelpMap[];
	public Image HJianTou[];
	int UpJianTou;
	public int page;
	public boolean IsDraw;		
	boolean drawIsOk;
	int weatherType;
	boolean isUp;
	byte moveNum;
	public short[] wX;
	public short wY[];
	public byte drawMNT;
	public short drawMNMeasure;
	Image wtImage;
	/**<扫描线闪烁*/
	public boolean isFlash;
	byte flashType;
	/**<扫描线闪烁*/
	/**<菜单缓动效果*/
	public byte[] menuMeasure;
	public boolean isMenu;
	public byte menuMove;
	/**<菜单缓动效果*/
	/**<地图选择地点缓动效果*/
	int dMapX;
	int dMapY;
	/**<地图选择地点缓动效果*/
	public boolean b_Back;
	int pX;
	int pY;
	public MyButton[] ButtonDelete;
	public byte drawMissType;
	public byte armInfoY;
	public Image shopImage;
	byte selShopX;
	String[] helpInfo;
	public int meY;
	public Image[] help;
	Image[] imgSound;
	public boolean SoundOnOff;
	  /**<场景脚本*/
	byte delayNum;
	public boolean isSbAction;
	public byte flashNum;
	byte scriptMissType;
	public byte addObjID;
	public boolean isMissionInfo;
		  /**<对话框*/
	byte sayHIndex;
	byte sayHDelay;
	byte sayHDealyID;
	
	public ArrayList seAl;
	public byte selAlIndex;
	public boolean isChoiceYes;
	public boolean isExPlayer;
	Image gameEndImg;
	short bmY;
	public String[] bMS;
	public short endBMY;
	/**<地图加载*/
	short mapId;
	String mapName;
	byte pActIndex;
	byte pTranType;
	short px;
	short py;
	byte pRow;
	byte pCol;
	public Image mapImage;
	public int xMapX;
	public int yMapY;
	public int pSX;
	public int pSY;
	public boolean map_Back;
	public byte loadOnceNum;
	Sprite faiXiSpr;
	Animation playerAni;
	Animation playerAniRe;
	public Image loadImage1;
	public Image loadImage2;
	public String loadInfo;
	Script script;
	short index;
	Sprite ssc;
	boolean b_Command;
	int moveScrollX;
	int moveScrollY;
	byte moveScrollXType;
	byte moveScrollYType;
	public boolean isSOTAlert;
	public String sotInfo;
	public boolean isSOTOk;
	public boolean isSetOwnTeam;
	public String[] mapNames;
	public byte[][] mapInfos;
	public int[] dmx;
	public int[] dmy;
	public int[] lineX1;
	public int[] lineY1;
	public int[] lineX2;
	public int[] lineY2;
	public byte selMapIndex;
	public boolean drawDMapAlert;
	public byte selMapIndex1;
	public byte lSelMI;
	public byte selMapIndex2;
	public byte infoIndex;
	boolean isSuper;
	byte[] pRC;
	short[] pXY;
	byte[] spI;
	  /**<战斗信息*/
	public byte battleType;
	public byte battleScriptID;
	int PoiX;
	int PoiY;
	public int is_sxyd = 0;
	/**<地图加载*/
	public Sprite exSprite;
	public byte shopID;
	public String shopName;
	public byte selShopIndex;
	public byte shopStart;
	public byte shopEnd;
	public byte[] shopIndexs;
	public byte[] shopSizes;
	public byte[] goodSizes;
	public byte[] armSizes;
	public byte drawShopType;
	public byte shopActType;
	public String alertStr;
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
}
