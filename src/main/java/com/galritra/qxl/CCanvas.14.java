package com.galritra.qxl;
import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.briviro.core123.DeviceManager;

/**
 * Game canvas that owns the data tables read from binary resources. Each loader reads its file in
 * a fixed field order and swallows IOException, so a short file leaves a table with null entries
 * after the failure point.
 */
public class CCanvas extends Canvas implements Runnable{   
	public static short SCREEN_W = 480;
	public static String AP[] = null;
	public static byte gameStatus = 1;
	public static byte FONT_HIGHT = 0;
	public static byte playerID = 0;
	public static Image menuImage[] = null,infoImage = null,mBackImage=null,selMImage1=null,selMImage2=null;
	public static byte battleData = 1;
	public static Music wMusic = null;
	public Animation faceAni = null;  
	/**
	 * 255-entry variable and flag arrays, cleared in stage 3 of drawLoadDataOnce for a fresh
	 * state.
	 */
	public byte var[] = new byte[255];
	public boolean[] open = new boolean[255];
    public boolean[] chestOpen = new boolean[255];
    public Mission missions[] = null;
    public byte level = 0;   
    public Mate mateDatas[] = null;
    public Good goodDatas[] = null;
    public Arm armDatas[] = null;
    public OwnTeam ownTeam = null;
    public Monster monsterDatas[] = null;
    public Skill skillDatas[] = null;
    public BSprite bSpriteDatas[] = null;
    public byte selSLUI = 1;
    public Image[] selArmImage = null;
	public int haveMenoy;
	public Image mapImage;
	public byte loadOnceNum;
	
    /**
     * Runs one loading stage per call so the load bar can be drawn between stages. loadOnceNum
     * moves from 0 to 3, and stage 3 sets gameStatus to 6 without advancing loadOnceNum.
     */
    public void drawLoadDataOnce(Graphics g) {
    	  DrawLoadBar(g,loadOnceNum,10);
    	 switch(loadOnceNum){
    	 case 0:
    		 LoadMenuImage();
    		 LoadFaiXiSprite();
    		 loadOnceNum = 1;
    		 break;
    	 case 1:
    		 mapImage = createImage("/map");
    		 String path[] = new String[]{"face"};
        	 faceAni = new Animation(path);
        	 LoadAnimation(faceAni,"face.dat");
        		// selMImage1 and selMImage2 are set only inside this block, so they load together
        		// with selArmImage.
        		if(selArmImage == null) {
    				selArmImage = new Image[2];
    				selArmImage[0] = createImage("/selArm_1");
    				selArmImage[1] = createImage("/selArm_2");
    				
    				selMImage1 = createImage("/menu-5");
    				selMImage2 = createImage("/menu-6");
    			}   
    			
    			if(missions == null) LoadMission();  	
    		 loadOnceNum = 2;
    		 break;
    	 case 2:   							
 			LoadBattleInitData();  	
 			if(selSLUI != 0)  
        	     LoadRecord(selSLUI);
            else
            	selSLUI = 1;  
            
            // ownTeam is created anew in LoadBattleInitData, so this must follow it.
            ownTeam.LoadMateRes();
    		 loadOnceNum = 3;
    		 break;
    	 case 3:
             // Progress flags are cleared only when pRC, pXY and spI are all null; entry 100 of
             // open starts set.
             if(pRC == null && pXY == null && spI == null) {
            	for(int i=0;i<var.length;i++)
            		var[i]=0;    
            	for(int i=0;i<open.length;i++)
            		open[i]=false;    
            	for(int i=0;i<chestOpen.length;i++)
                    chestOpen[i]=false;
            	
            	open[100] = true;
            }   
             
             // battleData 1 creates a new player, 2 stops and drops any existing one, and other
             // values leave it untouched.
             if(battleData == 1) {
            	wMusic = new Music();
           		wMusic.bass_wFixFlashBug();
                wMusic.InitWPlayer(11);       		
        	}  else if(battleData == 2) {
        		if(wMusic != null) {
        			wMusic.bass_stop();
        			wMusic = null;
        		}
        	}
             
            gameStatus = 6;
    		 break;
    	 }
     }
    
