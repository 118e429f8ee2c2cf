package seq;

/**
 * The options of the confirm-settings dialog: the thread count of a run and
 * two flags, in that order.
 */
class OptionRegistry extends ItemList2 {

    OptionRegistry(String name) {
        setName(name);
        int cpus = Runtime.getRuntime().availableProcessors();
        addItem(new Setting("", "", 1, Math.max(cpus, 64), 1, cpus));
        addItem(new Setting("", "", true));
        addItem(new Setting("", "", false));
    }

    static Option getThreadOption(OptionRegistry r) {
        return new Option(r.items.get(0));
    }

    static Option getFirstFlag(OptionRegistry r) {
        return new Option(r.items.get(1));
    }

    static Option getSecondFlag(OptionRegistry r) {
        return new Option(r.items.get(2));
    }

    /** The values of the options as text. */
    String[] collectValues() {
        String[] values = new String[items.size()];
        for (int i = 0; i < values.length; i++) {
            values[i] = new Option(items.get(i)).serialize();
        }
        return values;
    }

    /** One option of the registry. */
    static final class Option {
        final Setting setting;

        Option(Setting setting) {
            this.setting = setting;
        }

        boolean isChecked() {
            return setting.getBoolValue();
        }

        String getName() {
            return setting.getName();
        }

        String serialize() {
            return setting.getKind() == 0 ? String.valueOf(setting.getIntValue()) : String.valueOf(setting.getBoolValue());
        }
    }
}
