/**
 * Runs per-tick unit behaviour and field-map movement over shared static tables. unitIndex lists
 * unit ids per group: group 0 is the party, with the input-driven leader in slot 0. Group 1's
 * leader uses setEnemyLeaderAction, and group 3 units wander the field. unitStatus and
 * unitByteStatus hold each unit's state by column. unitWarUpdate steps groups 0 and 1 and then
 * purges dead group-1 units, while unitFieldMove advances the party along fieldWalkHistory and
 * moves group 3. setFieldReaction and unitFieldPortalMeetCheck read mapBoard layers around the
 * leader to raise events or select a portal, and totalTempArray is a shared alias to the
 * unitStatus row being edited.
 */
public class GameControl {
	Game_Canvas gc;
	
	/**
	 * One id list per group. Only the first unitIndexCount[g] entries of row g are live, and each
	 * entry indexes a row of unitStatus and unitByteStatus.
	 */
	static byte[][] unitIndex = new byte[4][25];//유닛 리스트
	static byte[] unitIndexCount = new byte[4];//유닛 수
	/**
	 * Columns used here: 0 and 1 are the position (18 units per map cell) and 2 is the facing (0
	 * decreases y, 2 increases x, 4 increases y, 6 decreases x). 3 is a type code, 4 the action
	 * state, 5 the target unit, 9 the field step phase, 10 a mode, 12 the side and 15 is tested
	 * against -10. 49 is reset whenever the target changes.
	 */
	static int[][] unitStatus = new int[25][56];//유닛정보
	/**
	 * Columns 2 to 6 and 8 hold skill ids released when a group-1 unit is purged, with (byte)-1
	 * marking an empty slot.
	 */
	static byte[][] unitByteStatus = new byte[25][11];//유닛 정보 1 스킬
	
	//리더 이동 히스토리
	static int[][] fieldWalkHistory = new int[2+1][2];
	/**
	 * Held input direction, where 8 means none. When it is 8 the one-shot justOneMove is used
	 * instead, and justOneMove is reset to 8 after every read, so a tap is used at most once.
	 */
	static int nextFieldMove = 8;
	static int justOneMove = 8;
	
	//포탈 위치 저장
	static int[][] gateList = new int[2*17][2+4+1];
	/**
	 * Live rows of gateList: columns 0 and 1 give a cell, column 2 an object id, and columns 4 to
	 * 6 a portal stage, number and group.
	 */
	static byte gateCount = 0;
	/**
	 * Portal selected by unitFieldPortalMeetCheck; all three fields are reset to -1 when the
	 * leader stands off a portal cell.
	 */
	static int nextPortalStageNum = -1;
	static int nextPortalNum = -1;
	static int nextPortalGroup = -1;
	
	//글로벌 밸리
	static int[] globalValue = new int[2];
	static boolean deadCheckFlag = false;
	static int[] totalTempArray = null;
	
	//이동 관린 플레그
	static boolean moveSettingFlag = false;
	
	// 몹 포탈 트리거 관련 변수
	static int updateMeetCheckFlag = -1;
	
	// 현재 맵
	static int currentFieldMap = -1;
	static int nextFieldMap = -1;
	static int moveContinueDirection;
	
	// 글로벌 캐스팅 플레그
	static int globalCastingNumber = -1;
	
	/**
	 * Footprint per object image type: column 0 gives the width and column 1 the height in cells.
	 * It must be assigned before changeObject runs.
	 */
	static byte[][] objectDrawType = null;
	static int eventX, eventY;
	
	/**
	 * Points a hit unit at its hitter: the unit stores sernm in column 5, zeroes column 49 and
	 * enters action 3. Side-0 units react only in modes 0 or 1 and never when they are the party
	 * leader, while side-1 units react in any mode. Only action states 0 and 1 are interrupted.
	 */
	public void infoUnitHit(int indx, int sernm) {
		switch(GameControl.unitStatus[indx][12]){
		case 0:
			switch(GameControl.unitStatus[indx][10]){
			case 0:
			case 1:
				switch(GameControl.unitStatus[indx][4]){
				case 0:
				case 1:
					if(indx != GameControl.unitIndex[0][0]) {
						GameControl.unitStatus[indx][49] = 0;
						GameControl.unitStatus[indx][5] = sernm;
						setAction(indx, 3, true);
					}
					break;
				}
			}
			break;
		case 1:
			switch(GameControl.unitStatus[indx][4]){
			case 0:
			case 1:
				GameControl.unitStatus[indx][49] = 0;
				GameControl.unitStatus[indx][5] = sernm;
				setAction(indx, 3, true);
				break;
			}
			break;
		}
	}

