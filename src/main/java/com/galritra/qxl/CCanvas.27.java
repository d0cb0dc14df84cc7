package com.galritra.qxl;

import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class CCanvas
  extends Canvas
  implements Runnable
{
  public static short SCREEN_W = 480;
  public static short SCREEN_H = 320;
  public static int ANCHOR = 0;
  public static byte gameStatus = 1;
  static Random random = new Random(System.currentTimeMillis());
  public Battle battle = null;
  public boolean drawSUI = false;
  public boolean drawLUI = false;
  public Image menuSelImage = null;
  public static Image musicControl = null;
  public static Image musicBack = null;
  public static Image[] musicImg = null;
  public static Image okImage = null;
  public static Image exitImage = null;
  
  public void drawSetMusic(Graphics g)
  {
    g.setColor(1579032);
    g.fillRect(0, 0, SCREEN_W, SCREEN_H);
    // All music-screen assets load together the first time. musicControl being non-null means the
    // rest were loaded.
    if (musicControl == null)
    {
      musicControl = createImage("/music");
      musicBack = createImage("/t1");
      musicImg = new Image[2];
      musicImg[0] = createImage("/t4");
      musicImg[1] = createImage("/t5");
      okImage = createImage("/ok");
      exitImage = createImage("/exit");
      tX = new short[12];
      tY = new short[12];
      tXS = new byte[12];
      tYS = new byte[12];
      for (int i = 0; i < tX.length; i++)
      {
        // Particles start around the right and bottom edges and drift left and up. They are drawn
        // only while inside the screen.
        tX[i] = ((short)random(2, SCREEN_W - 50, SCREEN_W + 50));
        tY[i] = ((short)random(2, SCREEN_H - 50, SCREEN_H + 50));
        tXS[i] = ((byte)random(2, 3, 10));
        tYS[i] = ((byte)random(2, 3, 5));
      }
      if (menuSelImage == null) {
        menuSelImage = createImage("/menu-4");
      }
    }
    int curH = musicBack.getHeight();
    int curY = SCREEN_H - curH;
    // The right half is drawn as-is at 240 and the left half mirrored at 0, so they meet at half
    // the default width.
    g.drawImage(musicBack, 240, 0, 0);
    drawRegion(g, musicBack, 0, 0, musicBack.getWidth(), musicBack.getHeight(), 2, 0, 0, 0);
    for (int i = 0; i < tX.length; i++)
    {
      if ((tX[i] >= 0) && (tX[i] <= SCREEN_W) && (tY[i] >= 0) && (tY[i] <= SCREEN_H)) {
        if (i % 2 == 0) {
          drawImage(g, musicImg[0], tX[i], tY[i], ANCHOR);
        } else {
          drawImage(g, musicImg[1], tX[i], tY[i], ANCHOR);
        }
      }
      tX[i] = ((short)(tX[i] - tXS[i]));
      tY[i] = ((short)(tY[i] - tYS[i]));
      // Respawn triggers only on the x edge. A particle above the top just stays undrawn until x
      // reaches 0.
      if (tX[i] <= 0)
      {
        tX[i] = ((short)random(2, SCREEN_W - 50, SCREEN_W + 50));
        tY[i] = ((short)random(2, SCREEN_H - 30, SCREEN_H + 50));
        tXS[i] = ((byte)random(2, 3, 10));
        tYS[i] = ((byte)random(2, 3, 5));
      }
    }
    curY = (SCREEN_H >> 1) - 80;
    int sx = SCREEN_W - musicControl.getWidth() >> 1;
    try
    {
      // Any failure here is swallowed, so the sound icon is skipped and the OK and exit images
      // still draw.
      if (imgSound[0] == null) {
        imgSound[0] = Image.createImage("/soundOn.png");
      }
      if (imgSound[1] == null) {
        imgSound[1] = Image.createImage("/soundOff.png");
      }
      if (SoundOnOff) {
        // Anchor 17 is HCENTER | TOP.
        g.drawImage(imgSound[0], SCREEN_W >> 1, SCREEN_H >> 1, 17);
      } else {
        g.drawImage(imgSound[1], SCREEN_W >> 1, SCREEN_H >> 1, 17);
      }
    }
    catch (Exception e) {}
    curY += 70;
    g.setColor(16777215);
    drawOkImage(true);
    drawExitImage(true);
  }
  
  int ActionJianTou;
  Image JianTou;
  static Image[] bt = new Image[9];
  public static boolean[] dirpressed = new boolean[4];
  static boolean PTouchMap1 = false;
  static boolean PTouchMap2 = false;
  Image img_State;
  Image img_shop;
  Image img_menu;
  MyButton ButtonState;
  MyButton Shop;
  MyButton ButtonBack;
  MyButton ButtonSure;
  public boolean isTouch;
  public boolean is_tubiao;
  public int TempState;
  
  public void UseGood(Role r, Good g)
  {
    // The percentage heal and the flat heal both apply, and the sum is capped at life afterwards.
    // For example, life 800 with lifeHuFuJI 25 adds 200.
    if (g.lifeHuFuJI > 0) {
      r.lifeValue += r.life * g.lifeHuFuJI / 100;
    }
    r.lifeValue += g.lifeHuFuV;
    if (r.lifeValue > r.life) {
      r.lifeValue = r.life;
    }
    // The threshold is 20% of max life (life 500 gives 100). Above it, the sprite restarts at
    // action 0, frame 0.
    int cs = r.life * 2 / 10;
    if (r.lifeValue > cs)
    {
      r.sprite.actionIndex = 0;
      r.sprite.srcActIndex = 0;
      r.sprite.frameIndex = 0;
    }
    // Scales lifeValue to a 0..50 bar width, multiplying by 1000 first to keep precision in
    // integer math. For example, 300 of 1000 life gives 300*1000/1000*50/1000 = 15. It needs life
    // > 0.
    r.drawLifeValue = ((short)(r.lifeValue * 1000 / r.life * 50 / 1000));
    if (g.mpHuFuJI > 0) {
      r.mpValue += r.mp * g.mpHuFuJI / 100;
    }
    r.mpValue += g.mpHuFuV;
    if (r.mpValue > r.mp) {
      r.mpValue = r.mp;
    }
    // Same 0..50 scaling as the life bar, so it needs mp > 0.
    r.drawmpValue = ((short)(r.mpValue * 1000 / r.mp * 50 / 1000));
    // This revives regardless of lifeValue, so the heals above decide what the role wakes with.
    if (g.isFuH)
    {
      r.isLive = true;
      r.sprite.actionIndex = 0;
      r.sprite.srcActIndex = 0;
      r.sprite.frameIndex = 0;
    }
  }
  
  /**
   * This is a field-by-field shallow copy. The sprite is shared, so animation changes on the copy
   * also show on the original.
   */
  public static Monster MonsterCopy(Monster mon)
  {
    Monster temp = new Monster();
    temp.id = mon.id;
    temp.name = mon.name;
    temp.s_ID = mon.s_ID;
    temp.sex = mon.sex;
    temp.info = mon.info;
    temp.level = mon.level;
    temp.pAttU = mon.pAttU;
    temp.pAttD = mon.pAttD;
    temp.fAttU = mon.fAttU;
    temp.fAttD = mon.fAttD;
    temp.pf = mon.pf;
    temp.sPi = mon.sPi;
    temp.bJi = mon.bJi;
    temp.sJi = mon.sJi;
    temp.sPiAdd = mon.sPiAdd;
    temp.bJiAdd = mon.bJiAdd;
    temp.life = mon.life;
    temp.bi = mon.bi;
    temp.jin = mon.jin;
    temp.mu = mon.mu;
    temp.say = mon.say;
    temp.sayJili = mon.sayJili;
    temp.saySiji = mon.saySiji;
    temp.skill = mon.skill;
    temp.mp = mon.mp;
    temp.du = mon.du;
    temp.ma = mon.ma;
    temp.good = mon.good;
    temp.arm = mon.arm;
    temp.exp = mon.exp;
    temp.money = mon.money;
    temp.ff = mon.ff;
    temp.miji = mon.miji;
    temp.tu = mon.tu;
    temp.su = mon.su;
    temp.py = mon.py;
    temp.hou = mon.hou;
    temp.lifeValue = mon.lifeValue;
    temp.mpValue = mon.mpValue;
    temp.mijiValue = mon.mijiValue;
    temp.sprite = mon.sprite;
    temp.skills = mon.skills;
    temp.attSkills = mon.attSkills;
    temp.skillJi = mon.skillJi;
    temp.goodJi = mon.goodJi;
    System.out.println("GoodJI:" + temp.goodJi);
    temp.armJi = mon.armJi;
    System.out.println("ArmJI:" + temp.armJi);
    temp.musicID = mon.musicID;
    temp.isTran = mon.isTran;
    return temp;
  }
  
  public void JianTou(Graphics g, int x, int y, int code)
  {
    try
    {
      if (JianTou == null) {
        JianTou = Image.createImage("/selarr.png");
      }
      if (ActionJianTou < 100) {
        ActionJianTou += 1;
      } else {
        ActionJianTou = 0;
      }
      // The counter runs 0..100. (count % 15) / 5 picks one of three equal-width frames in the
      // strip, each held for 5 ticks. The code is used as the drawRegion transform, where 2 is the
      // mirror.
      g.drawRegion(JianTou, JianTou.getWidth() / 3 * (ActionJianTou % 15 / 5), 0, JianTou.getWidth() / 3, JianTou.getHeight(), code, x, y, 0);
      if (code == 0)
      {
        // The 40x40 hit box is centred on (x, y), which is the arrow's top-left corner because it
        // is drawn with anchor 0.
        if (PressedPoi(x - 20, y - 20, 40, 40)) {
          keyPressed(-3);
        }
      }
      else if (code == 2) {
        if (PressedPoi(x - 20, y - 20, 40, 40)) {
          keyPressed(-4);
        }
      }
    }
    catch (Exception e) {}
  }
  
  public void DrawTouchMap(Graphics g, int gamepad)
  {
    switch (gamepad)
    {
    case 0: 
      try
      {
        isTouch = true;
        for (int i = 4; i < 9; i++) {
          if (bt[i] == null) {
            bt[i] = Image.createImage("/bt" + i + ".png");
          }
        }
        g.setClip(0, 0, SCREEN_W, SCREEN_H);
        Mokey.drawMokey(g);
        // Only one direction highlight is drawn, with priority 0, 1, 2, 3.
        if (dirpressed[0]) {
          g.drawImage(bt[4], Mokey.jux - 6 + 45 - 6, Mokey.gameHeight - 5 - Mokey.imgtuodong.getHeight() - Mokey.juy + 6 + 9, 0);
        } else if (dirpressed[1]) {
          g.drawImage(bt[5], Mokey.jux - 5 + 45 - 6, Mokey.gameHeight - 6 - Mokey.imgtuodong.getHeight() - Mokey.juy + 6 + 49 + 40, 0);
        } else if (dirpressed[2]) {
          g.drawImage(bt[6], Mokey.jux - 6 + 10 - 6, Mokey.gameHeight - 6 - Mokey.imgtuodong.getHeight() - Mokey.juy + 6 + 45, 0);
        } else if (dirpressed[3]) {
          g.drawImage(bt[7], Mokey.jux - 6 + 90 - 6, Mokey.gameHeight - 6 - Mokey.imgtuodong.getHeight() - Mokey.juy + 6 + 45, 0);
        }
      }
      catch (Exception e) {}
      break;
    case 1: 
      try
      {
        if (bt[1] == null) {
          // Slot 1 holds bt3.png. Its height places Back one button above OK, which sits at the
          // bottom edge.
          bt[1] = Image.createImage("/bt3.png");
        }
        drawExitImage(true);
        if (ButtonBack == null) {
          ButtonBack = new MyButton("bt3.png", "bt3_1.png", SCREEN_W - bt[1].getWidth(), SCREEN_H - bt[1].getHeight() * 2);
        }
        if (ButtonBack.response)
        {
          // The press is cleared first, so it is consumed even when a branch returns early.
          ButtonBack.Setresponse();
          PTouchMap1 = false;
          PTouchMap2 = false;
          // In status 9, each Back press closes one overlay, in the order sUI, lUI, isOk. Only
          // when none is open does it send -7.
          if (gameStatus == 9)
          {
            if (drawSUI)
            {
              drawSUI = false;
              return;
            }
            if (drawLUI)
            {
              drawLUI = false;
              return;
            }
            if (drawIsOk)
            {
              drawIsOk = false;
              return;
            }
            keyPressed(-7);
          }
          else
          {
            keyPressed(-7);
          }
        }
      }
      catch (Exception e) {}
      break;
    case 2: 
      try
      {
        if (bt[2] == null) {
          bt[2] = Image.createImage("/bt2.png");
        }
        drawOkImage(true);
        if (ButtonSure == null) {
          ButtonSure = new MyButton("bt2.png", "bt2_1.png", SCREEN_W - bt[2].getWidth(), SCREEN_H - bt[2].getHeight());
        }
        if (ButtonSure.response)
        {
          ButtonSure.Setresponse();
          PTouchMap1 = false;
          PTouchMap2 = false;
          keyPressed(-6);
        }
      }
      catch (Exception e) {}
    }
  }
  
  public void DrawImgMenu(Graphics g)
  {
    try
    {
      if (img_menu == null) {
        img_menu = Image.createImage("/menu.png");
      }
      g.drawImage(img_menu, 0, SCREEN_H - img_menu.getHeight(), 0);
      if (PressedPoi(0, SCREEN_H - img_menu.getHeight(), 40, 40)) {
        keyPressed(-6);
      }
    }
    catch (Exception e) {}
  }
  
  public boolean isDrawMI = false;
  public byte isDrawAlterType = 0;
  boolean drawIsOk;
  
  public void DrawImgState(Graphics g, int type)
  {
    try
    {
      if (img_State == null) {
        img_State = Image.createImage("/state.png");
      }
      if (img_shop == null) {
        img_shop = Image.createImage("/shop.png");
      }
      if (ButtonState == null) {
        ButtonState = new MyButton("state.png", "state_1.png", SCREEN_W - img_State.getWidth() - 5, -5);
      }
      if (Shop == null) {
        Shop = new MyButton("shop.png", "shop_2.png", SCREEN_W - img_State.getWidth() - img_shop.getWidth() + 10, -5);
      }
      if (type == 0)
      {
        ButtonState.paint(g);
        Shop.paint(g);
        if (Shop.response)
        {
          Shop.Setresponse();
          // The press is consumed but ignored while a battle is choosing a good or skill.
          if ((battle != null) && ((battle.selGood) || (battle.selSkill))) {
            return;
          }
          // The current status is saved so it can be restored on leaving status 14.
          TempState = gameStatus;
          gameStatus = 14;
        }
      }
      if (type == 1) {
        ButtonState.paint(g);
      }
      if (ButtonState.response)
      {
        ButtonState.Setresponse();
        if ((gameStatus == 7) || (gameStatus == 4))
        {
          // The first press opens the right menu with a fresh selection and forces status 4. A
          // later press starts the close animation instead.
          if (!drawRighMenu)
          {
            drawRighMenu = true;
            selLMIndex = 0;
            isDrawMI = false;
            isDrawAlterType = 0;
            gameStatus = 4;
          }
          else
          {
            menuMove = 1;
            isMenu = false;
            int mov = 0;
            // This staggers the closing offsets: the last entry moves 0, the one before 5, and so
            // on. Three entries shift by 10, 5, 0.
            for (int i = menuMeasure.length - 1; i >= 0; i--)
            {
              menuMeasure[i] = ((byte)(menuMeasure[i] - mov));
              mov += 5;
            }
          }
          is_tubiao = true;
        }
        else if ((gameStatus == 9) && 
          (!drawSystemMenu) && (battle != null) && 
          (!battle.selGood) && (!battle.selSkill)) {
          drawSystemMenu = true;
        }
      }
    }
    catch (Exception e) {}
  }
  
  /**
   * The four 1-pixel white copies form an outline around the black text drawn last.
   */
  public static void fontSide(String str, int x, int y, int gg, Graphics g)
  {
    g.setColor(16777215);
    g.drawString(str, x - 1, y, gg);
    g.drawString(str, x + 1, y, gg);
    g.drawString(str, x, y - 1, gg);
    g.drawString(str, x, y + 1, gg);
    g.setColor(0, 0, 0);
    g.drawString(str, x, y, gg);
  }
  
  public boolean drawRighMenu = false;
  public boolean drawSystemMenu = false;
  public byte [] menuMeasure;
  public boolean isMenu;
  public byte menuMove;
  public byte selLMIndex = 0;
  Image[] imgSound;
  public boolean SoundOnOff;
  public byte [] tXS;
  public byte [] tYS;
  public short [] tX;
  public short [] tY;
}
