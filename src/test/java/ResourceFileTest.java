import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Reads the shipped /pic33 through the game's own ResourceFile and ArrayLoader.
 */
public class ResourceFileTest
{
    static GameScreen screen;

    @BeforeClass
    public static void start()
    {
        screen = GameDriver.start(true);
    }

    @Test
    public void readsTablesOfEachLayout()
    {
        // Fixed columns: tableA rows are {x, y, width, height}.
        byte[][] tableA = GameScreen.worldMap.readByteArrays(26, null, true, true);
        assertEquals(68, tableA.length);
        assertArrayEquals(new byte[] {16, 0, 8, 8}, tableA[14]);
        // A count per row: the stage's background as tile, row, column triples.
        byte[][] layout = GameScreen.worldMap.readByteArrays(1, null, false, true);
        assertEquals(243, layout[0].length);
        assertArrayEquals(new byte[] {0, 1, 1}, new byte[] {layout[0][30], layout[0][31], layout[0][32]});
        assertArrayEquals(new byte[] {1, 0, 0}, new byte[] {layout[0][0], layout[0][1], layout[0][2]});
        assertEquals("村庄", GameScreen.worldMap.readStrings(33, null, true)[0]);
    }

    @Test
    public void readsImagesAndMissesAbsentRecords() throws Exception
    {
        Image image = screen.resourceLoader.createImage(212);
        assertEquals(89, image.getWidth());
        assertEquals(44, image.getHeight());
        assertNull(screen.resourceLoader.readRecord(9999));
        assertNull(screen.resourceLoader.createImage(9999));
        assertNull(GameScreen.worldMap.readByteArrays(9999, null, true, true));
        assertNull(GameScreen.worldMap.readStrings(9999, null, true));
    }
}
