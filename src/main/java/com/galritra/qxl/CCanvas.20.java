package com.galritra.qxl;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

public class CCanvas extends Canvas implements Runnable {

	public static byte gameStatus = (byte) 1; // 游戏状态
	public static Music backMusic = new Music();
	public static byte musicIndex = (byte) 1;
	public static byte battleData = (byte) 1;
	public static int wVol = 0; //音量
	public static Image musicControl = null; //音乐控制图片
	public static boolean isMusic = false;
	public static byte setMusicType = (byte) 0; // 音乐音效
	public SMS sms_level;
	public String[] str_system;
	public short num = 0;
	public ArrayList reSupMissions = null;
	public ArrayList reSubMissions = null;
	// 退出
	public boolean is_Running = true;
	public Good[] goodDatas = null;
	public Arm[] armDatas = null;
	public boolean drawRighMenu = false;
	public boolean drawSystemMenu = false;
	public boolean drawDMap = false;
	//右菜单
	public String[] rigMenuInfo = { "状 态","装 备", "背 包", "队 伍", "任 务", "地 图", "系 统", };
	//右菜单选择
	public byte selLMIndex = 0;
	//系统菜单选择
	public byte selSMIndex = 0;
	//任务界面
	public boolean drawMissionUI = false;
	public byte selSupMissIndex = 0;
	public byte selSupMS = 0;
	public byte selSupME = 0;
	public byte selSubMissIndex = 0;
	public byte selSubMS = 0;
	public byte selSubME = 0;
	//存档读档
	public boolean drawSUI = false;
	public boolean drawLUI = false;
	//存档读档名称
	public byte selSLUI = 1;
	public String[] saveTime = { "", "", "", };
	public boolean[] isSave = new boolean[3];
	//介绍
	public boolean drawHelp = false;
	//关于
	public boolean drawAbout = false;
	//设置
	public boolean drawSetInfo = false;
	//伙伴属性
	public boolean drawMateStatus = false;
	//我的队伍
	public boolean drawOwnTeam = false;
	//装备列表
	public boolean drawArmUI = false;
	public boolean drawSelArmUI = false;
	public byte selArmType = 0;
	public ArrayList uArmLists = null;
	public String selAMInfo[] = { "武器", "头盔", "盔甲", "饰品", "护腿", };
	public Image[] titleImg = null;
	public byte selTMIndex;
	public boolean drawBackpack;
	public boolean drawGood;
	//兵车
	public boolean drawIsGoodNo;
	public boolean drawArm;
	public byte selGoodIndex;
	public byte goodStart;
	public byte goodEnd;
	public boolean drawSelMateGood;
	public boolean drawSelMGOk;
	public byte selArmIndex;
	public byte armStart;
	public byte armEnd;
	//战车兵列表显示开始 结束
	public byte uArmIndex;
	public byte uArmStart;
	public byte uArmEnd;
	//系统选择
	public byte isDrawAlterType;
	//商店
	public int yaoMenoy;
	public int souMenoy;
	//退出确认
	boolean drawIsOk;
	public byte drawMissType;
	public byte armInfoY;
	public int meY;
	public boolean SoundOnOff;
	Image gameEndImg;
	public boolean isSOTAlert;
	public byte[][] mapInfos;
	public byte selMapIndex;
	//商店 (战车兵)
	public byte selShopIndex;
	public byte shopStart;
	public byte shopEnd;
	// 成对存放：[i] == 0 : 购买商品    == 1 ：购买兵车，[i+1] 为对应的编号
	public byte[] shopIndexs;
	public byte[] shopSizes;//购买商品的 数量
	public byte[] goodSizes;
	public byte[] armSizes;
	public byte drawShopType;//== 1 出现 购买菜单  == 2 出现 出售菜单
	public byte shopActType;
	public boolean isAlert;
	public boolean isYes;
	public boolean isEditer;

