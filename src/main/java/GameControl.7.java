/**
 * Holds all unit data in static arrays that every instance shares: 25 slots, each with a 56-field
 * int row and an 11-field byte row, plus up to four groups keyed by side that list slot numbers.
 * The two create methods claim a slot whose field 3 is -1 and fill its row. removeUnitTarget takes
 * the unit out of its group list, clears its map cell and frees the slot. leaderChange rotates
 * group 0 and, in gameStatus 10, lays the group back onto the spots in fieldWalkHistory.
 * searchEnemyAndMakeTarget and simpleMoveUnit work on one row and the maps reached through gc, so
 * gc must be set before they run.
 */
public class GameControl  {

	/**
	 * Gives access to fieldMap and warMap; it is not assigned in this class, so it must be set
	 * before any method that touches a map.
	 */
	Game_Canvas gc;

	/**
	 * Row g lists the slots whose field 12 is g; only the first unitIndexCount[g] entries are
	 * valid, and entry 0 of group 0 is the unit the other methods treat as leader.
	 */
	static byte[][]unitIndex = new byte[4][25];//index for unit group
	static byte[]unitIndexCount = new byte[4]; //count num at each group
	/**
	 * getNewUnitNumber counts a slot as free only when field 3 is -1, and Java fills a new int
	 * array with 0, so every slot counts as used until something sets that field to -1.
	 */
	static int[][]unitStatus = new int[25][56];//index for unit status
	static byte[][]unitByteStatus = new byte[25][11];
	static int currentTarget;
	/**
	 * leaderChange reads one row per member of group 0, so in gameStatus 10 that group may hold at
	 * most three units.
	 */
	static int[][]fieldWalkHistory = new int[3][2]; //field walk history for move
	static int gameStatus =10;
	/**
	 * While this is not -1, searchEnemyAndMakeTarget returns without doing anything.
	 */
	static int globalCastingNumber=-1;

	//********Unit Leader Change*********** 

	public void leaderChange(boolean direction){
		int i = 0;

		//choose direction
		byte[] tempArray = unitIndex[0];
		byte temp = 0;
		if(direction){
			temp=tempArray[0];
		}else{
			temp=tempArray[unitIndexCount[0]-1];
		}

		if(direction){
			for(i=1 ; i < unitIndexCount[0] ; ++i)
			{
				tempArray[i-1]=tempArray[i];
			}
			tempArray[unitIndexCount[0]-1] = temp;
		}
		else
		{
			for(i=unitIndexCount[0]-1 ; i > 0 ; --i)
			{
				tempArray[i]=tempArray[i-1];
			}
			tempArray[0] = temp;
		}

		// Clears every member from its old field cell while the old coordinates are still in
		// unitStatus; the next loop overwrites them.
		if(gameStatus == 10){
			//renewal the map
			for(i=0 ; i < unitIndexCount[0] ; ++i)
			{
				gc.fieldMap.removeFieldPosition(
						cPtO(unitStatus[tempArray[i]][0]), //left
						cPtO(unitStatus[tempArray[i]][1]), //top
						tempArray[i]
								);
			}
		}
		if(gameStatus == 10){
			//re makeing
			for(i=0 ; i < unitIndexCount[0] ; ++i)
			{
				// The units trade places rather than moving: the member now at position i takes
				// history row i, so the new leader stands where the old leader stood.
				unitStatus[tempArray[i]][0] = fieldWalkHistory[i][0];
				unitStatus[tempArray[i]][1] = fieldWalkHistory[i][1];
				gc.fieldMap.setPosition(
						cPtO(unitStatus[tempArray[i]][0]), //left
						cPtO(unitStatus[tempArray[i]][1]), //top
						tempArray[i],
						true
								);
			}

			//re calculate direction (8 = no direction, falls back to south)
			unitStatus[tempArray[0]][2] = 
				getDir(
						fieldWalkHistory[0][0] - fieldWalkHistory[1][0],
						fieldWalkHistory[0][1] - fieldWalkHistory[1][1]
				);
			if(unitStatus[tempArray[0]][2] == 8)
				unitStatus[tempArray[0]][2] = 4;

			for(i=1 ; i < unitIndexCount[0] ; ++i)
			{
				// The delta runs from this unit's spot toward the spot of the unit ahead of it.
				// For example, row i-1 at (5,5) and row i at (5,7) give (0,-2).
				unitStatus[tempArray[i]][2] = 
					getDir(
							fieldWalkHistory[i-1][0] - fieldWalkHistory[i][0],
							fieldWalkHistory[i-1][1] - fieldWalkHistory[i][1]
					);
				if(unitStatus[tempArray[i]][2] == 8)
					unitStatus[tempArray[i]][2] = 4;
			}			
		}

		// If the leader's field 4 is not 2, its target slot (field 5) and field 49 are both
		// cleared.
		if(unitStatus[tempArray[0]][4] != 2){
			unitStatus[tempArray[0]][49] = -1;
			unitStatus[tempArray[0]][5]		= -1; //enemy target
		}
		int target = 1;
		// The camera is pointed at the new leader's slot, and the pixel block size comes from
		// fieldMap in gameStatus 10 and from warMap otherwise.
		byte targetXPos = unitIndex[0][0];
		if(gameStatus == 10)target=1;
		else target=2;
		setCameraStatus(	//just set target
				0, -1 , -1, target , targetXPos , -1, -1,
				gameStatus == 10?gc.fieldMap.CURRENT_BLOCK_FIXEL_WIDTH:gc.warMap.CURRENT_BLOCK_FIXEL_WIDTH,
						gameStatus == 10?gc.fieldMap.CURRENT_BLOCK_FIXEL_HEIGHT:gc.warMap.CURRENT_BLOCK_FIXEL_HEIGHT
		);
		tempArray = null;
	}
	//********Unit Leader Change*********** 