	/**
	 * After entering action 4, a dying party leader hands over leadership via leaderChange until
	 * the leader's state is no longer 4. It tries at most once per party member, so the loop is
	 * bounded even if every member is in state 4.
	 */
	public void setDieUnit(int pson) {
		this.setAction(pson, 4, true);
		// A side-0 death cuts globalValue[0] to three quarters in integer math: 100 becomes 75,
		// and 3 becomes 2.
		if(GameControl.unitStatus[pson][12] == 0)
			GameControl.globalValue[0] = GameControl.globalValue[0] * 3 / 4;
		if(pson == GameControl.unitIndex[0][0])
			for(int cnta = 0;cnta < GameControl.unitIndexCount[0];cnta++){
				if(GameControl.unitStatus[GameControl.unitIndex[0][0]][4] != 4)
					break;
				this.leaderChange(true);
			}
	}
	
	/**
	 * Retargets the group-1 leader only on every third game tick and only in state 0; state 8
	 * skips it entirely. A true checkUseMagic replaces targeting for that tick.
	 */
	public void setEnemyLeaderAction(int pson) {
		if(unitStatus[pson][4] == 8)
			return;
		int tempNumber = 0;
		switch(GameControl.unitStatus[pson][10]){
		case 0:
		case 2:
			if(GameControl.unitStatus[pson][4] == 0 && Game_Canvas.gameTimeCount % 3 == 0){
				if(checkUseMagic(pson))
					return;
				switch(GameControl.unitStatus[pson][3]){
				case 17://소환
				case 18://소환
				case 19://소환
				case 20://소환
				case 21://소환
				case 22://소환
				case 23://소환
					// Type codes 17 to 23 sometimes pick a random party member instead of
					// searching within range 6 of the unit.
					if(getRandom(100) > 50)
						tempNumber = GameControl.unitIndex[0][getRandom(GameControl.unitIndexCount[0])];
					else tempNumber = searchUnitNew(GameControl.unitStatus[pson][0],GameControl.unitStatus[pson][1], 6, GameControl.unitStatus[pson][12]);
					break;
				default:
					tempNumber = searchUnitNew(GameControl.unitStatus[pson][0],GameControl.unitStatus[pson][1], 6, GameControl.unitStatus[pson][12]);
					break;
				}
				// With a target the unit enters action 3; with none (-1) both target columns are
				// cleared and it enters action 7.
				if(tempNumber != -1){
					GameControl.unitStatus[pson][49] = 0;
					GameControl.unitStatus[pson][5] = tempNumber;
					setAction(pson, 3, true);
				}else{
					GameControl.unitStatus[pson][49] = -1;
					GameControl.unitStatus[pson][5] = -1;
					this.setAction(pson, 7, true);
				}
			}	
			break;
		case 1:
			if(GameControl.unitStatus[pson][4] == 0 && Game_Canvas.gameTimeCount % 3 == 0){
				if(checkUseMagic(pson))
					return;
				tempNumber = searchUnitNew(GameControl.unitStatus[pson][0],GameControl.unitStatus[pson][1], 6, GameControl.unitStatus[pson][12]);
				if(tempNumber != -1){
					GameControl.unitStatus[pson][49] = 0;
					GameControl.unitStatus[pson][5] = tempNumber;
					setTactics(pson, 0);
					setAction(pson, 3, true);
				}else{
					GameControl.unitStatus[pson][49] = -1;
					GameControl.unitStatus[pson][5] = -1;

					this.setAction(pson, 7, true);
				}
			}
			break;
		}
	}
	
