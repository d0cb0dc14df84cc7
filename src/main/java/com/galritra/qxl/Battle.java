/*
 * Runs a turn-based fight between the player's Mate array and an EnemyTeam, advanced by repeated
 * drawBattle calls. drawLoadBattleRes loads resources in six steps; in BS_BATTLE, drawTime
 * (reached through drawOwnInfo) fills each role's mijiValue gauge. A mate that reaches 20000 opens
 * selection, which KeyReleased, KeyAction, KeyReleasedFire and BattleAction handle, while a
 * monster acts through EnemyRoleAct, BossAI and BossSelAttRole. A chosen attack sets srcRole,
 * destRole and possibly skillAtt, and updataBattleAI plays it through its ATT_TYPE phases, with
 * PuTongAtt or SkillAtt computing damage; items and support skills resolve inside drawBattle
 * through UseGood and UseSkill. BattleEnd removes dead monsters, collects rewards and picks the
 * win screens, the lose and revive screens or the next turn, and unLoadRES releases everything on
 * the way out, with all shared state held in public fields these methods set and test in turn.
 */
package com.galritra.qxl;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Holds all state of one battle. drawBattle runs it as a per-frame state machine on battleStatus.
 *
 * <p>描述: 定义战斗状态信息</p>
 *
 * 战斗类
 */
public class Battle {

	// 我方队伍
	// 我方所有角色
	//玩家方角色
	// 己方人员
	// ---------- 属性成员 ----------
	/** 我方角色成员列表 */
	//我方成员
	public Mate[] mates = null; // 主角的队伍
	// 敌方队伍
	//敌方队伍
	public EnemyTeam enemyTeam = null; // 敌人队伍

	/**
	 * Set by BattleEnd on a win or a wipe and by UseGood for an escape item; in state 1 it decides
	 * whether the transition leads to unloading (true) or into BS_BATTLE (false).
	 */
	public boolean isOver = false;// 战斗是否结束
	/**
	 * These are the battleStatus values. drawBattle's case labels use the literals 1 and 4: state
	 * 1 is the transition screen, entered after loading, after an escape item and after the win
	 * screens, and state 4 is the attack-effect scene set by EnemyRoleAct and updataBattleAI.
	 */
	public static final byte BS_LOADRES = 0; // 读入资源
	public static final byte BS_SHOPSCREEN = 1;
	public static final byte BS_BATTLE = 2;
	public static final byte BS_UNLOADRES = 3; // 清空资源
	public static final byte BS_BATTLESTART = 4;
	public static final byte BS_WIN = 5; // 战斗胜利
	public static final byte BS_LOSE = 6; // 战斗失败
	// 4攻击到人物效果 5战斗胜利 6战斗失败
	// 0显示战斗胜利 1显示升级信息 2显示得到物品 3完成任务
	/**0，1，2，3*/
	public byte BS_WIN_INDEX = 0; // 战斗胜利脚本
	// 0:死亡选择 1:复活界面
	/**0，1*/
	public byte BS_LOSE_INDEX = 0; // 战斗失败脚本

	/**
	 * BATTLE_TYPE values; the only test on them in this class is in KeyAction, where type 1 stops
	 * the right key from moving the menu from defend to skill.
	 */
	public static final byte BT_NORMAL = 0; // 普通战斗
	public static final byte BT_JUQIN = 1; // 剧情战斗
	public static final byte BT_PROSOME = 2; // 保护某人战斗
	public static final byte BT_KILLSOME = 3; // 杀死某人战斗
	public static final byte BT_BOSS = 4; // boss战斗

	public static final byte DRAW_SKILL = 5; // 画技能战斗
	public static final byte DRAW_END = 6; // 画结束动画

	/**
	 * The attack phase field ATT_TYPE is compared against the literals 0 to 6 in updataBattleAI,
	 * not against these names.
	 */
	public static final byte ATT_ZL = 0;
	public static final byte ATT_ZB = 1;
	public static final byte ATT_PA = 2;
	public static final byte ATT_END = 3;
	public static final byte ATT_ATTACK = 4; // 主角攻击

	/**
	 * selBattleIndex values, also used as the slots of isPressedSkills; setBattleInfo and
	 * BattleAction branch on them, and the touch menu can only produce 0 to 3.
	 */
	public static final byte MENU_ATT = 0;
	public static final byte MENU_SKILL = 1;
	public static final byte MENU_GOOD = 2;
	public static final byte MENU_FY = 3;
	public static final byte MENU_JS = 4;

	public byte BATTLE_TYPE = BT_NORMAL; // 战斗的类型
	/**
	 * Starts at 0, which is BS_LOADRES, so a new battle begins in the resource-loading state.
	 */
	// 战斗状态
	// 0战斗初始化资源开始 1战斗开始 2战斗中 3战斗结束
	//战斗状态
	/** 战斗状态 */
	/**0:什么都没做，1：开始回合，2：等待键盘，3：行动结束，4：战斗小状态5：战斗胜利6：战斗失败*/
	public byte battleStatus = BS_LOADRES; // 当前战斗的状态

	/**
	 * Checked only in SkillAtt, where it skips that method's MP charge for the player side.
	 */
	public boolean istutorial;// 是否是新手教程
	/**
	 * Gauge track image, loaded on first use by drawTime from /imgBack4.png.
	 */
	public Image imgBack; // 背景图片

	// 攻击选择计时
	public int AttackTime;// 主角攻击次数
	// 攻击效果滚动背景
	public Image BackImage; // 战斗背景图片
	/**
	 * Scrolled behind the close-up when the enemy side attacks (ownAtt false); BackImage is used
	 * when the player side attacks.
	 */
	public Image BackImage1; // 战斗背景图片
	/**
	 * Scroll offset shared by both backdrops: it grows by 48 each frame up to 2*SCREEN_W and then
	 * drops to 0, and three copies are drawn at offset, offset-W and offset-2W so the screen stays
	 * covered; with a 480-wide screen it runs 0, 48, …, 960, 0.
	 */
	public int BackImageMove;
	// 选择框
	public Image ChoicePerson;
	/**
	 * Frames the "cannot save during battle" message has been shown; at 60 it resets and clears
	 * NotSaveGame.
	 */
	public int DrawStringTime;
	/**
	 * Loaded from /shibai.png on first need, when no revives remain on the lose screen.
	 */
	public Image GameOver;
	// 复活贴图
	public Image PersonRelive;
	/**
	 * 0 means no revive banner; setting it to 1 starts the banner, which is drawn while the count
	 * climbs to 30 and then cleared back to 0.
	 */
	public int PersonReliveTime;
	// 战斗背景
	public Image backImage = null;

	// 选择框
	public Animation sel = null; // 选择位置的动画

	/**
	 * drawSelIndex1/delayID1 hold the frame and delay counters of the selection marker drawn above
	 * the UI, drawSelIndex2/delayID2 those of the marker drawn under the sprites; drawAction
	 * receives them by value and writes them back here according to its type argument, so each
	 * marker keeps its own animation across frames.
	 */
	public byte drawSelIndex1 = 0; // 选择框图片的索引
	public byte drawSelIndex2 = 0; // 选择框图片的索引
	public byte delayID1 = 1;
	public byte delayID2 = 1;
	/**
	 * Here and in the other selection indexes below, -1 means nothing is selected yet.
	 */
	// 当前选择的索引
	//选择的玩家角色
	// 己方所选人员
	//选择自方角色索引
	// 选择自己的
	public byte selOwnIndex = -1; // 选择友军的索引
	//选择敌方角色索引
	// 选择敌方的
	public byte selEnemyIndex = -1; // 选择敌人索引
	//是否选择玩家角色
	/** 我方是否可以继续选择操作 */
	public boolean selOwn = false; // 是否在选择己方
	//是否选择对方的人
	public boolean selEnemy = false; // 选择敌军
	// 物品
	//我方是否使用药品
	public boolean selOwnGood = false; // 是否在选择己方物品
	//选择使用的物品
	// 己方所选人员
	//我方使用药品的索引
	public byte selOwnGoodIndex = -1; // 选择友军物品索引
	//是否使用道具
	public boolean selEnemyGood = false; // 是否在选择敌军物品
	//使用道具的索引
	public byte selEnemyGoodIndex = -1; // 选择敌军物品索引
	// 法术
	//是否使用技能
	public boolean selOwnSkill = false; // 是否在选择技能(友军)
	//使用技能的索引
	public byte selOwnSkillIndex = -1; // 友军选择技能索引
	/**
	 * Enemy target of a single-target skill; while isDrawSkill is set, drawBattle draws
	 * skillAtt.sprite on the monster at this index and resolves the skill on that monster when the
	 * sprite finishes.
	 */
	public byte selEnSkillIndex = -1; // 敌军选择技能索引
	// 战斗界面
	public BSprite battleSprite = null;
	// 选择我方行动菜单
	//选择菜单
	//是否选择攻 技 物 防
	public boolean selBattleMenu = false;// 显示战斗菜单
	//选择菜单索引(0：攻击，1：技，2：物，3：防，4：绝杀)
	/**
	 * Menu indices are 0 攻, 1 技, 2 物, 3 防. Index 4 is a state from which any arrow key jumps into
	 * the menu.
	 */
	//是否选择攻 技 物 防的索引
	public byte selBattleIndex = MENU_ATT;// 战斗菜单的选择的第几项
	/** 战斗背景 */
	public BSprite bgSprite = null;// 背景精灵
	/**
	 * Taken from CCanvas.infoImage in load step 2; its width sizes the corner pieces and the
	 * separator of the skill and goods descriptions.
	 */
	public Image infoImage = null; // 状态条的图片
	/**
	 * 血条
	 */
	public Image lifeImage1 = null;// 血的图片
	/**
	 * Bar fill strip: drawLifeValue cuts 5-pixel-high rows from it, starting at row 0 for HP and
	 * row 5 for MP, as wide as the 0..50 draw value.
	 */
	public Image lifeImage2 = null;
	// 资源读取
	// 资源加载
	public byte loadIndex = 0; // 加载的索引
	// 信息显示
	// 提示信息
	/**
	 * 提示说明
	 */
	public String info = "进入战斗 ";// 读入图片时信息
	// 出招的对象和执行技能与法术
	//攻击发起者
	/** 攻击源角色对象 */
	public Role srcRole = null; // 攻击源人物
	//攻击目标
	/** 攻击目标角色对象列表 */
	public Role[] destRole = null;// 被攻击的人物
	// 出招号
	//使用的技能
	/** 攻击法术对象 */
	public Skill skillAtt = null; // 攻击的技能
	// 使用法术
	public boolean isSelSkillDest = false; // 是否选中技能目的
	//是否绘制技能动画
	/** 决定是否绘制法术 */
	public boolean isDrawSkill = false;
	//技能精灵数组
	public BSprite[] skillSprites = null; // 技能动画
	//采用技能的角色数据
	public Role[] skillRoles = null;
	// 攻击
	/** 我方队员出手 */
	public boolean ownAtt = false; // 是否己方攻击
	//敌方攻击状态
	/** 敌方角色出手 */
	public boolean enemyAtt = false; // 是否敌方攻击
	/** 表示我方是否采取了攻击命令 */
	public boolean telAtt = true;// 是否刚开始攻击
	/** 表示敌人攻击后也未攻击，直接返回 */
	public boolean b_Back = true;
	public byte drawBackNum = 0;
	// 菜单闪烁
	public boolean b_mBack = true;
	/** 攻击种类 */
	//攻击类型
	public byte ATT_TYPE = 0; // 攻击类型

	/**
	 * Drawn beside each damage number by drawAttInfo.
	 */
	public Image jianImage = null; // 减血或者加血
	public Image baojiImage = null; // 暴击图片
	public Image missImage = null; // 闪避图片
	/**
	 * snumImage holds digits in 11x14 cells and lnumImage in 15x20 cells, with digit d starting at
	 * x = d times the cell width; drawAttInfo switches to the small set only while a critical hit
	 * alternates sizes.
	 */
	public Image snumImage = null; // 己方的数字图片
	public Image lnumImage = null;
	/**
	 * Defend badge, drawn 30 px left of and 20 px above any mate whose isFanYu is set.
	 */
	public Image fyImage = null; // 防御图片
	// 选择法术
	//自己的技能和攻击
	public boolean selSkill = false; // 是否在选技能
	// 所选择的技能
	public byte selSkillIndex = -1; // 选中技能的索引
	// 绘制的第一个技能
	public byte skillStart = 0; // 技能在画布的开始位置
	// 绘制的最后一个技能
	public byte skillEnd = 0; // 技能在画布上的结束位置
	// 选择物品
	public boolean selGood = false; // 是否在选物品
	// 当前使用的物品
	//使用的物品
	// -----------------被使用的道具处理 ----------------
	/** 道具对象信息 */
	public Good good = null; // 选中的物品
	/** 道具特效动画 （不包含道具图片） */
	// 要绘制的精灵
	public BSprite[] goodSprites = null; // 物品动画
	/** 得到道具的角色索引 */
	public Role[] goodRoles = null; // 物品的目标

	/** 是否绘制道具动画 */
	public boolean isDrawGS = false;
	/**
	 * Index into Mate.goods and, in parallel, Mate.goodNums; the two lists must stay aligned, so
	 * every removal in this class takes the same index from both.
	 */
	public byte selGoodIndex = -1; // 选中物品索引
	/**
	 * goodStart (inclusive) and goodEnd (exclusive) bound the rows drawGoods shows, at most 5;
	 * KeyAction slides them along with selGoodIndex.
	 */
	public byte goodStart = 0;
	public byte goodEnd = 0;
	// 闪动次数
	public byte flashNum = 5;// 闪烁的次数
	/**
	 * Error text for the skill menu, shown by drawSkills for drawActInfoNum frames.
	 */
	public String actInfo = ""; // 提示信息
	//人物特效的刷新次数
	public byte drawActInfoNum = 0; // 画提示的次数
	/**
	 * Vertical scroll of the skill or goods description: -3 when the text fits, otherwise rising
	 * by 2 each frame and jumping back to -30 at the end; KeyAction and opening a list reset it to
	 * -3.
	 */
	public short drawInfoY = -3;
	/** 按键控制 */
	public boolean isKeyReleased = true; // 是否释放按键
	// 计时器开始计时
	public boolean isRunTime = false; // 延时时间开始
	/**
	 * Stored as short, so these values cannot exceed 32767.
	 */
	// 战斗结束
	public short expValue = 0; // 经验值
	// 金钱
	public short menoyValue = 0; // 钱的值

	// 结算阶段
	/**
     * On the win screen, each step acts only when overType is 1 and then clears it, so one release
     * advances at most one step. Step 3 sets it back to 1.
     */
	//0 ,1,
	public byte overType = 0; // 用于判断是战斗胜利还是退出
	/**
	 * Created here rather than left null, so the lists can be added to right after construction.
	 */
	// 得到的物品
	public ArrayList addGoods = new ArrayList(); // 要加的物品
	// 得到的装备
	public ArrayList addArms = new ArrayList(); // 要加的武器
	/**
	 * Monsters BattleEnd removed from enemyTeam.monsters after they died, kept so unLoadRES can
	 * drop their sprites.
	 */
	public ArrayList monsters = new ArrayList();
	// 出招控制
	public boolean isOwnAttack = false; // 被攻击的是否己方
	/**
	 * While true, drawBattle steps selEnemyIndex through the monsters calling EnemyRoleAct one per
	 * frame, and drawTime stops filling gauges; load step 3 also sets the mates' sprite flip from
	 * it.
	 */
	public boolean isEnemyAttack = false; // 被攻击的是否敌方
	// 辅助
	// 辅助被攻击的对象
	//被援护的角色
	/** 被队友救助的角色 */
	public Role aidCareRole = null;
	/** 合体技能是否已就位 */
	public boolean isxiImg = false;
	/**
	 * Loaded by drawBackImg while isxiImg is set and released when the flag is cleared.
	 */
	public Image xiImg = null;
	// 执行战前脚本与战后脚本
	public Script battleScript = null; // 战斗脚本
	/**
	 * Position in battleScript that is handed back to the canvas when the battle unloads.
	 */
	public short scriptIndex = 0; // 当前执行战斗脚本的索引
	/**
	 * runSType 0 names a mate slot and 1 a monster slot, runSID the index; when that role's gauge
	 * fills and the canvas has a script, isRunScript is set and both drop to -1, so the trigger
	 * fires once.
	 */
	public byte runSType = -1; // 脚本类型
	public byte runSID = -1; // 脚本id
	/**
	 * While set, drawBattle runs and draws the canvas script every frame and KeyReleased sends
	 * released keys to battleScriptReKey instead of the battle controls.
	 */
	public boolean isRunScript = false; // 是否在执行脚本
	public Image tBackImg = null;
	/**
	 * Marker drawn on the gauge for each monster, at that monster's drawMiJiValue.
	 */
	public Image mHeadImg = null;
	/**
	 * Two sound players built in load step 5 with indices 0 and 1; PlayerSexMusic picks one by the
	 * attacker's sprite.musicID, and unLoadRES stops both.
	 */
	public Music sexMu1 = null;
	public Music sexMu2 = null;
	// 精灵技能
	public Skill jsSkill = null;

	/**
	 * This is indexed by role.py, so py must stay within 0..5.
	 */
	//五行
	/**
	 * Indexed by a role's py value, so py must stay within 0..5.
	 */
	//金, 木, 土, 水, 火, 圣
	// metal/wood/earth/water/fire/holy
	public static String[] rolePy = { "金", "木", "土", "水", "火", "圣" }; // 五行属性

	/**
	 * Saved sprite.type of a caster whose type was forced to 2 for an all-enemies skill or the
	 * ultimate; BattleEnd restores it when positive and then clears it.
	 */
	public byte roleType = 0;
	/**
	 * Marks the ultimate started by Att; SkillAtt then sets each target's damage to its full life,
	 * and BattleEnd restores the caster's type and clears the flag.
	 */
	public boolean isJsSkill = false;
	// 攻击目标选择开关
	public boolean isAttack = true;
	/**
	 * Five slots, indexed 0..4; any other index throws ArrayIndexOutOfBoundsException.
	 */
	// 战斗点击
	public boolean[] isPressedSkills = new boolean[5]; // 技能是否被按下

	/**
	 * Level-up screen cursor: mateUpID is the mate shown, mateUpT 0 shows the new level and 1 the
	 * learned skill names; KeyReleased advances both.
	 */
	byte mateUpID = 0;
	byte mateUpT = 0;

	/**
	 * Set instead of acting when a monster's full gauge triggers a battle script; enRole is that
	 * monster.
	 */
	public boolean isEnAt = false;
	public Role enRole = null;

	/**
	 * Menu images /B_0.png to /B_5.png; entry 5 is drawn as the backdrop of the touch battle menu.
	 */
	public Image[] imgBattle = new Image[6];
	/**
	 * Highlight images /imgBack0.png to /imgBack3.png for the selected touch menu button.
	 */
	public Image[] ChoiceBacttle = new Image[4];
	/**
	 * 弹出框绘制次数
	 */
	public byte alertNum = 0;
	// 任务
	public Mission miss = null;
	/**
	 * 是否键盘，如果说是键盘为true
	 */
	public boolean isKey = true;
	/**
	 * Target or list index stored by setSelOwn and applied by SayBattleAction after the menu
	 * opens.
	 */
	public byte sayBattleID = 0;
	
	/**
	 * 构造函数 初始化队友和Enemy
	 * @param mate 队友
	 * @param enemy 敌人ID
	 */
	public Battle(Mate[] mate, short enemy) {
		// The party array is stored as given, so the stat, position and status changes made during
		// the battle land on the caller's Mate objects.
		mates = mate;
		// The id is narrowed to byte, so it has to lie in -128..127; 200, for example, would
		// arrive as -56.
		enemyTeam = new EnemyTeam((byte)enemy);
	}

