package com.galritra.qxl;

/**
 * <p>描述: 定义战斗状态信息</p>
 */

public class Battle {

    // ---------- 属性成员 ---------- 

    /** 我方角色成员列表 */
    public Mate[] mates = null;

    /** 战斗状态 */
    public byte battleStatus = 0;

    /** 我方是否可以继续选择操作 */
    public boolean selOwn = false;

    /** 战斗背景 */
    public BSprite bgSprite = null;

    /** 攻击源角色对象 */
    public Role srcRole = null;

    /** 攻击目标角色对象列表 */
    public Role[] destRole = null;

    /** 攻击法术对象 */
    public Skill skillAtt = null;

    /** 决定是否绘制法术 */
    public boolean isDrawSkill = false;

    /** 我方队员出手 */
    public boolean ownAtt = false;

    /** 敌方角色出手 */
    public boolean enemyAtt = false;

    /** 表示我方是否采取了攻击命令 */
    public boolean telAtt = true;

    /** 表示敌人攻击后也未攻击，直接返回 */
    public boolean b_Back = true;

    /** 攻击种类 */
    public byte ATT_TYPE = 0;

    // -----------------被使用的道具处理 ----------------

    /** 道具对象信息 */
    public Good good = null;

    /** 道具特效动画 （不包含道具图片） */
    public BSprite[] goodSprites = null;

    /** 得到道具的角色索引 */
    public Role[] goodRoles = null;

    /** 是否绘制道具动画 */
    public boolean isDrawGS = false;

    /** 按键控制 */
    public boolean isKeyReleased = true;

    /** 被队友救助的角色 */
    public Role aidCareRole = null;

    /** 合体技能是否已就位 */
    public boolean isxiImg = false;

    // ---------- 成员方法 ----------

    /**
     * 设置角色行动方式（动画主动作）
     * @param role
     */
    public void setRoleAction(Role role) {
        // Healthy means lifeValue above 20% of life, using integer math: life 95 gives 95*2/10 =
        // 19, so lifeValue 20 or more is healthy. Multiplying before dividing keeps small values:
        // life 7 gives 1, where 7/10*2 would give 0.
        if (role.lifeValue > role.life * 2 / 10) {
            role.sprite.actionIndex = 0;
            role.sprite.srcActIndex = 0;
        } else {
            // Only Mate roles switch to the weak pose. A weak Monster keeps its current action.
            // Sprite types 1 and 2 use different action layouts, so the same pose has a different
            // index in each.
            if (role instanceof Mate) {
                if (role.sprite.type == 1)
                    role.sprite.actionIndex = 5;
                else if (role.sprite.type == 2)
                    role.sprite.actionIndex = 3;
                // For a sprite type other than 1 or 2, actionIndex is left as it was but is still
                // copied into srcActIndex.
                role.sprite.srcActIndex = role.sprite.actionIndex;
                role.sprite.frameIndex = 0;
            }
        }
        // The status checks run in the order isMB, isZD, isBD. When several flags are set, the
        // last one wins srcActIndex. A role that is neither Mate nor Monster, or has another
        // sprite type, gets index 0.
        if (role.isMB) {
            byte index = 0;
            if (role instanceof Mate) {
                if (role.sprite.type == 1)
                    index = 8;
                else if (role.sprite.type == 2)
                    index = 6;
            } else if (role instanceof Monster) {
                if (role.sprite.type == 1)
                    index = 5;
                else if (role.sprite.type == 2)
                    index = 3;

            }
            role.sprite.srcActIndex = index;
        }
        if (role.isZD) {
            byte index = 0;
            if (role instanceof Mate) {
                if (role.sprite.type == 1)
                    index = 10;
                else if (role.sprite.type == 2)
                    index = 8;
            } else if (role instanceof Monster) {
                if (role.sprite.type == 1)
                    index = 7;
                else if (role.sprite.type == 2)
                    index = 5;

            }
            role.sprite.srcActIndex = index;
        }
        if (role.isBD) {
            byte index = 0;
            if (role instanceof Mate) {
                if (role.sprite.type == 1)
                    index = 9;
                else if (role.sprite.type == 2)
                    index = 7;
            } else if (role instanceof Monster) {
                if (role.sprite.type == 1)
                    index = 6;
                else if (role.sprite.type == 2)
                    index = 4;
            }
            role.sprite.srcActIndex = index;
        }
        // 角色生命值小于等于0
        if (role.lifeValue <= 0)
            role.isLive = false;
        // 角色死亡（包括我方、中立的队员，不包括怪物）
        if (role.isLive == false && role instanceof Mate) {
            // 我方队员死亡
            if (role.sprite.type == 1) {
                // This comes after the status checks, so a dead Mate always shows the death pose,
                // whatever its status flags.
                role.sprite.srcActIndex = 6;
            } else if (role.sprite.type == 2) {
                role.sprite.srcActIndex = 4;
            }
        }
    }

