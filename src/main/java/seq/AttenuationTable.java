/*
 * Maps two reserved byte codes to values from the app settings, averages codes, and turns integer
 * steps into powers of ten through a precomputed table.
 */
package seq;

public class AttenuationTable {
	public static int levelOffset = -11;
	private static int tableSize = 100;
	/**
	 * Entry i holds 10^(-0.1·i) for i from 0 to 100, so entry 10 is 0.1 and entry 20 is 0.01.
	 */
	private static double[] powerTable = new double[tableSize + 1];

	static {
		for(int i = 0; i <= tableSize; ++i) {
			powerTable[i] = Math.pow(10.0D, -0.1D * (double) i);
		}

	}

	public static byte mapSpecialCode(byte code) {
		if(code == 99) {
			return (byte) App.getSettings().getSideMargin();
		} else {
			return code == 98 ? (byte) App.getSettings().getRowHeight2() : code;
		}
	}

	public static double tableScale(int i) {
		double d = i;
		double result;
		try {
			result = powerTable[i];
		} catch(Exception e) {
			result = Math.pow(10.0D, -0.1D * d);
		}
		return result;
	}

	public static byte averageCodes(byte a, byte b) {
		return (byte) ((mapSpecialCode(a) + mapSpecialCode(b)) / 2);
	}

	public static byte toByte(int val) {
		return mapSpecialCode((byte) val);
	}

	public static short readShortLevel() {
		return (short) App.getSettings().getIndentLevel();
	}

	public static boolean isMonotoneSequence(byte[] data) {
		boolean allSame = true;
		ListenerHub[] guard = LayoutHelper.getListenerHubs();
		boolean aboveOne = true;
		short prev = (short) data[0];
		int max = -32768;

		for(int i = 0; i < data.length; ++i) {
			short current = (short) data[i];
			if(guard == null) {
				return current >= 98 || !aboveOne;
			}
			// 98 and 99 are special codes and are skipped
			if(current != 98 && current != 99) {
				allSame = allSame && prev == current;
				prev = current;
				max = Math.max(current, max);
				aboveOne = max > 1;
			}

			if(!allSame && aboveOne) {
				return false;
			}
		}

		// A sequence whose ordinary values are all equal passes at 15 or more entries; shorter
		// ones pass only if no ordinary value exceeds 1.
		if(allSame && data.length >= 15) {
			return true;
		}
		return !aboveOne;
	}
}
