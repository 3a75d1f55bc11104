/*
 * Holds the game's shared state as static tables and implements the event-result dispatcher plus a
 * play-time counter. The constructor reads the text and chart tables through gc.gb, and connect()
 * then picks up the screen and resource objects from the canvas. init() resets the per-game state:
 * unit slots, quests, skills, missiles and the dialog pool. runEventResult routes each scripted
 * event result to item, object, quest, portal, value, dialog or menu handling, mostly by writing
 * into the static arrays shown here. The time methods accumulate milliseconds that getIntTime
 * turns into an HHMMSS integer.
 */
import java.io.DataInputStream;
import java.io.InputStream;

public class GameControl {
	Game_Canvas gc;
	
	/**
	 * Starts at 10; the menu results in runEventResult change it through setGameStatus.
	 */
	static int gameStatus = 10;
	static int prevStatus = 10;
	
	/**
	 * Seventy slots; init zeroes every slot and then seeds a fixed set of indexes with fixed
	 * values.
	 */
	static int[] dialogStatusPool = new int[70];
	static String[] dialogSpeakerName = null;
	static int dialogWidth = 0;												//대화창의 폭
	static int dialogHeight = 0;											//대화창의 높이
	static String[] questName = null;									// quest이름 리스트
	/**
	 * Indexed by quest number. runEventResult type 4 writes resultNumber here, where 1 raises the
	 * accepted alert and 100 the completed alert.
	 */
	static int[] questList = new int[31];									// 각 퀘스트 진행률
	static String[] questDialog = null;
	static String[] questDialogDetail = null;
	static char[][] unitSwordCoord = null;
	static byte[][] unitSwordPositionAndNumber = null;
	// 24 entries, each an empty coordinate list
	static final char[][][] unitCoord = new char[24][0][];

	static boolean etcActionFlag = false;

	static int[][] skillData = null;
	static int[][] skillData2 = null;
	static int[][] skillData3 = null;
	static byte[][] skillCoord = null;
	static byte[][] skillPos = null;
	static String[] skillName = null;
	static String[] skillDetail = null;
	
	/**
	 * Three rows of six flags. init clears them all and then sets only [0][0], [1][0], [2][0] and
	 * [2][1] to 1.
	 */
	static byte[][] skillUseFlag = {
			{0, 		0, 		0, 		0,		0,		0},
			{0, 		0, 		0,		0, 		0, 		0},
			{0, 		0, 		0, 		0, 		0, 		0}};	// 스킬 사용 유무 정보
	/**
	 * init marks column 0 of all 23 rows with -1.
	 */
	static int[][] skillActionList = new int[23][8];
	
	static int globalCastingNumber = -1;								// 전체적으로 현재 캐스팅 진행 중인 스킬의 번호
	/**
	 * Sized 25 like the unit tables; init zeroes every entry and resets globalCastingTargetsCount
	 * to 0.
	 */
	static int[] globalCastingTargets = new int[25];
	static int globalCastingTargetsCount = 0;
	static int castingLength = 0;
	
	/**
	 * init sets column 0 of all 15 rows to -1.
	 */
	static int[][] missileData = new int[15][9];

	static byte[][] objectDrawType = null;
	
	/**
	 * init zeroes only column 0 of each of the 90 slots. runEventResult reads column 1 when item
	 * 142 is gained.
	 */
	static int[][] itemSlot = new int[90][4];
	
	static String[] itemName = null;	//아이템 이름을 담는 항목
	static byte[] itemImageMatch = null;
	static int[] itemPrice = null;									// 아이템 가격
	static byte[] itemUseOwner = null;
	static byte[] itemSocketCount = null;
	static byte[] itemUsePosition = null;
	static byte[] itemColor = null;											// 아이템 색상
	static String[] itemDetail = null;								// 아이템 설명
	static int[][] itemEffect = null;
	static char[][] shopItem = null;
	static int[][] itemDropList = null;
	static int[] levelUpPoint = null;
	static byte[][] dexPointSetting = null;
	static char[] eventExistList = null;

	static final String[] unitTacticsString = {"Battle freely", "Keep position", "Follow"};
	static final int[][] scrollTargetList = {{10, 20, 13}, {63, 17, 15}, {38, 15, 12}, {70, 9, 22}, {1, 16, 16}};
	static final int[][] portalTargetList = {{6, 17, 14}, {10, 32, 16}, {63, 17, 26}};
	
