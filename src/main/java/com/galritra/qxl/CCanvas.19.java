package com.galritra.qxl;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import org.briviro.core123.DeviceManager;

public class CCanvas extends Canvas implements Runnable{
	public static short SCREEN_W = 480, SCREEN_H = 320;
	// game
	public static byte gameStatus = 1;
	public static CCanvas canvas = null;

	// font;
	public static byte FONT_WIDTH;
	public static byte FONT_HIGHT;
	
	public static Image musicControl = null;

	public String[] str_system;
	public ArrayList reSupMissions = null;//返回主线任务
	public ArrayList reSubMissions = null;//返回支线任务
	public Mission endMission = null;//失败标志
	
	public boolean drawMissionLose = false;//支线任务失败说明
	public boolean drawRighMenu = false;//右侧菜单
	public OwnTeam ownTeam = null;
	public boolean drawSystemMenu = false;
	
	public String[] rigMenuInfo = {"状 态","装 备","背 包","队 伍","任 务","地 图","系 统"};//0~6
	public byte selLMIndex = 0;
	public byte selSMIndex = 0;
	//任务
	public boolean drawMissionUI = false;//任务主界面
	public boolean drawMissionInfo = false;//任务子界面
	
	/** 主线任务 */
	public byte selSupMissIndex=0;
	public byte selSupMS = 0;
	public byte selSupME = 0;
	/** 次要任务 */
	public byte selSubMissIndex=0;
	public byte selSubMS = 0;
	public byte selSubME = 0;
	
	//游戏系统2级菜单
	public boolean drawSUI = false;//存储
	public boolean drawLUI = false;//读取
	public byte selSLUI = 1;//1~3
	
	public String[] saveTime = {"",
										"",
										""};
	
	//帮助
	public boolean drawHelp = false;
	//游戏设置
	public boolean drawSetInfo = false;
	
	//查查队友
	public boolean drawMateStatus = false;
	
	//编辑自己队伍
	public boolean drawOwnTeam = false;
	public boolean drawArmUI = false;
	public boolean drawSelArmUI = false;
	public boolean drawSelAOk = false;
	public boolean drawSelAErr = false;
	public byte selRoleIndex = 0;//选中的队员
	public byte selRSIndex = 0;//队员列表显示时头
	public byte selREIndex = 0;//队员列表显示时尾
	public byte selArmType = 0;//0~4
	public ArrayList uArmLists = null;//可用装备列表
	public String[] selAMInfo = new String[]{"武器","头盔","盔甲","饰品","护腿"};
	
	//背包
	public boolean drawBackpack;
	public boolean drawGood;//物品
	public boolean drawIsGoodNo;
	public boolean drawArm;//装备
	public byte selGoodIndex;
	public byte goodStart;//物品显示时头
	public byte goodEnd;//物品显示时尾
	public boolean drawSelMateGood;
	public boolean drawSelMGOk;
	public byte selArmIndex;
	public byte armStart;//装备显示时头
	public byte armEnd;//装备显示时尾

	public short drawInfoY;
	public byte uArmIndex;
	public byte uArmStart;
	public byte uArmEnd;
	public byte isDrawAlterType;
	boolean drawIsOk;
	
	public byte[] menuMeasure;//菜单条
	public boolean isMenu;
	public byte menuMove;//菜单移动状态
	
	public byte infoIndex;
	int dMapX;
	int dMapY;
	public byte drawMissType;//0:主线任务 1:次要任务
	public byte armInfoY;
	public boolean isSOTAlert;//队伍设置提示
	public boolean isSetOwnTeam;//编辑自己队伍
	public String sotInfo;
	public boolean isSOTOk;
	
	//地图信息
	public String[] mapNames;
	public byte[][] mapInfos;//0~3表示上下左右跳转，5表示跳转的地图信息文件(0：无)

	public int[] dmx;
	public int[] dmy;
	
	public int[] lineX1;
	public int[] lineY1;
	public int[] lineX2;
	public int[] lineY2;
	
	public byte selMapIndex;
	public boolean drawDMap = false;//绘制地图
	public boolean drawDMapAlert;//绘制弹出
	public byte selMapIndex1;
	public byte lSelMI;
	boolean isSuper;


