/*
 * Checked exception that only carries the message passed to its constructor.
 */
package seq;

public class TextException extends Exception {
    public TextException(String message) {
        super(message);
    }
}
