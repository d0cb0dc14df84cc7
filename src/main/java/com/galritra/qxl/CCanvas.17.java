package com.galritra.qxl;

import javax.microedition.lcdui.Canvas;

public class CCanvas extends Canvas implements Runnable {

	public static short INTERVAL = 25;
	public static byte gameStatus = 1;
	public static byte FONT_ROW = 2;
	public static byte FONT_ROW_SIZE = 36;
	public static boolean b_Move = false;
	public static int gameKeyPrCode = 0;
	public static int keyPrCode = 0;
	public static int gameKeyReCode = 0;
	public static int keyReCode = 0;
	public static boolean b_Released = true;
	public static Sprite player = null;

	public static boolean isFaiX = false;
	public static byte drawFaiXType = 0;

	public static byte faiXiType = 0;

	static boolean softleft = false;
	static boolean softright = false;
	static boolean PTouchMap1 = false;
	static boolean PTouchMap2 = false;

	// ----------script
	public byte scriptStatus = 0;

	public String say = "";

	public short num = 0;

	public short fontSize = 0;

	public short fontIndex = 0;

	public Animation sayHeadAni = null;

	public byte[] var = new byte[255];

	public ArrayList sprites = null;

	public Script[] sprite_Script = null;

	public Mission endMission = null;

	public int pressedAction = 0;

	public Astar astar = null;

	public Good[] goodDatas = null;

	public Arm[] armDatas = null;

	public OwnTeam ownTeam = null;

	public Battle battle = null;

	public boolean drawLUI = false;

	public byte selSLUI = 1;

	public String[] saveTime = { "", "", "" };

	public boolean drawHelp = false;

	public boolean drawAbout = false;

	public boolean drawSetInfo = false;

	public Sprite battleSprite = null;

	public boolean isRunSPS = false;

	public byte[] titleMenu;

	public byte selTMIndex;

	public boolean isDrawMI;

	public byte isDrawAlterType;

	public int haveMenoy;

	public int yaoMenoy;

	public int souMenoy;

	public byte titleStatus;

	boolean drawIsOk;

	public boolean isMenu = false;

	public boolean isSbAction = false;

	public ArrayList seAl = null;

	public byte selAlIndex = 0;

	public boolean isChoiceYes = false;

	public boolean isExPlayer = false;
	short px, py;
	Script script;
	short index;
	Sprite ssc;
	boolean b_Command;

	public Sprite exSprite;

	public byte[] shopIndexs;
	public byte[] shopSizes;

	public byte[] goodSizes;
	public byte[] armSizes;

	/**
	 * Returns the visible non-player sprite standing on (row, col) that blocks spr, or null. A
	 * type 7 or 8 sprite on the tile makes the tile free at once, whatever else stands there.
	 */
	public Sprite isTileNPC(Sprite spr, int row, int col, boolean b) {
		if (isFaiX && spr == player) {
			return null;
		}

		for (int i = 0; i < sprites.getSize(); i++) {

			Sprite sprite = (Sprite) sprites.getElement(i);
			if (sprite.SPRITE_TYPE == 7
					|| sprite.SPRITE_TYPE == 8) {
				if (sprite.ROW == row && sprite.COL == col) {
					return null;
				}
			}
			// With b set, a type 6 or 7 spr is never blocked, and the player sprite is not treated
			// specially.
			if (b) {
				if (spr.SPRITE_TYPE == 6) {
					return null;
				}
				if (spr.SPRITE_TYPE == 7) {
					return null;
				}
				if (sprite != spr && !sprite.gsPlayer && sprite.isVisible) {
					if (sprite.ROW == row && sprite.COL == col) {

						return sprite;
					} else {
						continue;
					}
				} else {
					continue;
				}
			}
			if (spr.SPRITE_TYPE == 6) {
				return null;
			}
			// The player on the tile also makes it free, so an NPC is never blocked by the player
			// here.
			if (sprite == player) {
				if (sprite.ROW == row && sprite.COL == col) {

					return null;
				}
			} else if (sprite != spr && !sprite.gsPlayer && sprite.isVisible) {
				if (sprite.ROW == row && sprite.COL == col) {

					return sprite;
				}
			}
		}

		return null;
	}

