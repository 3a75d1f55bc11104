/**
 * Holds the static game state shared by every GameControl (unit tables, party, quests, event
 * values, skills) and runs scripted events from etcActionList. setEtcAction picks a script row and
 * resets its cursor. Each later call to doEtcAction then runs one opcode and moves the cursor on,
 * until the row runs out; at that point it sets game status 10 and calls freeEtcAction, which
 * clears the flag and points the camera at party slot 0. getSecretItem counts its calls to decide
 * a random reward. The skill helpers build a description string and fill tempSlot with a learnable
 * flag for each slot.
 */
public class GameControl {
	Game_Canvas gc;
	ResourceManager rm;

	//설정되는 unit은 3개, 각 unit은 field 상에서 최대 25명까지 가능
	static byte[][] unitIndex = new byte[4][25]; //유닛의 고유 번호 - [0:분대(3개까지)][1:number on field(25명)] = unit의고유번호 
	/**
	 * Only the first unitIndexCount[k] entries of unitIndex[k] are valid, and every loop over a
	 * row stops at this count; the scripts change row 0 (the party) directly.
	 */
	static byte[] unitIndexCount = new byte[4];  //각 index array의 실제 길이값 - [userNumber+NPC(0~2)+MONS(3)] = count
	/**
	 * One row per unit id. The code here uses columns 0 and 1 as coordinates passed through cPtO,
	 * 2 as direction, 3 as the id a script matches against, 29 as the value compared with a
	 * skill's need level, and 52 as the value compared with a skill's cost.
	 */
	static int[][] unitStatus = new int[25][56];
	/**
	 * Row i holds the x,y that scripts copy into unitStatus when they place party member i.
	 */
	static int[][] fieldWalkHistory = new int[3][2]; //각 분대장의 이동 경로값 History(파티 연성을 위해)
	/**
	 * Written together with nextFieldMap by script opcode 6, just before game status 15 is set.
	 */
	static int nextPortalNum = -1;
	static int[] eventValue = new int[214];
	static int menuItemCursor = 0;
	static int nextFieldMap = -1;
	/**
	 * A byte, so after 127 calls to getSecretItem it wraps to negative and the thresholds there no
	 * longer pass.
	 */
	static byte endingAttackCount = 0;
	static int quakeCount = 0;
	static int[] questList = new int[31];
	/**
	 * Holds 90 entries; getTempSkillList writes 0 or 1 into the first six and -1 into all the
	 * rest.
	 */
	static int[] tempSlot = new int[10*9];
	static int tempSlotCount = 0;
	static int tempSlotLineCount = 0;
	static boolean[] enemyLoadCheck = new boolean[24];
	/**
	 * Zero means unset; getSecretItem stores the time only while this is still zero, so it returns
	 * true at most once.
	 */
	static int endingTime = 0;
    
