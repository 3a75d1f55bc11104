/**
 * Keeps the player's inventory and applies item effects, using static arrays that every instance
 * shares. Bag slots live in itemSlot and itemSocket, and globalValue[1] is the number of slots in
 * use. getItem and removeItem add and remove stock. useItem, gameItemSetting and the socket
 * methods change units and gear. getTempList, getGemList and getShopList refill tempSlot,
 * tempSlotCount and tempSlotLineCount for display. Per-type tables such as itemUsePosition,
 * itemEffect and itemColor are null here, so they must be filled before any item method runs.
 */
public class GameControl {
	GameScreen gs;
	ResourceManager rm;

	/**
	 * Row g lists the unitStatus indices in group g, and unitIndexCount[g] says how many entries
	 * are valid; group 0 is the party, and unitIndex[0][0] is the unit that portal travel moves.
	 */
	static byte[][] unitIndex = new byte[4][25];
	static byte[] unitIndexCount = new byte[4];
	static int[][] unitStatus = new int[25][56];
	static int nextPortalNum = -1;
	static int[] globalValue = new int[2];
	static int gameStatus = 10;
	static int prevStatus = 10;
	static byte menuSelectDetailStep = 0;
	/**
	 * Each row is a portal number followed by two values that cOtP turns into the leader's
	 * unitStatus columns 0 and 1.
	 */
	static final int[][] scrollTargetList = {{10,20,13},{63,17,15},{38,15,12},{70,9,22},{1,16,16}};
	static int lastPortalNum = 1;
	static int currentFieldMap = -1, nextFieldMap = -1;
	static byte shopArray = 0, shopLength = 0;
	static byte menuAlert = 0, menuAlertCount = 0;
	static boolean temporaryBag = false;
	static boolean etcActionFlag = false;
	static int [][]skillActionList = new int [23][8];
	/**
	 * Per bag slot, itemSlot holds the type in [0] (0 means empty), the stack count in [1] and the
	 * equip marker in [3] (0 when unequipped); itemSocket holds the socket count in [0] and gem
	 * types or -1 in [1..3].
	 */
	static int currentSocketNum = 0, itemSlot[][] = new int[90][4], itemSocket[][] = new int[90][4];
	/**
	 * Output of the list builders: bag indices or shop item types, padded with -1 after
	 * tempSlotCount entries.
	 */
	static int[] tempSlot = new int[90];
	static int tempSlotCount = 0, tempSlotLineCount = 0;
	static int[] selectedSlot = new int[5];
	static int selectedSlotCount = 0;
	static int []buildItem = new int [8]; 
	static int [][]warItemGet = new int [3][2];
	static int []itemPrice = null;
	
	static byte[] itemUseOwner = null;
	static byte[] itemSocketCount = null;
	
	static byte[] itemUsePosition = null;
	static byte[] itemColor = null;
	
	static int[][] itemEffect = null;
	static char[][] shopItem = null;
	
