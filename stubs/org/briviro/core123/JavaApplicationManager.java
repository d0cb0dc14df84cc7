/*
 * Stand-in for the MIDP host runtime's application manager (org.briviro.core123), which can't be
 * had. It starts the MIDlet named by R.string.g_class_name in MicroEmulator, keeps its record stores
 * in files, passes the activity's pause, resume and exit on to it, and hands its platform requests
 * to the activity.
 */
package org.briviro.core123;

import android.content.Context;

import java.lang.reflect.Method;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

import com.galritra.qxl.BriviroActivity;

import org.briviro.test.R;
import org.briviro.util.PlatformRequestListener;
import org.microemu.DisplayAccess;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;
import org.microemu.MIDletContext;
import org.microemu.RecordStoreManager;
import org.microemu.app.Common;
import org.microemu.app.util.FileRecordStoreManager;

public class JavaApplicationManager {

	private static final JavaApplicationManager instance = new JavaApplicationManager();

	private BriviroActivity activity;
	private PlatformRequestListener platformRequestListener;
	private RecordStoreManager recordStoreManager;
	private MIDlet midlet;
	private boolean paused;

	public static JavaApplicationManager getInstance() {
		return instance;
	}

	public void setBriviroActivity(BriviroActivity activity) {
		this.activity = activity;
	}

	public BriviroActivity getBriviroActivity() {
		return activity;
	}

	public void setPlatformRequestListener(PlatformRequestListener listener) {
		platformRequestListener = listener;
	}

	/** Record stores are files, so saves outlast the process. */
	public void initRMS(Context context) {
		recordStoreManager = new FileRecordStoreManager();
	}

	public MIDlet getCurrentMIDlet() {
		return midlet;
	}

	public void requestMIDletLauncher() {
		Common common = DeviceManager.device.common;
		common.setRecordStoreManager(recordStoreManager);
		MIDletContext context = new MIDletContext();
		MIDletBridge.setThreadMIDletContext(context);
		recordStoreManager.init(common);
		try {
			midlet = (MIDlet) Class.forName(activity.getString(R.string.g_class_name)).newInstance();
			paused = false;
			context.getMIDletAccess().startApp();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		common.getLauncher().setCurrentMIDlet(midlet);
		common.notifyImplementationMIDletStart();
	}

	public void notifyPaused() {
		if (midlet == null || paused)
			return;
		paused = true;
		notifyCurrent("hideNotify");
		access().pauseApp();
	}

	public void notifyResumed() {
		if (midlet == null || !paused)
			return;
		paused = false;
		try {
			access().startApp();
		} catch (Exception e) {
			e.printStackTrace();
		}
		notifyCurrent("showNotify");
	}

	public void notifyDestroyed() {
		if (midlet == null)
			return;
		try {
			access().destroyApp(true);
		} catch (Exception e) {
			e.printStackTrace();
		}
		midlet = null;
	}

	public boolean platformRequest(String url) throws ConnectionNotFoundException {
		return platformRequestListener.platformRequest(url);
	}

	private MIDletAccess access() {
		return MIDletBridge.getMIDletAccess(midlet);
	}

	/** Calls the current canvas's hideNotify or showNotify, as a MIDP host does. */
	private void notifyCurrent(String name) {
		DisplayAccess da = access().getDisplayAccess();
		Displayable current = da == null ? null : da.getCurrent();
		if (!(current instanceof Canvas))
			return;
		try {
			Method m = Canvas.class.getDeclaredMethod(name);
			m.setAccessible(true);
			m.invoke(current);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
