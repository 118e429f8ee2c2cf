package seq;

/**
 * Guard tables that the running program always holds: their callers go on with
 * their work while a table is present.
 */
public class Guard {

    private static final GuardToken[] tokens = new GuardToken[0];

    static GuardToken[] tokens() {
        return tokens;
    }
}