	/**
	 * Applies input to the party leader. In states 0, 1 and 7 a pending direction makes one
	 * simpleMoveUnit step with animation 1, and no direction gives action 0. In other states the
	 * direction is consumed and dropped.
	 */
	public void setLeaderAction(int pson){
		int tempMove = nextFieldMove;
		if(tempMove == 8)
			tempMove = justOneMove;
		justOneMove = 8;
		switch(unitStatus[pson][4]) {
		case 0:
		case 1:
		case 7:
			if(tempMove != 8) {
				unitStatus[pson][49] = -1;
				simpleMoveUnit(pson, tempMove);
				this.setAction(pson, 0, false);
				this.setAnim(pson, 1);
			}else this.setAction(pson, 0, true);
			break;
		}
		
	}
	
	public void unitWarUpdate() {
		int tempUnitNum = 0;
		// The inner loop stops once globalCastingNumber leaves -1, so a cast started by one unit
		// skips every later unit in this tick, including all of group 1 when the cast starts in
		// group 0.
		for(int pasa = 0;pasa < 2;pasa++)
			for(byte pson = 0;pson < GameControl.unitIndexCount[pasa] && GameControl.globalCastingNumber == -1;pson++) {
				tempUnitNum = GameControl.unitIndex[pasa][pson];
				if(checkUnitStatus(tempUnitNum)) {
					if(pson == 0) {
						if(pasa == 0) {
							// Each call has its own try, so an exception in one step neither skips
							// that unit's updateUnitAction nor stops the remaining units.
							try {this.setLeaderAction(GameControl.unitIndex[0][0]);}catch(Exception e) {}
							try {updateUnitAction(GameControl.unitIndex[pasa][pson]);}catch(Exception e) {}
						} else {
							try {setEnemyLeaderAction(GameControl.unitIndex[1][0]);}catch(Exception e) {}
							try {updateUnitAction(GameControl.unitIndex[pasa][pson]);}catch(Exception e) {}
						}
					}else {
						try {manageUnitAction(GameControl.unitIndex[pasa][pson]);}catch(Exception e) {}
						try {updateUnitAction(GameControl.unitIndex[pasa][pson]);}catch(Exception e) {}
					}
				}
			}
				
		// 사망판단
		if(deadCheckFlag) {
			deadCheckFlag = false;
			for(byte pson = 0;pson < GameControl.unitIndexCount[1];pson++) {
				tempUnitNum = GameControl.unitIndex[1][pson];
				
				// A group-1 unit is purged only in state 4 with column 15 at -10 or below, and its
				// skill slots are released first.
				if(GameControl.unitStatus[tempUnitNum][4] == 4 && GameControl.unitStatus[tempUnitNum][15] <= -10) {
					if(GameControl.unitByteStatus[tempUnitNum][8] != (byte)-1)
						removeSkill(GameControl.unitByteStatus[tempUnitNum][8]);
					if(GameControl.unitByteStatus[tempUnitNum][6] != (byte)-1)
						removeSkill(GameControl.unitByteStatus[tempUnitNum][6]);
					if(GameControl.unitByteStatus[tempUnitNum][2] != (byte)-1)
						removeSkill(GameControl.unitByteStatus[tempUnitNum][2]);
					if(GameControl.unitByteStatus[tempUnitNum][3] != (byte)-1)
						removeSkill(GameControl.unitByteStatus[tempUnitNum][3]);
					if(GameControl.unitByteStatus[tempUnitNum][4] != (byte)-1)
						removeSkill(GameControl.unitByteStatus[tempUnitNum][4]);
					if(GameControl.unitByteStatus[tempUnitNum][5] != (byte)-1)
						removeSkill(GameControl.unitByteStatus[tempUnitNum][5]);
					this.removeUnitTarget(GameControl.unitIndex[1][pson]);
					// Stepping back rereads the same slot after removeUnitTarget, so the loop
					// advances only if that call changes this slot or lowers unitIndexCount[1].
					pson--;
				}
			}
		}
	}
	
