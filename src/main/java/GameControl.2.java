/**
 * Runs one tick of the game as a state machine keyed on the static gameStatus, which setGameStatus
 * changes between calls, so update() does the work of the current state and picks the next one.
 * Field play (10) moves the party and checks portals and encounters. An encounter goes through a
 * staged load (13) into battle ticks (12) and then a result state (14). A portal passes through 16
 * and 15, which load the next stage. Nearly all state is static and shared: unitIndex groups rows
 * of unitStatus, eventValue and questList hold progress flags, and menu fields double as tick
 * counters in several states.
 */
public class GameControl {

	Game_Canvas gc;
	
	GameScreen gs;
	
	ResourceManager rm;
	
	/**
	 * Each of the four groups lists row numbers into unitStatus, and unitIndexCount holds how many
	 * entries of each group are live. Group 0 is the party, and entries 0 to 2 are read as its
	 * three members.
	 */
	static byte[][] unitIndex = new byte[4][25];
	static byte[] unitIndexCount = new byte[4];
	/**
	 * One row per unit. Columns 0 and 1 hold the position that the portal and coordinate checks
	 * compare against. Column 3 is the value passed to setCheckEnemyFlag when the enemy data to
	 * keep is chosen.
	 */
	static int[][] unitStatus = new int[25][56];
	
	/**
	 * nextPortalStageNum becomes nextFieldMap in state 16. nextPortalGroup decides which portal
	 * branch state 10 takes.
	 */
	static int nextPortalStageNum = -1;
	static int nextPortalNum = -1;
	static int nextPortalGroup = -1;
	static int[] globalValue = new int[2];
	/**
	 * Progress flags indexed by number. eventValue[4] moves from 0 to 1 (first battle dialog, or
	 * new game) and then to 2 (group 3 cleared after a battle). eventValue[211] is set at the end
	 * of the ending scene.
	 */
	static int[] eventValue = new int[214];
	static byte startingPointCount = 0;
	static byte monsterAppearNum = 0;
	
	/**
	 * prevStatus is where state 22 returns once checkAlertTime reports the alert is done.
	 */
	static int gameStatus = 10;
	static int prevStatus = 10;
	
	static byte menuIndex = 0;
	/**
	 * State 13 also uses menuItemCursor as a delay counter and state 14 as a capped tick count, on
	 * top of its menu role.
	 */
	static int menuItemCursor = 0;
	static byte menuSelectStep = 0;
	static byte menuSelectDetailStep = 0;
	static boolean moveSettingFlag = false;
	
	/**
	 * Selects the stage of the battle load in state 13. It is incremented after every tick of that
	 * stage.
	 */
	static byte loadCount = 0;

	static int updateMeetCheckFlag = -1;
	static int currentFieldMap = -1;
	static int nextFieldMap = -1;
	static int currentWarMap = -1;
	static int nextWarMap = -1;
	
	/**
	 * Battle rewards, zeroed when a battle map finishes loading.
	 */
	static int[] combatExp = new int[3];
	static int combatZeny = 0;
	
	static boolean menuFlag = false;
	static boolean temporaryBag = false;
	
	static byte endingCount = 0;
	static boolean endingSavedFlag = false;
	static byte endingAttackCount = 0;
		
	/**
	 * These start at 0 to 2 but are always overwritten from unitStatus before any check reads
	 * them.
	 */
	int unit_KEIATH_X = 0;
	int unit_DIGRAN_X = 1;
	int unit_ROSE_X = 2;
	
	int unit_KEIATH_Y = 0;
	int unit_DIGRAN_Y = 1;
	int unit_ROSE_Y = 2;
		
	/**
	 * The alert queue counts as non-empty whenever the two indices differ. States 10 and 12 then
	 * switch to state 22.
	 */
	static byte alertStart = 0;
	static byte alertEnd = 0;
	static int moveTime;
	static int currentMoveTime;
	static int quakeCount = 0;
	static int[] questList = new int[31];
	
	static boolean etcActionFlag = false;
	static byte etcActionNumber = -1;
	static boolean etcActionBlack = false;
	static int[][] skillData = null;
	static int[][] skillActionList = new int[23][8];
	static int globalCastingNumber = -1;
	
	static int selectedItem = -1;
	static int selectedMatchItem = -1;
	/**
	 * Column 1 is the quantity held. The shop logic in state 19 keeps it at 99 or below.
	 */
	static int[][] itemSlot = new int[90][4];
	static int[] itemPrice = null;
	
	static int endingTime = 0;
	static int firstQuestFinishedTime = 0;
	
