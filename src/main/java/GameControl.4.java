/**
 * Runs per-tick battle behaviour for units kept in static arrays: each unit slot is a row of
 * unitStatus and unitByteStatus, and slots are grouped by the party value in column 12 through
 * unitIndex and unitIndexCount. checkUnitStatus advances per-unit counters and reports whether the
 * unit is not in action code 4. manageUnitAction picks a new action code from the tactic in column
 * 10 and the current action in column 4, first letting checkUseMagic try a cast. updateUnitAction
 * then steps whichever action is set. Attacks go through hitAllUnit and hitUnit, and a party 1
 * unit brought to zero in column 17 triggers getExp and getItemZeny, which add zeny and roll a
 * drop against itemDropList. skillData, skillData3 and itemDropList start null, so they must be
 * assigned before any cast check or kill.
 */
public class GameControl{

  ResourceManager rm;

  static byte unitIndex[][] = new byte[4][25];         // [パーティ][インデクス番号]
  /**
   * Loops stop at this count rather than the row length of 25; it is indexed by the column 12
   * party value.
   */
  static byte unitIndexCount[] = new byte[4]; // プレイヤー側／敵側それぞれのユニット数

  /**
   * Column use seen here: 0 and 1 are position, 2 is direction, 4 is the action code, 5 is the
   * target slot or -1, and 12 is the party.
   */
  static int unitStatus[][] = new int[25][56];
  /**
   * Column 9 is a countdown that blocks casting while positive. Column 6 must be -1 before a move
   * step starts.
   */
  static byte unitByteStatus[][] = new byte[25][11];
  /**
   * Direction passed to simpleMoveUnit for party 0 followers. The value 8 turns that path off in
   * updateUnitAction.
   */
  static int nextFieldMove = 8;
  static int globalValue[] = new int[2];
  /**
   * Set by checkUnitStatus; nothing in this code clears it.
   */
  static boolean deadCheckFlag = false;
  static int combatZeny = 0;
  /**
   * Lets party 0 units attempt casts in manageUnitAction; party 1 units always try.
   */
  static boolean globalCasting = false;
  static int questList[] = new int[31];
  static int skillData[][] = null;
  static int skillData3[][] = null;
  /**
   * Row chosen by unitStatus column 3, entries are skill ids, and the position in a row matches
   * the column in skillUseFlag.
   */
  final static byte skillUseList[][] = {
    {1,0,4,5,2,3},
    {6,7,8,9,10,11},
    {12,15,14,13,16,17}
  };
  static byte skillUseFlag[][] = { // 各スキルのレベル
    {0,0,0,0,0,0},
    {0,0,0,0,0,0},
    {0,0,0,0,0,0}
  };
  /**
   * Row indexed by unitByteStatus column 1; column 0 holds a skill id or -1, and column 6 is
   * compared with skillData[skill][6] while action 9 runs.
   */
  static int skillActionList[][] = new int[23][8];
  /**
   * Read right after searchTargets to decide whether an area skill has anyone to hit.
   */
  static int globalCastingTargetsCount= 0;
  static int castingLength = 0;
  static int itemSlot[][] = new int[90][4]; // 1:個数
	/**
	 * One row per enemy type from column 48, holding pairs of item id and weight; a null row means
	 * no item roll.
	 */
	static int itemDropList[][] = null;

