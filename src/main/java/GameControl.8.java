/*
 * Drives unit behaviour and overall game flow, all through static arrays shared by every instance.
 * moveUnit steps a unit one tick toward its target unit or location and falls back on wall-walking
 * when blocked. It converts pixel positions to 18-pixel blocks with cPtO and uses getDir/changeDir
 * on a clockwise 0–7 ring with 8 meaning no direction. setGameStatus switches the game state and
 * runs each state's setup. The alert methods work a five-slot ring that putAlert fills and
 * finishAlertPrint drains.
 */
import java.util.Random;

public class GameControl {

	Game_Canvas gc;
	GameScreen gs;
	ResourceManager rm;
	
	/**
	 * Per-unit rows indexed by unit number, as this code uses them: 0/1 pixel x/y, 2 facing, 4
	 * action, 5 target unit, 6/7 target location, 8 step length, 11 wall-walk turn sign, 12 group,
	 * 13 animation, 14 frame.
	 */
	static int[][] unitStatus = new int[25][56]; // this is unit's all info
	static int[] globalValue = new int[2];
	/**
	 * Unit step per direction index, clockwise from 0 (up, y negative) to 7 (up-left); index 8 is
	 * no movement.
	 */
	static final byte[][] directionResult = {{0, -1}, {1, -1}, {1, 0}, {1, 1}, {0, 1}, {-1, 1}, {-1, 0}, {-1, -1},
			{0, 0}};
	static byte currentDialogStatusPoolDetail = 0;
	static int prevDialogStatus = 0;
	static int globalCastingTimeCount = 0;
	static boolean globalWindowFlag = false;
	static int[][] itemSlot = new int[90][4];
	static char[][] shopItem = (char[][]) null;

