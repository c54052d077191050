package zll.lib.util;

import java.io.IOException;
import java.io.Reader;
import java.util.Stack;

/**
 * An extended <code>BufferedReader</code> supporting push and pop operations
 * on character streams.
 */
public class BufferedReader {
	/**
	 * With reclen ARRAY (0), neither line rule in read applies, so the row never advances.
	 */
	public static final int ARRAY = 0;

	/** Indicates end of file. */
	public static final int EOF = -1;

	/** Indicates carriage return-line feed. */
	public static final int CRLF = -2;

	/**
	 * Marks nextChar as holding no character read ahead from the reader.
	 */
	private static final int NONE = -3;

	private Reader in;
	private CharacterArray charBuf = new CharacterArray();
	private Stack posStack = new Stack();
	/**
	 * Cached posStack.isEmpty(). read checks it to decide whether the buffer may be trimmed.
	 */
	private boolean stackEmpty = true;
	private int reclen;
	private int nextChar = NONE;

	private int row;
	private int col;
	private int count;
	private int pos;
	private int readCount;

	private static class Pos {
		int row;
		int col;
		int pos;
		int count;
	}

	/**
	 * Appends what it reads to charBuf. In CRLF mode a '\r' is stored as '\n' and the next
	 * character is read at once. A '\n' is dropped, so the pair becomes one break. A further '\r'
	 * is kept in nextChar for the next call. Anything else is appended too, so one call may add
	 * zero, one or two characters.
	 */
	private int read0() {
		int c;

		try {
			c = nextChar == NONE ? in.read() : nextChar;
			nextChar = NONE;
			if (c == '\r' && reclen == CRLF) {
				charBuf.append((char) (c = '\n'));
				nextChar = in.read();
				if (nextChar != '\r') {
					if (nextChar != '\n' && nextChar != EOF) charBuf.append((char) nextChar);
					nextChar = NONE;
				}
			} else if (c != EOF) {
				charBuf.append((char) c);
			}
		} catch (IOException e) {
			c = EOF;
		}

		return c;
	}

	/**
	 * In read mode the match runs under a temporary mark, which also stops the buffer from being
	 * trimmed. pop rewinds to the start, and skip then re-reads the matched characters, so row,
	 * column and count advance as for ordinary reads. readCount ends as the literal length on
	 * success, or as the index of the first mismatch.
	 */
	private boolean read0(String literal, boolean peekOnly) {
		boolean result = true;

		if (!peekOnly) push();

		for (readCount = 0; readCount < literal.length(); readCount++) {
			if (literal.charAt(readCount) != (peekOnly ? peek(readCount) : read())) {
				result = false;
				break;
			}
		}

		if (!peekOnly) {
			if (!result) reset();
			pop();
			if (result) skip(readCount);
		}

		return result;
	}

	/**
	 * Creates a buffered character-input stream that uses a default-sized input
	 * buffer.
	 * @param in A <code>Reader</code>.
	 */
	public BufferedReader(Reader in) {
		this(in, CRLF);
	}

	/**
	 * Creates a buffered character-input stream that uses a default-sized input
	 * buffer.
	 * @param in A <code>Reader</code>.
	 * @param reclen Indicates fixed line length or variable length lines
	 * delimited with carriage return-line feed combinations.
	 */
	public BufferedReader(Reader in, int reclen) {
		this.in = in;
		this.reclen = reclen;

		// In CRLF mode row and column start at 1; with fixed-length records they start at 0.
		row = col = reclen == CRLF ? 1 : 0;
		count = 0;
		pos = 0;
		readCount = 0;
	}

	/**
	 * Tells whether this stream supports the mark() operation, which it does.
	 */
	public boolean markSupported() {
		return true;
	}

	/**
	 * Returns the current row number.
	 * @return The current row number.
	 */
	public int getLineNumber() {
		return row;
	}

	/**
	 * Returns the current column number.
	 * @return The current column number.
	 */
	public int getColumnNumber() {
		return col;
	}

	/**
	 * Returns the number of characters read since the last push.
	 * @return The number of characters read since the last push.
	 */
	public int getReadCount() {
		return count;
	}

