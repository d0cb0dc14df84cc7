/*
 * Hosts a MIDP-style game run by JavaApplicationManager inside one Android Activity and connects
 * it to the Purchase SDK. onCreate stores the static instance, starts the SDK with an IAPListener,
 * then binds the JAM, sets up the window, loads the device layers and launches the MIDlet only if
 * none is current. In a paid request, checkFeeE raises the flags, showSMS hands smsID to
 * MainMIDlet, and smsOK, smsCancel and smsFail apply the result to CCanvas.canvas and clear the
 * flags. smskeyb lets each outcome change game state at most once. Small RecordStore records hold
 * a shortcut flag, a purchase-start byte and the MoreJH count.
 */
package com.galritra.qxl;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Typeface;
import android.location.LocationManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Parcelable;
import android.os.Process;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

import mm.purchasesdk.Purchase;

import org.briviro.core123.DeviceManager;
import org.briviro.core123.FeatureManager;
import org.briviro.core123.JavaApplicationManager;
import org.briviro.core123.OptionMenuManager;
import org.briviro.core123.VirtualDeviceManager;
import org.briviro.plugin.device.MIDPDevice;
import org.briviro.test.R;
import org.briviro.util.AndroidActivityProxy;
import org.briviro.util.PlatformRequestListener;

public class BriviroActivity extends Activity implements PlatformRequestListener, AndroidActivityProxy {

	/**
	 * Set by checkFeeE and cleared at the end of smsCancel, smsFail and smsOK.
	 */
	public static boolean smsb = false;
	/**
	 * Application ID at the purchase service.
	 */
	private static final String APPID = "YOUR_APP_ID";

	/**
	 * Application Key at the purchase service.
	 */
	private static final String APPKEY = "YOUR_APP_KEY";

	public static final String LOG_TAG = "Briviro";

	private static final int MIN_HEAP_SIZE = 12582912;

	private static final float TARGET_HEAP_UTILIZATION = 0.75F;

	public static final int RUNNING_NOTIFICATION_ID = 0xff;

