/*
 * Starts the game headless and records each distinct value of TitleScreen.state in the order it
 * first appears, until the state reaches 1 or 20 seconds pass, then checks the sequence and the
 * loaded images.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.util.Vector;

import org.junit.Test;
import org.microemu.app.Headless;

public class StartTest
{
    /**
     * The MIDlet starts, loads its image groups in stages and passes the logo animation (11) and
     * the slide-in (10) to the title (1) by itself.
     */
    @Test
    public void startsThroughTheLogoToTheTitle()
    {
        System.setProperty("java.awt.headless", "true");
        // The system app class loader makes the statics the test reads the same ones the running
        // MIDlet writes.
        Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "DragonEyes"});
        Vector states = new Vector();
        long end = System.currentTimeMillis() + 20000L;
        while (TitleScreen.state != 1 && System.currentTimeMillis() < end)
        {
            Integer state = new Integer(TitleScreen.state);
            if (!states.contains(state))
            {
                states.addElement(state);
            }
            GameDriver.sleep(2);
        }
        // The loop exits before recording state 1, so it is added here; on a timeout the last
        // state differs and the list check fails.
        states.addElement(new Integer(TitleScreen.state));
        assertEquals("[0, 11, 10, 1]", states.toString());
        assertNotNull(ResourceManager.fontImage);
        assertNotNull(ResourceManager.logoImage);
        assertNotNull(ResourceManager.titleImage);
        assertEquals(GameScreen.STATE_TITLE, GameScreen.screenState);
    }
}