	static int[] combatExp = new int[3];
	static int combatZeny = 0;
	
	static int[] totalTempArray = null;
	
	// 기본 메뉴 선택값.
	static byte menuIndex = 0;
	static int menuItemCursor = 0;
	static int menuItemStartNum = 0;
	static int menuItemEndNum = 0;
	static byte menuSelectStep = 0;
	static byte menuSelectDetailStep = 0;
	static byte menuSelectDetailSwitch = 0;
	static int menuItemSelectedType = 0;
	static byte kaiasSlashFlag = 0;

	static boolean moveSettingFlag = false;

	static byte loadCount = 0;
	
	GameScreen gs = null;
	ResourceManager rm = null;

	static byte[][] unitIndex = new byte[4][25]; //ユニット位置参照用：0：プレイヤーユニット1：動的エネミーグループ2：動的オブジェクト3：静的グループ
	/**
	 * init resets only the first three counts; the count for group 3 keeps its previous value.
	 */
	static byte[] unitIndexCount = new byte[4];
	
	/**
	 * Twenty-five unit rows of 56 values. Columns 0 and 1 are passed through cPtO to index the
	 * field map board, and the full-recovery event copies column 41 into 17 and column 42 into 25.
	 */
	static int[][] unitStatus = new int[25][56];
	
	/**
	 * Event value type 5/3/6 adds to column 0 for each party member before checkLevelUp runs.
	 */
	static int[][] unitIntegerStatus = new int[25][1];
	/**
	 * init sets columns 0 and 10 to 0 and columns 1 to 8 to -1; column 9 is left untouched.
	 */
	static byte[][] unitByteStatus = new byte[25][11];
	static int currentTarget;
	static int[][] unitBackupPosition = new int[3][3];
	static int[][] fieldWalkHistory = new int[3][2];
	static int nextFieldMove = 8;
	static int justOneMove = 8;
	static int[][] gateList = new int[34][7];
	static byte gateCount = 0;
	static int nextPortalStageNum = -1;
	static int nextPortalNum = -1;
	static int nextPortalGroup = -1;
	static int[] globalValue = new int[2];
	/**
	 * Index 213 is set to 1 when a gain of item 142 leaves its slot's column 1 at 7 or more.
	 */
	static int[] eventValue = new int[214];
	static byte startingPointCount = 0;
	static byte[][] startingPointList = new byte[15][2];
	static byte myStartingPoint = 0;
	static byte enemyStartingPoint = 0;
	// 방향별 x, y 증감값 (마지막 항목은 정지)
	static final byte[][] directionResult = {{0, -1}, {1, -1}, {1, 0}, {1, 1}, {0, 1}, {-1, 1}, {-1, 0}, {-1, -1},
			{0, 0}};
	static byte monsterAppearNum = 0;
	static boolean deadCheckFlag = false;
	static int lastPortalNum = 1;
	static int updateMeetCheckFlag = -1;
	static int currentFieldMap = -1;
	static int nextFieldMap = -1;
	static int currentWarMap = -1;
	static int nextWarMap = -1;
	static byte shopArray = 0;
	static byte shopLength = 0;
	static int moveContinueDirection;
	static boolean combiStatus = false;
	static boolean globalCasting = false;
	static DataInputStream dialogDIs = null;
	static DataInputStream eventDIs = null;
	static boolean successFlag = false;
	static boolean menuFlag = false;
	static byte menuAlert = 0;
	static byte menuAlertCount = 0;
	static boolean temporaryBag = false;
	static byte endingCount = 0;
	static boolean endingSavedFlag = false;
	static byte endingAttackCount = 0;
	