	/**
	 * Each row is a list of {x, y} signed byte offsets. Rows written as new byte[0][] have no
	 * pairs, so their length must be checked before they are indexed.
	 */
	static final byte[][][] unitPosCoord = new byte[][][] {
		//user : leader interrupted
		{
			{ -10,-30}, { -10,-30}, { -9,-30}, //leave_staticor
			{ -8,-29}, { -9,-30}, { -9,-29}, //leave_move
			{ -10,-28}, { -10,-28}, { -10,-30}, //down_staticor
			{ -9,-30}, { -9,-29}, { -10,-30}, //down_move
			{ -9,-30}, { -10,-29}, { -9,-28}, //leave_attack
			{ -10,-28}, //leave_attacked
			{ -16,-26}, //down_attacked
			{ -8,-27}, //down_dead
			{ -9,-46}
		},
		//leader : interrupted
		{
			{ -10,-28}, { -10,-28}, { -10,-27}, //leave_staticor
			{ -10,-30}, { -10,-28}, { -10,-29}, //leave_move
			{ -9,-28}, { -11,-28}, { -9,-28}, //down_staticor
			{ -9,-29}, { -9,-28}, { -9,-30}, //down_move
			{ -10,-28}, { -9,-28}, { -10,-29}, //leave_attack
			{ -11,-28}, //leave_attacked
			{ -14,-26}, //down_attacked
			{ -10,-36}, //down_dead
			{ -12,-37}
		},
		//leader : charging
		{
			{ -10,-30}, { -9,-29}, { -9,-30}, //leave_staticor
			{ -8,-33}, { -8,-30}, { -8,-30}, //leave_move
			{ -8,-30}, { -15,-27}, { -8,-31}, //down_staticor
			{ -9,-28}, { -9,-30}, { -8,-28}, //down_move
			{ -8,-30}, { -8,-30}, { -8,-30}, //leave_attack
			{ -15,-27}, //leave_attacked
			{ -15,-30}, //down_attacked
			{ -12,-30}, //down_dead
			{ -19,-34}
		},
		new byte[0][], //leader : facing	
		new byte[0][], //leader : cheerup	
		new byte[0][], //user : facing	
		new byte[0][], //user : cheerup
		//leader : magic_fired	
		{
			{ -8,-30}, { -7,-30}, { -7,-30}, //leave_staticor
			{ -10,-30}, { -8,-33}, { -7,-33}, //leave_move
			{ -8,-33}, { -11,-33}, { -8,-30}, //down_staticor
			{ -8,-30}, { -8,-30}, { -7,-30}, //down_move
			{ -15,-11}
		},
		new byte[0][], //user : weapon_ready	
		new byte[0][], //user : sword_ready
		//user : movingattack1
		{
			{ -20,-45}, { -17,-45}, { -22,-41}, //ready
			{ -21,-41}, { -19,-45}, { -18,-45}, //mid1
			{ -21,-41}, { -21,-41}, { -20,-42}, //mid2
			{ -18,-43}, { -22,-42}, { -22,-43}, //mid3
			{ -15,-42}, { -15,-43}, { -17,-42}, //mid4
			{ -19,-43}, //end
			{ -20,-19} //ending(reserved)
		},	
		new byte[0][], //user : stickattack 1	
		//user : static_attack1
		{	{ -14,-40}, { -14,-39}, { -14,-39}, { -14,-39},
			{ -14,-40}, { -14,-39}, { -13,-39}, { -12,-39},
			{ -13,-40}, { -12,-39}, { -16,-42}, { -14,-39},
			{ -10,-42}, { -12,-39}, { -11,-40}, { -19,-39},
			{ -20,-22}
		},
		new byte[0][],
		//user : static_attack3
		{	{ -14,-40}, { -15,-40}, { -19,-42}, { -15,-42},
			{ -13,-41}, { -13,-42}, { -11,-42}, { -14,-42},
			{ -15,-42}, { -18,-42}, { -17,-42}, { -17,-42},
			{ -14,-42}, { -13,-42}, { -15,-42}, { -12,-42},
			{ -23,-20}
		},
		//leader : attacked
		{	{ -15,-49}, { -15,-48}, { -12,-47}, { -14,-48},
			{ -15,-48}, { -15,-49}, { -13,-47}, { -14,-48},
			{ -13,-48}, { -12,-46}, { -18,-48}, { -15,-46},
			{ -14,-48}, { -12,-46}, { -19,-48}, { -17,-46},
			{ -24,-21}, { -25,-54}
		},
		new byte[0][], //user : attacked	
		new byte[0][], //leader castingentrance	
		new byte[0][], //user : castingentrance
		//user : shootingattack
		{	{ -25,-65}, { -25,-65}, { -18,-68}, { -18,-68},
			{ -21,-64}, { -19,-64}, { -18,-68}, { -18,-68},
			{ -15,-60}, { -21,-60}, { -20,-63}, { -11,-63},
			{ -18,-63}, { -27,-60}, { -22,-60}, { -27,-60},
			{ -35,-27}, { -33,-66},
		},
		//user : attack2
		{	{ -20,-58}, { -16,-58}, { -20,-58}, { -16,-58},
			{ -16,-67}, { -26,-57}, { -22,-65}, { -26,-57},
			{ -18,-65}, { -24,-65}, { -22,-67}, { -25,-57},
			{ -22,-45}, { -22,-62}, { -24,-75}, { -24,-75},
			{ -24,-75}
		},
		new byte[0][], //user : magiccasting	
		//leader charging2
		{	{ -10,-30}, { -10,-29}, { -11,-30}, { -11,-29},
			{ -10,-30}, { -10,-29}, { -8,-30}, { -7,-29},
			{ -10,-30}, { -9,-30}, { -11,-30}, { -11,-30},
			{ -9,-30}, { -10,-30}, { -7,-30}, { -8,-30},
			{ -15,-15}
		}
	};
	static char[][] unitSwordCoord = null;
	static byte[][] unitSwordPositionAndNumber = null;
	static boolean etcActionFlag = false;
	static byte etcActionNumber = -1;
	static byte etcActionStatus = -1;
	static boolean etcActionBlack = false;
	/**
	 * Each row is a script made of an opcode followed by its operands. Opcodes 3, 6 and 9 take two
	 * operands and all others take one, so the cursor steps by 3 or 2. Example, row 2: dialog 30,
	 * item, dialog 31, dialog 32, then 9,79,1 sets eventValue[79]=1. The cursor goes 0,2,4,6,8,11,
	 * and 11 equals the length, so the script ends. Row 0 is empty and ends at once.
	 */
	static final int[][] etcActionList = { 
		{ },																		//0, 
		{ 10,0,0,100,1,24,0,-1,1,25,8,0,4,0,1,200,3,12,2,5,100 },					//1, 오프닝 이벤트
		{ 1,30,4,1,1,31,1,32,9,79,1 },												//2, 마을로 이동1
		{ 1,62,4,2,1,63,5,23,14,12,1,64,3,3,100,3,4,1 },							//3, 루트1 클리어
		{ 1,204,11,0,9,78,1,15,0 },													//4, 마을로 이동2
		{ 1,75,14,11,3,6,100,3,7,1 },												//5, 루트2 클리어
		{ 1,78,4,3,1,207,14,13,5,18,1,79,3,8,100,3,9,1},							//6, 루트3 클리어
		{ 1,291,15,0 },																//7, 눈보라 시작
		{ 1,103,4,4,1,104,4,5,1,105,4,6,1,245,18,1,17,0,1,279,17,0,3,10,100,7,0 },	//8, 루트4 클리어  진리의 원구
		{ 1,206,8,1,9,78,2,15,1 },													//9, 숲머리로 이동
		{ 12,0,15,0 },																//10, 리오 파티추가
		{ 12,1,15,0 },																//11, 케시 파티추가
		{ 12,2,15,0 },																//12, 파운 파티추가
		{ 13,1 },																	//13, 린 우리에게 결합
		{ 1,287,4,7,1,288,4,8,1,289,4,9,1,290,19,0,20,1,21,0,22,0 }				//14, 임페 클리어
	};
    
