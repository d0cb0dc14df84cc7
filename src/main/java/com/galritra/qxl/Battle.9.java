package com.galritra.qxl;

public class Battle {

	// metal/wood/earth/water/fire/holy
	public static String[] rolePy = { "金", "木", "土", "水", "火", "圣" };

	public Mate[] mates = null;
	public EnemyTeam enemyTeam = null;
	public byte selOwnIndex = -1; // 选择自己的
	public byte selEnemyIndex = -1; // 选择敌方的
	public boolean selOwn = false;
	public boolean selEnemy = false;
	public boolean selOwnGood = false;
	public byte selOwnGoodIndex = -1;
	public boolean selEnemyGood = false;
	public byte selEnemyGoodIndex = -1;
	public boolean selOwnSkill = false;
	public byte selOwnSkillIndex = -1;

	public boolean selBattleMenu = false;
	public byte selBattleIndex = 0;
	/**
	 * 提示说明
	 */
	public String info = "进入战斗 ";
	public Role srcRole = null;
	public Role[] destRole = null;
	public Skill skillAtt = null;
	public boolean isSelSkillDest = false;
	public BSprite[] skillSprites = null;
	public Role[] skillRoles = null;
	public boolean ownAtt = false;
	public boolean selSkill = false;
	public byte selSkillIndex = -1;
	public byte skillStart = 0;
	public byte skillEnd = 0;
	public boolean selGood = false;

	public Good good = null;
	public BSprite[] goodSprites = null;// 要绘制的精灵
	public Role[] goodRoles = null;
	public boolean isDrawGS = false;
	public byte selGoodIndex = -1;
	public byte goodStart = 0;
	public byte goodEnd = 0;
	public byte flashNum = 5;
	public String actInfo = "";
	public byte drawActInfoNum = 0;
	public short drawInfoY = -3;

	public boolean isKeyReleased = true;
	// 精灵技能
	public Skill jsSkill = null;
	public byte roleType = 0;
	public boolean isJsSkill = false;

	public boolean[] isPressedSkills = new boolean[5];

	/**
	 * 弹出框绘制次数
	 */
	public byte alertNum = 0;
	/**
	 * 是否键盘，如果说是键盘为true
	 */
	public boolean isKey = true;
	public byte sayBattleID = 0;

