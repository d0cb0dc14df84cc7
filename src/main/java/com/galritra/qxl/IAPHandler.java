package com.galritra.qxl;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

/**
 * Takes the purchase SDK's answers on the main thread: the init answer shows its result and
 * closes the "请稍候..." dialog that onCreate raised.
 */
public class IAPHandler extends Handler {

	public static final int INIT_FINISH = 10000;

	private BriviroActivity context;

	public IAPHandler(Activity context) {
		this.context = (BriviroActivity) context;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		if (msg.what == INIT_FINISH) {
			context.dismissProgressDialog();
			Toast.makeText(context, (String) msg.obj, Toast.LENGTH_SHORT).show();
		}
	}
}
