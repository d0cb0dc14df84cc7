package com.galritra.qxl;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public class CCanvas extends Canvas implements Runnable {
	public static CCanvas canvas = null;
	public static int isLive = 0;
	public static short SCREEN_W = 480;
	public static short SCREEN_H = 320;
	public boolean OpenSave = false;
	public boolean DoubleEXP;
	public boolean IsBuyMoneyDJ;
	public boolean IsBuyReliveDJ;
	public boolean IsBuyFlyDJ;
	public boolean IsBuyDoubleExpDJ;
	public SMS sms_fai;
	public OwnTeam ownTeam = null;
	public Skill[] skillDatas = null;

	public int roleup;
	
	private RecordStore rs;
	static int rsId = 0;
	
	/**
	 * Draws nums using img as a strip of ten equal glyphs, '0' to '9' from left to right. nums
	 * must hold only those digits.
	 */
	public void drawNumber(Graphics g,String nums,Image img,int x,int y){
		String num = nums;
		int height = img.getHeight();
		int width = img.getWidth()/10;
		for(int i = 0;i < num.length();i++){
			int k = num.charAt(i)-'0';
			// Clip to slot i, then shift the strip left so glyph k lands in that slot. With 10px
			// glyphs, "3" at i=1 clips x+10..x+20 and draws the strip at x-20, so glyph 3 (strip
			// offset 30) shows at x+10.
			g.setClip(i*(width) + x, y, width, height);
			g.drawImage(img, (i-k)*width+x, y, 0);
		}
		// Restore the full-screen clip so later drawing is not cut to the last digit slot.
		g.setClip(0, 0, SCREEN_W, SCREEN_H);
	}
	public int haveMenoy;
	/**
	 * Saves haveMenoy as a 4-byte int. The store is deleted and recreated first, so it always
	 * holds just this one record.
	 */
	public void isHaveMoneyrms() {
		String recordStoreName = "SMS_isHaveMoney";
		try {
			RecordStore.deleteRecordStore(recordStoreName);
			RecordStore rs = RecordStore.openRecordStore(recordStoreName, true);
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(baos);
			try {
				dos.writeInt(haveMenoy);
				byte[] record = baos.toByteArray();
				// After the delete this store is always empty, so addRecord is the branch taken.
				if (rs.getNumRecords() > 0) {
					rs.setRecord(1, record, 0, record.length);
				} else {
					rs.addRecord(record, 0, record.length);
				}
				rs.closeRecordStore();
				dos.close();
			} catch (Exception e) {
				try {
					rs.closeRecordStore();
				} catch (Exception ex) {
				}
				System.out.println("DataSave() exception");
			}
		} catch (Exception ex) {
			System.out.println("delete RMS rms1 failure");
		}
	}
	/**
	 * Loads haveMenoy. The first run finds an empty store, writes four zero bytes and leaves the
	 * field as it is.
	 */
	public void isHaveMoneyread() {// 从RMS里面读数据
		String recordStoreName = "SMS_isHaveMoney";
		byte[] bt = new byte[4];
		for (int i = 0; i < bt.length; i++) {
			bt[i] = 0;
		}
		try {
			rs = RecordStore.openRecordStore(recordStoreName, true);
			// The id of the last record added is one below the next id. Each save recreates the
			// store with a single record, so this is that record.
			rsId = rs.getNextRecordID();
			if (rsId > 0) {
				rsId--;
			}
			if (rs.getNumRecords() == 0) {
				// A later read of these zero bytes gives 0, or false for the boolean loads.
				rsId = rs.addRecord(bt, 0, bt.length);
			} else {
				bt = rs.getRecord(rsId);
				ByteArrayInputStream bais = new ByteArrayInputStream(bt);
				DataInputStream dis = new DataInputStream(bais);
				haveMenoy = dis.readInt();
			}
			rs.closeRecordStore();
		} catch (Exception e) {
			if (rs != null) {
				try {
					rs.closeRecordStore();
				} catch (Exception ex) {
				}
			}
			System.out.println("DataLoad() exception");
		}
	}
	/**
	 * Same delete-then-write pattern as isHaveMoneyrms, for isLive.
	 */
	public void isReliverms() {
		String recordStoreName = "SMS_isRelive";
		try {
			RecordStore.deleteRecordStore(recordStoreName);
			RecordStore rs = RecordStore.openRecordStore(recordStoreName, true);
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(baos);
			try {
				dos.writeInt(isLive);
				byte[] record = baos.toByteArray();
				if (rs.getNumRecords() > 0) {
					rs.setRecord(1, record, 0, record.length);
				} else {
					rs.addRecord(record, 0, record.length);
				}
				rs.closeRecordStore();
				dos.close();
			} catch (Exception e) {
				try {
					rs.closeRecordStore();
				} catch (Exception ex) {
				}
				System.out.println("DataSave() exception");
			}
		} catch (Exception ex) {
			System.out.println("delete RMS rms1 failure");
		}
	}
	public void isReliveread() {// 从RMS里面读数据
		String recordStoreName = "SMS_isRelive";
		byte[] bt = new byte[4];
		for (int i = 0; i < bt.length; i++) {
			bt[i] = 0;
		}
		try {
			rs = RecordStore.openRecordStore(recordStoreName,
					true);
			rsId = rs.getNextRecordID();
			if (rsId > 0) {
				rsId--;
			}
			if (rs.getNumRecords() == 0) {
				rsId = rs.addRecord(bt, 0, bt.length);
			} else {
				bt = rs.getRecord(rsId);
				ByteArrayInputStream bais = new ByteArrayInputStream(bt);
				DataInputStream dis = new DataInputStream(bais);
				isLive = dis.readInt();
			}
			rs.closeRecordStore();
		} catch (Exception e) {
			if (rs != null) {
				try {
					rs.closeRecordStore();
				} catch (Exception ex) {
				}
			}
			System.out.println("DataLoad() exception");
		}
	}
	public void DoubleExprms() {
		String recordStoreName = "ZH_DoubleExp";
		try {
			RecordStore.deleteRecordStore(recordStoreName);
			RecordStore rs = RecordStore
					.openRecordStore(recordStoreName, true);
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(baos);
			try {
				dos.writeBoolean(DoubleEXP);
				byte[] record = baos.toByteArray();
				if (rs.getNumRecords() > 0) {
					rs.setRecord(1, record, 0, record.length);
				} else {
					rs.addRecord(record, 0, record.length);
				}
				rs.closeRecordStore();
				dos.close();
			} catch (Exception e) {
				try {
					rs.closeRecordStore();
				} catch (Exception ex) {
				}
				System.out.println("DataSave() exception");
			}
		} catch (Exception ex) {
			System.out.println("delete RMS rms1 failure");
		}
	}
	public void DoubleExpread() {// 从RMS里面读数据
		String recordStoreName = "ZH_DoubleExp";
		byte[] bt = new byte[4];
		for (int i = 0; i < bt.length; i++) {
			bt[i] = 0;
		}
		try {
			rs = RecordStore.openRecordStore(recordStoreName,
					true);
			rsId = rs.getNextRecordID();
			if (rsId > 0) {
				rsId--;
			}
			if (rs.getNumRecords() == 0) {
				rsId = rs.addRecord(bt, 0, bt.length);
			} else {
				bt = rs.getRecord(rsId);
				ByteArrayInputStream bais = new ByteArrayInputStream(bt);
				DataInputStream dis = new DataInputStream(bais);
				DoubleEXP = dis.readBoolean();
			}
			rs.closeRecordStore();
		} catch (Exception e) {
			if (rs != null) {
				try {
					rs.closeRecordStore();
				} catch (Exception ex) {
				}
			}
			System.out.println("DataLoad() exception");
		}
	}
	public void isFlyrms() {
		String recordStoreName = "ZH_isFly";
		try {
			RecordStore.deleteRecordStore(recordStoreName);
			RecordStore rs = RecordStore
					.openRecordStore(recordStoreName, true);
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(baos);
			try {
				// sms_fai must be set before this is called.
				dos.writeBoolean(sms_fai.isActive);
				byte[] record = baos.toByteArray();
				if (rs.getNumRecords() > 0) {
					rs.setRecord(1, record, 0, record.length);
				} else {
					rs.addRecord(record, 0, record.length);
				}
				rs.closeRecordStore();
				dos.close();
			} catch (Exception e) {
				try {
					rs.closeRecordStore();
				} catch (Exception ex) {
				}
				System.out.println("DataSave() exception");
			}
		} catch (Exception ex) {
			System.out.println("delete RMS rms1 failure");
		}
	}
	public void isFlyread() {// 从RMS里面读数据
		String recordStoreName = "ZH_isFly";
		byte[] bt = new byte[4];
		for (int i = 0; i < bt.length; i++) {
			bt[i] = 0;
		}
		try {
			rs = RecordStore.openRecordStore(recordStoreName,
					true);
			rsId = rs.getNextRecordID();
			if (rsId > 0) {
				rsId--;
			}
			if (rs.getNumRecords() == 0) {
				rsId = rs.addRecord(bt, 0, bt.length);
			} else {
				bt = rs.getRecord(rsId);
				ByteArrayInputStream bais = new ByteArrayInputStream(bt);
				DataInputStream dis = new DataInputStream(bais);
				sms_fai.isActive = dis.readBoolean();
			}
			rs.closeRecordStore();
		} catch (Exception e) {
			if (rs != null) {
				try {
					rs.closeRecordStore();
				} catch (Exception ex) {
				}
			}
			System.out.println("DataLoad() exception");
		}
	}
	public String str_jilu;
	/**
	 * Record layout: boolean, long, byte. rms_player_readData must read the fields in this same
	 * order.
	 */
	public final byte[] rms_player_getData() throws Exception {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		DataOutputStream os = new DataOutputStream(bos);
		os.writeBoolean(isFirstEnter);// 是否是第一次进入游戏
		os.writeLong(startTime);
		os.writeByte(BriviroActivity.instance.SMS_START);
		byte[] ret = bos.toByteArray();
		return ret;
	}

	public boolean isFirstEnter;// 用于用户是否第一次进入游戏的开关
	/**
	 * Overwrites record 1 only when the store holds exactly one record. Otherwise it appends a new
	 * one.
	 */
	public final void rms_player_write() {
		RecordStore rms = null;
		try {
			rms = RecordStore.openRecordStore(str_jilu, true);
			if (rms.getNumRecords() != 1) {
				byte[] b = this.rms_player_getData();
				rms.addRecord(b, 0, b.length);
			} else {
				byte[] b = this.rms_player_getData();
				rms.setRecord(1, b, 0, b.length);
			}
			rms.closeRecordStore();
		} catch (Exception e) {
			try {
				if (rms != null) {
					rms.closeRecordStore();
				}
			} catch (Exception ex) {
			}
		}
	}
	public long startTime;

	public final void rms_player_readData(byte[] src) throws Exception {
		ByteArrayInputStream bis = new ByteArrayInputStream(src);
		DataInputStream dis = new DataInputStream(bis);
		isFirstEnter = dis.readBoolean();
		startTime = dis.readLong();
		BriviroActivity.instance.SMS_START = dis.readByte();
	}

	/**
	 * Opens without creating. A missing store, a record count other than one, or a short record
	 * all fall through to rms_player_new.
	 */
	public final void rms_player_read() {
		RecordStore rms = null;
		try {
			rms = RecordStore
					.openRecordStore(str_jilu, false);
			if (rms == null) {
				throw new Exception();
			}
			if (rms.getNumRecords() != 1) {
				throw new Exception();
			}
			byte[] src = rms.getRecord(1);
			rms_player_readData(src);
			rms.closeRecordStore();
		} catch (Exception e) {
			if (rms != null) {
				try {
					rms.closeRecordStore();
				} catch (Exception ex) {
				}
			}
			rms_player_new();
		}
	}

	/**
	 * Resets the save: a failed delete is ignored, then the current isFirstEnter, startTime and
	 * SMS_START are written.
	 */
	public final void rms_player_new() {
		try {
			RecordStore.deleteRecordStore(str_jilu);
		} catch (Exception e) {
		}
		rms_player_write();
	}
	/**
	 * Adds 8888 to MoreJH and saves it. DoubleEXP and the purchase flags change only the first
	 * time.
	 */
	public void dlb() {
		canvas.MoreJH = canvas.MoreJH + 8888;
		BriviroActivity.instance.isSaveJingHuaNum();
		if(DoubleEXP==false){
			DoubleEXP=true;
			DoubleExprms();
		IsBuyMoneyDJ=false;
		IsBuyReliveDJ=false;
		IsBuyFlyDJ=false;
		IsBuyDoubleExpDJ=true;
		isSuccess=true;
		}
		int mateNum = ownTeam.mate.getSize();// 获得队伍中人数
		// The outer ss loop repeats the same scan ten times. break leaves only the inner loop.
		for (int ss = 0; ss < 10; ss++) {
		for (int i = 0; i < mateNum; i++) {
			Mate m = (Mate) ownTeam.mate.getElement(i);
			if (m.skill != null) {
				if (skillDatas == null) {
					LoadSkill();
				}
				// Skills are resolved lazily from skillDatas, using the indexes in m.skill.
				if (m.skills == null) {
					m.skills = new Skill[m.skill.length];
					for (int j = 0; j < m.skills.length; j++) {
						m.skills[j] = skillDatas[m.skill[j]];
					}
				}
			}
			// Levels to grant, capped so no mate passes 100: level 95 gives 5, level 80 gives 10.
			// It is overwritten per mate, so the last mate scanned decides it.
			if(m.level+10>=100){
				roleup=100-m.level;
			}else{
				roleup=10;
			}
			// Any mate already at 100 or above sets LevelUpMore. That blocks the level grant
			// below, and nothing here clears it.
			if(m.level>=100){
				LevelUpMore=true;
				drawLevelUpTime=0;
				break;
			}
		}
		}
		if(LevelUpMore==false){
		mateNum = ownTeam.mate.getSize();
		// Each round gives every mate one level: exp is set to yaoExp and upLevel is zeroed before
		// MateUpLevel.
		for (int ss = 0; ss < roleup; ss++) {// 每轮所有角色各升一级
		for (int i = 0; i < mateNum; i++) {
			Mate m = (Mate) ownTeam.mate.getElement(i);
			
			if (m.skill != null) {
				if (skillDatas == null) {
					LoadSkill();
				}
				if (m.skills == null) {
					m.skills = new Skill[m.skill.length];
					for (int j = 0; j < m.skills.length; j++) {
						m.skills[j] = skillDatas[m.skill[j]];
					}
				}
			}
			
			m.upLevel=0;
			m.exp = m.yaoExp;
			MateUpLevel(m);// 角色升级
		}
		}
		}
	}
	public boolean LevelUpMore;
	public int drawLevelUpTime;
	public boolean isSuccess;
	/**
	 * Same delete-then-write pattern as isHaveMoneyrms, for OpenSave.
	 */
	public void SaveOpenSave() {
		String recordStoreName = "S5_SMS_OpenSave";
		try {
			RecordStore.deleteRecordStore(recordStoreName);
			RecordStore rs = RecordStore.openRecordStore(recordStoreName,
					true);
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(baos);
			try {
				dos.writeBoolean(OpenSave);
				byte[] record = baos.toByteArray();
				if (rs.getNumRecords() > 0) {
					rs.setRecord(1, record, 0, record.length);
				} else {
					rs.addRecord(record, 0, record.length);
				}
				rs.closeRecordStore();
				dos.close();
			} catch (Exception e) {
				try {
					rs.closeRecordStore();
				} catch (Exception ex) {
				}
				System.out.println("DataSave() exception");
			}
		} catch (Exception ex) {
			System.out.println("delete RMS rms1 failure");
		}
	}
	public void LoadOpenSave() {// 从RMS里面读数据
		String recordStoreName = "S5_SMS_OpenSave";
		byte[] bt = new byte[4];
		for (int i = 0; i < bt.length; i++) {
			bt[i] = 0;
		}
		try {
			rs = RecordStore.openRecordStore(recordStoreName,
					true);
			rsId = rs.getNextRecordID();
			if (rsId > 0) {
				rsId--;
			}
			if (rs.getNumRecords() == 0) {
				rsId = rs.addRecord(bt, 0, bt.length);
			} else {
				bt = rs.getRecord(rsId);
				ByteArrayInputStream bais = new ByteArrayInputStream(bt);
				DataInputStream dis = new DataInputStream(bais);
				OpenSave = dis.readBoolean();
			}
			rs.closeRecordStore();
		} catch (Exception e) {
			if (rs != null) {
				try {
					rs.closeRecordStore();
				} catch (Exception ex) {
				}
			}
			System.out.println("DataLoad() exception");
		}
	}

	public void JSrms() {
		String recordStoreName = "XMZ_JS";
		try {
			RecordStore.deleteRecordStore(recordStoreName);
			RecordStore rs = RecordStore
					.openRecordStore(recordStoreName, true);
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(baos);
			try {
				dos.writeBoolean(BuyJSDJ);
				byte[] record = baos.toByteArray();
				if (rs.getNumRecords() > 0) {
					rs.setRecord(1, record, 0, record.length);
				} else {
					rs.addRecord(record, 0, record.length);
				}
				rs.closeRecordStore();
				dos.close();
			} catch (Exception e) {
				try {
					rs.closeRecordStore();
				} catch (Exception ex) {
				}
				System.out.println("DataSave() exception");
			}
		} catch (RecordStoreException ex) {
			System.out.println("delete RMS rms1 failure");
		}
	}
	public boolean BuyJSDJ;
	public void JSread() {// 从RMS里面读数据
		String recordStoreName = "XMZ_JS";
		byte[] bt = new byte[4];
		for (int i = 0; i < bt.length; i++) {
			bt[i] = 0;
		}
		try {
			rs = RecordStore.openRecordStore(recordStoreName,
					true);
			rsId = rs.getNextRecordID();
			if (rsId > 0) {
				rsId--;
			}
			if (rs.getNumRecords() == 0) {
				rsId = rs.addRecord(bt, 0, bt.length);
			} else {
				bt = rs.getRecord(rsId);
				ByteArrayInputStream bais = new ByteArrayInputStream(bt);
				DataInputStream dis = new DataInputStream(bais);
				BuyJSDJ = dis.readBoolean();
			}
			rs.closeRecordStore();
		} catch (Exception e) {
			if (rs != null) {
				try {
					rs.closeRecordStore();
				} catch (Exception ex) {
				}
			}
			System.out.println("DataLoad() exception");
		}
	}
}