	/**
	 * Handles the fire key. Only the first set flag is acted on, tested in this order: selEnemy,
	 * selSkill, selGood, selOwnGood, selEnemyGood, selOwnSkill, selBattleMenu, selOwn. Each branch
	 * clears its own flag before setting the next one, so two flags never compete.
	 */
	public void KeyReleasedFire() {

		CCanvas.drawExitImage(false);
		CCanvas.drawOkImage(false);
		if (selEnemy) {
			selEnemy = false;
			destRole = new Role[1];
			destRole[0] = (Monster) enemyTeam.monsters
					.getElement(selEnemyIndex);
			ownAtt = true;
			if (skillAtt != null) {
				info = srcRole.name + "使用" + skillAtt.name;
			} else {
				info = srcRole.name + "使用普通攻击";
			}

		} else if (selSkill) {
			if (srcRole.attSkills != null && selSkillIndex >= 0) {
				Skill skill = (Skill) srcRole.attSkills.getElement(selSkillIndex);
				// The skill needs MP strictly greater than hfV, so MP equal to the cost is
				// refused. The role's level must be at least the skill level.
				if (skill.hfV < srcRole.mpValue && srcRole.level >= skill.level) {
					drawActInfoNum = 0;
					skillAtt = skill;
					if (skillAtt.area == 0) {
						selSkill = false;
						selSkillIndex = -1;
						selOwnSkill = true;
						// Area 0 only opens target selection, starting at mate 0. The animation
						// starts later, in the selOwnSkill branch, once a target is confirmed.
						selOwnSkillIndex = 0;
						info = srcRole.name + "使用" + skillAtt.name;
					} else if (skillAtt.area == 1) {
						// 无操作

					} else if (skillAtt.area == 2) {// 全体友军
						selSkill = false;
						selSkillIndex = -1;
						info = srcRole.name + "使用" + skillAtt.name;
						// 播放技能动画
						skillAtt.sprite.actionIndex = skillAtt.actID;
						skillAtt.sprite.frameIndex = 0;
						// Dead mates are targets only when the skill revives (isFH). A skill with
						// no reviving on an all-dead party gives empty arrays.
						ArrayList mAL = new ArrayList();
						int i;
						for (i = 0; i < mates.length; i++) {
							if (mates[i].isLive) {
								mAL.addElement(mates[i]);
							} else {
								if (skillAtt.isFH) {
									mAL.addElement(mates[i]);
								}
							}
						}
						int size = mAL.getSize();
						skillSprites = new BSprite[size];
						skillRoles = new Role[size];
						for (i = 0; i < size; i++) {
							Role role = (Role) mAL.getElement(i);
							skillRoles[i] = role;
							// Each target gets its own copy, so every sprite animates at its own
							// position. The copy starts at frame 0.
							skillSprites[i] = BSpriteCopy(skillAtt.sprite);
							skillSprites[i].x = role.sprite.x;
							skillSprites[i].y = role.sprite.y;
						}
						srcRole.sprite.actionIndex = skillAtt.zsId;
						srcRole.sprite.frameIndex = 0;
						isSelSkillDest = true;
						isKeyReleased = false;

					} else if (skillAtt.area == 3) {// 指定任选敌方
						selSkill = false;
						selSkillIndex = -1;
						selEnemy = true;
						selEnemyIndex = 0;
						Role ro = (Monster) enemyTeam.monsters
								.getElement(selEnemyIndex);
						String str;
						byte type = RoleAttribute(ro);
						if (type == 1) {
							str = ">";
						} else if (type == 2) {
							str = "<";
						} else {
							str = "=";
						}

						info = ro.name + "—" + ro.level + "级—"
								+ rolePy[srcRole.py] + str + rolePy[ro.py];
					} else if (skillAtt.area == 4) {
						// 无操作

					} else if (skillAtt.area == 5) {// 全体敌方的范围攻击
						selSkill = false;
						selSkillIndex = -1;
						info = srcRole.name + "使用" + skillAtt.name;
						destRole = new Role[enemyTeam.monsters.getSize()];
						for (int i = 0; i < destRole.length; i++) {
							destRole[i] = (Role) enemyTeam.monsters
									.getElement(i);
						}
						ownAtt = true;
						// roleType keeps the sprite type from before the next line forces it to 2.
						roleType = srcRole.sprite.type;
						srcRole.sprite.type = (byte) 2;
					} else if (skillAtt.area == 6) {// 作用于自身
						selSkill = false;
						selSkillIndex = -1;
						info = srcRole.name + "使用" + skillAtt.name;

						skillAtt.sprite.actionIndex = skillAtt.actID;
						skillAtt.sprite.frameIndex = 0;
						// 设置技能的初始X，Y
						skillAtt.sprite.x = srcRole.sprite.x;
						skillAtt.sprite.y = srcRole.sprite.y;
						srcRole.sprite.actionIndex = skillAtt.zsId;
						srcRole.sprite.frameIndex = 0;
						selOwnSkillIndex = selOwnIndex;
						isSelSkillDest = true;
						isKeyReleased = false;

					}
				} else {
					if (srcRole.level < skill.level) {
						actInfo = "等级不足";
					} else if (skill.hfV > srcRole.mpValue) {
						actInfo = "魔法值不足";
					}
					drawActInfoNum = 5;

				}
			} else {
				// With no skills, or no selected skill, this goes back to the battle menu.
				// selBattleIndex must stay within 0..4 to index isPressedSkills.
				isPressedSkills[selBattleIndex] = true;
				selBattleMenu = true;
				selSkill = false;
				selSkillIndex = -1;
				setBattleInfo();
			}
		} else if (selGood) {
			goodStart = 0;
			goodEnd = 0;
			if (Mate.goods != null && Mate.goods.getSize() > 0) {
				Good g = (Good) Mate.goods.getElement(selGoodIndex);
				// goods and goodNums are parallel lists. Index i in one matches index i in the
				// other, so every removal below drops both together.
				if (((Byte) Mate.goodNums.getElement(selGoodIndex)).byteValue() > 0) {
					selGood = false;
					good = g;
					if (good.area == 0) {
						// For area 0 and 3 the item is not used up yet. selGoodIndex must stay
						// set, because the selOwnGood and selEnemyGood branches read it when the
						// target is confirmed.
						selOwnGood = true;
						selOwnGoodIndex = 0;
						info = srcRole.name + "使用" + good.name;
					} else if (good.area == 1) {
						// 无操作

					} else if (good.area == 2) {
						// 全体友军的物品
						good.sprite.actionIndex = good.actID;
						good.sprite.frameIndex = 0;
						byte goodNum = (Byte) Mate.goodNums.getElement(selGoodIndex);
						goodNum--;
						// Areas 2, 5 and 6 spend the item as soon as it is picked. When the count
						// reaches 0, both list entries go, which shifts later indexes down by one.
						if (goodNum <= 0) {
							Mate.goods.removeElement(selGoodIndex);
							Mate.goodNums.removeElement(selGoodIndex);
						} else {
							Mate.goodNums.setElement(selGoodIndex, new Byte(goodNum));
						}
						selGoodIndex = -1;
						info = srcRole.name + "使用" + good.name;
						ArrayList mAL = new ArrayList();
						int i;
						for (i = 0; i < mates.length; i++) {
							if (mates[i].isLive) {
								mAL.addElement(mates[i]);
							} else {
								if (good.isFuH) {
									mAL.addElement(mates[i]);
								}
							}
						}
						int size = mAL.getSize();
						goodSprites = new BSprite[size];
						goodRoles = new Role[size];
						for (i = 0; i < size; i++) {
							Role role = (Role) mAL.getElement(i);
							goodRoles[i] = role;
							goodSprites[i] = BSpriteCopy(good.sprite);
							goodSprites[i].x = role.sprite.x;
							goodSprites[i].y = role.sprite.y;
						}

						isDrawGS = true;
						isKeyReleased = false;
					} else if (good.area == 3) {
						selEnemyGood = true;
						selEnemyGoodIndex = 0;
						info = srcRole.name + "使用" + good.name;
					} else if (good.area == 4) {
						// 无操作
					} else if (good.area == 5) {
						// 全敌方的物品使用
						good.sprite.actionIndex = good.actID;
						good.sprite.frameIndex = 0;
						byte goodNum = (Byte) Mate.goodNums.getElement(selGoodIndex);
						goodNum--;
						if (goodNum <= 0) {
							Mate.goods.removeElement(selGoodIndex);
							Mate.goodNums.removeElement(selGoodIndex);
						} else {
							Mate.goodNums.setElement(selGoodIndex, new Byte(goodNum));
						}
						selGoodIndex = -1;
						info = srcRole.name + "使用" + good.name;
						// 实例该物品的精灵集合
						goodSprites = new BSprite[enemyTeam.monsters.getSize()];
						goodRoles = new Role[goodSprites.length];
						// Unlike the mate filter above, every monster is a target here, whether
						// live or not.
						for (int i = 0; i < enemyTeam.monsters.getSize(); i++) {
							Role role = (Role) enemyTeam.monsters.getElement(i);
							goodRoles[i] = role;
							goodSprites[i] = BSpriteCopy(good.sprite);
							goodSprites[i].x = role.sprite.x;
							goodSprites[i].y = role.sprite.y;
						}
						isDrawGS = true;
						isKeyReleased = false;
					} else if (good.area == 6) {
						// 作用于自身的物品
						byte goodNum = (Byte) Mate.goodNums.getElement(selGoodIndex);
						goodNum--;
						// 如果使用完毕
						if (goodNum <= 0) {
							Mate.goods.removeElement(selGoodIndex);
							Mate.goodNums.removeElement(selGoodIndex);
						} else {
							// 如果没有使用完毕
							Mate.goodNums.setElement(selGoodIndex, new Byte(goodNum));
						}
						selGoodIndex = -1;
						selOwnGoodIndex = selOwnIndex;
						good.sprite.x = srcRole.sprite.x;
						good.sprite.y = srcRole.sprite.y;
						good.sprite.actionIndex = good.actID;
						good.sprite.frameIndex = 0;
						info = srcRole.name + "使用" + good.name;
						isDrawGS = true;
						isKeyReleased = false;
					}

				} else {
					drawActInfoNum = 5;
					actInfo = "没有此物品了";
				}

			} else {
				selBattleMenu = true;
				isPressedSkills[selBattleIndex] = true;
				selGood = false;
				selGoodIndex = -1;
				setBattleInfo();
			}

		} else if (selOwnGood) {
			if (good != null) {
				boolean isOk = false;
				// selOwnGoodIndex indexes mates. A dead target is accepted only if the item
				// revives (isFuH).
				if (mates[selOwnGoodIndex].isLive) {
					isOk = true;
				} else {
					if (good.isFuH) {
						isOk = true;
					}
				}
				if (isOk) {
					byte goodNum = (Byte) Mate.goodNums.getElement(selGoodIndex);
					goodNum--;
					// 如果使用完毕
					if (goodNum <= 0) {
						Mate.goods.removeElement(selGoodIndex);
						Mate.goodNums.removeElement(selGoodIndex);
					} else {
						Mate.goodNums.setElement(selGoodIndex, new Byte(goodNum));
					}
					selGoodIndex = -1;
					good.sprite.x = mates[selOwnGoodIndex].sprite.x;
					good.sprite.y = mates[selOwnGoodIndex].sprite.y;
					good.sprite.actionIndex = good.actID;
					good.sprite.frameIndex = 0;
					info = srcRole.name + "使用" + good.name;

					isDrawGS = true;
					isKeyReleased = false;
					selOwnGood = false;
				} else {
					// The target is refused and the selection stays open. alertNum counts how many
					// times the alert is drawn.
					alertNum = 5;
				}
			}

		} else if (selEnemyGood) {
			if (good != null) {
				Monster monster = (Monster) enemyTeam.monsters
						.getElement(selEnemyGoodIndex);
				boolean isOk = false;
				if (monster.isLive) {
					isOk = true;
				} else {
					if (good.isFuH) {
						isOk = true;
					}
				}
				if (isOk) {
					// 减少该物品的使用个数
					byte goodNum = (Byte) Mate.goodNums.getElement(selGoodIndex);
					goodNum--;
					// 如果使用完毕
					if (goodNum <= 0) {
						Mate.goods.removeElement(selGoodIndex);
						Mate.goodNums.removeElement(selGoodIndex);
					} else {
						Mate.goodNums.setElement(selGoodIndex, new Byte(goodNum));
					}
					selGoodIndex = -1;
					good.sprite.x = monster.sprite.x;
					good.sprite.y = monster.sprite.y;
					good.sprite.actionIndex = good.actID;
					good.sprite.frameIndex = 0;
					info = srcRole.name + "使用" + good.name;

					isDrawGS = true;
					isKeyReleased = false;
					selEnemyGood = false;
				} else {
					alertNum = 5;
				}
			}
		} else if (selOwnSkill) {
			if (skillAtt != null) {
				Role role = mates[selOwnSkillIndex];
				boolean isOk = false;
				if (role.isLive) {
					isOk = true;
				} else {
					if (skillAtt.isFH) {
						isOk = true;
					}
				}
				if (isOk) {
					info = srcRole.name + "使用" + skillAtt.name;

					skillAtt.sprite.actionIndex = skillAtt.actID;
					skillAtt.sprite.frameIndex = 0;
					// 设置技能的初始X，Y
					skillAtt.sprite.x = role.sprite.x;
					skillAtt.sprite.y = role.sprite.y;
					srcRole.sprite.actionIndex = skillAtt.zsId;
					srcRole.sprite.frameIndex = 0;
					isSelSkillDest = true;
					isKeyReleased = false;
					selOwnSkill = false;
				} else {
					alertNum = 5;
				}

			}
		} else if (selBattleMenu) {// 按键选择战斗菜单
			// isKey is false after a voice choice through setSelOwn. That choice goes to
			// SayBattleAction instead of the key menu.
			if (!isKey) {
				SayBattleAction();
			} else {
				BattleAction();
			}

		} else if (selOwn) {
			selOwn = false;
			selBattleMenu = true;
			isPressedSkills[selBattleIndex] = true;
			srcRole = mates[selOwnIndex];
			setBattleInfo();
		}
	}

