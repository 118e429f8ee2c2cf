package keyserver;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public abstract class StringMap {
    private final Map<String, String> values = new HashMap<String, String>();

    public String getValue(String key) {
        return this.values.get(key);
    }

    public void putValue(String key, String value) {
        boolean enabled = DebugAwareException.isEnabled();
        if (value == null) {
            this.values.remove(key);
            if (!enabled) {
                return;
            }
        }

        this.values.put(key, value);
    }

    public Set<Map.Entry<String, String>> getEntries() {
        return this.values.entrySet();
    }

    protected boolean equalsContent(StringMap other) {
        return this.values.equals(other.values);
    }

    protected int contentHash() {
        return this.values != null ? this.values.hashCode() : 0;
    }
}
