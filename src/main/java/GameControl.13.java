/**
 * Runs per-tick battle logic over shared static tables: timed skill effects in skillActionList, up
 * to 15 missiles in missileData, object image load flags, and the item inventory with its detail
 * text and gem cutting. Units are addressed by row in unitStatus, where columns 0 and 1 hold
 * position, 2 facing and 12 party, and unitIndex lists each party's unit rows. updateSkill and
 * updateMissile advance their slots by one tick per call and deliver damage through hitUnit.
 * Missiles clear and re-raise GameScreen.missileDrawFlag, so it stays true only while a slot is
 * live. Slots are freed by writing -1 to column 0, and the search methods return the first free
 * slot or -1 when full.
 */
public class GameControl {
	
	Game_Canvas gc;
	GameScreen gs;
	ResourceManager rm;
	
	/**
	 * Per party, the rows of unitStatus that belong to it; only the first unitIndexCount[party]
	 * entries are read, as checkMeetMissile does.
	 */
	static byte[][] unitIndex = new byte[4][25];
	static byte[] unitIndexCount= new byte[4];
	
	static int[][] unitStatus = new int[25][56]; // 캐릭터의 상태를 저장
	/**
	 * Status bytes per unit; columns 7, 4 and 5 must be -1 before skills 18, 19 and 20 apply their
	 * effects.
	 */
	static byte[][] unitByteStatus= new byte[25][11];
	
	/**
	 * Slot 0 is reduced by the cutting price in makeGem; slot 1 bounds how many itemSlot rows
	 * searchItem and searchItemEmptySlot scan.
	 */
	static int[] globalValue=new int[2];

	/**
	 * Unit step per direction index, with y growing downward: 0 is (0,-1) and the indices turn
	 * clockwise to 7 at (-1,-1); index 8 is (0,0), so a missile with that direction does not move.
	 */
	final static byte[][] directionResult = 
	{
		{0,-1},
		{1,-1},
		{1,0},
		{1,1},
		{0,1},
		{-1,1},
		{-1,0},
		{-1,-1},
		{0,0}
	};
	
	static int[][] skillData=null;
	static int[][] skillData2=null;
	static int[][] skillData3=null;
	/**
	 * One row per active skill: 0 skill id or -1 when free, 1 caster, 2 target, 3 and 4 position,
	 * 5 direction, 6 countdown, 7 an offset added to 10 to pick the skillData3 column.
	 */
	static int[][] skillActionList=new int[23][8];
	/**
	 * Row of skillActionList being cast globally, or -1; while it is set, updateSkill advances
	 * only that row.
	 */
	static int globalCastingNumber=-1;
	static int globalCastingTargetsCount=0;
	static int globalCastingTimeCount=0;
	static boolean globalWindowFlag=false;
	