	/**
	 * 战斗函数
	 */
	public void BattleAction() {
		// 攻击(普通攻击)
		if (selBattleIndex == 0) {
			selBattleMenu = false;
			selEnemy = true;
			selEnemyIndex = 0;
			// 提示信息
			String str;
			// The attack hint reads like "name—3级—金>木". The marker comes from RoleAttribute: 1
			// gives ">", 2 gives "<", anything else "=". Both py values must be 0..5 to index
			// rolePy.
			Role ro = (Monster) enemyTeam.monsters.getElement(selEnemyIndex);
			byte type = RoleAttribute(ro);
			if (type == 1) {
				str = ">";
			} else if (type == 2) {
				str = "<";
			} else {
				str = "=";
			}

			info = ro.name + "—" + ro.level + "级—" + rolePy[srcRole.py] + str
					+ rolePy[ro.py];
		}
		// 魔法
		else if (selBattleIndex == 1) {
			selBattleMenu = false;
			selSkill = true;
			flashNum = 5;
			if (srcRole.attSkills != null) {
				int size = srcRole.attSkills.getSize();
				selSkillIndex = -1;
				skillStart = 0;
				skillEnd = 0;
				if (size != 0) {
					selSkillIndex = 0;
					skillStart = 0;
					// At most five entries show at once, in the window skillStart..skillEnd. For
					// example, 8 skills give 0..5 and 3 skills give 0..3.
					if (size > 5) {
						skillEnd = 5;
					} else {
						skillEnd = (byte) size;
					}
					Skill sk = (Skill) srcRole.attSkills
							.getElement(selSkillIndex);
					info = "选择技能—" + sk.name;
					drawInfoY = -3;
				} else {
					info = "选择技能";
				}
			}

		}
		// 物品
		else if (selBattleIndex == 2) {
			selBattleMenu = false;
			selGood = true;
			// selGoodIndex is set to 0 even when the list is empty. KeyReleasedFire checks the
			// size before using it.
			selGoodIndex = 0;
			flashNum = 5;
			if (Mate.goods != null) {
				if (Mate.goods.getSize() != 0) {
					goodStart = 0;
					if (Mate.goods.getSize() > 5) {
						goodEnd = 5;
					} else {
						goodEnd = (byte) Mate.goods.getSize();
					}
					info = "选择物品—"
							+ ((Good) Mate.goods.getElement(selGoodIndex)).name;
					drawInfoY = -3;
				} else {
					info = "选择物品";
				}
			}

		}
		// 防御
		else if (selBattleIndex == 3) {
			selBattleMenu = false;
			info = srcRole.name + "—防";
			((Mate) srcRole).isFanYu = true;
			// Only sprite types 1 and 2 get a defend action. Every type still restarts at frame 0.
			if (srcRole.sprite.type == 1) {
				srcRole.sprite.actionIndex = 7;
			} else if (srcRole.sprite.type == 2) {
				srcRole.sprite.actionIndex = 5;
			}
			srcRole.sprite.frameIndex = 0;
			srcRole.mijiValue = 0;
			srcRole.drawMiJiValue = 0;

			// Defending needs no target. It clears mijiValue and hands the turn straight to
			// BattleAI.
			BattleAI();
		}
		// 召唤终极绝技
		else if (selBattleIndex == 4) {

			// Att runs only when SMS.is_BBX is true. Otherwise control goes to SMS.enter with the
			// canvas's sms_att.
			if (SMS.is_BBX) {
				Att();
			} else {
				SMS.enter(CCanvas.canvas.sms_att);

			}
		}
	}