	// 战斗画面
	public void drawBattle(Graphics g) {
		// Dispatches on battleStatus; each case draws its whole screen and may assign a new
		// status, which takes effect on the next call.
		System.out.println("battleStatus = " + battleStatus);
		switch (battleStatus) {
		// drawLoadBattleRes performs one step and raises loadIndex by one per call, so the battle
		// appears only after six calls.
		case BS_LOADRES: {// 加载战斗资源
			drawLoadBattleRes(g);
			// 加载完成
			if (loadIndex == 6) {
				// 玩背景音乐。
				if (CCanvas.isMusic) {
					CCanvas.backMusic.bass_play(2);
				}
				// Goes to the transition state and zeroes loadIndex, which BS_UNLOADRES reuses as
				// its own step counter.
				battleStatus = 1;
				CCanvas.maxTime = 0;
				loadIndex = 0;
				CCanvas.canvas.DisposeLoadBarImage();
			}
			break;
		}
		// Transition: draws the scene without menus and waits for CCanvas.Screenshots to return
		// true, using mode 0 when the battle is over and mode 1 when it is starting; battleData 2
		// moves on at once without it, and any other battleData leaves the state unchanged.
		case 1: {// 战斗开始
			if (backImage != null) {
				CCanvas.drawImage(g, backImage, 0, 0, CCanvas.ANCHOR);
			}
			drawBackImg(g);
			// Role coordinates are relative to an origin 120 px right of the screen edge; each
			// translate in this method is paired with one back.
			g.translate(120, 0);
			// 绘制我方角色
			int size = mates.length;
			BSprite sprite;
			for (int i = 0; i < size; i++) {
				sprite = mates[i].sprite;
				CCanvas.canvas.drawAction(g, sprite, true, 0, 0);
			}
			// 绘制敌方角色
			size = enemyTeam.monsters.getSize();
			for (int i = 0; i < size; i++) {
				sprite = ((Monster) enemyTeam.monsters.getElement(i)).sprite;
				CCanvas.canvas.drawAction(g, sprite, true, 0, 0);
			}
			g.translate(-120, 0);
			// 显示属性状态
			drawOwnInfo(g);
			boolean b;
			{
				if (CCanvas.battleData == 1) {
					if (isOver) {
						b = CCanvas.Screenshots(g, 0, 0, 0, CCanvas.SCREEN_W,
								CCanvas.SCREEN_H, CCanvas.SCREEN_MEASURE,
								CCanvas.SCREEN_TIME, CCanvas.INTERVAL);
						if (b) {
							battleStatus = BS_UNLOADRES;
							break;
						}
					} else {
						b = CCanvas.Screenshots(g, 1, 0, 0, CCanvas.SCREEN_W,
								CCanvas.SCREEN_H, CCanvas.SCREEN_MEASURE,
								CCanvas.SCREEN_TIME, CCanvas.INTERVAL);
						if (b) {
							battleStatus = BS_BATTLE;
							break;
						}
					}
				} else if (CCanvas.battleData == 2) {
					if (isOver) {
						battleStatus = BS_UNLOADRES;
						break;
					} else {
						battleStatus = BS_BATTLE;
					}
				}
			}

			break;
		}
		// Main state: background, target marker, roles with any item or skill overlay, effect
		// resolution, status panel, then input and turn handling for whichever selection flag is
		// set.
		case BS_BATTLE: {// 战斗中
			g.translate(0, 0);
			if (backImage != null) {
				CCanvas.drawImage(g, backImage, 0, 0, CCanvas.ANCHOR);
			}
			drawBackImg(g);
			g.translate(120, 0);

			BSprite spr = null;
			// Marker target in order of precedence: enemy target after own target, then item on a
			// mate, item on a monster, skill on a mate; the first flag set wins.
			if (selOwn) {
				spr = mates[selOwnIndex].sprite;
			} else if (selEnemy) {
				spr = ((Monster) enemyTeam.monsters.getElement(selEnemyIndex)).sprite;
			} else if (selOwnGood) {
				spr = mates[selOwnGoodIndex].sprite;
			} else if (selEnemyGood) {
				spr = ((Monster) enemyTeam.monsters.getElement(selEnemyGoodIndex)).sprite;
			} else if (selOwnSkill) {
				spr = mates[selOwnSkillIndex].sprite;
			}

			// First of two marker passes, drawn behind the roles using the type-2 counters and
			// lifted 3 px.
			if (spr != null) {
				drawAction(g, sel, (byte) 1, drawSelIndex2, delayID2, true,
						spr.x, spr.y - 3, false, CCanvas.ANCHOR,
						(byte) 2);
			}

			// 绘制我方角色
			int size = mates.length;
			// Mate 2 sits highest on screen (y 130 in load step 3), so it is drawn first and the
			// two lower mates overlap it.
			if (size >= 3) {
				Mate me = mates[2];
				drawOwn(g, me, 2);
				size = 2;
			}
			for (int i = 0; i < size; i++) {
				drawOwn(g, mates[i], i);
			}
			// 绘制敌方角色
			size = enemyTeam.monsters.getSize();
			for (int i = 0; i < size; i++) {
				Monster monster = (Monster) enemyTeam.monsters.getElement(i);
				BSprite sprite = monster.sprite;
				CCanvas.canvas.drawAction(g, sprite, true, 0, 0);
				// goodRoles and skillRoles are filled in monster order for all-enemy effects, so
				// comparing slot i with monster i finds this monster's overlay.
				if (isDrawGS) {
					if (selEnemyGoodIndex == i) {
						CCanvas.canvas.drawAction(g, good.sprite, true, 0, 0);
					} else if (goodRoles != null && i < goodRoles.length
							&& monster == goodRoles[i]) {
						CCanvas.canvas.drawAction(g, goodSprites[i], true, 0, 0);
					}
				} else if (isDrawSkill) {
					if (selEnSkillIndex == i) {
						CCanvas.canvas.drawAction(g, skillAtt.sprite, true, 0,
								0);
					} else if (skillRoles != null && i < skillRoles.length
							&& monster == skillRoles[i]) {
						CCanvas.canvas.drawAction(g, skillSprites[i], true, 0,
								0);
					}
				}
			}

			// 画法术或物品
			if (isDrawSkill) {
				try {
					if (skillSprites != null) {
						for (int i = 0; i < skillSprites.length; i++) {
							if (skillSprites[i].isDrawOver) {
								skillSprites[i].isDrawOver = false;
								// 使用法术
								UseSkill(skillRoles[i]);
								// 设置造成伤害的方法为某一姿势
								setRoleAction(skillRoles[i]);
								// 恢复待机姿势
								skillRoles[i].sprite.actionIndex = skillRoles[i].sprite.srcActIndex;
								skillRoles[i].sprite.frameIndex = 0;

								if (i == skillSprites.length - 1) {
									// 使用技能结束
									UseSkillEnd();
									break;
								}
							}
						}
					} else if ((selOwnSkillIndex != -1 || selEnSkillIndex != -1)
							&& skillAtt.sprite.isDrawOver) {// 单个目标的法术
						skillAtt.sprite.isDrawOver = false;
						isDrawSkill = false;

						// 使用法术
						Role role = null;
						if (selOwnSkillIndex != -1) {
							role = mates[selOwnSkillIndex];
							selOwnSkillIndex = -1;
						} else if (selEnSkillIndex != -1) {
							role = (Role) enemyTeam.monsters
									.getElement(selEnSkillIndex);
							selEnSkillIndex = -1;
						}
						UseSkill(role);
						// 法术消耗
						srcRole.mpValue -= skillAtt.hfV;
						System.out.println("" + srcRole.mpValue + "," + skillAtt.hfV);
						if(srcRole.mpValue < 0){
							srcRole.mpValue = 0;
						}
						// MP bar width on a 0..50 scale with integer steps: 30 of 120 MP gives
						// 30000/120 = 250, times 50 = 12500, divided by 1000 = 12 px.
						srcRole.drawmpValue = (short)(srcRole.mpValue*1000/srcRole.mp*50/1000);
						// 设置造成伤害的方法为某一姿势
						setRoleAction(role);
						// 恢复待机姿势
						role.sprite.actionIndex = role.sprite.srcActIndex;
						role.sprite.frameIndex = 0;

						skillAtt = null;
						isKeyReleased = true;

						srcRole.mijiValue = 0;
						srcRole.drawMiJiValue = 0;

						BattleAI();
					}
				} catch (Exception e) {
					System.out.println("Is Skill Err:" + skillRoles.length
							+ skillSprites.length);
				}
			} else if (isDrawGS) {
				try {
					if (goodSprites != null) {
						for (int i = 0; i < goodSprites.length; i++) {
							if (goodSprites[i].isDrawOver) {
								goodSprites[i].isDrawOver = false;
								// 使用物品
								UseGood(goodRoles[i]);

								if (i == goodSprites.length - 1) {
									// 使用物品结束
									UseGoodEnd();
									break;
								}
							}
						}
					} else if ((selOwnGoodIndex != -1 || selEnemyGoodIndex != -1)
							&& good.sprite.isDrawOver) {// 单个目标的物品
						good.sprite.isDrawOver = false;
						// 使用物品
						Role role = null;
						if (selOwnGoodIndex != -1) {
							role = mates[selOwnGoodIndex];
							selOwnGoodIndex = -1;
						} else if (selEnemyGoodIndex != -1) {
							role = (Role) enemyTeam.monsters
									.getElement(selEnemyGoodIndex);
							selEnemyGoodIndex = -1;
						}

						UseGood(role);

						UseGoodEnd();
					}
				} catch (Exception e) {
					System.out.println("Is Good Err:" + goodRoles.length
							+ goodSprites.length);
				}
			}

			g.translate(-120, 0);
			drawOwnInfo(g);

			// 绘制状态
			CCanvas.canvas.DrawImgState(g, 0);

			// Second marker pass, drawn over the panel 20 px above the target with the type-1
			// counters.
			if (spr != null) {
				g.translate(120, 0);
				drawAction(g, sel, (byte) 0, drawSelIndex1, delayID1, true,
						spr.x, spr.y - 20, false, CCanvas.ANCHOR,
						(byte) 1);
				g.translate(-120, 0);
			} else if (selBattleMenu) {

				System.out.println("zdx战斗界面 人物");

				g.setClip(0, 0, CCanvas.SCREEN_W, CCanvas.SCREEN_H);
				g.drawImage(imgBattle[5], 0, 0, 0);

				int[][] ChoiceXY = new int[4][];
				ChoiceXY[0] = new int[] { 169, 240 };
				ChoiceXY[1] = new int[] { 289, 240 };
				ChoiceXY[2] = new int[] { 229, 240 };
				ChoiceXY[3] = new int[] { 106, 240 };

				// Highlight positions are not in index order. Skill uses ChoiceXY[0], defend [1],
				// goods [2] and the ultimate [3]; attack has its own fixed x of 108.
				if (selBattleIndex == MENU_ATT) {// 攻击
					g.drawImage(ChoiceBacttle[0], 108, 240, 0);
				} else if (selBattleIndex == MENU_SKILL) {// 技能
					g.drawImage(ChoiceBacttle[1], ChoiceXY[0][0], ChoiceXY[0][1], 0);
				} else if (selBattleIndex == MENU_FY) {// 防御
					g.drawImage(ChoiceBacttle[2], ChoiceXY[1][0], ChoiceXY[1][1], 0);
				} else if (selBattleIndex == MENU_GOOD) {// 物品
					g.drawImage(ChoiceBacttle[3], ChoiceXY[2][0], ChoiceXY[2][1], 0);
				} else if (selBattleIndex == MENU_JS) {// 绝杀
					g.drawImage(ChoiceBacttle[1], ChoiceXY[3][0], ChoiceXY[3][1], 0);
				}

				int[][] pressedXY = new int[4][];
				pressedXY[0] = new int[] { 148, 283 };
				pressedXY[1] = new int[] { 209, 283 };
				pressedXY[2] = new int[] { 269, 283 };
				pressedXY[3] = new int[] { 329, 283 };

				// Only four touch buttons exist (attack, skill, goods, defend), so selBattleIndex
				// 4 cannot be chosen here. The first tap on a button highlights it; a second tap
				// on the highlighted button confirms with keyPressed(-5).
				for (int i = 0; i < 4; i++) {

					if (!isPressedSkills[i]) {
						if (!CCanvas.canvas.drawSystemMenu
								&& Mokey.mob(CCanvas.canvas.getX(),
										CCanvas.canvas.getY(),
										pressedXY[i][0], pressedXY[i][1], 29)) {

							switch (i) {
							case 0:
								selBattleIndex = MENU_ATT; // 攻击
								break;
							case 1:
								selBattleIndex = MENU_SKILL; // 技能
								break;

							case 2:
								selBattleIndex = MENU_GOOD; // 物品
								break;
							case 3:
								selBattleIndex = MENU_FY; // 防御
								break;
							}
							// Arms the newly chosen button, so on later iterations the else branch
							// watches it for the confirming tap and clears the other slots.
							isPressedSkills[selBattleIndex] = true;
							setBattleInfo();
							CCanvas.canvas.PoiX = -1;
							CCanvas.canvas.PoiY = -1;
						}
					} else {
						if (i != selBattleIndex) {
							isPressedSkills[i] = false;
						}

						if (!CCanvas.canvas.drawSystemMenu
								&& Mokey.mob(CCanvas.canvas.getX(),
										CCanvas.canvas.getY(),
										pressedXY[selBattleIndex][0],
										pressedXY[selBattleIndex][1], 29)) {
							CCanvas.canvas.keyPressed(-5);
							isPressedSkills[selBattleIndex] = false;
							CCanvas.canvas.PoiX = -1;
							CCanvas.canvas.PoiY = -1;

						}
					}
				}

			} else if (selSkill) {
				if (srcRole != null) {
					drawSkills(g, (Mate) srcRole);
				}
			} else if (selGood) {
				if (srcRole != null) {
					drawGoods(g);
				}
			} else if (skillAtt != null && isSelSkillDest) {// 选择完毕
				if (srcRole.sprite.isDrawOver) {
					srcRole.sprite.isDrawOver = false;
					// 恢复待机姿势
					srcRole.sprite.actionIndex = srcRole.sprite.srcActIndex;
					srcRole.sprite.frameIndex = 0;
					isDrawSkill = true;
					isSelSkillDest = false;
				}
			} else if (isOwnAttack) {
				selOwnIndex++;
				if (selOwnIndex >= mates.length) {
					selOwnIndex = 0;
					isOwnAttack = false;

					// 计时器开始
					isRunTime = true;
					info = "进入战斗";
					for(int i=0;i<enemyTeam.monsters.getSize();i++){
						Role role=(Role)enemyTeam.monsters.getElement(i);
						Monster ms=(Monster)role;
						if(ms.isTran){
							role.sprite.SPRITE_TRAN_TYPE=1;
						}else{
							role.sprite.SPRITE_TRAN_TYPE=0;
						}
					}
				} else if (selOwnIndex < mates.length) {
					if (mates[selOwnIndex].isLive) {
						selOwn = true;
						Role role = mates[selOwnIndex];
						info = role.name + "—" + role.level + "级—"
								+ rolePy[role.py];
					}
				}
			} else if (isEnemyAttack) {
				selEnemyIndex++;
				if (selEnemyIndex > enemyTeam.monsters.getSize()) {
					selEnemyIndex = 0;
					isEnemyAttack = false;

					// 计时器开始
					isRunTime = true;
					info = "进入战斗";
					for(int i=0;i<mates.length;i++){
						Role role=mates[i];
						role.sprite.SPRITE_TRAN_TYPE=0;
					}
				} else if (selEnemyIndex < enemyTeam.monsters.getSize()) {
					Role role = (Role)enemyTeam.monsters.getElement(selEnemyIndex);
					// 敌方出招
					EnemyRoleAct(role);
				}
			}
			// 画脚本
			if (isRunScript) {
				if (CCanvas.canvas.script != null && !CCanvas.canvas.b_Command) {
					CCanvas.canvas.RunCommand();
				}
				if (CCanvas.canvas.script != null) {
					CCanvas.canvas.drawScript(g);
				}
			}
			// 画提示
			if (alertNum > 0) {
				drawAlert(g);
				alertNum--;
			} else {
				alertNum = 0;
			}

			// System menu open: with drawIsOk set it shows the quit confirmation, and a tap on the
			// OK area resets canvas state and returns to the title with this battle dropped.
			if (CCanvas.canvas.drawSystemMenu) {
				if (CCanvas.canvas.drawIsOk) {
					g.setClip(0, 0, CCanvas.SCREEN_W, CCanvas.SCREEN_H);
					try {
						if (CCanvas.canvas.BackMainMenu == null) {
							CCanvas.canvas.BackMainMenu = Image
									.createImage("/BackMainMenu.png");
						}
						g.drawImage(CCanvas.canvas.BackMainMenu, CCanvas.SCREEN_W >> 1, CCanvas.SCREEN_H >> 1, 3);
					} catch (Exception e) {

					}
					CCanvas.drawOkImage(true);// 画OK和取消
					CCanvas.drawExitImage(true);
					// 点击确定后操作
					if (CCanvas.canvas.PressedPoi(413, 249, 58, 63)) {
						// 系统所有的变量初始化
						CCanvas.canvas.NotSaveGame = false;
						CCanvas.canvas.isMenu = false;
						CCanvas.canvas.menuMeasure = null;

						CCanvas.canvas.drawIsOk = false;
						CCanvas.canvas.menuMove = 0;

						CCanvas.canvas.InitTitle();
						if (!CCanvas.canvas.SoundOnOff) {
							CCanvas.isMusic = true;
							CCanvas.backMusic.bass_fixFlashBug();
							CCanvas.backMusic.bass_play(0);
						}// 玩背景音乐
						CCanvas.canvas.isBackIn = false;
						CCanvas.canvas.drawBackH = 0;
						CCanvas.canvas.scriptStatus = 0;
						CCanvas.canvas.battle = null;

						CCanvas.canvas.index = 0;
						CCanvas.canvas.b_Command = false;
						CCanvas.canvas.script = null;
						CCanvas.canvas.scriptStatus = 0;
						CCanvas.canvas.fontIndex = 0;
						CCanvas.canvas.say = null;

						CCanvas.canvas.isExPlayer = true;

						CCanvas.b_Move = false;
						CCanvas.b_Released = true;
						CCanvas.canvas.pressedAction = 0;

						CCanvas.canvas.InitTitle();
						CCanvas.gameStatus = CCanvas.GS_TITLE;// 返回start画面
						CCanvas.canvas.drawSystemMenu = false;
					}
				} else {
					CCanvas.canvas.drawSystemMenu(g);
				}
				if (CCanvas.canvas.drawHelp) {
					CCanvas.canvas.drawHelpUI(g);
				} else if (CCanvas.canvas.drawSUI || CCanvas.canvas.drawLUI) {
					CCanvas.canvas.drawSaveLoadUI(g);
				}

				// The message stays for 60 frames counted by DrawStringTime.
				if (CCanvas.canvas.NotSaveGame) {
					if (DrawStringTime < 60) {
						DrawStringTime++;
					} else {
						DrawStringTime = 0;
						CCanvas.canvas.NotSaveGame = false;
					}
					CCanvas.fontSide("战斗中不能保存游戏！", CCanvas.SCREEN_W >> 1, 101,
							17, g);
				}
			} else if (selOwn) {
				// 选择友军回复血

				CCanvas.drawOkImage(false);// 画OK和取消
				CCanvas.drawExitImage(false);
				CCanvas.canvas.DrawTouchMap(g, 2);
			} else if (selEnemy) {
				if (isAttack) {
					System.out.println("AttackTime ==" + AttackTime);
					AttackTime++;
					switch (enemyTeam.monsters.getSize()) {
					case 1:
						BSprite mysprite = ((Monster) enemyTeam.monsters
								.getElement(0)).sprite;
						// Hit boxes are in screen space: sprite.x + 120 undoes the drawing
						// translate, then the box starts 25 px left and 40 px above the sprite,
						// 65x82 for a lone monster and 50x81 when there are two or three.
						if (CCanvas.canvas.PressedPoi(mysprite.x + 120 - 25,
								mysprite.y - 40, 65, 82)
								&& selEnemyIndex == 0) {
							CCanvas.canvas.keyPressed(-5);
							AttackTime = 0;
							isAttack = false;
						}
						break;
					case 2:
						BSprite mysprite2 = ((Monster) enemyTeam.monsters
								.getElement(0)).sprite;
						BSprite mysprite3 = ((Monster) enemyTeam.monsters
								.getElement(1)).sprite;

						switch (selEnemyIndex) {
						case 0:
							if (CCanvas.canvas.PressedPoi(
									mysprite2.x + 120 - 25, mysprite2.y - 40,
									50, 81)) {
								CCanvas.canvas.keyPressed(-5);
								AttackTime = 0;
								isAttack = false;
							} else if (CCanvas.canvas.PressedPoi(mysprite3.x
									+ 120 - 25, mysprite3.y - 40, 50, 81)) {
								selEnemyIndex = 1;

								String str;
								Role ro = (Monster) enemyTeam.monsters
										.getElement(selEnemyIndex);
								// The info line shows the target's name and level, the caster's
								// element, a sign from RoleAttribute (> advantage, < disadvantage,
								// = neither) and the target's element.
								byte type = RoleAttribute(ro);
								if (type == 1)
									str = ">";
								else if (type == 2)
									str = "<";
								else
									str = "=";
								info = ro.name + "—" + ro.level + "级—"
										+ rolePy[srcRole.py] + str
										+ rolePy[ro.py];
								AttackTime = 0;
							}
							break;
						case 1:
							if (CCanvas.canvas.PressedPoi(
									mysprite2.x + 120 - 25, mysprite2.y - 40,
									50, 81)) {
								selEnemyIndex = 0;
								String str;
								Role ro = (Monster) enemyTeam.monsters
										.getElement(selEnemyIndex);
								byte type = RoleAttribute(ro);
								if (type == 1)
									str = ">";
								else if (type == 2)
									str = "<";
								else
									str = "=";
								info = ro.name + "—" + ro.level + "级—"
										+ rolePy[srcRole.py] + str
										+ rolePy[ro.py];
								AttackTime = 0;
							} else if (CCanvas.canvas.PressedPoi(
									mysprite3.x + 120 - 25, mysprite3.y - 40,
									50, 81)) {
								CCanvas.canvas.keyPressed(-5);
								AttackTime = 0;
								isAttack = false;
							}
							break;
						}
						break;
					case 3:
						BSprite mysprite4 = ((Monster) enemyTeam.monsters
								.getElement(0)).sprite;
						BSprite mysprite5 = ((Monster) enemyTeam.monsters
								.getElement(1)).sprite;
						BSprite mysprite6 = ((Monster) enemyTeam.monsters
								.getElement(2)).sprite;
						switch (selEnemyIndex) {
						case 0:
							if (CCanvas.canvas.PressedPoi(
									mysprite4.x + 120 - 25, mysprite4.y - 40,
									50, 81)) {
								CCanvas.canvas.keyPressed(-5);
								AttackTime = 0;
								isAttack = false;
							} else if (CCanvas.canvas.PressedPoi(mysprite5.x
									+ 120 - 25, mysprite5.y - 40, 50, 81)) {
								selEnemyIndex = 1;
								String str;
								Role ro = (Monster) enemyTeam.monsters
										.getElement(selEnemyIndex);
								byte type = RoleAttribute(ro);
								if (type == 1)
									str = ">";
								else if (type == 2)
									str = "<";
								else
									str = "=";
								info = ro.name + "—" + ro.level + "级—"
										+ rolePy[srcRole.py] + str
										+ rolePy[ro.py];
								AttackTime = 0;
							} else if (CCanvas.canvas.PressedPoi(mysprite6.x
									+ 120 - 25, mysprite6.y - 40, 50, 81)) {
								selEnemyIndex = 2;
								String str;
								Role ro = (Monster) enemyTeam.monsters
										.getElement(selEnemyIndex);
								byte type = RoleAttribute(ro);
								if (type == 1)
									str = ">";
								else if (type == 2)
									str = "<";
								else
									str = "=";
								info = ro.name + "—" + ro.level + "级—"
										+ rolePy[srcRole.py] + str
										+ rolePy[ro.py];
								AttackTime = 0;
							}
							break;
						case 1:
							if (CCanvas.canvas.PressedPoi(
									mysprite4.x + 120 - 25, mysprite4.y - 40,
									50, 81)) {
								selEnemyIndex = 0;
								String str;
								Role ro = (Monster) enemyTeam.monsters
										.getElement(selEnemyIndex);
								byte type = RoleAttribute(ro);
								if (type == 1)
									str = ">";
								else if (type == 2)
									str = "<";
								else
									str = "=";
								info = ro.name + "—" + ro.level + "级—"
										+ rolePy[srcRole.py] + str
										+ rolePy[ro.py];
								AttackTime = 0;
							} else if (CCanvas.canvas.PressedPoi(mysprite5.x
									+ 120 - 25, mysprite5.y - 40, 50, 81)) {
								CCanvas.canvas.keyPressed(-5);
								AttackTime = 0;
								isAttack = false;
							} else if (CCanvas.canvas.PressedPoi(mysprite6.x
									+ 120 - 25, mysprite6.y - 40, 50, 81)) {
								selEnemyIndex = 2;
								String str;
								Role ro = (Monster) enemyTeam.monsters
										.getElement(selEnemyIndex);
								byte type = RoleAttribute(ro);
								if (type == 1)
									str = ">";
								else if (type == 2)
									str = "<";
								else
									str = "=";
								info = ro.name + "—" + ro.level + "级—"
										+ rolePy[srcRole.py] + str
										+ rolePy[ro.py];
								AttackTime = 0;
							}
							break;
						case 2:
							if (CCanvas.canvas.PressedPoi(
									mysprite4.x + 120 - 25, mysprite4.y - 40,
									50, 81)) {
								selEnemyIndex = 0;
								String str;
								Role ro = (Monster) enemyTeam.monsters
										.getElement(selEnemyIndex);
								byte type = RoleAttribute(ro);
								if (type == 1)
									str = ">";
								else if (type == 2)
									str = "<";
								else
									str = "=";
								info = ro.name + "—" + ro.level + "级—"
										+ rolePy[srcRole.py] + str
										+ rolePy[ro.py];
								AttackTime = 0;
							} else if (CCanvas.canvas.PressedPoi(mysprite5.x
									+ 120 - 25, mysprite5.y - 40, 50, 81)) {
								selEnemyIndex = 1;
								String str;
								Role ro = (Monster) enemyTeam.monsters
										.getElement(selEnemyIndex);
								byte type = RoleAttribute(ro);
								if (type == 1)
									str = ">";
								else if (type == 2)
									str = "<";
								else
									str = "=";
								info = ro.name + "—" + ro.level + "级—"
										+ rolePy[srcRole.py] + str
										+ rolePy[ro.py];
								AttackTime = 0;
							} else if (CCanvas.canvas.PressedPoi(mysprite6.x
									+ 120 - 25, mysprite6.y - 40, 50, 81)) {
								CCanvas.canvas.keyPressed(-5);
								AttackTime = 0;
								isAttack = false;
							}
							break;
						}
						break;
					}
				}

				// Runs every frame while a target is being chosen, including the frame of a
				// confirming tap.
				switch (enemyTeam.monsters.getSize()) {
				case 1:
					BSprite mysprite = ((Monster) enemyTeam.monsters
							.getElement(0)).sprite;
					if (CCanvas.canvas.PressedPoi(mysprite.x + 120 - 25,
							mysprite.y - 40, 65, 82)) {
						isAttack = true;
						AttackTime = 0;
						selEnemyIndex = 0;
						if (selEnemyIndex <= -1)
							selEnemyIndex = (byte) (enemyTeam.monsters.getSize() - 1);
						String str;
						Role ro = (Monster) enemyTeam.monsters
								.getElement(selEnemyIndex);
						byte type = RoleAttribute(ro);
						if (type == 1)
							str = ">";
						else if (type == 2)
							str = "<";
						else
							str = "=";
						info = ro.name + "—" + ro.level + "级—"
								+ rolePy[srcRole.py] + str + rolePy[ro.py];
					}
					break;
				case 2:
					BSprite mysprite2 = ((Monster) enemyTeam.monsters
							.getElement(0)).sprite;
					BSprite mysprite3 = ((Monster) enemyTeam.monsters
							.getElement(1)).sprite;
					if (CCanvas.canvas.PressedPoi(mysprite2.x + 120 - 25,
							mysprite2.y - 40, 50, 81)) {
						isAttack = true;
						AttackTime = 0;
						selEnemyIndex = 0;
						if (selEnemyIndex <= -1)
							selEnemyIndex = (byte) (enemyTeam.monsters.getSize() - 1);
						String str;
						Role ro = (Monster) enemyTeam.monsters
								.getElement(selEnemyIndex);
						byte type = RoleAttribute(ro);
						if (type == 1)
							str = ">";
						else if (type == 2)
							str = "<";
						else
							str = "=";
						info = ro.name + "—" + ro.level + "级—"
								+ rolePy[srcRole.py] + str + rolePy[ro.py];
					} else if (CCanvas.canvas.PressedPoi(mysprite3.x + 120 - 25,
							mysprite3.y - 40, 50, 81)) {
						isAttack = true;
						AttackTime = 0;
						if (enemyTeam.monsters.getSize() - 1 >= 1) {
							selEnemyIndex = 1;
						}
						if (selEnemyIndex <= -1)
							selEnemyIndex = (byte) (enemyTeam.monsters.getSize() - 1);
						String str;
						Role ro = (Monster) enemyTeam.monsters
								.getElement(selEnemyIndex);
						byte type = RoleAttribute(ro);
						if (type == 1)
							str = ">";
						else if (type == 2)
							str = "<";
						else
							str = "=";
						info = ro.name + "—" + ro.level + "级—"
								+ rolePy[srcRole.py] + str + rolePy[ro.py];
					}
					break;
				case 3:
					BSprite mysprite4 = ((Monster) enemyTeam.monsters
							.getElement(0)).sprite;
					BSprite mysprite5 = ((Monster) enemyTeam.monsters
							.getElement(1)).sprite;
					BSprite mysprite6 = ((Monster) enemyTeam.monsters
							.getElement(2)).sprite;
					if (CCanvas.canvas.PressedPoi(mysprite4.x + 120 - 25,
							mysprite4.y - 40, 50, 81)) {
						isAttack = true;
						AttackTime = 0;
						selEnemyIndex = 0;
						if (selEnemyIndex <= -1)
							selEnemyIndex = (byte) (enemyTeam.monsters.getSize() - 1);
						String str;
						Role ro = (Monster) enemyTeam.monsters
								.getElement(selEnemyIndex);
						byte type = RoleAttribute(ro);
						if (type == 1)
							str = ">";
						else if (type == 2)
							str = "<";
						else
							str = "=";
						info = ro.name + "—" + ro.level + "级—"
								+ rolePy[srcRole.py] + str + rolePy[ro.py];
					} else if (CCanvas.canvas.PressedPoi(mysprite5.x + 120 - 25,
							mysprite5.y - 40, 50, 81)) {
						isAttack = true;
						AttackTime = 0;
						if (enemyTeam.monsters.getSize() - 1 >= 1) {
							selEnemyIndex = 1;
						}
						if (selEnemyIndex <= -1)
							selEnemyIndex = (byte) (enemyTeam.monsters.getSize() - 1);
						String str;
						Role ro = (Monster) enemyTeam.monsters
								.getElement(selEnemyIndex);
						byte type = RoleAttribute(ro);
						if (type == 1)
							str = ">";
						else if (type == 2)
							str = "<";
						else
							str = "=";
						info = ro.name + "—" + ro.level + "级—"
								+ rolePy[srcRole.py] + str + rolePy[ro.py];
					} else if (CCanvas.canvas.PressedPoi(mysprite6.x + 120 - 25,
							mysprite6.y - 40, 50, 81)) {
						isAttack = true;
						AttackTime = 0;
						if (enemyTeam.monsters.getSize() - 1 >= 2) {
							selEnemyIndex = 2;
						}
						if (selEnemyIndex <= -1)
							selEnemyIndex = (byte) (enemyTeam.monsters.getSize() - 1);
						String str;
						Role ro = (Monster) enemyTeam.monsters
								.getElement(selEnemyIndex);
						byte type = RoleAttribute(ro);
						if (type == 1)
							str = ">";
						else if (type == 2)
							str = "<";
						else
							str = "=";
						info = ro.name + "—" + ro.level + "级—"
								+ rolePy[srcRole.py] + str + rolePy[ro.py];
					}
					break;
				}

				CCanvas.is_Dagger = true;
				CCanvas.canvas.DrawTouchMap(g, 2);
				CCanvas.canvas.DrawTouchMap(g, 1);
			} else if (selBattleMenu) {
				CCanvas.is_Dagger = true;
				CCanvas.canvas.DrawTouchMap(g, 2);
				CCanvas.canvas.DrawTouchMap(g, 1);

			} else if (selOwnGood) {

				CCanvas.is_Dagger = true;
				CCanvas.canvas.DrawTouchMap(g, 2);
				CCanvas.canvas.DrawTouchMap(g, 1);
				CCanvas.canvas.DrawTouchMap(g, 0);
			} else if (selEnemyGood) {
				CCanvas.is_Dagger = true;
				CCanvas.canvas.DrawTouchMap(g, 2);
				CCanvas.canvas.DrawTouchMap(g, 1);
				CCanvas.canvas.DrawTouchMap(g, 0);
			} else if (selOwnSkill) {
				CCanvas.is_Dagger = true;
				CCanvas.canvas.DrawTouchMap(g, 2);
				CCanvas.canvas.DrawTouchMap(g, 1);
				CCanvas.canvas.DrawTouchMap(g, 0);
			}

			break;
		}
		// Unload: on its first call it restores the battle script to the canvas, frees battle
		// resources and sets loadIndex to 1; LoadMapRES then runs each frame with the current
		// step, and at step 6 the map music resumes and the game leaves the battle.
		case BS_UNLOADRES: {// 战斗结束
			if (battleScript != null) {
				CCanvas.canvas.script = battleScript;
				CCanvas.canvas.index = scriptIndex;
				CCanvas.canvas.b_Command = false;
				CCanvas.canvas.battleType = 0;
				CCanvas.canvas.battleScriptID = -1;
			}
			// 加载战后资源
			if (loadIndex == 0) {
				// 初始化战后资源
				CCanvas.canvas.DrawLoadBar(g, loadIndex, 6);
				unLoadRES();
				System.gc();
				CCanvas.waitAnyTime(20L);
				loadIndex = 1;
			}
			CCanvas.canvas.LoadMapRES(g, loadIndex);
			// 加载完成
			if (loadIndex == 6) {
				// 配乐

				if (CCanvas.isMusic
						&& CCanvas.backMusic.bass_last != CCanvas.musicIndex) {
					// Music restarts only when the last track played differs from the map's.
					CCanvas.backMusic.bass_play(CCanvas.musicIndex);
				}
				// 结束状态
				CCanvas.gameStatus = CCanvas.GS_SCREENSHOTS;
				CCanvas.GS_SS_TYPE = 1;
				CCanvas.canvas.battle = null;
				CCanvas.canvas.drawMNT = 1;
				CCanvas.canvas.drawMNMeasure = 0;
				loadIndex = 0;
				CCanvas.canvas.DisposeLoadBarImage();
			}
			break;
		}
		// Attack effect: with telAtt set it draws a scrolling backdrop and only the fighters;
		// otherwise the normal background and all roles, layered by which side attacks. Damage
		// labels and the status panel follow in both cases.
		case 4: {// 战斗效果
			// 攻击
			if (telAtt) {// 对人物
				if (skillAtt != null) {
					try {
						if (ownAtt) {// 我方
							if (BackImage == null) {
								BackImage = Image.createImage("/backImage.png");
							}
							// Same wrap as described at BackImageMove: up by 48 per frame to
							// 2*SCREEN_W, then back to 0.
							if (BackImageMove < CCanvas.SCREEN_W * 2) {
								BackImageMove += 48;
							} else {
								BackImageMove = 0;
							}
							g.drawImage(BackImage, BackImageMove, 0, 0);
							g.drawImage(BackImage, BackImageMove - CCanvas.SCREEN_W, 0,
									0);
							g.drawImage(BackImage, BackImageMove - CCanvas.SCREEN_W
									* 2, 0, 0);
						} else {// 敌方
							if (BackImage1 == null) {
								BackImage1 = Image
										.createImage("/backImage1.png");
							}
							if (BackImageMove < CCanvas.SCREEN_W * 2) {
								BackImageMove += 48;
							} else {
								BackImageMove = 0;
							}
							g.drawImage(BackImage1, BackImageMove, 0, 0);
							g.drawImage(BackImage1, BackImageMove - CCanvas.SCREEN_W,
									0, 0);
							g.drawImage(BackImage1, BackImageMove - CCanvas.SCREEN_W
									* 2, 0, 0);
						}
					} catch (Exception e) {

					}
				} else {
					try {
						if (ownAtt) {// 我方
							if (BackImage == null) {
								BackImage = Image.createImage("/backImage.png");
							}
							if (BackImageMove < CCanvas.SCREEN_W * 2) {
								BackImageMove += 48;
							} else {
								BackImageMove = 0;
							}
							g.drawImage(BackImage, BackImageMove, 0, 0);
							g.drawImage(BackImage, BackImageMove - CCanvas.SCREEN_W, 0,
									0);
							g.drawImage(BackImage, BackImageMove - CCanvas.SCREEN_W
									* 2, 0, 0);
						} else {// 敌方
							if (BackImage1 == null) {
								BackImage1 = Image
										.createImage("/backImage1.png");
							}
							if (BackImageMove < CCanvas.SCREEN_W * 2) {
								BackImageMove += 48;
							} else {
								BackImageMove = 0;
							}
							g.drawImage(BackImage1, BackImageMove, 0, 0);
							g.drawImage(BackImage1, BackImageMove - CCanvas.SCREEN_W,
									0, 0);
							g.drawImage(BackImage1, BackImageMove - CCanvas.SCREEN_W
									* 2, 0, 0);
						}
					} catch (Exception e) {

					}
				}
				// 绘制战斗的
				g.translate(120, 0);
				// The mate replaced by Aidcare is drawn first, behind the helper now standing in
				// its place.
				if (aidCareRole != null) {
					CCanvas.canvas.drawAction(g, aidCareRole.sprite, true, 0, 0);
				}
				int size = destRole.length;

				// When the player attacks three or more targets, target 2 is drawn first so the
				// first two overlap it; the defend badge is checked only when the targets are
				// mates.
				if (ownAtt && size >= 3) {
					Role dr = destRole[2];
					CCanvas.canvas.drawAction(g, dr.sprite, true, 0, 0);
					if (enemyAtt && ((Mate) dr).isFanYu) {
						CCanvas.drawImage(g, fyImage,
								destRole[2].sprite.x - 30, dr.sprite.y - 20,
								CCanvas.ANCHOR);
					}
					size = 2;
				}
				for (int i = 0; i < size; i++) {
					Role dr = destRole[i];
					CCanvas.canvas.drawAction(g, dr.sprite, true, 0, 0);
					if (enemyAtt && ((Mate) dr).isFanYu) {
						CCanvas.drawImage(g, fyImage, destRole[i].sprite.x - 30,
								dr.sprite.y - 20, CCanvas.ANCHOR);
					}
				}

				Mate oneMate = null;
				// Combined skill: the other mates are drawn, and the caster last so it stays on
				// top.
				if (skillAtt != null && ownAtt && skillAtt.isHeTi) {// 合体法术人物消失
					for (int i = 0; i < mates.length; i++) {
						Mate m = mates[i];
						if (m != srcRole) {
							CCanvas.canvas.drawAction(g, m.sprite, true, 0, 0);
						} else
							oneMate = m;
					}
				}
				if (oneMate != null) {
					CCanvas.canvas.drawAction(g, oneMate.sprite, true, 0, 0);
				} else
					CCanvas.canvas.drawAction(g, srcRole.sprite, true, 0, 0);

				// 画法术
				if (isDrawSkill) {
					CCanvas.canvas.drawAction(g, skillAtt.sprite, true, 0, 0);
				}
				g.translate(-120, 0);
			} else {
				// 画战斗背景
				if (backImage != null) {
					CCanvas.drawImage(g, backImage, 0, 0, CCanvas.ANCHOR);
				}
				drawBackImg(g);

				// 绘制战斗的

				g.translate(120, 0);
				// Enemy attacking: mates are drawn through drawEnemyAttOwn, which inserts the
				// monsters right after the targeted mate.
				if (enemyAtt) {
					if (aidCareRole != null) {
						CCanvas.canvas.drawAction(g, aidCareRole.sprite, true, 0, 0);
					}
					int size = mates.length;
					if (size >= 3) {
						Mate me = mates[2];
						drawEnemyAttOwn(g, me);
						size = 2;
					}
					for (int i = 0; i < size; i++) {
						Mate me = mates[i];
						drawEnemyAttOwn(g, me);
					}

				} else if (!ownAtt) {
					int size = mates.length;
					if (size >= 3) {
						Mate me = mates[2];
						BSprite sprite = me.sprite;
						CCanvas.canvas.drawAction(g, sprite, true, 0, 0);
						if (me.isFanYu) {
							CCanvas.drawImage(g, fyImage, sprite.x - 30,
									sprite.y - 20, CCanvas.ANCHOR);
						}
						size = 2;
					}
					for (int i = 0; i < size; i++) {
						Mate me = mates[i];
						BSprite sprite = me.sprite;
						CCanvas.canvas.drawAction(g, sprite, true, 0, 0);
						if (me.isFanYu) {
							CCanvas.drawImage(g, fyImage, sprite.x - 30,
									sprite.y - 20, CCanvas.ANCHOR);
						}
					}

					size = enemyTeam.monsters.getSize();
					for (int i = 0; i < size; i++) {
						BSprite sprite = ((Monster) enemyTeam.monsters
								.getElement(i)).sprite;
						CCanvas.canvas.drawAction(g, sprite, true, 0, 0);
					}
				} else {
					// Player attacking: monsters in order, with all mates drawn right after the
					// targeted monster so they layer above it and beneath later monsters.
					int size = enemyTeam.monsters.getSize();
					for (int i = 0; i < size; i++) {
						Monster ms = (Monster) enemyTeam.monsters
								.getElement(i);
						BSprite sprite = ms.sprite;
						CCanvas.canvas.drawAction(g, sprite, true, 0, 0);
						if (ms == destRole[0]) {
							int m = mates.length;
							if (m >= 3) {
								Mate me = mates[2];
								sprite = me.sprite;
								CCanvas.canvas.drawAction(g, sprite, true, 0, 0);
								if (me.isFanYu) {
									CCanvas.drawImage(g, fyImage, sprite.x
											- 30, sprite.y - 20,
											CCanvas.ANCHOR);
								}
								m = 2;
							}
							for (int n = 0; n < m; n++) {
								Mate me = mates[n];
								sprite = me.sprite;
								CCanvas.canvas.drawAction(g, sprite, true, 0, 0);
								if (me.isFanYu) {
									CCanvas.drawImage(g, fyImage, sprite.x
											- 30, sprite.y - 20,
											CCanvas.ANCHOR);
								}
							}
						}
					}
				}
				g.translate(-120, 0);
			}
			// Damage, crit and miss labels for each target; with an enemy attack on three mates,
			// target 2 is labelled first as the sprites were drawn.
			g.translate(120, 0);
			int size = destRole.length;
			if (enemyAtt && size >= 3) {
				Role dr = destRole[2];
				drawAttInfo(g, dr);
				size = 2;
			}
			for (int n = 0; n < size; n++) {
				drawAttInfo(g, destRole[n]);
			}
			g.translate(-120, 0);
			drawOwnInfo(g);
			break;
		}
		// Win screens in BS_WIN_INDEX order: 0 experience, 1 level-ups, 2 money and loot, 3
		// mission progress; KeyReleased moves between them only after the current screen sets
		// overType to 1.
		case BS_WIN: {// 胜利
			CCanvas.is_Dagger = false;
			if (backImage != null) {
				CCanvas.drawImage(g, backImage, 0, 0, CCanvas.ANCHOR);
			}
			drawBackImg(g);
			g.translate(120, 0);
			// 绘制我方角色
			int size = mates.length;
			BSprite sprite;
			for (int i = 0; i < size; i++) {
				sprite = mates[i].sprite;
				CCanvas.canvas.drawAction(g, sprite, true, 0, 0);
			}
			// 绘制敌方角色
			size = enemyTeam.monsters.getSize();
			for (int i = 0; i < size; i++) {
				sprite = ((Monster) enemyTeam.monsters.getElement(i)).sprite;
				CCanvas.canvas.drawAction(g, sprite, true, 0, 0);
			}
			g.translate(-120, 0);
			drawOwnInfo(g);
			// 绘制胜利信息
			CCanvas.canvas.drawBackMenu(g, true);
			int x = CCanvas.canvas.menuBx;
			int y = CCanvas.canvas.menuBy;
			int w = CCanvas.canvas.menuBw;
			int h = CCanvas.canvas.menuBh;
			int fontW = CCanvas.FONT_WIDTH;
			int fontH = CCanvas.FONT_HIGHT;
			g.setClip(x, y, w, h);
			CCanvas.drawRString(g, "战斗胜利", CCanvas.canvas.SCREEN_ZX, y + 10,
					0xffff00, 0xcc8f33, 17);
			if (BS_WIN_INDEX == 0) {
				size = mates.length;
				// overType 0 marks the one-time payout; it becomes 1 at the end so later frames
				// only redraw.
				if (overType == 0) {
					Mate mate;
					int num = 0;
					for (int i = 0; i < size; i++) {
						mate = mates[i];
						if (mate.isLive) {
							num++;
						}
					}
					if (CCanvas.canvas.sms_upExp.isActive) {
						System.out.println("Exp:" + expValue);
						// When sms_upExp is active the total doubles before the split. BattleEnd
						// revives every fallen mate before entering BS_WIN, so num is the party
						// size: 90 experience doubled to 180 with three mates gives 60 each.
						expValue *= 2;
						System.out.println("UpExp:" + expValue);
					}
					// 经验由存活角色平分
					expValue /= num;

					size = mates.length;
					for (int i = 0; i < size; i++) {
						mate = mates[i];
						// upLevel and standSkills are cleared before MateUpLevel runs, so the
						// level-up screens show only what this battle's call leaves in them.
						mate.upLevel = 0;
						mate.standSkills = "";
						if (mate.isLive) {
							mate.exp += expValue;
							System.out.println("expValue:" + expValue);
							CCanvas.canvas.MateUpLevel(mate);
						}
					}
					// Money is added once to the shared total, not divided among mates.
					CCanvas.canvas.haveMenoy += menoyValue;
					System.out.println("" + CCanvas.canvas.haveMenoy + ","
							+ menoyValue);
					overType = 1;
				}

				drawGetExp(g, x, y, w, h, fontW, fontH);
			} else if (BS_WIN_INDEX == 1) {
				drawGetExp(g, x, y, w, h, fontW, fontH);// 设置裁剪区域
				g.setClip(0, 0, CCanvas.SCREEN_W, CCanvas.SCREEN_H);
				Mate mate = mates[mateUpID];
				int measure = 10;// 调节字体与矩形边框的间距

				int h1 = fontH + 20;// 整体面板的高
				int y1 = (h >> 1) + y - (h1 >> 1);// 整体面板的Y

				int iw = CCanvas.selMImage1.getWidth();
				int ih = CCanvas.selMImage1.getHeight();

				// 绘制矩形
				g.setColor(0x416c9e);
				g.fillRect(0, y1, CCanvas.SCREEN_W, h1);
				g.setColor(0xf9d852);
				g.drawRect(0, y1, CCanvas.SCREEN_W - 1, h1);
				// 画四角边框
				CCanvas.drawTranImage(g, CCanvas.selMImage1, 0, y1, 0);
				CCanvas.drawTranImage(g, CCanvas.selMImage1, 0, y1 + h1 - ih,
						2);
				CCanvas.drawTranImage(g, CCanvas.selMImage1, CCanvas.SCREEN_W - iw, y1,
						1);
				CCanvas.drawTranImage(g, CCanvas.selMImage1, CCanvas.SCREEN_W - iw, y1
						+ h1 - ih, 3);

				if (mateUpT == 0) {
					// 绘制角色信息
					int w1 = (mate.name.length() + 8) * fontW >> 1;
					// 字串x坐标
					int x1 = (w >> 1) + x - w1;
					g.setColor(0xffee01);
					g.drawString(mate.name, x1, y1 + measure, Graphics.LEFT
							| Graphics.TOP);
					x1 += mate.name.length() * fontW;
					g.setColor(0xff7407);
					g.drawString("等级提升至", x1, y1 + measure, Graphics.LEFT
							| Graphics.TOP);
					x1 += fontW * 5;
					g.setColor(0xffee01);
					// One-digit levels are shifted 5 px right to sit inside the two-digit slot.
					if (mate.level < 10)
						g.drawString(String.valueOf(mate.level), x1 + 5, y1
								+ measure, Graphics.LEFT | Graphics.TOP);
					else
						g.drawString(String.valueOf(mate.level), x1, y1
								+ measure, Graphics.LEFT | Graphics.TOP);
					x1 += (fontW >> 1) + fontW;
					g.setColor(0xff7407);
					g.drawString("级", x1, y1 + measure, Graphics.LEFT
							| Graphics.TOP);
				} else if (mateUpT == 1) {
					// 绘制角色信息
					int w1 = (mate.name.length() + mate.standSkills.length() + 4)
							* fontW >> 1;
					int x1 = (w >> 1) + x - w1;
					g.setColor(0xffee01);
					g.drawString(mate.name, x1, y1 + measure, Graphics.LEFT
							| Graphics.TOP);
					x1 += mate.name.length() * fontW;
					g.setColor(0xff7407);
					g.drawString("习得技能", x1, y1 + measure, Graphics.LEFT
							| Graphics.TOP);
					x1 += fontW * 4;
					g.setColor(0xffee01);
					g.drawString(mate.standSkills, x1, y1 + measure,
							Graphics.LEFT | Graphics.TOP);
				}
				overType = 1;
				g.setClip(x, y, w, h);
			} else if (BS_WIN_INDEX == 2) {
				// One-time merge of drops into the shared inventory: a new item gets a count of 1
				// in the parallel list, an existing one gains 1 up to 99.
				if (overType == 0) {
					addGoods.getSize();
					int m;
					for (int i = 0; i < addGoods.getSize(); i++) {
						Good gd = (Good) addGoods.getElement(i);
						m = Mate.goods.indexOf(gd);
						if (m == -1) {
							Mate.goods.addElement(gd);
							Mate.goodNums.addElement(new Byte((byte) 1));
						} else {
							// 当前物品数
							byte goodNum = (Byte) Mate.goodNums.getElement(m);
							if (goodNum < 99) {
								goodNum++;
								Mate.goodNums
										.setElement(m, new Byte(goodNum));
							}
						}
					}
					addArms.getSize();
					for (int i = 0; i < addArms.getSize(); i++) {
						Arm am = (Arm) addArms.getElement(i);
						m = Mate.arms.indexOf(am);
						if (m == -1) {
							Mate.arms.addElement(am);
							Mate.armNums.addElement(new Byte((byte) 1));
							// New equipment is also registered with the canvas under its index in
							// Mate.arms.
							CCanvas.canvas.addArm(am, (byte) (Mate.arms
									.getSize() - 1));
						} else {
							// 当前装备数
							byte armNum = (Byte) Mate.armNums.getElement(m);
							if (armNum < 99) {
								armNum++;
								Mate.armNums.setElement(m, new Byte(armNum));
							}
						}
					}
					overType = 1;
				}
				if (overType == 1) {
					int x1 = x + 30;
					int y1 = y + 40;
					g.setColor(0xffffff);
					g.drawString("得到金钱：", x1, y1, Graphics.LEFT | Graphics.TOP);
					y1 += fontH;
					g.setColor(0xffff00);
					g.drawString(String.valueOf(menoyValue), x1 + (fontW << 1),
							y1, Graphics.LEFT | Graphics.TOP);

					y1 += fontH;
					String goodStr;
					if (addGoods.getSize() > 0) {
						g.setColor(0xffffff);
						g.drawString("得到物品：", x1, y1, Graphics.LEFT
								| Graphics.TOP);

						y1 += fontH;
						g.setColor(0xffff00);
						for (int i = 0; i < addGoods.getSize(); i++) {
							goodStr = ((Good) addGoods.getElement(i)).name
									+ "X1";
							g.drawString(goodStr, x1 + (fontW << 1), y1,
									Graphics.LEFT | Graphics.TOP);
							y1 += fontH;
						}
					}
					if (addArms.getSize() > 0) {
						g.setColor(0xffffff);
						g.drawString("得到装备：", x1, y1, Graphics.LEFT
								| Graphics.TOP);

						y1 += fontH;
						g.setColor(0xffff00);
						String armStr;
						for (int i = 0; i < addArms.getSize(); i++) {
							armStr = ((Arm) addArms.getElement(i)).name + "X1";
							g.drawString(armStr, x1 + (fontW << 1), y1,
									Graphics.LEFT | Graphics.TOP);
							y1 += fontH;
						}
					}
					// With no money and no drops there is nothing to show, so the flow moves
					// straight to the mission screen.
					if (addGoods.getSize() == 0 && addArms.getSize() == 0
							&& menoyValue==0) {
						BS_WIN_INDEX = 3;
						overType = 0;
					}
				}
			} else if (BS_WIN_INDEX == 3) {
				// Shows a mission counter box until a release sets overType 1; with no mission
				// updated it passes through at once. Then the battle returns to the transition
				// state with the win flow reset, where isOver, set by BattleEnd, leads to
				// BS_UNLOADRES instead of BS_BATTLE.
				if (overType == 0) {

					if (miss != null) {
						g.setClip(0, 0, CCanvas.SCREEN_W, CCanvas.SCREEN_H);

						int imgW = CCanvas.selMImage1.getWidth();
						int imgH = CCanvas.selMImage1.getHeight();

						// A local named info, so the battle's info field stays unchanged.
						String info = miss.missionName + "：" + miss.missionValue
								+ "/" + miss.value[0];
						y = (CCanvas.SCREEN_H >> 1) - (fontH >> 1);
						w = CCanvas.canvas.s_Font.stringWidth(info) + 20;
						x = (CCanvas.SCREEN_W - w) >> 1;
						h = fontH + 10;
						// 画任务信息框
						g.setColor(0x244161);
						g.fillRect(x, y, w, h);
						g.setColor(0xf9d852);
						g.drawLine(x, y, x + w, y);
						g.drawLine(x, y + h, x + w, y + h);
						g.drawLine(x, y, x, y + h);
						g.drawLine(x + w, y, x + w, y + h);
						// 左上
						CCanvas.drawImage(g, CCanvas.selMImage1, x, y, 0);
						// 右上
						CCanvas.drawRegion(g, CCanvas.selMImage1, 0, 0, imgW, imgH,
								2, x + w - imgW, y, 0);
						// 左下
						CCanvas.drawRegion(g, CCanvas.selMImage1, 0, 0, imgW, imgH,
								1, x, y + h - imgH, 0);
						// 右下
						CCanvas.drawRegion(g, CCanvas.selMImage1, 0, 0, imgW, imgH,
								3, x + w - imgW, y + h - imgH, 0);
						CCanvas.drawRString(g, info, CCanvas.canvas.SCREEN_ZX,
								CCanvas.SCREEN_H >> 1, 0xffff00, 0x142337,
								17);
					} else
						overType = 1;
				}
				if (overType == 1) {
					battleStatus = 1;
					BS_WIN_INDEX = 0;
					overType = 0;
				}
			}
			g.setClip(0, 0, CCanvas.SCREEN_W, CCanvas.SCREEN_H);
			break;
		}
		// Lose screen: draws the field shifted 60 px instead of 120 and, during a revive, the
		// revive animation over each mate.
		case BS_LOSE: {// 战败
			if (backImage != null) {
				CCanvas.drawImage(g, backImage, 0, 0, CCanvas.ANCHOR);
			}
			drawBackImg(g);
			g.translate(60, 0);
			// 绘制我方角色
			int size = mates.length;
			BSprite sprite;
			for (int i = 0; i < size; i++) {
				sprite = mates[i].sprite;
				CCanvas.canvas.drawAction(g, sprite, true, 0, 0);

				// 画复活
				if (BS_LOSE_INDEX == 1) {
					boolean b = false;
					if (i == mates.length - 1) {
						b = true;
					}

					CCanvas.canvas.drawAction(g, CCanvas.canvas.faiXiSpr, b, sprite.x,
							sprite.y, 0);
				}
			}
			// 绘制敌方角色
			size = enemyTeam.monsters.getSize();
			for (int i = 0; i < size; i++) {
				sprite = ((Monster) enemyTeam.monsters.getElement(i)).sprite;
				CCanvas.canvas.drawAction(g, sprite, true, 0, 0);
			}
			g.translate(-60, 0);
			drawOwnInfo(g);
			if (BS_LOSE_INDEX == 0) {
				// CCanvas.isLive counts remaining revives. One is used and stored here, and
				// PersonReliveTime 1 starts the 30-frame revive banner.
				if (CCanvas.isLive > 0) {
					// setLive arms the revive animation and switches to BS_LOSE_INDEX 1, spending
					// one of CCanvas.isLive.
					setLive();
					CCanvas.isLive--;
					CCanvas.canvas.isReliverms();
					PersonReliveTime = 1;
					break;
				}

				// No revives left: the failure image is shown, and any tap clears battle and map
				// references and returns to the title.
				try {
					if (GameOver == null) {
						GameOver = Image.createImage("/shibai.png");
					}
					g.setClip(0, 0, CCanvas.SCREEN_W, CCanvas.SCREEN_H);
					g.drawImage(GameOver, CCanvas.SCREEN_W >> 1, CCanvas.SCREEN_H >> 1, 3);

					if (CCanvas.canvas.PressedPoi(0, 0, CCanvas.SCREEN_W,
							CCanvas.SCREEN_H)) {
						CCanvas.canvas.bSpriteDatas = null;
						CCanvas.canvas.tile_Script = null;
						CCanvas.canvas.battleScriptID = -1;
						CCanvas.canvas.ownTeam.mate = null;
						CCanvas.canvas.NotSaveGame = false;
						CCanvas.canvas.isMenu = false;
						CCanvas.canvas.menuMeasure = null;

						CCanvas.canvas.drawIsOk = false;
						CCanvas.canvas.menuMove = 0;

						CCanvas.canvas.InitTitle();
						if (!CCanvas.canvas.SoundOnOff) {
							CCanvas.isMusic = true;
							CCanvas.backMusic.bass_fixFlashBug();
							CCanvas.backMusic.bass_play(0);
						}// 玩背景音乐
						CCanvas.canvas.isBackIn = false;
						CCanvas.canvas.drawBackH = 0;
						CCanvas.canvas.scriptStatus = 0;
						CCanvas.canvas.battle = null;

						CCanvas.canvas.index = 0;
						CCanvas.canvas.b_Command = false;
						CCanvas.canvas.script = null;
						CCanvas.canvas.scriptStatus = 0;
						CCanvas.canvas.fontIndex = 0;
						CCanvas.canvas.say = null;

						CCanvas.canvas.isExPlayer = true;

						CCanvas.b_Move = false;
						CCanvas.b_Released = true;
						CCanvas.canvas.pressedAction = 0;

						CCanvas.canvas.InitTitle();
						CCanvas.gameStatus = CCanvas.GS_TITLE;// 返回start画面
						CCanvas.canvas.drawSystemMenu = false;

					}
				} catch (Exception e) {

				}
				break;
			}
			// Revive: once the shared animation finishes, every mate returns to full HP and MP
			// with statuses cleared, and the battle resumes with gauges running.
			if (BS_LOSE_INDEX == 1) {
				if(CCanvas.canvas.faiXiSpr.isDrawOver){
					BS_LOSE_INDEX = 0;
					for (int n = 0; n < mates.length; n++) {
						mates[n].sprite.actionIndex = 0;
						mates[n].sprite.srcActIndex = 0;
						mates[n].sprite.frameIndex = 0;

						mates[n].lifeValue = mates[n].life;
						mates[n].mpValue = mates[n].mp;
						mates[n].isMB = false;
						mates[n].mbNum = 0;
						mates[n].isZD = false;
						mates[n].zdNum = 0;
						mates[n].isBD = false;
						mates[n].bdNum = 0;
					}
					info = "进入战斗";
					battleStatus = BS_BATTLE;
					isRunTime = true;
					isKey = true;
				}


				try {
					if (PersonRelive == null) {
						PersonRelive = Image.createImage("/fuhuo.png");
					}

					if (PersonReliveTime > 0) {
						if (PersonReliveTime < 30) {
							PersonReliveTime++;
							g.setClip(0, 0, CCanvas.SCREEN_W, CCanvas.SCREEN_H);
							g.drawImage(PersonRelive, CCanvas.SCREEN_W >> 1, CCanvas.SCREEN_H >> 1,
									3);
						} else {
							PersonReliveTime = 0;
						}
					}
				} catch (Exception e) {

				}
			}

			break;
		}
		}
	}
		
