package seq;

/**
 * Whether the workspace shows its panels in frames of their own (rather than
 * inside the desktop).
 */
public class WindowMode {

	private static boolean framed;

	public static void setFramed(boolean value) {
		framed = value;
	}
}