	Sprite faiXiSpr; 
	Animation playerAni;
	short index;
	byte[] pRC;
	short[] pXY;
	byte[] spI;

	public void LoadFaiXiSprite(){
        String path[] = new String[]{"b_s24_1"};
    	Animation ani = new Animation(path);
    	LoadAnimation(ani,"b_s24.dat");
    	faiXiSpr = new Sprite((byte)0,ani,(short)0,(short)0); 
    	faiXiSpr.actionIndex = 0 ; faiXiSpr.frameIndex = 0 ;
    	playerAni = null ;
    	path = new String[]{"m_s0_2"};
        playerAni = new Animation(path);
    	LoadAnimation(playerAni,"m_s0_1.dat");
	}
    
	public void LoadMenuImage(){
    	// The menu images are static, so they load once for all canvases. FONT_HIGHT should be set
    	// before the first call because it sizes mBackImage.
    	if(menuImage == null) {
    		menuImage = new Image[7];
    		menuImage[0] =createImage("/m0");
    		menuImage[1]  =   createImage("/menu-7");
    		menuImage[2] =createImage("/menu-8");
    		infoImage = createImage("/menu-2");
    		
    		menuImage[3] = createImage("/m1");
    		menuImage[4] = createImage("/m2");
    		menuImage[5] = createImage("/m3");
    		menuImage[6] = createImage("/m4");
    		  	
    		mBackImage = createWatherImage(0x166fb, 200, SCREEN_W, FONT_HIGHT+10);
    	}
    }
	 
	/**
	 * Both branches read from the start of Mission.bin: id 1 takes header bytes 0, 1 and 4, id 2
	 * takes bytes 2 and 3. Any other id reads nothing and only prints the current values. An
	 * IOException leaves the fields as they were.
	 */
	public void setGameInfo(byte id){
		try { 
		DataInputStream dis = new DataInputStream(DeviceManager.device.getResourceAsStream("/Mission.bin"));
		if(id == 1){
			level = dis.readByte();
			playerID = dis.readByte();
			 @SuppressWarnings("unused")
			byte dID = dis.readByte();
			 @SuppressWarnings("unused")
			byte mID = dis.readByte();
			battleData = dis.readByte();
		}else if(id == 2){
			 @SuppressWarnings("unused")
			byte tID = dis.readByte();
			 @SuppressWarnings("unused")
			byte raID = dis.readByte();
			level = dis.readByte();
			playerID = dis.readByte();
		}
		
		System.out.println(""+level+","+playerID+","+battleData);
		dis.close();
		}catch(IOException e) {} 
	}

	public void LoadMission(){   
		try { 
		DataInputStream dis = new DataInputStream(DeviceManager.device.getResourceAsStream("/Mission.bin"));
		 @SuppressWarnings("unused")
		byte tID = dis.readByte();
		 @SuppressWarnings("unused")
		byte raID = dis.readByte();
		 @SuppressWarnings("unused")
		byte dID = dis.readByte();
		 @SuppressWarnings("unused")
		byte mID = dis.readByte();
		 @SuppressWarnings("unused")
		byte bD = dis.readByte();
		// The count is an unsigned byte, so at most 255 missions; m.ID is the index cast to byte
		// and turns negative past 127.
		short num = (short)dis.readUnsignedByte();
		System.out.println("MissionSize:"+num);
		missions = new Mission[num];
		for(int i=0;i<num;i++){
			 Mission m = new Mission();
          missions[i]=m;
          m.ID = (byte)i;     
          m.missionName = dis.readUTF();
          m.missionInfo = dis.readUTF();
          m.TYPE = dis.readByte();
          m.missionType = dis.readByte();
          String temp = dis.readUTF();
          // Lists are comma-separated decimals that must each fit a byte; otherwise Byte.parseByte
          // throws NumberFormatException, which the IOException handler does not catch.
          String[] vstr = StringSplit(temp,",");
          m.value = new byte[vstr.length];
          for(int j=0;j<vstr.length;j++){
        	  m.value[j] = Byte.parseByte(vstr[j]);
          }   
          m.time =  dis.readByte();
          m.openNum =  dis.readByte();
          m.eventID = dis.readByte();
          m.money = dis.readShort();
          m.exp = dis.readShort();
          temp = dis.readUTF();
          vstr = StringSplit(temp,",");
          m.goods = new byte[vstr.length];
          for(int j=0;j<vstr.length;j++){
        	  m.goods[j] = Byte.parseByte(vstr[j]);
          } 
          temp = dis.readUTF();
          vstr = StringSplit(temp,",");
          m.arms = new byte[vstr.length];
          for(int j=0;j<vstr.length;j++){
        	  m.arms[j] = Byte.parseByte(vstr[j]);
          } 
          m.reLevel = dis.readByte();
          m.reSID = dis.readByte();
          m.endLevel = dis.readByte();
          m.endSID = dis.readByte();
		}
		
		dis.close();
		}catch(IOException e) {}
	}

