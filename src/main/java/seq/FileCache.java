/*
 * Keeps a list of FileCacheEntry objects, one per file, and maintains it: removeExpired drops
 * entries past a fixed one-day limit and deletes their files, removeDuplicates keeps one entry per
 * name, and entries can be found or dropped by the name their getValue() returns. The pruning,
 * lookup and dump methods report through AppRuntime.logLine, taking label text from the messages
 * array that the static initializer fills at class load. summary and allWithin only read the list
 * and return a result.
 */
package seq;

import java.io.File;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;
import keyserver.TimeUtils;

public class FileCache extends Vector {
    /**
     * Limit passed to isExpired by removeExpired; allWithin takes its limit from its caller
     * instead.
     */
    private final long maxAgeMillis;

    /**
     * Adds one entry per file in array order, so an empty array gives an empty cache.
     */
    FileCache(File[] files) {

        super();
        int[] flags = Environment.getFlags();

        // 86400000 ms is 24 × 60 × 60 × 1000, one day.
        this.maxAgeMillis = 86400000L;
        int i = 0;
        while (true) {
            if (i < files.length) {
                add(new FileCacheEntry(files[i]));
                i++;
                if (flags != null) {
                    continue;
                }
            }
            return;
        }
    }

    /**
     * Removes each non-null entry for which isExpired(maxAgeMillis) is true, logging its name,
     * then deleting its file.
     */
    void removeExpired() {

        Iterator it = iterator();
        int[] flags = Environment.getFlags();
        while (it.hasNext()) {
            FileCacheEntry fileCacheEntry = (FileCacheEntry) it.next();
            if (fileCacheEntry != null && fileCacheEntry.isExpired(this.maxAgeMillis)) {
                AppRuntime.logLine(messages[1] + fileCacheEntry.getValue());
                // Removing through the iterator rather than the Vector lets the walk continue
                // without a ConcurrentModificationException; the file is deleted only after the
                // entry has left the list.
                it.remove();
                fileCacheEntry.deleteFile();
            }
            if (flags == null) {
                break;
            }
        }
    }

    /**
     * Unlike removeExpired, this deletes no file; it drops every entry whose name equals name and
     * logs once per removal.
     */
    void removeByName(String name) {

        Iterator it = iterator();
        int[] flags = Environment.getFlags();
        while (it.hasNext()) {
            FileCacheEntry fileCacheEntry = (FileCacheEntry) it.next();
            if (fileCacheEntry != null && fileCacheEntry.getValue().equals(name)) {
                it.remove();
                AppRuntime.logLine(messages[11] + name);
            }
            if (flags == null) {
                break;
            }
        }
    }

    /**
     * Lists every name, one per line, when there are at most four; with more, only the first three
     * are listed, followed by a line counting the rest.
     */
    String summary() {

        StringBuffer stringBuffer = new StringBuffer();
        int[] flags = Environment.getFlags();
        int size = size();
        int i = 0;
        listed:
        {
            while (i < Math.min(3, size)) {
                stringBuffer.append(((FileCacheEntry) elementAt(i)).getValue());
                stringBuffer.append("\n");
                i++;
                if (flags == null) {
                    break listed;
                }
            }
            if (size == 4) {
                stringBuffer.append(((FileCacheEntry) elementAt(3)).getValue());
                stringBuffer.append("\n");
            }
        }
        // Example: with 7 entries the first three names are listed and remaining is 7 - 3 = 4;
        // with exactly 4 the block above lists the fourth name, so this line never reports 1.
        if (size > 4) {
            int remaining = size - 3;
            stringBuffer.append(messages[4]);
            stringBuffer.append(remaining);
            stringBuffer.append(messages[6]);
            stringBuffer.append("\n");
        }
        return new String(stringBuffer);
    }

    /**
     * Returns false at the first non-null entry for which isExpired(millis) is false, so true
     * means every non-null entry is expired for that limit; an empty list yields true.
     */
    boolean allWithin(long millis) {

        Iterator it = iterator();
        int[] flags = Environment.getFlags();
        while (it.hasNext()) {
            FileCacheEntry fileCacheEntry = (FileCacheEntry) it.next();
            if (fileCacheEntry != null && !fileCacheEntry.isExpired(millis)) {
                return false;
            }
            if (flags == null) {
                break;
            }
        }
        return true;
    }

    /**
     * The hashtable maps each name to the entry kept so far; a later entry with the same name is
     * compared with it, and one of the pair is queued in vector for removal.
     */
    void removeDuplicates() {

        Hashtable hashtable = new Hashtable(size());
        int[] flags = Environment.getFlags();
        Vector vector = new Vector();
        Iterator it = iterator();
        int count;
        while (true) {
            if (it.hasNext()) {
                FileCacheEntry fileCacheEntry = (FileCacheEntry) it.next();
                // A null entry or a null name throws NullPointerException here or in the
                // Hashtable, which rejects null keys.
                String value = fileCacheEntry.getValue();
                count = hashtable.containsKey(value) ? 1 : 0;
                if (flags == null) {
                    break;
                }
                if (count != 0) {
                    FileCacheEntry fileCacheEntry2 = (FileCacheEntry) hashtable.get(value);
                    // Example: X is stored and Y shares its name; if X.isOlderThan(Y) is true, X
                    // is queued and Y becomes the kept entry, otherwise Y is queued and X stays.
                    if (fileCacheEntry2.isOlderThan(fileCacheEntry)) {
                        AppRuntime.logLine(messages[8] + fileCacheEntry2.getValue() + messages[9]);
                        vector.add(fileCacheEntry2);
                        hashtable.put(value, fileCacheEntry);
                    } else {
                        vector.add(fileCacheEntry);
                        AppRuntime.logLine(messages[8] + fileCacheEntry2.getValue() + messages[9]);
                    }
                } else {
                    hashtable.put(value, fileCacheEntry);
                }
                continue;
            }
            count = vector.size();
            break;
        }
        if (count > 0) {
            AppRuntime.logLine(messages[2]);
        }
        // Removal waits until after the walk so the list is not changed under the iterator;
        // removeAll drops elements equal to a queued entry.
        removeAll(vector);
    }

