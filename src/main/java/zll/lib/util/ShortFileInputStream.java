package zll.lib.util;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/** An input stream for reading shorts from a file. */
public class ShortFileInputStream {
	private InputStream is;

	/**
	 * Creates a file input stream to read from in the specified
	 * file <code>name</code>.
	 * @param name The file name.
	 */
	public ShortFileInputStream(String name) throws IOException {
		is = new FileInputStream(name);
	}

	/**
	 * Creates a file input stream to read from the specified
	 * input stream <code>is</code>.
	 * @param is The input stream.
	 */
	public ShortFileInputStream(InputStream is) {
		this.is = is;
	}

	/**
	 * Reads a little-endian <code>short</code> from the input stream.
	 * @return The <code>short</code>.
	 */
	public int read() throws IOException {
		int b1 = is.read();
		int b2 = is.read();
		// Returns -1 only when no byte is left. If a single byte remains, its value alone is
		// returned.
		if (b1 < 0 || b2 < 0) return b1;
		// Low byte first, giving 0 to 65535. For example, bytes 0x34 then 0x12 give 0x1234.
		return b1 + (b2 << 8);
	}

	/**
	 * Reads <code>len</code> shorts into the <code>short</code> buffer
	 * <code>b</code> starting at offset <code>off</code>.
	 * @return The number of shorts actually read.
	 */
	public int read(short b[], int off, int len) throws IOException {
		int i, s;

		for (i = off; i < off+len; i++) {
			if ((s = read()) < 0) break;
			// Values of 32768 and above become negative shorts.
			b[i] = (short) s;
		}

		// At the end of the stream this returns 0, not -1.
		return i-off;
	}

	/**
	 * Reads <code>b.length</code> shorts into the <code>short</code> buffer
	 * <code>b</code> starting at offset 0.
	 * @return The number of shorts actually read.
	 */
	public int read(short b[]) throws IOException {
		return read(b, 0, b.length);
	}

	/**
	 * Returns the number of shorts that can be read from this input
	 * stream without blocking, rounded up.
	 * @return The number of shorts that can be read from this input stream
	 * without blocking.
	 */
	public int available() throws IOException {
		int is_a = is.available();
		// Rounds up: 5 bytes available give 3 shorts.
		return (is_a + 1) >> 1;
	}
}
