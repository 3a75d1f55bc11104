/**
 * Keeps field-mode game state in static tables (unit groups, per-unit int and byte stats, the gate
 * list, event values, item slots and sockets) and provides the map checks, sidestep steering and
 * stat rebuilding that use them through the canvas's field map. Tile tests read mapBoard layers:
 * layer 0 values of 30 or more block movement, layer 1 holds objects and layer 2 holds unit
 * numbers. getFieldMoreMove keeps moveContinueDirection between calls so a sidestep keeps going
 * the same way. recheckStat rebuilds derived stats 41 to 47, calling plusItemStat for each
 * equipped item and socket, and getHP caps healing against that derived maximum. setFieldPosition
 * places the party and monsters on stage entry, choosing the arrival gate by nextPortalNum.
 */
public class GameControl{
	Game_Canvas gc;
	
	/**
	 * Each row holds up to 25 unit numbers that index unitStatus and unitByteStatus; only the
	 * first unitIndexCount[group] entries are valid.
	 */
	static	byte	unitIndex[][]	=new byte[4][25];				//각 유닛군에 속한 유닛 번호	0=파티 3=몬스터
	static	byte	unitIndexCount[]=new byte[4];						//각 유닛군에 등록되어있는 유닛의 수 
	/**
	 * As used here, 0 and 1 hold the position that cPtO turns into a map cell, 2 the facing, 17
	 * and 25 current values capped by 41 and 42, 30 to 32 itemSlot rows or -1, and 41 to 47
	 * derived values rebuilt by recheckStat.
	 */
	static	int		unitStatus[][]	=new int[25][56];					//유닛스테이터스
	static	byte	unitByteStatus[][] =new byte[25][11];	//8비트로 충분한 스테이터스
	/**
	 * setFieldPosition fills every entry with the arrival position when data is loaded.
	 */
	static	int		fieldWalkHistory[][]=new int[3][2];				//유닛들의 이동기록
	/**
	 * Only the first gateCount rows are searched.
	 */
	static	int		gateList[][]	=new int[34][7];		//현재스테이지 문 목록	0,1=문 좌표 3=문번호 4=이동할 스테이지 5=이동할 문번호 6=이동할 문 그룹
	static	byte	gateCount=0;
	static	int		nextPortalStageNum=-1;//이동할 문이 위치한 스테이지 번호
	static	int		nextPortalNum=-1;//이동할 문 번호, -1이면 현재 위치를 그대로 사용
	static	int		nextPortalGroup=-1;//이동할 문 그룹번호
	static	int		eventValue[]	=new int[214];		//스테이지64+퀘스트150
	
	static	byte	startingPointCount=0;
	static	byte	startingPointList[][]	=new byte[15][2];			//지형		스테시작위치들
	/**
	 * Even indexes are the straight moves (0 up, 2 right, 4 down, 6 left, with y growing downward)
	 * and odd ones diagonals; index 8 adds nothing, so a result of 8 from getExit leaves a
	 * position unchanged.
	 */
	static final byte[][] directionResult ={{0,-1},{1,-1},{1,0},{1,1},{0,1},{-1,1},{-1,0},{-1,-1},{0,0}};			//방향별 x,y 증분, 8=정지
	static	byte	monsterAppearNum=0;										//지형		몬스터 등장 번호
	/**
	 * Read and rewritten only by getFieldMoreMove in this class.
	 */
	static	int		moveContinueDirection;				//이전의 진행방향, 8=없음
	
	static 	int				skillActionList[][]	=new int[23][8];

	// 아이템 장비
	static 	int				itemSlot[][]		=new int[90][4];	//0번째는 아이템넘버
	static 	int				itemSocket[][]		=new int[90][4];	//0번째는 소켓수, 1번째부터 소켓에 박힌 아이템넘버	-1은 빈소켓
	/**
	 * A row may be null, which plusItemStat skips; each row alternates effect kind and amount.
	 */
	static 	int				itemEffect[][]		=null;									//아이템별 (효과종류, 수치) 쌍 목록
	
	
	
