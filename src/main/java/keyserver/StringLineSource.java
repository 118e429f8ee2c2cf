package keyserver;

/**
 * Line source reads the text line-by-line.
 * <p>
 * 1. Carriage return characters are treated as line feeds.
 * <p>
 * 2. Empty lines are recognized.
 * <p>
 * 3. Text is terminated either by its end or by a final line feed.
 * <p>
 * This Java implementation is character-oriented using basic UTF-16 char primitives.
 */
public class StringLineSource implements LineSource {

    private final String text;
    private int position = 0;
    private int lineCount = 0;

    final static private String pattern = decode(64, toChars(""));

    public StringLineSource(String text) {
        this.text = (pattern.isEmpty() ? text : text.replaceAll(pattern, "\n")).replaceAll("\r", "\n");
    }

    public String readLine() {
        return readLineWithEnding(false);
    }

    private String readLineWithEnding(boolean ends) {
        if (position == text.length()) {
            return null;
        }

        int end = text.indexOf('\n', position);

        // the string ends without linefeed
        if (end == -1) {
            int from = position;
            position = text.length();

            lineCount++;

            return text.substring(from);
        }

        int from = position;
        int to = end + (ends ? 1 : 0);

        // proceed to next character
        position = end + 1;
        lineCount++;

        return text.substring(from, to);
    }

    public int getLineNumber() {
        return lineCount;
    }

    /**
     * Retrieves next character in stream without removing it.
     *
     * @return the next character in stream, or -1 if the stream ends.
     */
    public int peekChar() {
        return (position == text.length()) ? -1 : text.charAt(position);
    }

    @Override
    public void close() {
        position = text.length();
    }

    private static char[] toChars(String text) {
        char[] chars = text.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x67;
        }
        return chars;
    }

    private static String decode(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 42;
                    break;
                case 1:
                    mask = 107;
                    break;
                case 2:
                    mask = 122;
                    break;
                case 3:
                    mask = 108;
                    break;
                case 4:
                    mask = 71;
                    break;
                case 5:
                    mask = 81;
                    break;
                default:
                    mask = 103;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