	public void LoadBattleInitData(){ //loadOnceNum 2
		if(goodDatas == null) LoadGood(); 
		if(armDatas == null) LoadArm();   		
		if(skillDatas == null) LoadSkill();
		// LoadRole indexes goodDatas and armDatas by the item ids in each mate's lists, so
		// LoadGood and LoadArm must have run first.
		LoadRole((byte)1);
	
		
		if(bSpriteDatas == null) LoadBSprite();
		ownTeam = new OwnTeam();
		// battleData 1 selects the cg_ team file and 2 the plain one.
		String np = "";
			if(battleData == 1)
			 np="/cg_ownTeam_bin.data";
			else if(battleData == 2)
			 np="/ownTeam_bin.data";
		
		// This runs before stage 2 of drawLoadDataOnce resets selSLUI from 0 to 1, so slot 0 reads
		// the starting team file and any other slot skips it.
		if(selSLUI == 0) 
		ownTeam.LoadOwnTeam(np); 
	}
	
	 
	public void LoadRole(byte id){ 
		try {
			DataInputStream dis = null;
			if(id == 1){
				String np = "";
				if(battleData == 1)		np = "/cg_role_bin.data";
				else if(battleData == 2) np = "/role_bin.data";
				dis = new DataInputStream(DeviceManager.device.getResourceAsStream(np)); 
			}else
				dis = new DataInputStream(DeviceManager.device.getResourceAsStream("/monster_bin.data"));
			int num = dis.readUnsignedByte(); 
			if(id == 1){
				mateDatas = new Mate[num];
				// The shared inventory vectors and haveMenoy are rebuilt from every mate's
				// starting items below, so they are cleared first; without this a reload would add
				// the counts again.
				Mate.goods.removeAllElements();
				Mate.goodNums.removeAllElements();
				Mate.arms.removeAllElements();
				Mate.armNums.removeAllElements();
				Mate.armArms.removeAllElements();
				Mate.headArms.removeAllElements();
				Mate.armorArms.removeAllElements();
				Mate.jewelryArms.removeAllElements();
				Mate.footArms.removeAllElements();
				haveMenoy = 0;
			}else{
				monsterDatas = new Monster[num];
			}
			
			for(int i=0;i<num;i++){
				Role role = null;
				if(id == 1){
					Mate mate = new Mate();
					role = mate;
					mateDatas[i] = mate;
				}else{
					Monster mons = new Monster();  
					role = mons;
					monsterDatas[i] = mons; 
				}
				
				role.id = (byte)dis.readUnsignedByte();
				role.name = dis.readUTF();      
				role.s_ID = (byte)dis.readUnsignedByte();   
				role.sex = (byte)dis.readUnsignedByte();  
				role.info = dis.readUTF();
				role.level = (byte)dis.readUnsignedByte(); 
				role.pAttU = dis.readShort();
				role.pAttD = dis.readShort();
				role.fAttU = dis.readShort();
				role.fAttD = dis.readShort();
				role.pf =  dis.readShort(); 
				role.sPi = dis.readShort();   
				role.bJi = dis.readShort();    
				role.sJi = dis.readShort(); 
				role.sPiAdd = dis.readShort();
				role.bJiAdd = dis.readShort();
				
				// Mate life is an unsigned short (0 to 65535) and monster life an int; only ids 1
				// and 2 read this field, so later fields line up only for those ids.
				if(id == 1)  	
				 role.life = dis.readUnsignedShort();
				else if(id == 2)
				 role.life = dis.readInt();  

				role.lifeValue = role.life;        
				// each of bi, jin and mu is followed by two values that are skipped
				role.bi = dis.readShort();          
				dis.readShort();
				dis.readShort();
				role.jin = dis.readShort();          
				dis.readShort();
				dis.readShort();
			  	role.mu = dis.readShort();        
				dis.readShort();
				dis.readShort();
				role.say = dis.readUTF();
				role.sayJili = (byte)dis.readUnsignedByte();
				role.saySiji = (byte)dis.readUnsignedByte();
				String temp = dis.readUTF();
				String[] vstr;
				// "-1" marks a role without skills and leaves role.skill unassigned.
				if(!temp.equals("-1")){
					vstr = StringSplit(temp,",");
					role.skill = new byte[vstr.length];
					for(int j=0;j<vstr.length;j++){
						role.skill[j] = Byte.parseByte(vstr[j]);
					}
				}
				role.mp = dis.readShort();
				role.mpValue = role.mp;
				   
				role.du = dis.readShort();        
				role.ma = dis.readShort();       
				temp = dis.readUTF();
				vstr = StringSplit(temp,",");
				role.good = new byte[vstr.length];
				for(int j=0;j<vstr.length;j++){
					role.good[j] = Byte.parseByte(vstr[j]);
				} 
				temp = dis.readUTF();
				vstr = StringSplit(temp,",");
				role.arm = new byte[vstr.length];
				for(int j=0;j<vstr.length;j++){
					role.arm[j] = Byte.parseByte(vstr[j]);
				}  	
				if(id == 1) {    
					// Mates store exp as an int and copy it to yaoExp before ExpUP; monsters read
					// an unsigned short instead.
					role.exp = dis.readInt();  
					role.yaoExp = role.exp;
					ExpUP(role);
				}else
					role.exp = dis.readUnsignedShort();
				
				role.money = dis.readShort();  
				// haveMenoy totals the starting money of all mates.
				if(id == 1) 
				haveMenoy+=role.money;
	                role.ff = dis.readShort();     
	                role.miji =  dis.readShort();
                if(id == 1){
					mateDatas[i].pAttUAdd = dis.readShort();
					mateDatas[i].pAttDAdd = dis.readShort();
					mateDatas[i].fAttUAdd = dis.readShort();
	                mateDatas[i].fAttDAdd = dis.readShort(); 
	                mateDatas[i].fyAdd = dis.readShort();
	                mateDatas[i].miJiAdd = dis.readShort();
					mateDatas[i].tu = dis.readShort();   
					mateDatas[i].su = dis.readShort();
					mateDatas[i].py = dis.readByte();  
					mateDatas[i].srcPy = mateDatas[i].py;
					mateDatas[i].hou = dis.readShort();  
					mateDatas[i].sJiAdd = dis.readShort();
	              
                    mateDatas[i].hpAdd = dis.readShort();   
                    mateDatas[i].mpAdd = dis.readShort(); 
                    
				}else{      
					monsterDatas[i].skillJi =  dis.readShort();
					monsterDatas[i].goodJi =  dis.readShort();
					monsterDatas[i].armJi =  dis.readShort();
					
					monsterDatas[i].tu = dis.readShort();
					monsterDatas[i].mu = dis.readShort();
					monsterDatas[i].py = dis.readByte();
					monsterDatas[i].hou = dis.readShort();
					monsterDatas[i].isTran = dis.readBoolean();
				}
				role.musicID = (byte)dis.readByte();
			    if(id == 1){
			        // role.good holds flat (id, count) pairs. An odd trailing value is ignored and
			        // counts of zero or below are skipped. Counts for one item from several mates
			        // are summed in a byte, e.g. {3,2,5,0} and a later {3,1} leave goodDatas[3]
			        // listed once with count 3.
			        for(int j=0;j<role.good.length/2;j++){
			    		if(role.good[j*2+1] > 0){
			    		Good go = goodDatas[role.good[j*2]];
				    	int index = Mate.goods.indexOf(go);
				    	if(index == -1){
				    		Mate.goods.addElement(go);
				    		Mate.goodNums.addElement(new Byte(role.good[j*2+1]));
				    	}else{
				    		byte num_cun = ((Byte)(Mate.goodNums.getElement(index))).byteValue();
				    		num_cun += role.good[j*2+1];
				    		Mate.goodNums.setElement(index,new Byte(num_cun));
				    	}
			    		}
			        }
				    
			        for(int j=0;j<role.arm.length/2;j++){
			    		if(role.arm[j*2+1] > 0){
			    		Arm arm = armDatas[role.arm[j*2]];
				    	int index = Mate.arms.indexOf(arm);
				    	if(index == -1){
				    		Mate.arms.addElement(arm);
				    		Mate.armNums.addElement(new Byte(role.arm[j*2+1]));
				    		// addArm is called only when an arm first enters Mate.arms, with its
				    		// new index; later copies only raise the count.
				    		addArm(arm,(byte) (Mate.arms.getSize()-1)); 
				    	}else{
				    		byte num_cun = ((Byte)(Mate.armNums.getElement(index))).byteValue();
				    		num_cun += role.arm[j*2+1];
				    		Mate.armNums.setElement(index,new Byte(num_cun));
				    	}
			    	}
			    }
			}	
		}
			dis.close();
			
			}catch(IOException e) {}
			
		if(id == 1){
			// This runs even after a read failure. Every mate starts with 50 toward each mate,
			// including itself.
			byte num = (byte)mateDatas.length;
			for(int i=0;i<num;i++){
				Mate mate = mateDatas[i];
				mate.moqi = new byte[num];
				for(int j=0;j<mate.moqi.length;j++){  
					mate.moqi[j] = 50;
				}
			}
		}
		System.out.println("haveMenoy:"+haveMenoy); 
	}
	