	/**
	 * Item 80 is refused with an alert while etcActionFlag is set or on the listed field maps; any
	 * other type goes through the first bag slot that holds it, and nothing happens if no slot
	 * does.
	 */
	public void useItemType(int itemType, int targetNum){
		if(itemType==80){
			if(etcActionFlag){
				putAlert(8,8,8);
				return;
			}
			switch(currentFieldMap){
			case 87: case 90: case 91: case 92: case 96: case 99: case 103:
			case 104: case 146: case 148:
				putAlert(8,8,8);
				return;
			default: break;
			}
		}
		for(byte i =0; i < globalValue[1]; i++) {
			if(itemSlot[i][0] == itemType){
				useItem(i, targetNum);
				return;
			}
		}
	}
	public void useItem(int itemSlotNumber, int targetNum){
		int itemType = itemSlot[itemSlotNumber][0];
		if(itemType == 0 || itemEffect[itemType] == null)return;
		
		// Types 79 and 81 to 83 are refused, with a five-tick menu alert, while gameStatus is 10,
		// or is 21 after 10.
		switch(itemType) {
		case 79:case 81:case 82:case 83:
			if(gameStatus == 10 || (gameStatus == 21 && prevStatus == 10)){
				menuAlert =1;
				menuAlertCount =5;
				return;
			}
			break;
		}
		
		// Only items whose use position is 16 have an effect and are consumed; itemEffect lists
		// (code, amount) pairs.
		switch(itemUsePosition[itemType]) {
		case 16:
			for(byte i = 0; i < itemEffect[itemType].length; i+=2) {
				switch(itemEffect[itemType][i]) {
				case 10:
					// Only the first party unit whose column 4 equals 4 is changed; it gets a
					// quarter of column 41 in column 17, so 200 becomes 50.
					for(byte j=0; j < unitIndexCount[0]; j++){
						if(unitStatus[unitIndex[0][j]][4] == 4){
							unitStatus[unitIndex[0][j]][4] = 0;
							unitStatus[unitIndex[0][j]][17] = unitStatus[unitIndex[0][j]][41]/4; 
							break;
						}
					}
					break;
				case 14:
					// Column 17 is capped by column 41; with 90 in 17, amount 30 and a cap of 100,
					// the result is 100.
					unitStatus[targetNum][17] += itemEffect[itemType][i+1];
					if(unitStatus[targetNum][17] > unitStatus[targetNum][41]){
						unitStatus[targetNum][17] = unitStatus[targetNum][41];
					}
					
					break;
				case 15:
					unitStatus[targetNum][25] += itemEffect[itemType][i+1];
					if(unitStatus[targetNum][25] > unitStatus[targetNum][42]){
						unitStatus[targetNum][25] = unitStatus[targetNum][42];
					}
					break;
				case 16:
					unitStatus[targetNum][17] += itemEffect[itemType][i+1];
					if(unitStatus[targetNum][17] > unitStatus[targetNum][41]){
						unitStatus[targetNum][17] = unitStatus[targetNum][41];
					}
					unitStatus[targetNum][25] += itemEffect[itemType][i+1];
					if(unitStatus[targetNum][25] > unitStatus[targetNum][42]){
						unitStatus[targetNum][25] = unitStatus[targetNum][42];
					}
					break;
				case 17:
					for(i=0; i< 23; i++){
						if(skillActionList[i][0] != -1 && skillActionList[i][2]==targetNum){
							switch(skillActionList[i][0]){
							case 21: case 22: case 25:
								removeSkill(i);
								break;
							default:
								break;
							}
						}
					}
					break;
				case 18:
					// Moves the party to the lastPortalNum row in the same way as usePortal, then
					// resets every party action and clears missiles, skills and alerts even when
					// no row matched.
					for(i = 0; i <scrollTargetList.length; i++){
						if(lastPortalNum == scrollTargetList[i][0]){
							unitStatus[unitIndex[0][0]][0] = cOtP(scrollTargetList[i][1]);
							unitStatus[unitIndex[0][0]][1] = cOtP(scrollTargetList[i][2]);
							nextFieldMap = lastPortalNum;
							nextPortalNum = -1;
							
							setGameStatus(15);

							break;
						}
					}
					for(i = 0; i < unitIndexCount[0]; i++){
						setAction(unitIndex[0][i],0,true);
					}
					clearMissile();
					clearSkill();
					clearAlert();
					break;
				case 19:
					for(i=0; i< 23; i++){
						if(skillActionList[i][0] != -1 && skillActionList[i][2]==targetNum){
							switch(skillActionList[i][0]){
							case 21:
								removeSkill(i);
								break;
							default:
								break;
							}
						}
					}
					break;
				case 20:
					for(i=0; i< 23; i++){
						if(skillActionList[i][0] != -1 && skillActionList[i][2]==targetNum){
							switch(skillActionList[i][0]){
							case 22:
								removeSkill(i);
								break;
							default:
								break;
							}
						}
					}
					break;
				case 21:
					// Rounds the bag size up to the next multiple of 5: 23 becomes 25, and 20 also
					// becomes 25; past 80 it is capped and the temporary bag flag is dropped.
					globalValue[1] = (globalValue[1]+5)/5*5;
					if(globalValue[1]>80) {
						globalValue[1]=80;
						temporaryBag=false;
					}
					break;
				default:
					break; 
				}
			}
			removeItem(itemSlotNumber, 1);
			break;
		default:
			break;
		}
		
			
	}
	/**
	 * Costs 1000 from globalValue[0] and, if the bag holds item 84, ten of it; the socket is added
	 * only when getRandom(100) returns more than 30, and the save calls run only when it does not.
	 */
	public void makeSocket(int slotNum){
		globalValue[0] -=1000;
		int i = searchItem(84);
		if(i != -1){
			removeItem(i, 10);
		}
		
		if(getRandom(100) > 30){
			menuSelectDetailStep=1;
			itemSocket[slotNum][0]++;
		}
		else{
			menuSelectDetailStep=0;
			rm.savePlayer();
			rm.saveData();
			rm.saveTotal();
		}
	}
	public void usePortal(){
		// Actions are reset before the move; if lastPortalNum matches no row, the reset is the
		// only effect.
		for(int i = 0; i < unitIndexCount[0]; i++){
			setAction(unitIndex[0][i],0,true);
		}
		for(int i = 0; i <scrollTargetList.length; i++){
			if(lastPortalNum == scrollTargetList[i][0]){
				unitStatus[unitIndex[0][0]][0] = cOtP(scrollTargetList[i][1]);
				unitStatus[unitIndex[0][0]][1] = cOtP(scrollTargetList[i][2]);
				nextFieldMap = lastPortalNum;
				nextPortalNum = -1;

				setGameStatus(15);

				break;
			}
		}
	}
	/**
	 * A negative itemUser or itemPosition turns that filter off; position 126 also drops items
	 * priced 0.
	 */
	public void getTempList(int itemUser, int itemPosition, byte slotYesFlag, boolean equipNoFlag){
		byte point=0;
		byte i;
		
		for(i=0;i<globalValue[1];i++){
			if(itemSlot[i][0]==0 || (itemUser!=-1 && itemUseOwner[itemSlot[i][0]]!=5 && itemUseOwner[itemSlot[i][0]]!=itemUser)
					|| (itemPosition!=-1 && (itemUsePosition[itemSlot[i][0]]&itemPosition)==0) || (itemPosition == 126 && itemPrice[itemSlot[i][0]]==0))
				continue;
			// Flag 0 keeps only socketed items; flag 1 keeps color 0 items with fewer than 3
			// sockets and color 1 items with none.
			if(slotYesFlag == 0 && itemSocket[i][0]==0||slotYesFlag==1&&itemColor[itemSlot[i][0]]!=0 && itemColor[itemSlot[i][0]]!=1
					||(slotYesFlag==1 && ((itemColor[itemSlot[i][0]]==0&&itemSocket[i][0]>=3) || (itemColor[itemSlot[i][0]]==1&&itemSocket[i][0]>0))))
				continue;
			// Flags 3 and 4 keep only gems (use position 64) and split them by (type-86)/3: flag 3
			// keeps groups 3 and 5, and flag 4 keeps the rest.
			if(slotYesFlag==3 && itemUsePosition[itemSlot[i][0]]!=64 || (slotYesFlag==3 && (((itemSlot[i][0]-86)/3!=3&&(itemSlot[i][0]-86)/3!=5))))
				continue;
			if(slotYesFlag==4 && itemUsePosition[itemSlot[i][0]]!=64 || (slotYesFlag==4 && (((itemSlot[i][0]-86)/3==3||(itemSlot[i][0]-86)/3==5))))
				continue;
			// With equipNoFlag set, equipped items are skipped; after that, an item stays only if
			// itemUser is -1, the item is unequipped, or its marker equals itemUser.
			if(!equipNoFlag || itemSlot[i][3]==0){
				if(itemUser==-1 || itemSlot[i][3]==0 || itemSlot[i][3]==itemUser){
					tempSlot[point]=i;
					point++;
				}
			}
		}
		tempSlotCount = point;
		// Rounds up to whole rows of five: 7 items give 10, and 0 items give 5 because -1/5 is 0
		// in Java, which the next line raises to 10.
		tempSlotLineCount=((tempSlotCount-1)/5 + 1)*5;
		if(tempSlotLineCount < 10)tempSlotLineCount = 10;
		for(i = point; i < 90; i++) tempSlot[i] = -1;
	}
	/**
	 * gemSize and gemType are bit masks, and a gem also needs at least count in its stack; type 97
	 * gives offset 11, so its size bit is 4 (11%3=2) and its type bit is 8 (11/3=3).
	 */
	public void getGemList(byte gemSize, byte gemType, int count) {
		byte point=0;
		byte gemCurrentSize=0;
		byte gemCurrentType=0;
		byte i;
		
		for(i=0;i<globalValue[1]; i++){
			
			if(itemUsePosition[itemSlot[i][0]]!=64 || (itemSlot[i][1] < count)) continue;
			switch((itemSlot[i][0]-86)%3){
			case 0: gemCurrentSize = 1; break;
			case 1: gemCurrentSize = 2; break;
			case 2: gemCurrentSize = 4; break;
			}
			if((gemCurrentSize & gemSize)==0) continue;
			switch((itemSlot[i][0]-86)/3){
			case 0: gemCurrentType = 1; break;
			case 1: gemCurrentType = 2; break;
			case 2: gemCurrentType = 4; break;
			case 3: gemCurrentType = 8; break;
			case 4: gemCurrentType = 16; break;
			case 5: gemCurrentType = 32; break;
			}
			if((gemCurrentType & gemType)==0) continue;
			
			tempSlot[point]=i;
			point++;
		}
		
		tempSlotCount = point;
		tempSlotLineCount=((tempSlotCount-1)/5 + 1)*5;
		for(i = point; i < 90; i++) tempSlot[i] = -1;
	}
	public void getShopList(){
		byte point=0;
		byte i;
				
		// Entry 0 of the shop row is skipped, and entries 1 through shopLength are copied as item
		// types.
		for(i = 1; i <= shopLength; i++){
			tempSlot[point]=shopItem[shopArray][i];
			point++;
		}
		tempSlotCount = point;
		tempSlotLineCount=((tempSlotCount-1)/5 + 1)*5;
		for(i = point; i < 90; i++) tempSlot[i] = -1;
	}
	/**
	 * Fills only the first empty socket; if all sockets are full, nothing changes and the gem
	 * stays in the bag.
	 */
	public void putSocket(int itemSlotNum, int gemSlot){
		for(int i = 1; i <= itemSocket[itemSlotNum][0]; i++){
			if(itemSocket[itemSlotNum][i]==-1){
				itemSocket[itemSlotNum][i] = itemSlot[gemSlot][0];
				removeItem(gemSlot, 1);
				setItemTotalStat(itemSlotNum,itemSlot[itemSlotNum][0], false);
				
				// Refreshes the gem list with the filter that matches the item: flag 3 for
				// position 2 gear and flag 4 for position 4 gear.
				switch(itemUsePosition[itemSlot[itemSlotNum][0]]){
				case 2: getTempList(-1, 64, (byte)3, false); break;
				case 4: getTempList(-1, 64, (byte)4, false); break;
				default: break;
				}
				
				return;
			}
		}
	}
	public void resetSocket(int itemSlotNum){
		// Sockets up to currentSocketNum stay as they are; each gem after that is put back in the
		// bag and its socket is set to -1.
		for(int i = currentSocketNum+1; i <= itemSocket[itemSlotNum][0]; i++){
			if(itemSocket[itemSlotNum][i]!=-1){
				getItem(itemSocket[itemSlotNum][i], 1, false,  0);
				itemSocket[itemSlotNum][i] = -1;
			}
		}
		
		setItemTotalStat(itemSlotNum,itemSlot[itemSlotNum][0], false);
		getTempList(-1, 64, (byte)2, false);
	}
	
