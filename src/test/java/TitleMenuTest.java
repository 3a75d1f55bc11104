/*
 * Drives the title menus by key presses and checks the static state they change. JUnit runs the
 * tests in name order and they share one started game, so each test begins and ends on the main
 * menu (state 2). Exit, which stops the game loop, must stay last. Options are also read back from
 * storage to check that they were saved.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Canvas;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The title flow from the title screen, keys pressed as a player would. Exit runs last.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class TitleMenuTest
{
    static GameScreen screen;

    @BeforeClass
    public static void start()
    {
        screen = GameDriver.start(true);
        // Key 5 leaves the title for the main menu.
        GameDriver.press(Canvas.KEY_NUM5);
        assertEquals(2, TitleScreen.state);
    }

    @Test
    public void test1MainMenuWrapsAndOpensItsItems()
    {
        assertEquals(0, TitleScreen.menuIndex);
        // Up from item 0 wraps to item 4, the last of five.
        GameDriver.press(-1);
        assertEquals(4, TitleScreen.menuIndex);
        GameDriver.press(Canvas.KEY_NUM8);
        assertEquals(0, TitleScreen.menuIndex);
        // Indexed by menu item: item 1 opens state 3, item 2 opens 4, item 3 opens 13.
        int[] states = {12, 3, 4, 13};
        for (int item = 1; item < 4; ++item)
        {
            GameDriver.open(item);
            assertEquals(states[item], TitleScreen.state);
            // -7 backs out to the main menu.
            GameDriver.press(-7);
            assertEquals(2, TitleScreen.state);
        }
    }

    @Test
    public void test2OptionsAreStoredAndApplied()
    {
        GameDriver.open(2);
        assertEquals(4, TitleScreen.state);
        boolean audio = ResourceManager.audioOn;
        GameDriver.press(-4);
        assertEquals(!audio, ResourceManager.audioOn);
        // Down to the speed row; left lowers the speed and stops at 0, right stops at 4.
        GameDriver.press(-2);
        // selectedIndex holds the options row here and the help page later.
        assertEquals(1, UnitController.selectedIndex);
        // Six presses exceed the four that a start at speed 4 would need, so the check proves the
        // stop at 0.
        for (int i = 0; i < 6; ++i)
        {
            GameDriver.press(-3);
        }
        assertEquals(0, GameScreen.speedIndex);
        GameDriver.press(-4);
        assertEquals(1, GameScreen.speedIndex);
        GameDriver.press(-7);
        assertEquals(2, TitleScreen.state);
        // The speed applies on leaving the menu: index 1 gives a delay of 140 here, and index 4
        // gives 50 below.
        assertEquals(140, GameScreen.frameDelay);
        // The next start reads them back from KOSSV.
        GameScreen.speedIndex = 4;
        ResourceManager.audioOn = audio;
        // With speed and audio overwritten just above, only reading the stored copy can bring back
        // 1 and the toggled audio.
        assertTrue(GameScreen.gameData.loadSettings());
        assertEquals(1, GameScreen.speedIndex);
        assertEquals(!audio, ResourceManager.audioOn);
        GameDriver.open(2);
        GameDriver.press(-2);
        // From 1, three presses reach 4; the fourth checks the stop.
        for (int i = 0; i < 4; ++i)
        {
            GameDriver.press(-4);
        }
        assertEquals(4, GameScreen.speedIndex);
        GameDriver.press(-7);
        assertEquals(50, GameScreen.frameDelay);
    }

    @Test
    public void test3HelpPagesWrapAndScrollWithinTheirText()
    {
        GameDriver.open(3);
        assertEquals(13, TitleScreen.state);
        GameDriver.press(-5);
        assertEquals(5, TitleScreen.state);
        assertEquals(0, UnitController.selectedIndex);
        // Left from page 0 wraps to page 2 and right wraps back, so there are three pages.
        GameDriver.press(-3);
        assertEquals(2, UnitController.selectedIndex);
        GameDriver.press(-4);
        assertEquals(0, UnitController.selectedIndex);
        // The first page must be longer than its window for the scroll checks to mean anything.
        assertTrue(GameScreen2.lineCount > GameScreen2.visibleLines);
        // Pressing down past the end leaves the last full window showing, starting at lineCount
        // minus visibleLines.
        for (int i = 0; i < GameScreen2.lineCount + 2; ++i)
        {
            GameDriver.press(-2);
        }
        assertEquals(GameScreen2.lineCount - GameScreen2.visibleLines, GameScreen2.firstLine);
        GameDriver.press(-1);
        assertEquals(GameScreen2.lineCount - GameScreen2.visibleLines - 1, GameScreen2.firstLine);
        // A new page starts at its top.
        GameDriver.press(-4);
        assertEquals(1, UnitController.selectedIndex);
        assertEquals(0, GameScreen2.firstLine);
        GameDriver.press(-1);
        assertEquals(0, GameScreen2.firstLine);
        GameDriver.press(-7);
        assertEquals(13, TitleScreen.state);
        // About scrolls, and back returns to the help menu on its row.
        GameDriver.press(-2);
        GameDriver.press(-5);
        assertEquals(6, TitleScreen.state);
        // Read after opening About, whose text may fit in the window; hence the max with 0 below.
        int lineCount = GameScreen2.lineCount;
        for (int i = 0; i < lineCount + 2; ++i)
        {
            GameDriver.press(-2);
        }
        assertEquals(Math.max(0, lineCount - GameScreen2.visibleLines), GameScreen2.firstLine);
        GameDriver.press(-7);
        assertEquals(13, TitleScreen.state);
        assertEquals(1, UnitController.selectedIndex);
        GameDriver.press(-7);
        assertEquals(2, TitleScreen.state);
    }

    @Test
    public void test4HidingLowersTheVolumeAndShowingRestoresIt() throws Exception
    {
        // volume is private in MidiPlayerPool, so it is read by reflection.
        Field volume = app.midi.MidiPlayerPool.class.getDeclaredField("volume");
        volume.setAccessible(true);
        screen.hideNotify();
        assertEquals(0, volume.getInt(GameScreen.gameData.midiPlayers));
        screen.showNotify();
        assertEquals(99, volume.getInt(GameScreen.gameData.midiPlayers));
        assertEquals(0, ResourceManager.lastMusicId);
    }

    @Test
    public void test5ExitEndsTheLoopAndTheMidlet()
    {
        // Item 4, the last, exits; fire is sent through keyPressed directly.
        GameDriver.select(4);
        screen.keyPressed(-5);
        GameDriver.waitFor("the game loop to end", () -> !screen.thread.isAlive());
        assertTrue(screen.stopped);
        assertFalse(screen.thread.isAlive());
    }
}
