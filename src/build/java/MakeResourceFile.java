import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * Build step: writes the packed resource file that app.resource.ResourceFile reads, from the text
 * description given as the first argument, to the path given as the second. The description is
 * read line by line; '#' starts a comment.
 *
 * format N                      the format byte (1: image records carry two leading bytes)
 * image R W H RRGGBB            record R, a W by H image of one colour
 * midi R1 R2                    records R1 to R2, each the smallest silent MIDI file
 * strings R a|b|...             a string table (ArrayLoader.readStrings)
 * bytes R COLUMNS ROWS          a table with fixed columns (ArrayLoader.readByteArrays), followed
 *   INDEX: V V ...              by its rows, all others zero, and a line "end"
 * stage R LAYOUT                a stage (ResourceManager.loadStageData) and, as row 0 of record
 *   #S.O..                      LAYOUT, its background tiles (ResourceManager.renderStageMap),
 *   end                         followed by its rows of cells and a line "end"
 *
 * A stage cell is ground 30 and tile 1 for '#' (a wall), otherwise ground 0 and tile 0. 'S' marks
 * a starting point (52), 'O' an object of type 20 and 'E' a unit of type 100.
 */
public class MakeResourceFile
{
    static ByteArrayOutputStream file = new ByteArrayOutputStream();

    public static void main(String[] args) throws Exception
    {
        BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(args[0]), "UTF-8"));
        String line;
        while ((line = in.readLine()) != null)
        {
            String[] word = line.trim().split("\\s+", 3);
            switch (word[0])
            {
                case "format":
                    file.write(Integer.parseInt(word[1]));
                    break;
                case "image":
                    image(Integer.parseInt(word[1]), word[2].split("\\s+"));
                    break;
                case "midi":
                    String[] last = word[2].split("\\s+");
                    for (int record = Integer.parseInt(word[1]); record <= Integer.parseInt(last[0]); ++record)
                    {
                        // Header: format 0, one track, 96 ticks per beat; the track holds only its end.
                        chunk(record, bytes(0x4D, 0x54, 0x68, 0x64, 0, 0, 0, 6, 0, 0, 0, 1, 0, 96,
                                            0x4D, 0x54, 0x72, 0x6B, 0, 0, 0, 4, 0, 0xFF, 0x2F, 0));
                    }
                    break;
                case "strings":
                    strings(Integer.parseInt(word[1]), word[2].split("\\|"));
                    break;
                case "bytes":
                    String[] size = word[2].split("\\s+");
                    table(Integer.parseInt(word[1]), Integer.parseInt(size[0]), Integer.parseInt(size[1]), in);
                    break;
                case "stage":
                    stage(Integer.parseInt(word[1]), Integer.parseInt(word[2]), in);
                    break;
            }
        }
        in.close();
        new File(args[1]).getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(args[1]);
        file.writeTo(out);
        out.close();
    }

    static byte[] bytes(int... values)
    {
        byte[] data = new byte[values.length];
        for (int i = 0; i < values.length; ++i)
        {
            data[i] = (byte) values[i];
        }
        return data;
    }

    /**
     * A chunk is a little-endian length, which counts the record number and the data, a
     * little-endian record number and the data.
     */
    static void chunk(int record, byte[] data)
    {
        int length = data.length + 2;
        file.write(length & 255);
        file.write(length >> 8);
        file.write(record & 255);
        file.write(record >> 8);
        file.write(data, 0, data.length);
    }

    /**
     * A PNG without its 16 leading bytes (signature, IHDR length and name) and its 12 trailing
     * bytes (the IEND chunk).
     */
    static void image(int record, String[] spec) throws Exception
    {
        BufferedImage image = new BufferedImage(Integer.parseInt(spec[0]), Integer.parseInt(spec[1]), BufferedImage.TYPE_INT_RGB);
        int colour = new Color(Integer.parseInt(spec[2], 16)).getRGB();
        for (int x = 0; x < image.getWidth(); ++x)
        {
            for (int y = 0; y < image.getHeight(); ++y)
            {
                image.setRGB(x, y, colour);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        byte[] data = png.toByteArray();
        byte[] stored = new byte[data.length - 28];
        System.arraycopy(data, 16, stored, 0, stored.length);
        chunk(record, stored);
    }

    /**
     * A little-endian row count, then per row a non-zero marker and the string as writeUTF writes
     * it.
     */
    static void strings(int record, String[] rows) throws Exception
    {
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(data);
        out.write(rows.length & 255);
        out.write(rows.length >> 8);
        for (int i = 0; i < rows.length; ++i)
        {
            out.write(1);
            out.writeUTF(rows[i].trim());
        }
        chunk(record, data.toByteArray());
    }

    /**
     * A little-endian row count, the column count, then the rows one byte a value.
     */
    static void table(int record, int columns, int rows, BufferedReader in) throws Exception
    {
        byte[] data = new byte[3 + columns * rows];
        data[0] = (byte) rows;
        data[1] = (byte) (rows >> 8);
        data[2] = (byte) columns;
        String line;
        while (!(line = in.readLine().trim()).equals("end"))
        {
            String[] row = line.split(":");
            String[] values = row[1].trim().split("\\s+");
            for (int j = 0; j < values.length; ++j)
            {
                data[3 + Integer.parseInt(row[0].trim()) * columns + j] = (byte) Integer.parseInt(values[j]);
            }
        }
        chunk(record, data);
    }

    /**
     * Width, height, the ground column by column, the markers as x, y, type, and no events. The
     * layout record holds one row of tile, row, column triples.
     */
    static void stage(int record, int layoutRecord, BufferedReader in) throws Exception
    {
        List<String> rows = new ArrayList<String>();
        String line;
        while (!(line = in.readLine().trim()).equals("end"))
        {
            rows.add(line);
        }
        int width = rows.get(0).length();
        int height = rows.size();
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        ByteArrayOutputStream markers = new ByteArrayOutputStream();
        ByteArrayOutputStream layout = new ByteArrayOutputStream();
        int markerCount = 0;
        data.write(width);
        data.write(height);
        for (int x = 0; x < width; ++x)
        {
            for (int y = 0; y < height; ++y)
            {
                data.write(rows.get(y).charAt(x) == '#' ? 30 : 0);
            }
        }
        for (int y = 0; y < height; ++y)
        {
            for (int x = 0; x < width; ++x)
            {
                char cell = rows.get(y).charAt(x);
                layout.write(cell == '#' ? 1 : 0);
                layout.write(y);
                layout.write(x);
                int type = cell == 'S' ? 52 : cell == 'O' ? 20 : cell == 'E' ? 100 : -1;
                if (type != -1)
                {
                    markers.write(x);
                    markers.write(y);
                    markers.write(type);
                    ++markerCount;
                }
            }
        }
        data.write(markerCount);
        markers.writeTo(data);
        data.write(0);
        chunk(record, data.toByteArray());
        byte[] tiles = layout.toByteArray();
        ByteArrayOutputStream table = new ByteArrayOutputStream();
        table.write(1);
        table.write(0);
        table.write(tiles.length);
        table.write(tiles, 0, tiles.length);
        chunk(layoutRecord, table.toByteArray());
    }
}
