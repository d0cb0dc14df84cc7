package com.galritra.qxl;

public class Battle {
    public static String[] rolePy = {"金","木","土","水","火","圣"};
    
    public Mate[] mates = null;
    public EnemyTeam enemyTeam = null;
    public ArrayList monsters = new ArrayList();
    
    public boolean isOver = false;
    public byte battleStatus = 0;/**0:什么都没做，1：开始回合，2：等待键盘，3：行动结束，4：战斗小状态5：战斗胜利6：战斗失败*/
    public byte BS_WIN_INDEX = 0;/**0，1，2，3*/
    public byte BS_LOSE_INDEX = 0;/**0，1*/
    
    public byte selOwnIndex = -1;//选择自方角色索引
    public byte selEnemyIndex = -1;//选择敌方角色索引
    public boolean selOwn = false;
    public boolean selEnemy = false;
    public boolean selOwnGood = false;
    public byte selOwnGoodIndex = -1;
    public boolean selEnemyGood = false;
    public byte selEnemyGoodIndex = -1;
    public boolean selOwnSkill = false;
    public byte selOwnSkillIndex = -1;
    
    public boolean selBattleMenu = false;//选择菜单
    public byte selBattleIndex = 0;//选择菜单索引(0：攻击，1：技，2：物，3：防，4：绝杀)
    public  byte loadIndex = 0;
    
    public String info = "进入战斗 ";
    public Role srcRole = null;
    public Role[] destRole = null;
    public Skill skillAtt = null;
    public boolean isDrawSkill = false;
    public boolean ownAtt = false;
    public boolean enemyAtt = false;
    public byte ATT_TYPE = 0;//攻击类型
    
    public boolean selSkill = false;
    public byte selSkillIndex = -1;
    public byte skillStart = 0;
    public byte skillEnd = 0;
    
    public boolean selGood = false;
    public byte selGoodIndex = -1;
    public byte goodStart = 0;
    public byte goodEnd = 0;
    
    public byte drawActInfoNum = 0;
    public short drawInfoY = -3;
    
    public boolean isKeyReleased = true;
    public boolean isRunTime = false;
    
    public short expValue = 0;
    public short menoyValue = 0;
    /**
     * On the win screen, each step acts only when overType is 1 and then clears it, so one release
     * advances at most one step. Step 3 sets it back to 1.
     */
    public byte overType = 0;//0 ,1,
    public ArrayList addGoods = new ArrayList();
    public ArrayList addArms = new ArrayList();
    public Role aidCareRole = null;
    
