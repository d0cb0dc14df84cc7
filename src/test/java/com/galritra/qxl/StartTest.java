package com.galritra.qxl;

import java.awt.image.BufferedImage;

import javax.imageio.ImageIO;

import org.junit.Test;

/** The app starts to the title, drawn from the game's own images. */
public class StartTest extends GameTest {

	@Test
	public void appStartsToTheTitle() throws Exception {
		GameDriver game = new GameDriver();
		game.until(() -> CCanvas.gameStatus == CCanvas.GS_TITLE);
		// the Start button, cd0_0.png, stands 20 px from the right and 10 px from the bottom
		BufferedImage start = ImageIO.read(getClass().getResource("/cd0_0.png"));
		int x = 480 - start.getWidth() - 20 + start.getWidth() / 2, y = 320 - start.getHeight() - 10 + 4;
		game.until(() -> GameDriver.screen().getRGB(x, y) == start.getRGB(start.getWidth() / 2, 4));
	}
}
