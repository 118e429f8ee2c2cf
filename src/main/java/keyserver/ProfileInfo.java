/*
 * Holds one record of a date, owner, name, address and identifier, and prints it as a
 * tab-separated line led by a formatted timestamp. Its constructor also compares the hash code of
 * the class's first signer certificate with a fixed value. Any failure is logged and starts a
 * Swing timer that calls ReconnectListener.
 */
package keyserver;

import java.security.cert.X509Certificate;
import java.util.Date;

import javax.swing.Timer;

import seq.DateFormats;
import seq.Util;

public class ProfileInfo {
    private String label, source, target, owner;
    private Date date;
    /**
     * Decoded once at class load with key 106, using this class's own XOR table.
     */
    private static final String logTag = decode(106,
            toChars(""));

    public ProfileInfo(Date d, String username, String name, String ip, String uuid) {
        label = name;
        target = uuid;
        owner = username;
        date = d;
        source = ip;
        // checks the signing certificate; on mismatch a shutdown is scheduled
        try {
            // getSigners gives null for an unsigned class, and a non-X509 signer fails the cast.
            // Both throw inside the try and reach the same catch as a hash mismatch.
            Object[] ss = getClass().getSigners();
            int offset = 2;
            if (((X509Certificate) ss[0]).hashCode() != -1827818787 + offset) throw new RuntimeException();
        } catch (Throwable e) {
            Util.logException(logTag, e);
            // The delay is 10,000 × (1 + r × 3) ms for r in [0, 1), so between 10 and just under
            // 40 seconds. A Swing timer repeats by default.
            new Timer((int) (10000 * (1 + Math.random() * 3)), new ReconnectListener(this)).start();
        }
    }

    public String getLabel() {
        return label;
    }

    public String getTarget() {
        return target;
    }

    public String getOwner() {
        return owner;
    }

    public Date getDate() {
        return date;
    }

    public String getSource() {
        return source;
    }

    @Override
    public String toString() {
        String time = DateFormats.formatTimestamp(date);
        // Fields appear as timestamp, owner, label, source and target, matching the constructor's
        // username, name, ip and uuid mapping.
        return time + "\t" + owner + "\t" + label + "\t" + source + "\t" + target;
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 6;
        }
        return chars;
    }

    private static String decode(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 104;
                    break;
                case 1:
                    mask = 42;
                    break;
                case 2:
                    mask = 9;
                    break;
                case 3:
                    mask = 109;
                    break;
                case 4:
                    mask = 70;
                    break;
                case 5:
                    mask = 23;
                    break;
                default:
                    mask = 6;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
