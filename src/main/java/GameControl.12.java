/**
 * Runs unit skills: castSkillSimple checks a unit's skill level and cost, finds targets with
 * searchUnitNew or searchTargets, and books the cast into one of 23 skillActionList slots through
 * searchEmptySlot and castSkill. Area casts leave their slot in globalCastingNumber and their
 * targets in globalCastingTargets, which dealGlobalDamage later reads to spread status skills,
 * heal, revive, cleanse or call hitUnit. Status skills 21 to 27 are linked both ways: the slot
 * names the target, and a unitByteStatus column of the target holds the slot index, so castSkill
 * and removeSkill update both and call recheckStat. All state is static and shared, and clearSkill
 * must run before any cast, because freshly allocated slot codes are 0 rather than the -1 that
 * marks a slot free.
 */
public class GameControl
{
	Game_Canvas gc;
	ResourceManager rm;
	
	/**
	 * Unit numbers listed per group; the team value in unitStatus column 12 picks the row, and
	 * unitIndex[0][0] is the unit that camera and game status choices are compared against.
	 */
	static byte unitIndex[][] = new byte[4][25];
	/**
	 * Number of valid entries in each unitIndex row; every loop here stops at it.
	 */
	static byte unitIndexCount[] = new byte[4];
	

	/**
	 * Per-unit integer stats; columns read here are 0 and 1 for map position, 3 as the row into
	 * skillUseList, 4 where 4 means fallen, 12 for team (0 or 1), 25 as the pool that skill costs
	 * are taken from, and 17, 39, 41, 43 and 48 for revive, damage and resistance.
	 */
	static int unitStatus[][] = new int[25][56];
    
    static byte unitByteStatus[][] = new byte[25][11];
    // 1 = prepared skill slot
    // 2-8 = slots of active status skills on the unit (-1 = none)
    // 9 = skill animation length
    
    static int gameStatus = 10;
    
    static int prevStatus = 10; //Previous Status
    
    /**
     * castSkill sets this to 50 for skill codes 3, 16 and 17.
     */
    static int quakeCount=0;
	
/**
 * Per skill code: column 1 is the target kind (0, 1 single, 2 and 3 area), column 2 a sound id or
 * -1, column 3 the cast mode switched on in castSkillSimple, column 5 the base effect value.
 */
static int[][] skillData = null;
	/**
	 * Column 0 of a skill's row is passed to hitUnit as its second argument.
	 */
	static int[][] skillData2 = null;
	/**
	 * Column 5+level holds the cost and column 10+level the base damage; at level 1 these are
	 * columns 6 and 11.
	 */
	static int[][] skillData3 = null;
	/**
	 * One row per unit class value in unitStatus column 3 (0 to 2); skillUseFlag at the same
	 * position gives the level used for that skill.
	 */
	static final byte[][] skillUseList = {{1,0,4,5,2,3},{6,7,8,9,10,11},{12,15,14,13,16,17}};
	static byte[][] skillUseFlag = {{0,0,0,0,0,0},{0,0,0,0,0,0},{0,0,0,0,0,0}};
	
	// Current Skill actions
	static int[][] skillActionList   = new int[23][8];
	// 0 = Skill Code (-1 = empty slot)
	// 1 = Caster
	// 2 = Target
	// 3 = X Location
	// 4 = Y Location
	// 5 = Caster's status value 2 at cast time
	// 6 = Effect value
	// 7 = Skill level
	
	static int globalCastingNumber = -1;
	
	/**
	 * Filled by searchTargets; a group holds at most 25 units, so 25 entries are enough.
	 */
	static int globalCastingTargets[] = new int[25];
	static int globalCastingTargetsCount = 0;
	/**
	 * Inclusive range limit that searchTargets compares getDistance results against.
	 */
	static int castingLength = 0;