	/**
	 * Layer 1 at the leader's own cell is checked first. Only when it is -1 is the cell in the
	 * facing direction examined, after a bounds check.
	 */
	public void setFieldReaction() {
		int xpos = cPtO(GameControl.unitStatus[GameControl.unitIndex[0][0]][0]);
		int ypos = cPtO(GameControl.unitStatus[GameControl.unitIndex[0][0]][1]);
		if(Game_Canvas.fieldMap.mapBoard[1][xpos][ypos] != -1) {
			switch(Game_Canvas.fieldMap.mapBoard[1][xpos][ypos]) {
			case 57:
				switch(getRealObjectType(xpos, ypos)) {
				case 37:
					eventX = xpos;
					eventY = ypos;
					setEvent(3, 37, 12);			
					break;
				}
				break;
			case 37:
			case 54:
				eventX = xpos;
				eventY = ypos;
				setEvent(3, Game_Canvas.fieldMap.mapBoard[1][xpos][ypos], 12);
				break;
			}
				
		} else {
			switch(GameControl.unitStatus[GameControl.unitIndex[0][0]][2]) {
			case 0:
				ypos -= 1;
				break;
			case 2:
				xpos += 1;
				break;
			case 4:
				ypos += 1;
				break;
			case 6:
				xpos -= 1;
				break;
			}
			if(xpos >= 0 && ypos >= 0 && xpos < Game_Canvas.fieldMap.CURRENT_BLOCK_WIDTH && ypos < Game_Canvas.fieldMap.CURRENT_BLOCK_HEIGHT)
				switch(Game_Canvas.fieldMap.mapBoard[1][xpos][ypos]) {
				case 48:
					switch(getRealObjectType(xpos, ypos)) {
					case 36:
						eventX = xpos;
						eventY = ypos;
						setEvent(3, 36, 12);			
						break;
					}
					break;
				case 20:
				case 24:
				case 36:
				case 53:
				case 70:
				case 72:
				case 73:
				case 74:
					eventX = xpos;
					eventY = ypos;
					setEvent(3, Game_Canvas.fieldMap.mapBoard[1][xpos][ypos], 12);
					break;
				// Code 49 uses the type (column 3) of the unit id stored in layer 2 at that cell
				// as the event argument, and eventX/eventY stay unchanged.
				case 49:
					setEvent(1, GameControl.unitStatus[Game_Canvas.fieldMap.mapBoard[2][xpos][ypos]][3], 12);
					break;
				}
		}
	}
	
	public void setCurrentMap() {
		currentFieldMap = nextFieldMap;
	}
	
	/**
	 * Returns column 2 of the first gateList row at eventX/eventY, or -1 if no row matches.
	 */
	public int getCurrentObjectNum() {
		for(int i = 0;i < gateCount;i++)
			if(eventX == gateList[i][0] && eventY == gateList[i][1])
				return gateList[i][2];
		
		return -1;
	}
	
	/**
	 * Writes objectType into layer 1 at the first gateList row whose column 2 equals objectUniqID,
	 * then clears the rest of the old object's footprint. Nothing changes if no row matches or the
	 * old code has no image type.
	 */
	public void changeObject(int objectUniqID, int objectType) {
		int objType = -1;
		int gatePos = -1;
		for(int pson = 0;pson < gateCount;pson++)
			if(gateList[pson][2] == objectUniqID) {
				objType = Game_Canvas.gcon.getObjectImageTypeNum(Game_Canvas.fieldMap.mapBoard[1][gateList[pson][0]][gateList[pson][1]]);
				Game_Canvas.fieldMap.mapBoard[1][gateList[pson][0]][gateList[pson][1]] = (byte)objectType;
				gatePos = pson;
				break;
			}
		
		if(objType == -1 || gatePos == -1)
			return;
		
		// The footprint extends toward larger x and smaller y from the anchor cell. For a 2 by 2
		// footprint at (5, 10), cells (5, 9), (6, 10) and (6, 9) become -1, while (5, 10) keeps
		// objectType.
		for(int xp = 0;xp < objectDrawType[objType][0];xp++)
			for(int yp = 0;yp < objectDrawType[objType][1];yp++) {
				if(xp == 0 && yp == 0)
					continue;
				Game_Canvas.fieldMap.mapBoard[1][gateList[gatePos][0]+xp][gateList[gatePos][1]-yp] = -1;
			}
	}

	
	
