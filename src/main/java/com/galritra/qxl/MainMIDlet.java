/*
 * Bridges the MIDlet-style game to the Android purchase flow. The first construction makes itself
 * the singleton, takes its Display and shows a CCanvas. buy stores two strings and sets flags on
 * BriviroActivity, then a new thread with its own Looper calls showSMS with those strings. smsBuy
 * records the chosen index in static smsID and places an order with the paycode for that index.
 * IAPListener later reads smsID back to report the billing result. showStr shows a toast from a
 * similar background looper thread.
 */
package com.galritra.qxl;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import java.util.HashMap;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

public class MainMIDlet extends MIDlet {
	String tempStr;
	public boolean ShowSMS;

	public static MainMIDlet instance = null;
	public static Display display = null;
	public static String result;
	public static boolean initOK = false;

	/**
	 * Shared by buy and showStr. Each call replaces it with a handler bound to a new thread.
	 */
	Handler handler;

	public static int smsID;

	public static final String APPID = "YOUR_APP_ID";
	public static final String APPKEY = "YOUR_APP_KEY";

	/**
	 * Only the first construction sets instance and display. Later objects change neither.
	 */
	public MainMIDlet() {
		if (instance == null) {
			instance = this;
			display = Display.getDisplay(instance);
			display.setCurrent(new CCanvas());
		}
	}

	protected void startApp() throws MIDletStateChangeException {

	}

	protected void pauseApp() {
	}

	protected void destroyApp(boolean arg) throws MIDletStateChangeException {

	}

	public void Quit() {
		notifyDestroyed();
	}

	public void onQueryFinish(int code, HashMap arg1) {
	}


	/**
	 * The buy thread reads these through MainMIDlet.instance, not this. That matches only when
	 * this object is the instance.
	 */
	String s1;
	String s2;
	
	public void buy(String s1, String s2) {
		this.s1 = s1;
		this.s2 = s2;
			BriviroActivity.instance.gotoSMS = true;
			BriviroActivity.smsb = true;
			BriviroActivity.smskeyb = true;
			if (s1.equals(BriviroActivity.instance.str0)) {
				// ShowSMS is set only when s1 equals str0, and nothing here resets it.
				ShowSMS = true;
			}
			Thread t = new Thread(new Runnable() {
				public void run() {
					// prepare must run before a Handler is created on a non-main thread. The
					// queued message is handled only once Looper.loop starts.
					Looper.prepare();

					handler = new Handler() {
						@Override
						public void handleMessage(Message msg) {
							super.handleMessage(msg);
							BriviroActivity.instance.showSMS(MainMIDlet.instance.s1, MainMIDlet.instance.s2);
						}
					};
					handler.sendEmptyMessage(0);

					Looper.loop();
					handler.getLooper().quit();
					handler = null;
					notifyAll();
				}
			});
			t.start();
		
	}

	public void smsBuy(int smsIndex) {
		// smsID is set even for indices outside 0–5, which place no order.
		smsID = smsIndex;
		// Indices 0 to 5 each order a different paycode. For example, smsBuy(2) orders the third
		// code.
		switch (smsIndex) {
		case 0:
		case 1:
		case 2:
		case 3:
		case 4:
		case 5:
			if (smsID == 0) {
				BriviroActivity.instance.purchase.order(BriviroActivity.instance, "30000913769801",
						BriviroActivity.instance.listener);
			} else if (smsID == 1) {
				BriviroActivity.instance.purchase.order(BriviroActivity.instance, "30000913769802",
						BriviroActivity.instance.listener);
			} else if (smsID == 2) {
				BriviroActivity.instance.purchase.order(BriviroActivity.instance, "30000913769803",
						BriviroActivity.instance.listener);
			} else if (smsID == 3) {
				BriviroActivity.instance.purchase.order(BriviroActivity.instance, "30000913769804",
						BriviroActivity.instance.listener);
			} else if (smsID == 4) {
				BriviroActivity.instance.purchase.order(BriviroActivity.instance, "30000913769805",
						BriviroActivity.instance.listener);
			} else if (smsID == 5) {
				BriviroActivity.instance.purchase.order(BriviroActivity.instance, "30000913769806",
						BriviroActivity.instance.listener);
			} 

			break;
		default:
			break;
		}
		
		
	}
	
	
	public void showStr(String str){
		// tempStr is shared. A second call before the first toast appears can show the newer
		// string twice.
		tempStr = str;
		handler = null;
		new Thread(new Runnable() {
			public void run() {
				Looper.prepare();
				handler = new Handler() {
					@Override
					public void handleMessage(Message msg) {
						super.handleMessage(msg);
						Toast.makeText(BriviroActivity.instance, tempStr, Toast.LENGTH_SHORT).show();
						// Quitting its own looper lets loop return, which ends the thread.
						getLooper().quit();
					}
				};
				handler.sendEmptyMessage(0);
		
				Looper.loop();
			}
		}).start();
	}
}