   /**
    * Fills globalCastingTargets with units of one group within castingLength of the caster that
    * the skill may affect, and returns how many were found; the count is also stored in
    * globalCastingTargetsCount for dealGlobalDamage.
    */
   public int searchTargets(int unitNum, int targetType, int skillType)
	{
		int skillDistance = castingLength;
		globalCastingTargetsCount = 0;
		int searchGroup;
		boolean searchFlag;
		// Kind 2 searches the team opposite the caster (team 0 becomes 1, any other becomes 0);
		// every other kind searches the caster's own team.
		if (skillData[skillType][1] == 2)
		{if (unitStatus[unitNum][12] == 0)
			searchGroup = 1;
		else
			searchGroup = 0;}
		else 
			searchGroup = unitStatus[unitNum][12];
		
		for (int i = 0; i<unitIndexCount[searchGroup];i++)
		{
			if ( getDistance(unitStatus[unitNum][0],unitStatus[unitNum][1],unitStatus[unitIndex[searchGroup][i]][0],unitStatus[unitIndex[searchGroup][i]][1])  <= skillDistance)
			{
				// Living units are filtered per skill; fallen units (state 4) are only taken for
				// skill 13.
				if (unitStatus[unitIndex[searchGroup][i]][4] != 4)
				{
					searchFlag = true;
					// Most cases drop units that already carry the status the skill would add:
					// skill 4 checks column 2, where status 23 from dealGlobalDamage is recorded,
					// skill 5 column 8 (status 22), skill 8 column 3 (status 24), skill 10 column
					// 6 (status 25).
					switch (skillType)
					{
					// Requires at least one of columns 6, 7 and 8 to be set, matching the statuses
					// that skill 14 can strip.
					case 14: // only units carrying one of these statuses
						if (unitByteStatus[unitIndex[searchGroup][i]][7] ==-1 && unitByteStatus[unitIndex[searchGroup][i]][8] ==-1 && unitByteStatus[unitIndex[searchGroup][i]][6] ==-1)
							searchFlag = false;
					  	break;
					case 4:
						if (unitByteStatus[unitIndex[searchGroup][i]][2] !=-1)
							searchFlag = false;
						break;
					case 10:
						if (unitByteStatus[unitIndex[searchGroup][i]][6] !=-1)
							searchFlag = false;
						break;
					case 18:
						if (unitByteStatus[unitIndex[searchGroup][i]][7] !=-1)
							searchFlag = false;
					  	break;
					case 19:
						if (unitByteStatus[unitIndex[searchGroup][i]][4] !=-1)
							searchFlag = false;
					  	break;
					case 20:
						if (unitByteStatus[unitIndex[searchGroup][i]][5] !=-1)
							searchFlag = false;
					  	break;
					case 13: // only fallen units
					  	searchFlag = false;
					  	break;
					case 5:
						if (unitByteStatus[unitIndex[searchGroup][i]][8] !=-1)
							searchFlag = false;
					  	break;
					case 8:
						if (unitByteStatus[unitIndex[searchGroup][i]][3] !=-1)
							searchFlag = false;
					  	break;
					}
					if (searchFlag)
					{
						globalCastingTargets[globalCastingTargetsCount] = unitIndex[searchGroup][i];
						globalCastingTargetsCount++;
					}
				}
				else
				{
					if (skillType == 13)
					{
						globalCastingTargets[globalCastingTargetsCount] = unitIndex[searchGroup][i];
						globalCastingTargetsCount++;
					}
				}
			}
		}
		
		return globalCastingTargetsCount;	
	}
   