	/**
	 * The camera call repeats the one opcode 0 makes for operand -1, so ending a script always
	 * brings the view back to unitIndex[0][0].
	 */
	public void freeEtcAction() {
		etcActionFlag = false;
		
        setCameraStatus(0,-1,-1,1,unitIndex[0][0],-1,-1,gc.fieldMap.CURRENT_BLOCK_FIXEL_WIDTH, gc.fieldMap.CURRENT_BLOCK_FIXEL_HEIGHT);
	}
	
	/**
	 * doEtcAction indexes etcActionList with this number, so it must lie between 0 and 14.
	 */
	public void setEtcAction(byte etcActionNum) {
        etcActionFlag = true;
        etcActionNumber = etcActionNum;
        etcActionStatus = 0;
	}
	
	/**
	 * When true, the next dialog opcode skips reloading enemy data. The flag is reset after every
	 * dialog, so it covers only one dialog.
	 */
	public boolean loadLEONAR = false;
	
	public void doEtcAction() {
		// The end test uses >=, so a cursor that steps past the row length still ends the script.
		if(etcActionStatus >= etcActionList[etcActionNumber].length) {
			setGameStatus(10);
			freeEtcAction();
		} else {
			switch(etcActionList[etcActionNumber][etcActionStatus]) {
			case 0: //카메라 이동
				// Operand -1 follows the party leader in camera mode 3rd argument 1. Otherwise the
				// camera goes to the first unit in unitIndex[2] whose column 3 equals the operand,
				// in mode 3. If no unit matches, the camera is left as it was.
				if(etcActionList[etcActionNumber][etcActionStatus+1] == -1) {
			        setCameraStatus(0,-1,-1,1,unitIndex[0][0],-1,-1,gc.fieldMap.CURRENT_BLOCK_FIXEL_WIDTH, gc.fieldMap.CURRENT_BLOCK_FIXEL_HEIGHT);
				} else {
					for(int i=0;i<unitIndexCount[2];i++) {
						if(unitStatus[unitIndex[2][i]][3] == etcActionList[etcActionNumber][etcActionStatus+1]) {
					        setCameraStatus(0,-1,-1,3,unitIndex[2][i],-1,-1,gc.fieldMap.CURRENT_BLOCK_FIXEL_WIDTH, gc.fieldMap.CURRENT_BLOCK_FIXEL_HEIGHT);
					        break;
						}
					}
				}
				break;
			case 1: //다이얼로그 띄우기
				// Enemy data is loaded with entry 18 marked before every dialog, unless loadLEONAR
				// was set.
				if(loadLEONAR == false) {
					enemyLoadCheck[18] = true;
					rm.loadEnemy();
				}
			    loadLEONAR = false;
				settingDialog(0,etcActionList[etcActionNumber][etcActionStatus+1]);
				setGameStatus(17);
				break;
			case 3: //퀘스트 값 설정
				// Example: 3,12,2 in row 1 sets questList[12] to 2.
				questList[etcActionList[etcActionNumber][etcActionStatus+1]] = etcActionList[etcActionNumber][etcActionStatus+2]; 
				break;
			case 4: //아이템 띄우기
				// Opcode 4 does not read its operand; it only resets the menu cursor, plays sound
				// 2 and sets status 13.
				menuItemCursor = 0;
				rm.playingSound(2, false);
				setGameStatus(13);
				break;
			case 5: //캐릭터 객체 제거
				// Removes matching units from unitIndex rows 3 and 2. After each removal i--
				// re-checks the same position, so a unit that moves into that slot is not skipped.
				for(int i=0;i<unitIndexCount[3];i++) {
					if(unitStatus[unitIndex[3][i]][3] == etcActionList[etcActionNumber][etcActionStatus+1]) {
						removeUnitTarget(unitIndex[3][i]);
						i--;
					}
				}
				for(int i=0;i<unitIndexCount[2];i++) {
					if(unitStatus[unitIndex[2][i]][3] == etcActionList[etcActionNumber][etcActionStatus+1]) {
						removeUnitTarget(unitIndex[2][i]);
						i--;
					}
				}
				break;
			case 6: //맵 이동 액션
				// Opcodes 6 and 7 return before the cursor advance and release the action, so any
				// ints left after them in the row are never run.
				nextFieldMap = etcActionList[etcActionNumber][etcActionStatus+1];
				nextPortalNum = etcActionList[etcActionNumber][etcActionStatus+2];
				setGameStatus(15);
				freeEtcAction();
				return;
			case 7: //게임 종료
				setGameStatus(34);
				freeEtcAction();
				return;
			case 8: //동료 추가 액션
				// Forces a three-member party with unit 2 third. With operand 0, unit 2 is also
				// raised to unit 0's column 29, has column 21 zeroed, is given item 15, and has
				// its old field marker removed before it is moved.
				unitIndexCount[0] = 3;
				unitIndex[0][2] = 2;
				if(etcActionList[etcActionNumber][etcActionStatus+1] == 0) {
					// Ending this loop depends on levelUp raising unitStatus[2][29]. Example: unit
					// 0 at 10 and unit 2 at 7 gives three calls.
					for(;unitStatus[0][29] > unitStatus[2][29];) {
						levelUp(2);
					}
					unitStatus[2][21] = 0;
					int itemSlot = getItem(15, 1, false, 100);
					gameItemSetting(2, itemSlot);
		            gc.fieldMap.removeFieldPosition(cPtO(unitStatus[2][0]), cPtO(unitStatus[2][1]), 2);
				}
				unitStatus[2][0] = fieldWalkHistory[2][0];
				unitStatus[2][1] = fieldWalkHistory[2][1];
		        gc.fieldMap.setPosition(cPtO(unitStatus[2][0]),cPtO(unitStatus[2][1]),2,true);
		        // Unit 2 faces from its history point toward member 1's; a result of 8 is replaced
		        // with 4.
		        unitStatus[2][2] = getDir(fieldWalkHistory[1][0]-fieldWalkHistory[2][0],fieldWalkHistory[1][1]-fieldWalkHistory[2][1]);
		        if(unitStatus[2][2] == 8) unitStatus[2][2] = 4;
		        unitStatus[2][10] = unitStatus[0][10];
		        setCheckEnemyFlag(2);
				rm.loadEnemy();
				break;
			case 9: //숫자값 바꾸기
				eventValue[etcActionList[etcActionNumber][etcActionStatus+1]] = etcActionList[etcActionNumber][etcActionStatus+2];
				break;
			case 10: //동료 배치
				{
					unitStatus[2][0] = cOtP(12);
					unitStatus[2][1] = cOtP(12);
					gc.fieldMap.setPosition(cPtO(unitStatus[2][0]),cPtO(unitStatus[2][1]),2,true);
					// Opcode 10 ends the same way as opcode 8: it refreshes unit 2's enemy check
					// and reloads enemies.
					unitStatus[2][21] = 0;
					setCheckEnemyFlag(2);
					rm.loadEnemy();
				}
				break;
			case 11: //파티 전체해체
				{
					// All current members leave the field first. Then the party is reset to units
					// 0 and 1 at their history points, and unit 2 is not placed again.
					for(int i=0;i<unitIndexCount[0];i++) {
						gc.fieldMap.removeFieldPosition(cPtO(unitStatus[unitIndex[0][i]][0]), cPtO(unitStatus[unitIndex[0][i]][1]), unitIndex[0][i]);
					}
					unitIndexCount[0] = 2;
					unitIndex[0][0] = 0;
					unitIndex[0][1] = 1;
					unitStatus[0][0] = fieldWalkHistory[0][0];
					unitStatus[0][1] = fieldWalkHistory[0][1];
					unitStatus[1][0] = fieldWalkHistory[1][0];
					unitStatus[1][1] = fieldWalkHistory[1][1];
					gc.fieldMap.setPosition(cPtO(fieldWalkHistory[0][0]),cPtO(fieldWalkHistory[0][1]),0,true);
					gc.fieldMap.setPosition(cPtO(fieldWalkHistory[1][0]),cPtO(fieldWalkHistory[1][1]),1,true);
				}
				break;
			case 12: //파티 편성
				// The party shrinks to the single unit named by the operand. Units 0 to 2 other
				// than that one lose their field markers. Example: 12,1 keeps only unit 1.
				unitIndexCount[0] = 1;
				for(int i=0; i<3; i++) {
					if(etcActionList[etcActionNumber][etcActionStatus+1] == i) continue;
					gc.fieldMap.removeFieldPosition(cPtO(unitStatus[i][0]),cPtO(unitStatus[i][1]), i);
				}
				unitIndex[0][0] = (byte)etcActionList[etcActionNumber][etcActionStatus+1];
				gc.fieldMap.setPosition(cPtO(unitStatus[unitIndex[0][0]][0]),cPtO(unitStatus[unitIndex[0][0]][1]), unitIndex[0][0], true);
				break;
			case 13: //아군 결합점 설정용
				// All three members are put on the same point, fieldWalkHistory[0].
				unitIndexCount[0] = 3;
				unitIndex[0][0] = 0;
				unitIndex[0][1] = 1;
				unitIndex[0][2] = 2;
				for(int i=0; i<3; i++) {
					unitStatus[i][0] = fieldWalkHistory[0][0];
					unitStatus[i][1] = fieldWalkHistory[0][1];
					gc.fieldMap.setPosition(cPtO(unitStatus[i][0]),cPtO(unitStatus[i][1]),i,true);
				}
		        setCheckEnemyFlag(0);
		        setCheckEnemyFlag(1);
		        setCheckEnemyFlag(2);
				rm.loadEnemy();
				break;
			case 14: //오브젝트 valueChange
				changeObject((byte)etcActionList[etcActionNumber][etcActionStatus+1], -1);
				break;
			case 15: //인카운터
				// Operand 1 makes the encounter depend on unitFieldPortalMeetCheck; if that fails,
				// the opcode does nothing and the script goes on. Any other operand always sets
				// status 16.
				if(etcActionList[etcActionNumber][etcActionStatus+1] == 1) {
					if(!unitFieldPortalMeetCheck()) break;
				}
				setGameStatus(16);
				break;
			case 17: //지진
				quakeCount = 10;
				break;
			case 18: //필드맵 NPC 삭제
				// Here the operand is used directly as the unit id whose field marker is removed.
				gc.fieldMap.removeFieldPosition(cPtO(unitStatus[etcActionList[etcActionNumber][etcActionStatus+1]][0]), cPtO(unitStatus[etcActionList[etcActionNumber][etcActionStatus+1]][1]), etcActionList[etcActionNumber][etcActionStatus+1]);
				break;
			case 19: //비밀 아이템 획득 판정
				// On success questList[30] becomes 100 and player, data and total are all saved;
				// otherwise it is set to 1.
				if(getSecretItem()) {
					questList[30] = 100;
					rm.savePlayer();
					rm.saveData();
					rm.saveTotal();
				} else {
					questList[30] = 1;
				}
				break;
			case 21: //저장 후 알림
		        rm.savePlayer();
		        rm.saveData();
		        rm.saveTotal();
				putAlert(10, 1, 1);
				break;
			}
			// Every opcode that did not return moves the cursor on here, including those that just
			// set a new game status. The script's next step therefore runs on the next doEtcAction
			// call.
			switch(etcActionList[etcActionNumber][etcActionStatus]) {
			case 3: case 6: case 9:
				etcActionStatus += 3;
				break;
				default:
					etcActionStatus += 2;
			}
		}
	}
	