	/**
	 * Steps one cell in a straight direction (any other tempMove tests the given cell itself) and
	 * returns true only for the listed layer-1 object types; off-board cells and every other type
	 * give false.
	 */
	public boolean checkNpcBox(int tempMove,int xObjPos,int yObjPos){
		switch(tempMove){
			case 0:	yObjPos--; break;
			case 2:	xObjPos++; break;
			case 4:	yObjPos++; break;
			case 6:	xObjPos--; break;
		}
		if(xObjPos<0||yObjPos<0||xObjPos>=gc.fieldMap.CURRENT_BLOCK_WIDTH||yObjPos>=gc.fieldMap.CURRENT_BLOCK_HEIGHT)
			return false;
		switch(gc.fieldMap.mapBoard[1][xObjPos][yObjPos]){
			case 20:
			case 24:
			case 36:
			case 49:
			case 53:
			case 70:
			case 71:
			case 72:
			case 73:
			case 74:		return true;
			// A 48 cell is resolved to the object it belongs to before its type is judged.
			case 48:
				switch(getRealObjectType(xObjPos,yObjPos)){
					case 24:
					case 36:	return true;
					default:	return false;
				}
			default:
				if(gc.fieldMap.mapBoard[0][xObjPos][yObjPos]>=30)
					return false;
		}
		return false;
	}
	
	/**
	 * Walks left across 48 and 57 cells, steps back if it landed on -1, then walks down the same
	 * way. Example: (5,3)=48 and (4,3)=24 stop at x=4, and 24 is returned. There is no bounds
	 * check, so each run must end on another value inside the board.
	 */
	public int getRealObjectType(int xObjPos,int yObjPos){
		while(gc.fieldMap.mapBoard[1][xObjPos][yObjPos] ==48||gc.fieldMap.mapBoard[1][xObjPos][yObjPos] ==57){
			xObjPos--;
		}
		if(gc.fieldMap.mapBoard[1][xObjPos][yObjPos] ==-1){
			xObjPos++;
		}
		while(gc.fieldMap.mapBoard[1][xObjPos][yObjPos] ==48||gc.fieldMap.mapBoard[1][xObjPos][yObjPos] ==57){
			yObjPos++;
		}
		if(gc.fieldMap.mapBoard[1][xObjPos][yObjPos] ==-1){
			yObjPos--;
		}
		return gc.fieldMap.mapBoard[1][xObjPos][yObjPos];
	}
	