	/**
	 * Returns false only when a type-0 skill finds no target or no free slot, or an area skill
	 * finds no free slot; every other outcome returns true. No skill is cast without a free slot.
	 */
	public boolean castSkillSimple(int unitNumber, int skillNum)
	{int searchNum = 0;
	// Units not on team 0 skip the lookup and cast at level 1.
	int targetNum = 0;
	int skillLevel = 1;
	if (unitStatus[unitNumber][12] == 0)
	if (unitStatus[unitNumber][3] <skillUseList.length)
	{
		for (int araya = 0; araya < skillUseList[unitStatus[unitNumber][3]].length;araya++)
		{
			if (skillUseList[unitStatus[unitNumber][3]][araya] == skillNum)
			{
				// A flag of 0 gives level 0, which still indexes cost column 5 and damage column
				// 10.
				skillLevel = skillUseFlag[unitStatus[unitNumber][3]][araya];
				break;
			}
		}
	}
	// The cast proceeds only if column 25 covers the level's cost; otherwise nothing happens and
	// true is returned.
	if (skillNum != -1)
	if (unitStatus[unitNumber][25] >= skillData3[skillNum][5+(int)skillLevel])
	switch (skillData[skillNum][3])
		{case 0:
			switch (skillData[skillNum][1])
			{
			case 0:
			if (true)
			{
				// The slot is claimed in globalCastingNumber before the target search, so a failed
				// search must reset it to -1.
				globalCastingNumber = searchEmptySlot();
				targetNum = searchUnitNew(unitStatus[unitNumber][0],unitStatus[unitNumber][1],4,unitStatus[unitNumber][12]);
				if (targetNum != -1 && globalCastingNumber != -1)
				{				
					unitStatus[unitNumber][25]-=skillData3[skillNum][5+(int)skillLevel];
					castSkill(globalCastingNumber, skillNum,unitNumber,targetNum,unitStatus[unitNumber][0],unitStatus[unitNumber][1],skillLevel);
					// The current status is saved before switching to 25 so it can be restored
					// afterwards.
					prevStatus = gameStatus;
					setAction(unitNumber,0,false);
					setAnim(unitNumber,4);
					setGameStatus(25);
					this.setCameraStatus(1,unitStatus[unitIndex[0][0]][0],unitStatus[unitIndex[0][0]][1],-1,unitStatus[unitNumber][0],unitStatus[unitNumber][1],10,gc.warMap.CURRENT_BLOCK_FIXEL_WIDTH,gc.warMap.CURRENT_BLOCK_FIXEL_HEIGHT);	
				}
				else
				{
					globalCastingNumber = -1;
					return false;
				}
			}
			break;
			case 1:
			if (true)
			{
				globalCastingNumber = searchEmptySlot();
				// Only the first found target is written into the slot; the rest stay in
				// globalCastingTargets.
				searchTargets(unitNumber,1,skillNum);
				if (globalCastingTargetsCount > 0 && globalCastingNumber != -1)
				{				
					unitStatus[unitNumber][25]-=skillData3[skillNum][5+(int)skillLevel];
					castSkill(globalCastingNumber,skillNum, unitNumber,globalCastingTargets[0],unitStatus[unitNumber][0],unitStatus[unitNumber][1],skillLevel);
					prevStatus = gameStatus;
					setAction(unitNumber,0,false);
					setAnim(unitNumber,4);
					setGameStatus(25);
					this.setCameraStatus(1,unitStatus[unitIndex[0][0]][0],unitStatus[unitIndex[0][0]][1],-1,unitStatus[unitNumber][0],unitStatus[unitNumber][1],10,gc.warMap.CURRENT_BLOCK_FIXEL_WIDTH,gc.warMap.CURRENT_BLOCK_FIXEL_HEIGHT);
				}
				else
				{
					// Unlike kind 0, a failed search here still ends in a true return.
					globalCastingNumber = -1;
				}
			}
			break;
			case 2:
				case 3:
				if (true)
				{
				globalCastingNumber = searchEmptySlot();
				if (globalCastingNumber != -1)
				{
					prevStatus = gameStatus;
					searchNum = globalCastingNumber;
					// The area cast is anchored at the caster's position with target -1;
					// searchTargets then collects the units that dealGlobalDamage will act on.
					castSkill(searchNum,skillNum,unitNumber,-1,unitStatus[unitNumber][0],unitStatus[unitNumber][1],skillLevel);
					searchTargets(unitNumber,skillData[skillNum][1],skillNum);
					unitStatus[unitNumber][25]-=skillData3[skillNum][5+(int)skillLevel];
					setAction(unitNumber,0,false);
					setAnim(unitNumber,4);
					// Game status 35 is used for any caster other than unitIndex[0][0], 25 for
					// that unit, each with its own camera mode.
					if (unitNumber != unitIndex[0][0])
					{								
						setGameStatus(35);
						this.setCameraStatus(1,unitStatus[unitIndex[0][0]][0],unitStatus[unitIndex[0][0]][1],-1,unitStatus[unitNumber][0],unitStatus[unitNumber][1],3,gc.warMap.CURRENT_BLOCK_FIXEL_WIDTH,gc.warMap.CURRENT_BLOCK_FIXEL_HEIGHT);
					}
					else
					{
						setGameStatus(25);
						this.setCameraStatus(0,-1,-1,2,unitNumber,-1,-1,gc.warMap.CURRENT_BLOCK_FIXEL_WIDTH,gc.warMap.CURRENT_BLOCK_FIXEL_HEIGHT);
					}
				}		
				else
					return false;
				}
				break;
			}
			break;
			case 1:
			switch (skillData[skillNum][1])
			{
			case 0: // nearest unit of the caster's own team
				// Mode 1 leaves globalCastingNumber alone; the slot is parked in the caster's
				// column 1 as its prepared skill and the unit gets action 9.
				searchNum = searchEmptySlot();
				targetNum = searchUnitNew(unitStatus[unitNumber][0],unitStatus[unitNumber][1],4,unitStatus[unitNumber][12]);
				if (targetNum != -1 && searchNum != -1)
				{
					unitStatus[unitNumber][25]-=skillData3[skillNum][5+(int)skillLevel];
					castSkill(searchNum,skillNum, unitNumber,targetNum,unitStatus[unitNumber][0],unitStatus[unitNumber][1],skillLevel);
					unitByteStatus[unitNumber][1] = (byte)searchNum;
					setAction(unitNumber,9,false);
					if (unitStatus[unitNumber][3] != 1)
					setAnim(unitNumber,2);
					else
					setAnim(unitNumber,4);
				}
				break;
			case 1: // nearest unit of the opposing team
				searchNum = searchEmptySlot();
				targetNum = searchUnitNew(unitStatus[unitNumber][0],unitStatus[unitNumber][1],4,(unitStatus[unitNumber][12]==0)?1:0);
				if (targetNum != -1 && searchNum != -1)
				{
					unitStatus[unitNumber][25]-=skillData3[skillNum][5+(int)skillLevel];
					castSkill(searchNum,skillNum, unitNumber,targetNum,unitStatus[unitNumber][0],unitStatus[unitNumber][1],skillLevel);
							unitByteStatus[unitNumber][1] = (byte)searchNum;
						setAction(unitNumber,9,false);
						setAnim(unitNumber,2);
				}
				break;
			}
		}
		return true;
	}
	
