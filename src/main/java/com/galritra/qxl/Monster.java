package com.galritra.qxl;

/** An enemy. Battle fights copies made by CCanvas.MonsterCopy. */
public class Monster extends Role {
	/** percent chances to use a skill, to drop a good, to drop an arm */
	public short skillJi, goodJi, armJi;
	/** drawn mirrored */
	public boolean isTran;
}
