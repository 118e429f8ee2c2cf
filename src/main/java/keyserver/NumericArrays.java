/*
 * Little-endian conversions between byte arrays and int, long and short arrays, plus the mean and
 * population standard deviation of a double array.
 */
package keyserver;

public class NumericArrays {

	
	public static int readIntLe(byte[] b, int pos) {
		// Adding the masked bytes equals OR-ing them because they don't overlap; bytes 01 02 00 00
		// give 513, and pos+3 must be in range.
		return (b[pos + 0] & 0xff) + ((b[pos + 1] & 0xff) << 8) + ((b[pos + 2] & 0xff) << 16) + ((b[pos + 3] & 0xff) << 24);
	}

	public static byte[] intsToBytes(int i[]) {
		int limit = i.length;
		int p = 0;
		// Each int becomes four bytes, lowest first; a null array throws, unlike the bytesTo
		// methods, which return null.
		byte b[] = new byte[limit << 2];
		for (int i0 = 0; i0 < limit; i0++) {
			b[p++] = (byte) ((i[i0] >> 0) & 255);
			b[p++] = (byte) ((i[i0] >> 8) & 255);
			b[p++] = (byte) ((i[i0] >> 16) & 255);
			b[p++] = (byte) ((i[i0] >> 24) & 255);
		}
		return b;
	}

	public static byte[] longsToBytes(long i[]) {
		int limit = i.length;
		int p = 0;
		byte b[] = new byte[limit * 8];
		for (int i0 = 0; i0 < limit; i0++) {
			b[p++] = (byte) ((i[i0] >> 0) & 255);
			b[p++] = (byte) ((i[i0] >> 8) & 255);
			b[p++] = (byte) ((i[i0] >> 16) & 255);
			b[p++] = (byte) ((i[i0] >> 24) & 255);
			b[p++] = (byte) ((i[i0] >> 32) & 255);
			b[p++] = (byte) ((i[i0] >> 40) & 255);
			b[p++] = (byte) ((i[i0] >> 48) & 255);
			b[p++] = (byte) ((i[i0] >> 56) & 255);
		}
		return b;
	}

	public static long[] bytesToLongs(byte[] b) {
		if (b == null) {
			return null;
		}
		// Trailing bytes past the last full group of eight are ignored, so 10 bytes give one long.
		int limit = (int) (b.length / 8);
		int p = 0;
		long[] i = new long[limit];
		for (int i0 = 0; i0 < limit; i0++) {
			// Each byte is widened to long before shifting, because an int shift of 32 or more
			// would take the distance modulo 32.
			i[i0] = 0
					+ ((((long) b[p++] & 255) << 0)
							+ (((long) b[p++] & 255) << 8)
							+ (((long) b[p++] & 255) << 16)
							+ (((long) b[p++] & 255) << 24)
							+ (((long) b[p++] & 255) << 32)
							+ (((long) b[p++] & 255) << 40)
							+ (((long) b[p++] & 255) << 48) + (((long) b[p++] & 255) << 56));
		}
		return i;
	}

	public static int[] bytesToInts(byte[] b) {
		if (b == null) {
			return null;
		}
		int limit = (b.length >>> 2);
		int p = 0;
		int[] i = new int[limit];
		for (int i0 = 0; i0 < limit; i0++) {
			i[i0] = 0 + (((b[p++] & 255) << 0) + ((b[p++] & 255) << 8)
					+
					((b[p++] & 255) << 16) + ((b[p++] & 255) << 24));
		}
		return i;
	}

	public static byte[] shortsToBytes(short i[]) {
		int limit = i.length;
		int p = 0;
		byte b[] = new byte[limit << 1];
		for (int i0 = 0; i0 < limit; i0++) {
			b[p++] = (byte) ((i[i0] >> 0) & 255);
			b[p++] = (byte) ((i[i0] >>> 8) & 255);
		}
		return b;
	}

	public static short[] bytesToShorts(byte[] b) {
		if (b == null) {
			return null;
		}
		int limit = (int) (b.length / 2);
		int p = 0;
		short[] i = new short[limit];
		for (int i0 = 0; i0 < limit; i0++) {
			// Values above 32767 wrap negative in the cast: bytes FF FF give -1.
			i[i0] = (short) (0 + (((b[p++] & 255) << 0) + ((b[p++] & 255) << 8)));
		}
		return i;
	}

	public static double mean(double[] array) {
		int limit = array.length;
		double sum = 0;
		for (double d : array) {
			sum += d;
		}
		// An empty array gives 0/0, which is NaN.
		return sum / limit;
	}

	public static double stdDev(double[] array) {
		int limit = array.length;
		double sum = 0;
		double sumsq = 0;
		for (double d : array) {
			sum += d;
			sumsq += (d * d);
		}
		// Computes sqrt(n*Σx² - (Σx)²)/n; for {1, 3} that is sqrt(20-16)/2 = 1, the population
		// deviation.
		double x = limit * sumsq - sum * sum;
		return Math.sqrt(x) / limit;
	}

}
