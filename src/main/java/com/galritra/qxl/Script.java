package com.galritra.qxl;

/**
 * A sprite or tile script of the level's .script file, filled by CCanvas.loadScript and run
 * command by command by CCanvas.RunCommand.
 */
public class Script {
	// 触发条件（O_VAR_NUM 为 0 时总是触发，否则需 var[O_VAR_NUM] == O_VAR_VALUE）
	public byte O_OPEN_NUM;
	public boolean O_IS_OPEN;
	public byte O_VAR_NUM;
	public byte O_VAR_TYPE;
	public byte O_VAR_VALUE;
	public byte S_OPEN_NUM;
	public boolean S_IS_OPEN;
	public byte S_VAR_NUM;
	public byte S_VAR_TYPE;
	public byte S_VAR_VALUE;
	public boolean IS_PRESSED;
	public boolean IS_IN; // 区域触发：Tile_Row/Tile_Col 到 End_Row/End_Col
	public short Tile_Row, Tile_Col;
	public short End_Row, End_Col;

	/** command[i] = {type, args...} */
	public short[][] command;

	/** A sprite script; the owner sprite keeps its index in scriptID. */
	public Script(short spriteID, short owner) {
	}

	/** A tile script on (row, col). */
	public Script(short spriteID, short row, short col) {
		Tile_Row = row;
		Tile_Col = col;
	}
}
