package seq;

import java.io.IOException;
import java.util.StringTokenizer;

/**
 * Writes records as a header line followed by the record's characters,
 * either as a single string or in lines of 50 characters.
 */
public class NoteWriter extends RecordWriterStore {

    public NoteWriter(String fileName) {
        super(fileName);
    }


    /**
     * Returns the modified filename for this format.
     */
    @Override
    public String getSuffix() {
        return StoragePaths.appendSuffix(getFileName(), 20);
    }



    /**
     * Writes the header for a record in this format.
     * It starts with the record name, optionally followed by the note,
     * the names of related files and the tokens of the title.
     */
    @Override
    void writeHeader(final Span2 sp) throws IOException {
        ThemeSettings config = AppRuntime.getConfig();
        String name = resolveName();

        StringBuffer header = new StringBuffer("");
        header.append( name );
        if (config.padding()) {
            String note = this.getLabel();
            if (note != null)
                header.append( note );
        }

        boolean hasNotes = config.getBoolean(strings22[2],false);
		if (hasNotes) {
			 if (this.getBatchSize() > 0) {
				 header.append( " " );
				 header.append( strings22[3] );
				 header.append( " " );
				 header.append( StoragePaths.appendSuffix( name, 60 ) );
			 }
			 if (! this.isBlank() ) {
				 header.append( " ");
				 header.append( strings22[0] );
				 header.append( " " );
				 header.append( StoragePaths.appendSuffix( name , 50 ));
			 }
		}

		if (config.margin())
			appendTokens( header );
		sink.write( new String(header ));
    }

    private void appendTokens(final StringBuffer header) {
		String tag = getEncoding();
		if (AppRuntime.getConfig().getBoolean(strings22[4], false)) {
            tag = tag.replace('\n', ' ').replace('\r', ' ');
        }
        if (tag != null && tag.length() > 0) {
            header.append(" ");
            int i = 0;
            StringTokenizer tokens = new StringTokenizer(tag, strings22[1]);
            while (tokens.hasMoreTokens()) {
                if (i > 0) {
                    header.append(IconLoader.separator);
                    header.append("");
                }
                header.append(tokens.nextToken());
                i++;
            }
        }
    }

    /**
     * Writes the body of a record in this format.
     * The characters are written in lines of 50 when enabled in the settings,
     * otherwise as a single string.
     */
    @Override
    void writeBody(final Span2 sp) throws IOException {
    	final char[] body;

        int i = 0;

        if (isFeatureAllowed())
            body = new TextBuilder(sp.getItem()).expandText('-');
        else
            body = this.getCharBuffer();

        final int charsPerLn = 50;

        StringBuffer dna = new StringBuffer( charsPerLn );

        final boolean include = AppRuntime.getConfig().isEnabled();
		if (include) {
            for (i = 0; i < body.length; ) {
                // write lines of length chars
                while (true) {
                    if (dna.length() >= charsPerLn || i >= body.length) {
                        break;
                    }
                    dna.append(body[i++]);
                }
                this.sink.write( new String(dna) );
                dna =  new StringBuffer( charsPerLn );
            }
        } else {  // raw dna of single string
            this.sink.write( new String(body) );
        }
    }

    private static final String[] strings22;

    static {
    	String[] strings = new String[5];
        String s;
        int sPos;
        int sLength;
        char cipher;
        int keySelector;
        int key;
        String substring;
        String decrypted;

        s = "";
        sPos = 0;
        sLength = s.length();
        cipher = 9;
        keySelector = -1;
        key = 17;

        java.util.Arrays.fill(strings, "");
        while (sLength > 0) {
            substring = s.substring(++keySelector, keySelector + cipher);
            decrypted = decrypt(key, stringToChars(substring));
            strings[sPos++] = decrypted;
            keySelector += cipher;
            if (keySelector < sLength) {
                cipher = s.charAt(keySelector);
                continue;
            }
            if (key == 20) {
                break;
            }
            // the second part of the table is read with another key
            s = "";
            sLength = s.length();
            cipher = 13;
            keySelector = -1;
            key = 20;
        }

        strings22 = strings;
    }

	private static char[] stringToChars(final String s) {
        char[] result = s.toCharArray();

        if (result.length==1) {
            result[0] ^= 14;
        }
        return result;
    }

    private static String decrypt(int key, char[] chars) {
        for (int i2 = 0, len2 = chars.length ; i2 < len2; i2++) {
            char replacement = 14;
            switch (i2 % 7) {
                case 0:
                    replacement = 63;
                    break;
                case 1:
                    replacement = 33;
                    break;
                case 2:
                    replacement = 11;
                    break;
                case 3:
                    replacement = 92;
                    break;
                case 4:
                    replacement = 1;
                    break;
                case 5:
                    replacement = 39;
                    break;
            }
            chars[i2] = (char) (chars[i2] ^ key ^ replacement);
        }
        return new String(chars).intern();
    }
}
