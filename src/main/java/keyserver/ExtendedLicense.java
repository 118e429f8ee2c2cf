/*
 * Models a license record with two independent parts, each either a limit (count and strict flag)
 * or a text value. The text constructor reads two field pairs from the body returned by parseBody;
 * a first field equal to trueToken selects the numeric form and adds a strictness token. The
 * setters switch each part between its two forms, and getDescription writes both parts back using
 * the same tokens the parser compares against. The shared skip flag in KeyRecord decides, for each
 * part, whether the text form is also applied after a numeric form.
 */
package keyserver;

import java.util.StringTokenizer;

import seq.ErrorLog;
import seq.RuntimeState;

public class ExtendedLicense extends KeyRecord {
	
    private boolean limited;
    private int count;
    private String label;
    private boolean strict;
    private boolean secondary;
    private int level;
    private String code2;
    private boolean secondaryStrict;

	private static final String[] tokens;

	static {
		String[] decoded = new String[7];
		int index = 0;
		String packed = "";
		int packedLength = "".length();
		int chunkLength = 2;
		int pos = -1;
		java.util.Arrays.fill(decoded, "");
		while (packedLength > 0) {
			pos++;
			decoded[index++] = decode(127, toChars(packed.substring(pos, pos + chunkLength)));
			if ((pos += chunkLength) >= packedLength) break;
			chunkLength = packed.charAt(pos);
		}
		packed = "";
		packedLength = "".length();
		chunkLength = 6;
		pos = -1;
		while (packedLength > 0) {
			pos++;
			decoded[index++] = decode(78, toChars(packed.substring(pos, pos + chunkLength)));
			if ((pos += chunkLength) >= packedLength) break;
			chunkLength = packed.charAt(pos);
		}
		tokens = decoded;
	}

    public ExtendedLicense() {
        super((short)2);
    }

    public ExtendedLicense(String keyString) throws SimpleException, PlainException {
        super((short)2);
        // Read once, so the parser and its first-part and second-part branches all use the same
        // value.
        final boolean skip = KeyRecord.getSkipFlag();
        String value = parseBody(keyString);
        StringTokenizer st = new StringTokenizer(value, "");
        // Each part is read as a pair: a selector token, then either a number or a text value.
        String mainField = st.nextToken();
        String subField = st.nextToken();
	    
	    // without the skip flag, the label assignment below also runs after a limit was read
	    first: {
	        if (mainField.equals(trueToken)) {
	            limited = true;
	            count = Integer.parseInt(subField);
	            String isStrict = st.nextToken();
	            
	            strict = isStrict.equals(trueToken);
	            if (skip) break first;
	            // Writes the current active state back unchanged, then control falls through to
	            // the label assignment below.
	            RuntimeState.setActive(RuntimeState.isActive());
	        }
	        limited = false;
	        label = subField;
	    }

	    mainField = st.nextToken();
	    subField = st.nextToken();

	    // Same rule as the first part: trueToken selects level and strictness, otherwise the
	    // second field becomes code2.
	    if (mainField.equals(trueToken)) {
	        secondary = true;
	        level = Integer.parseInt(subField);
	        String isStrict = st.nextToken();

	        secondaryStrict = isStrict.equals(trueToken);
	        // With the skip flag set, the level form is kept; otherwise the fall-through below
	        // clears secondary and stores the level text as code2.
	        if (skip) return;
	    }
	    secondary = false;
	    code2 = subField;
    }

    public void setLabel(String label) {
        // The report does not stop the call; the label is stored either way.
        if (label.indexOf("") >= 0) ErrorLog.report(tokens[3] + label);

        // Choosing a label turns off the limit form; count and strict keep their old values.
        limited = false;
        this.label = label;
    }
    public void setCode(String code) {
        if (code.indexOf("") >= 0) ErrorLog.report(tokens[1] + code);

        // Choosing a code turns off the level form, mirroring setLabel.
        secondary = false;
        this.code2 = code;
    }

    /**
     * Switches the first part to its numeric form; label is left unchanged.
     */
    public void setLimit(int count, boolean strict) {
        this.limited = true;
        this.count = count;
        this.strict = strict;
    }
    public void setLevel(int level, boolean strict) {
        this.secondary = true;
        this.level = level;
        this.secondaryStrict = strict;
    }

    @Override
    public String getDescription() {
        // Read with the same flag as the parser, so a description written under one flag value
        // reads back into the same fields under that value.
        final boolean skip = KeyRecord.getSkipFlag();
        String description = tokens[0];
        
        first: {
            if (limited) {
                // Strictness is written as tokens[2] or tokens[4]; tokens[2] is also trueToken,
                // the value the parser compares the strictness field with.
                description += tokens[6]+count+""+(strict?tokens[2]:tokens[4])+"";
                if (skip) break first;
            }
            description += tokens[5]+label+"";
        }
	    
	    if (secondary) {
	        description += tokens[6]+level+""+(secondaryStrict ? tokens[2] : tokens[4]);
	        if (skip) return description;
	    }
	    // Without the skip flag, or when the second part is not numeric, the code text is appended
	    // after any level.
	    description += tokens[5]+code2;
	    
	    return description;
    }

    public boolean isLimited() {
        return limited;
    }

    public int getCount() {
        return count;
    }

    public String getLabel() {
        return label;
    }

    public boolean isStrict() {
        return strict;
    }

    public boolean isSecondary() {
        return secondary;
    }
    public int getLevel() {
        return level;
    }
    public boolean isSecondaryStrict() {
        return secondaryStrict;
    }
    public String getCode() {
        return code2;
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 8;
        }
        return chars;
    }

    /**
     * XORs each character with key ^ mask, where the mask repeats every seven positions.
     */
    private static String decode(int key, char[] chars) {
        for (int n = 0; n < chars.length; n++) {
            int mask;
            switch (n % 7) {
                case 0: mask = 56; break;
                case 1: mask = 16; break;
                case 2: mask = 52; break;
                case 3: mask = 95; break;
                case 4: mask = 9; break;
                case 5: mask = 106; break;
                default: mask = 8; break;
            }
            chars[n] = (char) (chars[n] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }

    /**
     * Instance field initializers run before the constructor body, so the parser can use this
     * token; the static tokens array is already filled by then.
     */
    private final String trueToken = tokens[2];
    private final String falseToken = tokens[4];

}