	/**
	 * Ultimate attack using jsSkill, which must be non-null. It hits every monster in enemyTeam,
	 * live or not, and forces the source sprite type to 2 after saving it in roleType.
	 */
	public void Att() {
		skillAtt = jsSkill;
		selBattleMenu = false;
		info = srcRole.name + "—召唤终极绝技";
		skillAtt.sprite.actionIndex = skillAtt.actID;
		skillAtt.sprite.frameIndex = 0;
		roleType = srcRole.sprite.type;
		isJsSkill = true;
		srcRole.sprite.type = (byte) 2;
		destRole = new Role[enemyTeam.monsters.getSize()];
		for (int i = 0; i < destRole.length; i++) {
			destRole[i] = (Role) enemyTeam.monsters.getElement(i);
		}
		ownAtt = true;
	}

	/**
	 * 根据玩家语音选择的选择执行开战
	 * 
	 * @param selBatIndex
	 *            选择战斗行为的index
	 * @param sayBatID
	 *            选择战斗的ID
	 */
	public void setSelOwn(short selBatIndex, short sayBatID) {
		selOwn = false;
		selBattleMenu = true;
		// Marks isPressedSkills at the old selBattleIndex, before the next lines overwrite it with
		// the voice choice. setBattleInfo then sees the new index.
		isPressedSkills[selBattleIndex] = true;
		srcRole = mates[selOwnIndex];
		selBattleIndex = (byte) selBatIndex;
		setBattleInfo();
		sayBattleID = (byte) sayBatID;
		// 设置操作方式为非键盘
		isKey = false;
	}

	/**
	 * 复制一个精灵
	 */
	public BSprite BSpriteCopy(BSprite spr) {
		// The copy shares ani and path with the source. frameIndex and isDrawOver are reset so the
		// copy plays from the start, whatever state the source is in.
		BSprite sprite = new BSprite();
		sprite.id = spr.id;
		sprite.name = spr.name;
		sprite.type = spr.type;
		sprite.headID = spr.headID;
		sprite.path = spr.path;
		sprite.actionIndex = spr.actionIndex;
		sprite.srcActIndex = spr.srcActIndex;
		sprite.ani = spr.ani;
		sprite.x = spr.x;
		sprite.y = spr.y;
		sprite.sx = spr.sx;
		sprite.sy = spr.sy;
		sprite.frameIndex = 0;
		sprite.delay = spr.delay;
		sprite.delayID = spr.delayID;
		sprite.isDrawOver = false;
		return sprite;

	}

}
