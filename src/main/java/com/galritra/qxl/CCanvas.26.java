package com.galritra.qxl;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import org.briviro.core123.DeviceManager;

public class CCanvas extends Canvas implements Runnable {

	// 画布宽
	public static short SCREEN_W = 480;
	// 画布高
	public static short SCREEN_H = 320;
	// 锚点
	public static int ANCHOR = 0;

	public static Map map = null;

	public static boolean updataActorAI = false;

	/**
	 * This is the map draw offset. The scroll clamps keep it between the map edge and 0.
	 */
	public static short mapX = 0;
	public static short mapY = 0;

	public static Sprite player = null;

	static Random random = new Random(System.currentTimeMillis());

    public short num = 0;

	public Image shopImage;

	short index;

	boolean b_Command;

	/**
	 * Chases the player one tile per step. When the player is to the left it tries left, then
	 * down, then up. When the player is more than one column to the right it tries right, then up,
	 * then down. Otherwise it closes the row gap. Returns true while a step is under way and false
	 * when idle or blocked.
	 */
	public boolean GS(Sprite sprite, int speed) {

		if (player.COL < sprite.COL) {
			// measure == 0 means no step is in progress. A new step sets ROW/COL at once, and the
			// pixel position catches up over the following calls.
			if (sprite.measure == 0) {
				if (map.getTilePassage(sprite, 0, sprite.ROW, sprite.COL - 1) != 1
						&& isTileNPC(sprite, sprite.ROW, sprite.COL - 1, true) == null) {
					sprite.measure = map.tileW;
					sprite.COL--;
					sprite.SPRITE_TRAN_TYPE = 1;
					sprite.actionIndex = 5;
					sprite.moveType = 1;
				} else if (map.getTilePassage(sprite, 0, sprite.ROW + 1,
						sprite.COL) != 1
						&& isTileNPC(sprite, sprite.ROW + 1, sprite.COL, true) == null) {
					sprite.measure = map.tileH;
					sprite.ROW++;
					sprite.SPRITE_TRAN_TYPE = 0;
					sprite.actionIndex = 3;
					sprite.moveType = 4;
				} else if (map.getTilePassage(sprite, 0, sprite.ROW - 1,
						sprite.COL) != 1
						&& isTileNPC(sprite, sprite.ROW - 1, sprite.COL, true) == null) {
					sprite.measure = map.tileH;
					sprite.ROW--;
					sprite.SPRITE_TRAN_TYPE = 0;
					sprite.actionIndex = 4;
					sprite.moveType = 3;
				}
			}
			// Every direction was blocked, so the sprite stands facing the player: frame 2 for
			// sideways, 1 for up, 0 for down.
			if (sprite.measure == 0) {
				sprite.measure = 0;
				sprite.SPRITE_TRAN_TYPE = 1;
				sprite.actionIndex = 2;
			}
		} else if (player.COL > sprite.COL + 1) {
			if (sprite.measure == 0) {
				if (map.getTilePassage(sprite, 0, sprite.ROW, sprite.COL + 1) != 1
						&& isTileNPC(sprite, sprite.ROW, sprite.COL + 1, true) == null) {
					sprite.measure = map.tileW;
					sprite.COL++;
					sprite.SPRITE_TRAN_TYPE = 0;
					sprite.actionIndex = 5;
					sprite.moveType = 2;
				} else if (map.getTilePassage(sprite, 0, sprite.ROW - 1,
						sprite.COL) != 1
						&& isTileNPC(sprite, sprite.ROW - 1, sprite.COL, true) == null) {
					sprite.measure = map.tileH;
					sprite.ROW--;
					sprite.SPRITE_TRAN_TYPE = 0;
					sprite.actionIndex = 4;
					sprite.moveType = 3;
				} else if (map.getTilePassage(sprite, 0, sprite.ROW + 1,
						sprite.COL) != 1
						&& isTileNPC(sprite, sprite.ROW + 1, sprite.COL, true) == null) {
					sprite.measure = map.tileH;
					sprite.ROW++;
					sprite.SPRITE_TRAN_TYPE = 0;
					sprite.actionIndex = 3;
					sprite.moveType = 4;
				}
			}
			if (sprite.measure == 0) {
				sprite.measure = 0;
				sprite.SPRITE_TRAN_TYPE = 0;
				sprite.actionIndex = 2;
			}
		} else if (player.ROW < sprite.ROW) {
			if (sprite.measure == 0) {
				if (map.getTilePassage(sprite, 0, sprite.ROW - 1, sprite.COL) != 1
						&& isTileNPC(sprite, sprite.ROW - 1, sprite.COL, true) == null) {
					sprite.measure = map.tileH;
					sprite.ROW--;
					sprite.SPRITE_TRAN_TYPE = 0;
					sprite.actionIndex = 4;
					sprite.moveType = 3;
				} else if (map.getTilePassage(sprite, 0, sprite.ROW, sprite.COL - 1) != 1
						&& isTileNPC(sprite, sprite.ROW, sprite.COL - 1, true) == null) {
					sprite.measure = map.tileW;
					sprite.COL--;
					sprite.SPRITE_TRAN_TYPE = 1;
					sprite.actionIndex = 5;
					sprite.moveType = 1;
				} else if (map.getTilePassage(sprite, 0, sprite.ROW,
						sprite.COL + 1) != 1
						&& isTileNPC(sprite, sprite.ROW, sprite.COL + 1, true) == null) {
					sprite.measure = map.tileW;
					sprite.COL++;
					sprite.SPRITE_TRAN_TYPE = 0;
					sprite.actionIndex = 5;
					sprite.moveType = 2;
				}
			}
			if (sprite.measure == 0) {
				sprite.measure = 0;
				sprite.SPRITE_TRAN_TYPE = 0;
				sprite.actionIndex = 1;
			}
		} else if (player.ROW > sprite.ROW) {
			if (sprite.measure == 0) {
				if (map.getTilePassage(sprite, 0, sprite.ROW + 1,
						sprite.COL) != 1
						&& isTileNPC(sprite, sprite.ROW + 1, sprite.COL, true) == null) {
					sprite.measure = map.tileH;
					sprite.ROW++;
					sprite.SPRITE_TRAN_TYPE = 0;
					sprite.actionIndex = 3;
					sprite.moveType = 4;
				} else if (map.getTilePassage(sprite, 0, sprite.ROW,
						sprite.COL - 1) != 1
						&& isTileNPC(sprite, sprite.ROW, sprite.COL - 1, true) == null) {
					sprite.measure = map.tileW;
					sprite.COL--;
					sprite.SPRITE_TRAN_TYPE = 1;
					sprite.actionIndex = 5;
					sprite.moveType = 1;
				} else if (map.getTilePassage(sprite, 0, sprite.ROW,
						sprite.COL + 1) != 1
						&& isTileNPC(sprite, sprite.ROW, sprite.COL + 1, true) == null) {
					sprite.measure = map.tileW;
					sprite.COL++;
					sprite.SPRITE_TRAN_TYPE = 0;
					sprite.actionIndex = 5;
					sprite.moveType = 2;
				}
			}
			if (sprite.measure == 0) {
				sprite.measure = 0;
				sprite.SPRITE_TRAN_TYPE = 0;
				sprite.actionIndex = 0;
			}
		}
		// speed must divide the tile size evenly. With tileW 16 and speed 4 a step takes 4 calls.
		// An uneven speed drives measure below zero, and then no new step starts.
		if (sprite.moveType == 1) {
			if (sprite.measure > 0) {
				sprite.x -= speed;
				sprite.measure -= speed;
				return true;
			}
		} else if (sprite.moveType == 2) {
			if (sprite.measure > 0) {
				sprite.x += speed;
				sprite.measure -= speed;
				return true;
			}
		} else if (sprite.moveType == 3) {
			if (sprite.measure > 0) {
				sprite.y -= speed;
				sprite.measure -= speed;
				return true;
			}
		} else if (sprite.moveType == 4) {
			if (sprite.measure > 0) {
				sprite.y += speed;
				sprite.measure -= speed;
				return true;
			}
		}
		return false;
	}

