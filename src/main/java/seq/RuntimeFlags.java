package seq;

/**
 * Values that the code reads only to steer its flow; constant in the running
 * program.
 */
public class RuntimeFlags {

	private static final String[] flags = new String[0];

	public static boolean isHeadless() {
		return true;
	}

	public static boolean isInteractive() {
		return true;
	}

	public static boolean isBatchMode() {
		return false;
	}

	public static boolean isAlternate() {
		return false;
	}

	public static boolean isEnabled() {
		return true;
	}

	public static int getState() {
		return 0;
	}

	public static int getMode() {
		return 1;
	}

	public static String[] getFlags() {
		return flags;
	}
}
