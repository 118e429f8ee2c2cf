/*
 * Checked exception that carries only a message, with no added fields.
 */
package seq;

public class ValueException
extends Exception {
    public ValueException(String string) {
        super(string);
    }
}
