/*
 * Converts between a separator-delimited time string and a count of seconds, in either direction.
 * The string constructor validates the text, splits it into parts and sums them into seconds. The
 * int constructor breaks seconds into zero-padded hours, minutes and seconds and joins them into
 * text. Several steps branch on whether HubRegistry.getHubs() returns null.
 */
package seq;

import java.util.Vector;

public class TimeCode {

    /**
     * The text, seconds and parts fields are filled only when valid is true; getText and
     * getSeconds return null or -1 otherwise.
     */
    private boolean valid;
    private String text;
    private int seconds;
    private Vector parts;
    private String separator;
    /**
     * Set only by the int constructor; when true, format keeps a third part equal to tail and may
     * append tail.
     */
    private boolean strict;
    /**
     * During validation this is checked as the third field when the string has only one separator;
     * format compares against it or appends it.
     */
    private static final String tail = decrypt(44, keyChars(""));

    public TimeCode(String t) {
        this(t, ":");
    }

    /**
     * For "12:30:45" with ':' and non-null hubs, the parts are "12", "30" and "45", and the
     * seconds are 12*3600 + 30*60 + 45 = 45045.
     */
    public TimeCode(String t, String sep) {
        this.separator = sep;
        this.strict = false;
        this.valid = this.isValidFormat(t);
        if (this.valid) {
            this.text = t;
            this.parts = this.splitParts(this.text);
            this.seconds = this.toSeconds(this.parts);
        }
    }

    public TimeCode(int s) {
        this(s, ":", false);
    }

    /**
     * For 3725, the hours are 1 with 125 left over, giving 2 minutes and 5 seconds, so the parts
     * are "01", "02" and "05"; negative input leaves the object invalid.
     */
    public TimeCode(int s, String sep, boolean snap) {
        this.separator = sep;
        this.strict = snap;
        this.valid = this.isNonNegative(s);
        if (this.valid) {
            this.seconds = s;
            this.parts = this.toParts(this.seconds);
            this.text = this.format(this.parts);
        }
    }

    public boolean isValid() {
        return this.valid;
    }

    public String getText() {
        if (this.valid) {
            return this.text;
        }
        return null;
    }

    public int getSeconds() {
        if (this.valid) {
            return this.seconds;
        }
        return -1;
    }

    /**
     * Every part must parse as 0 to 59, so the first field is capped at 59 too; a null string
     * throws NullPointerException at the first indexOf.
     */
    private boolean isValidFormat(String t) {
        ListenerHub[] hubs = HubRegistry.getHubs();
        if (t.indexOf(this.separator) == -1) {
            return false;
        }
        String minStr = t.substring(0, t.indexOf(this.separator));
        if (!(this.isValidPart(minStr) && t.indexOf(this.separator) > 0)) {
            return false;
        }
        String secStr;
        String tailStr = TimeCode.tail;
        // With a second separator, the text between the two separators is the seconds candidate
        // and the rest is the third field. When hubs is null, the candidate instead spans
        // everything after the first separator, including the second separator.
        if (t.indexOf(this.separator,
                             t.indexOf(this.separator) + 1) != -1) {
            secStr = t.substring(t.indexOf(this.separator) + 1,
                                 t.indexOf(this.separator,
                                                t.indexOf(this.separator) + 1));
            tailStr = t.substring(t.indexOf(this.separator,
                                                       t.indexOf(this.separator) + 1)
                                                   + 1);
            if (hubs == null) {
                secStr = t.substring(t.indexOf(this.separator) + 1);
            }
        } else {
            secStr = t.substring(t.indexOf(this.separator) + 1,
                                 t.length());
        }
        return this.isValidPart(secStr) && this.isValidPart(tailStr);
    }

    /**
     * Values that are negative, non-numeric, or 60 and above all return false.
     */
    private boolean isValidPart(String p) {
        try {
            Integer tmpInt = new Integer(p);
            if (tmpInt.intValue() < 0) {
                return false;
            }
            if (tmpInt.intValue() < 60) {
                return true;
            }
        } catch (NumberFormatException e) {
            return false;
        }
        return false;
    }

    private boolean isNonNegative(int s) {
        return s >= 0;
    }

