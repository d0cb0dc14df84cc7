package com.galritra.qxl;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Picture pages of w x h laid side by side from (x, y), the current page first. The finger drags
 * them along; let go more than a quarter page away and the pages turn by step.
 */
public class DraggedImage {
	Image[] imgs;
	int w, h, x, y;
	/** pages one swipe turns */
	int step;
	/** past the last page comes the first, and back */
	boolean isLoop;
	/** true: the pages lie left to right, false: top to bottom */
	boolean isLevel;
	int meID;
	int pressX, pressY;
	int move;

	public DraggedImage(Image[] imgs, int w, int h, int x, int y, int step, boolean isLoop, boolean isLevel) {
		this.imgs = imgs;
		this.w = w;
		this.h = h;
		this.x = x;
		this.y = y;
		this.step = step;
		this.isLoop = isLoop;
		this.isLevel = isLevel;
	}

	public void drawFullDragged(Graphics g) {
		g.setClip(0, 0, CCanvas.SCREEN_W, CCanvas.SCREEN_H);
		g.setColor(0);
		g.fillRect(0, 0, CCanvas.SCREEN_W, CCanvas.SCREEN_H);
		for (int i = 0; i < imgs.length; i++) {
			if (isLevel) {
				g.drawImage(imgs[i], x + (i - meID) * w + move, y, 0);
			} else {
				g.drawImage(imgs[i], x, y + (i - meID) * h + move, 0);
			}
		}
	}

	/** the page shown, 0 first */
	public int getMeID() {
		return meID;
	}

	public void pointerPressedFull(int px, int py) {
		pressX = px;
		pressY = py;
		move = 0;
	}

	public void pointerDraggedFull(int px, int py) {
		move = isLevel ? px - pressX : py - pressY;
	}

	public void pointerReleasedFull(int px, int py) {
		int size = isLevel ? w : h;
		int last = imgs.length - 1;
		if (move < -size / 4) {
			meID += step;
			if (meID > last) {
				meID = isLoop ? 0 : last;
			}
		} else if (move > size / 4) {
			meID -= step;
			if (meID < 0) {
				meID = isLoop ? last : 0;
			}
		}
		move = 0;
	}
}
