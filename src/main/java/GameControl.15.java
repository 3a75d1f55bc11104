/*
 * Holds the game's shared static tables and runs a stage's scripted events. These tables include
 * unit status, event values, quest progress, item slots, enemy stats and monster timing. setEvent
 * queues a type/detail/status triple into a ten-slot circular pool, and runEvent drains the
 * unprocessed slots in order, passing each one to runOneLineEvent. runOneLineEvent searches
 * eventDBInt, which readEventDB loads per stage, for records with the same triple. It tests each
 * record's conditions through checkEventStatusMatch and then fires the record's results through
 * runEventResult. readEventDB must have loaded a table first; until then setEvent and
 * runOneLineEvent return without doing anything.
 */
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

public class GameControl {

    /**
     * Used here only to reach gc.pr.readFile when readEventDB loads a stage's event file.
     */
    Game_Canvas gc;
    
    /**
     * Within this code, only rows 0 to 2 at column 29 are read, by type-5 event conditions.
     */
    static int[][] unitStatus = new int[25][56];
    /**
     * Indexed by the condition's detail type in type-6 checks, so detail values must stay below
     * 214.
     */
    static int[] eventValue = new int[214];
    
    /**
     * Shared stream that readEventDB opens on the loaded file bytes and closes on both the success
     * path and the failure path.
     */
    static DataInputStream eventDIs = null;

    /**
     * Compared for equality in type-7 checks, indexed by detail type (0 to 69).
     */
    static int[] dialogStatusPool = new int[70];

    //이벤트 스크립트에서 필요한 변수들 (포션, 악세서리, A노드, B노드, 퀘리스트, 이벤트변수)

    static int[] questList = new int[31]; //퀘스트리스트

    /**
     * For a slot index returned by searchItem, column 1 is the value that type-0 conditions
     * compare against checkNumber.
     */
    static int[][] itemSlot = new int[90][4]; // 슬롯의 크기를 90으로 함.


    ////////////////////////////////////////////////////////////////////
    //몬스터 
    /////////////////////////////////////////////////////////////////////
    
