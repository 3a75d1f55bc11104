//---------------------------------------
//
// ゲーム、バトル中の挙動に関わる部分
//
//---------------------------------------
public class GameControl {

    Game_Canvas gc;
    GameScreen gs;
    ResourceManager rm;

    /**
     * Row index into monsterAppear set by loadEnemyType, or -1 when no row matches the map. The
     * non-event branch of warEnemyCreate reads it to choose enemy count and types.
     */
    static byte monsterAppearNum = 0;

    // 特殊戦闘（追撃など）の状態
    static boolean etcActionFlag = false;
    /**
     * When etcActionFlag is set, warEnemyCreate reads
     * etcActionList[etcActionNumber][etcActionStatus - 1], so etcActionStatus is used as a
     * one-based position within that row.
     */
    static byte etcActionNumber = -1;
    static byte etcActionStatus = -1;

    /**
     * Both are indexes into startingPointList. warEnemyCreate redraws enemyStartingPoint until it
     * differs from myStartingPoint, so enemies never start on the player's point.
     */
    static byte enemyStartingPoint, myStartingPoint;
    // 戦闘開始地点の数
    static byte startingPointCount = 0;
    // 戦闘開始地点リスト
    static byte[][] startingPointList = new byte[15][2];

    // ユニットの現在状態を管理
    static int[][] unitStatus = new int[25][56];
    // ユニットの所属
    static byte[][] unitIndex = new byte[4][25];
    // ユニットの所属数
    static byte[] unitIndexCount = new byte[4];
    // ユニットの整数ステータス（経験値）
    static int[][] unitIntegerStatus = new int[25][1];

    // フィールド位置のバックアップ
    static int[][] unitBackupPosition = new int[3][3];
    // イベント動作の結果を格納する場所
    static int[] eventValue = new int[214];

    // 戦闘中のアイテム取得状況
    static int[][] warItemGet = new int[3][2];

    /**
     * Experience threshold per level, indexed by column 29 of a unit's status row. It starts null
     * and must be assigned before checkLevelUp or levelUp runs.
     */
    static int levelUpPoint[] = null;
    /**
     * One row per class value (column 3), read as pairs of level threshold and value. levelUp
     * keeps the value of the last pair whose threshold is at or below the new level.
     */
    static byte[][] dexPointSetting = null;

    public void setNpc(int unitType, int xobj, int yobj) {
            // Creates the unit in group 2 at the converted coordinates and places it on the field
            // map with the id k that createUnitToTarget returned.
            int k = 0;
            k = createUnitToTarget(unitType, 2, cOtP(xobj), cOtP(yobj));
            gc.fieldMap.setPosition(xobj, yobj, k, true);
            // Appends whatever mapBoard[2][xobj][yobj] holds after setPosition, not k itself, to
            // the group-2 list. The count then grows by one, so calling this for the same cell
            // twice lists that id twice.
            unitIndex[2][unitIndexCount[2]] = gc.fieldMap.mapBoard[2][xobj][yobj];
            unitIndexCount[2]++;
    }


    /**
     * Only column 1 of each warItemGet row is zeroed; column 0 keeps its value across battles.
     */
    public void resetWarData() {
        for (int i = 0; i < 3; i++) {
            warItemGet[i][1] = 0;
        }
        gs.emptySlotDrawFlag = false;
    }

    /**
     * Each row holds three numbers, but checkPortalVillage compares only column 0 against
     * currentFieldMap.
     */
    static final int[][] scrollTargetList = {
        {10, 20, 13},
        {63, 17, 15},
        {38, 15, 12},
        {70, 9, 22},
        {1, 16, 16}
    };

    static int lastPortalNum = 1;
    /**
     * Stays -1 until a map is entered, and no case in checkPortalVillage matches -1.
     */
    static int currentFieldMap = -1;