    /**
     * One separator yields two parts. With two separators, three parts are added; when hubs is
     * null, the text after the first separator is also added as a fourth part. toSeconds ignores
     * the third part in that case, because it adds seconds only when there are exactly three
     * parts.
     */
    private Vector splitParts(String t) {
        Vector tmpVector = new Vector();
        ListenerHub[] hubs = HubRegistry.getHubs();
        if (t.indexOf(this.separator) != -1) {
            tmpVector.addElement(t.substring(0, t.indexOf(this.
                    separator)));
            if (t.indexOf(this.separator,
                                t.indexOf(this.separator) + 1) != -1) {
                tmpVector.addElement(t.substring(t.indexOf(this.separator) +
                        1,
                        t.indexOf(this.separator,
                                       t.indexOf(this.separator) + 1)));
                tmpVector.addElement(t.substring(t.indexOf(this.separator,
                        t.indexOf(this.separator) + 1) +
                        1));
                if (hubs != null) {
                    return tmpVector;
                }
            }
            tmpVector.addElement(t.substring(t.indexOf(this.separator) +
                    1));
        }
        return tmpVector;
    }

    private Vector toParts(int s) {
        Vector tmpVector = new Vector();
        // Hours are not capped, so 360000 seconds gives "100"; padding only adds a zero below 10.
        int tmpHours = s / 3600;
        int tmpModulo = s - 3600 * tmpHours;
        int tmpMins = tmpModulo / 60;
        int tmpSecs = tmpModulo - 60 * tmpMins;

        String tmpStr = Integer.toString(tmpHours);
        if (tmpHours < 10) {
            tmpStr = "0" + Integer.toString(tmpHours);
        }
        tmpVector.addElement(tmpStr);

        tmpStr = Integer.toString(tmpMins);
        if (tmpMins < 10) {
            tmpStr = "0" + Integer.toString(tmpMins);
        }
        tmpVector.addElement(tmpStr);

        tmpStr = Integer.toString(tmpSecs);
        if (tmpSecs < 10) {
            tmpStr = "0" + Integer.toString(tmpSecs);
        }
        tmpVector.addElement(tmpStr);

        return tmpVector;
    }

    private String format(Vector p) {
        ListenerHub[] hubs = HubRegistry.getHubs();
        String tmpStr = (String) p.elementAt(0);
        if (tmpStr.length() == 1) {
            tmpStr = "0" + (String) p.elementAt(0);
        }
        String formattedStr = tmpStr;

        tmpStr = (String) p.elementAt(1);
        if (tmpStr.length() == 1) {
            tmpStr = "0" + (String) p.elementAt(1);
        }
        formattedStr = formattedStr + this.separator + tmpStr;

        // A third part equal to tail is dropped unless strict is set. When hubs is null the method
        // continues past this block, so a strict code also gets tail appended after its third
        // part.
        if (p.size() == 3) {
            tmpStr = (String) p.elementAt(2);
            if (tmpStr.length() == 1) {
                tmpStr = "0" + (String) p.elementAt(2);
            }
            if (!tmpStr.equals(TimeCode.tail) || this.strict) {
                formattedStr = formattedStr + this.separator + tmpStr;
            }
            if (hubs != null) {
                return formattedStr;
            }
        }

        if (this.strict) {
            formattedStr = formattedStr + this.separator + 
            TimeCode.tail;
        }

        return formattedStr;
    }

    private int toSeconds(Vector p) {
        int tmpHours = (new Integer((String) p.elementAt(0))).intValue();
        int tmpMins = (new Integer((String) p.elementAt(1))).intValue();

        int tmpSecs = 0;
        if (p.size() == 3) {
            tmpSecs =
                    (new Integer((String) p.elementAt(2))).intValue();
        }

        return 3600 * tmpHours + 60 * tmpMins + tmpSecs;
    }

    /**
     * Only single-character strings get the extra XOR with 36 before decrypt runs.
     */
    private static char[] keyChars(String k) {
        char[] chars = k.toCharArray();
        if (chars.length == 1)
            chars[0] ^= 36;
        return chars;
    }

    /**
     * XORs each character with key ^ mask, where mask cycles through seven values by position,
     * then interns the result.
     */
    private static String decrypt(int key, char[] buf) {
        for (int i = 0,  len = buf.length; i < len; i++) {
            int mask;
            switch (i % 7) {
                case 0: mask = 26; break;
                case 1: mask = 21; break;
                case 2: mask = 59; break;
                case 3: mask = 81; break;
                case 4: mask = 65; break;
                case 5: mask = 15; break;
                default: mask = 36; break;
            }
            buf[i] ^= (key ^ mask);
        }
        return (new String(buf)).intern();
    }
}
