package com.galritra.qxl;
import java.util.Random;

import javax.microedition.lcdui.Canvas;

/**
 * 游戏核心处理主对象
 */
public class CCanvas extends Canvas implements Runnable {
    /**
     * Stored as short so the clamp limits derived from it in AstarMove fit the short map offsets.
     */
    public static short SCREEN_W = 480;
    public static short SCREEN_H = 320;
    /**
     * The current map
     */
    public static Map map = null;
    /**
     * Map scroll offsets in pixels, always zero or negative once AstarMove clamps them. With 40
     * rows of 16 px tiles and a 320 px screen, mapY stays within -320..0.
     */
    public static short mapX = 0;
    public static short mapY = 0;
    /**
     * The current player
     */
    public static Sprite player = null;
    /**
     * 随机数对象
     */
    static Random random = new Random(System.currentTimeMillis());

    /**
     * Advances a sprite by 8 px per call toward the tile it is entering, with sprite.measure as
     * the pixels still to go. The map scrolls by the same 8 px while the sprite is past screen
     * centre. Tile sizes should be multiples of 8, or measure never lands on 0.
     */
    public void AstarMove(Sprite sprite) {
        switch (sprite.dir) {
            case 0:/* 上 */
                if (sprite.measure > 0) {
                    sprite.y -= 8;
                    sprite.measure -= 8;

                    // Shift binds tighter than comparison, so this compares the sprite's tile row,
                    // in screen pixels, against half the screen height. It scrolls only while more
                    // map lies above (mapY < 0).
                    if (sprite.ROW * map.tileH + mapY < SCREEN_H >> 1
                            && mapY < 0) {// 上
                        mapY += 8;
                        map.paint(mapX, mapY, 20);
                    }
                    // Clamp after scrolling so an 8 px step cannot reveal space above the map.
                    if (mapY > 0) {
                        mapY = 0;
                    }
                }
                break;
            case 1:/* 下 */
                if (sprite.measure > 0) {
                    sprite.y += 8;
                    sprite.measure -= 8;

                    // Lowest allowed mapY: the negative of the map's pixel height minus the
                    // screen. Example: 40 rows × 16 px = 640, so h = -(640 - 320) = -320.
                    short h = (short) -((map.tileHSize * map.tileH)
                            - SCREEN_H);

                    if (sprite.ROW * map.tileH + mapY > SCREEN_H >> 1
                            && mapY > h) {// 下
                        mapY -= 8;
                        map.paint(mapX, mapY, 20);
                    }
                    // Clamp so the bottom edge of the map never rises above the bottom of the
                    // screen.
                    if (mapY < h) {
                        mapY = h;
                    }
                }
                break;
            case 2:/* 左 */
                if (sprite.measure > 0) {
                    sprite.x -= 8;
                    sprite.measure -= 8;

                    if (sprite.COL * map.tileW + mapX < SCREEN_W >> 1
                            && mapX < 0) {
                        // 左
                        mapX += 8;
                        map.paint(mapX, mapY, 20);
                    }
                    if (mapX > 0) {
                        mapX = 0;
                    }
                }
                break;
            case 3:/* 右 */
                if (sprite.measure > 0) {
                    sprite.x += 8;
                    sprite.measure -= 8;

                    // Same bound as vertical, for width. Example: 60 cols × 16 px = 960, so w =
                    // -(960 - 480) = -480.
                    short w = (short) -((map.tileWSize * map.tileW)
                            - SCREEN_W);

                    if (sprite.COL * map.tileW + mapX > SCREEN_W >> 1
                            && mapX > w) {
                        // 右
                        mapX -= 8;
                        map.paint(mapX, mapY, 20);
                    }
                    if (mapX < w) {
                        mapX = w;
                    }
                }
                break;
        }
        // This runs whenever measure is 0 after the switch, including calls where no step was
        // pending. The tile script fires each time.
        if (sprite.measure == 0) {
            RunTileScript(sprite);
        }
    }

