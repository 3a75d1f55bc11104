import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet. Its one GameScreen is created on the first start and kept when the MIDlet is
 * resumed.
 */
public class DragonEyes extends MIDlet
{
    GameScreen screen = null;

    protected void startApp()
    {
        if (screen == null)
        {
            screen = new GameScreen(this);
        }
        Display.getDisplay(this).setCurrent(screen);
    }

    protected void pauseApp()
    {
    }

    /**
     * GameScreen.shutdown calls this once the game loop has ended.
     */
    public void destroyApp(boolean unconditional)
    {
        notifyDestroyed();
    }
}
