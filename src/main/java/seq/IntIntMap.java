package seq;

import java.util.HashMap;

// The search dialog's radio choice kept per panel type (0 when none was kept).
class IntIntMap {
    final OptionsDialog3 dialog;
    private final HashMap<Integer, Integer> values = new HashMap<Integer, Integer>();

    IntIntMap(OptionsDialog3 dialog) {
        this.dialog = dialog;
    }

    int get(int key) {
        Integer value = values.get(key);
        return value == null ? 0 : value;
    }

    void put(int key, int value) {
        values.put(key, value);
    }
}
