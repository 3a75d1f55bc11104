import java.util.Random;

/**
 * The party, the units on the stage, the saved game values and the play time. update() runs the
 * game states: 24 starts a new game, 26 goes on with a loaded one and 10 is the field, where the
 * leader walks. All game values are static, so every instance shares them.
 */
public class UnitController
{
    ResourceManager data;
    static int gameState = 0;
    static int stateOption = 0;
    /**
     * Row of the options screen and page of the help screen, set by TitleScreen and drawn by
     * GameScreen.
     */
    static byte selectedIndex = 0;
    /**
     * Play time as HHMMSS, taken when the Load screen opens.
     */
    static int savedPlayTime = 0;
    static int playTimeDisplay = 0;
    static int activeY = -1;
    static final Random random = new Random();
    /**
     * x and y steps of the eight directions, clockwise from up, and a last entry that stays put.
     */
    static final byte[][] directionDeltas = {{0, -1}, {1, -1}, {1, 0}, {1, 1}, {0, 1}, {-1, 1}, {-1, 0}, {-1, -1}, {0, 0}};
    /**
     * Per unit slot: [0] and [1] the pixel position, [2] the direction, [3] the kind, which is also
     * the unit's sprite group (-1 marks a free slot), [12] the team and [29] the level.
     */
    static int[][] unitStats = new int[25][56];
    static byte[][] unitIds = new byte[4][25];
    static byte[] teamSizes = new byte[4];
    static int[][] counterTable = new int[25][1];
    static byte[][] unitSlots = new byte[25][11];
    static int[][] statTable = new int[3][2];
    static int[] flags = new int[214];
    static int[][] itemTable = new int[90][4];
    static int[][] equipSlots = new int[90][4];
    static int[] counters = new int[31];
    /**
     * [0] is the money.
     */
    static int[] resources = new int[2];
    /**
     * Sized so that saveGameData's fields end at byte 2800 of its 2806-byte record.
     */
    static byte[][] progressBytes = new byte[2][427];
    static boolean savedFlag = false;
    static boolean autoMode = false;
    static byte busyCounter = 0;
    static boolean busyFlag = false;
    static int clockValue = 0;
    /**
     * The money as the progress record keeps it, so the Load screen can show it before the game
     * records are read.
     */
    static int savedMoney = 0;
    static int currentStage = 0;
    /**
     * Index in team 0 of the leader, the unit that walks and that the view follows.
     */
    static int leaderIndex = 0;
    /**
     * Starting points (type-52 markers) of the stage last loaded, and their count.
     */
    static byte[][] startingPoints = new byte[15][2];
    static byte startingPointCount = 0;
    static byte eventCount = 0;
    static int[][] eventTable = new int[34][7];
    /**
     * Object images: rows {width in cells, height in cells, object type}, record 9. The row index
     * is the image index.
     */
    static byte[][] areaSizes = null;
    static boolean[] objectUsed = new boolean[38];
    static boolean[] spriteGroupUsed = new boolean[24];
    /**
     * Stage unit types 100 and up: {sprite group}, indexed by type - 100.
     */
    static final int[][] unitTypeKinds = {{13}};
    /**
     * Per stage: {stage, count, the rows of unitTypeKinds whose sprites the stage needs}.
     */
    static final int[][] stageUnitTypes = {{0, 1, 0}};
    static long baseMillis = 0L;
    static long elapsedMillis = 0L;
    static long tickMillis = 0L;
    /**
     * Direction the leader walks in while a direction key is held; 8 stands still.
     */
    static int moveDirection = 8;

    UnitController(GameScreen game)
    {
        areaSizes = GameScreen.tableLoader.readByteArrays(9, areaSizes, true, true);
    }

    public void bindSubsystems()
    {
        data = GameScreen.gameData;
    }

    /**
     * Clears the party and the game values for a new or a loaded game. A slot whose kind is -1 is
     * free.
     */
    public void reset()
    {
        for (int i = 0; i < 4; ++i)
        {
            teamSizes[i] = 0;
            for (int j = 0; j < 25; ++j)
            {
                unitIds[i][j] = -1;
            }
        }
        for (int i = 0; i < 25; ++i)
        {
            unitStats[i][3] = -1;
        }
        for (int i = 0; i < 214; ++i)
        {
            flags[i] = 0;
        }
        resources[0] = 0;
        resources[1] = 0;
        currentStage = 0;
        moveDirection = 8;
        baseMillis = 0L;
        elapsedMillis = 0L;
    }

    public void clearCurrentUnit()
    {
        leaderIndex = 0;
    }