	public void LoadGood(){
		try {
			DataInputStream dis = new DataInputStream(DeviceManager.device.getResourceAsStream("/good_bin.data"));
			int num = dis.readUnsignedByte();
			goodDatas = new Good[num];
			for(int i=0;i<num;i++){
				Good go = new Good();
				goodDatas[i] = go;
				go.id =(byte) dis.readUnsignedByte();  
				go.name = dis.readUTF();
				go.info = dis.readUTF();            
				go.level = (byte)dis.readUnsignedByte();
				go.jiqi_in = dis.readShort();  
				go.area = (byte)dis.readByte();
				go.type = (byte)dis.readByte();  
				go.lifeHuFuJI = dis.readShort();   
				go.mpHuFuJI = dis.readShort() ; 
				go.lifeHuFuV = dis.readShort();  
				go.mpHuFuV = dis.readShort();
				go.isOutS = dis.readBoolean();       
				go.isFuH = dis.readBoolean(); 
				go.isTaoTu = dis.readBoolean();
				go.xsID = (byte)dis.readUnsignedByte();
				go.actID = (byte)dis.readUnsignedByte();   
				go.time = (byte)dis.readUnsignedByte();  
				go.isRemZD = dis.readBoolean();
				go.isRemMB = dis.readBoolean();
				go.isRemBD = dis.readBoolean();
				go.attAdd = dis.readShort();
                go.isAddZD = dis.readBoolean();
                go.isAddMB = dis.readBoolean();
				go.isAddBD = dis.readBoolean();
				go.jiqi_out = dis.readShort();
		}
			dis.close();
			
			}catch(IOException e) {}
	}
	
