package seq;

import java.util.StringTokenizer;
import keyserver.ParseFailureException;

/**
 * A key record holds an owner, a start time, an end time and a validity
 * flag, and can be written to and parsed from a single string:
 * <PRE>
 * Key    -> Owner Separator StartTime Separator EndTime Separator isValid
 * </PRE>
 */
public class KeyRecord {
    private String owner;
    private long startTime;
    private long endTime;
    private boolean valid;
    private final static String[] labels;
    private final String separator,
    trueToken = labels[0], falseToken = labels[1];

    private static ListenerHub[] cache;

    // set the initial cache and decode the packed label strings
    static {
        String[] decoded = new String[5];
        ListenerHub[] initialCache = new ListenerHub[1];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        setCache(initialCache);
        char partLength = '\u0005';
        int pos = -1;
        java.util.Arrays.fill(decoded, "");
        outer: while (true) {
            int key = 75;
            pos++;
            String part = packedLength > 0 ? packed.substring(pos, pos + partLength) : "";
            int stage = -1;
            while (true) {
                String value = decode(key, unpack(part));
                switch (stage) {
                    case 0:
                        decoded[count++] = value;
                        if ((pos += partLength) < packedLength) {
                            partLength = packed.charAt(pos);
                            break;
                        }
                        labels = decoded;
                        break outer;
                    default:
                        decoded[count++] = value;
                        if ((pos += partLength) < packedLength) {
                            partLength = packed.charAt(pos);
                            continue outer;
                        }
                        packed = "";
                        packedLength = "".length();
                        partLength = '(';
                        pos = -1;
                        break;
                }
                key = 120;
                pos++;
                part = packedLength > 0 ? packed.substring(pos, pos + partLength) : "";
                stage = 0;
            }
        }
    }

    {
        separator = "";
    }


    /**
     * Construct a record from the specified parameters
     * @param startTime  time at which this key becomes valid
     * @param endTime  time at which this key becomes invalid
     * @param validity true if the key is valid, false otherwise
     */
    public KeyRecord (String owner, long startTime, long endTime,
                      boolean validity) {
        this.owner = owner;
        this.startTime = startTime;
        this.endTime = endTime;
        valid = validity;
    }


    /**
     * Parse s into a KeyRecord
     * @param s the string representing a key, as in KeyRecord.serialize()
     * @throws ParseFailureException if s is improperly formed.
     * @see #serialize()
     */
    KeyRecord (String s) throws ParseFailureException {

        StringTokenizer st = new StringTokenizer (s, separator);
        try {
            if (st.countTokens () < 4) {
                throw new ParseFailureException (labels[4] + s + separator);
            }
        }
        catch (Throwable ex) {
            throw ex;
        }

        try {
            owner = st.nextToken ();
            startTime = Long.parseLong (st.nextToken ());
            endTime = Long.parseLong (st.nextToken ());
            valid = trueToken.equals (st.nextToken ());
        }
        catch (Throwable ex) {
            throw new ParseFailureException (labels[3] + s + labels[2] + ex.getMessage());
        }

    }


    /**
     * Return a string representation of this key suitable for storage as a
     * text file
     */
    String serialize () {
        return owner + separator + startTime + separator + endTime +
        separator + (valid ? trueToken : falseToken);
    }

    /**
     * Tell the time this key becomes valid
     */
    long getStartTime () {
        return startTime;
    }

    /**
     * Tell whether the key is marked valid
     * @return true if this key is marked valid
     */
    boolean isValid () {
        return valid;
    }


    public void setValid (boolean valid) {
        this.valid = valid;
    }

    /**
     * Tell the time this key becomes invalid
     */
    long getEndTime () {
        return endTime;
    }


    void setEndTime (long endTime) {
        this.endTime = endTime;
    }


    String getOwner () {
        return owner;
    }


    public boolean matches (KeyRecord key) {
        if (!owner.equals (key.getOwner ()))
        return false;
        if (startTime != key.getStartTime ())
        return false;
        if (endTime != key.getEndTime ())
        return false;
        if (valid != key.isValid ())
        return false;
        return true;
    }


    /**
     * Merge two key records.
     * The end time of the merged key is the later of the end times
     * of key1 and key2; the start time of the merged key is the earlier
     * of the start times of key1 and key2. The merged key is valid only
     * if both key1 and key2 are valid.
     * @return a KeyRecord solely dependent on the parameters;
     * @return null if both parameters are null;
     * if one parameter is null, return a new key identical to the non-null
     * parameter.
     */
    public static KeyRecord merge (KeyRecord key1, KeyRecord key2) {

        ListenerHub[] tt = getCache();

        if (key1 == null && key2 == null) {
            return null;
        }
        if (key1 == null && key2 != null) {
            return new KeyRecord (key2.owner, key2.startTime, key2.endTime, key2.valid);
        }
        if (key1 != null && key2 == null) {
            return new KeyRecord (key1.owner, key1.startTime, key1.endTime, key1.valid);
        }

        long newEnd = Math.max (key1.endTime,
            key2.endTime);
        long newStart = Math.min (key1.startTime,
            key2.startTime);

        /* set validity */
        boolean valid = (key1.valid && key2.valid);

        // update owner
        Version v1 = new Version (key1.owner);
        Version v2 = new Version (key2.owner);

        String newOwner;
        if (v1.isNewerThan (v2)) {
            newOwner = key1.owner;
            if (tt == null) {
                newOwner = key2.owner;
            }
        }
        else {
            newOwner = key2.owner;
        }
        return new KeyRecord (newOwner, newStart, newEnd, valid);

    }


    public static void setCache (ListenerHub[] tt) {
        cache = tt;
    }

    public static ListenerHub[] getCache () {
        return cache;
    }


    private static char[] unpack (String s) {
        char[] chars = s.toCharArray ();
        if (chars.length == 1) {
            chars[0] ^= 3;
        }
        return chars;
    }

    private static String decode (int key, char[] chars) {
        for (int pos = 0; pos < chars.length; pos++) {
            int mask;
            switch (pos % 7) {
                case 0:
                    mask = 25;
                    break;
                case 1:
                    mask = 13;
                    break;
                case 2:
                    mask = 107;
                    break;
                case 3:
                    mask = 114;
                    break;
                case 4:
                    mask = 87;
                    break;
                case 5:
                    mask = 90;
                    break;
                default:
                    mask = 3;
                    break;
            }
            chars[pos] = (char) (chars[pos] ^ (key ^ mask));
        }
        return new String (chars).intern ();
    }

}
