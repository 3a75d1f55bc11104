import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

public class GameControl {
	Game_Canvas gc;
	GameScreen gs;
	/**
	 * Row n holds unit n's values; camera mode 0 reads columns 0 and 1 as that unit's x and y.
	 */
	static int unitStatus[][] = new int[25][56];
	static DataInputStream dialogDIs = null;
	
	static int cameraPos[] = {0, 0};
	static int displayPrevPos[] = {0, 0};
	static int displayPos[] = {0, 0};
	static int displayLimit[] = {0, 0};
	static int cameraStatus = 0; // 0=유닛 추적, 1=이동, 2=고정 좌표
	static int targetType = 0;
	static int startPos[] = new int[2];
	static int targetPos[] = new int[2];
	static int moveTime, currentMoveTime;
	/**
	 * Shared scratch list filled by getQuestList; 90 slots exceed the 62 its two passes could
	 * write.
	 */
	static int tempSlot[] = new int[90];
	static int tempSlotCount = 0;
	static int tempSlotLineCount = 0;
	static int quakeCount = 0;
	static int displayTemp1, displayTemp2;
	
	/**
	 * Each argument equal to -1 leaves its field as it is. Limits are stored first because the
	 * position clamps below read them. A new status restarts the move timer. Positions are clamped
	 * to [CX, limit - CX - 1], e.g. CX 60 and limit 400 give 60..339, and that clamped value
	 * becomes the start point for a mode 1 move.
	 */
	public void setCameraStatus(int status, int xpos, int ypos, int target, int targetxpos, int targetypos, int totalTime, int xLimit, int yLimit) {
		if (xLimit != -1) displayLimit[0] = xLimit;
		if (yLimit != -1) displayLimit[1] = yLimit;
		
		if (status != -1) {cameraStatus = status; currentMoveTime = 0;}
		if (xpos != -1) {
			cameraPos[0] = xpos;
			if (cameraPos[0] < gc.CX) cameraPos[0] = gc.CX;
			else if (cameraPos[0] >= displayLimit[0] - gc.CX) cameraPos[0] = displayLimit[0] - gc.CX -1;
			startPos[0] = cameraPos[0];
		}
		if (ypos != -1) {
			cameraPos[1] = ypos;
			if (cameraPos[1] < gc.CY) cameraPos[1] = gc.CY;
			else if (cameraPos[1] >= displayLimit[1] - gc.CY) cameraPos[1] = displayLimit[1] - gc.CY -1;
			startPos[1] = cameraPos[1];
		}
		if (target != -1) targetType = target;
		if (targetxpos != -1) targetPos[0] = targetxpos;
		if (targetypos != -1) targetPos[1] = targetypos;
		if (totalTime != -1) moveTime = totalTime;
		updateCamera();
	}
	
	/**
	 * Copies the last scroll offset before recomputing, so checkDisplay can tell whether the view
	 * moved this frame. In mode 0, targetPos[0] is a unitStatus row index, not a coordinate.
	 */
	public void updateCamera() {
		displayPrevPos[0] = displayPos[0];
		displayPrevPos[1] = displayPos[1];
		switch (cameraStatus) {
			case 0 :
				cameraPos[0] = unitStatus[targetPos[0]][0];
				cameraPos[1] = unitStatus[targetPos[0]][1];
				break;
			case 1 :
				updateCameraMove();
				break;
			case 2 :
				cameraPos[0] = targetPos[0];
				cameraPos[1] = targetPos[1];
				break;
		}
		// Shake adds an offset to each axis and uses up one count per call, so quakeCount is the
		// number of shaken frames.
		if (quakeCount > 0) {
			cameraPos[0] += getRandom(7) - 3;
			cameraPos[1] += getRandom(7) - 3;
			quakeCount--;
		}
		// The scroll offset is the camera point minus the half-screen, kept within [0, limit -
		// SCRWIDTH - 1].
		displayPos[0] = cameraPos[0] - gc.CX;
		if (displayPos[0] < 0) displayPos[0] = 0;
		else if (displayPos[0] >= displayLimit[0] - gc.SCRWIDTH) displayPos[0] = displayLimit[0] - gc.SCRWIDTH - 1;
		displayPos[1] = cameraPos[1] - gc.CY;
		if (displayPos[1] < 0) displayPos[1] = 0;
		else if (displayPos[1] >= displayLimit[1] - gc.SCRHEIGHT) displayPos[1] = displayLimit[1] - gc.SCRHEIGHT - 1;
		checkDisplay();
	}
	
