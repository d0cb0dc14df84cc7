package com.galritra.qxl;

import java.io.DataInputStream;
import java.io.IOException;

import org.briviro.core123.DeviceManager;

/** The enemies of one battle. */
public class EnemyTeam {
	/** team id, the argument of the battle script command (-126 is the tutorial battle) */
	public byte id;
	/** monster ids of the team, indices into CCanvas.monsterDatas */
	public int monsterID[];
	/** the Monster copies fighting, built by Battle */
	public ArrayList monsters;

	public EnemyTeam(byte id) {
		this.id = id;
	}

	/**
	 * Finds this team in /enemyTeam_bin.data. Big-endian:
	 *   u8 count
	 *   count x { s8 team id, u8 n, n x u8 monster id (index into monster_bin.data) }
	 * The team id byte is the script's battle argument 0..255 read signed, so 130 is -126. A team
	 * missing from the file leaves monsterID null.
	 */
	public void LoadEnemyTeam() {
		try {
			DataInputStream dis = new DataInputStream(DeviceManager.device.getResourceAsStream("/enemyTeam_bin.data"));
			int num = dis.readUnsignedByte();
			for (int i = 0; i < num; i++) {
				byte teamID = dis.readByte();
				int[] ids = new int[dis.readUnsignedByte()];
				for (int j = 0; j < ids.length; j++) {
					ids[j] = dis.readUnsignedByte();
				}
				if (teamID == id) {
					monsterID = ids;
					break;
				}
			}
			dis.close();
		} catch (IOException e) {}
	}
}