	/**
	 * Advances one tick; returns true when there is nothing to do (no target, arrived or zero
	 * offset) and false after a step or turn was attempted.
	 */
	public boolean moveUnit(int unitNum, int mapTypeTemp) {

		// it will check from unit status' targetType
		int[] srStat = unitStatus[unitNum];
		int[] tgStat = null;
		GameMap targetMap = null;
		int closeLimit = 18; // search range if not specifying
		int targetX = 0, targetY = 0; // for getting from unit to target
		int distanceTarget = 0;
		int moveX = 0, moveY = 0; // for moving
		if (mapTypeTemp == 2) {
			targetMap = gc.fieldMap;
		} else {
			targetMap = gc.warMap;
		}
		
		// Any other target type leaves the offset at 0, so the distance test below treats the unit
		// as arrived.
		switch (srStat[49]) {
		case -1: // no target
			return true;
		case 0: // target is a unit
			if (srStat[5] == -1) {
				return true;
			}
			tgStat = unitStatus[srStat[5]];
			closeLimit = 18;
			targetX = tgStat[0] - srStat[0];
			targetY = tgStat[1] - srStat[1];
			break;
		case 1: // target is a location
			targetX = srStat[6] - srStat[0];
			targetY = srStat[7] - srStat[1];
			break;
		default:
			break;
		}
		distanceTarget = Math.abs(targetX) + Math.abs(targetY);
		// Actions 1 and 7 reach an exact location (limit 0) but stop 22 pixels short of a unit;
		// actions 2 and 3 stop at the unit's own range in index 16.
		switch (srStat[4]) {
		case 1:
		case 7:
			if (srStat[49] == 1) {
				closeLimit = 0;
			} else {
				closeLimit = 22;
			}
			break;
		case 2:
		case 3:
			closeLimit = srStat[16];
			break;
		default:
			break;
		}
		// Manhattan distance, e.g. offset (10,-15) gives 25, which still moves an action-1 unit
		// chasing a unit with limit 22.
		if (distanceTarget <= closeLimit) { //arrive
			srStat[11] = 0;
			setAnim(unitNum, 0);
			setDir(unitNum, targetX, targetY);
			srStat = null;
			tgStat = null;
			return true;
		}
		int moveDirection = getDir(targetX, targetY);
		if (moveDirection == 8) { // not arrive but cannot move to either direction
			return true;
		}
		// Index 11 is the turn sign from when the wall-walk started; each try turns one step that
		// way and a blocked try undoes it, so up to 8 headings are tested.
		if (srStat[11] != 0) {
			// walking along a wall: turn step by step until a free direction is found
			srStat[2] = changeDir(srStat[2], srStat[11]);
			for (int i = 0; i < 8; i++) {
				if (srStat[2] % 2 == 0) {
					moveX = directionResult[srStat[2]][0] * srStat[8];
					moveY = directionResult[srStat[2]][1] * srStat[8];
				} else {
					moveX = directionResult[srStat[2]][0] * srStat[8] * 7 / 10;
					moveY = directionResult[srStat[2]][1] * srStat[8] * 7 / 10;
				}
				if (targetMap.checkPositionMove(cPtO(srStat[0] + moveX), cPtO(srStat[1] + moveY), unitNum)) {
					targetMap.removeFieldPosition(cPtO(srStat[0]), cPtO(srStat[1]), unitNum);
					srStat[0] += moveX;
					srStat[1] += moveY;
					targetMap.setPosition(cPtO(srStat[0]), cPtO(srStat[1]), unitNum, true);
					// Wall-walking ends once the free heading matches the direct heading to the
					// target again.
					if (moveDirection == srStat[2]) {
						srStat[11] = 0;
					}
					break;
				}
				srStat[2] = changeDir(srStat[2], -srStat[11]);
			}
		} else {
			switch (moveDirection) {
			case 0: // up
				moveX = 0;
				moveY = -srStat[8];
				break;
			case 1: // up right
				// Diagonals scale by 7/10 to approximate 1/√2, so a speed of 10 moves 7 on each
				// axis.
				moveX = (srStat[8]*7)/10;
				moveY = -(srStat[8]*7)/10;
				break;
			case 2: // right
				moveX = srStat[8];
				moveY = 0;
				break;
			case 3: // down right
				moveX = (srStat[8]*7)/10;
				moveY = (srStat[8]*7)/10;
				break;
			case 4: // down
				moveX = 0;
				moveY = srStat[8];
				break;
			case 5: // down left
				moveX = -(srStat[8]*7)/10;
				moveY = (srStat[8]*7)/10;
				break;
			case 6: // left
				moveX = -srStat[8];
				moveY = 0;
				break;
			case 7:  // up left
				moveX = -(srStat[8]*7)/10;
				moveY = -(srStat[8]*7)/10;
				break;
			default:
				break;
			}
			// Clamp so the unit lands exactly on the target instead of overshooting, e.g. a
			// 3-pixel gap with speed 10 moves only 3.
			if (moveX != 0 && Math.abs(targetX) < Math.abs(moveX)) {
				moveX = targetX;
			}
			if (moveY != 0 && Math.abs(targetY) < Math.abs(moveY)) {
				moveY = targetY;
			}
			if (targetMap.checkPositionMove(cPtO(srStat[0] + moveX), cPtO(srStat[1] + moveY), unitNum)) {
				// The map's occupancy is kept in step with the unit: clear the old block, move,
				// then mark the new block.
				targetMap.removeFieldPosition(cPtO(srStat[0]), cPtO(srStat[1]), unitNum);
				srStat[0] += moveX;
				srStat[1] += moveY;
				setDir(unitNum, moveX, moveY);
				targetMap.setPosition(cPtO(srStat[0]), cPtO(srStat[1]), unitNum, true);
			} else {
				setDir(unitNum, moveX, moveY);
				// When wall-walking is allowed, pick a random side: turning by -1 stores +1 in
				// index 11 so later turns continue on that side.
				if (checkWallWalk(unitNum, mapTypeTemp)) {
					if (getRandom(2) == 1) {
						srStat[2] = changeDir(srStat[2], -1);
						srStat[11] = 1;
					} else {
						srStat[2] = changeDir(srStat[2], 1);
						srStat[11] = -1;
					}
				} else {
					// Otherwise face the opposite way and drop to action 0, which also clears the
					// target.
					srStat[2] = changeDir(srStat[2], 4);
					setAction(unitNum, 0, true);
				}
			}
		}
		srStat = null;
		tgStat = null;
		targetMap = null;
		return false;
	}

