package com.galritra.qxl;

import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.briviro.core123.DeviceManager;

/**
 * The tile map of a level. It holds the tile layers and the passage layers read from
 * /m<id>-RLE.map and draws the tiles around the camera into mapBufferImage, which
 * drawMapBuffreImage then puts on the screen.
 */
public class Map {
	/** 1 = the map is narrower than the screen and is drawn centred */
	public static int Small = 0;

	public String mapName;
	public int tileW, tileH; // 图块像素大小
	public int tileWSize, tileHSize; // 地图列数、行数
	public String[] imgPath; // 图块图片名，"/"+name+".png"
	public Image[] images;
	/** tiles[layer][row][col]: -1 none, else (image << 8) | tile */
	short[][][] tiles;
	/** tileGroup[layer][row][col]: passage bits, see LoadMap */
	public int[][][] tileGroup;

	public int MAP_BI_W, MAP_BI_H;
	public Image mapBufferImage;
	public Graphics map_g;
	/** camera: map pixel at the top-left corner of the screen (= -mapX, -mapY) */
	public int camX, camY;
	/** tile window held in the buffer: columns prevX0..prevX1-1, rows prevY0..prevY1-1 */
	public int prevX0, prevY0, prevX1, prevY1;
	public boolean ifUpdateBg;
	public boolean forceCam;

	/**
	 * Reads the map file. All numbers are big-endian (DataInputStream):
	 * 
	 * <pre>
	 * u8   tileW, u8 tileH          tile size in px (multiples of 8, 16 for the save thumbnail)
	 * s16  tileWSize, s16 tileHSize map size in tiles (columns, rows)
	 * u8   imgCount, imgCount x UTF  tile image names -> imgPath, loaded as "/"+name+".png"
	 * u8   layerCount, layerCount x tile layer (s16 runs), drawn in this order
	 * u8   groupCount, groupCount x passage layer (u8 runs) -> tileGroup
	 * </pre>
	 * 
	 * Each layer is run-length coded over its tileHSize*tileWSize cells taken row by row: runs of
	 * (u8 count 1..255, value), a run may go on into the next row but not into the next layer.
	 * A tile value of -1 leaves the cell empty, otherwise it is (image << 8) | tile, where tile
	 * counts the tileW x tileH cells of that image row by row.
	 * Passage bits of tileGroup[0]: 1 blocks walking, 2 blocks also the flying player (who
	 * ignores bit 1), 4 = the flying form may not land here (read by CCanvas, script 72).
	 */
	public void LoadMap(String path) {
		try {
			DataInputStream in = new DataInputStream(DeviceManager.device
					.getResourceAsStream(path));
			tileW = in.readUnsignedByte();
			tileH = in.readUnsignedByte();
			tileWSize = in.readShort();
			tileHSize = in.readShort();
			int i;
			imgPath = new String[in.readUnsignedByte()];
			for (i = 0; i < imgPath.length; i++) {
				imgPath[i] = in.readUTF();
			}
			tiles = new short[in.readUnsignedByte()][tileHSize][tileWSize];
			for (i = 0; i < tiles.length; i++) {
				int cell = 0;
				while (cell < tileHSize * tileWSize) {
					int num = in.readUnsignedByte();
					short value = in.readShort();
					for (; num > 0; num--, cell++) {
						tiles[i][cell / tileWSize][cell % tileWSize] = value;
					}
				}
			}
			tileGroup = new int[in.readUnsignedByte()][tileHSize][tileWSize];
			for (i = 0; i < tileGroup.length; i++) {
				int cell = 0;
				while (cell < tileHSize * tileWSize) {
					int num = in.readUnsignedByte();
					int value = in.readUnsignedByte();
					for (; num > 0; num--, cell++) {
						tileGroup[i][cell / tileWSize][cell % tileWSize] = value;
					}
				}
			}
			in.close();
		} catch (Exception e) {
			System.out.println("LoadMap Err:" + path);
		}

		// 图块图片，与 CCanvas 的动画图片一样按名字共用并计数
		CCanvas canvas = CCanvas.canvas;
		images = new Image[imgPath.length];
		for (int i = 0; i < imgPath.length; i++) {
			if (!canvas.resImages.containsKey(imgPath[i])) {
				Image img = CCanvas.createImage("/" + imgPath[i]);
				canvas.resImages.put(imgPath[i], img);
				canvas.resNums.put(imgPath[i], new Byte((byte) 1));
				images[i] = img;
			} else {
				images[i] = (Image) canvas.resImages.get(imgPath[i]);
				Byte num = (Byte) canvas.resNums.get(imgPath[i]);
				canvas.resNums.put(imgPath[i], new Byte((byte) (num.byteValue() + 1)));
			}
		}

		if (tileWSize * tileW < CCanvas.SCREEN_W) {
			Small = 1;
		} else {
			Small = 0;
		}
		// 缓冲区比屏幕多两格，镜头在一格内移动时不必重画
		MAP_BI_W = (CCanvas.SCREEN_W / tileW + 2) * tileW;
		MAP_BI_H = (CCanvas.SCREEN_H / tileH + 2) * tileH;
		mapBufferImage = Image.createImage(MAP_BI_W, MAP_BI_H);
		map_g = mapBufferImage.getGraphics();
		ifUpdateBg = true;
		forceCam = true;
	}