  /**
   * Only tactic codes 0–2 and action codes 0, 1 and 3 are handled; other combinations leave the
   * unit unchanged. A successful cast returns at once, so no move or attack is set on that tick.
   */
  public void manageUnitAction(int unitNum){

    // ある一定の条件に従って指示する

    int leaderNum = unitIndex[unitStatus[unitNum][12]][0];
    int leaderDistance = getDistance(unitStatus[unitNum][0],unitStatus[unitNum][1],unitStatus[leaderNum][0],unitStatus[leaderNum][1]);
    int targetDistance = 0;
    if(unitStatus[unitNum][49] == 0 && unitStatus[unitNum][5] != -1){
      targetDistance = getDistance(unitStatus[unitNum][0],unitStatus[unitNum][1],unitStatus[unitStatus[unitNum][5]][0],unitStatus[unitStatus[unitNum][5]][1]);
    }
    int unitParty = unitStatus[unitNum][12];
    int searchNumber;
    switch(unitStatus[unitNum][10]){
    case 0:
      switch(unitStatus[unitNum][4]){
      case 0:
        if((unitParty == 1 || globalCasting) && checkUseMagic(unitNum)){
          return;
        }
        // Searches radius 7 around the unit, passing its own party; -1 means no find.
        searchNumber = searchUnitNew(unitStatus[unitNum][0],unitStatus[unitNum][1],7,unitStatus[unitNum][12]);
        if(searchNumber != -1){
          unitStatus[unitNum][49] = 0;
          unitStatus[unitNum][5] = searchNumber;
          setAction(unitNum,3,true);
        }else{
          // With column 35 at 1, party 0 goes for the first unit of party 1. Other parties
          // regroup: a leader 3 away gives action 1 toward it, one 2 away gives action 7.
          if(unitStatus[unitNum][35] == 1){
            if(unitStatus[unitNum][12] == 0){
              unitStatus[unitNum][49] = 0;
              unitStatus[unitNum][5] = unitIndex[1][0];
              setAction(unitNum,3,true);
            }else{
              if(leaderDistance > 2){
                unitStatus[unitNum][5] = leaderNum;
                setAction(unitNum,1,true);
              }else{
                setAction(unitNum,7,true);
              }
            }
          }else{
            setAction(unitNum,7,true);
          }
        }
        break;
      case 1:
        if((unitParty == 1 || globalCasting) && checkUseMagic(unitNum)){
          return;
        }else if(unitStatus[unitNum][12] == 0 && unitStatus[unitNum][35] == 1 && leaderDistance > 2){
          setMyMovePosition(unitNum);
        }
        break;
      case 3:
        if((unitParty == 1 || globalCasting) && checkUseMagic(unitNum)){
          return;
        }
        break;
      }
      break;
    case 1:
      switch(unitStatus[unitNum][4]){
      case 0:
        if((unitParty == 1 || globalCasting) && checkUseMagic(unitNum)){
          return;
        }
        // Tactic 1 engages only once column 15, which checkUnitStatus lowers by one per tick down
        // to -100, is at or below column 24. Until then only non-party-0 units switch to action 7.
        if(unitStatus[unitNum][15] <= unitStatus[unitNum][24]){
          searchNumber = searchUnitNew(unitStatus[unitNum][0],unitStatus[unitNum][1],7,unitStatus[unitNum][12]);
          if(searchNumber != -1){
            unitStatus[unitNum][49] = 0;
            unitStatus[unitNum][5] = searchNumber;
            setAction(unitNum,3,true);
          }
        }else{
          if(unitStatus[unitNum][12] != 0){
            setAction(unitNum,7,true);
          }
        }
        break;
      case 1:
      case 3:
        // Column 36 counts up each tick in checkUnitStatus, so action 1 or 3 drops back to 0 after
        // 5 ticks, yet a cast may still follow on the same call.
        if(unitStatus[unitNum][36] >= 5){
          setAction(unitNum,0,true);
        }
        if((unitParty == 1 || globalCasting) && checkUseMagic(unitNum)){
          return;
        }
        break;
      }
      break;
    case 2:
      switch(unitStatus[unitNum][4]){
      case 0:
        if((unitParty == 1 || globalCasting) && checkUseMagic(unitNum)){
          return;
        }
        // Tactic 2 keeps the unit within 2 of the leader: party 0 picks its own move position,
        // others take the leader as target.
        if(leaderDistance > 2){
          if(unitStatus[unitNum][12] == 0){
            setMyMovePosition(unitNum);
            setAction(unitNum,1,true);
          }else{
            if(leaderDistance > 2){
              unitStatus[unitNum][49] = 0;
              unitStatus[unitNum][5] = leaderNum;
              setAction(unitNum,1,true);
            }else{
              setAction(unitNum,7,true);
            }
          }
        }else{
          // Near the leader, the unit takes over the leader's target when column 49 is 0 and that
          // target is in another party. Otherwise it searches like tactic 0.
          if(unitStatus[leaderNum][49] == 0 && unitStatus[leaderNum][5] != -1 && unitStatus[unitStatus[leaderNum][5]][12] != unitStatus[unitNum][12]){
            unitStatus[unitNum][49] = 0;
            unitStatus[unitNum][5] = unitStatus[leaderNum][5];
            setAction(unitNum,3,true);
          }else{
            searchNumber = searchUnitNew(unitStatus[unitNum][0],unitStatus[unitNum][1],7,unitStatus[unitNum][12]);
            if(searchNumber != -1){
              unitStatus[unitNum][49] = 0;
              unitStatus[unitNum][5] = searchNumber;
              setAction(unitNum,3,true);
            }else{
              if(unitStatus[unitNum][12] == 0){
                setMyMovePosition(unitNum);
                setAction(unitNum,1,true);
              }else{
                setAction(unitNum,7,true);
              }
            }
          }

        }
        break;
      case 1:
        if((unitParty == 1 || globalCasting) && checkUseMagic(unitNum)){
          return;
        }
        // Party 0 units with column 35 set only refresh their move position near the leader; every
        // other case retargets the leader.
        if(unitStatus[unitNum][12] == 0 && unitStatus[unitNum][35] == 1 && leaderDistance <= 2){
          setMyMovePosition(unitNum);
        }else{
          unitStatus[unitNum][49] = 0;
          unitStatus[unitNum][5] = leaderNum;
        }
        break;
      case 3:
        if((unitParty == 1 || globalCasting) && checkUseMagic(unitNum)){
          return;
        }
        break;
      }
      break;

    }

  }

