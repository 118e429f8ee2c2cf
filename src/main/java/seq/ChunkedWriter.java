package seq;

import java.io.IOException;

/**
 * Writes each record twice, with its characters in lines of 50 characters.
 */
public class ChunkedWriter extends NoteWriter {

    private final static String configKey = decrypt4(65, stringToChars2(""));

    public ChunkedWriter(String suffix) {
        super(suffix);
    }

    /**
     * Writes all records to the output stream.
     * Each record is written twice: once converted with true and once with false.
     */
    @Override
    void writeAll(final SpanList vec, final String suffix) throws IOException {
        final int cnt = vec.size();
        Span2 sp;
        for (int i = 0; i < cnt; ++i) {
            sp = vec.getSpan(i);
            setCurrent(sp);
            this.writeHeader( sp );
            this.writeChunked( sp, true );
            this.writeHeader( sp );
            this.writeChunked( sp, false );
        }
    }


    /**
     * Writes the record's characters, converted by DnaUtils.resolveBases,
     * in lines of 50 characters.
     *
     * @param inversed passed on to DnaUtils.resolveBases.
     */
    void writeChunked(final Span2 sp, boolean inversed) throws IOException {

        final char[] body;

        // character taken from the settings, '-' by default (also when the hidden key's shared setting holds "")
        char c = (App.getSettings().getString(configKey, String.valueOf('-')) + '-').charAt(0);
        body = this.getCharsFor(c);

        char[] normal = DnaUtils.resolveBases( body ,inversed);

        StringBuffer line = new StringBuffer();

        final int charsPerLn = 50;
        int i = 0;
        while ( i < normal.length ) {

            while (true) {
                if (line.length() >= charsPerLn || i >= normal.length) {
                    break;
                }
                line.append( normal[i++] );
            }
            this.sink.write( new String(line) );
            line = new StringBuffer();
            }
        }


    @Override
    boolean isBuffered() {

        return true;
    }

	private static char[] stringToChars2(final String s) {
        char[] result = s.toCharArray();

        if (result.length==1) {
            result[0] ^= 54;
        }
        return result;
    }

    private static String decrypt4(int key, char[] chars) {
        for (int i2 = 0, len2 = chars.length ; i2 < len2; i2++) {
            char replacement = 54;
            switch (i2 % 7) {
                case 0:
                    replacement = 29;
                    break;
                case 1:
                    replacement = 71;
                    break;
                case 2:
                    replacement = 103;
                    break;
                case 3:
                    replacement = 90;
                    break;
                case 4:
                    replacement = 88;
                    break;
                case 5:
                    replacement = 76;
                    break;
            }
            chars[i2] = (char) (chars[i2] ^ key ^ replacement);
        }
        return new String(chars).intern();
    }
}
