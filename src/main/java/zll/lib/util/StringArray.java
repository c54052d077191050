package zll.lib.util;

import java.util.Arrays;

/**
 * A <code>StringArray</code> maintains a growing array of strings and
 * their per-line attributes. Strings can be inserted at any offset or be
 * appended or be prepended. Strings are automatically split up into
 * individual lines upon insertion.
 */
public class StringArray {
	private String[] data;
	/**
	 * One attribute per line, parallel to data. Both arrays grow together.
	 */
	private byte[] attr;
	private int incr;
	private int size;
	private String indent = ""; // Leading string of all inserted lines

	/**
	 * Ensures that <code>capacity</code> strings will fit into the array without
	 * resizing.
	 * @param capacity The desired capacity.
	 */
	private void ensureCapacity(int capacity) {
		String[] olddata;
		byte[] oldattr;

		if (capacity > data.length) {
			olddata = data;
			data = new String[Math.max(olddata.length + incr, capacity)];
			System.arraycopy(olddata, 0, data, 0, size);
			oldattr = attr;
			attr = new byte[Math.max(oldattr.length + incr, capacity)];
			System.arraycopy(oldattr, 0, attr, 0, size);
		}
	}

	/**
	 * Builds an array of strings with a default capacity of 16 strings which grows by
	 * multiples of 16 strings.
	 */
	public StringArray() {
		this(16, 16);
	}

	/**
	 * Builds an array of strings with an initial capacity of <i>initial_size</i>
	 * strings which grows by multiples of 16
	 */
	public StringArray(int initial_size) {
		this(initial_size, 16);
	}

	/**
	 * Builds an array of strings with an initial capacity of
	 * <i>initial_size</i> strings which grows in multiples of <i>increment</i>
	 * strings.
	 */
	public StringArray(int initial_size, int increment) {
		incr = increment;
		data = new String[initial_size];
		attr = new byte[initial_size];
		size = 0;
	}

	/**
	 * Creates an array of strings from an string array <i>data</i>. The
	 * array grows in multiples of 16 strings.
	 */
	public StringArray(String[] data) {
		this(data, 16);
	}

	/**
	 * Creates an array of strings from an string array
	 * <i>data</i>. The array grows in multiples of <i>increment</i> strings.
	 */
	public StringArray(String[] data, int increment) {
		incr = increment;
		this.data = data;
		size = data.length;
		// Lines from a given array start with attribute 0. The array itself is kept, not copied.
		attr = new byte[size];
	}

	/**
	 * Returns the number of strings in the array.
	 */
	public int size() {
		return size;
	}

	/**
	 * Returns the string at offset <i>offs</i>.
	 */
	public String stringAt(int offs) {
		return data[offs];
	}

	/**
	 * Returns the string attribute at offset <i>offs</i>.
	 */
	public byte byteAt(int offs) {
		return attr[offs];
	}

	/**
	 * Returns the entire string array.
	 */
	public String[] getStrings() {
		return getStrings(0, size);
	}

	/**
	 * Returns the string array starting at offset <i>offs</i> through the
	 * end of the array.
	 */
	public String[] getStrings(int offs) {
		return getStrings(offs, size - offs);
	}

	/**
	 * Returns the string array starting at offset <i>offs</i> with a specified
	 * <i>length</i>.
	 */
	public String[] getStrings(int offs, int length) {
		if (offs < 0) offs += size;
		String[] out = new String[length];
		System.arraycopy(data, offs, out, 0, length);
		return out;
	}

	/**
	 * Sets the indentation string to prepend to each inserted line.
	 * @param ind The indentation string
	 */
	public void setIndent(String ind) {
		indent = ind;
	}

	/**
	 * Inserts a string <i>val</i> at offsets <i>offs</i> to the string array.
	 */
	public void insertAt(String val, int offs) {
		insertAt(val, (byte) 0, offs);
	}

	/**
	 * Inserts a string <i>val</i> having attribute <i>attribute</i> at offsets
	 * <i>offs</i> to the string array.
	 */
	public void insertAt(String val, byte attribute, int offs) {
		int lines;

		if (offs < 0) offs += size;
		// countLines and insertString must split alike, since insertString fills exactly the slots
		// opened here.
		lines = countLines(val);
		ensureCapacity(size + lines);
		System.arraycopy(data, offs, data, offs+lines, size-offs);
		System.arraycopy(attr, offs, attr, offs+lines, size-offs);
		insertString(offs, val, attribute);
		size += lines;
	}

