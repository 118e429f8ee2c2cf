package seq;

/**
 * Utility methods for byte objects.
 * 
 */
public class ByteUtil {
	/**
	 * Converts a byte to an unsigned int.  Note:  a byte is signed in Java.
	 */
	public static int toUnsignedInt(byte b) {
		if (b < 0)
			return b + 256;  // 256 == Math.pow(2, bitsInByte)
		else
			return b;
	}

	/**
	 * Converts a big-endian byte array to an unsigned long.  Note:  a long
	 * is signed in Java.
	 * @param array the bytes, most significant first.
	 */
	public static long toUnsignedLong(byte[] array) {
		long number = 0L;

		for (int i = 0; i < array.length; i++) {
			// byte value is promoted to int (and possibly greater) in the
			// next line
			int byteValue = ByteUtil.toUnsignedInt(array[i]);
			number = (number * 256L) + byteValue;
		}

		return number;
	}
}
