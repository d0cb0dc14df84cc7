package com.galritra.qxl;

import android.os.Message;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Hashtable;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.briviro.core123.DeviceManager;

// Pointer input handling, the screen fade effect, animation loading and sprite drawing.
public class CCanvas extends Canvas implements Runnable
{
	public static short SCREEN_W = 480;
	public static short SCREEN_H = 320;
	public static byte gameStatus = 1;
	public byte scriptStatus = 0;
	public short num = 0;
	
	public static Music backMusic = new Music();
	public static boolean isMusic = false;
	
	static boolean softleft = false;
	static boolean softright =false;
	
	public Hashtable resImages = new Hashtable();
	public Hashtable resNums = new Hashtable();
	
	public Image img_lb1;
    public Image img_lb2;
    public Image img_tc;
	
	public Image img_jx;
	public int state_splash;
	public SMS sms_fai;
	public Battle battle = null;
	
	public boolean drawSystemMenu = false;
	public boolean drawLUI = false;
	public boolean drawHelp = false;
	public static boolean is_Dagger = true;
	
	QYHelp qyhelp;
	public static short maxTime = 0;
	public static short alpha = 0;
	public boolean isTouch;	
	
	public byte lastStatus;
	
	public boolean isDialog;
	public int ShopState;
	public int TempState;
	DraggedImage dragged; 
	MyButton ButtonState;
 