	/**
	 * Marks the present position in the stream on top of the mark stack.  For the
	 * next call to <code>read</code>, character positions up to this point will be
	 * re-read.
	 * @see #reset
	 * @see #pop
	 */
	public void push() {
		Pos savedPos = new Pos();

		savedPos.pos = pos;
		savedPos.row = row;
		savedPos.col = col;
		savedPos.count = count;

		posStack.push(savedPos);
		stackEmpty = posStack.isEmpty();
		// getReadCount restarts from 0 here; pop restores the outer count.
		count = 0;
	}

	/**
	 * Reset the stream to the most recent mark on top of the mark stack.
	 * @see #push
	 * @see #pop
	 */
	public void reset() {
		// The mark stays on the stack. Like pop, this throws EmptyStackException when no mark has
		// been pushed.
		Pos savedPos = (Pos) posStack.peek();

		pos = savedPos.pos;
		row = savedPos.row;
		col = savedPos.col;
		count = 0;
	}

	/**
	 * Removes the mark on top of the mark stack.
	 * @see #push
	 * @see #reset
	 */
	public void pop() {
		Pos savedPos = (Pos) posStack.pop();

		pos = savedPos.pos;
		row = savedPos.row;
		col = savedPos.col;
		count = savedPos.count;
		stackEmpty = posStack.isEmpty();
	}

	/**
	 * Skip characters.
	 * @param numchars The number of characters to skip.
	 */
	public void skip(int numchars) {
		while (numchars > 0) {
			read();
			numchars--;
		}
	}

	/**
	 * Closes the stream and releases any system resources associated with it.
	 */
	public void close() {
		try {
			// Errors on close are ignored.
			in.close();
		} catch (IOException e) {
		}
	}

	/**
	 * Returns the character <code>lookahead</code> positions ahead of the current
	 * read position without actually reading it. This may be the special constant
	 * EOF (-1) denoting the end of the stream.
	 * @return The character looked ahead.
	 * @see #EOF
	 */
	public int peek(int lookahead) {
		int c = NONE;

		// Reads from the reader until the buffer holds the requested index. EOF is returned if the
		// stream ends first. Nothing is consumed.
		while (charBuf.size() <= pos+lookahead) {
			if ((c = read0()) == EOF) return c;
		}
		if (c == NONE) c = charBuf.characterAt(pos+lookahead);

		return c;
	}

	/**
	 * Reads a single character. Updates the character buffer. Returns the
	 * current character and advances to the next one.
	 * @return The character read or EOF (-1) at the end of the stream.
	 * @see #EOF
	 * @see #CRLF
	 * @see #peek
	 */
	public int read() {
		int c = peek(0);
		if (c == EOF) return c;

		pos++;
		col++;
		count++;

		// In CRLF mode col counts from 1, so a newline resets it to 1. With a fixed record length
		// it wraps to 0 after reclen characters.
		if (c == '\n' && reclen == CRLF) {
			col = 1;
			row++;
		} else if (reclen > 0 && col >= reclen) {
			col = 0;
			row++;
		}

		// Consumed characters are dropped only while no mark exists, because reset and pop restore
		// buffer indices saved by push.
		if (pos > 128 && stackEmpty) {
			charBuf.removeAt(0, pos);
			pos = 0;
		}

		return c;
	}

	/**
	 * Attempts to read <code>literal</code> along the current read position. If the
	 * reading was successful the current read position is moved by the number of
	 * characters of <code>literal</code>. If, however, reading was not successful,
	 * e.g., the read position is at the end of the file, <code>literal</code> is
	 * not in the read buffer, etc., the read position stays unchanged.
	 * @param literal A character string to be matched
	 * @see #peek(String literal)
	 * @see #readMatch
	 */
	public boolean read(String literal) {
		return read0(literal, false);
	}

	/**
	 * Attempts to look ahead by matching <code>literal</code> along the current
	 * read position. The read position stays unchanged.
	 * @param literal A character string to be matched
	 * @see #read(String literal)
	 * @see #readMatch
	 */
	public boolean peek(String literal) {
		return read0(literal, true);
	}

	/**
	 * Returns the number of characters of the string recently matched
	 * by <code>peek</code> or <code>read</code>.
	 * @return The number of characters matched.
	 * @see #peek
	 * @see #read
	 */
	public int readMatch() {
		return readCount;
	}
}