	/**
	 * When the straight step tempMove is blocked, looks up to 10 cells along the two directions
	 * changeDir gives for -2 and +2 for a lane from which tempMove is open, and returns the side
	 * direction to step in now, or 8 when none is found.
	 */
	public int getFieldMoreMove(int tempMove,int xObjPos,int yObjPos){
		int checkMoveLeft=changeDir(tempMove,-2),checkMoveRight=changeDir(tempMove,2);
		boolean checkMoveLeftFlag1=false,checkMoveLeftFlag2=false,checkMoveRightFlag1=false,checkMoveRightFlag2=false;
		boolean checkMoveLeftVaild=true,checkMoveRightVaild=true;
		//좌우 0을 얻을때까지 check
		//정면 완전체크하고 반쪽비취서될만한거 있으면 맞춰주기
		for(byte i=0;i<10;i++){
			int checkLeftObjXPos=xObjPos,checkLeftObjYPos=yObjPos,checkRightObjXPos=xObjPos,checkRightObjYPos=yObjPos;
			checkMoveLeftFlag1=false;checkMoveRightFlag1=false;checkMoveLeftFlag2=false;checkMoveRightFlag2=false;
			//좌우의 2방향이 정면에서 완전 가능한지 체크
			if(checkMoveLeftVaild){
				switch(checkMoveLeft){
					case 0:	checkLeftObjYPos-=i; break;
					case 2:	checkLeftObjXPos+=i; break;
					case 4:	checkLeftObjYPos+=i; break;
					case 6:	checkLeftObjXPos-=i; break;
				}
				if(checkNextFieldMove(checkMoveLeft,checkLeftObjXPos,checkLeftObjYPos)){
					checkMoveLeftFlag1=true;
				}else{
					checkMoveLeftVaild=false;
				}
			}
			if(checkMoveRightVaild){
				switch(checkMoveRight){
					case 0:	checkRightObjYPos-=i; break;
					case 2:	checkRightObjXPos+=i; break;
					case 4:	checkRightObjYPos+=i; break;
					case 6:	checkRightObjXPos-=i; break;
				}
				if(checkNextFieldMove(checkMoveRight,checkRightObjXPos,checkRightObjYPos)){
					checkMoveRightFlag1=true;
				}else{
					checkMoveRightVaild=false;
				}
			}
			//이전의 진행방향에 이동가능한 방향이 있는경우 이전의 진행방향 최우선으로 잡음
			if(moveContinueDirection==checkMoveLeft&&checkMoveLeftFlag1){
				return checkMoveLeft;
			}
			if(moveContinueDirection==checkMoveRight&&checkMoveRightFlag1){
				return checkMoveRight;
			}
			//정면에서 가능하면 +1 체크
			if(checkMoveLeftVaild&&checkMoveLeftFlag1){
				switch(checkMoveLeft){
					case 0:	checkLeftObjYPos--; break;
					case 2:	checkLeftObjXPos++; break;
					case 4:	checkLeftObjYPos++; break;
					case 6:	checkLeftObjXPos--; break;
				}
				if(checkNextFieldMove(tempMove,checkLeftObjXPos,checkLeftObjYPos)){
					checkMoveLeftFlag2=true;
				}
			}
			if(checkMoveRightVaild&&checkMoveRightFlag1){
				switch(checkMoveRight){
					case 0:	checkRightObjYPos--; break;
					case 2:	checkRightObjXPos++; break;
					case 4:	checkRightObjYPos++; break;
					case 6:	checkRightObjXPos--; break;
				}
				if(checkNextFieldMove(tempMove,checkRightObjXPos,checkRightObjYPos)){
					checkMoveRightFlag2=true;
				}
			}
			//더이상 체크할 방법이 없음 이때 필요한건 진행방향 리셋임
			if(!checkMoveLeftVaild&&!checkMoveRightVaild){
				moveContinueDirection=8;
				return moveContinueDirection;
			}
			if(!checkMoveLeftFlag1&&!checkMoveRightFlag1){
				if(i==0){
					moveContinueDirection=8;
					return 8;
				}
				moveContinueDirection=8;
				return moveContinueDirection;
			}
			//가능한 회피방향을 찾음
			if(checkMoveLeftFlag2&&checkMoveRightFlag2){
				moveContinueDirection=checkMoveRight;
				return checkMoveRight;
			}
			if(checkMoveLeftFlag2){
				moveContinueDirection=checkMoveLeft;
				return checkMoveLeft;
			}
			if(checkMoveRightFlag2){
				moveContinueDirection=checkMoveRight;
				return checkMoveRight;
			}
		}
		// No lane within 10 cells on either side.
		moveContinueDirection=8;
		return moveContinueDirection;
	}
	