	public void update() {
		switch(gameStatus) {
		 	case 10: {
		 		// A pending temporary bag takes priority over everything else. It opens menu 11
		 		// and leaves field play for state 21.
		 		if (temporaryBag) {
		 			gs.clearIngameMenu();
					gs.checkMenuPre();
					getTempList(-1, -1, (byte)2, false);
		 			menuIndex = 11;
		 			setGameStatus(21);
		 			menuFlag = true;
		 		} else if (etcActionFlag) {
		 			// While quakeCount is positive, only the camera moves. The scripted action
		 			// resumes once it reaches zero.
		 			if (quakeCount > 0) {
		 				updateCamera();
		 			} else {
		 				doEtcAction();
		 				updateCamera();
		 			}
		 		} else if (alertStart != alertEnd) {
		 			setGameStatus(22);
		 		} else {
	 				// The positions of the three party members are snapshotted before runEvent and
	 				// unitFieldMove change them.
	 				unit_KEIATH_X = unitStatus[unitIndex[0][0]][0];
	 				unit_KEIATH_Y = unitStatus[unitIndex[0][0]][1];
	 				unit_DIGRAN_X = unitStatus[unitIndex[0][1]][0];
	 				unit_DIGRAN_Y = unitStatus[unitIndex[0][1]][1];
	 				unit_ROSE_X = unitStatus[unitIndex[0][2]][0];
	 				unit_ROSE_Y = unitStatus[unitIndex[0][2]][1];
	 				runEvent();
	 				// The result is kept in updateMeetCheckFlag. Any value other than -1 starts a
	 				// battle when no portal is hit, and states 13 and 14 later pass it to
	 				// removeUnitTarget.
	 				updateMeetCheckFlag = unitFieldMove();
	 				updateCamera();
	 				if (unitFieldPortalMeetCheck()) {
	 					// Only the X values are re-read after the move. The Y comparisons below
	 					// still use the snapshot taken before it.
	 					unit_KEIATH_X = unitStatus[unitIndex[0][0]][0];
	 					unit_DIGRAN_X = unitStatus[unitIndex[0][1]][0];
	 					unit_ROSE_X = unitStatus[unitIndex[0][2]][0];
	 					// Fixed spots on maps 25 and 72 show dialog 189. Because there is no else,
	 					// the portal branch below still runs in the same tick.
	 					if ((unit_KEIATH_X == 117 || unit_KEIATH_X == 135 || unit_DIGRAN_X == 117 || unit_DIGRAN_X == 135 || unit_ROSE_X == 117 || unit_ROSE_X == 135) && (unit_KEIATH_Y == 225 || unit_DIGRAN_Y == 225 || unit_ROSE_Y == 225) && currentFieldMap == 25) {
	 						settingDialog(0, 189);
			 				setGameStatus(17);
	 					}
	 					if ((unit_KEIATH_X == 477 || unit_KEIATH_X == 495 || unit_DIGRAN_X == 477 || unit_DIGRAN_X == 495 || unit_ROSE_X == 477 || unit_ROSE_X == 495) && (unit_KEIATH_Y == 117 || unit_DIGRAN_Y == 117 || unit_ROSE_Y == 117) && currentFieldMap == 72) {
	 						settingDialog(0, 189);
			 				setGameStatus(17);
	 					}

	 					if (nextPortalGroup != 0) {
	 						// For group 1 on map 6, nextPortalGroup is reset to 0 before setEvent,
	 						// so setEvent receives 0 in that case.
	 						if (nextPortalGroup == 1 && currentFieldMap == 6) {
	 							nextPortalGroup = 0;
	 							settingDialog(0, 189);
			 					setGameStatus(17);
	 						}
	 						setEvent(11, nextPortalGroup, 12);
	 					} else if ((unit_KEIATH_X == 615 || unit_DIGRAN_X == 615 || unit_ROSE_X == 615) && currentFieldMap == 6) {
	 						settingDialog(0, 189);
		 					setGameStatus(17);
	 						setEvent(11, nextPortalGroup, 12);
	 					} else if ((unit_KEIATH_X <= 15 || unit_DIGRAN_X <= 15 || unit_ROSE_X <= 15) && currentFieldMap == 10) {
	 						settingDialog(0, 189);
		 					setGameStatus(17);
	 						setEvent(11, nextPortalGroup, 12);
	 					} else {
	 						// This is the plain portal case. State 16 copies nextPortalStageNum
	 						// into nextFieldMap and then state 15 loads that stage.
	 						setGameStatus(16);
	 					}
	 				} else if (updateMeetCheckFlag != -1) {
	 					menuItemCursor = 0;
	 					rm.playingSound(2, false);
	 					setGameStatus(13);
	 				}
		 		}
		 	}
		 	break;
		 	case 12: {
		 		if (alertStart != alertEnd) {
		 			setGameStatus(22);
		 		} else {
		 			updateSkill();
		 			unitWarUpdate();
					updateMissile();
					updateCamera();
					warFinishedCheck();
		 		}
		 	}
		 	break;
		
		 	case 13: {
		 		// The load is delayed. Entry sets menuItemCursor to 0, so it counts up to 9 over
		 		// nine ticks and stage 0 of loadCount runs on the tenth tick.
		 		if (menuItemCursor >= 9) {
		 			switch(loadCount) {
		 				case 0: {
		 					// Ready Loading
		 					clearMissile();
		 					clearSkill();
		 					// Scripted action 8 always fights on war map 97. Otherwise the war map
		 					// is looked up from the current field map, and -1 means the encounter
		 					// is dropped and play returns to the field.
		 					if (etcActionFlag && etcActionNumber == 8) {
		 						nextWarMap = 97;
		 					} else {
		 						nextWarMap = gc.warMap.getWarMapNumber(currentFieldMap);
		 					}
		 					if (nextWarMap == -1) {
		 						removeUnitTarget(updateMeetCheckFlag);
		 						setGameStatus(10);
		 					} else {
			 					startingPointCount = 0;
			 					rm.loadMap(nextWarMap, 1, true);
			 					// The field positions are backed up before the units are placed on
			 					// the war map. State 14 restores them through
			 					// restoreFieldPositionAndStat.
			 					backupFieldPosition();
			 					warUnitSetPosition();
				 				clearCheckEnemyFlag();
			 					warEnemyCreate();
		 					}
		 				}
		 				break;
		 				
		 				case 1: {
		 					// Clear Unneeded Enemy
		 					if (nextWarMap == -1) {
		 						break;
		 					}
		 					// The flags cleared in stage 0 are set again for everything to keep:
		 					// the party's column-3 values plus the enemy list of the current field
		 					// map. freeEnemy then runs with those flags in place.
		 					if (!etcActionFlag) {
		 						for(int zz = 0; zz < unitIndexCount[0]; zz++) {
		 							setCheckEnemyFlag(unitStatus[unitIndex[0][zz]][3]);
		 						}
			 					for(int zz = 0; zz < monsterAppear.length; zz++) {
			 						// The first row whose column 0 equals the current map is used.
			 						// If no row matches, monsterAppearNum keeps its earlier value.
			 						if (currentFieldMap == monsterAppear[zz][0]) {
			 							monsterAppearNum = (byte)zz;
			 							break;
			 						}
			 					}
			 					// Entries from index 2 onward are enemyStat row numbers, and
			 					// column 0 of each row is the flag set.
			 					for(int zz = 2; zz < monsterAppear[monsterAppearNum].length; zz++) {
			 						setCheckEnemyFlag(enemyStat[monsterAppear[monsterAppearNum][zz]][0]);
			 					}
		 					} else {
		 						// Side Attack Battle
		 						for(int zz = 0; zz < unitIndexCount[0]; zz++) {
		 							setCheckEnemyFlag(unitStatus[unitIndex[0][zz]][3]);
		 						}
		 						// Side-attack battles keep the units of groups 0 and 1 instead of
		 						// the map's enemy list.
		 						for(int zz = 0; zz < unitIndexCount[1]; zz++) {
		 							setCheckEnemyFlag(unitStatus[unitIndex[1][zz]][3]);
		 						}
		 					}
		 					rm.freeEnemy();
		 				}
		 				break;
		 				
		 				case 2: {
		 					if (nextWarMap == -1) {
		 						break;
		 					}
		 					rm.loadEnemy();
		 				}
		 				break;
		 				
		 				case 3: {
		 					if (nextWarMap == -1) {
		 						break;
		 					}
		 					currentWarMap = nextWarMap;
	 						setCameraStatus(0, -1, -1, 2, unitIndex[0][0], -1, -1, gc.warMap.CURRENT_BLOCK_FIXEL_WIDTH, gc.warMap.CURRENT_BLOCK_FIXEL_HEIGHT);
		 					searchUnitSetting();
		 					setGameStatus(12);
		 					updateCamera();
		 					gs.warKeyReleased(0);
		 					// The first battle shows dialog 187 once and moves eventValue[4] from
		 					// 0 to 1.
		 					if (eventValue[4] == 0) {
		 						settingDialog(0, 187);
		 						setGameStatus(17);
		 						eventValue[4] = 1;
		 					}
		 					combatExp[0] = 0;
		 					combatExp[1] = 0;
		 					combatExp[2] = 0;
		 					combatZeny = 0;
		 				}
		 				break;
		 			}
		 			loadCount++;
		 		} else {
		 			menuItemCursor++;
		 		}
		 	}
		 	break;
		 	
		 	case 14: {
		 		quakeCount = 0;
		 		// menuItemCursor counts ticks here and is held at 100.
		 		menuItemCursor++;
		 		if (menuItemCursor > 100) {
		 			menuItemCursor = 100;
		 		}
	 			if (GameScreen.okKeyPressed) {
	 				GameScreen.okKeyPressed = false;
	 				if (eventValue[4] == 1) {
	 					// Each pass removes the first entry of group 3. The loop ends only when
	 					// removeUnitTarget lowers unitIndexCount[3].
	 					while(unitIndexCount[3] > 0) {
	 						removeUnitTarget(unitIndex[3][0]);
	 					}
	 					unitIndexCount[3] = 0;
	 					eventValue[4] = 2;
	 				}
	 				
	 				// Check Side Attack Battle Flag
	 				if (unitIndexCount[1] == 0) {
	 					setCameraStatus(0, -1, -1, 1, unitIndex[0][0], -1, -1, gc.fieldMap.CURRENT_BLOCK_FIXEL_WIDTH, gc.fieldMap.CURRENT_BLOCK_FIXEL_HEIGHT);
			 			restoreFieldPositionAndStat();
			 			resetWarData();
		 				removeUnitTarget(updateMeetCheckFlag);
		 				
		 				// After a scripted battle, the enemy data kept is rebuilt from the party
		 				// and the map's enemy list, skipped when monsterAppearNum is -1, and then
		 				// reloaded.
		 				if (etcActionFlag) {
		 					clearCheckEnemyFlag();
		 					for(int z = 0; z < unitIndexCount[0]; z++) {
		 						setCheckEnemyFlag(unitStatus[unitIndex[0][z]][3]);
		 					}
		 					if (monsterAppearNum != -1) {
			 					for(int z = 2; z < monsterAppear[monsterAppearNum].length; z++) {
			 						setCheckEnemyFlag(enemyStat[monsterAppear[monsterAppearNum][z]][0]);
			 					}
		 					}
		 					rm.freeEnemy();
		 					rm.loadEnemy();
		 				}
	 					clearSkill();
	 					clearMissile();
	 					setGameStatus(10);
						// On map 148, with quest 30 at 1 and group 3 empty, the quest moves to 2
						// and scripted action 14 starts.
						if (currentFieldMap == 148 && questList[30] == 1 && unitIndexCount[3] == 0) {
							// First Quest Finished
							questList[30] = 2;
							setEtcAction((byte)14);
						}
	 					updateCamera();
	 				} else {
	 					setGameStatus(29);
	 				}
	 			}
		 	}
		 	break;
		 	
		 	case 15: {
		 		unit_KEIATH_X = unitStatus[unitIndex[0][0]][0];
		 		unit_DIGRAN_X = unitStatus[unitIndex[0][1]][0];
		 		unit_ROSE_X = unitStatus[unitIndex[0][2]][0];
		 		
		 		unit_KEIATH_Y = unitStatus[unitIndex[0][0]][1];
		 		unit_DIGRAN_Y = unitStatus[unitIndex[0][1]][1];
		 		unit_ROSE_Y = unitStatus[unitIndex[0][2]][1];
		 		// Calculate Next Stage Number
		 		switch(nextFieldMap) {
		 			case 9:		  nextFieldMap = 6;									break;
		 			case 20: 	  nextFieldMap = 22;								break;
		 			case 27: 	  nextFieldMap = 26;								break;
		 			case 55: 	  nextPortalNum = 1; nextFieldMap = 63;				break;
		 			case 66:	  nextFieldMap = 72;								break;
		 			case 73:	  nextFieldMap = 74;								break;
		 			case 77:	  nextFieldMap = 81;								break;
		 			case 80:	  nextPortalNum = 4; nextFieldMap = 25;				break;
		 		}
		 		// The current map and party position can then override that target. For example,
		 		// leaving map 81 with any member at Y 15 gives portal 15 on map 6.
		 		switch(currentFieldMap) {
		 			case 6: if (unit_KEIATH_X == 15 || unit_DIGRAN_X == 15 || unit_ROSE_X == 15) {
		 				nextPortalNum = 7;
		 				nextFieldMap = 10;
		 			} break;
		 			case 22:   nextPortalNum = 6; nextFieldMap = 17;					break;
		 			case 25:   if (nextPortalNum == 4) 
	 						   {nextPortalNum = 13; nextFieldMap = 26;}	
		 					   break;
		 			case 26:   if (unit_KEIATH_Y == 885 || unit_DIGRAN_Y == 885 || unit_ROSE_Y == 885)
		 				       {nextFieldMap = 10;} 	 		
					   			break;
		 			case 63:  if (unit_KEIATH_Y == 615 || unit_DIGRAN_Y == 615 || unit_ROSE_Y == 615) {
		 				nextFieldMap = 25;
		 			} break;
		 			case 72: if (unit_KEIATH_Y == 705 || unit_DIGRAN_Y == 705 || unit_ROSE_Y == 705) {
		 				nextPortalNum = 7;
		 				nextFieldMap = 26;
		 			} break;
		 			case 74:   nextFieldMap = 72;										break;
		 			case 81: if (unit_KEIATH_Y == 15 || unit_DIGRAN_Y == 15 || unit_ROSE_Y == 15) {
		 				nextPortalNum = 15;
		 				nextFieldMap = 6;
		 			} break;
		 		}
		 		
		 		// The enemy types, stage data and event data for the new map are loaded before
		 		// setFieldPosition places the units and the camera follows them.
		 		clearNpcField();
		 		loadEnemyType(nextFieldMap);
		 		rm.loadStageData(nextFieldMap, true);
		 		readEventDB(nextFieldMap);
		 			
		 		setFieldPosition(true);
		 		setCameraStatus(0, -1, -1, 1, unitIndex[0][0], -1, -1, gc.fieldMap.CURRENT_BLOCK_FIXEL_WIDTH, gc.fieldMap.CURRENT_BLOCK_FIXEL_HEIGHT);
		 		updateCamera();
		 		setCurrentMap();
		 		checkShopStage();
		 		checkPortalVillage();
		 		setEvent(10, 99, 12);
		 		setGameStatus(10);
		 		runEvent();
		 		// The map name alert appears only after eventValue[4] is past 0, for maps that
		 		// have a name, and not during scripted action 2.
		 		if (!(etcActionFlag && etcActionNumber == 2)) {
		 			if (eventValue[4] > 0) {
		 				if (GameMap.mapName[currentFieldMap] != null) {
		 					putAlert(4, 4, 4);
		 				}
		 			}
		 		}
		 	}
		 	break;
		 	
		 	case 16: {
		 		gs.fieldKeyReleased(0);
		 		nextFieldMap = nextPortalStageNum;
		 		moveSettingFlag = false;
				setGameStatus(15);
		 	}
		 	break; 	
		 	
		 	case 19: {
		 		// A direction of -2 lowers the quantity and -1 raises it. Ticks 1 and 2 of a hold
		 		// change nothing, ticks 3 to 11 step by 1, and from tick 12 on the step is 10.
		 		if (GameScreen.cuttingMoveDirection == -2 || GameScreen.cuttingMoveDirection == -1) {
			 		GameScreen.cuttingCount++;
			 		if (GameScreen.cuttingMoveDirection == -2) {
			 			if (GameScreen.cuttingCount >= 12) {
				 			GameScreen.cuttingPrice -= 10;
			 			} else if (GameScreen.cuttingCount >= 3) {
			 				GameScreen.cuttingPrice--;
			 			}
			 			if (GameScreen.cuttingPrice < 1) {
			 				GameScreen.cuttingPrice = 1;
			 			}
			 		} else {
				 		if (GameScreen.cuttingCount >= 12) {
				 			GameScreen.cuttingPrice += 10;
				 		} else if (GameScreen.cuttingCount >= 3) {
				 			GameScreen.cuttingPrice++;
				 		}
				 		if (menuSelectStep == 8) {
				 			// Item Buy
				 			if (GameScreen.cuttingPrice*itemPrice[selectedItem] > globalValue[0]) {
				 				GameScreen.cuttingPrice = globalValue[0]/itemPrice[selectedItem];
				 			}
				 			if (selectedMatchItem != -1) {
				 				// When the item matches a slot, the stack cap is 99. A slot
				 				// holding 95 allows at most 4 more.
				 				if (itemSlot[selectedMatchItem][1] + GameScreen.cuttingPrice > 99) {
				 					GameScreen.cuttingPrice = 99 - itemSlot[selectedMatchItem][1];
				 				}		
				 			} else {
				 				if (GameScreen.cuttingPrice > 99) {
				 					GameScreen.cuttingPrice = 99;
				 				}
				 			}
				 		} else if (menuSelectStep == 9) {
			 				// Item Sell
				 			if (GameScreen.cuttingPrice > itemSlot[selectedItem][1]) {
				 				GameScreen.cuttingPrice = itemSlot[selectedItem][1];
				 			}
				 		}
				 	}
				}
		 	}
		 	break;
		 	case 22: if (checkAlertTime()) setGameStatus(prevStatus); break;
		 	case 24: {
		 		endingSavedFlag = false;
		 		endingAttackCount = 0;
		 		endingTime = 0;
		 		firstQuestFinishedTime = 0;
		 		
		 		rm.stop();
		 		clearItemSlot();
		 		newTimeCount();
		 		nextFieldMap = 10;
		 		clearNpcField();
		 		
		 		// The party starts from fresh units. The first two are placed at cOtP of tiles
		 		// (3,14) and (9,14), the same tiles later passed to dropUnit.
		 		unitIndex[0][0] = newCreateUnitToTarget(40, 0, cOtP(3), cOtP(14), 2, 0, 0, 0, 2, 1, (byte)0);
		 		unitIndex[0][1] = newCreateUnitToTarget(41, 0, cOtP(9), cOtP(14), 4, 0, 0, 4, 2, 1, (byte)1);
		 		unitIndex[0][2] = newCreateUnitToTarget(42, 0, 0, 0, 2, 0, 0, 0, 2, 1, (byte)2);
		 		unitIndexCount[0] = 3;
		 		
		 		loadEnemyType(nextFieldMap);
		 		rm.loadStageData(nextFieldMap, true);
		 		readEventDB(nextFieldMap);
		 		gc.fieldMap.dropUnit(3, 14, 0);
		 		gc.fieldMap.dropUnit(9, 14, 1);
		 		
				byte itemNum = getItem(1, 1, false, 100);
				gameItemSetting(0, itemNum);
				itemNum = getItem(8, 1, false, 100);
				gameItemSetting(1, itemNum);
				// The new game starts with funds of 100 and two starting items.
				globalValue[0] = 100;
		 		
		 		newCreateUnitToTarget(40, 1, 0, 0, 4, 0, 0, 1, 0, 0, (byte)24);
		 		setCameraStatus(0, -1, -1, 1, unitIndex[0][0], -1, -1, gc.fieldMap.CURRENT_BLOCK_FIXEL_WIDTH, gc.fieldMap.CURRENT_BLOCK_FIXEL_HEIGHT);
		 		updateCamera();
		 		setCurrentMap();
		 		menuSelectStep = 0;
		 		menuSelectDetailStep = 0;
		 		// State 125 finishes the start by setting eventValue[4] to 1 and placing the
		 		// units.
		 		setGameStatus(125);
		 	}
		 	break;
		 	
		 	case 25: {
		 		updateSkill();
		 		updateAnim(skillActionList[globalCastingNumber][1]);
		 		updateCamera();
	 			// The cast runs until column 6 of the action drops to the skill's threshold in
	 			// skillData column 6, and only then does the damage land.
	 			if (skillActionList[globalCastingNumber][6] <= skillData[skillActionList[globalCastingNumber][0]][6]) {
	 				dealGlobalDamage();
	 				quakeCount = 0;
	 				// When the caster is not the party leader, the camera pans from the caster to
	 				// the leader, and state 36 returns to battle after moveTime.
	 				if (skillActionList[globalCastingNumber][1] == unitIndex[0][0]) {
	 					setCameraStatus(0, -1, -1, 2, unitIndex[0][0], -1, -1, gc.warMap.CURRENT_BLOCK_FIXEL_WIDTH, gc.warMap.CURRENT_BLOCK_FIXEL_HEIGHT);
	 					setGameStatus(12);
	 				} else {
	 					int i = unitStatus[skillActionList[globalCastingNumber][1]][0];
	 					int j = unitStatus[skillActionList[globalCastingNumber][1]][1];
	 					int z = unitStatus[unitIndex[0][0]][0];
	 					int k = unitStatus[unitIndex[0][0]][1];
	 					setCameraStatus(1, i, j, -1, z, k, 3, gc.warMap.CURRENT_BLOCK_FIXEL_WIDTH, gc.warMap.CURRENT_BLOCK_FIXEL_HEIGHT);
	 					setGameStatus(36);
	 				}
	 				setGlobalSkillEffect();
	 			}
		 	}
		 	break;
		 	
		 	case 26: {
		 		// Reloads the stage that nextFieldMap already holds, with false flags and no
		 		// portal remapping or checkPortalVillage, unlike state 15.
		 		rm.stop();
		 		resetTimeCount();
		 		loadEnemyType(nextFieldMap);
		 		rm.loadStageData(nextFieldMap, false);
		 		readEventDB(nextFieldMap);			
		 		setFieldPosition(false);
		 		setCameraStatus(0, -1, -1, 1, unitIndex[0][0], -1, -1, gc.fieldMap.CURRENT_BLOCK_FIXEL_WIDTH, gc.fieldMap.CURRENT_BLOCK_FIXEL_HEIGHT);
		 		updateCamera();
		 		setCurrentMap();
		 		checkShopStage();
		 		setEvent(10, 99, 12);
		 		setGameStatus(10);
		 		runEvent();
		 		if (eventValue[4] > 0) {
		 			if (GameMap.mapName[currentFieldMap] != null) {
		 				putAlert(4, 4, 4);
		 			}
		 		}
		 	}
		 	break;
		 	
		 	case 27: {
		 		if (GameScreen.cuttingMoveDirection == -2 || GameScreen.cuttingMoveDirection == -1) {
			 		GameScreen.cuttingCount++;
			 		if (GameScreen.cuttingMoveDirection == -2) {
			 			// Steps are 10, 100 and 1000 from ticks 3, 12 and 21. The amount is kept
			 			// between 10 and 3000.
			 			if (GameScreen.cuttingCount >= 21) {
			 				GameScreen.cuttingPrice -= 1000;
			 			} else if (GameScreen.cuttingCount >= 12) {
		 					GameScreen.cuttingPrice -= 100;
		 				} else if (GameScreen.cuttingCount >= 3) {
		 					GameScreen.cuttingPrice -= 10;
		 				}
			 			if (GameScreen.cuttingPrice < 10) {
			 				GameScreen.cuttingPrice = 10;
			 			}
			 		} else {
				 		// The 1000 step requires funds to cover the new amount capped at 3000. For
				 		// example, at 2500 with funds of 3000 the check passes, and 3500 is then
				 		// clamped to 3000.
				 		if (GameScreen.cuttingCount >= 21 && (globalValue[0] >= (GameScreen.cuttingPrice+1000>3000?3000:GameScreen.cuttingPrice+1000))) {
				 			GameScreen.cuttingPrice += 1000;
				 		} else if (GameScreen.cuttingCount >= 12 && globalValue[0] >= (GameScreen.cuttingPrice+100)) {
				 			GameScreen.cuttingPrice += 100;
				 		} else if (GameScreen.cuttingCount >= 3 && globalValue[0] >= (GameScreen.cuttingPrice+10)) {
				 			GameScreen.cuttingPrice += 10;
				 		}
				 		if (GameScreen.cuttingPrice > 3000) {
				 			GameScreen.cuttingPrice = 3000;
				 		}
				 	}
				}
		 	}
		 	break;
		 	
		 	case 28: {
		 		// endingCount rises on every tick, so the hold steps 1 and 3, which restart it at
		 		// 0, move on at the fifth tick after that.
		 		menuSelectDetailStep++;
		 		endingCount++;
		 		switch(menuSelectStep) {
		 		case 0: {
		 			rm.playingSound(GameMap.mapDetailData[currentFieldMap][1], true);
		 			settingDialog(0, 280);
			 		setGameStatus(17);
			 		menuSelectStep = 1;
			 		endingCount = 0;
		 		}
		 		break;
		 		
		 		case 1: {
		 			etcActionBlack = true;
		 			if (endingCount > 4) {
		 				menuSelectStep = 2;
		 			}
		 		}
		 		break;
		 		
		 		case 2: {
		 			etcActionBlack = false;
		 			nextFieldMap = 17;
		 			clearNpcField();
		 			monsterAppearNum = -1;
		 			rm.loadStageData(nextFieldMap, false);
		 			readEventDB(nextFieldMap);
		 			
		 			// Units 0 and 2 are set to fixed spots, and their cells in layer 2 of mapBoard
		 			// are marked so the board matches the new positions.
		 			unitStatus[0][0] = cOtP(13);
		 			unitStatus[0][1] = cOtP(21);
		 			unitStatus[0][2] = 2;
		 			unitStatus[2][0] = cOtP(16);
		 			unitStatus[2][1] = cOtP(21);
		 			unitStatus[2][2] = 6;
		 			gc.fieldMap.mapBoard[2][cPtO(unitStatus[0][0])][cPtO(unitStatus[0][1])] = 0;
		 			gc.fieldMap.mapBoard[2][cPtO(unitStatus[2][0])][cPtO(unitStatus[2][1])] = 2;
		 			
		 			// The camera goes to a fixed point between the two units, using camera mode 2.
		 			int i = cOtP(14)+9, j = cOtP(21);
		 			setCameraStatus(2, -1, -1, 1, i, j, -1, gc.fieldMap.CURRENT_BLOCK_FIXEL_WIDTH, gc.fieldMap.CURRENT_BLOCK_FIXEL_HEIGHT);
		 			setCurrentMap();
		 			settingDialog(0, 281);
		 			setGameStatus(17);
		 			menuSelectStep = 3;
		 			endingCount = 0;
		 		}
		 		break;
		 		
		 		case 3: {
		 			etcActionBlack = true;
		 			if (endingCount > 4) {
		 				menuSelectStep = 4;
		 			}
		 		}
		 		break;
		 		
		 		case 4: {
		 			settingDialog(0, 282);
		 			setGameStatus(17);
		 			menuSelectStep = 5;
		 		}
		 		break;
		 		
		 		case 5: {
		 			setGameStatus(37);
		 			etcActionBlack = false;
		 			// The end of the scene sets eventValue[211] and hands over to state 37.
		 			eventValue[211] = 1;
		 		}
		 		break;
		 		}
		 		updateCamera();
		 	}
		 	break;
		 	
		 	case 34: {
		 		endingCount++;
		 		// The wait before loading map 19 lasts five ticks, counted in endingCount.
		 		if (endingCount > 4) {
		 			rm.stop();
		 			nextFieldMap = 19;
		 			clearNpcField();
		 			loadEnemyType(nextFieldMap);
		 			rm.loadStageData(nextFieldMap, false);
		 			
		 			setNpc(115, 15, 6);
		 			setNpc(116, 13, 6);
		 			setNpc(109, 12, 7);
		 			setNpc(109, 11, 8);
		 			setNpc(105, 16, 7);
		 			setNpc(105, 17, 8);
		 			
		 			unitStatus[0][0] = cOtP(13);
		 			unitStatus[0][1] = cOtP(9);
		 			unitStatus[0][2] = 0;
		 			unitStatus[2][0] = cOtP(15);
		 			unitStatus[2][1] = cOtP(9);
		 			unitStatus[2][2] = 0;
		 			// The party group is reset to rows 0 to 2 so the scripted scene in state 28
		 			// can move them by fixed row.
		 			unitIndex[0][0] = 0;
		 			unitIndex[0][1] = 1;
		 			unitIndex[0][2] = 2;
		 			unitIndexCount[0] = 3;
		 			
		 			gc.fieldMap.mapBoard[2][cPtO(unitStatus[0][0])][cPtO(unitStatus[0][1])] = 0;
		 			gc.fieldMap.mapBoard[2][cPtO(unitStatus[2][0])][cPtO(unitStatus[2][1])] = 2;
		 			
		 			int i = cOtP(14), j = cOtP(7);
		 			setCameraStatus(2, -1, -1, 1, i, j, -1, gc.fieldMap.CURRENT_BLOCK_FIXEL_WIDTH, gc.fieldMap.CURRENT_BLOCK_FIXEL_HEIGHT);
		 			updateCamera();
		 			setCurrentMap();
		 			menuSelectStep = 0;
		 			menuSelectDetailStep = 0;
		 			setGameStatus(28);
		 		}
		 	}
		 	break;
		 	
		 	case 35: {
		 		updateCamera();
		 		// The camera pan must finish before the skill state 25 runs, with the camera fixed
		 		// on the caster.
		 		if (currentMoveTime >= moveTime) {
		 			int i = skillActionList[globalCastingNumber][1];
		 			setCameraStatus(0, -1, -1, 2, i, -1, -1, gc.warMap.CURRENT_BLOCK_FIXEL_WIDTH, gc.warMap.CURRENT_BLOCK_FIXEL_HEIGHT);
		 			setGameStatus(25);
		 		}
		 	}
		 	break;
		 	
		 	case 36: {
		 		updateCamera();
		 		if (currentMoveTime >= moveTime) {
		 			setCameraStatus(0, -1, -1, 2, unitIndex[0][0], -1, -1, gc.warMap.CURRENT_BLOCK_FIXEL_WIDTH, gc.warMap.CURRENT_BLOCK_FIXEL_HEIGHT);
		 			setGameStatus(12);
		 		}
		 	}
		 	break;
		 	
		 	case 125: {
		 		// A new game counts as past the first stage of progress, but a value already above
		 		// 0 is left unchanged.
		 		if (eventValue[4] == 0) {
		 			eventValue[4] = 1;
		 		}
		 		
		 		setFieldPosition(true);
		 		setGameStatus(10);
		 	}
		 	break;
		}
	}

}
