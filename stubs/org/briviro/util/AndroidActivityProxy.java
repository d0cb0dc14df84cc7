/*
 * Stand-in for the MIDP host runtime's view of the hosting activity (org.briviro.util), which can't
 * be had.
 */
package org.briviro.util;

import android.app.Activity;

public interface AndroidActivityProxy {

	Activity getActivity();
}