	/**
	 * Advances every occupied row by one tick. The countdown in column 6 fires one-shot effects
	 * when it reaches exactly 0, moves skill 2 only once it is negative, and ends the skill when
	 * it falls to skillData[id][6]; a threshold of -30, for example, keeps a row alive 30 ticks
	 * after its effect.
	 */
	public void updateSkill(){
		if(globalCastingNumber==-1){
			for(int i=0;i<23;i++){
				if(skillActionList[i][0]!=-1){
					skillActionList[i][6]--;
					if(skillActionList[i][6]<=skillData[skillActionList[i][0]][6]){	// 지속시간 종료
						// Skill 6 resets its caster when its effect fires, and skills 21 to 27 are
						// started on targets, so only the other ids return the caster to action 0
						// on expiry.
						switch(skillActionList[i][0]){
							case 6:
							case 21:
							case 22:
							case 23:
							case 24:
							case 25:
							case 26:
							case 27:
								break;
							default:
								setAction(skillActionList[i][1],0,true);
								break;
						}
						removeSkill(i);
					}else if(skillActionList[i][0]==21){	// 10틱마다 지속 데미지
						// The damage over time stops when the target row is -1 or that unit's
						// column 3 is -1.
						if(skillActionList[i][2]!=-1 && unitStatus[skillActionList[i][2]][3]!=-1){
							// Deals 5 percent of the target's column 41 on every tenth tick; with
							// 400 there, each tick divisible by 10 hits for 20. A true result from
							// hitUnit also ends the row.
							if(skillActionList[i][6]%10==0 && hitUnit(unitStatus[skillActionList[i][2]][41]*5/100,5,
									skillActionList[i][1],skillActionList[i][2])){
								removeSkill(i);
							}
						}else{
							removeSkill(i);
						}
					}else if(skillActionList[i][0]==2){	// 진행 방향으로 이동하며 닿는 적을 공격
						// The projectile waits until the countdown passes 0, then moves 18 units
						// per tick along its direction.
						if(skillActionList[i][6]<0){
							skillActionList[i][3]+=18*directionResult[skillActionList[i][5]][0];
							skillActionList[i][4]+=18*directionResult[skillActionList[i][5]][1];
						}
						// cPtO converts the position to block coordinates, which are checked
						// against the map bounds before mapBoard is indexed.
						int blockX=cPtO(skillActionList[i][3]);
						int blockY=cPtO(skillActionList[i][4]);
						if(blockX>=0 && blockY>=0 && blockX<Game_Canvas.warMap.CURRENT_BLOCK_WIDTH
								&& blockY<Game_Canvas.warMap.CURRENT_BLOCK_HEIGHT){
							int targetUnit=Game_Canvas.warMap.mapBoard[2][blockX][blockY];
							// Hits an enemy-party unit occupying the block on this tick, for
							// skillData3 damage plus the caster's column 43.
							if(targetUnit!=-1 && unitStatus[skillActionList[i][1]][12]!=unitStatus[targetUnit][12]){
								hitUnit(skillData3[skillActionList[i][0]][skillActionList[i][7]+10]+unitStatus[skillActionList[i][1]][43],
										skillData2[skillActionList[i][0]][0],skillActionList[i][1],targetUnit);
							}
						}
					}else if(skillActionList[i][6]==0){
						int slot;
						switch(skillActionList[i][0]){
							case 0:
								hitAllUnit(skillData3[skillActionList[i][0]][skillActionList[i][7]+10]+unitStatus[skillActionList[i][1]][43],
										skillData2[skillActionList[i][0]][0],skillActionList[i][1],skillActionList[i][2]);
								break;
							// Skill 6 returns its caster to action 0, then falls through to case 1
							// for a single-target hit.
							case 6:
								setAction(skillActionList[i][1],0,true);
								// 아래로 이어서 타격
							case 1:
								hitUnit(skillData3[skillActionList[i][0]][skillActionList[i][7]+10]+unitStatus[skillActionList[i][1]][43],
										skillData2[skillActionList[i][0]][0],skillActionList[i][1],skillActionList[i][2]);
								break;
							case 18:
								// Skills 18, 19 and 20 start the lasting skills 21, 26 and 27 on
								// the target only if the matching status byte is -1; recheckStat
								// runs even when no free slot was found.
								if(skillActionList[i][2]!=-1 && unitByteStatus[skillActionList[i][2]][7]==-1){
									slot=searchEmptySlot();
									if(slot!=-1)
									castSkill(slot,21,skillActionList[i][1],skillActionList[i][2],-1,-1,skillActionList[i][7]);
									recheckStat(skillActionList[i][2]);
								}
								break;
							case 19:
								if(skillActionList[i][2]!=-1 && unitByteStatus[skillActionList[i][2]][4]==-1){
									slot=searchEmptySlot();
									if(slot!=-1)
									castSkill(slot,26,skillActionList[i][1],skillActionList[i][2],-1,-1,skillActionList[i][7]);
									recheckStat(skillActionList[i][2]);
								}
								break;
							case 20:
								if(skillActionList[i][2]!=-1 && unitByteStatus[skillActionList[i][2]][5]==-1){
									slot=searchEmptySlot();
									if(slot!=-1)
									castSkill(slot,27,skillActionList[i][1],skillActionList[i][2],-1,-1,skillActionList[i][7]);
									recheckStat(skillActionList[i][2]);
								}
								break;
							default:
								break;
						}
					}
				}
			}
		}else{
			// During a global cast the other rows are frozen; only the casting row counts down
			// while the elapsed ticks accumulate.
			skillActionList[globalCastingNumber][6]--;
			globalCastingTimeCount++;
		}
	}
	
	/**
	 * Requires globalCastingNumber to be a valid row; it ends the cast by resetting the caster,
	 * closing the window flag and freeing the row, then clears the cast state.
	 */
	public void setGlobalSkillEffect(){
		setAction(skillActionList[globalCastingNumber][1],0,true);
		globalWindowFlag=false;
		removeSkill(globalCastingNumber);
		globalCastingNumber=-1;
		globalCastingTargetsCount=0;
	}
	
