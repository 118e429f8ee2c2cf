package seq;

/** Thrown when an entry is not valid; the message is shown to the user. */
public class DialogException extends Exception {
    public DialogException(String message) {
        super(message);
    }
}
