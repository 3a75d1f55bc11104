package app.resource;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Image;

/**
 * Reads numbered records from a packed resource file.
 * Manage resources and create images.
 */
public class ResourceFile {
	private String resourceName;
	private boolean verbose;
	private byte format; // first byte of the file; 1 = image records carry two leading bytes

	// png signature and IHDR chunk length/name, 16 bytes
	// png IEND chunk, 12 bytes
	private static final byte[] pngHeader = new byte[] { (byte) 0x89, 0x50, 0x4E, 0x47, 0x0D, 0x0A, 0x1A, 0x0A, 0x00,
			0x00, 0x00, 0x0D, 0x49, 0x48, 0x44, 0x52 };
	private static final byte[] pngTrailer = new byte[] { 0x00, 0x00, 0x00, 0x00, 0x49, 0x45, 0x4E, 0x44, (byte) 0xAE,
			0x42, 0x60, (byte) 0x82 };

	private byte[] cache = null;

	/**
	 * Resource file constructor.
	 * 
	 * @param resourceName the resource file name.
	 * @param verbose      whether to log record reads.
	 * @throws IOException
	 */
	public ResourceFile(String resourceName, boolean verbose) throws IOException {
		this.resourceName = resourceName;
		this.verbose = verbose;
		// Only the format byte is read here. Each record read reopens the file unless bufferAll
		// has filled the cache.
		DataInputStream in = new DataInputStream(getClass().getResourceAsStream(this.resourceName));
		format = in.readByte(); // read format
		in.close();
		in = null;
	}

	/**
	 * Reads a resource file record from the local resources and returns a byte
	 * array containing the data.
	 * 
	 * @param arn the file record number.
	 * @return a byte array containing the data.
	 */
	public byte[] readRecord(int arn) {
		try {
			DataInputStream dis;
			byte[] buffer;
			short fileReference = -1;
			// Starts past the format byte, which the cache also holds at index 0.
			int cacheP = 1;
			short chunkLength = 0;

			if (cache == null) {
				/*The resource file data is NOT bufferred*/
				if (verbose)
					System.out.println("readFile(" + arn + "): data not bufferred.");
				dis = new DataInputStream(getClass().getResourceAsStream(resourceName));
				dis.skipBytes(1); // discard reading 1 byte
				buffer = new byte[2];
				dis.readFully(buffer, 0, buffer.length);
				// Each chunk is a little-endian length, then a little-endian record number, then
				// data. The length counts the number plus the data, so a length of 10 means 8 data
				// bytes.
				chunkLength = (short) ((buffer[1] << 8) | (buffer[0] & 255));
				dis.readFully(buffer, 0, buffer.length);
				fileReference = (short) ((buffer[1] << 8) | (buffer[0] & 255));
				while (fileReference != arn) { // find record
					dis.skipBytes(chunkLength - 2); // skip Length of Chunk - File Reference length
					if (dis.read(buffer, 0, 1) < 1) { // read next TWO bytes for chunkLength
						dis.close();
						dis = null;
						buffer = null;
						return null; // no more files ... so it doesn't exist
					}
					dis.readFully(buffer, 1, 1);

					chunkLength = (short) ((buffer[1] << 8) | (buffer[0] & 255)); // read next TWO bytes for current file
																					// reference
					dis.readFully(buffer, 0, buffer.length);
					fileReference = (short) ((buffer[1] << 8) | (buffer[0] & 255));
				}

				// going here means we found a match!!
				short size = (short) (chunkLength - 2);
				// Lengths are signed shorts, so one record holds at most 32765 data bytes.
				buffer = new byte[size];
				dis.readFully(buffer, 0, size);
				dis.close();
				dis = null;
			} else {
				/*Reading is done from the local file data buffer*/
				if (verbose)
					System.out.println("readFile(" + arn + "): data bufferred.");
				chunkLength = (short) ((cache[cacheP + 1] << 8) | (cache[cacheP] & 0xFF));
				fileReference = (short) ((cache[cacheP + 3] << 8) | (cache[cacheP + 2] & 0xFF));
				while (fileReference != arn) { // find record
					// The next chunk starts after this chunk's two length bytes plus its length.
					cacheP += 2 + chunkLength;
					if (cacheP >= cache.length) return null; // no more files ... so it doesn't exist

					chunkLength = (short) ((cache[cacheP + 1] << 8) | (cache[cacheP] & 0xFF));
					fileReference = (short) ((cache[cacheP + 3] << 8) | (cache[cacheP + 2] & 0xFF));
				}

				// going here means we found a match
				short size = (short) (chunkLength - 2);
				buffer = new byte[size];
				System.arraycopy(cache, cacheP + 4, buffer, 0, size);
			}
			return buffer;
		} catch (IOException e) {
			// Rethrows the IOException unchanged, even though readRecord declares none.
			throw sneakyThrow(e);
		}
	}