	/*失败*/
	public void setLive(){
		// Rewinds the canvas's faiXiSpr and clears its isDrawOver, so the revive branch of BS_LOSE
		// waits for a full playthrough before restoring the party.
		info="队伍全体复活";
		BS_LOSE_INDEX=1;
		CCanvas.canvas.faiXiSpr.actionIndex=0;
		CCanvas.canvas.faiXiSpr.frameIndex=0;
		CCanvas.canvas.faiXiSpr.isDrawOver=false;
		
	}

	/**
	 * Lists living mates under the win title: head image, name, level (green when it rose) and the
	 * shared experience value; each entry is a head height plus two text lines tall.
	 */
	public void drawGetExp(Graphics g,int x,int y,int w,int h,int fontW,int fontH) {
		int size =mates.length;
		int dy=y+45;
		// The starting row depends on party size; for one or two mates it is derived from the
		// panel width w.
		if(size==1){
			dy=y+(w>>1);
		}else if(size==2){
			dy=(w>>1)+y-fontH;
		}
		for(int i=0;i<size;i++){
			Mate mate=mates[i];
			if(mate.isLive){
				CCanvas.drawImage(g, mate.headImage, x+10, dy, 0);
				g.setColor(0xffff00);
				g.drawString(mate.name, x+12+mate.headImage.getWidth(), dy, 0);
				//等级
				if(mate.upLevel>0){
					g.setColor(0x66FF00);
				}else{
					g.setColor(0xffff00);
				}
				g.drawString(String.valueOf(mate.level), x+w-10-((fontW<<1)+(fontW>>1)), dy, 0);
				g.setColor(0xffff00);
				// Levels 1 to 98 place 级 fontW + 15 px from the right edge, other levels 18 px
				// from it.
				if(mate.level<99&&mate.level>0){
					g.drawString("级", x+w-15-fontW, dy, 0);
				}else{
					g.drawString("级", x+w-15-3, dy, 0);
				}
	
				int y1=dy+5+mate.headImage.getHeight();
				//获得经验
				g.setColor(0xffffffff);
				g.drawString("获得经验：", x+15, y1, 0);
				g.setColor(0xffff00);
				g.drawString(String.valueOf(expValue), x+15+fontW*5, y1, 0);
				dy=dy+mate.headImage.getHeight()+(fontH<<1);
			}
		}
	}
	
	
		
