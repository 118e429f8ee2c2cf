/*
 * Binds a LicenseKey to an optional ServerConnection and derives a label and an address from them.
 * Construction requires a non-null key. The connection's remote address and host fill label and
 * address; when there is no connection, or LicenseKey.isUnchecked() holds, both are rebuilt by
 * appending strings[1] to base values. reset clears the key, connection and settings, after which
 * getDescription, toString and matchesType throw NullPointerException until setProfile supplies a
 * new key.
 */
package keyserver;

public class SessionContext {
    private String label;
    private String address;
    private LicenseKey profile;
    private ServerConnection settings;
    private ReportTask connection;
    private final String prefix;

    private static final String[] strings;

    /**
     * Defaults from the table are set before the null check, and a null key throws
     * MessageException2 before settings is assigned. The key's reference becomes the base for
     * address and its signature the base for label.
     */
    public SessionContext(LicenseKey d, ServerConnection s) throws MessageException2 {
        label = strings[0];
        address = strings[3];
        prefix = strings[1];
        if (d == null) {
            throw new MessageException2(strings[2]);
        }
        profile = d;
        applySettings(s, profile.getReference(), profile.getSignature());
    }

    public LicenseKey getProfile() {
        return profile;
    }

    public ServerConnection getSettings() {
        return settings;
    }

    /**
     * Passes the current address and label back in as the bases, so each call that reaches the
     * suffix step appends strings[1] again: an address x becomes x plus the suffix, then x plus
     * the suffix twice.
     */
    public void updateSettings(ServerConnection s) {
        applySettings(s, address, label);
    }

    /**
     * name feeds address and id feeds label. When s is non-null and the flag is false, the remote
     * values stand; in every other case they are replaced by id and name with strings[1] appended.
     */
    private void applySettings(ServerConnection s, String name, String id) {
        boolean flag = LicenseKey.isUnchecked();
        settings = s;
        if (s != null) {
            label = s.getRemoteAddress();
            address = s.getRemoteHost();
            if (!flag)
                return;
        }

        label = id + strings[1];
        address = name + strings[1];
    }

    /**
     * Package-private way to replace the key under the same null rule as the constructor;
     * settings, label and address keep their values.
     */
    void setProfile(LicenseKey profile) throws MessageException2 {
        if (profile == null) {
            throw new MessageException2(strings[2]);
        }
        this.profile = profile;
    }

    public ReportTask getConnection() {
        return connection;
    }

    public void setConnection(ReportTask c) {
        this.connection = c;
    }

    /**
     * label and address keep their last values.
     */
    public void reset() {
        this.connection = null;
        this.profile = null;
        this.settings = null;
    }

    @Override
    public String toString() {
        return getDescription();
    }

    /**
     * True when the key's tier equals type; throws NullPointerException after reset.
     */
    public boolean matchesType(int type) {
        return this.profile.getTier() == type;
    }

    public String getDescription() {
        return profile.getOwner();
    }

    public String getLabel() {
        return label;
    }

    public String getAddress() {
        return address;
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x21;
        }
        return chars;
    }

    /**
     * Each char is XORed with seed ^ key, with key cycling through seven fixed values by position,
     * and the result is interned.
     */
    private static String unmask(int seed, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 7) {
                case 0:
                    key = 11;
                    break;
                case 1:
                    key = 75;
                    break;
                case 2:
                    key = 117;
                    break;
                case 3:
                    key = 99;
                    break;
                case 4:
                    key = 88;
                    break;
                case 5:
                    key = 58;
                    break;
                default:
                    key = 33;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (seed ^ key));
        }
        return new String(chars).intern();
    }

    static {
        // Fills the four-entry table chunk by chunk with two successive seeds, then publishes it
        // to strings once the second input runs out.
        String[] arr = new String[4];
        int count = 0;
        String input = "";
        int length = "".length();
        char chunkLength = '\n';
        int pos = -1;
        java.util.Arrays.fill(arr, "");
        outer: while (true) {
            int seed = 109;
            pos++;
            String chunk = length > 0 ? input.substring(pos, pos + chunkLength) : "";
            int phase = -1;
            while (true) {
                String value = unmask(seed, toChars(chunk));
                switch (phase) {
                    case 0:
                        arr[count++] = value;
                        if ((pos += chunkLength) < length) {
                            chunkLength = input.charAt(pos);
                            break;
                        }
                        strings = arr;
                        break outer;
                    default:
                        arr[count++] = value;
                        if ((pos += chunkLength) < length) {
                            chunkLength = input.charAt(pos);
                            continue outer;
                        }
                        input = "";
                        length = "".length();
                        chunkLength = ';';
                        pos = -1;
                        break;
                }
                seed = 112;
                pos++;
                chunk = length > 0 ? input.substring(pos, pos + chunkLength) : "";
                phase = 0;
            }
        }
    }
}