    /**
     * Records the current map as lastPortalNum when it appears in column 0 of scrollTargetList,
     * then raises one eventValue flag per listed map. For example, map 63 sets lastPortalNum to 63
     * and eventValue[207] to 1. Maps 6 and 39 share flag 206, maps 10 and 71 share flag 208, and
     * any other map sets no flag.
     */
    public void checkPortalVillage() {
        for (int i = 0; i < scrollTargetList.length; i++) {
            if (scrollTargetList[i][0] == currentFieldMap) {
                lastPortalNum = currentFieldMap;
            }
        }
        switch (currentFieldMap) {
            case 1:
                eventValue[203] = 1;
                break;
            case 6:
                eventValue[206] = 1;
                break;
            case 10:
                eventValue[208] = 1;
                break;
            case 39:
                eventValue[206] = 1;
                break;
            case 63:
                eventValue[207] = 1;
                break;
            case 71:
                eventValue[208] = 1;
                break;
        }
    }
    /**
     * Indexed directly by unit number, so with three slots every unit listed in unitIndex[0] must
     * be numbered 0 to 2.
     */
    static int combatExp[] = new int[3];

    /**
     * Shares out the experience in column 28 of the defeated target among group-0 units. The split
     * depends on how many members have column 4 not equal to 4. The unit matching unitNum gets the
     * larger share, and every member is then checked for level-ups. Each amount is added both to
     * the stored total and to combatExp.
     */
    public void getExp(int unitNum, int targetNum) {
        int i = 0;
        int pos = 0;
        int aliveCount = 0;
        // Finds the slot of unitNum and counts the members. If unitNum is not in the list, pos
        // stays 0 and the first member is treated as the scorer.
        for (i = 0; i < unitIndexCount[0]; i++) {
            if (unitIndex[0][i] == unitNum) {
                pos = i;
            }
            if (unitStatus[unitIndex[0][i]][4] != 4) {
                aliveCount++;
            }
        }
        // Worked with target experience 50: with one counted member the scorer gets all 50. With
        // two, the scorer gets 50*6/10+1 = 31 and the other 50*4/10+1 = 21. With three or more,
        // the scorer gets 21 and each other 50*3/10+1 = 16. A count of 0 also falls to the default
        // case.
        switch (aliveCount) {
            case 1:
                for (i = 0; i < unitIndexCount[0]; i++) {
                    if (i == pos) {
                        unitIntegerStatus[unitIndex[0][i]][0] += unitStatus[targetNum][28];
                        combatExp[unitIndex[0][i]] += unitStatus[targetNum][28];
                    }
                }
                break;
            case 2:
                for (i = 0; i < unitIndexCount[0]; i++) {
                    if (i == pos) {
                        unitIntegerStatus[unitIndex[0][i]][0] += unitStatus[targetNum][28] * 6 / 10 + 1;
                        combatExp[unitIndex[0][i]] += unitStatus[targetNum][28] * 6 / 10 + 1;
                    } else if (unitStatus[unitIndex[0][i]][4] != 4) {
                        unitIntegerStatus[unitIndex[0][i]][0] += unitStatus[targetNum][28] * 4 / 10 + 1;
                        combatExp[unitIndex[0][i]] += unitStatus[targetNum][28] * 4 / 10 + 1;
                    }
                }
                break;
            default:
                for (i = 0; i < unitIndexCount[0]; i++) {
                    if (i == pos) {
                        unitIntegerStatus[unitIndex[0][i]][0] += unitStatus[targetNum][28] * 4 / 10 + 1;
                        combatExp[unitIndex[0][i]] += unitStatus[targetNum][28] * 4 / 10 + 1;
                    } else if (unitStatus[unitIndex[0][i]][4] != 4) {
                        unitIntegerStatus[unitIndex[0][i]][0] += unitStatus[targetNum][28] * 3 / 10 + 1;
                        combatExp[unitIndex[0][i]] += unitStatus[targetNum][28] * 3 / 10 + 1;
                    }
                }
                break;
        }
        // Every member is checked, not just those awarded, so any pending level-ups are applied
        // here too.
        for (i = 0; i < unitIndexCount[0]; i++) {
            checkLevelUp(unitIndex[0][i]);
        }
    }

    /**
     * Zeroes column 21 for every group-0 member; levelUp sets that same column to 15.
     */
    public void clearAlert() {
        for (int i = 0; i < unitIndexCount[0]; i++) {
            unitStatus[unitIndex[0][i]][21] = 0;
        }
    }