	/**
	 * Rebuilds derived stats in a fixed order: base copies, then items and sockets, then skill and
	 * slow effects, then set bonuses, then the cap on current values. Stat 47 and byte 0 are
	 * zeroed first so repeated calls don't stack bonuses.
	 */
	public void recheckStat(int unitNumber){
		unitStatus[unitNumber][41]=unitStatus[unitNumber][18];
		unitStatus[unitNumber][42]=unitStatus[unitNumber][26];
		unitStatus[unitNumber][43]=unitStatus[unitNumber][19];
		unitStatus[unitNumber][44]=unitStatus[unitNumber][27];
		unitStatus[unitNumber][45]=unitStatus[unitNumber][39];
		unitStatus[unitNumber][46]=unitStatus[unitNumber][40];
		unitStatus[unitNumber][47]=0;
		unitByteStatus[unitNumber][0]=0;
		byte i;
		// Slots 30 to 32 each hold an itemSlot row; the item's own type is added, then each filled
		// socket among the first itemSocket[row][0] sockets.
		for(i=30;i<=32;i++){
			if(unitStatus[unitNumber][i]!=-1){
				int itemTypeNum=itemSlot[unitStatus[unitNumber][i]][0];
				plusItemStat(unitNumber, itemTypeNum);
				for(byte j=0;j<itemSocket[unitStatus[unitNumber][i]][0];j++){
					if(itemSocket[unitStatus[unitNumber][i]][j+1]!=-1){
						plusItemStat(unitNumber,itemSocket[unitStatus[unitNumber][i]][j+1]);
					}
				}
			}
		}
		// 스킬적용
		if(unitByteStatus[unitNumber][2]!=-1){
			unitStatus[unitNumber][43]+=(unitStatus[unitNumber][19]/20)*(skillActionList[unitByteStatus[unitNumber][2]][7]+1);
		}
		if(unitByteStatus[unitNumber][3]!=-1){
			unitStatus[unitNumber][44]+=(unitStatus[unitNumber][27]/20)*(skillActionList[unitByteStatus[unitNumber][3]][7]+1);
		}
		// 헤이스트 슬로우
		if(unitByteStatus[unitNumber][4]!=-1){
			unitStatus[unitNumber][43]-=(unitStatus[unitNumber][19]*5)/10;
			unitByteStatus[unitNumber][4]=i;
		}
		if(unitByteStatus[unitNumber][5]!=-1){
			unitStatus[unitNumber][44]-=(unitStatus[unitNumber][27]*5)/10;
			unitByteStatus[unitNumber][5]=i;
		}
		// 스킬 갯수계산
		unitByteStatus[unitNumber][10]=(byte)((unitByteStatus[unitNumber][8]==-1?0:1)+(unitByteStatus[unitNumber][7]==-1?0:1)+
				(unitByteStatus[unitNumber][2]==-1?0:1)+(unitByteStatus[unitNumber][3]==-1?0:1)+
				(unitByteStatus[unitNumber][4]==-1?0:1)+(unitByteStatus[unitNumber][5]==-1?0:1));
		// 세트아이템능력
		if(unitStatus[unitNumber][30]!=-1&&unitStatus[unitNumber][31]!=-1&&unitStatus[unitNumber][32]!=-1){
			if(itemSlot[unitStatus[unitNumber][30]][0]==5&&itemSlot[unitStatus[unitNumber][31]][0]==26&&itemSlot[unitStatus[unitNumber][32]][0]==69){
				unitStatus[unitNumber][43]+=170;
				unitStatus[unitNumber][44]+=100;
				unitStatus[unitNumber][41]+=100;
				unitByteStatus[unitNumber][0]+=10;
			}else if(itemSlot[unitStatus[unitNumber][30]][0]==13&&itemSlot[unitStatus[unitNumber][31]][0]==33&&itemSlot[unitStatus[unitNumber][32]][0]==67){
				unitStatus[unitNumber][41]+=200;
				unitStatus[unitNumber][42]+=100;
				unitStatus[unitNumber][43]+=100;
				unitStatus[unitNumber][44]+=50;
				unitByteStatus[unitNumber][0]+=20;
			}else if(itemSlot[unitStatus[unitNumber][30]][0]==20&&itemSlot[unitStatus[unitNumber][31]][0]==39&&itemSlot[unitStatus[unitNumber][32]][0]==68){
				unitStatus[unitNumber][45]+=unitStatus[unitNumber][39]/2;
				unitStatus[unitNumber][46]+=unitStatus[unitNumber][40]/2;
				unitStatus[unitNumber][41]+=100;
				unitStatus[unitNumber][42]+=150;
				unitStatus[unitNumber][43]+=50;
				unitStatus[unitNumber][44]+=50;
			}
		}
	// Caps current values at the new maximums, so removing an item cannot leave them above the
	// limit.
	if(unitStatus[unitNumber][17]>unitStatus[unitNumber][41]) unitStatus[unitNumber][17]=unitStatus[unitNumber][41];
	if(unitStatus[unitNumber][25]>unitStatus[unitNumber][42]) unitStatus[unitNumber][25]=unitStatus[unitNumber][42];
	}
	