	//商店按键
	public void KeyInShop(){
		if(isKeyPrCode(6)){
			if(drawShopType == 0){
				// With no shop menu open, shopActType toggles between 0 and 1.
				shopActType++;
				if(shopActType > 1){
					shopActType = 0;
				}
			}else if(drawShopType == 1){
				if(isAlert){
					if(isYes){
						isYes = false;
					}else {
						isYes = true;
					}
				}else if(shopIndexs != null){
					// Entries in shopIndexs come in pairs, so the cursor moves two bytes per row.
					// The ten-byte window shows five rows. For example, with length 14 (seven
					// items), moving to 10 reaches shopEnd 10 and the window becomes 2..12.
					selShopIndex += 2;
					if(shopIndexs.length > 10 && selShopIndex >= shopEnd){
						shopStart += 2;
						shopEnd += 2;
					}
					if(selShopIndex >= shopIndexs.length){
						selShopIndex = 0;
						if(shopIndexs.length > 10){
							shopStart = 0;
							shopEnd = 10;
						}
					}
				}
			}else if(drawShopType == 2){
				if(isAlert){
					if(isYes){
						isYes = false;
					}else {
						isYes = true;
					}
				}else if(drawGood){
					if(Mate.goods != null){
						selGoodIndex++;
						// Lists with more than five entries scroll a five-row window
						// (goodStart..goodEnd). The cursor wraps to 0 once it equals the size, and
						// the window resets to 0..5.
						if(Mate.goods.getSize() > 5 && selGoodIndex >= goodEnd){
							goodStart++;
							goodEnd++;
						}
						if(selGoodIndex == Mate.goods.getSize()){
							selGoodIndex = 0;
							if(Mate.goods.getSize() > 5){
								goodStart = 0;
								goodEnd = 5;
							}
						}
					}
				}else if(drawArm && Mate.arms != null){
					selArmIndex++;
					if(Mate.arms.getSize() > 5 && selArmIndex >= armEnd){
						armStart++;
						armEnd++;
					}
					if(selArmIndex == Mate.arms.getSize()){
						selArmIndex = 0;
						if(Mate.arms.getSize() > 5){
							armStart = 0;
							armEnd = 5;
						}
					}
				}
			}
		}else if(isKeyPrCode(1)){
			if(drawShopType == 0){
				shopActType--;
				if(shopActType < 0){
					shopActType = 1;
				}
			}else if(drawShopType == 1){
				if(isAlert){
					if(isYes){
						isYes = false;
					}else {
						isYes = true;
					}
				}else if(shopIndexs != null){
					selShopIndex -= 2;
					if(shopIndexs.length > 10 && selShopIndex < shopStart){
						shopStart -= 2;
						shopEnd -= 2;
					}
					if(selShopIndex < 0){
						// Wrapping upward lands on the last pair's start (length-2). When the list
						// scrolls, the window is pinned to the end: start = length-10, end =
						// length.
						selShopIndex = (byte) (shopIndexs.length - 2);
						if(shopIndexs.length > 10){
							shopEnd = (byte) shopIndexs.length;
							shopStart = (byte) (shopIndexs.length - 10);
						}
					}
				}
			}else if(drawShopType == 2){
				if(isAlert){
					if(isYes){
						isYes = false;
					}else {
						isYes = true;
					}
				}else if(drawGood){
					if(Mate.goods != null){
						selGoodIndex--;
						if(Mate.goods.getSize() > 5 && selGoodIndex < goodStart){
							goodStart--;
							goodEnd--;
						}
						if(selGoodIndex < 0){
							// Wrapping upward selects the last entry and pins the window to the
							// last five rows.
							selGoodIndex = (byte) (Mate.goods.getSize() - 1);
							if(Mate.goods.getSize() > 5){
								goodEnd = (byte) Mate.goods.getSize();
								goodStart = (byte) (Mate.goods.getSize() - 5);
							}
						}
					}
				}else if(drawArm && Mate.arms != null){
					selArmIndex--;
					if(Mate.arms.getSize() > 5 && selArmIndex < armStart){
						armStart--;
						armEnd--;
					}
					if(selArmIndex < 0){
						selArmIndex = (byte) (Mate.arms.getSize() - 1);
						if(Mate.arms.getSize() > 5){
							armEnd = (byte) Mate.arms.getSize();
							armStart = (byte) (Mate.arms.getSize() - 5);
						}
					}
				}
			}
		}else if(isKeyPrCode(2) && !isAlert){
			if(drawShopType == 1){
				// shopSizes is indexed by the pair's start, just like shopIndexs. The count stays
				// within 0..99, and each step adds or removes one jiqi_in, so yaoMenoy tracks the
				// sum of count times price.
				if(shopSizes[selShopIndex] > 0){
					shopSizes[selShopIndex]--;
					if(shopIndexs[selShopIndex] == 0){
						// The byte after the type selects the item in goodDatas or armDatas,
						// matching the type.
						Good gd = goodDatas[shopIndexs[selShopIndex + 1]];
						yaoMenoy -= gd.jiqi_in;
					}else if(shopIndexs[selShopIndex] == 1){
						Arm am = armDatas[shopIndexs[selShopIndex + 1]];
						yaoMenoy -= am.jiqi_in;
					}
				}
			}else if(drawShopType == 2){
				// When not editing counts, keys 2 and 5 switch between the goods and arms lists
				// instead.
				if(isEditer){
					if(drawGood){
						if(goodSizes.length > 0 && goodSizes[selGoodIndex] > 0){
							goodSizes[selGoodIndex]--;
							Good gd = (Good) Mate.goods.getElement(selGoodIndex);
							souMenoy -= gd.jiqi_out;
						}
					}else if(drawArm && armSizes.length > 0 && armSizes[selArmIndex] > 0){
						armSizes[selArmIndex]--;
						Arm am = (Arm) Mate.arms.getElement(selArmIndex);
						souMenoy -= am.jiqi_out;
					}
				}else if(drawGood){
					drawGood = false;
					drawArm = true;
				}else if(drawArm){
					drawArm = false;
					drawGood = true;
				}
			}
		}else if(isKeyPrCode(5) && !isAlert){
			if(drawShopType == 1){
				if(shopSizes[selShopIndex] < 99){
					shopSizes[selShopIndex]++;
					if(shopIndexs[selShopIndex] == 0){
						Good gd = goodDatas[shopIndexs[selShopIndex + 1]];
						yaoMenoy += gd.jiqi_in;
					}else if(shopIndexs[selShopIndex] == 1){
						Arm am = armDatas[shopIndexs[selShopIndex + 1]];
						yaoMenoy += am.jiqi_in;
					}
				}
			}else if(drawShopType == 2){
				if(isEditer){
					if(drawGood){
						// A sell count is capped both at 99 and at the quantity held in
						// Mate.goodNums for that slot, so souMenoy never counts more than the
						// player owns.
						if(goodSizes.length > 0 && goodSizes[selGoodIndex] < 99){
							byte num = (Byte) Mate.goodNums.getElement(selGoodIndex);
							if(num > goodSizes[selGoodIndex]){
								goodSizes[selGoodIndex]++;
								Good gd = (Good) Mate.goods.getElement(selGoodIndex);
								souMenoy += gd.jiqi_out;
							}
						}
					}else if(drawArm && armSizes.length > 0 && armSizes[selArmIndex] < 99){
						// Same cap for arms, using Mate.armNums.
						byte num = (Byte) Mate.armNums.getElement(selArmIndex);
						if(num > armSizes[selArmIndex]){
							armSizes[selArmIndex]++;
							Arm am = (Arm) Mate.arms.getElement(selArmIndex);
							souMenoy += am.jiqi_out;
						}
					}
				}else if(drawGood){
					drawGood = false;
					drawArm = true;
				}else if(drawArm){
					drawArm = false;
					drawGood = true;
				}
			}
		}
	}

