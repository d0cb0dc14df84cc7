package com.galritra.qxl;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

/**
 * Game canvas that keeps shared game state in static fields and drives the scene scripts through
 * RunCommand. Script rows are read as command[index][column], and column 0 holds the command type.
 */
public class CCanvas extends Canvas implements Runnable{
	public static short SCREEN_H = 320;
	public static byte gameStatus = 0x01;
	public static byte FONT_ROW = 2;
	/**
	 * Dialog text is cut to FONT_ROW rows of FONT_ROW_SIZE characters, so a page shows at most 2 *
	 * 36 = 72 characters.
	 */
	public static byte FONT_ROW_SIZE = 36;
	public static CCanvas canvas = null;
	public static byte FONT_HIGHT = 0x00 ;
	public static Map map = null;
	public static boolean b_Move = false;
	public static boolean b_Released = true;
	public static boolean updataActorAI = false;
	public static short mapX = 0;
	public static short mapY = 0;
	public static Sprite player = null;
	public static byte playerID = 0;
	public static boolean isFaiX = false;
	public static byte drawFaiXType = 0;
	public static byte faiXiType =0;
	public static Music backMusic = new Music();
	public static byte battleData = 1;
	public static Music wMusic = null;
	
	public static boolean isMusic = false;
	public boolean DoubleEXP;
	
	public SMS sms_level;
	
	/**脚本性质数据**/
	public byte scriptStatus = 0;                                                                          //当前脚本命令类型
	public String sayName = "";                                                                        //演戏角色
	public String say ="";                                                                                 //演戏内容
	public short num = 0;                                                                                  //用于弹出说话对话框
	public short fontSize = 0;                                                                             //字体大小
	public short fontIndex = 0;                                                                            //字体显示位置
	public Animation sayHeadAni = null;                                                                //说话人头像
	/**
	 * Script variables, switches and chest flags are indexed directly by script column values, so
	 * those values must stay within 0 to 254. Slot 127 of var is cleared before each choice
	 * prompt.
	 */
	public byte [] var = new byte[255];                                                                  //脚本全局变量
	public boolean [] open = new boolean[255];                                                              //开关变量
	public boolean [] chestOpen = new boolean[255]; 
	public ArrayList sprites = null;                                                                      //脚本角色对象
	public String [] scentences = null;                                                                 //文本数据
	public Mission [] missions = null;                                                                     //任务数据
	public ArrayList recevMissions = new ArrayList();                                                     //领取任务数据
	public Mission endMission = null;                                                                     //结束的对话的任务
	public byte level = 0;                                                                                    //当前游戏地图
	public boolean isLevel = false;                                                                        //当前游戏地图中是否加载过了
	
	//用于提交等按钮
	public int pressedAction = 0;
	
	public Good [] goodDatas = null;
	public Arm [] armDatas =null;
	public OwnTeam ownTeam = null;
	
	/**菜单数据**/
	
	//战斗数据
	public Battle battle = null;
	public boolean drawRighMenu = false;
	public byte selLMIndex = 0;                                            //选中左侧菜单
	public byte selSLUI = 1;                                               //选中左侧UI
	public byte selRoleIndex = 0;
	public byte selArmType = 0;                                            //要卸载的武器类型
	public ArrayList uArmLists = null;                                     //同selArm类型的武器集合
	public byte uArmIndex,uArmStart,uArmEnd;
	
	/**剧情动画时用到的数据**/
	public Sprite doactionSprite;                                          //动作精灵
	public byte doactionNum;                                               //动作的次数
	
	public boolean isBackIn;
	
	public short drawBackH;//用于显示电影增加黑边

	public int haveMenoy;/**增加玩家拥有金钱数：1--->100*/
	
	public short ZDT_GOOD_NUM = 0;
	
	public boolean reIsFaiX;
	public byte setFaiXiType;
	
	int  weatherType;                                                    //天气的效果
	public short[] wX;
	public short[] wY;
	Image wtImage;
	public boolean isFlash;
	byte flashType;
	public int meY;//description mission
	public byte flashNum;
	byte scriptMissType;
	public byte addObjID;
	byte sayHIndex;byte sayHDelay;byte sayHDealyID;
	public ArrayList seAl;//Scrip Select Alert
	public byte selAlIndex;
	public boolean isChoiceYes;
	public boolean isExPlayer;
	Image gameEndImg ;short bmY;public String [] bMS;public short endBMY;
	Sprite faiXiSpr;
	Animation playerAniRe;
	Script script;
	short index;
	Sprite ssc;
	boolean b_Command;

