package com.galritra.qxl;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Battle {
	public Mate[] mates = null;
	public EnemyTeam enemyTeam = null;
	public ArrayList monsters = new ArrayList();
	public boolean isOver = false;
	public byte battleStatus = 0;
	public Image backImage = null;
	public Animation sel = null;
	public BSprite battleSprite = null;
	public BSprite bgSprite = null;
	public Image infoImage = null;
	public Image lifeImage1 = null;
	public Image lifeImage2 = null;
	public String info = "进入战斗 ";
	public Role srcRole = null;
	public Role[] destRole = null;
	public Skill skillAtt = null;
	public boolean isDrawSkill = false;
	public BSprite[] skillSprites = null;
	public Role[] skillRoles = null;
	public boolean ownAtt = false;
	public boolean enemyAtt = false;
	public Image jianImage = null;
	public Image baojiImage = null;
	public Image missImage = null;
	public Image snumImage = null;
	public Image lnumImage = null;
	public Image fyImage = null;
	public Good good = null;
	public byte selGoodIndex = -1;
	public byte goodStart = 0;
	public byte goodEnd = 0;
	public short drawInfoY = -3;
	public boolean isKeyReleased = true;
	public Image xiImg = null;
	public Image tBackImg = null;
	public Image mHeadImg = null;
	public Music sexMu1 = null;
	public Music sexMu2 = null;
	public boolean istutorial;
	public boolean isJsSkill = false;
	public void drawGoods(Graphics g){
		CCanvas.canvas.drawBackMenu(g, true);
		int x = CCanvas.canvas.menuBx;
		int y = CCanvas.canvas.menuBy;
		int mw = CCanvas.canvas.menuBw;
		int mh = CCanvas.canvas.menuBh;
		CCanvas.drawRString(g, "物品", CCanvas.canvas.SCREEN_ZX, y + 10, 0xffff00, 0xcc8f33, 17);
		// Only the visible window goodStart to goodEnd is drawn, at 20 px per row.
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
					g.setColor(5916199);
					g.fillRect(infoImage.getWidth() + x, 200, mw - infoImage.getWidth() * 2, 2);
					
					int ih = y + mh - sky;
					g.setClip(x, 205, mw, ih);
					g.setColor(0xffff00);
					String info = gd.info;
					byte row = 0;
					// Characters per wrapped line. With mw 200 and FONT_WIDTH 16 this is 10.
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
					// Tall descriptions scroll 2 px per frame and restart at -30 once past the
					// visible height.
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
		// Touch areas 0 and 2 are offered only when there are goods to pick.
		if(Mate.goods.getSize() > 0){			
			CCanvas.canvas.DrawTouchMap(g,0);
			CCanvas.canvas.DrawTouchMap(g,2);
		}
		CCanvas.canvas.DrawTouchMap(g,1);
	}	
	
	/**
	 * Expects battleSprite, bgSprite, mates and enemyTeam to be loaded. Every field is nulled
	 * here, so this runs once per loaded battle.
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
			// Mate sprites outlive the battle, so their position and action are reset instead of
			// disposed.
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
		size = CCanvas.canvas.bSpriteDatas.length;
		for (i = 0; i < size; i++) {
			BSprite sprite = CCanvas.canvas.bSpriteDatas[i];
			// Mate animations are kept because they are shared outside the battle. Every other
			// loaded animation is freed.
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
	 * Normal attack on destRole[0]. A roll under bJi out of 10000 is a critical hit at 125%. Only
	 * a non-critical hit can be dodged, with a roll under sPi out of 10000.
	 */
	public void PuTongAtt(){
		int value = CCanvas.random(2, srcRole.pAttD, srcRole.pAttU);
		if(enemyAtt){
			Mate mate = (Mate)destRole[0];
			// Defending only matters when an enemy hits a mate. In 80 of 100 rolls armour counts
			// twice, and the flag is spent either way.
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
		// Keeps at least 1 damage before the critical scaling, so a critical on a heavily armoured
		// target still does 1 * 125 / 100 = 1.
		if(value <= 0){
			value = 1;
		}
		int jili = CCanvas.random(2, 0, 10000);
		if(jili < srcRole.bJi){
			destRole[0].isBaoJi = true;
			// For example, 80 becomes 80 * 125 / 100 = 100.
			value = value * 125 / 100;
		}else{
			int jili1 = CCanvas.random(2, 0, 10000);
			if(jili1 < destRole[0].sPi){
				value = 0;
				destRole[0].isSanBi = true;
				// A dodge shifts the target's sprite 10 px away from the attacker, left for own
				// attacks and right for enemy attacks.
				if(ownAtt){
					destRole[0].sprite.x -= 10;
				}else{
					if(enemyAtt){
						destRole[0].sprite.x += 10;
					}
				}
			}
		}
		// addAttValue writes indexes 0 to 6, so the digit array must be allocated with 7 slots
		// before it is called.
		destRole[0].att = new byte[7];
		if(!destRole[0].isSanBi){
			// sJi is a percentage cut. With sJi 20, 100 becomes 100 - 20 = 80.
			value -= destRole[0].sJi * value / 100;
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
			// The element and sJi reductions can bring damage to 0, so it is raised back to 1.
			if(value <= 0){
				value = 1;
			}	
			destRole[0].lifeValue -= value;
			addAttValue(destRole[0], value);
			if(destRole[0].lifeValue <= 0){
				destRole[0].lifeValue = 0;
				destRole[0].drawLifeValue = 0;
			}else{
				if(enemyAtt){
					// Maps life onto a 0 to 50 bar. For example, 300 of 1000 gives 300 * 1000 /
					// 1000 * 50 / 1000 = 15. Only mates' bars are refreshed here.
					destRole[0].drawLifeValue = (short)((destRole[0].lifeValue * 1000 / destRole[0].life) * 50 / 1000);
				}
			}
		}
		// Any hit clears the BD state.
		if(destRole[0].isBD){
			destRole[0].isBD = false;
			destRole[0].bdNum = 0;
		}
	}

	public void PlayerSexMusic(Role role){
		// Plays only when both tracks are loaded. musicID 0 uses the first player and 1 uses the
		// second.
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
	 * Skill hit on every role in destRole. Mana is spent here only for own attacks outside the
	 * tutorial.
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
				// attAdd is a percentage applied after armour. With attAdd 150, 100 becomes 150.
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
				// This flag makes the hit equal to the target's full life, replacing the computed
				// damage.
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
				
				// MB, ZD and BD are tried in that order, each with a fresh roll out of 100, so a
				// later effect applies only when the earlier rolls fail.
				if(CCanvas.random(2, 0, 100) < skillAtt.mebiJI){
					BSprite sprite = destRole[i].sprite;
					byte index = 0;
					// The status action index depends on whether the role is a Mate or a Monster
					// and on the sprite type. It stays 0 for other types.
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
					// The status applies only when the animation has frames for that action.
					// Setting one status clears the other two.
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
	 * Returns 1 for a strong matchup and 2 for a weak one. py 5 is strong against every py below
	 * 5. Otherwise 0 beats 1, 1 beats 2, 2 beats 3, 3 beats 4 and 4 beats 0, and the reverse pairs
	 * are weak.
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
	 * A dead target is affected only by a reviving skill. Revival happens before healing, and HP
	 * and MP are capped at life and mp.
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
	
	public void UseSkillEnd(){
		// Returns the skill sprite to its start position. actionIndex -1 stops its animation.
		skillAtt.sprite.x = skillAtt.sprite.sx;
		skillAtt.sprite.y = skillAtt.sprite.sy;
		skillAtt.sprite.actionIndex = -1;
		skillAtt.sprite.frameIndex = 0;
		srcRole.mpValue -= skillAtt.hfV;
		System.out.println(srcRole.mpValue+","+skillAtt.hfV);
		// The mana bar clamps at 0 here, so the bar formula never sees a negative value.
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
		// Runs after all skill state is cleared, so the next turn starts with no active skill.
		BattleAI();
	}
	
	/**
	 * A dead role is affected only by a reviving good. Percentage healing is applied first, then
	 * the flat amount, then the cap.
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
			if(good.lifeHuFuJI > 0){
				role.lifeValue += role.life * good.lifeHuFuJI / 100;		
			}
			role.lifeValue += good.lifeHuFuV;
			if(role.lifeValue > role.life){
				role.lifeValue = role.life;
			}
			int value = role.life * 2 / 10;
			// Above 20% of life the role returns to its idle action. With life 500 the threshold
			// is 100.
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
			// Type 2 goods deal attAdd damage. Of the added statuses only one applies, with ZD
			// before MB and MB before BD.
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
			// setRoleAction may change srcActIndex, so the displayed action is copied from it
			// afterwards.
			setRoleAction(role);
			role.sprite.actionIndex = role.sprite.srcActIndex;
			role.sprite.frameIndex = 0;
		}
	}
	
}
