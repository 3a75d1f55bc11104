/*
 * Decodes numbered records fetched through resource.resourceLoader.readRecord into arrays of
 * bytes, chars, ints and strings. Every record starts with a little-endian signed 16-bit row count
 * read by readShort. The 2D readers then take one column-count byte, either once for all rows or
 * once before each row, followed by that row's elements. Each reader keeps the record and its
 * stream in the shared buffer and stream fields, closes the stream, and returns null when anything
 * throws.
 */
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.InputStream;

////////////////////////////////////////////////////////////////////////////////////////////////////
public class ArrayLoader
{	
	//Byte buffer
	byte[] buffer;

	//ByteArrayInputStream
	ByteArrayInputStream stream = null;
	
	//Owner of the resource loader
	GameScreen resource;
	
	//Scratch buffer
	static byte[] scratch = new byte[256];

////////////////////////////////////////////////////////////////////////////////////////////////////	
public ArrayLoader (GameScreen resource)
{
	// The owner supplies resourceLoader, from which every reader fetches its record by number.
	this.resource = resource;
}

////////////////////////////////////////////////////////////////////////////////////////////////////
public byte[][] readByteArrays (int arn, byte[][] array, boolean fixedColumns, boolean nullsOK) 
{
	int i = 0, j = 0, rows = 0, cols = 0;
	byte[][] colArray = null;
	
	try
	{
		//Get the buffer and a stream to the buffer
		buffer = resource.resourceLoader.readRecord (arn);
		// A missing record gives a null buffer, and the stream constructor then throws, so the
		// caller gets null.
		stream = new ByteArrayInputStream (buffer);

		//Extract the data
		rows = readShort (stream);
		
		// With fixed columns, one count byte (0..255) sizes every row, so a row count of 3 and a
		// count byte of 4 give a 3×4 array; nullsOK has no effect here.
		if (fixedColumns)
		{
			cols = stream.read ();
			colArray = new byte [rows][cols];
		}
		else colArray = new byte [rows][];
		
		for (i = 0; i < rows; i++)
		{
			if (!fixedColumns)
			{
				cols = stream.read ();
				// A zero count becomes a null row when nullsOK is set, and an empty row otherwise;
				// the inner loop then runs zero times, so a null row is never indexed.
				if (cols == 0 && nullsOK) colArray[i] = null; else colArray[i] = new byte [cols];
			}
			
			for (j = 0; j < cols; j++) colArray[i][j] = (byte) stream.read ();
		}
		
		stream.close();
	}
	
	catch (Exception e) 
	{
		// A negative row count also lands here, through the array allocation.
		colArray = null;
		try {stream.close();} catch (Exception ne) {}
		return null;
	}
	
	System.gc();
	return colArray;
}

////////////////////////////////////////////////////////////////////////////////////////////////////
public char[][] readCharArrays (int arn, char[][] array, boolean fixedColumns, boolean nullsOK) 
{
	int i = 0, j = 0, val = 0, rows = 0, cols = 0;
	char[][] colArray = null;
	
	try
	{
		//Get the buffer and a stream to the buffer
		buffer = resource.resourceLoader.readRecord (arn);
		stream = new ByteArrayInputStream (buffer);

		//Extract the data
		rows = readShort (stream);

		if (fixedColumns)
		{
			cols = stream.read ();
			colArray = new char[rows][cols];
		}
		else colArray = new char[rows][];

		for (i = 0; i < rows; i++)
		{
			if (!fixedColumns)
			{
				cols = stream.read ();
				if (cols == 0 && nullsOK) colArray[i] = null; else colArray[i] = new char[cols];
			}
			
			for (j = 0; j < cols; j++) 
			{
				val = stream.read ();
				// read() yields 0..255, so bytes stay unsigned (byte 0xE9 gives char 233); the
				// adjustment only applies to the -1 returned past the end, turning it into 255.
				colArray[i][j] = (char) (val >= 0 ? val : val + 256);
			}
		}

		stream.close();
	}

	catch (Exception e) 
	{
		colArray = null;
		try {stream.close();} catch (Exception ne) {}
		return null;
	}
	
	System.gc();
	return colArray;
}

////////////////////////////////////////////////////////////////////////////////////////////////////
public int[][] readIntArrays (int arn, int[][] array, boolean fixedColumns, boolean nullsOK) 
{
	int i = 0, j = 0, rows = 0, cols = 0;
	int[][] colArray = null;
	
	try
	{
		//Get the buffer and a stream to the buffer
		buffer = resource.resourceLoader.readRecord (arn);
		stream = new ByteArrayInputStream (buffer);

		//Extract the data
		rows = readShort (stream);
		
		if (fixedColumns)
		{
			cols = stream.read ();
			colArray = new int [rows][cols];
		}
		else colArray = new int [rows][];
		
		for (i = 0; i < rows; i++)
		{
			if (!fixedColumns)
			{
				cols = stream.read ();
				if (cols == 0 && nullsOK) colArray[i] = null; else colArray[i] = new int [cols];
			}
			
			// Each element is a signed 16-bit little-endian value, so a row of cols elements takes
			// 2×cols bytes after its count byte.
			for (j = 0; j < cols; j++) colArray[i][j] = readShort (stream);
		}

		stream.close();
	}

	catch (Exception e) 
	{
		colArray = null;
		try {stream.close();} catch (Exception ne) {}
		return null;
	}
	
	System.gc();
	return colArray;
}

////////////////////////////////////////////////////////////////////////////////////////////////////
public String[] readStrings (int arn, String[] array, boolean nullsOK) 
{
	int i = 0, length = 0, rows = 0;
	String[] strArray = null;
	
	try
	{
		//Get the buffer and a stream to the buffer
		buffer = resource.resourceLoader.readRecord (arn);
		stream = new ByteArrayInputStream (buffer);

		//Extract the data
		rows = readShort (stream);
		strArray = new String [rows];
		
		for (i = 0; i < rows; i++)
		{
			// This byte only decides empty versus present; the text itself is read by readUTF,
			// which takes its own two-byte big-endian length.
			length = stream.read ();
			if (length == 0) 
			{
				if (nullsOK) strArray[i] = null; else strArray[i] = "";
			}
			else
			{
				// A fresh DataInputStream wraps the same stream for each string; it adds no
				// buffering, so the shared stream position stays correct for the next row.
				strArray[i] = new DataInputStream(stream).readUTF();
			}
		}

		stream.close();
	}

	catch (Exception e) 
	{
		strArray = null;
		// Unlike the other readers, this path falls through and still returns the null array.
		try {stream.close();} catch (Exception ne) {}
	}
	
	System.gc();
	return strArray;
}

////////////////////////////////////////////////////////////////////////////////////////////////////
public byte[] readBytes (int arn, byte[] array) 
{
	int i = 0, rows = 0;
	byte[] colArray = null;
	
	try
	{
		//Get the buffer and a stream to the buffer
		buffer = resource.resourceLoader.readRecord (arn);
		stream = new ByteArrayInputStream (buffer);

		//Extract the data
		rows = readShort (stream);
		// One byte per element with no column count, so a header of 05 00 is followed by five
		// bytes.
		colArray = new byte[rows];
		
		for (i = 0; i < rows; i++) colArray[i] = (byte) stream.read();
		
		stream.close();
	}

	catch (Exception e) 
	{
		colArray = null;
		try {stream.close();} catch (Exception ne) {}
		return null;
	}
	
	System.gc();
	return colArray;
}

////////////////////////////////////////////////////////////////////////////////////////////////////
public int[] readInts (int arn, int[] array) 
{
	int i = 0, rows = 0;
	int[] colArray = null;
	
	try
	{
		//Get the buffer and a stream to the buffer
		buffer = resource.resourceLoader.readRecord (arn);
		stream = new ByteArrayInputStream (buffer);

		//Extract the data
		rows = readShort (stream);
		colArray = new int[rows];
		
		for (i = 0; i < rows; i++) colArray[i] = readShort (stream);
		
		stream.close();
	}

	catch (Exception e) 
	{
		colArray = null;
		try {stream.close();} catch (Exception ne) {}
		return null;
	}
	
	System.gc();
	return colArray;
}

////////////////////////////////////////////////////////////////////////////////////////////////////
public int[] readWideInts (int arn, int[] array) 
{
	int i = 0, rows = 0;
	int[] colArray = null;

	try
	{
		//Get the buffer and a stream to the buffer
		buffer = resource.resourceLoader.readRecord (arn);
		stream = new ByteArrayInputStream (buffer);

		//Extract the data
		rows = readShort (stream);
		colArray = new int[rows];

		// Uses readInt, so each element takes four bytes instead of readShort's two.
		for (i = 0; i < rows; i++) colArray[i] = readInt (stream);

		stream.close();
	}

	catch (Exception e) 
	{
		colArray = null;
		try {stream.close();} catch (Exception ne) {}
		return null;
	}

	System.gc();
	return colArray;
}

////////////////////////////////////////////////////////////////////////////////////////////////////
public char[] readChars (int arn, char[] array) 
{
	int i = 0, val = 0, rows = 0;
	char[] colArray = null;
	
	try
	{
		//Get the buffer and a stream to the buffer
		buffer = resource.resourceLoader.readRecord (arn);
		stream = new ByteArrayInputStream (buffer);

		//Extract the data
		rows = readShort (stream);
		colArray = new char[rows];
		
		for (i = 0; i < rows; i++) 
		{
			val = stream.read ();
			if (val < 0) val += 256;
			colArray[i] = (char) val;
		}
		
		stream.close();
	}

	catch (Exception e) 
	{
		colArray = null;
		try {stream.close();} catch (Exception ne) {}
		return null;
	}
	
	System.gc();
	return colArray;
}

////////////////////////////////////////////////////////////////////////////////////////////////////
int readShort (InputStream stream) 
{
	int value = 0;
	
	try
	{

		// Low byte first: bytes 0x34 0x12 give 0x1234 = 4660, and 0xFF 0xFF give 65535, which the
		// next step turns into -1.
		value = stream.read () | (stream.read () << 8);
		//Sign-extend the little-endian 16-bit value
		if (value > 32767) value -= 65536;
		return value;
	}
	catch (Exception e) 
	{
		// An exception from the stream is reported as the value 1.
		return 1;
	}
}

////////////////////////////////////////////////////////////////////////////////////////////////////
int readInt (InputStream stream) 
{
	try
	{
		// Little-endian 32-bit: the top byte times 16777216 wraps in int arithmetic, so FF FF FF
		// FF sums to 16777215 plus -16777216, giving -1.
		return stream.read () + (stream.read () * 256) + (stream.read () * 65536) + (stream.read () * 16777216);
	}
	catch (Exception e) 
	{
		return 1;
	}
}

////////////////////////////////////////////////////////////////////////////////////////////////////
}
