/*
 * Receives the purchase SDK's listener callbacks and turns them into effects on the game activity.
 * Billing results call the activity's success or cancel method with the shared static smsID, which
 * the ordering code set, so the item that finished is known. Init results go to an IAPHandler as a
 * message. Query results build a summary line that is only printed. Billing, query and unsubscribe
 * callbacks each end by dismissing the activity's progress dialog.
 */
package com.galritra.qxl;

import android.content.Context;
import android.os.Message;
import android.util.Log;

import java.util.HashMap;

import mm.purchasesdk.OnPurchaseListener;
import mm.purchasesdk.Purchase;

public class IAPListener implements OnPurchaseListener {
	private final String TAG = "IAPListener";
	private BriviroActivity context;
	private IAPHandler iapHandler;
	
	/**
	 * The cast fails with ClassCastException at construction if the Context is not a
	 * BriviroActivity.
	 */
	public IAPListener(Context context, IAPHandler iapHandler) {
		this.context = (BriviroActivity) context;
		this.iapHandler = iapHandler;
	
	}
	
	/**
	 * The apply and download hooks are deliberate no-ops.
	 */
	@Override
	public void onAfterApply() {

	}

	@Override
	public void onAfterDownload() {

	}

	@Override
	public void onBeforeApply() {

	}

	@Override
	public void onBeforeDownload() {

	}

	@Override
	public void onBillingFinish(int code, HashMap arg1) {

		Log.d(TAG, "billing finish, status code = " + code);
		String result = "";

		iapHandler.obtainMessage(10001);

			// Only status codes 102, 104 and 1001 count as success here. Any other code goes to
			// smsCancel.
			if (code == 102||code == 104||code == 1001) {
				// Extra details are appended only when arg1 is present and a value is non-blank.
				// The resulting text is printed and nothing else uses it.
				if (arg1 != null) {
					String LeftDay = (String) arg1.get("LeftDay");
					if (LeftDay != null && LeftDay.trim().length() != 0)
						result += ",剩余时间 \ufffd?" + LeftDay;
  
					String OrderID = (String) arg1.get("OrderId");
					if (OrderID != null && OrderID.trim().length() != 0)
						result += ",OrderID \ufffd?" + OrderID;
					String Paycode = (String) arg1.get("Paycode");
					if (Paycode != null && Paycode.trim().length() != 0)
						result += ",Paycode:" + Paycode;
					
					String TradeID = (String) arg1.get("TradeID");
					if (TradeID != null && TradeID.trim().length() != 0)
						result += ",tradeID:" + TradeID;
					
					String OrderType = (String) arg1.get("OrderType");
					if (OrderType != null && OrderType.trim().length() != 0)
						result += ",ORDERTYPE:" + OrderType;
				}
				// smsID is static and was set by MainMIDlet.smsBuy before the order. For example,
				// after smsBuy(3), this calls smsOK(3).
				BriviroActivity.instance.smsOK(BriviroActivity.smsID);
			}else{
				BriviroActivity.instance.smsCancel(BriviroActivity.smsID);
			
		}
		// Runs on every outcome, so the dialog closes on both success and cancel.
		context.dismissProgressDialog();
		System.out.println(result);
	}

	@Override
	public void onInitFinish(int code) {
		Log.d(TAG, "Init finish, status code = " + code);
		// The message reaches the handler's thread through sendToTarget. Its text comes from
		// Purchase.getReason for the code.
		Message msg = iapHandler.obtainMessage(IAPHandler.INIT_FINISH);
		msg.obj = "初始化结果：" + Purchase.getReason(code);
		msg.sendToTarget();
	}

	@Override
	public void onQueryFinish(int code, HashMap arg1) {
		Log.d(TAG, "license finish, status code = " + code);
		iapHandler.obtainMessage(10002);
		String result = "";
		// Only code 101 fills result. Any other code prints an empty line.
		if (code == 101) {
			result = "查询成功,该商品已购买";
		     String LeftDay = (String) arg1.get("LeftDay");
		     if (LeftDay != null && LeftDay.trim().length() != 0)
		    	 result += ",剩余时间 \ufffd?" + LeftDay;

		     String OrderID = (String) arg1.get("OrderId");
		     if (OrderID != null && OrderID.trim().length() != 0)
		    	  result += ",OrderID \ufffd?" + OrderID;
		     String Paycode = (String) arg1.get("Paycode");
		     if (Paycode != null && Paycode.trim().length() != 0)
		    	 result += ",Paycode:" + Paycode;
			}
		System.out.println(result);
		context.dismissProgressDialog();
	}

	/**
	 * Ignores the code. It prints an empty line and closes the dialog.
	 */
	@Override
	public void onUnsubscribeFinish(int code) {

		String result = "";

		System.out.println(result);
		context.dismissProgressDialog();
		
	}
}
