package com.galritra.qxl;

import android.os.Message;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

public class CCanvas extends Canvas implements Runnable {
	
	public static int ANCHOR = 0;
	
	public short num = 0;
	public byte[] var = new byte[255];  //主流程变量
	public boolean[] open = new boolean[255];  //机关开关数组
	public boolean[] chestOpen = new boolean[255]; //宝箱开启关闭数组
	public static Map map = null; //地图
	public static Sprite player = null; //人物
	public ArrayList sprites = null; //其它人物类
	public static byte playerID = 0;
	public Mission[] missions = null;
	public ArrayList recevMissions = new ArrayList();
	public Mission endMission = null; //未做完的任务
	public byte level = 0; //流程等级
	
	//my team
	public Mate[] mateDatas = null;
	public Good[] goodDatas = null;
	public Arm[] armDatas = null;
	public OwnTeam ownTeam = null; //队伍
	public Skill[] skillDatas = null;
	public BSprite[] bSpriteDatas = null;
	public String[] saveTime = {"","",""};
	public boolean[] isSave = new boolean[3];
	public byte[] saveLevel = new byte[3];
	public Image[] saveImages = new Image[3];
	
	public static boolean isFaiX = false;  //是否开启飞仙
	public static byte drawFaiXType = 0;
	
	public String missionInfo; //首页任务提示
	public int haveMenoy; //队伍的钱
	
	public byte setFaiXiType;
	