	/**
	 * Applies each (kind, amount) pair of the item's effect row; kinds 4 to 7 add a percentage of
	 * a base stat, so base 300 at index 18 with amount 20 adds 60 to stat 41. Kinds not listed,
	 * such as 10, are ignored, and the row length is read as whole pairs.
	 */
	public void plusItemStat(int unitNumber,int itemTypeNum){
		if(itemEffect[itemTypeNum]==null){
			return;
		}
		for(int j=0;j<itemEffect[itemTypeNum].length;j+=2){
			switch(itemEffect[itemTypeNum][j]){
				case 0:	unitStatus[unitNumber][43]+=itemEffect[itemTypeNum][j+1]; break;			//물리공격력
				case 1:	unitStatus[unitNumber][44]+=itemEffect[itemTypeNum][j+1]; break;			//마법공격력
				case 2:	unitStatus[unitNumber][42]+=itemEffect[itemTypeNum][j+1]; break;			//최대MP
				// Compound assignment on a byte keeps only the low 8 bits of the sum.
				case 3:	unitByteStatus[unitNumber][7]+=itemEffect[itemTypeNum][j+1];break;			//속도
				case 4:	unitStatus[unitNumber][41]+=(unitStatus[unitNumber][18]*itemEffect[itemTypeNum][j+1])/100; break;		//HP성장
				case 5:	unitStatus[unitNumber][42]+=(unitStatus[unitNumber][26]*itemEffect[itemTypeNum][j+1])/100; break;		//MP성장
				case 6:	unitStatus[unitNumber][43]+=(unitStatus[unitNumber][19]*itemEffect[itemTypeNum][j+1])/100; break;		//물공성장
				case 7:	unitStatus[unitNumber][44]+=(unitStatus[unitNumber][27]*itemEffect[itemTypeNum][j+1])/100; break;		//마공성장
				case 8:	unitStatus[unitNumber][47]+=itemEffect[itemTypeNum][j+1]; break;			//방어관통
				case 9:	unitStatus[unitNumber][41]+=itemEffect[itemTypeNum][j+1]; break;			//HP
				case 11:unitStatus[unitNumber][46]+=itemEffect[itemTypeNum][j+1]; break;				//감성
				case 12:unitByteStatus[unitNumber][0]+=itemEffect[itemTypeNum][j+1]; break;				//모든공격력
				case 13:unitStatus[unitNumber][45]+=itemEffect[itemTypeNum][j+1]; break;				//취향
			}
		}
		
	}
	
	/**
	 * Chooses the arrival cell, then with loadDataFlag moves the whole party there and spawns
	 * monsters; without it, units of groups 0, 2 and 3 are registered again at their current
	 * cells.
	 */
	public void setFieldPosition(boolean loadDataFlag){
		int i=0,j=0,k=0,xObjPosition=0,yObjPosition=0,xPosition=cOtP(xObjPosition),yPosition=cOtP(yObjPosition);
		byte moveDirection=4;
		// A matched gate also overwrites the portal fields with that gate's destination; with no
		// match, the position stays at cell 0,0 facing 4.
		if(nextPortalNum!=-1){
			for(i=0;i<gateCount;i++){
				if(nextPortalNum==gateList[i][3]){
					// If getExit finds no free side it returns 8, so the party lands on the gate
					// cell itself.
					moveDirection=getExit(gateList[i][0],gateList[i][1]);
					xObjPosition=gateList[i][0]+directionResult[moveDirection][0];
					yObjPosition=gateList[i][1]+directionResult[moveDirection][1];
					xPosition=cOtP(xObjPosition);
					yPosition=cOtP(yObjPosition);
					nextPortalStageNum=gateList[i][4];
					nextPortalNum=gateList[i][5];
					nextPortalGroup=gateList[i][6];
					break;
				}
			}
		}else{
			xPosition=unitStatus[unitIndex[0][0]][0];
			yPosition=unitStatus[unitIndex[0][0]][1];
			xObjPosition=cPtO(unitStatus[unitIndex[0][0]][0]);
			yObjPosition=cPtO(unitStatus[unitIndex[0][0]][1]);
		}
		//1차적으로 유닛을 배치한다
		if(loadDataFlag){
			//party unit reset
			for(i=0;i<unitIndexCount[0];i++){
				// Each member is removed from its old cell before its position is overwritten;
				// only the leader is then written to layer 2.
				gc.fieldMap.removeFieldPosition(cPtO(unitStatus[unitIndex[0][i]][0]),cPtO(unitStatus[unitIndex[0][i]][1]),unitIndex[0][i]);
				unitStatus[unitIndex[0][i]][0]=xPosition;
				unitStatus[unitIndex[0][i]][1]=yPosition;
				unitStatus[unitIndex[0][i]][2]=moveDirection;
			}
			for(i=0;i<fieldWalkHistory.length;i++){
				fieldWalkHistory[i][0]=xPosition;
				fieldWalkHistory[i][1]=yPosition;
			}
			gc.fieldMap.mapBoard[2][xObjPosition][yObjPosition]=unitIndex[0][0];
			// 몬스터  
			if(monsterAppearNum!=-1){
				if(eventValue[4]==0){
					unitIndexCount[3]=4;
					for(i=0;i<unitIndexCount[3];i++){
						// The monster type is read from the monsterAppear row at index 2 plus
						// getRandom(length-2), so entries 0 and 1 are never picked as types.
						j=monsterAppear[monsterAppearNum][getRandom(monsterAppear[monsterAppearNum].length-2)+2];
						unitIndex[3][i]=newCreateUnitToTarget(j,3, 0, 0,4,0, 0, 0,1, 0,(byte)-1);
					}
					unitStatus[unitIndex[3][0]][0]=cOtP(12);
					unitStatus[unitIndex[3][0]][1]=cOtP(24);
					unitStatus[unitIndex[3][0]][2]=2;
					unitStatus[unitIndex[3][1]][0]=cOtP(14);
					unitStatus[unitIndex[3][1]][1]=cOtP(24);
					unitStatus[unitIndex[3][1]][2]=6;
					unitStatus[unitIndex[3][2]][0]=cOtP(13);
					unitStatus[unitIndex[3][2]][1]=cOtP(23);
					unitStatus[unitIndex[3][2]][2]=4;
					unitStatus[unitIndex[3][3]][0]=cOtP(13);
					unitStatus[unitIndex[3][3]][1]=cOtP(25);
					unitStatus[unitIndex[3][3]][2]=0;
				}else{
					unitIndexCount[3]=5;
					for(i=0;i<unitIndexCount[3];i++){
						j=monsterAppear[monsterAppearNum][getRandom(monsterAppear[monsterAppearNum].length-2)+2];
						
						unitIndex[3][i]			=newCreateUnitToTarget(j,3, 0, 0,4,0, 0, 0,0, 0,(byte)-1);
						// Retries random starting points until dropUnit accepts one, so
						// startingPointCount must be positive and enough points must be free.
						do{
							k=getRandom(startingPointCount);
							xObjPosition		=startingPointList[k][0];
							yObjPosition		=startingPointList[k][1];
						}while(!gc.fieldMap.dropUnit(xObjPosition,yObjPosition,unitIndex[3][i]));
						setAction(unitIndex[3][i],1,true);
					}
				}
			}else{
				unitIndexCount[3]=0;
			}
		}else{
			// Group 1 is skipped, and each group is walked from its last entry back to its first.
			for(i=0;i<4;i++){
				if(i==1) continue;
				//현재의 xy를 그대로 써서 다시 배치한다
				for(j=unitIndexCount[i]-1;j>=0;j--){
					xObjPosition=cPtO(unitStatus[unitIndex[i][j]][0]);
					yObjPosition=cPtO(unitStatus[unitIndex[i][j]][1]);
					gc.fieldMap.setPosition(xObjPosition,yObjPosition,unitIndex[i][j],true);
				}
			}
		}
	}
	