	/**
	 * Decides whether a blocked unit should wall-walk; true means yes.
	 */
	public boolean checkWallWalk(int unitNum, int mapTypeTemp) {
		GameMap targetMap = null;
		int returnValue = -1;
		if (mapTypeTemp == 2) {
			targetMap = gc.fieldMap;
		} else {
			targetMap = gc.warMap;
		}
		int xObj = cPtO(unitStatus[unitNum][0]);
		int yObj = cPtO(unitStatus[unitNum][1]);
		if (unitStatus[unitNum][49] == 1) {
			// For a location target, the target block's value in layer 0 of mapBoard is read
			// against 30.
			if (targetMap.mapBoard[0][cPtO(unitStatus[unitNum][6])][cPtO(unitStatus[unitNum][7])] >= 30) {
				returnValue = 0;
			} else {
				returnValue = 1;
			}
		}
		// near the map border: only walk along the wall if the target unit lies inside
		if (returnValue == -1 && (xObj < 2 || yObj < 2 || xObj >= targetMap.CURRENT_BLOCK_WIDTH - 2
				|| yObj >= targetMap.CURRENT_BLOCK_HEIGHT - 2)) {
			if (unitStatus[unitNum][49] == 0 && unitStatus[unitNum][5] >= 0) {
				xObj = cPtO(unitStatus[unitStatus[unitNum][5]][0]);
				yObj = cPtO(unitStatus[unitStatus[unitNum][5]][1]);
				if (xObj >= 2 && yObj >= 2 && xObj < targetMap.CURRENT_BLOCK_WIDTH - 2
						&& yObj < targetMap.CURRENT_BLOCK_HEIGHT - 2) {
					returnValue = 0;
				} else {
					returnValue = 1;
				}
			} else {
				returnValue = 0;
			}
		} else {
			returnValue = 1;
		}
		targetMap = null;
		if (returnValue == 1) {
			return true;
		}
		return false;
	}
	
	/**
	 * Looks up the row of shopItem whose first entry equals currentFieldMap; shopLength is that
	 * row's count after the key, and shopArray becomes -1 when none matches. shopItem must be
	 * assigned before this is called.
	 */
	public void checkShopStage() {
		shopArray = 0;
		while (shopArray < shopItem.length) {
			if (currentFieldMap == shopItem[shopArray][0]) {
				shopLength = (byte) (shopItem[shopArray].length - 1);
				break;
			}
			shopArray++;
		}
		if (shopArray >= shopItem.length) {
			shopArray = -1;
			return;
		}
	}

	/**
	 * Reduces an 8-way facing to four values; for value 2 the groups shift clockwise (0–1, 2–4,
	 * 5–6, 7), while other values use 0, 1–2, 3–5, 6–7 and anything else gives 2.
	 */
	public byte getMiniDirection(int action, int direction) {
		switch (action) {
		case 2:
			switch (direction) {
			case 0:
			case 1:
				return 0;
			case 2:
			case 3:
			case 4:
				return 1;
			case 5:
			case 6:
				return 2;
			case 7:
				return 3;
			}
			break;
		}
		switch (direction) {
		case 0: return 0;
		case 1:
		case 2:	return 1;
		case 3:
		case 4:
		case 5:	return 2;
		case 6:
		case 7:	return 3;
		default:
			return 2;
		}
	}
	
	/**
	 * Maps 8-way facing to 0 for up, 1 for the right side, 2 for down, 3 for the left side.
	 */
	public byte getCutDir(int direction) {
		switch (direction) {
		case 0:	return 0;
		case 1:
		case 2:
		case 3:	return 1;
		case 4:	return 2;
		case 5:
		case 6:
		case 7:	return 3;
		}
		return 0;
	}