	public void LoadArm(){
		try {
			DataInputStream dis = new DataInputStream(DeviceManager.device.getResourceAsStream("/arm_bin.data"));
			int num = dis.readUnsignedByte();
			armDatas = new Arm[num];
			for(int i=0;i<num;i++){
				Arm arm = new Arm();
				armDatas[i] = arm;
				arm.id = (byte)dis.readUnsignedByte();
				arm.name = dis.readUTF();
				arm.info = dis.readUTF();
				arm.level = (byte)dis.readUnsignedByte();                        
				arm.attAdd = dis.readShort(); 
                arm.sPiAdd = dis.readShort(); 
                arm.bJiAdd = dis.readShort();   
				arm.jiqi_in = dis.readShort();    
				arm.area = (byte)dis.readByte();  
				arm.type = (byte)dis.readByte();  
                
				arm.srType = (byte)dis.readByte();
				arm.zsType = (byte)dis.readByte();
				arm.xiID = (byte)dis.readUnsignedByte();
				arm.actID = (byte)dis.readUnsignedByte();
				arm.jiqi_out = dis.readShort();
				arm.hpAdd  =  dis.readShort(); 
				arm.mpAdd  = dis.readShort(); 
				arm.fAdd  =  dis.readShort(); 
				arm.miji = dis.readShort();
				arm.sJi = dis.readShort();
				arm.py = (byte)dis.readByte();
				// The file stores py one higher than it is used, e.g. 1 becomes 0.
				arm.py--;
			}
			dis.close();
			}catch(IOException e) {}
	}
	public void LoadSkill(){
		try {
			DataInputStream dis = new DataInputStream(DeviceManager.device.getResourceAsStream("/skill_bin.data"));
			int num = dis.readUnsignedByte();
			skillDatas = new Skill[num];
			for(int i=0;i<num;i++){
				Skill skill = new Skill();
				skillDatas[i] = skill;
				skill.id = (byte)dis.readUnsignedByte();
				skill.name = dis.readUTF();
				skill.spID = (byte)dis.readUnsignedByte();
				skill.actID = (byte)dis.readUnsignedByte();
				skill.info = dis.readUTF();
				skill.level =  (byte)dis.readUnsignedByte();
				skill.area =  (byte)dis.readUnsignedByte();
				
				skill.srType =  (byte)dis.readUnsignedByte();
				skill.zsType =  (byte)dis.readUnsignedByte();
				skill.senJiLevel = (byte) dis.readUnsignedByte();
				skill.attAdd = dis.readShort();
                skill.fAdd = dis.readShort(); 
                skill.shAdd = dis.readShort();
				skill.shType = (byte)dis.readUnsignedByte();  		
				skill.hfType = (byte)dis.readUnsignedByte();
				skill.hfV = dis.readShort();
				skill.isFH = dis.readBoolean();
				skill.zsId = (byte)dis.readUnsignedByte(); 
				skill.isRemYZ = dis.readBoolean();
				skill.mebiJI = (byte)dis.readByte();
				skill.zdJI = (byte)dis.readByte();
				skill.isZaHU = dis.readBoolean();
				skill.bidoJI = (byte)dis.readByte();
				skill.round = (byte)dis.readByte();
				skill.ulSID = (byte)dis.readByte();
				skill.addHP = dis.readShort();
                skill.addMP = dis.readShort(); 
                skill.isHeTi = dis.readBoolean();
                skill.musicID = (byte)dis.readByte();
			}
			
			dis.close();
			}catch(IOException e) {}
	}
	public void LoadBSprite(){
		try {
			DataInputStream dis = new DataInputStream(DeviceManager.device.getResourceAsStream("/sprite_bin.data"));
			int num = dis.readUnsignedByte();
			bSpriteDatas = new BSprite[num];
			for(int i=0;i<num;i++){
			BSprite bS = new BSprite();
			bSpriteDatas[i] = bS;
			bS.id = (byte)dis.readUnsignedByte();
			bS.name = dis.readUTF();
			// Type is stored zero-based and shifted up by one, e.g. 0 becomes 1; 255 wraps to 0 in
			// the byte cast.
			bS.type = (byte)(dis.readUnsignedByte()+1);   
			bS.headID = (byte)dis.readUnsignedByte();  
			String temp = dis.readUTF();   	
			bS.path = StringSplit(temp,",");
		    bS.musicID = dis.readByte();
			}
			dis.close();
			}catch(IOException e) {}
	}
	public void LoadPathRES(){
	try {
		DataInputStream dis = new DataInputStream(DeviceManager.device.getResourceAsStream("/p.bin"));
		// The count is a signed short; a negative value throws NegativeArraySizeException, which
		// is not caught. AP is static and shared by all canvases.
		short num = dis.readShort();
		System.out.println("PR:"+num);
		AP = new String[num];
		for(short i=0; i<num; i++){
			String str = dis.readUTF();  
			AP[i] = str;
		}
		dis.close();
	}catch(IOException e) {}  
	}

		
	
}