    /**
     * 使用道具操作处理
     */
    public void UseGoodEnd() {
        // Read isOutS before good is cleared below, since it decides how the turn continues.
        boolean isAidCare = good.isOutS;
        // 处理道具数据
        good.sprite.x = good.sprite.sx;
        good.sprite.y = good.sprite.sy;
        good.sprite.actionIndex = -1;
        good.sprite.frameIndex = 0;
        good = null;
        // 清空临时数据
        if (goodSprites != null && goodRoles != null) {
            // This loop indexes goodRoles with the goodSprites bounds, so goodRoles must be at
            // least as long.
            for (int i = 0; i < goodSprites.length; i++) {
                goodSprites[i] = null;
                goodRoles[i] = null;
            }
            goodSprites = null;
            goodRoles = null;
        }
        isDrawGS = false;
        isKeyReleased = true;
        // When isOutS is set, using the item ends our turn: the user's miji counters are reset and
        // control passes to BattleAI. Otherwise the player may pick another action.
        if (isAidCare) {
            // 通知该队员攻击状态已经结束
            srcRole.mijiValue = 0;
            srcRole.drawMiJiValue = 0;
            // 敌方出手攻击
            BattleAI();
        } else {
            // 我方继续进行一步操作
            selOwn = true;
        }
    }