	public void LoadDMapInfos(int type){
		try {
			// The file holds one count byte, then for each map a UTF name and 7 bytes. A count
			// above 127 reads as negative, and the exception is swallowed, so earlier map arrays
			// may already be replaced.
			DataInputStream in = new DataInputStream (DeviceManager.device.getResourceAsStream("/mapInfo_bin_"+type+".data"));
			infoIndex = (byte) type;
			try {
				byte size = in.readByte();
				mapNames = new String[size];
				mapInfos = new byte[size][7];
				dmx = new int[size];
				dmy = new int[size];
				// The first map is the layout anchor. The others get positions only through links
				// from maps read before them, and any map still at 0 counts as unplaced.
				dmx[0] = 10;
				dmy[0] = 10;
				ArrayList xs1 = new ArrayList();
				ArrayList ys1 = new ArrayList();
				ArrayList xs2 = new ArrayList();
				ArrayList ys2 = new ArrayList();
				
				for (int i = 0; i < size; ++i) {
					mapNames[i] = in.readUTF();//名称
					for (int j = 0; j < 7; ++j) {
						mapInfos[i][j] = in.readByte();
						
						//上方相连的地图
						if(mapInfos[i][0] != 0 && dmy[mapInfos[i][0] - 1] == 0){
							// Example: with FONT_HIGHT 16, a map at (10,10) puts its upper
							// neighbour at (10,-38). The line runs from y 10 to y -22, the bottom
							// of that neighbour's text.
							int dh = FONT_HIGHT * 3;
							int tx = dmx[i];
							int ty = (dmy[i] - dh);
							dmy[mapInfos[i][0] - 1] = ty;
							dmx[mapInfos[i][0] - 1] = tx;
							
							// Example: a 4-character name with FONT_WIDTH 16 gives 32, so vertical
							// links start from the middle of the name.
							int halfName = (mapNames[i].length() * FONT_WIDTH) >> 1;
							xs1.addElement(new Integer(tx + halfName));
							ys1.addElement(new Integer(dmy[i]));
							
							xs2.addElement(new Integer(tx + halfName));
							ys2.addElement(new Integer(ty + FONT_HIGHT));
						}
						//下方相连的地图
						if(mapInfos[i][1] != 0 && dmy[mapInfos[i][1] - 1] == 0){
							int dh = FONT_HIGHT * 3;
							int tx = dmx[i];
							int ty = (dmy[i] + dh);
							dmy[mapInfos[i][1] - 1] =ty;
							dmx[mapInfos[i][1] - 1] = tx;
							
							int halfName = (mapNames[i].length() * FONT_WIDTH) >> 1;
							xs1.addElement(new Integer(tx + halfName));
							ys1.addElement(new Integer(dmy[i] + FONT_HIGHT));
							
							xs2.addElement(new Integer(tx + halfName));
							ys2.addElement(new Integer(ty));
						}
						//左方相连的地图
						if(mapInfos[i][2] != 0 && dmx[mapInfos[i][2] - 1] == 0){
							// Example: with FONT_WIDTH 16, side neighbours sit 96 pixels away, and
							// the line is drawn at half the text height.
							int dw = FONT_WIDTH * 6;
							int tx = dmx[i] - dw;
							int ty = dmy[i];
							dmx[mapInfos[i][2] - 1] = tx;
							dmy[mapInfos[i][2] - 1] = ty;
							
							xs1.addElement(new Integer(dmx[i]));
							ys1.addElement(new Integer(dmy[i] + (FONT_HIGHT >> 1)));
							
							xs2.addElement(new Integer(tx));
							ys2.addElement(new Integer(dmy[i] + (FONT_HIGHT >> 1)));
						}
						
						//右方相连的地图
						if(mapInfos[i][3] != 0 && dmx[mapInfos[i][3] - 1] == 0){
							int dw = FONT_WIDTH * 6;
							int tx = dmx[i] + dw;
							int ty = dmy[i];
							dmx[mapInfos[i][3] - 1] = tx;
							dmy[mapInfos[i][3] - 1] = ty;
							
							xs1.addElement(new Integer(dmx[i]));
							ys1.addElement(new Integer(dmy[i] + (FONT_HIGHT >> 1)));
							
							xs2.addElement(new Integer(tx));
							ys2.addElement(new Integer(dmy[i] + (FONT_HIGHT >> 1)));
						}
					}
				}
				in.close();
				// This uses selMapIndex, so the caller must set it to an index valid in the new
				// file before loading.
				updataDMapInfo();
				// The line count is cast to byte too, so more than 127 links would wrap.
				size = (byte) xs1.getSize();
				
				lineX1 = new int[size];
				lineY1 = new int[size];
				lineX2 = new int[size];
				lineY2 = new int[size];
				for (int i = 0; i < size; ++i) {
					lineX1[i] = (Integer) xs1.getElement(i);
					lineY1[i] = (Integer) ys1.getElement(i);
					lineX2[i] = (Integer) xs2.getElement(i);
					lineY2[i] = (Integer) ys2.getElement(i);
				}
				
				xs1.removeAllElements();
				ys1.removeAllElements();
				xs2.removeAllElements();
				ys2.removeAllElements();
				
			} catch (IOException e) {
			}
		} catch (Exception e) {
		}
	}
	