	/**
	 * One more line than there are breaks. The next break is looked up as '\r' and, only if none
	 * remains, as '\n'; "\r\n" counts once. For example "a\r\nb\n" has 3 lines: "a", "b" and "".
	 * An empty string is 1 line.
	 */
	private int countLines(String val) {
		int beg = 0;
		int end = val.indexOf('\r');
		if (end < 0) end = val.indexOf('\n');
		int count = 1;

		while (end > -1) {
			beg = end+1;
			if (beg < val.length() && val.charAt(end) == '\r' && val.charAt(beg) == '\n') beg++;
			end = val.indexOf('\r', beg);
			if (end < 0) end = val.indexOf('\n', beg);
			count++;
		}
		return count;
	}

	private void insertString(int offs, String val, byte attribute) {
		int beg = 0;
		int end = val.indexOf('\r');
		if (end < 0) end = val.indexOf('\n');

		while (end > -1) {
			// indent is prefixed to every line, including an empty last one.
			data[offs] = indent + val.substring(beg, end);
			attr[offs] = attribute;
			offs++;
			beg = end+1;
			if (beg < val.length() && val.charAt(end) == '\r' && val.charAt(beg) == '\n') beg++;
			end = val.indexOf('\r', beg);
			if (end < 0) end = val.indexOf('\n', beg);
		}
		// The text after the last break, possibly empty, fills the last slot.
		data[offs] = indent + val.substring(beg);
		attr[offs] = attribute;
	}

	/**
	 * Appends a string <i>val</i> to this string array.
	 */
	public void append(String val) {
		append(val, (byte) 0);
	}

	/**
	 * Appends a string <i>val</i> having attribute <i>attribute</i> to this
	 * string array.
	 */
	public void append(String val, byte attribute) {
		insertAt(val, attribute, size);
	}

	/**
	 * Prepends a string <i>val</i> to this string array.
	 */
	public void prepend(String val) {
		prepend(val, (byte) 0);
	}

	/**
	 * Prepends a string <i>val</i> having attribute <i>attribute</i> to this
	 * array.
	 */
	public void prepend(String val, byte attribute) {
		insertAt(val, attribute, 0);
	}

	/**
	 * Inserts a string array <i>val</i> at offset <i>offs</i>.
	 */
	public void insertAt(String[] val, int offs, int length) {
		// Lines from a String[] are neither split nor indented, and their attributes are set to 0.
		if (offs < 0) offs += size;
		ensureCapacity(size + length);
		System.arraycopy(data, offs, data, offs+length, size-offs);
		System.arraycopy(attr, offs, attr, offs+length, size-offs);
		System.arraycopy(val, 0, data, offs, length);
		Arrays.fill(attr, offs, offs+length, (byte) 0);
		size += length;
	}

	/**
	 * Inserts a string array <i>val</i> at offset <i>offs</i>.
	 */
	public void insertAt(String[] val, int offs) {
		insertAt(val, offs, val.length);
	}

	/**
	 * Appends a string array <i>val</i> to this string array.
	 */
	public void append(String[] val) {
		insertAt(val, size);
	}

	/**
	 * Prepends a string array <i>val</i> to this string array.
	 */
	public void prepend(String[] val) {
		insertAt(val, 0);
	}

	/**
	 * Inserts a string array <i>val</i> at offset <i>offs</i>.
	 */
	public void insertAt(StringArray val, int offs) {
		// offs is resolved against the size before insertion, because the attribute copy below
		// uses it after size has grown.
		if (offs < 0) offs += size;
		insertAt(val.data, offs, val.size);
		// Overwrites the zero attributes just set with val's own.
		System.arraycopy(val.attr, 0, attr, offs, val.size);
	}

	/**
	 * Appends a string array <i>val</i> to this string array.
	 */
	public void append(StringArray val) {
		insertAt(val, size);
	}

	/**
	 * Prepends a string array <i>val</i> to this string array.
	 */
	public void prepend(StringArray val) {
		insertAt(val, 0);
	}
}