	//菜单 下键
	public void KeyDOWNMenu(){
		if(drawMissionUI){
			if(drawMissType == 0){
				if(selSupME != 0){
					selSupMissIndex++;
					// The mission lists use the same five-row window. selSupME/selSubME being 0
					// blocks movement entirely.
					if(reSupMissions.getSize() > 5 && selSupMissIndex >= selSupME){
						selSupMS++;
						selSupME++;
					}
					if(selSupMissIndex == reSupMissions.getSize()){
						selSupMissIndex = 0;
						if(reSupMissions.getSize() > 5){
							selSupMS = 0;
							selSupME = 5;
						}
					}
				}
			}else if(drawMissType == 1 && selSubME != 0){
				selSubMissIndex++;
				if(reSubMissions.getSize() > 5 && selSubMissIndex >= selSubME){
					selSubMS++;
					selSubME++;
				}
				if(selSubMissIndex == reSubMissions.getSize()){
					selSubMissIndex = 0;
					if(reSubMissions.getSize() > 5){
						selSubMS = 0;
						selSubME = 5;
					}
				}
			}
		}else if(drawRighMenu){
			selLMIndex++;
			if(selLMIndex >= rigMenuInfo.length){
				selLMIndex = 0;
			}
		}else if(drawSystemMenu){
			selSMIndex++;
			if(selSMIndex >= str_system.length){
				selSMIndex = 0;
			}
			// Any move in the system menu clears the pending alter prompt.
			isDrawAlterType = 0;
		}else if(!drawSUI && !drawLUI){
			if(drawArmUI){
				selArmType++;
				if(selArmType >= selAMInfo.length){
					selArmType = 0;
				}
				// Changing the equipment slot type resets the scroll offset of the info text.
				armInfoY = 0;
			}else if(drawBackpack){
				if(drawGood){
					if(Mate.goods != null){
						selGoodIndex++;
						if(Mate.goods.getSize() > 5 && selGoodIndex >= goodEnd){
							goodStart++;
							goodEnd++;
						}
						if(selGoodIndex == Mate.goods.getSize()){
							selGoodIndex = 0;
							if(Mate.goods.getSize() > 5){
								goodStart = 0;
								goodEnd = 5;
							}
						}
					}
					drawIsGoodNo = false;
				}else if(drawArm && Mate.arms != null){
					selArmIndex++;
					if(Mate.arms.getSize() > 5 && selArmIndex >= armEnd){
						armStart++;
						armEnd++;
					}
					if(selArmIndex == Mate.arms.getSize()){
						selArmIndex = 0;
						if(Mate.arms.getSize() > 5){
							armStart = 0;
							armEnd = 5;
						}
					}
				}
			}else if(drawSelArmUI){
				if(uArmLists != null){
					uArmIndex++;
					if(uArmLists.getSize() > 5 && uArmIndex >= uArmEnd){
						uArmStart++;
						uArmEnd++;
					}
					if(uArmIndex == uArmLists.getSize()){
						uArmIndex = 0;
						if(uArmLists.getSize() > 5){
							uArmStart = 0;
							uArmEnd = 5;
						}
					}
				}
			}else if(drawDMap && mapInfos[selMapIndex][1] != 0){
				// mapInfos 中存放相邻地点的编号 + 1，0 表示没有
				selMapIndex = (byte) (mapInfos[selMapIndex][1] - 1);
				updataDMapInfo();
			}
		}else {
			selSLUI++;
			// selSLUI is 1-based and runs 1..saveTime.length. It is read as isSave[selSLUI - 1].
			if(selSLUI > saveTime.length){
				selSLUI = 1;
			}
		}
	}