	/**
	 * Scrolls the map so the selected entry lands at (SCREEN_W/2-30, SCREEN_H/2-30). Example:
	 * width 480 gives 210, so dmx 400 gives dMapX -190. Every branch amounts to val minus the
	 * coordinate.
	 */
	public void updataDMapInfo(){
		dMapX = 0;
		dMapY = 0;
		int val = (SCREEN_W >> 1) - 30;
		if(dmx[selMapIndex] > val){
			dMapX = -(dmx[selMapIndex] - val);
		}else if(dmx[selMapIndex] < val){
			dMapX = val - dmx[selMapIndex];

		}
		
		val  = (SCREEN_H >> 1) - 30;
		if(dmy[selMapIndex] > val){
			dMapY = -(dmy[selMapIndex] - val);
		}else if(dmy[selMapIndex] < val){
			dMapY = val - dmy[selMapIndex];
		}
	}
	
	/**
	 * Only names and links are dropped. Any drawDMap path must call LoadDMapInfos again before
	 * indexing mapInfos.
	 */
	public void DisposeDMapInfos(){
		mapNames = null;
		for (int i = 0; i < mapInfos.length; ++i) {
			mapInfos[i] = null;
		}
		mapInfos = null;
		System.gc();
		waitAnyTime(10);
	}
	
	//上移
	public void KeyLeftSelOwnTeam(){
		// The team list shows 3 rows from selRSIndex up to but not including selREIndex. Moving up
		// from the top row shifts the window.
		if(selRoleIndex == selRSIndex){
			--selRSIndex;
			--selREIndex;
		}
		--selRoleIndex;
		// Wrapping to the last member. Example: with 5 members the index becomes 4 and the window
		// 2..5.
		if(selRoleIndex < 0){
			int size = ownTeam.mate.getSize();
			selRoleIndex = (byte) (size - 1);
			if(size > 3){
				selRSIndex = (byte) (selRoleIndex - 2);
			}else {
				selRSIndex = 0;
			}
			selREIndex = (byte) size;
		}
	}
	
	//下移
	public void KeyRigSelOwnTeam(){
		if(selRoleIndex == selREIndex - 1){
			++selRSIndex;
			++selREIndex;
		}
		++selRoleIndex;
		int size = ownTeam.mate.getSize();
		// Wrapping to the first member resets the window to 0..min(size,3).
		if(selRoleIndex >= size){
			selRoleIndex = 0;
			selRSIndex = 0;
			if(size < 3){
				selREIndex = (byte) size;
			}else {
				selREIndex = 3;
			}
		}
	}
	
