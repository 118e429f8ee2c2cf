package seq;

/** Thrown when the user or a check stops a job before it is done. */
public class AbortException extends Exception {
    public AbortException(String message) {
        super(message);
    }

    /** Stopped by the given task, which has already told the user why. */
    public AbortException(Object source) {
        super(String.valueOf(source));
    }
}