	/**
	 * Four-way facing from an offset, with ties going horizontal: (-5,5) gives 3, (5,5) gives 1,
	 * (1,4) gives 2; a zero offset gives 8.
	 */
	public byte get4Dir(int ti, int tj) {
		if (ti == 0 && tj == 0) {
			return 8;
		} else if (ti <= 0) {
			if (Math.abs(ti) >= Math.abs(tj)) {
				return 3;
			} else if (tj > 0) {
				return 2;
			} else {
				return 0;
			}
		} else {
			if (Math.abs(ti) >= Math.abs(tj)) {
				return 1;
			} else if (tj > 0) {
				return 2;
			} else {
				return 0;
			}
		}
	}

	/**
	 * Eight-way facing from the signs of the offset alone, e.g. (5,-3) gives 1 and (-2,0) gives 6;
	 * (0,0) gives 8.
	 */
	public byte getDir(int ti, int tj) {
		if (ti == 0) {
			if (tj == 0) {
				return 8;
			} else	if (tj > 0) {
				return 4;
			} else {
				return 0;
			}
		} else if (ti > 0) {
			if (tj == 0) {
				return 2;
			} else if (tj > 0) {
				return 3;
			} else {
				return 1;
			}
		} else {
			if (tj == 0) {
				return 6;
			} else if (tj > 0) {
				return 5;
			} else {
				return 7;
			}
		}
	}

	/**
	 * Rotates by num steps around the 0–7 ring, wrapping both ways, e.g. changeDir(6,3) is 1 and
	 * changeDir(0,-1) is 7.
	 */
	public int changeDir(int dir, int num) {
		int i = 0;
		if (num > 0) {
			for (i = 0; i < num; i++) {
				if (++dir > 7) {
					dir -= 8;
				}
			}
		} else {
			for (i = 0; i > num; i--) {
				if (--dir < 0) {
					dir += 8;
				}
			}
		}
		return dir;
	}

	/**
	 * Leaves the facing unchanged when the target is absent or on the same pixel.
	 */
	public void setDir(int unitNum, int targetNum) {
		if (targetNum == -1) {
			return;
		}
		byte tempDir = getDir(
				unitStatus[targetNum][0] - unitStatus[unitNum][0],
				unitStatus[targetNum][1] - unitStatus[unitNum][1]);
		if (tempDir != 8) {
			unitStatus[unitNum][2] = tempDir;
		}
	}

	public void setDir(int unitNum, int ti, int tj) {
		byte tempDir = getDir(ti, tj);
		if (tempDir != 8) {
			unitStatus[unitNum][2] = tempDir;
		}
	}

	byte[][] searchMap;
	byte SEARCH_BLOCK_WIDTH, SEARCH_BLOCK_HEIGHT;
	/**
	 * Must run before searchUnitNew, which reads these cached copies of the war map's unit layer
	 * and size.
	 */
	public void searchUnitSetting() {
		searchMap = gc.warMap.mapBoard[2];
		SEARCH_BLOCK_WIDTH = gc.warMap.CURRENT_BLOCK_WIDTH;
		SEARCH_BLOCK_HEIGHT = gc.warMap.CURRENT_BLOCK_HEIGHT;
	}
	
