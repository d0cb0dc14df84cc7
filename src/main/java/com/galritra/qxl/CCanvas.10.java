package com.galritra.qxl;

import android.os.Message;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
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
  public static byte FONT_HIGHT = 0;
  public static Map map = null;
  public static boolean b_Move = false;
  public static boolean b_Released = true;
  public static short mapX = 0;
  public static short mapY = 0;
  public static Sprite player = null;
  public static Image infoImage = null;
  public static boolean isFaiX = false;
  public static byte drawFaiXType = 0;
  public static byte battleData = 1;
  public static Image musicControl = null;
  static boolean PTouchMap1 = false;
  static boolean PTouchMap2 = false;
  public byte MySelSLui;
  String[] aboutUI;
  public int deleteSaveRIndex;
  public Image[] img_help;
  QYHelp qyhelp;
  public byte scriptStatus = 0;
  public String say = "";
  public short fontIndex = 0;
  public Font s_Font = null;
  public ArrayList sprites = null;
  public Script[] tile_Script = null;
  public int pressedAction = 0;
  public OwnTeam ownTeam = null;
  public BSprite[] bSpriteDatas = null;
  public Battle battle = null;
  public boolean drawSystemMenu = false;
  public boolean drawSUI = false;
  public boolean drawLUI = false;
  public byte selSLUI = 1;
  public String[] saveTime = {"", "", ""};
  public boolean[] isSave = new boolean[3];
  public byte[] saveLevel = new byte[3];
  public Image[] saveImages = new Image[3];
  public boolean drawHelp = false;
  public Image[] titleImg = null;
  public Image menuSelImage = null;
  public boolean isBackIn;
  public short drawBackH;
  int menuBw;
  int menuBh;
  int menuBx;
  int menuBy;
  int SCREEN_ZX;
  public byte setFaiXiType;
  public String[] str_help;
  public int[][] indexXY;
  public int[] menuSize;
  public byte drawMNT;
  public boolean isMenu;
  public byte menuMove;
  public MyButton[] ButtonDelete;
  public int meY;
  public Image[] help;
  Image[] imgSound;
  public boolean SoundOnOff;
  public boolean isExPlayer;
  Image gameEndImg;
  Sprite faiXiSpr;
  Animation playerAni;
  Animation playerAniRe;
  Script script;
  short index;
  boolean b_Command;
  public byte battleScriptID;
  
  /**
   * Draws three save slots and handles touches on them. selSLUI counts slots from 1, while the
   * per-slot arrays count from 0.
   */
  public void drawSaveLoadUI(Graphics g) {
      try{
    	  for (int i=0; i < this.ButtonDelete.length; i++) {
    		  if (this.ButtonDelete[i] == null) {
    			  // Button y uses the same 58-pixel stride as the slot rows below, so each delete
    			  // button lines up with its slot.
    			  this.ButtonDelete[i] = new MyButton("DeleteButton.png", "DeleteButton_0.png",333, 45 + i * 58);
    		  }
    	  }
      } catch (Exception e) {}
      drawBackMenu(g, true);
      int color1 = 0;
      int color2 = 0;
      int mx = this.menuBx;
      int my = this.menuBy;
      int mw = this.menuBw;
      if (this.drawSUI) {
        drawRString(g, "游戏存档", this.SCREEN_ZX, my + 10, 16776960, 13406003, 17);
      } else if (this.drawLUI) {
        drawRString(g, "游戏读档", this.SCREEN_ZX, my + 10, 16776960, 13406003, 17);
      }
      my += 40;
      for (int m = 1; m <= 3; m++)
      {
        if (m == this.selSLUI)
        {
          color1 = 16776960;
          color2 = -1;
        }
        else
        {
          color1 = 16701603;
          color2 = 0;
        }
        g.setColor(color2);
        g.drawRect(mx + 10, my, mw - 20, 52);
        // In load mode a pressed delete button records its slot and posts message 1 to the
        // activity's handler. The tap is not passed on to the slot itself.
        if ((this.drawLUI) && (this.ButtonDelete[(m - 1)].response)) {
        	this.ButtonDelete[(m - 1)].Setresponse();
        	this.deleteSaveRIndex = (m - 1);
        		Message msg = Message.obtain(BriviroActivity.instance.MyHandler, 1);
        		msg.sendToTarget();
        } else if (PressedPoi(mx + 10, my, mw - 20, 52))
        {
          // In status 9 a tap on a used slot resets script, battle, menu and input state, then
          // switches to status 5. The method returns here, so the rest of this frame is not drawn.
          if (gameStatus == 9)
          {
            this.selSLUI = ((byte)m);
            MySelSLui = this.selSLUI;
            if (this.isSave[(this.selSLUI - 1)])
            {
              this.scriptStatus = 0;
              this.bSpriteDatas = null;
              this.tile_Script = null;
              this.battleScriptID = -1;
              this.ownTeam.mate = null;
              this.isBackIn = false;
              this.drawBackH = 0;
              this.battle = null;
              this.index = 0;
              this.b_Command = false;
              this.script = null;
              this.scriptStatus = 0;
              this.fontIndex = 0;
              this.say = null;
              this.isExPlayer = true;
              b_Move = false;
              b_Released = true;
              this.pressedAction = 0;
              this.drawLUI = false;
              this.isMenu = false;
              this.menuMove = 0;
              this.drawSystemMenu = false;
              gameStatus = 5;
            }
            return;
          }
          this.selSLUI = ((byte)m);
          // An empty slot chosen from the load screen in status 2 starts a new game instead of
          // loading.
          if ((!this.isSave[(this.selSLUI - 1)]) && (this.drawLUI) && (gameStatus == 2))
          {
            battleData = 1;
            this.MySelSLui = this.selSLUI;
            gameStatus = 5;
            this.selSLUI = 0;
            setGameInfo((byte)1);
            if (battleData == 1) {
              this.gameEndImg = this.titleImg[1];
            }
            DisposeTitle();
            System.gc();
            this.drawLUI = false;
            return;
          }
          this.MySelSLui = this.selSLUI;
          // Other taps are sent through the key handler as key code -5.
          keyPressed(-5);
        }
        if (this.saveImages[(m - 1)] != null)
        {
          g.drawImage(this.saveImages[(m - 1)], mx + 12, my + 2, 0);
          drawRString(g, "级别：" + this.saveLevel[(m - 1)], mx + 72, my + 10, color1, 1319735);
        }
        else
        {
          drawRString(g, "级别：--", mx + 72, my + 10, color1, 1319735);
          g.fillRect(mx + 12, my + 2, 48, 48);
        }
        g.setColor(color2);
        g.drawRect(mx + 12, my + 2, 48, 48);
        drawRString(g, this.saveTime[(m - 1)], mx + 72, my + FONT_HIGHT + 10, color1, 1319735);
        my += 58;
      }
      for (int m = 0; m < this.ButtonDelete.length; m++) {
    	  if ((this.drawLUI) && (this.saveImages[m] != null)) {
    		  this.ButtonDelete[m].paint(g);
    	  }
          
      }
      drawExitImage(true);
    }
  
 /**
  * Splits text into lines no wider than width pixels, breaking at newLine characters and wherever
  * the next character would overflow. Empty text gives an empty array; each newLine met at the
  * start of a line adds an empty line.
  */
 public static String[] parseTxt(String text, int width, Font font, char newLine)
  {
    // 新建一个Vector数组
    Vector vector = new Vector();
    // 文本长度
    int maxLength = text.length();
    // 初始化开始坐标
    int offset = 0;
    while (offset < maxLength)
    {
      if (text.charAt(offset) == newLine)
      {
        vector.addElement("");
        offset++;
      }
      else
      {
        boolean endFlag = false;
        for (int m = 1; offset + m < maxLength; m++)
        {
          if (text.charAt(offset + m) == newLine)
          {
            vector.addElement(text.substring(offset, offset + m));
            offset += m + 1;
            endFlag = true;
            break;
          }
          // Measures the m+1 characters from offset, so the line keeps only the first m. With
          // 16-pixel characters and width 150, ten characters measure 160, so the line holds nine
          // (144). Because m starts at 1, the first character always stays, even if it alone is
          // wider than width.
          if (font.charsWidth(text.toCharArray(), offset, m + 1) > width)
          {
            vector.addElement(text.substring(offset, offset + m));
            offset += m;
            endFlag = true;
            break;
          }
        }
        // No break was found before the end of the text, so the rest becomes the last line.
        if (!endFlag)
        {
          vector.addElement(text.substring(offset));
          break;
        }
      }
    }
    int size = vector.size();
    String[] txt = new String[size];
    for (int n = 0; n < size; n++) {
      txt[n] = ((String)vector.elementAt(n));
    }
    return txt;
  }
  
  public void drawAboutUI(Graphics g)
  {
    drawBackMenu(g, true);
    // The wrapped about text is built once and kept for later frames.
    if (this.aboutUI == null) {
      this.aboutUI = parseTxt(SMS.strAbout, 150, this.s_Font, '\n');
    }
    int mx = this.menuBx;
    int my = this.menuBy;
    int mw = this.menuBw;
    drawRString(g, "游戏关于", this.SCREEN_ZX, my + 10, 16776960, 13406003, 17);
    g.setColor(-1);
    drawExitImage(true);
    
    
    // meY is the scroll offset: 0 shows the first line, and negative values move the text up.
    int lineH = my + 40 + this.meY;
    // Keeps the text inside the box between the title and the bottom edge. The full-screen clip is
    // restored at the end.
    g.setClip(mx, my + 40, mw, this.menuBh - 60);
    byte row = 0;
    for (int z = 0; z < this.aboutUI.length; z++)
    {
      g.drawString(this.aboutUI[z], this.SCREEN_ZX, lineH, 17);
      lineH += FONT_HIGHT;
      row = (byte)(row + 1);
    }
    if (this.meY < 0)
    {
    	drawRegion(g, this.menuSelImage, 0, 0, 19, 13, 5, mx + 158, my + 50, ANCHOR);
      if (isKeyPrCode(1)) {
        this.meY += 10;
      }
    }
    // The lowest allowed meY is the visible height minus the full text height. With FONT_HIGHT 20,
    // 15 rows and menuBh 200, that is 140 - 300 = -160. The down arrow stays while more text lies
    // below.
    if (this.meY > -(FONT_HIGHT * row - (this.menuBh - 60)))
    {
    	drawRegion(g, this.menuSelImage, 0, 0, 19, 13, 6, mx + 158, my + 180, ANCHOR);
      if (isKeyPrCode(6)) {
        this.meY -= 10;
      }
    }
    g.setClip(0, 0, SCREEN_W, SCREEN_H);
  }
  
  public void drawHelpUI(Graphics g)
  {
    g.setClip(0, 0, SCREEN_W, SCREEN_H);
    
      String[] s = { "操作方法", "游戏菜单", "属性界面", "战斗界面", "特殊道具", "关于我们" };
    try
    {
      
      for (int i=0; i<this.help.length; i++) {
    	  if (this.help[i] == null) {
    		  this.help[i] = Image.createImage("/help"+i+".png");
    	  }
    	  	
      }
      
      
          if (this.img_help == null)
          {
            // Slots 14-24 hold help3_0 to help3_10.
            this.img_help = new Image[26];
            this.img_help[(0)] = Image.createImage("/help0_0.png");
            this.img_help[(1)] = Image.createImage("/help0_1.png");
            this.img_help[(2)] = Image.createImage("/help0_2.png");
            this.img_help[(3)] = Image.createImage("/help0_3.png");
            this.img_help[(4)] = Image.createImage("/help0_4.png");
            this.img_help[(5)] = Image.createImage("/help1_0.png");
            this.img_help[(6)] = Image.createImage("/help1_1.png");
            this.img_help[(7)] = Image.createImage("/help1_2.png");
            this.img_help[(8)] = Image.createImage("/help1_3.png");
            this.img_help[(9)] = Image.createImage("/help1_4.png");
            this.img_help[(10)] = Image.createImage("/help1_5.png");
            this.img_help[(11)] = Image.createImage("/help2_0.png");
            this.img_help[(12)] = Image.createImage("/help2_1.png");
            this.img_help[(13)] = Image.createImage("/help2_2.png");
            int j;
            for (j = 0; j < 11; j++) {
            	this.img_help[(j + 14)] = Image.createImage("/help3_" + j + ".png");
            }
          }
          if (this.qyhelp == null) {
        	  this.qyhelp = new QYHelp(true, SCREEN_W, SCREEN_H, s, this.help, this.str_help, this.img_help, this.indexXY, this.menuSize, 25);
        	  	  
          }
          this.qyhelp.drawHelp(g);
          // The top-left 40x40 area acts as a back button. In status 9 it just closes help;
          // otherwise it is sent as key code -7.
          if (PressedPoi(0, 0, 40, 40)) {
            if (gameStatus == 9) {
              this.drawHelp = false;
              return;
            } else {
              keyPressed(-7);
            }
          }
    }
    catch (Exception e) {}
    
    g.setClip(0, 0, SCREEN_W, SCREEN_H);
  }
  