	/**
	 * Linear step from startPos toward targetPos, one step per call, with integer division. With
	 * start 0, target 100 and moveTime 4, successive calls give 25, 50, 75, 100.
	 */
	public void updateCameraMove() {
		currentMoveTime++;
		cameraPos[0] = startPos[0] + ((targetPos[0] - startPos[0]) * currentMoveTime) / moveTime;
		cameraPos[1] = startPos[1] + ((targetPos[1] - startPos[1]) * currentMoveTime) / moveTime;
	}
	
	/**
	 * Sets mode 1 when either axis moved, or mode 2 when nothing moved but the buffer flag is
	 * still 2. A moving frame requests buffer flag 2, and the first still frame after it drops the
	 * flag back to 0.
	 */
	public void checkDisplay() {
		for (displayTemp2 = 0, displayTemp1 = 0; displayTemp1 < 2; displayTemp1++)
			if (displayPrevPos[displayTemp1] != displayPos[displayTemp1]) {
				displayTemp2 = 1;
				break;
			}
		if (displayTemp2 == 0 && gc.bufferRemakeFlag == 2) displayTemp2 = 2;
		if (displayTemp2 == 1) gc.setBufferFlag(2);
		else if (displayTemp2 == 2) gc.setBufferFlag(0);
	}
	
	/**
	 * Holds the last status stored for each pool number by setDialogStatusPool.
	 */
	static int dialogStatusPool[] = new int[70];
	static byte currentDialogStatusPool = 0;
	static byte currentDialogStatusPoolDetail = 0;
	static int prevDialogStatus = 0;
	
	static int totalLineNumber = 0;
	static String dialogString[]=new String[34];
	static byte dialogHeadNumber[]=new byte[34];
	
	static int totalHeadCount = 0;
	static byte dialogNamePointer[] = new byte[10];
	static byte currentHeadImageNum = -1;
	static String dialogSpeakerName[] = null;
	
	/**
	 * Must stay in ascending order, because loadDialogHead stops searching at the first larger
	 * entry.
	 */
	static byte headImageList[] = {1, 2, 3, 19, 27, 57, 66, 67, 76, 77, 80, 84, 85};
	
	static int dialogWidth=0;
	static int dialogHeight=0;

	/**
	 * 256 bytes fits the longest line, whose length is read as an unsigned byte of at most 255.
	 */
	static byte readLocalBuffer[]=new byte[256];

	public void settingDialog(int poolNumber, int poolStatus){
		setDialogStatusPool(poolNumber, poolStatus);
		loadDialogBuffer(poolStatus);
		loadDialogHead(dialogHeadNumber[0]);
		setCurrentDialogStatusPool(poolNumber);
		gs.calculText(dialogString[currentDialogStatusPoolDetail], dialogWidth, dialogHeight);
	}

	public void setDialogStatusPool(int poolNumber, int poolStatus){
		dialogStatusPool[poolNumber] = poolStatus;
	}

	public void setCurrentDialogStatusPool(int poolNumber){
		currentDialogStatusPool = (byte)poolNumber;
		currentDialogStatusPoolDetail = 0;
	}

	/**
	 * Advances first and then compares. With 3 lines, calls from page 0 return false, false, then
	 * true once the index reaches 3, past the last line.
	 */
	public boolean setCurrentDialogNextPage(){
		if(++currentDialogStatusPoolDetail >= totalLineNumber) return true;
		return false;
	}

	/**
	 * Setting currentHeadImageNum to -1 makes the next loadDialogHead reload images, even for the
	 * same speaker.
	 */
	public void clearDialogBuffer(){
		totalHeadCount = 0;
		for(int i=0;i<totalLineNumber;i++) dialogString[i]=null;
		totalLineNumber=0;
		gs.clearSetting();
		gs.dialogHeadImage = null;
		gs.dialogHeadImageShadowDigran = null;
		gs.dialogHeadImageShadowSlop = null;
		currentHeadImageNum = -1;
	}
	