  /**
   * Casts the skill id in column 34, where -1 means none. Returns true only when castSkillSimple
   * accepts the cast, and skills not listed in the switch never cast.
   */
  public  boolean checkUseMagic(int unitNum){

    boolean flag = false;
    int tempNumber = 0;
    int jlvl = 1;
    int aiskill = unitStatus[unitNum][34];
    int targetParty = unitStatus[unitNum][12];
    int otherParty = (targetParty == 0) ? 1 : 0;

    if(unitByteStatus[unitNum][9] > 0){
      return false;
    }

    if(aiskill != -1){
      // Party 0 units take the level from skillUseFlag at the skill's position in their
      // skillUseList row; otherwise jlvl stays 1. Example: column 3 = 1 and skill 8 give position
      // 2, so the level is skillUseFlag[1][2].
      if(unitStatus[unitNum][12] == 0 && unitStatus[unitNum][3] < skillUseList.length){
        for(int i = 0; i < skillUseList[unitStatus[unitNum][3]].length; i++){
          if(skillUseList[unitStatus[unitNum][3]][i] == aiskill){
            jlvl = skillUseFlag[unitStatus[unitNum][3]][i];
            break;
          }
        }
      }

      // Cost column is 5 plus the level, so level 2 needs column 25 at least skillData3[skill][7].
      // A level of 0 reads column 5.
      if(unitStatus[unitNum][25] < skillData3[aiskill][5+jlvl]){
        return false;
      }

      switch(aiskill){
        case	0:
        case	1:
        case	2:
        case	3:
        case	6:
        case	7:
        case	9:
        case	10:
        case	11:
        case	15:
        case	16:
        case	17:
        case	18:
        case	19:
        case	20:
          // The roll must be 2 or less, so most ticks skip these skills with flag still false.
          if(getRandom(100) <= 2){
            tempNumber = searchUnitNew(unitStatus[unitNum][0],unitStatus[unitNum][1],6,targetParty);
            if(tempNumber != -1){
              flag = true;
            }else{
              return false;
            }
          }
          break;

        case	4:
        case	8:
        case	14:
          if(getRandom(100) <= 2){
            // Area skills cast only when searchTargets, given the range from skillData[skill][1],
            // leaves a positive count.
            searchTargets(unitNum,skillData[aiskill][1],aiskill);
            if(globalCastingTargetsCount > 0){
              flag = true;
            }else{
              return false;
            }
          }
          break;
        case  12:
            // Fires when any own-party member with positive column 17 has column 41 at least three
            // times it, within castingLength. Example: 100/30 gives 3 and qualifies, but 100/34
            // gives 2. The > 0 test keeps the division off zero.
            flag = false;
            for(int i = 0; i < unitIndexCount[targetParty]; i++){
                if(unitStatus[unitIndex[targetParty][i]][17] > 0){
                    if(unitStatus[unitIndex[targetParty][i]][41]/unitStatus[unitIndex[targetParty][i]][17] >= 3){
                        if(getDistance(unitStatus[unitNum][0],unitStatus[unitNum][1],unitStatus[unitIndex[targetParty][i]][0],unitStatus[unitIndex[targetParty][i]][1]) <= castingLength){
                            flag = true;
                        }
                    }
                }
            }
            break;
        case      13:
            // Fires when any own-party member is in action code 4.
            flag = false;
            for(int i = 0; i < unitIndexCount[targetParty]; i++){
                if(unitStatus[unitIndex[targetParty][i]][4] == 4){
                    flag = true;
                    break;
                }
            }
            break;
      }
      if(flag){
        flag = castSkillSimple(unitNum,aiskill);
      }
    }

    return flag;
  }