	MyButton PlayButton0;
	MyButton PlayButton1;
	MyButton PlayButton2;
	MyButton Shop;
	public MyButton[] ButtonDelete;
	MyButton ButtonBack;
	MyButton ButtonSure;
	public MyButton ButtonStartGame;
	@Override
	protected void pointerPressed(int x, int y)
	{
		if (gameStatus == 2
				&& setPointer(x, y, 5, 188, 42, 42)) {
			// touches on this area are ignored while gameStatus is 2
			return;
		}
		if (gameStatus == 77) {
			System.out.println("550000");
			if (state_splash == 0
					&& setPointer(x, y, 355, 275, img_jx.getWidth(),
							img_jx.getHeight())) {
				// The splash needs two touches on the same spot: the first advances state_splash,
				// the second restores lastStatus and buys.
				state_splash = 1;
				System.out.println("550011");
				return;
			}else if (state_splash == 1
					&& setPointer(x, y, 355, 275, img_jx.getWidth(),
							img_jx.getHeight())) {
					gameStatus = lastStatus;
					 BriviroActivity.smsID = 0;
					 MainMIDlet.instance.buy("", "");
					 System.out.println("550022");
					 return;
			} else if (state_splash == 1
					&& setPointer(x, y, 400, 0, 80, 80)) {
				System.out.println("mashiro");
				BriviroActivity.smskeyb = true;
				 BriviroActivity.instance.smsCancel(0);
				 return;
			}
		}
		// Width comes from img_lb1 but height from img_lb2; once isDialog is set, touches only
		// reach the dialog branch below.
		if (gameStatus == 14&&ShopState==1&&setPointer(x, y, SCREEN_W-img_lb1.getWidth(), 0, img_lb1.getWidth(), img_lb2.getHeight()))
		{
			isDialog = true;
		}else if (!isDialog) {
			if (drawHelp && qyhelp != null) {
				qyhelp.pointerPressed(x, y);
			}

			if (gameStatus == 100 && dragged != null) {
				dragged.pointerPressedFull(x, y);
			}
			// ButtonDelete must be non-null here, though its slots may be null.
			for(int i=0;i<ButtonDelete.length;i++)
			{
				if(ButtonDelete[i]!=null)
					ButtonDelete[i].PointerPressed(x, y);
			}
			if (ButtonStartGame!=null) {
				ButtonStartGame.PointerPressed(x, y);
			}
			System.out.println("gameStatus ="+gameStatus);
			
			System.out.println("scriptStatus ="+scriptStatus);
			// Recorded before the PressedPoi checks below; pointerReleased resets them to -1.
			PoiX = x;
			PoiY = y;
			// In script state 15 any touch acts as the select key and skips all later handling.
			if (scriptStatus == 15) {
				if (PressedPoi(0, 0, SCREEN_W, SCREEN_H)) {
					keyPressed(-5);
					return;
				}
				
			}
			if(Shop!=null)
			Shop.PointerPressed(x, y);

			if (gameStatus == 7) {
				if(PlayButton0!=null)
					PlayButton0.PointerPressed(x, y);
				// PlayButton1 takes touches only while sms_fai is active.
				if (PlayButton1!=null&&sms_fai.isActive) {
					PlayButton1.PointerPressed(x, y);
				}
				if(PlayButton2!=null)
					PlayButton2.PointerPressed(x, y);
			}
			
			if ((gameStatus == 7 || (gameStatus == 4 && !drawSystemMenu))
					&& ButtonState != null) {
				ButtonState.PointerPressed(x, y);
			}
			if (gameStatus == 9 && !drawSystemMenu && battle != null&&ButtonState != null) {
				ButtonState.PointerPressed(x, y);
			}
			if (battle != null&&is_Dagger) {
				if(battle.selOwnGood||battle.selEnemyGood||battle.selOwnSkill){
					// D-pad area 0..120 by 200..320, inclusive. A direction presses its key and
					// releases the other three so only one is held; index 0 releases all.
					if (x >= 0 && x <= 120 && y >= 200 && y <= 320) {
						int index = Mokey.getMOxyPressed(x, y);
						switch (index) {
	
						case 0:
							for (int i = 0; i < dirpressed.length; i++) {
								dirpressed[i] = false;
							}
							keyReleased(-1);
							keyReleased(-2);
							keyReleased(-3);
							keyReleased(-4);
							isTouch = false;
							Mokey.MOxyReleased();
							break;
	
						case 1:
							dirpressed[0] = true;
							dirpressed[1] = false;
							dirpressed[2] = false;
							dirpressed[3] = false;
							keyPressed(-1);
							keyReleased(-2);
							keyReleased(-3);
							keyReleased(-4);
							System.out.println("1");
							break;
						case 2:
							dirpressed[1] = true;
							dirpressed[0] = false;
							dirpressed[2] = false;
							dirpressed[3] = false;
							keyPressed(-2);
							keyReleased(-1);
							keyReleased(-3);
							keyReleased(-4);
							System.out.println("2");
							break;
						case 3:
							dirpressed[2] = true;
							dirpressed[1] = false;
							dirpressed[0] = false;
							dirpressed[3] = false;
							keyPressed(-3);
							keyReleased(-2);
							keyReleased(-1);
							keyReleased(-4);
							System.out.println("3");
							break;
	
						case 4:
							dirpressed[3] = true;
							dirpressed[1] = false;
							dirpressed[2] = false;
							dirpressed[0] = false;
							keyPressed(-4);
							keyReleased(-2);
							keyReleased(-3);
							keyReleased(-1);
							System.out.println("4");
							break;
	
						default:
							break;
						}
					}
				}
			}
			
			if (isTouch) {
				if (x >= 0 && x <= 120 && y >= 200 && y <= 320) {
					int index = Mokey.getMOxyPressed(x, y);
					switch (index) {
					
					case 0:
						for (int i = 0; i < dirpressed.length; i++) {
							dirpressed[i] = false;
						}
						keyReleased(-1);
						keyReleased(-2);
						keyReleased(-3);
						keyReleased(-4);
						isTouch = false;
						Mokey.MOxyReleased();
						break;

					case 1:
						dirpressed[0] = true;
						dirpressed[1] = false;
						dirpressed[2] = false;
						dirpressed[3] = false;
						keyPressed(-1);
						keyReleased(-2);
						keyReleased(-3);
						keyReleased(-4);
						System.out.println("1");
						break;
					case 2:
						dirpressed[1] = true;
						dirpressed[0] = false;
						dirpressed[2] = false;
						dirpressed[3] = false;
						keyPressed(-2);
						keyReleased(-1);
						keyReleased(-3);
						keyReleased(-4);
						System.out.println("2");
						break;
					case 3:
						dirpressed[2] = true;
						dirpressed[1] = false;
						dirpressed[0] = false;
						dirpressed[3] = false;
						keyPressed(-3);
						keyReleased(-2);
						keyReleased(-1);
						keyReleased(-4);
						System.out.println("3");
						break;

					case 4:
						dirpressed[3] = true;
						dirpressed[1] = false;
						dirpressed[2] = false;
						dirpressed[0] = false;
						keyPressed(-4);
						keyReleased(-2);
						keyReleased(-3);
						keyReleased(-1);
						System.out.println("4");
						break;

					default:
						break;
					}
				}
			}
			
			if(ButtonBack!=null&&PTouchMap1==true)
				ButtonBack.PointerPressed(x, y);
			if(ButtonSure!=null&&PTouchMap2==true)
				ButtonSure.PointerPressed(x, y);
			if (gameStatus == 2) {
				if (titleStatus >= 3 && !drawIsOk) {

					// SoundOnOff true means the music is off, so touching while true starts it.
					if (!drawLUI && PressedPoi(5, 62, imgTitleMenuSoundOnOff[(SoundOnOff ? 1 : 0)].getWidth(),imgTitleMenuSoundOnOff[(SoundOnOff ? 1 : 0)].getHeight())) {

						// toggle the background music
						if (SoundOnOff) {
							isMusic = true;
								backMusic.bass_fixFlashBug();
								backMusic.bass_play(0);
							SoundOnOff = false;
						} else if (!SoundOnOff) {
							isMusic = false;
								backMusic.bass_stop();

							SoundOnOff = true;
						}

					}

					else if (!drawLUI
							&& PressedPoi(5, 125,
									imgTitleMenuHelpKR[(TitleMenuHelpPressed ? 1: 0)].getWidth(), imgTitleMenuHelpKR[(TitleMenuHelpPressed ? 1: 0)].getHeight()))
					{
							// Pressing only toggles the flag; the help entry is chosen in
							// pointerReleased.
							TitleMenuHelpPressed = !TitleMenuHelpPressed;
					}
				}	
			}

		} else
		{
			
			// Dialog buttons sit relative to img_tc centred on a fixed 480x320 area. Example: a
			// 300x200 img_tc puts this button at (195, 215), 110 by 40, and the close box at (400,
			// 70).
			if (setPointer(x, y, (480 - img_tc.getWidth()) / 2 + 105,
					(320 - img_tc.getHeight()) / 2 + 155, 110,40)){
				if (TempState == 2&&!drawIsOk) {
					  Message message = Message.obtain(BriviroActivity.instance.MyHandler, 3);
					  message.sendToTarget();
				} else {
					  BriviroActivity.smsID = 5;
					  MainMIDlet.instance.buy("", "");
					  System.out.println("550022");
				}
			}
			if (setPointer(x, y, (480 - img_tc.getWidth()) / 2 + 310,
					(320 - img_tc.getHeight()) / 2 + 10, 35,35)){
				isDialog = false;
			}
		}
		
	}
	public boolean TitleMenuHelpPressed;
	int PoiX;
	int PoiY;
	public byte selTMIndex;
	public byte titleStatus;
	public Image[] imgTitleMenuSoundOnOff;
	public Image[] imgTitleMenuHelpKR;
	boolean drawIsOk;
	public boolean SoundOnOff;
	@Override
	protected void pointerReleased(int x, int y)
	{
		PoiX = -1;
		PoiY = -1;
		// Back and Sure respond only after something sets these flags again for the next press.
		PTouchMap1 = false;
		PTouchMap2 = false;
		if(ButtonStartGame!=null)
			ButtonStartGame.PointerReleased(x, y);
		if(ButtonBack!=null)
			ButtonBack.PointerReleased(x, y);
		if(ButtonSure!=null)
			ButtonSure.PointerReleased(x, y);
		if(Shop!=null)
		Shop.PointerReleased(x, y);
		if(PlayButton0!=null)
		PlayButton0.PointerReleased(x, y);
		if(PlayButton1!=null)
		PlayButton1.PointerReleased(x, y);
		if(PlayButton2!=null)
		PlayButton2.PointerReleased(x, y);
		if(ButtonState!=null)
			ButtonState.PointerReleased(x, y);
		for(int i=0;i<ButtonDelete.length;i++)
		{
			if(ButtonDelete[i]!=null)
				ButtonDelete[i].PointerReleased(x, y);
		}
		 if (drawHelp && qyhelp != null) {
			qyhelp.pointerReleased(x, y);
		}
		
		if (gameStatus == 100 && dragged != null) {
			dragged.pointerReleasedFull(x, y);
		}
		
		if (gameStatus == 2 && !drawLUI) {
			// The help choice fires on release as menu index 3 plus the select key.
			if (TitleMenuHelpPressed) {
				selTMIndex = 3;
				TitleMenuHelpPressed = false;
				keyPressed(-5);
			}
			
		}
		
		// Soft keys are released only if a press set the matching flag; bounds here are exclusive.
		if (x > 0 && x < 40 && y > 280 && y < 320
				&& softleft) {

			keyReleased(-6);
			softleft = false;
		} else if (x > 170 && x < 480 && y > 280 && y < 320
				&& softright) {

			keyReleased(-7);
			softright = false;
		}

		isTouch = false;
		// Whatever direction is under the finger, all four direction keys are released; outside
		// the pad nothing is released here.
		switch (Mokey.getMOxyPressed(x, y)) {
		case 1:
			keyReleased(-1);
			keyReleased(-2);
			keyReleased(-3);
			keyReleased(-4);
			break;
		case 2:
			keyReleased(-2);
			keyReleased(-1);
			keyReleased(-3);
			keyReleased(-4);
			break;
		case 3:
			keyReleased(-3);
			keyReleased(-2);
			keyReleased(-1);
			keyReleased(-4);
			break;

		case 4:
			keyReleased(-4);
			keyReleased(-2);
			keyReleased(-3);
			keyReleased(-1);
			break;

		default:
			break;
		}
		Mokey.MOxyReleased();
		is_tubiao = false;
	}
	/**
	 * Bounds are inclusive, so a width w covers w+1 pixels. Example: x1 10, w 20 accepts 10..30.
	 */
	public boolean serPointer(int x,int y,int x1,int y1,int w,int h){
		if(x >= x1 && x <= x1 + w && y >= y1 && y <= y1 + h )
			return true;
		return false;
	} 
	public boolean is_tubiao;