	//returns the first free unit slot, or -1 if all are used
	public byte getNewUnitNumber() {
		byte i=0;
		// The lowest free index wins, so a freed slot is reused before any higher one.
		for(i=0 ; i < 25 ; ++i)
		{
			if(unitStatus[i][3] == -1)
				return i;
		}
		return -1;
	}

	/**
	 * Fills a slot from row d_UNIT_ARRAY_TYPE of enemyStat, copying some columns into several
	 * fields (column 1 into 17, 18 and 41). It does not add the slot to unitIndex or place it on a
	 * map, so the caller must do both.
	 */
	public byte newCreateUnitToTarget(int d_UNIT_ARRAY_TYPE ,
			int d_UNIT_GROUP_SIDE, int d_UNIT_XPOS ,int d_UNIT_YPOS,			 
			int d_UNIT_DIRECTION, int d_UNIT_TARGET_XPOS, int d_UNIT_TARGET_YPOS, int d_UNIT_ACTION,int d_UNIT_TACTICS
			,int d_UNIT_LEADER_FOLLOW,byte d_UNIT_NUMBER
	) {	

		byte newUnitNumber=-1;
		//get new number 
		if(d_UNIT_NUMBER==-1)newUnitNumber = getNewUnitNumber();
		else newUnitNumber = d_UNIT_NUMBER;
		// A full table returns -1 before any field is written.
		if(newUnitNumber==-1)return -1;

		//set basic info
		unitStatus[newUnitNumber][3]	=enemyStat[d_UNIT_ARRAY_TYPE][0]; //unit type
		unitStatus[newUnitNumber][8]	=enemyStat[d_UNIT_ARRAY_TYPE][13]; //move
		unitStatus[newUnitNumber][49]	=-1;
		unitStatus[newUnitNumber][5]	=-1; //enemy target
		unitStatus[newUnitNumber][11]	=0;
		unitStatus[newUnitNumber][10]	=d_UNIT_TACTICS;//tactics
		unitStatus[newUnitNumber][12]	=d_UNIT_GROUP_SIDE;//group side
		unitStatus[newUnitNumber][16]	=enemyStat[d_UNIT_ARRAY_TYPE][7]; //range

		//set abiliyt
		unitStatus[newUnitNumber][17]	=enemyStat[d_UNIT_ARRAY_TYPE][1];
		unitStatus[newUnitNumber][18]	=enemyStat[d_UNIT_ARRAY_TYPE][1];
		unitStatus[newUnitNumber][41] 	=enemyStat[d_UNIT_ARRAY_TYPE][1];
		unitStatus[newUnitNumber][25]	=enemyStat[d_UNIT_ARRAY_TYPE][2];
		unitStatus[newUnitNumber][26]	=enemyStat[d_UNIT_ARRAY_TYPE][2];
		unitStatus[newUnitNumber][42]	=enemyStat[d_UNIT_ARRAY_TYPE][2];
		unitStatus[newUnitNumber][19]	=enemyStat[d_UNIT_ARRAY_TYPE][3];
		unitStatus[newUnitNumber][43]	=enemyStat[d_UNIT_ARRAY_TYPE][3];
		unitStatus[newUnitNumber][27]	=enemyStat[d_UNIT_ARRAY_TYPE][4];
		unitStatus[newUnitNumber][44]	=enemyStat[d_UNIT_ARRAY_TYPE][4];
		unitStatus[newUnitNumber][38]	=enemyStat[d_UNIT_ARRAY_TYPE][5];
		unitStatus[newUnitNumber][39]	=enemyStat[d_UNIT_ARRAY_TYPE][8];
		unitStatus[newUnitNumber][40]	=enemyStat[d_UNIT_ARRAY_TYPE][9];
		unitStatus[newUnitNumber][23]	=enemyStat[d_UNIT_ARRAY_TYPE][14];
		unitStatus[newUnitNumber][51]	=enemyStat[d_UNIT_ARRAY_TYPE][15];
		unitStatus[newUnitNumber][24]	=enemyStat[d_UNIT_ARRAY_TYPE][16];
		
		//set status info
		unitStatus[newUnitNumber][0]	=d_UNIT_XPOS; //pixel
		unitStatus[newUnitNumber][1]	=d_UNIT_YPOS; //pixel
		unitStatus[newUnitNumber][2]	=d_UNIT_DIRECTION;
		unitStatus[newUnitNumber][6]	=d_UNIT_TARGET_XPOS; //pixel
		unitStatus[newUnitNumber][7]	=d_UNIT_TARGET_YPOS; //pixel
		unitStatus[newUnitNumber][35]	=d_UNIT_LEADER_FOLLOW;
		unitStatus[newUnitNumber][37]	=enemyStat[d_UNIT_ARRAY_TYPE][6];
		unitStatus[newUnitNumber][28]	=enemyStat[d_UNIT_ARRAY_TYPE][10];
		// Records which enemyStat row filled this unit.
		unitStatus[newUnitNumber][48]	=d_UNIT_ARRAY_TYPE;
		unitStatus[newUnitNumber][15]	=0;
		unitStatus[newUnitNumber][21]	=0;
		unitStatus[newUnitNumber][30]	=-1;
		unitStatus[newUnitNumber][31]	=-1;
		unitStatus[newUnitNumber][32]	=-1;
		unitStatus[newUnitNumber][33]	=0;
		unitStatus[newUnitNumber][54]	=0;
		unitStatus[newUnitNumber][34]	=enemyStat[d_UNIT_ARRAY_TYPE][19];
		unitStatus[newUnitNumber][55]	=-1;
		unitStatus[newUnitNumber][22]	=0;
		unitStatus[newUnitNumber][9]	=0;
		unitStatus[newUnitNumber][20]	=-1;
		unitStatus[newUnitNumber][29]	=0;
		unitStatus[newUnitNumber][45]	=enemyStat[d_UNIT_ARRAY_TYPE][8];
		unitStatus[newUnitNumber][46]	=enemyStat[d_UNIT_ARRAY_TYPE][9];
		unitStatus[newUnitNumber][47]	=0;
		unitStatus[newUnitNumber][50]	=4; 
		unitStatus[newUnitNumber][52]	=0;
		unitByteStatus[newUnitNumber][7] 	  	  = -1;
		unitByteStatus[newUnitNumber][0]		  = 0;		
		unitByteStatus[newUnitNumber][8]		  = -1;
		unitByteStatus[newUnitNumber][6]		  = -1;
		unitByteStatus[newUnitNumber][2]		  = -1;
		unitByteStatus[newUnitNumber][3]		  = -1;
		unitByteStatus[newUnitNumber][4]		  = -1;
		unitByteStatus[newUnitNumber][5]		  = -1;
		unitByteStatus[newUnitNumber][10]		  =  0;
		//set action
		setAction(newUnitNumber,d_UNIT_ACTION,true);
		return newUnitNumber;
	}