	/**
	 * Walks moveNum tiles in moveDir (0 left, 1 right, 2 up, 3 down) and can scroll the map along.
	 * A blocked tile leaves measure at 0 and moveNum unchanged, so the sprite waits until the tile
	 * frees.
	 */
	public void MoveGoTo(Sprite sprite) {
		byte speed = sprite.moveSpeed;
		if (sprite.moveDir == 0) {
			// X 负向
			if (sprite.measure == 0 && sprite.moveNum > 0
					&& map.getTilePassage(sprite, 0, sprite.ROW, sprite.COL - 1) != 1
					&& isTileNPC(sprite, sprite.ROW, sprite.COL - 1, false) == null) {
				sprite.measure = map.tileW;
				sprite.COL--;
				// moveGoTo 1 faces the way of travel. With 2 the sprite faces the other way and
				// backs along the path.
				if (sprite.moveGoTo == 1)
				{
					// Animation 77 keeps its current transform on leftward steps.
					if (sprite.ani.ID != 77)
						sprite.SPRITE_TRAN_TYPE = 1;
					sprite.actionIndex = 5;
				} else if (sprite.moveGoTo == 2)
				{
					sprite.SPRITE_TRAN_TYPE = 0;
					sprite.actionIndex = 5;
				}
			}
			if (sprite.measure > 0) {
				sprite.x -= speed;
				sprite.measure -= speed;

				if (sprite.b_ScrollMove) {
					// Scrolling ends once the offset passes 0, and the offset is then held at 0.
					if (mapX > 0) {
						mapX = 0;
						sprite.b_ScrollMove = false;
					} else {
						mapX += speed;
					}
					map.paint(mapX, mapY, ANCHOR);
				}
				// 如果移动了一格
				if (sprite.measure == 0)
					sprite.moveNum--;
			}
		} else if (sprite.moveDir == 1) {
			// X 正向
			if (sprite.measure == 0 && sprite.moveNum > 0
					&& map.getTilePassage(sprite, 0, sprite.ROW, sprite.COL + 1) != 1
					&& isTileNPC(sprite, sprite.ROW, sprite.COL + 1, false) == null) {
				sprite.measure = map.tileW;
				sprite.COL++;
				if (sprite.moveGoTo == 1) {
					sprite.SPRITE_TRAN_TYPE = 0;
					sprite.actionIndex = 5;
				} else if (sprite.moveGoTo == 2) {
					sprite.SPRITE_TRAN_TYPE = 1;
					sprite.actionIndex = 5;
				}
			}
			if (sprite.measure > 0) {
				sprite.x += speed;
				sprite.measure -= speed;
				if (sprite.b_ScrollMove) {
					// The right limit is the map width minus the screen width. For example, 40
					// tiles of 16 px on a 480 px screen give -160.
					if (mapX < -(map.tileWSize * map.tileW - SCREEN_W)) {
						mapX = (short) -(map.tileWSize * map.tileW - SCREEN_W);
						sprite.b_ScrollMove = false;
					} else {
						mapX -= speed;
					}
					map.paint(mapX, mapY, ANCHOR);
				}

				// 如果移动了一格
				if (sprite.measure == 0)
					sprite.moveNum--;
			}
		} else if (sprite.moveDir == 2) {
			// Y 负向
			if (sprite.measure == 0 && sprite.moveNum > 0
					&& map.getTilePassage(sprite, 0, sprite.ROW - 1, sprite.COL) != 1
					&& isTileNPC(sprite, sprite.ROW - 1, sprite.COL, false) == null) {
				sprite.measure = map.tileH;
				sprite.ROW--;
				if (sprite.moveGoTo == 1) {
					sprite.SPRITE_TRAN_TYPE = 0;
					sprite.actionIndex = 4;
				} else if (sprite.moveGoTo == 2) {
					sprite.SPRITE_TRAN_TYPE = 0;
					sprite.actionIndex = 3;
				}
			}
			if (sprite.measure > 0) {
				sprite.y -= speed;
				sprite.measure -= speed;
				if (sprite.b_ScrollMove) {
					if (mapY > 0) {
						mapY = 0;
						sprite.b_ScrollMove = false;
					} else {
						mapY += speed;
					}
					map.paint(mapX, mapY, ANCHOR);
				}
				// 如果移动了一格
				if (sprite.measure == 0)
					sprite.moveNum--;
			}
		} else if (sprite.moveDir == 3) {
			// Y 正向
			if (sprite.measure == 0 && sprite.moveNum > 0
					&& map.getTilePassage(sprite, 0, sprite.ROW + 1, sprite.COL) != 1
					&& isTileNPC(sprite, sprite.ROW + 1, sprite.COL, false) == null) {
				sprite.measure = map.tileH;
				sprite.ROW++;
				if (sprite.moveGoTo == 1) {
					sprite.SPRITE_TRAN_TYPE = 0;
					sprite.actionIndex = 3;
				} else if (sprite.moveGoTo == 2) {
					sprite.SPRITE_TRAN_TYPE = 0;
					sprite.actionIndex = 4;
				}
			}
			if (sprite.measure > 0) {
				sprite.y += speed;
				sprite.measure -= speed;
				if (sprite.b_ScrollMove) {
					if (mapY < -(map.tileHSize * map.tileH - SCREEN_H)) {
						mapY = (short) -(map.tileHSize * map.tileH - SCREEN_H);
						sprite.b_ScrollMove = false;
					} else {
						mapY -= speed;
					}
					map.paint(mapX, mapY, ANCHOR);
				}

				// 如果移动了一格
				if (sprite.measure == 0)
					sprite.moveNum--;
			}
		}
		// This runs on every call once moveNum is used up. A scripted move advances index. The
		// walking frames 3, 4, 5 turn into the standing frames 0, 1, 2, and the saved move type is
		// restored.
		if (sprite.moveNum <= 0) {
			if (sprite.moveCommand) {
				index++;
				b_Command = false;
			}
			if (sprite.actionIndex == 3)
				sprite.actionIndex = 0;
			else if (sprite.actionIndex == 4)
				sprite.actionIndex = 1;
			else if (sprite.actionIndex == 5)
				sprite.actionIndex = 2;

			sprite.frameIndex = 0;
			sprite.moveCommand = false;
			sprite.moveGoTo = 0;
			sprite.b_ScrollMove = false;
			updataActorAI = false;

			sprite.SPRITE_MOVE_TYPE = sprite.srcMoveType;
		}
	}