    /**
     * 战斗动画动作更新
     */
    public void updataBattleAI() {
        // Nothing to animate until both an attacker and targets are set.
        if (srcRole == null || destRole == null)
            return;
        battleStatus = 4;
        // ATT_TYPE is a per-frame state machine. 0 places the actors, 1 walks to the target, 2
        // plays the attack, 3 walks back, 4 waits for hit animations, 5 waits for the skill
        // animation, 6 waits for death animations. Type 1 sprites walk through state 1. Type 2
        // sprites are placed at fixed spots and go straight to state 2 through setSkillAtt.
        switch (ATT_TYPE) {
        case 0: // 站位
            if (srcRole.sprite.type == 1) {
                srcRole.sprite.actionIndex = 1;
                srcRole.sprite.frameIndex = 0;
                ATT_TYPE = 1;
                PlayerSexMusic(srcRole);
            } else if (srcRole.sprite.type == 2) {
                if (ownAtt) {
                    // A single target is moved opposite the attacker: our side stands at x 180,
                    // the enemy side at x 60, both at y 200.
                    if (destRole.length == 1) {
                        destRole[0].sprite.x = 60;
                        destRole[0].sprite.y = 200;
                    }
                    if (skillAtt != null) {
                        if (skillAtt.isHeTi) {
                            // Combination skill: each frame every living mate slides 10 px toward
                            // y 200. The attacker heads for x 140, and the others line up from x
                            // 180 in steps of 40 (180, 220, 260). Each step is clamped so the
                            // exact equality tests below can be met. For example, y 235 becomes
                            // 225, 215, 205 and then 200.
                            short tx = 180;
                            short ty = 200;
                            byte speed = 10;
                            boolean isOver = true;
                            short index4x = 140;
                            // The cast to byte assumes fewer than 128 mates.
                            byte length = (byte) mates.length;
                            for (int i = 0; i < length; i++) {
                                Mate mate = mates[i];
                                if (!mate.isLive)
                                    continue;
                                mate.sprite.actionIndex = 0;
                                mate.sprite.frameIndex = 0;
                                // 移动方向
                                // y轴
                                if (mate.sprite.y < ty) {
                                    mate.sprite.y += speed;
                                    if (mate.sprite.y > ty)
                                        mate.sprite.y = ty;
                                } else if (mate.sprite.y > ty) {
                                    mate.sprite.y -= speed;
                                    if (mate.sprite.y < ty)
                                        mate.sprite.y = ty;
                                }
                                // x轴
                                if (mate == srcRole) {
                                    if (mate.sprite.x < index4x) {
                                        mate.sprite.x += speed;
                                        if (mate.sprite.x > index4x)
                                            mate.sprite.x = index4x;
                                    } else if (mate.sprite.x > index4x) {
                                        mate.sprite.x -= speed;
                                        if (mate.sprite.x < index4x)
                                            mate.sprite.x = index4x;
                                    }
                                    if (mate.sprite.x != index4x || mate.sprite.y != ty)
                                        isOver = false;
                                } else {
                                    if (mate.sprite.x < tx) {
                                        mate.sprite.x += speed;
                                        if (mate.sprite.x > tx)
                                            mate.sprite.x = tx;
                                    } else if (mate.sprite.x > tx) {
                                        mate.sprite.x -= speed;
                                        if (mate.sprite.x < tx)
                                            mate.sprite.x = tx;
                                    }
                                    if (mate.sprite.x != tx || mate.sprite.y != ty)
                                        isOver = false;
                                    // tx only advances for living mates other than the attacker,
                                    // so dead mates leave no gap in the line.
                                    tx += 40;
                                }
                            }
                            // isOver stays true only on the frame when every living mate has
                            // reached its spot. Until then this case repeats and ATT_TYPE stays 0.
                            if (isOver) {
                                isxiImg = true;
                                for (int i = 0; i < length; i++) {
                                    Mate mate = mates[i];
                                    if (!mate.isLive)
                                        continue;
                                    mate.mijiValue = 0;
                                    mate.drawMiJiValue = 0;
                                    if (mate != srcRole) {
                                        if (mate.sprite.type == 1) {
                                            mate.sprite.actionIndex = 7;
                                            mate.sprite.frameIndex = 0;
                                        } else if (mate.sprite.type == 2) {
                                            mate.sprite.actionIndex = 5;
                                            mate.sprite.frameIndex = 0;
                                        }
                                    }
                                }
                                // setSkillAtt moves the state machine to 2 only after the line-up
                                // is complete.
                                setSkillAtt();
                            }
                        } else {
                            srcRole.sprite.x = 180;
                            srcRole.sprite.y = 200;
                            setSkillAtt();
                        }

                    } else {
                        // 攻击源角色移动到出手位置
                        srcRole.sprite.x = 180;
                        srcRole.sprite.y = 200;
                        setSkillAtt();
                    }
                } else if (enemyAtt) {
                    srcRole.sprite.x = 60;
                    srcRole.sprite.y = 200;
                    if (destRole.length == 1) {
                        destRole[0].sprite.x = 180;
                        destRole[0].sprite.y = 200;
                    }
                    setSkillAtt();
                }
            }
            break;
        case 1: // 移动到目标
            if (ownAtt) {
                // The attacker closes in 20 px per frame until it is within 30 px of the target. x
                // is not clamped, so it can stop up to 19 px closer. The >= test below still ends
                // the approach.
                if ((destRole[0].sprite.x + 30) < srcRole.sprite.x) {
                    srcRole.sprite.x -= 20;
                }
            } else if (enemyAtt) {
                if ((destRole[0].sprite.x - 30) > srcRole.sprite.x) {
                    srcRole.sprite.x += 20;
                }
            }

            // y moves 15 px per frame and is clamped, because the arrival test needs the two y
            // values to be equal.
            if (destRole[0].sprite.y < srcRole.sprite.y) {
                srcRole.sprite.y -= 15;
                if (srcRole.sprite.y < destRole[0].sprite.y)
                    srcRole.sprite.y = destRole[0].sprite.y;
            } else if (destRole[0].sprite.y > srcRole.sprite.y) {
                srcRole.sprite.y += 15;
                if (srcRole.sprite.y > destRole[0].sprite.y)
                    srcRole.sprite.y = destRole[0].sprite.y;
            }
            if (ownAtt) {
                if ((destRole[0].sprite.x + 30) >= srcRole.sprite.x && destRole[0].sprite.y == srcRole.sprite.y) {
                    ATT_TYPE = 2;
                    // 攻击动画
                    if (skillAtt != null)
                        srcRole.sprite.actionIndex = skillAtt.actID;
                    else
                        srcRole.sprite.actionIndex = 2;
                    srcRole.sprite.frameIndex = 0;
                    // The target is knocked back 10 px. State 2 restores it from sx, sy.
                    destRole[0].sprite.x -= 10;
                    // 设置法术信息
                    if (skillAtt != null) {
                        SkillAtt();
                        isDrawSkill = false;
                    } else
                        PuTongAtt();
                }
            } else if (enemyAtt) {
                if ((destRole[0].sprite.x - 30) <= srcRole.sprite.x && destRole[0].sprite.y == srcRole.sprite.y) {
                    ATT_TYPE = 2;
                    // 攻击动画
                    if (skillAtt != null)
                        srcRole.sprite.actionIndex = skillAtt.actID;
                    else
                        srcRole.sprite.actionIndex = 2;
                    srcRole.sprite.frameIndex = 0;
                    // The substitution runs before the knock-back, so a covering mate placed into
                    // destRole[0] is the one pushed and hit.
                    Aidcare();
                    destRole[0].sprite.x += 10;
                    // 设置法术信息
                    if (skillAtt != null) {
                        SkillAtt();
                        isDrawSkill = false;
                    } else
                        PuTongAtt();
                }
            }

            break;
        case 2: // 出手攻击状态
            if (srcRole.sprite.isDrawOver) {
                if (srcRole.sprite.type == 1) {
                    ATT_TYPE = 3;
                    srcRole.sprite.actionIndex = 3;
                    srcRole.sprite.frameIndex = 0;
                    // The death pose index depends on the attacking side: targets hit by our side
                    // use 8 or 6, targets hit by the enemy use 6 or 4 (the Mate death poses in
                    // setRoleAction). srcActIndex copies it so the pose stays after the animation.
                    if (destRole[0].lifeValue <= 0) {
                        if (ownAtt) {
                            if (destRole[0].sprite.type == 1)
                                destRole[0].sprite.actionIndex = 8;
                            else if (destRole[0].sprite.type == 2)
                                destRole[0].sprite.actionIndex = 6;
                        } else if (enemyAtt) {
                            if (destRole[0].sprite.type == 1)
                                destRole[0].sprite.actionIndex = 6;
                            else if (destRole[0].sprite.type == 2)
                                destRole[0].sprite.actionIndex = 4;
                        }
                        destRole[0].sprite.srcActIndex = destRole[0].sprite.actionIndex;
                        destRole[0].sprite.frameIndex = 0;
                        destRole[0].isLive = false;
                    } else if (destRole[0].lifeValue < (destRole[0].life * 2 / 10)) {
                        // Only targets hit by the enemy switch to the weak pose. Targets hit by
                        // our side return to pose 0.
                        if (enemyAtt) {
                            if (destRole[0].sprite.type == 1) {
                                destRole[0].sprite.actionIndex = 5;
                                destRole[0].sprite.frameIndex = 0;
                            } else if (destRole[0].sprite.type == 2) {
                                destRole[0].sprite.actionIndex = 3;
                                destRole[0].sprite.frameIndex = 0;
                            }
                            destRole[0].sprite.srcActIndex = destRole[0].sprite.actionIndex;
                        } else {
                            destRole[0].sprite.actionIndex = 0;
                            destRole[0].sprite.frameIndex = 0;
                        }
                    } else {
                        destRole[0].sprite.actionIndex = 0;
                        destRole[0].sprite.frameIndex = 0;
                    }
                    // 恢复位置
                    destRole[0].sprite.x = destRole[0].sprite.sx;
                    destRole[0].sprite.y = destRole[0].sprite.sy;
                } else if (srcRole.sprite.type == 2) {
                    srcRole.sprite.actionIndex = 0;
                    srcRole.sprite.frameIndex = 0;
                    // 敌方单体攻击时尝试由队友救助
                    if (enemyAtt && destRole.length == 1) {
                        Aidcare();
                    }
                    // The knock-back applies to every target of a type 2 attack.
                    for (int i = 0; i < destRole.length; i++) {
                        if (ownAtt)
                            destRole[i].sprite.x -= 10;
                        else if (enemyAtt)
                            destRole[i].sprite.x += 10;
                    }
                    if (skillAtt == null) {
                        ATT_TYPE = 4;
                        PuTongAtt();
                    } else {
                        if (skillAtt.isHeTi) {
                            // Every mate, living or not, returns to its resting pose after the
                            // line-up poses.
                            for (int i = 0, len = mates.length; i < len; i++) {
                                Mate mate = mates[i];
                                mate.sprite.actionIndex = mate.sprite.srcActIndex;
                                mate.sprite.frameIndex = 0;
                            }
                        }

                        SkillAtt();
                        // A skill with its own sprite goes to state 5, which waits for that sprite
                        // to finish. A skill drawn on the attacker's own sprite goes to state 4
                        // instead.
                        if (skillAtt.sprite != srcRole.sprite) {
                            ATT_TYPE = 5;
                            isDrawSkill = true;
                            // 设置法术效果的显示位置
                            if (destRole.length == 1) {
                                if (enemyAtt) {
                                    // When the skill sprite has the attacker's sprite id, it is
                                    // drawn 50 px left of the target instead of on it.
                                    if (skillAtt.sprite.id == srcRole.sprite.id) {
                                        // 法术在攻击源身上
                                        skillAtt.sprite.x = (short) (destRole[0].sprite.x - 50);
                                        skillAtt.sprite.y = destRole[0].sprite.y;
                                    } else {
                                        // 法术在其他目标上
                                        skillAtt.sprite.x = destRole[0].sprite.x;
                                        skillAtt.sprite.y = destRole[0].sprite.y;
                                    }
                                } else {
                                    skillAtt.sprite.x = destRole[0].sprite.x;
                                    skillAtt.sprite.y = destRole[0].sprite.y;
                                }
                            } else if (destRole.length == 2 || destRole.length == 3) {
                                // With two or three targets, the effect is centered on the middle
                                // entry, destRole[1].
                                skillAtt.sprite.x = destRole[1].sprite.x;
                                skillAtt.sprite.y = destRole[1].sprite.y;
                            }
                        } else {
                            ATT_TYPE = 4;
                            isDrawSkill = false;
                            srcRole.sprite.actionIndex = 0;
                            srcRole.sprite.frameIndex = 0;
                        }
                    }
                }
            }
            break;
        case 3: // 返回原位
            if (srcRole.sprite.sx < srcRole.sprite.x) {
                srcRole.sprite.x -= 20;
                if (srcRole.sprite.x < srcRole.sprite.sx)
                    srcRole.sprite.x = srcRole.sprite.sx;
            } else if (srcRole.sprite.sx > srcRole.sprite.x) {
                srcRole.sprite.x += 20;
                if (srcRole.sprite.x > srcRole.sprite.sx)
                    srcRole.sprite.x = srcRole.sprite.sx;
            }
            if (srcRole.sprite.sy < srcRole.sprite.y) {
                srcRole.sprite.y -= 15;
                if (srcRole.sprite.y < srcRole.sprite.sy)
                    srcRole.sprite.y = srcRole.sprite.sy;
            } else if (srcRole.sprite.sy > srcRole.sprite.y) {
                srcRole.sprite.y += 15;
                if (srcRole.sprite.y > srcRole.sprite.sy)
                    srcRole.sprite.y = srcRole.sprite.sy;
            }
            if (srcRole.sprite.x == srcRole.sprite.sx && srcRole.sprite.y == srcRole.sprite.sy) {
                ATT_TYPE = 0;
                srcRole.sprite.actionIndex = 0;
                srcRole.sprite.frameIndex = 0;
                ATT_TYPE = 6;
            }
            break;
        case 4: // 回合结束
            // A target counts as finished once its hit animation reports isDrawOver. The round
            // waits until every target has finished.
            for (int i = 0; i < destRole.length; i++) {
                if (destRole[i].sprite.isDrawOver) {
                    destRole[i].isBattleEnd = true;
                    if (destRole[i].lifeValue <= 0) {
                        if (ownAtt) {
                            if (destRole[i].sprite.type == 1)
                                destRole[i].sprite.actionIndex = 8;
                            else if (destRole[i].sprite.type == 2)
                                destRole[i].sprite.actionIndex = 6;
                        } else if (enemyAtt) {
                            if (destRole[i].sprite.type == 1)
                                destRole[i].sprite.actionIndex = 6;
                            else if (destRole[i].sprite.type == 2)
                                destRole[i].sprite.actionIndex = 4;
                        }
                        destRole[i].sprite.srcActIndex = destRole[i].sprite.actionIndex;
                        destRole[i].sprite.frameIndex = 0;
                        destRole[i].isLive = false;
                    } else if (destRole[i].lifeValue < (destRole[i].life * 2 / 10)) {
                        if (enemyAtt) {
                            if (destRole[i].sprite.type == 1) {
                                destRole[i].sprite.actionIndex = 5;
                                destRole[i].sprite.frameIndex = 0;
                            } else if (destRole[i].sprite.type == 2) {
                                destRole[i].sprite.actionIndex = 3;
                                destRole[i].sprite.frameIndex = 0;
                            }
                            destRole[i].sprite.srcActIndex = destRole[i].sprite.actionIndex;
                        } else {
                            destRole[i].sprite.actionIndex = 0;
                            destRole[i].sprite.frameIndex = 0;
                        }
                    } else {
                        destRole[i].sprite.actionIndex = 0;
                        destRole[i].sprite.frameIndex = 0;
                    }
                }
            }
            // 所有人物受攻击后回合是否结束
            boolean isBattleEnd = true;
            for (int i = 0; i < destRole.length; i++) {
                if (destRole[i].isBattleEnd == false) {
                    isBattleEnd = false;
                    break;
                }
            }
            if (isBattleEnd) {
                ATT_TYPE = 0;
                telAtt = false;
                // Every actor snaps back to its stored home position sx, sy.
                srcRole.sprite.x = srcRole.sprite.sx;
                srcRole.sprite.y = srcRole.sprite.sy;
                for (int i = 0; i < destRole.length; i++) {
                    destRole[i].sprite.x = destRole[i].sprite.sx;
                    destRole[i].sprite.y = destRole[i].sprite.sy;
                }
                // 判断战斗是否结束
                boolean isEnd = true;
                for (int i = 0; i < destRole.length; i++) {
                    if (destRole[i].isLive == false) {
                        isEnd = false;
                        break;
                    }
                }
                if (!isEnd) {
                    ATT_TYPE = 6;
                    // These per-target flags are cleared so the next wait in state 6 starts fresh.
                    for (int i = 0; i < destRole.length; i++) {
                        destRole[i].isBattleEnd = false;
                        destRole[i].sprite.isDrawOver = false;
                    }
                } else {
                    BattleEnd();
                }
            }
            break;
        case 5: // 法术结束
            // State 5 holds until the skill sprite finishes. skillAtt is then cleared, so the next
            // setSkillAtt is treated as a plain attack.
            if (skillAtt.sprite.isDrawOver) {
                if (skillAtt.isHeTi) {
                    if (ownAtt) {
                        for (int i = 0, len = mates.length; i < len; i++) {
                            Mate mate = mates[i];
                            mate.sprite.x = mate.sprite.sx;
                            mate.sprite.y = mate.sprite.sy;
                        }
                    }
                }
                isDrawSkill = false;
                skillAtt = null;
                ATT_TYPE = 0;
                telAtt = false;
                srcRole.sprite.x = srcRole.sprite.sx;
                srcRole.sprite.y = srcRole.sprite.sy;
                for (int i = 0; i < destRole.length; i++) {
                    destRole[i].sprite.x = destRole[i].sprite.sx;
                    destRole[i].sprite.y = destRole[i].sprite.sy;
                    if (destRole[i].lifeValue <= 0) {
                        if (ownAtt) {
                            if (destRole[i].sprite.type == 1)
                                destRole[i].sprite.actionIndex = 8;
                            else if (destRole[i].sprite.type == 2)
                                destRole[i].sprite.actionIndex = 6;
                        } else if (enemyAtt) {
                            if (destRole[i].sprite.type == 1)
                                destRole[i].sprite.actionIndex = 6;
                            else if (destRole[i].sprite.type == 2)
                                destRole[i].sprite.actionIndex = 4;
                        }
                        destRole[i].sprite.srcActIndex = destRole[i].sprite.actionIndex;
                        destRole[i].sprite.frameIndex = 0;
                        destRole[i].isLive = false;
                    } else if (destRole[i].lifeValue < (destRole[i].life * 2 / 10)) {
                        if (enemyAtt) {
                            if (destRole[i].sprite.type == 1)
                                destRole[i].sprite.actionIndex = 5;
                            else if (destRole[i].sprite.type == 2)
                                destRole[i].sprite.actionIndex = 3;
                            destRole[i].sprite.srcActIndex = destRole[i].sprite.actionIndex;
                        } else {
                            destRole[i].sprite.actionIndex = 0;
                        }
                        // Reset here so both branches restart the pose from frame 0.
                        destRole[i].sprite.frameIndex = 0;
                    } else {
                        destRole[i].sprite.actionIndex = 0;
                        destRole[i].sprite.frameIndex = 0;
                    }
                }
                // 判断战斗是否结束
                boolean isEnd = true;
                for (int i = 0; i < destRole.length; i++) {
                    if (destRole[i].isLive == false) {
                        isEnd = false;
                        break;
                    }
                }
                if (isEnd) {
                    BattleEnd();
                } else {
                    ATT_TYPE = 6;
                }
            }
            break;
        case 6: // 战斗结束动画待命状态...
            // State 6 waits only on dead targets: each must finish its death animation. Living
            // targets never block it.
            for (int i = 0; i < destRole.length; i++) {
                if (!destRole[i].isLive && destRole[i].sprite.isDrawOver)
                    destRole[i].isBattleEnd = true;
            }
            // This is the local declared in case 4. Switch cases share one scope, and the variable
            // is assigned here before it is read.
            isBattleEnd = true;
            for (int i = 0; i < destRole.length; i++) {
                if (destRole[i].isLive == false && destRole[i].isBattleEnd == false) {
                    isBattleEnd = false;
                    break;
                }
            }
            if (isBattleEnd) {
                BattleEnd();
            }
            break;
        }
    }