	/**
	 * Searches rings of growing Manhattan distance around the block holding (xp,yp) and returns
	 * the first unit whose group differs from searchUnitGroup and whose action is not 4, or -1.
	 */
	public int searchUnitNew(int xp, int yp, int distLimit, int searchUnitGroup) {
		int result_num = -1, xstart = 0, ystart = 0, xend = 0, yend = 0, xmove = 0, ymove = 0, slength = 1, step = 0, xop = cPtO(xp), yop = cPtO(yp);

		for (; slength <= distLimit; slength++) {
			// Each pass walks one diagonal edge of the ring, excluding its end corner, which the
			// next edge starts on; at distance 1 the four passes test the cells above, right,
			// below and left.
			for (; step < 4; step++) {
				switch (step) {
				case 0:
					xstart = xop;
					ystart = yop - slength;
					xend = xop + slength;
					yend = yop;
					xmove = 1;
					ymove = 1;
					break;
				case 1:
					xstart = xop + slength;
					ystart = yop;
					xend = xop;
					yend = yop + slength;
					xmove = -1;
					ymove = 1;
					break;
				case 2:
					xstart = xop;
					ystart = yop + slength;
					xend = xop - slength;
					yend = yop;
					xmove = -1;
					ymove = -1;
					break;
				case 3:
					xstart = xop - slength;
					ystart = yop;
					xend = xop;
					yend = yop - slength;
					xmove = 1;
					ymove = -1;
					break;
				}
				while (xstart != xend) {
					if (xstart >= 0 && xstart < SEARCH_BLOCK_WIDTH && ystart >= 0
							&& ystart < SEARCH_BLOCK_HEIGHT
							&& searchMap[xstart][ystart] != -1
							&& unitStatus[searchMap[xstart][ystart]][12] != searchUnitGroup
							&& unitStatus[searchMap[xstart][ystart]][4] != 4) {
						return searchMap[xstart][ystart];
					}
					xstart += xmove;
					ystart += ymove;
				}
			}
			// step is declared outside the loop, so it must be reset before the next ring.
			step = 0;
		}
		return -1;
	}

	static int gameStatus = 10;
	static int prevStatus = 10;
	static byte menuIndex = 0;
	static int menuItemCursor = 0;
	static byte menuSelectStep = 0;
	static byte menuSelectDetailStep = 0;
	static byte kaiasSlashFlag = 0;
	static byte loadCount = 0;
	final static int[][] portalTargetList = {{6, 17, 14}, {10, 32, 16}, {63, 17, 26}};
	static int currentFieldMap = -1;
	static byte shopArray = 0;
	static byte shopLength = 0;
	static byte endingCount = 0; 
	
	/**
	 * Entering 17 saves the previous state in prevDialogStatus, and 21 or 22 in prevStatus, only
	 * when the state actually changes, so re-entering does not overwrite the saved return state.
	 */
	public void setGameStatus(int t) {
		switch (t) {
		case 17:
			if (gameStatus != 17) {
				prevDialogStatus = gameStatus;
			}
			break;
		case 21:
			if (gameStatus != 21) {
				prevStatus = gameStatus;
			}
			break;
		case 22:
			if (gameStatus != 22) {
				prevStatus = gameStatus;
			}
			break;
		}
		gameStatus = t;
		switch (gameStatus) {
		case 10:
		case 12:
		case 14:
		case 18:
		case 19:
		case 20:
		case 22:
		case 25:
		case 27:
		case 30:
		case 31:
		case 32:
		case 33:
		case 35:
		case 36:
			startTimeCount();
			break;
		default:
			endTimeCount();
			break;
		}
		switch (gameStatus) {
		case 10:
		case 12:
		case 15:
			gc.setBufferFlag(2);
			break;
		default:
			gc.setBufferFlag(0);
			break;
		}
		int i;
		switch (gameStatus) {
		case 10:
			rm.playingSound(GameMap.mapDetailData[currentFieldMap][1], true);
			break;
		case 13:
			loadCount = 0;
			menuItemCursor = 0;
			break;
		case 14:
			gs.okKeyPressed = false;
			menuItemCursor = 0;
			break;
		case 17:
			currentDialogStatusPoolDetail = 0;
			break;
		case 19:
		case 27:
			gs.clearIngameMenu();
			break;
		case 21:
			rm.stop();
			// State 21 returns from here, skipping the rest of the setup.
			switch (menuIndex) {
			case 1:
				getTempList(menuSelectDetailStep + 2, 14, (byte) 2, false);
				return;
			case 2:
				getTempList(-1, 113, (byte) 2, false);
				return;
			case 5:
				menuSelectStep = (byte) unitStatus[0][10];
				return;
			default:
				return;
			}
		case 25:
			globalCastingTimeCount = 0;
			globalWindowFlag = true;
			break;
		case 28:
			rm.playingSound(0, true);
			gs.okKeyPressed = false;
			break;
		case 29:
			gs.okKeyPressed = false;
			break;
		case 30:
			gs.clearIngameMenu();
			// Leaves the cursor on the last portal row whose map is the current field map, or
			// unchanged when none matches.
			for (i = 0; i < portalTargetList.length; i++)  {
				if (portalTargetList[i][0] == currentFieldMap) {
					menuItemCursor = i;
				}
			}
			break;
		case 32:
			gs.clearIngameMenu();
			getTempList(-1, 6, (byte) 1, false);
			// menuSelectStep becomes 2 when globalValue[0] is below 1000, item 84 is not held, or
			// its count in itemSlot is under 10.
			if (globalValue[0] < 1000) {
				menuSelectStep = 2;
				break;
			}
			i = searchItem(84);
			if (i == -1) {
				menuSelectStep = 2;
				break;
			}
			if (itemSlot[i][1] < 10) {
				menuSelectStep = 2;
			}
			break;
		case 34:
			endingCount = 0;
			break;
		case 37:
			GameMenu.logoStep = 0;
			GameMenu.logoCount = 0;
			gs.okKeyPressed = false;
			GameMenu.startTime = System.currentTimeMillis();
			gc.rm.playingSound(0, true);
			break;
		default:
			break;
		}
	}