	final static byte[][][] missilePos = {
		{
			{29,0,6,15},
			{13,0,13,13},
			{14,26,15,6},
			{13,13,13,13},
			{29,14,6,15},
			{0,13,13,13},
			{0,26,15,6},
			{0,0,13,13}			
		},
		{
			{13,0,14,13},
			{0,0,14,13},
			{13,0,14,13},
			{0,0,14,13}			
		},
		{
			{13,13,14,13},
			{0,13,14,13},
			{13,13,14,13},
			{0,13,14,13}			
		},
		{
			{13,26,14,13},
			{1,26,14,13},
			{13,26,14,13},
			{1,26,14,13}			
		},
		{
			{64,0,6,15},
			{48,0,13,13},
			{49,26,15,6},
			{48,13,13,13},
			{64,14,6,15},
			{35,13,13,13},
			{35,26,15,6},
			{35,0,13,13}			
		}
	};
	
	// 0:종류 1:x 2:y 3:위력 4:목표 5:발사자 6:남은거리 7:속도 8:방향
	static int [][] missileData	=new int[15][9];

		
	/**
	 * Empties all 15 missile slots.
	 */
	public void clearMissile(){
		for(int i=0;i<15;i++){
			missileData[i][0]=-1;
		}
		GameScreen.missileDrawFlag=false;
	}
	
	public byte searchMissileSlot(){
		for(byte i=0;i<15;i++){
			if(missileData[i][0]==-1)	return i;
		}
		return -1;
	}
	
	/**
	 * Returns false without effect when all 15 slots are taken. A new missile has range 64 and
	 * speed 14, so one that flies its full range lives five ticks: 64, 50, 36, 22, 8, then -6.
	 * With a target, its direction is getDir of the target's offset from the source; without one,
	 * it uses the source's facing.
	 */
	public boolean putMissile(int type,int xpos,int ypos,int power,int target,int source){
		byte slotNum=searchMissileSlot();
		if(slotNum==-1) return false;
		
		GameScreen.missileDrawFlag=true;
		missileData[slotNum][0]=type;
		missileData[slotNum][1]=xpos;
		missileData[slotNum][2]=ypos;
		missileData[slotNum][3]=power;
		missileData[slotNum][4]=target;
		missileData[slotNum][5]=source;
		missileData[slotNum][6]=64;
		missileData[slotNum][7]=14;
		if(missileData[slotNum][4]!=-1)
			missileData[slotNum][8]=getDir(unitStatus[target][0]-unitStatus[source][0],
											unitStatus[target][1]-unitStatus[source][1]);
		else
			missileData[slotNum][8]=unitStatus[source][2];
		return true;
	}
	

	/**
	 * The draw flag is lowered first and raised again by each missile still alive after its step.
	 */
	public void updateMissile(){
		GameScreen.missileDrawFlag=false;
		for(int i=0;i<15;i++){
			if(missileData[i][0]!=-1){
				if(missileData[i][4]!=-1){	// 목표를 따라가는 미사일
					int x_temp=unitStatus[missileData[i][4]][0]-missileData[i][1];
					int y_temp=unitStatus[missileData[i][4]][1]-missileData[i][2];
					// A homing missile hits once it is within one step of its target on both axes.
					if(Math.abs(x_temp)<=missileData[i][7] && Math.abs(y_temp)<=missileData[i][7]){
						hitUnit(	missileData[i][3],missileData[i][0],
									missileData[i][5],missileData[i][4]);
						missileData[i][0]=-1;
					}else{	
						// Each axis closes by a full step on its own, so a diagonal approach moves
						// 14 on both x and y while the range still drops by only 14.
						if(Math.abs(x_temp)>missileData[i][7]){ 
							if(x_temp>0){
								missileData[i][1]+=missileData[i][7];
							}else{
								missileData[i][1]-=missileData[i][7];
							}
						}else{	x_temp=0;	}
						if(Math.abs(y_temp)>missileData[i][7]){
							if(y_temp>0){
								missileData[i][2]+=missileData[i][7];
							}else{
								missileData[i][2]-=missileData[i][7];
							}
						}else{ y_temp=0;}
						missileData[i][6]-=missileData[i][7];
						
						if(missileData[i][6]<=0){ 
							missileData[i][0]=-1;
						}else{
							GameScreen.missileDrawFlag=true;
						}
					}
				}else{	// 방향으로 날아가는 미사일
					// Direction 8 is the zero vector, so such a missile stays put and only uses up
					// range.
					if(missileData[i][8]!=8){
						missileData[i][1]+=directionResult[missileData[i][8]][0]*missileData[i][7];
						missileData[i][2]+=directionResult[missileData[i][8]][1]*missileData[i][7];
					}
					missileData[i][6]-=missileData[i][7];
					// Collision is tested after moving, and a hit frees the slot before the range
					// check.
					checkMeetMissile(i);
					if(missileData[i][6]<=0){ 
						missileData[i][0]=-1;
					}else{
						GameScreen.missileDrawFlag=true;
					}
				}
			}
		}
	}
	
