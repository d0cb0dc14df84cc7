package com.galritra.qxl;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

import org.briviro.core123.DeviceManager;

public class CCanvas extends Canvas implements Runnable {
	// 屏幕宽高
	public static short SCREEN_W = 480;
 
	public static short SCREEN_H = 320;
	public static int ANCHOR = 0;
	// 游戏状态（77 为闪屏）
	public static byte gameStatus = 1;

	// 记录游戏状态
	public static byte oldGameStatus;

	// 持续按键集合
	public static int gameKeyPrCode = 0;
	// 释放按键(按下后释放)集合
	public static int gameKeyReCode = 0;
	// 释放按键(即时判断)集合
	public static int keyReCode = 0;
	// 是否没有按下
	public static boolean b_Released = true;
	// 程序中的主要角色
	public static Sprite player = null;

	// 背景音乐
	public static Music backMusic = new Music();
	public static byte musicIndex = 1;
	Graphics CeShi;

	static Random random = new Random(System.currentTimeMillis());

	public short num = 0;

	// 出现大按扭
	static boolean PTouchMap1 = false;

	static boolean PTouchMap2 = false;

	MyButton ButtonBack;

	MyButton ButtonSure;

	// 字体
	public Font s_Font = null;
	// 画出系统菜单
	public boolean drawSystemMenu = false;

	public byte selSMIndex = 0;

	public boolean drawLUI = false;

	public String[] saveTime = new String[] { "", "", "" };

	public boolean[] isSave = new boolean[3];
  
	public byte[] saveLevel = new byte[3];

	public Image[] saveImages = new Image[3];

	public boolean drawHelp = false;

	public boolean drawAbout = false;

	public boolean drawSetInfo = false;

	public Image[] titleImg = null;

	public Image menuSelImage = null;

	public Image imgTitle;

	public Image img_more;

	public short titleMX;

	public boolean isDrawMI;

	public byte isDrawAlterType;

	public int haveMenoy;
 
	public boolean isCG;

	public byte titleStatus;

	public short title1Y, title2Y, titleW;
 
	public boolean isFirstEnter;

	public SMS sms;

	public Image imgsms[];

	public boolean isSMS;

	boolean DrawRect;

	public int shiwTime;

	public long startTime;
 
	/* TITLE */
	public short[] tX, tY;// 标题火苗坐标

	public byte[] tXS, tYS;// 标题火苗速度

	public Image[] imgTitleMenu;

	public Image[] imgTitleMenuSoundOnOff;// 声音开/关

	public Image[] imgTitleMenuHelpKR;// 帮助

	public Image[] imgTitleMenuMore;

	public boolean isMenu;

	public boolean SoundOnOff;

	boolean isSuper;

	public Image MainMenuShop;

	public MyButton ButtonStartGame;

	public long currentTime;

	public boolean isSplash;

	public int t1;

	public Image img_splash1;

	public Image img_splash2;

	public Image img_jx;

	public Image img_lq;

	public Image img_lq2;

	public int state_splash;

	public byte lastStatus;

	private RecordStore rs;