	public void NPCMove(boolean b) {
		for (int i = 0; i < sprites.getSize(); i++) {
			Sprite sprite = (Sprite) sprites.getElement(i);
			if (sprite.SPRITE_TYPE == 4) {
				// A type 4 sprite stays hidden while visNum is positive and counts down by
				// INTERVAL each call, so visNum 100 hides it for 4 calls.
				if (sprite.visNum <= 0) {
					if (!sprite.isVisible) {
						sprite.visNum = 0;
					}
					sprite.isVisible = true;
				} else {
					sprite.isVisible = false;
					sprite.visNum -= INTERVAL;
				}
			} else if (sprite.SPRITE_TYPE == 8) {
				// Only the first type 8 sprite met is ever latched into exSprite and driven by
				// isExNPC.
				if (exSprite == null) {
					exSprite = sprite;
				}
				if (exSprite == sprite) {
					isExNPC(sprite);
				}
			} else if (sprite.SPRITE_TYPE == 6) {

				if (sprite.ROW == player.ROW) {
					int m = sprites.indexOf(player);
					int n = sprites.indexOf(sprite);

					// A type 6 sprite on the player's row takes the player's earlier list slot.
					// Because the local sprite variable is kept, the rest of this pass still
					// handles it.
					if (m < n) {

						sprites.setElement(m, sprite);
						sprites.setElement(n, player);
					}
				}
			}
			if (sprite.isVisible) {
				if ((sprite != player || !sprite.gsPlayer) && sprite != ssc) {
					if (gameStatus != 8) {
						NPCMove(sprite);
					} else if (sprite.SPRITE_TYPE != 4) {
						NPCMove(sprite);
					}
				}
				if (b && sprite != player
						&& (sprite.SPRITE_TYPE == 4 || sprite.SPRITE_TYPE == 5)) {
					int x1 = sprite.x - sprite.ax;
					int y1 = sprite.y - sprite.ay;
					int px = player.x - player.ax;
					int py = player.y - player.ay;
					boolean bPr = intersects(px, py, (px + player.aw), (py + player.ah), x1, y1, (x1 + sprite.aw),
							(y1 + sprite.ah));
					if (isFaiX) {
						bPr = false;

					}
					if (bPr) {
						// On contact, chasers switch move type (4 to 8, 5 to 9). Path state is
						// cleared so the new mode starts fresh.
						if (sprite.measure == (byte) 0) {
							if (sprite.SPRITE_TYPE == 4) {

								if (sprite.SPRITE_MOVE_TYPE != 8) {
									sprite.SPRITE_MOVE_TYPE = 8;
									sprite.moveAstar = null;
									sprite.moveAo = null;
								}
							} else if (sprite.SPRITE_TYPE == 5 && sprite.SPRITE_MOVE_TYPE != 9) {
								sprite.SPRITE_MOVE_TYPE = 9;
								sprite.moveAstar = null;
								sprite.moveAo = null;
							}
						}
						// Any orthogonal neighbour or shared tile ends the whole pass, even when
						// the sprite has no script (scriptID -1).
						if ((player.ROW == sprite.ROW + 1) && (player.COL == sprite.COL)) {
							if (sprite.scriptID != -1) {
								gameStatus = 8;
								script = sprite_Script[sprite.scriptID];

								battleSprite = sprite;
								ssc = sprite;

								faiXiType = 1;
							}
							return;

						} else if ((player.ROW == sprite.ROW - 1) && (player.COL == sprite.COL)) {
							if (sprite.scriptID != -1) {
								gameStatus = 8;
								script = sprite_Script[sprite.scriptID];

								battleSprite = sprite;
								ssc = sprite;

								faiXiType = 1;
							}
							return;

						} else if ((player.ROW == sprite.ROW) && (player.COL == sprite.COL + 1)) {
							if (sprite.scriptID != -1) {
								gameStatus = 8;
								script = sprite_Script[sprite.scriptID];

								battleSprite = sprite;
								ssc = sprite;

								faiXiType = 1;
							}
							return;

						} else if ((player.ROW == sprite.ROW) && (player.COL == sprite.COL - 1)) {
							if (sprite.scriptID != -1) {
								gameStatus = 8;
								script = sprite_Script[sprite.scriptID];

								battleSprite = sprite;
								ssc = sprite;

								faiXiType = 1;
							}
							return;

						} else if ((player.ROW == sprite.ROW) && (player.COL == sprite.COL)) {
							if (sprite.scriptID != -1) {
								gameStatus = 8;
								script = sprite_Script[sprite.scriptID];

								battleSprite = sprite;
								ssc = sprite;

								faiXiType = 1;
							}
							return;

						}
					} else if (sprite.measure == (byte) 0) {
						if (sprite.SPRITE_TYPE == 5) {
							sprite.SPRITE_MOVE_TYPE = sprite.srcMoveType;
							sprite.moveAstar = null;
							sprite.moveAo = null;
						} else if (sprite.SPRITE_TYPE == 4
								&& sprite.SPRITE_MOVE_TYPE == 8) {
							sprite.SPRITE_MOVE_TYPE = 10;
							sprite.moveAstar = null;
							sprite.moveAo = null;
						}
					}
				}
			}
		}
	}