	/**
	 * Missiles from party 0 search party 1, and a shooter of any other party searches party 0. The
	 * first unit within distance 9 takes the missile's power and type as damage, and the missile
	 * is freed, so it hits at most one unit.
	 */
	public void checkMeetMissile(int missileNumber){
		int otherParty=0;
		if(unitStatus[missileData[missileNumber][5]][12]==0){otherParty=1;}
		else{otherParty=0;}
		for(int i=0;i<unitIndexCount[otherParty];i++){
			if(getRealDistance(missileData[missileNumber][1],missileData[missileNumber][2],unitStatus[unitIndex[otherParty][i]][0],unitStatus[unitIndex[otherParty][i]][1])<=9){
				hitUnit(missileData[missileNumber][3],missileData[missileNumber][0],missileData[missileNumber][5],unitIndex[otherParty][i]);
				missileData[missileNumber][0]=-1;
				return;
			}
		}			
	}
	
	

	static byte[][] objectDrawType=null;
	
	final static byte MAX_OBJECT_LENGTH=38;
	
	/**
	 * One load flag per image index from getObjectImageTypeNum.
	 */
	static boolean [] objectLoadCheck=new boolean[38];
	static int objectTemp=0;

	public void clearObjectCheckFlag(){
		for(int i=0;i<MAX_OBJECT_LENGTH;i++){
			objectLoadCheck[i]=false;
		}
	}
	
	/**
	 * Marks the image for an object type as needed and reports whether that type has an image.
	 */
	public boolean setCheckFlag(int objectTypeNumber){
		objectTemp=getObjectImageTypeNum(objectTypeNumber);
		if(objectTemp!=-1){
			objectLoadCheck[objectTemp]=true;
			return true;
		}else{
			return false;
		}
	}
	
	/**
	 * Maps ten object types to image indices 0 to 9, for example 36 to 3; every other type gives
	 * -1.
	 */
	public byte getObjectImageTypeNum(int objectTypeNumber){
		byte returnNum=-1;
		switch(objectTypeNumber){
			case 20: returnNum=0;break;
			case 24: returnNum=1;break;
			case 28: returnNum=2;break;
			case 36: returnNum=3;break;
			case 37: returnNum=4;break;
			case 70: returnNum=5;break;
			case 71: returnNum=6;break;
			case 72: returnNum=7;break;
			case 73: returnNum=8;break;
			case 74: returnNum=9;break;
		}
		return returnNum;
	}
	
	
	static int selectedItem=-1,selectedSocket=0,currentSocketNum=0;
	
	static int selectedMatchItem=-1;
	
	/**
	 * Column 0 holds the item type, with 0 meaning empty; itemSocket columns 1 to 3 hold socketed
	 * item types, or -1 when empty.
	 */
	static int [][] itemSlot=new int[90][4];
	static int [][] itemSocket=new int[90][4];
	static int [] tempSlot=new int[90];
	static int tempSlotCount=0;
	static int tempSlotLineCount=0;

	static int[] selectedSlot=new int[5];	
	static int selectedSlotCount=0;
	
	/**
	 * Summed stats of the item last passed to setItemTotalStat; makeDetailString labels them ATK,
	 * DEF, HP, MP, DROPPLAYER, MATK, MDEF and CRI in that order.
	 */
	static int[] buildItem=new int[8];	
	
	static int[][] warItemGet=new int[3][2];

	static String[] itemName=null;
	
	static byte[] itemImageMatch=null;
	static int[] itemPrice=null;
	static byte[] itemUseOwner=null;
	static byte[] itemSocketCount=null;
	
	static byte[] itemUsePosition=null;
	static byte[] itemColor=null;
	
	static String[] itemDetail=null;
	static int[][] itemEffect=null;
	
	static char[][] shopItem=null;
	
	static String itemDetailResult=null;
	