	public void gameItemSetting(int itemUser, int targetNumber){
		int position = 0, 
		itemDetailType = 0;
		itemDetailType = itemUsePosition[itemSlot[targetNumber][0]];
		
		// Use positions 2, 4, 8 and 16 map to the unitStatus equipment columns 30 to 33.
		switch(itemDetailType){
		case 2: position = 30; break;
		case 4: position = 31; break;
		case 8: position = 32; break;
		case 16: position = 33; break;
		}
		// Picking the item already in that column unequips it; otherwise the old item is released
		// and the new slot is marked itemUser+2, and stats are then recomputed either way.
		if(unitStatus[itemUser][position]==targetNumber){
			itemSlot[unitStatus[itemUser][position]][3] = 0;
			unitStatus[itemUser][position] = -1;
		}
		else{
			if(unitStatus[itemUser][position]!=-1){
				itemSlot[unitStatus[itemUser][position]][3] = 0;
			}
			unitStatus[itemUser][position] = targetNumber;
			itemSlot[targetNumber][3] = itemUser+2;
		}
		

		recheckStat(itemUser);
	}

	public boolean findItemEmptySlot(){
		for(int i = 0; i < globalValue[1]; i++){
			if(itemSlot[i][0]==0)
				return true;
		}
		return false;
	}
	/**
	 * Returns the slot used, or -1 when the bag is full and the type cannot overflow; stacks are
	 * capped at 99.
	 */
	public byte getItem(int itemType, int count, boolean soundFlag, int socketMinus){
		byte emptySlot=-1, i;
		// items that are not equipment stack onto an existing slot
		if((itemUsePosition[itemType]&(2|4|8)) == 0){
			for(i=0; i< globalValue[1]; i++) {
				if(itemSlot[i][0] == itemType){
					itemSlot[i][1] += count;
					if(itemSlot[i][1] > 99)
						itemSlot[i][1] = 99;
					return i;
				}
			}
		}
		for(i=0; i< globalValue[1]; i++){
			if(itemSlot[i][0]==0 && emptySlot == -1){
				emptySlot = i;
			}
		}
		if(emptySlot==-1){
			// some items may overflow into a temporary extra bag slot
			if((itemType>=104 && itemType<=122) || itemType==142 
					|| itemColor[itemType]==2 || itemColor[itemType]==1){
				// The bag grows by one slot past its size, which removeItem later shrinks back.
				globalValue[1]++;
				temporaryBag = true;
				emptySlot = (byte)(globalValue[1]-1);
			}
			else return -1;
		}
				
		itemSlot[emptySlot][0] = itemType;
		itemSlot[emptySlot][1] = count;
		itemSlot[emptySlot][3] = 0;
		// Sockets come from the type's table count less socketMinus, floored at 0, so 3 and 1 give
		// 2.
		i = (byte) (itemSocketCount[itemType]-socketMinus);
		if(i < 0) i=0;
		itemSocket[emptySlot][0] = i;
		for(i = 1; i < 4; i++)itemSocket[emptySlot][i] = -1;
		
		return emptySlot;
	}
	public void removeItem(int itemSlotNumber, int count){
		// myBagSize is the bag size rounded down to a multiple of 5, so 27 gives 25.
		int k, myBagSize = globalValue[1]/5*5, i, j;
		itemSlot[itemSlotNumber][1] -= count;
		if(itemSlot[itemSlotNumber][1]<=0){
			itemSlot[itemSlotNumber][1] = 0;
			for(i = 0; i < unitIndexCount[0]; i++){
				// Columns 33 and 54 are checked against the item type, and columns 30 to 32
				// against the slot index.
				if(unitStatus[unitIndex[0][i]][33]==itemSlot[itemSlotNumber][0]){
					unitStatus[unitIndex[0][i]][33]=0;
				}
				if(unitStatus[unitIndex[0][i]][54]==itemSlot[itemSlotNumber][0]){
					unitStatus[unitIndex[0][i]][54]=0;
				}
				if(unitStatus[unitIndex[0][i]][30]==itemSlotNumber){
					unitStatus[unitIndex[0][i]][30]=-1;
				}
				if(unitStatus[unitIndex[0][i]][31]==itemSlotNumber){
					unitStatus[unitIndex[0][i]][31]=-1;
				}
				if(unitStatus[unitIndex[0][i]][32]==itemSlotNumber){
					unitStatus[unitIndex[0][i]][32]=-1;
				}
			}
			itemSlot[itemSlotNumber][0] = 0;
			itemSlot[itemSlotNumber][3] = 0;
			itemSocket[itemSlotNumber][0] = 0;
			
			// shrink the temporary bag by moving trailing items into free slots
			if(temporaryBag) {
				// Moves the last slot into the first empty one until the size is a multiple of 5;
				// with size 27 and one gap, the size ends at 26 and the flag stays set.
				while(myBagSize < globalValue[1]) {
					k=-1;
					for(i=0; i< globalValue[1]; i++){
						if(itemSlot[i][0]==0 ){
							k = i;
							break;
						}
					}
					if(k==-1) break;
					for(j = 0; j < 4; j++) {
						itemSlot[k][j] = itemSlot[globalValue[1]-1][j];
						itemSocket[k][j] = itemSocket[globalValue[1]-1][j];
					}
					itemSlot[globalValue[1]-1][0] = 0;
					itemSlot[globalValue[1]-1][3] = 0;
					itemSocket[globalValue[1]-1][0] = 0;
					globalValue[1]--;
				}
				if(myBagSize == globalValue[1])temporaryBag=false;
			}
			
		}
		
		return;
	}
	