	/**
	 * Mate.arms and Mate.armNums are parallel lists of stock items and their counts. uArmLists
	 * holds Byte indices into them. Returns true only when the selected item was equipped.
	 */
	public boolean KeySelArm(){
		Mate mate = (Mate) ownTeam.mate.getElement(selRoleIndex);
		Arm arm = mate.mateArms[selArmType];
		
		if(arm != null){
			
			byte index = (Byte) uArmLists.getElement(uArmIndex);
			Arm zhan = (Arm) Mate.arms.getElement(index);
			// Replacing requires the same zsType and srType as the item being taken off.
			if(arm.zsType == zhan.zsType && arm.srType == zhan.srType){
				byte w = (Byte) Mate.armNums.getElement(index);
				--w;
				// A count of 0 becomes -1 here and the item is refused.
				if(w >= 0){//有的东西
					mate.mateArms[selArmType] = zhan;//替换具体的值,但还是有必要默认
					
					if(w == 0){
						// Removing shifts later indices, so updataArm rebuilds uArmLists and the
						// selection resets to the first row of a 5-row window.
						Mate.arms.removeElement(index);
						Mate.armNums.removeElement(index);
						this.updataArm();
						uArmStart = 0;
						if(uArmLists.getSize() > 5){
								uArmEnd = 5;
						}else {
							uArmEnd = (byte) uArmLists.getSize();
						}
						uArmIndex = 0;
						drawInfoY = -3;
					}else {
						Mate.armNums.setElement(index, new Byte(w));//仅仅改变数量
					}
					
					// The old item is looked up after the stock removal, so it gets a current
					// index. Either it comes back with count 1 or its count goes up.
					int oldIndex = Mate.arms.indexOf(arm);
					if(oldIndex == -1){//解放出来
						Mate.arms.addElement(arm);
						Mate.armNums.addElement(new Byte((byte)1));
						canvas.addArm(arm, (byte)(Mate.arms.getSize() - 1));
					}else {
						w = (Byte) Mate.armNums.getElement(oldIndex);
						++w;
						Mate.armNums.setElement(oldIndex, new Byte(w));
					}
					
					// The old item is removed from the team before the new one is added.
					ownTeam.delMateArm(mate, arm);
					ownTeam.addMateArm(mate, zhan);
					System.out.println(mate.id + ":" + zhan.py);
					// A py above 0 on the item overrides the mate's value. Otherwise srcPy is
					// restored.
					if(zhan.py > 0){
						mate.py = zhan.py;
					}else {
						mate.py = mate.srcPy;
					}
					return true;
				}
				
			}
			return false;
		}else {

			byte index = (Byte) uArmLists.getElement(uArmIndex);
			Arm zhan = (Arm) Mate.arms.getElement(index);
			
			//特殊规定
			boolean flag = false;
			// An empty weapon slot takes only items whose zsType equals the mate's id. Other slots
			// take anything.
			if(selArmType == 0){
				if(mate.id == zhan.zsType){
					flag = true;
				}
			}else {
				flag = true;
			}
			
			if(flag){

				// srType 2 fits either sex. Any other srType must equal mate.sex.
				if(zhan.srType == 2){
						byte w = (Byte) Mate.armNums.getElement(index);
						--w;
						if(w >= 0){
							mate.mateArms[selArmType] = zhan;//替换具体的值,但还是有必要默认
							ownTeam.addMateArm(mate, zhan);
							if(w == 0){
								Mate.arms.removeElement(index);
								Mate.armNums.removeElement(index);
								this.updataArm();
								uArmStart = 0;
								if(uArmLists.getSize() > 5){
										uArmEnd = 5;
								}else {
									uArmEnd = (byte) uArmLists.getSize();
								}
								uArmIndex = 0;
								drawInfoY = -3;
							}else {
								Mate.armNums.setElement(index, new Byte(w));//仅仅改变数量
							}
					
							System.out.println(mate.id + ":" + zhan.py);
							if(zhan.py > 0){
								mate.py = zhan.py;
							}else {
								mate.py = mate.srcPy;
							}
							return true;
						}
				
					return false;
				}
				
				if(mate.sex == zhan.srType){
					byte w = (Byte) Mate.armNums.getElement(index);
					--w;
					if(w >= 0){
						mate.mateArms[selArmType] = zhan;//替换具体的值,但还是有必要默认
						ownTeam.addMateArm(mate, zhan);
						if(w == 0){
							Mate.arms.removeElement(index);
							Mate.armNums.removeElement(index);
							this.updataArm();
							uArmStart = 0;
							if(uArmLists.getSize() > 5){
									uArmEnd = 5;
							}else {
								uArmEnd = (byte) uArmLists.getSize();
							}
							uArmIndex = 0;
							drawInfoY = -3;
						}else {
							Mate.armNums.setElement(index, new Byte(w));//仅仅改变数量
						}
				
						System.out.println(mate.id + ":" + zhan.py);
						if(zhan.py > 0){
							mate.py = zhan.py;
						}else {
							mate.py = mate.srcPy;
						}
						return true;
					}
				}
				return false;
			}
			return false;
		}
	}
	