/**
 * Only records a flag; nothing is drawn here.
 */
public static void drawOkImage(boolean ifleft)
  {
    PTouchMap2 = ifleft;
  }
  
  public static void drawExitImage(boolean ifright)
  {
    PTouchMap1 = ifright;
  }
  
  
  public void drawSetInfoUI(Graphics g)
  {
    drawBackMenu(g, true);
    int my = this.menuBy;
    drawRString(g, "游戏设置", this.SCREEN_ZX, my + 10, 16776960, 13406003, 17);
    if (musicControl == null)
    {
      musicControl = createImage("/music");
      // menuSelImage is loaded here only on the first call, when musicControl is still null.
      if (menuSelImage == null) {
    	  menuSelImage = createImage("/menu-4");
      }
    }
    int j = SCREEN_H / 2 - 50;
    int k = (SCREEN_W - musicControl.getWidth()) / 2;
    
    try
    {
      // Both sound icons are loaded once and then reused.
      if (this.imgSound[0] == null) {
        this.imgSound[0] = Image.createImage("/soundOn.png");
      }
      if (this.imgSound[1] == null) {
        this.imgSound[1] = Image.createImage("/soundOff.png");
      }
      if (this.SoundOnOff) {
        g.drawImage(this.imgSound[0], SCREEN_W / 2, SCREEN_H / 2, 17);
      } else {
        g.drawImage(this.imgSound[1], SCREEN_W / 2, SCREEN_H / 2, 17);
      }
    }
    catch (Exception e) {}
    int m = j + 100;
    
    g.setColor(-1);
    drawOkImage(true);
    drawExitImage(true);
  }
  
 
  /**
   * Type 0 draws the image as it is. Types 1-3 pass transform codes 2, 1 and 3, so types 1 and 2
   * swap codes.
   */
  public static void drawInfoImage(Graphics g, int x, int y, int type)
  {
    int w = infoImage.getWidth();
    int h = infoImage.getHeight();
    if (type == 0) {
      drawImage(g, infoImage, x, y, ANCHOR);
    } else if (type == 1) {
      drawRegion(g, infoImage, 0, 0, w, h, 2, x, y, ANCHOR);
    } else if (type == 2) {
      drawRegion(g, infoImage, 0, 0, w, h, 1, x, y, ANCHOR);
    } else if (type == 3) {
      drawRegion(g, infoImage, 0, 0, w, h, 3, x, y, ANCHOR);
    }
  }
  
  public static void drawTranImage(Graphics g, Image img, int x, int y, int type)
  {
    int k_w = img.getWidth();
    int k_h = img.getHeight();
    if (type == 0) {
        drawImage(g, img, x, y, ANCHOR);
      } else if (type == 1) {
        drawRegion(g, img, 0, 0, k_w, k_h, 2, x, y, ANCHOR);
      } else if (type == 2) {
        drawRegion(g, img, 0, 0, k_w, k_h, 1, x, y, ANCHOR);
      } else if (type == 3) {
        drawRegion(g, img, 0, 0, k_w, k_h, 3, x, y, ANCHOR);
      }
  }
  
  
  public void drawMap(Graphics g)
  {
    map.drawMapBuffreImage(g, ANCHOR);
  }
  
 
  
  /**
   * Draws all visible sprites, then every type 7 sprite in a second pass so they appear over the
   * others.
   */
  public void drawActor(Graphics g, boolean isDraw)
  {
    // A narrow map is centred. For example, a 480-wide screen with a map 20 tiles of 16 pixels
    // (320) wide is shifted 80 pixels. The same shift is undone at the end.
    if (Map.Small == 1) {
      g.translate((SCREEN_W-map.tileWSize*map.tileW)/2, 0);
      g.setClip(0, 0, map.tileWSize*map.tileW, 320);
    }
    for (int j = 0; j < this.sprites.getSize(); j++)
    {
      Sprite sprite = (Sprite)this.sprites.getElement(j);
      if ((sprite.isVisible) && (sprite.SPRITE_TYPE != 7))
      {
        if (isFaiX)
        {
          if (sprite != player) {
            drawAction(g, sprite, isDraw, mapX, mapY, ANCHOR);
          } else if (((gameStatus == 8) || (gameStatus == 12)) && 
            (this.setFaiXiType == 0))
          {
            player.ani = this.playerAniRe;
            drawAction(g, sprite, isDraw, mapX, mapY, ANCHOR);
            player.ani = this.playerAni;
          }
        }
        else {
          drawAction(g, sprite, isDraw, mapX, mapY, ANCHOR);
        }
      }
    }
    int j = 0;
    Sprite sprite;
    for (j = 0; j < this.sprites.getSize(); j++)
    {
      sprite = (Sprite)this.sprites.getElement(j);
      if ((sprite.SPRITE_TYPE == 7) && (sprite.isVisible)) {
        drawAction(g, sprite, isDraw, mapX, mapY, ANCHOR);
      }
    }
    // While isFaiX is set, the player is drawn last, over the type 7 sprites.
    if (isFaiX)
    {
      if ((gameStatus == 8) || (gameStatus == 12))
      {
        if ((this.setFaiXiType == 1) && (player != null))
        {
          drawAction(g, player, isDraw, mapX, mapY, ANCHOR);
          if (drawFaiXType == 1)
          {
            drawAction(g, this.faiXiSpr, isDraw, player.x + mapX, player.y + mapY + 10, ANCHOR);
            // When the effect animation finishes, the player's current animation is saved in
            // playerAniRe and playerAni is restored. drawFaiXType 2 stops the effect from being
            // drawn again.
            if (this.faiXiSpr.isDrawOver)
            {
              drawFaiXType = 2;
              this.playerAniRe = player.ani;
              player.ani = this.playerAni;
            }
          }
        }
      }
      else if (player != null)
      {
        drawAction(g, player, isDraw, mapX, mapY, ANCHOR);
        if (drawFaiXType == 1)
        {
          drawAction(g, this.faiXiSpr, isDraw, player.x + mapX, player.y + mapY + 10, ANCHOR);
          if (this.faiXiSpr.isDrawOver)
          {
            drawFaiXType = 2;
            this.playerAniRe = player.ani;
            player.ani = this.playerAni;
          }
        }
      }
    }
    if (this.drawMNT == 0) {
      drawRString(g, map.mapName, 2, 2, 16776960, 13406003);
    }
    if (Map.Small == 1) {
      g.translate(-(SCREEN_W-map.tileWSize*map.tileW)/2, 0);
    }
  }
  

  
}
