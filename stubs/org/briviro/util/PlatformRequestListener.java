/*
 * Stand-in for the MIDP host runtime's platform request callback (org.briviro.util), which can't be
 * had: the host hands a MIDlet's platformRequest to it.
 */
package org.briviro.util;

import javax.microedition.io.ConnectionNotFoundException;

public interface PlatformRequestListener {

	boolean platformRequest(String url) throws ConnectionNotFoundException;
}
