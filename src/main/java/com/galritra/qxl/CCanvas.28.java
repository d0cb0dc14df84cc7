package com.galritra.qxl;

import android.os.Message;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Game canvas. The shop part is driven entirely by drawGameShop, which both paints a frame and
 * reacts to touches, so each call is one frame of drawing and input.
 */
public class CCanvas extends Canvas implements Runnable
{
	/**
	 * Raised by the 450 MoreJH purchase in shop state 2, saved through isReliverms, and shown in
	 * the info panel.
	 */
	public static int isLive;
	/**
	 * Layout assumes a 480x320 screen. Several draws use the literals 480 and 320 instead of these
	 * fields, so changing the fields alone does not move everything.
	 */
	public static short SCREEN_W = 480;
	public static short SCREEN_H = 320;
	/**
	 * The exit corner on the shop menu page works only while this is 14. Leaving sets it back to
	 * TempState.
	 */
	public static byte gameStatus = 1;
	/**
	 * Only slots 1 and 2 are loaded here. They are the two corner buttons drawn outside state 4.
	 */
	static Image[] bt = new Image[9];
	public Image ButtonShop1;
	MyButton ButtonSure;
	public Image DJUpThreeTiShi;
	public int DJUpThreeTiShiDrawTime;
	public boolean DoubleEXP;
	public boolean DrawDJUpThreeTiShi;
	public Image FailBuy;
	public Image HaveJH;
	public Image HaveMoney;
	public Image HaveRelive;
	public boolean IsBuyDoubleExpDJ;
	public boolean IsBuyFlyDJ;
	public boolean IsBuyJSDJ;
	public boolean IsBuyMoneyDJ;
	public boolean IsBuyReliveDJ;
	public boolean IsBuySaveDJ;
	public boolean IsBuyUpThreeDJ;
	public boolean IsEightYuanJH;
	public boolean IsFourYuanJH;
	public boolean IsGrilEquipment;
	public boolean IsJHShop;
	public boolean IsManEquipment;
	public boolean IsMoneyShop;
	public boolean IsSJShop;
	public boolean IsSixYuanJH;
	public boolean IsTwoYuanJH;
	public boolean IsWeaponEquipment;
	public Image LevelUp;
	public boolean LevelUpMore;
	public Image MoneyShopTitle;
	public int MoreJH;
	public boolean OpenSave;
	public Image OverBuy;
	/**
	 * Shared by every tile page. It counts steps since the first tap on a tile, and a second tap
	 * counts only while it is below 50.
	 */
	public int PressedTime;
	public Image ShopBg;
	public Image ShopInformation;
	public Image ShopNum;
	public int ShopState;
	public Image SuccessBuy;
	/**
	 * gameStatus to return to when the shop is left from the menu page. A value of 2 while
	 * drawIsOk is false also keeps the menu from opening states 2 and 3.
	 */
	public int TempState;
	public int TiShiTime;
	public int cartton;
	public int drawLevelUpTime;
	public Image img_lb1;
	public Image img_lb2;
	public Image img_lb3;
	public Image img_lingqu;
	public Image img_tc;
	public Image img_x;
	public boolean isDialog;
	public boolean isDrawInformation;
	public boolean isDrawOnceTiShi;
	public Image isDrawTiShi;
	public boolean isPressed;
	public boolean isSuccess;
	/**
	 * Together with l, drives the corner animation in state 1. Case 3 of state 2 declares a local
	 * k that hides this field inside its loop.
	 */
	public int k;
	public int l;
	/**
	 * Press-animation steps, 0..3, one per tile. While the tile's Is* flag is set the step climbs
	 * by one per frame up to 3; otherwise it drops to 0. The step picks the image frame and a
	 * small downward offset, so each tile image array needs four entries.
	 */
	public int preesedMoneyShop;
	public int pressedBuyDoubleExpDJ;
	public int pressedBuyFlyDJ;
	public int pressedBuyJH;
	public int pressedBuyMoneyDJ;
	public int pressedBuyReliveDJ;
	public int pressedBuySaveDJ;
	public int pressedBuyUpThreeDJ;
	public int pressedEightYuanJH;
	public int pressedFourYuanJH;
	public int pressedGrilEquipment;
	public int pressedJHShop;
	public int pressedManEquipment;
	public int pressedSJShop;
	public int pressedSixYuanJH;
	public int pressedTwoYuanJH;
	public int pressedWeaponEquipment;
	public SMS sms_fai;
	public byte scriptStatus = 0;
	public OwnTeam ownTeam = null;
	public Skill[] skillDatas = null;
	public Image menuSelImage = null;
	public boolean drawGood;
	public boolean drawArm;
	public byte selGoodIndex;
	public byte selArmIndex;
	public short drawInfoY;
	public int haveMenoy;
	public int yaoMenoy;
	public int souMenoy;
	boolean drawIsOk;
	public Image shopImage;
	short index;
	boolean b_Command;
	public byte shopID;
	public String shopName;
	public byte selShopIndex;
	public byte shopStart;
	public byte shopEnd;
	public byte[] shopIndexs;
	public byte[] shopSizes;
	public byte[] goodSizes;
	public byte[] armSizes;
	public byte drawShopType;
	public byte shopActType;
	public String alertStr;
	public boolean isAlert;
	public boolean isYes;
	public boolean isEditer;
	public boolean isShopOk;
	public boolean isShop;
	/**
	 * 1-based index of the selected tile on the current page. 0 means none, and every array lookup
	 * with it subtracts 1.
	 */
	public int Choice;
	public Image[] ShopBgIcon;
	public Image[] ShopBgTitle;
	public Image[] BuyJH;
	public Image[] JHShop;
	public Image[] MoneyShop;
	public boolean IsBuyJH;
	public Image[] TwoYuanJH;
	public Image[] FourYuanJH;
	public Image[] SixYuanJH;
	public Image[] EightYuanJH;
	public Image[] JHShopTitle;
	public Image[] JHShopExplain;
	public Image[] BuyReliveDJ;
	public Image[] BuyMoneyDJ;
	public Image[] BuyUpThreeDJ;
	public Image[] BuyDoubleExpDJ;
	public Image[] BuyFlyDJ;
	public Image[] BuySave;
	public Image[] DJShopTitle;
	public Image[] DJShopExplain;
	public Image[] DJShop;
	public Image[] WeaponEquipment;
	public Image[] ManEquipment;
	public Image[] GrilEquipment;
	public Image[] MoneyShopExplian;
	public Image[] ShopWZ;
	public Image[] MoneyShopWZ;
	public MyButton ButtonStartGame;