	/*已方角色绘制*/
    public void drawOwn(Graphics g,Mate me,int index){
    	// Draws one mate, its defend badge and, while an item or skill effect plays, the overlay
    	// on it: the single effect when index matches the selected slot, otherwise this mate's
    	// copy from the all-mates arrays; index is the mate's slot in mates.
    	BSprite sprite=me.sprite;
		CCanvas.canvas.drawAction(g, sprite, true, 0, 0);
		if(me.isFanYu){
			CCanvas.drawImage(g, fyImage, sprite.x-30, sprite.y-20, CCanvas.ANCHOR);
		}
		if(isDrawGS){//显示药品或者道具
			try{
				if(selOwnGoodIndex==index){
					CCanvas.canvas.drawAction(g, good.sprite, true, 0, 0);
				}else{
                    // Returning here skips nothing else, since the overlay is the last thing this
                    // method draws.
                    if (goodRoles == null) return;
                    for (int i = 0; i < goodRoles.length; i++) {
                        if (me == goodRoles[i]) {
                            CCanvas.canvas.drawAction(g, goodSprites[i], true, 0, 0);
                            break;
                        }
                    }
				}
			}catch(Exception e){

			}
		}else if(isDrawSkill){//显示技能
			try{
				if(selOwnSkillIndex==index){
					CCanvas.canvas.drawAction(g, skillAtt.sprite, true, 0, 0);
				}else{ //其他的已方人显示特效
                    if (skillRoles == null) return;
                    for (int i = 0; i < skillRoles.length; i++) {
                        if (me == skillRoles[i]) {
                            CCanvas.canvas.drawAction(g, skillSprites[i], true, 0, 0);
                            break;
                        }
                    }
				}
			}catch(Exception e){

			}
		}
	}

    /*敌方攻击已方角色绘制*/
    public void drawEnemyAttOwn(Graphics g,Mate me){
    	// Enemy-attack layering for one mate: the aidCareRole is skipped because drawBattle draws
    	// it earlier, and when this mate is the target every monster is drawn right after it, once
    	// per frame.
    	BSprite sprite=me.sprite;
		if(me!=aidCareRole){
			CCanvas.canvas.drawAction(g, sprite, true, 0, 0);
		}
		if(me.isFanYu){
			CCanvas.drawImage(g, fyImage, sprite.x-30, sprite.y-20, CCanvas.ANCHOR);
		}
		
		if(me==destRole[0]){//显示一个就行  动画不叠加
			int m=enemyTeam.monsters.getSize();
			for(int n=0;n<m;n++){
				sprite=((Monster)enemyTeam.monsters.getElement(n)).sprite;
				CCanvas.canvas.drawAction(g, sprite, true, 0, 0);
			}
		}
	}

	/*绘制攻击 damage和暴击和maxdamage*/
    public void drawAttInfo(Graphics g,Role dr){
    	// Draws a target's floating damage from the digit array filled by addAttValue, or the miss
    	// label when the hit was dodged; nothing is drawn while att is null.
    	if(dr.att!=null){
    		if(!dr.isSanBi){
    			if(dr.isBaoJi){
        			CCanvas.drawImage(g, baojiImage, dr.sprite.x-45, dr.sprite.y-dr.infoY-40, CCanvas.ANCHOR);
        		}
        		short x=0;
        		boolean isDraw=false;
        		for(int i=0,m=dr.att.length;i<m;i++){
        			// Leading zero digits are skipped: 305 is stored as 0,0,0,0,3,0,5 and drawn as
        			// 3, 0, 5 at x offsets 0, 15 and 30.
        			if(!isDraw&&dr.att[i]!=0){
        				isDraw=true;
        			}
        			if(isDraw){
        				if(dr.isBaoJi){
        					if(dr.isDrawLNI){

        						CCanvas.drawImage(g, jianImage, dr.sprite.x-10, dr.sprite.y-dr.infoY+8, CCanvas.ANCHOR);
        						CCanvas.drawRegion(g, lnumImage, 0+dr.att[i]*15, 0, 15, 20, 0, dr.sprite.x+x, dr.sprite.y-dr.infoY, CCanvas.ANCHOR);
        						x+=15;
        					}else{
        						CCanvas.drawImage(g, jianImage, dr.sprite.x-10, dr.sprite.y-dr.infoY+6, CCanvas.ANCHOR);
        						CCanvas.drawRegion(g, snumImage, 0+dr.att[i]*11, 0, 11, 14, 0, dr.sprite.x+x, dr.sprite.y-dr.infoY, CCanvas.ANCHOR);
        						x+=11;
        					}
        				}else{
        					CCanvas.drawImage(g, jianImage, dr.sprite.x-10, dr.sprite.y-dr.infoY+8, CCanvas.ANCHOR);
        					CCanvas.drawRegion(g, lnumImage, 0+dr.att[i]*15, 0, 15, 20, 0, dr.sprite.x+x, dr.sprite.y-dr.infoY, CCanvas.ANCHOR);
        					x+=15;
        				}
        			}
        		}
        		//暴击时大小数字交替显示
        	    if(dr.drawLNI_Num==1){
        	    	// With drawLNI_Num starting at 0, a critical hit draws small digits for two
        	    	// frames, large ones for the next two, then small from then on.
        	    	dr.isDrawLNI=true;
        	    	dr.drawLNI_Num++;
        	    }else if(dr.drawLNI_Num==3){
        	    	dr.isDrawLNI=false;
        	    	dr.drawLNI_Num++;
        	    }else{
        	    	dr.drawLNI_Num++;
        	    }
        		// The label rises 5 px per frame; BattleEnd puts infoY back to 0.
        		dr.infoY+=5;
    		}else{//闪避
    			CCanvas.drawImage(g, missImage, dr.sprite.x-5, dr.sprite.y-dr.infoY-20, CCanvas.ANCHOR);
    		}
    	}
	}



	/**
	 * Draws the combined-skill image twice, mirrored, at y 160 and 220 while isxiImg is set,
	 * loading it on first use and releasing it once the flag is cleared.
	 */
	public void drawBackImg(Graphics g) {
		if(isxiImg){
			if(xiImg==null){
				xiImg=CCanvas.createImage("/xi");
			}
			CCanvas.drawRegion(g, xiImg, 0, 0, xiImg.getWidth(), xiImg.getHeight(), 2, 20, 160, CCanvas.ANCHOR);
			CCanvas.drawRegion(g, xiImg, 0, 0, xiImg.getWidth(), xiImg.getHeight(), 2, 20, 220, CCanvas.ANCHOR);
		}else{
			xiImg=null;
		}
	}

	/**
	 * Draws the turn gauge and, while isRunTime is set outside state 1, advances every gauge; the
	 * first mate to reach 20000 becomes the acting mate and the method returns, otherwise the
	 * first monster to reach it acts.
	 */
	public void drawTime(Graphics g) {
		try{
			if(imgBack==null){
				imgBack=Image.createImage("/imgBack4.png");
			}
		}catch(Exception e){
			
		}
		// The track outline alternates between black and brown each frame while the gauges run.
		if(isRunTime){//闪动效果
			if(b_Back){
				b_Back=false;
				g.setColor(0);
			}else{
				b_Back=true;
				g.setColor(0x5A4627);
			}
		}
		  int y=50;
		  g.setClip(20, y, 200, 10);
		  g.drawImage(CCanvas.mBackImage, 20, y, 0);
		  g.setClip(0, 0, CCanvas.SCREEN_W, CCanvas.SCREEN_H);
		  g.drawImage(imgBack, 20, y, 0);
		  g.drawRoundRect(20, y, 200, 10, 8, 5);
		  {//绘制己方
			  for(int i=0,size=mates.length;i<size;i++){
					Role role=mates[i];
					if(role.isLive){
						// Gauge position: mijiValue*10/1024, capped at 200 px; a full 20000 maps
						// to 195.
						role.drawMiJiValue=(short)((role.mijiValue*10)>>10);
						if(role.drawMiJiValue>200){
							role.drawMiJiValue=200;
						}
						CCanvas.drawImage(g, ((Mate)role).tHeadImg, role.drawMiJiValue+12, 40, CCanvas.ANCHOR);
						//判断己方自动加时
						if(isRunTime&&!isOwnAttack&&!isEnemyAttack){//都为false
							// In state 1 the gauges are drawn but not advanced.
							if(battleStatus!=1){
								// Gain per frame is the role's miji, halved while frozen and never
								// below 50: miji 400 fills 20000 in 50 frames, or 100 frames when
								// frozen.
								int value=role.miji;
								if(role.isBD){//冰冻
									value=value*5/10;
								}
								if(value<50){
									value=50;
								}
								role.mijiValue+=value;
								// A full gauge ends defending; if not paralysed the mate is
								// selected, a matching script starts, poison and status counters
								// apply, and the return stops every other gauge this frame.
								if(role.mijiValue>=20000){//己方时间走满了
									((Mate)role).isFanYu=false;
									if(!role.isMB){//可以攻击
										selOwn=true;
										selOwnIndex=(byte)i;
										//进入脚本
										if(runSType==0&&runSID==selOwnIndex){
											if(CCanvas.canvas.script!=null){
												isRunScript=true;
												runSType=-1;
												runSID=-1;
											}
										}
										info=role.name+"—"+role.level+"级—"+rolePy[role.py];
										isRunTime=false;
										if(role.isZD){
											// Poison takes 20% of maximum life at each turn start
											// but leaves at least 1, so 500 max life loses 100 per
											// turn.
											role.lifeValue-=(20*role.life)/100;
											if(role.lifeValue<=0){
												role.lifeValue=1;
											}
											role.drawLifeValue=(short)(role.lifeValue*1000/role.life*50/1000);		
										}
										updataRoleStatus(role);
										setRoleAction(role);
										role.sprite.actionIndex=role.sprite.srcActIndex;
										role.sprite.frameIndex=0;
										return;
									}else{//处于麻痹状态
										// A paralysed mate loses the turn: its gauge empties and
										// updataRoleStatus counts the paralysis down.
										role.mijiValue=0;
				    					role.drawMiJiValue=0;
				    					info=role.name+"麻痹";
				    					updataRoleStatus(role);
									}
								}
							}
						}
					}else{
						// Fallen mates lose all statuses and their counters.
						role.isMB=false;
						role.mbNum=0;
						role.isBD=false;
						role.bdNum=0;
						role.isZD=false;
						role.zdNum=0;
					}
					
				}
			  //绘制敌方
			  for(int i=0,size=enemyTeam.monsters.getSize();i<size;i++){
				  Role role=(Role) enemyTeam.monsters.getElement(i);
				  role.drawMiJiValue=(short)((role.mijiValue*10)>>10);
					if(role.drawMiJiValue>200){
						role.drawMiJiValue=200;
					}
				  CCanvas.drawImage(g, mHeadImg, role.drawMiJiValue+12, y, CCanvas.ANCHOR);
				//判断敌方自动加时
					if(isRunTime&&!isOwnAttack&&!isEnemyAttack){//都为false
						if(battleStatus!=1){
							int value=role.miji;
							if(role.isBD){//冰冻
								// Monster freeze keeps value - value*5/10 rather than value*5/10,
								// which differs only by rounding: 101 keeps 51 here and 50 for a
								// mate.
								value=value-(value*5/10);
							}
							if(value<50){
								value=50;
							}
							role.mijiValue+=value;
							// The break lets at most one monster act per frame; the script path
							// stops the gauges without acting.
							if(role.mijiValue>=20000){//敌方时间走满了
								 if(runSType==1&&runSID==i){
									if(CCanvas.canvas.script!=null){
										isRunScript=true;
										isRunTime=false;
										//敌方信息
										isEnAt=true;
										enRole=role;
										runSType=-1;
										runSID=-1;
										break;
									}
								}
								EnemyRoleAct(role);
								break;
							}
						}
					}
			  }
			 
		  }
		  
	}


	/*敌方攻击*/
	public void EnemyRoleAct(Role role){
		// Gives a monster its turn: unless paralysed or frozen it may pick a random skill (when
		// the 0..100 draw is below skillJi), BossAI picks targets, poison applies, and state 4
		// hands the action to updataBattleAI; otherwise the turn is lost, poison still applies and
		// the gauge empties.
		if(!role.isMB&&!role.isBD){//可以攻击
			srcRole=role;
			if(CCanvas.random(2, 0, 100)<((Monster)srcRole).skillJi&&role.skills!=null){
				skillAtt=role.skills[CCanvas.random(2,0,role.skills.length)];
			}
			BossAI();
			if(skillAtt!=null){
				info=srcRole.name+"使用"+skillAtt.name;
			}else{
				info=srcRole.name+"使用普通攻击";
			}
			enemyAtt=true;
			if(role.isZD){
				role.lifeValue-=(20*role.life)/100;
				if(role.lifeValue<=0){
					role.lifeValue=1;
				}
			}
			isRunTime=false;
			battleStatus=4;
			enemyAtt=true;
			updataRoleStatus(role);
			setRoleAction(role);
			role.sprite.actionIndex=role.sprite.srcActIndex;
			role.sprite.frameIndex=0;
		}else{
			if(role.isZD){
				role.lifeValue-=(20*role.life)/100;
				if(role.lifeValue<=0){
					role.lifeValue=1;
				}
			}
			
			if(role.isMB){
				info=role.name+"麻痹";
			}
			if(role.isBD){
				info=role.name+"冰冻";
			}

			role.mijiValue=0;
			role.drawMiJiValue=0;
			updataRoleStatus(role);
			setRoleAction(role);
			role.sprite.actionIndex=role.sprite.srcActIndex;
			role.sprite.frameIndex=0;
			return;
		}
	}

    /**
     * Counts each active status down by one turn start; when a counter reaches 0 the status ends
     * and the resting animation returns to 0. SkillAtt and UseGood start paralysis and freeze at 2
     * and poison at 3.
     */
    public void updataRoleStatus(Role role){
    	//buff更新
		if(role.isMB){
			role.mbNum--;
			if(role.mbNum==0){
				role.isMB=false;
				role.sprite.srcActIndex=0;
            }
		}
		if(role.isBD){
			role.bdNum--;
			if(role.bdNum==0){
				role.isBD=false;
				role.sprite.srcActIndex=0;
            }
		}
		if(role.isZD){
			role.zdNum--;
			if(role.zdNum==0){
				role.isZD=false;
				role.sprite.srcActIndex=0;
            }
		}
	}


	/*绘制动作*/
    public void drawAction(Graphics g,Animation ani,byte actionIndex,byte frameIndex,byte delayID,boolean play,int mapX,int mapY,boolean filpX,int anchor,byte type){
		// Plays the selection marker from an Animation whose actions[a] holds (delay, frame id)
		// pairs, so it has length/2 frames. Each frame shows for delay calls: with delay 3,
		// delayID goes 1, 2, 3 and the third call resets it to 1 and advances the frame. An index
		// equal to the frame count wraps to 0, and type 1 or 2 picks which fields keep the
		// counters.
		if(actionIndex<ani.actions.length){
		if(frameIndex==ani.actions[actionIndex].length>>1){
			frameIndex=0;
		}
		if(frameIndex<ani.actions[actionIndex].length>>1){
		byte delay=(byte)ani.actions[actionIndex][frameIndex<<1];
		CCanvas.canvas.drawFrame(g, ani, ani.actions[actionIndex][(frameIndex<<1)+1], mapX, mapY,filpX,anchor);
		if(delayID<delay){
			  delayID++;
		}else{
			  delayID=1;
			  if(play){
				  frameIndex++;
			  }
		}
		}
		if(type==1){
			drawSelIndex1=frameIndex;
			delayID1=delayID;
		}else if(type==2){
			drawSelIndex2=frameIndex;
			delayID2=delayID;
		}
      
		}
	}
	
	/**
	 * 分步加载战斗资源
	 */
	public void drawLoadBattleRes(Graphics g) {
		// Loads battle resources in six steps, one per call, drawing the load bar first; each case
		// raises loadIndex before working, so drawBattle sees 6 right after step 5.
		CCanvas.canvas.DrawLoadBar(g, loadIndex, 6);

		switch (loadIndex) {
		// Step 0 frees the map's resources.
		case 0:
			loadIndex = 1;
			CCanvas.canvas.UnLoadMapRes();			
			break;

		case 1:
			loadIndex = 2;
			
			// Step 1 loads roles and the enemy team, then prepares the last entry of skillDatas as
			// the ultimate skill jsSkill.
			CCanvas.canvas.LoadRole((byte) 2);

			 enemyTeam.LoadEnemyTeam();
			 
			// 加载最后一个技能的特效
			 jsSkill = CCanvas.canvas.skillDatas[CCanvas.canvas.skillDatas.length - 1];
				jsSkill.sprite = CCanvas.canvas.bSpriteDatas[jsSkill.spID];
				jsSkill.isAtt = true;
				if (jsSkill.sprite.ani == null) {
					jsSkill.sprite.ani = new Animation(jsSkill.sprite.path);
					CCanvas.canvas.LoadAnimation(jsSkill.sprite.ani, "b_s"
							+ (jsSkill.spID + 1) + ".dat");
				}
			break;
			
		case 2:
			loadIndex = 3;
			
			// Step 2 builds the marker and menu animations, the menu and number images, and the
			// background sprite.
			String[] path = {"sel"};
			sel = new Animation(path);
			CCanvas.canvas.LoadAnimation(sel, "sel.dat");
			
			/**
			 * 己方选择对象
			 */
			// 选人
			try {
				path = new String[1];
				// Only indices 0..3 exist in ChoiceBacttle, while imgBattle takes all six; path[0]
				// ends as menu-3 for the menu animation below.
				for (int i = 0; i < 6; i++) {
					if(i < 4 && ChoiceBacttle[i] == null) {
						ChoiceBacttle[i] = Image.createImage("/imgBack"+i+".png");
					}					
					path[0] = "menu-3";
					if (imgBattle[i] == null) {
						imgBattle[i] = Image.createImage("/B_"+i+".png");
					}
				}
			} catch (Exception e) {
			}
			
			// 战斗界面
			battleSprite = new BSprite();
			battleSprite.ani = new Animation(path);
			CCanvas.canvas.LoadAnimation(battleSprite.ani, "menu.dat");
			
			infoImage = CCanvas.infoImage;
			
			// 背景动画
			path = new String[2];
			path[0] = "bg0";
			path[1] = "bg1";
			bgSprite = new BSprite();
			bgSprite.ani = new Animation(path);
			bgSprite.x = (short) (CCanvas.SCREEN_W >> 1);
			bgSprite.y = (short) (CCanvas.SCREEN_H >> 1);
			bgSprite.actionIndex = 0;
			CCanvas.canvas.LoadAnimation(bgSprite.ani, "bg.dat");
			/**
			 * 血条
			 */
			lifeImage1 = CCanvas.createImage("/menu-9");
			lifeImage2 = CCanvas.createImage("/menu-10");
			
			jianImage = CCanvas.createImage("/jian");

			baojiImage = CCanvas.createImage("/baoji");

			missImage = CCanvas.createImage("/miss");

			snumImage = CCanvas.createImage("/s_num");

			lnumImage = CCanvas.createImage("/l_num");
			
			fyImage = CCanvas.createImage("/fy");
			break;
			
		case 3:
			loadIndex = 4;
			// Step 3 prepares every mate: statuses cleared, fallen mates revived at 1 HP, usable
			// skills and their effect animations loaded.
			for (int i = 0; i < mates.length; i++) {
				Mate mate = mates[i];
				
				System.out.println("MusicID:"+mate.musicID);
				mate.isMB = false;
				mate.mbNum = 0;
				mate.isZD = false;
				mate.zdNum = 0;
				mate.isBD = false;
				mate.bdNum = 0;
				// 加载资源
				BSprite sprite = mate.sprite;
				if (mate.tHeadImg == null) {
					mate.tHeadImg = CCanvas.createImage("/" + sprite.headID);
				}
				if(isEnemyAttack) {
					sprite.SPRITE_TRAN_TYPE = 1;
				}else {	
					 sprite.SPRITE_TRAN_TYPE = 0;
				}				 
				if(mate.isLive){
					sprite.actionIndex = 0;sprite.srcActIndex = 0; 	
				}else {
					 sprite.actionIndex = 0;sprite.srcActIndex = 0;
				    mate.isLive = true;
				mate.lifeValue = 1;mate.drawLifeValue = 1;}
				sprite.frameIndex = 0;

				if (mate.skill != null) {
					mate.attSkills = new ArrayList();
					mate.skills = new Skill[mate.skill.length];
					for (int j = 0; j < mate.skills.length; j++) {
						mate.skills[j] = CCanvas.canvas
								.skillDatas[mate.skill[j]];
						Skill skill = mate.skills[j];

						if (skill.spID != -1 && skill.actID != -1) {

							skill.sprite = CCanvas.canvas.bSpriteDatas[skill.spID];

							// Only skills at or below the mate's level enter attSkills, the list
							// the skill menu shows; higher ones stay only in skills.
							if (mate.level >= skill.level) {
								mate.attSkills.addElement(skill);

								skill.isAtt = true;

								if (skill.sprite.ani == null) {
									skill.sprite.ani = new Animation(
											skill.sprite.path);
									CCanvas.canvas.LoadAnimation(
											skill.sprite.ani, "b_s"
													+ (skill.spID + 1)
													+ ".dat");
								}
							}
						}
					}
				}
				/**
				 * 道具
				 */
				if (Mate.goods != null) {
					// Effect animations for every carried item are loaded too, so any item can be
					// used without loading mid-battle.
					for (int k = 0; k < Mate.goods.getSize(); k++) {
						Good good = (Good) Mate.goods.getElement(k);
						// 如果道具有特效和动作
						if (good.xsID != -1 && good.actID != -1) {
							// 找到指定的特效
							good.sprite = CCanvas.canvas.bSpriteDatas[good.xsID];
							if (good.sprite.ani == null) {
								good.sprite.ani = new Animation(
										good.sprite.path);
								CCanvas.canvas.LoadAnimation(good.sprite.ani,
										"b_s" + (good.xsID + 1) + ".dat");
							}
						}
					}
				}
			}
			// 己方
			int size = mates.length;
			// Fixed home positions by party size; sx/sy are the spots attacks return to. Party
			// sizes other than 1 to 3 are not positioned.
			if (size == 1) {
				BSprite sprite = mates[0].sprite;
				sprite.x = 200;
				sprite.y = 180;
				sprite.sx = sprite.x;
				sprite.sy = sprite.y;
			} else if (size == 2) {
				BSprite sprite = mates[0].sprite;
				sprite.x = 180;
				sprite.y = 160;
				sprite.sx = sprite.x;
				sprite.sy = sprite.y;
				sprite = mates[1].sprite;
				sprite.x = 210;
				sprite.y = 220;
				sprite.sx = sprite.x;
				sprite.sy = sprite.y;
			} else if (size == 3) {
				BSprite sprite = mates[0].sprite;
				sprite.x = 160;
				sprite.y = 180;
				sprite.sx = sprite.x;
				sprite.sy = sprite.y;
				
				sprite = mates[1].sprite;
				sprite.x = 200;
				sprite.y = 230;
				sprite.sx = sprite.x;
				sprite.sy = sprite.y;
				
				sprite = mates[2].sprite;
				sprite.x = 180;
				sprite.y = 130;
				sprite.sx = sprite.x;
				sprite.sy = sprite.y;
			}			
			break;
			
		case 4:
			loadIndex = 5;
			// Step 4 rebuilds the monster list from enemyTeam.monsterID, making each monster with
			// MonsterCopy from its template.
			enemyTeam.monsters = new ArrayList();

			for (int i = 0; i < enemyTeam.monsterID.length; i++) {
				// 从怪物库中找到相对应的怪物
				Monster mon = CCanvas.canvas.monsterDatas[enemyTeam.monsterID[i]];

				Monster monster = CCanvas.MonsterCopy(mon);
				enemyTeam.monsters.addElement(monster);

				BSprite spr = CCanvas.canvas.bSpriteDatas[monster.s_ID];

				if (spr.ani == null) {
					spr.ani = new Animation(spr.path);
					CCanvas.canvas.LoadAnimation(spr.ani, "b_s"
							+ (monster.s_ID + 1) + ".dat");
				}
				// aniNum counts the monsters sharing this animation; BattleEnd decrements it and
				// disposes the animation at 0, while each monster gets its own sprite copy for
				// position and frames.
				spr.ani.aniNum++;
				monster.sprite = spr.copy();
				monster.sprite.actionIndex = 0;

				if (monster.isTran) {
					// 水平转换
					monster.sprite.SPRITE_TRAN_TYPE = 1;
				}

				/**
				 * 己方攻击时反转怪物的翻转方式
				 */
				 if(isOwnAttack) {
				 // When the player side is attacking at load time, the facing from isTran is
				 // reversed.
				 if(monster.isTran) {
                    monster.sprite.SPRITE_TRAN_TYPE = 0;
				 }else {
                  monster.sprite.SPRITE_TRAN_TYPE = 1;
				 }
				 }
				
				// 怪物技能
				if (monster.skill != null) {

					monster.skills = new Skill[monster.skill.length];

					for (int j = 0; j < monster.skills.length; j++) {
						monster.skills[j] = CCanvas.canvas.skillDatas[monster.skill[j]];
						Skill skill = monster.skills[j];

						// 如果有特效和动作对应的id
						if (skill.spID != -1 && skill.actID != -1) {
							// 找到指定的特效
							skill.sprite = CCanvas.canvas.bSpriteDatas[skill.spID];

							if (skill.sprite.ani == null) {
								skill.sprite.ani = new Animation(skill.sprite.path);
								CCanvas.canvas.LoadAnimation(skill.sprite.ani, "b_s"
										+ (skill.spID + 1) + ".dat");
							}
						}

					}

				}
			}
			// Positions the monsters, then drops the canvas's monster table.
			updataMonsterInfo();
			CCanvas.canvas.monsterDatas = null;
			break;
			
		case 5:
			loadIndex = 6;
			//背景
			backImage = CCanvas.createImage("/b1");
			tBackImg = CCanvas.createImage("/timeBack");  
			mHeadImg = CCanvas.createImage("/diren");
			
			/**
			 * 音乐
			 */
		    byte id =0;
		    sexMu1 = addMusic(id);
		    id =1;
		    sexMu2 = addMusic(id);
			break;
		}

	}
	
	/**
	 * Creates a sound player, prepares it and initialises it with the given index before returning
	 * it.
	 */
	public Music addMusic(byte index) {
		Music m = new Music();
		m.bass_wFixFlashBug();
		m.InitWPlayer(index);
		
		return m;
	}
	
	
	
	/**
	 * Places monsters on the left by count, mirroring the mates' layout on the right; counts other
	 * than 1 to 3 leave positions untouched.
	 */
	public void updataMonsterInfo()
	{

		int size = enemyTeam.monsters.getSize();
		if(size == 1)
		{	
			BSprite sprite = ((Monster)enemyTeam.monsters.getElement(0)).sprite;
			sprite.x = 40;
			sprite.y = 180;
			sprite.sx = sprite.x;
			sprite.sy = sprite.y;
		}
		else if(size == 2)
		{
			BSprite sprite = ((Monster)enemyTeam.monsters.getElement(0)).sprite;
			sprite.x = 70;
			sprite.y = 160;
			sprite.sx = sprite.x;
			sprite.sy = sprite.y;
			
			sprite = ((Monster)enemyTeam.monsters.getElement(1)).sprite;
			sprite.x = 40;
			sprite.y = 220;
			sprite.sx = sprite.x;
			sprite.sy = sprite.y;
		}
		else if(size == 3)
		{
			BSprite sprite = ((Monster)enemyTeam.monsters.getElement(0)).sprite;
			sprite.x = 40;
			sprite.y = 130;
			sprite.sx = sprite.x;
			sprite.sy = sprite.y;
			
			sprite = ((Monster)enemyTeam.monsters.getElement(1)).sprite;
			sprite.x = 80;
			sprite.y = 180;
			sprite.sx = sprite.x;
			sprite.sy = sprite.y;
			
			sprite = ((Monster)enemyTeam.monsters.getElement(2)).sprite;
			sprite.x = 40;
			sprite.y = 230;
			sprite.sx = sprite.x;
			sprite.sy = sprite.y;
		}
	
	}
	
