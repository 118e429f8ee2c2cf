package seq;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;
import keyserver.EmptyException;

/**
 * A NoticeBuffer object collects notices, grouped by key. They can be dumped to the log
 * or reported with a dialog.
 */
public class NoticeBuffer {
    private static final String[] texts;

    // Texts are unpacked from length-prefixed chunks; the second packed segment uses another seed
    static {
        String[] parts = new String[10];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u0003';
        int pos = -1;
        int seed = 118;
        java.util.Arrays.fill(parts, "");
        while (packedLength > 0) {
            pos++;
            parts[count++] = decode(seed, toXorChars(packed.substring(pos, pos + chunkLength)));
            if ((pos += chunkLength) < packedLength) {
                chunkLength = packed.charAt(pos);
                continue;
            }
            if (seed == 114) {
                break;
            }
            seed = 114;
            packed = "";
            packedLength = "".length();
            chunkLength = '@';
            pos = -1;
        }
        texts = parts;
    }

    private final int maxListed = 10;
    private final String defaultKey = NoticeBuffer.texts[4];
    SettingsWriter logger = AppRuntime.getLogSink();
    Hashtable entries = new Hashtable();

    public void add2(String nKey, String sKey) {
        // Always have at least a key
        String key = nKey == null ? defaultKey : nKey;
        if (sKey != null) {
            addEntry(key, sKey);
            return;
        }
        if (nKey != null) {
            addEntry(key, texts[6] + nKey);
            return;
        }
        throw new EmptyException(texts[8]);

    }

    private void addEntry(String key, String notice) {
        if (entries.containsKey(key)) {
            Vector nList = (Vector) entries.get(key);
            nList.add(notice);
        } else {
            Vector list = new Vector();
            list.add(notice);
            entries.put(key, list);
        }
    }


    public void mergeFrom(NoticeBuffer other) {
        for (Enumeration e = other.entries.keys(); e.hasMoreElements(); ) {
            String key = (String) e.nextElement();
            if (entries.containsKey(key)) {
                Vector list = (Vector) entries.get(key);
                Vector otherList = (Vector) other.entries.get(key);
                list.addAll(otherList);
            } else {
                entries.put(key, other.entries.get(key));
            }
        }
    }

    public boolean isNotEmpty() {
        return (entries.size() > 0);
    }

    /**
     * Shows the collected notices in a dialog, when a main frame exists, and dumps them to the log.
     *
     * @param title Title of dialog
     * @param stickyWarning When set the removed warnings aren't logged
     */
    public void report(String title, boolean stickyWarning) {
        removeMatching(stickyWarning);
        int[] absorbed = SizeChecker.getSharedTable();
        int totalEntries = entries.size() + (entries.containsKey(defaultKey) ? (((Vector) entries.get(defaultKey)).size() - 1) : 0);
        if (totalEntries > 0) {
            String message = "";
            if (AppRuntime.getMainFrame() != null) {
                if (totalEntries > maxListed) {
                    message = totalEntries + texts[5] + AppRuntime.getSystemInfo();
                } else {
                    message = buildSummary();
                }
                new OptionDialog(App.getMainFrame2(), title, message,
                                             0, false);
            }
            dumpAll();
        }
    }

    /**
     * Writes all notices to the log.
     */
    private void dumpAll() {
        StringBuffer buf = new StringBuffer();
        Vector<String> compact = new Vector<String>();
        int totalLines = 0;
        for (Enumeration<Vector<String>> e = entries.elements(); e.hasMoreElements();) {
            Vector<String> line = e.nextElement();
            boolean added = compact.addAll(line);
            totalLines += (added ? line.size() : 0);
        }
        String header = texts[9] + totalLines + texts[1];
        logger.showMessage(header, 4);
        buf.append(header + "\n");
        for (int ix=0; ix < totalLines; ix++) {
            String item = compact.elementAt(ix);
            logger.showMessage(item, 4);
            buf.append("\t" + item + "\n");
        }
        // Finally there is the log write
        AppRuntime.printLine(new String(buf));
    }


    private void removeMatching(boolean stickyWarning) {
        Enumeration e = entries.keys();
        Vector<String> toRemove = new Vector<String>();
        String header = texts[3];
        StringBuffer buf = new StringBuffer();
        while (e.hasMoreElements()) {
            String key = (String)e.nextElement();
            Vector<String> firstTitles = (Vector<String>)entries.get(key);
            for (Iterator<String> i = firstTitles.iterator(); i.hasNext(); ) {
                String msg = i.next();
                if (msg.startsWith(header)) {
                    i.remove();
                    buf.append(msg + "\n");
                    if (!stickyWarning) {
                        logger.showMessage(msg, 1);
                    }
                }
            }
            if (firstTitles.size() == 0) { // no titles remain
                toRemove.add(key);
            }
        }
        for (int ix=0; ix < toRemove.size(); ix++)
            entries.remove(toRemove.elementAt(ix));
    }


    /**
     * Construct a summary of the notice text entries, grouped by key.
     *
     * @return Text, one line each group
     */

    private String buildSummary() {
        StringBuffer buf = new StringBuffer();
        for (Enumeration<String> keys = entries.keys(); keys.hasMoreElements();) {
            String key = keys.nextElement();
            Vector<String> listed = (Vector<String>) entries.get(key);
            int count = listed.size();
            if (key.equals(defaultKey)) {
                for (int ix=0; ix < listed.size(); ix++) {
                    buf.append(listed.elementAt(ix) + "\n");
                }
            } else {
                if (count > 1) {
                    buf.append(texts[7] + key + texts[0] + count + texts[2]);
                }
                if (count == 1) {
                    buf.append(listed.elementAt(0) + "\n");
                }
            }
        }
        buf.append(AppRuntime.getSystemInfo());
        return new String(buf);

    }


    public void clear() {
        entries.clear();
    }

    private static char[] toXorChars(String input) {
        char[] arr = input.toCharArray();
        if (arr.length == 1) {
            int idx = ' ' ^ arr[0];
            arr[0] = (char)idx;
        }
        return arr;
    }

    private static String decode(int seed, char[] cs) {
        int total = cs.length;
        int i = 0;
        int state = seed;
        while (total > i) {
            int op = i % 7;
            int mask;
            switch (op) {
                case 0: mask = 4; break;
                case 1: mask = 74; break;
                case 2: mask = 101; break;
                case 3: mask = 98; break;
                case 4: mask = 76; break;
                case 5: mask = 4; break;
                default: mask = 0x20; break;
            }
            cs[i] = (char)(cs[i] ^ state ^ mask);
            ++i;
        }
        return new String(cs).intern();
    }
}
