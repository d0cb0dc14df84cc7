package com.galritra.qxl;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Holds all state of one battle. drawBattle runs it as a per-frame state machine on battleStatus.
 */
public class Battle {
	/**
	 * Element names indexed by Role.py, shown when comparing attacker and target elements.
	 */
	public static String[] rolePy = { "金", "木", "土", "水", "火", "圣" };

	// 攻击选择计时
	public int AttackTime;
	// 攻击效果滚动背景
	public Image BackImage;
	public Image BackImage1;
	public int BackImageMove;

	// 我方队伍
	public Mate[] mates = null; // 我方所有角色

	// 敌方队伍
	public EnemyTeam enemyTeam = null;

	// 战斗是否结束
	public boolean isOver = false;

	// 战斗状态
	public byte battleStatus = 0;// 0战斗初始化资源开始 1战斗开始 2战斗中 3战斗结束
	// 4攻击到人物效果 5战斗胜利 6战斗失败
	public byte BS_WIN_INDEX = 0;// 0显示战斗胜利 1显示升级信息 2显示得到物品 3完成任务
	public byte BS_LOSE_INDEX = 0;// 0:死亡选择 1:复活界面
	// 战斗背景
	public Image backImage = null;
	// 选择框
	public Animation sel = null;
	public byte drawSelIndex1 = 0;
	public byte drawSelIndex2 = 0;
	public byte delayID1 = 1;
	public byte delayID2 = 1;
	// 当前选择的索引
	public byte selOwnIndex = -1;
	public byte selEnemyIndex = -1;
	public boolean selOwn = false;
	public boolean selEnemy = false;

	public boolean selOwnGood = false;// 物品
	public byte selOwnGoodIndex = -1;
	public boolean selEnemyGood = false;
	public byte selEnemyGoodIndex = -1;
	public boolean selOwnSkill = false;// 法术
	public byte selOwnSkillIndex = -1;
	public byte selEnSkillIndex = -1;

	// 选择我方行动菜单
	public boolean selBattleMenu = false;
	public byte selBattleIndex = 0;// 0攻击 1物品 2法术 3防御 4逃跑
	// 资源读取
	public byte loadIndex = 0;
	// 信息显示
	public String info = "进入战斗 ";
	// 出招的对象和执行技能与法术
	public Role srcRole = null;
	public Role[] destRole = null;
	public Skill skillAtt = null;// 出招号
	// 使用法术
	public boolean isSelSkillDest = false;
	public boolean isDrawSkill = false;
	public BSprite[] skillSprites = null;
	public Role[] skillRoles = null;
	// 攻击
	public boolean ownAtt = false;
	public boolean enemyAtt = false;
	public boolean telAtt = true;
	public Image fyImage = null;
	// 选择法术
	public boolean selSkill = false;
	// 选择物品
	public boolean selGood = false;
	// 当前使用的物品
	public Good good = null;
	public BSprite[] goodSprites = null;
	public Role[] goodRoles = null;
	public boolean isDrawGS = false;
	public boolean isKeyReleased = true;
	public boolean isRunTime = false;// 计时器开始计时
	// 战斗结束
	// 经验
	public short expValue = 0;
	// 金钱
	public short menoyValue = 0;
	// 结算阶段
	public byte overType = 0;
	public ArrayList addGoods = new ArrayList();// 得到的物品
	public ArrayList addArms = new ArrayList();// 得到的装备

	// 出招控制
	public boolean isOwnAttack = false;
	public boolean isEnemyAttack = false;

	// 辅助
	public Role aidCareRole = null;// 辅助被攻击的对象
	// 执行战前脚本与战后脚本
	public Script battleScript = null;
	public short scriptIndex = 0;
	public boolean isRunScript = false;
	// 攻击目标选择开关
	public boolean isAttack = true;
	// 战斗点击
	public boolean[] isPressedSkills = new boolean[5];

