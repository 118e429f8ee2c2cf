/*
 * AppException subtype with an empty and a message constructor; it adds no state.
 */
package seq;

public class ResourceException
extends AppException {
    public ResourceException() {
    }

    public ResourceException(String string) {
        super(string);
    }
}