	public byte searchEmptySlot()
	{
		for (byte i=0;i<23;i++)
			if (skillActionList[i][0]==-1)
				return i;
		return -1;
	}

	/**
	 * Records a cast in slot skillPos, sets the caster's animation length and plays the sound, and
	 * for status skills 21 to 27 links the slot to the target unless the target resists.
	 */
	public void castSkill(int skillPos,int skillType, int caster,int target,int xpos,int ypos, int skillLevel)
	{
		skillActionList[skillPos][0]=skillType;
		skillActionList[skillPos][1]=caster;
		skillActionList[skillPos][2]=target;
		skillActionList[skillPos][3]=xpos;
		skillActionList[skillPos][4]=ypos;
		// Column 2 of the caster is copied at cast time, so later changes to it do not affect this
		// slot.
		skillActionList[skillPos][5]=unitStatus[caster][2];
		skillActionList[skillPos][7]=skillLevel;
		switch (skillType)
		{
			case 21:
			case 22:
			case 23:
			case 24:
			case 25:
			case 26:	
			case 27:
			// Integer division happens before the level multiply: a base of 7 at level 2 gives 7/2
			// = 3, times 2 = 6.
			skillActionList[skillPos][6]=(int)skillData[skillType][5]/2 * skillLevel; 
			break;
			default:
			skillActionList[skillPos][6]=skillData[skillType][5];
		}
		// Team 0 casters get an animation length of 30, all others 50.
		if (unitStatus[caster][12] == 0)
		  unitByteStatus[caster][9] = 30;
		else
		  unitByteStatus[caster][9] = 50;
		if (skillData[skillType][2] != -1)
			rm.playingSound(skillData[skillType][2],false);
		
		switch (skillActionList[skillPos][0])
		{
			case 3:
			case 16:
			case 17:
				quakeCount = 50;
				break;
		}

		switch (skillActionList[skillPos][0])
		{
			case 21:
			case 22:
			case 23:
			case 24:
			case 25:
			case 26:
			case 27:
					// Status skills cast with target -1 are only booked; no unit is linked.
					if (target==-1)
						break;
					// units with these states resist the status 60% of the time
					switch (unitStatus[target][48])
					{
					case 30:
					case 31:
					case 32:
					case 33:
					case 34:
					case 35:
					case 36:
					case 37:
					case 38:
					case 39:
						// Targets in states 30 to 39 resist when getRandom(100) returns below 60;
						// the slot is freed and the status never reaches the target.
						if (getRandom(100)<60)
						{
							removeSkill(skillPos);
							return ;
						}
						break;
					}
					// Each status code has its own unitByteStatus column; removeSkill uses the
					// same mapping to clear it.
					switch (skillActionList[skillPos][0])
					{
					case 21:
						unitByteStatus[target][7] = (byte)skillPos;
						break;
					case 22:
						unitByteStatus[target][8] = (byte)skillPos;
						break;
					case 23:
						unitByteStatus[target][2] = (byte)skillPos;
						break;
					case 24:
						unitByteStatus[target][3] = (byte)skillPos;
						break;
					case 25:
						unitByteStatus[target][6] = (byte)skillPos;
						break;
					case 26:
						unitByteStatus[target][4] = (byte)skillPos;
						break;
					case 27:
						unitByteStatus[target][5] = (byte)skillPos;
						break;
					}
					// recheckStat runs only once the status is recorded, not on a resisted cast.
					recheckStat(target);
					break;
		}
	}
	