	/**
	 * Does nothing if this head is already loaded. Otherwise it drops the old images and searches
	 * the sorted list. A listed head loads the same three images (130, 275, 276) whatever its
	 * number. An unlisted head leaves them null and marks no head loaded. Exceptions are
	 * swallowed.
	 */
	public void loadDialogHead(byte headNum){
		try {
			if (currentHeadImageNum == headNum) return;
			gs.dialogHeadImage = null;
			gs.dialogHeadImageShadowDigran = null;
			gs.dialogHeadImageShadowSlop = null;
			System.gc();
			for (int j = 0; j < headImageList.length; j++) if (headNum == headImageList[j]) {
				gs.dialogHeadImage = gc.pr.createImage(130);
				gs.dialogHeadImageShadowDigran = gc.pr.createImage(275);
				gs.dialogHeadImageShadowSlop = gc.pr.createImage(276);
				currentHeadImageNum = headNum;
				return;
			} else if (headNum < headImageList[j]) break;
			currentHeadImageNum = -1;
		} catch (Exception e) {}
	}

	/**
	 * The file id is 7000 plus the dialog number. Layout: one count byte, then for each line a
	 * speaker byte, an unsigned length byte and that many text bytes, decoded with the platform
	 * default charset.
	 */
	public void loadDialogBuffer(int dialogNumber){
		int filename=7000+dialogNumber;
		byte buf[];
		int i=0, j=0, tempReader;
		boolean nameFoundFlag = false;

		try {
			try{
				buf=gc.pr.readFile(filename);
				dialogDIs=new DataInputStream(new ByteArrayInputStream(buf));
			}catch(Exception e){
				e.printStackTrace();
			}

			totalLineNumber=(byte)dialogDIs.read();

			for(i=0;i<totalLineNumber;i++){
				tempReader=(byte)dialogDIs.read();
				nameFoundFlag = false;
				dialogHeadNumber[i]=(byte)tempReader;
				// Collects each distinct speaker id once into dialogNamePointer. Speakers 5, 3, 5
				// give pointers {5, 3} and totalHeadCount 2. The list is appended to, not reset,
				// unless clearDialogBuffer ran first.
				for (j = 0; j < totalHeadCount; j++) if (dialogNamePointer[j] == tempReader) {
					nameFoundFlag = true;
					break;
				}
				if (!nameFoundFlag) {
					dialogNamePointer[totalHeadCount] = (byte)tempReader;
					totalHeadCount++;
				}

				tempReader=(byte)dialogDIs.read();
				// A length above 127 reads back negative as a byte, so 256 is added. For example,
				// -56 becomes 200.
				if(tempReader<0) tempReader+=256;
				dialogDIs.read(readLocalBuffer,0,tempReader);
				dialogString[i]=new String(readLocalBuffer,0,tempReader);
			}
			dialogDIs.close();
		} catch(Exception e){
			try{ dialogDIs.close(); } catch(Exception ex){}
		}
		
	}
	
	/**
	 * Indexed by effect type. Each value 0..6 selects one of the seven groups in effCoord and
	 * effectXYPosition, and -1 marks types with no entry.
	 */
	final static byte effectUseImage[] = {0x00, 0x01, 0x02, -1, -1, 0x02, 0x01, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, 0x03, 0x05, 0x06, 0x04, -1, -1, -1, -1};
	final static byte effCoord[][][] = {{{32, 0, 32, 25}, {0, 0, 32, 25}, {43, 25, 25, 32}, {0, 25, 43, 20}, {0, 81, 33, 25}, {32, 77, 33, 28}, {0, 48, 25, 32}, {25, 57, 43, 20}},
										{{0, 0, 13, 13}, {12, 0, 13, 13}, {25, 0, 13, 13}}, {{0, 0, 13, 13}, {12, 0, 13, 13}, {25, 0, 11, 13}}, {{86, 0, 35, 58}, {43, 0, 43, 58}, {0, 0, 43, 58}, {121, 0, 35, 58}},
										{{62, 0, 62, 70}, {0, 0, 62, 70}}, {{36, 0, 30, 36}, {0, 0, 30, 36}}, {{0, 0, 25, 21}, {0, 21, 25, 21}}};
	final static byte effectXYPosition[][][] ={{{-12, -39}, {-22, -39}, {-9, -30}, {-19, -21}, {-18, -14}, {-18, -14}, {-22, -30}, {-26, -21}},
												{{1, -34}, {1, -34}, {1, -34}, {3, -21}, {3, -21}, {3, -21}, {-10, -17}, {-10, -17}, {-10, -17}, {-16, -20}, {-16, -20}, {-16, -20}},
												{{-6, -37}, {-6, -37}, {-6, -37}, {8, -17}, {8, -17}, {8, -17}, {-6, -9}, {-6, -9}, {-6, -9}, {-17, -16}, {-17, -16}, {-17, -16}},
												{{-17, -56}, {-17, -56}, {-22, -56}, {-22, -56}},
												{{0, -39}, {-58, -39}},
												{{-4, -51}, {-19, -54}},
												{{-3, -35}, {-19, -41}}};

