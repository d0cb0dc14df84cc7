package com.galritra.qxl;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Battle {
	/**
	 * This is indexed by role.py, so py must stay within 0..5.
	 */
	public static String[] rolePy={"金","木","土","水","火","圣"};//五行

	public Image imgBack;
	public Mate []mates=null;//玩家方角色
	public EnemyTeam enemyTeam=null;//敌方队伍
	public byte battleStatus=0;//战斗状态
	public byte BS_LOSE_INDEX=0;
	public byte drawSelIndex1=0;
	public byte drawSelIndex2=0;
	public byte delayID1=1;
	public byte delayID2=1;

	public byte selOwnIndex=-1;//选择的玩家角色
	public boolean selOwn=false;//是否选择玩家角色
	public byte selOwnGoodIndex=-1;//选择使用的物品
	public byte selOwnSkillIndex=-1;
	public String info="进入战斗 ";
	
	public Role srcRole=null;//攻击发起者
	public Role []destRole=null;//攻击目标
	public Skill skillAtt=null;//使用的技能
	
	public boolean isDrawSkill=false;//是否绘制技能动画
	public BSprite []skillSprites=null;//技能精灵数组
	public Role []skillRoles=null;//采用技能的角色数据
	public boolean enemyAtt=false;//敌方攻击状态
	public boolean b_Back=true;
	
	public Image jianImage=null;
	public Image baojiImage=null;
	public Image missImage=null;
	public Image snumImage=null;
	public Image lnumImage=null;
	public Image fyImage=null;
	public Good good=null;//使用的物品
	public BSprite []goodSprites=null;
	public Role []goodRoles=null;
	public boolean isDrawGS=false;
	public boolean isRunTime=false;
	public short expValue=0;
    public boolean isOwnAttack=false;
    public boolean isEnemyAttack=false;
	
	public Role aidCareRole=null;//被援护的角色
	public boolean isxiImg=false;
	public Image xiImg=null;
	public byte runSType=-1;
	public byte runSID=-1;
	public boolean isRunScript=false;
	public Image mHeadImg=null;
	public boolean isEnAt=false;
	public Role enRole=null;
		
	/*失败*/
	public void setLive(){
		info="队伍全体复活";
		BS_LOSE_INDEX=1;
		// This restarts the faiXiSpr animation from its first frame.
		CCanvas.canvas.faiXiSpr.actionIndex=0;
		CCanvas.canvas.faiXiSpr.frameIndex=0;
		CCanvas.canvas.faiXiSpr.isDrawOver=false;
		
	}

	public void drawGetExp(Graphics g,int x,int y,int w,int h,int fontW,int fontH) {
		int size =mates.length;
		int dy=y+45;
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
    	BSprite sprite=me.sprite;
		// The aided role is left out here.
		if(me!=aidCareRole){
			CCanvas.canvas.drawAction(g, sprite, true, 0, 0);
		}
		if(me.isFanYu){
			CCanvas.drawImage(g, fyImage, sprite.x-30, sprite.y-20, CCanvas.ANCHOR);
		}
		
		// Monster sprites are drawn only together with the first target, so they appear once per
		// frame.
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
    	if(dr.att!=null){
    		if(!dr.isSanBi){
    			if(dr.isBaoJi){
        			CCanvas.drawImage(g, baojiImage, dr.sprite.x-45, dr.sprite.y-dr.infoY-40, CCanvas.ANCHOR);
        		}
        		short x=0;
        		boolean isDraw=false;
        		for(int i=0,m=dr.att.length;i<m;i++){
        			// Leading zero digits are skipped. Each digit is an offset into a number
        			// strip, 15px per digit for large numbers and 11px for small.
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
        	    	dr.isDrawLNI=true;
        	    	dr.drawLNI_Num++;
        	    }else if(dr.drawLNI_Num==3){
        	    	dr.isDrawLNI=false;
        	    	dr.drawLNI_Num++;
        	    }else{
        	    	dr.drawLNI_Num++;
        	    }
        		// The number rises 5px with every draw.
        		dr.infoY+=5;
    		}else{//闪避
    			CCanvas.drawImage(g, missImage, dr.sprite.x-5, dr.sprite.y-dr.infoY-20, CCanvas.ANCHOR);
    		}
    	}
	}



	public void drawBackImg(Graphics g) {
		if(isxiImg){
			if(xiImg==null){
				xiImg=CCanvas.createImage("/xi");
			}
			CCanvas.drawRegion(g, xiImg, 0, 0, xiImg.getWidth(), xiImg.getHeight(), 2, 20, 160, CCanvas.ANCHOR);
			CCanvas.drawRegion(g, xiImg, 0, 0, xiImg.getWidth(), xiImg.getHeight(), 2, 20, 220, CCanvas.ANCHOR);
		}else{
			// Dropping the reference lets the image be reloaded the next time isxiImg is set.
			xiImg=null;
		}
	}

	public void drawTime(Graphics g) {
		try{
			if(imgBack==null){
				imgBack=Image.createImage("/imgBack4.png");
			}
		}catch(Exception e){
			
		}
		// While time runs, the border colour alternates on every call, which makes it flicker.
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
		  // The clip limits mBackImage to the 200x10 bar. The full-screen clip must be restored
		  // before the remaining drawing.
		  g.setClip(20, y, 200, 10);
		  g.drawImage(CCanvas.mBackImage, 20, y, 0);
		  g.setClip(0, 0, CCanvas.SCREEN_W, CCanvas.SCREEN_H);
		  g.drawImage(imgBack, 20, y, 0);
		  g.drawRoundRect(20, y, 200, 10, 8, 5);
		  {//绘制己方
			  for(int i=0,size=mates.length;i<size;i++){
					Role role=mates[i];
					if(role.isLive){
						// The gauge is drawn at mijiValue*10/1024 pixels and capped at 200. A full
						// gauge of 20000 gives 200000>>10 = 195, so the cap only matters after an
						// overshoot.
						role.drawMiJiValue=(short)((role.mijiValue*10)>>10);
						if(role.drawMiJiValue>200){
							role.drawMiJiValue=200;
						}
						CCanvas.drawImage(g, ((Mate)role).tHeadImg, role.drawMiJiValue+12, 40, CCanvas.ANCHOR);
						//判断己方自动加时
						if(isRunTime&&!isOwnAttack&&!isEnemyAttack){//都为false
							if(battleStatus!=1){
								int value=role.miji;
								if(role.isBD){//冰冻
									value=value*5/10;
								}
								// The gain per frame never falls below 50, so even a frozen role
								// with a low miji keeps moving.
								if(value<50){
									value=50;
								}
								role.mijiValue+=value;
								// 20000 is the turn threshold. The first living mate to reach it
								// takes the turn, and the return below ends the call, so enemies
								// are neither drawn nor advanced in that frame.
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
											// isZD costs 20% of max life each turn but never
											// kills: a life of 300 loses 60, and the value is
											// floored at 1.
											role.lifeValue-=(20*role.life)/100;
											if(role.lifeValue<=0){
												role.lifeValue=1;
											}
											// This scales life to a 0..50 bar. For 150 of 300:
											// 150*1000/300 = 500, 500*50/1000 = 25.
											role.drawLifeValue=(short)(role.lifeValue*1000/role.life*50/1000);		
										}
										updataRoleStatus(role);
										setRoleAction(role);
										role.sprite.actionIndex=role.sprite.srcActIndex;
										role.sprite.frameIndex=0;
										return;
									}else{//处于麻痹状态
										role.mijiValue=0;
				    					role.drawMiJiValue=0;
				    					info=role.name+"麻痹";
				    					updataRoleStatus(role);
									}
								}
							}
						}
					}else{
						// Dead mates lose all status effects and their counters.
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
								// For odd values this rounds differently from the mate branch: 51
								// gives 26 here and 25 there. Both are then raised to 50.
								value=value-(value*5/10);
							}
							if(value<50){
								value=50;
							}
							role.mijiValue+=value;
							if(role.mijiValue>=20000){//敌方时间走满了
								 // Only the first enemy whose gauge is full acts this frame. The
								 // break leaves the remaining enemies undrawn until the next
								 // frame.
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
		if(!role.isMB&&!role.isBD){//可以攻击
			srcRole=role;
			// skillJi is compared with a random draw over 0..100, so it acts as a percentage
			// chance of using a skill.
			if(CCanvas.random(2, 0, 100)<((Monster)srcRole).skillJi&&role.skills!=null){
				Skill skill=role.skills[CCanvas.random(2,0,role.skills.length)];
				skillAtt=skill;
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
			
			// If both flags are set, the later assignment wins and the message shows 冰冻.
			if(role.isMB){
				info=role.name+"麻痹";
			}
			if(role.isBD){
				info=role.name+"冰冻";
			}

			// An enemy with isMB or isBD loses its turn: its gauge restarts from 0.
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
     * Each status counter drops once per turn. When it reaches 0 the flag clears and the sprite
     * returns to action 0.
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
		// Each action row stores pairs of (delay, frame), so the frame count is length>>1. The
		// frame index wraps to 0 at that count.
		if(actionIndex<ani.actions.length){
		if(frameIndex==ani.actions[actionIndex].length>>1){
			frameIndex=0;
		}
		if(frameIndex<ani.actions[actionIndex].length>>1){
		byte delay=(byte)ani.actions[actionIndex][frameIndex<<1];
		CCanvas.canvas.drawFrame(g, ani, ani.actions[actionIndex][(frameIndex<<1)+1], mapX, mapY,filpX,anchor);
		// The frame advances only after delayID has counted up to that frame's delay, and only
		// while play is true.
		if(delayID<delay){
			  delayID++;
		}else{
			  delayID=1;
			  if(play){
				  frameIndex++;
			  }
		}
		}
		// The arguments are local copies. Progress survives only for type 1 or 2; any other type
		// discards it.
		if(type==1){
			drawSelIndex1=frameIndex;
			delayID1=delayID;
		}else if(type==2){
			drawSelIndex2=frameIndex;
			delayID2=delayID;
		}
      
		}
	}

	
}
