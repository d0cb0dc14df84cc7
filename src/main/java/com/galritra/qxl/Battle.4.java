package com.galritra.qxl;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Battle {

	public Image ChoicePerson; // 选择框

	public Mate[] mates = null; // 己方人员
	
	public EnemyTeam enemyTeam = null; // 敌人

	public Image backImage = null;
	
	public Animation sel = null;
	
	public byte selOwnIndex = -1; // 己方所选人员

	public byte selOwnGoodIndex = -1; // 己方所选人员

	
	public BSprite battleSprite = null; // 战斗界面
	
	public BSprite bgSprite = null;
	
	public Image infoImage = null;

	/**
	 * 血条
	 */
	public Image lifeImage1 = null;
	public Image lifeImage2 = null;

	public byte loadIndex = 0; // 资源加载

	public String info = "进入战斗 "; // 提示信息

	public Role srcRole = null;

	public boolean b_mBack = true; // 菜单闪烁
	
	public Image jianImage = null;

	public Image baojiImage = null;

	public Image missImage = null;

	public Image snumImage = null;

	public Image lnumImage = null;
	
	public Image fyImage = null;
	
	/**
	 * 分步加载战斗资源
	 */
	public void drawLoadBattleRes(Graphics g) {
		CCanvas.canvas.DrawLoadBar(g, loadIndex, 6);

		// Each call runs one loading step and advances loadIndex before doing the work, so one
		// step runs per call; the bar is drawn as loadIndex out of 6, and at 6 no case matches and
		// nothing more loads.
		switch (loadIndex) {
		case 0:
			loadIndex = 1;
			CCanvas.canvas.UnLoadMapRes();			
			break;

		case 1:
			loadIndex = 2;
			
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
			
			String[] path = {"sel"};
			sel = new Animation(path);
			CCanvas.canvas.LoadAnimation(sel, "sel.dat");
			
			/**
			 * 己方选择对象
			 */
			// 选人
			try {
				path = new String[1];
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
			// path still holds "menu-3" from the loop above, so this menu animation depends on
			// that loop having run at least once.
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
				// The mates' flip follows isEnemyAttack when this step runs.
				if(isEnemyAttack) {
					sprite.SPRITE_TRAN_TYPE = 1;
				}else {	
					 sprite.SPRITE_TRAN_TYPE = 0;
				}				 
				if(mate.isLive){
					sprite.actionIndex = 0;sprite.srcActIndex = 0; 	
				}else {
					 sprite.actionIndex = 0;sprite.srcActIndex = 0;
				    // A fallen mate re-enters battle alive with 1 life.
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

							// Only skills whose level is at or below the mate's level become
							// usable; any skill lacking spID or actID never enters attSkills.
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
			// Only 1 to 3 mates get positions; any other count leaves the sprites where they were.
			if (size == 1) {
				BSprite sprite = ((Mate) mates[0]).sprite;
				sprite.x = 200;
				sprite.y = 180;
				sprite.sx = sprite.x;
				sprite.sy = sprite.y;
			} else if (size == 2) {
				BSprite sprite = ((Mate) mates[0]).sprite;
				sprite.x = 180;
				sprite.y = 160;
				sprite.sx = sprite.x;
				sprite.sy = sprite.y;
				sprite = ((Mate) mates[1]).sprite;
				sprite.x = 210;
				sprite.y = 220;
				sprite.sx = sprite.x;
				sprite.sy = sprite.y;
			} else if (size == 3) {
				BSprite sprite = ((Mate) mates[0]).sprite;
				sprite.x = 160;
				sprite.y = 180;
				sprite.sx = sprite.x;
				sprite.sy = sprite.y;
				
				sprite = ((Mate) mates[1]).sprite;
				sprite.x = 200;
				sprite.y = 230;
				sprite.sx = sprite.x;
				sprite.sy = sprite.y;
				
				sprite = ((Mate) mates[2]).sprite;
				sprite.x = 180;
				sprite.y = 130;
				sprite.sx = sprite.x;
				sprite.sy = sprite.y;
			}			
			break;
			
		case 4:
			loadIndex = 5;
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
				// The animation is shared through bSpriteDatas and loaded only once; aniNum counts
				// the monsters using it.
				spr.ani.aniNum++;
				// Each monster gets its own sprite copy so two monsters with the same s_ID can
				// hold different positions and actions.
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
			updataMonsterInfo();
			// Monsters were copied into enemyTeam.monsters above, so the library is released here;
			// this step cannot be run again afterwards.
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
	
	public Music addMusic(byte index) {
		Music m = new Music();
		m.bass_wFixFlashBug();
		m.InitWPlayer(index);
		
		return m;
	}
	
	
	
	public void updataMonsterInfo()
	{

		// Enemies stand on the left (x 40 to 80), mates on the right (x 160 to 210); counts
		// outside 1 to 3 are not positioned.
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
		int bw = backImage.getWidth();
		int bh = backImage.getHeight();
		
		int iw = CCanvas.selMImage1.getWidth();
		int ih = CCanvas.selMImage1.getHeight();
		
		// 提示信息
		drawInfo(g,info);

		int infoX = 10;
		int infoY = CCanvas.SCREEN_H - 30;
		
		int size = mates.length;
		
		// All three team sizes start the list at the same point, replacing the default near the
		// screen bottom.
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
			
			Mate mate = (Mate) mates[i];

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

			drawLifeValue(g, infoX + 32 - 28 + 46, infoY + 40, mate.drawLifeValue, 1);
			// 魔法值
			drawLifeValue(g, infoX + 32 - 28 + 46, infoY + 50, mate.drawmpValue,2);
			// Each row is placed below the previous head image with 5 pixels between.
			infoY = infoY + mate.NewHeadImage.getHeight() + 5;
		}
		
		// The shift is undone right after so later drawing is not moved.
		g.translate(120, 0);
		drawTime(g);
		g.translate(-120, 0);
	}
	
	public void drawInfo(Graphics g,String info) {
		CCanvas.drawRString(g,info,CCanvas.canvas.SCREEN_ZX,((30 - CCanvas.FONT_HIGHT>>1) + 3),0xffff00,0xcc8f33,17);
	}
	

	public void drawLifeValue(Graphics g, int x, int y, int value, int type)
	{
		CCanvas.drawImage(g, lifeImage1, x, y, CCanvas.ANCHOR);
	
		int offY = 0;
	
		int height = 5;
		
		// Any type other than 2 uses the life strip.
		if(type == 1)//人
		{
			offY = 0;
		}
		else if(type == 2)//魔
		{
			offY = height;
		}
		
		// lifeImage2 holds two 5-pixel strips, life at rows 0 to 4 and magic at rows 5 to 9; value
		// is the bar width in pixels, drawn 1 pixel inside the frame.
		CCanvas.drawRegion(g, lifeImage2, 0, offY, value, height, 0,  x + 1,  y + 1, CCanvas.ANCHOR);//包括翻转的绘图
	}
	
	public byte drawActInfoNum = 0;
	public short drawInfoY = -3;
	public boolean isOwnAttack = false;
	public boolean isEnemyAttack = false;
	
	// 绘制菜单背景，选中时闪烁
	public void drawMenuBack(Graphics g, Image img, int x, int y, boolean isFlash) {
		CCanvas.drawImage(g, img, x, y, 0);
		// The full bar is 224 wide, 112 from the image plus 112 from its mirror, matching the
		// flash rectangle.
		CCanvas.drawRegion(g, img, 0, 0, 112, 20, 2, x + 112, y, 0);// 镜像绘制右半部分

		// The white fill shows on every other call while flashNum lasts; with 5 and b_mBack true
		// it shows on calls 1, 3 and 5, then stops until flashNum is reset.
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

		CCanvas.canvas.drawBackMenu(g, true);

		int x = CCanvas.canvas.menuBx;
		int y = CCanvas.canvas.menuBy;
		int w = CCanvas.canvas.menuBw;
		int h = CCanvas.canvas.menuBh;

		int color = 0;

		CCanvas.drawRString(g,"技能",CCanvas.canvas.SCREEN_ZX,y + 10,0xffff00,0xcc8f33,17);

		// Rows skillStart up to skillEnd exclusive are drawn, each 20 pixels below the last.
		for (int i = skillStart; i < skillEnd; i++) {

			Skill sk = (Skill) mate.attSkills.getElement(i);

			if (i == selSkillIndex) {

				Image img = CCanvas.menuImage[2];

				int draw_y = y + 40 + (selSkillIndex - skillStart) * 20;

				drawMenuBack(g, img, x + 6, draw_y, true);

				if (srcRole != null) {
					// A skill is grey unless MP is strictly greater than its cost; equal MP still
					// shows grey.
					if (srcRole.mpValue > sk.hfV) {
						color = 0xffff00;
					} else {
						color = 0x6f6f6f;
					}
				} else {
					color = 0xffff00;
				}
				String name = sk.name;
				CCanvas.drawRString(g,name,CCanvas.canvas.SCREEN_ZX,((selSkillIndex - skillStart) * 20) + (y + 42),color,0x142337,17);
				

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
				// Characters per line, e.g. w 200 and FONT_WIDTH 12 give 13 per line.
				int lineCount = (w - 40) / CCanvas.FONT_WIDTH;// 自动换行
				for (int start = 0; start < length; start = start + lineCount) {
					int end = 0;
					if (start + lineCount < length) {
						end = start + lineCount;
					} else {
						end = length;
					}
					// Text moves up as drawInfoY grows; the clip set above hides what leaves the
					// area.
					g.drawString(in.substring(start, end), x + 20, infoY - drawInfoY - 5, CCanvas.ANCHOR);
					infoY = (short) (infoY + CCanvas.FONT_HIGHT);
					line++;
				}
				// The clip is reset to the full screen so later drawing is not cut to the info
				// area.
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
				String name = sk.name;
				CCanvas.drawRString(g,name,CCanvas.canvas.SCREEN_ZX,((i - skillStart) * 20) + (y + 42),
						color,0x142337,17);
			}

		}

		// 绘制错误信息
		if (drawActInfoNum > 0) {
			int infoY = 10;
			// Box height is 10 pixels of padding above and below the text.
			int infoH = (infoY << 1) + CCanvas.FONT_HIGHT;
			int y1 = y + (h >> 1) - (infoH >> 1);

			int temp_iw = CCanvas.selMImage1.getWidth();
			int temp_ih = CCanvas.selMImage1.getHeight();

			g.setColor(0x244161);
			g.fillRect(x, y1, w, infoH);
			// Centring assumes every character is FONT_WIDTH wide.
			CCanvas.drawRString(g,actInfo,x + (w>>1) - ((actInfo.length() * CCanvas.FONT_WIDTH) >>1),(y1 + infoY),0xffff00,0xcc8f33);
			g.setColor(0xf9d852);
			g.drawRect(x, y1, w - 1, infoH);

			// The same corner image is drawn in all four corners with transforms 0 to 3.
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
	public byte selSkillIndex = -1;// 所选择的技能
	public byte skillStart = 0; // 绘制的第一个技能
	public byte skillEnd = 0; // 绘制的最后一个技能
	
	
	public void drawAlert(Graphics g) {
		String tStr[] = {"非复活性道具！",};
		// Width for 7 characters, the length of the alert text.
		int textW = (CCanvas.FONT_WIDTH * 7);
		int textX = (CCanvas.SCREEN_W >> 1) - (textW >> 1) - 10;
		int textY = (CCanvas.SCREEN_H >> 1);
		CCanvas.drawRectString(g, CCanvas.selMImage1, tStr, textX, textY, 10, 5, 0x244161, 0xffff00,0);
	}
	
	public Good good = null;

	public byte flashNum = 5; // 闪动次数

	
	public String actInfo = "";  
	
	public Image tBackImg = null;
	public Image mHeadImg = null;
	
	 public Music sexMu1 = null;
	 public Music sexMu2 = null;
	 
	 public Skill jsSkill = null;
	 
	 public Image [] imgBattle = new Image[6];
	 public Image [] ChoiceBacttle = new Image[4];
}