	/**
	 * Tries the four straight neighbours in order 0, 2, 4, 6 and returns the first that is on the
	 * board, has layer 0 below 30, has no layer-1 object in 0 to 39 or equal to 50 or 51, and has
	 * no unit on layer 2; returns 8 if none qualifies.
	 */
	public byte getExit(int xObjPosition,int yObjPosition){
		for(byte i=0;i<8;i+=2){
			int nextXObjPosition=xObjPosition+directionResult[i][0],nextYObjPosition=yObjPosition+directionResult[i][1];
			if(nextXObjPosition<0||nextYObjPosition<0||nextXObjPosition>=gc.fieldMap.CURRENT_BLOCK_WIDTH||nextYObjPosition>=gc.fieldMap.CURRENT_BLOCK_HEIGHT) continue;
			if(gc.fieldMap.mapBoard[0][nextXObjPosition][nextYObjPosition]>=30) continue;
			if(gc.fieldMap.mapBoard[1][nextXObjPosition][nextYObjPosition]>=0&&gc.fieldMap.mapBoard[1][nextXObjPosition][nextYObjPosition]<=39) continue;
			if(gc.fieldMap.mapBoard[1][nextXObjPosition][nextYObjPosition] ==50) continue;//물공격중립오브젝트
			if(gc.fieldMap.mapBoard[1][nextXObjPosition][nextYObjPosition] ==51) continue;//물공격중립오브젝트
			if(gc.fieldMap.mapBoard[2][nextXObjPosition][nextYObjPosition]!=-1) continue;
			return i;
		}
		return 8;
	}
	
	/**
	 * Adds hp to current HP and caps only the upper end at the derived maximum 41.
	 */
	public void getHP(int unitNum,int hp){
		unitStatus[unitNum][17]+=hp;
		if(unitStatus[unitNum][17]>unitStatus[unitNum][41]){
			unitStatus[unitNum][17]=unitStatus[unitNum][41];
		}
	}
	
}
