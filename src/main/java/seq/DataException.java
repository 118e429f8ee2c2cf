/*
 * Checked exception that carries only a message, with no added fields.
 */
package seq;

public class DataException
extends Exception {
    public DataException(String string) {
        super(string);
    }
}
