import java.io.InputStream;

public class GameControl{

	Game_Canvas gc;

    	static byte unitIndex[][]=new byte[4][25]; //ユニット位置参照用：0：プレイヤーユニット1：動的エネミーグループ2：動的オブジェクト3：静的グループ
		static byte unitIndexCount[]=new byte[4];
	static int unitStatus[][]=new int[25][56];
	static int unitIntegerStatus[][]=new int[25][1];
	
	static int nextPortalStageNum=-1;
	static int nextPortalNum=-1;

	static int globalValue[]=new int[2];
	static int eventValue[]=new int[214];

	static int menuItemSelectedType=0;
	static boolean moveSettingFlag=false;

	static int questList[]=new int[31];
	static int itemSlot[][]=new int[90][4];

	public void runEventResult(
		int resultType,int resultDetailType,
		int resultStatus,int resultAction,int resultNumber){

		//特殊な命令の変換
		if(resultType==12 && resultDetailType==4)
		{
			// Type 12 with detail 4 is rewritten as menu detail 70, so it ends in
			// setGameStatus(16) under case 10 instead of setEtcAction.
			resultType=10;
			resultDetailType=70;
		}

		switch(resultType)
		{
		case 0://アイテムの追加・削除
			switch(resultStatus)
			{
				case 3:
					if(getItem(resultDetailType,resultNumber,true,getRandom(4))!=-1)
					{
						if (resultDetailType==142)
						{
							int tmpInt=searchItem(resultDetailType);
							// For item 142, reaching 7 in this slot field sets eventValue[213]
							// instead of showing the alert.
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
					// Step back so the same position is read again after removal; the loop bound
					// unitIndexCount[2] is re-read on every pass.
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
				if(resultDetailType==12 && resultNumber==100)
				{
					// Fold the running segment into addedTime first, so the stored time includes
					// it.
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
					nextPortalStageNum=resultNumber;
					moveSettingFlag=true;
					break;
				case 99://ポータルNo.
					// The short cast truncates numbers outside the short range.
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
					globalValue[resultDetailType]+=resultNumber;
					putAlert(1,resultDetailType,resultNumber);
					break;
				case 6:
					int t;
					for(t=0;t<unitIndexCount[0];t++)
						unitIntegerStatus[unitIndex[0][t]][0]+=resultNumber;
					// Level checks run only after every player unit has received the amount.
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

	
	public int getShort(InputStream is)
	{
		try{
			int num0=is.read();
			int num1=is.read();
			// Low byte comes first: bytes 0x34 then 0x12 give 0x1234 (4660).
			return num0+num1*256;
		}
		catch(Exception e){
			// Any read exception yields 1, not an error value.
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
	public void newTimeCount()
	{
		addedTime=0;
		accumulationTime=0;
	}

	/**
	 * Unlike newTimeCount, accumulationTime is kept.
	 */
	public void resetTimeCount(){
		addedTime=0;
	}
	public void startTimeCount(){
		if(!timeCountFlag){
			timeCountFlag=true;
			startingTime=System.currentTimeMillis();
		}
	}
	public void endTimeCount(){
		if(timeCountFlag){
			timeCountFlag=false;
			addedTime+=System.currentTimeMillis()-startingTime;
		}
	}
	public void recheckTimeCount(){
		if(timeCountFlag){
			// Restarting startingTime keeps this segment from being added twice by a later
			// endTimeCount.
			addedTime+=System.currentTimeMillis()-startingTime;
			startingTime=System.currentTimeMillis();
		}
	}

	// 経過時間を時分秒(HHMMSS形式の整数)で返す
	public int getIntTime(boolean addedFlag){
		// Example: 3725000 ms gives 3725 s, which becomes 5 s, 2 min and 1 h, returned as 10205.
		// Hours are not wrapped at 24.
		int i=0,j=0;
		i=(int)(
			(accumulationTime+
			(addedFlag? addedTime:0))/1000);

		j+=i%60;
		i/=60;
		j+=(i%60)*100;
		i/=60;
		j+=i*10000;
		return j;
	}

}