	//菜单 左键
	public void KeyLEFTMenu(){
		if(drawMissionUI){
			if(drawMissType == 0){
				drawMissType = 1;
			}else if(drawMissType == 1){
				drawMissType = 0;
			}
		}else if(!drawArmUI && !drawMateStatus && !drawOwnTeam && !drawSelMateGood){
			if(drawBackpack){
				if(drawGood){
					drawGood = false;
					drawArm = true;
				}else if(drawArm){
					drawArm = false;
					drawGood = true;
				}
				drawIsGoodNo = false;
			}else if(drawDMap && mapInfos[selMapIndex][2] != 0){
				selMapIndex = (byte) (mapInfos[selMapIndex][2] - 1);
				updataDMapInfo();
			}
		}else if(!drawSelMateGood || !drawSelMGOk){
			if(drawOwnTeam){
				// In the team view, switching teammates is blocked while the team alert is shown.
				if(!isSOTAlert){
					KeyLeftSelOwnTeam();
				}
			}else {
				KeyLeftSelOwnTeam();
			}
			armInfoY = 0;
		}
	}

	//菜单 右键
	public void KeyRIGHTMenu(){
		if(drawMissionUI){
			if(drawMissType == 0){
				drawMissType = 1;
			}else if(drawMissType == 1){
				drawMissType = 0;
			}
		}else if(!drawArmUI && !drawMateStatus && !drawOwnTeam && !drawSelMateGood){
			if(drawBackpack){
				if(drawGood){
					drawGood = false;
					drawArm = true;
				}else if(drawArm){
					drawArm = false;
					drawGood = true;
				}
				drawIsGoodNo = false;
			}else if(drawDMap && mapInfos[selMapIndex][3] != 0){
				selMapIndex = (byte) (mapInfos[selMapIndex][3] - 1);
				updataDMapInfo();
			}
		}else if(!drawSelMateGood || !drawSelMGOk){
			if(drawOwnTeam){
				if(!isSOTAlert){
					KeyRigSelOwnTeam();
				}
			}else {
				KeyRigSelOwnTeam();
			}
			armInfoY = 0;
		}
	}