	/**
	 * Reads a resource file as image record from the local resources and returns an
	 * image class containing the data.
	 * 
	 * @param arn the file record number.
	 * @return image record read from resource.
	 * @throws IOException when the resource file cannot be read.
	 */
	public Image createImage(int arn) throws IOException {
		byte[] buffer, resource = null;
		int skip = 0;
		resource = this.readRecord(arn);
		// A missing record yields a null image.
		if (resource == null) return null;

		if (format == 1) skip = 2; // skip two bytes
		// Stored images lack the PNG signature with the IHDR header and the IEND chunk, so 28
		// bytes are added back. A 100-byte record with format 1 gives 16 + 98 + 12 = 126 bytes.
		int tempLen = resource.length + 28 - skip; // calculate template length
		buffer = new byte[tempLen];

		System.arraycopy(pngHeader, 0, buffer, 0, 16);
		System.arraycopy(resource, skip, buffer, 16, tempLen - 28);
		System.arraycopy(pngTrailer, 0, buffer, tempLen - 12, 12);
		Image image = Image.createImage(buffer, 0, buffer.length);
		resource = null;
		buffer = null;
		return image;
	}

	/**
	 * Caching resource data.
	 * 
	 * @throws IOException
	 */
	public void bufferAll() throws IOException {
		int read = 0;
		// Loads at most once; later calls keep the first cache.
		if (cache != null) return;

		DataInputStream dis = new DataInputStream(getClass().getResourceAsStream(resourceName));
		Vector theBuffer = new Vector();

		// Reads in 1024-byte blocks until one comes back short at the end of the file. A 2500-byte
		// file gives blocks of 1024, 1024 and 452.
		do {
			byte[] buffer = new byte[1024];
			read = dis.read(buffer);
			// A read may return fewer bytes before the end of the file, so the block is filled up.
			int more;
			while (read > 0 && read < 1024 && (more = dis.read(buffer, read, 1024 - read)) != -1)
				read += more;
			theBuffer.addElement(buffer);
		} while (read == 1024);

		int totalSize = ((theBuffer.size() - 1) * 1024);
		// A read of -1 means the last block is empty, as when the file is an exact multiple of
		// 1024 bytes.
		if (read != -1) totalSize += read;

		cache = new byte[totalSize];

		for (int i = 0; i < theBuffer.size() - 1; i++)
			System.arraycopy((byte[]) theBuffer.elementAt(i), 0, cache, i * 1024, 1024);
		if (read != -1)
			System.arraycopy((byte[]) theBuffer.lastElement(), 0, cache, (theBuffer.size() - 1) * 1024, read);
		dis.close();
		dis = null;
		theBuffer.removeAllElements();
		theBuffer = null;
		System.gc();
	}

	// Rethrows a checked exception without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// Erasure makes this cast unchecked, so the checked exception leaves as it is. The return
		// type lets callers write throw.
		throw (T) thrown;
	}
}
