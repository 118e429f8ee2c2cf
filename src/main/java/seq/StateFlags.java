package seq;

/** Flow guard read by the name dialog's listeners; never set in a running program. */
class StateFlags {

    private static int[] flags;

    static int[] getFlags() {
        return flags;
    }
}