    public void setState(int state)
    {
        gameState = state;
    }

    public void update()
    {
        switch (gameState)
        {
            case 24:
                // New game: the party of unit kinds 0 to 2 on the first stage's starting points,
                // with 100 money.
                for (int i = 0; i < 3; ++i)
                {
                    unitIds[0][i] = createBasicUnit((byte) i, (byte) 0, 0, 0);
                }
                teamSizes[0] = 3;
                resources[0] = 100;
                currentStage = 0;
                data.loadStage(currentStage, true);
                for (int i = 0; i < teamSizes[0]; ++i)
                {
                    GameScreen.fieldMap.place(startingPoints[i % startingPointCount][0], startingPoints[i % startingPointCount][1], unitIds[0][i]);
                }
                tickMillis = System.currentTimeMillis();
                setState(10);
                break;
            case 26:
                // Loaded game: the saved stage, with every unit back on its saved cell.
                data.loadStage(currentStage, false);
                for (int team = 0; team < 4; ++team)
                {
                    for (int i = 0; i < teamSizes[team]; ++i)
                    {
                        int unit = unitIds[team][i];
                        GameScreen.fieldMap.trySetCell(toTile(unitStats[unit][0]), toTile(unitStats[unit][1]), unit, true);
                    }
                }
                elapsedMillis = 0L;
                tickMillis = System.currentTimeMillis();
                setState(10);
                break;
            case 10:
                long now = System.currentTimeMillis();
                elapsedMillis += now - tickMillis;
                tickMillis = now;
                if (moveDirection != 8)
                {
                    walk(unitIds[0][leaderIndex], moveDirection);
                }
                break;
        }
    }

    /**
     * Moves the unit one cell in the direction when the cell there is free.
     */
    public void walk(int unit, int direction)
    {
        int x = toTile(unitStats[unit][0]);
        int y = toTile(unitStats[unit][1]);
        unitStats[unit][2] = direction;
        if (GameScreen.fieldMap.canPlace(x + directionDeltas[direction][0], y + directionDeltas[direction][1], unit))
        {
            GameScreen.fieldMap.clearCell(x, y, unit);
            GameScreen.fieldMap.place(x + directionDeltas[direction][0], y + directionDeltas[direction][1], unit);
        }
    }

    /**
     * Takes the first free unit slot. Types below 100 are party kinds; stage unit types 100 and up
     * take their kind from unitTypeKinds. Returns -1 when every slot is used.
     */
    public byte createBasicUnit(byte type, byte team, int x, int y)
    {
        for (byte i = 0; i < 25; ++i)
        {
            if (unitStats[i][3] == -1)
            {
                unitStats[i][0] = x;
                unitStats[i][1] = y;
                unitStats[i][2] = 4;
                unitStats[i][3] = type < 100 ? type : unitTypeKinds[type - 100][0];
                unitStats[i][12] = team;
                unitStats[i][29] = 0;
                return i;
            }
        }
        return -1;
    }

    /**
     * Centre pixel of a cell: cells are 18 px square.
     */
    public int toPixel(int tile)
    {
        return tile * 18 + 9;
    }

    public int toTile(int pixel)
    {
        return pixel / 18;
    }

    public static int randomInt(int n)
    {
        return (random.nextInt() >>> 1) % n;
    }

    /**
     * Play time as an HHMMSS number, with the time since the last save when withElapsed is set.
     */
    public int formatPlayTime(boolean withElapsed)
    {
        int seconds = (int) ((baseMillis + (withElapsed ? elapsedMillis : 0L)) / 1000L);
        return seconds / 3600 * 10000 + seconds / 60 % 60 * 100 + seconds % 60;
    }

    public void clearObjectsUsed()
    {
        for (int i = 0; i < objectUsed.length; ++i)
        {
            objectUsed[i] = false;
        }
    }

    public void markObjectUsed(byte objectType)
    {
        byte index = objectImageIndex(objectType);
        if (index != -1)
        {
            objectUsed[index] = true;
        }
    }

    /**
     * Image index of an object type, or -1 for a type without an image.
     */
    public byte objectImageIndex(byte objectType)
    {
        for (byte i = 0; areaSizes != null && i < areaSizes.length; ++i)
        {
            if (areaSizes[i][2] == objectType)
            {
                return i;
            }
        }
        return -1;
    }

    public void clearSpriteGroupsUsed()
    {
        for (int i = 0; i < spriteGroupUsed.length; ++i)
        {
            spriteGroupUsed[i] = false;
        }
    }

    public void markSpriteGroupUsed(int group)
    {
        spriteGroupUsed[group] = true;
    }
}