	  /**
	   * 
	  *己方列表
	  *@param g
	  */
	public void drawOwnInfo(Graphics g)
	{		
		// Draws the info line, each mate's head, HP and MP bars and selection frame, then the
		// gauge through drawTime; it needs backImage, which load step 5 provides.
		int bw = backImage.getWidth();
		int bh = backImage.getHeight();
		
		int iw = CCanvas.selMImage1.getWidth();
		int ih = CCanvas.selMImage1.getHeight();
		
		// 提示信息
		drawInfo(g,info);

		int infoX = 10;
		int infoY = CCanvas.SCREEN_H - 30;
		
		int size = mates.length;
		
		if (size == 1) {
			infoX = 5;
			infoY = 25;
		} else if (size == 2) {
			infoX = 5;
			infoY = 25;
		} else if (size == 3) {
			infoX = 5;
			infoY = 25;
		}
		
		for (int i = 0; i < size; i++) {
			
			Mate mate = mates[i];

			/**
			 * 绘制选择框
			 */
			
			if (selOwnIndex == i) {
				
			 g.setColor(0xffffff);
			 try {
				if(ChoicePerson == null) {
					ChoicePerson = Image.createImage("/choicePerson.png");
				}
				
				 g.drawImage(ChoicePerson, infoX + 3 - 10, infoY - 15 -15, 0);
			 } catch (Exception e) {
			}
			}
			
			/**
			 * 绘制选择物品人员
			 */
			if (selOwnGoodIndex == i) {
				
			 g.setColor(0xffffff);
			 try {
				if(ChoicePerson == null) {
					ChoicePerson = Image.createImage("/choicePerson.png");
				}
				
				 g.drawImage(ChoicePerson, infoX + 3 - 10, infoY - 15 -15, 0);
			 } catch (Exception e) {
			}
			}
			CCanvas.drawImage(g, mate.NewHeadImage, infoX + 10, infoY - 15, CCanvas.ANCHOR);

			// Bars start at infoX + 50, HP 40 px below the row top and MP 50.
			drawLifeValue(g, infoX + 32 - 28 + 46, infoY + 40, mate.drawLifeValue, 1);
			// 魔法值
			drawLifeValue(g, infoX + 32 - 28 + 46, infoY + 50, mate.drawmpValue,2);
			// The next row begins 5 px below this head image.
			infoY = infoY + mate.NewHeadImage.getHeight() + 5;
		}
		
		g.translate(120, 0);
		// drawTime draws inside the same 120 px translate the roles use; its gauge logic may also
		// select a mate or start a monster's turn.
		drawTime(g);
		g.translate(-120, 0);
	}
	
	/**
	 * Centres the line in the top 30 px band: y = ((30 - FONT_HIGHT) >> 1) + 3, so a 16 px font
	 * sits at y 10.
	 */
	public void drawInfo(Graphics g,String info) {
		CCanvas.drawRString(g,info,CCanvas.canvas.SCREEN_ZX,((30 - CCanvas.FONT_HIGHT>>1) + 3),0xffff00,0xcc8f33,17);
	}
	

	/**
	 * Draws the bar frame, then value pixels of the fill strip 1 px inside it; type 1 uses row 0
	 * (HP), type 2 row 5 (MP), any other type row 0.
	 */
	public void drawLifeValue(Graphics g, int x, int y, int value, int type)
	{
		CCanvas.drawImage(g, lifeImage1, x, y, CCanvas.ANCHOR);
	
		int offY = 0;
	
		int height = 5;
		
		if(type == 1)//人
		{
			offY = 0;
		}
		else if(type == 2)//魔
		{
			offY = height;
		}
		
		CCanvas.drawRegion(g, lifeImage2, 0, offY, value, height, 0,  x + 1,  y + 1, CCanvas.ANCHOR);//包括翻转的绘图
	}
	
	// 绘制菜单背景，选中时闪烁
	public void drawMenuBack(Graphics g, Image img, int x, int y, boolean isFlash) {
		// Builds a 224 px row from the 112 px left half and its mirror. With isFlash the row turns
		// white on alternate frames while flashNum counts down; from 5 with b_mBack true, it is
		// white on the 1st, 3rd and 5th frames.
		CCanvas.drawImage(g, img, x, y, 0);
		CCanvas.drawRegion(g, img, 0, 0, 112, 20, 2, x + 112, y, 0);// 镜像绘制右半部分

		if (isFlash) {
			if (flashNum > 0) {
				if (b_mBack == true) {// 闪烁
					g.setColor(0xffffff);
					g.fillRect(x, y, 224, 20);
					b_mBack = false;
				} else {
					b_mBack = true;
				}
				flashNum--;
			}

		}
	}

	// 绘制当前角色所拥有的技能
	public void drawSkills(Graphics g, Mate mate) {

		// Draws the visible window skillStart..skillEnd of the mate's attSkills: the selected row
		// highlighted with its wrapped, scrolling description, others plain, names greyed when MP
		// is not above the cost; a pending error box and the touch maps follow.
		CCanvas.canvas.drawBackMenu(g, true);

		int x = CCanvas.canvas.menuBx;
		int y = CCanvas.canvas.menuBy;
		int w = CCanvas.canvas.menuBw;
		int h = CCanvas.canvas.menuBh;

		int color = 0;

		CCanvas.drawRString(g,"技能",CCanvas.canvas.SCREEN_ZX,y + 10,0xffff00,0xcc8f33,17);

		for (int i = skillStart; i < skillEnd; i++) {

			Skill sk = (Skill) mate.attSkills.getElement(i);

			if (i == selSkillIndex) {

				Image img = CCanvas.menuImage[2];

				int draw_y = y + 40 + (selSkillIndex - skillStart) * 20;

				drawMenuBack(g, img, x + 6, draw_y, true);

				if (srcRole != null) {
					// Greyed unless mpValue is strictly above the cost, the same test
					// KeyReleasedFire uses.
					if (srcRole.mpValue > sk.hfV) {
						color = 0xffff00;
					} else {
						color = 0x6f6f6f;
					}
				} else {
					color = 0xffff00;
				}
				CCanvas.drawRString(g,sk.name,CCanvas.canvas.SCREEN_ZX,((selSkillIndex - skillStart) * 20) + (y + 42),color,0x142337,17);
				

				short infoY = 210;
				CCanvas.drawInfoImage(g, x + 3, infoY - 10, 0);// 左上角
				CCanvas.drawInfoImage(g, x + w - infoImage.getWidth() - 3, infoY - 10, 1);// 右上角

				// 相隔线
				g.setColor(0x5a4627);
				g.fillRect(x + infoImage.getWidth(), infoY - 10, w - infoImage.getWidth() * 2, 2);

				// 绘制说明区域
				int infoAreaH = y + h - infoY;
				g.setClip(x, infoY - 5, w, infoAreaH);
				g.setColor(0xffff00);
				String in = sk.info;
				int length = in.length();
				int line = 0;
				// Characters per line: (w - 40)/FONT_WIDTH, so a 200 px menu with 12 px characters
				// wraps every 13.
				int lineCount = (w - 40) / CCanvas.FONT_WIDTH;// 自动换行
				for (int start = 0; start < length; start = start + lineCount) {
					int end = 0;
					if (start + lineCount < length) {
						end = start + lineCount;
					} else {
						end = length;
					}
					g.drawString(in.substring(start, end), x + 20, infoY - drawInfoY - 5, CCanvas.ANCHOR);
					infoY = (short) (infoY + CCanvas.FONT_HIGHT);
					line++;
				}
				g.setClip(0, 0, CCanvas.SCREEN_W, CCanvas.SCREEN_H);

				int lineHeight = 0;

				lineHeight = line * CCanvas.FONT_HIGHT;

				// 说明超出区域时滚动显示
				if (lineHeight > infoAreaH) {
					if (drawInfoY >= lineHeight) {
						drawInfoY = -30;
					} else {
						drawInfoY += 2;
					}
				} else {
					drawInfoY = -3;
				}
			} else {
				if (srcRole != null) {
					if (srcRole.mpValue > sk.hfV) {
						color = 0xfed8a3;
					} else {
						color = 0x6f6f6f;
					}
				}else {
					color = 0xfed8a3;
				}
				drawMenuBack(g, CCanvas.menuImage[1], x + 6, y + 40 + (i - skillStart) * 20, false);
				CCanvas.drawRString(g,sk.name,CCanvas.canvas.SCREEN_ZX,((i - skillStart) * 20) + (y + 42),
						color,0x142337,17);
			}

		}

		// 绘制错误信息
		if (drawActInfoNum > 0) {
			// Error box centred in the menu for drawActInfoNum frames; KeyReleasedFire sets 5.
			int infoY = 10;
			int infoH = (infoY << 1) + CCanvas.FONT_HIGHT;
			int y1 = y + (h >> 1) - (infoH >> 1);

			int temp_iw = CCanvas.selMImage1.getWidth();
			int temp_ih = CCanvas.selMImage1.getHeight();

			g.setColor(0x244161);
			g.fillRect(x, y1, w, infoH);
			// Centred on the assumption that every character is FONT_WIDTH wide.
			CCanvas.drawRString(g,actInfo,x + (w>>1) - ((actInfo.length() * CCanvas.FONT_WIDTH) >>1),(y1 + infoY),0xffff00,0xcc8f33);
			g.setColor(0xf9d852);
			g.drawRect(x, y1, w - 1, infoH);

			CCanvas.drawTranImage(g, CCanvas.selMImage1, x, y1, 0);
			CCanvas.drawTranImage(g, CCanvas.selMImage1, x, y1 + infoH - temp_ih, 2);
			CCanvas.drawTranImage(g, CCanvas.selMImage1, x + w - temp_iw, y1, 1);
			CCanvas.drawTranImage(g, CCanvas.selMImage1, x + w - temp_iw, y1 + infoH - temp_ih, 3);
			drawActInfoNum--;
		} else {
			drawActInfoNum = 0;
		}

		CCanvas.canvas.DrawTouchMap(g,0);
		CCanvas.canvas.DrawTouchMap(g,1);
		CCanvas.canvas.DrawTouchMap(g,2);
	}
	
	
	/**
	 * Shows the "not a revive item" box, centred for a 7-character text width.
	 */
	public void drawAlert(Graphics g) {
		String tStr[] = {"非复活性道具！",};
		int textW = (CCanvas.FONT_WIDTH * 7);
		int textX = (CCanvas.SCREEN_W >> 1) - (textW >> 1) - 10;
		int textY = (CCanvas.SCREEN_H >> 1);
		CCanvas.drawRectString(g, CCanvas.selMImage1, tStr, textX, textY, 10, 5, 0x244161, 0xffff00,0);
	}
	/**
	 * Same layout as drawSkills for Mate.goods, each name followed by X and its count from the
	 * parallel goodNums.
	 */
	public void drawGoods(Graphics g){
		CCanvas.canvas.drawBackMenu(g, true);
		int x = CCanvas.canvas.menuBx;
		int y = CCanvas.canvas.menuBy;
		int mw = CCanvas.canvas.menuBw;
		int mh = CCanvas.canvas.menuBh;
		CCanvas.drawRString(g, "物品", CCanvas.canvas.SCREEN_ZX, y + 10, 0xffff00, 0xcc8f33, 17);
		for (int i = goodStart; i < goodEnd; i++) {			
			Good gd = (Good)Mate.goods.getElement(i);
			if(gd != null){
				if(i == selGoodIndex){
					drawMenuBack(g, CCanvas.menuImage[2], x + 6, (selGoodIndex - goodStart) * 20 + (y + 40), true);
					String name = gd.name + "X" + Mate.goodNums.getElement(selGoodIndex);
					CCanvas.drawRString(g, name, CCanvas.canvas.SCREEN_ZX, (selGoodIndex - goodStart) * 20 + (y + 42), 0xffff00, 0x142337, 17);
				
					short sky = 210;
					CCanvas.drawInfoImage(g, x + 3, 200, 0);
					CCanvas.drawInfoImage(g, x + mw - infoImage.getWidth() - 3, 200, 1);
					// 5916199 is 0x5A4627, the separator colour drawSkills uses.
					g.setColor(5916199);
					g.fillRect(infoImage.getWidth() + x, 200, mw - infoImage.getWidth() * 2, 2);
					
					int ih = y + mh - sky;
					g.setClip(x, 205, mw, ih);
					g.setColor(0xffff00);
					String info = gd.info;
					byte row = 0;
					int rowSize = (mw - 40) / CCanvas.FONT_WIDTH;	
					for (int n = 0; n < info.length(); n+=rowSize) {
						int index;
						if(n + rowSize < info.length()){
							index = n + rowSize;
						}else{
							index = info.length();
						}
						g.drawString(info.substring(n,index), x + 20, sky - drawInfoY - 5, CCanvas.ANCHOR);
						sky += CCanvas.FONT_HIGHT;
						row++;
					}					
					g.setClip(0, 0, CCanvas.SCREEN_W, CCanvas.SCREEN_H);
					
					// scroll the description when it is taller than the visible area
					int h1 = row*CCanvas.FONT_HIGHT;
					// Here the scroll wraps once drawInfoY reaches the visible height ih.
					if(h1 > ih){
						if(drawInfoY >= ih){
							drawInfoY = -30;
						}else{
							drawInfoY += 2;
						}
					}else{
						drawInfoY = -3;
					}
				}else{
					drawMenuBack(g, CCanvas.menuImage[1], x + 6, y + 40 + (i - goodStart) * 20, false);
					String name = gd.name + "X" + Mate.goodNums.getElement(i);
					CCanvas.drawRString(g, name, CCanvas.canvas.SCREEN_ZX, (i - goodStart) * 20 + (y + 42), 0xfed8a3, 0x142337, 17);	
				}
			}
		}
		// Touch maps 0 and 2 appear only when there are items to pick; map 1 is always drawn.
		if(Mate.goods.getSize() > 0){			
			CCanvas.canvas.DrawTouchMap(g,0);
			CCanvas.canvas.DrawTouchMap(g,2);
		}
		CCanvas.canvas.DrawTouchMap(g,1);
	}	
	
	/**
	 * Releases battle animations and images, resets each mate's gauge, defend flag and position
	 * and drops the mates array, clears both monster lists, disposes every loaded battle animation
	 * not marked isMate, and stops the sound players.
	 */
	public void unLoadRES(){
		CCanvas.canvas.AnimationDispose(sel);
		sel = null;
		CCanvas.canvas.AnimationDispose(battleSprite.ani);
		battleSprite.ani = null;
		battleSprite = null;
		CCanvas.canvas.AnimationDispose(bgSprite.ani);
		bgSprite.ani = null;
		bgSprite = null;
		backImage = null;
		infoImage = null;
		lifeImage1 = null;
		lifeImage2 = null;
		jianImage = null;
		baojiImage = null;
		missImage = null;
		snumImage = null;
		lnumImage = null;
		fyImage = null;
		tBackImg = null;
		mHeadImg = null;
		xiImg = null;

		int size = mates.length;
		int i = 0;
		for (i = 0; i < size; i++) {
			mates[i].isFanYu = false;
			mates[i].mijiValue = 0;
			mates[i].drawMiJiValue = 0;
			mates[i].tHeadImg = null;
			BSprite sprite = mates[i].sprite;
			sprite.x = 0;
			sprite.y = 0;
			sprite.sx = sprite.x;
			sprite.sy = sprite.y;
			sprite.actionIndex = 0;
			mates[i] = null;
		}
		mates = null;
		size = enemyTeam.monsters.getSize();
		for (i = 0; i < size; i++) {
			Monster monster = (Monster)enemyTeam.monsters.getElement(i);
			monster.sprite = null;
		}			
		enemyTeam.monsters.removeAllElements();
		enemyTeam.monsters = null;
		size = monsters.getSize();
		for (i = 0; i < size; i++) {
			Monster monster = (Monster)monsters.getElement(i);
			monster.sprite = null;
		}
		monsters.removeAllElements();
		monsters = null;
		// Mate animations stay loaded because their sprites carry isMate.
		size = CCanvas.canvas.bSpriteDatas.length;
		for (i = 0; i < size; i++) {
			BSprite sprite = CCanvas.canvas.bSpriteDatas[i];
			if(sprite.ani != null && !sprite.isMate){
				CCanvas.canvas.AnimationDispose(sprite.ani);
				sprite.ani = null;
			}
		}	
		if(sexMu1 != null){
			sexMu1.bass_stop();
			sexMu1 = null;
		}
		if(sexMu2 != null){
			sexMu2.bass_stop();
			sexMu2 = null;
		}
		System.gc();
		CCanvas.waitAnyTime(20L);
	}
	
	/**
	 * Normal attack on destRole[0]. Example: roll 100 minus defence 20 is 80; with no crit or
	 * dodge, a 10% sJi cut leaves 72 and an element advantage gives 72*115/100 = 82. A crit (bJi
	 * out of 10000) multiplies by 1.25 and skips the dodge roll; a dodge (sPi out of 10000) zeroes
	 * damage and nudges the sprite 10 px.
	 */
	public void PuTongAtt(){
		int value = CCanvas.random(2, srcRole.pAttD, srcRole.pAttU);
		if(enemyAtt){
			Mate mate = (Mate)destRole[0];
			// A defending mate has an 80% chance to take double defence off, and defending ends
			// either way.
			if(mate.isFanYu){
				if(CCanvas.random(2, 0, 100) < 80){
					value -= destRole[0].pf * 2;					
				}
				mate.isFanYu = false;
			}else{
				value -= destRole[0].pf;
			}
		}else{
			value -= destRole[0].pf;
		}
		// Damage is at least 1 before the crit and dodge rolls.
		if(value <= 0){
			value = 1;
		}
		int jili = CCanvas.random(2, 0, 10000);
		if(jili < srcRole.bJi){
			destRole[0].isBaoJi = true;
			value = value * 125 / 100;
		}else{
			int jili1 = CCanvas.random(2, 0, 10000);
			if(jili1 < destRole[0].sPi){
				value = 0;
				destRole[0].isSanBi = true;
				if(ownAtt){
					destRole[0].sprite.x -= 10;
				}else{
					if(enemyAtt){
						destRole[0].sprite.x += 10;
					}
				}
			}
		}
		// A fresh 7-digit array; on a dodge it stays all zero and drawAttInfo shows the miss label
		// instead.
		destRole[0].att = new byte[7];
		if(!destRole[0].isSanBi){
			value -= destRole[0].sJi * value / 100;
			// Hit reaction: action 4 for type-1 sprites, action 2 for type-2.
			if(destRole[0].sprite.type == 1){
				destRole[0].sprite.actionIndex = 4;
				destRole[0].sprite.frameIndex = 0;
			}else{
				if(destRole[0].sprite.type == 2){
					destRole[0].sprite.actionIndex = 2;
					destRole[0].sprite.frameIndex = 0;
				}
			}
			byte type = RoleAttribute(destRole[0]);
			if(type == 1){
				value = value * 115 / 100;
			}else if(type == 2){
				value = value * 85 / 100;
			}				
			if(value <= 0){
				value = 1;
			}	
			destRole[0].lifeValue -= value;
			addAttValue(destRole[0], value);
			if(destRole[0].lifeValue <= 0){
				destRole[0].lifeValue = 0;
				destRole[0].drawLifeValue = 0;
			}else{
				// Only mates' bar values are refreshed here, matching drawOwnInfo, which draws
				// bars for mates alone.
				if(enemyAtt){
					destRole[0].drawLifeValue = (short)((destRole[0].lifeValue * 1000 / destRole[0].life) * 50 / 1000);
				}
			}
		}
		// Any hit, dodged or not, ends a freeze.
		if(destRole[0].isBD){
			destRole[0].isBD = false;
			destRole[0].bdNum = 0;
		}
	}

	/**
	 * Plays the attack sound matching the sprite's musicID, 0 or 1, only when both players exist.
	 */
	public void PlayerSexMusic(Role role){
		if(sexMu1 != null && sexMu2 != null){
			if(role.sprite.musicID == 0){
				sexMu1.bass_wPlayer(0);
			}else if(role.sprite.musicID == 1){
				sexMu2.bass_wPlayer(1);
			}
		}
	}
	// splits the damage value into its 7 decimal digits for drawing
	public void addAttValue(Role role, int value){
		// Example: 12345 fills att with 0,0,1,2,3,4,5.
		if(value >= 1000000){
			role.att[0] = (byte)(value / 1000000);
			value = value % 1000000;
		}else{
			role.att[0] = 0;
		}
		if(value >= 100000){
			role.att[1] = (byte)(value / 100000);
			value = value % 100000;
		}else{
			role.att[1] = 0;
		}
		if(value >= 10000){
			role.att[2] = (byte)(value / 10000);
			value = value % 10000;
		}else{
			role.att[2] = 0;
		}
		if(value >= 1000){
			role.att[3] = (byte)(value / 1000);
			value = value % 1000;
		}else{
			role.att[3] = 0;
		}
		if(value >= 100){
			role.att[4] = (byte)(value / 100);
			value = value % 100;
		}else{
			role.att[4] = 0;
		}
		if(value >= 10){
			role.att[5] = (byte)(value / 10);
			value = value % 10;
		}else{
			role.att[5] = 0;
		}
		role.att[6] = (byte)value;
	}
	/**
	 * Starts the skill animation and, for the player side, charges MP unless in tutorial; then
	 * computes damage for every target and rolls one status effect per target.
	 */
	public void SkillAtt(){		
		if(skillAtt != null){
			skillAtt.sprite.actionIndex = skillAtt.actID;
			skillAtt.sprite.frameIndex = 0;
			if(ownAtt){				
				if(istutorial){
					System.out.println("教程模式不耗蓝");
				}else{
					srcRole.mpValue -= skillAtt.hfV;
				}
				if(srcRole.mpValue <= 0){
					srcRole.mpValue = 0;
					srcRole.drawmpValue = 0;
				}else{
					srcRole.drawmpValue = (short)((srcRole.mpValue * 1000 / srcRole.mp) * 50 / 1000);
				}
			}
		}
		if(destRole != null){
			for (int i = 0; i < destRole.length; i++) {		
				// Per target: roll minus defence (doubled with 80% chance for a defending mate),
				// scaled by attAdd percent, minus sJi percent, element factor, minimum 1. Example:
				// 120-20 = 100, attAdd 150 gives 150, sJi 10 gives 135, disadvantage gives
				// 135*85/100 = 114.
				int value = CCanvas.random(2, srcRole.pAttD, srcRole.pAttU);
				if(enemyAtt){
					Mate mate = (Mate)destRole[i];
					if(mate.isFanYu){
						if(CCanvas.random(2, 0, 100) < 80){
							value -= destRole[i].pf * 2;					
						}
						mate.isFanYu = false;
					}else{
						value -= destRole[i].pf;
					}
				}else{
					value -= destRole[i].pf;
				}
				value = skillAtt.attAdd * value / 100;
				value -= destRole[i].sJi * value / 100;
				
				if(destRole[i].sprite.type == 1){
					destRole[i].sprite.actionIndex = 4;
					destRole[i].sprite.frameIndex = 0;
				}else{
					if(destRole[i].sprite.type == 2){
						destRole[i].sprite.actionIndex = 2;
						destRole[i].sprite.frameIndex = 0;
					}
				}
				byte type = RoleAttribute(destRole[i]);
				if(type == 1){
					value = value * 115 / 100;
				}else if(type == 2){
					value = value * 85 / 100;
				}
				if(value <= 0){
					value = 1;
				}
				// The ultimate replaces the result with the target's full life.
				if(isJsSkill){
					value = destRole[i].life;
				}
				System.out.println("SkillAtt:"+value);
				destRole[i].att = new byte[7];
				addAttValue(destRole[i], value);
				destRole[i].lifeValue -= value;
				if(destRole[i].lifeValue <= 0){
					destRole[i].lifeValue = 0;
					destRole[i].drawLifeValue = 0;
				}else{
					if(enemyAtt){
						destRole[i].drawLifeValue = (short)((destRole[i].lifeValue * 1000 / destRole[i].life) * 50 / 1000);
					}
				}
				
				// Status rolls are chained: paralysis by mebiJI, else poison by zdJI, else freeze
				// by bidoJI, each a new roll. A status applies only if the sprite has that
				// animation, and it replaces any other status.
				if(CCanvas.random(2, 0, 100) < skillAtt.mebiJI){
					BSprite sprite = destRole[i].sprite;
					byte index = 0;
					if(destRole[i] instanceof Mate){
						if(sprite.type == 1){
							index = 8;
						}else if(sprite.type == 2){
							index = 6;
						}
					}else if(destRole[i] instanceof Monster){
						if(sprite.type == 1){
							index = 5;
						}else if(sprite.type == 2){
							index = 3;
						}
					}
					// Mates and monsters use different action indices for each status, the same
					// ones setRoleAction picks.
					if(sprite.ani.actions[index].length > 0){
						sprite.srcActIndex = index;
						destRole[i].isMB = true;
						destRole[i].mbNum = 2;
						destRole[i].isBD = false;
						destRole[i].bdNum = 0;
						destRole[i].isZD = false;
						destRole[i].zdNum = 0;
					}
				}else if(CCanvas.random(2, 0, 100) < skillAtt.zdJI){
					BSprite sprite = destRole[i].sprite;
					byte index = 0;
					if(destRole[i] instanceof Mate){
						if(sprite.type == 1){
							index = 10;
						}else if(sprite.type == 2){
							index = 8;
						}
					}else if(destRole[i] instanceof Monster){
						if(sprite.type == 1){
							index = 7;
						}else if(sprite.type == 2){
							index = 5;
						}
					}
					if(sprite.ani.actions[index].length > 0){
						sprite.srcActIndex = index;
						destRole[i].isZD = true;
						destRole[i].zdNum = 3;
						destRole[i].isMB = false;
						destRole[i].mbNum = 0;
						destRole[i].isBD = false;
						destRole[i].bdNum = 0;
					}
				}else if(CCanvas.random(2, 0, 100) < skillAtt.bidoJI){
					BSprite sprite = destRole[i].sprite;
					byte index = 0;
					if(destRole[i] instanceof Mate){
						if(sprite.type == 1){
							index = 9;
						}else if(sprite.type == 2){
							index = 7;
						}
					}else if(destRole[i] instanceof Monster){
						if(sprite.type == 1){
							index = 6;
						}else if(sprite.type == 2){
							index = 4;
						}
					}
					if(sprite.ani.actions[index].length > 0){
						sprite.srcActIndex = index;
						destRole[i].isBD = true;
						destRole[i].bdNum = 2;
						destRole[i].isMB = false;
						destRole[i].mbNum = 0;
						destRole[i].isZD = false;
						destRole[i].zdNum = 0;
					}
				}else{
					if(destRole[i].isBD){
						destRole[i].isBD = false;
						destRole[i].bdNum = 0;
					}
				}
				
			}
		}
	}
	
	/**
	 * Compares srcRole's element with the target's: 1 advantage, 2 disadvantage, 0 neutral. Holy
	 * (5) beats each of the other five and is neutral against holy; the rest form a cycle where 0
	 * beats 1, 1 beats 2, 2 beats 3, 3 beats 4 and 4 beats 0. A non-holy attacker against holy
	 * gets 0, and srcRole must be set.
	 */
	public byte RoleAttribute(Role role){
		byte type = 0;
		if(srcRole.py == 5){
			if(role.py < 5){
				type = 1;
			}else{
				type = 0;
			}
		}else{
			if(srcRole.py == 0 && role.py == 1){
				type = 1;
			}else if(srcRole.py == 0 && role.py == 4){
				type = 2;
			}else if(srcRole.py == 1 && role.py == 2){
				type = 1;
			}else if(srcRole.py == 1 && role.py == 0){
				type = 2;
			}else if(srcRole.py == 2 && role.py == 3){
				type = 1;
			}else if(srcRole.py == 2 && role.py == 1){
				type = 2;
			}else if(srcRole.py == 3 && role.py == 4){
				type = 1;
			}else if(srcRole.py == 3 && role.py == 2){
				type = 2;
			}else if(srcRole.py == 4 && role.py == 0){
				type = 1;
			}else if(srcRole.py == 4 && role.py == 3){
				type = 2;
			}
		}	
		return type;
	}
	