  public void updateFieldStat(int unitNum){
    // Same countdown of column 21 toward 0 that checkUnitStatus does.
    if(unitStatus[unitNum][21] > 0){
      unitStatus[unitNum][21]--;
    }
  }

  /**
   * Per-tick upkeep: column 36 rises to a cap of 100, column 15 falls to a floor of -100, and
   * columns 21 and 22 fall to 0.
   */
  public boolean checkUnitStatus(int unitNum){

    if(unitStatus[unitNum][36] < 100){
      unitStatus[unitNum][36]++;
    }
    if(unitStatus[unitNum][15] > -100){
      unitStatus[unitNum][15]--;
    }
    if(unitStatus[unitNum][21] > 0){
      unitStatus[unitNum][21]--;
    }
    if(unitStatus[unitNum][22] > 0){
      unitStatus[unitNum][22]--;
    }

    //スキルが使えなくなる時間
    if(unitByteStatus[unitNum][9] > 0){
      unitByteStatus[unitNum][9]--;
    }

    updateAnim(unitNum);

    if(unitStatus[unitNum][4] == 4){
      if(unitStatus[unitNum][12] != 0){
        // For units outside party 0, deadCheckFlag is raised once column 15 has counted from its
        // last value down to -10.
        if(unitStatus[unitNum][15] <= -10){
          deadCheckFlag = true;
        }
      }
      return false;
    }else{
      return true;
    }
  }

