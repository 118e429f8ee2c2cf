/*
 * Maps a category name to a concrete Task subclass, and reuses or creates one entry in an
 * EventList. create compares the name against entries of the strings table, which the static
 * initializer builds once, and always stamps the name as the task's category. acquire looks up the
 * list by one fixed table name and calls create only when nothing matches. It then updates the
 * task's position, text and timestamp. isSpecialName and isConfigName test whether a name is in
 * the label arrays held by FormatOptions and LabeledRecord.
 */
package seq;

import java.util.Date;

public class ElementFactory {

    /**
     * Branches are tested top to bottom and the first equal name wins; a name matching nothing
     * falls back to a plain Task. str must be non-null because equals is called on it.
     */
    public static Task create(String str, Item item) {
        Task task = null;

        if (str.equals(strings[0])) {
            task = DatedNote.create(item);
        } else if (str.equals(strings[3])) {
            task = new SilentTagTask(item);
        } else if (str.equals(strings[2])) {
            task = new SequenceEditor2(item);
        } else if (str.equals(strings[6])) {
            task = new TitledRecord(item);
        } else if (isConfigName(str)) {
            task = new LabeledRecord(item, "");
            task.setCategory(str);
        } else if (str.equals(strings[4])) {
            task = new NamedRecord(item);
        } else if (str.equals(strings[6])) {
            task = new TitledRecord(item);
        } else if (isSpecialName(str)) {
            task = new DatedRecord(item);
            task.setCategory(str);
        } else if (str.equals(strings[9])) {
            task = new DelimitedText(item);
        } else if (str.equals(strings[5])) {
            task = new LabeledText(item);
        } else if (str.equals(strings[1])) {
            task = new NumericLine(item);
        } else if (str.equals(strings[7])) {
            task = new ReadOnlyRecord(item);
        } else {
            task = new Task(item);
        }

        // Runs after every branch, so the returned task's category always equals the requested
        // name.
        task.setCategory(str);
        return task;
    }

    /**
     * Reuse the first matching entry of the list or create a new one, then set its range and date
     */
    public static Task acquire(EventList list, Item item, int rangeStart, int rangeEnd) {
        Task task = null;
        boolean exists = false;

        // When list is null a new task is always created and nothing is added anywhere.
        if (list != null) {
            EventList filtered = list.filterByName(strings[1]);
            if (filtered != null && filtered.count() > 0) {
                // Only the first task with the matching name is reused; any others in the list
                // keep their old values.
                task = filtered.first();
                exists = true;
            }
        }

        if (task == null) {
            task = create(strings[1], item);
            // Only newly created tasks get this context; a reused task keeps its own.
            task.setContext(strings[8]);
        }

        task.setStartRaw(rangeStart);
        task.setEndRaw(rangeStart);
        // The range end is stored as decimal text, so 42 becomes "42".
        task.setText("" + rangeEnd);
        // Reused and new tasks alike get the current time.
        task.setDate(new Date(System.currentTimeMillis()));

        // Adding only when nothing was found keeps the list from holding the same task twice.
        if (!exists && list != null) {
            list.addItem(task);
        }

        // item gets flag 16 whether the task was reused or newly created.
        item.setFlag(16);
        return task;
    }

    /**
     * Returns true when s equals an entry of FormatOptions.labelNames; an empty label array gives
     * false.
     */
    private static boolean isSpecialName(String s) {
        String[] names = Task.getStrings();
        String[] specialNames = FormatOptions.labelNames;
        for (int n = 0; n < specialNames.length; n++) {
            boolean matches = s.equals(specialNames[n]);
            if (names == null) {
                return matches;
            }
            if (matches) {
                return true;
            }
        }
        return false;
    }

    /**
     * Same membership check as isSpecialName, but against LabeledRecord.labels.
     */
    private static boolean isConfigName(String s) {
        String[] configs = LabeledRecord.labels;
        String[] tasks = Task.getStrings();
        for (int i = 0; i < configs.length; i++) {
            boolean matches = s.equals(configs[i]);
            if (tasks == null) {
                return matches;
            }
            if (matches) {
                return true;
            }
        }
        return false;
    }

    /**
     * Lookup table of category names used by create and acquire, filled once when the class loads.
     */
    private static final String[] strings;
    static {
        String[] decoded = new String[10];
        int idx = 0;
        String src = "";
        int len = src.length();
        char key = 20;
        int pos = -1;
        // Pre-filling every slot means an entry the loop never reaches is not null.
        java.util.Arrays.fill(decoded, "");
        outer:
        for (; len > 0; ) {
            int xor = 60;
            pos++;
            String part = src.substring(pos, pos + key);
            int mode = -1;
            for (; ; ) {
                String r = decodeString(xor, toXoredChars(part));
                decoded[idx++] = r;
                // Moves past the chunk; if input remains, its next character becomes the length of
                // the following chunk.
                if ((pos += key) < len) {
                    key = src.charAt(pos);
                    if (mode != 0) {
                        continue outer;
                    }
                } else if (mode == 0) {
                    break outer;
                } else {
                    // Switches to the second source with a fixed first length of 4 and sets pos to
                    // -1, so the increment below lands on 0.
                    src = "";
                    len = src.length();
                    key = 4;
                    pos = -1;
                }
                xor = 35;
                pos++;
                part = src.substring(pos, pos + key);
                mode = 0;
            }
        }
        strings = decoded;
    }

    /**
     * A single-character chunk gets one extra XOR before decoding; longer chunks pass through
     * unchanged.
     */
    private static char[] toXoredChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length == 1)
            chars[0] ^= (char) 118;
        return chars;
    }

    /**
     * XORs each character with xor combined with one of seven masks chosen by position modulo 7,
     * then interns the result so equal names share one instance.
     */
    private static String decodeString(int xor, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 61;
                    break;
                case 1:
                    mask = 13;
                    break;
                case 2:
                    mask = 120;
                    break;
                case 3:
                    mask = 36;
                    break;
                case 4:
                    mask = 115;
                    break;
                case 5:
                    mask = 67;
                    break;
                default:
                    mask = 118;
                    break;
            }
            chars[i] ^= (char) (xor ^ mask);
        }
        return new String(chars).intern();
    }
}
