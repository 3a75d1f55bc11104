import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.microemu.app.Headless;

/**
 * Starts the game in MicroEmulator's host without a window and presses keys into its GameScreen
 * the way the emulator does. Each test class runs in a JVM of its own.
 */
public class GameDriver
{
    interface Condition
    {
        boolean holds();
    }

    static GameScreen screen;

    /**
     * Starts the MIDlet and waits for the title screen. With skip, a key passes the logo
     * animation and another the slide-in, as a player may.
     */
    static GameScreen start(boolean skip)
    {
        System.setProperty("java.awt.headless", "true");
        Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "DragonEyes"});
        waitFor("the game starts", () -> GameScreen.midlet != null && GameScreen.midlet.screen != null);
        screen = GameScreen.midlet.screen;
        if (skip)
        {
            waitFor("the logo animation", () -> TitleScreen.state == 11);
            press(Canvas.KEY_NUM5);
            press(Canvas.KEY_NUM5);
        }
        waitFor("the title", () -> TitleScreen.state == 1);
        return screen;
    }

    /**
     * Chooses a main menu item with down and opens it with fire.
     */
    static void open(int item)
    {
        select(item);
        press(-5);
    }

    static void select(int item)
    {
        assertEquals(2, TitleScreen.state);
        for (int i = 0; i < 5 && TitleScreen.menuIndex != item; ++i)
        {
            press(-2);
        }
        assertEquals(item, TitleScreen.menuIndex);
    }

    static void waitFor(String what, Condition condition)
    {
        long end = System.currentTimeMillis() + 20000L;
        while (!condition.holds())
        {
            assertTrue("waiting for " + what, System.currentTimeMillis() < end);
            sleep(5);
        }
    }

    /**
     * Presses and releases a key, and waits until the game loop has handled both and drawn a
     * frame.
     */
    static void press(int key)
    {
        hold(key, 0);
    }

    /**
     * Holds a key down for ms milliseconds.
     */
    static void hold(int key, int ms)
    {
        screen.keyPressed(key);
        waitFor("the key press", () -> screen.pendingKey == -500);
        sleep(ms);
        screen.keyReleased(key);
        waitFor("the key release", () -> screen.pendingKeyRelease == -500);
        sleep(GameScreen.frameDelay + 30);
    }

    static void sleep(long ms)
    {
        try
        {
            Thread.sleep(ms);
        }
        catch (InterruptedException ex)
        {
            throw new RuntimeException(ex);
        }
    }
}
