/*
 * Checked exception that only carries the message passed to its constructor.
 */
package seq;

public class MessageException extends Exception {
    public MessageException(String message) {
        super(message);
    }
}
