/*
 * Checked exception that carries only a message, with no added fields.
 */
package seq;

public class NotificationException extends Exception {
    public NotificationException(String string) {
        super(string);
    }
}