	//게이트 위치 찾기
	public boolean unitFieldPortalMeetCheck() {
		// Returns true when the leader is on a portal cell (code 50 or 51) that was just selected,
		// or whenever moveSettingFlag is set there. Standing on the already selected portal
		// returns false, so a portal fires once until the leader steps off and the selection
		// resets.
		int xpos = cPtO(GameControl.unitStatus[GameControl.unitIndex[0][0]][0]);
		int ypos = cPtO(GameControl.unitStatus[GameControl.unitIndex[0][0]][1]);
		if((Game_Canvas.fieldMap.mapBoard[1][xpos][ypos] == 50) || (Game_Canvas.fieldMap.mapBoard[1][xpos][ypos] == 51)) {
			if(moveSettingFlag)
				return true;
			for(int gindex = 0;gindex < gateCount;gindex++)
				if(gateList[gindex][2] == 1 && xpos == gateList[gindex][0] && ypos == gateList[gindex][1]) {
					// Column 4 may hold a signed byte, so the comparison and the stored value both
					// use its unsigned form: -56 becomes 200 either way.
					if(nextPortalStageNum == (gateList[gindex][4] & 255) && nextPortalNum == gateList[gindex][5])
						return false;
					nextPortalStageNum = (gateList[gindex][4] < 0 ? gateList[gindex][4] + 256 : gateList[gindex][4]); // 부호 없는 바이트 값으로 변환
					nextPortalNum = gateList[gindex][5];
					nextPortalGroup = gateList[gindex][6];
					return true;
				}
		}else{
			nextPortalStageNum = -1;
			nextPortalNum = -1;
			nextPortalGroup = -1;
			if(Game_Canvas.fieldMap.mapBoard[1][xpos][ypos] == 56) {
				setEvent(3, 56, 12);
				updateMeetCheckFlag = -1;
			}	
		}
			
		return false;
	}
	
	/**
	 * Slot n holds the position party member n walks toward, with slot 0 for the leader. Shifting
	 * gives each member the target the member ahead had. Slot 0 then moves one cell (18 units),
	 * and an unknown direction leaves it equal to slot 1.
	 */
	public void pushFieldHistory(int direct) {
		for(int pson = fieldWalkHistory.length-1;pson >= 1;pson--) {
			fieldWalkHistory[pson][0] = fieldWalkHistory[pson-1][0];
			fieldWalkHistory[pson][1] = fieldWalkHistory[pson-1][1];
		}
		switch(direct) {
		case 0:
			fieldWalkHistory[0][1] -= 18;
			break;
		case 2:
			fieldWalkHistory[0][0] += 18;
			break;
		case 4:
			fieldWalkHistory[0][1] += 18;
			break;
		case 6:
			fieldWalkHistory[0][0] -= 18;
			break;
		}
	} 
	
	/**
	 * Tests the cell one step away: it must lie inside the map, with a layer-0 code below 30 and a
	 * layer-1 code that is -1 or listed. Layer 2 is not consulted, and direction 8 tests the start
	 * cell itself. The parameter shadows the static field.
	 */
	public boolean checkNextFieldMove(int nextFieldMove, int xObjpos, int yObjpos) {
		switch(nextFieldMove) {
		case 0:
			yObjpos -= 1;
			break;
		case 2:
			xObjpos += 1;
			break;
		case 4:
			yObjpos += 1;
			break;
		case 6:
			xObjpos -= 1;
			break;
		}
		if(xObjpos >= 0 && yObjpos >= 0 && xObjpos < Game_Canvas.fieldMap.CURRENT_BLOCK_WIDTH && yObjpos < Game_Canvas.fieldMap.CURRENT_BLOCK_HEIGHT)
			if(Game_Canvas.fieldMap.mapBoard[0][xObjpos][yObjpos] < 30)
				switch(Game_Canvas.fieldMap.mapBoard[1][xObjpos][yObjpos]) {
				case -1:
				case 50:
				case 51:
				case 52:
				case 37:
				case 56:
				case 57:
				case 54:
					 return true;
				}
		return false;
	}
	