	private JavaApplicationManager jam = JavaApplicationManager.getInstance();
	public Purchase purchase;
	public IAPListener listener;
	/**
	 * Assigned first thing in onCreate; IsHaveInternet, the IAP objects and the dialog buttons
	 * reach the Activity through it.
	 */
	public static BriviroActivity instance;
	public Typeface mFace, mFace2, mFace3;
	public static int smsID;
	/**
	 * Created while the Activity is constructed, so it is bound to the main looper and
	 * handleMessage runs on the UI thread; what values 0 to 3 each open a dialog of that kind, and
	 * any other value is ignored.
	 */
	Handler MyHandler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				showMessageDialog(msg.what);
				break;
			case 1:
				showMessageDialog(msg.what);
				break;
			case 2:
				showMessageDialog(msg.what);
				break;
			case 3:
				showMessageDialog(msg.what);
				break;
			}
			super.handleMessage(msg);
		}
	};
	/**
	 * Guard for the pending payment: the smsOK, smsCancel and smsFail branches change game state
	 * only while it is true and clear it afterwards, so one request is applied at most once.
	 */
	public static boolean smskeyb;
	/**
	 * Read by onPause to stop the music when the Activity is left for a payment; set in checkFeeE
	 * and cleared by every result handler.
	 */
	public boolean gotoSMS;
	public int SaveName;
	public AlertDialog.Builder builder1;

	String str0 = "\u8d2d\u4e70\u5b8c\u6574\u5730\u56fe";
	String str1 = "\u8d2d\u4e701000\u7cbe\u534e";
	String str2 = "\u8d2d\u4e702500\u7cbe\u534e";
	String str3 = "\u8d2d\u4e706000\u7cbe\u534e";
	String str4 = "\u8d2d\u4e709000\u7cbe\u534e";
	String str_GamePay0 = "\u8d2d\u4e70\u5b8c\u6574\u5730\u56fe\uff0c\u8fce\u63a5\u5168\u65b0\u6311\u6218\uff0c\u9700\u82b1\u8d393.99\u5143\uff0c\u66f4\u591a\u7cbe\u5f69\u7b49\u5f85\u7740\u4f60\uff01";
	String str_GamePay1 = "\u7acb\u5373\u83b7\u5f971000\u7cbe\u534e\uff08\u53ef\u5151\u6362\u9ad8\u7ea7\u9053\u5177\uff09,\u8d44\u8d391.99\u5143";
	String str_GamePay2 = "\u7acb\u5373\u83b7\u5f972500\u7cbe\u534e\uff08\u53ef\u5151\u6362\u9ad8\u7ea7\u9053\u5177\uff09\uff0c\u8d44\u8d393.99\u5143";
	String str_GamePay3 = "\u7acb\u5373\u83b7\u5f976000\u7cbe\u534e\uff08\u53ef\u5151\u6362\u9ad8\u7ea7\u9053\u5177\uff09\uff0c\u8d44\u8d395.99\u5143";
	String str_GamePay4 = "\u7acb\u5373\u83b7\u5f979000\u7cbe\u534e\uff08\u53ef\u5151\u6362\u9ad8\u7ea7\u9053\u5177\uff09\uff0c\u8d44\u8d397.99\u5143";

	/**
	 * Builds a fresh dialog for each call and keeps the builder in builder1; every variant is
	 * non-cancelable, so it closes only through its buttons.
	 */
	public void showMessageDialog(int which) {
		builder1 = new AlertDialog.Builder(BriviroActivity.this);
		LinearLayout linearLayout = new LinearLayout(BriviroActivity.this);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		TextView messageView;
		if (which == 0) {
			messageView = new TextView(BriviroActivity.this);
			messageView.setGravity(Gravity.CENTER);
			messageView.setTextSize(20);
			messageView.setText(R.string.dialog_button_parent_layout);
			linearLayout.addView(messageView);
			builder1.setView(linearLayout);
			builder1.setCancelable(false);
			builder1.setPositiveButton(R.string.exit_ok, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int i) {
							if (i == DialogInterface.BUTTON_POSITIVE) {
								dialog.dismiss();
								isShownExit = false;
							}
						}
					});
		} else if (which == 1) {
			// Only this variant has a custom title and a cancel button; its OK leads to variant 2
			// instead of acting directly.
			TextView titleView = new TextView(BriviroActivity.this);
			titleView.setGravity(Gravity.CENTER);
			titleView.setTextSize(20);
			titleView.setText(R.string.dialog_content);
			builder1.setCustomTitle(titleView);

			messageView = new TextView(BriviroActivity.this);
			messageView.setGravity(Gravity.CENTER);
			messageView.setTextSize(20);
			messageView.setText(R.string.dialog_parent_layout);
			linearLayout.addView(messageView);
			builder1.setView(linearLayout);
			builder1.setCancelable(false);
			builder1.setPositiveButton(R.string.exit_ok, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int i) {
							if (i == DialogInterface.BUTTON_POSITIVE) {
								dialog.dismiss();
								// Posting message 2 instead of calling showMessageDialog(2) here
								// opens the second confirmation after this dialog has been
								// dismissed.
								Message message = Message.obtain(
										BriviroActivity.instance.MyHandler, 2);
								message.sendToTarget();
								isShownExit = false;
							}
						}
					});
			builder1.setNegativeButton(R.string.exit_cancel,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int i) {
							dialog.dismiss();
							isShownExit = false;
						}
					});
		} else if (which == 2) {
			messageView = new TextView(BriviroActivity.this);
			messageView.setGravity(Gravity.CENTER);
			messageView.setTextSize(20);
			messageView.setText(R.string.dialog_message);
			linearLayout.addView(messageView);
			builder1.setView(linearLayout);
			builder1.setCancelable(false);
			builder1.setPositiveButton(R.string.exit_ok, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int i) {
							if (i == DialogInterface.BUTTON_POSITIVE) {
								dialog.dismiss();
								// Acts on the save slot stored in deleteSaveRIndex, so that index
								// must be set before variant 1 or 2 is shown.
								CCanvas.canvas
										.NewInitSaveInfo(CCanvas.canvas.deleteSaveRIndex);
								isShownExit = false;
							}
						}
					});
			builder1.setNegativeButton(R.string.exit_cancel,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int i) {
							dialog.dismiss();
							isShownExit = false;
						}
					});
		} else if (which == 3) {
			messageView = new TextView(BriviroActivity.this);
			messageView.setGravity(Gravity.CENTER);
			messageView.setTextSize(20);
			// A literal text is used here, unlike the resource strings of the other variants.
			messageView.setText("只能在游戏中购买");
			linearLayout.addView(messageView);
			builder1.setView(linearLayout);
			builder1.setCancelable(false);
			builder1.setPositiveButton(R.string.exit_ok, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int i) {
							if (i == DialogInterface.BUTTON_POSITIVE) {
								dialog.dismiss();
								isShownExit = false;
							}
						}
					});
		}
		// A value outside 0 to 3 still reaches this line and shows a dialog with no message and no
		// buttons.
		builder1.create().show();
	}

	/**
	 * Steps run in order: the IAP setup, then the JAM, the window, the device layers and the
	 * MIDlet launch. If purchase.init throws, onCreate returns early and none of the later steps
	 * run.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Makes the hardware volume keys change the music stream while this Activity is in front.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		instance = this;
		mProgressDialog = new ProgressDialog(instance);
		mProgressDialog.setIndeterminate(true);
		mProgressDialog.setMessage("请稍候...");
		purchase = Purchase.getInstance();
		listener = new IAPListener(instance, new IAPHandler(instance));
		try {
			purchase.setAppInfo(APPID, APPKEY);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		try {
			purchase.init(instance, listener);
			// The progress dialog stays up until dismissProgressDialog is called.
			showProgressDialog();
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		// 初始化手机上的JAM并设置当前Activity
		initJAM();
		// 初始化Activity外观
		initActivity();
		killBackgroundProcess();
		FeatureManager.initFeatures(this);

		DeviceManager.loadDevice(this);

		// Event 0 is raised after the device has loaded and event 1 after the virtual device, so
		// features see each layer only once it exists.
		FeatureManager.onEvent(0);

		VirtualDeviceManager.loadVirtualDevice(this);

		FeatureManager.onEvent(1);

		// The launcher is requested only when the JAM has no current MIDlet, so a MIDlet that is
		// already running is not replaced.
		if (jam.getCurrentMIDlet() == null)
			jam.requestMIDletLauncher();

		// addShortcut repeats this check itself, so the provider is queried twice on first start.
		if (!hasShortcut(this)) {
			addShortcut(this);
		}
	}

	public void addShortcut(Context cx) {
		if (!hasShortcut(cx)) {
			Intent shortcut = new Intent(
					"com.android.launcher.action.INSTALL_SHORTCUT");
			// 快捷方式的标题
			shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME,
					cx.getString(R.string.app_name));
			// 是否允许重复创建
			shortcut.putExtra("duplicate", false);

			// getLocalClassName is relative to the package, so for this class the component
			// becomes com.galritra.qxl.BriviroActivity.
			ComponentName comp = new ComponentName(cx.getPackageName(), cx
					.getPackageName() + "." + this.getLocalClassName());

			shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT,
					new Intent(Intent.ACTION_MAIN).setComponent(comp));
			Intent.ShortcutIconResource iconRes = Intent.ShortcutIconResource.fromContext(cx,
					R.drawable.icon);
			shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconRes);
			// 发送广播
			cx.sendBroadcast(shortcut);
		}
	}

	/**
	 * Looks in the launcher's favorites provider for a row whose title equals the trimmed app
	 * name. A null cursor, as when that provider is absent, counts as no shortcut.
	 */
	public boolean hasShortcut(Context cx) {
		boolean isInstallShortcut = false;

		final Uri CONTENT_URI = Uri
				.parse("content://com.android.launcher.settings/favorites?notify=true");
		Cursor c = cx.getContentResolver().query(CONTENT_URI,
				new String[] { "title", "iconResource" }, "title=?",
				new String[] { cx.getString(R.string.app_name).trim() }, null);

		// 得到拥有相同标题的快捷方式的个数
		if (c != null && c.getCount() > 0) {
			isInstallShortcut = true;
		}
		return isInstallShortcut;
	}

	/**
	 * Static and uses instance; any exception, including one from instance not yet being set, is
	 * reported as no connection.
	 */
	public static boolean IsHaveInternet() {
		try {
			ConnectivityManager manager = (ConnectivityManager) instance
					.getApplicationContext().getSystemService(
							Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = manager.getActiveNetworkInfo();
			return (info != null && info.isConnected());
		} catch (Exception e) {
			return false;
		}
	}

	public void displayBriefMemory() {
		final ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
		activityManager.getMemoryInfo(info);
		// availMem is in bytes and shifting right by 10 gives kilobytes, for example 2097152
		// becomes 2048k.
		Log.i("我的", "系统剩余内存:" + (info.availMem >> 10) + "k");
		Log.i("我的", "系统是否处于低内存运行：" + info.lowMemory);
		Log.i("我的", "当系统剩余内存低于" + info.threshold + "时就看成低内存运行");
	}

	// 快捷方式
	public void createJ() {

		// rms_player_read and rms_player_write use str_jilu as the store name, so it must be set
		// before either is called.
		str_jilu = getString(R.string.app_name);
		rms_player_read();
		// The stored flag is read first, so a missing or malformed store is rebuilt, and then it
		// is cleared and written back before the shortcut broadcast.
		is_dyc = false;
		rms_player_write();
		Intent addIntent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
		Parcelable icon = Intent.ShortcutIconResource.fromContext(this,
				R.drawable.icon);
		Intent myIntent = new Intent(this, BriviroActivity.class);
		addIntent.putExtra("duplicate", false);
		addIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, getString(R.string.app_name));
		addIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);
		addIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, myIntent);
		sendBroadcast(addIntent);
	}

	String str_jilu;

	public final void rms_player_read() {
		RecordStore recordstore = null;
		try {
			recordstore = RecordStore.openRecordStore(str_jilu, false);
			if (recordstore == null)
				throw new Exception();
			// The store must hold exactly one record; any other count is treated like a read
			// failure and the store is rebuilt with the default.
			if (recordstore.getNumRecords() != 1)
				throw new Exception();
			rms_player_readData(recordstore.getRecord(1));
			recordstore.closeRecordStore();
		} catch (Exception exception) {
			if (recordstore != null)
				try {
					recordstore.closeRecordStore();
				} catch (Exception closeException) {
				}
			// Every failure, including a store that does not exist yet, ends here: the store is
			// recreated and is_dyc is reset to true.
			rms_player_new();
		}
	}

	public final void rms_player_write() {
		RecordStore recordstore = null;
		try {
			recordstore = RecordStore.openRecordStore(str_jilu, true);
			// Counts other than one add a new record; otherwise record 1 is overwritten in place.
			// Errors are swallowed after closing the store.
			if (recordstore.getNumRecords() != 1) {
				byte data[] = rms_player_getData();
				recordstore.addRecord(data, 0, data.length);
			} else {
				byte data[] = rms_player_getData();
				recordstore.setRecord(1, data, 0, data.length);
			}
			recordstore.closeRecordStore();
		} catch (Exception exception) {
			try {
				if (recordstore != null)
					try {
						recordstore.closeRecordStore();
					} catch (Exception closeException) {
					}
				return;
			} catch (Exception ignored) {
			}
		}
	}

	/**
	 * The record holds a single boolean written by rms_player_getData; extra bytes are ignored and
	 * an empty record throws, which makes rms_player_read rebuild the store.
	 */
	public final void rms_player_readData(byte data[]) throws Exception {
		ByteArrayInputStream bytearrayinputstream = new ByteArrayInputStream(
				data);
		DataInputStream datainputstream = new DataInputStream(
				bytearrayinputstream);
		is_dyc = datainputstream.readBoolean();
	}

	public final byte[] rms_player_getData() throws Exception {
		ByteArrayOutputStream bytearrayoutputstream = new ByteArrayOutputStream();
		DataOutputStream dataoutputstream = new DataOutputStream(
				bytearrayoutputstream);
		dataoutputstream.writeBoolean(is_dyc);
		return bytearrayoutputstream.toByteArray();
	}

	/** Creates the player record. */
	public final void rms_player_new() {
		// Deleting first drops any records left over, so the following write finds an empty store
		// and adds the single record. A delete failure, such as a missing store, is ignored.
		try {
			RecordStore.deleteRecordStore(str_jilu);
		} catch (Exception ignored) {
		}
		is_dyc = true;
		rms_player_write();
	}

	/**
	 * Defaults to true; rms_player_new also resets it to true.
	 */
	boolean is_dyc = true;

	@Override
	public void onLowMemory() {
		killBackgroundProcess();
		super.onLowMemory();
	}

	/**
	 * Walks every running process except this one and kills those whose importance number is above
	 * IMPORTANCE_SERVICE, meaning less important than a service; it is called at start and on low
	 * memory.
	 */
	public void killBackgroundProcess() {
		final ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> apps = activityManager
				.getRunningAppProcesses();
		int mypid = Process.myPid();
		for (ActivityManager.RunningAppProcessInfo runningAppProcessInfo : apps) {
			if (runningAppProcessInfo.pid != mypid) {
				if (runningAppProcessInfo.importance > ActivityManager.RunningAppProcessInfo.IMPORTANCE_SERVICE) {
					Process.killProcess(runningAppProcessInfo.pid);
					Log.d(LOG_TAG, "Kill background process:"
							+ runningAppProcessInfo.processName + " pid:"
							+ runningAppProcessInfo.pid);
				}
			}
		}
	}

	/**
	 * The JAM is notified of resume here and in onResume, and of pause here and in onPause, so it
	 * may receive each notice more than once.
	 */
	@Override
	public void onAttachedToWindow() {
		jam.notifyResumed();
	}

	@Override
	public void onDetachedFromWindow() {
		jam.notifyPaused();
	}

	/**
	 * 初始化Activity，主要用于设置全屏状态。
	 */
	public void initActivity() {
		// 设置屏幕常亮
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// 设置全屏
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// requestWindowFeature only has effect before a content view is set; this runs in onCreate
		// before the MIDlet launcher is requested.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		OptionMenuManager.isEmpty();
	}

	/**
	 * 初始化手机
	 */
	public void initJAM() {
		// The JAM gets the Activity and this listener before initRMS, so RecordStore calls made
		// after this point have a context to store into.
		jam.setBriviroActivity(this);

		Log.i(BriviroActivity.LOG_TAG, "Bind Activity success.");

		jam.setPlatformRequestListener(this);

		jam.initRMS(this);

		Log.i(BriviroActivity.LOG_TAG, "RMS initilized complete.");

	}

	public static final int OPTIONMENU_ABOUT = 0xfaa0;

	public static final int OPTIONMENU_EXIT = 0xfaa1;

	/**
	 * Returning true lets the menu that OptionMenuManager has filled be shown.
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		OptionMenuManager.onPrepareOptionsMenu(menu);
		return true;
	}

	public void showAbout() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.about);
		builder.setMessage(R.string.about_tri);
		AlertDialog dialog = builder.create();
		dialog.show();
	}

	/**
	 * Posts the work to the UI thread, so MIDlet threads may call it; a null title leaves the
	 * dialog without one.
	 */
	public void showDialog(final String title, final View view) {
		runOnUiThread(new Runnable() {

			public void run() {
				AlertDialog.Builder builder = new AlertDialog.Builder(
						BriviroActivity.this);
				if (title != null)
					builder.setTitle(title);
				builder.setView(view);
				builder.create().show();
			}

		});
	}

	/**
	 * True while the exit dialog is on screen; showExit checks it so that repeated back presses do
	 * not stack dialogs.
	 */
	private boolean isShownExit = false;

	/**
	 * 按下返回键触发的事件
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is always consumed and routed to the exit dialog, so the default back handling
		// never finishes the Activity.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			showExit();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 当前EditText对象列表，在切换页面时隐藏输入法用
	 */
	private ArrayList<EditText> editTexts = new ArrayList<EditText>();

	/**
	 * 改变Activity 的内容视图
	 * 
	 * @param view
	 *            要改变的视图
	 */
	public void changeContentView(final View view) {
		// The keyboard is hidden for every registered EditText on the calling thread, and only the
		// swap of the view is posted to the UI thread.
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		for (EditText editText : editTexts) {
			imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
		}
		runOnUiThread(new Runnable() {

			public void run() {
				// Focus is requested on the new view so that key events reach it.
				setContentView(view);
				view.requestFocus();
			}
		});
	}

	/**
	 * 改变Activity 的内容视图
	 * 
	 * @param layoutResID
	 *            要改变的视图ID
	 */
	public void changeContentView(final int layoutResID) {
		runOnUiThread(new Runnable() {

			public void run() {
				setContentView(layoutResID);
			}
		});
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		Log.i(BriviroActivity.LOG_TAG, "Configuration changed.");
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * 绑定选项菜单的事件
	 * 
	 */
	public boolean onOptionsItemSelected(MenuItem item) {
		OptionMenuManager.onOptionsItemSelected(item);
		return super.onOptionsItemSelected(item);
	}

	Handler handler;

	/**
	 * Starts a new thread with its own Looper and posts a message to it, so showExit runs on that
	 * thread rather than the UI thread. Looper.loop blocks, so the thread keeps running after the
	 * message is handled.
	 */
	public void showSB() {
		handler = null;
		new Thread(new Runnable() {

			@Override
			public void run() {
				Looper.prepare();
				handler = new Handler() {
					public void handleMessage(android.os.Message msg) {
						super.handleMessage(msg);
						showExit();
					};
				};
				handler.sendEmptyMessage(0);
				Looper.loop();
			}
		}).start();
	}

	/**
	 * isShownExit is set only after the dialog is shown, and either button clears it again.
	 */
	public void showExit() {
		if (isShownExit == false) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(getString(R.string.app_name));
			builder.setMessage(R.string.exit_string);
			builder.setIcon(R.drawable.icon);
			builder.setCancelable(false);
			builder.setPositiveButton(R.string.exit_ok,
					new DialogInterface.OnClickListener() {// 退出按钮
						public void onClick(DialogInterface dialog, int i) {

							if (i == DialogInterface.BUTTON_POSITIVE) {
								// The MIDlet is told it is destroyed before safeExit tears down
								// the devices it uses.
								jam.notifyDestroyed();
								safeExit();
								MIDPDevice.is_pb = false;
								isShownExit = false;
							}
						}
					});
			builder.setNegativeButton(R.string.exit_cancel,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int i) {
							dialog.dismiss();
							isShownExit = false;
							MIDPDevice.is_pb = false;
						}
					});
			AlertDialog dialog = builder.create();
			dialog.show();
			isShownExit = true;
		}
	}

	/**
	 * The notifications are cancelled and the features, devices and menu are released before
	 * finish; System.exit then ends the VM, and killProcess follows it.
	 */
	public void safeExit() {
		getNotificationManager().cancel(254);
		getNotificationManager().cancel(RUNNING_NOTIFICATION_ID);
		FeatureManager.destoryFeatures();

		DeviceManager.device.onDestroy();

		VirtualDeviceManager.virtualDevice.onDestroy();
		OptionMenuManager.recycle();

		System.gc();

		this.finish();

		System.exit(0);

		Process.killProcess(Process.myPid());
	}

	@Override
	protected void onStart() {
		Log.i(BriviroActivity.LOG_TAG, "OnStart.");
		super.onStart();
	}

	protected void onRestart() {
		super.onRestart();
		Log.i(LOG_TAG, "OnRestart.");
	}

	@Override
	protected void onResume() {
		jam.notifyResumed();
		super.onResume();
		Log.i(BriviroActivity.LOG_TAG, "OnResume.");
	}

	@Override
	protected void onPause() {
		// gotoSMS is true only while a payment set up by checkFeeE is in progress; the current
		// track is saved as a byte before the music stops.
		if (gotoSMS) {
			CCanvas.musicIndex = (byte) CCanvas.backMusic.bass_last;
			CCanvas.backMusic.bass_stop();
		}
		jam.notifyPaused();
		super.onPause();
		Log.i(BriviroActivity.LOG_TAG, "OnPause.");
	}

	@Override
	protected void onStop() {
		super.onStop();

		Log.i(BriviroActivity.LOG_TAG, "OnStop.");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.i(BriviroActivity.LOG_TAG, "OnDestroy.");
	}

	/**
	 * 运行指定的URL组件
	 * 
	 * @param URL
	 * @throws ConnectionNotFoundException
	 */
	public boolean platformRequest(String URL) throws ConnectionNotFoundException {
		if (URL.startsWith("http://")) {
			Uri uri = Uri.parse(URL);
			Intent it = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(it); // 启动浏览器
		} else if (URL.startsWith("tel:")) {
			Uri uri = Uri.parse(URL);
			Intent it = new Intent(Intent.ACTION_DIAL, uri);
			startActivity(it);
		} else {
			Log.w(LOG_TAG, "Not supported " + URL);
			throw new ConnectionNotFoundException(URL);
		}
		return true;
	}

	public Activity getActivity() {
		return this;
	}

	public AudioManager getAudioManager() {
		return (AudioManager) getSystemService(AUDIO_SERVICE);
	}

	public TelephonyManager getTelephonyManager() {
		return (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
	}

	public NotificationManager getNotificationManager() {
		return (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
	}

	/**
	 * 注册EditText，在切换页面时隐藏其输入法
	 * 
	 * @param edittext
	 *            要注册的EditText 对象
	 */
	public void registerEditText(EditText edittext) {
		// contains uses equals, so registering the same EditText twice keeps a single entry.
		if (!editTexts.contains(edittext))
			editTexts.add(edittext);
	}

	/*
	 * 获得Androidmanifest 中指定的meta值
	 * 
	 * 用于获取字符形式的配置
	 */
	public String getManifestMetaValue(String key) {
		// Returns null when the package lookup fails or when the key is not in the meta-data.
		String meta = null;
		try {
			ApplicationInfo info = getPackageManager()
					.getApplicationInfo(
							getPackageName(),
							android.content.pm.PackageManager.GET_META_DATA);
			meta = info.metaData.getString(key);
		} catch (PackageManager.NameNotFoundException e) {
			Log.w(LOG_TAG, e.getMessage());
		}
		return meta;
	}

	public LocationManager getLocationManager() {
		return (LocationManager) getSystemService(Context.LOCATION_SERVICE);
	}

	public void makeToast(int resId, int duration) {
		Toast.makeText(this, resId, duration).show();
	}

	public ConnectivityManager getConnectivityManager() {
		return (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
	}

	/**
	 * Prepares a paid request: the three flags are raised, feeName is set to BuyJH1 and smsID to
	 * 4; showSMS then sends that ID.
	 */
	void checkFeeE() {
		gotoSMS = true;
		smsb = true;
		smskeyb = true;
		feeName = BuyJH1;
		smsID = 4;
	}

	/**
	 * Both parameters are ignored; only the static smsID chosen beforehand is passed on.
	 */
	public void showSMS(String paramString1, String paramString2) {

		MainMIDlet.instance.smsBuy(smsID);
	}

	public String feeName;

	/**
	 * Handles an unpaid result by the index of the item. Index 0 may put the game back on the
	 * title screen, and the other indexes only clear smskeyb. Every path clears smsb and gotoSMS.
	 */
	public void smsCancel(int jifei) {
		if (jifei == 0) {
			// Only the trial-end splash (state_splash 1) goes back to the title; an unpaid answer
			// to the prompt opened in play closes it, and play goes on.
			if (smskeyb && CCanvas.canvas.state_splash == 0) {
				smskeyb = false;
			}
			if (smskeyb) {
				CCanvas.SMSOnce = false;
				CCanvas.canvas.state_splash = 0;
				CCanvas.canvas.NotSaveGame = false;
				CCanvas.canvas.isMenu = false;
				CCanvas.canvas.menuMeasure = null;
				CCanvas.canvas.drawIsOk = false;
				CCanvas.canvas.menuMove = 0;
				if (!CCanvas.canvas.SoundOnOff) {
					CCanvas.isMusic = true;
					CCanvas.backMusic.bass_fixFlashBug();
					CCanvas.backMusic.bass_play(0);
				}
				CCanvas.canvas.scriptStatus = 0;
				CCanvas.canvas.battle = null;
				CCanvas.canvas.index = 0;
				CCanvas.canvas.b_Command = false;
				CCanvas.canvas.script = null;
				CCanvas.canvas.scriptStatus = 0;
				CCanvas.canvas.fontIndex = 0;
				CCanvas.canvas.say = null;
				CCanvas.canvas.isExPlayer = true;
				CCanvas.b_Move = false;
				CCanvas.b_Released = true;
				CCanvas.canvas.pressedAction = 0;
				// InitTitle runs only when the game is not already in status 2, so the title is
				// not rebuilt twice.
				if (CCanvas.gameStatus != 2) {
					CCanvas.canvas.InitTitle();
					CCanvas.gameStatus = 2;
				}
				CCanvas.canvas.drawSystemMenu = false;
				CCanvas.PTouchMap2 = false;
				// on the title now, so the trial gate may show the splash again
				CCanvas.canvas.isSplash = false;
				smskeyb = false;
			}
		}
		else if (jifei == 1) {
			// Index 1 clears the guard whether or not it was set.
			smskeyb = false;
		}
		else if (jifei == 2) {
			if (smskeyb) {
				smskeyb = false;
			}
		}
		else if (jifei == 3) {
			if (smskeyb) {
				smskeyb = false;
			}
		}
		else if (jifei == 4) {
			if (smskeyb) {
				smskeyb = false;
			} else if (jifei == 5 && smskeyb) {
				smskeyb = false;
			}
		}
		// Cleared for every index, including unknown ones, so a later request starts from a clean
		// state.
		smsb = false;
		gotoSMS = false;
	}

	public String reLifeFeeName = "sms_diedBUY";
	public String reARMORName = "sms_BODY_ARMOR_BUY";
	public String BuyJH = "sms_AUTOBULLET_BUY";
	public String BuyJH1 = "sms_DESERT_EAGLE_BUY";

	/**
	 * Matches the fee name against the item names held in fields; a name that matches none of them
	 * only clears smsb and gotoSMS. A null name throws on equals.
	 */
	public void smsFail(String feeName) {
		if (feeName.equals("sms_jihuo")) {
			if (smskeyb) {
				CCanvas.canvas.state_splash = 0;

				CCanvas.SMSOnce = false;

				smskeyb = false;
			}
		}
		else if (feeName.equals(reLifeFeeName)) {
			smskeyb = false;
		}
		else if (feeName.equals(BuyJH)) {
			if (smskeyb) {
				smskeyb = false;
			}
		}
		else if (feeName.equals(reARMORName)) {
			if (smskeyb) {
				smskeyb = false;
			}
		}
		else if (feeName.equals(BuyJH1)) {
			if (smskeyb) {
				smskeyb = false;
			}
		}
		smsb = false;
		gotoSMS = false;
	}

	/**
	 * Grants a paid item by index, only while smskeyb is set. For example, with MoreJH at 250,
	 * index 3 gives 2250, and isSaveJingHuaNum stores it. That method writes only MoreJH, not
	 * haveMenoy.
	 */
	public void smsOK(int jifei) {
		if (jifei == 0) {
			if (smskeyb) {
				CCanvas.canvas.state_splash = 0;
				// Index 0 records the purchase in S5_SMS_Start before adding 1000 to MoreJH and
				// opening the save.
				SMS_START = 1;
				CCanvas.canvas.rms_player_write();
				saveJH();

				CCanvas.canvas.MoreJH = CCanvas.canvas.MoreJH + 1000;
				instance.isSaveJingHuaNum();

				CCanvas.canvas.OpenSave = true;
				CCanvas.canvas.SaveOpenSave();
				smskeyb = false;
			}
		}
		else if (jifei == 1) {
			if (smskeyb) {
				CCanvas.canvas.MoreJH = CCanvas.canvas.MoreJH + 400;
				CCanvas.canvas.haveMenoy = CCanvas.canvas.haveMenoy + 1000;
				isSaveJingHuaNum();
				smskeyb = false;
			}
		}
		else if (jifei == 2) {
			if (smskeyb) {
				CCanvas.canvas.MoreJH = CCanvas.canvas.MoreJH + 1000;
				CCanvas.canvas.haveMenoy = CCanvas.canvas.haveMenoy + 1000;
				isSaveJingHuaNum();
				smskeyb = false;
			}
		}
		else if (jifei == 3) {
			if (smskeyb) {
				CCanvas.canvas.MoreJH = CCanvas.canvas.MoreJH + 2000;
				CCanvas.canvas.haveMenoy = CCanvas.canvas.haveMenoy + 3000;
				isSaveJingHuaNum();
				smskeyb = false;
			}
		}
		else if (jifei == 4) {
			if (smskeyb) {
				CCanvas.canvas.MoreJH = CCanvas.canvas.MoreJH + 5000;
				CCanvas.canvas.haveMenoy = CCanvas.canvas.haveMenoy + 10000;
				isSaveJingHuaNum();
				smskeyb = false;
			}
		}
		else if (jifei == 5) {
			if (smskeyb) {
				// Index 5 grants nothing through MoreJH or haveMenoy and calls dlb instead.
				CCanvas.canvas.dlb();
				smskeyb = false;
			}
		}
		// Cleared even when smskeyb was already false, so a repeated result grants nothing and
		// still closes the request.
		gotoSMS = false;
		smsb = false;
	}

	// -----------------------游戏记录精华------------------------------

	public byte SMS_START;

	/**
	 * Opens the store without creating it, so a first run lands in the catch with SMS_START at 0;
	 * otherwise the first byte of record 1 is used.
	 */
	public void isLoadJH() {
		try {
			RecordStore payRecord = RecordStore.openRecordStore("S5_SMS_Start",
					false); // 不存在时不创建
			byte[] date = payRecord.getRecord(1); // 读取RMS，返回byte
			SMS_START = date[0];
			payRecord.closeRecordStore(); // 关闭RMS
		} catch (RecordStoreException e) {
			SMS_START = 0;
			e.printStackTrace();
		}
	}

	public void saveJH() {
		try {
			// Deleting the store makes the following addRecord the only record, with ID 1 in a new
			// store, which is the record isLoadJH reads.
			RecordStore.deleteRecordStore("S5_SMS_Start");
		} catch (RecordStoreException e1) {
		}

		try {
			RecordStore payRecord = RecordStore.openRecordStore("S5_SMS_Start",
					true);
			byte[] date = { SMS_START };
			payRecord.addRecord(date, 0, date.length);
			payRecord.closeRecordStore();
		} catch (RecordStoreException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Stores MoreJH as a 4-byte big-endian int from DataOutputStream in store S5_SMS_JHNum, which
	 * isLoadJingHuaNum reads back.
	 */
	public void isSaveJingHuaNum() {
		String rmsName = "S5_SMS_JHNum";
		RecordStore recordStore;
		ByteArrayOutputStream baos;
		DataOutputStream dos;
		try {
			RecordStore.deleteRecordStore(rmsName);
			recordStore = RecordStore.openRecordStore(rmsName, true);
			baos = new ByteArrayOutputStream();
			dos = new DataOutputStream(baos);
		} catch (Exception e1) {
			System.out.println("delete RMS rms1 failure");
			return;
		}

		try {
			dos.writeInt(CCanvas.canvas.MoreJH);
			byte[] data = baos.toByteArray();
			// Overwrites record 1 when the store already has a record and adds one otherwise.
			if (recordStore.getNumRecords() > 0)
				recordStore.setRecord(1, data, 0, data.length);
			else
				recordStore.addRecord(data, 0, data.length);
			recordStore.closeRecordStore();
			dos.close();
		} catch (Exception e) {
			try {
				recordStore.closeRecordStore();
			} catch (Exception closeException) {
			}
			System.out.println("DataSave() exception");
			return;
		}
	}

	static int rsId = 0;
	private RecordStore rs;
	/**
	 * Creates the store if needed. A new store gets four zero bytes, which read back as 0, and
	 * MoreJH is left unchanged; otherwise MoreJH is read from the last record added.
	 */
	public void isLoadJingHuaNum() {
		
		String rmsName = "S5_SMS_JHNum";
		byte[] initialData = new byte[4];
		for (int i = 0; i < 4; i++)
			initialData[i] = 0;
		try {
			rs = RecordStore.openRecordStore(rmsName, true); // 不存在时创建
			// The next ID minus one is the last ID handed out, for example 2 gives record 1.
			rsId = rs.getNextRecordID(); // 下一个记录ID
			if (rsId > 0) {
				rsId--;
			}
			// RMS是第一次建立
			if (rs.getNumRecords() == 0) {
				rsId = rs.addRecord(initialData, 0,
						initialData.length); // 添加全0数据
			}else{
				byte[] data = rs.getRecord(rsId); // 读取RMS，返回byte
				ByteArrayInputStream bais = new ByteArrayInputStream(data);
				DataInputStream dis = new DataInputStream(bais);
				CCanvas.canvas.MoreJH = dis.readInt();
			}
			rs.closeRecordStore(); // 关闭RMS
		} catch (Exception e) {
			try {
				rs.closeRecordStore();
			} catch (Exception closeException) {
			}
			System.out.println("DataLoad() exception");
		}
	}

	private ProgressDialog mProgressDialog;

	/**
	 * Creates the dialog only if none exists, and the isShowing check keeps it from being shown
	 * twice.
	 */
	private void showProgressDialog() {
		if (mProgressDialog == null) {
			mProgressDialog = new ProgressDialog(instance);
			mProgressDialog.setIndeterminate(true);
			mProgressDialog.setMessage("请稍候.....");
		}
		if (!mProgressDialog.isShowing()) {
			mProgressDialog.show();
		}
	}

	/**
	 * Safe to call when no dialog exists or it is already hidden; it does nothing then.
	 */
	public void dismissProgressDialog() {
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}
}
