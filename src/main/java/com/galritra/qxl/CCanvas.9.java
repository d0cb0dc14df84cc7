package com.galritra.qxl;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class CCanvas extends Canvas implements Runnable{

	public static short SCREEN_W=480, SCREEN_H=320;

	public static int ANCHOR=0;

	public static byte FONT_ROW_SIZE=36,FONT_WIDTH=0,FONT_HIGHT=0;

	public static Image[] menuImage=null;

	public static Image infoImage=null;

	public static Image selMImage1=null;

	public short num=0;

	public OwnTeam ownTeam=null;

	// 是否画角色换装装态
	public boolean drawArmUI=false;
	// 是否画更换武器状态;
	public boolean drawSelArmUI=false;
	// 是否画更换武器成功;
	public boolean drawSelAOk=false;
	// 是否画更换武器失败
	public boolean drawSelAErr=false;
	// 更换装备的队员编号;
	public byte selRoleIndex=0;
	// 更换装备类型;
	public byte selArmType=0;// 0:武器、1:头盔、2:盔甲、3:饰品、4:护腿
	// 可替换装备在装备列表中的编号;
	public ArrayList uArmLists=null;
	// 更换武器 菜单标题;
	public String[] selAMInfo={"武器","头盔","盔甲","饰品","护腿"};

	public Image menuSelImage=null;

	public byte selGoodIndex;//  当前选中的

	public byte goodStart;

	public byte goodEnd;

	public byte selArmIndex;//  当前选中的

	public byte armStart;

	public byte armEnd;

	public short drawInfoY;

	public byte uArmIndex,uArmStart,uArmEnd;

	int menuBw,menuBh,menuBx,menuBy,SCREEN_ZX;

	public Image shopImage;

	byte selShopX;

	short index;

	public byte[] goodSizes,armSizes;

	public String alertStr;

	public boolean isYes;
	public boolean isEditer;
	public static void drawRectString(Graphics g,Image img,String[] str,int x,int y,int mx,int my,int color,int fontColor,int num){
		g.setColor(color);
		// The box is sized to fit str[num] horizontally and all strings vertically. For example, 7
		// chars, FONT_WIDTH 16 and mx 10 give a width of 132.
		int w=str[num].length()*FONT_WIDTH+mx*2;
		int h=FONT_HIGHT*str.length+my*2+5;

		int imgW=img.getWidth();
		int imgH=img.getHeight();

		g.fillRect(x,y, w, h);
		// 四周边框
		g.setColor(0xf9d852);
		g.drawLine(x, y, x+w, y);
		g.drawLine(x, y+h, x+w, y+h);
		g.drawLine(x, y, x, y+h);
		g.drawLine(x+w, y, x+w, y+h);
		// 四角画样式
		drawImage(g, img, x, y, ANCHOR);
		// The same corner image is reused for the other three corners, each drawn with a different
		// transform code.
		drawRegion(g, img, 0, 0, imgW, imgH, 2, x+w-imgW, y, ANCHOR);
		drawRegion(g, img, 0, 0, imgW, imgH, 1, x, y+h-imgH, ANCHOR);
		drawRegion(g, img, 0, 0, imgW, imgH, 3, x+w-imgW, y+h-imgH, ANCHOR);

		// 画文字
		for(int i = 0;i<str.length;i++){
			drawRString(g, str[i], x+mx,y+my+2,fontColor,0x142337);
			y+=FONT_HIGHT;
		}
	}
	public void drawAlert(Graphics g){
		g.setClip(0,0,SCREEN_W,SCREEN_H);
		// One row per full FONT_ROW_SIZE chunk, plus 3 more: one for the partial last chunk and
		// two for the yes/no lines. For example, 40 chars at 36 per row gives 1+3 = 4 rows: two
		// text rows, then 是 and 否.
		int num=alertStr.length()/FONT_ROW_SIZE;
		num+=3;
		int measure=FONT_HIGHT*num;
		// Centres the box vertically: with SCREEN_H 320 and measure 64, y = 160-32 = 128.
		int y=(SCREEN_H>>1)-(measure>>1);
		int w=SCREEN_W-20;
		int h=measure+infoImage.getHeight();
		g.setColor(0x050603);
		g.fillRect(10,y,w,infoImage.getHeight()+measure);
		g.setColor(0x5a4627);
		g.fillRect(10,y,w,2);
		g.fillRect(10,y+h-2,w,2);
		g.fillRect(10,y,2,h);
		g.fillRect(SCREEN_W-12,y,2,h);

		drawInfoImage(g, 10, y, 0);
		drawInfoImage(g, w-infoImage.getWidth()+10, y, 1);
		drawInfoImage(g, 10, y+measure, 2);
		drawInfoImage(g, w-infoImage.getWidth()+10, y+measure, 3);

		g.setColor(0xffffff);
		// y is advanced before each drawString. Anchor 17 is HCENTER|TOP, so every row is centred
		// on SCREEN_ZX.
		for(int i=0;i<alertStr.length();i+=FONT_ROW_SIZE){
			y+=FONT_HIGHT;
			if(i+FONT_ROW_SIZE<alertStr.length())
				g.drawString(alertStr.substring(i, i+FONT_ROW_SIZE), SCREEN_ZX, y, 17);
			else
				g.drawString(alertStr.substring(i, alertStr.length()), SCREEN_ZX, y, 17);
		}

		////////////绘制选项是还是否///////////////////

		if(isYes){
			y+=FONT_HIGHT;
			g.setColor(0xffff00);
			g.drawString("是", SCREEN_ZX, y, 17);
			y+=FONT_HIGHT;
			g.setColor(0xffffff);
			g.drawString("否", SCREEN_ZX, y, 17);
		}else{
			y+=FONT_HIGHT;
			g.setColor(0xffffff);
			g.drawString("是", SCREEN_ZX, y, 17);
			y+=FONT_HIGHT;
			g.setColor(0xffff00);
			g.drawString("否", SCREEN_ZX, y, 17);
		}
	}

	public int drawMaiGoodUI(Graphics g,int x,int y){
		// Every translate in this method is cumulative on g. The pairs must stay balanced so the
		// net offset returns to zero at the final translate(-130, 0).
		g.translate(130, 0);
		// -1 means the list was just reset. The first draw selects item 0 and opens a window of at
		// most 5 items, [goodStart, goodEnd). With 8 goods that is 0..5; with 3 goods it is 0..3.
		if(selGoodIndex==-1){
			selGoodIndex=0;
			if(Mate.goods!=null){
				if(Mate.goods.getSize()!=0){
					goodStart=(byte) 0;
					if(Mate.goods.getSize()>5){
						goodEnd=5;
					}else{
						goodEnd=(byte) Mate.goods.getSize();
					}
					drawInfoY=-3;
				}else{
					goodEnd=0;
					goodStart=0;
				}
			}
		}
		for(int i=goodStart;i<goodEnd;i++){
			y+=FONT_HIGHT;
			Good gd=(Good)Mate.goods.getElement(i);
			// 画商店商品列表
			if(i==selGoodIndex){
				g.translate(-10, 0);
				drawImage(g, shopImage, 0, y+1, ANCHOR);
				drawRegion(g, shopImage, 0, 0, 120, 20, 2, 120, y+1, ANCHOR);
				g.translate(10, 0);
				int color;
				// In edit mode the selected row is yellow, otherwise magenta.
				if(isEditer){
					color=0xffff00;
				}else{
					color=0xff00ff;
				}
				drawRString(g, gd.name, x+5, y+3,color, 0x142337);
				// selShopX moves the left arrow left and the mirrored right arrow right by the
				// same amount.
				drawImage(g, menuSelImage, x+75-selShopX, y+6, 0);
				// goodSizes is indexed by list position i, in parallel with Mate.goods and
				// Mate.goodNums.
				drawRString(g, " "+goodSizes[i]+"/"+Mate.goodNums.getElement(i), x+90, y+3,color, 0x142337);
				drawRegion(g, menuSelImage, 0, 0, 19, 13, 2, x+115+FONT_WIDTH+selShopX, y+6, 0);
				drawRString(g, " "+gd.jiqi_out, x+170, y+3,color, 0x142337);

				// 画介绍
				short sky = (short) (SCREEN_H-50);
				// Undo the 130 px list offset so the description panel spans the full screen
				// width. The +160, then -160 and +130 below, restore it.
				g.translate(-130, 0);
				drawBack(g, 0,sky-10, SCREEN_W, 60);
				g.setColor(0x3f2e15);
				g.drawLine(0, sky-10, SCREEN_W, sky-10);
				g.setColor(0x5a4627);
				g.drawLine(0, sky-9, SCREEN_W, sky-9);
				drawInfoImage(g, -2, sky-10, 0);
				drawInfoImage(g, SCREEN_W-infoImage.getWidth()+2, sky-10, 1);
				drawInfoImage(g, -2, SCREEN_H-20, 2);
				drawInfoImage(g, SCREEN_W-26, SCREEN_H-20, 3);
				g.setColor(0xffff00);
				int ih =50;
				g.translate(160, 0);
				g.setClip(0,sky-10, SCREEN_W, ih);
				byte row=0;
				String info=gd.info;
				int index;
				for(int n=0;n<info.length();n+=FONT_ROW_SIZE){
					if(FONT_ROW_SIZE+n<info.length()){
						index=n+FONT_ROW_SIZE;
					}else{
						index=info.length();
					}
					g.drawString(info.substring(n, index), x, sky-drawInfoY-5, ANCHOR);
					sky+=FONT_HIGHT;
					row++;
				}
				g.translate(-160, 0);
				g.translate(130, 0);
				// Restore the full-screen clip so later rows and other UI are not cut to the
				// description box.
				g.setClip(0,0, SCREEN_W, SCREEN_H);

				// While the description is taller than the 50 px box, drawInfoY grows by 2 each
				// frame and scrolls the text up. Once it passes the full text height it jumps to
				// -30, so the text comes back in from below. For example, with FONT_HIGHT 16 and 5
				// rows, 80 > 50, so it scrolls; at 3 rows, 48, it stays fixed at -3.
				if(FONT_HIGHT*row>ih){
					if(drawInfoY>=FONT_HIGHT*row){
						drawInfoY=-30;
					}else{
						drawInfoY+=2;
					}
				}else{
					drawInfoY=-3;
				}
			}else{
				drawRString(g, gd.name, x+5, y+3,0xfed8a3, 0x142337);
				drawRString(g, " "+goodSizes[i]+"/"+Mate.goodNums.getElement(i), x+90, y+3,0xfed8a3, 0x142337);
				drawRString(g, " "+gd.jiqi_out, x+170, y+3,0xfed8a3, 0x142337);
			}
		}
		g.translate(-130, 0);
		return y;
	}

	public int drawMaiArmUI(Graphics g,int x,int y){
		g.translate(130, 0);
		if(selArmIndex==-1){
			selArmIndex=0;
			if(Mate.arms!=null){
				if(Mate.arms.getSize()!=0){
					armStart=(byte) 0;
					if(Mate.arms.getSize()>5){
						armEnd=5;
					}else{
						armEnd=(byte) Mate.arms.getSize();
					}
					drawInfoY=-3;
				}else{
					armEnd=0;
					armStart=0;
				}
			}
		}
		for(int i=armStart;i<armEnd;i++){
			y+=FONT_HIGHT;
			Arm am=(Arm)Mate.arms.getElement(i);
			// 画商店商品列表
			if(i==selArmIndex){
				g.translate(-10, 0);
				drawImage(g, shopImage, 0, y+1, ANCHOR);
				drawRegion(g, shopImage, 0, 0, 120, 20, 2, 120, y+1, ANCHOR);
				g.translate(10, 0);
				int color;
				if(isEditer){
					color=0xffff00;
				}else{
					color=0xff00ff;
				}
				drawRString(g, am.name, x+5, y+3,color, 0x142337);
				drawImage(g, menuSelImage, x+75-selShopX, y+6, 0);
				drawRString(g, " "+armSizes[i]+"/"+Mate.armNums.getElement(i), x+90, y+3,color, 0x142337);
				drawRegion(g, menuSelImage, 0, 0, 19, 13, 2, x+115+FONT_WIDTH+selShopX, y+6, 0);
				drawRString(g, " "+am.jiqi_out, x+170, y+3,color, 0x142337);

				// 画介绍
				short sky = (short) (SCREEN_H-50);
				g.translate(-130, 0);
				drawBack(g, 0,sky-10, SCREEN_W, 60);
				g.setColor(0x3f2e15);
				g.drawLine(0, sky-10, SCREEN_W, sky-10);
				g.setColor(0x5a4627);
				g.drawLine(0, sky-9, SCREEN_W, sky-9);
				drawInfoImage(g, -2, sky-10, 0);
				drawInfoImage(g, SCREEN_W-infoImage.getWidth()+2, sky-10, 1);
				drawInfoImage(g, -2, SCREEN_H-20, 2);
				drawInfoImage(g, SCREEN_W-26, SCREEN_H-20, 3);
				g.translate(130, 0);
				int ih =50;
				g.setClip(0,sky-10, SCREEN_W, ih);
				g.translate(30, 0);
				drawArmInfo(g, am, x, sky, ih);
				g.translate(-30, 0);
				g.setClip(0,0, SCREEN_W, SCREEN_H);
			}else{
				drawRString(g, am.name, x+5, y+3,0xfed8a3, 0x142337);
				drawRString(g, " "+armSizes[i]+"/"+Mate.armNums.getElement(i), x+90, y+3,0xfed8a3, 0x142337);
				drawRString(g, " "+am.jiqi_out, x+170, y+3,0xfed8a3, 0x142337);
			}
		}
		g.translate(-130, 0);
		return y;
	}

	// 画道具
	public void drawGoodUI(Graphics g,int x,int y){
		// 重置状态
		if(selGoodIndex==-1){
			selGoodIndex=0;
			if(Mate.goods!=null){
				if(Mate.goods.getSize()!=0){
					goodStart=(byte) 0;
					if(Mate.goods.getSize()>5){
						goodEnd=5;
					}else{
						goodEnd=(byte) Mate.goods.getSize();
					}
					drawInfoY=-10;
				}else{
					goodEnd=0;
					goodStart=0;
				}
			}
		}
		for(int i=goodStart;i<goodEnd;i++){
			Good gd=(Good)Mate.goods.getElement(i);
			// 画道具列表
			if(i==selGoodIndex){
				// Rows are 20 px apart, placed by their position inside the visible window, not by
				// their list index.
				drawMenuBack(g, menuImage[2], x+6, y+60+(selGoodIndex-goodStart)*20);
				String name=gd.name+"X"+Mate.goodNums.getElement(selGoodIndex);
				drawRString(g, name, SCREEN_ZX, y+62+(selGoodIndex-goodStart)*20,0xffff00, 0x142337,17);

				// 画介绍
				short sky = 210;
				sky+=FONT_HIGHT;
				drawInfoImage(g, x+3, sky-10, 0);
				drawInfoImage(g, menuBw+x-infoImage.getWidth()-3, sky-10, 1);
				g.setColor(0x5a4627);
				g.fillRect(infoImage.getWidth()+x, sky-10, menuBw-infoImage.getWidth()*2, 2);
				int ih =menuBh+y-sky;
				g.setClip(x,sky-5, menuBw, ih);
				g.setColor(0xffff00);
				byte row=0;
				String info=gd.info;
				// Characters per description row: the menu width less a 40 px margin. For example,
				// menuBw 400 with FONT_WIDTH 16 gives 22. FONT_WIDTH must be set nonzero before
				// this runs.
				int index,rowSize=(menuBw-40)/FONT_WIDTH;
				for(int n=0;n<info.length();n+=rowSize){
					if(n+rowSize<info.length()){
						index=n+rowSize;
					}else{
						index=info.length();
					}
					g.drawString(info.substring(n, index), x+20, sky-drawInfoY-10, ANCHOR);
					sky+=FONT_HIGHT;
					row++;
				}
				g.setClip(0, 0, SCREEN_W, SCREEN_H);
				if(FONT_HIGHT*row>ih){
					if(drawInfoY>=FONT_HIGHT*row){
						drawInfoY=-30;
					}else{
						drawInfoY+=2;
					}
				}else{
					drawInfoY=-10;
				}
			}else{
				drawMenuBack(g, menuImage[1], x+6, y+60+(i-goodStart)*20);
				String name=gd.name+"X"+Mate.goodNums.getElement(i);
				drawRString(g, name, SCREEN_ZX, y+62+(i-goodStart)*20,0xfed8a3, 0x142337,17);
			}
		}
		// The scroll marker appears only when the list holds more than 5 items. Its transform
		// changes once the last item is selected.
		if(Mate.goods.getSize()>5){
			if(selGoodIndex<Mate.goods.getSize()-1){
				drawRegion(g, menuSelImage, 0, 0, 19, 13, 6, menuBx+menuBw-20, y+160, ANCHOR);
			}else{
				drawRegion(g, menuSelImage, 0, 0, 19, 13, 5, menuBx+menuBw-20, y+160, ANCHOR);
			}
		}
	}

	// 画装备
	public void drawArmUI(Graphics g,int x,int y){
		// 重置状态
		if(selArmIndex==-1){
			selArmIndex=0;
			if(Mate.arms!=null){
				if(Mate.arms.getSize()!=0){
					armStart=(byte) 0;
					if(Mate.arms.getSize()>5){
						armEnd=5;
					}else{
						armEnd=(byte) Mate.arms.getSize();
					}
					drawInfoY=-10;
				}else{
					armEnd=0;
					armStart=0;
				}
			}
		}
		for(int i=armStart;i<armEnd;i++){
			Arm am=(Arm)Mate.arms.getElement(i);
			// 画装备列表
			if(i==selArmIndex){
				drawMenuBack(g, menuImage[2], x+6, y+60+(selArmIndex-armStart)*20);
				String name=am.name+"X"+Mate.armNums.getElement(selArmIndex);
				drawRString(g, name, SCREEN_ZX, y+62+(selArmIndex-armStart)*20,0xffff00, 0x142337,17);

				// 画介绍
				short sky = 210;
				sky+=FONT_HIGHT;
				drawInfoImage(g, x+3, sky-10, 0);
				drawInfoImage(g, menuBw+x-infoImage.getWidth()-3, sky-10, 1);
				g.setColor(0x5a4627);
				g.fillRect(infoImage.getWidth()+x, sky-10, menuBw-infoImage.getWidth()*2, 2);
				int ih =menuBh+y-sky;
				g.setClip(x,sky-5, menuBw, ih);
				g.setColor(0xffff00);
				byte row=0;
				String info=am.info;
				int index,rowSize=(menuBw-40)/FONT_WIDTH;
				for(int n=0;n<info.length();n+=rowSize){
					if(n+rowSize<info.length()){
						index=n+rowSize;
					}else{
						index=info.length();
					}
					g.drawString(info.substring(n, index), x+20, sky-drawInfoY-10, ANCHOR);
					sky+=FONT_HIGHT;
					row++;
				}
				g.setClip(0, 0, SCREEN_W, SCREEN_H);
				if(FONT_HIGHT*row>ih){
					if(drawInfoY>=FONT_HIGHT*row){
						drawInfoY=-30;
					}else{
						drawInfoY+=2;
					}
				}else{
					drawInfoY=-10;
				}
			}else{
				drawMenuBack(g, menuImage[1], x+6, y+60+(i-armStart)*20);
				String name=am.name+"X"+Mate.armNums.getElement(i);
				drawRString(g, name, SCREEN_ZX, y+62+(i-armStart)*20,0xfed8a3, 0x142337,17);
			}
		}
		if(Mate.arms.getSize()>5){
			if(selArmIndex<Mate.arms.getSize()-1){
				drawRegion(g, menuSelImage, 0, 0, 19, 13, 6, menuBx+menuBw-20, y+160, ANCHOR);
			}else{
				drawRegion(g, menuSelImage, 0, 0, 19, 13, 5, menuBx+menuBw-20, y+160, ANCHOR);
			}
		}
	}

	// 画队员换装备
	public void drawSelArmUI(Graphics g){
		// 画角色换装备总界面
		drawBackMenu(g,true);
		// 画标题
		int mx = menuBx;
		int my = menuBy;
		int mw = menuBw;
		// selArmType (0..4) indexes both selAMInfo and mateArms.
		String str=""+"替换"+selAMInfo[selArmType];
		drawRString(g, str, SCREEN_ZX, my+10,0xffff00,0xcc8f33,17);
		// 画当前装备
		Mate m=(Mate) ownTeam.mate.getElement(selRoleIndex);
		Arm arm=m.mateArms[selArmType];
		if(arm!=null){
			// Centres the name: * binds before >>, so this subtracts half the text width,
			// (len*FONT_WIDTH)>>1.
			drawRString(g, arm.name, (mw>>1)+mx-(arm.name.length()*FONT_WIDTH>>1), my+35, 0xffff00,0x142337);
		}
		// 画更换列表
		for(int i=uArmStart;i<uArmEnd;i++){
			// uArmLists holds Byte indexes into Mate.arms. num selects both the arm and its count
			// in Mate.armNums.
			byte num=(Byte)uArmLists.getElement(i);
			Arm am=(Arm)Mate.arms.getElement(num);
			if(i==uArmIndex){
				drawMenuBack(g, menuImage[2], mx+6, my+60+(uArmIndex-uArmStart)*20);
				String name=am.name+"X"+Mate.armNums.getElement(num);
				drawRString(g, name, SCREEN_ZX, my+62+(uArmIndex-uArmStart)*20,0xffff00, 0x142337,17);

				// 画介绍
				short sky = 220;
				drawInfoImage(g, mx+3,  210, 0);
				drawInfoImage(g, mx+mw-infoImage.getWidth()-3,  210, 1);
				g.setColor(0x5a4627);
				g.fillRect(infoImage.getWidth()+mx,  210, mw-infoImage.getWidth()*2, 2);
				int ih =menuBh+my-sky;
				g.setClip(mx, 210, mw, ih);
				drawArmInfo(g, am, mx, sky, ih);
				g.setClip(0, 0, SCREEN_W, SCREEN_H);
			}else{
				drawMenuBack(g, menuImage[1], mx+6, my+60+(i-uArmStart)*20);
				String name=am.name+"X"+Mate.armNums.getElement(num);
				drawRString(g, name, SCREEN_ZX, my+62+(i-uArmStart)*20,0xfed8a3, 0x142337,17);
			}
		}
		// If both flags are set, only the success message is drawn.
		if(drawSelAOk){
			String [] info={"替换装备成功！"};
			// Half the width of the 7-character message box (7*FONT_WIDTH + 2*10), so x1 centres
			// the box in the menu. For example, FONT_WIDTH 16 gives 56+10 = 66 of a 132 px box.
			int w1=(FONT_WIDTH*7>>1)+10;
			int x1 =menuBx+(mw>>1)-w1;
			drawRectString(g, selMImage1,info,x1, (menuBh>>1)+my-FONT_HIGHT-5, 10, 5, 0x244161, 0xffff00, 0);
		}else if(drawSelAErr){
			String info []={"替换装备失败！"};
			int w1=(FONT_WIDTH*7>>1)+10;
			int x1 =menuBx+(mw>>1)-w1;
			drawRectString(g, selMImage1, info,x1, (menuBh>>1)+my-FONT_HIGHT-5, 10, 5, 0x244161, 0xffff00, 0);
		}

		// 画触屏按键提示
		DrawTouchMap(g, 1);
		DrawTouchMap(g, 2);
}
}
