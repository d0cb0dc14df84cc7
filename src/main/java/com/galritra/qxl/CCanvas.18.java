package com.galritra.qxl;

import javax.microedition.lcdui.Canvas;

public class CCanvas extends Canvas implements Runnable{

	/** 游戏状态*/
	public static byte gameStatus = 1;
	public static boolean b_Move = false;
	
    public static int gameKeyPrCode=0;							// 按键按下码
	public static boolean b_Released = true;
	public static byte playerID=0;								//对话角色索引
	public static byte faiXiType = 0;
	public static Music backMusic = new Music();
	public static byte musicIndex = 1;
	public static boolean isMusic = false;
	public short num = 0;
	/**
	 * var, open and chestOpen are overwritten from a mission snapshot when that mission fails.
	 */
	public byte[] var = new byte[255];
	public boolean[] open = new boolean[255];
	public boolean[] chestOpen = new boolean[255];
	public Script[] tile_Script=null;										//脚本
	public ArrayList recevMissions = new ArrayList();// 履行任务数据
	public ArrayList reSupMissions = null;  // 显示上栏任务数据
	public ArrayList reSubMissions = null;  // 显示下栏任务数据
	public Mission endMission = null;
	public boolean drawMissionLose = false;		//是否显示任务失败
	public boolean drawMissionWin = false;			//是否显示任务胜利 
	
	public boolean drawMateUpLevel = false;		// 是否要画角色升级
	public byte selMULIndex = 0;	// 角色选择序列

	public byte level = 0;					

	public byte loadNum=0;
	public int pressedAction = 0;
	public OwnTeam ownTeam=null;									//主角和队友的所有关于战斗的资料
	
	/** (right menu)右菜单*/	
	public boolean drawRighMenu = false;
	public boolean drawSystemMenu = false;
	public boolean drawDMap = false;	
	public byte selLMIndex = 0;  //右菜单序列
	public byte selSMIndex = 0;  //(system menu)系统菜单序列
	
	public boolean drawMissionUI = false; 				//是否画任务UI 
	public boolean drawMissionInfo = false;			//是否画任务说明
	public byte selSupMissIndex = 0;  //任务序列
	/**
	 * Visible row window: start index inclusive, end index exclusive.
	 */
	public byte selSupMS = 0, selSupME = 0; 
	public byte selSubMissIndex = 0;  //任务序列
	public byte selSubMS = 0, selSubME = 0; 
	
	public boolean drawSUI = false;							// 是否保存进度
	public boolean drawLUI = false;							// 是否读取进度
	public byte selSLUI = 1;									// 存档位置 
	/**
	 * Indexed by save slot minus one.
	 */
	public boolean[] isSave=new boolean[3];					//判断3个存档是否有记录

	public boolean drawHelp = false;							//是否显示帮助
	public boolean drawSetInfo = false;						//是否显示设置
	
	public boolean drawMateStatus = false; 				// 是否显示玩家属性
	public boolean drawOwnTeam = false;					//是否显示队伍成员
	
	public boolean drawArmUI = false;  // 是否显示装备更换
	public boolean drawSelArmUI = false;  // 是否显示装备的穿戴
	public boolean drawSelAOk = false, drawSelAErr = false;	// (select arm ok)
	public byte selRoleIndex = 0, selRSIndex = 0, selREIndex = 0;
	public ArrayList uArmLists = null;  // 用来显示某位角色在背包中可以换的装备
	
	
	public boolean drawBackpack;			//是否显示背包
	public boolean drawGood;				//是否显示道具
	public boolean drawIsGoodNo;
	public boolean drawArm;				//是否显示装备
	public byte selGoodIndex;				//道具索引
	public boolean drawSelMateGood;		//是否显示选择使用目标
	public boolean drawSelMGOk;			//是否選中某角色
	public byte selArmIndex;				//装备索引
	public short drawInfoY;				//显示信息上下		
	public byte selSXTIndex;				//属性条目索引
	/**
	 * uArmStart and uArmEnd follow the same rule: start inclusive, end exclusive, at most 5 rows.
	 */
	public byte uArmIndex,uArmStart,uArmEnd;// 能使用该装备的索引，索引开始，索引结束
	public byte isDrawAlterType;
	
