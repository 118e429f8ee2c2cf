/*
 * Unchecked exception that always requires a message; no cause or empty constructor.
 */
package keyserver;

public class MessageException extends RuntimeException {
    public MessageException(String msg) {
        super(msg);
    }
}