	/**
	 * Seeds the stores only when they are empty: three slot records, which get ids 1..3 in a new
	 * store, and one settings record. Each slot record is a boolean, a UTF string and a byte, in
	 * that order. Errors are swallowed.
	 */
	public void InitSaveInfo()
	{
		try {
			RecordStore rs = RecordStore.openRecordStore("S5-RPG-1", true);
			if (rs.getNumRecords() == 0) {
				for (int i = 0; i < saveTime.length; i++) {
					ByteArrayOutputStream byteOutputStream = new ByteArrayOutputStream();
					DataOutputStream dos = new DataOutputStream(byteOutputStream);
					dos.writeBoolean(isSave[i]);
					dos.writeUTF(saveTime[i]);
					dos.writeByte(saveLevel[i]);
					byte[] recordOut = byteOutputStream.toByteArray();
					rs.addRecord(recordOut, 0, recordOut.length);
					dos.close();
					byteOutputStream.close();
				}
			}
			rs.closeRecordStore();

			rs = RecordStore.openRecordStore("SET", true);
			if (rs.getNumRecords() == 0) {
				ByteArrayOutputStream byteOutputStream = new ByteArrayOutputStream();
				DataOutputStream dos = new DataOutputStream(byteOutputStream);
				dos.writeBoolean(isCG);
				byte[] recordOut = byteOutputStream.toByteArray();
				rs.addRecord(recordOut, 0, recordOut.length);
				dos.close();
				byteOutputStream.close();
			}
			rs.closeRecordStore();
		} catch (Exception e) {
		}
	}
	public void NewInitSaveInfo(int index)
	{
		try {
			RecordStore rs = RecordStore.openRecordStore("S5-RPG-1", true);
			System.out.println("num :"+rs.getNumRecords());
			isSave[index] = false;
			saveTime[index] = "--/-- --/--";
			saveLevel[index] = 0;
			saveImages[index] = null;

			ByteArrayOutputStream byteOutputStream = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(byteOutputStream);
			dos.writeBoolean(isSave[index]);
			dos.writeUTF(saveTime[index]);
			dos.writeByte(saveLevel[index]);

			byte[] recordOut = byteOutputStream.toByteArray();
			// Slot index 0..2 maps to record id 1..3, which InitSaveInfo must have created first.
			rs.setRecord(index+1, recordOut, 0, recordOut.length);
			dos.close();
			byteOutputStream.close();

			rs.closeRecordStore();

			rs = RecordStore.openRecordStore("SET", true);
			if (rs.getNumRecords() == 0) {
				ByteArrayOutputStream byteOutputStream1 = new ByteArrayOutputStream();
				DataOutputStream dos1 = new DataOutputStream(byteOutputStream1);
				dos1.writeBoolean(isCG);
				recordOut = byteOutputStream1.toByteArray();
				rs.addRecord(recordOut, 0, recordOut.length);
				dos1.close();
				byteOutputStream1.close();
			}
			rs.closeRecordStore();
		} catch (Exception e) {
		}
	}
	/**
	 * Settings live in record 1 only. It is added the first time and overwritten after that.
	 */
	public void SaveSet() {
		try {
			RecordStore rs = RecordStore.openRecordStore("SET", true);

			ByteArrayOutputStream byteOutputStream = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(byteOutputStream);
			dos.writeBoolean(isCG);
			byte[] recordOut = byteOutputStream.toByteArray();

			if (rs.getNumRecords() < 1) {
				rs.addRecord(recordOut, 0, recordOut.length);
			} else {
				rs.setRecord(1, recordOut, 0, recordOut.length);
			}
			dos.close();
			byteOutputStream.close();

			rs.closeRecordStore();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Builds "MM-dd HH:mm". Date.toString() has the form "EEE MMM dd HH:mm:ss zzz yyyy", so chars
	 * 11..16 are "HH:mm". For March 7 at 14:05 this gives "03-07 14:05".
	 */
	private String getCurrentTime() {
		Calendar cal = Calendar.getInstance();
		int month = (byte) (cal.get(Calendar.MONTH) + 1);
		int day = (byte) cal.get(Calendar.DAY_OF_MONTH);
		String timeStr = cal.getTime().toString().substring(11, 16);

		String mStr = "";
		if (month < 10) {
			mStr = "0" + month;
		} else {
			mStr += month;
		}

		String dStr = "";
		if (day < 10) {
			dStr = "0" + day;
		} else {
			dStr += day;
		}
		String str = mStr + "-" + dStr + " " + timeStr;
		return str;
	}

	@Override
	protected void paint(Graphics g) {
		CeShi = g;
		// 设置背景色
		g.setColor(0);
		// 设置字体
		g.setFont(s_Font);
		// 填充背景
		g.fillRect(0, 0, SCREEN_W, SCREEN_H);

		drawGame(g);// 画出游戏内容

		if (DrawRect)
			haveMenoy = 100000;

		if (PTouchMap2) {
			g.setClip(0, 0, SCREEN_W, SCREEN_H);
			if (ButtonSure != null) {
				ButtonSure.paint(g);
			}
			DrawTouchMap(g, 2);
		}
		if (PTouchMap1) {
			g.setClip(0, 0, SCREEN_W, SCREEN_H);
			if (ButtonBack != null) {
				ButtonBack.paint(g);
			}
			DrawTouchMap(g, 1);
		}

		if (isSMS) {
			g.setClip(0, 0, SCREEN_W, SCREEN_H);
			sms.paint(g, imgsms);
			g.setClip(0, 0, SCREEN_W, SCREEN_H);
			drawOkImage(true);
			drawExitImage(true);
		}

		// Runs only on the first paint. It starts the clock that the splash check below compares
		// against shiwTime.
		if (!isFirstEnter) {
			startTime = System.currentTimeMillis();
			isFirstEnter = true;
			rms_player_write();
		}

		currentTime = System.currentTimeMillis();

		// lastStatus keeps the last state that was not a splash state (77 or 78).
		if (gameStatus != 77 && gameStatus != 78)
			lastStatus = gameStatus;

		// Switches to the splash once: when SMS_START is not 1, shiwTime has elapsed and the state
		// is not 2. isSplash blocks any repeat.
		if (BriviroActivity.instance.SMS_START != 1&& currentTime - startTime >= shiwTime
				&& gameStatus != 2 && !isSplash) {
			gameStatus = 77;
			isSplash = true;
		}
		if (gameStatus == 77) {
			initSplash();
			switch (state_splash) {
			case 0: {
				g.drawImage(img_splash1, 0, 0, 0);
				g.drawImage(img_jx, 355, 275, 0);
				break;
			}case 1:
			{

				g.drawImage(img_splash2, 0, 0, 0);
				g.drawImage(img_lq, 355, 275, 0);
				// t1 cycles through 12 frames: img_lq for frames 1-6, then img_lq2 for frames
				// 7-12, then it resets.
				t1++;

				if(t1<=6)
				{
					g.drawImage(img_lq, 355, 275, 0);

				}else
					if(t1<=12)
					{
						g.drawImage(img_lq2, 355, 275, 0);
					}
					if(t1>=12)t1=0;
				break;
			}
			}

		} else
			g.setColor(-1);

	}

	@Override
	protected void hideNotify() {
		// Does nothing while BriviroActivity.smsb is set.
		if (!BriviroActivity.smsb){
			
		// Clears the key sets so that a key held when the canvas was hidden does not count as
		// pressed on return. In state 7, the player and the state are saved and the system menu
		// opens as state 4.
		if (gameStatus == 7) {
			keyReCode = 0;
			gameKeyReCode = 0;
			gameKeyPrCode = 0;
			if (gameStatus == 7) {
				player.measure = 0;
				player.frameIndex = 0;
				player.isDrawOver = true;
				b_Released = true;
				System.out.println("FFFFUUU");
			}
			oldGameStatus = gameStatus;
			drawSystemMenu = true;
			selSMIndex = 0;
			isMenu = true;
			isSuper = true;
			isDrawMI = false;
			isDrawAlterType = 0;
			gameStatus = 4;
			// 停止背景音乐;
			musicIndex = (byte) backMusic.bass_last;
			backMusic.bass_stop();
		} else if (gameStatus == 9) {
			drawSystemMenu = true;
			// 停止背景音乐;
			musicIndex = (byte) backMusic.bass_last;
			backMusic.bass_stop();
		} else {
			keyReCode = 0;
			gameKeyReCode = 0;
			gameKeyPrCode = 0;
			// 停止背景音乐;
			musicIndex = (byte) backMusic.bass_last;
			backMusic.bass_stop();
		}
		}
	}

	@Override
	protected void showNotify() {

		// SoundOnOff false means sound on (the title draws MainMenuSoundOn for it). Music resumes
		// only with volume above zero and nothing already playing.
		if (backMusic.vol > 0 && backMusic.bass_playing == false
				&& SoundOnOff == false) {
			// 播放已经选定的背景音乐;
			backMusic.bass_fixFlashBug();
			backMusic.bass_play(musicIndex);
		}
	}

	/**
	 * Appends ".png". Returns null if loading fails, so callers must handle null.
	 */
	public static Image createImage(String path) {
		Image image = null;
		try {
			image = Image.createImage(path + ".png");
		}
		catch (IOException ioe) {
			System.out.println("LoadImage Err:" + path);
		}
		return image;
	}

	// 读取加密资源：前后两半互换，首尾各 16 字节减去递增值
	public static Image createRESImage(String path) {
		Image image = null;
		try {
			DataInputStream in = new DataInputStream(
					DeviceManager.device.getResourceAsStream(path));
			// Takes the whole resource to be available in one read.
			int len = in.available();
			byte[] data = new byte[len];
			int value = 1;
			in.read(data);
			int cur = len >> 1;
			byte[] bfile = new byte[len];
			System.arraycopy(data, 0, bfile, 0, len);
			System.arraycopy(bfile, cur, data, 0, cur);
			System.arraycopy(bfile, 0, data, cur, cur);
			for (int i = 0; i < 16; i++) {
				data[i] -= value;
				value += 1;
			}
			for (int i = len - 16; i < len; i++) {
				data[i] -= value;
				value += 1;
			}
			in.close();
			image = Image.createImage(data, 0, len);
		} catch (IOException e) {
			System.out.println("LoadImage ERR!!!");
		}
		return image;
	}

	public void InitTitle() {
		titleImg = new Image[6];
		for (int i = 0; i < titleImg.length; i++) {
			titleImg[i] = createImage("/t" + i);
		}
		// The top image starts mostly above the screen, with only its bottom 30 pixels showing.
		title1Y = (short) -titleImg[0].getHeight();
		title1Y += 30;
		title2Y = 0;
		tX = new short[12];
		tY = new short[12];
		tXS = new byte[12];
		tYS = new byte[12];
		// Twelve flames start near the lower right and drift up and to the left.
		for (int i = 0; i < tX.length; i++) {
			tX[i] = (short) random(2, SCREEN_W - 50, SCREEN_W + 50);
			tY[i] = (short) random(2, SCREEN_H - 50, SCREEN_H + 50);
			tXS[i] = (byte) random(2, 3, 10);
			tYS[i] = (byte) random(2, 3, 5);
		}
		if (menuSelImage == null)
			menuSelImage = createImage("/menu-" + 4);
		titleStatus = 1;
	}
 
	public void drawTitle(Graphics g) {
		for (int i = 0; i < titleImg.length; i++) {
			if (titleImg[i] == null)
				titleImg[i] = createImage("/t" + i);
		}
		if (img_more == null)
			img_more = createImage("/more");
		int w = titleImg[1].getWidth();
		int h = titleImg[1].getHeight();

		drawImage(g, titleImg[1], w, title2Y, ANCHOR);
		// Transform 2 is the mirror transform. The mirrored copy at x 0 and the plain copy at x w
		// fill two widths.
		drawRegion(g, titleImg[1], 0, 0, w, h, 2, 0, title2Y, ANCHOR);

		drawImage(g, titleImg[0], 0, title1Y, ANCHOR); // 上面图片
		g.setColor(0x181818);

		titleStatus = 3;
		int h1 = titleImg[0].getHeight();
		int w1 = titleImg[2].getWidth();

		g.fillRect(0, title1Y + h1, SCREEN_W, SCREEN_H);

		switch (titleStatus) {
		case 1:// 标题行动
			PTouchMap2 = false;
			if (title1Y != SCREEN_H - h1) {
				title1Y += 10;
				if (title1Y > SCREEN_H - h1 - 130)
					title2Y -= 10;
			}
			if (title1Y >= SCREEN_H - h1) {
				title1Y = (short) (SCREEN_H - h1);
				titleStatus = 2;
			}
			break;
		case 2:// 河流出现
			if (titleW != w1)
				titleW += 10;
			if (titleW >= w1) {
				titleW = (short) w1;
				titleStatus = 3;
			}
			drawRegion(g, titleImg[2], 0, 0, titleW, titleImg[2].getHeight(),
					0, (SCREEN_W >> 1) - (w1 >> 1), SCREEN_H - 130, ANCHOR);
			break;
		case 3:// 火焰
			if (imgTitle == null)
				imgTitle = createImage("title");
			g.drawImage(imgTitle, 0, 0, 0);
			drawOkImage(false);
			drawExitImage(false);

			drawRegion(g, titleImg[2], 0, 0, titleW, titleImg[2].getHeight(),
					0, (SCREEN_W >> 1) - (w1 >> 1), SCREEN_H - 130, ANCHOR);// 河流
			try {
				for (int i = 0; i < 2; i++) {
					if (imgTitleMenu[i] == null)
						imgTitleMenu[i] = Image.createImage("/cd" + i + ".png");
				}
				if (imgTitleMenuSoundOnOff[0] == null)
					imgTitleMenuSoundOnOff[0] = Image
							.createImage("/MainMenuSoundOn.png");
				if (imgTitleMenuSoundOnOff[1] == null)
					imgTitleMenuSoundOnOff[1] = Image
							.createImage("/MainMenuSoundOff.png");
				if (imgTitleMenuHelpKR[0] == null)
					imgTitleMenuHelpKR[0] = Image
							.createImage("/MainMenuHelp.png");
				if (imgTitleMenuHelpKR[1] == null)
					imgTitleMenuHelpKR[1] = Image
							.createImage("/MainMenuHelpRelease.png");
				if (imgTitleMenuMore[0] == null)
					imgTitleMenuMore[0] = Image.createImage("/MainMenuMore.png");
				if (imgTitleMenuMore[1] == null)
					imgTitleMenuMore[1] = Image
							.createImage("/MainMenuMoreRelease.png");
				if (MainMenuShop == null)
					MainMenuShop = Image.createImage("/MainMenuShop.png");

				if (ButtonStartGame == null){

					ButtonStartGame = new MyButton(
							"cd0_0.png",  
							"cd0.png",  
							SCREEN_W - imgTitleMenu[0].getWidth() - 20,
							SCREEN_H - imgTitleMenu[0].getHeight() - 10);
				}
				ButtonStartGame.paint(g);
				g.drawImage(imgTitleMenuSoundOnOff[(SoundOnOff == false) ? 0
						: 1], 5, 62, 0);

				g.drawImage(imgTitleMenuHelpKR[0], 5, 125, 0);

				// While a save/load or help panel is open, the start button is ignored. Once the
				// trial time is over without SMS_START, it shows the splash instead.
				if (!drawLUI && !drawHelp && ButtonStartGame.response) {
					if (BriviroActivity.instance.SMS_START != 1
							&& currentTime - startTime >= shiwTime) {
						gameStatus = 77;
					} else {

						ButtonStartGame.Setresponse();
						drawLUI = true;
						LoadMenuImage();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			titleMX++;
			if (titleMX >= 5)
				titleMX = 0;
			for (int i = 0; i < tX.length; i++) {
				if (tX[i] >= 0 && tX[i] <= SCREEN_W && tY[i] >= 0
						&& tY[i] <= SCREEN_H) {
					// Even flames use titleImg[4] and odd flames use titleImg[5]. Flames are drawn
					// only while inside the screen.
					if (i % 2 == 0) {
						drawImage(g, titleImg[4], tX[i], tY[i], ANCHOR);

					} else {
						drawImage(g, titleImg[5], tX[i], tY[i], ANCHOR);
					}

				}
				tX[i] -= tXS[i];
				tY[i] -= tYS[i];
				// A flame that leaves the left edge respawns with new speeds.
				if (tX[i] <= 0) {
					tX[i] = (short) random(2, SCREEN_W - 50, SCREEN_W + 50);
					tY[i] = (short) random(2, SCREEN_H - 30, SCREEN_H + 50);
					tXS[i] = (byte) random(2, 3, 10);
					tYS[i] = (byte) random(2, 3, 5);
				}
			}
			// Each panel returns early so that only one of them draws per frame.
			if (drawLUI) {
				drawSaveLoadUI(g);
				return;
			}
			if (drawAbout) {
				drawAboutUI(g);
				return;
			}
			if (drawHelp) {
				drawHelpUI(g);
				return;
			}
			if (drawSetInfo) {
				drawSetInfoUI(g);
			}
			break;
		}
	}

	/**
	 * Drops the title images and flame arrays so they can be collected. InitTitle must run again
	 * before drawTitle.
	 */
	public void DisposeTitle() {
		for (int i = 0; i < titleImg.length; i++)
			titleImg[i] = null;
		titleImg = null;
		title1Y = 0;
		title2Y = 0;
		titleW = 0;
		tX = null;
		tY = null;
		tXS = null;
		tYS = null;
		titleStatus = 0;
		System.gc();
		waitAnyTime(10);
	}
 
	/**
	 * Called every splash frame, so the images load only on the first call.
	 */
	public void initSplash() {
		try {
			if (img_splash1 == null) {
				img_splash1 = Image.createImage("/splash1.png");
			}
			if (img_splash2 == null) {
				img_splash2 = Image.createImage("/splash2.png");
			}
			if (img_jx == null) {
				img_jx = Image.createImage("/jx.png");
			}
			if (img_lq == null) {
				img_lq = Image.createImage("/lq.png");
			}
			if (img_lq2 == null) {
				img_lq2 = Image.createImage("/lq2.png");
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
