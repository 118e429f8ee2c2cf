/*
 * Debug-aware exception constructible empty or with just a message.
 */
package keyserver;

public class ConfigurationException extends DebugAwareException {
    public ConfigurationException() {}
    public ConfigurationException(String msg) { super(msg); }
}
