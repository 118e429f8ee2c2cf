package seq;

import java.io.IOException;
import java.util.Collections;

/**
 * Writes the marker regions of records.
 * A span with a marker is written restricted to the ranges of that marker;
 * a span without one is written from its start to its end.
 */
public class RangeWriter extends RecordWriterStore {

    public RangeWriter(String fileName) {
        super(fileName);
    }


    /**
     * Writes the header for this record type.
     */
    @Override
    void writeHeader(final Span2 sp) throws IOException {

        final StringBuffer prefix = new StringBuffer();
        prefix.append("");


        prefix.append(this.describe(sp));
        this.sink.write(new String(prefix));
    }


    /**
     * Builds the header text: the file name, then the marker's name or, without a
     * marker, the span's text, then the current catalog value.
     */
    private String describe(final Span2 sp) {
        final SequenceSelector mk;


        final StringBuffer sb;

        sb = new StringBuffer(this.getFileName());
        if (sp.hasMarker()) {
            mk = sp.getMarker();
            String name = "" + mk.getName();
            sb.append(name);
        } else {
            String note = sp.getText();
            if (note.length() > 0) {
                sb.append("" + note);
            }
        }
        try {
         String note = LocaleCatalog.getCurrent().trim();
         note = note.replace(' ', '_');
         sb.append(strings5[2] + note);
       } catch(LookupException2 e) {
           AppRuntime.printError(e, strings5[1], "");
       }
        return new String(sb);
    }


    /**
     * Wraps the text with a TextWrapper and writes it in lines of 50 characters.
     */
    private void writeWrapped(final String tString, int charsPerLn) throws IOException {

        boolean indentWrappedLines = true;
        if (charsPerLn >= 3) {
            charsPerLn = charsPerLn - 3;
            indentWrappedLines = false;
        }

        final int indent = 0;
        final int padLen = 0;

        final TextWrapper tw = new TextWrapper(tString, indentWrappedLines, charsPerLn, indent, padLen);
        final String translation = tw.wrapAligned(0, false).trim();

        StringBuffer dna = new StringBuffer();

        int i = 0;
        while (i < translation.length()) {
            while (true) {
                if (dna.length() >= 50 || i >= translation.length()) {
                    break;
                }
                dna.append(translation.charAt(i++));
            }
            this.sink.write(new String(dna));
            dna = new StringBuffer();
        }
    }


    /**
     * Writes the body of an Entry.
     * If the Entry has a marker, only the characters of the marker's ranges are
     * written, and nothing when they are empty. Otherwise the characters from
     * the span's start to its end are written.
     */
    @Override
    void writeBody(final Span2 sp) throws IOException {

        String seq = null;

        if (sp.hasMarker()) {
            final SequenceSelector mk = sp.getMarker();
            seq = this.extractRanges(mk, 0);
            if (seq.length() > 0) {
                final int charsPerLn = mk.getOffsetSpan();
                writeWrapped(seq, charsPerLn);
            }
        } else {
            seq = this.extractText(sp);
            final int charsPerLn = sp.getOffset();
            writeWrapped(seq, charsPerLn);
        }
        return;
    }


    /**
     * Returns a substring of the entry DNA, following the range of the span parameter.
     *
     * @param sp is a Span2 object.
     */
    private String extractText(Span2 sp) {

        int i1 = sp.getStart();
        int i2 = sp.getEnd();

        StringBuffer sb = new StringBuffer();
        char[] seq = super.getCharBuffer();
        for (int i = i1; i <= i2; i++) {
            sb.append(seq[i]);
        }
        return new String(sb);
    }

    /**
     * Appends the characters of the record up to index b, skipping the padding
     * needed to keep the reading frame of the range.
     *
     * @param start the base offset of the record.
     */
    private void appendSegment(final int start, final SequenceSelector mk, int offset, final StringBuffer s, final char[] seq, final int b) {

        int padding = mk.countCovered(start);

// compensate for offset in frame
        padding = (3 - padding % 3) % 3;

        boolean skip = true;
        if (padding == 1) {
            if (offset == 2) {
                s.append(strings5[0]);
                padding = 0;
                skip = false;
            }
        }

        if ( skip && (padding == 2 && offset == 1) ) {
            padding = 0;
            s.append("");
        }

        final int offsetStart = padding;

// complete string
        for (int i = offsetStart; i <= b; i++)
            s.append(seq[i]);

    }


