package seq;

/** Work run before the program exits. */
public interface Callback {
    void execute() throws Exception;
}