    //적들의 스탯 테이블 (한 행에 20개 값)
    static int[][] enemyStat={
            {3, 40, 0, 3, 3, 70, 0, 27, 0, 0, 5, 1, 4, 6, 3, -3, -15, 30, 100, -1},
            {3, 60, 0, 10, 5, 70, 0, 27, 0, 0, 10, 5, 5, 6, 3, -3, -15, 35, 100, -1},
            {4, 100, 0, 15, 7, 60, 0, 27, 0, 0, 40, 10, 10, 4, 3, -3, -15, 35, 100, -1},
            {3, 200, 0, 19, 18, 70, 0, 27, 0, 0, 50, 10, 10, 6, 3, -3, -15, 35, 100, -1},
            {4, 250, 10, 32, 20, 60, 0, 27, 10, 10, 60, 20, 10, 4, 3, -3, -15, 35, 100, -1},
            {5, 400, 60, 40, 26, 50, 1, 63, 30, 30, 80, 30, 20, 4, 3, -3, -15, 30, 100, 18},
            {4, 300, 10, 45, 25, 60, 0, 27, 10, 10, 100, 30, 10, 6, 3, -3, -15, 30, 100, -1},
            {6, 390, 30, 46, 29, 75, 1, 81, 10, 10, 120, 40, 10, 6, 3, -3, -15, 30, 100, -1},
            {7, 500, 50, 67, 45, 70, 1, 63, 35, 35, 170, 40, 10, 4, 3, -3, -15, 30, 100, 5},
            {8, 470, 50, 57, 54, 70, 1, 63, 45, 45, 200, 40, 10, 8, 3, -3, -15, 30, 100, 7},
            {9, 600, 60, 65, 45, 60, 0, 27, 10, 10, 250, 50, 5, 4, 3, -3, -15, 30, 100, -1},
            {10, 760, 100, 77, 63, 70, 1, 63, 30, 20, 300, 60, 10, 4, 3, -3, -15, 35, 100, -1},
            {6, 800, 50, 70, 39, 70, 1, 81, 20, 15, 320, 60, 20, 6, 3, -3, -15, 35, 100, -1},
            {12, 700, 20, 90, 46, 60, 0, 27, 20, 20, 350, 70, 10, 4, 3, -3, -15, 25, 100, 0},
            {12, 1000, 30, 96, 51, 60, 0, 27, 10, 10, 400, 70, 20, 4, 3, -3, -15, 25, 100, 0},
            {6, 990, 50, 82, 64, 70, 1, 81, 25, 20, 370, 80, 10, 6, 3, -3, -15, 35, 100, -1},
            {13, 990, 50, 92, 47, 60, 1, 63, 30, 40, 400, 90, 10, 4, 3, -3, -15, 30, 100, 19},
            {14, 1200, 150, 83, 58, 70, 1, 63, 40, 35, 500, 100, 20, 4, 3, -3, -15, 30, 100, 3},
            {12, 2000, 50, 103, 95, 60, 0, 27, 20, 20, 600, 110, 30, 4, 3, -3, -15, 30, 100, 0},
            {12, 2500, 40, 92, 70, 60, 0, 27, 25, 20, 550, 120, 20, 4, 3, -3, -15, 30, 100, 0},
            {12, 3000, 30, 103, 80, 60, 0, 27, 25, 25, 650, 130, 20, 4, 3, -3, -15, 30, 100, 0},
            {5, 900, 200, 46, 27, 50, 1, 63, 60, 90, 600, 140, 30, 4, 3, -3, -15, 30, 100, 18},
            {13, 1000, 150, 100, 30, 60, 1, 63, 75, 95, 570, 150, 30, 6, 3, -3, -15, 35, 100, 19},
            {5, 900, 220, 120, 35, 40, 1, 81, 85, 100, 630, 160, 30, 4, 3, -3, -15, 35, 100, 18},
            {12, 2000, 40, 130, 106, 50, 0, 27, 30, 30, 700, 170, 30, 4, 3, -3, -15, 35, 500, 0},
            {15, 5000, 250, 157, 89, 60, 0, 27, 50, 50, 1000, 180, 100, 4, 3, -3, -15, 30, 100, 17},
            {16, 2000, 90, 165, 120, 50, 0, 27, 35, 20, 800, 200, 50, 4, 3, -3, -15, 30, 100, 3},
            {16, 3300, 120, 150, 136, 60, 0, 27, 35, 30, 900, 220, 100, 4, 3, -3, -15, 30, 100, 3},
            {5, 4000, 400, 50, 40, 50, 1, 81, 95, 100, 1000, 230, 50, 4, 3, -3, -15, 30, 100, 18},
            {12, 3900, 60, 165, 125, 70, 0, 27, 30, 35, 1100, 240, 30, 4, 3, -3, -15, 30, 100, 0},
            {17, 8000, 500, 220, 153, 70, 0, 27, 60, 70, 3000, 260, 200, 4, 3, -3, -15, 20, 100, -1},
            {18, 9000, 1500, 133, 70, 70, 1, 81, 130, 170, 3100, 300, 200, 4, 3, -3, -15, 20, 100, 18},
            {19, 13000, 1700, 153, 120, 70, 1, 63, 80, 70, 3000, 320, 300, 4, 3, -3, -15, 20, 100, 20},
            {20, 17000, 2000, 250, 200, 60, 0, 27, 110, 100, 5000, 400, 300, 4, 3, -3, -15, 20, 100, 20},
            {21, 30000, 3000, 320, 270, 70, 1, 63, 200, 150, 8000, 600, 500, 4, 3, -3, -15, 20, 100, 20},
            {17, 2000, 80, 90, 80, 70, 0, 27, 30, 30, 100, 100, 100, 4, 3, -3, -15, 50, 100, -1},
            {18, 4000, 500, 150, 100, 70, 1, 27, 100, 135, 1000, 300, 200, 4, 3, -3, -15, 35, 100, 18},
            {23, 2500, 100, 93, 83, 70, 1, 63, 40, 60, 200, 200, 100, 6, 3, -3, -15, 35, 100, 11},
            {22, 6000, 1000, 175, 96, 70, 0, 27, 50, 40, 500, 400, 500, 4, 3, -3, -15, 0, 100, -1},
            {23, 5000, 1000, 122, 59, 70, 1, 63, 100, 80, 2500, 500, 100, 4, 3, -3, -15, 30, 75, 11},
            {0, 5000, 1000, 2000, 3000, 65, 0, 27, 1, 1, 0, 1, 1, 6, 1, -3, -9, 0, 0, -1},
            {1, 4000, 2000, 2000, 2000, 65, 1, 63, 3, 3, 0, 1, 1, 6, 1, -3, -9, 0, 0, -1},
            {2, 3000, 3000, 1000, 1000, 65, 1, 63, 3, 3, 0, 1, 1, 6, 1, -4, -12, 0, 0, -1},
            {4, 190, 0, 27, 19, 60, 0, 27, 0, 0, 40, 10, 10, 4, 3, -3, -15, 35, 100, -1},
            {22, 5000, 1000, 155, 66, 70, 0, 27, 65, 80, 600, 500, 200, 4, 3, -3, -15, 0, 0, -1},
            {22, 4000, 1000, 165, 56, 70, 0, 27, 90, 100, 700, 550, 300, 4, 3, -3, -15, 0, 0, -1},
            {22, 4000, 1000, 350, 300, 70, 0, 27, 90, 60, 1000, 100, 100, 4, 3, -3, -15, 1, 100, -1},
            {17, 8000, 500, 400, 400, 70, 0, 27, 60, 70, 2000, 100, 100, 4, 3, -3, -15, 1, 100, -1},
            {18, 9000, 1500, 350, 300, 70, 1, 81, 130, 200, 3000, 100, 100, 4, 3, -3, -15, 1, 100, 18},
            {20, 13000, 1700, 370, 350, 70, 0, 27, 80, 100, 4000, 100, 100, 4, 3, -3, -15, 1, 100, 20},
        };
    