	/**
	 * Draws a black overlay whose alpha steps each call and returns true once the fade ends;
	 * maxTime and alpha are static, so only one fade can run at a time. Callers must pick color,
	 * maxT and speed so alpha stays within 0..255. Example: style 1, color 15, speed 1, maxT 17
	 * draws alpha 255, 240, ... and returns true on the 17th call at alpha 15.
	 */
	public static boolean Screenshots(Graphics g, int style, int x, int y,
			int w, int h, int color, int maxT, int speed)
	{
		int[] rgba = new int[w * 20];
		// fade in (style 1) or fade out (style 0) with a translucent black overlay
		if (CCanvas.maxTime == 0) {
			if (style == 1) {
				CCanvas.alpha = 255;
			} else if (style == 0) {
				CCanvas.alpha = 0;
			}
		}
		int cC;
		// Shifting alpha into the top byte with zero RGB gives translucent black for drawRGB with
		// alpha processing on.
		cC = (CCanvas.alpha << 24);
			for (int i = 0; i < rgba.length; i++) {
				rgba[i] = cC;
			}
			// The 20-row buffer is stamped down the area, so a height that is not a multiple of 20
			// is overdrawn by up to 19 rows.
			for (int i = 0; i < h; i += 20) {
				g.drawRGB(rgba, 0, w, x, y + i, w, 20, true);
			}
		maxTime += speed;
		if (maxTime >= maxT) {
			maxTime = 0;

			return true;
		} else {
			if (style == 1) {
				CCanvas.alpha -= color;
			} else if (style == 0) {
				CCanvas.alpha += color;
			}
			return false;
		}

	}

