package seq;

/**
 * Holds the flags that steer the neighbour-joining loops; none are set in a running program.
 */
class GuardFlags {

	private static int[] flags;

	static int[] getFlags() {
		return flags;
	}
}