	/**
	 * Each load call passes a numeric table id to gc.gb, so gc.gb must already be set before this
	 * constructor runs.
	 */
	GameControl(Game_Canvas _gc) {
		gc = _gc;
		
		// ----------------- read game data
		dialogSpeakerName = gc.gb.loadStringArrayBuffer(34, dialogSpeakerName, false) ;
		
		// ----------------- read Text
		questName = gc.gb.loadStringArrayBuffer(35, questName, true) ;
		// 여기에서만, 오타인 것을 고쳐서 수록합니다.
		for(int i = 0; i < questName.length; i++)
			if (questName[i].equals("seeing worthy man"))
				questName[i] = "see worthy man";
		
		questDialog = gc.gb.loadStringArrayBuffer(36, questDialog, true) ;
		questDialogDetail = gc.gb.loadStringArrayBuffer(42, questDialogDetail, true);
		skillName = gc.gb.loadStringArrayBuffer(37, skillName, true);
		skillDetail = gc.gb.loadStringArrayBuffer(38, skillDetail, true);
		itemName = gc.gb.loadStringArrayBuffer(39, itemName, false);
		itemDetail = gc.gb.loadStringArrayBuffer(40, itemDetail, true);
		
		// ----------------- read Chart[d]
		itemDropList = gc.gb.loadShortArrayBufferDirect(4, itemDropList, false, true);
		
		skillData = gc.gb.loadShortArrayBufferDirect(7, skillData, true, true);
		skillData2 = gc.gb.loadShortArrayBufferDirect(8, skillData2, false, false);
		itemEffect = gc.gb.loadShortArrayBufferDirect(13, itemEffect, false, true);
		
		skillCoord = gc.gb.loadByteArrayBufferDirect(5, skillCoord, true, true);
		skillPos = gc.gb.loadByteArrayBufferDirect(6, skillPos, true, true);
		objectDrawType = gc.gb.loadByteArrayBufferDirect(9, objectDrawType, true, true);
		unitSwordPositionAndNumber = gc.gb.loadByteArrayBufferDirect(12, unitSwordPositionAndNumber, true, true);
		dexPointSetting = gc.gb.loadByteArrayBufferDirect(14, dexPointSetting, false, true);
		
		unitSwordCoord = gc.gb.loadCharArrayBufferDirect(17, unitSwordCoord, true, true);
		shopItem = gc.gb.loadCharArrayBufferDirect(18, shopItem, false, true);
		
		// ----------------- read Chart[sn]
		itemPrice = gc.gb.loadShortSingleArrayBufferDirect(21, itemPrice);
		itemColor = gc.gb.loadByteSingleArrayBufferDirect(16, itemColor);
		itemSocketCount = gc.gb.loadByteSingleArrayBufferDirect(15, itemSocketCount);
		itemUseOwner = gc.gb.loadByteSingleArrayBufferDirect(19, itemUseOwner);
		itemImageMatch = gc.gb.loadByteSingleArrayBufferDirect(20, itemImageMatch);
		itemUsePosition = gc.gb.loadByteSingleArrayBufferDirect(22, itemUsePosition);
		levelUpPoint = gc.gb.loadIntSingleArrayBufferDirect(23, levelUpPoint);
		eventExistList = gc.gb.loadCharSingleArrayBufferDirect(24, eventExistList);
		skillData3 = gc.gb.loadShortArrayBufferDirect(30, skillData3, true, true);
		
		// Assigned before clearSkill is called, so clearSkill already sees 6.
		castingLength = 6;
		clearSkill();
	}

	/**
	 * Copies the references gc holds at call time; a later reassignment on gc is not seen here
	 * unless connect runs again.
	 */
	public void connect() {
		gs = gc.gs;
		rm = gc.rm;
	}
	