	public byte dMapID;					// 标志地图打开否
	boolean drawIsOk;
	public byte[] menuMeasure;
	public boolean isMenu;
	public byte menuMove;
	int pX;
	int pY;
	public byte drawMissType;
	public int meY;
	public boolean SoundOnOff;
	Script script;
	short index;
	boolean b_Command;
	public boolean isSOTAlert;
	public String sotInfo;
	public boolean isSOTOk;
	public boolean isSetOwnTeam;
	public byte[][] mapInfos;
	public byte selMapIndex;
	public boolean drawDMapAlert;		
	public byte selMapIndex1, lSelMI;
	public byte selMapIndex2;
	public MyButton ButtonStartGame;
	
	public boolean gototitle;			//返回title
	public SMS sms_fai;
	public SMS sms_upExp,				//升级
	sms_upLevel;							//角色升级
	
	/**
	 * Returns to the title (gameStatus 2) with deleteRES; title music is track 0 and starts only
	 * when music is on.
	 */
	public void gototitle(){
		isMenu = false;
		menuMeasure = null;
		drawIsOk = false;
		menuMove = 0;
		deleteRES();
		InitTitle();
		if(isMusic){
			backMusic.bass_play(0);
		}
		gameStatus = 2;
		this.drawSystemMenu = false;
	}	
	/**
	 * Confirm key for whichever overlay is open. Only the first set flag in this chain is handled,
	 * so when several are set the earlier branch wins.
	 */
	public void KeyFIREMenu(){						//菜单按确定					
		if(drawMissionLose){					//失败
			this.endMission.isRecv = false;
			this.recevMissions.removeElement(this.endMission);
			// Rolls flags, chests and variables back to the mission's snapshot; each copy uses
			// this array's length of 255, so the snapshot arrays must be at least that long.
			System.arraycopy(this.endMission.open, 0, this.open, 0, this.open.length);
			System.arraycopy(this.endMission.boxOpen, 0, this.chestOpen, 0, this.chestOpen.length);
			System.arraycopy(this.endMission.var, 0, this.var, 0, this.var.length);
			this.level = this.endMission.level;
			playerID = this.endMission.playerID;
			Mate m;
			if(this.endMission != null && this.endMission.missionAddMates != null){
				// 每次移除后后面的元素前移，所以 i 不递增
				for(int i = 0; i < this.endMission.missionAddMates.getSize(); ){
					Byte bid = (Byte)this.endMission.missionAddMates.getElement(i);
					// The stored byte is used directly as an index into ownTeam.mates.
					byte id = bid.byteValue();
					m = this.ownTeam.mates[id];
					m.isAddMate = false;
					m.isSel = false;
					m.headImage = null;
					m.nameImage = null;
					AnimationDispose(m.sprite.ani);
					m.sprite.ani = null;
					ownTeam.mate.removeElement(m);
					this.endMission.missionAddMates.removeElement(bid);
				}
				this.endMission.missionAddMates = null;
			}
			isMenu = false;
			menuMeasure = null;
			menuMove = 0;
			b_Move = false;
			b_Released = true;	
			pressedAction = 0;
			gameStatus = 6;
			faiXiType = 0;
			this.loadNum=0;
			drawMissionLose = false;
		}else if(drawMissionWin){					//胜利
			this.drawMissionWin = false;
			boolean isUpLevel = false;
			selMULIndex = 0;
			// Any mate with a pending level-up shows the level-up screen first. The script and
			// state change wait until that chain ends, and endMission is kept until then.
			for(int i = 0; i < ownTeam.mate.getSize(); i++){
				Mate mate = (Mate)ownTeam.mate.getElement(i);
				if(mate.upLevel > 0){
					isUpLevel = true;
					selMULIndex = (byte)i;
					break;
				}
			}
			if(isUpLevel){
				this.drawMateUpLevel = true;
				this.meY = 0;
			}else{
				selMULIndex = 0;
				// A nonzero eventID jumps to that script. Otherwise a pending script resumes past
				// its current command (index++), or play returns to gameStatus 7.
				if(this.endMission.eventID!=0){
					this.script=this.tile_Script[this.endMission.eventID];
					isMenu = false;
					menuMeasure = null;
					menuMove = 0;
					gameStatus = 8;
					this.faiXiType=1;
				}else{
					if(this.script!=null){
						isMenu = false;
						menuMeasure = null;
						menuMove = 0;
						gameStatus = 8;
						this.faiXiType=1;
					}else{
						isMenu = false;
						menuMeasure = null;
						menuMove = 0;
						gameStatus = 7;
						this.faiXiType=0;
					}
					if(gameStatus == 8){
						isMenu = false;
						menuMeasure = null;
						menuMove = 0;  
						index++; 
						b_Command = false;
					}
				}
				this.endMission=null;
			}
			// Reached only on the level-up path, because every other path has already set
			// endMission to null.
			if(this.endMission != null && this.endMission.missionAddMates != null){
				endMission.missionAddMates.removeAllElements();
				endMission.missionAddMates = null;
			}
		}else if(this.drawMateUpLevel){		// 角色升级
			Mate mate = (Mate)ownTeam.mate.getElement(selMULIndex);
			mate.upLevel = 0;
			mate.standSkills = "";
			// Moves past the mate just shown. If no later mate has upLevel > 0, the index is set
			// to the team size so the check below ends the chain.
			selMULIndex++;
			boolean isUpLevel = false;
			for(int i = selMULIndex; i < ownTeam.mate.getSize(); i++){
				Mate mate1 = (Mate)ownTeam.mate.getElement(i);
				if(mate1.upLevel > 0){
					isUpLevel = true;
					selMULIndex = (byte)i;
					break;
				}
			}		
			if(!isUpLevel){
				selMULIndex = (byte)ownTeam.mate.getSize();
			}

			if(selMULIndex >= ownTeam.mate.getSize()){
				selMULIndex = 0;
				this.drawMateUpLevel = false;
				if(this.endMission.eventID!=0){
					this.script=this.tile_Script[this.endMission.eventID];
					isMenu = false;
					menuMeasure = null;
					menuMove = 0;
					gameStatus = 8;
					this.faiXiType=1;
				}else{
					if(this.script!=null){
						isMenu = false;
						menuMeasure = null;
						menuMove = 0;
						gameStatus = 8;
						this.faiXiType=1;
					}else{
						isMenu = false;
						menuMeasure = null;
						menuMove = 0;
						gameStatus = 7;
					}
					if(gameStatus == 8){
						isMenu = false;
						menuMeasure = null;
						menuMove = 0;
						index++; 
						b_Command = false;
					}
				}
				this.endMission=null;
			}
		}else if(this.drawSystemMenu){
			if(drawIsOk==false && this.isDrawAlterType == 0){
		
			// With is_BBX the menu has 6 entries. Otherwise 3 extra entries come first and the
			// shared entries shift by 3.
			if(SMS.is_BBX==true){
				switch(selSMIndex){
				case 0:
					isMenu = false;
					menuMeasure = null;
					menuMove = 0;
					this.drawSystemMenu = false;
					this.drawRighMenu = false;
					gameStatus = 7;
					break;
				case 1:				//游戏设置
					this.drawSetInfo = true;
					this.drawSystemMenu = false;
					break;
				case 2:				//游戏说明
					this.drawHelp = true;
					this.meY = 0;
					this.drawSystemMenu = false;
					break;
				case 3:				//保存进度
					this.drawSUI = true;
					this.drawSystemMenu = false;
					break;
				case 4:				//读取进度
					this.drawLUI = true;
					this.drawSystemMenu = false;
					break;
				case 5:				//返回title
					// This only arms the confirmation. The next confirm takes the drawIsOk branch
					// below and returns to the title.
					drawIsOk=true;
					break;
			}
		}else{
			switch(selSMIndex){
				case 0:
					if(sms_upExp.isActive==false){
						SMS.enter(sms_upExp);
					}else{
						// The item is already active, so an alert is shown instead. The next
						// confirm clears it.
						isDrawAlterType=5;
					}
					break;
				case 1:
					if(sms_fai.isActive==false){
						SMS.enter(sms_fai);
					}else{
						isDrawAlterType=5;
					}
					break;
				case 2:				//升级 角色
					SMS.enter(sms_upLevel);
					break;
				case 3:				//游戏设置
					this.drawSetInfo = true;
					this.drawSystemMenu = false;
					break;
				case 4:				//游戏说明
					this.drawHelp = true;
					this.meY = 0;
					this.drawSystemMenu = false;
					break;
				case 5:				//保存进度
					this.drawSUI = true;
					this.drawSystemMenu = false;
					break;
				case 6:				//读取进度
					this.drawLUI = true;
					this.drawSystemMenu = false;
					break;
				case 7:				//返回title
					drawIsOk=true;
					break;
			}
		}
		
			
			}else{
				if(drawIsOk){
					isMenu = false;
					menuMeasure = null;
					drawIsOk=false;
					this.menuMove = 0;
					// Unlike gototitle(), this path frees resources with UnLevelRES and resets the
					// start button's press state.
					UnLevelRES();
					InitTitle();
					if(isMusic){
						backMusic.bass_play(0);
					}
					gameStatus = 2;
					this.drawSystemMenu = false;
					if (this.ButtonStartGame != null) {
						this.ButtonStartGame.setOncePressed();
						this.ButtonStartGame.response = false;
					}
				}else if(this.isDrawAlterType>0){
					this.isDrawAlterType=0;
				}
			}
		}else if(this.drawRighMenu){		//右菜单
			int mSize = this.ownTeam.mate.getSize();
			switch(selLMIndex){
				case 0:				//角色状态
					Mokey.MOxyReleased();
					this.drawMateStatus = true;
					this.drawRighMenu = false;
					 selRoleIndex = 0;
					 selRSIndex = 0;
					 // Sets the visible window of mates to at most 3: start selRSIndex, end
					 // selREIndex (exclusive).
					 if(mSize < 3){
						 selREIndex = (byte)mSize;
					 }else{
						 selREIndex = 3;
					 }
					break;
				case 1:			// 替换装备
					Mokey.MOxyReleased();
					this.drawArmUI = true;
					this.drawRighMenu = false;
					selRoleIndex = 0;
					selRSIndex = 0;
					if(mSize < 3){
						 selREIndex = (byte)mSize;
					 }else{
						 selREIndex = 3;
					 }
					drawInfoY=-3;
					break;
				case 2:				//背包
					Mokey.MOxyReleased();
					this.drawBackpack = true;
					this.drawRighMenu = false;
					// -1 means nothing is selected yet.
					selGoodIndex = -1;
					selArmIndex = -1;
					selSXTIndex = -1;
					drawGood = true;
					drawArm = false;
					drawInfoY=-3;
					break;
				case 3:				//队伍成员
					Mokey.MOxyReleased();
					this.drawOwnTeam=true;
					this.drawRighMenu = false;
					selRoleIndex = 0;
					selRSIndex = 0;
					if(mSize < 3){
						 selREIndex = (byte)mSize;
					 }else{
						 selREIndex = 3;
					 }
					drawInfoY=-3;
					break;
				case 4:				//任务UI
					this.drawMissionUI = true;
					Mokey.MOxyReleased();
					this.drawRighMenu = false;
					this.drawMissType = 0;
					
					this.selSupMissIndex = 0;  //任务序列
					this.selSubMissIndex = 0;  //任务序列
					selSupMS = 0; selSupME = 0; 
					selSubMS = 0; selSubME = 0; 

					int ms = this.recevMissions.getSize();
					if(ms > 0){
						reSupMissions = new ArrayList();
						reSubMissions = new ArrayList();
						// Main missions are TYPE 0 and side missions are TYPE 1. Other types are
						// left out of both lists.
						for(int i = 0; i < ms; i++){
							Mission miss = (Mission)this.recevMissions.getElement(i);
							if(miss.TYPE == 0){
								reSupMissions.addElement(miss);
							}else if(miss.TYPE == 1){
								reSubMissions.addElement(miss);
							}
						}
						byte b = (byte)reSupMissions.getSize();
						// Selects the last mission and shows the 5 rows ending at it. With 8
						// missions: index 7, start 3, end 8. An empty list gives index -1 and end
						// 0.
						selSupMissIndex = (byte)(b - 1); // 强制选择最后任务
						if(b <= 5){							// 显示5条任务
							selSupME = b;
						}else{								//定位到5条任务的最后
							selSupMS = (byte)(selSupMissIndex - 4);
							selSupME = (byte)(selSupMissIndex + 1);
						}
						b = (byte)reSubMissions.getSize();
						selSubMissIndex = (byte)(b - 1); // 强制选择最后任务
						if(b <= 5){							// 显示5条任务
							selSubME = b;
						}else{								//定位到5条任务的最后
							selSubMS = (byte)(selSubMissIndex - 4);
							selSubME = (byte)(selSubMissIndex + 1);
						}						
						
					}
					break;
				case 5:				//地图
					Mokey.MOxyReleased();
					this.drawDMap = true;
					this.drawRighMenu = false;
					this.selMapIndex = this.selMapIndex1;
					this.pX = 0;
					this.pY = 0;
					LoadDMapInfos(0);
					break;
				case 6:				//系统
					this.drawSystemMenu = true;
					this.drawRighMenu = false;
					gameKeyPrCode = 0;
					break;
			}
		
		}else if(this.drawSUI){		//保存
				SaveRecord(selSLUI);
			
		}else if(this.drawLUI){
			// Slots are numbered from 1, so selSLUI must be 1..3 to index isSave.
			if(isSave[selSLUI-1] == true){
				this.drawLUI = false;
				this.UnLevelRES();
				isMenu = false;
				menuMeasure = null;
				menuMove = 0;
				gameStatus = 5;
			}
		}else if(this.drawArmUI) {
			drawArmUI = false;
			Mokey.MOxyReleased();
			drawSelArmUI = true;
			updataUArmLists();
		}else if(this.drawSelArmUI) {
			if(this.uArmLists.getSize() > 0){
				if(!drawSelAOk && !drawSelAErr){
					if(KeySelArm()){
						uArmStart = 0;
						// Shows at most 5 items, so uArmEnd = min(size, 5).
						if(this.uArmLists.getSize() > 5){
							uArmEnd = 5;
						}else{
							uArmEnd = (byte)this.uArmLists.getSize();
						}
					uArmIndex = 0;
					drawInfoY = -3;
					updataUArmLists();
					drawSelAOk = true;
					}else{
						drawSelAErr = true;
					}
				}else{
					// A second confirm only dismisses the success or error message.
					if(drawSelAOk)
						drawSelAOk = false;
					if(drawSelAErr)
						drawSelAErr = false;
				}
			}else{
				if(drawSelAOk)
					drawSelAOk = false;
				if(drawSelAErr)
					drawSelAErr = false;
			}
			
		}else if(this.drawOwnTeam){
			if(!isSOTAlert){
				KeyFireSelOwnTeam();
			}else{
				if(isSOTOk){
					drawOwnTeam = false;
					drawRighMenu = true;
					isSetOwnTeam = false;
					isSOTAlert = false;
					isSOTOk = false;
					sotInfo = "";
				}else{
					isSOTAlert = false;
				}
			}
		}else if(this.drawMissionUI){		// 查看任务
			if(drawMissType == 0){
				if(selSupME > 0){
				this.drawMissionInfo = true;		// 查看任务详细信息
				this.meY = 0;
				this.drawMissionUI = false;
				}
			}else if(drawMissType == 1){
				if(selSubME > 0){
				this.drawMissionInfo = true;		// 查看任务详细信息
				this.meY = 0;
				this.drawMissionUI = false;
				}
			}
		}else if(this.drawDMap){
			if(this.drawDMapAlert == true){
				this.drawDMapAlert = false;
			}else{
				if(this.mapInfos[selMapIndex][4] == 0){		// 只能在末级地图进行新地图开启
					if(selMapIndex <= dMapID){				//说明该地图已经开启
						if(mapInfos[selMapIndex][6] > 0){
							this.lSelMI = selMapIndex;
							// The index is captured first because selMapIndex is overwritten
							// before it is used below.
							int index = selMapIndex;
							// The selection is restored to selMapIndex2 only when the target's
							// value minus one equals selMapIndex1. Otherwise selection starts at
							// 0.
							if(mapInfos[index][6] - 1 == this.selMapIndex1){
								this.selMapIndex = this.selMapIndex2;
							}else{
								this.selMapIndex = 0;
							}
							LoadDMapInfos(mapInfos[index][6]);
						}
					}else{
						this.drawDMapAlert = true;
					}
				}
			}
		}else if(this.drawBackpack){
			if(this.drawGood){
				if(this.drawIsGoodNo){
					this.drawIsGoodNo = false;
				}else{
					if(this.selGoodIndex >= 0 && selGoodIndex < Mate.goods.getSize()){
						Good good = (Good)Mate.goods.getElement(selGoodIndex);
						// Only goods with a life or mp value, or with isFuH, can be used here. Any
						// other good raises the drawIsGoodNo alert, which the next confirm clears.
						if(good.lifeHuFuJI > 0 || good.lifeHuFuV > 0 || good.mpHuFuJI > 0 || good.mpHuFuV > 0 || good.isFuH){
							this.drawBackpack = false;
							this.drawSelMateGood = true;
							drawSelMGOk = false;
							selRoleIndex = 0;
							selRSIndex = 0;
							int size = ownTeam.mate.getSize();
							if(size < 3){
								selREIndex = (byte)size;
							}else{
								selREIndex = 3;
							}
							drawInfoY=-3;
						}else{
							this.drawIsGoodNo = true;
						}
					}				
				}
			}
		}else if(this.drawSelMateGood){
			// Two steps: the first confirm applies the good, the second consumes one from the
			// stack. goods and goodNums are parallel lists, so both lose the same index together.
			if(drawSelMGOk){
				byte goodNum = ((Byte)Mate.goodNums.getElement(selGoodIndex)).byteValue();
				goodNum --;
				if(goodNum <= 0){
					Mate.goods.removeElement(selGoodIndex);
					Mate.goodNums.removeElement(selGoodIndex);
				}else{
					Mate.goodNums.setElement(selGoodIndex, new Byte(goodNum));
				}
				drawSelMGOk = false;
				drawSelMateGood = false;
				Mokey.MOxyReleased();
				drawBackpack = true;
				drawGood = true;
				this.selGoodIndex = -1;
			}else{
				Good good = (Good)Mate.goods.getElement(selGoodIndex);
				// Area 2 applies the good to every mate. Any other area applies it only to the
				// selected mate.
				if(good.area == 2){
					for(int i = 0; i < ownTeam.mate.getSize(); i++){
						Role role = (Role)ownTeam.mate.getElement(i);
						UseGood(role, good);
					}
				}else{
					Role role = (Role)ownTeam.mate.getElement(selRoleIndex);
					UseGood(role, good);
				}
				drawSelMGOk = true;
			}
		}else if(this.drawSetInfo){
			// SoundOnOff holds the opposite of the current state: true means this confirm turns
			// music on. Music restarts only on the title (status 2, track 0) or in status 4 (track
			// musicIndex).
			if(SoundOnOff){
				isMusic = true;
				backMusic.bass_fixFlashBug();
				if (gameStatus == 2) {
					backMusic.bass_play(0);
				} else if (gameStatus == 4) {
					backMusic.bass_play(musicIndex);
				}
			
				SoundOnOff=false;
			}else if(SoundOnOff==false){
				isMusic = false;
				backMusic.bass_stop();
			
				SoundOnOff=true;
			}
			
			
		}
	}
	/**
	 * Toggles the mate under selRoleIndex. At most 3 mates may be selected, and only mates with
	 * isAddMate count. The mate with id 0 can never be deselected.
	 */
	public void KeyFireSelOwnTeam(){
		isSOTOk = false;
		Mate m = (Mate)ownTeam.mate.getElement(selRoleIndex);
		boolean sel = m.isSel;
		if(!sel){
			int num = 0;
			for(int i = 0; i < ownTeam.mate.getSize(); i++){
				Mate mate = (Mate)ownTeam.mate.getElement(i);
				if(mate.isAddMate && mate.isSel){
					num++;
				}
			}
			if(num < 3){
				sel = true;
				num++;
				// With a team smaller than 3, setup finishes once every mate is selected.
				if(num == ownTeam.mate.getSize()){
					isSOTOk = true;
					isSOTAlert = true;
					sotInfo = "队伍人数设置成功！";
				}
			}
			// With 3 or more mates, setup finishes as soon as 3 are selected. This check still
			// runs when the current mate could not be added.
			if(ownTeam.mate.getSize() >= 3){
				if(num == 3){//如果玩家选择了3欸角色参战
					isSOTOk = true;
					isSOTAlert = true;
					sotInfo = "队伍人数设置成功！";
				}
			}
		}else{
			if(m.id == 0){
				isSOTAlert = true;
				sotInfo = "此主角不能离队伍！";
			}else{
				sel = false;
			}
		}
		m.isSel = sel;
	}
	/**
	 * Runs the same completion check as selecting, but changes no selection. If fewer mates than
	 * required are selected, nothing happens.
	 */
	public void KeyRigSoftSelOwnTeam(){
		int num = 0;
		for(int i = 0; i < ownTeam.mate.getSize(); i++){
			Mate mate = (Mate)ownTeam.mate.getElement(i);
			if(mate.isAddMate && mate.isSel){
				num++;
			}
		}
		if(num <= 3){//如果选择少于等于3
			if(num == ownTeam.mate.getSize()){
				isSOTOk = true;
				isSOTAlert = true;
				sotInfo = "队伍人数设置成功！";
			}
		}
		if(ownTeam.mate.getSize() >= 3){
			if(num == 3){//如果玩家选择了3欸角色参战
				isSOTOk = true;
				isSOTAlert = true;
				sotInfo = "队伍人数设置成功！";
			}
		}
	}
	
	public static boolean isKeyLeftSOFT(int keyCode){
		boolean b = false;
		// Accepts -6, or 21 with either sign.
		if (keyCode == -6) {
			b = true;
		}else{
			int code = keyCode;
			code = code < 0 ? -code : code;
			if (code == 21) {
				b = true;
			}
		}
		return b;
	}
	
	public static boolean isKeyRightSOFT(int keyCode){
		boolean b = false;
		// Accepts -7, or 22 with either sign.
		if (keyCode == -7) {
			b = true;
		} else {
			int code = keyCode;
			code = code < 0 ? -code : code;
			if (code == 22) {
				b = true;
			}
		}
		return b;
	}
}