	/**
	 * Advances the field by one frame. Returns the last group-3 unit whose new cell holds a side-0
	 * unit id in layer 2, or -1.
	 */
	public int unitFieldMove() {
		int returnNumber = -1; // 아군과 겹친 필드 유닛.
		int tempUnitNum = 0;
		boolean moveFlag = false;
		totalTempArray = GameControl.unitStatus[GameControl.unitIndex[0][0]];
		// 방향이 처리 되지 않았다.
		if(totalTempArray[0] == fieldWalkHistory[0][0] && totalTempArray[1] == fieldWalkHistory[0][1]) {
			// New input is read only once the leader has reached its slot-0 target; until then the
			// step in progress continues and any tap is discarded.
			int tempMove = nextFieldMove;
			if(tempMove == 8) tempMove = justOneMove; //홀드처리
			justOneMove = 8;
			if(tempMove != 8) {
				// Facing is set even if the move then fails, so a blocked press still turns the
				// leader.
				GameControl.unitStatus[GameControl.unitIndex[0][0]][2] = tempMove;

				if(checkNextFieldMove(tempMove, cPtO(fieldWalkHistory[0][0]), cPtO(fieldWalkHistory[0][1]))) {
					moveContinueDirection = 8;
					pushFieldHistory(tempMove);
					moveFlag = true;
				} else if(checkNpcBox(tempMove, cPtO(fieldWalkHistory[0][0]), cPtO(fieldWalkHistory[0][1]))) { // NPC 박스가 있으면 이동을 멈춘다.
					moveFlag = false;
				} else{ // 그래도 못 움직이는곳....
					// 이동방향 잡기.
					int moveDirectionResult = getFieldMoreMove(tempMove, cPtO(totalTempArray[0]), cPtO(totalTempArray[1]));
					if(moveDirectionResult == 8) moveFlag = false;
					else {
						pushFieldHistory(moveDirectionResult);
						moveFlag = true;						
					}
				}
			}
		} else {
			moveFlag = true;
			justOneMove = 8;
		}
		
		if(moveFlag) {
			// Each member steps 6 units toward its own history slot, x before y, so a cell of 18
			// takes three frames. For example, a leader at x 36 moving right targets 54 and passes
			// 42 and 48. The party must not outnumber the three history slots.
			for(int pson = GameControl.unitIndexCount[0]-1;pson >= 0;pson--){
				updateFieldStat(GameControl.unitIndex[0][pson]);
				totalTempArray = GameControl.unitStatus[GameControl.unitIndex[0][pson]];
				Game_Canvas.fieldMap.removeFieldPosition(cPtO(totalTempArray[0]), cPtO(totalTempArray[1]), GameControl.unitIndex[0][pson]);
				if(fieldWalkHistory[pson][0] > totalTempArray[0]) {
					totalTempArray[0] += 6;
					totalTempArray[2] = 2;
				}else if(fieldWalkHistory[pson][0] < totalTempArray[0]) {
					totalTempArray[0] -= 6;
					totalTempArray[2] = 6;
				}else if(fieldWalkHistory[pson][1] > totalTempArray[1]) {
					totalTempArray[1] += 6;
					totalTempArray[2] = 4;
				}else if(fieldWalkHistory[pson][1] < totalTempArray[1]) {
					totalTempArray[1] -= 6;
					totalTempArray[2] = 0;
				}
				Game_Canvas.fieldMap.setPosition(cPtO(totalTempArray[0]), cPtO(totalTempArray[1]), GameControl.unitIndex[0][pson], true);
				updateAnim(GameControl.unitIndex[0][pson]);
				this.setAnim(GameControl.unitIndex[0][pson], 1);
			}
		} else 
			for(int pson = GameControl.unitIndexCount[0]-1;pson >= 0;pson--){
				updateFieldStat(GameControl.unitIndex[0][pson]);
				updateAnim(GameControl.unitIndex[0][pson]);
				this.setAnim(GameControl.unitIndex[0][pson], 0);
			}
		// Units in mode 1 do not move but still get the overlap check and setPosition below.
		for(int pasa = 0;pasa < GameControl.unitIndexCount[3];pasa++){
			totalTempArray = GameControl.unitStatus[GameControl.unitIndex[3][pasa]];
			if(totalTempArray[10] != 1) {
				moveFlag = false;
				updateAnim(GameControl.unitIndex[3][pasa]);
				// A new direction is chosen only when column 9 is 0. The column then counts 1, 2,
				// 0 over the three steps of a cell, and it stays 0 while blocked, so the unit
				// chooses again next frame.
				if(totalTempArray[9] == 0){
					int xdis = fieldWalkHistory[0][0] - totalTempArray[0];
					int ydis = fieldWalkHistory[0][1] - totalTempArray[1];
					// Within 90 units (Manhattan) of the leader's target the unit chases: the
					// larger axis first, then the other, then horizontal again, with ties trying
					// vertical first. For example, xdis -36 and ydis 18 total 54, so it first
					// tries facing 6. Farther away it tries one random direction.
					if(Math.abs(xdis) + Math.abs(ydis) < 90) {
						if(Math.abs(xdis) > Math.abs(ydis) ) {
							if(xdis > 0)
								totalTempArray[2] = 2;
							else 		
								totalTempArray[2] = 6;
							if(checkNextFieldMove(totalTempArray[2], cPtO(totalTempArray[0]),cPtO(totalTempArray[1])))
								moveFlag = true;
						}
						if(!moveFlag) {
							if(ydis > 0)
								totalTempArray[2] = 4;
							else		
								totalTempArray[2] = 0;
							if(checkNextFieldMove(totalTempArray[2], cPtO(totalTempArray[0]),cPtO(totalTempArray[1])))
								moveFlag = true;
						}
						if(!moveFlag) {
							if(xdis > 0)
								totalTempArray[2] = 2;
							else 		
								totalTempArray[2] = 6;
							if(checkNextFieldMove(totalTempArray[2], cPtO(totalTempArray[0]),cPtO(totalTempArray[1])))
								moveFlag = true;
						}
					} else {
						switch(getRandom(4)) {
						case 0:
							totalTempArray[2] = 0;
							break;
						case 1:
							totalTempArray[2] = 4;
							break;
						case 2:
							totalTempArray[2] = 2;
							break;
						case 3:
							totalTempArray[2] = 6;
							break;
						}
						if(checkNextFieldMove(totalTempArray[2], cPtO(totalTempArray[0]),cPtO(totalTempArray[1])))
							moveFlag = true;
					}
				}else 
					moveFlag = true;
				Game_Canvas.fieldMap.removeFieldPosition(cPtO(totalTempArray[0]), cPtO(totalTempArray[1]), GameControl.unitIndex[3][pasa]);
				if(moveFlag) {
					switch(totalTempArray[2]) {
					case 0:
						totalTempArray[1] -= 6;
						break;
					case 2:
						totalTempArray[0] += 6;
						break;
					case 4:
						totalTempArray[1] += 6;
						break;
					case 6:
						totalTempArray[0] -= 6;
						break;
					}
					totalTempArray[9]++;
					if(totalTempArray[9] %3 == 0)
						totalTempArray[9] = 0;
				}
			}
			
			if((Game_Canvas.fieldMap.mapBoard[2][cPtO(totalTempArray[0])][cPtO(totalTempArray[1])] != -1) && (GameControl.unitStatus[Game_Canvas.fieldMap.mapBoard[2][cPtO(totalTempArray[0])][cPtO(totalTempArray[1])]][12] == 0))
				returnNumber = GameControl.unitIndex[3][pasa]; 
			if(Game_Canvas.fieldMap.setPosition(cPtO(totalTempArray[0]), cPtO(totalTempArray[1]), GameControl.unitIndex[3][pasa], false)){}
		}
		totalTempArray = null;
		return returnNumber;
	}
	
}
