/*
 * Reads records from /pic33 through the game's loaders and checks fixed-width byte tables,
 * counted-row tables, a string table, an image's size, and null for an absent id. The game starts
 * once before the tests. Records come through that screen's resourceLoader or the static
 * GameScreen.tableLoader. The last test loads a separate copy of ResourceFile whose streams cap
 * each read and skip at 100 bytes, and compares its records byte for byte with the normal
 * loader's.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Reads the shipped /pic33 through the game's own ResourceFile and ArrayLoader.
 */
public class ResourceFileTest
{
    /**
     * Set once in start before any test runs and shared by all of them.
     */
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
        byte[][] tableA = GameScreen.tableLoader.readByteArrays(26, null, true, true);
        assertEquals(68, tableA.length);
        // Row 14 is an 8 by 8 cell at x 16, y 0.
        assertArrayEquals(new byte[] {16, 0, 8, 8}, tableA[14]);
        // A count per row: the stage's background as tile, row, column triples.
        byte[][] layout = GameScreen.tableLoader.readByteArrays(1, null, false, true);
        // 243 bytes are 81 triples.
        assertEquals(243, layout[0].length);
        // Bytes 30 to 32 are triple 10, counting from 0: tile 0 at row 1, column 1.
        assertArrayEquals(new byte[] {0, 1, 1}, new byte[] {layout[0][30], layout[0][31], layout[0][32]});
        assertArrayEquals(new byte[] {1, 0, 0}, new byte[] {layout[0][0], layout[0][1], layout[0][2]});
        assertEquals("村庄", GameScreen.tableLoader.readStrings(33, null, true)[0]);
    }

    @Test
    public void readsImagesAndMissesAbsentRecords() throws Exception
    {
        Image image = screen.resourceLoader.createImage(212);
        assertEquals(89, image.getWidth());
        assertEquals(44, image.getHeight());
        // Id 9999 is absent, and each reader returns null for it rather than throwing.
        assertNull(screen.resourceLoader.readRecord(9999));
        assertNull(screen.resourceLoader.createImage(9999));
        assertNull(GameScreen.tableLoader.readByteArrays(9999, null, true, true));
        assertNull(GameScreen.tableLoader.readStrings(9999, null, true));
    }

    /**
     * A stream may hand out fewer bytes per read or skip than asked, as a buffered or packed
     * resource does: records read through one are the same as through a plain one, with and
     * without the cache.
     */
    @Test
    public void readsRecordsFromAStreamThatReturnsShortBlocks() throws Exception
    {
        ClassLoader parent = getClass().getClassLoader();
        ClassLoader shortReads = new ClassLoader(parent)
        {
            protected Class loadClass(String name, boolean resolve) throws ClassNotFoundException
            {
                // Every other class comes from the parent, so the copy shares the game's classes;
                // defining ResourceFile here makes this loader the one its class-based resource
                // lookups reach.
                if (!name.equals("app.resource.ResourceFile"))
                {
                    return super.loadClass(name, resolve);
                }
                try
                {
                    // Paths.get on the resource URI works only while the class file sits on disk,
                    // not inside a jar.
                    byte[] code = Files.readAllBytes(Paths.get(parent.getResource("app/resource/ResourceFile.class").toURI()));
                    return defineClass(name, code, 0, code.length);
                }
                catch (Exception ex)
                {
                    throw new ClassNotFoundException(name, ex);
                }
            }

            public InputStream getResourceAsStream(String name)
            {
                return new FilterInputStream(parent.getResourceAsStream(name))
                {
                    public int read(byte[] b, int off, int len) throws IOException
                    {
                        // Caps each read at 100 bytes, so a reader must loop until its block is
                        // full.
                        return super.read(b, off, Math.min(len, 100));
                    }

                    public long skip(long n) throws IOException
                    {
                        return super.skip(Math.min(n, 100));
                    }
                };
            }
        };
        // This Class differs from the one the test compiled against, so it is used only through
        // reflection.
        Class type = shortReads.loadClass("app.resource.ResourceFile");
        Object file = type.getConstructor(String.class, boolean.class).newInstance("/pic33", false);
        Method readRecord = type.getMethod("readRecord", int.class);
        int[] records = {401, 134, 212, 26};
        // The first pass reads before bufferAll and the second after it.
        for (int i = 0; i < 2; ++i)
        {
            for (int record : records)
            {
                assertArrayEquals("record " + record, screen.resourceLoader.readRecord(record), (byte[]) readRecord.invoke(file, record));
            }
            assertNull(readRecord.invoke(file, 9999));
            type.getMethod("bufferAll").invoke(file);
        }
    }
}