	/**
	 * Applies a support skill to one role: fallen roles qualify only for a revive skill; it can
	 * revive, clear statuses and restore HP or MP capped at the maximum, updating the 0..50 bar
	 * values.
	 */
	public void UseSkill(Role dr){
		boolean isOk;
		if(dr.isLive){
			isOk = true;
		}else{
			if(skillAtt.isFH){
				isOk = true;
			}else{
				isOk = false;
			}
		}
		if(isOk){
			if(skillAtt.isFH){
				dr.isLive = true;
			}
			if(skillAtt.isRemYZ){
				dr.isMB = false;
				dr.isZD = false;
				dr.isBD = false;
				dr.sprite.srcActIndex = 0;
			}
			if(skillAtt.addHP > 0){
				dr.lifeValue += skillAtt.addHP;
				if(dr.lifeValue > dr.life){
					dr.lifeValue = dr.life;
				}
				dr.drawLifeValue = (short)((dr.lifeValue * 1000 / dr.life) * 50 / 1000);
			}
			if(skillAtt.addMP > 0){
				dr.mpValue += skillAtt.addMP;
				if(dr.mpValue > dr.mp){
					dr.mpValue = dr.mp;
				}
				dr.drawmpValue = (short)((dr.mpValue * 1000 / dr.mp) * 50 / 1000);
			}
		}
	}
	
	/**
	 * Closes a skill on all mates: returns the effect sprite to its home point, charges MP floored
	 * at 0, clears the copy arrays and the caster's gauge, and restarts the gauges.
	 */
	public void UseSkillEnd(){
		skillAtt.sprite.x = skillAtt.sprite.sx;
		skillAtt.sprite.y = skillAtt.sprite.sy;
		skillAtt.sprite.actionIndex = -1;
		skillAtt.sprite.frameIndex = 0;
		srcRole.mpValue -= skillAtt.hfV;
		System.out.println(srcRole.mpValue+","+skillAtt.hfV);
		if(srcRole.mpValue < 0){
			srcRole.mpValue = 0;
		}
		srcRole.drawmpValue = (short)((srcRole.mpValue * 1000 / srcRole.mp) * 50 / 1000);
		skillAtt = null;
		if(skillSprites != null && skillRoles != null){
			for (int i = 0; i < skillSprites.length; i++) {
				skillSprites[i] = null;
				skillRoles[i] = null;
			}
			skillSprites = null;
			skillRoles = null;
		}
		isDrawSkill = false;
		isKeyReleased = true;
		srcRole.mijiValue = 0;
		srcRole.drawMiJiValue = 0;
		BattleAI();
	}
	
	/**
	 * Applies an item to one role; fallen roles qualify only for revive items.
	 */
	public void UseGood(Role role){
		boolean isOk;
		if(role.isLive){
			isOk = true;
		}else{
			if(good.isFuH){
				isOk = true;
			}else{
				isOk = false;
			}
		}
		if(isOk){
			// Percentage healing first, then the flat amount, capped at max: 400 life with 25% and
			// 50 flat gains 150.
			if(good.lifeHuFuJI > 0){
				role.lifeValue += role.life * good.lifeHuFuJI / 100;		
			}
			role.lifeValue += good.lifeHuFuV;
			if(role.lifeValue > role.life){
				role.lifeValue = role.life;
			}
			// Above 20% of max life the role returns to the idle pose.
			int value = role.life * 2 / 10;
			if(role.lifeValue > value){
				role.sprite.actionIndex = 0;
				role.sprite.srcActIndex = 0;
				role.sprite.frameIndex = 0;
			}
			role.drawLifeValue = (short)((role.lifeValue * 1000 / role.life) * 50 / 1000);
			if(good.mpHuFuJI > 0){
				role.mpValue += role.mp * good.mpHuFuJI / 100;					
			}
			role.mpValue += good.mpHuFuV;
			if(role.mpValue > role.mp){
				role.mpValue = role.mp;
			}
			role.drawmpValue = (short)((role.mpValue * 1000 / role.mp) * 50 / 1000);
			if(good.isFuH){
				role.isLive = true;
				role.sprite.actionIndex = 0;
				role.sprite.srcActIndex = 0;
				role.sprite.frameIndex = 0;
			}
			// Escape item: the battle goes to state 1, where isOver leads to BS_UNLOADRES.
			if(good.isTaoTu){
				System.out.println("退出战斗");
				info = "退出战斗";
				isOver = true;
				battleStatus = 1;
			}
			if(good.isRemMB){
				if(role.isMB){
					role.isMB = false;
					role.mbNum = 0;
					role.sprite.actionIndex = 0;
					role.sprite.srcActIndex = 0;
					role.sprite.frameIndex = 0;
				}
			}
			if(good.isRemBD){
				if(role.isBD){
					role.isBD = false;
					role.bdNum = 0;
					role.sprite.actionIndex = 0;
					role.sprite.srcActIndex = 0;
					role.sprite.frameIndex = 0;
				}
			}
			if(good.isRemZD){
				if(role.isZD){
					role.isZD = false;
					role.zdNum = 0;
					role.sprite.actionIndex = 0;
					role.sprite.srcActIndex = 0;
					role.sprite.frameIndex = 0;
				}
			}
			// Type 2 items harm: attAdd is subtracted and one status may be added, poison first,
			// then paralysis, then freeze, using the monster action indices and only if the sprite
			// has that action.
			if(good.type == 2){
				byte index = 0;
				role.lifeValue -= good.attAdd;
				if(good.isAddZD){
					if(role.sprite.type == 1){
						index = 7;
					}else if(role.sprite.type == 2){
						index = 5;
					}
					if(role.sprite.ani.actions[index].length > 0){
						role.sprite.srcActIndex = index;
						role.isBD = false;
						role.bdNum = 0;
						role.isMB = false;
						role.mbNum = 0;
						role.isZD = true;
						role.zdNum = 3;
					}
				}else{
					if(good.isAddMB){
						if(role.sprite.type == 1){
							index = 5;
						}else if(role.sprite.type == 2){
							index = 3;
						}
						if(role.sprite.ani.actions[index].length > 0){
							role.sprite.srcActIndex = index;
							role.isBD = false;
							role.bdNum = 0;
							role.isMB = true;
							role.mbNum = 2;
							role.isZD = false;
							role.zdNum = 0;
						}
					}else{
						if(good.isAddBD){
							if(role.sprite.type == 1){
								index = 6;
							}else if(role.sprite.type == 2){
								index = 4;
							}
							if(role.sprite.ani.actions[index].length > 0){
								role.sprite.srcActIndex = index;
								role.isBD = true;
								role.bdNum = 2;
								role.isMB = false;
								role.mbNum = 0;
								role.isZD = false;
								role.zdNum = 0;
							}
						}
					}
				}
			}
			// Recomputes the resting pose from the new life and statuses and starts it.
			setRoleAction(role);
			role.sprite.actionIndex = role.sprite.srcActIndex;
			role.sprite.frameIndex = 0;
		}
	}

    // ---------- 成员方法 ----------

    /**
     * 设置角色行动方式（动画主动作）
     * @param role
     */
    public void setRoleAction(Role role) {
        // Sets srcActIndex, the pose a role returns to, from life and status; callers copy it into
        // actionIndex. Above 20% of max life it is idle 0; at or below it a mate shows its weak
        // pose (5 or 3). With 500 max life the cut is 100, and exactly 100 counts as weak.
        if (role.lifeValue > role.life * 2 / 10) {
            role.sprite.actionIndex = 0;
            role.sprite.srcActIndex = 0;
        } else {
            if (role instanceof Mate) {
                if (role.sprite.type == 1)
                    role.sprite.actionIndex = 5;
                else if (role.sprite.type == 2)
                    role.sprite.actionIndex = 3;
                role.sprite.srcActIndex = role.sprite.actionIndex;
                role.sprite.frameIndex = 0;
            }
        }
        // Status poses override in the order paralysis, poison, freeze, so a later one wins if
        // several are set.
        if (role.isMB) {
            byte index = 0;
            if (role instanceof Mate) {
                if (role.sprite.type == 1)
                    index = 8;
                else if (role.sprite.type == 2)
                    index = 6;
            } else if (role instanceof Monster) {
                if (role.sprite.type == 1)
                    index = 5;
                else if (role.sprite.type == 2)
                    index = 3;

            }
            role.sprite.srcActIndex = index;
        }
        if (role.isZD) {
            byte index = 0;
            if (role instanceof Mate) {
                if (role.sprite.type == 1)
                    index = 10;
                else if (role.sprite.type == 2)
                    index = 8;
            } else if (role instanceof Monster) {
                if (role.sprite.type == 1)
                    index = 7;
                else if (role.sprite.type == 2)
                    index = 5;

            }
            role.sprite.srcActIndex = index;
        }
        if (role.isBD) {
            byte index = 0;
            if (role instanceof Mate) {
                if (role.sprite.type == 1)
                    index = 9;
                else if (role.sprite.type == 2)
                    index = 7;
            } else if (role instanceof Monster) {
                if (role.sprite.type == 1)
                    index = 6;
                else if (role.sprite.type == 2)
                    index = 4;
            }
            role.sprite.srcActIndex = index;
        }
        // 角色生命值小于等于0
        if (role.lifeValue <= 0)
            role.isLive = false;
        // 角色死亡（包括我方、中立的队员，不包括怪物）
        if (role.isLive == false && role instanceof Mate) {
            // 我方队员死亡
            if (role.sprite.type == 1) {
                // A fallen mate lies in action 6 (type 1) or 4 (type 2); monsters get no lying
                // pose here.
                role.sprite.srcActIndex = 6;
            } else if (role.sprite.type == 2) {
                role.sprite.srcActIndex = 4;
            }
        }
    }

    /**
     * 使用道具操作处理
     */
    public void UseGoodEnd() {
        // Finishes an item: resets the effect sprite and copies, then uses the item's isOutS flag
        // to choose between ending the mate's turn and letting the same mate choose again.
        boolean isAidCare = good.isOutS;
        // 处理道具数据
        good.sprite.x = good.sprite.sx;
        good.sprite.y = good.sprite.sy;
        good.sprite.actionIndex = -1;
        good.sprite.frameIndex = 0;
        good = null;
        // 清空临时数据
        if (goodSprites != null && goodRoles != null) {
            for (int i = 0; i < goodSprites.length; i++) {
                goodSprites[i] = null;
                goodRoles[i] = null;
            }
            goodSprites = null;
            goodRoles = null;
        }
        isDrawGS = false;
        isKeyReleased = true;
        // isOutS set: the gauge empties and the gauges restart; otherwise selOwn returns the same
        // mate to selection.
        if (isAidCare) {
            // 通知该队员攻击状态已经结束
            srcRole.mijiValue = 0;
            srcRole.drawMiJiValue = 0;
            // 敌方出手攻击
            BattleAI();
        } else {
            // 我方继续进行一步操作
            selOwn = true;
        }
    }

    /**
     * 战斗动画动作更新
     */
    public void updataBattleAI() {
        // Advances the current attack one step per call by ATT_TYPE: 0 positioning, 1 walking in,
        // 2 the strike, 3 walking back, 4 waiting for hit reactions, 5 waiting for a skill effect,
        // 6 waiting for death animations. It needs srcRole and destRole and holds battleStatus at
        // 4 until BattleEnd.
        if (srcRole == null || destRole == null)
            return;
        battleStatus = 4;
        switch (ATT_TYPE) {
        case 0: // 站位
            // Type-1 sprites walk to their target; type-2 sprites act from fixed spots.
            if (srcRole.sprite.type == 1) {
                srcRole.sprite.actionIndex = 1;
                srcRole.sprite.frameIndex = 0;
                ATT_TYPE = 1;
                PlayerSexMusic(srcRole);
            } else if (srcRole.sprite.type == 2) {
                if (ownAtt) {
                    // A lone target is moved to (60,200), opposite the caster's spot at (180,200).
                    if (destRole.length == 1) {
                        destRole[0].sprite.x = 60;
                        destRole[0].sprite.y = 200;
                    }
                    if (skillAtt != null) {
                        // Combined skill: every living mate moves 10 px per call toward y 200, the
                        // caster to x 140 and the others to x 180, 220 and so on; isOver stays
                        // true only when all have arrived, and only then does the skill start.
                        if (skillAtt.isHeTi) {
                            short tx = 180;
                            short ty = 200;
                            byte speed = 10;
                            boolean isOver = true;
                            short index4x = 140;
                            byte length = (byte) mates.length;
                            for (int i = 0; i < length; i++) {
                                Mate mate = mates[i];
                                if (!mate.isLive)
                                    continue;
                                mate.sprite.actionIndex = 0;
                                mate.sprite.frameIndex = 0;
                                // 移动方向
                                // y轴
                                if (mate.sprite.y < ty) {
                                    mate.sprite.y += speed;
                                    if (mate.sprite.y > ty)
                                        mate.sprite.y = ty;
                                } else if (mate.sprite.y > ty) {
                                    mate.sprite.y -= speed;
                                    if (mate.sprite.y < ty)
                                        mate.sprite.y = ty;
                                }
                                // x轴
                                if (mate == srcRole) {
                                    if (mate.sprite.x < index4x) {
                                        mate.sprite.x += speed;
                                        if (mate.sprite.x > index4x)
                                            mate.sprite.x = index4x;
                                    } else if (mate.sprite.x > index4x) {
                                        mate.sprite.x -= speed;
                                        if (mate.sprite.x < index4x)
                                            mate.sprite.x = index4x;
                                    }
                                    if (mate.sprite.x != index4x || mate.sprite.y != ty)
                                        isOver = false;
                                } else {
                                    if (mate.sprite.x < tx) {
                                        mate.sprite.x += speed;
                                        if (mate.sprite.x > tx)
                                            mate.sprite.x = tx;
                                    } else if (mate.sprite.x > tx) {
                                        mate.sprite.x -= speed;
                                        if (mate.sprite.x < tx)
                                            mate.sprite.x = tx;
                                    }
                                    if (mate.sprite.x != tx || mate.sprite.y != ty)
                                        isOver = false;
                                    tx += 40;
                                }
                            }
                            if (isOver) {
                                isxiImg = true;
                                for (int i = 0; i < length; i++) {
                                    Mate mate = mates[i];
                                    if (!mate.isLive)
                                        continue;
                                    mate.mijiValue = 0;
                                    mate.drawMiJiValue = 0;
                                    if (mate != srcRole) {
                                        // Helpers take their assist pose, action 7 or 5.
                                        if (mate.sprite.type == 1) {
                                            mate.sprite.actionIndex = 7;
                                            mate.sprite.frameIndex = 0;
                                        } else if (mate.sprite.type == 2) {
                                            mate.sprite.actionIndex = 5;
                                            mate.sprite.frameIndex = 0;
                                        }
                                    }
                                }
                                setSkillAtt();
                            }
                        } else {
                            srcRole.sprite.x = 180;
                            srcRole.sprite.y = 200;
                            setSkillAtt();
                        }

                    } else {
                        // 攻击源角色移动到出手位置
                        srcRole.sprite.x = 180;
                        srcRole.sprite.y = 200;
                        setSkillAtt();
                    }
                } else if (enemyAtt) {
                    // Enemy caster at (60,200); a lone target is brought to (180,200).
                    srcRole.sprite.x = 60;
                    srcRole.sprite.y = 200;
                    if (destRole.length == 1) {
                        destRole[0].sprite.x = 180;
                        destRole[0].sprite.y = 200;
                    }
                    setSkillAtt();
                }
            }
            break;
        case 1: // 移动到目标
            if (ownAtt) {
                // Approach 20 px per call in x until within 30 px, and 15 px in y without
                // overshoot.
                if ((destRole[0].sprite.x + 30) < srcRole.sprite.x) {
                    srcRole.sprite.x -= 20;
                }
            } else if (enemyAtt) {
                if ((destRole[0].sprite.x - 30) > srcRole.sprite.x) {
                    srcRole.sprite.x += 20;
                }
            }

            if (destRole[0].sprite.y < srcRole.sprite.y) {
                srcRole.sprite.y -= 15;
                if (srcRole.sprite.y < destRole[0].sprite.y)
                    srcRole.sprite.y = destRole[0].sprite.y;
            } else if (destRole[0].sprite.y > srcRole.sprite.y) {
                srcRole.sprite.y += 15;
                if (srcRole.sprite.y > destRole[0].sprite.y)
                    srcRole.sprite.y = destRole[0].sprite.y;
            }
            if (ownAtt) {
                // Contact: the strike starts and damage is applied at once, so the numbers show
                // during the swing.
                if ((destRole[0].sprite.x + 30) >= srcRole.sprite.x && destRole[0].sprite.y == srcRole.sprite.y) {
                    ATT_TYPE = 2;
                    // 攻击动画
                    if (skillAtt != null)
                        srcRole.sprite.actionIndex = skillAtt.actID;
                    else
                        srcRole.sprite.actionIndex = 2;
                    srcRole.sprite.frameIndex = 0;
                    destRole[0].sprite.x -= 10;
                    // 设置法术信息
                    if (skillAtt != null) {
                        SkillAtt();
                        isDrawSkill = false;
                    } else
                        PuTongAtt();
                }
            } else if (enemyAtt) {
                if ((destRole[0].sprite.x - 30) <= srcRole.sprite.x && destRole[0].sprite.y == srcRole.sprite.y) {
                    ATT_TYPE = 2;
                    // 攻击动画
                    if (skillAtt != null)
                        srcRole.sprite.actionIndex = skillAtt.actID;
                    else
                        srcRole.sprite.actionIndex = 2;
                    srcRole.sprite.frameIndex = 0;
                    // For enemy strikes, Aidcare may swap the target for a helping mate before the
                    // damage lands.
                    Aidcare();
                    destRole[0].sprite.x += 10;
                    // 设置法术信息
                    if (skillAtt != null) {
                        SkillAtt();
                        isDrawSkill = false;
                    } else
                        PuTongAtt();
                }
            }

            break;
        case 2: // 出手攻击状态
            // Waits for the strike animation to finish.
            if (srcRole.sprite.isDrawOver) {
                if (srcRole.sprite.type == 1) {
                    ATT_TYPE = 3;
                    srcRole.sprite.actionIndex = 3;
                    srcRole.sprite.frameIndex = 0;
                    // Type 1: the target takes its death, weak or idle pose and goes home while
                    // the attacker walks back.
                    if (destRole[0].lifeValue <= 0) {
                        if (ownAtt) {
                            if (destRole[0].sprite.type == 1)
                                destRole[0].sprite.actionIndex = 8;
                            else if (destRole[0].sprite.type == 2)
                                destRole[0].sprite.actionIndex = 6;
                        } else if (enemyAtt) {
                            if (destRole[0].sprite.type == 1)
                                destRole[0].sprite.actionIndex = 6;
                            else if (destRole[0].sprite.type == 2)
                                destRole[0].sprite.actionIndex = 4;
                        }
                        destRole[0].sprite.srcActIndex = destRole[0].sprite.actionIndex;
                        destRole[0].sprite.frameIndex = 0;
                        destRole[0].isLive = false;
                    } else if (destRole[0].lifeValue < (destRole[0].life * 2 / 10)) {
                        if (enemyAtt) {
                            if (destRole[0].sprite.type == 1) {
                                destRole[0].sprite.actionIndex = 5;
                                destRole[0].sprite.frameIndex = 0;
                            } else if (destRole[0].sprite.type == 2) {
                                destRole[0].sprite.actionIndex = 3;
                                destRole[0].sprite.frameIndex = 0;
                            }
                            destRole[0].sprite.srcActIndex = destRole[0].sprite.actionIndex;
                        } else {
                            destRole[0].sprite.actionIndex = 0;
                            destRole[0].sprite.frameIndex = 0;
                        }
                    } else {
                        destRole[0].sprite.actionIndex = 0;
                        destRole[0].sprite.frameIndex = 0;
                    }
                    // 恢复位置
                    destRole[0].sprite.x = destRole[0].sprite.sx;
                    destRole[0].sprite.y = destRole[0].sprite.sy;
                } else if (srcRole.sprite.type == 2) {
                    // Type 2: targets are pushed 10 px away, then a normal attack resolves at once
                    // (phase 4), or the skill resolves and, if it has its own effect sprite, that
                    // plays in phase 5.
                    srcRole.sprite.actionIndex = 0;
                    srcRole.sprite.frameIndex = 0;
                    // 敌方单体攻击时尝试由队友救助
                    if (enemyAtt && destRole.length == 1) {
                        Aidcare();
                    }
                    for (int i = 0; i < destRole.length; i++) {
                        if (ownAtt)
                            destRole[i].sprite.x -= 10;
                        else if (enemyAtt)
                            destRole[i].sprite.x += 10;
                    }
                    if (skillAtt == null) {
                        ATT_TYPE = 4;
                        PuTongAtt();
                    } else {
                        if (skillAtt.isHeTi) {
                            for (int i = 0, len = mates.length; i < len; i++) {
                                Mate mate = mates[i];
                                mate.sprite.actionIndex = mate.sprite.srcActIndex;
                                mate.sprite.frameIndex = 0;
                            }
                        }

                        SkillAtt();
                        if (skillAtt.sprite != srcRole.sprite) {
                            ATT_TYPE = 5;
                            isDrawSkill = true;
                            // 设置法术效果的显示位置
                            if (destRole.length == 1) {
                                if (enemyAtt) {
                                    if (skillAtt.sprite.id == srcRole.sprite.id) {
                                        // 法术在攻击源身上
                                        skillAtt.sprite.x = (short) (destRole[0].sprite.x - 50);
                                        skillAtt.sprite.y = destRole[0].sprite.y;
                                    } else {
                                        // 法术在其他目标上
                                        skillAtt.sprite.x = destRole[0].sprite.x;
                                        skillAtt.sprite.y = destRole[0].sprite.y;
                                    }
                                } else {
                                    skillAtt.sprite.x = destRole[0].sprite.x;
                                    skillAtt.sprite.y = destRole[0].sprite.y;
                                }
                            } else if (destRole.length == 2 || destRole.length == 3) {
                                skillAtt.sprite.x = destRole[1].sprite.x;
                                skillAtt.sprite.y = destRole[1].sprite.y;
                            }
                        } else {
                            ATT_TYPE = 4;
                            isDrawSkill = false;
                            srcRole.sprite.actionIndex = 0;
                            srcRole.sprite.frameIndex = 0;
                        }
                    }
                }
            }
            break;
        case 3: // 返回原位
            // Walks home at 20 and 15 px per call, then waits for death animations in phase 6.
            if (srcRole.sprite.sx < srcRole.sprite.x) {
                srcRole.sprite.x -= 20;
                if (srcRole.sprite.x < srcRole.sprite.sx)
                    srcRole.sprite.x = srcRole.sprite.sx;
            } else if (srcRole.sprite.sx > srcRole.sprite.x) {
                srcRole.sprite.x += 20;
                if (srcRole.sprite.x > srcRole.sprite.sx)
                    srcRole.sprite.x = srcRole.sprite.sx;
            }
            if (srcRole.sprite.sy < srcRole.sprite.y) {
                srcRole.sprite.y -= 15;
                if (srcRole.sprite.y < srcRole.sprite.sy)
                    srcRole.sprite.y = srcRole.sprite.sy;
            } else if (srcRole.sprite.sy > srcRole.sprite.y) {
                srcRole.sprite.y += 15;
                if (srcRole.sprite.y > srcRole.sprite.sy)
                    srcRole.sprite.y = srcRole.sprite.sy;
            }
            if (srcRole.sprite.x == srcRole.sprite.sx && srcRole.sprite.y == srcRole.sprite.sy) {
                ATT_TYPE = 0;
                srcRole.sprite.actionIndex = 0;
                srcRole.sprite.frameIndex = 0;
                ATT_TYPE = 6;
            }
            break;
        case 4: // 回合结束
            // Each target whose hit animation ended is marked and gets its death pose (8 or 6 when
            // the player attacks, 6 or 4 when mates are hit), weak or idle pose; only mates get a
            // weak pose.
            for (int i = 0; i < destRole.length; i++) {
                if (destRole[i].sprite.isDrawOver) {
                    destRole[i].isBattleEnd = true;
                    if (destRole[i].lifeValue <= 0) {
                        if (ownAtt) {
                            if (destRole[i].sprite.type == 1)
                                destRole[i].sprite.actionIndex = 8;
                            else if (destRole[i].sprite.type == 2)
                                destRole[i].sprite.actionIndex = 6;
                        } else if (enemyAtt) {
                            if (destRole[i].sprite.type == 1)
                                destRole[i].sprite.actionIndex = 6;
                            else if (destRole[i].sprite.type == 2)
                                destRole[i].sprite.actionIndex = 4;
                        }
                        destRole[i].sprite.srcActIndex = destRole[i].sprite.actionIndex;
                        destRole[i].sprite.frameIndex = 0;
                        destRole[i].isLive = false;
                    } else if (destRole[i].lifeValue < (destRole[i].life * 2 / 10)) {
                        if (enemyAtt) {
                            if (destRole[i].sprite.type == 1) {
                                destRole[i].sprite.actionIndex = 5;
                                destRole[i].sprite.frameIndex = 0;
                            } else if (destRole[i].sprite.type == 2) {
                                destRole[i].sprite.actionIndex = 3;
                                destRole[i].sprite.frameIndex = 0;
                            }
                            destRole[i].sprite.srcActIndex = destRole[i].sprite.actionIndex;
                        } else {
                            destRole[i].sprite.actionIndex = 0;
                            destRole[i].sprite.frameIndex = 0;
                        }
                    } else {
                        destRole[i].sprite.actionIndex = 0;
                        destRole[i].sprite.frameIndex = 0;
                    }
                }
            }
            // 所有人物受攻击后回合是否结束
            boolean isBattleEnd = true;
            for (int i = 0; i < destRole.length; i++) {
                if (destRole[i].isBattleEnd == false) {
                    isBattleEnd = false;
                    break;
                }
            }
            if (isBattleEnd) {
                ATT_TYPE = 0;
                telAtt = false;
                srcRole.sprite.x = srcRole.sprite.sx;
                srcRole.sprite.y = srcRole.sprite.sy;
                for (int i = 0; i < destRole.length; i++) {
                    destRole[i].sprite.x = destRole[i].sprite.sx;
                    destRole[i].sprite.y = destRole[i].sprite.sy;
                }
                // 判断战斗是否结束
                boolean isEnd = true;
                // isEnd stays true only when every target survived; otherwise phase 6 waits for
                // the death animations.
                for (int i = 0; i < destRole.length; i++) {
                    if (destRole[i].isLive == false) {
                        isEnd = false;
                        break;
                    }
                }
                if (!isEnd) {
                    ATT_TYPE = 6;
                    for (int i = 0; i < destRole.length; i++) {
                        destRole[i].isBattleEnd = false;
                        destRole[i].sprite.isDrawOver = false;
                    }
                } else {
                    BattleEnd();
                }
            }
            break;
        case 5: // 法术结束
            // After the skill effect: combined-skill mates go home, every target gets its pose as
            // in phase 4, and the turn ends at once unless someone died.
            if (skillAtt.sprite.isDrawOver) {
                if (skillAtt.isHeTi) {
                    if (ownAtt) {
                        for (int i = 0, len = mates.length; i < len; i++) {
                            Mate mate = mates[i];
                            mate.sprite.x = mate.sprite.sx;
                            mate.sprite.y = mate.sprite.sy;
                        }
                    }
                }
                isDrawSkill = false;
                skillAtt = null;
                ATT_TYPE = 0;
                telAtt = false;
                srcRole.sprite.x = srcRole.sprite.sx;
                srcRole.sprite.y = srcRole.sprite.sy;
                for (int i = 0; i < destRole.length; i++) {
                    destRole[i].sprite.x = destRole[i].sprite.sx;
                    destRole[i].sprite.y = destRole[i].sprite.sy;
                    if (destRole[i].lifeValue <= 0) {
                        if (ownAtt) {
                            if (destRole[i].sprite.type == 1)
                                destRole[i].sprite.actionIndex = 8;
                            else if (destRole[i].sprite.type == 2)
                                destRole[i].sprite.actionIndex = 6;
                        } else if (enemyAtt) {
                            if (destRole[i].sprite.type == 1)
                                destRole[i].sprite.actionIndex = 6;
                            else if (destRole[i].sprite.type == 2)
                                destRole[i].sprite.actionIndex = 4;
                        }
                        destRole[i].sprite.srcActIndex = destRole[i].sprite.actionIndex;
                        destRole[i].sprite.frameIndex = 0;
                        destRole[i].isLive = false;
                    } else if (destRole[i].lifeValue < (destRole[i].life * 2 / 10)) {
                        if (enemyAtt) {
                            if (destRole[i].sprite.type == 1)
                                destRole[i].sprite.actionIndex = 5;
                            else if (destRole[i].sprite.type == 2)
                                destRole[i].sprite.actionIndex = 3;
                            destRole[i].sprite.srcActIndex = destRole[i].sprite.actionIndex;
                        } else {
                            destRole[i].sprite.actionIndex = 0;
                        }
                        destRole[i].sprite.frameIndex = 0;
                    } else {
                        destRole[i].sprite.actionIndex = 0;
                        destRole[i].sprite.frameIndex = 0;
                    }
                }
                // 判断战斗是否结束
                boolean isEnd = true;
                for (int i = 0; i < destRole.length; i++) {
                    if (destRole[i].isLive == false) {
                        isEnd = false;
                        break;
                    }
                }
                if (isEnd) {
                    BattleEnd();
                } else {
                    ATT_TYPE = 6;
                }
            }
            break;
        case 6: // 战斗结束动画待命状态...
            // Dead targets are marked once their death animation ends, and BattleEnd runs when all
            // are marked.
            for (int i = 0; i < destRole.length; i++) {
                if (!destRole[i].isLive && destRole[i].sprite.isDrawOver)
                    destRole[i].isBattleEnd = true;
            }
            // This is the local declared in phase 4; all cases share the switch block's scope, and
            // it is assigned here before being read.
            isBattleEnd = true;
            for (int i = 0; i < destRole.length; i++) {
                if (destRole[i].isLive == false && destRole[i].isBattleEnd == false) {
                    isBattleEnd = false;
                    break;
                }
            }
            if (isBattleEnd) {
                BattleEnd();
            }
            break;
        }
    }