	//右软键：返回上一级界面
	public void KeyRIGSOFTMenu(){
		// Flags are tested in this order and only the first that is set is handled, so reordering
		// changes which screen closes.
		if(drawSystemMenu){
			if(!drawIsOk && isDrawAlterType == 0){
				drawSystemMenu = false;
				// isSuper means the system menu was opened outside the right menu, so closing it
				// returns to gameStatus 7.
				if(!isSuper){
					drawRighMenu = true;
				}else {
					gameStatus = 7;
					isSuper = false;
					isMenu = false;
				}
			}else if(drawIsOk){
				drawIsOk = false;
			}else if(isDrawAlterType > 0){
				isDrawAlterType = 0;
			}
		}else if(drawMissionUI){
			drawMissionUI = false;
			if(reSupMissions != null){
				reSupMissions.removeAllElements();
			}
			reSupMissions = null;
			if(reSubMissions != null){
				reSubMissions.removeAllElements();
			}
			reSubMissions = null;
			drawRighMenu = true;
		}else if(drawRighMenu){
			//收起菜单条，越靠前的条移得越远
			menuMove = 1;
			isMenu = false;
			int offset = 0;
			// Example with 7 bars: the last moves 0 and the first moves 30.
			for (int i = menuMeasure.length - 1; i >= 0; --i) {
				menuMeasure[i] -= offset;
				offset += 5;
			}
		}else if(drawSUI){
			drawSUI = false;
			drawSystemMenu = true;
		}else if(drawLUI){
			drawLUI = false;
			drawSystemMenu = true;
		}else if(drawHelp){
			drawHelp = false;
			drawSystemMenu = true;
		}else if(drawArmUI){
			drawArmUI = false;
			drawRighMenu = true;
		}else if(drawBackpack){
			drawBackpack = false;
			drawIsGoodNo = false;
			drawRighMenu = true;
		}else if(drawSelArmUI){
			drawSelArmUI = false;
			drawSelAOk = false;
			drawSelAErr = false;
			drawArmUI = true;
		}else if(drawMateStatus){
			drawMateStatus = false;
			drawRighMenu = true;
		}else if(drawOwnTeam){
			// The team editor closes only once KeyRigSoftSelOwnTeam sets isSOTOk. Otherwise a
			// prompt is shown and later presses do nothing while it is up.
			if(!isSOTAlert){
				KeyRigSoftSelOwnTeam();
				if(isSOTOk){
					drawOwnTeam = false;
					isSetOwnTeam = false;
					isSOTAlert = false;
					isSOTOk = false;
					sotInfo = "";
					drawRighMenu = true;
				}else {
					isSOTAlert = true;
					sotInfo = "请将队伍人数设满！";
				}
			}
		}else if(drawMissionLose){
			// Only a TYPE 1 failure can be dismissed with this key.
			if(endMission.TYPE == 1){
				drawMissionLose = false;
				endMission = null;
				isMenu = false;
				menuMeasure = null;
				menuMove = 0;
				gameStatus = 7;
			}
		}else if(drawMissionInfo){
			drawMissionInfo = false;
			drawMissionUI = true;
		}else if(drawDMap){
			// Slot 5 is 0 on a top-level map. Otherwise it holds the parent map file number plus
			// 1.
			if(mapInfos[selMapIndex][5] == 0){
				drawDMap = false;
				drawDMapAlert = false;
				drawRighMenu = true;
				DisposeDMapInfos();
				lSelMI = selMapIndex1;
			}else if(mapInfos[selMapIndex][5] > 0){
				//返回上一级地图
				selMapIndex = lSelMI;
				LoadDMapInfos(mapInfos[selMapIndex][5] - 1);
			}
		}else if(drawSelMateGood){
			drawSelMGOk = false;
			drawSelMateGood = false;
			drawBackpack = true;
			drawGood = true;
			// -1 means no item selected.
			selGoodIndex = -1;
		}else if(drawSetInfo){
			drawSetInfo = false;
			musicControl = null;
			drawSystemMenu = true;
		}
	}
	
