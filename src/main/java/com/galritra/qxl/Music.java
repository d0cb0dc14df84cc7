package com.galritra.qxl;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

/**
 * Background tracks and sound effects by number. Track n is /music<n>.mid (MIDI) and loops;
 * effect n is /sound<n>.wav (wave) and plays once. A machine without sound, or a missing file,
 * gives no working player: the error is printed and the game goes on silent.
 */
public class Music {
	/** background volume, 0..100 */
	public int vol = 50;
	/** the track last asked for, -1 before any */
	public int bass_last = -1;
	public boolean bass_playing;

	Player player;
	Player wPlayer;
	int wIndex = -1;

	Player createPlayer(String name, String type) throws Exception {
		InputStream is = getClass().getResourceAsStream(name);
		if (is == null) {
			throw new IOException("no " + name);
		}
		return Manager.createPlayer(is, type);
	}

	void close(Player p) {
		if (p == null) {
			return;
		}
		try {
			p.stop();
			p.close();
		} catch (Exception e) {
		}
	}

	/** plays track index over and over, in place of the one playing */
	public void bass_play(int index) {
		close(player);
		player = null;
		bass_playing = false;
		bass_last = index;
		try {
			player = createPlayer("/music" + index + ".mid", "audio/midi");
			player.realize();
			player.setLoopCount(-1);
			player.prefetch();
			setMusicVol();
			player.start();
			bass_playing = true;
		} catch (Exception e) {
			System.out.println(e);
		}
	}

	/** stops the track and the effect and lets their players go */
	public void bass_stop() {
		close(player);
		player = null;
		close(wPlayer);
		wPlayer = null;
		wIndex = -1;
		bass_playing = false;
	}

	/** frees the old track's player before the next one is made */
	public void bass_fixFlashBug() {
		bass_stop();
		System.gc();
	}

	/** frees the old effect's player before the next one is made */
	public void bass_wFixFlashBug() {
		close(wPlayer);
		wPlayer = null;
		wIndex = -1;
		System.gc();
	}

	/** loads effect index ahead of its first play */
	public void InitWPlayer(int index) {
		close(wPlayer);
		wPlayer = null;
		wIndex = index;
		try {
			wPlayer = createPlayer("/sound" + index + ".wav", "audio/x-wav");
			wPlayer.realize();
			wPlayer.prefetch();
		} catch (Exception e) {
			System.out.println(e);
		}
	}

	/** plays effect index once from its start; nothing while the sound is off */
	public void bass_wPlayer(int index) {
		if (!CCanvas.isMusic) {
			return;
		}
		if (wIndex != index) {
			InitWPlayer(index);
		}
		try {
			wPlayer.stop();
			wPlayer.setMediaTime(0);
			wPlayer.start();
		} catch (Exception e) {
		}
	}

	/** sets the track's volume to vol */
	public void setMusicVol() {
		try {
			VolumeControl vc = (VolumeControl) player.getControl("VolumeControl");
			vc.setLevel(vol);
		} catch (Exception e) {
		}
	}
}