	/**
	 * Calls 1 and 2 never win. Calls 3 to 8 win when getRandom(100) is below 25, and call 9 onward
	 * always wins. A win returns true only while endingTime is zero. A loss instead tries to give
	 * item 88+3*getRandom(6) (a draw of 2 gives 94), with an alert and sound 22 if getItem does
	 * not return -1. A win after endingTime is set returns false and gives nothing.
	 */
	public boolean getSecretItem() {
		int itemType = 0;
		boolean secretItemFlag = false;
		endingAttackCount++;
		if(endingAttackCount>2) {
			if(endingAttackCount <= 8) {
				if(getRandom(100) < 25) {
					secretItemFlag = true;
				}
			} else if(endingAttackCount >= 9) {
				secretItemFlag = true;
			}
		}
		if(secretItemFlag) {
			if(endingTime == 0) {
				recheckTimeCount();
				endingTime = getIntTime(true);
				return true;
			}
		} else {
			itemType = 88+(getRandom(6)*3);
			if(getItem(itemType,1,true,0) != -1) {
				putAlert(0,itemType,1);
				rm.playingSound(22, false);
			}
		}
		return false;
	}

	static byte[][] skillCoord = null;
	static byte[][] skillPos = null;

	static String[] skillName = null;
	static String[] skillDetail = null;
	static int[][] skillData = null;
	static int[][] skillData2 = null;
	static int[][] skillData3 = null; //[][] : 0:NeedLevel 1,2,3,4,5 : 1~5 코스트, 6,7,8,9,10 : 1~5 MP 
	//					11,12,13,14,15 : 1~5 데미지 계수
		
