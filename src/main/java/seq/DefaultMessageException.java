/*
 * Checked exception with an optional message, built with or without text.
 */
package seq;

public class DefaultMessageException extends Exception {
    public DefaultMessageException() {
    }

    public DefaultMessageException(String message) {
        super(message);
    }
}
