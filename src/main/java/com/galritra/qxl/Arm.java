package com.galritra.qxl;

/** An arm of CCanvas.armDatas, read from arm_bin.data by CCanvas.LoadArm. */
public class Arm {
	public byte id;
	public String name;
	public String info;
	public byte level;
	/** bonuses while equipped (OwnTeam.addMateArm) */
	public short attAdd, sPiAdd, bJiAdd, hpAdd, mpAdd, fAdd, miji, sJi;
	/** buy and sell price */
	public short jiqi_in, jiqi_out;
	public byte area;
	/** slot: 0 weapon, 1 head, 2 armor, 3 jewelry, 4 foot */
	public byte type;
	/** sex that may wear it (2 any), mate id that may wield it */
	public byte srType, zsType;
	public byte xiID, actID;
	/** element given to the wearer when above 0 */
	public byte py;
}
