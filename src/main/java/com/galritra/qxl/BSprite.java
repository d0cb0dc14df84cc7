package com.galritra.qxl;

/**
 * A battle sprite. The templates come from /sprite_bin.data (CCanvas.LoadBSprite); mates,
 * monsters, skill and good effects use them. Drawn by CCanvas.drawAction.
 */
public class BSprite {
	public byte id;
	public String name;
	public byte type; // 1 走到目标前攻击 2 原地
	public byte headID; // 头像编号
	public String[] path; // 动画图片名
	public byte musicID;
	public boolean isMate;
	public Animation ani; // b_s<id+1>.dat

	public short x, y; // 战斗画面坐标
	public short sx, sy; // 原位置
	public int SPRITE_TRAN_TYPE; // 0 正常 1 镜像
	public byte actionIndex;
	public byte srcActIndex;
	public int frameIndex;
	public byte delay;
	public int delayID;
	public boolean isDrawOver;

	public BSprite() {
	}

	/** A sprite of its own for one monster; the animation stays shared, the play starts over. */
	public BSprite copy() {
		BSprite sprite = new BSprite();
		sprite.id = id;
		sprite.name = name;
		sprite.type = type;
		sprite.headID = headID;
		sprite.path = path;
		sprite.musicID = musicID;
		sprite.actionIndex = actionIndex;
		sprite.srcActIndex = srcActIndex;
		sprite.ani = ani;
		sprite.x = x;
		sprite.y = y;
		sprite.sx = sx;
		sprite.sy = sy;
		sprite.frameIndex = 0;
		sprite.delay = delay;
		sprite.delayID = delayID;
		sprite.isDrawOver = false;
		return sprite;
	}
}
