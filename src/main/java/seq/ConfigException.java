/*
 * AppException subtype with an empty and a message constructor; it adds no state.
 */
package seq;

public class ConfigException
extends AppException {
    public ConfigException() {
    }

    public ConfigException(String string) {
        super(string);
    }
}