	//*****************createUnitToTarget****************************//
	public byte createUnitToTarget(int d_UNIT_TYPE ,
			int d_UNIT_GROUP_SIDE, int d_UNIT_XPOS ,int d_UNIT_YPOS) {	

		//get new number;
		byte newUnitNumber = getNewUnitNumber();
		if(newUnitNumber==-1)return -1;

		//set basic info
		unitStatus[newUnitNumber][3]	=d_UNIT_TYPE; //unit type
		unitStatus[newUnitNumber][12]	=d_UNIT_GROUP_SIDE; //group side

		//set status info
		unitStatus[newUnitNumber][0]	=d_UNIT_XPOS; //pixel
		unitStatus[newUnitNumber][1]	=d_UNIT_YPOS; //pixel
		unitStatus[newUnitNumber][2]	=4; //south

		//set ability for test
		unitStatus[newUnitNumber][8]	=0; //move
		unitStatus[newUnitNumber][49]	=-1;
		unitStatus[newUnitNumber][5]	=-1; //enemy target
		unitStatus[newUnitNumber][11]	=0;
		unitStatus[newUnitNumber][10]	=1;//tactics
		unitStatus[newUnitNumber][16]	=1; //range
		unitStatus[newUnitNumber][17]	=1;
		unitStatus[newUnitNumber][18]	=1;
		unitStatus[newUnitNumber][41]	=1;
		unitStatus[newUnitNumber][25]	=1;
		unitStatus[newUnitNumber][26]	=1;
		unitStatus[newUnitNumber][42]	=1;
		unitStatus[newUnitNumber][19]	=1;
		unitStatus[newUnitNumber][43]	=1;
		unitStatus[newUnitNumber][27]	=1;
		unitStatus[newUnitNumber][44]	=1;
		unitStatus[newUnitNumber][38]	=1;
		unitStatus[newUnitNumber][39]	=1;
		unitStatus[newUnitNumber][40]	=1;
		unitStatus[newUnitNumber][23]	=10;
		unitStatus[newUnitNumber][51]	=10;
		unitStatus[newUnitNumber][24]	=10;
		unitStatus[newUnitNumber][6]	=0; //pixel
		unitStatus[newUnitNumber][7]	=0; //pixel
		unitStatus[newUnitNumber][35]	=0;
		unitStatus[newUnitNumber][37]	=0;
		unitStatus[newUnitNumber][28]	=1;
		unitStatus[newUnitNumber][48]	=0;
		unitStatus[newUnitNumber][15]	=0;
		unitStatus[newUnitNumber][21]	=0;
		unitStatus[newUnitNumber][30]	=-1;
		unitStatus[newUnitNumber][31]	=-1;
		unitStatus[newUnitNumber][32]	=-1;
		unitStatus[newUnitNumber][33]	=0;
		unitStatus[newUnitNumber][34]	=-1;
		unitStatus[newUnitNumber][22]	=0;
		unitStatus[newUnitNumber][9]	=0;
		unitStatus[newUnitNumber][20]	=-1;
		unitStatus[newUnitNumber][29]	=0;
		unitStatus[newUnitNumber][45]	=1;
		unitStatus[newUnitNumber][46]	=1;
		unitStatus[newUnitNumber][47]	=0;
		unitStatus[newUnitNumber][50]	=4; 
		unitStatus[newUnitNumber][52]	=0; 
		unitByteStatus[newUnitNumber][7] 	  	  = -1;
		unitByteStatus[newUnitNumber][0]		  = 0;		
		unitByteStatus[newUnitNumber][8]		  = -1;
		unitByteStatus[newUnitNumber][6]		  = -1;
		unitByteStatus[newUnitNumber][2]		  = -1;
		unitByteStatus[newUnitNumber][3]		  = -1;
		unitByteStatus[newUnitNumber][4]		  = -1;
		unitByteStatus[newUnitNumber][5]		  = -1;
		unitByteStatus[newUnitNumber][1]		  = -1;
		unitByteStatus[newUnitNumber][10]		  =  0;
		
		//set action
		setAction(newUnitNumber,0,true);
		return newUnitNumber;
	}	
	//*****************createUnitToTarget****************************//