	//标题菜单按键
	public void KeyTitle(){
		if(drawIsOk){
			// Keys 8 and -6 confirm, and -7 backs out. The same pattern is used for every title
			// sub-screen.
			if(!isKeyPrCode(8) && !isKeyPrCode(-6)){
				if(isKeyPrCode(-7)){
					drawIsOk = false;
				}
			}else {
				System.out.println("退 出");
				drawIsOk = false;
				is_Running = false;
			}
		}else if(drawLUI){
			if(!isKeyPrCode(8) && !isKeyPrCode(-6)){
				if(isKeyPrCode(-7)){
					drawLUI = false;
				}
			}else if(isSave[selSLUI - 1]){
				battleData = 2;
				gameStatus = 5;
				// The title resources are dropped, and a collection is requested with a short
				// wait, before switching into the game state.
				DisposeTitle();
				drawLUI = false;
				System.gc();
				waitAnyTime(20L);
			}
		}else if(drawSetInfo){
			if(isKeyPrCode(8) || isKeyPrCode(-6)){
				// SoundOnOff true means sound is currently off. Confirming toggles it. On resume,
				// track 0 plays in state 2 and musicIndex plays in state 4.
				if(SoundOnOff){
					isMusic = true;
					backMusic.bass_fixFlashBug();
					if(gameStatus == 2){
						backMusic.bass_play(0);
					}else if(gameStatus == 4){
						backMusic.bass_play(musicIndex);
					}
					SoundOnOff = false;
				}else if(!SoundOnOff){
					isMusic = false;
					backMusic.bass_stop();
					SoundOnOff = true;
				}
			}
			if(isKeyPrCode(-7)){
				drawSetInfo = false;
				// The menu image is released when leaving settings.
				musicControl = null;
			}
		}else if(drawAbout){
			if(isKeyPrCode(-7)){
				drawAbout = false;
			}
		}else if(drawHelp){
			if(isKeyPrCode(-7)){
				drawHelp = false;
			}
		}else if(isKeyPrCode(8) || isKeyPrCode(-6)){
			switch(selTMIndex){
			case 0:
				// A new game starts only if sms_level is active or one of the SMS flags is set.
				// Otherwise the SMS screen opens and the title stays.
				if(!sms_level.isActive && !SMS.is_BBX && !SMS.isTryPlay){
					SMS.enter(sms_level);
					break;
				}
				battleData = 1;
				gameStatus = 5;
				selSLUI = 0;
				setGameInfo((byte) 1);
				if(battleData == 1){
					gameEndImg = titleImg[1];
				}
				DisposeTitle();
				System.gc();
				waitAnyTime(20L);
				break;
			case 1:
				drawLUI = true;
				LoadMenuImage();
				break;
			case 2:
				drawSetInfo = true;
				LoadMenuImage();
				break;
			case 3:
				drawHelp = true;
				meY = 0;
				LoadMenuImage();
				break;
			case 4:
				drawAbout = true;
				meY = 0;
				LoadMenuImage();
				break;
			case 5:
				drawIsOk = true;
				break;
			case 22:
				{
					String url = "http://portal.example/g/s?aid=g_cp_adver&series=N73";
					try {
						MainMIDlet.instance.platformRequest(url);
						break;
					} catch (Exception e) {
						e.printStackTrace();
						break;
					}
				}
			default:
				break;
			}
		}
	}

	//音量调节
	public void updataMusicVol(){
		// Key 2 lowers and key 5 raises the volume in steps of 10, clamped to 0..100. setMusicType
		// 0 adjusts the music and 1 adjusts wVol.
		if(isKeyPrCode(2)){
			if(setMusicType == 0){
				backMusic.vol -= 10;
				if(backMusic.vol < 0){
					backMusic.vol = 0;
				}
				backMusic.setMusicVol();
				// Reaching 0 stops playback. Raising it above 0 later restarts the track for the
				// current state.
				if(backMusic.vol <= 0 && backMusic.bass_playing){
					isMusic = false;
					backMusic.bass_stop();
				}
			}else if(setMusicType == 1){
				wVol -= 10;
				if(wVol < 0){
					wVol = 0;
				}
			}
		}else if(isKeyPrCode(5)){
			if(setMusicType == 0){
				backMusic.vol += 10;
				if(backMusic.vol > 100){
					backMusic.vol = 100;
				}
				wVol += 10;
				if(wVol > 100){
					wVol = 100;
				}
				backMusic.setMusicVol();
				if(backMusic.vol > 0 && !backMusic.bass_playing){
					isMusic = true;
					backMusic.bass_fixFlashBug();
					if(gameStatus == 2){
						backMusic.bass_play(0);
					}else if(gameStatus == 4){
						backMusic.bass_play(musicIndex);
					}
				}
			}else if(setMusicType == 1){
				wVol += 10;
				if(wVol > 100){
					wVol = 100;
				}
			}
		}
	}
}
