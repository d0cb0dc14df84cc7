package com.galritra.qxl;

/**
 * A tile of an A* search (Astar). After the search, pathList holds the tiles of the path.
 */
public class AstarObject {
	public int Row, Col;
	int g; // 起点到此格的步数
	int f; // g + 到终点的估计步数
	AstarObject father; // 路径上的前一格

	AstarObject(int row, int col) {
		Row = row;
		Col = col;
	}
}