  /**
   * Steps the current action code 1, 2, 3, 7, 8 or 9; any other code does nothing here.
   */
  public void updateUnitAction(int unitNum){
    switch(unitStatus[unitNum][4]){
    case 1:
      // Party 0 followers with nextFieldMove set step in that direction while within 2 of the
      // leader. Farther away they use moveUnit and return to action 0 after 25 ticks or when
      // moveUnit returns true.
      if(unitStatus[unitNum][12] == 0 && unitNum != unitIndex[0][0] && nextFieldMove != 8){
        if(getDistance(unitStatus[unitNum][0],unitStatus[unitNum][1],unitStatus[unitIndex[0][0]][0],unitStatus[unitIndex[0][0]][1]) <= 2){
          if(unitByteStatus[unitNum][6] == -1){
            simpleMoveUnit(unitNum,nextFieldMove);
          }
        }else{
          if(unitStatus[unitNum][36] >= 25){
            setAction(unitNum,0,true);
          }else if(moveUnit(unitNum,1)){
            setAction(unitNum,0,true);
          }
        }
      }else{
        if(unitStatus[unitNum][36] >= 25){
          setAction(unitNum,0,true);
        }else if(unitByteStatus[unitNum][6] == -1 && moveUnit(unitNum,1)){
          setAction(unitNum,0,true);
        }
      }
      break;

    case 2:
        // The attack resolves on the tick column 15 equals exactly 0. Otherwise action 0 returns
        // once column 15 is at or below column 51.
        if(unitStatus[unitNum][15] == 0){
          // 近接攻撃、それ以外はミサイル
          if(unitStatus[unitNum][37] == 0){
            rm.playingSound(ResourceManager.unitNormalAttackSound[unitStatus[unitNum][3]],false);
            // hitAllUnit hits every other-party unit within the attacker's column 16 radius, not
            // only the target in column 5.
            hitAllUnit(unitStatus[unitNum][43],unitStatus[unitNum][37],unitNum,unitStatus[unitNum][5]);
          }else{
            rm.playingSound(10,false);
            if(unitStatus[unitNum][5] != -1){
              setDir(unitNum,unitStatus[unitNum][5]);
            }
            putMissile(unitStatus[unitNum][37],unitStatus[unitNum][0],unitStatus[unitNum][1],unitStatus[unitNum][43],unitStatus[unitNum][5],unitNum);
          }
        }else{
          if(unitStatus[unitNum][15] <= unitStatus[unitNum][51]){
            setAction(unitNum,0,true);
          }else if(unitStatus[unitNum][15] > 0){

          }
        }
      break;
    case 3:
      // The chase ends with no target, a target in action 4, or after more than 25 ticks. The
      // attack starts only when moveUnit returns true and column 15 has reached column 24.
      if(unitStatus[unitNum][5] == -1){
        setAction(unitNum,0,true);
      }else if(unitStatus[unitStatus[unitNum][5]][4] == 4){
        setAction(unitNum,0,true);
      }else if(unitStatus[unitNum][36] > 25){
        setAction(unitNum,0,true);
      }else{
        if(unitByteStatus[unitNum][6] == -1 && moveUnit(unitNum,1)){
          if(unitStatus[unitNum][15] <= unitStatus[unitNum][24]){
            setDir(unitNum,unitStatus[unitNum][5]);
            setAction(unitNum,2,true);
          }
        }
      }
      break;
    case 7:
        if(unitByteStatus[unitNum][6] == -1){
          // Wandering clears the target and aims at a point column 8 away. Example: at (10,10)
          // with direction 2 and column 8 = 3, the goal is (13,10); direction 0 lowers y, 4 raises
          // y, and 6 lowers x.
          unitStatus[unitNum][49] = 1;
          unitStatus[unitNum][5] = -1;
          unitStatus[unitNum][6] = unitStatus[unitNum][0];
          unitStatus[unitNum][7] = unitStatus[unitNum][1];
          // A roll above 6 picks a new heading from 0, 2, 4 and 6; otherwise the last heading is
          // kept.
          if(getRandom(10) > 6){
              switch(getRandom(4)){
              case 0: unitStatus[unitNum][2] = 0; break;
              case 1: unitStatus[unitNum][2] = 4; break;
              case 2: unitStatus[unitNum][2] = 2; break;
              case 3: unitStatus[unitNum][2] = 6; break;
              default: break;
              }
          }

          switch(unitStatus[unitNum][2]){
              case 0: unitStatus[unitNum][7] -= unitStatus[unitNum][8]; break;
              case 2: unitStatus[unitNum][6] += unitStatus[unitNum][8]; break;
              case 4: unitStatus[unitNum][7] += unitStatus[unitNum][8]; break;
              case 6: unitStatus[unitNum][6] -= unitStatus[unitNum][8]; break;
              default: break;
          }
          moveUnit(unitNum,1);
          if(unitStatus[unitNum][36] > 5){
            setAction(unitNum,0,true);
          }
        }
      break;
    case 8:
        // hitUnit sets column 22 to 5 before switching to action 8, and checkUnitStatus counts it
        // down. The three steps along column 50 thus happen once, at value 4, and the action ends
        // at 0.
        if(unitStatus[unitNum][22] <= 0){
          unitStatus[unitNum][5] = -1;
          setAction(unitNum,0,true);
        }else{
          if(unitStatus[unitNum][22] == 4){
            simpleMoveUnit(unitNum,unitStatus[unitNum][50]);
            simpleMoveUnit(unitNum,unitStatus[unitNum][50]);
            simpleMoveUnit(unitNum,unitStatus[unitNum][50]);
          }
          setDir(unitNum,changeDir(unitStatus[unitNum][50],4));
        }
      break;
    case 9:
          // Action 9 waits on the skill action slot in byte column 1, ending and freeing it once
          // that slot's column 6 falls to skillData[skill][6]. A missing slot or a skill id of -1
          // ends it at once.
          if(unitByteStatus[unitNum][1] != -1 && skillActionList[unitByteStatus[unitNum][1]][0] != -1){
              if(skillActionList[unitByteStatus[unitNum][1]][6] <= skillData[skillActionList[unitByteStatus[unitNum][1]][0]][6]){
                  setAction(unitNum,0,true);
                  unitByteStatus[unitNum][1] = -1;
              }
          }else{
              setAction(unitNum,0,true);
          }
      break;
    }
  }

