package com.galritra.qxl;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The help screen: a row of tabs along the top (the top-left 40x40 corner stays free for the
 * canvas's back touch). The first tabs each show a screen picture (tabImgs[t]) with one of its
 * pages drawn over it: pageNum[t] pages, taken in order from pages, each at its pageXY point in
 * the picture. A tap on the picture shows the next page. The remaining tabs show texts, one per
 * tab, which the finger drags up and down.
 */
public class QYHelp {
	boolean isTouch;
	int w, h;
	String[] titles;
	Image[] tabImgs;
	String[] texts;
	Image[] pages;
	int[][] pageXY;
	int[] pageNum;
	int tabH;
	int top;
	Font font = Font.getFont(0, 0, 8);
	int tab;
	int page;
	/** the wrapped text of a text tab, and how far it is dragged up (0 or less) */
	String[] lines;
	int textY;
	int pressX, pressY, lastY;
	boolean isMove;

	public QYHelp(boolean isTouch, short w, short h, String[] titles, Image[] tabImgs, String[] texts,
			Image[] pages, int[][] pageXY, int[] pageNum, int tabH) {
		this.isTouch = isTouch;
		this.w = w;
		this.h = h;
		this.titles = titles;
		this.tabImgs = tabImgs;
		this.texts = texts;
		this.pages = pages;
		this.pageXY = pageXY;
		this.pageNum = pageNum;
		this.tabH = tabH;
		top = tabH + 5;
	}

	/** index in pages of the first page of tab t */
	int first(int t) {
		int n = 0;
		for (int i = 0; i < t; i++) {
			n += pageNum[i];
		}
		return n;
	}

	int tabW() {
		return (w - 40) / titles.length;
	}

	public void drawHelp(Graphics g) {
		g.setClip(0, 0, w, h);
		g.setColor(0);
		g.fillRect(0, 0, w, h);
		g.setFont(font);
		int fy = (tabH - font.getHeight()) >> 1;
		g.setColor(0x00ffffff);
		g.drawString("返回", 20, fy, Graphics.TOP | Graphics.HCENTER);
		int tw = tabW();
		for (int i = 0; i < titles.length; i++) {
			g.setColor(i == tab ? 0x00cc8f33 : 0x005a4627);
			g.fillRect(40 + i * tw + 1, 0, tw - 2, tabH);
			g.setColor(i == tab ? 0x00ffff00 : 0x00ffffff);
			g.drawString(titles[i], 40 + i * tw + tw / 2, fy, Graphics.TOP | Graphics.HCENTER);
		}
		if (tab < tabImgs.length) {
			Image bg = tabImgs[tab];
			int ix = (w - bg.getWidth()) >> 1;
			int iy = top + ((h - top - bg.getHeight()) >> 1);
			g.drawImage(bg, ix, iy, 0);
			int k = first(tab) + page;
			g.drawImage(pages[k], ix + pageXY[k][0], iy + pageXY[k][1], 0);
			g.setColor(0x00ffffff);
			g.drawString((page + 1) + "/" + pageNum[tab], w - 5, h - 5, Graphics.BOTTOM | Graphics.RIGHT);
		} else {
			if (lines == null) {
				lines = CCanvas.parseTxt(texts[tab - tabImgs.length], w - 40, font, '\n');
			}
			g.setClip(0, top, w, h - top);
			g.setColor(0x00ffffff);
			for (int i = 0; i < lines.length; i++) {
				g.drawString(lines[i], 20, top + textY + i * font.getHeight(), 0);
			}
			g.setClip(0, 0, w, h);
		}
	}

	public void pointerPressed(int x, int y) {
		if (!isTouch) {
			return;
		}
		pressX = x;
		pressY = y;
		lastY = y;
		isMove = false;
	}

	public void pointerDragged(int x, int y) {
		if (!isTouch) {
			return;
		}
		if (Math.abs(x - pressX) > 5 || Math.abs(y - pressY) > 5) {
			isMove = true;
		}
		if (lines != null) {
			textY += y - lastY;
			int min = (h - top) - lines.length * font.getHeight();
			if (textY < min) {
				textY = min;
			}
			if (textY > 0) {
				textY = 0;
			}
		}
		lastY = y;
	}

	/** a tap (no drag) on a tab opens it, on a picture shows its next page */
	public void pointerReleased(int x, int y) {
		if (!isTouch || isMove) {
			return;
		}
		if (y < tabH) {
			if (x >= 40) {
				int t = (x - 40) / tabW();
				if (t < titles.length && t != tab) {
					tab = t;
					page = 0;
					lines = null;
					textY = 0;
				}
			}
		} else if (tab < tabImgs.length) {
			page = (page + 1) % pageNum[tab];
		}
	}
}
