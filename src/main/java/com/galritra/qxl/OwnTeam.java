package com.galritra.qxl;

import java.io.DataInputStream;
import java.io.IOException;

import org.briviro.core123.DeviceManager;

/** The player's team: every mate of the role file, and the members of the party. */
public class OwnTeam {
	/** all mates, indexed by mate id (the order of the role file) */
	public Mate mates[] = null;
	/** the party members (Mate), in joining order */
	public ArrayList mate = new ArrayList();

	/**
	 * Reads the starting party of a new game from path ("/cg_ownTeam_bin.data" or
	 * "/ownTeam_bin.data"), after CCanvas.LoadRole has filled mateDatas. Big-endian:
	 *   u8 count
	 *   count x { u8 mate id (index into CCanvas.mateDatas), bool isSel (fights in battle) }
	 * The listed mates join the party in file order. Like the other loaders an IOException
	 * ends reading.
	 */
	public void LoadOwnTeam(String path) {
		CCanvas canvas = CCanvas.canvas;
		mates = new Mate[canvas.mateDatas.length];
		for (int i = 0; i < mates.length; i++) {
			mates[i] = canvas.mateDatas[i];
		}
		mate.removeAllElements();
		try {
			DataInputStream dis = new DataInputStream(DeviceManager.device.getResourceAsStream(path));
			int num = dis.readUnsignedByte();
			for (int i = 0; i < num; i++) {
				Mate m = mates[dis.readUnsignedByte()];
				m.isAddMate = true;
				m.isSel = dis.readBoolean();
				mate.addElement(m);
			}
			dis.close();
		} catch (IOException e) {}
	}

	/**
	 * Binds every mate to its battle sprite and loads the party's battle animation and portraits,
	 * as script command 32 does for a mate who joins.
	 */
	public void LoadMateRes() {
		CCanvas canvas = CCanvas.canvas;
		for (int i = 0; i < mates.length; i++) {
			mates[i].sprite = canvas.bSpriteDatas[mates[i].s_ID];
		}
		for (int i = 0; i < mate.getSize(); i++) {
			Mate m = (Mate) mate.getElement(i);
			BSprite bSprite = m.sprite;
			// The animation is shared through bSpriteDatas and loaded once.
			if (bSprite.ani == null) {
				bSprite.ani = new Animation(bSprite.path);
				canvas.LoadAnimation(bSprite.ani, "b_s" + (m.s_ID + 1) + ".dat");
			}
			bSprite.isMate = true;
			bSprite.actionIndex = 0;
			bSprite.frameIndex = 0;
			m.NewHeadImage = CCanvas.createImage("/nph-" + (bSprite.headID + 1));
			m.headImage = CCanvas.createImage("/ph-" + (bSprite.headID + 1));
			m.nameImage = CCanvas.createImage("/pn_" + (bSprite.headID + 1));
		}
	}

	/** Frees the party's animations and portraits and drops the team. */
	public void dispose() {
		for (int i = 0; i < mate.getSize(); i++) {
			Mate m = (Mate) mate.getElement(i);
			// Mates with the same sprite share one animation, which is freed once.
			if (m.sprite.ani != null) {
				CCanvas.canvas.AnimationDispose(m.sprite.ani);
				m.sprite.ani = null;
			}
			m.headImage = null;
			m.nameImage = null;
			m.NewHeadImage = null;
			m.tHeadImg = null;
		}
		mate.removeAllElements();
		mates = null;
	}

	/**
	 * Puts the bonuses of an arm on a mate. Life and mp rise with their maximum (a dead mate stays
	 * at 0), so a mate at full life stays full.
	 */
	public void addMateArm(Mate m, Arm arm) {
		m.pAttU += arm.attAdd;
		m.pAttD += arm.attAdd;
		m.sPi += arm.sPiAdd;
		m.bJi += arm.bJiAdd;
		m.pf += arm.fAdd;
		m.miji += arm.miji;
		m.sJi += arm.sJi;
		m.life += arm.hpAdd;
		m.mp += arm.mpAdd;
		if (m.isLive) {
			m.lifeValue += arm.hpAdd;
			m.mpValue += arm.mpAdd;
		}
	}

	/**
	 * Takes the bonuses of an arm off a mate, the reverse of addMateArm. A living mate keeps at
	 * least 1 life, and mp does not go below 0.
	 */
	public void delMateArm(Mate m, Arm arm) {
		m.pAttU -= arm.attAdd;
		m.pAttD -= arm.attAdd;
		m.sPi -= arm.sPiAdd;
		m.bJi -= arm.bJiAdd;
		m.pf -= arm.fAdd;
		m.miji -= arm.miji;
		m.sJi -= arm.sJi;
		m.life -= arm.hpAdd;
		m.mp -= arm.mpAdd;
		if (m.isLive) {
			m.lifeValue -= arm.hpAdd;
			if (m.lifeValue < 1)
				m.lifeValue = 1;
			m.mpValue -= arm.mpAdd;
			if (m.mpValue < 0)
				m.mpValue = 0;
		}
	}

}