	public static boolean dirpressed[] = new boolean[4];

	/**
	 * Images are shared through resImages by path, and resNums counts how many loads use each one,
	 * starting at 1. Any failure, including a missing resource, is swallowed and may leave the
	 * animation partly filled.
	 */
	public void LoadAnimation(Animation ani, String path)
	{   
		if (ani.imagePath != null)
		{
			ani.images = new Image[ani.imagePath.length];
			for (int i = 0; i < ani.imagePath.length; i++)
			{
				if (!resImages.containsKey(ani.imagePath[i]))
				{
					Image img = createImage("/" + ani.imagePath[i]);
					resImages.put(ani.imagePath[i], img);
					ani.images[i] = img;

					Byte num = new Byte((byte) 0x01);
					resNums.put(ani.imagePath[i], num);
				} else
				{
					ani.images[i] = (Image) resImages.get(ani.imagePath[i]);
					Byte num = (Byte) resNums.get(ani.imagePath[i]);
					num = new Byte((byte) (num.byteValue() + 0x1));
					resNums.put(ani.imagePath[i], num);
				}
			}
		}
		short num;
		short size;
		try
		{
			DataInputStream in = new DataInputStream(DeviceManager.device
					.getResourceAsStream("/" + path));
			try
			{
				ani.dataType = in.readByte();
				ani.flag0 = in.readByte();
				ani.flag1 = in.readByte();

				// modules: [x, y, w, h, imageIndex]
				size = in.readShort();
				ani.modules = new short[size * 5];
				for (int i = 0; i < ani.modules.length; i += 5)
				{
					ani.modules[i] = in.readShort();
					ani.modules[i + 1] = in.readShort();
					// dataType 1 stores module sizes and frame offsets as bytes, dataType 2 as
					// shorts; any other type leaves them 0.
					if (ani.dataType == 0x01)
					{
						ani.modules[i + 2] = in.readByte();
						ani.modules[i + 3] = in.readByte();
					} else if (ani.dataType == 0x02)
					{
						ani.modules[i + 2] = in.readShort();
						ani.modules[i + 3] = in.readShort();
					}
					ani.modules[i + 4] = in.readByte();
				}

				// frames, with optional attack and collision boxes
				size = in.readByte();
				ani.frames = new short[size][];
				// flag0 1 adds an attack box, 2 a collision box and 3 both; the boxes precede each
				// frame's module list in the stream.
				switch (ani.flag0) {
				case 0x01:
					ani.attBox = new short[size][];
					break;
				case 0x02:
					ani.colBox = new short[size][];
					break;
				case 0x03:
					ani.attBox = new short[size][];
					ani.colBox = new short[size][];
					break;
				default:
					break;
				}
				for (int i = 0; i < size; i++) {
					switch (ani.flag0) {
					case 0x01:
						ani.attBox[i] = new short[4];
						for (int n = 0; n < 4; n++) {
							if (ani.dataType == 0x01)
								ani.attBox[i][n] = in.readByte();
							else if (ani.dataType == 0x02)
								ani.attBox[i][n] = in.readShort();
						}
						break;
					case 0x02:
						ani.colBox[i] = new short[4];
						for (int n = 0; n < 4; n++) {
							if (ani.dataType == 0x01)
								ani.colBox[i][n] = in.readByte();
							else if (ani.dataType == 0x02)
								ani.colBox[i][n] = in.readShort();
						}
						break;
					case 0x03:
						ani.attBox[i] = new short[4];
						for (int n = 0; n < 4; n++) {
							if (ani.dataType == 0x01)
								ani.attBox[i][n] = in.readByte();
							else if (ani.dataType == 0x02)
								ani.attBox[i][n] = in.readShort();
						}
						ani.colBox[i] = new short[4];
						for (int n = 0; n < 4; n++) {
							if (ani.dataType == 0x01)
								ani.colBox[i][n] = in.readByte();
							else if (ani.dataType == 0x02)
								ani.colBox[i][n] = in.readShort();
						}
						break;
					default:
						break;
					}
					num = in.readByte();
					ani.frames[i] = new short[num * 4]; // [x, y, tran, moduleIndex]
					for (int n = 0; n < ani.frames[i].length; n += 4) {
						if (ani.dataType == 0x01) {
							ani.frames[i][n] = in.readByte();
							ani.frames[i][n + 1] = in.readByte();
						} else if (ani.dataType == 0x02) {
							ani.frames[i][n] = in.readShort();
							ani.frames[i][n + 1] = in.readShort();
						}
						ani.frames[i][n + 2] = in.readByte();
						// The module index is always a short, whatever the dataType.
						ani.frames[i][n + 3] = in.readShort();
					}
				}

				// actions: [frame, times]
				size = in.readByte();
				ani.actions = new short[size][];
				for (int i = 0; i < size; i++) {
					num = in.readByte();
					ani.actions[i] = new short[num * 2];
					for (int n = 0; n < ani.actions[i].length; n += 2) {
						ani.actions[i][n] = in.readByte();
						ani.actions[i][n + 1] = in.readByte();
					}
				}

				in.close();
				System.out.println("Load Animation:" + path + "  OK");
			} catch (IOException e)
			{
				System.out.println("Load Animation:" + path + "  Err");
			}
		} catch (Exception e)
		{

		}
	}