    /**
     * Applies levelUp repeatedly while the stored experience reaches the threshold for the current
     * level (column 29), stopping at 79. Because the while condition is evaluated before the inner
     * cap check, levelUpPoint is read at index 79 once a unit reaches it.
     */
    public void checkLevelUp(int unitNumber) {
        if (unitStatus[unitNumber][29] >= 79) {
            return;
        }
        while (unitIntegerStatus[unitNumber][0] >= levelUpPoint[unitStatus[unitNumber][29]]) {
            if (unitStatus[unitNumber][29] >= 79) {
                return;
            }
            levelUp(unitNumber);
        }
    }

    /**
     * Raises the unit one level, spending the threshold from its experience and growing its stat
     * columns by class. It then reloads derived stats through recheckStat, plays sound 21, and
     * sets eventValue[212] once units 0 to 2 are all at 79.
     */
    public void levelUp(int unitNum) {

        // tempUnit aliases the row inside unitStatus, so every write below changes the shared
        // table directly.
        int[] tempUnit = unitStatus[unitNum];
        // The threshold is taken at the old level before the increment. For example, 130
        // experience against a threshold of 100 leaves 30 carried over; a negative result is
        // clamped to 0.
        unitIntegerStatus[unitNum][0] -= levelUpPoint[tempUnit[29]];
        if (unitIntegerStatus[unitNum][0] < 0) {
            unitIntegerStatus[unitNum][0] = 0;
        }
        tempUnit[29]++;

        // Column 52 grows by a tier based on the new level divided by 10. At new level 15 (tier
        // 1), class 2 gains 4 and other classes 3; from level 40 the gains are 7 and 6. Class 2
        // always gains one more than the rest.
        switch (tempUnit[3]) {
            case 2:
                switch (tempUnit[29] / 10) {
                    case 0:
                        tempUnit[52] += 3;
                        break;
                    case 1:
                        tempUnit[52] += 4;
                        break;
                    case 2:
                        tempUnit[52] += 5;
                        break;
                    case 3:
                        tempUnit[52] += 6;
                        break;
                    default:
                        tempUnit[52] += 7;
                        break;
                }

                break;
            default:
                switch (tempUnit[29] / 10) {
                    case 0:
                        tempUnit[52] += 2;
                        break;
                    case 1:
                        tempUnit[52] += 3;
                        break;
                    case 2:
                        tempUnit[52] += 4;
                        break;
                    case 3:
                        tempUnit[52] += 5;
                        break;
                    default:
                        tempUnit[52] += 6;
                        break;
                }
                break;
        }

        // Class-specific growth. Class 0 gains 2 in columns 19 and 27 on even new levels and 1 on
        // odd ones. Any class value other than 0 to 2 gains nothing in these columns.
        switch (tempUnit[3]) {
            case 0:
                tempUnit[18] += 9;
                tempUnit[26] += 5;
                if (tempUnit[29] % 2 == 0) {
                    tempUnit[19] += 2;
                    tempUnit[27] += 2;
                } else {
                    tempUnit[19] += 1;
                    tempUnit[27] += 1;
                }
                tempUnit[39]++;
                tempUnit[40]++;
                break;
            case 1:
                tempUnit[18] += 6;
                tempUnit[26] += 6;
                tempUnit[19] += 1;
                tempUnit[27] += 1;
                tempUnit[39] += 3;
                tempUnit[40] += 2;
                break;
            case 2:
                tempUnit[18] += 5;
                tempUnit[26] += 9;
                tempUnit[19] += 1;
                tempUnit[27] += 1;
                tempUnit[39] += 3;
                tempUnit[40] += 2;
                break;
            default:
                break;
        }

        // Scans every pair in order and keeps the last matching value. For example, a row
        // {1,5,10,8} at level 12 leaves column 38 at 8, and at level 5 leaves it at 5.
        for (int i = 0; i < dexPointSetting[tempUnit[3]].length; i += 2) {
            if (dexPointSetting[tempUnit[3]][i] <= tempUnit[29]) {
                tempUnit[38] = dexPointSetting[tempUnit[3]][i + 1];
            }
        }

        recheckStat(unitNum);
        // These copies run after recheckStat, so they take columns 41 and 42 as they stand once it
        // returns.
        tempUnit[17] = tempUnit[41];
        tempUnit[25] = tempUnit[42];
        tempUnit[20] = 2;
        tempUnit[21] = 15;
        tempUnit = null;
        rm.playingSound(21, false);

        // 全員が最大レベルに達したらイベントフラグを立てる
        for (int i = 0; i < 3; i++) {
            // Unit numbers 0 to 2 are checked directly, not through unitIndex[0]. Any one below 79
            // ends the method without setting the flag.
            if (unitStatus[i][29] < 79) {
                return;
            }
        }
        eventValue[212] = 1;

    }