    //아이템 드롭
    static int[][] itemDropList = null;

    //애니메이션 나타나는 타이밍
    final static int[][] monsterAppear={
            {0,2,16},
            {2, 5,16,16},
            {3, 6,16,16},
            {5, 5,16,16},
            {6, 6,16,16},
            {7, 5,16,16},
            {98, 6,16,16},
            {12, 4,16,16, 16},
            {13, 5,16,16, 16},
            {14, 6,16,16, 16},
            {20, 5,16,16},
            {21, 6,16,16},
            {22, 6,16,16},
            {25, 6,16,16},
            {26, 6,16,16},
            {27, 7,16,16},
            {30, 5,16,16},
            {31, 6,16,16},
            {32, 5,16,16},
            {33, 7,16,16},
            {34, 5,16,16},
            {35, 8,16,16},
            {40, 7,16,16},
            {41, 7,16,16},
            {42, 6,16,16},
            {43, 7,16,16},
            {46, 5,16,16},
            {47, 6,16,16},
            {48, 7,16,16},
            {54, 5,16,16},
            {55, 6,16,16},
            {58, 6,22,22},
            {59, 8,22,22},
            {60, 10,22,22},
            {66, 6,16,16},
            {67, 7,16,16},
            {101, 8,16,16},
            {72, 6,22,22},
            {73, 7,22,22},
            {74, 8,22,22},
            {77, 7,16,16},
            {78, 6,16,16},
            {81, 6,16,16},
            {82, 6,16,16},
            {85, 7,22,22, 22},
            {86, 6,22,22, 22},
            {87, 7,16},
            {90, 8,16},
            {91, 9,16},
            {92, 9,16},
            {96, 7,16},
            {99, 7,16},
            {103, 8,16},
            {104, 8,16},
            {146, 9,16},
            {148, 8,16},
    };

    /**
     * Rows have different lengths, from two values to six, so any reader of a row must use its
     * length rather than a fixed width.
     */
    final static int[][] etcActionMonster={
            {0, 3, 2, 3}, //오로치
            {35,1, 6, 3,  7, 3}, //오로치갑옷
            {11,4, 37, 1}, //초대석상스키맨
            {36,1, 22, 4,   22, 3}, //오로치어쌔신
            {36,1, 22, 5,  22, 5}, //카이어쌔신
            {31,2, 22, 9,  22, 10}, //드레거 그레네이드
            {48,19, 22, 1,  22, 1},
            {47,1, },
            {48,1,},
            {49,1,},
    
    };


    //레벨올릴때 필요경험치
    static int[] levelUpPoint=null;

    //dex 기술 포인트 다이어그램
    static byte[][] dexPointSetting=null;



