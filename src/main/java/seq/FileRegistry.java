/*
 * Groups files into buckets keyed by the name after DuplicateCleaner strips its copy suffix, so
 * variants of one name share a NamedFileList. addFile creates a bucket the first time a key
 * appears and appends the file with its full name. filesFor returns the names recorded under a
 * stripped key, or prints an error and returns null when no such bucket exists.
 */
package seq;

import java.io.File;
import java.util.Hashtable;

class FileRegistry {

    final DuplicateCleaner normalizer;

    private Hashtable buckets;

    FileRegistry(DuplicateCleaner cleaner) {
        normalizer = cleaner;
        buckets = new Hashtable();
    }

    void addFile(File file, String s) {
        boolean flag = ExportAction3.isInteractive();
        // The bucket key is the stripped name, so names that differ only by the suffix
        // stripCopySuffix removes land in one bucket, while each record keeps its full name.
        String s1 = normalizer.stripCopySuffix(s);

        boolean flag1 = flag;
        Object obj = buckets.get(s1);

        NamedFileList namedfilelist;

        // The first file for a key creates and stores a new list before it is added.
        if (obj == null) {

            namedfilelist = new NamedFileList(normalizer, s1);
            buckets.put(s1, namedfilelist);

            if (!flag1)
                namedfilelist = (NamedFileList) obj;

        } else {

            namedfilelist = (NamedFileList) obj;
        }

        namedfilelist.add(file, s);
    }

    /**
     * Looks up by the already stripped key; it does not strip the argument itself.
     */
    private String[] filesFor(String s) {

        Object obj = buckets.get(s);

        if (obj == null) {

            System.err.println(errorPrefix + s);
            return null;
        }

        return ((NamedFileList) obj).getNames();
    }

    /**
     * Prefix printed before the missing key in filesFor's error line, built once at class load.
     */
    private static final String errorPrefix =
            decodeString(82, toXorChars(""));

    /**
     * Static bridge that lets other classes reach the private lookup.
     */
    static String[] filesFor(FileRegistry reg, String s) {
        return reg.filesFor(s);
    }

    /**
     * XORs each character with the key combined with a per-position constant that repeats every
     * seven characters, then interns the result.
     */
    private static String decodeString(int key, char[] buf) {
        int len = buf.length;
        int i = 0;

        while (len > i) {
            int mod = i % 7;
            char ch = buf[i];

            int midx = mod != 0 ? (mod != 1 ? (mod != 2 ? (mod != 3 ? (mod != 4 ? (mod != 5 ? 18 : 86) : 26) : 6) : 71) : 87) : 49;
            buf[i] = (char) (ch ^ (key ^ midx));
            i++;
        }

        return (new String(buf)).intern();
    }

    /**
     * A one-character string gets an extra XOR with 18 before decodeString; longer strings pass
     * through unchanged.
     */
    private static char[] toXorChars(String s) {

        char[] chars = s.toCharArray();

        if (chars.length == 1) {
            chars[0] ^= 18;
        }

        return chars;
    }
}