	/**
	 * Maps the animation's transform code to a drawRegion transform and
	 * draws the module region.
	 */
	public void drawSprite(Graphics g, Image image, short srcX, short srcY,
			short srcW, short srcH, int x, int y, byte tran, int anchor)
	{
		// Codes 4/11, 5/10, 6/9 and 7/8 fold onto the same transform; codes outside 0..11 pass
		// through unchanged.
		if (tran == 0)
		{
			tran = 0;
		} else if (tran == 1)
		{
			tran = 2;
		} else if (tran == 2)
		{
			tran = 1;
		} else if (tran == 3)
		{
			tran = 3;
		} else if (tran == 4 || tran == 11)
		{
			tran = 5;
		} else if (tran == 5 || tran == 10)
		{
			tran = 6;
		} else if (tran == 6 || tran == 9)
		{
			tran = 7;
		} else if (tran == 7 || tran == 8)
		{
			tran = 4;
		}
		drawRegion(g, image, srcX, srcY, srcW, srcH, tran, x, y, anchor);
	}

	/** Draws one frame of an animation, skipping modules that lie off screen. */
	public void drawFrame(Graphics g, Animation ani, short frameIndex,
			int x, int y, boolean flip, int anchor)
	{
		short[] modules = ani.modules;
		short[] frames = ani.frames[frameIndex];
		for (int i = 0; i < frames.length; i += 4)
		{
			// Frames hold a module index, and each module takes five shorts.
			short m = (short) (frames[i + 3] * 5);
			byte tran = (byte) frames[i + 2];
			short frameX = frames[i];
			short frameY = frames[i + 1];
			if (flip)
			{
				// Flipping swaps transform codes 0/1 and 2/3; codes 4 and above are left
				// unchanged.
				if (tran == 0)
				{
					tran = 1;
				} else if (tran == 1)
				{
					tran = 0;
				} else if (tran == 2)
				{
					tran = 3;
				} else if (tran == 3)
				{
					tran = 2;
				}
				// Mirrors the module about the anchor x. Example: a module 30 wide at offset 10
				// moves to -40, covering -40..-10 instead of 10..40.
				frameX = (short) -(modules[m + 2] + frameX);
			}

			// Culls using the unrotated module size and a top-left placement; modules fully off
			// screen are not drawn.
			if (x + frameX + modules[m + 2] >= 0 && y + frameY + modules[m + 3] >= 0
					&& x + frameX < SCREEN_W && y + frameY < SCREEN_H)
				drawSprite(g, ani.images[modules[m + 4]], modules[m],
						modules[m + 1], modules[m + 2], modules[m + 3], x
								+ frameX, y + frameY, tran, anchor);
		}
	}

	static boolean PTouchMap1 = false;

	static boolean PTouchMap2 = false;

}