	/**
	 * Reorders visible sprites so lower ROW comes first in the list. Hidden sprites keep their
	 * slots. sprite1 follows the swap so the next comparison uses the sprite now at i.
	 */
	public void setSpriteLayer() {

		int size = sprites.getSize();
		for (int i = 0; i < size; i++) {
			Sprite sprite1 = (Sprite) sprites.getElement(i);
			if (sprite1.isVisible) {
				for (int n = 0; n < size; n++) {
					Sprite sprite2 = (Sprite) sprites.getElement(n);
					if (sprite1 != sprite2 && sprite2.isVisible && sprite1.ROW > sprite2.ROW && i < n) {
						sprites.setElement(i, sprite2);
						sprites.setElement(n, sprite1);
						sprite1 = sprite2;

					}
				}
			}
		}

	}

	public void DelMate() {
		// The mate id comes from the current script command, so index must point at that command.
		short id = script.command[index][1];
		Mate m = ownTeam.mates[id];
		System.out.println("DelMatess ID:" + m.id);

		m.isAddMate = false;

		m.isSel = false;

		m.headImage = null;

		m.nameImage = null;
		AnimationDispose(m.sprite.ani);

		// The animation reference is dropped only when disposing left it without images.
		if (m.sprite.ani.images == null) {
			m.sprite.ani = null;
		}
		System.gc();
		waitAnyTime(20);

		ownTeam.mate.removeElement(m);

		if (endMission != null && endMission.missionAddMates != null) {
			endMission.missionAddMates.removeElement(new Byte((byte) id));
		}

	}

	public void MykeyPressed(int keyCode) {
		if (keyCode == -7) {
			if (gameStatus == 2 && !drawLUI && !drawHelp) {
				BriviroActivity.instance.showExit();
			}

		}
	}