	/**
	 * Must run before a new game; it rewrites the per-game tables but leaves the chart data loaded
	 * by the constructor as it is.
	 */
	public void init() {	
		etcActionFlag = false;
		unitIndexCount[0] = 0;
		unitIndexCount[1] = 0;
		unitIndexCount[2] = 0;
		
		for(int index1 = 0; index1 < 25; index1++) {
			unitStatus[index1][3] = -1;
			unitIndex[0][index1] = -1;
			unitIndex[1][index1] = -1;
			unitIndex[2][index1] = -1;
		}
		
		for(int index1 = 0; index1 < 25; index1++) {
			unitIntegerStatus[index1][0] = 0;
		}
		
		for(int index1 = 0; index1 < 25; index1++) {
			unitByteStatus[index1][7] = -1;
			unitByteStatus[index1][0] = 0;
			unitByteStatus[index1][8] = -1;
			unitByteStatus[index1][6] = -1;
			unitByteStatus[index1][2] = -1;
			unitByteStatus[index1][3] = -1;
			unitByteStatus[index1][4] = -1;
			unitByteStatus[index1][5] = -1;
			unitByteStatus[index1][1] = -1;
			unitByteStatus[index1][10] = 0;
		}
		
		// Runs after the loop that set column 3 of every row to -1, so row 24 alone ends with
		// these fixed values.
		unitStatus[24][3] = 0;
		unitStatus[24][13] = 1;
		unitStatus[24][4] = 1;
		unitStatus[24][2] = 5;
		
		nextFieldMap = -1;
		lastPortalNum = -1;
		// The loop zeroes both entries and the next line overrides index 1, which leaves {0, 20}.
		for(int index1 = 0; index1 < 2; index1++) {
			globalValue[index1] = 0;
		}
		globalValue[1] = 20;
		for(int index1 = 0; index1 < 214; index1++) {
			eventValue[index1] = 0;
		}
		for(int index1 = 0; index1 < 90; index1++) {
			itemSlot[index1][0] = 0;
		}
		
		// 퀘스트 진행률 초기값
		for(int index1 = 0; index1 < 31; index1++) {
			// Quests 0-3, 12, 13, 18, 20-24 and 28 start at 100, quest 4 starts at 1, and all
			// others start at 0.
			switch (index1) {
			case 0:
			case 1:
			case 2:
			case 3:
			case 12:
			case 13:
			case 18:
				questList[index1] = 100;
				break;
			case 4:
				questList[index1] = 1;
				break;
			case 20:
			case 21:
			case 22:
			case 23:
			case 24:
			case 28:
				questList[index1] = 100;
				break;
			default:
				questList[index1] = 0;
				break;
			}
		}
		
		for(int index1 = 0; index1 < 15; index1++) {
			missileData[index1][0] = -1;
		}
		
		for(int index1 = 0; index1 < skillUseFlag.length; index1++) {
			for(int index2 = 0; index2 < skillUseFlag[index1].length; index2++) {
				skillUseFlag[index1][index2] = 0;
			}
		}
		
		skillUseFlag[0][0] =  1;
		skillUseFlag[1][0] =  1;
		skillUseFlag[2][0] =  1;
		skillUseFlag[2][1] =  1;

		// setting
		for(int index1 = 0; index1 < 23; index1++) {
			skillActionList[index1][0] = -1;
		}

		for(int index1 = 0; index1 < 25; index1++) {
			globalCastingTargets[index1] = 0;
		}

		globalCastingNumber = -1;
		globalCastingTargetsCount = 0;
		
		for(int index1 = 0; index1 < 70 ; index1++) {
			dialogStatusPool[index1] = 0;
		}
		
		dialogStatusPool[1] = 174;
		dialogStatusPool[22] = 122;
		dialogStatusPool[40] = 124;
		dialogStatusPool[21] = 35;
		dialogStatusPool[39] = 118;
		dialogStatusPool[15] = 81;
		dialogStatusPool[35] = 149;
		dialogStatusPool[66] = 156;
		dialogStatusPool[34] = 153;
		dialogStatusPool[38] = 131;
		dialogStatusPool[19] = 129;
		dialogStatusPool[20] = 120;
		dialogStatusPool[23] = 179;
		dialogStatusPool[54] = 135;
		dialogStatusPool[24] = 141;
		dialogStatusPool[42] = 143;
		dialogStatusPool[25] = 137;
		dialogStatusPool[43] = 139;
		dialogStatusPool[26] = 145;
		dialogStatusPool[44] = 147;
		dialogStatusPool[29] = 10;
		dialogStatusPool[45] = 186;
		dialogStatusPool[32] = 114;
		dialogStatusPool[60] = 116;
		dialogStatusPool[31] = 13;
		
		// setting - dialog box size
		dialogWidth = Game_Canvas.SCRWIDTH - 16;
		dialogHeight = 52;
	}
	
	int unit_KEIATH_X = 0;
	int unit_DIGRAN_X = 1;
	int unit_ROSE_X = 2;
	
	int unit_KEIATH_Y = 0;
	int unit_DIGRAN_Y = 1;
	int unit_ROSE_Y = 2;
	
	byte[][] searchMap;
	byte SEARCH_BLOCK_WIDTH;
	byte SEARCH_BLOCK_HEIGHT;

