package com.galritra.qxl;

/**
 * A* search of a tile path on the current map, four directions, one step per tile. Tiles with
 * passage 1 block; with RunAstar(true) tiles taken by other sprites block too.
 */
public class Astar {
	Sprite sprite;
	int startRow, startCol;
	public int endRow, endCol;
	/** the path: element 0 is the goal, the last element the start tile */
	public ArrayList pathList = new ArrayList();

	public Astar(Sprite sprite, int startRow, int startCol, int endRow, int endCol) {
		this.sprite = sprite;
		this.startRow = startRow;
		this.startCol = startCol;
		this.endRow = endRow;
		this.endCol = endCol;
	}

	/** Returns false when no path reaches the goal. */
	public boolean RunAstar(boolean npcBlock) {
		Map map = CCanvas.map;
		if (map.getTilePassage(sprite, 0, endRow, endCol) == 1) {
			return false;
		}
		AstarObject[][] nodes = new AstarObject[map.tileHSize][map.tileWSize];
		boolean[][] closed = new boolean[map.tileHSize][map.tileWSize];
		ArrayList open = new ArrayList();
		AstarObject ao = new AstarObject(startRow, startCol);
		ao.f = distance(startRow, startCol);
		nodes[startRow][startCol] = ao;
		open.addElement(ao);
		while (open.getSize() > 0) {
			// 取 f 最小的一格
			int best = 0;
			for (int i = 1; i < open.getSize(); i++) {
				if (((AstarObject) open.getElement(i)).f < ((AstarObject) open.getElement(best)).f) {
					best = i;
				}
			}
			ao = (AstarObject) open.getElement(best);
			open.removeElement(best);
			if (ao.Row == endRow && ao.Col == endCol) {
				pathList.removeAllElements();
				for (; ao != null; ao = ao.father) {
					pathList.addElement(ao);
				}
				return true;
			}
			closed[ao.Row][ao.Col] = true;
			for (int d = 0; d < 4; d++) {// 上 下 左 右
				int row = ao.Row + (d == 0 ? -1 : d == 1 ? 1 : 0);
				int col = ao.Col + (d == 2 ? -1 : d == 3 ? 1 : 0);
				if (map.getTilePassage(sprite, 0, row, col) == 1 || closed[row][col]) {
					continue;
				}
				if (npcBlock && CCanvas.canvas.isTileNPC(sprite, row, col, true) != null) {
					continue;
				}
				AstarObject next = nodes[row][col];
				if (next == null) {
					next = new AstarObject(row, col);
					next.g = ao.g + 1;
					next.f = next.g + distance(row, col);
					next.father = ao;
					nodes[row][col] = next;
					open.addElement(next);
				} else if (ao.g + 1 < next.g) {
					next.g = ao.g + 1;
					next.f = next.g + distance(row, col);
					next.father = ao;
				}
			}
		}
		return false;
	}

	/** estimated steps to the goal */
	int distance(int row, int col) {
		return Math.abs(endRow - row) + Math.abs(endCol - col);
	}
}
