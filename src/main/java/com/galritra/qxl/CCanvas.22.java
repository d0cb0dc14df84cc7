package com.galritra.qxl;
import java.util.Hashtable;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class CCanvas extends Canvas implements Runnable {

	public static int ANCHOR = 0;
	/** 游戏中的状态 */
	public static byte gameStatus = 1;
	public static Map map = null;

	/** 地图的坐标 */
	public static short mapX = 0;
	public static short mapY = 0;
	/** 您操作的角色 */
	public static Sprite player = null;
	public static boolean is_Dagger = true;
	
	static Random random = new Random(System.currentTimeMillis());

	DraggedImage dragged;
	public boolean isTouch;
	QYHelp qyhelp;

	public short num = 0;

	public Animation faceAni = null;
	public Animation[] animation = null;
	
	/** 任务面版 */
	public boolean drawMissionWin = false;
	/** 存放已经加载好的图片 */
	public Hashtable resImages = new Hashtable();
	public Hashtable resNums = new Hashtable();
	/** 我的英雄，我的宗派 */
	public OwnTeam ownTeam = null;
	/** 技能数据 */
	public Skill[] skillDatas = null;
	/** 战斗信息 */
	public Battle battle = null;
	
	public boolean drawDMap = false ,drawMissionUI = false,
	drawHelp = false,drawMateStatus = false,drawOwnTeam = false ,
	drawArmUI = false,drawSelArmUI = false;
	/** 选择兵器画面 */
	public Image[] selArmImage = null;
	/** 触发战斗的精灵 */
	public Sprite battleSprite = null;
	/** 菜单界面 */
	public Image menuSelImage = null;
	
	/** 包裹界面 */
	public boolean drawBackpack;
	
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
			gameStatus = 9;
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

	Animation playerAni;
	public Image mapImage;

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

	/** 带过来的坐标 */
	int PoiX, PoiY;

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

	/** 方向键按下的状态 */
	public static boolean[] dirpressed = new boolean[4];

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
		if(gameStatus == 100 && dragged !=null){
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
					+ 180 + 120 && gameStatus == 7) {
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
	
	public Image img_lb1, img_lb2,img_lb3,img_tc,img_lingqu,img_x;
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
}