    @Override
    public String defaultTag() {
        return StoragePaths.appendSuffix(getFileName(), 22);
    }


    @Override
    boolean isBuffered() {
        return true;
    }


    /**
     * Gets the DNA ranges for a selector, and builds the string which will
     * contain only those nucleotides.
     * The base offset of the record is used to adjust the ranges.
     *
     * @param mk     is the Selector containing the list of ranges
     * @param offset is the frame offset used for ranges that begin before the record
     */
    private String extractRanges(SequenceSelector mk, int offset) {

        final StringBuffer s;
        final EventList vec;
        int asFrom
                ,
                asTo
                ,
                alFrom
                ,
                alTo;
        char[] seq;
        Task as;

        vec = mk.getItems();
        final int cnt = vec.count();

        final int start = super.getCurrent() == null ? 0 : super.getCurrent().getItem().getStart();

        seq = super.getCharBuffer();
        s = new StringBuffer();
        Collections.sort(vec);
        final int sBoff = seq.length - 1;

        boolean isTrue = true;  // true until a range has been appended
        for (int i = 0; i < cnt; i++) {

            as = vec.itemAt(i);
            asFrom = as.getStart() - start;
            asTo = as.getEnd() - start;

            if ((asFrom >= 0 || asTo >= 0) && (asFrom <= sBoff || asTo <= sBoff)) {

                if (asFrom >= 0 && asFrom <= sBoff && asTo >= 0 && asTo <= sBoff) {
                    int padLen = 0;
                    if (isTrue) {
                        final int offset2 = mk.countCovered(as.getStart());
                        padLen = (3 - offset2 % 3) % 3;
                    }

                    alFrom = asFrom + padLen;
                    alTo = asTo;

                    for (int j = alFrom; j <= alTo; j++) {
                        s.append(seq[j]);
                    }
                    isTrue = false;
                } else if (asFrom >= 0 && asFrom <= sBoff && asTo > sBoff) {
                    alFrom = asFrom;
                    alTo = sBoff;

                    for (int j = alFrom; j <= alTo; j++)
                        s.append(seq[j]);
                    isTrue = false;
                } else if (asFrom < 0 && asTo >= 0 && asTo <= sBoff) {
// the range begins before the record and ends inside it
                    appendSegment(start, mk, offset, s, seq, asTo);
                    isTrue = false;
                } else if (asFrom < 0 && asTo > sBoff) {
                    appendSegment(start, mk, offset, s, seq, sBoff);
                    isTrue = false;
                }
            }
        }

        return new String(s);
    }

    private static final String[] strings5;

    static {
    	String[] strings = new String[3];
        String s;
        int sPos;
        int sLength;
        char cipher;
        int keySelector;
        String substring;
        String decrypted;

        s = "";
        sPos = 0;
        sLength = s.length();
        cipher = 2;
        keySelector = -1;

        java.util.Arrays.fill(strings, "");
        while (sLength > 0) {
            substring = s.substring(++keySelector, keySelector + cipher);
            decrypted = decrypt(21, stringToChars(substring));
            strings[sPos++] = decrypted;
            keySelector += cipher;
            if (keySelector >= sLength) {
                break;
            }
            cipher = s.charAt(keySelector);
        }

        strings5 = strings;
    }

	private static char[] stringToChars(final String s) {
        char[] result = s.toCharArray();

        if (result.length==1) {
            result[0] ^= 60;
        }
        return result;
    }

    private static String decrypt(int key, char[] chars) {
        for (int i2 = 0, len2 = chars.length ; i2 < len2; i2++) {
            char replacement = 60;
            switch (i2 % 7) {
                case 0:
                    replacement = 126;
                    break;
                case 1:
                    replacement = 48;
                    break;
                case 2:
                    replacement = 19;
                    break;
                case 3:
                    replacement = 44;
                    break;
                case 4:
                    replacement = 28;
                    break;
                case 5:
                    replacement = 75;
                    break;
            }
            chars[i2] = (char) (chars[i2] ^ key ^ replacement);
        }
        return new String(chars).intern();
    }
}
