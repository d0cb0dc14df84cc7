package com.galritra.qxl;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * An image button. The images are given by bare file name ("cd0_0.png") and load from the root
 * ("/cd0_0.png"). The first image is drawn normally, the second while a finger is down on the
 * button. A press and a release both on the button set response; the screen that polls it clears
 * it with Setresponse().
 */
public class MyButton {
	Image img;
	Image imgPressed;
	int x, y, w, h;
	boolean isPressed;
	public boolean response;

	public MyButton(String image, String pressedImage, int x, int y) {
		this.x = x;
		this.y = y;
		try {
			img = Image.createImage("/" + image);
			imgPressed = Image.createImage("/" + pressedImage);
			w = img.getWidth();
			h = img.getHeight();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void paint(Graphics g) {
		g.drawImage(isPressed ? imgPressed : img, x, y, 0);
	}

	boolean isIn(int px, int py) {
		return px >= x && px < x + w && py >= y && py < y + h;
	}

	public void PointerPressed(int px, int py) {
		if (isIn(px, py)) {
			isPressed = true;
		}
	}

	public void PointerReleased(int px, int py) {
		if (isPressed && isIn(px, py)) {
			response = true;
		}
		isPressed = false;
	}

	/** forgets a press still held, when its screen is left */
	public void setOncePressed() {
		isPressed = false;
	}

	/** the click has been handled */
	public void Setresponse() {
		response = false;
	}
}