	//*****************removeUnitTarget****************************//
	public void removeUnitTarget(int unitNumber) {
		byte targetIndex = -1;
		// Only negative numbers are rejected; any number from 25 up would index past unitStatus.
		if(unitNumber < 0) return;

		// The group comes from field 12, so that field must still match the list that holds the
		// unit.
		int targetGroup = unitStatus[unitNumber][12];
		//find target
		for(byte i = 0 ; i < unitIndexCount[targetGroup] ; ++i)
		{
			if(unitIndex[targetGroup][i] == unitNumber)
			{
				targetIndex = i;
				break;
			}
		}

		//if find 
		if(targetIndex != -1)
		{
			//copy last index to current index
			unitIndex[targetGroup][targetIndex] = unitIndex[targetGroup][unitIndexCount[targetGroup]-1];
			//decrease array number sub one
			--unitIndexCount[targetGroup];

			// Groups 2 and 3 are cleared from fieldMap; every other group value goes to warMap.
			if(targetGroup == 3 || targetGroup == 2)
				gc.fieldMap.removeFieldPosition(
						cPtO(unitStatus[unitNumber][0]), //left
						cPtO(unitStatus[unitNumber][1]), //top
						unitNumber
				);
			else
				gc.warMap.removeFieldPosition(
						cPtO(unitStatus[unitNumber][0]), //left
						cPtO(unitStatus[unitNumber][1]), //top
						unitNumber
				);
			//delete friend tag
			if(unitStatus[unitNumber][3] >= 100 )
				gc.fieldMap.mapBoard[1][cPtO(unitStatus[unitNumber][0])][cPtO(unitStatus[unitNumber][1])] = -1;

			//clear type
			unitStatus[unitNumber][3] = -1;
		}
	}
	//*****************removeUnitTarget****************************//