    /**
     * Returns the first non-null entry whose name equals name, logging a hit or a miss; null means
     * no match.
     */
    FileCacheEntry findByName(String name) {

        Iterator it = iterator();
        int[] flags = Environment.getFlags();
        while (it.hasNext()) {
            FileCacheEntry fileCacheEntry = (FileCacheEntry) it.next();
            if (flags == null) {
                return null;
            }
            if (fileCacheEntry != null && fileCacheEntry.getValue().equals(name)) {
                AppRuntime.logLine(messages[0] + name);
                return fileCacheEntry;
            }
        }
        AppRuntime.logLine(messages[12] + name);
        return null;
    }

    /**
     * Builds one record per entry (name, raw timestamp, age, file, separated by messages labels)
     * and logs them all in a single call after the loop.
     */
    void dump() {

        StringBuffer stringBuffer = new StringBuffer();
        Iterator it = iterator();
        int[] flags = Environment.getFlags();
        while (it.hasNext()) {
            FileCacheEntry fileCacheEntry = (FileCacheEntry) it.next();
            stringBuffer.append(messages[5]);
            stringBuffer.append(fileCacheEntry.getValue());
            stringBuffer.append(messages[3]);
            long timestamp = fileCacheEntry.getTimestamp();
            stringBuffer.append(timestamp);
            stringBuffer.append(messages[13]);
            // Age is taken against the clock as each entry is appended; a timestamp 90000 ms ago
            // passes 90000 to formatDuration.
            stringBuffer.append(TimeUtils.formatDuration(System.currentTimeMillis() - timestamp));
            stringBuffer.append(messages[10]);
            stringBuffer.append(fileCacheEntry.getFile());
            stringBuffer.append(messages[7]);
            if (flags == null) {
                return;
            }
        }
        AppRuntime.logLine(new String(stringBuffer));
    }

    // Decodes an obfuscated string constant.
    private static String decrypt(int key, char[] enc) {
        int length2 = enc.length;
        char[] cArr = enc;
        int key2 = key;
        int i = 0;
        while (true) {
            if (length2 <= i) {
                return new String(cArr).intern();
            }
            char c = cArr[i];
            int mask;
            // Each char is XORed in place with key ^ mask, mask following a seven-step cycle by
            // index, so the same key applied twice restores the input; the result is interned.
            switch (i % 7) {
                case 0:
                    mask = 123;
                    break;
                case 1:
                    mask = 100;
                    break;
                case 2:
                    mask = 35;
                    break;
                case 3:
                    mask = 55;
                    break;
                case 4:
                    mask = 20;
                    break;
                case 5:
                    mask = 39;
                    break;
                default:
                    mask = 73;
                    break;
            }
            cArr[i] = (char) (c ^ (key2 ^ mask));
            i++;
        }
    }

    /**
     * Only a single-char input gets an extra XOR with 0x49; others come back as a fresh unchanged
     * array.
     */
    private static char[] stringToChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length == 1) {
            chars[0] = (char) (chars[0] ^ 0x49);
        }
        return chars;
    }

    // Splits the packed constant data into length-prefixed parts and decodes each one.
    static {
        // Fills messages in order from packed text where a char before each segment gives its
        // length; segments of the first text use key 127, those of the second key 90.
        String[] strArr = new String[14];
        int i = 0;
        String str = "";
        int length = "".length();
        char c = ')';
        int pos = -1;
        // Pre-filling keeps every slot non-null even when fewer than 14 segments are decoded.
        java.util.Arrays.fill(strArr, "");
        outer:
        while (true) {
            int key = 127;
            pos++;
            String part = length > 0 ? str.substring(pos, pos + c) : "";
            int pass = -1;
            while (true) {
                String decoded = decrypt(key, stringToChars(part));
                switch (pass) {
                    case 0:
                        strArr[i++] = decoded;
                        if ((pos += c) < length) {
                            c = str.charAt(pos);
                            break;
                        }
                        messages = strArr;
                        break outer;
                    default:
                        strArr[i++] = decoded;
                        if ((pos += c) < length) {
                            c = str.charAt(pos);
                            continue outer;
                        }
                        str = "";
                        length = "".length();
                        c = '*';
                        pos = -1;
                        break;
                }
                key = 90;
                pos++;
                part = length > 0 ? str.substring(pos, pos + c) : "";
                pass = 0;
            }
        }
    }

    /**
     * Label strings at indexes 0 to 13, used by the logging and summary methods.
     */
    private static final String[] messages;
}
