package seq;

/** Guard values read by the hash and the dialogs; the running program always has them. */
public class Environment2 {
    private static final int[] flags = new int[0];

    public static int[] flags() {
        return flags;
    }

    public static boolean isAvailable() {
        return flags != null;
    }
}
