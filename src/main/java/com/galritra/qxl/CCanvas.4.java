package com.galritra.qxl;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Game canvas whose drawing is driven by the static gameStatus; drawGame renders one frame of the
 * current state, and several states move gameStatus on.
 */
public class CCanvas extends Canvas implements Runnable{
	public Image BackMainMenu;

	public static boolean SMSOnce=false;
	/** game's screen's wigth */
	public static short SCREEN_W=480;
	/** game's screen's hight */
	public static short SCREEN_H=320;

	/** screen transition speed */
	public static short INTERVAL=25;
	/** screen transition time */
	public static short SCREEN_TIME=250;
	/** screen transition measure */
	public static short SCREEN_MEASURE=20;

	public static int ANCHOR=0 ; 

	/**
	 * States handled by drawGame: 1, 2, 4, 5, 6, 7, 8, 9, 12, 13, 14 and 100; any other value
	 * draws nothing.
	 */
	static public byte gameStatus =1;
	public static byte GS_SS_TYPE = 1;
	/** GameCanvas's Instance */
	public static CCanvas canvas = null;
	/** Font own Width */
	public static byte FONT_WIDTH =0;
	/** font own hight */
	public static byte FONT_HIGHT =0;
	/** map's Manager Object */
	public static Map map = null;
	/** is Object move tag */
	public static boolean b_Move=false;
	/** map y Coord*/
	public static short mapY = 0;
	/** player Sprite */
	public static Sprite player= null;
	/** common MenuImage */
	public static Image infoImage = null;
	public static Image selMImage2 = null;
	/** faiXi type */
	public static byte faiXiType=0;
	/** battle Select Data */
	public static byte battleData=1;
	/** is Dagger image */
	public static boolean is_Dagger = true;
	/** music control */
	public static Image musicBack = null;

	DraggedImage dragged;
	public Image pause;
	public int state;
	public byte scriptStatus = 0;
	/** temp Sprite Manager List */
	public ArrayList sprites = null;
	/** everySprite's Executive script Manager*/
	public Script[]  sprite_Script =null;
	/** reality Supper Mission ArrayList */
	public ArrayList reSupMissions = null;
	public ArrayList reSubMissions = null;
	public boolean drawMissionLose = false;
	public boolean drawMissionWin = false;
	public boolean drawMateUpLevel = false;
	public boolean isLevel = false;
	public byte loadNum=0;
	public Battle battle = null;
	public boolean drawRighMenu = false;
	public boolean drawSystemMenu = false;
	public boolean drawDMap = false;
	public boolean drawMissionUI = false;
	public boolean drawMissionInfo = false;
	public byte selSupMissIndex = 0;
	public byte selSubMissIndex = 0;
	public boolean drawSUI = false;
	public boolean drawLUI = false;
	public boolean drawHelp = false;
	public boolean drawAbout = false;
	public boolean drawSetInfo = false;
	public boolean drawMateStatus = false;
	public boolean drawOwnTeam = false;
	public boolean drawArmUI = false;
	public boolean drawSelArmUI = false;
	public boolean isRunSPS = false;
	public boolean drawBackpack;
	public boolean drawSelMateGood;
	public boolean isDrawMI;
	public byte isDrawAlterType;
	public boolean isBackIn;
	public short drawBackH;
	boolean DrawRect;
	public boolean isStart;
	public Image[] HelpMap;
	public int page;
	public boolean IsDraw;
	boolean drawIsOk;
	public byte drawMissType;
	public byte loadOnceNum;
	Script script;
	boolean b_Command;
	public Sprite exSprite;


	/**
	 * Each call draws one frame; the state changes made here take effect on the next call.
	 */
	public void drawGame(Graphics g){
		switch (gameStatus) {
		// InitTitle runs once because the state moves to 2 in the same frame.
		case 1:
			InitTitle();
			drawIsOk=false;
			gameStatus=2;
			break;
		case 2:
			if(drawIsOk){
				drawIsOk(g, "\u662f\u5426\u9000\u51fa\u6e38\u620f?");
				drawOkImage(true);
				drawExitImage(true);
				break;
			}
			drawTitle( g);
			break;	
		case 4:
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
		case 5:
			drawLoadDataOnce(g);
			break; 
		case 6:
			drawLoadLevel(g);	
			drawOkImage(false);
			drawExitImage(false);
			// Loading ends when loadNum reaches 0; the map name banner is restarted from a zero
			// width (drawMNT 1, drawMNMeasure 0).
			if(loadNum==0){
				if(!IsDraw){
					SMSOnce=false;
					gameStatus=12;	
				}
				else{
					gameStatus=100;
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
		case 7:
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
					gameStatus=8;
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
		case 8:
			WeatherAction(g);
			NPCMove(false);
			if(scriptStatus!=10){
				setSpriteLayer();
			}
			drawFlashTran(g);
			if(scriptStatus==10){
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
		case 9:
			if(battle != null){					
				battle.updataBattleAI();
				battle.drawBattle(g);
			}
			break;
		case 12:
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
					gameStatus=8;
					faiXiType=1;
				}else{
					gameStatus=7;
					faiXiType=0;
				}
				break;
			}
			// Screenshots returns true once the transition has finished; only then does play
			// continue in state 8 if a script is pending, otherwise in state 7.
			if(Screenshots(g,GS_SS_TYPE,0,0, SCREEN_W, SCREEN_H, SCREEN_MEASURE,SCREEN_TIME,INTERVAL)){
				if(script !=null){
					gameStatus=8;
					faiXiType=1;
				}else{
					gameStatus=7;
					faiXiType=0;
				}
				isStart=true;
			}
			break;	
		case 13:	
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
		case 14:
			drawOkImage(false);
			drawExitImage(false);
			drawGameShop(g);
			break;
			
		case 100:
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
						gameStatus=12;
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
	/** weather state, map offset y and map name banner state */
	int weatherType=0;
	boolean isUp= false;
	byte moveNum=0;	
	public byte drawMNT=0;
	public short drawMNMeasure=0;
	Image wtImage=null;
	public boolean isFlash=false;
	byte flashType=0;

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
	
	/** draw mapName*/
	String mapName;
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
	
	
}
