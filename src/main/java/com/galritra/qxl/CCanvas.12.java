package com.galritra.qxl;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class CCanvas extends Canvas implements Runnable {
	public static short SCREEN_W = 480 ;
	public static short SCREEN_H = 320 ;
	public static int ANCHOR = 0 ;
	public static byte FONT_ROW_SIZE = 36 ;
	public static byte FONT_WIDTH = 0 ;
	public static byte FONT_HIGHT = 0 ;
	public static Image infoImage = null ;
	public static Image mBackImage = null ;
	static Random random = new Random(System.currentTimeMillis()) ;
	
	public String sayName = "" ;
	public short num = 0 ;
	public short fontSize = 0 ;
	public short fontIndex = 0 ;
	public Animation sayHeadAni = null ;
	public int[] fontColor = {0xffffff, 0xe97002, 0xf6b900, 0xf90107} ;
	public short[][] scentenceInfos = null ;
	
	public ArrayList recevMissions = new ArrayList() ;
	public Mission endMission = null ;
	public Good[] goodDatas = null ;
	public Arm[] armDatas = null ;
	public OwnTeam ownTeam = null ;
	public Skill[] skillDatas = null ;
	
	public Image menuSelImage = null ;
	int menuBw,menuBh,menuBx,menuBy ;
	boolean isEmptyBox ;
	public boolean isFlash ;
	byte flashType ;
	public int meY ;
	public byte flashNum ;
	public byte addObjID ;
	public boolean isMissionInfo ;
	byte sayHIndex ;
	byte sayHDelay ;
	byte sayHDealyID ;
	Script script ;
	short index ;
	boolean b_Command ;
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
}