	static String questName[]=null;

	static int	questList[]=new int[31];
	static String questDialog[]=null;
	static String questDialogDetail[]=null;

	/**
	 * In-progress quests come first in index order, then finished quests. If questList[2] is 50,
	 * questList[5] is 100 and questList[13] is 100, tempSlot starts {2, 5} and both counts are 2.
	 */
	public void getQuestList(){
		// 진행 중인 퀘스트를 먼저, 완료된 퀘스트를 뒤에 tempSlot에 모은다
		byte point=0, i;

		for(i=0;i<31;i++){
			// A value from 1 to 99 counts as in progress. A value of 0 or below, or above 100, is
			// left out of both passes.
			if(questList[i]>0 && questList[i]<100){
				tempSlot[point]=i;
				point++;
			}
		}

		for(i=0;i<31;i++){

			// These indices are never listed as finished, even at 100.
			switch(i){
			case 13:
			case 18:
			case 20:
			case 21:
			case 22:
			case 23:
			case 24:
			case 28:
				break;
			default:
				if(questList[i]==100){
					tempSlot[point]=i;
					point++;
				}
			}
		}

		tempSlotCount= tempSlotLineCount=point;
	}

	/**
	 * One entry per unit type, 24 in all. Every entry except index 11 has five groups: the first
	 * three have four frame pairs and the last two have one. Index 11 is empty, so any lookup into
	 * it goes out of bounds.
	 */
	final static byte unitAnimData[][][][] = {{{{0}, {4}, {8}, {12}}, {{1, 2}, {5, 6}, {9, 10}, {13, 14}}, {{3, 0}, {7, 4}, {11, 8}, {15, 12}}, {{16}}, {{17, 18}}},
												{{{0}, {4}, {8}, {12}}, {{1, 2}, {5, 6}, {9, 10}, {13, 14}}, {{3, 0}, {7, 4}, {11, 8}, {15, 12}}, {{16}}, {{17, 18}}},
												{{{0}, {4}, {8}, {12}}, {{1, 2}, {5, 6}, {9, 10}, {13, 14}}, {{3, 0}, {7, 4}, {11, 8}, {15, 12}}, {{16}}, {{18, 17}}},
												{{{0, 0}, {2, 2}, {4, 4}, {6, 6}}, {{0, 1}, {2, 3}, {4, 5}, {6, 7}}, {{8, 9}, {10, 11}, {12, 13}, {14, 15}}, {{16}}, {{4, 4}}},
												{{{0, 0}, {2, 2}, {4, 4}, {6, 6}}, {{0, 1}, {2, 3}, {4, 5}, {6, 7}}, {{8, 9}, {10, 11}, {12, 13}, {14, 15}}, {{16}}, {{4, 4}}},
												{{{0, 0}, {1, 1}, {2, 2}, {3, 3}}, {{0, 0}, {1, 1}, {2, 2}, {3, 3}}, {{4, 5}, {6, 7}, {8, 9}, {10, 11}}, {{12}}, {{2, 2}}},
												{{{0, 0}, {2, 2}, {4, 4}, {6, 6}}, {{0, 1}, {2, 3}, {4, 5}, {6, 7}}, {{8, 9}, {10, 11}, {12, 13}, {14, 15}}, {{16}}, {{4, 4}}},
												{{{0, 0}, {1, 1}, {2, 2}, {3, 3}}, {{0, 0}, {1, 1}, {2, 2}, {3, 3}}, {{4, 5}, {6, 7}, {8, 9}, {10, 11}}, {{12}}, {{2, 2}}},
												{{{0, 0}, {2, 2}, {4, 4}, {6, 6}}, {{0, 1}, {2, 3}, {4, 5}, {6, 7}}, {{8, 9}, {10, 11}, {12, 13}, {14, 15}}, {{16}}, {{4, 4}}},
												{{{0, 0}, {1, 1}, {2, 2}, {3, 3}}, {{0, 0}, {1, 1}, {2, 2}, {3, 3}}, {{4, 5}, {6, 7}, {8, 9}, {10, 11}}, {{12}}, {{2, 2}}},
												{{{0, 0}, {2, 2}, {4, 4}, {6, 6}}, {{0, 1}, {2, 3}, {4, 5}, {6, 7}}, {{8, 9}, {10, 11}, {12, 13}, {14, 15}}, {{16}}, {{4, 4}}},
												new byte[0][][],
												{{{0, 0}, {2, 2}, {4, 4}, {6, 6}}, {{0, 1}, {2, 3}, {4, 5}, {6, 7}}, {{8, 9}, {10, 11}, {12, 13}, {14, 15}}, {{16}}, {{4, 4}}},
												{{{0, 0}, {1, 1}, {2, 2}, {3, 3}}, {{0, 0}, {1, 1}, {2, 2}, {3, 3}}, {{4, 5}, {6, 7}, {8, 9}, {10, 11}}, {{12}}, {{2, 2}}},
												{{{0, 0}, {2, 2}, {4, 4}, {6, 6}}, {{0, 1}, {2, 3}, {4, 5}, {6, 7}}, {{8, 9}, {10, 11}, {12, 13}, {14, 15}}, {{16}}, {{4, 4}}},
												{{{0, 0}, {2, 2}, {4, 4}, {6, 6}}, {{0, 1}, {2, 3}, {4, 5}, {6, 7}}, {{8, 9}, {10, 11}, {12, 13}, {14, 15}}, {{16}}, {{4, 4}}},
												{{{0, 0}, {2, 2}, {4, 4}, {6, 6}}, {{0, 1}, {2, 3}, {4, 5}, {6, 7}}, {{8, 9}, {10, 11}, {12, 13}, {14, 15}}, {{16}}, {{4, 4}}},
												{{{0, 0}, {2, 2}, {4, 4}, {6, 6}}, {{0, 1}, {2, 3}, {4, 5}, {6, 7}}, {{8, 9}, {10, 11}, {12, 13}, {14, 15}}, {{16}}, {{4, 4}}},
												{{{0, 0}, {1, 1}, {2, 2}, {3, 3}}, {{0, 0}, {1, 1}, {2, 2}, {3, 3}}, {{4, 4}, {5, 5}, {6, 6}, {7, 7}}, {{8}}, {{9, 9}}},
												{{{0, 0}, {1, 1}, {2, 2}, {3, 3}}, {{0, 0}, {1, 1}, {2, 2}, {3, 3}}, {{4, 5}, {6, 7}, {8, 9}, {10, 11}}, {{12}}, {{13, 13}}},
												{{{0, 0}, {2, 2}, {4, 4}, {6, 6}}, {{0, 1}, {2, 3}, {4, 5}, {6, 7}}, {{8, 9}, {11, 10}, {12, 13}, {14, 15}}, {{16}}, {{17, 17}}},
												{{{0, 0}, {1, 1}, {2, 2}, {3, 3}}, {{0, 0}, {1, 1}, {2, 2}, {3, 3}}, {{4, 5}, {6, 7}, {8, 9}, {10, 11}}, {{12}}, {{13, 13}}},
												{{{0, 0}, {2, 2}, {4, 4}, {6, 6}}, {{0, 1}, {2, 3}, {4, 5}, {6, 7}}, {{8, 9}, {10, 11}, {12, 13}, {14, 15}}, {{16}}, {{4, 4}}},
												{{{0, 0}, {4, 4}, {8, 8}, {12, 12}}, {{1, 2}, {5, 6}, {9, 10}, {13, 14}}, {{0, 3}, {4, 7}, {8, 11}, {8, 15}}, {{16}}, {{0, 3}}}};
}