	// ShopState: 0 shop menu, 1 essence purchase, 2 essence item shop, 3 money shop menu, 4 money shop list
	public void drawGameShop(Graphics g) {
		// The whole frame runs inside a try with an empty catch. A failed image load or any other
		// exception ends drawing and input for this frame, and the next call starts over. Images
		// are loaded on first use and kept, so a missing one is retried every frame.
		try{
		if (ShopWZ[0] == null) {
            ShopWZ[0] = Image.createImage("/Shop/BuyJHWZ.png");
        }
        if (ShopWZ[1] == null) {
            ShopWZ[1] = Image.createImage("/Shop/JHShop.png");
        }
        if (ShopWZ[2] == null) {
            ShopWZ[2] = Image.createImage("/Shop/MoneyShop.png");
        }
        if (isDrawTiShi==null) {
            isDrawTiShi = Image.createImage("/Shop/ButtonTiShi.png");
        }
        if (ShopInformation==null) {
            ShopInformation = Image.createImage("/Shop/ShopInformation.png");
        }
        if(ButtonShop1==null){
        	ButtonShop1 = Image.createImage("/Shop/buttonShop.png");
        }
        if(HaveMoney == null){
        	HaveMoney = Image.createImage("/Shop/havemoney.png");
        }
        if(HaveRelive == null){
            HaveRelive = Image.createImage("/Shop/haverelive.png");
        }
        if(HaveJH == null){
        	HaveJH = Image.createImage("/Shop/haveJH.png");
        }
        if(ShopNum==null){
        	ShopNum = Image.createImage("/Shop/num.png");
        }
        if(ShopBg==null){
        	ShopBg = Image.createImage("/Shop/shopBg.png");
        }
        if(ShopBgIcon[0] == null){
        	ShopBgIcon[0] = Image.createImage("/Shop/Shop.png");
        }
        if(ShopBgIcon[1] == null){
        	ShopBgIcon[1] = Image.createImage("/Shop/BuyJH.png");
        }
        if(ShopBgIcon[2] == null){
        	ShopBgIcon[2] = Image.createImage("/Shop/ShopJH.png");
        }
        for(int i=0;i<4;i++){
        	if(BuyJH[i]==null){
        		BuyJH[i] = Image.createImage("/Shop/BuyJH/"+i+".png");
        	}
        	if(JHShop[i]==null){
        		JHShop[i] = Image.createImage("/Shop/JHShop/"+i+".png");
        	}
        	if(MoneyShop[i]==null){
        		MoneyShop[i] = Image.createImage("/Shop/MoneyShop/"+i+".png");
        	}
        }
        if(ShopBgTitle[0] == null){
        	ShopBgTitle[0] = Image.createImage("/Shop/BuyJH/BuyJH.png");
        }
        if(ShopBgTitle[1] == null){
        	ShopBgTitle[1] = Image.createImage("/Shop/JHShop/JHShop.png");
        }
        if(ShopBgTitle[2] == null){
        	ShopBgTitle[2] = Image.createImage("/Shop/MoneyShop/MoneyShop.png");
        }
		
		if (bt[1] == null)
		{
			bt[1] = Image.createImage("/bt3.png");
		}
		if (bt[2]==null) 
		{
			bt[2] = Image.createImage("/bt2.png");
		}
	    
		// Counts up to 101, then the next frame sets it to 0: a 102-frame cycle.
		if(cartton < 101){
			cartton ++;
		} else {
			cartton = 0;
		}
		
		g.drawImage(ShopBg, 0, 0, 0);
			if (ShopState == 0) {
				// Anchor 17 is Graphics.HCENTER|TOP (1|16), so x = SCREEN_W >> 1 = 240 centres the
				// image. Anchor 3 below is HCENTER|VCENTER.
				g.drawImage(ShopBgIcon[0], SCREEN_W >> 1, 0, 17);
				
				// Top-left corners of the three menu tiles, in Choice order 1..3. PressedPoi tests
				// a 110x110 box from each corner.
				int[][] pressedXY = { { 67, 60 }, { 186, 105 }, { 303, 60 } };
				
			    // Two-tap selection: a tap on a tile selects it and sets isPressed, and a later
			    // tap on the selected tile while PressedTime is under 50 opens it. PressedTime
			    // advances once per tile per frame, so with three tiles the window is about 17
			    // frames (50 / 3).
			    for (int i = 0; i < 3; i++) {
					if(isPressed){
					    if (PressedTime < 50) {
					    	PressedTime++;
					    	if(Choice - 1 >= 0 && !isDrawInformation && PressedPoi(pressedXY[Choice - 1][0], pressedXY[Choice - 1][1], 110, 110)) {
					    		switch(Choice){
							   	case 1:
							   		ShopState = 1;
							   		pressedBuyJH = 0;
							   		Choice = 2;
							   		IsMoneyShop = false;
							   		IsJHShop = false;
							   		IsBuyJH = false;
							   		IsFourYuanJH = true;
							    	break;
							   	case 2:
							   		// With TempState 2 and drawIsOk false, the page stays in state
							   		// 0 and a message with what = 3 goes to the activity handler
							   		// instead. The break only leaves the switch, so isPressed is
							   		// still cleared below.
							   		if(TempState == 2 && !drawIsOk){
										Message msg= Message.obtain(BriviroActivity.instance.MyHandler,3);
										msg.sendToTarget();
										break;
									}
							   		ShopState = 2;
							   		pressedJHShop = 0;
							   		Choice = 3;
							   		IsMoneyShop = false;
							   		IsJHShop = false;
							   		IsBuyJH = true;
							   		IsBuyUpThreeDJ = true;
							     	break;
							   	case 3:
									if(TempState == 2 && !drawIsOk){
										Message msg= Message.obtain(BriviroActivity.instance.MyHandler,3);
										msg.sendToTarget();
										break;
									}
						     		Choice = 2;
						     		IsWeaponEquipment = true;
						     		IsMoneyShop = false;
						     		IsJHShop = false;
						     		IsBuyJH = false;
						     		ShopState = 3;
							     	break;
							   	}
					    		isPressed = false;PressedTime=0;
					    	} 
					    } else {
	                    	isPressed = false;PressedTime=0;
	                    }
					}
	            	 // A tap on any tile selects it again and restarts the window. The Is* flags
	            	 // raise only the chosen tile.
	            	 if(!isDrawInformation && PressedPoi(pressedXY[i][0], pressedXY[i][1], 110, 110)) {
	     	                Choice = i + 1;
	     	                isPressed = true;
	     	                PressedTime=0;
	     	                switch (Choice) {
	     	                case 1:
	     	                	IsMoneyShop = false;
	     	                	IsJHShop = false;
	     	                	IsBuyJH = true;
	     	                    break;
	     	                case 2:
	     	                	IsMoneyShop = false;
	     	                	IsBuyJH = false;
	     	                	IsJHShop = true;
	     	                    break;
	     	                case 3:
	     	                	IsJHShop = false;
	     	                	IsBuyJH = false;
	     	                	IsMoneyShop = true;
	     	                    break;
	     	                }
	     	            }
				}
			    // Leaving the shop resets the menu to its first selection and restores gameStatus
			    // from TempState. Both buttons are null-checked, then given setOncePressed and
			    // response = false before gameStatus changes.
			    if(gameStatus == 14 && ShopState == 0 && !isDrawInformation && PressedPoi(SCREEN_W - 60,
						SCREEN_H - 60, 60, 60)) {
					ShopState = 0;
			   		Choice = 1;
			   		pressedBuyJH = 0;
			   		pressedJHShop = 0;
			   		IsMoneyShop = false;
			   		IsJHShop = false;
			   		IsBuyJH = true;
			   		gameStatus = (byte) TempState;
			   		if(ButtonStartGame != null){
			   			ButtonStartGame.setOncePressed();
			   			ButtonStartGame.response = false;
			   		}
			   		if(ButtonSure != null){
			   			ButtonSure.setOncePressed();
			   			ButtonSure.response = false;
			   		}
				}
			    
			    if(Choice > 0){
			    	// Guarded because Choice 0 would index -1.
			    	g.drawImage(ShopWZ[Choice - 1], SCREEN_W >> 1, 249, 17); 
			    }
			    if(IsBuyJH){
			    	if(pressedBuyJH < 3){
			    		pressedBuyJH++;
			    	} 
			    } else {
			    	pressedBuyJH = 0;
			    }
			    if(IsJHShop){
			    	if(pressedJHShop < 3){
			    		pressedJHShop++;
			    	}
			    } else {
			    	pressedJHShop = 0;
			    }
			    if(IsMoneyShop){
			    	if(preesedMoneyShop < 3){
			    		preesedMoneyShop++;
			    	}
			    } else {
			    	preesedMoneyShop = 0;
			    }
			    
				if (pressedBuyJH == 0) {
					g.drawImage(BuyJH[pressedBuyJH], 67, 60, 0);
				} else if (pressedBuyJH == 1) {
					g.drawImage(BuyJH[pressedBuyJH], 67, 62, 0);
				} else if (pressedBuyJH == 2) {
					g.drawImage(BuyJH[pressedBuyJH], 67, 64, 0);
				} else if (pressedBuyJH == 3){
					g.drawImage(BuyJH[pressedBuyJH], 67, 65, 0);
				}
				// Every step draws this tile at y 105, so here only the image frame changes.
				if (pressedJHShop == 0) {
					g.drawImage(JHShop[pressedJHShop], 186, 105, 0);
				} else if (pressedJHShop == 1) {
					g.drawImage(JHShop[pressedJHShop], 186, 105, 0);
				} else if (pressedJHShop == 2) {
					g.drawImage(JHShop[pressedJHShop], 186, 105, 0);
				} else if (pressedJHShop == 3){
					g.drawImage(JHShop[pressedJHShop], 186, 105, 0);
				}
				if (preesedMoneyShop == 0) {
					g.drawImage(MoneyShop[preesedMoneyShop], 303, 60, 0);
				} else if (preesedMoneyShop == 1) {
					g.drawImage(MoneyShop[preesedMoneyShop], 303, 61, 0);
				} else if (preesedMoneyShop == 2) {
					g.drawImage(MoneyShop[preesedMoneyShop], 303, 62, 0);
				} else if (preesedMoneyShop == 3){
					g.drawImage(MoneyShop[preesedMoneyShop], 303, 63, 0);
				}
				
			    if(Choice - 1 >= 0){
			        g.drawImage(ShopBgTitle[Choice -1], SCREEN_W >> 1, 211, 17);
			    }
			    
			    // The bottom-left 60x60 corner confirms the current Choice, the same as a second
			    // tap on the tile. Keep this switch identical to the one above.
			    if(!isDrawInformation && PressedPoi(0, SCREEN_H - 60,
							60, 60)) {
					switch(Choice){
				   	case 1:
				   		ShopState = 1;
				   		pressedBuyJH = 0;
				   		Choice = 2;
				   		IsMoneyShop = false;
				   		IsJHShop = false;
				   		IsBuyJH = false;
				   		IsFourYuanJH = true;
				    	break;
				   	case 2:
				   		if(TempState == 2 && !drawIsOk){
							Message msg= Message.obtain(BriviroActivity.instance.MyHandler,3);
							msg.sendToTarget();
							break;
						}
				   		ShopState = 2;
				   		pressedJHShop = 0;
				   		Choice = 3;
				   		IsMoneyShop = false;
				   		IsJHShop = false;
				   		IsBuyJH = true;
				   		IsBuyUpThreeDJ = true;
				     	break;
				   	case 3:
						if(TempState == 2 && !drawIsOk){
							Message msg= Message.obtain(BriviroActivity.instance.MyHandler,3);
							msg.sendToTarget();
							break;
						}
			     		Choice = 2;
			     		IsWeaponEquipment = true;
			     		IsMoneyShop = false;
			     		IsJHShop = false;
			     		IsBuyJH = false;
			     		ShopState = 3;
				     	break;
				   	}
				}
		   } else if (ShopState == 1) {
	            for (int i = 0; i < 4; i++) {
	            	if(TwoYuanJH[i] == null){
	            		TwoYuanJH[i] = Image.createImage("/Shop/BuyJH/2YuanJH/" + i + ".png");
	            	}
                    if(FourYuanJH[i] == null){
	            		FourYuanJH[i] = Image.createImage("/Shop/BuyJH/4YuanJH/" + i + ".png");
	            	}
	                if(SixYuanJH[i] ==null){
	                    SixYuanJH[i] = Image.createImage("/Shop/BuyJH/6YuanJH/" + i + ".png");
	                }
	                if (EightYuanJH[i]==null){
	                    EightYuanJH[i] = Image.createImage("/Shop/BuyJH/8YuanJH/" + i + ".png");
                    }
	                if(JHShopTitle[i] == null){
	            		JHShopTitle[i] = Image.createImage("/Shop/BuyJH/JH"+i+".png");
	            	}
	                if(JHShopExplain[i] == null){
	                	JHShopExplain[i] = Image.createImage("/Shop/BuyJH/JHWZ"+i+".png");
	                }
                }
	         g.drawImage(ShopBgIcon[1], SCREEN_W >> 1, 0, 17);
		 	// Package tile corners in Choice order 1..4. With four tiles the 50-step window lasts
		 	// about 13 frames (50 / 4).
		 	int[][] pressedJHXY = { { 53, 49 }, { 132, 105 }, { 238, 105 },{317,49} };
		 	
		 	for (int i = 0; i < 4; i++) {
		 		if(isPressed){
				    if (PressedTime < 50) {
				    	PressedTime++;
			    		if(!isDrawInformation && PressedPoi(pressedJHXY[i][0], pressedJHXY[i][1], 110, 110)){
				    		// Each package sets smsID to its Choice and passes the matching str
				    		// and str_GamePay pair to buy. The number and both strings must stay
				    		// paired, here and in the corner switch below.
				    		switch(Choice){
					   	        case 1:
					   	        	IsFourYuanJH = false;IsSixYuanJH = false;IsEightYuanJH = false;IsTwoYuanJH = true;
                                    BriviroActivity.smsID = 1;
                                    MainMIDlet.instance.buy(BriviroActivity.instance.str1, BriviroActivity.instance.str_GamePay1);
					   	        	break;
					   	        case 2:
					   	        	IsTwoYuanJH = false;IsSixYuanJH = false;IsEightYuanJH = false;IsFourYuanJH = true;
					   	        	BriviroActivity.smsID = 2;
									MainMIDlet.instance.buy(BriviroActivity.instance.str2, BriviroActivity.instance.str_GamePay2);
					                break;
					   	        case 3:
					   	        	IsFourYuanJH = false;IsTwoYuanJH = false;IsEightYuanJH = false;IsSixYuanJH = true;
					   	        	BriviroActivity.smsID = 3;
									MainMIDlet.instance.buy(BriviroActivity.instance.str3, BriviroActivity.instance.str_GamePay3);
						            break;
					   	        case 4:
					   	        	IsFourYuanJH = false;IsSixYuanJH = false;IsTwoYuanJH = false;IsEightYuanJH = true;
					   	        	BriviroActivity.smsID = 4;
									MainMIDlet.instance.buy(BriviroActivity.instance.str4, BriviroActivity.instance.str_GamePay4);
					                break;
					   		}
			    		}
					} else {
                    	isPressed = false;PressedTime = 0;
                    }
			    }
		 		if(!isDrawInformation && PressedPoi(pressedJHXY[i][0], pressedJHXY[i][1], 110, 110)){
		 			Choice = i + 1;
	                isPressed = true;PressedTime = 0;
	                switch(Choice){
	   	        case 1:
	   	        	IsFourYuanJH = false;IsSixYuanJH = false;IsEightYuanJH = false;IsTwoYuanJH = true;
	   	        	break;
	   	        case 2:
	   	        	IsTwoYuanJH = false;IsSixYuanJH = false;IsEightYuanJH = false;IsFourYuanJH = true;
	                break;
	   	        case 3:
	   	        	IsFourYuanJH = false;IsTwoYuanJH = false;IsEightYuanJH = false;IsSixYuanJH = true;
	   	            break;
	   	        case 4:
	   	        	IsFourYuanJH = false;IsSixYuanJH = false;IsTwoYuanJH = false;IsEightYuanJH = true;
	                break;
	   		}
		  	 }
		  	}
		 	
		 	if(IsTwoYuanJH){
		 		if(pressedTwoYuanJH < 3){
		 			pressedTwoYuanJH++ ;
		 		} 
		 	} else {
		 		pressedTwoYuanJH = 0;
		 	}
		 	if(IsFourYuanJH){
		 		if(pressedFourYuanJH < 3){
		 			pressedFourYuanJH++;
		 		} 
		 	} else {
		 		pressedFourYuanJH = 0;
		 	}
		 	if(IsSixYuanJH){
		 		if(pressedSixYuanJH < 3){
		 			pressedSixYuanJH++;
		 		} 
		 	} else {
		 		pressedSixYuanJH = 0;
		 	}
		 	if(IsEightYuanJH){
		 		if(pressedEightYuanJH < 3){
		 			pressedEightYuanJH++;
		 		} 
		 	} else {
		 		pressedEightYuanJH = 0;
		 	}
		 	
		 	if(pressedTwoYuanJH == 0){
		 		g.drawImage(TwoYuanJH[pressedTwoYuanJH], 53, 49, 0);
		 	} else if(pressedTwoYuanJH == 1){
		 		g.drawImage(TwoYuanJH[pressedTwoYuanJH], 53, 50, 0);
		 	} else if(pressedTwoYuanJH == 2){
		 		g.drawImage(TwoYuanJH[pressedTwoYuanJH], 53, 51, 0);
		 	} else if(pressedTwoYuanJH == 3){
		 		g.drawImage(TwoYuanJH[pressedTwoYuanJH], 53, 52, 0);
		 	}
		 	if(pressedFourYuanJH == 0){
		 		g.drawImage(FourYuanJH[pressedFourYuanJH], 132, 105, 0);
		 	} else if(pressedFourYuanJH == 1){
		 		g.drawImage(FourYuanJH[pressedFourYuanJH], 132, 106, 0);
		 	} else if(pressedFourYuanJH == 2){
		 		g.drawImage(FourYuanJH[pressedFourYuanJH], 132, 107, 0);
		 	} else if(pressedFourYuanJH == 3){
		 		g.drawImage(FourYuanJH[pressedFourYuanJH], 132, 108, 0);
		 	}
		 	if(pressedSixYuanJH == 0){
		 		g.drawImage(SixYuanJH[pressedSixYuanJH], 238, 105, 0);
		 	} else if(pressedSixYuanJH == 1){
		 		g.drawImage(SixYuanJH[pressedSixYuanJH], 238, 106, 0);
		 	} else if(pressedSixYuanJH == 2){
		 		g.drawImage(SixYuanJH[pressedSixYuanJH], 238, 107, 0);
		 	} else if(pressedSixYuanJH == 3){
		 		g.drawImage(SixYuanJH[pressedSixYuanJH], 238, 108, 0);
		 	}
		 	if(pressedEightYuanJH == 0){
		 		g.drawImage(EightYuanJH[pressedEightYuanJH], 317, 49, 0);
		 	} else if(pressedEightYuanJH == 1){
		 		g.drawImage(EightYuanJH[pressedEightYuanJH], 317, 50, 0);
		 	} else if(pressedEightYuanJH == 2){
		 		g.drawImage(EightYuanJH[pressedEightYuanJH], 317, 51, 0);
		 	} else if(pressedEightYuanJH == 3){
		 		g.drawImage(EightYuanJH[pressedEightYuanJH], 317, 52, 0);
		 	}
		 	
		 	if(Choice - 1 >= 0){
		 		g.drawImage(JHShopTitle[Choice - 1], SCREEN_W >> 1, 211, 17);
		 		g.drawImage(JHShopExplain[Choice - 1], SCREEN_W >> 1, 249, 17);
		 	}
		 	// Corner animation: l counts 1..18 and k goes up on every sixth frame, so k holds each
		 	// value 0..3 for 6 frames, a 24-frame cycle. k = 1, 2, 3 overlay lb2, lb1, lb2 on lb3.
		 	// k = 4 draws nothing and is set back to 0 in the same frame.
		 	g.drawImage(img_lb3, 480-img_lb3.getWidth(), 0, 0);
			l++;
			if (l % 6 == 0) {
				k++;
			}
			if (l >= 18) {
				l = 0;
			}
			switch (k) {
			case 1:
				g.drawImage(img_lb2, 480-img_lb2.getWidth(), 0, 0);
				break;
			case 2:
				g.drawImage(img_lb1, 480-img_lb1.getWidth(), 0, 0);
				break;
			case 3:
				g.drawImage(img_lb2, 480-img_lb2.getWidth(), 0, 0);
			    break;
			}
			if (k > 3) {
				k = 0;
			}
			// The offsets +105,+155 and +310,+10 are measured from the top-left corner of img_tc
			// centred on 480x320.
			if(isDialog){
				g.drawImage(img_tc,
						(480 - img_tc.getWidth()) / 2,
						(320 - img_tc.getHeight()) / 2, 0);
				g.drawImage(img_lingqu,
						(480 - img_tc.getWidth()) / 2 + 105,
						(320 - img_tc.getHeight()) / 2 + 155, 0);
				g.drawImage(img_x,
						(480 - img_tc.getWidth()) / 2 + 310,
						(320 - img_tc.getHeight()) / 2 + 10, 0);
			}
		 	if(!isDrawInformation && PressedPoi(0, SCREEN_H - 60,
							60, 60)) {
					switch(Choice){
				   	        case 1:
				   	        	IsFourYuanJH = false;IsSixYuanJH = false;IsEightYuanJH = false;IsTwoYuanJH = true;
				   	        	BriviroActivity.smsID = 1;
                                MainMIDlet.instance.buy(BriviroActivity.instance.str1, BriviroActivity.instance.str_GamePay1);
				   	        	break;
				   	        case 2:
				   	        	IsTwoYuanJH = false;IsSixYuanJH = false;IsEightYuanJH = false;IsFourYuanJH = true;
				   	        	BriviroActivity.smsID = 2;
								MainMIDlet.instance.buy(BriviroActivity.instance.str2, BriviroActivity.instance.str_GamePay2);
				                break;
				   	        case 3:
				   	        	IsFourYuanJH = false;IsTwoYuanJH = false;IsEightYuanJH = false;IsSixYuanJH = true;
				   	        	BriviroActivity.smsID = 3;
								MainMIDlet.instance.buy(BriviroActivity.instance.str3, BriviroActivity.instance.str_GamePay3);
					            break;
				   	        case 4:
				   	        	IsFourYuanJH = false;IsSixYuanJH = false;IsTwoYuanJH = false;IsEightYuanJH = true;
				   	        	BriviroActivity.smsID = 4;
								MainMIDlet.instance.buy(BriviroActivity.instance.str4, BriviroActivity.instance.str_GamePay4);
				                break;
					}
				}
		   // The bottom-right corner returns to the menu with the first tile raised. It does not
		   // restore gameStatus; only the menu page's exit does that.
		   if(!isDrawInformation && PressedPoi(SCREEN_W - 60, SCREEN_H - 60, 60, 60)) {
				   	ShopState = 0;
				   	Choice = 1;
				   	IsFourYuanJH = false;IsSixYuanJH = false;IsTwoYuanJH = false;IsEightYuanJH = false;
				   	IsBuyJH = true;
				}
		}else if(ShopState == 2){
		 	// A load failure ends the rest of this block. The exception is dropped, so later slots
		 	// stay null and are tried again next frame.
		 	try {
		 		if(LevelUp == null){
		 			LevelUp = Image.createImage("/Shop/JHShop/LevelUp.png");
                }
		 		if(SuccessBuy == null){
		 			SuccessBuy = Image.createImage("/Shop/successbuy.png");
		 		}
		 		if(FailBuy == null){
		 			FailBuy = Image.createImage("/Shop/failbuy.png");
		 		}
		 		if(OverBuy == null){
		 			OverBuy = Image.createImage("/Shop/OverBuy.png");
		 		}
		 		if(DJUpThreeTiShi == null){
		            DJUpThreeTiShi = Image.createImage("/Shop/UpThreeTiShi.png");
                }
		    	 for (int i = 0; i < 4; i++) {
			            	if(BuyReliveDJ[i] == null){
			            		BuyReliveDJ[i] = Image.createImage("/Shop/JHShop/BuyReliveDJ/" + i + ".png");
			            	}
			            	if(BuyMoneyDJ[i]==null){
			            		BuyMoneyDJ[i] = Image.createImage("/Shop/JHShop/BuyMoneyDJ/" + i + ".png");
			            	}
			            	if(BuyUpThreeDJ[i]==null){
			            		BuyUpThreeDJ[i] = Image.createImage("/Shop/JHShop/BuyUpThreeDJ/" + i + ".png");
			            	}
			            	if(BuyDoubleExpDJ[i]==null){
			            		BuyDoubleExpDJ[i] = Image.createImage("/Shop/JHShop/BuyDoubleExpDJ/" + i + ".png");
			            	}
			                if(BuyFlyDJ[i]==null){
			                    BuyFlyDJ[i] = Image.createImage("/Shop/JHShop/BuyFlyDJ/" + i + ".png");
			                }
			                if(BuySave[i]==null){
			                    BuySave[i] = Image.createImage("/Shop/JHShop/SaveDJ/" + i + ".png");
			                }
		            	}
		    	 // Seven title and text images, while there are six item tiles.
		    	 for(int i = 0;i < 7;i++){
			            	if(DJShopTitle[i] == null){
			            		DJShopTitle[i] = Image.createImage("/Shop/JHShop/DJ" + i + ".png");
			            	}
			            	if(DJShopExplain[i] == null){
			            		DJShopExplain[i] = Image.createImage("/Shop/JHShop/DJWZ" + i + ".png");
			            	}
		                }
		} catch (Exception ex) {}
		g.drawImage(ShopBgIcon[2], SCREEN_W >> 1, 0, 17);
		 	// Item points in Choice order: 1 relive, 2 money, 3 level up, 4 double exp, 5 save, 6
		 	// fly. The price switch below uses the same order.
		 	int[][] pressedJHShopXY = { { 132, 84 }, { 416, 124}, { 65, 125 },{129,151},{329,151},{351,84} };
		 	for (int i = 0; i < 6; i++) {
		 		// On this page a single tap only selects; buying goes through the bottom-left
		 		// corner. Hits use Mokey.mob with 35, not the 110x110 PressedPoi boxes used
		 		// elsewhere.
		 		if(!isDrawInformation && Mokey.mob(getX(), getY(), pressedJHShopXY[i][0], pressedJHShopXY[i][1], 35)) {
		 			Choice = i + 1;
						switch(Choice){
						   	case 1:
						   		IsBuyMoneyDJ = false;IsBuyUpThreeDJ = false;IsBuyDoubleExpDJ = false;IsBuySaveDJ = false;
						   		IsBuyJSDJ = false;IsBuyFlyDJ = false;IsBuyReliveDJ = true;
						        break;
						   	case 2:
						   		IsBuyReliveDJ = false;IsBuyUpThreeDJ = false;IsBuyDoubleExpDJ = false;
						   		IsBuySaveDJ = false;IsBuyJSDJ = false;IsBuyFlyDJ = false;IsBuyMoneyDJ = true;
						   		break; 
						   	case 3:
						   		IsBuyMoneyDJ = false;IsBuyReliveDJ = false;IsBuyDoubleExpDJ = false;
						   		IsBuySaveDJ = false;IsBuyJSDJ = false;IsBuyFlyDJ = false;IsBuyUpThreeDJ = true;
						        break;
						   	case 4:
						   		IsBuyMoneyDJ = false;IsBuyUpThreeDJ = false;IsBuyReliveDJ = false;
						   		IsBuySaveDJ = false;IsBuyJSDJ = false;IsBuyFlyDJ = false;IsBuyDoubleExpDJ = true;
						        break;
						   	case 5:
						   		IsBuyMoneyDJ = false;IsBuyUpThreeDJ = false;IsBuyReliveDJ = false;
						   		IsBuyDoubleExpDJ = false;IsBuyJSDJ = false;IsBuyFlyDJ = false;IsBuySaveDJ = true;
						        break;
						   	case 6:
						   		IsBuySaveDJ = false;IsBuyJSDJ = false;IsBuyMoneyDJ = false;
						   		IsBuyUpThreeDJ = false;IsBuyDoubleExpDJ = false;IsBuyReliveDJ = false;
						   		IsBuyFlyDJ = true;
						        break;
						   	}
			}
		 	}

            	 if(IsBuyReliveDJ){
             		if(pressedBuyReliveDJ < 3){
             			pressedBuyReliveDJ++ ;
             		} 
             	} else {
             		pressedBuyReliveDJ = 0;
             	}
             	if(IsBuyMoneyDJ){
             		if(pressedBuyMoneyDJ < 3){
             			pressedBuyMoneyDJ++;
             		} 
             	} else {
             		pressedBuyMoneyDJ = 0;
             	}
             	if(IsBuyUpThreeDJ){
             		if(pressedBuyUpThreeDJ < 3){
             			pressedBuyUpThreeDJ++;
             		} 
             	} else {
             		pressedBuyUpThreeDJ = 0;
             	}
             	if(IsBuyDoubleExpDJ){
             		if(pressedBuyDoubleExpDJ < 3){
             			pressedBuyDoubleExpDJ++;
             		} 
             	} else {
             		pressedBuyDoubleExpDJ = 0;
             	}
	            if(IsBuySaveDJ){
	             	if(pressedBuySaveDJ < 3){
             			pressedBuySaveDJ++;
             		} 
	            }else{
	             	pressedBuySaveDJ = 0;
	            }
	             if(IsBuyFlyDJ){
	             	if(pressedBuyFlyDJ < 3){
	             		pressedBuyFlyDJ++;
	             	} 
	             }else{
	             	pressedBuyFlyDJ = 0;
	             }
	             
	             if(pressedBuySaveDJ == 0){
	              	g.drawImage(BuySave[pressedBuySaveDJ], 294, 116, 0);
	              } else if(pressedBuySaveDJ == 1){
	              	g.drawImage(BuySave[pressedBuySaveDJ], 294, 117, 0);
	              } else if(pressedBuySaveDJ == 2){
	              	g.drawImage(BuySave[pressedBuySaveDJ], 294, 118, 0);
	              } else if(pressedBuySaveDJ == 3){
	              	g.drawImage(BuySave[pressedBuySaveDJ], 294, 119, 0);
	              }
	              if(pressedBuyReliveDJ == 0){
	              	g.drawImage(BuyReliveDJ[pressedBuyReliveDJ], 85, 34, 0);
	              } else if(pressedBuyReliveDJ == 1){
	              	g.drawImage(BuyReliveDJ[pressedBuyReliveDJ], 85, 35, 0);
	              } else if(pressedBuyReliveDJ == 2){
	              	g.drawImage(BuyReliveDJ[pressedBuyReliveDJ], 85, 36, 0);
	              } else if(pressedBuyReliveDJ == 3){
	              	g.drawImage(BuyReliveDJ[pressedBuyReliveDJ], 85, 37, 0);
	              }
	              if(pressedBuyMoneyDJ == 0){
	               	g.drawImage(BuyMoneyDJ[pressedBuyMoneyDJ], 369, 75, 0);
	               } else if(pressedBuyMoneyDJ == 1){
	               	g.drawImage(BuyMoneyDJ[pressedBuyMoneyDJ], 369, 76, 0);
	               } else if(pressedBuyMoneyDJ == 2){
	               	g.drawImage(BuyMoneyDJ[pressedBuyMoneyDJ], 369, 77, 0);
	               } else if(pressedBuyMoneyDJ == 3){
	               	g.drawImage(BuyMoneyDJ[pressedBuyMoneyDJ], 369, 78, 0);
	               }
	               if(pressedBuyUpThreeDJ == 0){
	                	g.drawImage(BuyUpThreeDJ[pressedBuyUpThreeDJ], 18, 75, 0);
	                } else if(pressedBuyUpThreeDJ == 1){
	                	g.drawImage(BuyUpThreeDJ[pressedBuyUpThreeDJ], 18, 76, 0);
	                } else if(pressedBuyUpThreeDJ == 2){
	                	g.drawImage(BuyUpThreeDJ[pressedBuyUpThreeDJ], 18, 77, 0);
	                } else if(pressedBuyUpThreeDJ == 3){
	                	g.drawImage(BuyUpThreeDJ[pressedBuyUpThreeDJ], 18, 78, 0);
	                }
	                if(pressedBuyDoubleExpDJ == 0){
	                 	g.drawImage(BuyDoubleExpDJ[pressedBuyDoubleExpDJ], 94, 116, 0);
	                 } else if(pressedBuyDoubleExpDJ == 1){
	                 	g.drawImage(BuyDoubleExpDJ[pressedBuyDoubleExpDJ], 94, 117, 0);
	                 } else if(pressedBuyDoubleExpDJ == 2){
	                 	g.drawImage(BuyDoubleExpDJ[pressedBuyDoubleExpDJ], 94, 118, 0);
	                 } else if(pressedBuyDoubleExpDJ == 3){
	                 	g.drawImage(BuyDoubleExpDJ[pressedBuyDoubleExpDJ], 94, 119, 0);
	                 }
	                 if(pressedBuyFlyDJ == 0){
	                 	g.drawImage(BuyFlyDJ[pressedBuyFlyDJ], 303, 34, 0);
	                 } else if(pressedBuyFlyDJ == 1){
	                 	g.drawImage(BuyFlyDJ[pressedBuyFlyDJ], 303, 35, 0);
	                 } else if(pressedBuyFlyDJ == 2){
	                 	g.drawImage(BuyFlyDJ[pressedBuyFlyDJ], 303, 36, 0);
	                 } else if(pressedBuyFlyDJ == 3){
	                 	g.drawImage(BuyFlyDJ[pressedBuyFlyDJ], 303, 37, 0);
	                 }
                     
                 if(Choice - 1 >= 0){
                 	g.drawImage(DJShopTitle[Choice - 1], SCREEN_W >> 1, 211, 17);
                 	g.drawImage(DJShopExplain[Choice - 1], SCREEN_W >> 1, 249, 17);
                 }
                 // OverBuy marks one-time items already owned: double exp, fly (sms_fai.isActive)
                 // and save.
                 if(DoubleEXP){
                 	g.drawImage(OverBuy, 102, 144, 0);
                 }
                 if(sms_fai.isActive){
                 	g.drawImage(OverBuy, 306, 63, 0);
                 }
                 if(OpenSave){
                 	g.drawImage(OverBuy, 302, 144, 0);
                 }
                 // TiShiTime = 1 starts the result image, which shows while the value is 1..29,
                 // i.e. 29 frames, then resets. The level-up tip starts only after that, and shows
                 // while DJUpThreeTiShiDrawTime is 1..29.
                 if(TiShiTime > 0 && TiShiTime < 30){
                 	TiShiTime++;
                 	g.drawImage(isSuccess ? SuccessBuy : FailBuy, SCREEN_W >> 1, SCREEN_H >> 1, 3);
                 } else {
                 	TiShiTime = 0;
                 	if(isSuccess && Choice == 3 && DrawDJUpThreeTiShi){
                 		if(DJUpThreeTiShiDrawTime < 30 && DJUpThreeTiShiDrawTime > 0){
                 			DJUpThreeTiShiDrawTime++;
                 			g.drawImage(DJUpThreeTiShi, SCREEN_W >> 1, SCREEN_H >> 1, 3);
                 		} else {
                 			DJUpThreeTiShiDrawTime = 0;
                 			DrawDJUpThreeTiShi = false;
                 		}
                 	}
                 }
                 // Purchases spend MoreJH: relive 450, money 500 (adds 5000 haveMenoy), level up
                 // 1500, double exp 3000, save 1000, fly 4000. Every priced attempt sets TiShiTime
                 // = 1 and isSuccess, so a refusal shows FailBuy. Example: with MoreJH 1200, money
                 // succeeds and leaves 700, but level up is refused.
                 if(!isDrawInformation && PressedPoi(0, SCREEN_H - 60,
							60, 60)) {
					switch(Choice){
				   	case 1:
				   			if(MoreJH >= 450){
				   				MoreJH -= 450;
				   				BriviroActivity.instance.isSaveJingHuaNum();
				   				isLive++;
				   				isReliverms();
				   				IsBuyMoneyDJ = false;IsBuyUpThreeDJ = false;IsBuyDoubleExpDJ = false;IsBuyFlyDJ = false;IsBuyReliveDJ = true;
					   			isSuccess = true;
					   			TiShiTime = 1;
				   			} else {
				   				TiShiTime = 1;
				   				isSuccess = false;
				   			}
						break;
					case 2:
							if(MoreJH >= 500){
					   			MoreJH -= 500;
					   			BriviroActivity.instance.isSaveJingHuaNum();
					   			haveMenoy += 5000;
					   			isHaveMoneyrms();
					   			IsBuyReliveDJ = false;IsBuyUpThreeDJ = false;IsBuyDoubleExpDJ = false;IsBuyFlyDJ = false;IsBuyMoneyDJ = true;
					   			isSuccess = true;
					   			TiShiTime = 1;
				   			} else {
				   				TiShiTime = 1;
				   				isSuccess = false;
				   			}
							break; 
						case 3:
							// loads missing skills and stops when a mate is already at the level cap
							int size = ownTeam.mate.getSize();
						    // The three passes repeat the same scan, and the break leaves only the
						    // inner loop. Skill arrays are built only when null, so later passes
						    // just repeat the level check.
						    for(int k2=0;k2<3;++k2){
							   for(int k=0;k<size;++k){
								   Mate m = (Mate) ownTeam.mate.getElement(k);
								   if(m.skill !=null){
									   if(skillDatas == null){
										   LoadSkill();
									   }
									   if(m.skills == null){
							        		m.skills = new Skill[m.skill.length];
							        		for(int k1=0;k1<m.skills.length;++k1){
							        			m.skills[k1] = skillDatas[m.skill[k1]];
							        		}
							        	}
								   }
								   
								   if(m.level >= 100){
									   LevelUpMore = true;
									   drawLevelUpTime = 0;
									   break;
								   }
							   }
						    }
						   // If any mate is at level 100 or above, nothing is charged and LevelUp
						   // shows for 30 frames. LevelUpMore stays true for that time, so taps
						   // during it are refused as well.
						   if(!LevelUpMore){
							   	if(MoreJH >= 1500){
							   		MoreJH -= 1500;
							   		BriviroActivity.instance.isSaveJingHuaNum();
							   		RoleUpLevel();
							   		DJUpThreeTiShiDrawTime = 1;
						   			IsBuyMoneyDJ = false;IsBuyReliveDJ = false;IsBuyDoubleExpDJ = false;
						   			IsBuyFlyDJ = false;IsBuyUpThreeDJ = true;
						   			isSuccess = true;
							   		TiShiTime = 1;
							   		DrawDJUpThreeTiShi = true;
								   } else {
									   TiShiTime = 1;
					   				   isSuccess = false;
					   				   DrawDJUpThreeTiShi = false;
								   }
						   }
						   break;
						case 4:
								// Double exp, save and fly are one-time purchases. The owned flag
								// is checked along with the price, and each is saved by its own
								// method right after it is set.
								if(MoreJH >= 3000 && !DoubleEXP){
					   				MoreJH -= 3000;
					   				BriviroActivity.instance.isSaveJingHuaNum();
					   				DoubleEXP = true;
                                    DoubleExprms();
					   				IsBuyMoneyDJ = false;IsBuyUpThreeDJ = false;IsBuyReliveDJ = false;IsBuyFlyDJ = false;IsBuyDoubleExpDJ = true;
					   				isSuccess = true;
					   				TiShiTime = 1;
					   			} else {
					   				TiShiTime = 1;
					   				isSuccess = false;
					   			}
								break;
						case 5:
								if(MoreJH >= 1000 && !OpenSave){
					   				MoreJH -= 1000;
					   				OpenSave = true;
                                    SaveOpenSave();
                                    IsBuyMoneyDJ = false;IsBuyUpThreeDJ = false;IsBuyDoubleExpDJ = false;IsBuyReliveDJ = false;IsBuyFlyDJ = false;IsBuySaveDJ = true;
					   				isSuccess = true;
					   				TiShiTime = 1;
					   			} else {
					   				TiShiTime = 1;
					   				isSuccess = false;
					   			}
								break;
						case 6:
								if(MoreJH >= 4000 && !sms_fai.isActive){
					   				MoreJH -= 4000;
					   				BriviroActivity.instance.isSaveJingHuaNum();
					   				sms_fai.isActive = true;
                                    isFlyrms();
                                    IsBuyMoneyDJ = false;IsBuyUpThreeDJ = false;IsBuyDoubleExpDJ = false;IsBuyReliveDJ = false;IsBuyFlyDJ = true;
					   				isSuccess = true;
					   				TiShiTime = 1;
					   			} else {
					   				TiShiTime = 1;
					   				isSuccess = false;
					   			}
							break;
					}
				}
                 if(LevelUpMore){
                 	if(drawLevelUpTime < 30){
                 		drawLevelUpTime++;
                 		g.drawImage(LevelUp, SCREEN_W >> 1, SCREEN_H >> 1, 3);
                 	} else {
                 		drawLevelUpTime = 0;
                 		LevelUpMore = false;
                 	}
                 }
		   // Back to the menu with the first tile raised. gameStatus is left unchanged.
		   if(!isDrawInformation && PressedPoi(SCREEN_W - 60, SCREEN_H - 60, 60, 60)) {
				   	ShopState = 0;
				   	Choice = 1;
				   	IsBuyJH = true;
				}

		}
      else if (ShopState == 3) {
    	  	drawOkImage(false);
            drawExitImage( false);
            if(menuSelImage == null){
            	menuSelImage = createImage("/menu-4");
            }
            if(MoneyShopWZ[0] == null){
            	MoneyShopWZ[0] = Image.createImage("/Shop/MoneyShop/DJShop.png");
            }
            if(MoneyShopWZ[1] == null){
            	MoneyShopWZ[1] = Image.createImage("/Shop/MoneyShop/WeaponShop.png");
            }
            if(MoneyShopWZ[2] == null){
            	MoneyShopWZ[2] = Image.createImage("/Shop/MoneyShop/ManShop.png");
            }
            if(MoneyShopWZ[3] == null){
            	MoneyShopWZ[3] = Image.createImage("/Shop/MoneyShop/WomanShop.png");
            }
            if(shopImage == null){
            	shopImage = createImage("/shop_1");
            }
            if(MoneyShopTitle == null){
            	MoneyShopTitle = Image.createImage("/Shop/MoneyShop/MoneyShopTitle.png");
            }
	         for (int i = 0; i < 4; i++) {
			            	if(DJShop[i] == null){
			            		DJShop[i] = Image.createImage("/Shop/MoneyShop/DJShop/" +i + ".png");
			            	}
			            	if(WeaponEquipment[i]==null){
			            		WeaponEquipment[i] = Image.createImage("/Shop/MoneyShop/WeaponEquipment/" + i + ".png");
			            	}
			            	if(ManEquipment[i]==null){
			            		ManEquipment[i] = Image.createImage("/Shop/MoneyShop/ManEquipment/" + i + ".png");
			            	}
			            	if(GrilEquipment[i]==null){
			            		GrilEquipment[i] = Image.createImage("/Shop/MoneyShop/GrilEquipment/" + i + ".png");
			            	}
			                if(MoneyShopExplian[i]==null){
			                    MoneyShopExplian[i] = Image.createImage("/Shop/MoneyShop/Money" + i + ".png");
			                }
		            	}
	         	g.drawImage(MoneyShopTitle, SCREEN_W >> 1, 0, 17);
	   		 	
	   		 	// These draws use last frame's counters, which update below, so this page's raise
	   		 	// animation runs one frame behind the other pages.
	   		 	if(pressedSJShop == 0){
	   		 		g.drawImage(DJShop[pressedSJShop], 53, 49, 0);
	   		 	} else if(pressedSJShop == 1){
	   		 		g.drawImage(DJShop[pressedSJShop], 53, 50, 0);
	   		 	} else if(pressedSJShop == 2){
	   		 		g.drawImage(DJShop[pressedSJShop], 53, 51, 0);
	   		 	} else if(pressedSJShop == 3){
	   		 		g.drawImage(DJShop[pressedSJShop], 53, 52, 0);
	   		 	}
	   		 	if(pressedManEquipment == 0){
	   		 		g.drawImage(ManEquipment[pressedManEquipment], 238, 105, 0);
	   		 	} else if(pressedManEquipment == 1){
	   		 		g.drawImage(ManEquipment[pressedManEquipment], 238, 106, 0);
	   		 	} else if(pressedManEquipment == 2){
	   		 		g.drawImage(ManEquipment[pressedManEquipment], 238, 107, 0);
	   		 	} else if(pressedManEquipment == 3){
	   		 		g.drawImage(ManEquipment[pressedManEquipment], 238, 108, 0);
	   		 	}
	   		 	if(pressedWeaponEquipment == 0){
	   		 		g.drawImage(WeaponEquipment[pressedWeaponEquipment], 132, 105, 0);
	   		 	} else if(pressedWeaponEquipment == 1){
	   		 		g.drawImage(WeaponEquipment[pressedWeaponEquipment], 132, 106, 0);
	   		 	} else if(pressedWeaponEquipment == 2){
	   		 		g.drawImage(WeaponEquipment[pressedWeaponEquipment], 132, 107, 0);
	   		 	} else if(pressedWeaponEquipment == 3){
	   		 		g.drawImage(WeaponEquipment[pressedWeaponEquipment], 132, 108, 0);
	   		 	}
	   		 	if(pressedGrilEquipment == 0){
	   		 		g.drawImage(GrilEquipment[pressedGrilEquipment], 317, 49, 0);
	   		 	} else if(pressedGrilEquipment == 1){
	   		 		g.drawImage(GrilEquipment[pressedGrilEquipment], 317, 50, 0);
	   		 	} else if(pressedGrilEquipment == 2){
	   		 		g.drawImage(GrilEquipment[pressedGrilEquipment], 317, 51, 0);
	   		 	} else if(pressedGrilEquipment == 3){
	   		 		g.drawImage(GrilEquipment[pressedGrilEquipment], 317, 52, 0);
	   		 	}
	   		 	
	   		 	if(IsSJShop){
	         		if(pressedSJShop < 3){
	         			pressedSJShop++ ;
	         		} 
	         	} else {
	         		pressedSJShop = 0;
	         	}
	   		 	
	   		 	if(IsWeaponEquipment){
	         		if(pressedWeaponEquipment < 3){
	         			pressedWeaponEquipment++ ;
	         		} 
	         	} else {
	         		pressedWeaponEquipment = 0;
	         	}
	   		 	
	   		 	if(IsManEquipment){
	         		if(pressedManEquipment < 3){
	         			pressedManEquipment++ ;
	         		} 
	         	} else {
	         		pressedManEquipment = 0;
	         	}
	   		 	
	   		 	if(IsGrilEquipment){
	         		if(pressedGrilEquipment < 3){
	         			pressedGrilEquipment++ ;
	         		} 
	         	} else {
	         		pressedGrilEquipment = 0;
	         	}
	   		 	
	   		 	// Shop tiles in Choice order. A second tap or the bottom-left corner opens shopID
	   		 	// 18..21 for Choice 1..4 through LoadShop, with drawShopType = 1 set first.
	   		 	int[][] ChoiceMoneyShopXY = { { 53, 49 }, { 132, 105}, { 238, 105 },{317,49} };
	   		 	for (int i = 0; i < 4; i++) {
	   		 		if(isPressed){
	   				    if (PressedTime < 50) {
	   				    	PressedTime++;
	   				    	// Unlike the other pages, isPressed is cleared before the switch.
	   				    	if(Choice - 1 >= 0 && PressedPoi(ChoiceMoneyShopXY[Choice - 1][0], ChoiceMoneyShopXY[Choice - 1][1], 110, 110)){
   				    			isPressed = false;PressedTime = 0;
				   				switch(Choice){
                                   case 1: 
                               		drawShopType = 1;
                      				shopID = 18;
                      				LoadShop();
                      				shopName = "\u9053\u5177\u5546\u5e97";
                               		ShopState = 4;
                                    break;
		                           case 2: 
		                       		drawShopType = 1;
		                       		shopID = 19;
		                       		LoadShop();
		                       		shopName = "\u6b66\u5668\u5546\u5e97";
		                            ShopState = 4;
		                            break;
		                           case 3: 
		                       		drawShopType = 1;
		                       		shopID = 20;
		                       		LoadShop();
		                       		shopName = "\u7537\u6027\u9632\u5177\u5546\u5e97";
		                            ShopState = 4;
		                            break;
		                           case 4:
		                       		drawShopType = 1;
		                       		shopID = 21;
		                       		LoadShop();
		                       		shopName = "\u5973\u6027\u9632\u5177\u5546\u5e97";
		                            ShopState = 4;
		                            break;
                                }
	   				    	} 
	   				    } else {
	                           PressedTime = 0;
	                           isPressed = false;
	                    }
	   				}
	   		 		if(PressedPoi(ChoiceMoneyShopXY[i][0], ChoiceMoneyShopXY[i][1], 110, 110)){
	   		 			Choice = i + 1;
	   		 			PressedTime = 0;
	   		 		    isPressed = true;
	   		 		    switch(Choice){
	   		 		    case 1:
	   		 		    	IsGrilEquipment = false; IsManEquipment = false;IsWeaponEquipment = false;IsSJShop = true;
		   		 		    break;
	   		 		    case 2:
	   		 		    	IsGrilEquipment = false; IsManEquipment = false;IsWeaponEquipment = true;IsSJShop = false;
		   		 		    break;
	   		 		    case 3:
	   		 		    	IsGrilEquipment = false; IsManEquipment = true;IsWeaponEquipment = false;IsSJShop = false;
		   		 		    break;
	   		 		    case 4:
	   		 		    	IsGrilEquipment = true; IsManEquipment = false;IsWeaponEquipment = false;IsSJShop = false;
		   		 		    break;
	   		 	        }
	   		 	   }
                  }

	   		 		// There is no Choice > 0 guard here. This page expects Choice 1..4, which
	   		 		// entry from the menu provides by setting it to 2; a 0 would end the frame
	   		 		// through the catch.
	   		 		g.drawImage(MoneyShopExplian[Choice - 1], SCREEN_W >> 1, 211, 17);
	   		 		g.drawImage(MoneyShopWZ[Choice - 1], SCREEN_W >> 1, 249, 17);

	   		 	 // Keep this switch identical to the double-tap switch above.
	   		 	 if(!isDrawInformation && PressedPoi(0, SCREEN_H - 60,
									60, 60)) {
							   switch(Choice){
                           case 1: 
                               drawShopType = 1;
                               shopID = 18;
                               LoadShop();
                               shopName = "\u9053\u5177\u5546\u5e97";
                               ShopState = 4;
                               break;
		                   case 2: 
		                       drawShopType = 1;
		                       shopID = 19;
		                       LoadShop();
		                       shopName = "\u6b66\u5668\u5546\u5e97";
		                       ShopState = 4;
		                       break;
		                   case 3: 
		                       drawShopType = 1;
		                       shopID = 20;
		                       LoadShop();
		                       shopName = "\u7537\u6027\u9632\u5177\u5546\u5e97";
		                       ShopState = 4;
		                       break;
		                   case 4:
		                       drawShopType = 1;
		                       shopID = 21;
		                       LoadShop();
		                       shopName = "\u5973\u6027\u9632\u5177\u5546\u5e97";
		                       ShopState = 4;
		                       break;
	                           }
							}
	   		 	 if(!isDrawInformation && PressedPoi(SCREEN_W - 60, SCREEN_H - 60, 60, 60)) {
					   	ShopState = 0;
					   	Choice = 1;
					   	IsFourYuanJH = false;IsSixYuanJH = false;IsTwoYuanJH = false;IsEightYuanJH = false;
					   	IsBuyJH = true;
					}

      }
	  else if(ShopState ==4){
		  drawShopUI(g);

		  // KeyInShop runs only if drawShopUI left the state at 4.
		  if(ShopState == 4){
			  KeyInShop();
		   }
		  // back key
		  if(isKeyPrCode(-7)){
			    // drawShopType 1 is the item list. Back first closes a result, then an alert. With
			    // neither showing, it clears the loaded shop and returns to state 3; shopImage is
			    // nulled so state 3 loads it again.
			    if (ShopState == 4&&drawShopType == 1) {
	                if(isShopOk){
	                    ShopState = 3;
	                    drawShopType = 1;
	                    isShopOk = false;
	                    isAlert = false;
	                    isYes = true;
	                    isShop = false;
	                }else if(isAlert){
	                    isAlert = false;
	                    isYes = true;
	                    isShop = false;
	                }else{
	                    scriptStatus = 0;
	                    ++index;
	                    b_Command = false;
	                    shopName = "";
	                    selShopIndex = -1;
	                    shopIndexs = null;
	                    shopSizes = null;
	                    goodSizes = null;
	                    armSizes = null;
	                    souMenoy = yaoMenoy = 0;
	                    shopEnd = shopStart = 0;
	                    shopActType = 0;
	                    shopImage = null;
	                    ShopState = 3;
	                }
	            } else if (ShopState == 4 &&
	            		(drawShopType == 1 || drawShopType == 2)) {
	                // Only drawShopType 2 reaches here, because 1 is taken above. Back leaves edit
	                // mode, otherwise closes a result or an alert, otherwise drops to the list
	                // (1).
	                if(drawShopType == 2 && isEditer && !isAlert){
	                    isEditer = false;
	                }else if(isShopOk){
	                    drawShopType = 1;
	                    isShopOk = false;
	                    isAlert = false;
	                    isYes = true;
	                    isShop = false;
	                }else if(isAlert){
	                    isAlert = false;
	                    isYes = true;
	                    isShop = false;
	                }else{
	                    drawShopType = 1;
	                }
	            }
		  }
		  else if ((isKeyPrCode(8)||isKeyPrCode(-6)) && ShopState == 4)
		  {
			  // drawShopType 0 picks the mode. shopActType 0 opens the buy list (1); shopActType 1
			  // opens the sell list (2) with nothing selected and goods shown first.
			  if(drawShopType == 0){
	                if(shopActType == 0){
	                    drawShopType = 1;
	                }else if(shopActType == 1){
	                    drawShopType = 2;
	                    selGoodIndex = -1;
	                    selArmIndex = -1;
						drawGood = true;
						drawArm = false;
                        drawInfoY = -3;
	                }
	            }else if(drawShopType == 1){
	                // Buy takes three confirms. The first asks, with isShop from isAddGoodArm. The
	                // second buys, or refuses when yaoMenoy exceeds haveMenoy. The third closes
	                // the result, and isYes false at that point returns to state 3.
	                if(isShopOk){
	                    if(!isYes){
	                        ShopState = 3;
	                    }
	                    isShopOk = false;
	                    isAlert = false;
	                    isYes = true;
	                }else if(isAlert){
	                    if(isYes && isShop){
	                        if(yaoMenoy > haveMenoy){
	                        	alertStr = "\u62b1\u6b49\uff0c\u4f60\u7684\u91d1\u94b1\u4e0d\u591f\uff01";
	                        }else{
	                            AddGoodArm();
	                            selShopIndex = -1;
	                            // Inventory sizes have changed, so both size arrays are rebuilt
	                            // from Mate.goods and Mate.arms.
	                            goodSizes = new byte[Mate.goods.getSize()];
	                            armSizes = new byte[Mate.arms.getSize()];
	                            alertStr = "\u4ea4\u6613\u6210\u529f\uff0c\u662f\u5426\u7ee7\u7eed\u4ea4\u6613\uff01";
	                        }
	                        isShopOk = true;
	                        isYes = true;
	                    }else{
	                        isAlert = false;
	                        isYes = true;
	                    }
	                }else{
	                    isAlert = true;
	                    isShop = isAddGoodArm();
	                    if(isShop){
	                        alertStr = "\u662f\u5426\u8d2d\u4e70\u6240\u9009\u5b9a\u7684\u5546\u54c1?";
	                    }else{
	                        alertStr = "\u8bf7\u9009\u62e9\u4e00\u4e2a\u8d2d\u4e70\u7684\u7269\u54c1\uff01";
	                    }
	                }
	            }else if(drawShopType == 2){
	                // Selling needs a non-empty list: edit mode and the sell prompt both require
	                // entries in goodSizes or armSizes, whichever is shown.
	                if(!isAlert && !isEditer){
	                    if((drawGood && goodSizes.length > 0)
	                    		|| (drawArm && armSizes.length > 0)){
	                        isEditer = true;
	                    }
	                }else if(isShopOk){
                        if(!isYes){
                            ShopState = 3;
                        }
                        isShopOk = false;
                        isAlert = false;
                        isYes = true;
                        isEditer = false;
                    }else if(isAlert){
                        if(isYes && isShop){
                            DelGoodArm();
                            selGoodIndex = -1;
                            selArmIndex = -1;
                            // Rebuilt for the same reason as after a purchase.
                            goodSizes = new byte[Mate.goods.getSize()];
                            armSizes = new byte[Mate.arms.getSize()];
                            alertStr = "\u4ea4\u6613\u6210\u529f\uff0c\u662f\u5426\u7ee7\u7eed\u4ea4\u6613\uff01";
                            isShopOk = true;
                            isYes = true;
                        }else{
                            isAlert = false;
                            isYes = true;
                            isEditer = false;
                        }
                    }else if((drawGood && goodSizes.length > 0)
	                    		|| (drawArm && armSizes.length > 0)){
                        isAlert = true;
                        isShop = isDelGoodArm();
                        if(isShop){
                            alertStr = "\u662f\u5426\u5c06\u9009\u5b9a\u7684\u7269\u54c1\u5356\u51fa?";
                        }else{
                            alertStr = "\u8bf7\u9009\u62e9\u4e00\u4e2a\u5356\u51fa\u7684\u7269\u54c1\uff01";
                        }
                    }
	            }
		  }
	  }
		
	g.drawImage(ButtonShop1, 5, 5, 0);
    if(!isDrawOnceTiShi){
    	g.drawImage(isDrawTiShi, ButtonShop1.getWidth() + 10,10, 0);
    }
    // The info button is ignored while a shop result or alert is open. Opening it once hides the
    // isDrawTiShi hint for good.
    if(!isDrawInformation&&!isShopOk&&!isAlert&&PressedPoi(5, 5, ButtonShop1.getWidth(),ButtonShop1.getHeight())){
		isDrawInformation = true;
		isDrawOnceTiShi = true;
	}
    // While the panel is up, every !isDrawInformation hit test above is off, and a tap anywhere
    // closes it.
    if(isDrawInformation){
    	g.drawImage(ShopInformation, SCREEN_W >> 1, SCREEN_H >> 1, 3);
    	drawNumber(g, MoreJH + "", ShopNum, 248, 108);
        drawNumber(g, haveMenoy + "", ShopNum, 248, 145);
        drawNumber(g, isLive + "", ShopNum, 248, 188);
        if(PressedPoi(0, 0, SCREEN_W, SCREEN_H)){
        	isDrawInformation = false;
        }
    }
	if(ShopState!=4){
	    // The corner buttons sit over the 60x60 confirm (left) and back (right) zones and are
	    // drawn 10 px past the screen edges. State 4 skips them and draws its own UI.
	    g.drawImage(bt[2],0,SCREEN_H-bt[2].getHeight()+10,0);
		g.drawImage(bt[1],SCREEN_W-bt[1].getWidth()+10,SCREEN_H-bt[1].getHeight()+10,0);
	}
	    } catch (Exception e) {}
	}
	
}