    public boolean isRunScript = false;
    public byte roleType = 0;
    public boolean isJsSkill = false;
    public boolean[] isPressedSkills = new boolean[5];
    byte mateUpID = 0;
    byte mateUpT = 0;
    public Mission miss = null;
    public boolean isKey =true; 
    public byte sayBattleID = 0;
    public void BattleEnd() {
        // The sprite type saved in roleType is put back on srcRole before srcRole is cleared.
        if (isJsSkill ) {srcRole.sprite.type = roleType;isJsSkill = false;}
        if (roleType > 0) srcRole.sprite.type = roleType;
        roleType = 0;
        srcRole.sprite.actionIndex = srcRole.sprite.srcActIndex;
        srcRole.sprite.frameIndex = 0;
        if (aidCareRole != null) {
            aidCareRole.sprite.x = aidCareRole.sprite.sx;
            aidCareRole.sprite.y = aidCareRole.sprite.sy;
        }
        aidCareRole = null;
        // destRole and every entry in it must be non-null here, and so must srcRole above.
        for(int i = 0;i < destRole.length;i ++){
            destRole[i].sprite.actionIndex = destRole[i].sprite.srcActIndex;
            destRole[i].sprite.frameIndex = 0;
            destRole[i].sprite.x = destRole[i].sprite.sx;
            destRole[i].sprite.y = destRole[i].sprite.sy;
            destRole[i].att = null;
            destRole[i].isBaoJi = false;
            destRole[i].isSanBi = false;
            destRole[i].isDrawLNI = false;
            destRole[i].drawLNI_Num = 0;
            destRole[i].infoY = 0;
            destRole[i].isBattleEnd = false;
            destRole[i].sprite.isDrawOver = false;
            // actionIndex and frameIndex are reset again after setRoleAction, so whatever it
            // leaves there is replaced by the source action.
            setRoleAction(destRole[i]);
            destRole[i].sprite.actionIndex = destRole[i].sprite.srcActIndex;
            destRole[i].sprite.frameIndex = 0;
        }
        srcRole.mijiValue = 0;
        srcRole.drawMiJiValue = 0;
        srcRole = null;
        destRole =null;
        ownAtt = false;
        enemyAtt = false;
        skillAtt = null;
        isDrawSkill = false;
        // This is overwritten below with 5 on victory or 6 on defeat. It stays 2 only while the
        // battle continues.
        battleStatus = 2;
        info = "回合结束";
        ATT_TYPE = 0;
        
        // 移除死亡的怪物并结算经验、金钱和掉落
        for(int i = 0;i < enemyTeam.monsters.getSize();){
            Monster m = (Monster)enemyTeam.monsters.getElement(i);
            if (!m.isLive) {
                enemyTeam.monsters.removeElement(i);
                monsters.addElement(m);
                BSprite spr = CCanvas.canvas.bSpriteDatas[m.s_ID];
                // aniNum counts the monsters still sharing this sprite data's animation. The
                // animation is disposed only when the last of them is removed, so the others keep
                // drawing.
                spr.ani.aniNum --;
                if (spr.ani.aniNum <= 0) {
                    CCanvas.canvas.AnimationDispose(spr.ani);
                    spr.ani = null;
                }
                m.sprite.ani = null;
                m.sprite = null;
                
                expValue += m.exp;
                menoyValue += m.money;
                // goodJi and armJi are thresholds compared against a roll of CCanvas.random(2, 0,
                // 100), so they are on the same scale as that roll.
                if (CCanvas.random(2, 0, 100) < m.goodJi) {
                    int gSize = m.good.length;
                    if (gSize > 0) {
                        Good g = CCanvas.canvas.goodDatas[m.good[CCanvas.random(2,0,gSize)]];
                        // At most two distinct goods and two distinct arms are kept per battle,
                        // however many monsters fall. A repeated drop is ignored.
                        if (addGoods.indexOf(g) == -1 && addGoods.getSize() < 2) addGoods.addElement(g);
                    }
                }
                if (CCanvas.random(2, 0, 100) < m.armJi) {
                    int gSize = m.arm.length;
                    if (gSize > 0) {
                        Arm a = CCanvas.canvas.armDatas[m.arm[CCanvas.random(2,0,gSize)]];
                        if (addArms.indexOf(a) == -1 && addArms.getSize() < 2)  addArms.addElement(a);
                    }
                }
            }
            else {
                i ++;
            }
        }
        byte min;
        // Victory is decided only after dead monsters are removed, so this sees the living count.
        if (enemyTeam.monsters.getSize() == 0) {
            System.out.println("战斗胜利");
            info = "战斗胜利";
            //判断任务是否符合this.enemyTeam
            ArrayList recMissions = CCanvas.canvas.recevMissions;
            int rSize = recMissions.getSize();
            for (int j=0;j < rSize;j++) {
                Mission mission = (Mission)recMissions.getElement(j);
                //满足是value[0] > missionValue
                if (mission.missionType == 0 && mission.value != null && mission.value.length > 1){
                    if (mission.value[0] > mission.missionValue) {//未完成
                        // value[0] is the target count and value[1..] are enemy team ids. An id
                        // listed twice counts twice, and miss keeps the last matching mission.
                        for(int k = 1;k < mission.value.length;k ++) {
                            if (mission.value[k] == enemyTeam.id) {
                                miss = mission;
                                mission.missionValue ++;
                                System.out.println(mission.missionValue + "," + enemyTeam.id);
                            }
                        }
                    }
                }
            }
            isOver = true;
            min = (byte)mates.length;
            byte[] mid = new byte[min];
            for (int i = 0;i < min;i ++) {
                Mate m = mates[i];
                // Fallen mates are revived with 1 life on victory, so every mate is alive for the
                // bond roll below.
                if (!m.isLive) {m.isLive = true;m.lifeValue = 1;m.drawLifeValue = 1;}
                mid[i] = m.id;
            }
            for (int i = 0;i < min;i ++) {
                Mate m = mates[i];
                // Each mate gets a separate 50 percent roll for every party member's id, including
                // its own. moqi must therefore be indexable by every mate id.
                for (int j = 0;j < mid.length;j ++) {
                    if (m.isLive && CCanvas.random(2, 0, 100) < 50) m.moqi[mid[j]] ++;
                }
            }
            battleStatus = 5;
        }
        else {
            int size1 = mates.length;
            // This is true if any mate is still alive; only a full wipe loses.
            boolean isAllLive = false;
            for(int i = 0;i < size1;i ++) {
                if (mates[i].isLive) {isAllLive = true;break;}
            }
            if (!isAllLive) {
                System.out.println("战斗失败");
                info = "战斗失败";
                isOver = true;
                battleStatus = 6;//全灭
                
                // After a wipe, life and mp are restored to their maximums. The draw values are
                // set to 50.
                size1 = mates.length;
                for(int i = 0;i < size1;i ++) {
                    Mate m = mates[i];
                    m.isLive = true;
                    m.lifeValue = m.life;
                    m.drawLifeValue = 50;
                    m.mpValue = m.mp;
                    m.drawmpValue = 50;
                }
            }
            else{
                BattleAI();
            }
        }
    }
    public void BattleAI(){
        battleStatus = 2;
        isRunTime = true;
        isKey = true;
    }
    public void BossAI(){
        if (skillAtt != null ) {
            if (skillAtt.area == 0){
                BossSelAttRole();
            }
            else if (skillAtt.area == 1){
                BossSelAttRole();
            }
            else if (skillAtt.area == 2) {
                BossSelAttRole();
            }
            else if (skillAtt.area == 3) {
                BossSelAttRole();
            }
            else if (skillAtt.area == 4) {
                BossSelAttRole();
            }
            else if (skillAtt.area == 5) {
                //攻击全部存活的我方角色
                ArrayList ms = new ArrayList();
                int size = mates.length;
                for(int i = 0;i < size;i ++){
                    if (mates[i].isLive) {
                        ms.addElement(mates[i]);
                    }
                }
                destRole = new Role[ms.getSize()];
                for(int i =0;i < destRole.length;i ++){
                    destRole[i] = (Role)ms.getElement(i);
                }
                ms.removeAllElements();
            }
            else if (skillAtt.area == 6) {
                BossSelAttRole();
            }
        }
        else {
            //普通攻击，随机攻击指定单体
            BossSelAttRole();
        }
    }
    public void SayBattleAction() {
        BattleAction();
        int size = 0;
        switch(selBattleIndex){
            case 0:
                // sayBattleID is read as the enemy index, skill index or good index, depending on
                // the menu entry that is already selected.
                selEnemyIndex = sayBattleID;
                break;
            case 1:
                if (srcRole.attSkills != null) {
                    size = srcRole.attSkills.getSize();
                    selSkillIndex = -1;
                    skillStart = 0;skillEnd = 0;
                    if (size == 0) { }
                    else {
                        selSkillIndex = sayBattleID;
                        //start,end重新计算
                        if (selSkillIndex >= 5) {
                            if (selSkillIndex + 5 > size) {
                                skillEnd = (byte)size;
                                skillStart = (byte)(skillEnd - 5);
                            }
                            else {
                                skillEnd = (byte)(selSkillIndex + 5);
                                skillStart = (byte)(skillEnd - 5);
                            }
                        }
                        else {skillStart = 0;if (size > 5) skillEnd = 5;else skillEnd = (byte)size;}
                        drawInfoY = -3;
                    }
                }
                break;
            case 2:
                if (Mate.goods != null) {
                    size = Mate.goods.getSize();
                    selGoodIndex = -1;
                    goodStart = 0;goodEnd = 0;
                    if (size == 0) { }
                    else {
                        selGoodIndex = sayBattleID;
                        //start,end重新计算
                        if (selGoodIndex >= 5) {
                            if (selGoodIndex + 5 > size) {
                                goodEnd = (byte)size;
                                goodStart = (byte)(goodEnd - 5);
                            }
                            else {
                                goodEnd = (byte)(selGoodIndex + 5);
                                goodStart = (byte)(goodEnd - 5);
                            }
                        }
                        else {goodStart = 0;if (size > 5) goodEnd = 5;else goodEnd = (byte)size;}
                        drawInfoY = -3;
                    }
                }
                break;
            case 3:
                break;
            case 4:
                break;
        }
    }
    public void BossSelAttRole(){
        Role role = null;
        int size =mates.length;
        if (CCanvas.random(2, 0, 100) <= 40) {
            // This scans adjacent pairs only, not the whole party. It takes the first live mate
            // whose next neighbour is alive with less life and stops there. Without such a pair,
            // role ends as the last live mate among indices 0 to size-2.
            for(int i = 0;i < size - 1;i ++) {
                if (mates[i].isLive) {
                    role = mates[i];
                    if (mates[i + 1].isLive && role.lifeValue > mates[i + 1].lifeValue) {
                        role = mates[i + 1];
                        break;
                    }
                }
            }
            destRole = new Role[1];
            if (role != null) {
                destRole[0] = role;
            }
            else if (size != 0 && mates[0].isLive) {
                destRole[0] = mates[0];
            }
            // This covers a party whose only live mate is the last one. If no mate is alive,
            // destRole[0] stays null.
            if (destRole[0] == null) {
                for(int i = 0;i < mates.length;i++){
                    if (mates[i].isLive) {
                        destRole[0] = mates[i];
                    }
                }
            }
        }
        else {
            if (CCanvas.random(2, 0, 100) <= 20) {
                // This works like the life scan above, but it targets the neighbour holding more
                // mp.
                for(int i = 0;i < size - 1;i ++) {
                    if (mates[i].isLive) {
                        role = mates[i];
                        if (mates[i + 1].isLive && role.mpValue < mates[i + 1].mpValue) {
                            role = mates[i + 1];
                            break;
                        }
                    }
                }
                destRole = new Role[1];
                if (role != null) {
                    destRole[0] = role;
                }
                else if (size != 0 && mates[0].isLive) {
                    destRole[0] = mates[0];
                }
                if (destRole[0] == null) {
                    for(int i = 0;i < mates.length;i++){
                        if (mates[i].isLive) {
                            destRole[0] = mates[i];
                        }
                    }
                }
            }
            else {
                destRole = new Role[1];
                
                // The search starts at a random index and wraps to the front, so the first live
                // mate at or after value is hit. For example, with size 4 and value 2 the order is
                // 2, 3, 0, 1.
                int value = CCanvas.random(2, 0, size);
                for(int i = value;i < size;i ++) {
                    if (mates[i].isLive) {
                        destRole[0] = mates[i];
                        return;
                    }
                }
                for(int i = 0;i < value;i++) {
                    if (mates[i].isLive) {
                        destRole[0] = mates[i];
                        return;
                    }
                }
                if (destRole[0] == null) {
                    for(int i = 0;i < mates.length;i++){
                        if (mates[i].isLive) {
                            destRole[0] = mates[i];
                        }
                    }
                }
            }
        }
    }
    public void KeyPressed(int keyCode) { // 响应用户按下数字或功能按键
    }

