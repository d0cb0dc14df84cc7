package com.galritra.qxl;

/**
 * Common data of party members (Mate) and enemies (Monster). CCanvas.LoadRole fills the values
 * from the role and monster files, Battle changes the battle state.
 */
public abstract class Role {
	public byte id;
	public String name;
	/** index into CCanvas.bSpriteDatas, battle animation "b_s"+(s_ID+1)+".dat" */
	public byte s_ID;
	public byte sex;
	public String info;
	public byte level;
	public short pAttU, pAttD, fAttU, fAttD;
	/** defence */
	public short pf;
	public short sPi, bJi, sJi, sPiAdd, bJiAdd;
	/** max life and current life */
	public int life, lifeValue;
	public short bi, jin, mu, du, ma, ff, tu, su, hou;
	public String say;
	public byte sayJili, saySiji;
	/** skill ids, null when the role has none */
	public byte skill[];
	/** skills resolved from skill, and the ones usable in the current battle */
	public Skill skills[];
	public ArrayList attSkills;
	/** max mp and current mp */
	public short mp, mpValue;
	/** (id, count) pairs of goods and arms: starting bag for mates, drops for monsters */
	public byte good[], arm[];
	public int exp;
	/** exp needed for the next level */
	public int yaoExp;
	public short money;
	/** speed: added to mijiValue each tick, a turn comes at 20000 */
	public short miji;
	public int mijiValue;
	/** element, index into Battle.rolePy */
	public byte py;
	public byte musicID;
	public BSprite sprite;

	public boolean isLive = true;
	/** life and mp bars, 0..50 */
	public short drawLifeValue = 50, drawmpValue = 50;
	public short drawMiJiValue;
	/** paralysed, poisoned, frozen, and their turns left */
	public boolean isMB, isZD, isBD;
	public int mbNum, zdNum, bdNum;
	/** digits of the last damage number and its display state */
	public byte att[];
	public boolean isBaoJi, isSanBi, isDrawLNI, isBattleEnd;
	public int drawLNI_Num, infoY;
}
