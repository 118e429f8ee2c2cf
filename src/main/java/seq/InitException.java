/*
 * AppException subtype with an empty and a message constructor; it adds no state.
 */
package seq;

public class InitException
extends AppException {
    public InitException() {
    }

    public InitException(String string) {
        super(string);
    }
}