    /**
     * 随机选出一名存活的队友替被攻击的队员承受攻击
     */
    public void Aidcare() {
        // roleId indexes moqi, so every Mate's moqi array must have an entry for each role id that
        // can be attacked.
        byte roleId = destRole[0].id;
        Mate mate = null;
        for (int i = 0, size = mates.length; i < size; i++) {
            mate = mates[i];
            // The attacked role itself and dead mates can never cover.
            if (mate == destRole[0] || !mate.isLive) {
                mate = null;
                continue;
            }
            // A mate covers only while above 70% of its life, e.g. life 100 needs lifeValue above
            // 70. It also needs a draw from CCanvas.random below its moqi value for the attacked
            // role.
            int hp = mate.life * 7 / 10;
            // Mates are tried in array order, and the first one that passes covers. Later mates
            // are not tried.
            if (CCanvas.random(2, 0, 100) < mate.moqi[roleId] && mate.lifeValue > hp)
                break;
            // Cleared so that a loop ending without a break leaves no candidate.
            mate = null;
        }
        // The cover swaps places. The mate moves onto the attacked role's spot, the original is
        // pushed 30 px right and kept in aidCareRole, and destRole[0] becomes the mate, so later
        // damage and poses apply to it.
        if (mate != null) {
            aidCareRole = destRole[0];
            mate.sprite.x = aidCareRole.sprite.x;
            mate.sprite.y = aidCareRole.sprite.y;
            aidCareRole.sprite.x += 30;
            destRole[0] = mate;
        }
    }