  public void hitAllUnit(int damage,int damageType,int unitNum,int targetNum){
    int otherParty;
    // Party 0 hits party 1, and any other party value hits party 0.
    if(unitStatus[unitNum][12] == 0){
        otherParty = 1;
    }else{
        otherParty = 0;
    }

    for(int i = 0; i < unitIndexCount[otherParty]; i++){
      if(getRealDistance(unitStatus[unitNum][0],unitStatus[unitNum][1],unitStatus[unitIndex[otherParty][i]][0],unitStatus[unitIndex[otherParty][i]][1]) <= unitStatus[unitNum][16]){
          hitUnit(damage,damageType,unitNum,unitIndex[otherParty][i]);
      }
    }
  }

  /**
   * Returns true when the target is absent, in action 4, or killed; false on a miss, negative
   * damage, or survival. The single hitRate roll decides the miss, the critical and the knockback
   * skip.
   */
  public boolean hitUnit(int damage,int damageType,int unitNum,int targetNum){
    int hitRate = getRandom(100);
    int criticalDegree = 0;

    if(targetNum == -1 || unitStatus[targetNum][3] == -1){
      return true;
    }
    if(unitStatus[targetNum][4] == 4){
      return true;
    }
    if(damage < 0){
        return false;
    }

    //ダメージ計算（防御）
    switch(damageType){
    case 0:
    case 1:
      //ミス
      if(unitByteStatus[unitNum][8] != -1 || unitStatus[unitNum][38] < hitRate){
        unitStatus[targetNum][20] = 1;
        unitStatus[targetNum][21] = 6;
        return false;
      }else{
        damage -= unitStatus[targetNum][44];
      }
      break;
    case 5:
      break;
    default:
      // Type 5 skips defence and the critical roll; types other than 0, 1 and 5 subtract column
      // 46.
      damage -= unitStatus[targetNum][46];
      break;
    }

    //ダメージ計算（クリティカル）
    if(damageType != 5){
      if(unitStatus[unitNum][12] == 0){
        // Example: byte column 0 = 3 gives threshold 8, so a roll of 8 doubles 40 to 80. The
        // spread then makes 72 with a 0 from getRandom(21).
        criticalDegree = 5 + unitByteStatus[unitNum][0];
      }else{
        criticalDegree = 5;
      }
      if(hitRate <= criticalDegree){
        unitStatus[targetNum][20] = 3;
        damage *= 2;
      }else{
        unitStatus[targetNum][20] = 0;
      }
      damage = (damage * (90+getRandom(21))) / 100;
    }else{
      unitStatus[targetNum][20] = 0;
    }
    // Any landed hit deals at least 1, even when defence exceeds the damage.
    if(damage <= 0){
      damage = 1;
    }

    unitStatus[targetNum][21] = 6;
    unitStatus[targetNum][17] -= damage;
    unitStatus[targetNum][53] = damage;
    if(unitStatus[targetNum][17] <= 0){
      unitStatus[targetNum][17] = 0;
      // Only party 1 deaths grant experience and loot, using column 48 as the enemy type.
      if(unitStatus[targetNum][12] == 1){
        getExp(unitNum,targetNum);
        getItemZeny(unitNum,unitStatus[targetNum][48]);
      }
      setDieUnit(targetNum);
      return true;
    }else if(unitStatus[targetNum][4] == 8){
      ;
    }else{
      // Column 22 is not reset while already in knockback, so repeated hits don't restart it.
      unitStatus[targetNum][22] = 5;
    }

    if(unitStatus[targetNum][12] == 1 && damageType != 5){

        switch(unitStatus[targetNum][48]){
            // Enemy types 30–39 are knocked back only by a critical; on other hits they get
            // infoUnitHit alone.
            case 30:
            case 31:
            case 32:
            case 33:
            case 34:
            case 35:
            case 36:
            case 37:
            case 38:
            case 39:
                if(hitRate > criticalDegree){
                    infoUnitHit(targetNum,unitNum);
                    return false;
                }
              break;

          default:
                break;
        }

      // More than 2 damage turns the target toward the attacker unless getDir returns 8, stores
      // changeDir(direction,4) in column 50 and starts action 8.
      if(damage > 2){
        byte tempDir = getDir(unitStatus[unitNum][0] - unitStatus[targetNum][0],unitStatus[unitNum][1] - unitStatus[targetNum][1]);
        if(tempDir != 8){
          unitStatus[targetNum][2] = tempDir;;
        }

        unitStatus[targetNum][11] = 0;
        unitStatus[targetNum][50] = changeDir(unitStatus[targetNum][2],4);
        setAction(targetNum,8,true);
      }
    }

    infoUnitHit(targetNum,unitNum);
    return false;
  }