	/**
	 * Frees every slot and clears status columns 1 to 8 of team 0 units; team 1 units keep their
	 * columns.
	 */
	public void clearSkill()
	{
		int i;
		for (i=0;i<23;i++)
		{
			skillActionList[i][0]=-1;
			// Effect value -10000 marks a slot that has no pending value.
			skillActionList[i][6]=-10000;
		}
		for (i = 0; i<unitIndexCount[0];i++)
		{
			unitByteStatus[unitIndex[0][i]][7] = -1;
			unitByteStatus[unitIndex[0][i]][8] = -1;
			unitByteStatus[unitIndex[0][i]][6] = -1;
			unitByteStatus[unitIndex[0][i]][2] = -1;
			unitByteStatus[unitIndex[0][i]][3] = -1;
			unitByteStatus[unitIndex[0][i]][4] = -1;
			unitByteStatus[unitIndex[0][i]][5] = -1;
			unitByteStatus[unitIndex[0][i]][1] = -1;
			this.recheckStat(unitIndex[0][i]);
		}
		globalCastingNumber = -1;
	}

	/**
	 * Applies the finished cast in slot globalCastingNumber to the targets that searchTargets
	 * collected; that slot must be valid when this is called.
	 */
	public void dealGlobalDamage()
	{
		int i,j;
		// First, apply the status effects of the skill
		
		switch (skillActionList[this.globalCastingNumber][0])
		{
			// Skill 4 gives status 23 to each target without it; when no slot is free, recheckStat
			// still runs but nothing is added.
			case 4:
				for (i=0;i<globalCastingTargetsCount;i++)
				if (unitByteStatus[globalCastingTargets[i]][2] == -1)
				{
					j = searchEmptySlot();
					if (j != -1)
					castSkill(j,23,skillActionList[globalCastingNumber][1],globalCastingTargets[i],-1,-1,skillActionList[globalCastingNumber][7]);
					recheckStat(globalCastingTargets[i]);
				}
				return;
			case 5:
				// Skill 5 reaches at most as many targets as its level: at level 2 with 4 targets,
				// only the first 2 get status 22.
				for (i=0;i<globalCastingTargetsCount && i<skillActionList[globalCastingNumber][7];i++)
				if (unitByteStatus[globalCastingTargets[i]][8] == -1)
				{
					j = searchEmptySlot();
					if (j != -1)
					castSkill(j,22,skillActionList[globalCastingNumber][1],globalCastingTargets[i],-1,-1,skillActionList[globalCastingNumber][7]);
					recheckStat(globalCastingTargets[i]);
				}
				return;
			case 8:
				for (i=0;i<globalCastingTargetsCount;i++)
				if (unitByteStatus[globalCastingTargets[i]][3] == -1)
				{
					j = searchEmptySlot();
					if (j != -1)
					castSkill(j,24,skillActionList[globalCastingNumber][1],globalCastingTargets[i],-1,-1,skillActionList[globalCastingNumber][7]);
					recheckStat(globalCastingTargets[i]);
				}
				return;
			case 10:
				// Skill 10 acts on the slot's single target; with a target, status 25 is added and
				// the code falls through to damage, with none it returns.
				if (skillActionList[globalCastingNumber][2] != -1)
				{
					if (unitByteStatus[skillActionList[globalCastingNumber][2]][6] ==-1)
					{
						j = searchEmptySlot();
						if (j != -1)
						castSkill(j,25,skillActionList[globalCastingNumber][1],skillActionList[globalCastingNumber][2],-1,-1,skillActionList[globalCastingNumber][7]);
						recheckStat(skillActionList[globalCastingNumber][2]);
					}
					break;
				}
				return;
				// Skill 16 adds status 25 to each target without it and then deals damage as well.
				case 16:
					for (i=0;i<globalCastingTargetsCount;i++)
					if (unitByteStatus[globalCastingTargets[i]][6] == -1)
					{
						j = searchEmptySlot();
						if (j != -1)
						castSkill(j,25,skillActionList[globalCastingNumber][1],globalCastingTargets[i],-1,-1,skillActionList[globalCastingNumber][7]);
						recheckStat(globalCastingTargets[i]);
					}
					break;
				case 12: // heal living targets
					for (i=0;i<globalCastingTargetsCount;i++)
					if (unitStatus[globalCastingTargets[i]][4] != 4)
					{
						// Heals by column 41 times level over 5: 100 at level 2 passes 40 to
						// getHP.
						this.getHP(globalCastingTargets[i],unitStatus[globalCastingTargets[i]][41]*(int)skillActionList[globalCastingNumber][7]/5);
					}
					return;
				case 13: // revive fallen targets
					for (i=0;i<globalCastingTargetsCount;i++)
					if (unitStatus[globalCastingTargets[i]][4] == 4)
					{
						unitStatus[globalCastingTargets[i]][17]+=unitStatus[globalCastingTargets[i]][41]*(int)skillActionList[globalCastingNumber][7]/5;
						// A revived unit's column 17 ends at half its column 41.
						unitStatus[globalCastingTargets[i]][17] = unitStatus[globalCastingTargets[i]][41]/2;
						setAction(globalCastingTargets[i],0,true);
					}
					return;
				// Removes only the first other slot aimed at the same unit with codes 21, 22, 25,
				// 26 or 27; codes 23 and 24 are left.
				case 14: // remove one status skill from the target
					for (j = 0;j<23;j++)
					{
						if (j!=globalCastingNumber)
							if (skillActionList[j][2] == skillActionList[globalCastingNumber][2])
								switch (skillActionList[j][0])
								{
									case 21:
									case 22:
									case 25:
									case 26:
									case 27:
										this.removeSkill(j);
										this.recheckStat(skillActionList[globalCastingNumber][2]);
										return ;
								}
					}
					return;
		}
		
		// Skill damage
		switch (skillData[skillActionList[this.globalCastingNumber][0]][1])
		{
			case 0:
			case 1:
				switch (skillActionList[this.globalCastingNumber][0])
				{
					// Skills 6 and 9 add the caster's column 43 to the base damage.
					case 6:
					case 9:
						hitUnit(skillData3[skillActionList[this.globalCastingNumber][0]][10+(int)skillActionList[this.globalCastingNumber][7]]+ (unitStatus[skillActionList[this.globalCastingNumber][1]][43]),skillData2[skillActionList[this.globalCastingNumber][0]][0],skillActionList[this.globalCastingNumber][1],skillActionList[globalCastingNumber][2]);
						break;
					default:
						// Other skills add base times the caster's column 39 over 200: base 40
						// with 50 gives 40 + 2000/200 = 50.
						hitUnit(skillData3[skillActionList[this.globalCastingNumber][0]][10+(int)skillActionList[this.globalCastingNumber][7]]+ ((skillData3[skillActionList[this.globalCastingNumber][0]][10+(int)skillActionList[this.globalCastingNumber][7]])*unitStatus[skillActionList[this.globalCastingNumber][1]][39] /200),skillData2[skillActionList[this.globalCastingNumber][0]][0],skillActionList[this.globalCastingNumber][1],skillActionList[globalCastingNumber][2]);
				}

				break;
			case 2:
			case 3:
				switch (skillActionList[this.globalCastingNumber][0])
				{
					// Skills 7 and 11 add the caster's column 43 to the base, as 6 and 9 do.
					case 7:
					case 11:
					for (i=0;i<globalCastingTargetsCount;i++)
						hitUnit(skillData3[skillActionList[this.globalCastingNumber][0]][10+(int)skillActionList[this.globalCastingNumber][7]]+ (unitStatus[skillActionList[this.globalCastingNumber][1]][43]),skillData2[skillActionList[this.globalCastingNumber][0]][0],skillActionList[this.globalCastingNumber][1],globalCastingTargets[i]);
						break;
					default:
					for (i=0;i<globalCastingTargetsCount;i++)
						hitUnit(skillData3[skillActionList[this.globalCastingNumber][0]][10+(int)skillActionList[this.globalCastingNumber][7]]+ ((skillData3[skillActionList[this.globalCastingNumber][0]][10+(int)skillActionList[this.globalCastingNumber][7]])*unitStatus[skillActionList[this.globalCastingNumber][1]][39] /200),skillData2[skillActionList[this.globalCastingNumber][0]][0],skillActionList[this.globalCastingNumber][1],globalCastingTargets[i]);
						break;
				}
				break;
		}
	}

