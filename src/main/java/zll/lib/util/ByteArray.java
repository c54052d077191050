package zll.lib.util;

/**
 * A <code>ByteArray</code> maintains a growing array of bytes.
 */
public class ByteArray {
	private byte[] data;
	private int incr;
	private int size;

	/**
	 * Ensures that <code>capacity</code> bytes will fit into the array without
	 * resizing.
	 * @param capacity The desired capacity.
	 */
	private void ensureCapacity(int capacity) {
		byte[] olddata;

		if (capacity > data.length) {
			olddata = data;
			// Grows by at least incr, or straight to the requested capacity if that is larger. For
			// example, a 16-byte array with incr 16 that needs 40 bytes becomes 40.
			data = new byte[Math.max(olddata.length + incr, capacity)];
			System.arraycopy(olddata, 0, data, 0, size);
		}
	}

	/**
	 * Builds an array of bytes with a default capacity of 16 bytes which grows by
	 * multiples of 16 byte.
	 */
	public ByteArray() {
		this(16, 16);
	}

	/**
	 * Builds an array of bytes with an initial capacity of <i>initial_size</i>
	 * bytes which grows by multiples of 16
	 */
	public ByteArray(int initial_size) {
		this(initial_size, 16);
	}

	/**
	 * Builds an array of bytes with an initial capacity of
	 * <i>initial_size</i> bytes which grows in multiples of <i>increment</i>
	 * bytes.
	 */
	public ByteArray(int initial_size, int increment) {
		incr = increment;
		data = new byte[initial_size];
		size = 0;
	}

	/**
	 * Creates an array of bytes from an byte array <i>data</i>. The
	 * array grows in multiples of 16 bytes.
	 */
	public ByteArray(byte[] data) {
		this(data, 16);
	}

	/**
	 * Creates an array of bytes from an byte array
	 * <i>data</i>. The array grows in multiples of <i>increment</i> bytes.
	 */
	public ByteArray(byte[] data, int increment) {
		incr = increment;
		// The given array is kept, not copied, so changes to it show here, and the other way
		// round, until the first growth.
		this.data = data;
		size = data.length;
	}

	/**
	 * Returns the number of bytes in the array.
	 */
	public int size() {
		return size;
	}

	/**
	 * Returns the byte at offset <i>offs</i>.
	 */
	public byte byteAt(int offs) {
		return data[offs];
	}

	/**
	 * Returns the entire byte array.
	 */
	public byte[] getBytes() {
		return getBytes(0, size);
	}

	/**
	 * Returns the byte array starting at offset <i>offs</i> through the
	 * end of the array.
	 */
	public byte[] getBytes(int offs) {
		return getBytes(offs, size - offs);
	}

	/**
	 * Returns the byte array starting at offset <i>offs</i> with a specified
	 * <i>length</i>.
	 */
	public byte[] getBytes(int offs, int length) {
		// A negative offset counts from the end: -1 with size 5 means offset 4.
		if (offs < 0) offs += size;
		byte[] out = new byte[length];
		System.arraycopy(data, offs, out, 0, length);
		return out;
	}

	/**
	 * Inserts a byte <i>val</i> at offsets <i>offs</i> to the byte array.
	 */
	public void insertAt(byte val, int offs) {
		if (offs < 0) offs += size;
		ensureCapacity(size+1);
		// The tail moves right before the new byte is written. offs may equal size, which moves
		// nothing and appends.
		System.arraycopy(data, offs, data, offs+1, size-offs);
		data[offs] = val;
		size++;
	}

	/**
	 * Appends a byte <i>val</i> to the byte array.
	 */
	public void append(byte val) {
		insertAt(val, size);
	}

	/**
	 * Prepends a byte <i>val</i> to the byte array.
	 */
	public void prepend(byte val) {
		insertAt(val, 0);
	}

	/**
	 * Inserts a byte array <i>val</i> at offset <i>offs</i>.
	 */
	public void insertAt(byte[] val, int offs, int length) {
		if (offs < 0) offs += size;
		ensureCapacity(size+length);
		// The tail moves right by length first, then val fills the gap.
		System.arraycopy(data, offs, data, offs+length, size-offs);
		System.arraycopy(val, 0, data, offs, length);
		size += length;
	}

	/**
	 * Inserts a byte array <i>val</i> at offset <i>offs</i>.
	 */
	public void insertAt(byte[] val, int offs) {
		insertAt(val, offs, val.length);
	}

	/**
	 * Appends a byte array <i>val</i> to this byte array.
	 */
	public void append(byte[] val) {
		insertAt(val, size);
	}

	/**
	 * Prepends a byte array <i>val</i> to this byte array.
	 */
	public void prepend(byte[] val) {
		insertAt(val, 0);
	}

	/**
	 * Inserts a byte array <i>val</i> at offset <i>offs</i>.
	 */
	public void insertAt(ByteArray val, int offs) {
		// Only the first val.size bytes are copied, not val's spare capacity.
		insertAt(val.data, offs, val.size);
	}

	/**
	 * Appends a byte array <i>val</i> to this byte array.
	 */
	public void append(ByteArray val) {
		insertAt(val, size);
	}

	/**
	 * Prepends a byte array <i>val</i> to this byte array.
	 */
	public void prepend(ByteArray val) {
		insertAt(val, 0);
	}
}