	//上键：各界面中向上选择
	public void KeyUPMenu(){
		if(drawMissionUI){
			if(drawMissType == 0){
				// The list windows show 5 rows from the start index up to but not including the
				// end index. An end of 0 means no list, and up does nothing.
				if(selSupME != 0){
					--selSupMissIndex;
					if(reSupMissions.getSize() > 5 && selSupMissIndex < selSupMS){
						--selSupMS;
						--selSupME;
					}
					if(selSupMissIndex < 0){
						// Example: with 8 entries up from the top wraps to 7 with window 3..8.
						selSupMissIndex = (byte) (reSupMissions.getSize() - 1);
						if(reSupMissions.getSize() > 5){
							selSupME = (byte) reSupMissions.getSize();
							selSupMS = (byte) (reSupMissions.getSize() - 5);
						}
					}
				}
			}else if(drawMissType == 1 && selSubME != 0){
				--selSubMissIndex;
				if(reSubMissions.getSize() > 5 && selSubMissIndex < selSubMS){
					--selSubMS;
					--selSubME;
				}
				if(selSubMissIndex < 0){
					selSubMissIndex = (byte) (reSubMissions.getSize() - 1);
					if(reSubMissions.getSize() > 5){
						selSubME = (byte) reSubMissions.getSize();
						selSubMS = (byte) (reSubMissions.getSize() - 5);
					}
				}
			}
		}else if(drawRighMenu){
			--selLMIndex;
			if(selLMIndex < 0){
				selLMIndex = (byte) (rigMenuInfo.length - 1);
			}
		}else if(drawSystemMenu){
			--selSMIndex;
			if(selSMIndex < 0){
				selSMIndex = (byte) (str_system.length - 1);
			}
			isDrawAlterType = 0;
		}else if(drawSUI || drawLUI){
			// Save slots are numbered from 1 up to saveTime.length.
			--selSLUI;
			if(selSLUI < 1){
				selSLUI = (byte) saveTime.length;
			}
		}else if(drawArmUI){
			--selArmType;
			if(selArmType < 0){
				selArmType = (byte) (selAMInfo.length - 1);
			}
			armInfoY = 0;
		}else if(drawBackpack){
			if(drawGood){
				if(Mate.goods != null){
					--selGoodIndex;
					if(Mate.goods.getSize() > 5 && selGoodIndex < goodStart){
						--goodStart;
						--goodEnd;
					}
					if(selGoodIndex < 0){
						selGoodIndex = (byte) (Mate.goods.getSize() - 1);
						if(Mate.goods.getSize() > 5){
							goodEnd = (byte) Mate.goods.getSize();
							goodStart = (byte) (Mate.goods.getSize() - 5);
						}
					}
				}
				drawIsGoodNo = false;
			}else if(drawArm && Mate.arms != null){
				--selArmIndex;
				if(Mate.arms.getSize() > 5 && selArmIndex < armStart){
					--armStart;
					--armEnd;
				}
				if(selArmIndex < 0){
					selArmIndex = (byte) (Mate.arms.getSize() - 1);
					if(Mate.arms.getSize() > 5){
						armEnd = (byte) Mate.arms.getSize();
						armStart = (byte) (Mate.arms.getSize() - 5);
					}
				}
			}
		}else if(drawSelArmUI){
			if(uArmLists != null){
				--uArmIndex;
				if(uArmLists.getSize() > 5 && uArmIndex < uArmStart){
					--uArmStart;
					--uArmEnd;
				}
				if(uArmIndex < 0){
					uArmIndex = (byte) (uArmLists.getSize() - 1);
					if(uArmLists.getSize() > 5){
						uArmEnd = (byte) uArmLists.getSize();
						uArmStart = (byte) (uArmLists.getSize() - 5);
					}
				}
			}
		}else if(drawDMap){
			//跳到上方相连的地图
			if(mapInfos[selMapIndex][0] != 0){
				// Up-link bytes are 1-based, and 0 means there is no map above.
				selMapIndex = (byte) (mapInfos[selMapIndex][0] - 1);
				updataDMapInfo();
			}
		}
	}
}