    public void KeyReleased(int keyCode) {// 响应用户松开数字或功能按键
        if (battleStatus == 1 || battleStatus == 3) {
            ;
        }else if(battleStatus == 0){
            ;
        }
        else if (battleStatus == 5) {
            if (CCanvas.isKeyPrCode(-6) || CCanvas.isKeyPrCode(8) || CCanvas.canvas.PressedPoi(0, 0, CCanvas.SCREEN_W, CCanvas.SCREEN_H)) {
                // The win screen runs 0 to 3. Step 0 enters the level-up step 1 when some live
                // mate has upLevel above 0, otherwise it goes straight to 2.
                if (BS_WIN_INDEX == 0) {
                    if (overType == 1) {
                        for(int i = 0;i < mates.length;i ++){
                            if (mates[i].isLive && mates[i].upLevel > 0) {
                                //升级
                                BS_WIN_INDEX = 1;
                                mateUpID = (byte)i;
                                mateUpT = 0;
                                break;
                            }
                        }
                        if (BS_WIN_INDEX != 1) {BS_WIN_INDEX = 2;}
                        overType = 0;
                    }
                }
                else if (BS_WIN_INDEX == 1) {
                    if (overType == 1) {
                        Mate mate = mates[mateUpID];
                        if (mateUpT == 0) {
                            //显示角色，并且提示是否...升级
                            if (mate.standSkills.equals("")) {
                                //没有特技
                                mateUpID ++;
                                if (mateUpID >= mates.length) {BS_WIN_INDEX = 2;overType = 0;}
                                mateUpT = 0;
                                //判断之后是否有升级的
                                {
                                    boolean b = false;
                                    // The remaining mates are checked for upLevel only, not
                                    // isLive. Once mateUpID passes the end, this loop finds
                                    // nothing and the screen moves to step 2.
                                    for(int i = mateUpID;i < mates.length;i ++){
                                        if (mates[i].upLevel > 0) {
                                            b = true;
                                            break;
                                        }
                                    }
                                    if (!b) {
                                        //都没有
                                        BS_WIN_INDEX = 2;
                                        mateUpID = 0;
                                        overType = 0;
                                    }
                                }
                            }
                            else {
                                mateUpT = 1;
                            }
                        }
                        else if (mateUpT == 1) {
                            mateUpID ++;
                            if (mateUpID >= mates.length) {BS_WIN_INDEX = 2;overType = 0;}
                            mateUpT = 0;
                            
                            {
                                boolean b = false;
                                for(int i = mateUpID;i < mates.length;i ++){
                                    if (mates[i].upLevel > 0) {
                                        b = true;
                                        break;
                                    }
                                }
                                if (!b) {
                                    //都没有
                                    BS_WIN_INDEX = 2;
                                    mateUpID = 0;
                                    overType = 0;
                                }
                            }
                        }
                    }
                }
                else if (BS_WIN_INDEX == 2) {
                    if (overType == 1) {
                        BS_WIN_INDEX = 3;
                        overType = 0;
                    }
                }
                else if (BS_WIN_INDEX == 3) {
                    if (overType == 0) {overType = 1;}
                }
            }
        }
        else {
            if (battleStatus == 6) {
                if (CCanvas.isKeyPrCode(-6) || CCanvas.isKeyPrCode(8) || CCanvas.canvas.PressedPoi(0, 0, CCanvas.SCREEN_W, CCanvas.SCREEN_H)) {
                    // A confirm press leaves the battle for the title screen.
                    // CCanvas.canvas.battle is cleared, but KeyAction below still runs on this
                    // object for this release.
                    if (BS_LOSE_INDEX == 0) {
                        battleStatus = 0;
                        BS_LOSE_INDEX = 0;
                        overType = 0;
                        CCanvas.GS_SS_TYPE = 1;
                        CCanvas.canvas.battle = null;
                        CCanvas.canvas.drawMNT = 1;
                        CCanvas.canvas.drawMNMeasure = 0;
                        loadIndex = 0;
                        CCanvas.canvas.DisposeLoadBarImage();
                        CCanvas.canvas.gototitle();
                    }
                }
                else if (CCanvas.isKeyPrCode(-7)) {
                    battleStatus = 0;
                    BS_LOSE_INDEX = 0;
                    overType = 0;
                    CCanvas.GS_SS_TYPE = 1;
                    CCanvas.canvas.battle = null;
                    CCanvas.canvas.drawMNT = 1;
                    CCanvas.canvas.drawMNMeasure = 0;
                    loadIndex = 0;
                    CCanvas.canvas.DisposeLoadBarImage();
                    CCanvas.canvas.gototitle();
                }
            }
            KeyAction();
            if (isRunScript) {
                //运行脚本
                CCanvas.canvas.battleScriptReKey();
            }
            else {
                if (battleStatus == 2) {
                    if (isKeyReleased) {
                    // Cancel backs out one selection level. The checks are in priority order, and
                    // only the first active flag is undone.
                    if (CCanvas.isKeyPrCode(-7)) {
                        if (isKey) {
                        if (selEnemy) {
                            //选择菜单
                            selEnemy = false;
                            selBattleMenu = true;
                            // isPressedSkills has five entries, one per menu index 0 to 4.
                            isPressedSkills[selBattleIndex] = true;
                            setBattleInfo();
                            skillAtt = null;
                        }
                        else if (selBattleMenu) {
                            selBattleMenu = false;
                            selOwn = true;
                            Role role = mates[selOwnIndex];
                            // rolePy has six entries, so role.py must be 0 to 5.
                            info = role.name + "—" + role.level + "级—" + rolePy[role.py];
                        }
                        else if (selSkill) {
                            //返回selBattleMenu
                            selBattleMenu = true;
                            isPressedSkills[selBattleIndex] = true;
                            selSkill = false;
                            selSkillIndex = -1;
                            skillAtt = null;
                            
                            setBattleInfo();
                        }
                        else if (selGood) {
                            selBattleMenu = true;
                            isPressedSkills[selBattleIndex] = true;
                            selGood = false;
                            selGoodIndex = -1;
                            
                            setBattleInfo();
                        }
                        else if (selOwnGood) {
                            selBattleMenu = true;
                            isPressedSkills[selBattleIndex] = true;
                            selOwnGood = false;
                            selOwnGoodIndex = -1;
                            
                            setBattleInfo();
                        }
                        else if (selEnemyGood) {
                            selBattleMenu = true;
                            isPressedSkills[selBattleIndex] = true;
                            selEnemyGood = false;
                            selEnemyGoodIndex = -1;
                            
                            setBattleInfo();
                        }
                        else if (selOwnSkill) {
                            selBattleMenu = true;
                            isPressedSkills[selBattleIndex] = true;
                            selOwnSkill = false;
                            selOwnSkillIndex = -1;
                            
                            setBattleInfo();
                            skillAtt = null;
                        }
                        else {
                            //系统菜单
                            CCanvas.canvas.drawSystemMenu = true;
                        }
                        drawActInfoNum = 0;
                        }
                    }
                    else if (CCanvas.isKeyPrCode(-6) || CCanvas.isKeyPrCode(8)) {
                        KeyReleasedFire();
                    }
                    }
                }
            }
        }
    }
    
    /**
     * The text follows selBattleIndex. Any index outside 0 to 4 leaves info unchanged.
     */
    public void setBattleInfo(){
        switch(selBattleIndex){
        case 0:
            info = "战斗菜单—攻";break;
        case 1:
            info = "战斗菜单—技";break;
        case 2:
            info = "战斗菜单—物";break;
        case 3:
            info = "战斗菜单—防";break;
        case 4:
            info = "战斗菜单-绝杀";break;
            }
    }
}