	protected void keyPressed(int keyCode) {
		// A new press clears the last release, so release checks only match a release that comes
		// after this press.
		keyReCode = 0;
		gameKeyReCode = 0;

		if ((keyCode == -7)) {
			if (gameStatus == 2 && !drawLUI && !drawHelp) {
				BriviroActivity.instance.showExit();
				return;
			}

			// Outside the title exit case, -7 is remapped to -6 in status 7 and left as -7
			// otherwise.
			if (gameStatus == 7) {
				keyCode = -6;
			} else {
				keyCode = -7;
			}

		}

		keyPrCode = keyCode;

		gameKeyPrCode = getGameAction(keyCode);
		// Held-key walking starts only when no path is active. b_Released stays false until
		// keyReleased sees the same game action.
		if ((gameStatus == 7) && isRunSPS && drawFaiXType != 1 && (astar == null)) {
			if (isKeyPrCode(UP) || isKeyPrCode(DOWN) || isKeyPrCode(LEFT) || isKeyPrCode(RIGHT)) {

				b_Move = true;
				b_Released = false;
				pressedAction = gameKeyPrCode;
				isDrawMI = false;
				isDrawAlterType = 0;
			}

		}
		PTouchMap2 = false;
		PTouchMap1 = false;
	}

	public static boolean MyKeyPrCode(int key) {
		return (keyPrCode == 999 && key == 999);
	}

	/**
	 * Direction keys are matched by game action. Soft keys, 0 and 9 are matched by raw code, and
	 * FIRE by game action. Returns true only when key matches the current press.
	 */
	public static boolean isKeyPrCode(int key) {
		boolean isPress = true;
		switch (gameKeyPrCode) {
		case UP:
			if (key == UP) {
				return isPress;
			}

			break;
		case DOWN:
			if (key == DOWN) {
				return isPress;
			}

			break;
		case LEFT:
			if (key == LEFT) {
				return isPress;
			}

			break;
		case RIGHT:
			if (key == RIGHT) {
				return isPress;
			}

			break;
		}
		if (isKeyLeftSOFT(keyPrCode)) {
			if (!isKeyLeftSOFT(key)) {
				isPress = false;
			}

		} else if (isKeyRightSOFT(keyPrCode)) {
			if (!isKeyRightSOFT(key)) {
				isPress = false;
			}

		} else if (keyPrCode == KEY_NUM0) {
			if (key != KEY_NUM0) {
				isPress = false;
			}

		} else if (keyPrCode == KEY_NUM9) {
			if (key != KEY_NUM9) {
				isPress = false;
			}

		} else if (gameKeyPrCode == FIRE) {
			if (key != FIRE) {
				isPress = false;
			}

		} else {
			isPress = false;

		}

		return isPress;
	}

	public void KeyPressedAI() {
		if (gameStatus == 8) {
			if (scriptStatus == 55) {
				KeyInShop();
			} else if ((scriptStatus == 14) && num >= say.length() && BriviroActivity.instance.SMS_START == 1) {
				if (isKeyPrCode(UP) || isKeyPrCode(DOWN)) {
					if (isChoiceYes) {
						isChoiceYes = false;

					} else {
						isChoiceYes = true;

					}

				}
			} else if (scriptStatus == 16) {
				if (isKeyPrCode(UP)) {

					selAlIndex--;
					if (selAlIndex < 0) {
						selAlIndex = (byte) (seAl.getSize() - 1);
					}
				} else if (isKeyPrCode(DOWN)) {

					selAlIndex++;
					if (selAlIndex >= seAl.getSize()) {
						selAlIndex = 0;
					}
				}

			}

		} else if (gameStatus == 9) {
			if (battle != null) {
				battle.KeyPressed(keyPrCode);
			}

		} else if (gameStatus == 4 && !drawIsOk) {
			if (isMenu) {
				if (isKeyPrCode(UP)) {
					KeyUPMenu();
				} else if (isKeyPrCode(DOWN)) {
					KeyDOWNMenu();
				} else if (isKeyPrCode(LEFT)) {
					KeyLEFTMenu();
				} else if (isKeyPrCode(RIGHT)) {
					KeyRIGHTMenu();
				}

				if (drawSetInfo) {
					updataMusicVol();
				}

			}

		} else if (gameStatus == 2 && !drawIsOk) {
			if (titleStatus != 3) {
				return;
			}

			if (drawLUI) {
				if (isKeyPrCode(UP)) {

					// selSLUI is 1-based and wraps within 1..saveTime.length, which is 1..3 with
					// the initial array.
					selSLUI--;
					if (selSLUI < 1) {
						selSLUI = (byte) saveTime.length;
					}
				} else if (isKeyPrCode(DOWN)) {

					selSLUI++;
					if (selSLUI > saveTime.length) {
						selSLUI = 1;
					}
				}

			} else if (drawSetInfo) {
				updataMusicVol();
			} else if (!drawHelp && !drawAbout) {
				if (isKeyPrCode(LEFT)) {

					selTMIndex--;
					if (selTMIndex < 0) {
						selTMIndex = (byte) (titleMenu.length - 1);
					}
				} else if (isKeyPrCode(RIGHT)) {

					selTMIndex++;
					if (selTMIndex >= titleMenu.length) {
						selTMIndex = 0;
					}
				}

			}

		}
	}