    /**
     * Linear search of monsterAppear by column 0; the first matching row wins, and
     * monsterAppearNum becomes -1 when none matches.
     */
    public void loadEnemyType(int mapNum) {
        byte i = 0;
        int length = monsterAppear.length;
        for (i = 0; i < length; i++) {
            if (mapNum == monsterAppear[i][0]) {
                monsterAppearNum = i;
                return;
            }
        }
        monsterAppearNum = -1;
    }

    /**
     * Saves columns 0 to 2 of each group-0 member by list position. unitBackupPosition has three
     * rows, so at most three members fit. restoreFieldPositionAndStat reads them back by the same
     * positions, so unitIndex[0] must keep its order in between.
     */
    public void backupFieldPosition() {
        for (int i = 0; i < unitIndexCount[0]; i++) {
            unitBackupPosition[i][0] = unitStatus[unitIndex[0][i]][0];
            unitBackupPosition[i][1] = unitStatus[unitIndex[0][i]][1];
            unitBackupPosition[i][2] = unitStatus[unitIndex[0][i]][2];
        }

    }

    /**
     * Walks group 0 in reverse, restoring columns 0 to 2 from the backup and resetting the
     * per-battle columns to fixed values. Column 17 is raised from 0 to 1, and each unit is placed
     * back on the field map at its restored position.
     */
    public void restoreFieldPositionAndStat() {
        for (int i = unitIndexCount[0] - 1; i >= 0; i--) {
            int unitNum = unitIndex[0][i];
            unitStatus[unitNum][0] = unitBackupPosition[i][0];
            unitStatus[unitNum][1] = unitBackupPosition[i][1];
            unitStatus[unitNum][2] = unitBackupPosition[i][2];
            unitStatus[unitNum][4] = 0;
            unitStatus[unitNum][49] = -1;
            unitStatus[unitNum][5] = -1;
            unitStatus[unitNum][11] = 0;
            unitStatus[unitNum][13] = 0;
            unitStatus[unitNum][14] = 0;
            unitStatus[unitNum][21] = 0;
            unitStatus[unitNum][15] = 0;
            if (unitStatus[unitNum][17] == 0) {
                unitStatus[unitNum][17] = 1;
            }
            gc.fieldMap.setPosition(cPtO(unitStatus[unitNum][0]), cPtO(unitStatus[unitNum][1]), unitIndex[0][i], true);
        }
    }

    /**
     * Removes every unit of groups 2, 3 and 1 from the field map before zeroing each count,
     * because each loop bound is that count. Afterwards, column 3 is set to -1 for unit numbers 3
     * to 23; units 0 to 2 and 24 keep their value.
     */
    public void clearNpcField() {
        for (int i = 0; i < unitIndexCount[2]; i++) {
            gc.fieldMap.removeFieldPosition(cPtO(unitStatus[unitIndex[2][i]][0]), cPtO(unitStatus[unitIndex[2][i]][1]), unitIndex[2][i]);
        }
        unitIndexCount[2] = 0;
        for (int i = 0; i < unitIndexCount[3]; i++) {
            gc.fieldMap.removeFieldPosition(cPtO(unitStatus[unitIndex[3][i]][0]), cPtO(unitStatus[unitIndex[3][i]][1]), unitIndex[3][i]);
        }
        unitIndexCount[3] = 0;
        for (int i = 0; i < unitIndexCount[1]; i++) {
            gc.fieldMap.removeFieldPosition(cPtO(unitStatus[unitIndex[1][i]][0]), cPtO(unitStatus[unitIndex[1][i]][1]), unitIndex[1][i]);
        }
        unitIndexCount[1] = 0;
        for (int i = 3; i < 24; i++) {
            unitStatus[i][3] = -1;
        }
    }