	/**
	 * mateUpID is the mate shown on the level-up panel; mateUpT 0 shows the new level, 1 a learned
	 * skill.
	 */
	byte mateUpID = 0;
	byte mateUpT = 0;

	/**
	 * 0 means no revive banner; 1..29 counts its frames.
	 */
	public int PersonReliveTime;
	public Image PersonRelive;// 复活贴图

	public Image[] imgBattle = new Image[6];
	public Image[] ChoiceBacttle = new Image[4];

	public Image GameOver;
	public int DrawStringTime;
	public byte alertNum = 0;
	// 任务
	public Mission miss = null;
	public boolean isKey = true;

	// 战斗画面
	public void drawBattle(Graphics g) {
		// Called once per frame; each case both draws and advances its state.
		System.out.println("battleStatus = " + battleStatus);
		switch (battleStatus) {
		case 0: {// 加载战斗资源
			drawLoadBattleRes(g);
			// 加载完成
			if (loadIndex == 6) {
				// 玩背景音乐。
				if (CCanvas.isMusic) {
					CCanvas.backMusic.bass_play(2);
				}
				battleStatus = 1;
				CCanvas.maxTime = 0;
				loadIndex = 0;
				CCanvas.canvas.DisposeLoadBarImage();
			}
			break;
		}
		case 1: {// 战斗开始
			if (backImage != null) {
				CCanvas.drawImage(g, backImage, 0, 0, CCanvas.ANCHOR);
			}
			drawBackImg(g);
			// Battle sprites use an origin shifted 120 px right. Every translate must be undone
			// before drawing screen-space UI.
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
				// battleData 1 runs a screen transition (type 0 when over, 1 when starting) and
				// waits for it to finish. battleData 2 switches at once. Other values stay in
				// state 1.
				if (CCanvas.battleData == 1) {
					if (isOver) {
						b = CCanvas.Screenshots(g, 0, 0, 0, CCanvas.SCREEN_W,
								CCanvas.SCREEN_H, CCanvas.SCREEN_MEASURE,
								CCanvas.SCREEN_TIME, CCanvas.INTERVAL);
						if (b) {
							battleStatus = 3;
							break;
						}
					} else {
						b = CCanvas.Screenshots(g, 1, 0, 0, CCanvas.SCREEN_W,
								CCanvas.SCREEN_H, CCanvas.SCREEN_MEASURE,
								CCanvas.SCREEN_TIME, CCanvas.INTERVAL);
						if (b) {
							battleStatus = 2;
							break;
						}
					}
				} else if (CCanvas.battleData == 2) {
					if (isOver) {
						battleStatus = 3;
						break;
					} else {
						battleStatus = 2;
					}
				}
			}

			break;
		}
		case 2: {// 战斗中
			g.translate(0, 0);
			if (backImage != null) {
				CCanvas.drawImage(g, backImage, 0, 0, CCanvas.ANCHOR);
			}
			drawBackImg(g);
			g.translate(120, 0);

			BSprite spr = null;
			// The cursor follows the first selection flag set, in this order: own, enemy, own
			// good, enemy good, own skill.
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

			if (spr != null) {
				drawAction(g, sel, (byte) 1, drawSelIndex2, delayID2, true,
						spr.x, spr.y - 3, false, CCanvas.ANCHOR,
						(byte) 2);
			}

			// 绘制我方角色
			int size = mates.length;
			// The third mate is drawn before the first two so that they are painted over it. The
			// same order is used wherever mates or targets are drawn.
			if (size >= 3) {
				Mate me = mates[2];
				drawOwn(g, me, 2);
				size = 2;
			}
			for (int i = 0; i < size; i++) {
				Mate me = mates[i];
				drawOwn(g, me, i);
			}
			// 绘制敌方角色
			size = enemyTeam.monsters.getSize();
			for (int i = 0; i < size; i++) {
				Monster monster = (Monster) enemyTeam.monsters.getElement(i);
				BSprite sprite = monster.sprite;
				CCanvas.canvas.drawAction(g, sprite, true, 0, 0);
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
							// Each target's effect is applied as soon as its own effect sprite
							// finishes. Only completion of the sprite at the last index runs
							// UseSkillEnd.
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
							role = (Mate) mates[selOwnSkillIndex];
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
						// MP bar length on a 0–50 scale, scaled by 1000 first so integer division
						// keeps precision: mpValue 30, mp 120 gives 30000/120 = 250, times 50 =
						// 12500, /1000 = 12. The clamp above keeps the bar from going negative.
						srcRole.drawmpValue = (short)(srcRole.mpValue*1000/srcRole.mp*50/1000);
						// 设置造成伤害的方法为某一姿势
						setRoleAction(role);
						// 恢复待机姿势
						role.sprite.actionIndex = role.sprite.srcActIndex;
						role.sprite.frameIndex = 0;

						skillAtt = null;
						isKeyReleased = true;

						// A cast skill empties the caster's miji gauge, and BattleAI then carries
						// on the turn.
						srcRole.mijiValue = 0;
						srcRole.drawMiJiValue = 0;

						BattleAI();
					}
				} catch (Exception e) {
					// Any exception while resolving a skill is only logged, and the frame
					// continues drawing.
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
							role = (Mate) mates[selOwnGoodIndex];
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

			// A second cursor is drawn 20 px above the target after the status bars, so it is not
			// covered by them.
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

				// Highlight positions are not in index order. Goods uses ChoiceXY[0], defend [1],
				// skill [2] and escape [3]; attack has its own fixed x of 108.
				if (selBattleIndex == 0) {// 攻击
					g.drawImage(ChoiceBacttle[0], 108, 240, 0);
				} else if (selBattleIndex == 1) {// 物品
					g.drawImage(ChoiceBacttle[1], ChoiceXY[0][0], ChoiceXY[0][1], 0);
				} else if (selBattleIndex == 3) {// 防御
					g.drawImage(ChoiceBacttle[2], ChoiceXY[1][0], ChoiceXY[1][1], 0);
				} else if (selBattleIndex == 2) {// 法术
					g.drawImage(ChoiceBacttle[3], ChoiceXY[2][0], ChoiceXY[2][1], 0);
				} else if (selBattleIndex == 4) {// 逃跑
					g.drawImage(ChoiceBacttle[1], ChoiceXY[3][0], ChoiceXY[3][1], 0);
				}

				int[][] pressedXY = new int[4][];
				pressedXY[0] = new int[] { 148, 283 };
				pressedXY[1] = new int[] { 209, 283 };
				pressedXY[2] = new int[] { 269, 283 };
				pressedXY[3] = new int[] { 329, 283 };

				// Only four touch buttons exist (attack, goods, skill, defend), so selBattleIndex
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
								selBattleIndex = 0; // 攻击
								break;
							case 1:
								selBattleIndex = 1; // 物品
								break;

							case 2:
								selBattleIndex = 2; // 法术
								break;
							case 3:
								selBattleIndex = 3; // 防御
								break;
							}
							isPressedSkills[selBattleIndex] = true;
							setBattleInfo();
							// Clearing PoiX/PoiY consumes the touch, so the same tap is not
							// handled again on the next frame.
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
				// Advances one mate per frame. A dead mate's frame passes without selecting it.
				// After the last mate, the turn timer starts and each enemy's sprite transparency
				// is set from isTran.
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
				// Uses > rather than >=, so the index equals the monster count for one frame and
				// nothing acts before it wraps to 0.
				if (selEnemyIndex > enemyTeam.monsters.getSize()) {
					selEnemyIndex = 0;
					isEnemyAttack = false;

					// 计时器开始
					isRunTime = true;
					info = "进入战斗";
					// Transparency of every mate is cleared once all enemies have acted.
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
						CCanvas.gameStatus = 2;// 返回start画面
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

				if (CCanvas.canvas.NotSaveGame) {
					// The "cannot save during battle" notice stays up for 60 frames.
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
				// Tapping the already selected enemy confirms the attack through keyPressed(-5)
				// and closes targeting. Tapping another enemy only moves the selection and
				// refreshes info.
				if (isAttack) {
					System.out.println("AttackTime ==" + AttackTime);
					AttackTime++;
					switch (enemyTeam.monsters.getSize()) {
					case 1:
						BSprite mysprite = ((Monster) enemyTeam.monsters
								.getElement(0)).sprite;
						// sprite.x is relative to the 120 px translated origin, so 120 is added to
						// hit-test in screen coordinates. The box starts 25 px left of and 40 px
						// above the sprite. A lone enemy gets a 65x82 box; with two or three
						// enemies each box is 50x81.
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
								byte type = RoleAttribute(ro);
								if (type == 1)
									str = ">";
								else if (type == 2)
									str = "<";
								else
									str = "=";
								// info reads name—level级—attacker element, relation, target
								// element. RoleAttribute 1 shows ">", 2 shows "<", anything else
								// "=". Both py values must lie in 0..5 to index rolePy.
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

				// Runs every frame while an enemy is selected, after the confirmation check above.
				// Any tap on an enemy reopens targeting on that enemy and resets AttackTime.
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
		case 3: {// 战斗结束
			// Hands the script back to the canvas at scriptIndex, so the script that started the
			// battle resumes after it.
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
					CCanvas.backMusic.bass_play(CCanvas.musicIndex);
				}
				// 结束状态
				CCanvas.gameStatus = 12;
				CCanvas.GS_SS_TYPE = 1;
				// Detaching the battle from the canvas ends this object's use.
				CCanvas.canvas.battle = null;
				CCanvas.canvas.drawMNT = 1;
				CCanvas.canvas.drawMNMeasure = 0;
				loadIndex = 0;
				CCanvas.canvas.DisposeLoadBarImage();
			}
			break;
		}
		case 4: {// 战斗效果
			// 攻击
			if (telAtt) {// 对人物
				if (skillAtt != null) {
					try {
						if (ownAtt) {// 我方
							if (BackImage == null) {
								BackImage = Image.createImage("/backImage.png");
							}
							// The effect background scrolls 48 px per frame and wraps once it
							// reaches twice the screen width. The three copies at offsets 0, -W
							// and -2W keep the screen covered. With a 480 px screen it wraps every
							// 20 frames.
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
				if (aidCareRole != null) {
					CCanvas.canvas.drawAction(g, aidCareRole.sprite, true, 0, 0);
				}
				int size = destRole.length;

				if (ownAtt && size >= 3) {
					Role dr = destRole[2];
					CCanvas.canvas.drawAction(g, dr.sprite, true, 0, 0);
					// When enemies attack, destRole holds mates; the cast to Mate relies on that.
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
				// For a combined (合体) skill, every other mate is drawn first and the caster last,
				// so the caster appears above them.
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
					int size = enemyTeam.monsters.getSize();
					for (int i = 0; i < size; i++) {
						Monster ms = (Monster) enemyTeam.monsters
								.getElement(i);
						BSprite sprite = ms.sprite;
						CCanvas.canvas.drawAction(g, sprite, true, 0, 0);
						// The mates are drawn right after the first target monster, so they sit
						// above it and under any monster drawn later.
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
			g.translate(120, 0);
			int size = destRole.length;
			if (enemyAtt && size >= 3) {
				Role dr = destRole[2];
				drawAttInfo(g, dr);
				size = 2;
			}
			for (int n = 0; n < size; n++) {
				Role dr = destRole[n];
				drawAttInfo(g, dr);
			}
			g.translate(-120, 0);
			drawOwnInfo(g);
			break;
		}
		case 5: {// 胜利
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
				// overType 0 means the rewards are not yet applied. Setting it to 1 below applies
				// them once, even though this page is redrawn every frame.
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
						expValue *= 2;
						System.out.println("UpExp:" + expValue);
					}
					// 经验由存活角色平分
					expValue /= num;

					size = mates.length;
					for (int i = 0; i < size; i++) {
						mate = mates[i];
						mate.upLevel = 0;
						// Level-up flags and learned skills are cleared on every mate before
						// experience is added, so the display only shows results from this battle.
						mate.standSkills = "";
						if (mate.isLive) {
							mate.exp += expValue;
							System.out.println("expValue:" + expValue);
							CCanvas.canvas.MateUpLevel(mate);
						}
					}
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
					// A single-digit level is nudged 5 px right to sit centred in the two-digit
					// slot.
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
				if (overType == 0) {
					addGoods.getSize();
					int m;
					for (int i = 0; i < addGoods.getSize(); i++) {
						Good gd = (Good) addGoods.getElement(i);
						// Mate.goods and Mate.goodNums are parallel lists, so the index found here
						// addresses the count in goodNums.
						m = Mate.goods.indexOf(gd);
						if (m == -1) {
							Mate.goods.addElement(gd);
							Mate.goodNums.addElement(new Byte((byte) 1));
						} else {
							// 当前物品数
							byte goodNum = (Byte) Mate.goodNums.getElement(m);
							// A stack holds at most 99. Further copies of an item already at 99
							// are not counted.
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
							// A new arm is registered with the canvas under its new last index,
							// which matches its position in Mate.arms.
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
					// With no money, goods or arms, the loot page is skipped and the mission page
					// shows.
					if (addGoods.getSize() == 0 && addArms.getSize() == 0
							&& menoyValue==0) {
						BS_WIN_INDEX = 3;
						overType = 0;
					}
				}
			} else if (BS_WIN_INDEX == 3) {
				if (overType == 0) {

					if (miss != null) {
						g.setClip(0, 0, CCanvas.SCREEN_W, CCanvas.SCREEN_H);

						int imgW = CCanvas.selMImage1.getWidth();
						int imgH = CCanvas.selMImage1.getHeight();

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
				// Returns to state 1, which moves on to state 3 through the transition once isOver
				// is set.
				if (overType == 1) {
					battleStatus = 1;
					BS_WIN_INDEX = 0;
					overType = 0;
				}
			}
			g.setClip(0, 0, CCanvas.SCREEN_W, CCanvas.SCREEN_H);
			break;
		}
		case 6: {// 战败
			if (backImage != null) {
				CCanvas.drawImage(g, backImage, 0, 0, CCanvas.ANCHOR);
			}
			drawBackImg(g);
			// The defeat screen shifts sprites by 60 px instead of 120.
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
					// Only the last mate's call passes true, so the shared faiXiSpr gets true once
					// per frame.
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
				// CCanvas.isLive counts remaining revives. One is used here, and PersonReliveTime
				// 1 starts the 30-frame revive banner.
				if (CCanvas.isLive > 0) {
					setLive();
					CCanvas.isLive--;
					PersonReliveTime = 1;
					break;
				}

				try {
					if (GameOver == null) {
						GameOver = Image.createImage("/shibai.png");
					}
					g.setClip(0, 0, CCanvas.SCREEN_W, CCanvas.SCREEN_H);
					g.drawImage(GameOver, CCanvas.SCREEN_W >> 1, CCanvas.SCREEN_H >> 1, 3);

					// On the defeat screen, a tap anywhere returns to the title (gameStatus 2).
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
						CCanvas.gameStatus = 2;// 返回start画面
						CCanvas.canvas.drawSystemMenu = false;

					}
				} catch (Exception e) {

				}
				break;
			}
			if (BS_LOSE_INDEX == 1) {
				// When the revive animation ends, every mate gets full HP and MP, loses all status
				// effects and returns to the fight.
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
					battleStatus = 2;
					isRunTime = true;
					isKey = true;
				}


				try {
					if (PersonRelive == null) {
						PersonRelive = Image.createImage("/fuhuo.png");
					}

					// The banner shows while PersonReliveTime runs from 1 to 29; at 30 it is
					// switched off.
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

}