	public void battleScriptReKey() {
		if (isKeyPrCode(UP) || isKeyPrCode(DOWN)) {
			if (scriptStatus == 14 && num >= say.length() && BriviroActivity.instance.SMS_START == 1) {
				if (isChoiceYes) {
					isChoiceYes = false;

				} else {
					isChoiceYes = true;

				}

			}
		} else if (isKeyPrCode(FIRE) || isKeyPrCode(-6)) {
			// Once index runs past the last command, the script ends and play returns to status 7.
			if (index >= script.command.length) {
				index = 0;
				script = null;

				gameStatus = 7;
			} else if (scriptStatus == 2 || scriptStatus == 14 || scriptStatus == 68) {

				// The first press finishes revealing the current page. Later presses page by
				// FONT_ROW * FONT_ROW_SIZE = 72 characters. For a 100-character text, fontSize
				// goes 72, then 100.
				if (num < fontSize) {

					num = fontSize;

				} else if (fontSize < say.length()) {

					if (fontSize + FONT_ROW * FONT_ROW_SIZE < say.length()) {

						fontSize += FONT_ROW * FONT_ROW_SIZE;
					} else {

						num++;
						fontSize = (short) say.length();

					}
					fontIndex += FONT_ROW * FONT_ROW_SIZE;
				} else if (scriptStatus == 68) {
					index++;

					b_Command = false;

					fontIndex = 0;
					isSbAction = false;
					if (sayHeadAni != null) {

						AnimationDispose(sayHeadAni);
						sayHeadAni = null;
					}
				} else if (scriptStatus == 14 && script.command[index][2] == 2) {
					index++;

					b_Command = false;

					fontIndex = 0;
					if (isChoiceYes) {
						var[127] = 1;
					} else {
						var[127] = 0;
					}

				} else if (scriptStatus == 14 && !isChoiceYes) {
					// Answering no jumps index to the end, so the next press ends the script.
					index = (short) script.command.length;

					b_Command = false;

					fontIndex = 0;

					say = null;
					scriptStatus = 0;

					isExPlayer = true;

				} else {
					if (scriptStatus == 14 && script.command[index][2] == 0) {
						isExPlayer = false;

					}
					index++;

					b_Command = false;

					fontIndex = 0;
					if (sayHeadAni != null) {
						AnimationDispose(sayHeadAni);
						sayHeadAni = null;
					}
				}

			}
		}
	}

	public boolean isAddGoodArm() {
		boolean isR = false;
		// shopIndexs holds pairs (kind, id), with kind 0 a good and kind 1 an arm. shopSizes is
		// read at the pair's first slot.
		for (int i = 0; i < shopIndexs.length; i += 2) {
			if (shopSizes[i] > 0) {
				isR = true;
				break;
			}
		}

		return isR;
	}

	public boolean isDelGoodArm() {
		boolean isR = false;
		for (int i = 0; i < goodSizes.length; i++) {
			if (goodSizes[i] > 0) {
				isR = true;
				break;
			}
		}

		for (int i = 0; i < armSizes.length; i++) {
			if (armSizes[i] > 0) {
				isR = true;
				break;
			}
		}

		return isR;
	}

