package seq;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * A named group of settings, shown as one panel of an option form.
 */
public class ItemList2 implements Iterable<Setting> {
    protected Vector<Setting> items = new Vector<Setting>();
    private String name;
    private String description;
    private boolean enabled = true;
    // the value each setting had when it was added: the form's "default" button restores it
    private final HashMap<Setting, Object> defaults = new HashMap<Setting, Object>();

    public void addItem(Setting s) {
        items.addElement(s);
        defaults.put(s, currentValue(s));
    }

    private static Object currentValue(Setting s) {
        switch (s.getKind()) {
            case 0:
                return Integer.valueOf(s.getIntValue());
            case 1:
                return Float.valueOf(s.getFloatValue());
            case 2:
            case 3:
                return s.getStringValue();
            case 4:
                return Boolean.valueOf(s.getBoolValue());
            default:
                return s.getFiles() == null ? null : new ArrayList<File>(s.getFiles());
        }
    }

    public Object getItemValue(Setting s) {
        return defaults.get(s);
    }

    /** The files of all the list's settings. */
    public List<File> getFiles() {
        List<File> files = new ArrayList<File>();
        for (Setting s : items) {
            if (s.getFiles() != null) {
                files.addAll(s.getFiles());
            }
        }
        return files;
    }

    public Vector<Setting> getItems() {
        return items;
    }

    public Vector<Setting> getSettings() {
        return items;
    }

    public int getItemCount() {
        return items.size();
    }

    public Setting findItem(String name) {
        for (Setting s : items) {
            if (s.getName().equals(name)) {
                return s;
            }
        }
        return null;
    }

    public Setting findItemIgnoreCase(String name) {
        for (Setting s : items) {
            if (s.getName().equalsIgnoreCase(name)) {
                return s;
            }
        }
        return null;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    // an enabled group is shown as a collapsible panel with its own "default" button
    public boolean isPanelGroup() {
        return enabled;
    }

    public boolean isEditable() {
        return enabled;
    }

    public int size() {
        return items.size();
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    @Override
    public Iterator<Setting> iterator() {
        return new SettingIterator(this);
    }
}