	public void setTactics(int unitNum, int t) {
		if (unitStatus[unitNum][10] != t) {
			unitStatus[unitNum][10] = t;
		}
	}

	/**
	 * Index 36 is reset on every action change; action 0 also clears the target and wall-walk
	 * state.
	 */
	public void setAction(int unitNum, int t, boolean animFlag) {
		unitStatus[unitNum][4] = t;
		switch (t) {
		case 0:
			unitStatus[unitNum][11] = 0;
			unitStatus[unitNum][49] = -1;
			unitStatus[unitNum][5] = -1;
			break;
		case 2:
			unitStatus[unitNum][15] = unitStatus[unitNum][23];
			if (unitStatus[unitNum][3] == 0) {
				// For unit kind 0, each entry into action 2 flips the flag between 0 and 1.
				kaiasSlashFlag = (byte) ((kaiasSlashFlag == 0) ? 1 : 0);
			}
			break;
		case 4:
			unitStatus[unitNum][15] = 0;
			break;
		}
		if (animFlag) {
			switch (t) {
			case 0:
			case 8:
				setAnim(unitNum, 0);
				break;
			case 1:
			case 7:
				setAnim(unitNum, 1);
				break;
			case 2:
				setAnim(unitNum, 2);
				break;
			case 3:
				setAnim(unitNum, 1);
				break;
			case 4:
				setAnim(unitNum, 3);
				break;
			}
		}
		unitStatus[unitNum][36] = 0;
	}

	/**
	 * The frame restarts only when the animation really changes, so repeated calls keep it
	 * running.
	 */
	public void setAnim(int unitNum, int t) {
		if (unitStatus[unitNum][13] != t) {
			unitStatus[unitNum][13] = t;
			unitStatus[unitNum][14] = 0;
		}
	}

	/**
	 * Works out the facing the frame table is indexed by and advances the frame, wrapping at the
	 * length of unitAnimData for this kind, animation and facing.
	 */
	public void updateAnim(int unitNum) {
		int tempDirection = unitStatus[unitNum][2];
		switch (unitStatus[unitNum][13]) {
		case 3:
		case 4:
			tempDirection = 0;
			break;
		default:
			switch (unitStatus[unitNum][3]) { // unit kind
			case 0:
			case 1:
			case 2:
				// Kinds 0–2 face their target in four ways while one exists, else their own facing
				// reduced by getCutDir.
				if (unitStatus[unitNum][49] == -1
						|| ((unitStatus[unitNum][49] == 0) && (unitStatus[unitNum][5] < 0))) {
					tempDirection = getCutDir(unitStatus[unitNum][2]);
				} else if (unitStatus[unitNum][49] == 1)
				{
					tempDirection = get4Dir(unitStatus[unitNum][6] - unitStatus[unitNum][0],
							unitStatus[unitNum][7]- unitStatus[unitNum][1]);
					if (tempDirection == 8) {
						tempDirection = getCutDir(unitStatus[unitNum][2]);
					}
				} else {
					tempDirection = get4Dir(unitStatus[unitStatus[unitNum][5]][0] - unitStatus[unitNum][0],
						unitStatus[unitStatus[unitNum][5]][1]- unitStatus[unitNum][1]);
				}
				break;
			default:
				tempDirection = getMiniDirection(unitStatus[unitNum][13],
						unitStatus[unitNum][2]);
			}
			break;
		}
		
		unitStatus[unitNum][14]++;
		if (unitStatus[unitNum][14] >= unitAnimData[unitStatus[unitNum][3]][unitStatus[unitNum][13]][tempDirection].length) {
			unitStatus[unitNum][14] = 0;
		}
	}