    /**
     * Runs one frame of NPC motion by SPRITE_MOVE_TYPE. A step starts only when measure is 0.
     * Before the pixel slide begins, it updates ROW/COL to the target tile, so other sprites'
     * isTileNPC checks already see that tile as taken. A passage value of 1 blocks.
     */
    public void NPCMove(Sprite sprite) {
        switch (sprite.SPRITE_MOVE_TYPE) {
            case 3:
                // A direction is rolled only on a tile boundary. If the rolled direction is
                // blocked, nothing moves this call and a new direction is rolled next call.
                if (sprite.measure == 0) {
                    sprite.type = (byte) random(2, 0, 4);
                }
                switch (sprite.type) {
                    case 0:/* 上 */
                        if (sprite.measure == 0
                                && map.getTilePassage(sprite, 0,
                                sprite.ROW - 1, sprite.COL) != 1
                                && isTileNPC(sprite, sprite.ROW - 1,
                                sprite.COL, true) == null) {
                            // Claim the target tile first, then slide 4 px per call. A 16 px tile
                            // takes 4 calls.
                            sprite.measure = map.tileH;
                            sprite.ROW--;
                            sprite.SPRITE_TRAN_TYPE = 0;
                            sprite.actionIndex = 4;
                        }
                        if (sprite.measure > 0) {
                            sprite.y -= 4;
                            sprite.measure -= 4;
                        }
                        break;
                    case 1:/* 下 */
                        if (sprite.measure == 0
                                && map.getTilePassage(sprite, 0,
                                sprite.ROW + 1, sprite.COL) != 1
                                && isTileNPC(sprite, sprite.ROW + 1,
                                sprite.COL, true) == null) {
                            sprite.measure = map.tileH;
                            sprite.ROW++;
                            sprite.SPRITE_TRAN_TYPE = 0;
                            sprite.actionIndex = 3;
                        }
                        if (sprite.measure > 0) {
                            sprite.y += 4;
                            sprite.measure -= 4;
                        }
                        break;
                    case 2:/* 左 */
                        if (sprite.measure == 0
                                && map.getTilePassage(sprite, 0, sprite.ROW,
                                sprite.COL - 1) != 1
                                && isTileNPC(sprite, sprite.ROW, sprite.COL - 1, true) == null) {
                            sprite.measure = map.tileW;
                            sprite.COL--;
                            sprite.SPRITE_TRAN_TYPE = 1;
                            sprite.actionIndex = 5;
                        }
                        if (sprite.measure > 0) {
                            sprite.x -= 4;
                            sprite.measure -= 4;
                        }
                        break;
                    case 3:/* 右 */
                        if (sprite.measure == 0
                                && map.getTilePassage(sprite, 0, sprite.ROW,
                                sprite.COL + 1) != 1
                                && isTileNPC(sprite, sprite.ROW, sprite.COL + 1, true) == null) {
                            sprite.measure = map.tileW;
                            sprite.COL++;
                            sprite.SPRITE_TRAN_TYPE = 0;
                            sprite.actionIndex = 5;
                        }
                        if (sprite.measure > 0) {
                            sprite.x += 4;
                            sprite.measure -= 4;
                        }
                        break;
                }
                break;
            // Vertical patrol: walk one way until blocked, then turn. The turn takes effect on the
            // next call, so a blocked sprite stands still for one frame.
            case 4:
                if (sprite.udType == 1) {/* 上 */
                    if (sprite.measure == 0) {
                        if (map.getTilePassage(sprite, 0, sprite.ROW - 1,
                                sprite.COL) != 1
                                && isTileNPC(sprite, sprite.ROW - 1, sprite.COL, true) == null) {
                            sprite.measure = map.tileH;
                            sprite.ROW--;
                            sprite.SPRITE_TRAN_TYPE = 0;
                            sprite.actionIndex = 4;
                        } else {
                            sprite.udType = 2;
                            sprite.measure = 0;
                        }
                    }
                    if (sprite.measure > 0) {
                        sprite.y -= 4;
                        sprite.measure -= 4;
                    }
                } else if (sprite.udType == 2) {/* 下 */
                    if (sprite.measure == 0) {
                        if (map.getTilePassage(sprite, 0, sprite.ROW + 1,
                                sprite.COL) != 1
                                && isTileNPC(sprite, sprite.ROW + 1, sprite.COL, true) == null) {
                            sprite.measure = map.tileH;
                            sprite.ROW++;
                            sprite.SPRITE_TRAN_TYPE = 0;
                            sprite.actionIndex = 3;
                        } else {
                            sprite.udType = 1;
                            sprite.measure = 0;
                        }
                    }
                    if (sprite.measure > 0) {
                        sprite.y += 4;
                        sprite.measure -= 4;
                    }
                }
                break;
            case 5:
                if (sprite.lrType == 1) {/* 左 */
                    if (sprite.measure == 0) {
                        if (map.getTilePassage(sprite, 0, sprite.ROW,
                                sprite.COL - 1) != 1
                                && isTileNPC(sprite, sprite.ROW, sprite.COL - 1, true) == null) {
                            sprite.measure = map.tileW;
                            sprite.COL--;
                            sprite.SPRITE_TRAN_TYPE = 1;
                            sprite.actionIndex = 5;
                        } else {
                            sprite.lrType = 2;
                            sprite.measure = 0;
                        }
                    }
                    if (sprite.measure > 0) {
                        sprite.x -= 4;
                        sprite.measure -= 4;
                    }
                } else if (sprite.lrType == 2) {/* 右 */
                    if (sprite.measure == 0) {
                        if (map.getTilePassage(sprite, 0, sprite.ROW,
                                sprite.COL + 1) != 1
                                && isTileNPC(sprite, sprite.ROW, sprite.COL + 1, true) == null) {
                            sprite.measure = map.tileW;
                            sprite.COL++;
                            sprite.SPRITE_TRAN_TYPE = 0;
                            sprite.actionIndex = 5;
                        } else {
                            sprite.lrType = 1;
                            sprite.measure = 0;
                        }
                    }
                    if (sprite.measure > 0) {
                        sprite.x += 4;
                        sprite.measure -= 4;
                    }
                }
                break;
            // Loop: up until blocked, down until blocked, then horizontal via lrType. Left runs
            // until blocked, then right until blocked. Blocked right sets udType back to 1, which
            // is checked first, so vertical motion resumes. lrType must be 1 or 2 for the
            // horizontal leg, otherwise the sprite stops.
            case 6:
                if (sprite.udType == 1) {/* 上 */
                    if (sprite.measure == 0) {
                        if (map.getTilePassage(sprite, 0, sprite.ROW - 1,
                                sprite.COL) != 1
                                && isTileNPC(sprite, sprite.ROW - 1, sprite.COL, true) == null) {
                            sprite.measure = map.tileH;
                            sprite.ROW--;
                            sprite.SPRITE_TRAN_TYPE = 0;
                            sprite.actionIndex = 4;
                        } else {
                            sprite.udType = 2;
                            sprite.measure = 0;
                        }
                    }
                    if (sprite.measure > 0) {
                        sprite.y -= 4;
                        sprite.measure -= 4;
                    }
                } else if (sprite.udType == 2) {/* 下 */
                    if (sprite.measure == 0) {
                        if (map.getTilePassage(sprite, 0, sprite.ROW + 1,
                                sprite.COL) != 1
                                && isTileNPC(sprite, sprite.ROW + 1, sprite.COL, true) == null) {
                            sprite.measure = map.tileH;
                            sprite.ROW++;
                            sprite.SPRITE_TRAN_TYPE = 0;
                            sprite.actionIndex = 3;
                        } else {
                            // udType 0 drops through to the lrType branches on later calls.
                            sprite.udType = 0;
                            sprite.measure = 0;
                        }
                    }
                    if (sprite.measure > 0) {
                        sprite.y += 4;
                        sprite.measure -= 4;
                    }
                } else if (sprite.lrType == 1) {/* 左 */
                    if (sprite.measure == 0) {
                        if (map.getTilePassage(sprite, 0, sprite.ROW,
                                sprite.COL - 1) != 1
                                && isTileNPC(sprite, sprite.ROW, sprite.COL - 1, true) == null) {
                            sprite.measure = map.tileW;
                            sprite.COL--;
                            sprite.SPRITE_TRAN_TYPE = 1;
                            sprite.actionIndex = 5;
                        } else {
                            sprite.lrType = 2;
                            sprite.measure = 0;
                        }
                    }
                    if (sprite.measure > 0) {
                        sprite.x -= 4;
                        sprite.measure -= 4;
                    }
                } else if (sprite.lrType == 2) {/* 右 */
                    if (sprite.measure == 0) {
                        if (map.getTilePassage(sprite, 0, sprite.ROW,
                                sprite.COL + 1) != 1
                                && isTileNPC(sprite, sprite.ROW, sprite.COL + 1, true) == null) {
                            sprite.measure = map.tileW;
                            sprite.COL++;
                            sprite.SPRITE_TRAN_TYPE = 0;
                            sprite.actionIndex = 5;
                        } else {
                            sprite.lrType = 1;
                            sprite.udType = 1;
                            sprite.measure = 0;
                        }
                    }
                    if (sprite.measure > 0) {
                        sprite.x += 4;
                        sprite.measure -= 4;
                    }
                }
                break;
            case 7:
                GS(sprite, 4);
                // Fall back to the original patrol type once the sprite is at least two columns
                // (type 4) or two rows (type 5) from the player. Checked only on tile boundaries.
                if (sprite.measure == 0) {
                    if (sprite.srcMoveType == 4) {
                        if (sprite.COL <= player.COL - 2
                                || sprite.COL >= player.COL + 2) {
                            sprite.SPRITE_MOVE_TYPE = 4;
                        }
                    } else if (sprite.srcMoveType == 5) {
                        if (sprite.ROW <= player.ROW - 2
                                || sprite.ROW >= player.ROW + 2) {
                            sprite.SPRITE_MOVE_TYPE = 5;
                        }
                    }
                }
                break;
            case 8:// A*移动到角色身边
                if (sprite.measure == 0) {
                    sprite.moveAo = null;
                    if (sprite.moveAstar != null) {
                        // The element at index size is the next node to head for. The threshold
                        // here is 1 but 0 in cases 9 and 10, so this walk ends one node earlier,
                        // beside the player rather than on the player's tile.
                        int size = sprite.moveAstar.pathList.getSize() - 2;
                        if (size >= 1) {
                            sprite.moveAo = (AstarObject) sprite.moveAstar.pathList
                                    .getElement(size);
                            AstarMoveGoTo(sprite, sprite.moveAo.Row,
                                    sprite.moveAo.Col, size);
                        } else {
                            // Swap walking poses 3/4/5 for the matching standing poses 0/1/2 when
                            // the path ends.
                            if (sprite.actionIndex == 3) {
                                sprite.actionIndex = 0;
                            } else if (sprite.actionIndex == 4) {
                                sprite.actionIndex = 1;
                            } else if (sprite.actionIndex == 5) {
                                sprite.actionIndex = 2;
                            }
                            sprite.moveAstar = null;
                        }
                    } else {
                        sprite.moveAo = null;
                        // A new path is built on a boundary call with no path. If RunAstar fails,
                        // moveAstar is cleared and the search repeats on the next call.
                        sprite.moveAstar = new Astar(sprite, sprite.ROW,
                                sprite.COL, player.ROW, player.COL);
                        boolean astarOk = sprite.moveAstar.RunAstar(false);
                        if (!astarOk) {
                            sprite.moveAstar = null;
                        }
                    }
                }
                if (sprite.moveAo != null) {
                    // Motion between nodes is handed to AstarMoveGoTo every call while a node is
                    // targeted, not only on boundaries.
                    int speed = 8;
                    AstarMoveGoTo(sprite, speed);
                }
                break;
            case 9:// A*随机移动
                if (sprite.measure == 0) {
                    sprite.moveAo = null;
                    if (sprite.moveAstar != null) {
                        int size = sprite.moveAstar.pathList.getSize() - 2;
                        if (size >= 0) {
                            sprite.moveAo = (AstarObject) sprite.moveAstar.pathList
                                    .getElement(size);
                            AstarMoveGoTo(sprite, sprite.moveAo.Row,
                                    sprite.moveAo.Col, size);
                        } else {
                            if (sprite.actionIndex == 3) {
                                sprite.actionIndex = 0;
                            } else if (sprite.actionIndex == 4) {
                                sprite.actionIndex = 1;
                            } else if (sprite.actionIndex == 5) {
                                sprite.actionIndex = 2;
                            }
                            sprite.moveAstar = null;
                        }
                    } else {
                        // A random target is accepted only if its passage is 0 and its row is more
                        // than one away from the player's row. The column is not checked. Rejected
                        // picks leave moveAstar null, so another target is drawn next call.
                        int row = random(2, 0, map.tileHSize);
                        int col = random(2, 0, map.tileWSize);
                        if (map.getTilePassage(sprite, 0, row, col) == 0
                                && (row > player.ROW + 1 || row < player.ROW - 1)) {
                            sprite.moveAstar = new Astar(sprite, sprite.ROW,
                                    sprite.COL, row, col);
                            boolean astarOk = sprite.moveAstar.RunAstar(false);
                            if (!astarOk) {
                                sprite.moveAstar = null;
                            }
                        }
                    }
                }
                if (sprite.moveAo != null) {
                    int speed = 8;
                    AstarMoveGoTo(sprite, speed);
                }
                break;
            // Return to the spawn tile (SRCROW, SRCCOL) by A*, then restore srcMoveType. Path
            // state is reset so a type 11 route restarts forward from its first entry.
            case 10:
                if (sprite.measure == 0) {
                    sprite.moveAo = null;
                    if (sprite.moveAstar != null) {
                        int size = sprite.moveAstar.pathList.getSize() - 2;
                        if (size >= 0) {
                            sprite.moveAo = (AstarObject) sprite.moveAstar.pathList
                                    .getElement(size);
                            AstarMoveGoTo(sprite, sprite.moveAo.Row,
                                    sprite.moveAo.Col, size);
                        } else {
                            if (sprite.actionIndex == 3) {
                                sprite.actionIndex = 0;
                            } else if (sprite.actionIndex == 4) {
                                sprite.actionIndex = 1;
                            } else if (sprite.actionIndex == 5) {
                                sprite.actionIndex = 2;
                            }
                            sprite.moveAstar = null;
                            sprite.moveAo = null;
                            sprite.SPRITE_MOVE_TYPE = sprite.srcMoveType;
                            sprite.pathMoveIndex = 0;
                            sprite.pathMoveType = 1;
                            sprite.pathMoveNum = 0;
                            sprite.type = -1;
                        }
                    } else if (sprite.SRCROW == sprite.ROW
                            && sprite.SRCCOL == sprite.COL) {
                        sprite.moveAstar = null;
                        sprite.moveAo = null;
                        sprite.SPRITE_MOVE_TYPE = sprite.srcMoveType;
                        sprite.pathMoveIndex = 0;
                        sprite.pathMoveType = 1;
                        sprite.pathMoveNum = 0;
                        sprite.type = -1;
                    } else {
                        // If the spawn tile is not passage 0, no path is built and the sprite
                        // waits here, retrying every boundary call.
                        if (map.getTilePassage(sprite, 0, sprite.SRCROW,
                                sprite.SRCCOL) == 0) {
                            sprite.moveAstar = new Astar(sprite, sprite.ROW,
                                    sprite.COL, sprite.SRCROW, sprite.SRCCOL);
                            boolean astarOk = sprite.moveAstar.RunAstar(false);
                            if (!astarOk) {
                                sprite.moveAstar = null;
                            }
                        }
                    }
                }
                if (sprite.moveAo != null) {
                    int speed = 8;
                    AstarMoveGoTo(sprite, speed);
                }
                break;
            // Scripted route. moves holds triples (type, count, speed): type 0 wait, 1 up, 2 down,
            // 3 left, 4 right. Its length must be a multiple of 3, or index+1 and index+2 overrun.
            // pathMoveType 1 plays the triples forward, 2 plays them backward with directions
            // swapped.
            case 11:/* MEM NPC MOVE */
                // A speed that does not divide the tile size overshoots. For example 16 → 10 → 4 →
                // -2, clamped to 0, so the boundary checks below still fire.
                if (sprite.measure < 0) {
                    sprite.measure = 0;
                }
                if (sprite.pathMoveType == 1 && sprite.pathMoveNum == 0
                        && sprite.measure == 0) {
                    sprite.type = 0;
                    sprite.pathMoveNum = 0;
                    sprite.pathMoveSpeed = 0;
                    // is in movePath
                    if (sprite.pathMoveIndex < sprite.moves.length) {
                        sprite.type = sprite.moves[sprite.pathMoveIndex];
                        sprite.pathMoveNum = sprite.moves[sprite.pathMoveIndex + 1];
                        sprite.pathMoveSpeed = sprite.moves[sprite.pathMoveIndex + 2];
                        // Each triple is read on a boundary once the previous count is used up.
                        sprite.pathMoveIndex += 3;
                    } else {
                        // move path end
                        if (sprite.ROW == sprite.SRCROW
                                && sprite.COL == sprite.SRCCOL) {
                            sprite.pathMoveIndex = 0;
                            sprite.pathMoveType = 1;// default reset path
                            sprite.pathMoveNum = 0;
                            sprite.type = -1;// stop move
                        } else {
                            // return to old place
                            sprite.pathMoveIndex -= 3;
                            sprite.pathMoveType = 2;// reverse
                            sprite.pathMoveNum = 0;

                            sprite.type = -1;// stop move
                        }
                    }
                }
                // This runs after the forward block in the same call. A switch to reverse above
                // therefore loads its first triple at once, overwriting type -1. A switch back to
                // forward in this block waits until the next call.
                if (sprite.pathMoveType == 2 && sprite.pathMoveNum == 0
                        && sprite.measure == 0) {
                    sprite.type = 0;
                    sprite.pathMoveNum = 0;
                    sprite.pathMoveSpeed = 0;
                    // return to old place
                    if (sprite.pathMoveIndex >= 0) {
                        sprite.type = sprite.moves[sprite.pathMoveIndex];
                        // reverse
                        switch (sprite.type) {
                            case 1:
                                sprite.type = 2;
                                break;
                            case 2:
                                sprite.type = 1;
                                break;
                            case 3:
                                sprite.type = 4;
                                break;
                            case 4:
                                sprite.type = 3;
                                break;
                        }
                        sprite.pathMoveNum = sprite.moves[sprite.pathMoveIndex + 1];
                        sprite.pathMoveSpeed = sprite.moves[sprite.pathMoveIndex + 2];
                        sprite.pathMoveIndex -= 3;

                    } else {
                        // move path end
                        sprite.pathMoveIndex = 0;
                        sprite.pathMoveType = 1;// default reset path
                        sprite.pathMoveNum = 0;
                        sprite.type = -1;// stop move
                    }
                }
                switch (sprite.type) {
                    // Wait: each count holds the sprite for tileH/4 calls, e.g. 4 calls for 16 px
                    // tiles, in the standing pose with frameIndex 0.
                    case 0:
                        // none
                        if (sprite.measure == 0) {
                            sprite.measure = map.tileH;
                            sprite.pathMoveNum--;
                            if (sprite.actionIndex == 3) {
                                sprite.actionIndex = 0;
                            } else if (sprite.actionIndex == 4) {
                                sprite.actionIndex = 1;
                            } else if (sprite.actionIndex == 5) {
                                sprite.actionIndex = 2;
                            }
                            sprite.frameIndex = 0;
                        }
                        if (sprite.measure > 0) {
                            sprite.measure -= 4;
                        }
                        break;
                    case 1:
                        // up
                        if (sprite.measure == 0
                                && map.getTilePassage(sprite, 0,
                                sprite.ROW - 1, sprite.COL) != 1
                                && isTileNPC(sprite, sprite.ROW - 1, sprite.COL,
                                true) == null) {
                            sprite.measure = map.tileH;
                            sprite.ROW--;
                            sprite.SPRITE_TRAN_TYPE = 0;
                            sprite.actionIndex = 4;

                            sprite.pathMoveNum--;
                        }
                        if (sprite.measure > 0) {
                            sprite.y -= sprite.pathMoveSpeed;
                            sprite.measure -= sprite.pathMoveSpeed;
                        }
                        break;
                    case 2:
                        // down
                        if (sprite.measure == 0
                                && map.getTilePassage(sprite, 0,
                                sprite.ROW + 1, sprite.COL) != 1
                                && isTileNPC(sprite, sprite.ROW + 1, sprite.COL,
                                true) == null) {
                            sprite.measure = map.tileH;
                            sprite.ROW++;
                            sprite.SPRITE_TRAN_TYPE = 0;
                            sprite.actionIndex = 3;

                            sprite.pathMoveNum--;
                        }
                        if (sprite.measure > 0) {
                            sprite.y += sprite.pathMoveSpeed;
                            sprite.measure -= sprite.pathMoveSpeed;
                        }
                        break;
                    case 3:
                        // left
                        if (sprite.measure == 0
                                && map.getTilePassage(sprite, 0, sprite.ROW,
                                sprite.COL - 1) != 1
                                && isTileNPC(sprite, sprite.ROW, sprite.COL - 1,
                                true) == null) {
                            sprite.measure = map.tileW;
                            sprite.COL--;
                            sprite.SPRITE_TRAN_TYPE = 1;
                            sprite.actionIndex = 5;

                            sprite.pathMoveNum--;
                        }
                        if (sprite.measure > 0) {
                            sprite.x -= 4;
                            sprite.measure -= 4;
                        }
                        break;
                    case 4:
                        // right
                        if (sprite.measure == 0) {
                            if (map.getTilePassage(sprite, 0, sprite.ROW,
                                    sprite.COL + 1) != 1
                                    && isTileNPC(sprite, sprite.ROW, sprite.COL + 1,
                                    true) == null) {
                                sprite.measure = map.tileW;
                                sprite.COL++;
                                sprite.SPRITE_TRAN_TYPE = 0;
                                sprite.actionIndex = 5;

                                sprite.pathMoveNum--;
                            } else {
                                sprite.lrType = 1;
                                sprite.measure = 0;
                                break;
                            }
                        }
                        if (sprite.measure > 0) {
                            sprite.x += sprite.pathMoveSpeed;
                            sprite.measure -= sprite.pathMoveSpeed;
                        }
                        break;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Point-in-quadrilateral test against four corners, in order: top-left, top-right,
     * bottom-left, bottom-right. Each corner bounds the point on its x and y side. The third
     * corner's y bound is exclusive, the rest inclusive.
     */
    public boolean intersects(int sx, int sy, int destx1, int desty1,
                              int destx2, int desty2, int destx3, int desty3, int destx4, int desty4) {
        boolean isInstersects = false;

        if (sx >= destx1 && sy >= desty1 && sx <= destx2 && sy >= desty2
                && sx >= destx3 && sy < desty3 && sx <= destx4 && sy <= desty4)
            isInstersects = true;
        return isInstersects;
    }

    /**
     * Despite their names, sw/sh and dw/dh are right/bottom coordinates, not sizes. Edges are
     * inclusive, so touching boxes count. Example: (0,0,10,10) and (10,5,20,15) give true.
     */
    public boolean intersects(int sx, int sy, int sw, int sh, int dx, int dy,
                              int dw, int dh) {
        return sx <= dw && sw >= dx && sy <= dh && sh >= dy;
    }
}