    //체크해서 로딩 여부 결정
    static boolean[] enemyLoadCheck = new boolean[24];

    /**
     * Resets all 24 flags; call it before marking the set for a new load.
     */
    public void clearCheckEnemyFlag(){
        for(int i=0;i<24;i++){
            enemyLoadCheck[i]=false;
        }
    }

    /**
     * objectType must be 0 to 23, or the array access throws.
     */
    public void setCheckEnemyFlag(int objectType){

        enemyLoadCheck[objectType]=true;

    }
    


    //이벤트풀
    static int[][] eventPool = new int[10][3];   //이벤트타입, 세부타입, 상태
    /**
     * Write cursor: setEvent stores at this slot and then advances it, wrapping 9 to 0.
     */
    static int nextPoolNum = 0; //다음에 이벤트를 넣을 위치
    /**
     * Starting at 9 means the first runEvent call begins reading at slot 0, the slot the first
     * setEvent writes.
     */
    static int lastPoolNum = 9; //마지막으로 처리한 위치
    //이벤트DB에서 읽어올놈들


    static int[][] eventDBInt=null;
    /**
     * Indices of the eventDBInt records whose key and conditions all matched during one
     * runOneLineEvent call, filled in table order.
     */
    static int[] eventRunList=new int[10];
    /**
     * Number of valid entries in eventRunList; reset to zero at the start of every runOneLineEvent
     * call.
     */
    static int eventRunCount=0;

    static int eventX;
    static int eventY;



    //받은 정보를 이벤트 풀로 만들기
    public void setEvent(int eventType, int eventDetailType, int eventStatus){

        // With no stage table loaded, the event is dropped rather than queued.
        if(eventDBInt==null){
            return;
        }

        // The slot is overwritten unconditionally, so ten further setEvent calls reach the same
        // slot again.
        eventPool[nextPoolNum][0]=eventType;
        eventPool[nextPoolNum][1]=eventDetailType;
        eventPool[nextPoolNum][2]=eventStatus;

        // Wraps from 10 back to 0 so the pool is used as a ring.
        nextPoolNum++;
        if(nextPoolNum>=10){
            nextPoolNum=0;
        }

    }

    //원형 버퍼를 돌며 쌓인 이벤트를 처리
    public void runEvent(){
        // Reads from the slot after the last processed one; the check below folds 10 back to 0, so
        // the scan wraps around the ring.
        for(int i=lastPoolNum+1;;i++){
            if(i>=10){
                i=i-10;
            }
            // Reaching the write cursor means every queued slot has been handled. For example,
            // after two setEvent calls from the start, slots 0 and 1 run, i reaches 2, and
            // lastPoolNum becomes 1.
            if(i==nextPoolNum){
                //더 처리할 이벤트가 없으면 멈춤
                lastPoolNum=nextPoolNum-1;
                // When nextPoolNum is 0, nextPoolNum-1 is -1, so adding 10 gives 9, the slot just
                // before 0 in the ring.
                if(lastPoolNum<0){
                    lastPoolNum+=10;
                }
                return;
            }
            // Each queued triple is handed over in turn; any setEvent calls made while this loop
            // runs move nextPoolNum, which this loop re-checks on every pass.
            runOneLineEvent(eventPool[i]);
        }
    }

    static char[] eventExistList=null;
    //이벤트DB읽기
    public boolean readEventDB(int stageNum) {

        // The previous stage's table is dropped first, so a stage with no events leaves eventDBInt
        // null and later events do nothing.
        if(eventDBInt!=null){
            for(int i=0;i<eventDBInt.length;i++){
                eventDBInt[i]=null;
            }
            eventDBInt=null;
        }

        boolean existCheck=false;
        // eventExistList must be set before this call. Each char is compared numerically with
        // stageNum.
        for(int i=0;i<eventExistList.length;i++){
            if(eventExistList[i]==stageNum){
                existCheck=true;
                break;
            }
        }

        // Stages not listed have no event file, so nothing is read.
        if(existCheck==false){
            return false;
        }



        // The resource id is the stage number offset by 6000; for example, stage 3 reads file
        // 6003.
        int fileName=6000+stageNum;




        int arrayCount=0;
        int arrayLength=0;
        int skipLength=0;

        try {

            try {
                byte[] buf = null;

                buf = gc.pr.readFile(fileName);




                eventDIs = new DataInputStream(new ByteArrayInputStream(buf));

            } catch (Exception e) {
                e.printStackTrace();
            }



            // File layout, with every value read through getShort: the record count first, then
            // for each record its length followed by that many values.
            arrayCount=getShort(eventDIs); //정수데이터 읽어오기

            eventDBInt=new int[arrayCount][]; //이벤트DB 만들기


            for(int i=0;i<eventDBInt.length;i++){
                arrayLength=getShort(eventDIs);
                eventDBInt[i]=new int[arrayLength];
                for(int j=0;j<eventDBInt[i].length;j++){
                    eventDBInt[i][j]=getShort(eventDIs);
                }
            }

            // Reaching here means every record was read; the stream is closed before reporting
            // success.
            eventDIs.close();



            return true;




        }

        catch (Exception e2) {
            // Any read failure lands here; an error while closing is ignored, and false is
            // returned.
            try{
                eventDIs.close();
            }catch (Exception e3) {}
            return false;
        }

    }



