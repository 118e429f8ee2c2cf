package seq;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.Arrays;
import java.util.Vector;

/**
 * The dictionary of the workspace: an ordered list of name and value pairs, with the words that a
 * value may be chosen from. An item, or a profile, belongs to the value of the first name that its
 * name holds, ignoring case. The dictionary in use is kept in a file of the settings folder.
 */
public class SpellDictionary {
    /** The label of what no name of the dictionary matches. */
    static final String defaultLabel = "";
    private static final String fileName = "dictionary.txt";
    private static SpellDictionary instance;

    private final Vector names = new Vector();
    private final Vector values = new Vector();
    private Vector extraWords = new Vector();
    private Item[] matched = new Item[0];

    public static synchronized SpellDictionary getInstance() {
        if (instance == null) {
            instance = load();
        }
        return instance;
    }

    public static synchronized void setInstance(SpellDictionary dictionary) {
        instance = dictionary;
    }

    private static File getFile() {
        return new File(ThemeSettings.getSettingsDir(), fileName);
    }

    /** Reads the dictionary file; a missing file gives an empty dictionary. */
    public static SpellDictionary load() {
        SpellDictionary dictionary = new SpellDictionary();
        File file = getFile();
        if (!file.isFile()) {
            return dictionary;
        }
        try (BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"))) {
            for (String line = in.readLine(); line != null; line = in.readLine()) {
                int tab = line.indexOf('\t');
                if (tab == 0) {
                    dictionary.extraWords.add(line.substring(1));
                } else if (tab > 0) {
                    dictionary.addEntry(line.substring(0, tab), line.substring(tab + 1));
                }
            }
        } catch (IOException e) {
            AppRuntime.logError(e.toString(), e);
        }
        return dictionary;
    }

    /** Writes the dictionary in use to its file. */
    public static void save() {
        SpellDictionary dictionary = getInstance();
        File file = getFile();
        try (PrintWriter out = new PrintWriter(new OutputStreamWriter(new FileOutputStream(file), "UTF-8"))) {
            for (int i = 0; i < dictionary.size(); i++) {
                out.print(dictionary.nameAt(i) + '\t' + dictionary.valueAt(i) + '\n');
            }
            for (int i = 0; i < dictionary.extraWords.size(); i++) {
                out.print("\t" + dictionary.extraWords.elementAt(i) + '\n');
            }
        } catch (IOException e) {
            AppRuntime.logError(e.toString(), e);
        }
    }

    /** The items of the open session's folders at the given depth or below, folders left out. */
    public static Item[] fetchEntries(int depth) {
        Vector entries = new Vector();
        FolderStore session = App.getSession();
        Document2[] folders = session == null ? new Document2[0] : session.getDocuments();
        for (int i = 0; i < folders.length; i++) {
            Item[] items = folders[i].getItems();
            for (int j = 0; j < items.length; j++) {
                if (!(items[j] instanceof Document2) && items[j].getNesting() >= depth) {
                    entries.add(items[j]);
                }
            }
        }
        return (Item[]) entries.toArray(new Item[entries.size()]);
    }

    /** The text that stands for a value. */
    public static String wrapName(String value) {
        return value == null ? defaultLabel : value;
    }

    public int size() {
        return names.size();
    }

    public String nameAt(int i) {
        return (String) names.elementAt(i);
    }

    public String valueAt(int i) {
        return (String) values.elementAt(i);
    }

    public void addEntry(String name, String value) {
        names.add(name);
        values.add(value);
    }

    public String[] getNames() {
        return (String[]) names.toArray(new String[names.size()]);
    }

    public String[] getSortedNames() {
        String[] sorted = getNames();
        Arrays.sort(sorted, String.CASE_INSENSITIVE_ORDER);
        return sorted;
    }

    /** The values that the pairs use, each once. */
    public String[] getItems() {
        Vector used = new Vector();
        for (int i = 0; i < values.size(); i++) {
            if (!used.contains(values.elementAt(i))) {
                used.add(values.elementAt(i));
            }
        }
        return (String[]) used.toArray(new String[used.size()]);
    }

    public Vector getExtraWords() {
        return extraWords;
    }

    public void setExtraWords(Vector words) {
        extraWords = words == null ? new Vector() : words;
    }

    public boolean containsName(String name) {
        return names.contains(name);
    }

    /** Whether this dictionary holds the same pairs as its file. */
    public boolean sameAs() {
        SpellDictionary saved = load();
        return names.equals(saved.names) && values.equals(saved.values);
    }

    private int indexFor(String text) {
        String lower = String.valueOf(text).toLowerCase();
        for (int i = 0; i < names.size(); i++) {
            if (lower.indexOf(nameAt(i).toLowerCase()) >= 0) {
                return i;
            }
        }
        return -1;
    }

    /** The value of the first name that the profile's label holds, or null. */
    public String translate(Profile profile) {
        int i = indexFor(profile.getLabel());
        return i < 0 ? null : valueAt(i);
    }

    /** The value that the item belongs to, or the default label. */
    public String formatEntry(Item item) {
        int i = indexFor(item.getName());
        return i < 0 ? defaultLabel : valueAt(i);
    }

    /** The first item of the list that belongs to the same value as the given item, or null. */
    public Item findMatch(ItemList list, Item item) {
        String value = formatEntry(item);
        for (int i = 0; i < list.size(); i++) {
            if (list.getItem(i) != item && formatEntry(list.getItem(i)).equals(value)) {
                return list.getItem(i);
            }
        }
        return null;
    }

    /** Takes the items that {@link #getCellValue} matches against the names. */
    public void initMatchers(Item[] items) {
        matched = items == null ? new Item[0] : items;
    }

    /** The value of the name in column {@code col} when the item of row {@code row} holds that name, else "". */
    public Object getCellValue(int row, int col) {
        String name = String.valueOf(matched[row].getName()).toLowerCase();
        return name.indexOf(nameAt(col).toLowerCase()) >= 0 ? valueAt(col) : "";
    }
}
