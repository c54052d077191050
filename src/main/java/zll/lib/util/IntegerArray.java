package zll.lib.util;

/**
 * An <code>IntegerArray</code> maintains a growing array of integers.
 */
public class IntegerArray {
	/**
	 * Only the first size entries are valid; the rest is spare capacity.
	 */
	private int[] data;
	private int incr;
	private int size;

	/**
	 * Ensures that <code>capacity</code> integers will fit into the array without
	 * resizing.
	 * @param capacity The desired capacity.
	 */
	private void ensureCapacity(int capacity) {
		int[] olddata;

		if (capacity > data.length) {
			olddata = data;
			// Grows by at least incr, or straight to the requested capacity if larger. For
			// example, 16 integers with incr 16 needing 50 become 50.
			data = new int[Math.max(olddata.length + incr, capacity)];
			System.arraycopy(olddata, 0, data, 0, size);
		}
	}

	/**
	 * Builds an array of integers with a default capacity of 16 integers which grows by
	 * multiples of 16 integers.
	 */
	public IntegerArray() {
		this(16, 16);
	}

	/**
	 * Builds an array of integers with an initial capacity of <i>initial_size</i>
	 * integers which grows by multiples of 16
	 */
	public IntegerArray(int initial_size) {
		this(initial_size, 16);
	}

	/**
	 * Builds an array of integers with an initial capacity of
	 * <i>initial_size</i> integers which grows in multiples of <i>increment</i>
	 * integers.
	 */
	public IntegerArray(int initial_size, int increment) {
		incr = increment;
		data = new int[initial_size];
		size = 0;
	}

	/**
	 * Creates an array of integers from an integer array <i>data</i>. The
	 * array grows in multiples of 16 integers.
	 */
	public IntegerArray(int[] data) {
		this(data, 16);
	}

	/**
	 * Creates an array of integers from an integer array
	 * <i>data</i>. The array grows in multiples of <i>increment</i> integers.
	 */
	public IntegerArray(int[] data, int increment) {
		incr = increment;
		// The given array is kept, not copied, so changes to it show here until the first growth.
		this.data = data;
		size = data.length;
	}

	/**
	 * Returns the number of integers in the array.
	 */
	public int size() {
		return size;
	}

	/**
	 * Returns the integer at offset <i>offs</i>.
	 */
	public int integerAt(int offs) {
		return data[offs];
	}

	/**
	 * Returns the entire integer array.
	 */
	public int[] getIntegers() {
		return getIntegers(0, size);
	}

	/**
	 * Returns the integer array starting at offset <i>offs</i> through the
	 * end of the array.
	 */
	public int[] getIntegers(int offs) {
		return getIntegers(offs, size - offs);
	}

	/**
	 * Returns the integer array starting at offset <i>offs</i> with a specified
	 * <i>length</i>.
	 */
	public int[] getIntegers(int offs, int length) {
		// A negative offset counts from the end: -1 with size 3 means offset 2.
		if (offs < 0) offs += size;
		int[] out = new int[length];
		System.arraycopy(data, offs, out, 0, length);
		return out;
	}

	/**
	 * Inserts a integer <i>val</i> at offsets <i>offs</i> to the integer array.
	 */
	public void insertAt(int val, int offs) {
		if (offs < 0) offs += size;
		ensureCapacity(size+1);
		// Shift the tail right first. offs equal to size moves nothing and appends.
		System.arraycopy(data, offs, data, offs+1, size-offs);
		data[offs] = val;
		size++;
	}

	/**
	 * Appends a integer <i>val</i> to the integer array.
	 */
	public void append(int val) {
		insertAt(val, size);
	}

	/**
	 * Prepends a integer <i>val</i> to the integer array.
	 */
	public void prepend(int val) {
		insertAt(val, 0);
	}

	/**
	 * Inserts a integer array <i>val</i> at offset <i>offs</i>.
	 */
	public void insertAt(int[] val, int offs, int length) {
		if (offs < 0) offs += size;
		ensureCapacity(size+length);
		System.arraycopy(data, offs, data, offs+length, size-offs);
		System.arraycopy(val, 0, data, offs, length);
		size += length;
	}

	/**
	 * Inserts a integer array <i>val</i> at offset <i>offs</i>.
	 */
	public void insertAt(int[] val, int offs) {
		insertAt(val, offs, val.length);
	}

	/**
	 * Appends a integer array <i>val</i> to this integer array.
	 */
	public void append(int[] val) {
		insertAt(val, size);
	}

	/**
	 * Prepends a integer array <i>val</i> to this integer array.
	 */
	public void prepend(int[] val) {
		insertAt(val, 0);
	}

	/**
	 * Inserts a integer array <i>val</i> at offset <i>offs</i>.
	 */
	public void insertAt(IntegerArray val, int offs) {
		// Only the first val.size integers are copied, not val's spare capacity.
		insertAt(val.data, offs, val.size);
	}

	/**
	 * Appends a integer array <i>val</i> to this integer array.
	 */
	public void append(IntegerArray val) {
		insertAt(val, size);
	}

	/**
	 * Prepends a integer array <i>val</i> to this integer array.
	 */
	public void prepend(IntegerArray val) {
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
		if (offs < 0) offs += size;
		// A range past the end is cut at the end: removing 4 from offset 6 of 8 removes 2.
		if (offs+length > size) length = size-offs;
		// Close the gap by moving the tail left. Capacity is not reduced.
		System.arraycopy(data, offs+length, data, offs, size-offs-length);
		size -= length;
	}
}