  /**
   * Zeny is enemyStat[type][11] + getRandom(enemyStat[type][12]) + 1, added to both totals even
   * when the type has no drop list.
   */
  public  void getItemZeny(int unitNum,int unitArrayNumber){
    // Column 47 lowers the roll and so raises the chance of passing enemyStat[type][17].
    int randomValue = getRandom(100) - unitStatus[unitNum][47];
    int itemCheck = -1;

    int i = enemyStat[unitArrayNumber][11] + getRandom(enemyStat[unitArrayNumber][12]) + 1;
    globalValue[0] += i;
    combatZeny += i;

    if(itemDropList[unitArrayNumber] == null){
        return;
    }

    if(randomValue <= enemyStat[unitArrayNumber][17]){
      // Weighted pick: weights are subtracted from the roll until it reaches 0 or below. Example:
      // pairs {82,30,85,70} and roll 45 give 15, then -55, so item 85. A roll above the total
      // weight drops nothing.
      randomValue = getRandom(enemyStat[unitArrayNumber][18]) + 1;

      for(i = 0; i < itemDropList[unitArrayNumber].length; i+=2){
        randomValue -= itemDropList[unitArrayNumber][i + 1];
        if(randomValue <= 0){
          itemCheck = searchItem(itemDropList[unitArrayNumber][i]);
          // Quest items drop only while their questList entry is between 1 and 99. Some are capped
          // by the held count in itemSlot, others drop only if not held, and a return here also
          // skips putWarItem.
          switch(itemDropList[unitArrayNumber][i]){
            case 82:
              if(questList[17] == 0){
                  return;
              }
              break;
            case 85:
              if( (questList[15] >= 1 && questList[15] < 100) || (questList[18] >= 1 && questList[18] < 100) ){
              }else{
                  return;
              }
              if( itemCheck != -1){
                int woodCount = 0;
                // Example: with quests 15 and 18 both active, item 85 stops dropping once 15 are
                // held.
                if( questList[15] >= 1 && questList[15] < 100){woodCount += 5;}
                if( questList[18] >= 1 && questList[18] < 100){woodCount += 10;}

                if(itemSlot[itemCheck][1] >= woodCount){
                  return;
                }
              }
              break;
            case 110:
              if( (questList[14] >= 1 && questList[14] < 100)){
              }else{
                  return;
              }
              if( itemCheck != -1){
                if(itemSlot[itemCheck][1] >= 5){
                  return;
                }
              }
              break;
            case 111:
              if( (questList[16] >= 1 && questList[16] < 100)){
              }else{
                  return;
              }
              if( itemCheck != -1){
                  return;
              }
              break;
            case 113:
              if( (questList[22] >= 1 && questList[22] < 100)){
              }else{
                  return;
              }
              if( itemCheck != -1){
                if(itemSlot[itemCheck][1] >= 10){
                  return;
                }
              }
              break;
            case 114:
              if( (questList[23] >= 1 && questList[23] < 100)){
              }else{
                  return;
              }
              if( itemCheck != -1){
                  return;
              }
              break;
            case 115:
              if( (questList[21] >= 1 && questList[21] < 100)){
              }else{
                  return;
              }
              if( itemCheck != -1){
                  return;
              }
              break;
          }

          // Only the first weight match is handled. A failed getItem still calls putWarItem, with
          // -1 and no sound.
          if(getItem(itemDropList[unitArrayNumber][i],1,true,getRandom(4)) != -1){
            putWarItem(itemDropList[unitArrayNumber][i]);
            rm.playingSound(22,false);
          }else{
            putWarItem(-1);
          }
          return;
        }
      }
    }
  }

}
