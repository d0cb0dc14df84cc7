package com.galritra.qxl;

/**
 * A map character: the player, NPCs, chests. Filled from the .actor file (CCanvas.LoadActor),
 * moved and drawn by CCanvas.
 */
public class Sprite {
	public byte SPRITE_TYPE; // 1 主角候选 2 普通 3 宝箱 4/5 追击 6 7 上层 8
	public short spriteID;
	public Animation ani;
	public short x, y; // 地图像素坐标
	public short ax, ay; // 碰撞框
	public byte aw, ah;
	public byte ROW, COL; // 所在格
	public byte SRCROW, SRCCOL; // 出生格
	public int measure; // 本格还剩的移动像素

	// 动画
	public byte actionIndex; // 0-2 站立 3-5 行走
	public int frameIndex;
	public byte delay;
	public int delayID;
	public boolean isDrawOver;
	public byte SPRITE_TRAN_TYPE; // 0 正常 1 镜像
	public boolean isVisible = true;
	public int visNum;

	// 表情
	public byte showSIID = -1;
	public byte srcShowSIID = -1;
	public byte showSITime = -1; // -1 不计时
	public int showIndex;
	public byte showDelay;
	public int showDelayID;
	public byte[] faceValue;

	public short scriptID = -1; // -1 没有脚本
	public byte chestOpenID;
	public boolean isMiss;
	public boolean gsPlayer; // 跟随主角

	// 移动
	public byte DIR; // 按键方向 1 上 2 左 5 右 6 下
	public int dir; // A* 方向 0 上 1 下 2 左 3 右
	public byte SPRITE_MOVE_TYPE;
	public byte srcMoveType;
	public byte type; // NPCMove 当前一步
	public int udType = 1; // 上下巡逻 1 上 2 下
	public int lrType = 1; // 左右巡逻 1 左 2 右
	public byte[] moves; // 移动类型 11: [类型, 格数, 速度]
	public int pathMoveIndex;
	public int pathMoveType = 1; // 1 正向 2 返回
	public byte pathMoveNum;
	public byte pathMoveSpeed;
	public int moveType;

	// 脚本移动
	public boolean moveCommand;
	public int moveGoTo;
	public byte moveDir;
	public byte moveNum;
	public byte moveSpeed;
	public boolean b_ScrollMove; // 镜头跟随

	// A* 移动
	public Astar moveAstar;
	public AstarObject moveAo;
	public boolean bMoveAstar;
	public int astarMoveDir;

	public Sprite(byte type, Animation ani, short x, short y) {
		SPRITE_TYPE = type;
		this.ani = ani;
		this.x = x;
		this.y = y;
	}
}