	//***************Search Enemy*****************/
	public void searchEnemyAndMakeTarget() {

		if(globalCastingNumber!=-1) return;

		// Always acts on entry 0 of group 0, which is read even when the group count is 0.
		int unitNum		=		unitIndex[0][0];
		int targetNum   =		unitStatus[unitNum][5];

		// Only field 4 values 0, 1 and 3 go on to target selection; any other value leaves the
		// unit unchanged.
		switch(unitStatus[unitNum][4])
		{
		case 0:
		case 1:
		case 3:
			// The search runs only while field 15 does not exceed field 51.
			if(unitStatus[unitNum][15] <= unitStatus[unitNum][51] )
			{
				//0 = no target, 1 = attack
				switch(unitStatus[unitNum][37]){
				case 0 :	
					unitStatus[unitNum][49] 	= -1;
					unitStatus[unitNum][5] = -1;
					setAction(unitNum,2,true);
					break;
					
				case 1:
					// A new search starts when there is no target, when the target's field 4 is 4,
					// or when the target belongs to side 0.
					if(  targetNum==-1 ||
							unitStatus[targetNum][4] == 4 ||
							unitStatus[targetNum][12] == 0
							)
					{
						//if new enemy find
						currentTarget = searchUnitNew(unitStatus[unitNum][0],
								unitStatus[unitNum][1],
								cPtO(unitStatus[unitNum][16]),
								unitStatus[unitNum][12]
								);
						if(currentTarget != -1) //if find enemy in attack range
						{
							unitStatus[unitNum][49] = 0;
							unitStatus[unitNum][5] 	= currentTarget;
							setDir(unitNum,currentTarget);
							setAction(unitNum,2,true);
							break;
						}
						unitStatus[unitNum][49] = -1;
						unitStatus[unitNum][5] 	= -1;	
						setAction(unitNum,2,true);
					}
					else //attack and turn to target
					{
						// A target still within range is kept: field 49 becomes 0 and the unit
						// turns toward it. Every branch ends in setAction(unitNum,2,true), and
						// field 49 is 0 when a target is held and -1 when none is.
						if(getRealDistance(
								unitStatus[unitNum][0], //left
								unitStatus[unitNum][1], //top
								unitStatus[targetNum][0], //Left
								unitStatus[targetNum][1]  //TOP
						)<=unitStatus[unitNum][16])
						{						
							unitStatus[unitNum][49] = 0;
							setDir(unitNum,targetNum);
							setAction(unitNum,2,true);
							break;
						}
						//new search
						//if new enemy find
						currentTarget = searchUnitNew(unitStatus[unitNum][0],
								unitStatus[unitNum][1],
								cPtO(unitStatus[unitNum][16]),
								unitStatus[unitNum][12]
								);
						if(currentTarget != -1) //if find enemy in attack range
						{
							unitStatus[unitNum][49] = 0;
							unitStatus[unitNum][5] 	= currentTarget;
							setDir(unitNum,currentTarget);
							setAction(unitNum,2,true);
							break;
						}

						unitStatus[unitNum][49] = -1;
						unitStatus[unitNum][5] 	= -1;
						setAction(unitNum,2,true);
					}
					break;
					
				}
			} 
			break;
		}
	}
	//***************Search Enemy*****************/

