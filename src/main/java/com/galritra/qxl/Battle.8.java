package com.galritra.qxl;

//战斗类
public class Battle {
	/**
	 * Indexed by a role's py value, so py must stay within 0..5.
	 */
	public static String[] rolePy = new String[]{"金","木","土","水","火","圣"};//金, 木, 土, 水, 火, 圣
	public Mate[] mates = null;                                   //我方成员                           
	public EnemyTeam enemyTeam = null;                            //敌方队伍
	public byte BATTLE_TYPE = 0;
	public byte selEnemyIndex = -1;
	public boolean selEnemy = false;  //是否选择对方的人
	public boolean selOwnGood = false;    //我方是否使用药品
	public byte selOwnGoodIndex = -1;      //我方使用药品的索引
	public boolean selEnemyGood = false;    //是否使用道具
	public byte selEnemyGoodIndex = -1;    //使用道具的索引
	public boolean selOwnSkill = false;     //是否使用技能
	public byte selOwnSkillIndex = -1;      //使用技能的索引
	public boolean selBattleMenu = false;    //是否选择攻 技 物 防
	/**
	 * Menu indices are 0 攻, 1 技, 2 物, 3 防. Index 4 is a state from which any arrow key jumps into
	 * the menu.
	 */
	public byte selBattleIndex = 0;         //是否选择攻 技 物 防的索引
	
	public String info = "进入战斗 ";
	public Role srcRole = null;
	
	//自己的技能和攻击
	public boolean selSkill = false;
	public byte selSkillIndex = -1;
	/**
	 * When a role has more than 5 skills, skillStart..skillEnd is the 5-entry window shown on
	 * screen.
	 */
	public byte skillStart = 0, skillEnd = 0;

	public boolean selGood = false;
	public byte selGoodIndex = -1;
	public byte goodStart = 0, goodEnd = 0;
	
	
	public byte flashNum = 5;
	
	public byte drawActInfoNum = 0;                      //人物特效的刷新次数
	public short drawInfoY = -3;  
	public boolean isKey = true;
	
