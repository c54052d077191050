package zll.lib.util;

/**
 * A <code>CharacterArray</code> maintains a growing array of
 * characters. Characters can be inserted at any offset or be appended
 * or be prepended.
 */
public class CharacterArray {
	/**
	 * Only the first size entries are valid; the rest is spare capacity.
	 */
	private char[] data;
	private int incr;
	private int size;

	/**
	 * Ensures that <code>capacity</code> characters will fit into the array without
	 * resizing.
	 * @param capacity The desired capacity.
	 */
	private void ensureCapacity(int capacity) {
		char[] olddata;

		if (capacity > data.length) {
			olddata = data;
			// Grows by at least incr, or straight to the requested capacity if larger. For
			// example, 16 characters with incr 16 needing 20 become 32.
			data = new char[Math.max(olddata.length + incr, capacity)];
			System.arraycopy(olddata, 0, data, 0, size);
		}
	}

	/**
	 * Builds an array of characters with a default capacity of 16 characters which grows by
	 * multiples of 16 characters.
	 */
	public CharacterArray() {
		this(16, 16);
	}

	/**
	 * Builds an array of characters with an initial capacity of <i>initial_size</i>
	 * characters which grows by multiples of 16
	 */
	public CharacterArray(int initial_size) {
		this(initial_size, 16);
	}

	/**
	 * Builds an array of characters with an initial capacity of
	 * <i>initial_size</i> characters which grows in multiples of <i>increment</i>
	 * characters.
	 */
	public CharacterArray(int initial_size, int increment) {
		incr = increment;
		data = new char[initial_size];
		size = 0;
	}

	/**
	 * Creates an array of characters from an character array <i>data</i>. The
	 * array grows in multiples of 16 characters.
	 */
	public CharacterArray(char[] data) {
		this(data, 16);
	}

	/**
	 * Creates an array of characters from an character array
	 * <i>data</i>. The array grows in multiples of <i>increment</i> characters.
	 */
	public CharacterArray(char[] data, int increment) {
		incr = increment;
		// The given array is kept, not copied, so changes to it show here until the first growth.
		this.data = data;
		size = data.length;
	}

	/**
	 * Returns the number of characters in the array.
	 */
	public int size() {
		return size;
	}

	/**
	 * Returns the character at offset <i>offs</i>.
	 */
	public char characterAt(int offs) {
		return data[offs];
	}

	/**
	 * Returns the entire character array.
	 */
	public char[] getCharacters() {
		return getCharacters(0, size);
	}

	/**
	 * Returns the character array starting at offset <i>offs</i> through the
	 * end of the array.
	 */
	public char[] getCharacters(int offs) {
		return getCharacters(offs, size - offs);
	}

	/**
	 * Returns the character array starting at offset <i>offs</i> with a specified
	 * <i>length</i>.
	 */
	public char[] getCharacters(int offs, int length) {
		// A negative offset counts from the end: -2 with size 10 means offset 8.
		if (offs < 0) offs += size;
		char[] out = new char[length];
		System.arraycopy(data, offs, out, 0, length);
		return out;
	}

	/**
	 * Inserts a character <i>val</i> at offsets <i>offs</i> to the character array.
	 */
	public void insertAt(char val, int offs) {
		if (offs < 0) offs += size;
		ensureCapacity(size+1);
		// Shift the tail right first. offs equal to size moves nothing and appends.
		System.arraycopy(data, offs, data, offs+1, size-offs);
		data[offs] = val;
		size++;
	}

	/**
	 * Appends a character <i>val</i> to the character array.
	 */
	public void append(char val) {
		insertAt(val, size);
	}

	/**
	 * Prepends a character <i>val</i> to the character array.
	 */
	public void prepend(char val) {
		insertAt(val, 0);
	}

	/**
	 * Inserts a character array <i>val</i> at offset <i>offs</i>.
	 */
	public void insertAt(char[] val, int offs, int length) {
		if (offs < 0) offs += size;
		ensureCapacity(size+length);
		System.arraycopy(data, offs, data, offs+length, size-offs);
		System.arraycopy(val, 0, data, offs, length);
		size += length;
	}

	/**
	 * Inserts a character array <i>val</i> at offset <i>offs</i>.
	 */
	public void insertAt(char[] val, int offs) {
		insertAt(val, offs, val.length);
	}

	/**
	 * Appends a character array <i>val</i> to this character array.
	 */
	public void append(char[] val) {
		insertAt(val, size);
	}

	/**
	 * Prepends a character array <i>val</i> to this character array.
	 */
	public void prepend(char[] val) {
		insertAt(val, 0);
	}

	/**
	 * Inserts a character array <i>val</i> at offset <i>offs</i>.
	 */
	public void insertAt(CharacterArray val, int offs) {
		// Only the first val.size characters are copied, not val's spare capacity.
		insertAt(val.data, offs, val.size);
	}

	/**
	 * Appends a character array <i>val</i> to this character array.
	 */
	public void append(CharacterArray val) {
		insertAt(val, size);
	}

	/**
	 * Prepends a character array <i>val</i> to this character array.
	 */
	public void prepend(CharacterArray val) {
		insertAt(val, 0);
	}

	/**
	 * Removes the <code>offs</code>-th element of this array.
	 * @param offs The index of the element to be removed.
	 */
	public void removeAt(int offs) {
		removeAt(offs, 1);
	}

	/**
	 * Removes an element at offset <code>offs</code> of size <code>length</code>
	 * elements of this array.
	 * @param offs The index of the first element to be removed.
	 * @param length The number of elements to be removed.
	 */
	public void removeAt(int offs, int length) {
		// A negative offset counts from the end, as for insertion.
		if (offs < 0) offs += size;
		// A range past the end is cut at the end: removing 5 from offset 8 of 10 removes 2.
		if (offs+length > size) length = size-offs;
		// Close the gap by moving the tail left. Capacity is not reduced.
		System.arraycopy(data, offs+length, data, offs, size-offs-length);
		size -= length;
	}
}