    /**
     * With no group-1 units left, plays sound 1 and sets status 14. Otherwise, only if every
     * group-0 member has column 4 equal to 4 does it play sound 3 and set status 29; in all other
     * cases nothing changes.
     */
    public void warFinishedCheck() {
        if (unitIndexCount[1] == 0) {
            rm.playingSound(1, false);
            setGameStatus(14);
        } else {
            for (int i = 0; i < unitIndexCount[0]; i++) {
                if (unitStatus[unitIndex[0][i]][4] != 4) {
                    return;
                }
            }
            rm.playingSound(3, false);
            setGameStatus(29);
        }
    }

    /**
     * All group-0 members are dropped at one randomly chosen starting point. When dropUnit returns
     * false, the point's converted coordinates are written straight into columns 0 and 1 instead.
     */
    public void warUnitSetPosition() {

        myStartingPoint = (byte) getRandom(startingPointCount);

        for (int i = 0; i < unitIndexCount[0]; i++) {
            if (!gc.warMap.dropUnit(startingPointList[myStartingPoint][0], startingPointList[myStartingPoint][1], unitIndex[0][i])) {
                unitStatus[unitIndex[0][i]][0] = cOtP(startingPointList[myStartingPoint][0]);
                unitStatus[unitIndex[0][i]][1] = cOtP(startingPointList[myStartingPoint][1]);
            }
            unitStatus[unitIndex[0][i]][49] = -1;
            setAction(unitIndex[0][i], 0, true);
        }
    }

    /**
     * Fills group 1 for a battle. With etcActionFlag set, it creates the monsters listed in
     * etcActionMonster as (type, count) pairs around one starting point. Otherwise it draws
     * monsterAppear[monsterAppearNum][1] random types from that row.
     */
    public void warEnemyCreate() {
        int xplus = 0;
        int yplus = 0;
        int ttt = 0;
        int monsterNum = 0;
        int i = 0;
        int j = 0;
        if (etcActionFlag) {
            unitIndexCount[1] = 0;
            // Seeding with myStartingPoint forces at least one draw and repeats until the point
            // differs from the player's.
            enemyStartingPoint = myStartingPoint;
            while (enemyStartingPoint == myStartingPoint) {
                enemyStartingPoint = (byte) getRandom(startingPointCount);
            }
            // For example, a list {5,2,7,1} creates two units of type 5 and one of type 7. The i<3
            // tests below use the pair offset, so only the pairs at i = 0 and i = 2 get the
            // arguments 2 and 1.
            for (i = 0; i < etcActionMonster[etcActionList[etcActionNumber][etcActionStatus - 1]].length; i += 2) {
                for (j = 0; j < etcActionMonster[etcActionList[etcActionNumber][etcActionStatus - 1]][i + 1]; j++) {
                   unitIndex[1][unitIndexCount[1]] = newCreateUnitToTarget(
               etcActionMonster[etcActionList[etcActionNumber][etcActionStatus - 1]][i], 1,
                    0, 0, 4, 0, 0, 0,
                    (i<3?2:0),
                    (i<3?1:0), (byte)-1);
                    xplus = 0;
                    yplus = 0;
                    // The first try uses the exact point; later tries use random offsets from
                    // getRandom(5)-3. The loop has no limit and ends only when dropUnit succeeds.
                    while (true) {
                        if (gc.warMap.dropUnit(startingPointList[enemyStartingPoint][0] + xplus, startingPointList[enemyStartingPoint][1] + yplus, unitIndex[1][unitIndexCount[1]])) {
                            break;
                        }
                        xplus = getRandom(5) - 3;
                        yplus = getRandom(5) - 3;
                    }
                    unitIndexCount[1]++;
                    setCheckEnemyFlag(enemyStat[etcActionMonster[etcActionList[etcActionNumber][etcActionStatus - 1]][i]][0]);
                }
            }

        } else {
            // 出現する敵数分ループ
            unitIndexCount[1] = (byte) monsterAppear[monsterAppearNum][1];
            // The count comes from column 1 of the selected monsterAppear row, and the types from
            // column 2 onward.
            for (i = 0; i < unitIndexCount[1]; i++) {
                // 出現リストからランダムに敵を選ぶ
                ttt = (getRandom(monsterAppear[monsterAppearNum].length - 2) + 2);
                monsterNum = monsterAppear[monsterAppearNum][ttt];
              // Only the first three enemies get the arguments 2 and 1; later ones get 0.
              unitIndex[1][i] = newCreateUnitToTarget(
               monsterNum, 1, 0, 0, 4, 0, 0, 0,
                   (i<3?2:0),
                   (i<3?1:0), (byte)-1);
                xplus = getRandom(5) - 3;
                yplus = getRandom(5) - 3;
                // A new enemy point is drawn for the first enemy and again for each enemy from the
                // fourth on. Enemies 0 to 2 therefore share one point, and later ones may each
                // land elsewhere.
                if (i == 0 || i >= 3) {
                    enemyStartingPoint = myStartingPoint;
                    while (enemyStartingPoint == myStartingPoint) {
                        enemyStartingPoint = (byte) getRandom(startingPointCount);
                    }

                }
                while (true) {
                    if (gc.warMap.dropUnit(startingPointList[enemyStartingPoint][0] + xplus, startingPointList[enemyStartingPoint][1] + yplus, unitIndex[1][i])) {
                        break;
                    }
                    // Retries use getRandom(5)-2 rather than the -3 of the first offset. Like the
                    // event branch, this loop ends only when dropUnit succeeds.
                    xplus = getRandom(5) - 2;
                    yplus = getRandom(5) - 2;
                }

            }
        }
    }

