/*
 * Plays New Game, the field, saving and Load Game through GameDriver in MicroEmulator's headless
 * host. The tests run sorted by name, and each one starts from what the one before left: the
 * field, the leader's cell and the saved records. So renaming or reordering a test changes what
 * the next one sees. The record stores live in memory, so the first test always meets an empty
 * Load slot.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * New Game, the field, saving and Load Game, in the order a player meets them.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PlayTest
{
    /**
     * Shared by every test because the class keeps one running game for all of them.
     */
    static GameScreen screen;
    static UnitController party;

    @BeforeClass
    public static void start()
    {
        screen = GameDriver.start(true);
        party = GameScreen.partyManager;
        // Moves from the title (state 1) to the main menu (state 2), which GameDriver.open asserts
        // before choosing an item.
        GameDriver.press(Canvas.KEY_NUM5);
    }

    /**
     * The leader is taken as unit 0 of team 0, as New Game sets it up.
     */
    static void assertLeaderAt(int x, int y)
    {
        int leader = party.unitIds[0][0];
        assertEquals("x", x, party.toTile(party.unitStats[leader][0]));
        assertEquals("y", y, party.toTile(party.unitStats[leader][1]));
        // Checks the board's unit layer as well as the pixel position, so a unit moved without
        // updating cells[2] fails.
        assertEquals(leader, GameScreen.fieldMap.cells[2][x][y]);
    }

    /**
     * Back to the main menu, as the next start of the game shows it.
     */
    static void backToTheMenu()
    {
        // Sets both state machines directly, then sleeps so the game loop can draw the menu before
        // the next key.
        screen.setState(GameScreen.STATE_TITLE);
        GameScreen.titleScreen.setState(2);
        GameDriver.sleep(200);
    }

    @Test
    public void test1LoadShowsAnEmptySlotWithoutASave()
    {
        GameDriver.open(1);
        assertEquals(3, TitleScreen.state);
        assertEquals(0, ResourceManager.saveState);
        // Choosing the slot without a save leaves the Load screen open and the title flow running.
        GameDriver.press(Canvas.KEY_NUM1);
        assertEquals(3, TitleScreen.state);
        assertEquals(GameScreen.STATE_TITLE, GameScreen.screenState);
        GameDriver.press(-7);
        assertEquals(2, TitleScreen.state);
    }

    @Test
    public void test2NewGameReachesTheFieldWithThePartyOnTheStartingPoints()
    {
        GameDriver.open(0);
        assertEquals(9, TitleScreen.state);
        // New Game passes through title states 9, 127 and 126, each left with the 5 key.
        GameDriver.press(Canvas.KEY_NUM5);
        assertEquals(127, TitleScreen.state);
        GameDriver.press(Canvas.KEY_NUM5);
        assertEquals(126, TitleScreen.state);
        GameDriver.press(Canvas.KEY_NUM5);
        GameDriver.waitFor("the field", () -> party.gameState == 10);
        assertEquals(GameScreen.STATE_PLAY, GameScreen.screenState);
        assertEquals(3, party.teamSizes[0]);
        assertEquals(3, party.startingPointCount);
        for (int i = 0; i < 3; ++i)
        {
            int unit = party.unitIds[0][i];
            int x = party.startingPoints[i][0];
            int y = party.startingPoints[i][1];
            assertEquals(x, party.toTile(party.unitStats[unit][0]));
            assertEquals(y, party.toTile(party.unitStats[unit][1]));
            assertEquals(unit, GameScreen.fieldMap.cells[2][x][y]);
            assertNotNull(ResourceManager.spriteImages[party.unitStats[unit][3]][0]);
        }
        // The stage also holds one unit of team 2 at cell (6, 5), on a cell whose object layer is
        // 49.
        assertEquals(1, party.teamSizes[2]);
        assertEquals(party.unitIds[2][0], GameScreen.fieldMap.cells[2][6][5]);
        assertEquals(49, GameScreen.fieldMap.cells[1][6][5]);
        assertNotNull(ResourceManager.spriteImages[13][0]);
        assertNotNull(ResourceManager.iconImages[0]);
        // 162 px is 9 cells of 18 px.
        assertEquals(162, GameScreen.fieldMap.pixelWidth);
    }

    @Test
    public void test3TheLeaderWalksAndStopsAtObjectsWallsAndUnits()
    {
        assertLeaderAt(1, 1);
        // Holding a key for a second walks until the leader is blocked. Here it stops after one
        // cell, at (2, 1), and its old cell goes back to -1.
        GameDriver.hold(-4, 1000);
        assertLeaderAt(2, 1);
        assertEquals(-1, GameScreen.fieldMap.cells[2][1][1]);
        GameDriver.hold(Canvas.KEY_NUM8, 1000);
        assertLeaderAt(2, 7);
        GameDriver.hold(-3, 1000);
        assertLeaderAt(1, 7);
        GameDriver.hold(-1, 1000);
        assertLeaderAt(1, 4);
        // Released, it stays.
        GameDriver.sleep(200);
        assertLeaderAt(1, 4);
    }

    @Test
    public void test4TheLeftSoftKeyWritesTheThreeRecords() throws Exception
    {
        GameDriver.press(-6);
        // One record store for each of savePlayData, saveGameData and saveProgress, checked by the
        // size of its newest record.
        String[] stores = {"KOSPL", "KOSDA", "KOSSV"};
        int[] sizes = {3298, 2806, 31};
        for (int i = 0; i < 3; ++i)
        {
            RecordStore store = RecordStore.openRecordStore(stores[i], false);
            assertEquals(sizes[i], store.getRecordSize(store.getNextRecordID() - 1));
            store.closeRecordStore();
        }
        ResourceManager.saveState = 0;
        assertTrue(GameScreen.gameData.loadProgress());
        assertEquals(1, ResourceManager.saveState);
        assertEquals(0, ResourceManager.savedStage);
        assertEquals(100, party.savedMoney);
        assertEquals(1, ResourceManager.savedLevels[2]);
        // The game data brings back the stage it was saved on.
        party.currentStage = 5;
        assertTrue(GameScreen.gameData.loadGameData());
        assertEquals(0, party.currentStage);
    }

    @Test
    public void test5AGameSavedWhenHiddenContinuesOnItsCells()
    {
        GameDriver.hold(Canvas.KEY_NUM6, 1000);
        assertLeaderAt(4, 4);
        // Hiding and showing the screen in turn is meant to save the game on its current cells, so
        // Load must bring back (4, 4).
        screen.hideNotify();
        GameDriver.sleep(300);
        screen.showNotify();
        backToTheMenu();
        GameDriver.open(1);
        assertEquals(3, TitleScreen.state);
        assertEquals(1, ResourceManager.saveState);
        // What the game holds in memory now is not what was saved.
        party.unitStats[party.unitIds[0][0]][0] = party.toPixel(7);
        party.resources[0] = 5;
        GameDriver.press(Canvas.KEY_NUM1);
        GameDriver.waitFor("the field", () -> party.gameState == 10 && GameScreen.screenState == GameScreen.STATE_PLAY);
        assertEquals(0, party.currentStage);
        assertLeaderAt(4, 4);
        assertEquals(100, party.resources[0]);
        assertEquals(49, GameScreen.fieldMap.cells[1][6][5]);
        assertEquals(party.unitIds[2][0], GameScreen.fieldMap.cells[2][6][5]);
        GameDriver.hold(-1, 300);
        assertLeaderAt(4, 1);
    }

    @Test
    public void test6ADamagedSaveIsResetWithAWarning() throws Exception
    {
        RecordStore store = RecordStore.openRecordStore("KOSPL", false);
        int id = store.getNextRecordID() - 1;
        byte[] record = store.getRecord(id);
        // Flips one bit inside the play record. Loading should then reset the save, show the
        // warning and go back to the main menu.
        record[10] ^= 1;
        store.setRecord(id, record, 0, record.length);
        store.closeRecordStore();
        backToTheMenu();
        GameDriver.open(1);
        GameDriver.press(Canvas.KEY_NUM1);
        GameDriver.waitFor("the main menu", () -> GameScreen.screenState == GameScreen.STATE_TITLE && TitleScreen.state == 2);
        assertTrue(TitleScreen.resetWarningShown);
        assertEquals(0, ResourceManager.saveState);
        GameScreen.gameData.loadProgress();
        assertEquals(0, ResourceManager.saveState);
        // The 5 key dismisses the warning and leaves the main menu showing.
        GameDriver.press(Canvas.KEY_NUM5);
        assertTrue(!TitleScreen.resetWarningShown);
        assertEquals(2, TitleScreen.state);
    }
}