	public int combineGems(){
		int worstGemType = 1;
		int getGem =0;
		
		// selectedSlot[0] holds a gem type here; the result is the next size in the same group, so
		// 86 gives 87.
		worstGemType = (selectedSlot[0]-86)%3;
		worstGemType++;
		getGem = 86+(selectedSlot[0]-86)/3*3+worstGemType;
		getItem(getGem, 1, true, 0);
		
		rm.playingSound(22,false);
		return getGem;
	}
	public void restoreGems(){
		// Each selected gem is returned to the bag, the selection is cleared, and the list is
		// rebuilt with size bits 1 and 2, all six types and stacks of at least five.
		for(int i = selectedSlotCount-1; i >= 0; i--){
			getItem(selectedSlot[i], 1, false, 0);
			selectedSlot[i] = -1;
		}
		selectedSlotCount = 0;
		
		getGemList((byte)3, (byte)63,5);
	}
	public void plusBuildStat(int itemType,int itemTypeNum){
		int unitNumber;
		// Owner codes 2 to 4 choose units 0 to 2, and other codes use menuSelectDetailStep as the
		// unit.
		switch(itemUseOwner[itemType]){
		case 2 : unitNumber = 0; break;
		case 3 : unitNumber = 1; break;
		case 4 : unitNumber = 2; break;
		default: unitNumber=menuSelectDetailStep; break;
		}
		
		if(itemEffect[itemTypeNum] == null) return;
		for(int j=0; j < itemEffect[itemTypeNum].length; j+=2){
			switch(itemEffect[itemTypeNum][j]){
			case 0 : buildItem[0]+=itemEffect[itemTypeNum][j+1];break;
			case 1 : buildItem[1]+=itemEffect[itemTypeNum][j+1];break;
			case 2 : buildItem[3]+=itemEffect[itemTypeNum][j+1];break;
			// Percentage effects scale a unit stat with integer division: a stat of 250 and an
			// amount of 10 add 25.
			case 4 : buildItem[2]+=unitStatus[unitNumber][18]*itemEffect[itemTypeNum][j+1]/100;break;
			case 5 : buildItem[3]+=unitStatus[unitNumber][26]*itemEffect[itemTypeNum][j+1]/100;break;
			case 6 : buildItem[0]+=unitStatus[unitNumber][19]*itemEffect[itemTypeNum][j+1]/100;break;
			case 7 : buildItem[1]+=unitStatus[unitNumber][27]*itemEffect[itemTypeNum][j+1]/100;break;
			case 8 : buildItem[4]+=itemEffect[itemTypeNum][j+1];break;
			case 9 : buildItem[2]+=itemEffect[itemTypeNum][j+1];break;
			case 11 : buildItem[6]+=itemEffect[itemTypeNum][j+1];break;
			case 12 : buildItem[7]+=itemEffect[itemTypeNum][j+1];break;
			case 13 : buildItem[5]+=itemEffect[itemTypeNum][j+1];break;
			}
		}
	}
	
	public void putWarItem(int type){
		// -1 sets the empty-slot warning for 30 ticks; any other type pushes older entries down
		// one place and puts the new one at the top with 15.
		if(type == -1) {
			GameScreen.emptySlotDrawFlag= true;
			GameScreen.emptySlotDrawCount= 30;
		}
		else {
			for(int i = 1 ; i >= 0; i--) {
				if(warItemGet[i][1] > 0) {
					warItemGet[i+1][0] = warItemGet[i][0];
					warItemGet[i+1][1] = warItemGet[i][1];
				}
			}
			warItemGet[0][0] = type;
			warItemGet[0][1] = 15;
		}
	}
	
}