	/**
	 * Frees a slot and, for status codes 21 to 27, clears the target's matching column and
	 * refreshes its stats.
	 */
	public void removeSkill(int skillNum)
	{
		int targetType = skillActionList[skillNum][0];
		int targetUnit = skillActionList[skillNum][2];
		// The code and target are read before the slot is marked free, since later steps need
		// them.
		skillActionList[skillNum][0]=-1;
		if (targetUnit == -1)
			;
		else
		{
			switch (targetType)
			{
				case 21:
					unitByteStatus[targetUnit][7] = -1;
					break;
				case 22:
					unitByteStatus[targetUnit][8] = -1;
					break;
				case 23:
					unitByteStatus[targetUnit][2] = -1;
					break;
				case 24:
					unitByteStatus[targetUnit][3] = -1;
					break;
				case 25:
					unitByteStatus[targetUnit][6] = -1;
					break;
				case 26:
					unitByteStatus[targetUnit][4] = -1;
					break;
				case 27:
					unitByteStatus[targetUnit][5] = -1;
					break;
			}
			switch (targetType)
			{
				case 21:
				case 22:
				case 23:
				case 24:
				case 25:
				case 26:
				case 27:
					// Stats are rechecked unless the unit is fallen and not on team 0.
					if (unitStatus[targetUnit][4]!=4|| unitStatus[targetUnit][12]==0)
					{
						this.recheckStat(targetUnit);
					}
					break;
			}
		}
	}
}
