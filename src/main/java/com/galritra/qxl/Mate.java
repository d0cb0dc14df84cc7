package com.galritra.qxl;

import javax.microedition.lcdui.Image;

/** A party member. The bag is shared by the whole party, so its lists are static. */
public class Mate extends Role {
	/** Goods in the bag, with their counts (Byte) at the same index in goodNums. */
	public static ArrayList goods = new ArrayList(), goodNums = new ArrayList();
	/** Arms in the bag, with their counts (Byte) at the same index in armNums. */
	public static ArrayList arms = new ArrayList(), armNums = new ArrayList();
	/** Indices (Byte) into arms by slot: weapon, head, armor, jewelry, foot. */
	public static ArrayList armArms = new ArrayList(), headArms = new ArrayList(),
			armorArms = new ArrayList(), jewelryArms = new ArrayList(),
			footArms = new ArrayList();

	/** Growth per level in percent (see CCanvas.MateUpLevel). */
	public short pAttUAdd, pAttDAdd, fAttUAdd, fAttDAdd, fyAdd, miJiAdd, sJiAdd, hpAdd, mpAdd;
	/** element from the role file, restored when an arm no longer sets one */
	public byte srcPy;
	/** equipped arm per slot (Arm.type), null when empty */
	public Arm mateArms[] = new Arm[5];
	/** affinity toward each mate id */
	public byte moqi[];
	/** in the party, and chosen to fight */
	public boolean isAddMate, isSel;
	/** defending this turn */
	public boolean isFanYu;
	/** levels gained and the name of the skill learned on the last level-up */
	public int upLevel;
	public String standSkills = "";
	public Image headImage, nameImage, NewHeadImage, tHeadImg;
}