	/**
	 * Builds itemDetailResult from an owner tag for owner codes 2 to 5, the item's detail text
	 * joined with '|', then the nonzero stats. The first stat is preceded by '|' and later ones by
	 * a space, so owner 2 with detail X, DEF 3 and HP 10 gives <KE>|X|DEF 3 HP 10.
	 */
	public void makeDetailString(int itemSlotNumber,int itemTypeNumber){
		itemDetailResult=null;
		boolean andFlag=false;
		setItemTotalStat(itemSlotNumber,itemTypeNumber,true);
		switch(itemUseOwner[itemTypeNumber]){
			case 2:
				itemDetailResult = "<KE>";
			break;
			case 3:
				itemDetailResult = "<DI>";
			break;
			case 4:
				itemDetailResult = "<RO>";
			break;
			case 5:
				itemDetailResult ="<KE><DI><RO>";
			break;
			}
		// Set whatever the owner code is, so the stat list always starts after a '|', even when
		// there is no tag or detail text.
		andFlag=true;
		
		if(itemDetail[itemTypeNumber]!=null){
			if(itemDetailResult==null)
				itemDetailResult=		itemDetail[itemTypeNumber];
			else
				itemDetailResult=		itemDetailResult + "|" + itemDetail[itemTypeNumber];
		}else{
			if(itemDetailResult==null)
				itemDetailResult="";
		}
		
		
		if(buildItem[0]!=0){
			if(andFlag){
				itemDetailResult = itemDetailResult + "|";
				andFlag=false;
			}
			itemDetailResult = itemDetailResult + "ATK " + buildItem[0] + " ";
		}
		if(buildItem[1]!=0){
			if(andFlag){
				itemDetailResult = itemDetailResult + "|";
				andFlag=false;
			}else{
				itemDetailResult = itemDetailResult + " ";
			}
			itemDetailResult = itemDetailResult + "DEF " + buildItem[1];
		}
		if(buildItem[2]!=0){
			if(andFlag){
				itemDetailResult = itemDetailResult + "|";
				andFlag=false;
			}else{
				itemDetailResult = itemDetailResult + " ";
			}
			itemDetailResult = itemDetailResult + "HP " + buildItem[2];
		}
		if(buildItem[3]!=0){
			if(andFlag){
				itemDetailResult = itemDetailResult + "|";
				andFlag=false;
			}else{
				itemDetailResult = itemDetailResult + " ";
			}
			itemDetailResult = itemDetailResult + "MP " + buildItem[3];
		}
		if(buildItem[4]!=0){
			if(andFlag){
				itemDetailResult = itemDetailResult + "|";
				andFlag=false;
			}else{
				itemDetailResult = itemDetailResult + " ";
			}
			itemDetailResult = itemDetailResult + "DROPPLAYER " + buildItem[4] + "증가";
		}
		if(buildItem[5]!=0){
			if(andFlag){
				itemDetailResult = itemDetailResult + "|";
				andFlag=false;
			}else{
				itemDetailResult = itemDetailResult + " ";
			}
			itemDetailResult = itemDetailResult + "MATK " + buildItem[5];
		}
		if(buildItem[6]!=0){
			if(andFlag){
				itemDetailResult = itemDetailResult + "|";
				andFlag=false;
			}else{
				itemDetailResult = itemDetailResult + " ";
			}
			itemDetailResult = itemDetailResult + "MDEF " + buildItem[6];
		}
		if(buildItem[7]!=0){
			if(andFlag){
				itemDetailResult = itemDetailResult + "|";
				andFlag=false;
			}else{
				itemDetailResult = itemDetailResult + " ";
			}
			itemDetailResult = itemDetailResult + "CRI " + buildItem[7];
		}
	}

public void clearItemSlot(){	// 아이템 슬롯 초기화
	for(byte i=0;i<90;i++){
		// Only columns 0 and 3 of each slot and socket column 0 are zeroed; socket columns 1 to 3
		// keep their values.
		itemSlot[i][0]=0;	itemSlot[i][3]=0;
		itemSocket[i][0]=0;
	}
}

/**
 * Returns the first of the first globalValue[1] slots holding the type, or -1; a type of 0 finds
 * the first empty slot.
 */
public byte searchItem(int itemType){
	for(byte i=0;i<globalValue[1];i++)
		if(itemSlot[i][0]==itemType)
			return i;
	return -1;
}

public byte searchItemEmptySlot(){
	for(byte i=0;i<globalValue[1];i++){
		if(itemSlot[i][0]==0)	return i;
	}
	return -1;	
}

/**
 * With a slot number, selectedSocket becomes the highest filled socket index from 1 to 3, or 0 if
 * none, and the stats sum the slot's item and each filled socket. With -1, only itemTypeNumber's
 * own stats are summed. buildItem is zeroed first, so earlier results never carry over.
 */
public void setItemTotalStat(int itemSlotNumber,int itemTypeNumber,boolean addFlag){
	if(itemSlotNumber!=-1){
		selectedSocket=0;
		for(int i=1;i<4;i++){
			if(itemSocket[itemSlotNumber][i]!=-1){
				selectedSocket=i;
			}
		}
	}
		for(int i=0;i<8;i++)	buildItem[i]=0;	
		if(itemSlotNumber!=-1){
			plusBuildStat(itemSlot[itemSlotNumber][0],itemSlot[itemSlotNumber][0]);
			
			for(int i=1;i<4;i++){
				if(itemSocket[itemSlotNumber][i]!=-1){
					plusBuildStat(itemSlot[itemSlotNumber][0],itemSocket[itemSlotNumber][i]);
				}
			}
		}else{
			plusBuildStat(itemTypeNumber,itemTypeNumber);
		}
	}
	

// 가공 비용에 따라 실패/소형/중형/대형 보석 확률이 달라진다
public int makeGem(){
	// At a price of 2500 the rates are fail 1, small 39-10=29, normal 60-15=45 and big 20+15=35,
	// out of 110.
	int getRate=0,getGem=-1,gemBlowRate=0,gemSmallRate=0,gemNormalRate=0,gemBigRate=0;
	// One of the item in tempSlot[0] is consumed and the price is charged before the roll, so both
	// are spent even on failure.
	removeItem(tempSlot[0],1);

	globalValue[0]-=GameScreen.cuttingPrice;
	
	if(GameScreen.cuttingPrice<1000){
		gemBlowRate=90-GameScreen.cuttingPrice/11;
	}else{
		gemBlowRate=1;
	}
	
	if(GameScreen.cuttingPrice<1000){
		gemSmallRate=10+GameScreen.cuttingPrice/10;
	}else if(GameScreen.cuttingPrice<2000){
		gemSmallRate=58-(GameScreen.cuttingPrice-1000)/52;
	}else if(GameScreen.cuttingPrice<3000){
		gemSmallRate=39-(GameScreen.cuttingPrice-2000)/50;
	}else{
		gemSmallRate=19;
	}
	
	if(GameScreen.cuttingPrice>=500){
		if(GameScreen.cuttingPrice<1000){
			gemNormalRate=(GameScreen.cuttingPrice-500)/12;
		}else if(GameScreen.cuttingPrice<2000){
			gemNormalRate=40+(GameScreen.cuttingPrice-1000)/50;
		}else if(GameScreen.cuttingPrice<3000){
			gemNormalRate=60-(GameScreen.cuttingPrice-2000)/33;
		}else{
			gemNormalRate=30;
		}
	}
	
	if(GameScreen.cuttingPrice>=1000){
		if(GameScreen.cuttingPrice<2000){
			gemBigRate=1+(GameScreen.cuttingPrice-1000)/52;
		}else if(GameScreen.cuttingPrice<3000){	
			gemBigRate=20+(GameScreen.cuttingPrice-2000)/33;
		}else{
			gemBigRate=50;
		}
	}
	getRate=getRandom(gemBlowRate+gemSmallRate+gemNormalRate+gemBigRate);
	

	// The roll is reduced by each rate in turn, and the first band that brings it to zero or below
	// decides the result: failure, then small, normal, big.
	getRate-=gemBlowRate;
	if(getRate<=0){
		
		getGem=-1;
	}else{ 
		getRate-=gemSmallRate;
		if(getRate<=0){
			// Each size adds its own offset, 86, 87 or 88, to three times a getRandom(6) pick, so
			// sizes interleave in the item numbers.
			getGem=86+getRandom(6)*3;
		}else{
			getRate-=gemNormalRate;
			if(getRate<=0){
				getGem=87+getRandom(6)*3;
			}else{
				getGem=88+getRandom(6)*3;
			}
		}
	}
	
	// A gem is added to the inventory with sound 22; on failure the player, data and totals are
	// saved instead.
	if(getGem!=-1){
		getItem(getGem,1,true,0);
		rm.playingSound(22,false);
	}else{
		rm.savePlayer();
		rm.saveData();
		rm.saveTotal();
	}
	return getGem;
}
	
}
