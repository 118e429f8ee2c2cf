package keyserver;

/**
 * Run-state guard: no mode is set while the program runs.
 */
final class RunState {
    private RunState() {
    }

    static String current() {
        return null;
    }
}
