package com.galritra.qxl;

/** A skill of CCanvas.skillDatas, read from skill_bin.data by CCanvas.LoadSkill. */
public class Skill {
	public byte id;
	public String name;
	/** effect sprite (index into CCanvas.bSpriteDatas) and caster action, -1 for none */
	public byte spID, actID;
	public String info;
	/** level needed, and the level at which it turns into skill ulSID */
	public byte level, senJiLevel, ulSID;
	/** targets */
	public byte area;
	public byte srType, zsType;
	/** damage in percent */
	public short attAdd;
	public short fAdd, shAdd;
	public byte shType, hfType;
	/** mp cost */
	public short hfV;
	/** revives */
	public boolean isFH;
	/** other caster action, -1 for none */
	public byte zsId;
	/** cures ailments */
	public boolean isRemYZ;
	/** percent chances to paralyse, poison, freeze */
	public byte mebiJI, zdJI, bidoJI;
	public boolean isZaHU;
	public byte round;
	public short addHP, addMP;
	/** combo skill */
	public boolean isHeTi;
	public byte musicID;
	/** learned */
	public boolean isAtt;
	public BSprite sprite;
}
