package seq;

/** Action keys of the tool launchers. */
final class ToolIds {
    static final String BBDUK = ActionType.LAUNCH;

    private ToolIds() {
    }
}
