/*
 * Stand-in for the billing SDK (mm.purchasesdk), which can't be had. No payment can be made here: an
 * order is answered unpaid. Only a test's own call to payNextOrder makes the next order paid.
 * Answers come on the main thread, as the SDK's do.
 */
package mm.purchasesdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class Purchase {

	public static final int INIT_OK = 100;
	public static final int ORDER_OK = 102;
	public static final int ORDER_NOT_PAID = 401;

	private static Purchase instance;
	private static boolean payNextOrder;

	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	public static Purchase getInstance() {
		if (instance == null)
			instance = new Purchase();
		return instance;
	}

	/** For tests only: the next order is answered as paid. */
	public static void payNextOrder() {
		payNextOrder = true;
	}

	public void setAppInfo(String appId, String appKey) {
	}

	public void init(Context context, final OnPurchaseListener listener) {
		mainHandler.post(new Runnable() {
			public void run() {
				listener.onInitFinish(INIT_OK);
			}
		});
	}

	public void order(Context context, String payCode, final OnPurchaseListener listener) {
		final int code = payNextOrder ? ORDER_OK : ORDER_NOT_PAID;
		payNextOrder = false;
		mainHandler.post(new Runnable() {
			public void run() {
				listener.onBillingFinish(code, null);
			}
		});
	}

	public static String getReason(int code) {
		switch (code) {
		case INIT_OK:
			return "初始化成功";
		case ORDER_OK:
			return "订购成功";
		case ORDER_NOT_PAID:
			return "未付款，订购未完成";
		}
		return "未知结果 " + code;
	}
}