	/**
	 * Starts one A* step to an orthogonally adjacent tile. A diagonal target leaves astarMoveDir
	 * unchanged. ROW and COL jump to the target now, and the other overload moves the pixels.
	 */
	public void AstarMoveGoTo(Sprite sprite, int row, int col, int size) {
		// A*寻路移动方式
		if (isTileNPC(sprite, row, col, false) == null) {
			sprite.measure = map.tileW;
			sprite.moveAstar.pathList.removeElement(size);

			if (row < sprite.ROW && col == sprite.COL) {
				sprite.astarMoveDir = 0;
				sprite.actionIndex = 4;
				sprite.SPRITE_TRAN_TYPE = 0;
			} else if (row > sprite.ROW && col == sprite.COL) {
				sprite.astarMoveDir = 1;
				sprite.actionIndex = 3;
				sprite.SPRITE_TRAN_TYPE = 0;
			} else if (row == sprite.ROW && col < sprite.COL) {
				sprite.astarMoveDir = 2;
				sprite.actionIndex = 5;
				sprite.SPRITE_TRAN_TYPE = 1;
			} else if (row == sprite.ROW && col > sprite.COL) {
				sprite.astarMoveDir = 3;
				sprite.actionIndex = 5;
				sprite.SPRITE_TRAN_TYPE = 0;
			}

			sprite.ROW = (byte) row;
			sprite.COL = (byte) col;
		} else {
			// 碰到路人挡住去路，说明寻路失败
			sprite.moveAo = null;
		}
	}

