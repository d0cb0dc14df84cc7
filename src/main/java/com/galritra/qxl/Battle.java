package com.galritra.qxl;

import javax.microedition.lcdui.Image;

public class Battle {

	public Mate[] mates = null; // 主角的队伍
	public EnemyTeam enemyTeam = null; // 敌人队伍

	public boolean isOver = false;// 战斗是否结束
	public static final byte BS_LOADRES = 0; // 读入资源
	public static final byte BS_SHOPSCREEN = 1;
	public static final byte BS_BATTLE = 2;
	public static final byte BS_UNLOADRES = 3; // 清空资源
	public static final byte BS_BATTLESTART = 4;
	public static final byte BS_WIN = 5; // 战斗胜利
	public static final byte BS_LOSE = 6; // 战斗失败
	public byte BS_WIN_INDEX = 0; // 战斗胜利脚本
	public byte BS_LOSE_INDEX = 0; // 战斗失败脚本

	public static final byte BT_NORMAL = 0; // 普通战斗
	public static final byte BT_JUQIN = 1; // 剧情战斗
	public static final byte BT_PROSOME = 2; // 保护某人战斗
	public static final byte BT_KILLSOME = 3; // 杀死某人战斗
	public static final byte BT_BOSS = 4; // boss战斗

	/**
	 * DRAW_SKILL and DRAW_END reuse the values 5 and 6 of BS_WIN and BS_LOSE, so the byte alone
	 * does not show which set it belongs to.
	 */
	public static final byte DRAW_SKILL = 5; // 画技能战斗
	public static final byte DRAW_END = 6; // 画结束动画

	public static final byte ATT_ZL = 0;
	public static final byte ATT_ZB = 1;
	public static final byte ATT_PA = 2;
	public static final byte ATT_END = 3;
	public static final byte ATT_ATTACK = 4; // 主角攻击

	public static final byte MENU_ATT = 0;
	public static final byte MENU_SKILL = 1;
	public static final byte MENU_GOOD = 2;
	public static final byte MENU_FY = 3;
	public static final byte MENU_JS = 4;

	public byte BATTLE_TYPE = BT_NORMAL; // 战斗的类型
	/**
	 * Starts at 0, which is BS_LOADRES, so a new battle begins in the resource-loading state.
	 */
	public byte battleStatus = 0; // 当前战斗的状态

	public boolean istutorial;// 是否是新手教程
	public Image imgBack; // 背景图片

	public int AttackTime;// 主角攻击次数
	public Image BackImage; // 战斗背景图片
	public Image BackImage1; // 战斗背景图片
	public int BackImageMove;
	public Image ChoicePerson;
	public int DrawStringTime;
	public Image GameOver;
	public Image PersonRelive;
	public int PersonReliveTime;
	public Image backImage = null;

	public Animation sel = null; // 选择位置的动画

	public byte drawSelIndex1 = 0; // 选择框图片的索引
	public byte drawSelIndex2 = 0; // 选择框图片的索引
	public byte delayID1 = 1;
	public byte delayID2 = 1;
	/**
	 * Here and in the other selection indexes below, -1 means nothing is selected yet.
	 */
	public byte selOwnIndex = -1; // 选择友军的索引
	public byte selEnemyIndex = -1; // 选择敌人索引
	public boolean selOwn = false; // 是否在选择己方
	public boolean selEnemy = false; // 选择敌军
	public boolean selOwnGood = false; // 是否在选择己方物品
	public byte selOwnGoodIndex = -1; // 选择友军物品索引
	public boolean selEnemyGood = false; // 是否在选择敌军物品
	public byte selEnemyGoodIndex = -1; // 选择敌军物品索引
	public boolean selOwnSkill = false; // 是否在选择技能(友军)
	public byte selOwnSkillIndex = -1; // 友军选择技能索引
	public byte selEnSkillIndex = -1; // 敌军选择技能索引
	public BSprite battleSprite = null;
	public boolean selBattleMenu = false;// 显示战斗菜单
	public byte selBattleIndex = 0;// 战斗菜单的选择的第几项
	public BSprite bgSprite = null;// 背景精灵
	public Image infoImage = null; // 状态条的图片
	public Image lifeImage1 = null;// 血的图片
	public Image lifeImage2 = null;
	public byte loadIndex = 0; // 加载的索引
	public String info = "进入战斗 ";// 读入图片时信息
	public Role srcRole = null; // 攻击源人物
	public Role[] destRole = null;// 被攻击的人物
	public Skill skillAtt = null; // 攻击的技能
	public boolean isSelSkillDest = false; // 是否选中技能目的
	public boolean isDrawSkill = false;
	public BSprite[] skillSprites = null; // 技能动画
	public Role[] skillRoles = null;
	public boolean ownAtt = false; // 是否己方攻击
	public boolean enemyAtt = false; // 是否敌方攻击
	public boolean telAtt = true;// 是否刚开始攻击
	public boolean b_Back = true;
	public byte drawBackNum = 0;
	public boolean b_mBack = true;
	/**
	 * Starts at 0, which equals ATT_ZL.
	 */
	public byte ATT_TYPE = 0; // 攻击类型