    /**
     * cPtO is applied to each coordinate difference rather than to each coordinate, and the two
     * absolute values are summed.
     */
    public int getDistance(int sx, int sy, int tx, int ty) {
        // 座標差をマス単位に変換した距離
        return Math.abs(cPtO(tx - sx)) + Math.abs(cPtO(ty - sy));

    }

    /**
     * Sum of absolute differences in raw coordinate units with no conversion; for example, (0,0)
     * to (18,36) gives 54.
     */
    public int getRealDistance(int sx, int sy, int tx, int ty) {
        return Math.abs(tx - sx) + Math.abs(ty - sy);

    }

    // 自分の位置が先頭のユニットから見て前左右のどこに位置するか

    public void setMyMovePosition(int unitNumber) {
        // Sets the unit's target columns 6 and 7 to one of the four diagonal cells 18 units from
        // leader unitIndex[0][0]. The choice depends on the leader's class (column 3), the unit's
        // own class, and the leader's column 2. It also sets column 49 to 1. A leader column 2
        // outside 0 to 7 leaves columns 6 and 7 unchanged.
        int leaderNum = unitIndex[0][0];
        int xPos = unitStatus[leaderNum][0];
        int yPos = unitStatus[leaderNum][1];
        int xPosPlusOne = unitStatus[leaderNum][0] + 18;
        int yPosPlusOne = unitStatus[leaderNum][1] + 18;
        int xPosMinusOne = unitStatus[leaderNum][0] - 18;
        int yPosMinusOne = unitStatus[leaderNum][1] - 18;

        int[] tempUnit = unitStatus[unitNumber];
        tempUnit[49] = 1;

        // For example, with a class-1 leader, a class-2 follower and leader column 2 at 0, the
        // target is (x+18, y+18); any other follower gets the opposite corner (x-18, y-18).
        switch (unitStatus[leaderNum][3]) {
            case 1:
                switch (tempUnit[3]) {
                    case 2:
                    switch (unitStatus[leaderNum][2]) {
                        case 0:
                        case 1:
                        case 7:
                            tempUnit[6] = xPosPlusOne;
                            tempUnit[7] = yPosPlusOne;
                            break;
                        case 2:
                            tempUnit[6] = xPosMinusOne;
                            tempUnit[7] = yPosPlusOne;
                            break;
                        case 3:
                        case 4:
                        case 5:
                            tempUnit[6] = xPosMinusOne;
                            tempUnit[7] = yPosMinusOne;
                            break;
                        case 6:
                            tempUnit[6] = xPosPlusOne;
                            tempUnit[7] = yPosMinusOne;
                            break;
                        default:
                            break;
                    }
                    ;
                    break;
                    default:
                    switch (unitStatus[leaderNum][2]) {
                        case 0:
                        case 1:
                        case 7:
                            tempUnit[6] = xPosMinusOne;
                            tempUnit[7] = yPosMinusOne;
                            break;
                        case 2:
                            tempUnit[6] = xPosPlusOne;
                            tempUnit[7] = yPosMinusOne;
                            break;
                        case 3:
                        case 4:
                        case 5:
                            tempUnit[6] = xPosPlusOne;
                            tempUnit[7] = yPosPlusOne;
                            break;
                        case 6:
                            tempUnit[6] = xPosMinusOne;
                            tempUnit[7] = yPosPlusOne;
                            break;
                        default:
                            break;
                    }
                    ;
                    break;
                }
                ;
                break;
            // Under a class-2 leader, only a class-1 follower gets its own table. Every other
            // follower uses the same table as the default follower under a class-1 leader.
            case 2:
                switch (tempUnit[3]) {
                    case 1:
                    switch (unitStatus[leaderNum][2]) {
                        case 0:
                        case 1:
                        case 7:
                            tempUnit[6] = xPosPlusOne;
                            tempUnit[7] = yPosMinusOne;
                            break;
                        case 2:
                            tempUnit[6] = xPosPlusOne;
                            tempUnit[7] = yPosPlusOne;
                            break;
                        case 3:
                        case 4:
                        case 5:
                            tempUnit[6] = xPosMinusOne;
                            tempUnit[7] = yPosPlusOne;
                            break;
                        case 6:
                            tempUnit[6] = xPosMinusOne;
                            tempUnit[7] = yPosMinusOne;
                            break;
                        default:
                            break;
                    }
                    ;
                    break;
                    default:
                    switch (unitStatus[leaderNum][2]) {
                        case 0:
                        case 1:
                        case 7:
                            tempUnit[6] = xPosMinusOne;
                            tempUnit[7] = yPosMinusOne;
                            break;
                        case 2:
                            tempUnit[6] = xPosPlusOne;
                            tempUnit[7] = yPosMinusOne;
                            break;
                        case 3:
                        case 4:
                        case 5:
                            tempUnit[6] = xPosPlusOne;
                            tempUnit[7] = yPosPlusOne;
                            break;
                        case 6:
                            tempUnit[6] = xPosMinusOne;
                            tempUnit[7] = yPosPlusOne;
                            break;
                        default:
                            break;
                    }
                    ;
                    break;
                }
                ;
                break;
            // For a leader of any other class, a class-1 follower gets its own table. Every other
            // follower uses the table that a class-2 follower gets under a class-1 leader.
            default:
                switch (tempUnit[3]) {
                    case 1:
                    switch (unitStatus[leaderNum][2]) {
                        case 0:
                        case 1:
                        case 7:
                            tempUnit[6] = xPosMinusOne;
                            tempUnit[7] = yPosPlusOne;
                            break;
                        case 2:
                            tempUnit[6] = xPosMinusOne;
                            tempUnit[7] = yPosMinusOne;
                            break;
                        case 3:
                        case 4:
                        case 5:
                            tempUnit[6] = xPosPlusOne;
                            tempUnit[7] = yPosMinusOne;
                            break;
                        case 6:
                            tempUnit[6] = xPosPlusOne;
                            tempUnit[7] = yPosPlusOne;
                            break;
                        default:
                            break;
                    }
                    ;
                    break;
                    default:
                    switch (unitStatus[leaderNum][2]) {
                        case 0:
                        case 1:
                        case 7:
                            tempUnit[6] = xPosPlusOne;
                            tempUnit[7] = yPosPlusOne;
                            break;
                        case 2:
                            tempUnit[6] = xPosMinusOne;
                            tempUnit[7] = yPosPlusOne;
                            break;
                        case 3:
                        case 4:
                        case 5:
                            tempUnit[6] = xPosMinusOne;
                            tempUnit[7] = yPosMinusOne;
                            break;
                        case 6:
                            tempUnit[6] = xPosPlusOne;
                            tempUnit[7] = yPosMinusOne;
                            break;
                        default:
                            break;
                    }
                    ;
                    break;
                }
                ;
                break;
        }
        tempUnit = null;
    }

}