    /**
     * 随机选出一名存活的队友替被攻击的队员承受攻击
     */
    public void Aidcare() {
        // Lets one mate take an enemy hit for destRole[0]: in array order, the first other living
        // mate above 70% of its max life that passes a moqi[target id] percent roll steps in; with
        // 300 max life it needs over 210. The helper moves onto the target's spot, the original
        // moves 30 px right and is kept as aidCareRole.
        byte roleId = destRole[0].id;
        Mate mate = null;
        for (int i = 0, size = mates.length; i < size; i++) {
            mate = mates[i];
            if (mate == destRole[0] || !mate.isLive) {
                mate = null;
                continue;
            }
            int hp = mate.life * 7 / 10;
            if (CCanvas.random(2, 0, 100) < mate.moqi[roleId] && mate.lifeValue > hp)
                break;
            mate = null;
        }
        if (mate != null) {
            aidCareRole = destRole[0];
            mate.sprite.x = aidCareRole.sprite.x;
            mate.sprite.y = aidCareRole.sprite.y;
            aidCareRole.sprite.x += 30;
            destRole[0] = mate;
        }
    }

    /**
     * 设置法术
     */
    public void setSkillAtt() {
        // Starts the caster's pose: the wind-up zsId (or 1) when the skill has its own effect
        // sprite, actID when the effect is the caster's sprite, and 1 for normal attacks; then
        // resets the background sprite, sets telAtt for the close-up and enters phase 2.
        if (skillAtt != null) {
            // 判断法术动画是否在攻击源身上
            if (skillAtt.sprite != srcRole.sprite) {
                // 存在准备动画
                if (skillAtt.zsId != -1)
                    srcRole.sprite.actionIndex = skillAtt.zsId;
                else
                    srcRole.sprite.actionIndex = 1;
                srcRole.sprite.frameIndex = 0;
            } else {
                // 法术动画在攻击源身上
                srcRole.sprite.actionIndex = skillAtt.actID;
                srcRole.sprite.frameIndex = 0;
            }
        } else {
            // 普通攻击
            srcRole.sprite.actionIndex = 1;
            srcRole.sprite.frameIndex = 0;
        }
        telAtt = true;
        bgSprite.actionIndex = 0;
        bgSprite.frameIndex = 0;
        b_Back = true;
        ATT_TYPE = 2;
        PlayerSexMusic(srcRole);
    }
    /**
     * Ends a turn: restores the caster, resets every target's pose, position and damage labels,
     * clears turn state, removes dead monsters with their rewards, then decides between win, wipe
     * and the next turn.
     */
    public void BattleEnd() {
        if (isJsSkill ) {srcRole.sprite.type = roleType;isJsSkill = false;}
        if (roleType > 0) srcRole.sprite.type = roleType;
        roleType = 0;
        srcRole.sprite.actionIndex = srcRole.sprite.srcActIndex;
        srcRole.sprite.frameIndex = 0;
        // The swapped-out target goes back to its home spot.
        if (aidCareRole != null) {
            aidCareRole.sprite.x = aidCareRole.sprite.sx;
            aidCareRole.sprite.y = aidCareRole.sprite.sy;
        }
        aidCareRole = null;
        for(int i = 0;i < destRole.length;i ++){
            destRole[i].sprite.actionIndex = destRole[i].sprite.srcActIndex;
            destRole[i].sprite.frameIndex = 0;
            destRole[i].sprite.x = destRole[i].sprite.sx;
            destRole[i].sprite.y = destRole[i].sprite.sy;
            destRole[i].att = null;
            destRole[i].isBaoJi = false;
            destRole[i].isSanBi = false;
            destRole[i].isDrawLNI = false;
            destRole[i].drawLNI_Num = 0;
            destRole[i].infoY = 0;
            destRole[i].isBattleEnd = false;
            destRole[i].sprite.isDrawOver = false;
            setRoleAction(destRole[i]);
            destRole[i].sprite.actionIndex = destRole[i].sprite.srcActIndex;
            destRole[i].sprite.frameIndex = 0;
        }
        srcRole.mijiValue = 0;
        srcRole.drawMiJiValue = 0;
        srcRole = null;
        destRole =null;
        ownAtt = false;
        enemyAtt = false;
        skillAtt = null;
        isDrawSkill = false;
        battleStatus = BS_BATTLE;
        info = "回合结束";
        ATT_TYPE = 0;
        
        // 移除死亡的怪物并结算经验、金钱和掉落
        for(int i = 0;i < enemyTeam.monsters.getSize();){
            Monster m = (Monster)enemyTeam.monsters.getElement(i);
            if (!m.isLive) {
                enemyTeam.monsters.removeElement(i);
                monsters.addElement(m);
                // Shared animation reference count: the last monster using it disposes it.
                BSprite spr = CCanvas.canvas.bSpriteDatas[m.s_ID];
                spr.ani.aniNum --;
                if (spr.ani.aniNum <= 0) {
                    CCanvas.canvas.AnimationDispose(spr.ani);
                    spr.ani = null;
                }
                m.sprite.ani = null;
                m.sprite = null;
                
                expValue += m.exp;
                menoyValue += m.money;
                // Drop rolls: one random item and one random equipment entry per dead monster;
                // each list keeps at most 2 distinct entries over the whole battle.
                if (CCanvas.random(2, 0, 100) < m.goodJi) {
                    int gSize = m.good.length;
                    if (gSize > 0) {
                        Good g = CCanvas.canvas.goodDatas[m.good[CCanvas.random(2,0,gSize)]];
                        if (addGoods.indexOf(g) == -1 && addGoods.getSize() < 2) addGoods.addElement(g);
                    }
                }
                if (CCanvas.random(2, 0, 100) < m.armJi) {
                    int gSize = m.arm.length;
                    if (gSize > 0) {
                        Arm a = CCanvas.canvas.armDatas[m.arm[CCanvas.random(2,0,gSize)]];
                        if (addArms.indexOf(a) == -1 && addArms.getSize() < 2)  addArms.addElement(a);
                    }
                }
            }
            else {
                i ++;
            }
        }
        byte min;
        if (enemyTeam.monsters.getSize() == 0) {
            System.out.println("战斗胜利");
            info = "战斗胜利";
            //判断任务是否符合this.enemyTeam
            ArrayList recMissions = CCanvas.canvas.recevMissions;
            int rSize = recMissions.getSize();
            // Kill missions (type 0): value[0] is the target count and value[1..] the team ids
            // that count; each matching id adds 1 to missionValue while it is below value[0], and
            // the mission is kept in miss for the win screen.
            for (int j=0;j < rSize;j++) {
                Mission mission = (Mission)recMissions.getElement(j);
                //满足是value[0] > missionValue
                if (mission.missionType == 0 && mission.value != null && mission.value.length > 1){
                    if (mission.value[0] > mission.missionValue) {//未完成
                        for(int k = 1;k < mission.value.length;k ++) {
                            if (mission.value[k] == enemyTeam.id) {
                                miss = mission;
                                mission.missionValue ++;
                                CCanvas.canvas.updataMission(mission);
                                System.out.println(mission.missionValue + "," + enemyTeam.id);
                            }
                        }
                    }
                }
            }
            isOver = true;
            min = (byte)mates.length;
            byte[] mid = new byte[min];
            for (int i = 0;i < min;i ++) {
                Mate m = mates[i];
                // Every fallen mate is revived at 1 HP, so all of them share the experience.
                if (!m.isLive) {m.isLive = true;m.lifeValue = 1;m.drawLifeValue = 1;}
                mid[i] = m.id;
            }
            // Bond growth: for each living mate, each party id (its own included) has a 50% chance
            // of adding 1 to moqi, which Aidcare uses as its percent chance.
            for (int i = 0;i < min;i ++) {
                Mate m = mates[i];
                for (int j = 0;j < mid.length;j ++) {
                    if (m.isLive && CCanvas.random(2, 0, 100) < 50) m.moqi[mid[j]] ++;
                }
            }
            battleStatus = BS_WIN;
        }
        else {
            int size1 = mates.length;
            boolean isAllLive = false;
            for(int i = 0;i < size1;i ++) {
                if (mates[i].isLive) {isAllLive = true;break;}
            }
            // Wipe: the lose screen takes over, and the party is restored to full HP and MP with
            // 50 px bars.
            if (!isAllLive) {
                System.out.println("战斗失败");
                info = "战斗失败";
                isOver = true;
                battleStatus = BS_LOSE;//全灭
                
                size1 = mates.length;
                for(int i = 0;i < size1;i ++) {
                    Mate m = mates[i];
                    m.isLive = true;
                    m.lifeValue = m.life;
                    m.drawLifeValue = 50;
                    m.mpValue = m.mp;
                    m.drawmpValue = 50;
                }
            }
            else{
                // The battle goes on and the gauges resume.
                BattleAI();
            }
        }
    }
    /**
     * Resumes play: back to BS_BATTLE with gauges running and keyboard input on.
     */
    public void BattleAI(){
        battleStatus = BS_BATTLE;
        isRunTime = true;
        isKey = true;
    }
    /**
     * Chooses targets for a monster's action: area 5 takes every living mate, every other case one
     * mate through BossSelAttRole.
     */
    public void BossAI(){
        if (skillAtt != null ) {
            if (skillAtt.area == 0){
                BossSelAttRole();
            }
            else if (skillAtt.area == 1){
                BossSelAttRole();
            }
            else if (skillAtt.area == 2) {
                BossSelAttRole();
            }
            else if (skillAtt.area == 3) {
                BossSelAttRole();
            }
            else if (skillAtt.area == 4) {
                BossSelAttRole();
            }
            else if (skillAtt.area == 5) {
                //攻击全部存活的我方角色
                ArrayList ms = new ArrayList();
                int size = mates.length;
                for(int i = 0;i < size;i ++){
                    if (mates[i].isLive) {
                        ms.addElement(mates[i]);
                    }
                }
                destRole = new Role[ms.getSize()];
                for(int i =0;i < destRole.length;i ++){
                    destRole[i] = (Role)ms.getElement(i);
                }
                ms.removeAllElements();
            }
            else if (skillAtt.area == 6) {
                BossSelAttRole();
            }
        }
        else {
            //普通攻击，随机攻击指定单体
            BossSelAttRole();
        }
    }
    /**
     * Non-keyboard path: opens the chosen menu with BattleAction, then jumps to sayBattleID, as
     * the enemy index for an attack or as the selected row of the skill or item list.
     */
    public void SayBattleAction() {
        BattleAction();
        int size = 0;
        switch(selBattleIndex){
            case MENU_ATT:
                selEnemyIndex = sayBattleID;
                break;
            case MENU_SKILL:
                if (srcRole.attSkills != null) {
                    size = srcRole.attSkills.getSize();
                    selSkillIndex = -1;
                    skillStart = 0;skillEnd = 0;
                    if (size == 0) { }
                    else {
                        selSkillIndex = sayBattleID;
                        //start,end重新计算
                        if (selSkillIndex >= 5) {
                            if (selSkillIndex + 5 > size) {
                                skillEnd = (byte)size;
                                skillStart = (byte)(skillEnd - 5);
                            }
                            else {
                                skillEnd = (byte)(selSkillIndex + 5);
                                skillStart = (byte)(skillEnd - 5);
                            }
                        }
                        else {skillStart = 0;if (size > 5) skillEnd = 5;else skillEnd = (byte)size;}
                        drawInfoY = -3;
                    }
                }
                break;
            case MENU_GOOD:
                if (Mate.goods != null) {
                    size = Mate.goods.getSize();
                    selGoodIndex = -1;
                    goodStart = 0;goodEnd = 0;
                    if (size == 0) { }
                    else {
                        selGoodIndex = sayBattleID;
                        //start,end重新计算
                        if (selGoodIndex >= 5) {
                            if (selGoodIndex + 5 > size) {
                                goodEnd = (byte)size;
                                goodStart = (byte)(goodEnd - 5);
                            }
                            else {
                                goodEnd = (byte)(selGoodIndex + 5);
                                goodStart = (byte)(goodEnd - 5);
                            }
                        }
                        else {goodStart = 0;if (size > 5) goodEnd = 5;else goodEnd = (byte)size;}
                        drawInfoY = -3;
                    }
                }
                break;
            case MENU_FY:
                break;
            case MENU_JS:
                break;
        }
    }
    /**
     * Picks one mate for destRole[0] by chance: when the draw is at most 40, a low-life pick;
     * else, when a second draw is at most 20, a high-MP pick; otherwise a random living mate.
     */
    public void BossSelAttRole(){
        Role role = null;
        int size =mates.length;
        if (CCanvas.random(2, 0, 100) <= 40) {
            // Neighbour scan: the first living mate whose next neighbour is living and lower in
            // life yields that neighbour; otherwise the last living mate before the end. Life 300,
            // 200, 250 yields the second mate, and 100, 200, 300 also yields the second.
            for(int i = 0;i < size - 1;i ++) {
                if (mates[i].isLive) {
                    role = mates[i];
                    if (mates[i + 1].isLive && role.lifeValue > mates[i + 1].lifeValue) {
                        role = mates[i + 1];
                        break;
                    }
                }
            }
            destRole = new Role[1];
            if (role != null) {
                destRole[0] = role;
            }
            else if (size != 0 && mates[0].isLive) {
                destRole[0] = mates[0];
            }
            if (destRole[0] == null) {
                for(int i = 0;i < mates.length;i++){
                    if (mates[i].isLive) {
                        destRole[0] = mates[i];
                    }
                }
            }
        }
        else {
            if (CCanvas.random(2, 0, 100) <= 20) {
                for(int i = 0;i < size - 1;i ++) {
                    if (mates[i].isLive) {
                        role = mates[i];
                        if (mates[i + 1].isLive && role.mpValue < mates[i + 1].mpValue) {
                            role = mates[i + 1];
                            break;
                        }
                    }
                }
                destRole = new Role[1];
                if (role != null) {
                    destRole[0] = role;
                }
                else if (size != 0 && mates[0].isLive) {
                    destRole[0] = mates[0];
                }
                if (destRole[0] == null) {
                    for(int i = 0;i < mates.length;i++){
                        if (mates[i].isLive) {
                            destRole[0] = mates[i];
                        }
                    }
                }
            }
            else {
                destRole = new Role[1];
                
                // Random start index, then the first living mate from there to the end, then from
                // the start.
                int value = CCanvas.random(2, 0, size);
                for(int i = value;i < size;i ++) {
                    if (mates[i].isLive) {
                        destRole[0] = mates[i];
                        return;
                    }
                }
                for(int i = 0;i < value;i++) {
                    if (mates[i].isLive) {
                        destRole[0] = mates[i];
                        return;
                    }
                }
                if (destRole[0] == null) {
                    for(int i = 0;i < mates.length;i++){
                        if (mates[i].isLive) {
                            destRole[0] = mates[i];
                        }
                    }
                }
            }
        }
    }
    /**
     * Nothing happens on press; battle input is handled on release.
     */
    public void KeyPressed(int keyCode) { // 响应用户按下数字或功能按键
    }

    /**
     * Release handling: ignored while loading, in transition or unloading; advances the win
     * screens; leaves the lose screen for the title; otherwise handles arrows, back (-7) and
     * confirm (-6 or 8).
     */
    public void KeyReleased(int keyCode) {// 响应用户松开数字或功能按键
        if (battleStatus == 1 || battleStatus == BS_UNLOADRES) {
            ;
        }else if(battleStatus == BS_LOADRES){
            ;
        }
        else if (battleStatus == BS_WIN) {
            // Confirm key, 8, or a tap anywhere; each step acts only after its screen has set
            // overType.
            if (CCanvas.isKeyPrCode(-6) || CCanvas.isKeyPrCode(8) || CCanvas.canvas.PressedPoi(0, 0, CCanvas.SCREEN_W, CCanvas.SCREEN_H)) {
                if (BS_WIN_INDEX == 0) {
                    if (overType == 1) {
                        // The first living mate that levelled up gets the level-up banner; if none
                        // did, money and loot come next.
                        for(int i = 0;i < mates.length;i ++){
                            if (mates[i].isLive && mates[i].upLevel > 0) {
                                //升级
                                BS_WIN_INDEX = 1;
                                mateUpID = (byte)i;
                                mateUpT = 0;
                                break;
                            }
                        }
                        if (BS_WIN_INDEX != 1) {BS_WIN_INDEX = 2;}
                        overType = 0;
                    }
                }
                else if (BS_WIN_INDEX == 1) {
                    if (overType == 1) {
                        Mate mate = mates[mateUpID];
                        // mateUpT 0: with no learned skill move to the next mate, else show the
                        // skill; after that, when no later mate has upLevel above 0, move on to
                        // the loot screen.
                        if (mateUpT == 0) {
                            //显示角色，并且提示是否...升级
                            if (mate.standSkills.equals("")) {
                                //没有特技
                                mateUpID ++;
                                if (mateUpID >= mates.length) {BS_WIN_INDEX = 2;overType = 0;}
                                mateUpT = 0;
                                //判断之后是否有升级的
                                {
                                    boolean b = false;
                                    for(int i = mateUpID;i < mates.length;i ++){
                                        if (mates[i].upLevel > 0) {
                                            b = true;
                                            break;
                                        }
                                    }
                                    if (!b) {
                                        //都没有
                                        BS_WIN_INDEX = 2;
                                        mateUpID = 0;
                                        overType = 0;
                                    }
                                }
                            }
                            else {
                                mateUpT = 1;
                            }
                        }
                        else if (mateUpT == 1) {
                            mateUpID ++;
                            if (mateUpID >= mates.length) {BS_WIN_INDEX = 2;overType = 0;}
                            mateUpT = 0;
                            
                            {
                                boolean b = false;
                                for(int i = mateUpID;i < mates.length;i ++){
                                    if (mates[i].upLevel > 0) {
                                        b = true;
                                        break;
                                    }
                                }
                                if (!b) {
                                    //都没有
                                    BS_WIN_INDEX = 2;
                                    mateUpID = 0;
                                    overType = 0;
                                }
                            }
                        }
                    }
                }
                else if (BS_WIN_INDEX == 2) {
                    if (overType == 1) {
                        BS_WIN_INDEX = 3;
                        overType = 0;
                    }
                }
                else if (BS_WIN_INDEX == 3) {
                    if (overType == 0) {overType = 1;}
                }
            }
        }
        else {
            if (battleStatus == BS_LOSE) {
                // At BS_LOSE_INDEX 0 the confirm key or a tap, and -7 at any index, leave for the
                // title with the load state reset.
                if (CCanvas.isKeyPrCode(-6) || CCanvas.isKeyPrCode(8) || CCanvas.canvas.PressedPoi(0, 0, CCanvas.SCREEN_W, CCanvas.SCREEN_H)) {
                    if (BS_LOSE_INDEX == 0) {
                        battleStatus = BS_LOADRES;
                        BS_LOSE_INDEX = 0;
                        overType = 0;
                        CCanvas.GS_SS_TYPE = 1;
                        CCanvas.canvas.battle = null;
                        CCanvas.canvas.drawMNT = 1;
                        CCanvas.canvas.drawMNMeasure = 0;
                        loadIndex = 0;
                        CCanvas.canvas.DisposeLoadBarImage();
                        CCanvas.canvas.gototitle();
                    }
                }
                else if (CCanvas.isKeyPrCode(-7)) {
                    battleStatus = BS_LOADRES;
                    BS_LOSE_INDEX = 0;
                    overType = 0;
                    CCanvas.GS_SS_TYPE = 1;
                    CCanvas.canvas.battle = null;
                    CCanvas.canvas.drawMNT = 1;
                    CCanvas.canvas.drawMNMeasure = 0;
                    loadIndex = 0;
                    CCanvas.canvas.DisposeLoadBarImage();
                    CCanvas.canvas.gototitle();
                }
            }
            // Arrow keys are handled first, then the script or the battle controls.
            KeyAction();
            if (isRunScript) {
                //运行脚本
                CCanvas.canvas.battleScriptReKey();
            }
            else {
                if (battleStatus == BS_BATTLE) {
                    // isKeyReleased is false while an item or skill effect plays, which blocks
                    // back and confirm.
                    if (isKeyReleased) {
                    if (CCanvas.isKeyPrCode(-7)) {
                        // Back key: each selection returns one level, to the menu or from the menu
                        // to the acting mate; with nothing selected it opens the system menu.
                        if (isKey) {
                        if (selEnemy) {
                            //选择菜单
                            selEnemy = false;
                            selBattleMenu = true;
                            isPressedSkills[selBattleIndex] = true;
                            setBattleInfo();
                            skillAtt = null;
                        }
                        else if (selBattleMenu) {
                            selBattleMenu = false;
                            selOwn = true;
                            Role role = mates[selOwnIndex];
                            info = role.name + "—" + role.level + "级—" + rolePy[role.py];
                        }
                        else if (selSkill) {
                            //返回selBattleMenu
                            selBattleMenu = true;
                            isPressedSkills[selBattleIndex] = true;
                            selSkill = false;
                            selSkillIndex = -1;
                            skillAtt = null;
                            
                            setBattleInfo();
                        }
                        else if (selGood) {
                            selBattleMenu = true;
                            isPressedSkills[selBattleIndex] = true;
                            selGood = false;
                            selGoodIndex = -1;
                            
                            setBattleInfo();
                        }
                        else if (selOwnGood) {
                            selBattleMenu = true;
                            isPressedSkills[selBattleIndex] = true;
                            selOwnGood = false;
                            selOwnGoodIndex = -1;
                            
                            setBattleInfo();
                        }
                        else if (selEnemyGood) {
                            selBattleMenu = true;
                            isPressedSkills[selBattleIndex] = true;
                            selEnemyGood = false;
                            selEnemyGoodIndex = -1;
                            
                            setBattleInfo();
                        }
                        else if (selOwnSkill) {
                            selBattleMenu = true;
                            isPressedSkills[selBattleIndex] = true;
                            selOwnSkill = false;
                            selOwnSkillIndex = -1;
                            
                            setBattleInfo();
                            skillAtt = null;
                        }
                        else {
                            //系统菜单
                            CCanvas.canvas.drawSystemMenu = true;
                        }
                        drawActInfoNum = 0;
                        }
                    }
                    else if (CCanvas.isKeyPrCode(-6) || CCanvas.isKeyPrCode(8)) {
                        KeyReleasedFire();
                    }
                    }
                }
            }
        }
    }
    
    /**
     * Sets the info line to the name of the highlighted menu entry.
     */
    public void setBattleInfo(){
        switch(selBattleIndex){
        case MENU_ATT:
            info = "战斗菜单—攻";break;
        case MENU_SKILL:
            info = "战斗菜单—技";break;
        case MENU_GOOD:
            info = "战斗菜单—物";break;
        case MENU_FY:
            info = "战斗菜单—防";break;
        case MENU_JS:
            info = "战斗菜单-绝杀";break;
            }
    }
	