	/**
	 * Executes the script command at index. b_Command is set while a command is in progress.
	 * Commands that finish at once advance index and clear it, while dialog, movement and similar
	 * commands leave index unchanged here. Once index passes the last row, the script is dropped
	 * and its state is reset.
	 */
	public void RunCommand(){
		if(index<script.command.length){
			short TYPE = script.command[index][0];
			System.out.println("TYPE:"+TYPE);
			b_Command = true;
			switch (TYPE) {
			case 1:
					scriptStatus =1;
					
				break;
			case 2:                                                                     //说话方描述 人物
					sayName = scentences[script.command[index][1]];                     //说话的人名
					say = scentences[script.command[index][2]];                         //说的话
					// A head portrait is loaded only for values 0 to 5, which map to files 1 to 6,
					// so a value of 0 loads "ph1.dat". Higher values keep whatever sayHeadAni was
					// set before.
					if(script.command[index][3]<6){
						short shid = script.command[index][3];shid++;
						sayHeadAni = new Animation(new String[]{"ph"+shid});
						
						LoadAnimation(sayHeadAni, "ph"+shid+".dat");
						sayHIndex = 0;sayHDelay = 0;sayHDealyID = 1;
					}
					
					num =0;
					fontSize =0;
					
					// Example: a 100 character line gives fontSize 72, which is the first page.
					if(say.length()>FONT_ROW*FONT_ROW_SIZE){
						fontSize = (short)(FONT_ROW*FONT_ROW_SIZE);                         //字体显示限制
					}else{
						fontSize = (short)say.length();
					}
					
					scriptStatus = 2;
				
				break;
			case 3:                                                                     // 说话方描述 旁白
				say = scentences[script.command[index][1]];                         //说的话
				if(script.command[index][2]<6){
					short shid = script.command[index][2];shid++;
					sayHeadAni = new Animation(new String[]{"ph"+shid});
					
					LoadAnimation(sayHeadAni, "ph"+shid+".dat");
					sayHIndex = 0;sayHDelay = 0;sayHDealyID = 1;
				}
				
				num =0;
				fontSize =0;
				
				if(say.length()>FONT_ROW*FONT_ROW_SIZE){
					fontSize = (short)(FONT_ROW*FONT_ROW_SIZE);                         //字体显示限制
				}else{
					fontSize = (short)say.length();
				}
				
				scriptStatus = 3;
				break;
			case 4:/**背景旁白**/
				say = scentences[script.command[index][1]];   
				// With flag 1 the text scrolls upward from near the bottom of the screen. Segments
				// are separated by "@", and each one takes its wrapped rows plus two spacing rows.
				if(script.command[index][2]==1){
					bMS = StringSplit(say, "@");say = "";
					int msRow = 1;
					for (int i = 0; i < bMS.length; i++) {
						// Example: segments of 40 and 10 characters give 1 + (1 + 2) + (0 + 2) = 6
						// rows, so scrolling ends at -6 * FONT_HIGHT.
						msRow += (bMS[i].length()/FONT_ROW_SIZE)+2;
					}

					bmY = (short)(SCREEN_H-20);
					endBMY = (short)(-msRow*FONT_HIGHT);
				}else{
					num =0;
					fontSize = (short)(say.length());
					// The shift binds after the multiply, so the text block is centred vertically.
					// Example: 100 characters with FONT_HIGHT 16 give 100 / 36 = 2 rows, then 2 *
					// 16 / 2 = 16, so bmY = 160 - 16 = 144.
					bmY = (short)((SCREEN_H>>1)-((fontSize/FONT_ROW_SIZE)*FONT_HIGHT>>1));
				}
				scriptStatus = 4;
				break;
			case 5://人物行走脚本  
					scriptStatus = 5;         //脚本状态
					// Column 1 is a sprite ID, which is turned into a position in sprites. If no
					// sprite matches, the ID itself is used as the position.
					short id = script.command[index][1];
					for(int i=0;i<sprites.getSize();i++){
						Sprite spr = (Sprite)sprites.getElement(i);
						if(id==spr.spriteID){
							id =(byte)i;
							break;
						}
					}
					Sprite spr = (Sprite)sprites.getElement(id);                    //弹出需要移动精灵
					spr.moveGoTo = 1;
					spr.moveDir = (byte)script.command[index][2];                         //移动方向
					spr.moveNum = (byte)script.command[index][3];                         //移动的数目
					spr.SPRITE_MOVE_TYPE = 2;                                            //移动动作为脚本
					if(script.command[index][5] ==1){   
						spr.b_ScrollMove =true;
					}else{
						spr.b_ScrollMove =false;
					}
					spr.moveSpeed = (byte)script.command[index][6];
					// A column 4 value of 0 lets the script carry on while the sprite walks, and 1
					// makes the script wait on the move. Other values leave moveCommand as it was.
					if(script.command[index][4] == 0){
						index += 1;
						b_Command = false;
						spr.moveCommand = false;
					}else{
						if(script.command[index][4] ==1){
							spr.moveCommand = true; 
						}
					}
				break;
			case 6:
					scriptStatus = 6;
					// Columns 1 and 2 are tile offsets added to the current map origin. A type of
					// 0 turns off scrolling on that axis and leaves the target at 0.
					moveScrollYType = (byte)script.command[index][3];
					moveScrollXType = (byte)script.command[index][4];
					if(moveScrollXType!=0){
						moveScrollX = script.command[index][2]*map.tileH+mapX;
					}else{
						moveScrollX = 0;
					}
					
					if(moveScrollYType!=0){
						moveScrollY = script.command[index][1]*map.tileW+mapY;
					}else{
						moveScrollY = 0;
					}
					
					b_Move = true;
					pressedAction =0;
				break;
			case 7:
					scriptStatus = 7;
					
					isBackIn = true;
					drawBackH = 0;
				break;
			case 8:
					scriptStatus = 8;
				break;
			case 9:
					scriptStatus = 9;
				break;
			case 10:
					// Records whether the target level is the one already loaded, before level is
					// overwritten.
					if(level == script.command[index][1]){
						isLevel = true;
					}else{
						isLevel = false;
					}
					level =(byte)script.command[index][1];                              //关卡ID
					playerID=(byte)script.command[index][2];                            //玩家角色ID
				
					scriptStatus = 10;
					b_Move = false;b_Released = true;
					faiXiType = 0;
				break;
			case 11:
					scriptStatus = 11;
				
				endMission = missions[script.command[index][1]].copy();             //提交任务所在的位置
				meY =0;
				break;
			case 12:
				scriptStatus = 12;
				short emid = script.command[index][1];
				Mission mission;
				// Looks up the accepted mission by ID. scriptMissType becomes 1 when progress has
				// reached value[0] and 2 when it has not. Missions of type 7 always count as
				// reached.
				for(int i=0;i<recevMissions.getSize();i++){
					mission =  (Mission)recevMissions.getElement(i);
					if(mission.ID ==emid){
						endMission = mission;
						
						if(mission.value!=null){
							if(mission.missionType == 7){
								mission.missionValue = 1;
							}

							System.out.println(mission.missionValue +","+mission.value[0]);
							if(mission.missionValue>=mission.value[0]){
								scriptMissType = 1;
							}else{
								scriptMissType = 2;
							}
						}
						break;
					}
				}
				
				// The script moves on at once only when no mission set scriptMissType. This method
				// never resets it to 0, so a value left by an earlier command also holds the
				// script here.
				if(scriptMissType ==0){
					index += 1;
					b_Command = false;
				}
				
				break;
			case 14://选择对话框
					say = scentences[script.command[index][1]];                         //说的话
					num =0;
					
					if(say.length()>FONT_ROW*FONT_ROW_SIZE){
						fontSize = (short)(FONT_ROW*FONT_ROW_SIZE);                         //字体显示限制
					}else{
						fontSize = (short)say.length();
					}
					
					scriptStatus = 14;
					Mokey.MOxyReleased();
					isChoiceYes = true;
					var[127]=0;
				break;
			case 15:
					scriptStatus = 15;
					this.num = 1;
						
					short goodType = (short)script.command[index][1];
					System.out.println("goodType:"+goodType);
					// Mission progress: column 4 is added only while progress is below the target.
					// The mission state changes only on reaching the target while on its reLevel
					// or endLevel. A mission already at its target is clamped and the command ends
					// at once.
					if(goodType==0){/**mission value**/
						short mid = script.command[index][3];
						for(int i=0;i<recevMissions.getSize();i++){
							Mission miss =  (Mission)recevMissions.getElement(i);
							if((int)miss.ID ==(int)mid){
								addObjID =(byte) i;
								if(miss.missionValue<miss.value[0])
								{
									miss.missionValue +=script.command[index][4];
									System.out.println("missValue:"+miss.missionValue);
									
									if(miss.missionValue>=miss.value[0]&&(miss.reLevel ==level||miss.endLevel == level)){
										updataMission(miss);/**改变任务状态**/
									}
								}else{
									miss.missionValue = miss.value[0];
									
									scriptStatus = 0;index+=1;b_Command = false;
								}
								
								break;
							}
						}
					
					}else if(goodType==1){/**usable good**/
						short gID = script.command[index][2];
						Good good = goodDatas[gID];
						int gIndex =Mate.goods.indexOf(good);
						// goods and goodNums are parallel lists and must stay aligned by index.
						// The 99 check is made before adding, so 98 plus 5 stores 103.
						if(gIndex==-1){
							Mate.goods.addElement(good);Mate.goodNums.addElement(new Byte((byte)script.command[index][4]));
						}else{
							byte goodNum = (Byte)Mate.goodNums.getElement(gIndex);
							if(goodNum<99){
								goodNum += (byte)script.command[index][4];
								Mate.goodNums.setElement(gIndex, new Byte(goodNum));
							}
						}
					}else if(goodType==2){/**arm**/
						short aID = script.command[index][2];
						Arm arm = armDatas[aID];
						
						int aIndex =Mate.arms.indexOf(arm);
						
						if(aIndex==-1){
							Mate.arms.addElement(arm);Mate.armNums.addElement(new Byte((byte)script.command[index][4]));
							addArm(arm, (byte)(Mate.arms.getSize()-1));
						}else{
							byte armNum = (Byte)Mate.armNums.getElement(aIndex);
							if(armNum<99){
								armNum += (byte)script.command[index][4];
								Mate.armNums.setElement(aIndex, new Byte(armNum));
							}
						}
					}else if(goodType == 3){
						// Money is given in units of 100, so a column 4 value of 3 adds 300. Type
						// 13 takes money away the same way.
						int value = script.command[index][4]*100;
						
						haveMenoy +=value;
						
					}else if(goodType ==4){
						int value = script.command[index][4]*100;
						int size =ownTeam.mate.getSize();
						// Experience is split evenly with integer division, so the remainder is
						// lost. Example: a column 4 value of 5 with 3 members gives 500 / 3 = 166
						// each, or 332 with DoubleEXP.
						value /= size;
						for(int i=0;i<size;i++){
							Mate m = (Mate)ownTeam.mate.getElement(i);
							if(!DoubleEXP)
								m.exp+=value;
							else
								m.exp+=value*2;
						}
					}else if(goodType ==5){/**卸载武器**/
						// Opens the unequip menu for one slot type. uArmLists holds Byte positions
						// into Mate.arms.
						selArmType = (byte)script.command[index][3];
						switch (selArmType) {
						case 0:
							uArmLists = Mate.armArms;
							break;
						case 1:
							uArmLists = Mate.headArms;
							break;
						case 2:
							uArmLists = Mate.armorArms;
							break;
						case 3:
							uArmLists = Mate.jewelryArms;
							break;
						case 4:
							uArmLists = Mate.footArms;
							break;
						}
						
						// The list shows a window of at most five entries, from uArmStart up to
						// but not including uArmEnd.
						if(uArmLists.getSize()!=0){
							uArmStart =0;
							if(uArmLists.getSize()>5){
								uArmEnd = 5;
							}else{
								uArmEnd =(byte)uArmLists.getSize();
							}
						}
						
						Arm arm = armDatas[script.command[index][2]];
						// This first takes the arm's position in Mate.arms, then its position in
						// uArmLists if it is found there. If it is absent from uArmLists, the
						// Mate.arms position stays.
						uArmIndex =(byte)Mate.arms.indexOf(arm);
						Byte uArmI = new Byte(uArmIndex);
						for(int i=0;i<uArmLists.getSize();i++){
							Byte b = (Byte)uArmLists.getElement(i);
							if(b.equals(uArmI)){
								uArmIndex = (byte)i;
								break;
							}
						}
						selRoleIndex = (byte)script.command[index][4];
						
						if(uArmIndex!=-1){
							// An entry beyond the first window starts the window at itself.
							// Example: position 7 in a list of 10 shows entries 7 to 9.
							if(uArmIndex>=5){
								uArmStart  = (byte)(uArmIndex);
								if(uArmStart+5<=uArmLists.getSize()){
									uArmEnd = (byte)(uArmStart+5);
								}else{
									uArmEnd =(byte)uArmLists.getSize();
								}
							}
						}
						drawRighMenu = true;selLMIndex= 1;
					}else if(goodType>5){
				
						Mate mate = null;
						// Only types 6 to 12 pick a team member, and column 2 indexes
						// ownTeam.mates.
						if(goodType<13){
							mate = ownTeam.mates[script.command[index][2]];
						}
						
						if(goodType ==  6){//mate life
							// Stat rewards in types 6 to 11 are scaled by 10, so a column 4 value
							// of 3 adds 30.
							mate.life += script.command[index][4]*10;
						}else if(goodType ==7){
							mate.mp += script.command[index][4]*10;
						}else if(goodType ==8){
							mate.pAttU += script.command[index][4]*10;
							mate.pAttD += script.command[index][4]*10;
						}else if(goodType ==9){
							mate.pf += script.command[index][4]*10;
						}else if(goodType ==10){
							mate.bJi += script.command[index][4]*10;
						}else if(goodType ==11){
							mate.sPi += script.command[index][4]*10;
						}else if(goodType ==12){
							// Appends one skill by copying into an array one longer. The cached
							// skills field is cleared.
							byte [] skills = mate.skill;
							mate.skills = null;
							mate.skill = new byte [skills.length+1];
							for(int i=0;i<skills.length;i++){
								mate.skill[i] = skills[i];
							}
							
							mate.skill[mate.skill.length-1] =(byte)script.command[index][4];
						}else if(goodType ==13){
							int value = script.command[index][4]*100;
							
							haveMenoy -=value;
						}else if(goodType ==14){//moving armArms by id num
							short aID = script.command[index][2];
							System.out.println("aID:"+aID+","+armDatas.length);
							Arm arm = armDatas[aID];
							
							int aIndex = Mate.arms.indexOf(arm);
							if(aIndex>=0){
								System.out.println("aIndex:"+aIndex);
								byte armNum = (Byte)Mate.armNums.getElement(aIndex);
								System.out.println("armNum:"+armNum);
								if(armNum>0){
									armNum -= (byte)script.command[index][4];
									// When the count drops to zero or below, the entry is removed
									// from both parallel lists together and the equipment is
									// refreshed.
									if(armNum>0){
										Mate.armNums.setElement(aIndex, new Byte(armNum));
									}else{
										Mate.arms.removeElement(aIndex);
										Mate.armNums.removeElement(aIndex);
										
										updataArm();
									}
								}
							}
						}else if(goodType ==15){
							ZDT_GOOD_NUM += (short)script.command[index][4];
						}
					}
				break;
			case 16:
				seAl.addElement(scentences[script.command[index][1]]);/**add open select alert**/
				// Options collect in seAl until a row with a column 2 value of 1, which opens the
				// selection with the first option selected.
				if(script.command[index][2]==1){/**end select and open select alert**/
					scriptStatus = 16;
					Mokey.MOxyReleased();
					var[127]=0; selAlIndex = 0;//选项开关变量
				}else{
					index += 1;
					b_Command = false;
				}
				break;
			case 19:
					say = scentences[script.command[index][1]];
					// A column 2 value of 2 ends the story section. Level resources are released,
					// the game switches to status 5 and all script state is reset.
					if(script.command[index][2]==2){
						scriptStatus = 0;
						gameEndImg = null;
						
						UnLevelRES();
						battleData = 2;
						selSLUI = 0;
						setGameInfo((byte)2);
						gameStatus = 5;
						faiXiType = 0;
						
						//重置脚本变量
						index = 0;b_Command = false;script=null;
						scriptStatus = 0;fontIndex = 0;say=null;
						
						isExPlayer = true;
						
						b_Move = false;
						b_Released = true;
						pressedAction = 0;
					}else{
						num =0;
						fontSize =(short)say.length();
						
						bmY = (short)((SCREEN_H>>1)-((fontSize/FONT_ROW_SIZE)*FONT_HIGHT>>1));
						
						scriptStatus = 19;
					}
				
				break;
			case 21:
					scriptStatus = 21;
					short aniID = (byte)script.command[index][1];
					for(int i=0;i<sprites.getSize();i++){
						Sprite sprite =(Sprite)sprites.getElement(i);
						if(aniID==sprite.spriteID){
							aniID =(byte)i;
							break;
						}
					}
					doactionSprite = (Sprite)sprites.getElement(aniID);
					
					doactionSprite.actionIndex=(byte)script.command[index][2];         //动作ID
					doactionSprite.frameIndex=0;
					doactionSprite.isDrawOver =false;
					
					if(script.command[index][3]==0){                                    //动作方向
						doactionSprite.SPRITE_TRAN_TYPE=0;
					}else{
						doactionSprite.SPRITE_TRAN_TYPE=1;
					}
				
				break;
			case 24:
					say = scentences[script.command[index][1]];//sms                    //说的话
					if(script.command[index][2]<6){
						short shid = (short)(script.command[index][2]+1);
						sayHeadAni = new Animation(new String[]{"ph"+shid});
						
						LoadAnimation(sayHeadAni, "ph"+shid+".dat");
						sayHIndex = 0;sayHDelay = 0;sayHDealyID = 1;
					}
					num =0;
					fontSize =(short)say.length();
					// If any of these conditions hold, the message is sent straight away and no
					// prompt is shown.
					if(sms_level.isActive||SMS.is_BBX
							||!SMS.isTryPlay){
						
						setSendSMS();
					}else{
						scriptStatus = 24;
					}
				break;
			case 29:
					scriptStatus = 29;
				
				break;
			case 32:
					scriptStatus = 32;
					short id1 = (byte)script.command[index][1];
					System.out.println("AddMate ID:"+id1);
					
					 Mate m =ownTeam.mates[id1];
					
					// In this battle mode at most three members are marked as selected, and
					// further members join unselected.
					if(battleData==2){
						int num =0;
						for(int i=0;i<ownTeam.mate.getSize();i++){
							Mate me = (Mate)ownTeam.mate.getElement(i);
							if(me.isSel)num++;
						}
						
						if(num<3){
							m.isSel = true;
						}
					}
					
					m.sprite = canvas.bSpriteDatas[m.s_ID];
					BSprite bSprite = m.sprite;
					// The battle animation is loaded once per BSprite and shared afterward. File
					// numbers are s_ID + 1.
					if(bSprite.ani ==null){
						bSprite.ani = new Animation(bSprite.path);
						canvas.LoadAnimation(bSprite.ani, "b_s"+(m.s_ID+1)+".dat");
						bSprite.actionIndex = 0;
						bSprite.isMate = true;
					}
					m.sprite.actionIndex = 0;m.sprite.frameIndex =0;
					m.NewHeadImage =createImage("/nph-"+(m.sprite.headID+1));                                
					m.headImage=createImage("/ph-"+(m.sprite.headID+1));
					m.nameImage =createImage("/pn_"+(m.sprite.headID+1));
					
					m.isAddMate = true;
					
					// Records the member on the mission being finished, when there is one.
					if(endMission!=null&&endMission.missionAddMates!=null){
						endMission.missionAddMates.addElement(new Byte((byte)id1));
					}
					ownTeam.mate.addElement(m);
					
				break;
			case 33:
					short id2 = (byte)script.command[index][1];
					
					System.out.println("DelMate ID:"+id2);
					scriptStatus = 33;
				break;
			case 35:
					scriptStatus = 35;
				break;
			case 36:
					scriptStatus = 36;
			break;
			case 37:
					scriptStatus = 37;
					short showID = (byte)script.command[index][1];
					Sprite showSpr;
					for(int i=0;i<sprites.getSize();i++){
						showSpr =(Sprite)sprites.getElement(i);
						if(showID==showSpr.spriteID){
							showID =(byte)i;
							break;
						}
					}
					showSpr = (Sprite)sprites.getElement(showID);
					// An invisible sprite of type 1 passes its bubble to the player.
					if(showSpr.SPRITE_TYPE==1&&!showSpr.isVisible){
						showSpr = player;
					}
					showSpr.showSIID = (byte)script.command[index][2];
					showSpr.showSITime = (byte)script.command[index][3];
					// The player turns toward the sprite. The column test runs last, so a
					// horizontal offset decides the facing when both row and column differ.
					if(showSpr!=player){//主角面向该精灵
						if(showSpr.ROW>player.ROW){
							player.actionIndex = 0;
							player.SPRITE_TRAN_TYPE = 0;
						}else if(showSpr.ROW<player.ROW){
							player.actionIndex = 1;
							player.SPRITE_TRAN_TYPE = 0;
						}
						if(showSpr.COL>player.COL){
							player.actionIndex = 2;
							player.SPRITE_TRAN_TYPE = 0;
						}else if(showSpr.COL<player.COL){
							player.actionIndex = 2;
							player.SPRITE_TRAN_TYPE = 1;
						}
					}
				break;
			case 39:
					scriptStatus = 39;
				break;
			case 48:
					scriptStatus = 48;
					
					flashNum = (byte)script.command[index][1];
					// A value of 127 starts a flash effect, and any other value is stored plus 10.
					if(flashNum==127){
						isFlash = true;
						flashType = 0;
					}else{
						flashNum +=10;
					}
					
				break;
			case 52:
					scriptStatus = 52;
				
					
				break;
			case 53:
					scriptStatus = 53;
				
					
				break;
			case 55:
					scriptStatus = 55;
					Mokey.MOxyReleased();
					shopID=(byte)script.command[index][1];
					LoadShop();
				
				break;
			case 59:
					scriptStatus = 59;
					short spriteID = (byte)script.command[index][1];
					Sprite sprite = null;
					for(int i=0;i<sprites.getSize();i++){
						sprite =(Sprite)sprites.getElement(i);
						if(spriteID==sprite.spriteID){
							spriteID =(byte)i;
							break;
						}
					}
					// After the loop, sprite is the matching element, or the last one looked at
					// when none matched. It is null only when sprites is empty.
					if(sprite==null){//主角
						sprite = player;
					}
					
					if(!sprite.isVisible&&sprite.SPRITE_TYPE==1){
						sprite = player;
					}
					
					sprite.moveAstar= new Astar(sprite, sprite.ROW, sprite.COL,script.command[index][2], script.command[index][3]);
					
					
					// When no path is found, the command is skipped and the script moves on.
					boolean astarOk = sprite.moveAstar.RunAstar(false);
					if(astarOk==false){
						sprite.moveAstar=null;
						index+=1;
						b_Command = false;
						break;
					}else{
						sprite.bMoveAstar =astarOk;
					}

					if(script.command[index][5]==0){
						sprite.b_ScrollMove =false;
					}else{
						sprite.b_ScrollMove =true;
					}
					
					sprite.moveSpeed = (byte)script.command[index][6]; 
					
					if(script.command[index][4] == 0){
						index += 1;
						b_Command = false;
						sprite.moveCommand = false;
					}else{
						if(script.command[index][4] ==1){
							sprite.moveCommand = true; 
						}
					}
				
					break;
				case 60://天气
					scriptStatus = 60;
					
					weatherType = script.command[index][1];
					wtImage = null;
					wX = null;
					wY = null;
					break;
				case 61:
					scriptStatus = 61;
					
					break;
				case 62:
					scriptStatus = 62;
					
					break;
				case 63:
					scriptStatus = 63;
					
					break;
				case 64:
					scriptStatus = 64;
					short aniID1 = (byte)script.command[index][1];
					for(int i=0;i<sprites.getSize();i++){
						Sprite sprite1 =(Sprite)sprites.getElement(i);
						if(aniID1==sprite1.spriteID){
							aniID1 =(byte)i;
							break;
						}
					}
					doactionSprite = (Sprite)sprites.getElement(aniID1);
					
					doactionSprite.actionIndex=(byte)script.command[index][2];         //动作ID
					doactionSprite.frameIndex=0;
					doactionSprite.isDrawOver =false;
					doactionNum=(byte)script.command[index][4];        
					if(script.command[index][3]==0){                                    //动作方向
						doactionSprite.SPRITE_TRAN_TYPE=0;
					}else{
						doactionSprite.SPRITE_TRAN_TYPE=1;
					}
					break;
				case 65:
					scriptStatus = 65;
					
					break;
				case 67:
					scriptStatus = 67;
					
					break;
				case 68:
					if(battle!=null){
						sayName = scentences[script.command[index][1]];                     //说话的人名
						say = scentences[script.command[index][2]];                         //说的话
						if(script.command[index][3]<6){
							short shid = (short)(script.command[index][3]+1);
							sayHeadAni = new Animation(new String[]{"ph"+shid});
							
							LoadAnimation(sayHeadAni, "ph"+shid+".dat");
							sayHIndex = 0;sayHDelay = 0;sayHDealyID = 1;
						}
						
						num =0;
						fontSize =0;
						
						if(say.length()>FONT_ROW*FONT_ROW_SIZE){
							fontSize = (short)(FONT_ROW*FONT_ROW_SIZE);                         //字体显示限制
						}else{
							fontSize = (short)say.length();
						}
						
						battle.setSelOwn(script.command[index][6], script.command[index][7]);
						
						scriptStatus = 68;
					}else{
						scriptStatus = 0;
					}
					break;
				case 69:
					scriptStatus = 69;
				break;
				case 70:
					scriptStatus = 70;
					
					if(script.command[index][1]==0){
						// Channel 0 is background music, which restarts only when music is on and
						// the track differs from the last one played. Channel 1 goes to wMusic.
						if(isMusic&&backMusic.bass_last!=script.command[index][2])
						backMusic.bass_play(script.command[index][2]);
					}else if(script.command[index][1]==1){
						if(wMusic!=null)wMusic.bass_wPlayer(script.command[index][2]);
					}
					break;
				case 71:
					scriptStatus = 71;
					short spriteID1 = (byte)script.command[index][1];
					for(int i=0;i<sprites.getSize();i++){
						Sprite sprite1 =(Sprite)sprites.getElement(i);
						if(spriteID1==sprite1.spriteID){
							spriteID1 =(byte)i;
							break;
						}
					}
					sprite = (Sprite)sprites.getElement(spriteID1);
					sprite.moveGoTo = 2;
					sprite.moveDir = (byte)script.command[index][2];                         //移动方向
					sprite.moveNum = (byte)script.command[index][3];                         //移动的数目
					sprite.SPRITE_MOVE_TYPE = 2;                                            //移动动作为脚本
					if(script.command[index][5] ==1){   
						sprite.b_ScrollMove =true;
					}else{
						sprite.b_ScrollMove =false;
					}
					sprite.moveSpeed = (byte)script.command[index][6];
					if(script.command[index][4] == 0){
						index += 1;
						b_Command = false;
						sprite.moveCommand = false;
					}else{
						if(script.command[index][4] ==1){
							sprite.moveCommand = true; 
						}
					}
					break;
				case 72:
					scriptStatus = 72;
					setFaiXiType = (byte)script.command[index][1];
					
					System.out.println("setFaiXiType:"+setFaiXiType);
					if(setFaiXiType==0){
						faiXiType =1;
						if(isFaiX == true&&!reIsFaiX){
							// Shifting left 13 and casting to short moves bit 2 of the tile into
							// the sign bit. Example: tile 4 gives 32768, stored as -32768, so bit
							// 2 is set, while tile 3 gives 24576, which is positive. Only tiles
							// with bit 2 clear restore the normal form.
							short tilePassage = (short)(map.tileGroup[0][player.ROW][player.COL]<<13);
							if(tilePassage < 0)
							{
								tilePassage = 1;
							}
							else
							{
								tilePassage = 0;
							}
							
							if(tilePassage==0){
								drawFaiXType=0;
								isFaiX =false;
								player.ani = playerAniRe;
							}
						}else{
							reIsFaiX = false;
						}
					}else if(setFaiXiType==1){
						// The current state is kept in reIsFaiX, so that type 0 later leaves an
						// earlier form in place.
						reIsFaiX = isFaiX; 
						faiXiType =0;
						if(isFaiX == false){
							isFaiX = true;
							drawFaiXType = 1;
							faiXiSpr.actionIndex = 0;
							faiXiSpr.frameIndex = 0;
							faiXiSpr.isDrawOver = false;
						}
						
					}else if(setFaiXiType==2||setFaiXiType==3){
						faiXiType =1;
						
						if(isFaiX== true){
							short tilePassage = (short)(map.tileGroup[0][player.ROW][player.COL]<<13);

							if(tilePassage < 0)
							{
								tilePassage = 1;
							}
							else
							{
								tilePassage = 0;
							}
							
							if(tilePassage==0){
								isFaiX=false;
								drawFaiXType=0;
								player.ani = playerAniRe;
							}
						}else{
							reIsFaiX = false;
							isFaiX = false;
						}
					}
					break;
				case 100:
					scriptStatus = 100;
					short no = 0;
					short if_Num = 1;
					
					//查找与之配对的结束命令
					for(int n=index+1;n<script.command.length;n++){
						if(script.command[n][0]==101&&if_Num==1){
							no = (short)n;
							break;
						}else{
							if(script.command[n][0]==101){
								if_Num--;
							}else if(script.command[n][0]==100){
								if_Num++;
							}
						}
					}
					
					// An empty block jumps straight to its 101 and runs it. If no 101 exists, no
					// stays 0 and the script restarts at row 0.
					if((index+1)<no){
						short lType = (short)script.command[index][1];
						// lType 0 tests a switch, 1 compares a variable, 2 tests a chest, and 3
						// and above compare a derived value. A true test enters the block, and a
						// false one jumps to the matching 101.
						if(lType==0){
							if(open[script.command[index][2]]){
								index += 1;b_Command = false;
							}else{
								index = no;b_Command = false;
							}
						}else if(lType ==1){
							// Operators in column 3 are 0 equal, 1 greater, 2 less, 3 greater or
							// equal and 4 less or equal. The variable is always compared against
							// column 4.
							switch ((short)script.command[index][3]) {
								case 0:
									if(var[script.command[index][2]] == (int)script.command[index][4]){
										index += 1;b_Command = false;
									}else{
										index = no;b_Command = false;
									}
								break;
								case 1:
									if(var[script.command[index][2]] > (int)script.command[index][4]){
										index += 1;b_Command = false;
									}else{
										index = no;b_Command = false;
									}
								break;
								case 2:
									if(var[script.command[index][2]] < (int)script.command[index][4]){
										index += 1;b_Command = false;
									}else{
										index = no;b_Command = false;
									}
								break;
								case 3:
									if(var[script.command[index][2]] >= (int)script.command[index][4]){
										index += 1;b_Command = false;
									}else{
										index = no;b_Command = false;
									}
								break;
								case 4:
									if(var[script.command[index][2]] <= (int)script.command[index][4]){
										index += 1;b_Command = false;
									}else{
										index = no;b_Command = false;
									}
								break;
								default:
									RunCommand();
								break;
							}
						}else if(lType ==2){
							if(chestOpen[script.command[index][2]]){
								index += 1;b_Command = false;
							}else{
								index = no;b_Command = false;
							}
						}else if(lType >=3){
							//扩展IF条件
							int value1 = script.command[index][2];
							int value2 = script.command[index][4];
							switch (lType) {
							case 3:
								// Money is compared in units of 100, matching how it is given.
								value1 = haveMenoy;
								value2 *= 100;
								break;
							case 4:/**背包装备**/
								byte armNum =0;
								for(int i=0;i<Mate.arms.getSize();i++){
									Arm arm = (Arm)Mate.arms.getElement(i);
									if(arm.id == value1){
										// With several entries of the same ID, the last count
										// found is used.
										armNum = (Byte)Mate.armNums.getElement(i);
									}
								}
								value1 = armNum;
								
								break;
							case 5:/**背包道具**/
								byte goodNum =0;
								for(int i=0;i<Mate.goods.getSize();i++){
									Good good = (Good)Mate.goods.getElement(i);
									if(good.id == value1){
										goodNum = (Byte)Mate.goodNums.getElement(i);
									}
								}
								value1 = goodNum;
								break;
							case 6:/**人物等级**/
								int level =0;
								for(int i=0;i<ownTeam.mate.getSize();i++){
									Mate mate = (Mate)ownTeam.mate.getElement(i);
									if(mate.id==value1){
										level = mate.level;
										break;
									}
								}
								value1 = level;
								
								break;	
							case 7:/**攻击力*/
								int att=0;
								for(int i=0;i<ownTeam.mate.getSize();i++){
									Mate mate = (Mate)ownTeam.mate.getElement(i);
									if(mate.id == value1){
										att = mate.pAttU;
										break;
									}
								}
								value1 = att;	
								
								break;	
							case 8:/**防御力*/
								int fy=0;
								for(int i=0;i<ownTeam.mate.getSize();i++){
									Mate mate = (Mate)ownTeam.mate.getElement(i);
									if(mate.id == value1){
										fy = mate.pf;
										break;
									}
								}
								value1 = fy;
								
								break;	
							case 9:/**HP**/
								int hp = 0;
								for(int i=0;i<ownTeam.mate.getSize();i++){
									Mate mate = (Mate)ownTeam.mate.getElement(i);
									if(mate.id==value1){
										// Dividing the percentage by 100 gives 1 only at full
										// value. Example: 80 of 100 life gives 80, then 0.
										hp = mate.lifeValue*100/mate.life;
										break;
									}
								}
								value1 = hp/100;
								
								break;	
							case 10:/**MP**/
								int mp = 0;
								for(int i=0;i<ownTeam.mate.getSize();i++){
									Mate mate = (Mate)ownTeam.mate.getElement(i);
									if(mate.id==value1){
										mp = mate.mpValue*100/mate.mp;
										break;
									}
								}
								value1 = mp/100;
								
								break;	
							case 11:
								int bj = 0;
								for(int i=0;i<ownTeam.mate.getSize();i++){
									Mate mate = (Mate)ownTeam.mate.getElement(i);
									if(mate.id==value1){
										bj = mate.bJi;
										break;
									}
								}
								value1 = bj;
								value2 *=100;
								break;
							case 12:/**moqi**/
								int moqi = 0;
								for(int i=0;i<ownTeam.mate.getSize();i++){
									Mate mate = (Mate)ownTeam.mate.getElement(i);
									if(mate.id==value1){
										// The moqi array is indexed by the member ID itself.
										moqi = mate.moqi[value1];
										break;
									}
								}
								value1= moqi;
								
								break;	
							}
							
							switch ((short)script.command[index][3]) {
							case 0:
								if(value1 == value2){
									index += 1;b_Command = false;
								}else{
									index = no;b_Command = false;
								}
							break;
							case 1:
								if(value1 > value2){
									index += 1;b_Command = false;
								}else{
									index = no;b_Command = false;
								}
							break;
							case 2:
								if(value1 < value2){
									index += 1;b_Command = false;
								}else{
									index = no;b_Command = false;
								}
							break;
							case 3:
								if(value1 >= value2){
									index += 1;b_Command = false;
								}else{
									index = no;b_Command = false;
								}
							break;
							case 4:
								if(value1 <= value2){
									index += 1;b_Command = false;
								}else{
									index = no;b_Command = false;
								}
							break;
							default:
								RunCommand();
							break;
						}
							
						}else{
							RunCommand();
						}
					}else{
						index = no;b_Command = false;
						RunCommand();
					}
					
					break;
				case 101:
					// End and marker rows advance and run the next row in the same call.
					index += 1;b_Command = false;
					scriptStatus = 101;
					
					RunCommand();
					break;
				case 102:
					index = 0;script = null;
					scriptStatus = 102;
					// Leaving a script in status 8 returns to status 7.
					if(gameStatus==8){
						gameStatus = 7;
					}
					faiXiType = 0;
					b_Command = false;
					break;
				case 103:
					index = 0;script = null;ssc = null;
					scriptStatus = 103;
					if(gameStatus==8){
						gameStatus = 7;
					}
					faiXiType = 0;
					b_Command = false;
					break;
				case 104:
					index += 1;b_Command = false;
					scriptStatus = 104;
					
					RunCommand();
					break;
				case 105:
					index += 1;b_Command = false;
					scriptStatus = 105;
					
					RunCommand();
					break;
				}
			}else{
				// This runs once the script has passed its last row. The script is dropped and its
				// state reset, and in battle status 9 the battle is told its script has ended.
				index =0;script=null;num=0;fontSize=0;ssc=null;b_Command = false;
				updataActorAI = false;
				if(gameStatus==8){
					gameStatus = 7;
				}else if(gameStatus==9){
					if(battle!=null)battle.isRunScript = false;
				}
				
				faiXiType = 0;
				if(isFaiX){drawFaiXType =2;}
			}
	}
	
	int moveScrollX;
	int moveScrollY;
	byte moveScrollXType;
	byte moveScrollYType;

	public byte shopID;

}