	/**
	 * Moves the pixels of the current A* step. The map only follows once the destination tile is
	 * past the screen middle. For example, row 12 at 16 px with mapY -20 sits at 172, beyond 160,
	 * so the map scrolls.
	 */
	public void AstarMoveGoTo(Sprite sprite, int speed) {
		switch (sprite.astarMoveDir) {
		case 0:
			// Y 负向
			if (sprite.measure > 0) {
				sprite.y -= speed;
				sprite.measure -= speed;
				if (sprite.b_ScrollMove) {
					if (sprite.ROW * map.tileH + mapY < SCREEN_H >> 1
							&& mapY < 0) {
						mapY += speed;
						map.paint(mapX, mapY, 20);
					}

					// Clamping after the scroll keeps the offset between the map edge and 0.
					if (mapY > 0)
						mapY = 0;
				}
			}
			break;
		case 1:
			// Y 正向
			if (sprite.measure > 0) {
				sprite.y += speed;
				sprite.measure -= speed;
				if (sprite.b_ScrollMove) {
					short h = (short) -(map.tileHSize * map.tileH - SCREEN_H);
					if (sprite.ROW * map.tileH + mapY > SCREEN_H >> 1
							&& mapY > h) {
						mapY -= speed;
						map.paint(mapX, mapY, 20);
					}
					if (mapY < h) {
						mapY = h;
					}
				}
			}
			break;
		case 2:
			// X 负向
			if (sprite.measure > 0) {
				sprite.x -= speed;
				sprite.measure -= speed;
				if (sprite.b_ScrollMove) {
					if (sprite.COL * map.tileW + mapX < SCREEN_W >> 1
							&& mapX < 0) {
						mapX += speed;
						map.paint(mapX, mapY, 20);
					}
					if (mapX > 0)
						mapX = 0;
				}
			}
			break;
		case 3:
			// X 正向
			if (sprite.measure > 0) {
				sprite.x += speed;
				sprite.measure -= speed;
				if (sprite.b_ScrollMove) {
					short w = (short) -(map.tileWSize * map.tileW - SCREEN_W);
					if (sprite.COL * map.tileW + mapX > SCREEN_W >> 1
							&& mapX > w) {
						mapX -= speed;
						map.paint(mapX, mapY, 20);
					}
					if (mapX < w) {
						mapX = w;
					}
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * The record order is fixed: the O fields, the S fields, IS_PRESSED, IS_IN, the end tile only
	 * when IS_IN is set, then the command count. On an IOException the script keeps whatever was
	 * read before it.
	 */
	public void loadScript(Script script, DataInputStream in) {
		try {
			script.O_OPEN_NUM = in.readByte();
			script.O_IS_OPEN = in.readBoolean();
			script.O_VAR_NUM = in.readByte();
			script.O_VAR_TYPE = in.readByte();
			script.O_VAR_VALUE = in.readByte();
			script.S_OPEN_NUM = in.readByte();
			script.S_IS_OPEN = in.readBoolean();
			script.S_VAR_NUM = in.readByte();
			script.S_VAR_TYPE = in.readByte();
			script.S_VAR_VALUE = in.readByte();
			script.IS_PRESSED = in.readBoolean();

			script.IS_IN = in.readBoolean();
			if (script.IS_IN) {
				script.End_Row = (short) in.readUnsignedByte();
				script.End_Col = (short) in.readUnsignedByte();
			}

			int size = in.readShort();
			script.command = new short[size][];
			for (int i = 0; i < size; i++) {
				byte type = in.readByte();
				byte num = in.readByte();
				// Each row holds the type followed by num unsigned-byte arguments. Type 3 with two
				// arguments gives a short[3].
				script.command[i] = new short[num + 1];
				script.command[i][0] = type;
				for (int n = 1; n < num + 1; n++) {
					script.command[i][n] = (short) in.readUnsignedByte();
				}
			}
		} catch (IOException e) {
			System.out.println("ERR");
		}
	}

	/**
	 * Splits on every occurrence. "1,2,3" with "," gives {"1","2","3"}. A string without the
	 * separator gives a one-element array.
	 */
	public static String[] StringSplit(String separating_String,
			String separating) {
		ArrayList v = new ArrayList();
		String[] str;
		String temp;
		int startIndex = 0;
		int nextIndex = 0;
		int s1Length = separating_String.length();
		int s2Length = separating.length();
		nextIndex = separating_String.indexOf(separating);
		while (nextIndex < s1Length && nextIndex != -1) {
			temp = separating_String.substring(startIndex, nextIndex);
			v.addElement(temp);
			startIndex = nextIndex + s2Length;
			nextIndex = separating_String.indexOf(separating, nextIndex
					+ s2Length);
		}
		// With a one-character separator this is the text after the last separator. It is empty if
		// the string ends with the separator.
		v.addElement(separating_String.substring(startIndex + 1 - s2Length));
		str = new String[v.getSize()];

		for (int i = 0; i < v.getSize(); i++) {
			str[i] = (String) v.getElement(i);
		}
		return str;
	}

	// 随机数发生器
	public static int random(int type, int m, int n) {
		if (n <= 0)
			return 0;

		int temp = 0;
		int max = n;
		// The unsigned shift keeps r non-negative, so r % (n - m) lies in [0, n - m).
		int r = random.nextInt() >>> 1;

		switch (type) {
		case 0:
			temp = r % (max - m) + m;
			break;
		case 1:
			temp = -r % (max - m) - m;
			break;
		case 2:
			r = random.nextInt();
			if (r < 0) {
				temp = r % (max - m) - m;
			} else {
				temp = r % (max - m) + m;
			}
			break;
		case 3:
			if (random.nextInt() < 0) {
				temp = random.nextInt() % (max - m) - m;
			} else {
				temp = random.nextInt() % (max - m) + m;
			}
			break;
		}
		if (temp < 0)
			temp = -temp;
		return temp;
	}

	/**
	 * Clamps num into [min, max] and swaps the bounds if they are given reversed. For example,
	 * limit(7, 10, 0) is 7 and limit(12, 0, 10) is 10.
	 */
	public static int limit(int num, int min, int max) {
		int temp = 0;
		if (min > max) {
			temp = min;
			min = max;
			max = temp;
		}
		temp = max;

		if (num <= temp) {
			if (num < min) {
				temp = min;
			} else {
				temp = num;
			}
		}
		return temp;
	}

	public byte shopID;

	public String shopName;

	public byte[] shopIndexs;

	public byte[] shopSizes;

	public byte[] goodSizes;

	public byte[] armSizes;

	/**
	 * Scans shop_bin.data for the record whose id equals shopID. The file holds a count byte, then
	 * per record an id byte and two UTF strings: the name and comma-separated item indexes. If no
	 * record matches, the previous shop arrays stay as they were.
	 */
	public void LoadShop() {
		try {
			DataInputStream in = new DataInputStream(DeviceManager.device
					.getResourceAsStream("/shop_bin.data"));
			try {
				int size = in.readUnsignedByte();
				for (int i = 0; i < size; i++) {
					// Ids above 127 turn negative after the cast, which matches the signed shopID.
					byte index = (byte) in.readUnsignedByte();
					if (shopID == index) {
						shopName = in.readUTF();
						System.out.println("ShopName:" + shopName);
						String[] s = StringSplit(in.readUTF(), ",");
						shopIndexs = new byte[s.length];
						shopSizes = new byte[s.length];
						for (int n = 0; n < s.length; n++) {
							shopIndexs[n] = Byte.parseByte(s[n]);
							shopSizes[n] = 0;
						}
						break;
					} else {
						// Reads past the name and item list of an unwanted shop to keep the stream
						// aligned.
						in.readUTF();
						in.readUTF();
					}
				}
				in.close();
			} catch (IOException e) {
			}
			// A non-numeric item index throws past the inner catch and skips these allocations and
			// the image load.
			goodSizes = new byte[Mate.goods.getSize()];
			armSizes = new byte[Mate.arms.getSize()];
			if (shopImage == null)
				shopImage = createImage("/shop_1");
		} catch (Exception e) {
		}
	}
}
