package com.galritra.qxl;

/**
 * A mission. CCanvas.missions holds the templates read from Mission.bin; received missions are
 * copies, so their progress and snapshot never touch the templates.
 */
public class Mission {
	/** index in CCanvas.missions */
	public byte ID;
	public String missionName, missionInfo;
	public byte TYPE;
	/** goal kind, and its parameters (e.g. the enemy team ids to beat) */
	public byte missionType;
	public byte value[];
	/** time limit (0 none) and the open[] flag that marks it done */
	public byte time, openNum;
	/** tile script run on completion */
	public byte eventID;
	/** rewards; goods and arms as (id, count) pairs */
	public short money, exp;
	public byte goods[], arms[];
	/** level and sprite where it is received and where it is handed in */
	public byte reLevel, reSID, endLevel, endSID;

	/** received, finished, progress, remaining ms */
	public boolean isRecv, isOk;
	public byte missionValue;
	public int timeValue;
	public byte gsPlayerID;
	/** mate ids (Byte) that joined during the mission */
	public ArrayList missionAddMates;
	/** snapshot of the player and the flags, restored when the mission fails */
	public short px, py;
	public byte ROW, COL, actIndex, playerTran, level, playerID;
	public boolean open[], boxOpen[];
	public byte var[];

	/** A new mission with this template's data and fresh progress. */
	public Mission copy() {
		Mission m = new Mission();
		m.ID = ID;
		m.missionName = missionName;
		m.missionInfo = missionInfo;
		m.TYPE = TYPE;
		m.missionType = missionType;
		m.value = value;
		m.time = time;
		m.openNum = openNum;
		m.eventID = eventID;
		m.money = money;
		m.exp = exp;
		m.goods = goods;
		m.arms = arms;
		m.reLevel = reLevel;
		m.reSID = reSID;
		m.endLevel = endLevel;
		m.endSID = endSID;
		return m;
	}
}
