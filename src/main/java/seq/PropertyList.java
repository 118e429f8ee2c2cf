package seq;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Vector;

/**
 * The saved enzyme profiles: each a name and its comma-separated enzyme names, read from the
 * profiles file, where each profile stands as a name line followed by its content line.
 */
public class PropertyList {
    private static PropertyList instance;
    private final Vector<ListEntry> entries = new Vector<ListEntry>();

    private PropertyList() {
    }

    public static PropertyList getInstance() {
        if (instance == null) {
            instance = new PropertyList();
            ThemeSettings settings = App.getSettings();
            if (settings != null) {
                instance.read(settings.getProfilesFile());
            }
        }
        return instance;
    }

    void read(File file) {
        if (!file.isFile()) {
            return;
        }
        try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
            String name = null;
            for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                line = line.trim();
                if (line.length() == 0) {
                    continue;
                }
                if (name == null) {
                    name = line;
                } else {
                    setValue(name, line);
                    name = null;
                }
            }
        } catch (IOException e) {
            AppRuntime.logException(file.getPath(), e);
        }
    }

    public String[] getNames() {
        String[] names = new String[entries.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = entries.get(i).getKey();
        }
        return names;
    }

    public String[] getValues(String name) {
        ListEntry entry = find(name);
        return entry == null ? new String[0] : entry.splitValues();
    }

    public void add(ListEntry entry) {
        entries.add(entry);
    }

    public void setValue(String name, String content) {
        ListEntry entry = find(name);
        if (entry == null) {
            add(new ListEntry(name, content));
        } else {
            entry.setValues(content);
        }
    }

    private ListEntry find(String name) {
        for (ListEntry entry : entries) {
            if (entry.getKey().equals(name)) {
                return entry;
            }
        }
        return null;
    }
}