	/**
	 * Handles one key press per call and does nothing while isKey is false. Only the first mode
	 * flag that is set, in the order tested below, reacts to the key.
	 */
	public void KeyAction(){
		if(!isKey) return;
		byte type = 0;
		Role ro;
		String str = "";
		if (CCanvas.isKeyPrCode(1)) { // 1:向上
			if(selOwnGood){
				selOwnGoodIndex --;
				if(selOwnGoodIndex <= -1){
					// Own-side selections cycle over mates, while enemy selections cycle over the
					// monster list. Sizes are cast to byte, so they must stay at or below 127.
					selOwnGoodIndex = (byte) (mates.length - 1);
				}
			}else if(selEnemyGood){
				selEnemyGoodIndex --;
				if(selEnemyGoodIndex <= -1){
					selEnemyGoodIndex = (byte) (enemyTeam.monsters.getSize() - 1);
				}
			}else if(selOwnSkill){
				selOwnSkillIndex --;
				if(selOwnSkillIndex <= -1){
					selOwnSkillIndex = (byte) (mates.length - 1);
				}
			}else if(selEnemy){
				selEnemyIndex --;
				if(selEnemyIndex <= -1){
					selEnemyIndex = (byte) (enemyTeam.monsters.getSize() - 1);
				}
				ro = (Monster)enemyTeam.monsters.getElement(selEnemyIndex);
				type = RoleAttribute(ro);
				if(type == 1){
					str = ">";
				}else if(type == 2){
					str = "<";
				}else{
					str = "=";
				}
				// The symbol comes from RoleAttribute: 1 gives ">", 2 gives "<", anything else
				// gives "=". srcRole must be set here, because its py is read.
				info = ro.name + "—" + ro.level + "级—" + rolePy[srcRole.py] + str + rolePy[ro.py];
			}else if(selBattleMenu){
				// Up only moves from 物 to 攻 and from 4 to 物. 攻, 技 and 防 stay where they are.
				if(selBattleIndex == 2){  //如果选择的是物
					selBattleIndex = 0;
					info = "战斗菜单—攻";
				}else if(selBattleIndex == 4){ //切换到物
					selBattleIndex = 2;
					info = "战斗菜单-物";
				}
			}else if(selSkill){    //如果是自己选择技能
				if(srcRole != null){
					selSkillIndex --;
					int size = srcRole.attSkills.getSize();
					if(size != 0){
						if((srcRole.attSkills != null && size > 5) ){
							// The window shifts before the wrap check, so the wrap below can
							// override it. For example, with 8 skills, pressing up at index 0
							// gives -1, shifts the window to -1..4, and the wrap then sets index 7
							// with window 3..8.
							if(selSkillIndex < skillStart){
								skillStart --;
								skillEnd --;
							}
						}	
						if(selSkillIndex < 0){
							selSkillIndex = (byte) (size - 1);
							if(srcRole.attSkills != null && size > 5){
								skillEnd = (byte) size;
								skillStart = (byte) (size - 5);
							}
						}
						if(selSkillIndex >= 0){
							Skill sk = (Skill)srcRole.attSkills.getElement(selSkillIndex);
							info = "选择技能—" + sk.name; 
						}
						// Restarts the highlight flash on every move.
						flashNum = 5;
					}
				}
				
			}else if(selGood){    //如果是自己选择物品
				if(srcRole != null && Mate.goods != null){
					selGoodIndex --;
					// Mirrors the skill window logic, applied to the shared Mate.goods list.
					if(Mate.goods.getSize() > 5 && selGoodIndex < goodStart){
						goodStart --;
						goodEnd --;
					}
					if(selGoodIndex < 0){
						selGoodIndex = (byte) (Mate.goods.getSize() - 1);
						if(Mate.goods.getSize() > 5){
							goodEnd = (byte) Mate.goods.getSize();
							goodStart = (byte) (Mate.goods.getSize() - 5);
						}
					}
					info = "选择物品—" + ((Good)Mate.goods.getElement(selGoodIndex)).name;
					flashNum = 5;
				}
			}
			// Up and down restart the info text animation from its top offset. Left and right
			// reset only the counter.
			drawActInfoNum = 0;
			drawInfoY = -3;
		}else if (CCanvas.isKeyPrCode(6)) { // 6:向下
			if(selOwnGood){
				selOwnGoodIndex ++;
				if(selOwnGoodIndex >= mates.length){
					selOwnGoodIndex = 0;
				}
			}else if(selEnemyGood){
				selEnemyGoodIndex ++;
				if(selEnemyGoodIndex >= enemyTeam.monsters.getSize()){
					selEnemyGoodIndex = 0;
				}
			}else if(selOwnSkill){
				selOwnSkillIndex ++;
				if(selOwnSkillIndex >= mates.length){
					selOwnSkillIndex = 0;
				}
			}else if(selEnemy){
				selEnemyIndex ++;
				if(selEnemyIndex >= enemyTeam.monsters.getSize()){
					selEnemyIndex = 0;
				}
				ro = (Monster)enemyTeam.monsters.getElement(selEnemyIndex);
				type = RoleAttribute(ro);
				if(type == 1){
					str = ">";
				}else if(type == 2){
					str = "<";
				}else{
					str = "=";
				}
				info = ro.name + "—" + ro.level + "级—" + rolePy[srcRole.py] + str + rolePy[ro.py];
			}else if(selBattleMenu){
				if(selBattleIndex == 0){  //如果选择的是攻      切换到物
					selBattleIndex = 2;
					info = "战斗菜单—物";
				}else if(selBattleIndex == 1){  //如果选择的是技     切换到物
					selBattleIndex = 2;
					info = "战斗菜单—物";
				}else if(selBattleIndex == 3){  //如果选择的是防     切换到物
					selBattleIndex = 2;
					info = "战斗菜单—物";
				}else if(selBattleIndex == 4){  //切换到攻
					selBattleIndex = 0;
					info = "战斗菜单—攻";
				}
			}else if(selSkill){    //如果是自己选择技能
				if(srcRole != null){
					selSkillIndex ++;
					int size = srcRole.attSkills.getSize();
					if(size != 0){
						if(size > 5 ){
							// With 8 skills and window 0..5, moving down from index 4 to 5 reaches
							// skillEnd, so the window becomes 1..6.
							if(selSkillIndex >= skillEnd){
								skillStart ++;
								skillEnd ++;
							}
						}
						// The index rises by one per press, so equality is enough to detect
						// running past the end. Wrapping to 0 resets the window to 0..5.
						if(selSkillIndex == size){
							selSkillIndex = 0;
							if(size > 5){
								skillStart = 0;
								skillEnd = 5;
							}
						}
						if(selSkillIndex >= 0){
							Skill sk = (Skill)srcRole.attSkills.getElement(selSkillIndex);
							info = "选择技能—" + sk.name; 
						}
						flashNum = 5;
					}
				}
			}else if(selGood){    //如果是自己选择物品
				if(srcRole != null && Mate.goods != null){
					selGoodIndex ++;
					if(Mate.goods.getSize() > 5){
						if(selGoodIndex >= goodEnd){
							goodStart ++;
							goodEnd ++;
						}
					}
					if(selGoodIndex == Mate.goods.getSize()){
						selGoodIndex = 0;
						if(Mate.goods.getSize() > 5){
							goodStart = 0;
							goodEnd = 5;
						}
					}
					info = "选择物品—" + ((Good)Mate.goods.getElement(selGoodIndex)).name;
					flashNum = 5;
				}
			}
			drawActInfoNum = 0;
			drawInfoY = -3;
		}else if (CCanvas.isKeyPrCode(2)) { // 2:向左
			if(selOwnGood){
				selOwnGoodIndex --;
				if(selOwnGoodIndex <= -1){
					selOwnGoodIndex = (byte) (mates.length - 1);
				}
			}else if(selEnemyGood){
				selEnemyGoodIndex --;
				if(selEnemyGoodIndex <= -1){
					selEnemyGoodIndex = (byte) (enemyTeam.monsters.getSize() - 1);
				}
			}else if(selOwnSkill){
				selOwnSkillIndex --;
				if(selOwnSkillIndex <= -1){
					selOwnSkillIndex = (byte) (mates.length - 1);
				}
			}else if(selEnemy){
				selEnemyIndex --;
				if(selEnemyIndex <= -1){
					selEnemyIndex = (byte) (enemyTeam.monsters.getSize() - 1);
				}
				ro = (Monster)enemyTeam.monsters.getElement(selEnemyIndex);
				type = RoleAttribute(ro);
				if(type == 1){
					str = ">";
				}else if(type == 2){
					str = "<";
				}else{
					str = "=";
				}
				info = ro.name + "—" + ro.level + "级—" + rolePy[srcRole.py] + str + rolePy[ro.py];
			}else if(selBattleMenu){
				if(selBattleIndex == 0){  //如果选择的是攻      切换到技
					selBattleIndex = 1;
					info = "战斗菜单—技";
				}else if(selBattleIndex == 1){  //如果选择的是技    切换到防
					selBattleIndex = 3;
					info = "战斗菜单—防";
				}else if(selBattleIndex == 2){  //如果选择的是物    切换到技
					selBattleIndex = 1;
					info = "战斗菜单—技";
				}else if(selBattleIndex == 4){  //切换到技
					selBattleIndex = 1;
					info = "战斗菜单—技";
				}else if(selBattleIndex == 3){  //如果选择的是防   切换到攻
					selBattleIndex = 0;
					info = "战斗菜单—攻";
				}
			}
			drawActInfoNum = 0;
		}else if (CCanvas.isKeyPrCode(5)) { // 5:向右
			if(selOwnGood){
				selOwnGoodIndex ++;
				if(selOwnGoodIndex >= mates.length){
					selOwnGoodIndex = 0;
				}
			}else if(selEnemyGood){
				selEnemyGoodIndex ++;
				if(selEnemyGoodIndex >= enemyTeam.monsters.getSize()){
					selEnemyGoodIndex = 0;
				}
			}else if(selOwnSkill){
				selOwnSkillIndex ++;
				if(selOwnSkillIndex >= mates.length){
					selOwnSkillIndex = 0;
				}
			}else if(selEnemy){
				selEnemyIndex ++;
				if(selEnemyIndex >= enemyTeam.monsters.getSize()){
					selEnemyIndex = 0;
				}
				ro = (Monster)enemyTeam.monsters.getElement(selEnemyIndex);
				type = RoleAttribute(ro);
				if(type == 1){
					str = ">";
				}else if(type == 2){
					str = "<";
				}else{
					str = "=";
				}
				info = ro.name + "—" + ro.level + "级—" + rolePy[srcRole.py] + str + rolePy[ro.py];
			}else if(selBattleMenu){
				if(selBattleIndex == 0){  //如果选择的是攻      切换到防
					selBattleIndex = 3;
					info = "战斗菜单—防";
				}else if(selBattleIndex == 4){ //切换到防
					selBattleIndex = 3;
					info = "战斗菜单—防";
				}else if(selBattleIndex == 2){ //如果选择的是物   切换到防
					selBattleIndex = 3;
					info = "战斗菜单—防";
				}else if(selBattleIndex == 1){  //如果选择的是技     切换到攻
					selBattleIndex = 0;
					info = "战斗菜单—攻";
				}else if(selBattleIndex == 3 && BATTLE_TYPE != 1){  //如果选择的是防     切换到技
					selBattleIndex = 1;
					info = "战斗菜单—技";
				}
			}
			drawActInfoNum = 0;
		}
	}
	
}