	public Image jianImage = null; // 减血或者加血
	public Image baojiImage = null; // 暴击图片
	public Image missImage = null; // 闪避图片
	public Image snumImage = null; // 己方的数字图片
	public Image lnumImage = null;
	public Image fyImage = null; // 防御图片
	public boolean selSkill = false; // 是否在选技能
	public byte selSkillIndex = -1; // 选中技能的索引
	public byte skillStart = 0; // 技能在画布的开始位置
	public byte skillEnd = 0; // 技能在画布上的结束位置
	public boolean selGood = false; // 是否在选物品
	public Good good = null; // 选中的物品
	public BSprite[] goodSprites = null; // 物品动画
	public Role[] goodRoles = null; // 物品的目标

	public boolean isDrawGS = false;
	public byte selGoodIndex = -1; // 选中物品索引
	public byte goodStart = 0;
	public byte goodEnd = 0;
	public byte flashNum = 5;// 闪烁的次数
	public String actInfo = ""; // 提示信息
	public byte drawActInfoNum = 0; // 画提示的次数
	public short drawInfoY = -3;
	public boolean isKeyReleased = true; // 是否释放按键
	public boolean isRunTime = false; // 延时时间开始
	/**
	 * Stored as short, so these values cannot exceed 32767.
	 */
	public short expValue = 0; // 经验值
	public short menoyValue = 0; // 钱的值

	public byte overType = 0; // 用于判断是战斗胜利还是退出
	/**
	 * Created here rather than left null, so the lists can be added to right after construction.
	 */
	public ArrayList addGoods = new ArrayList(); // 要加的物品
	public ArrayList addArms = new ArrayList(); // 要加的武器
	public ArrayList monsters = new ArrayList();
	public boolean isOwnAttack = false; // 被攻击的是否己方
	public boolean isEnemyAttack = false; // 被攻击的是否敌方
	public Role aidCareRole = null;
	public boolean isxiImg = false;
	public Image xiImg = null;
	public Script battleScript = null; // 战斗脚本
	public short scriptIndex = 0; // 当前执行战斗脚本的索引
	public byte runSType = -1; // 脚本类型
	public byte runSID = -1; // 脚本id
	public boolean isRunScript = false; // 是否在执行脚本
	public Image tBackImg = null;
	public Image mHeadImg = null;
	public Music sexMu1 = null;
	public Music sexMu2 = null;
	public Skill jsSkill = null;

	/**
	 * Six entries, indexed 0..5.
	 */
	public static String[] rolePy = { "金", "木", "土", "水", "火", "圣" }; // 五行属性

	public byte roleType = 0;
	public boolean isJsSkill = false;
	public boolean isAttack = true;
	/**
	 * Five slots, indexed 0..4; any other index throws ArrayIndexOutOfBoundsException.
	 */
	public boolean[] isPressedSkills = new boolean[5]; // 技能是否被按下

	byte mateUpID = 0;
	byte mateUpT = 0;

	public boolean isEnAt = false;
	public Role enRole = null;

	public Image[] imgBattle = new Image[6];
	public Image[] ChoiceBacttle = new Image[4];
	public byte alertNum = 0;
	public Mission miss = null;
	public boolean isKey = true;
	public byte sayBattleID = 0;
	
	/**
	 * 构造函数 初始化队友和Enemy
	 * @param mate 队友
	 * @param enemy 敌人ID
	 */
	public Battle(Mate[] mate, short enemy) {
		// The caller's array is stored, not copied, so later changes to its elements show up in
		// mates.
		mates = mate;
		// The enemy ID is cast to byte, so values outside -128..127 wrap around; for example, 300
		// becomes 44.
		enemyTeam = new EnemyTeam((byte)enemy);
	}
	
}
