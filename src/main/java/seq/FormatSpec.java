package seq;

/**
 * What a name must be like for an export format: at least a number of
 * characters long and, when the characters are a list of allowed ones, made
 * of them only, else free of them.
 */
public class FormatSpec {

    private final int minLength;
    private final boolean allowed;
    private final char[] chars;

    public FormatSpec(int minLength, boolean allowed, char[] chars) {
        this.minLength = minLength;
        this.allowed = allowed;
        this.chars = chars == null ? new char[0] : chars;
    }

    public boolean matches(String name) {
        if (name == null || name.length() < minLength) {
            return false;
        }
        for (int i = 0; i < name.length(); i++) {
            if (listed(name.charAt(i)) != allowed) {
                return false;
            }
        }
        return true;
    }

    private boolean listed(char c) {
        for (int i = 0; i < chars.length; i++) {
            if (chars[i] == c) {
                return true;
            }
        }
        return false;
    }
}
