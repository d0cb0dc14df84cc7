/*
 * Stand-in for the MIDP host runtime's options menu (org.briviro.core123), which can't be had: About
 * and Exit, routed to the activity.
 */
package org.briviro.core123;

import android.view.Menu;
import android.view.MenuItem;

import com.galritra.qxl.BriviroActivity;

import org.briviro.test.R;

public class OptionMenuManager {

	public static boolean isEmpty() {
		return false;
	}

	public static void onPrepareOptionsMenu(Menu menu) {
		menu.clear();
		menu.add(Menu.NONE, BriviroActivity.OPTIONMENU_ABOUT, 0, R.string.about);
		menu.add(Menu.NONE, BriviroActivity.OPTIONMENU_EXIT, 1, R.string.exit_briviro);
	}

	public static void onOptionsItemSelected(MenuItem item) {
		BriviroActivity activity = JavaApplicationManager.getInstance().getBriviroActivity();
		if (item.getItemId() == BriviroActivity.OPTIONMENU_ABOUT) {
			activity.showAbout();
		} else if (item.getItemId() == BriviroActivity.OPTIONMENU_EXIT) {
			activity.showExit();
		}
	}

	public static void recycle() {
	}
}