	/**
	 * Arrow handling for the keyboard path: target lists wrap, the battle menu moves across its
	 * touch layout, and the skill and item lists scroll a 5-row window; ignored when isKey is
	 * false.
	 */
	public void KeyAction(){
		if(!isKey) return;
		byte type = 0;
		Role ro;
		String str = "";
		// Up: GOOD goes to ATT and JS to GOOD; other entries stay.
		if (CCanvas.isKeyPrCode(1)) { // 1:向上
			if(selOwnGood){
				selOwnGoodIndex --;
				if(selOwnGoodIndex <= -1){
					selOwnGoodIndex = (byte) (mates.length - 1);
				}
			}else if(selEnemyGood){
				selEnemyGoodIndex --;
				if(selEnemyGoodIndex <= -1){
					selEnemyGoodIndex = (byte) (enemyTeam.monsters.getSize() - 1);
				}
			}else if(selOwnSkill){
				selOwnSkillIndex --;
				if(selOwnSkillIndex <= -1){
					selOwnSkillIndex = (byte) (mates.length - 1);
				}
			}else if(selEnemy){
				selEnemyIndex --;
				if(selEnemyIndex <= -1){
					selEnemyIndex = (byte) (enemyTeam.monsters.getSize() - 1);
				}
				ro = (Monster)enemyTeam.monsters.getElement(selEnemyIndex);
				type = RoleAttribute(ro);
				if(type == 1){
					str = ">";
				}else if(type == 2){
					str = "<";
				}else{
					str = "=";
				}
				info = ro.name + "—" + ro.level + "级—" + rolePy[srcRole.py] + str + rolePy[ro.py];
			}else if(selBattleMenu){
				if(selBattleIndex == MENU_GOOD){  //如果选择的是物
					selBattleIndex = MENU_ATT;
					info = "战斗菜单—攻";
				}else if(selBattleIndex == MENU_JS){ //切换到物
					selBattleIndex = MENU_GOOD;
					info = "战斗菜单-物";
				}
			}else if(selSkill){    //如果是自己选择技能
				if(srcRole != null){
					selSkillIndex --;
					int size = srcRole.attSkills.getSize();
					if(size != 0){
						// With 8 skills, up from row 0 wraps to row 7 with the window 3..8, and up
						// from the window's first row shifts the window by one.
						if((srcRole.attSkills != null && size > 5) ){
							if(selSkillIndex < skillStart){
								skillStart --;
								skillEnd --;
							}
						}	
						if(selSkillIndex < 0){
							selSkillIndex = (byte) (size - 1);
							if(srcRole.attSkills != null && size > 5){
								skillEnd = (byte) size;
								skillStart = (byte) (size - 5);
							}
						}
						if(selSkillIndex >= 0){
							Skill sk = (Skill)srcRole.attSkills.getElement(selSkillIndex);
							info = "选择技能—" + sk.name; 
						}
						flashNum = 5;
					}
				}
				
			}else if(selGood){    //如果是自己选择物品
				if(srcRole != null && Mate.goods != null){
					selGoodIndex --;
					if(Mate.goods.getSize() > 5 && selGoodIndex < goodStart){
						goodStart --;
						goodEnd --;
					}
					if(selGoodIndex < 0){
						selGoodIndex = (byte) (Mate.goods.getSize() - 1);
						if(Mate.goods.getSize() > 5){
							goodEnd = (byte) Mate.goods.getSize();
							goodStart = (byte) (Mate.goods.getSize() - 5);
						}
					}
					info = "选择物品—" + ((Good)Mate.goods.getElement(selGoodIndex)).name;
					flashNum = 5;
				}
			}
			drawActInfoNum = 0;
			drawInfoY = -3;
		}else if (CCanvas.isKeyPrCode(6)) { // 6:向下
			if(selOwnGood){
				selOwnGoodIndex ++;
				if(selOwnGoodIndex >= mates.length){
					selOwnGoodIndex = 0;
				}
			}else if(selEnemyGood){
				selEnemyGoodIndex ++;
				if(selEnemyGoodIndex >= enemyTeam.monsters.getSize()){
					selEnemyGoodIndex = 0;
				}
			}else if(selOwnSkill){
				selOwnSkillIndex ++;
				if(selOwnSkillIndex >= mates.length){
					selOwnSkillIndex = 0;
				}
			}else if(selEnemy){
				selEnemyIndex ++;
				if(selEnemyIndex >= enemyTeam.monsters.getSize()){
					selEnemyIndex = 0;
				}
				ro = (Monster)enemyTeam.monsters.getElement(selEnemyIndex);
				type = RoleAttribute(ro);
				if(type == 1){
					str = ">";
				}else if(type == 2){
					str = "<";
				}else{
					str = "=";
				}
				info = ro.name + "—" + ro.level + "级—" + rolePy[srcRole.py] + str + rolePy[ro.py];
			}else if(selBattleMenu){
				// Down: ATT, SKILL and FY go to GOOD, JS goes to ATT.
				if(selBattleIndex == MENU_ATT){  //如果选择的是攻      切换到物
					selBattleIndex = MENU_GOOD;
					info = "战斗菜单—物";
				}else if(selBattleIndex == MENU_SKILL){  //如果选择的是技     切换到物
					selBattleIndex = MENU_GOOD;
					info = "战斗菜单—物";
				}else if(selBattleIndex == MENU_FY){  //如果选择的是防     切换到物
					selBattleIndex = MENU_GOOD;
					info = "战斗菜单—物";
				}else if(selBattleIndex == MENU_JS){  //切换到攻
					selBattleIndex = MENU_ATT;
					info = "战斗菜单—攻";
				}
			}else if(selSkill){    //如果是自己选择技能
				if(srcRole != null){
					selSkillIndex ++;
					int size = srcRole.attSkills.getSize();
					if(size != 0){
						if(size > 5 ){
							if(selSkillIndex >= skillEnd){
								skillStart ++;
								skillEnd ++;
							}
						}
						// Down past the last row wraps to 0 and the window to 0..5: with 8 skills
						// at row 7, the window first slides to 4..9, then resets.
						if(selSkillIndex == size){
							selSkillIndex = 0;
							if(size > 5){
								skillStart = 0;
								skillEnd = 5;
							}
						}
						if(selSkillIndex >= 0){
							Skill sk = (Skill)srcRole.attSkills.getElement(selSkillIndex);
							info = "选择技能—" + sk.name; 
						}
						flashNum = 5;
					}
				}
			}else if(selGood){    //如果是自己选择物品
				if(srcRole != null && Mate.goods != null){
					selGoodIndex ++;
					if(Mate.goods.getSize() > 5){
						if(selGoodIndex >= goodEnd){
							goodStart ++;
							goodEnd ++;
						}
					}
					if(selGoodIndex == Mate.goods.getSize()){
						selGoodIndex = 0;
						if(Mate.goods.getSize() > 5){
							goodStart = 0;
							goodEnd = 5;
						}
					}
					info = "选择物品—" + ((Good)Mate.goods.getElement(selGoodIndex)).name;
					flashNum = 5;
				}
			}
			drawActInfoNum = 0;
			drawInfoY = -3;
		}else if (CCanvas.isKeyPrCode(2)) { // 2:向左
			if(selOwnGood){
				selOwnGoodIndex --;
				if(selOwnGoodIndex <= -1){
					selOwnGoodIndex = (byte) (mates.length - 1);
				}
			}else if(selEnemyGood){
				selEnemyGoodIndex --;
				if(selEnemyGoodIndex <= -1){
					selEnemyGoodIndex = (byte) (enemyTeam.monsters.getSize() - 1);
				}
			}else if(selOwnSkill){
				selOwnSkillIndex --;
				if(selOwnSkillIndex <= -1){
					selOwnSkillIndex = (byte) (mates.length - 1);
				}
			}else if(selEnemy){
				selEnemyIndex --;
				if(selEnemyIndex <= -1){
					selEnemyIndex = (byte) (enemyTeam.monsters.getSize() - 1);
				}
				ro = (Monster)enemyTeam.monsters.getElement(selEnemyIndex);
				type = RoleAttribute(ro);
				if(type == 1){
					str = ">";
				}else if(type == 2){
					str = "<";
				}else{
					str = "=";
				}
				info = ro.name + "—" + ro.level + "级—" + rolePy[srcRole.py] + str + rolePy[ro.py];
			}else if(selBattleMenu){
				// Left: ATT goes to SKILL, SKILL to FY, GOOD and JS to SKILL, FY to ATT.
				if(selBattleIndex == MENU_ATT){  //如果选择的是攻      切换到技
					selBattleIndex = MENU_SKILL;
					info = "战斗菜单—技";
				}else if(selBattleIndex == MENU_SKILL){  //如果选择的是技    切换到防
					selBattleIndex = MENU_FY;
					info = "战斗菜单—防";
				}else if(selBattleIndex == MENU_GOOD){  //如果选择的是物    切换到技
					selBattleIndex = MENU_SKILL;
					info = "战斗菜单—技";
				}else if(selBattleIndex == MENU_JS){  //切换到技
					selBattleIndex = MENU_SKILL;
					info = "战斗菜单—技";
				}else if(selBattleIndex == MENU_FY){  //如果选择的是防   切换到攻
					selBattleIndex = MENU_ATT;
					info = "战斗菜单—攻";
				}
			}
			drawActInfoNum = 0;
		}else if (CCanvas.isKeyPrCode(5)) { // 5:向右
			if(selOwnGood){
				selOwnGoodIndex ++;
				if(selOwnGoodIndex >= mates.length){
					selOwnGoodIndex = 0;
				}
			}else if(selEnemyGood){
				selEnemyGoodIndex ++;
				if(selEnemyGoodIndex >= enemyTeam.monsters.getSize()){
					selEnemyGoodIndex = 0;
				}
			}else if(selOwnSkill){
				selOwnSkillIndex ++;
				if(selOwnSkillIndex >= mates.length){
					selOwnSkillIndex = 0;
				}
			}else if(selEnemy){
				selEnemyIndex ++;
				if(selEnemyIndex >= enemyTeam.monsters.getSize()){
					selEnemyIndex = 0;
				}
				ro = (Monster)enemyTeam.monsters.getElement(selEnemyIndex);
				type = RoleAttribute(ro);
				if(type == 1){
					str = ">";
				}else if(type == 2){
					str = "<";
				}else{
					str = "=";
				}
				info = ro.name + "—" + ro.level + "级—" + rolePy[srcRole.py] + str + rolePy[ro.py];
			}else if(selBattleMenu){
				// Right: ATT, JS and GOOD go to FY, SKILL to ATT, and FY to SKILL except in battle
				// type 1.
				if(selBattleIndex == MENU_ATT){  //如果选择的是攻      切换到防
					selBattleIndex = MENU_FY;
					info = "战斗菜单—防";
				}else if(selBattleIndex == MENU_JS){ //切换到防
					selBattleIndex = MENU_FY;
					info = "战斗菜单—防";
				}else if(selBattleIndex == MENU_GOOD){ //如果选择的是物   切换到防
					selBattleIndex = MENU_FY;
					info = "战斗菜单—防";
				}else if(selBattleIndex == MENU_SKILL){  //如果选择的是技     切换到攻
					selBattleIndex = MENU_ATT;
					info = "战斗菜单—攻";
				}else if(selBattleIndex == MENU_FY && BATTLE_TYPE != 1){  //如果选择的是防     切换到技
					selBattleIndex = MENU_SKILL;
					info = "战斗菜单—技";
				}
			}
			drawActInfoNum = 0;
		}
	}

	/**
	 * Confirm: acts on whichever selection flag is set, checked in the order enemy target, skill
	 * list, item list, mate for an item, monster for an item, mate for a skill, battle menu,
	 * acting mate.
	 */
	public void KeyReleasedFire() {

		CCanvas.drawExitImage(false);
		CCanvas.drawOkImage(false);
		// Enemy confirmed: the choice becomes a single-target player attack that updataBattleAI
		// carries out.
		if (selEnemy) {
			selEnemy = false;
			destRole = new Role[1];
			destRole[0] = (Monster) enemyTeam.monsters
					.getElement(selEnemyIndex);
			ownAtt = true;
			if (skillAtt != null) {
				info = srcRole.name + "使用" + skillAtt.name;
			} else {
				info = srcRole.name + "使用普通攻击";
			}

		} else if (selSkill) {
			if (srcRole.attSkills != null && selSkillIndex >= 0) {
				Skill skill = (Skill) srcRole.attSkills.getElement(selSkillIndex);
				// A skill needs MP strictly above its cost and a mate level at or above its own.
				if (skill.hfV < srcRole.mpValue && srcRole.level >= skill.level) {
					drawActInfoNum = 0;
					skillAtt = skill;
					// By area: 0 choose a mate, 2 all mates (fallen ones only for a revive skill),
					// 3 choose a monster, 5 all monsters with the caster forced to type 2 so it
					// casts in place, 6 the caster itself.
					if (skillAtt.area == 0) {
						selSkill = false;
						selSkillIndex = -1;
						selOwnSkill = true;
						selOwnSkillIndex = 0;
						info = srcRole.name + "使用" + skillAtt.name;
					} else if (skillAtt.area == 1) {
						// 无操作

					} else if (skillAtt.area == 2) {// 全体友军
						selSkill = false;
						selSkillIndex = -1;
						info = srcRole.name + "使用" + skillAtt.name;
						// 播放技能动画
						skillAtt.sprite.actionIndex = skillAtt.actID;
						skillAtt.sprite.frameIndex = 0;
						ArrayList mAL = new ArrayList();
						int i;
						for (i = 0; i < mates.length; i++) {
							if (mates[i].isLive) {
								mAL.addElement(mates[i]);
							} else {
								if (skillAtt.isFH) {
									mAL.addElement(mates[i]);
								}
							}
						}
						int size = mAL.getSize();
						skillSprites = new BSprite[size];
						skillRoles = new Role[size];
						for (i = 0; i < size; i++) {
							Role role = (Role) mAL.getElement(i);
							skillRoles[i] = role;
							skillSprites[i] = BSpriteCopy(skillAtt.sprite);
							skillSprites[i].x = role.sprite.x;
							skillSprites[i].y = role.sprite.y;
						}
						// The caster plays its wind-up; drawBattle waits for it before the effect
						// copies resolve.
						srcRole.sprite.actionIndex = skillAtt.zsId;
						srcRole.sprite.frameIndex = 0;
						isSelSkillDest = true;
						isKeyReleased = false;

					} else if (skillAtt.area == 3) {// 指定任选敌方
						selSkill = false;
						selSkillIndex = -1;
						selEnemy = true;
						selEnemyIndex = 0;
						Role ro = (Monster) enemyTeam.monsters
								.getElement(selEnemyIndex);
						String str;
						byte type = RoleAttribute(ro);
						if (type == 1) {
							str = ">";
						} else if (type == 2) {
							str = "<";
						} else {
							str = "=";
						}

						info = ro.name + "—" + ro.level + "级—"
								+ rolePy[srcRole.py] + str + rolePy[ro.py];
					} else if (skillAtt.area == 4) {
						// 无操作

					} else if (skillAtt.area == 5) {// 全体敌方的范围攻击
						selSkill = false;
						selSkillIndex = -1;
						info = srcRole.name + "使用" + skillAtt.name;
						destRole = new Role[enemyTeam.monsters.getSize()];
						for (int i = 0; i < destRole.length; i++) {
							destRole[i] = (Role) enemyTeam.monsters
									.getElement(i);
						}
						ownAtt = true;
						// roleType keeps the caster's type for BattleEnd to restore.
						roleType = srcRole.sprite.type;
						srcRole.sprite.type = 2;
					} else if (skillAtt.area == 6) {// 作用于自身
						selSkill = false;
						selSkillIndex = -1;
						info = srcRole.name + "使用" + skillAtt.name;

						skillAtt.sprite.actionIndex = skillAtt.actID;
						skillAtt.sprite.frameIndex = 0;
						// 设置技能的初始X，Y
						skillAtt.sprite.x = srcRole.sprite.x;
						skillAtt.sprite.y = srcRole.sprite.y;
						srcRole.sprite.actionIndex = skillAtt.zsId;
						srcRole.sprite.frameIndex = 0;
						selOwnSkillIndex = selOwnIndex;
						isSelSkillDest = true;
						isKeyReleased = false;

					}
				} else {
					// The error box shows for five frames.
					if (srcRole.level < skill.level) {
						actInfo = "等级不足";
					} else if (skill.hfV >= srcRole.mpValue) {
						actInfo = "魔法值不足";
					}
					drawActInfoNum = 5;

				}
			} else {
				// An empty list or no selection returns to the menu.
				isPressedSkills[selBattleIndex] = true;
				selBattleMenu = true;
				selSkill = false;
				selSkillIndex = -1;
				setBattleInfo();
			}
		} else if (selGood) {
			goodStart = 0;
			goodEnd = 0;
			// Items in areas 0 and 3 only choose a target here and are spent on the second
			// confirm; areas 2, 5 and 6 are spent now.
			if (Mate.goods != null && Mate.goods.getSize() > 0) {
				Good g = (Good) Mate.goods.getElement(selGoodIndex);
				if (((Byte) Mate.goodNums.getElement(selGoodIndex)).byteValue() > 0) {
					selGood = false;
					good = g;
					if (good.area == 0) {
						selOwnGood = true;
						selOwnGoodIndex = 0;
						info = srcRole.name + "使用" + good.name;
					} else if (good.area == 1) {
						// 无操作

					} else if (good.area == 2) {
						// 全体友军的物品
						good.sprite.actionIndex = good.actID;
						good.sprite.frameIndex = 0;
						byte goodNum = (Byte) Mate.goodNums.getElement(selGoodIndex);
						// Spending removes the entry from both parallel lists at 0, keeping goods
						// and goodNums aligned.
						goodNum--;
						if (goodNum <= 0) {
							Mate.goods.removeElement(selGoodIndex);
							Mate.goodNums.removeElement(selGoodIndex);
						} else {
							Mate.goodNums.setElement(selGoodIndex, new Byte(goodNum));
						}
						selGoodIndex = -1;
						info = srcRole.name + "使用" + good.name;
						ArrayList mAL = new ArrayList();
						int i;
						for (i = 0; i < mates.length; i++) {
							if (mates[i].isLive) {
								mAL.addElement(mates[i]);
							} else {
								if (good.isFuH) {
									mAL.addElement(mates[i]);
								}
							}
						}
						int size = mAL.getSize();
						goodSprites = new BSprite[size];
						goodRoles = new Role[size];
						for (i = 0; i < size; i++) {
							Role role = (Role) mAL.getElement(i);
							goodRoles[i] = role;
							goodSprites[i] = BSpriteCopy(good.sprite);
							goodSprites[i].x = role.sprite.x;
							goodSprites[i].y = role.sprite.y;
						}

						isDrawGS = true;
						isKeyReleased = false;
					} else if (good.area == 3) {
						selEnemyGood = true;
						selEnemyGoodIndex = 0;
						info = srcRole.name + "使用" + good.name;
					} else if (good.area == 4) {
						// 无操作
					} else if (good.area == 5) {
						// 全敌方的物品使用
						good.sprite.actionIndex = good.actID;
						good.sprite.frameIndex = 0;
						byte goodNum = (Byte) Mate.goodNums.getElement(selGoodIndex);
						goodNum--;
						if (goodNum <= 0) {
							Mate.goods.removeElement(selGoodIndex);
							Mate.goodNums.removeElement(selGoodIndex);
						} else {
							Mate.goodNums.setElement(selGoodIndex, new Byte(goodNum));
						}
						selGoodIndex = -1;
						info = srcRole.name + "使用" + good.name;
						// 实例该物品的精灵集合
						goodSprites = new BSprite[enemyTeam.monsters.getSize()];
						goodRoles = new Role[goodSprites.length];
						for (int i = 0; i < enemyTeam.monsters.getSize(); i++) {
							Role role = (Role) enemyTeam.monsters.getElement(i);
							goodRoles[i] = role;
							goodSprites[i] = BSpriteCopy(good.sprite);
							goodSprites[i].x = role.sprite.x;
							goodSprites[i].y = role.sprite.y;
						}
						isDrawGS = true;
						isKeyReleased = false;
					} else if (good.area == 6) {
						// 作用于自身的物品
						byte goodNum = (Byte) Mate.goodNums.getElement(selGoodIndex);
						goodNum--;
						// 如果使用完毕
						if (goodNum <= 0) {
							Mate.goods.removeElement(selGoodIndex);
							Mate.goodNums.removeElement(selGoodIndex);
						} else {
							// 如果没有使用完毕
							Mate.goodNums.setElement(selGoodIndex, new Byte(goodNum));
						}
						selGoodIndex = -1;
						selOwnGoodIndex = selOwnIndex;
						good.sprite.x = srcRole.sprite.x;
						good.sprite.y = srcRole.sprite.y;
						good.sprite.actionIndex = good.actID;
						good.sprite.frameIndex = 0;
						info = srcRole.name + "使用" + good.name;
						isDrawGS = true;
						isKeyReleased = false;
					}

				} else {
					drawActInfoNum = 5;
					actInfo = "没有此物品了";
				}

			} else {
				selBattleMenu = true;
				isPressedSkills[selBattleIndex] = true;
				selGood = false;
				selGoodIndex = -1;
				setBattleInfo();
			}

		} else if (selOwnGood) {
			// Item on a mate: spent, placed on that mate and played; a fallen mate needs a revive
			// item, otherwise the alert shows.
			if (good != null) {
				boolean isOk = false;
				if (mates[selOwnGoodIndex].isLive) {
					isOk = true;
				} else {
					if (good.isFuH) {
						isOk = true;
					}
				}
				if (isOk) {
					byte goodNum = (Byte) Mate.goodNums.getElement(selGoodIndex);
					goodNum--;
					// 如果使用完毕
					if (goodNum <= 0) {
						Mate.goods.removeElement(selGoodIndex);
						Mate.goodNums.removeElement(selGoodIndex);
					} else {
						Mate.goodNums.setElement(selGoodIndex, new Byte(goodNum));
					}
					selGoodIndex = -1;
					good.sprite.x = mates[selOwnGoodIndex].sprite.x;
					good.sprite.y = mates[selOwnGoodIndex].sprite.y;
					good.sprite.actionIndex = good.actID;
					good.sprite.frameIndex = 0;
					info = srcRole.name + "使用" + good.name;

					isDrawGS = true;
					isKeyReleased = false;
					selOwnGood = false;
				} else {
					alertNum = 5;
				}
			}

		} else if (selEnemyGood) {
			// Item on a monster, with the same revive rule.
			if (good != null) {
				Monster monster = (Monster) enemyTeam.monsters
						.getElement(selEnemyGoodIndex);
				boolean isOk = false;
				if (monster.isLive) {
					isOk = true;
				} else {
					if (good.isFuH) {
						isOk = true;
					}
				}
				if (isOk) {
					// 减少该物品的使用个数
					byte goodNum = (Byte) Mate.goodNums.getElement(selGoodIndex);
					goodNum--;
					// 如果使用完毕
					if (goodNum <= 0) {
						Mate.goods.removeElement(selGoodIndex);
						Mate.goodNums.removeElement(selGoodIndex);
					} else {
						Mate.goodNums.setElement(selGoodIndex, new Byte(goodNum));
					}
					selGoodIndex = -1;
					good.sprite.x = monster.sprite.x;
					good.sprite.y = monster.sprite.y;
					good.sprite.actionIndex = good.actID;
					good.sprite.frameIndex = 0;
					info = srcRole.name + "使用" + good.name;

					isDrawGS = true;
					isKeyReleased = false;
					selEnemyGood = false;
				} else {
					alertNum = 5;
				}
			}
		} else if (selOwnSkill) {
			// Skill on a mate, with the same revive rule; the effect starts on that mate after the
			// caster's wind-up.
			if (skillAtt != null) {
				Role role = mates[selOwnSkillIndex];
				boolean isOk = false;
				if (role.isLive) {
					isOk = true;
				} else {
					if (skillAtt.isFH) {
						isOk = true;
					}
				}
				if (isOk) {
					info = srcRole.name + "使用" + skillAtt.name;

					skillAtt.sprite.actionIndex = skillAtt.actID;
					skillAtt.sprite.frameIndex = 0;
					// 设置技能的初始X，Y
					skillAtt.sprite.x = role.sprite.x;
					skillAtt.sprite.y = role.sprite.y;
					srcRole.sprite.actionIndex = skillAtt.zsId;
					srcRole.sprite.frameIndex = 0;
					isSelSkillDest = true;
					isKeyReleased = false;
					selOwnSkill = false;
				} else {
					alertNum = 5;
				}

			}
		} else if (selBattleMenu) {// 按键选择战斗菜单
			// Without the keyboard, the menu opens at the stored sayBattleID.
			if (!isKey) {
				SayBattleAction();
			} else {
				BattleAction();
			}

		} else if (selOwn) {
			// The acting mate is confirmed: it becomes srcRole and the battle menu opens.
			selOwn = false;
			selBattleMenu = true;
			isPressedSkills[selBattleIndex] = true;
			srcRole = mates[selOwnIndex];
			setBattleInfo();
		}
	}

	/**
	 * 战斗函数
	 */
	public void BattleAction() {
		// 攻击(普通攻击)
		if (selBattleIndex == MENU_ATT) {
			// Opens the highlighted entry: attack starts target choice at monster 0, skill and
			// item open their lists, defend ends the turn at once, and entry 4 runs the ultimate.
			selBattleMenu = false;
			selEnemy = true;
			selEnemyIndex = 0;
			// 提示信息
			String str;
			Role ro = (Monster) enemyTeam.monsters.getElement(selEnemyIndex);
			byte type = RoleAttribute(ro);
			if (type == 1) {
				str = ">";
			} else if (type == 2) {
				str = "<";
			} else {
				str = "=";
			}

			info = ro.name + "—" + ro.level + "级—" + rolePy[srcRole.py] + str
					+ rolePy[ro.py];
		}
		// 魔法
		else if (selBattleIndex == MENU_SKILL) {
			selBattleMenu = false;
			selSkill = true;
			flashNum = 5;
			if (srcRole.attSkills != null) {
				int size = srcRole.attSkills.getSize();
				selSkillIndex = -1;
				skillStart = 0;
				skillEnd = 0;
				if (size != 0) {
					selSkillIndex = 0;
					skillStart = 0;
					if (size > 5) {
						skillEnd = 5;
					} else {
						skillEnd = (byte) size;
					}
					Skill sk = (Skill) srcRole.attSkills
							.getElement(selSkillIndex);
					info = "选择技能—" + sk.name;
					drawInfoY = -3;
				} else {
					info = "选择技能";
				}
			}

		}
		// 物品
		else if (selBattleIndex == MENU_GOOD) {
			selBattleMenu = false;
			selGood = true;
			selGoodIndex = 0;
			flashNum = 5;
			if (Mate.goods != null) {
				if (Mate.goods.getSize() != 0) {
					goodStart = 0;
					if (Mate.goods.getSize() > 5) {
						goodEnd = 5;
					} else {
						goodEnd = (byte) Mate.goods.getSize();
					}
					info = "选择物品—"
							+ ((Good) Mate.goods.getElement(selGoodIndex)).name;
					drawInfoY = -3;
				} else {
					info = "选择物品";
				}
			}

		}
		// 防御
		else if (selBattleIndex == MENU_FY) {
			// Defend: sets isFanYu, which PuTongAtt and SkillAtt read, plays the defend pose,
			// empties the gauge and resumes.
			selBattleMenu = false;
			info = srcRole.name + "—防";
			((Mate) srcRole).isFanYu = true;
			if (srcRole.sprite.type == 1) {
				srcRole.sprite.actionIndex = 7;
			} else if (srcRole.sprite.type == 2) {
				srcRole.sprite.actionIndex = 5;
			}
			srcRole.sprite.frameIndex = 0;
			srcRole.mijiValue = 0;
			srcRole.drawMiJiValue = 0;

			BattleAI();
		}
		// 召唤终极绝技
		else if (selBattleIndex == 4) {

			// The ultimate runs directly when SMS.is_BBX is set; otherwise CCanvas.canvas.sms_att
			// is passed to SMS.enter.
			if (SMS.is_BBX) {
				Att();
			} else {
				SMS.enter(CCanvas.canvas.sms_att);

			}
		}
	}

	/**
	 * Ultimate: uses jsSkill from load step 1 on every monster, forcing the caster's sprite to
	 * type 2 so it casts in place; isJsSkill makes SkillAtt deal each target's full life, and
	 * BattleEnd restores the type.
	 */
	public void Att() {
		skillAtt = jsSkill;
		selBattleMenu = false;
		info = srcRole.name + "—召唤终极绝技";
		skillAtt.sprite.actionIndex = skillAtt.actID;
		skillAtt.sprite.frameIndex = 0;
		roleType = srcRole.sprite.type;
		isJsSkill = true;
		srcRole.sprite.type = 2;
		destRole = new Role[enemyTeam.monsters.getSize()];
		for (int i = 0; i < destRole.length; i++) {
			destRole[i] = (Role) enemyTeam.monsters.getElement(i);
		}
		ownAtt = true;
	}

	/**
	 * 根据玩家语音选择的选择执行开战
	 * 
	 * @param selBatIndex
	 *            选择战斗行为的index
	 * @param sayBatID
	 *            选择战斗的ID
	 */
	public void setSelOwn(short selBatIndex, short sayBatID) {
		// Opens the battle menu for the current mate without the keyboard: selBatIndex becomes the
		// highlighted entry, sayBatID is kept for SayBattleAction, and isKey false disables
		// KeyAction and sends menu confirms through SayBattleAction.
		selOwn = false;
		selBattleMenu = true;
		isPressedSkills[selBattleIndex] = true;
		srcRole = mates[selOwnIndex];
		selBattleIndex = (byte) selBatIndex;
		setBattleInfo();
		sayBattleID = (byte) sayBatID;
		// 设置操作方式为非键盘
		isKey = false;
	}

	/**
	 * 复制一个精灵
	 */
	public BSprite BSpriteCopy(BSprite spr) {
		// Copies a sprite for one effect instance: the Animation is shared, while position, action
		// and a fresh frame 0 with isDrawOver false are its own, so each copy plays and finishes
		// independently.
		BSprite sprite = new BSprite();
		sprite.id = spr.id;
		sprite.name = spr.name;
		sprite.type = spr.type;
		sprite.headID = spr.headID;
		sprite.path = spr.path;
		sprite.actionIndex = spr.actionIndex;
		sprite.srcActIndex = spr.srcActIndex;
		sprite.ani = spr.ani;
		sprite.x = spr.x;
		sprite.y = spr.y;
		sprite.sx = spr.sx;
		sprite.sy = spr.sy;
		sprite.frameIndex = 0;
		sprite.delay = spr.delay;
		sprite.delayID = spr.delayID;
		sprite.isDrawOver = false;
		return sprite;

	}
	
}