	/**
	 * Dispatches on resultType; resultStatus picks the sub-operation, and resultDetailType and
	 * resultNumber carry the target id and the amount or new value. Unknown types and statuses
	 * fall through to no effect.
	 */
	public void runEventResult(
		int resultType,int resultDetailType,
		int resultStatus,int resultAction,int resultNumber){

		//特殊な命令の変換
		if(resultType==12 && resultDetailType==4)
		{
			// Type 12 with detail 4 is rewritten so that it reaches the menu branch and calls
			// setGameStatus(16) instead of setEtcAction.
			resultType=10;
			resultDetailType=70;
		}

		switch(resultType)
		{
		case 0://アイテムの追加・削除
			switch(resultStatus)
			{
				// Status 3 adds the item; getItem returns -1 on failure, which raises alert 9. For
				// item 142, a slot count of 7 or more sets eventValue[213] in place of the gain
				// alert.
				case 3:
					if(getItem(resultDetailType,resultNumber,true,getRandom(4))!=-1)
					{
						if (resultDetailType==142)
						{
							int tmpInt=searchItem(resultDetailType);
							if (itemSlot[tmpInt][1]>=7)
							{
								eventValue[213]=1;
							}
							else
								putAlert(0,resultDetailType,resultNumber);
						}
						else
							putAlert(0,resultDetailType,resultNumber);
					}
					else
						putAlert(9,resultDetailType,resultNumber);
					break;

				// Status 4 removes items only when searchItem finds a slot; -1 means the item is
				// not held, so nothing happens.
				case 4:
					byte itemSlotNum=searchItem(resultDetailType);
					if(itemSlotNum!=-1)
						removeItem(itemSlotNum,resultNumber);
					break;
		
				default:
					break;
			}
			break;

		case 1:
			// Clears each group-2 object's cell on map layer 1 and drops the object from the list.
			// t-- makes the next pass re-examine the same position, and unitIndexCount[2] is
			// re-read on every pass.
			for(int t=0;t<unitIndexCount[2];t++)
			{
				if(unitStatus[unitIndex[2][t]][3]==resultDetailType)
				{
					// オブジェクトを削除
					gc.fieldMap.mapBoard[1][
						cPtO(unitStatus[unitIndex[2][t]][0])][
						cPtO(unitStatus[unitIndex[2][t]][1])]=-1;
					// リストからも削除
					removeUnitTarget(unitIndex[2][t]);
					t--;
				}
			}
			break;

		case 3:
			changeObject(resultStatus,resultNumber);
			break;

		case 4:
			switch(resultStatus)
			{
			case 1:
				questList[resultDetailType]=resultNumber;
				//クエスト受注時
				if(resultNumber==1)
					putAlert(2,resultDetailType,1);
				//クエスト達成時
				else if(resultNumber==100)
					putAlert(3,resultDetailType,1);
				// When quest 12 completes, recheckTimeCount first folds the running interval into
				// addedTime, so the stored HHMMSS time includes the current session.
				if(resultDetailType==12 && resultNumber==100)
				{
					recheckTimeCount();
					firstQuestFinishedTime=getIntTime(true);
				}
				break;
			default:
				break;
			}
			break;

		case 5:
			switch(resultStatus)
			{
			case 1://ポータルデータの変更
				switch(resultDetailType)
				{
				case 98://ステージNo.
					// Only a stage change sets moveSettingFlag; a portal-number change alone does
					// not.
					nextPortalStageNum=resultNumber;
					moveSettingFlag=true;
					break;
				case 99://ポータルNo.
					// The short cast keeps only the low 16 bits; 70000, for example, becomes 4464.
					nextPortalNum=(short)resultNumber;
					break;
				default:
					break;
				}
				break;
			case 3:
				switch(resultDetailType)
				{
				case 0:
					// Only detail 0 reaches here, so this always adds to globalValue[0].
					globalValue[resultDetailType]+=resultNumber;
					putAlert(1,resultDetailType,resultNumber);
					break;
				case 6:
					int t;
					// All amounts are added first and level-ups are checked in a second pass, so
					// every member is credited before any checkLevelUp call.
					for(t=0;t<unitIndexCount[0];t++)
						unitIntegerStatus[unitIndex[0][t]][0]+=resultNumber;
					for(t=0;t<unitIndexCount[0];t++)
						checkLevelUp(unitIndex[0][t]);
					break;
				case 7:
					for(t=0;t<unitIndexCount[0];t++)
						unitStatus[unitIndex[0][t]][52]+=resultNumber;
					break;
				default:
					break;
				}
				break;
			default:
				break;
			}
			break;

		case 6://値の操作
			eventValue[resultDetailType]=resultNumber;
			break;

		case 7:
			switch(resultStatus)
			{
			case 1:
				settingDialog(resultDetailType,resultNumber);
				break;
			default:
				break;
			}
			break;

		case 10://メニュー
			switch(resultDetailType){
			case 5:
				menuItemSelectedType=resultNumber;
				setGameStatus(18);
				break;

			case 17:
				setGameStatus(17);
				break;

			case 70:
				setGameStatus(16);
				break;

			case 71:
				setGameStatus(19);
				break;

			case 75:
				setGameStatus(27);
				break;

			case 76://全回復
				int t;
				for(t=0;t<unitIndexCount[0];t++)
				{
					unitStatus[unitIndex[0][t]][17]=
						unitStatus[unitIndex[0][t]][41];
					unitStatus[unitIndex[0][t]][25]=
						unitStatus[unitIndex[0][t]][42];
				}
				// Raised once for the whole party after every member has been restored.
				putAlert(7,7,7);
				break;

			case 77:
				setGameStatus(20);
				break;

			case 78:
				setGameStatus(30);
				break;

			case 79:
				setGameStatus(31);
				break;

			case 81:
				setGameStatus(32);
				break;

			default:
				break;
			}
			break;

		case 12:
			setEtcAction((byte)resultDetailType);
			
			break;

		default:
			break;
		}
		
	}

	
	/**
	 * Reads two bytes low byte first; bytes 0x34 then 0x12 give 52 + 18*256 = 4660. Any exception
	 * returns 1.
	 */
	public int getShort(InputStream is)
	{
		try{
			int num0=is.read();
			int num1=is.read();
			return num0+num1*256;
		}
		catch(Exception e){
			return 1;
		}
	
	}
	

