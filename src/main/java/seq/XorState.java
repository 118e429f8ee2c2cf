package seq;

/**
 * The depth of the nested range selections, kept as a mask that each
 * nesting level flips.
 */
public class XorState {

	private static int depth;

	public static int getXOR() {
		return depth;
	}

	public static void xorDepth(int mask) {
		depth ^= mask;
	}
}