    /**
     * 设置法术
     */
    public void setSkillAtt() {
        // The attacker's pose depends on where the skill is drawn. A separate skill sprite gets
        // the preparation action zsId, or action 1 when zsId is -1. A skill drawn on the attacker
        // plays actID directly.
        if (skillAtt != null) {
            // 判断法术动画是否在攻击源身上
            if (skillAtt.sprite != srcRole.sprite) {
                // 存在准备动画
                if (skillAtt.zsId != -1)
                    srcRole.sprite.actionIndex = skillAtt.zsId;
                else
                    srcRole.sprite.actionIndex = 1;
                srcRole.sprite.frameIndex = 0;
            } else {
                // 法术动画在攻击源身上
                srcRole.sprite.actionIndex = skillAtt.actID;
                srcRole.sprite.frameIndex = 0;
            }
        } else {
            // 普通攻击
            srcRole.sprite.actionIndex = 1;
            srcRole.sprite.frameIndex = 0;
        }
        // Marks that an attack is underway, restarts the background animation, and moves to state
        // 2, which waits for the attacker's animation to report isDrawOver.
        telAtt = true;
        bgSprite.actionIndex = 0;
        bgSprite.frameIndex = 0;
        b_Back = true;
        ATT_TYPE = 2;
        PlayerSexMusic(srcRole);
    }

}