	static final byte[][] skillUseList = {
		{ 1,0,4,5,2,3 },
		{ 6,7,8,9,10,11 },
		{ 12,15,14,13,16,17 }
	};
	/**
	 * Holds the current level of each slot. getTempSkillList treats 5 as the cap and reads the
	 * next level's cost from column 1+level of skillData3.
	 */
	static byte[][] skillUseFlag = { 
		{ 0,0,0,0,0,0 },
		{ 0,0,0,0,0,0 },
		{ 0,0,0,0,0,0 }
		};

	static int[][] skillActionList = new int[23][8];
	static int globalCastingNumber = -1;

	static int[] globalCastingTargets = new int[25];
	static int globalCastingTargetsCount = 0;
	static int globalCastingTimeCount = 0;
	static boolean globalWindowFlag = false;

	static int castingLength = 0;
	static String skillString = null;
	/**
	 * Builds skillNumber entries joined by '|' for consecutive levels starting at skillLevel,
	 * reading MP from column level+5 and the factor from column level+10. It stops after level 5,
	 * or after one entry for skill 14. Case 5 has no break, so skill 5 also gets the duration
	 * text. Example: skill 0, level 4, count 3 gives entries for levels 4 and 5 only.
	 */
	public void makeSkillString(int skillNum, int skillLevel, int skillNumber) {
		skillString = null;
		skillString = "";
		for(int i=0;i<skillNumber;i++) {
			if(i > 0) {
				skillString += "|";
			}
			skillString += skillLevel+" level|";
			skillString += skillDetail[skillNum]+" MP "+skillData3[skillNum][skillLevel + 5];
			switch(skillNum) {
			case 0: case 1: case 2: case 3: case 6: case 7: case 9:
			case 11: case 15: case 17:
				skillString += " damagee "+skillData3[skillNum][skillLevel + 10];
				break;
			case 5:
				skillString += " designation "+skillLevel;
			case 4: case 8: case 10:
				skillString += " continuous time "+(skillLevel * 50)+"%";
				break;
			case 12: case 13:
				skillString += " resume "+skillData3[skillNum][skillLevel + 10]+"%";
				break;
			case 16:
				skillString += " damage "+skillData3[skillNum][skillLevel + 10]+" continuous time "+(skillLevel * 50)+"%";
				break;
			}
			if(skillLevel >= 5 || skillNum == 14) break;
			skillLevel++;
		}
	}
	