	//***************simpleMove*****************/
	public boolean simpleMoveUnit(int unitNum, int direction){
		int tempXPos	= unitStatus[unitNum][0];
		int tempYPos	= unitStatus[unitNum][1];
		switch(direction){
		// The step length is field 8. Diagonal moves scale each axis by 7/10 in integer division:
		// a speed of 10 moves 7 along each axis, while a speed of 1 gives 0, so the unit does not
		// move diagonally at all.
		case 0:	tempYPos-=unitStatus[unitNum][8]; break;	//north
		case 1:	tempXPos+=(unitStatus[unitNum][8]*7/10);	tempYPos-=(unitStatus[unitNum][8]*7/10); break;	//northeast
		case 2:	tempXPos+=unitStatus[unitNum][8];  break;	//east
		case 3:	tempXPos+=(unitStatus[unitNum][8]*7/10);	tempYPos+=(unitStatus[unitNum][8]*7/10);	break;	//southeast
		case 4:	tempYPos+=unitStatus[unitNum][8];  break;	//south
		case 5:	tempXPos-=(unitStatus[unitNum][8]*7/10);	tempYPos+=(unitStatus[unitNum][8]*7/10);	break;	//southwest
		case 6:	tempXPos-=unitStatus[unitNum][8];  break;	//west
		case 7:	tempXPos-=(unitStatus[unitNum][8]*7/10);	tempYPos-=(unitStatus[unitNum][8]*7/10);	break;	//northwest
		}
		// The facing and field 11 are updated even when the move is then blocked; a direction
		// outside 0 to 7 leaves the position as it was.
		unitStatus[unitNum][2]=direction;
		unitStatus[unitNum][11]=0;
		// Only when warMap accepts the new cell is the old cell cleared, using the old
		// coordinates, before the new position is stored and set. Swapping that order would clear
		// the wrong cell.
		if(gc.warMap.checkPositionMove(cPtO(tempXPos),cPtO(tempYPos),unitNum)){
			gc.warMap.removeFieldPosition(cPtO(unitStatus[unitNum][0]),cPtO(unitStatus[unitNum][1]),unitNum);
			unitStatus[unitNum][0]=tempXPos;
			unitStatus[unitNum][1]=tempYPos;
			gc.warMap.setPosition(cPtO(tempXPos),cPtO(tempYPos),unitNum, true);	  										
			return true;
		}else return false;	
	}
	//***************simpleMove*****************/


}