	/**
	 * Pixel to 18-pixel block, e.g. 40 gives 2.
	 */
	public int cPtO(int position) {
		return position / 18;
	}

	/**
	 * Block to the pixel at its centre, e.g. 3 gives 63.
	 */
	public int cOtP(int position) {
		return position * 18 + 9;
	}

	static Random random = new Random();
	/**
	 * Result lies in 0..tnum-1.
	 */
	static int getRandom(int tnum) {
		return Math.abs(random.nextInt() % tnum);
	}

	/**
	 * Inclusive box overlap test: boxes that only share an edge still count as hitting.
	 */
	boolean _HitCheck(int sX1, int sY1, int sX2, int sY2, int dX1, int dY1, int dX2, int dY2) {
		if (sX1 > dX2) return false;
		if (sX2 < dX1) return false;
		if (sY1 > dY2) return false;
		if (sY2 < dY1) return false;
		return true;
	}

	static byte alertStart = 0;
	static byte alertEnd = 0;
	static byte alertDrawTime = 0;

	final static String alertString[] = {"ITEM get!!!","JENNY get!!!","QUEST get!!!","QUEST finished!!!",null,
		"cannot save!!!",null,null,null,null,null,null};

	static int[][] alertList = new int[5][3];

	/**
	 * The end index advances before writing, so alertStart marks the last shown slot and the next
	 * alert to show is at alertStart + 1.
	 */
	public void putAlert(int alertName, int alertType, int alertCount) {
		alertEnd++;
		if (alertEnd >= 5) {
			alertEnd = 0;
		}
		alertList[alertEnd][0] = alertName;
		alertList[alertEnd][1] = alertType;
		alertList[alertEnd][2] = alertCount;
	}

	/**
	 * Moves past one shown alert; true once every queued alert has been shown.
	 */
	public boolean finishAlertPrint() {
		if (alertStart != alertEnd) {
			alertStart++;
		}
		if (alertStart >= 5) {
			alertStart = 0;
		}
		if (alertStart == alertEnd) { // complete showing
			return true;
		}
		return false;
	}

	/**
	 * Reads the slot finishAlertPrint will show next and plays sound 22 for the listed alert
	 * kinds.
	 */
	public void checkSoundAndPlay() {
		int alertStartPlusOne = alertStart + 1;
		if (alertStartPlusOne >= 5) {
			alertStartPlusOne = 0;
		}
		switch (alertList[alertStartPlusOne][0]) {
		case 0:
		case 1:
		case 2:
		case 3:
		case 7:
			rm.playingSound(22, false);
			break;
		}
	}

	/**
	 * Advances the queue once per 10 calls.
	 */
	public boolean checkAlertTime() {
		alertDrawTime++;
		if (alertDrawTime >= 10) {
			alertDrawTime = 0;
			return finishAlertPrint();
		}
		return false;
	}

	static int[] cameraPos = {0,0};
	static int[] displayPrevPos = {0,0};
	static int[] displayPos = {0,0};
	static int[] displayLimit = {0,0};
	static int cameraStatus = 0;
	static int targetType = 0;
	static int[] startPos = new int[2];
	static int[] targetPos = new int[2];
	static int moveTime;
	static int currentMoveTime;

}