	/**
	 * A slot gets 1 only when all of these hold: its level is below 5, column 29 is at least the
	 * need level minus 1, column 52 covers the next level's cost, the slot before it has been
	 * learned at least once, and skill 14 has not been learned. Example: if slot 1 is at 0, slot 2
	 * gets 0.
	 */
	public void getTempSkillList(int userNum) {
		byte point = 0;
		for(byte i=0; i<skillUseList[userNum].length; i++) {
			if(skillUseFlag[userNum][i] >= 5) tempSlot[i] = 0;
			else if(unitStatus[userNum][29] < (skillData3[skillUseList[userNum][i]][0]-1)) tempSlot[i] = 0;
			else if(unitStatus[userNum][52] < skillData3[skillUseList[userNum][i]][1+skillUseFlag[userNum][i]]) tempSlot[i] = 0;
			else if(i>0 && skillUseFlag[userNum][i-1] == 0) tempSlot[i] = 0;
			else if(skillUseList[userNum][i] == 14 && skillUseFlag[userNum][i] >= 1) tempSlot[i] = 0;
			else tempSlot[i] = 1;
		}
		// The count is the number of slots (6), and every entry after them is set to -1.
		point = (byte)skillUseList[userNum].length;
		tempSlotCount = tempSlotLineCount = point;
		for(byte i=point; i<tempSlot.length; i++) {
			tempSlot[i] = -1;
		}
	}

}
