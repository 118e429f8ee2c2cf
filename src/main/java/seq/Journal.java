package seq;

/** Writes what was done to which items into the application's log. */
public class Journal {

    private static final Journal instance = new Journal();

    public static Journal getInstance() {
        return instance;
    }

    /** Logs a header and the names of the items, then the detail (if any). */
    public void record(String header, Item[] items, Object detail) {
        StringBuilder sb = new StringBuilder(header);
        for (int i = 0; items != null && i < items.length; i++) {
            sb.append(i == 0 ? " " : ", ").append(items[i].getName());
        }
        if (detail != null) {
            sb.append(' ').append(detail);
        }
        App.log(sb.toString());
    }
}