	/**
	 * Moves the camera to (-mapX, -mapY). The buffer is redrawn when the tile window under the
	 * screen changes, or when ifUpdateBg/forceCam ask for it.
	 */
	public void paint(short mapX, short mapY, int anchor) {
		camX = -mapX;
		camY = -mapY;
		int x0 = camX / tileW;
		int y0 = camY / tileH;
		if (x0 < 0) {
			x0 = 0;
		}
		if (y0 < 0) {
			y0 = 0;
		}
		int x1 = x0 + MAP_BI_W / tileW;
		int y1 = y0 + MAP_BI_H / tileH;
		if (x1 > tileWSize) {
			x1 = tileWSize;
		}
		if (y1 > tileHSize) {
			y1 = tileHSize;
		}
		if (ifUpdateBg || forceCam || x0 != prevX0 || y0 != prevY0
				|| x1 != prevX1 || y1 != prevY1) {
			map_g.setColor(0x000000);
			map_g.fillRect(0, 0, MAP_BI_W, MAP_BI_H);
			drawTiles(map_g, y0, x0, y1, x1, anchor);
			prevX0 = x0;
			prevY0 = y0;
			prevX1 = x1;
			prevY1 = y1;
			ifUpdateBg = false;
			forceCam = false;
		}
	}

	/** Draws rows startRow..endRow-1 and columns startCol..endCol-1 of every layer at (0, 0) of g. */
	public void drawTiles(Graphics g, int startRow, int startCol, int endRow, int endCol, int anchor) {
		for (int l = 0; l < tiles.length; l++) {
			for (int r = startRow; r < endRow; r++) {
				for (int c = startCol; c < endCol; c++) {
					short value = tiles[l][r][c];
					if (value == -1) {
						continue;
					}
					Image img = images[value >> 8];
					int tile = value & 0xff;
					int n = img.getWidth() / tileW;
					g.drawRegion(img, (tile % n) * tileW, (tile / n) * tileH, tileW, tileH, 0,
							(c - startCol) * tileW, (r - startRow) * tileH, anchor);
				}
			}
		}
	}

	/** Puts the buffer on the screen; a small map is centred like the sprites (drawActor). */
	public void drawMapBuffreImage(Graphics g, int anchor) {
		int dx = 0;
		if (Small == 1) {
			dx = (CCanvas.SCREEN_W - tileWSize * tileW) / 2;
			g.setClip(dx, 0, tileWSize * tileW, CCanvas.SCREEN_H);
		}
		g.drawImage(mapBufferImage, dx + prevX0 * tileW - camX, prevY0 * tileH - camY, anchor);
		if (Small == 1) {
			g.setClip(0, 0, CCanvas.SCREEN_W, CCanvas.SCREEN_H);
		}
	}

	/** 1 = blocked, 0 = free; cells outside the map are blocked. */
	public int getTilePassage(Sprite sprite, int layer, int row, int col) {
		if (row < 0 || col < 0 || row >= tileHSize || col >= tileWSize) {
			return 1;
		}
		int passage = tileGroup[layer][row][col];
		if (CCanvas.isFaiX && sprite == CCanvas.player) {
			return (passage >> 1) & 1;
		}
		return passage & 1;
	}

	public void dispose() {
		CCanvas canvas = CCanvas.canvas;
		for (int i = 0; i < imgPath.length; i++) {
			// images[i] is null when UnLoadMapRes has already given the image back
			if (images[i] != null) {
				images[i] = null;
				byte num = 0;
				if (canvas.resNums.containsKey(imgPath[i])) {
					num = (byte) (((Byte) canvas.resNums.get(imgPath[i])).byteValue() - 1);
				}
				if (num <= 0) {
					canvas.resImages.remove(imgPath[i]);
					canvas.resNums.remove(imgPath[i]);
				} else {
					canvas.resNums.put(imgPath[i], new Byte(num));
				}
			}
		}
		images = null;
		tiles = null;
		tileGroup = null;
		mapBufferImage = null;
		map_g = null;
	}
}
