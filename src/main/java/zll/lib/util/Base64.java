package zll.lib.util;

import java.io.UnsupportedEncodingException;

/** A quick&dirty decoder for Base64'ed strings. */
public class Base64 {
	/**
	 * Index 64 is '=', the padding character. It completes a group of four but adds no bits to val
	 * and is not counted in len.
	 */
	private static String alphabet="ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/=";

	/** A minimal Base64 decoder */
	private static class Decoder {
		ByteArray out = new ByteArray();

		int val = 0;
		byte phase = 0;
		byte len = 0;

		Decoder(String base64) {
			int i;
			byte c;

			// Characters outside the alphabet, such as line breaks, are skipped and do not advance
			// phase.
			for (i = 0; i < base64.length(); i++) {
				c = (byte) alphabet.indexOf(base64.charAt(i));
				if (c != (byte) -1) {
					phase++;
					val <<= 6;
					if (c < 64) {
						 val += c;
						 len++;
					}
					if (phase % 4 == 0) {
						output_packet();
					}
				}
			}
		}

		/**
		 * A group of len data characters yields len-1 bytes. For example "TWE=" has 3 data
		 * characters, so the 24-bit value is shifted right by one byte and two bytes are output.
		 * Both val and len end at zero.
		 */
		void output_packet() {
			int i;
			ByteArray packet = new ByteArray(--len);

			// Drop the extra bits
			for (i = 3; i > len; i--)
				val >>= 8;

			while (len > 0) {
				packet.prepend((byte) (val % 256));
				val >>= 8;
				len--;
			}

			out.append(packet);
		}
	}

	/**
	 * Decodes the Base64 encoded <i>base64</i> string and returns a corresponding
	 * byte array.
	 * @param base64 The Base64 encoded string.
	 * @return The decoded byte array.
	 */
	public static byte[] decodeBytes(String base64) {
		Decoder decoder = new Decoder(base64);
		return decoder.out.getBytes();
	}

	/**
	 * Decodes the Base64 encoded <i>base64</i> string and returns the corresponding
	 * string created using the platform's default encoding.
	 * @param base64 The Base64 encoded string.
	 * @return The decoded string.
	 */
	public static String decodeString(String base64) {
		return new String(decodeBytes(base64));
	}

	/**
	 * Decodes the Base64 encoded <i>base64</i> string and returns the corresponding
	 * string created using the given encoding.
	 * @param base64 The Base64 encoded string.
	 * @param encoding The encoding to create the string from.
	 * @return The decoded string.
	 */
	public static String decodeString(String base64, String encoding) throws UnsupportedEncodingException {
		return new String(decodeBytes(base64), encoding);
	}
}