	public void AddGoodArm() {
		// yaoMenoy is a total. It is charged on the first entry bought and then zeroed, so later
		// entries charge 0.
		for (int i = 0; i < shopIndexs.length; i += 2) {
			if (shopSizes[i] > 0) {
				if (shopIndexs[i] == 0) {
					Good good = goodDatas[shopIndexs[i + 1]];
					int index = Mate.goods.indexOf(good);
					if (index == -1) {
						Mate.goods.addElement(good);

						Mate.goodNums.addElement(new Byte(shopSizes[i]));

						shopSizes[i] = 0;
						haveMenoy -= yaoMenoy;
						yaoMenoy = 0;
					} else {

						byte goodNum = ((Byte) Mate.goodNums.getElement(index)).byteValue();
						goodNum = (byte) (shopSizes[i] + goodNum);
						// Stack counts are capped at 99.
						if (goodNum > 99) {
							goodNum = 99;
						}
						Mate.goodNums.setElement(index, new Byte(goodNum));

						shopSizes[i] = 0;
						haveMenoy -= yaoMenoy;
						yaoMenoy = 0;
					}
				} else if (shopIndexs[i] == 1) {
					Arm arm = armDatas[shopIndexs[i + 1]];
					int index = Mate.arms.indexOf(arm);
					if (index == -1) {
						Mate.arms.addElement(arm);

						Mate.armNums.addElement(new Byte(shopSizes[i]));

						addArm(arm, (byte) (Mate.arms.getSize() - 1));

						shopSizes[i] = 0;
						haveMenoy -= yaoMenoy;
						yaoMenoy = 0;
					} else {
						byte armNum = ((Byte) Mate.armNums.getElement(index)).byteValue();
						armNum = (byte) (shopSizes[i] + armNum);
						if (armNum > 99) {
							armNum = 99;
						}
						Mate.armNums.setElement(index, new Byte(armNum));

						shopSizes[i] = 0;
						haveMenoy -= yaoMenoy;
						yaoMenoy = 0;
					}
				}
			}
		}
	}

	public void DelGoodArm() {
		int i = 0, id = 0;
		// goodSizes is indexed by the original position (id), while i walks the shrinking list. A
		// removal keeps i in place but still advances id.
		while (i < Mate.goods.getSize()) {
			if (goodSizes[id] > 0) {
				byte num = ((Byte) Mate.goodNums.getElement(i)).byteValue();

				num -= goodSizes[id];

				if (num < 0) {
					num = 0;
				}

				if (num <= 0) {

					Mate.goods.removeElement(i);

					Mate.goodNums.removeElement(i);
				} else {
					Mate.goodNums.setElement(i, new Byte(num));
					i++;
				}

				goodSizes[id] = 0;
			} else {
				i++;
			}
			id++;
		}
		i = 0;
		id = 0;
		while (i < Mate.arms.getSize()) {
			if (armSizes[id] > 0) {

				byte num = ((Byte) Mate.armNums.getElement(i)).byteValue();
				num -= armSizes[id];
				if (num < 0) {
					num = 0;
				}
				if (num <= 0) {

					Mate.arms.removeElement(i);

					Mate.armNums.removeElement(i);
				} else {
					Mate.armNums.setElement(i, new Byte(num));
					i++;
				}

				armSizes[id] = 0;
			} else {
				i++;
			}
			id++;
		}
		updataArm();
		// The sale total is credited once, after both lists are processed.
		haveMenoy += souMenoy;
		souMenoy = 0;

	}

	protected void keyReleased(int keyCode) {
		keyReCode = keyCode;
		gameKeyReCode = getGameAction(keyCode);
		if ((gameStatus == 7) && isRunSPS) {
			// A release counts as ending the move only if it has the same game action as the press
			// that started it.
			if (gameKeyReCode == pressedAction) {
				b_Released = true;

			}

		}
		softleft = false;
		softright = false;
		PTouchMap1 = false;
		PTouchMap2 = false;
	}

}