    /**
     * Each eventDBInt record holds the following in order: [0..2] the key triple; [3] the
     * condition count n; 4n values forming n conditions of four; then the result count m at index
     * 4+4n; then m results of five values.
     */
    public void runOneLineEvent(int[] eventPoolLine){   //이벤트DB에서 해당 이벤트를 실행시키는 함수
        boolean compareCheck=false;
        int compareCount=0;
        int startPoint=0;
        // Resetting here means eventRunList holds only this call's matches.
        eventRunCount=0;

        if(eventDBInt==null){
            return;
        }

        for(int i=0;i<eventDBInt.length;i++){
            compareCheck=true;
            // The first three record values must equal the queued type, detail and status exactly.
            if((eventPoolLine[0]==eventDBInt[i][0])&&(eventPoolLine[1]==eventDBInt[i][1])&&(eventPoolLine[2]==eventDBInt[i][2]))
            {
                if(eventPoolLine[0]==3){
                    if(eventPoolLine[1]==70){
                        if(eventPoolLine[2]==12){
                            // For the triple (3, 70, 12), a record is considered only when
                            // findItemEmptySlot reports a free slot. Otherwise the player is
                            // alerted and the scan ends, but records already matched earlier in
                            // the scan still run below.
                            if(!findItemEmptySlot()){
                                //아이템 빈 슬롯이 없으면 알림을 띄움
                                putAlert(9, 0,0);
                                break; //이벤트DB 검색을 중단
                            }
                        }
                    }
                }

                compareCount=eventDBInt[i][3];
                // Conditions start at index 4, four values each, and the loop stops at the first
                // one that fails. For example, with n=2 the conditions sit at indices 4..7 and
                // 8..11.
                for(int j=0;j<compareCount&&compareCheck;j++){
                    compareCheck=checkEventStatusMatch(eventDBInt[i][4+j*4],eventDBInt[i][4+j*4+1],eventDBInt[i][4+j*4+2],eventDBInt[i][4+j*4+3]);
                }

                if(compareCheck==true){
                    
                    // Results are not run yet, so every record is tested against the same state
                    // before any result changes it.
                    eventRunList[eventRunCount]=i;

                    eventRunCount++;
                }


            }
        }



        for(int i=0;i<eventRunCount;i++){
            // Skips the key, the count and the conditions to reach the result count. For example,
            // with n=2 that is 4+2*4=12, and the first result starts at 13.
            startPoint=4+eventDBInt[eventRunList[i]][3]*4;
            compareCount=eventDBInt[eventRunList[i]][startPoint];
            startPoint++;
            for(int j=0;j<compareCount;j++){
                // Results run in table order, five values at a time, and the records run in the
                // order they were matched.
                runEventResult(eventDBInt[eventRunList[i]][startPoint+j*5],eventDBInt[eventRunList[i]][startPoint+j*5+1],eventDBInt[eventRunList[i]][startPoint+j*5+2],eventDBInt[eventRunList[i]][startPoint+j*5+3],eventDBInt[eventRunList[i]][startPoint+j*5+4]);
            }
        }

    }



