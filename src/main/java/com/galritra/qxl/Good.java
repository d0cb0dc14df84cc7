package com.galritra.qxl;

/** A good of CCanvas.goodDatas, read from good_bin.data by CCanvas.LoadGood. */
public class Good {
	public byte id;
	public String name;
	public String info;
	public byte level;
	/** buy and sell price */
	public short jiqi_in, jiqi_out;
	/** targets, and kind (2 does damage) */
	public byte area, type;
	/** life and mp healed, in percent and flat */
	public short lifeHuFuJI, mpHuFuJI, lifeHuFuV, mpHuFuV;
	public boolean isOutS;
	/** revives, escapes from battle */
	public boolean isFuH, isTaoTu;
	/** effect sprite and user action, -1 for none */
	public byte xsID, actID;
	public byte time;
	/** cures poison, paralysis, freeze */
	public boolean isRemZD, isRemMB, isRemBD;
	/** damage */
	public short attAdd;
	/** inflicts poison, paralysis, freeze */
	public boolean isAddZD, isAddMB, isAddBD;
	public BSprite sprite;
}