	//タイムカウント
	static boolean timeCountFlag=false;
	static long startingTime=0;//計測開始時刻
	static long addedTime=0;//累計計測時間
	static long accumulationTime=0;//累積時間
	static int endingTime=0;
	static int checkTime=0;
	static int firstQuestFinishedTime=0;
	/**
	 * Clears both the session time and the accumulated time, whereas resetTimeCount clears only
	 * addedTime.
	 */
	public void newTimeCount()
	{
		addedTime=0;
		accumulationTime=0;
	}

	public void resetTimeCount(){
		addedTime=0;
	}
	public void startTimeCount(){
		// The guard keeps a second start from moving startingTime while timing already runs.
		if(!timeCountFlag){
			timeCountFlag=true;
			startingTime=System.currentTimeMillis();
		}
	}
	public void endTimeCount(){
		// Adds the elapsed interval only when timing was running, so repeated calls do not double
		// count.
		if(timeCountFlag){
			timeCountFlag=false;
			addedTime+=System.currentTimeMillis()-startingTime;
		}
	}
	public void recheckTimeCount(){
		// Banks the elapsed interval and restarts from now without stopping, so later readings
		// stay current.
		if(timeCountFlag){
			addedTime+=System.currentTimeMillis()-startingTime;
			startingTime=System.currentTimeMillis();
		}
	}

	// 経過時間を時分秒(HHMMSS形式の整数)で返す
	public int getIntTime(boolean addedFlag){
		int i=0,j=0;
		// accumulationTime plus, when addedFlag is set, addedTime, truncated to whole seconds. For
		// example, 3725000 ms gives 3725 s.
		i=(int)(
			(accumulationTime+
			(addedFlag? addedTime:0))/1000);

		// Continuing the example: 3725 s gives j=5, then i=62 adds 200, then i=1 adds 10000, for
		// 10205, which is 01:02:05. Hours are not wrapped, so 100 hours gives 1000000 and up.
		j+=i%60;
		i/=60;
		j+=(i%60)*100;
		i/=60;
		j+=i*10000;
		return j;
	}
}
