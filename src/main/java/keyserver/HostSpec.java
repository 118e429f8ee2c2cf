package keyserver;

/**
 * A reference sequence named in a file header: its name and its length.
 */
public class HostSpec {
    private final String value;
    private final int flags;

    public HostSpec(String value, int flags) {
        this.value = value;
        this.flags = flags;
    }

    /** A name ends at its first white space. */
    public static String beforeSeparator(String name) {
        for (int i = 0; i < name.length(); i++) {
            if (Character.isWhitespace(name.charAt(i))) {
                return name.substring(0, i);
            }
        }
        return name;
    }

    public String getValue() {
        return value;
    }

    public int getFlags() {
        return flags;
    }
}