	private RecordStore rs;
	public int k;
	public void SaveImageData(DataOutputStream dos,int k){
		//draw map
		int starTileW = 0, endTileW = 0;
		int starTileH = 0, endTileH = 0;
		int Ctype = 0;
		// Picks a 3-row by 3-column tile window around the player, clamped at the left and right
		// map edges. For example, COL 5 gives columns 4..6 with the player in the middle (Ctype
		// 1).
		if(player.ROW > 1){
			starTileH = player.ROW - 2;
			endTileH = player.ROW;
		}else if(player.ROW < 1){
			starTileH = 0;
			endTileH = 2;
		}
		// The player is always taken to be in the bottom row of the window.
		int Rtype = 2;
		if(player.COL == 0){
			starTileW = 0;
			endTileW = 2;
			Ctype = 0;
		}else if(player.COL>=1 && player.COL < map.tileWSize - 1){
			starTileW = player.COL - 1;
			endTileW = player.COL + 1;
			Ctype = 1;
		}else if(player.COL >= 1 && player.COL == map.tileWSize - 1){
			starTileW = map.tileWSize - 3;
			endTileW = player.COL;
			Ctype = 2;
		}
		
		int W = 48;
		int H = 48;
		Image saveImg = Image.createImage(W, H);
		Graphics sg = saveImg.getGraphics();
		
		map.drawTiles(sg, starTileH, starTileW, endTileH + 1, endTileW + 1,ANCHOR);
		
		short preX = player.x;
		short preY = player.y;
		// Works out the shift from map pixels to thumbnail pixels. With tileW 16, COL 5 and x 85:
		// px = 85 - 80 + 16 = 21, then 85 - 21 = 64, which is column 4 times 16.
		int px = (player.COL) * map.tileW;
		int py = (player.ROW) * map.tileH;
		if(player.x > px){
			px = player.x - px;
			px += (map.tileW) * Ctype;
		}else{
			px = (px - player.x);
			px = (map.tileW * Ctype) - px;	
		}
		if(player.y > py){
			py = player.y - py;
			py += (map.tileH) * Rtype;
		}else{
			py = (py - player.y);
			py = (map.tileH * Rtype) - py;
		}
		px = (short)(player.x - px);
		py = (short)(player.y - py);
		
		//人物跟随
		for(int i = 0;i < sprites.getSize();i ++){
			Sprite spr = (Sprite)sprites.getElement(i);
			if(spr.isVisible){
				short x = spr.x;
				short y = spr.y;
				// Shifts the sprite into thumbnail space only for this draw; the original position
				// is restored right after so the live scene does not move.
				spr.x -= px;
				spr.y -= py;
				drawAction(sg,spr,false,0,0,ANCHOR);
				spr.x = x;
				spr.y = y;
			}
		}
		int sw = saveImg.getWidth();
		int sh = saveImg.getHeight();
		// Kept in memory so the save-slot list can show the picture without reading it back.
		saveImages[k - 1] = saveImg;
		int[] data = new int[sw * sh];
		saveImg.getRGB(data, 0, sw, 0, 0, sw, sh);
		try{
			int size = data.length;
			for(int i = 0;i < size;i ++)
				dos.writeInt(data[i]);
		}catch(Exception e){
		}
	}
	public void LoadImageData(DataInputStream dis,int k,boolean cre){
		int sw = 48;
		int sh = 48;
		int[] data = new int[sw * sh];
		try{
			int size = data.length;
			for(int i = 0;i < size;i ++)
				data[i] = dis.readInt();
		}catch(Exception e){
		}
		if(cre){
			Image img = Image.createRGBImage(data, sw, sh, true);
			saveImages[k - 1] = img;
		}
	}
	public void SaveRecord(int id){
		try{
			RecordStore rs = RecordStore.openRecordStore("S5-RPG-1", true); 
			ByteArrayOutputStream byteOutputStream = new ByteArrayOutputStream(); 
			DataOutputStream dos = new DataOutputStream(byteOutputStream);
			// Record layout: this must be read back by LoadRecord in exactly the same order and
			// widths, so any field added here needs the matching read at the same position there.
			dos.writeBoolean(true);  //判断是否有存储记录
			isSave[id - 1] = true;
			String date = getCurrentTime();
			System.out.println("SaveTime:" + date);
			saveTime[id - 1] = date;
			dos.writeUTF(date);  //存储的时间
			byte mateLevel = ownTeam.mates[0].level;
			System.out.println("MateLeve:" + mateLevel);
			saveLevel[id - 1] = mateLevel;
			dos.writeByte(mateLevel);  //主角的等级
			
			// Writes 48 * 48 = 2304 ints (9216 bytes) between the hero level and the flow level.
			// LoadImageData must consume the same count or every later field is misread.
			SaveImageData(dos,id); //照片
			
			//玩家信息
			dos.writeByte(level);  //流程等级
			dos.writeByte(playerID);  //地图ID
			dos.writeByte(weatherType);
			dos.writeByte(player.ROW);  //玩家行数
			dos.writeByte(player.COL);  //玩家列数
			dos.writeShort(player.x);  //玩家屏幕x
			dos.writeShort(player.y);  //玩家屏幕y
			dos.writeByte(player.actionIndex);  //动作
			dos.writeByte(player.SPRITE_TRAN_TYPE); //玩家朝向
			
			int i;
			//开关
			for(i = 0;i < this.open.length;i ++){
				dos.writeBoolean(this.open[i]);
			}
			//宝箱开关
			for(i = 0;i < this.chestOpen.length;i ++){
				dos.writeBoolean(this.chestOpen[i]);
			}
			//系统变量
			for(i = 0;i < this.var.length;i ++){
				dos.writeByte(this.var[i]);
			}
			
			//任务
			int size = recevMissions.getSize();
			// Counts are single bytes and are read back with signed readByte, so each list must
			// hold at most 127 entries. A larger count reads as negative and its loop is skipped.
			dos.writeByte(size);
			for(i = 0;i < recevMissions.getSize();i ++){
				Mission mission = (Mission)recevMissions.getElement(i);
				dos.writeByte(mission.ID);
				dos.writeBoolean(mission.isOk);
				dos.writeBoolean(mission.isRecv);
				dos.writeInt(mission.timeValue);
				dos.writeByte(mission.gsPlayerID);
				dos.writeByte(mission.missionValue);
				if(!mission.isOk && mission.timeValue != 0){
					if(mission.missionAddMates != null){ //人物
						size = mission.missionAddMates.getSize();
						dos.writeByte(size);
						for(int n = 0;n < size;n ++){
							Byte bid = (Byte)mission.missionAddMates.getElement(n);
							dos.writeByte(bid.byteValue());
						}
					}
					dos.writeShort(mission.px); //x
					dos.writeShort(mission.py); //y
					dos.writeByte(mission.ROW);  //怪物所在行
					dos.writeByte(mission.COL);  //怪物所在列
					dos.writeByte(mission.actIndex); //动作
					dos.writeByte(mission.playerTran); //朝向
					dos.writeByte(mission.level);  //流程等级
					dos.writeByte(mission.playerID); //地图
					//开关
					for(int n = 0;n < mission.open.length;n ++){
						dos.writeBoolean(mission.open[n]);
					}
					//宝箱开关
					for(int n = 0;n < mission.boxOpen.length;n ++){
						dos.writeBoolean(mission.boxOpen[n]);
					}
					//系统变量
					for(int n = 0;n < mission.var.length;n ++){
						dos.writeByte(mission.var[n]);
					}
				}
			}
			
			//Team
			size = (byte)ownTeam.mates.length;
			dos.writeByte(size); //size
			for(i = 0;i < this.ownTeam.mates.length;i ++){
				Mate mate = this.ownTeam.mates[i];
				dos.writeByte(mate.id);   //ID
				dos.writeUTF(mate.name);  //名称
				dos.writeByte(mate.s_ID);  //小图信息
				dos.writeByte(mate.sex);   //性别
				dos.writeUTF(mate.info);  //信息
				dos.writeByte(mate.level);  //等级
				dos.writeShort(mate.pAttU);
				dos.writeShort(mate.pAttD);
				dos.writeShort(mate.fAttU);
				dos.writeShort(mate.fAttD);
				dos.writeShort(mate.pf);
				dos.writeShort(mate.sPi);
				dos.writeShort(mate.bJi);
				dos.writeShort(mate.sJi);
				dos.writeShort(mate.sPiAdd);
				dos.writeShort(mate.bJiAdd);
				dos.writeShort(mate.life);
				dos.writeShort(mate.bi);
				dos.writeShort(mate.jin);
				dos.writeShort(mate.mu);
				dos.writeUTF(mate.say);
				dos.writeByte((byte)mate.sayJili); //是否加力
				dos.writeByte((byte)mate.saySiji);  //是否死集
				dos.writeByte(mate.skill.length);  //有多少个绝技
				for(int n = 0;n < mate.skill.length;n ++){
					dos.writeByte(mate.skill[n]);
				}
				
				dos.writeShort(mate.mp);
				dos.writeShort(mate.du);
				dos.writeShort(mate.ma);
				dos.writeInt(mate.exp);
				dos.writeInt(mate.yaoExp);
				dos.writeShort(mate.money);
				dos.writeShort(mate.ff);
				dos.writeShort(mate.miji);
				dos.writeShort(mate.tu);
				dos.writeShort(mate.su);
				dos.writeByte(mate.py);  //配置
				dos.writeShort(mate.lifeValue);
				dos.writeShort(mate.drawLifeValue);
				dos.writeShort(mate.mpValue);
				dos.writeShort(mate.drawmpValue);
				dos.writeShort(mate.pAttUAdd);
				dos.writeShort(mate.pAttDAdd);
				dos.writeShort(mate.fAttUAdd);
				dos.writeShort(mate.fAttDAdd);
				dos.writeShort(mate.fyAdd);
				dos.writeShort(mate.miJiAdd);
				dos.writeShort(mate.hou);
				dos.writeShort(mate.hpAdd);
				dos.writeShort(mate.mpAdd);
				dos.writeShort(mate.sJiAdd);
				dos.writeBoolean(mate.isAddMate); //是否是队伍人
				dos.writeBoolean(mate.isSel); //是否被选择
				size = (byte)mate.mateArms.length;
				dos.writeByte(size);
				for(int n = 0;n < mate.mateArms.length;n ++){
					if(mate.mateArms[n] != null){
						// Arm slots are stored as id + 1 so that 0 can mean an empty slot. For
						// example, arm id 0 is saved as 1.
						dos.writeByte(mate.mateArms[n].id + 1);
					}else{
						dos.writeByte(0);
					}
				}
				size = (byte)mate.moqi.length;
				dos.writeByte(size);
				for(int n = 0;n < mate.moqi.length;n ++){
					dos.writeByte(mate.moqi[n]);
				}
			}
			
			//物品信息
			dos.writeByte(Mate.goods.getSize());
			for(i = 0;i < Mate.goods.getSize();i ++){
				Good gd = (Good)Mate.goods.getElement(i);
				dos.writeByte(gd.id); //ID
				Byte n = (Byte)Mate.goodNums.getElement(i);
				dos.writeByte(n.byteValue()); //数量
			}
			
			dos.writeByte(Mate.arms.getSize());
			for(i = 0;i < Mate.arms.getSize();i ++){
				Arm am = (Arm)Mate.arms.getElement(i);
				dos.writeByte(am.id);  //ID
				Byte n = (Byte)Mate.armNums.getElement(i);
				dos.writeByte(n.byteValue());
			}
			dos.writeUTF(this.missionInfo);
			dos.writeInt(this.haveMenoy);
			dos.writeBoolean(isFaiX); //是否开启飞仙
			dos.writeByte(this.setFaiXiType);
			dos.writeByte(drawFaiXType);
			
			byte[] recordOut = byteOutputStream.toByteArray();
			// Record IDs start at 1, and slot id maps to record id. addRecord takes the next free
			// ID, so a new slot lands on record id only when all lower slots already exist.
			if(rs.getNumRecords() < id){
				rs.addRecord(recordOut, 0, recordOut.length);
			}else{
				rs.setRecord(id, recordOut, 0, recordOut.length); 
			}
			dos.close();
			byteOutputStream.close();
			rs.closeRecordStore();
			// Notifies the activity's handler with what = 0 once the record is stored.
			Message message = Message.obtain(BriviroActivity.instance.MyHandler, 0);
			message.sendToTarget();
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	//读取
	int weatherType;
	boolean isUp;
	byte moveNum;
	byte[] pRC;
	short[] pXY;
	byte[] spI;
	public void LoadRecord(int id){
		try{
			RecordStore rs = RecordStore.openRecordStore("S5-RPG-1", true); 
			if(rs.getNumRecords() > 0){
				byte[] recorderByte = rs.getRecord(id);
				ByteArrayInputStream byteInputStream = new ByteArrayInputStream(recorderByte);
				DataInputStream dis = new DataInputStream(byteInputStream);
				// The three header values are only read to advance the stream; the slot list gets
				// them from elsewhere.
				System.out.println("IsSave:" + dis.readBoolean());
				System.out.println("SaveTime:" + dis.readUTF());
				System.out.println("MateLevel:" + dis.readByte());
				// With cre false, the thumbnail pixels are only read past to reach the player
				// data.
				LoadImageData(dis,id,false);  //照片
				
				//玩家信息
				level = dis.readByte();  //流程等级
				playerID = dis.readByte();  //地图ID
				weatherType = dis.readByte();
				// Only types 1 and 2 set isUp and moveNum. Any other value leaves both unchanged.
				switch(weatherType){
				case 1:
					isUp = true;
					moveNum =  (byte)5;
					break;
				case 2:
					isUp = true;
					moveNum = (byte)3;
					break;
				}
				pRC = new byte[2];
				pRC[0] = dis.readByte();  //玩家行数
				pRC[1] = dis.readByte();  //玩家列数
				pXY = new short[2];
				pXY[0] = dis.readShort();  //玩家屏幕x
				pXY[1] = dis.readShort();  //玩家屏幕y
				spI = new byte[2];
				spI[0] = dis.readByte();  //动作
				spI[1] = dis.readByte(); //玩家朝向
				
				int i;
				//开关
				for(i = 0;i < 255;i ++){
					this.open[i] = dis.readBoolean();
				}
				//宝箱开关
				for(i = 0;i < 255;i ++){
					this.chestOpen[i] = dis.readBoolean();
				}
				//系统变量
				for(i = 0;i < 255;i ++){
					this.var[i] = dis.readByte();
				}
				
				//任务
				byte size = dis.readByte();
				this.recevMissions.removeAllElements();
				for(i = 0;i < size;i ++){
					byte bid = dis.readByte();
					// Copies the template so that the per-save state does not overwrite
					// missions[bid].
					Mission miss = this.missions[bid].copy();
					miss.ID = bid;
					miss.isOk = dis.readBoolean();
					miss.isRecv = dis.readBoolean();
					miss.timeValue = dis.readInt();
					miss.gsPlayerID = dis.readByte();
					miss.missionValue = dis.readByte();
					if(!miss.isOk && miss.isRecv){
						if(miss.timeValue != 0){
							miss.missionAddMates = new ArrayList();
							byte num = dis.readByte();
							for(int n = 0;n < num;n ++){
								miss.missionAddMates.addElement(new Byte(dis.readByte()));
							}
							miss.px = dis.readShort(); //x
							miss.py = dis.readShort(); //y
							miss.ROW = dis.readByte();  //怪物所在行
							miss.COL = dis.readByte();  //怪物所在列
							miss.actIndex = dis.readByte(); //动作
							miss.playerTran = dis.readByte(); //朝向
							miss.level = dis.readByte();  //流程等级
							miss.playerID = dis.readByte(); //地图
							//开关
							miss.open = new boolean[255];
							for(int n = 0;n < 255;n ++){
								miss.open[n] = dis.readBoolean();
							}
							//宝箱开关
							miss.boxOpen = new boolean[255];
							for(int n = 0;n < 255;n ++){
								miss.boxOpen[n] = dis.readBoolean();
							}
							//系统变量
							miss.var = new byte[255];
							for(int n = 0;n < 255;n ++){
								miss.var[n] = dis.readByte();
							}
						}
						// If several received missions are unfinished, the last one read becomes
						// endMission.
						this.endMission = miss;
					}
					this.recevMissions.addElement(miss);
				}
				
				//Team
				size = dis.readByte();
				this.ownTeam.mates = new Mate[size];
				this.ownTeam.mate.removeAllElements();
				for(i = 0;i < size;i ++){
					// Saved mates are bound to mateDatas in order: the i-th saved mate reuses the
					// mateDatas[i] object.
					Mate mate = mateDatas[i];
					ownTeam.mates[i] = mate;
					mate.id = dis.readByte();   //ID
					mate.name = dis.readUTF();  //名称
					mate.s_ID = dis.readByte();
					mate.sprite = bSpriteDatas[mate.s_ID];
					mate.sprite.isMate = true;
					mate.sex = dis.readByte();   //性别
					mate.info = dis.readUTF();  //信息
					mate.level = dis.readByte();  //等级
					mate.pAttU = dis.readShort();
					mate.pAttD = dis.readShort();
					mate.fAttU = dis.readShort();
					mate.fAttD = dis.readShort();
					mate.pf = dis.readShort();
					mate.sPi = dis.readShort();
					mate.bJi = dis.readShort();
					mate.sJi = dis.readShort();
					mate.sPiAdd = dis.readShort();
					mate.bJiAdd = dis.readShort();
					// Life is written with writeShort but read unsigned, so values from 0 to 65535
					// load intact and never come back negative.
					mate.life = dis.readUnsignedShort();
					mate.bi = dis.readShort();
					mate.jin = dis.readShort();
					mate.mu = dis.readShort();
					mate.say = dis.readUTF();
					mate.sayJili = dis.readByte(); //是否加力
					mate.saySiji = dis.readByte();  //是否死集
					byte n = dis.readByte();  //有多少个绝技
					mate.skill = new byte[n];
					for(int j = 0;j < n;j ++){
						mate.skill[j] = dis.readByte();
					}

					mate.mp = dis.readShort();
					mate.du = dis.readShort();
					mate.ma = dis.readShort();
					mate.exp = dis.readInt();
					mate.yaoExp = dis.readInt();
					mate.money = dis.readShort();
					mate.ff = dis.readShort();
					mate.miji = dis.readShort();
					mate.tu = dis.readShort();
					mate.su = dis.readShort();
					mate.py = dis.readByte();  //配置
					mate.lifeValue = dis.readUnsignedShort();
					mate.drawLifeValue = dis.readShort();
					// Only a stored life of exactly 0 reaches this branch, because the unsigned
					// read cannot give a negative value.
					if(mate.lifeValue <= 0){
						mate.lifeValue = 0;
						mate.isLive = false;
						mate.drawLifeValue = 0;
					}
					mate.mpValue = dis.readShort();
					mate.drawmpValue = dis.readShort();
					mate.pAttUAdd = dis.readShort();
					mate.pAttDAdd = dis.readShort();
					System.out.println(mate.pAttUAdd + "," + mate.pAttDAdd);
					mate.fAttUAdd = dis.readShort();
					mate.fAttDAdd = dis.readShort();
					mate.fyAdd = dis.readShort();
					mate.miJiAdd = dis.readShort();
					mate.hou = dis.readShort();
					mate.hpAdd = dis.readShort();
					mate.mpAdd = dis.readShort();
					mate.sJiAdd = dis.readShort();
					mate.isAddMate = dis.readBoolean(); //是否是队伍人
					mate.isSel = dis.readBoolean(); //是否被选择
					mate.mateArms = new Arm[dis.readByte()];
					for(int j = 0;j < mate.mateArms.length;j ++){
						byte b = dis.readByte();
						// Undoes the +1 from SaveRecord; -1 marks an empty slot, which stays null.
						b --;
						if(b != -1)
							mate.mateArms[j] = armDatas[b];
					}
					mate.moqi = new byte[dis.readByte()];
					for(int j = 0;j < mate.moqi.length;j ++){
						mate.moqi[j] = dis.readByte();
					}
					// ownTeam.mate holds only active party members, while ownTeam.mates holds
					// every saved mate.
					if(mate.isAddMate){ //是自己人
						ownTeam.mate.addElement(mate);
					}
				}
				
				//物品信息
				Mate.goods.removeAllElements();
				Mate.goodNums.removeAllElements();
				size = dis.readByte();
				for(i = 0;i < size;i ++){
					// goods and goodNums are parallel lists; the count for goods[i] sits at
					// goodNums[i].
					Mate.goods.addElement(this.goodDatas[dis.readByte()]);
					Mate.goodNums.addElement(new Byte(dis.readByte()));
				}
				
				Mate.arms.removeAllElements();
				Mate.armNums.removeAllElements();
				Mate.armArms.removeAllElements();
				Mate.headArms.removeAllElements();
				Mate.armorArms.removeAllElements();
				Mate.jewelryArms.removeAllElements();
				Mate.footArms.removeAllElements();
				size = dis.readByte();
				for(i = 0;i < size;i ++){
					Arm arm = armDatas[dis.readByte()];
					Mate.arms.addElement(arm);
					Mate.armNums.addElement(new Byte(dis.readByte()));
					// Called after both lists are appended, with i as this arm's index in
					// Mate.arms.
					addArm(arm, (byte)i);
				}
				
				this.missionInfo = dis.readUTF();
				this.haveMenoy = dis.readInt();
				// A record that ends before these three values throws EOFException here. The inner
				// catch keeps everything already loaded and leaves the flying-immortal state as it
				// was.
				try{
				isFaiX = dis.readBoolean();
				setFaiXiType = dis.readByte();
				drawFaiXType = dis.readByte();
				System.out.println(isFaiX + "," + setFaiXiType + "," + drawFaiXType);
				}catch(Exception e){
					System.out.println("loadErr");
				}
			}else{
				System.out.println("Load Null");
			}
			rs.closeRecordStore();
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	
	//等级补偿
	public void RoleUpLevel(){
		int size = this.ownTeam.mate.getSize();
		// Each party member goes through three passes; every pass feeds yaoExp to MateUpLevel as
		// exp, then clears exp.
		for(int k = 0;k < 3;k ++){
			for(int i = 0;i < size;i ++){
				Mate m = (Mate)ownTeam.mate.getElement(i);
				if(m.skill != null){  //是否设定了绝技
					if(skillDatas == null) //读取技能
						LoadSkill();
					// The skill objects are resolved from the skill IDs only once, on the first
					// pass.
					if(m.skills == null){    
						m.skills = new Skill[m.skill.length];
						for(int n = 0;n < m.skills.length;n ++){
							m.skills[n] = skillDatas[m.skill[n]];
						}
					}
				}
				m.upLevel = 0;
				m.exp = m.yaoExp;
				MateUpLevel(m);
				m.exp = 0;				
			}
		}
	}
	
}