    //같은 이벤트인지 매칭
    public boolean checkEventStatusMatch(int checkType, int checkDetailType, int checkStatus, int checkNumber){
        // Holds searchItem's slot index, where -1 is treated as "item not held".
        byte searchResult=-1;

        // checkType picks the data source: 0 item slots, 3 current object, 4 quest list, 5 unit
        // rows 0–2, 6 event values, 7 dialog pool. The status code picks the comparison: 21 ==, 22
        // >=, 23 >, 24 <=, 25 <, 26 !=.
        switch(checkType){
            case 0:
                searchResult = searchItem(checkDetailType);
                switch (checkStatus){
                    case 22:
                        // The item must be present, with a column-1 value of at least checkNumber.
                        if((searchResult!=-1)&&(itemSlot[searchResult][1]>=checkNumber))
                            return true;
                        else
                            return false;
                    // A missing item counts as having fewer than checkNumber. For example, (0, id,
                    // 25, 1) holds when the item is absent or its value is 0.
                    case 25:
                        if(searchResult==-1)
                            return true;
                        if(itemSlot[searchResult][1]<checkNumber)
                            return true;
                        else
                            return false;
                    case 27:
                        // Status 27 means held with a value above zero; status 28 means not found
                        // at all.
                        if((searchResult!=-1)&&(itemSlot[searchResult][1]>0))
                            return true;
                        else
                            return false;
                    case 28:
                        if(searchResult==-1)
                            return true;
                        else
                            return false;
                }
                break;
            
            case 3:
                switch (checkDetailType){
                    // Only these three detail types compare the current object number, and only
                    // with equality.
                    case 53:
                    case 54:
                    case 70:
                        switch (checkStatus){
                            case 21:
                                if(getCurrentObjectNum()==checkNumber)
                                    return true;
                                else
                                    return false;

                        }
                        break;
                }

                break;
            case 4:
                switch (checkStatus){
                    case 21:
                        // checkDetailType indexes questList, so it must be 0 to 30.
                        if(questList[checkDetailType]==checkNumber)
                            return true;
                        else
                            return false;
                    case 22:
                        if(questList[checkDetailType]>=checkNumber)
                            return true;
                        else
                            return false;
                    case 23:
                        if(questList[checkDetailType]>checkNumber)
                            return true;
                        else
                            return false;
                    case 24:
                        if(questList[checkDetailType]<=checkNumber)
                            return true;
                        else
                            return false;
                    case 25:
                        if(questList[checkDetailType]<checkNumber)
                            return true;
                        else
                            return false;
                    case 26:
                        if(questList[checkDetailType]!=checkNumber)
                            return true;
                        else
                            return false;
                }
                break;


            case 5:
                switch (checkStatus){
                    case 22:
                        // Detail types 50, 51 and 52 select unit rows 0, 1 and 2 respectively,
                        // each compared at column 29.
                        switch (checkDetailType){
                            case 50:
                                if(unitStatus[0][29]>=checkNumber)
                                    return true;
                                else
                                    return false;
                            case 51:
                                if(unitStatus[1][29]>=checkNumber)
                                    return true;
                                else
                                    return false;
                            case 52:
                                if(unitStatus[2][29]>=checkNumber)
                                    return true;
                                else
                                    return false;
                        }
                        break;
                    case 25:
                        switch (checkDetailType){
                            case 50:
                                if(unitStatus[0][29]<checkNumber)
                                    return true;
                                else
                                    return false;
                            case 51:
                                if(unitStatus[1][29]<checkNumber)
                                    return true;
                                else
                                    return false;
                            case 52:
                                if(unitStatus[2][29]<checkNumber)
                                    return true;
                                else
                                    return false;
                        }
                        break;

                }

                break;
            case 6:
                switch (checkStatus){
                    case 21:
                        if(eventValue[checkDetailType]==checkNumber)
                            return true;
                        else
                            return false;
                    case 22:
                        if(eventValue[checkDetailType]>=checkNumber)
                            return true;
                        else
                            return false;
                    case 26:
                        if(eventValue[checkDetailType]!=checkNumber)
                            return true;
                        else
                            return false;
                }
                break;
            case 7:
                switch (checkStatus){
                    case 21:
                        if(dialogStatusPool[checkDetailType]==checkNumber)
                            return true;
                        else
                            return false;

                }
                break;


        }

        // Any type, detail or status combination not handled above falls through to here and
        // counts as a match, so an unrecognised condition never blocks a record.
        return true;
    }


}
