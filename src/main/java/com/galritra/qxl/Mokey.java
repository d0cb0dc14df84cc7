package com.galritra.qxl;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The touch d-pad in the bottom-left corner and a round hit test. The pad image (/tuodong.png,
 * 120x120) has its left edge at jux and its bottom edge juy above gameHeight, so it covers x 0..120,
 * y 200..320, the area the canvas tests. Directions: 0 none or centre, 1 up, 2 down, 3 left,
 * 4 right.
 */
public class Mokey {
	public static Image imgtuodong;
	public static int jux = 0;
	public static int juy = 0;
	public static int gameHeight = 320;
	/** half the pad's side */
	static final int R = 60;
	/** touches this close to the centre give no direction */
	static final int DEAD = 15;
	/** the direction held; the knob is drawn pushed that way */
	static int moxy;

	static int getDir(int x, int y) {
		int dx = x - (jux + R);
		int dy = y - (gameHeight - juy - R);
		if (dx < -R || dx > R || dy < -R || dy > R) {
			return 0;
		}
		if (dx * dx + dy * dy < DEAD * DEAD) {
			return 0;
		}
		if (Math.abs(dx) > Math.abs(dy)) {
			return dx < 0 ? 3 : 4;
		}
		return dy < 0 ? 1 : 2;
	}

	public static int getMOxyPressed(int x, int y) {
		moxy = getDir(x, y);
		return moxy;
	}

	/** the same directions while the finger moves; id is the pad, there is only pad 0 */
	public static int getMOxyDragged(int id, int x, int y) {
		moxy = getDir(x, y);
		return moxy;
	}

	/** the finger is off the pad: the knob goes back to the centre */
	public static void MOxyReleased() {
		moxy = 0;
	}

	/** true when (px, py) lies within size of the centre (cx, cy) */
	public static boolean mob(int px, int py, int cx, int cy, int size) {
		return (px - cx) * (px - cx) + (py - cy) * (py - cy) <= size * size;
	}

	public static void drawMokey(Graphics g) {
		if (imgtuodong == null) {
			try {
				imgtuodong = Image.createImage("/tuodong.png");
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		g.drawImage(imgtuodong, jux, gameHeight - juy - imgtuodong.getHeight(), 0);
		int cx = jux + R;
		int cy = gameHeight - juy - R;
		switch (moxy) {
		case 1:
			cy -= 20;
			break;
		case 2:
			cy += 20;
			break;
		case 3:
			cx -= 20;
			break;
		case 4:
			cx += 20;
			break;
		}
		g.setColor(0x00cccccc);
		g.fillArc(cx - 12, cy - 12, 24, 24, 0, 360);
	}
}
