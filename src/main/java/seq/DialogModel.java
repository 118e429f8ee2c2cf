package seq;

import java.io.File;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The model of a tool's option dialog and run: the header options, the input
 * files, the output files, the option groups shown in the dialog and those of
 * its sub-dialog. A report read from XML fills the descriptive fields.
 */
public class DialogModel {
    private String title;
    private String header;
    private final ItemList2 items = new ItemList2();
    private final ItemList2 inputs = new ItemList2();
    private final ItemList2 outputs = new ItemList2();
    private ItemList2 entries = new ItemList2();
    private ItemList2 optionTree;
    private File logFile;
    private int memory;
    private int limit = 80;
    // fields of a report read from XML
    String project, experiment, comment, machine, scale, userName;
    final Vector<Object[]> reportItems = new Vector<Object[]>();
    final Vector<Object[]> reportEntries = new Vector<Object[]>();
    final Vector<String[]> rows = new Vector<String[]>();

    public void setTitle(String title) {
        this.title = title;
    }

    public String getName() {
        return title;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    public String getDisplayTitle() {
        return header;
    }

    /** The options shown at the top of the dialog. */
    public ItemList2 getItems() {
        return items;
    }

    public ItemList2 getHeaderItems() {
        return items;
    }

    /** The input files of the run. */
    public ItemList2 getInputs() {
        return inputs;
    }

    public ItemList2 getPrimaryGroup() {
        return inputs;
    }

    public ItemList2 getConstantItems() {
        return inputs;
    }

    public Vector<Setting> getExecCommands() {
        return inputs.getItems();
    }

    /** The output files of the run. */
    public ItemList2 getOutputs() {
        return outputs;
    }

    public ItemList2 getSecondaryGroup() {
        return outputs;
    }

    public Vector<Setting> getReportCommands() {
        return outputs.getItems();
    }

    public void addInputOption(ReportCommand option) {
        outputs.addItem(option);
    }

    /** The option groups of the dialog. */
    public void setPanelTree(SettingTree tree) {
        entries = tree;
    }

    public void setSettingTree(SettingTree tree) {
        entries = tree;
    }

    public ItemList2 getEntries() {
        return entries;
    }

    /** The options that the run's arguments carry: the option groups, then the header options. */
    public ItemList2 getDefaults() {
        ItemList2 all = new ItemList2();
        for (ItemList2 group : new ItemList2[] { entries, items }) {
            for (Setting s : group) {
                all.addItem(s);
            }
        }
        return all;
    }

    /** The option groups of the sub-dialog. */
    public void setOptionTree(SettingTree tree) {
        optionTree = tree;
    }

    public ItemList2 getSummaryItems() {
        return optionTree;
    }

    public ItemList2 getExtraOptions() {
        return optionTree;
    }

    public boolean hasSubDialog() {
        return optionTree != null;
    }

    /** True when every input that the run reads has its files. */
    public boolean isValidated() {
        for (Setting s : inputs) {
            if (s instanceof ExecCommand && !((ExecCommand) s).hasFiles()) {
                return false;
            }
        }
        return true;
    }

    /** The option as one argument: its label, the separator and its value; null when it keeps its default. */
    public String formatEntry(CommandSpec cmd, String sep) {
        String[] parts = cmd.describe();
        if (parts == null) {
            return null;
        }
        return parts.length == 1 ? parts[0] : String.join(sep, parts);
    }

    /** Every option of the dialog by its label (or name), as its value's text. */
    public OptionSet getOptions() {
        OptionSet set = new OptionSet();
        for (ItemList2 group : new ItemList2[] { items, entries, optionTree }) {
            if (group == null) {
                continue;
            }
            for (Setting s : group) {
                Object v = s.getExtra();
                String key = s instanceof CommandSpec && ((CommandSpec) s).getLabel() != null
                        ? ((CommandSpec) s).getLabel() : s.getName();
                set.put(key, v == null ? null : v.toString());
            }
        }
        return set;
    }

    public File getLogFile() {
        return logFile;
    }

    public void setMemory(int megabytes) {
        memory = megabytes;
    }

    public int getMemory() {
        return memory;
    }

    public int getCutoff() {
        return limit;
    }

    public int getPartitionLimit() {
        return limit;
    }

    public void setProject(String s) {
        project = s;
    }

    public void setExperiment(String s) {
        experiment = s;
    }

    public void setComment(String s) {
        comment = s;
    }

    public void setMachine(String s) {
        machine = s;
    }

    public void setScale(String s) {
        scale = s;
    }

    public void setUserName(String s) {
        userName = s;
    }

    public void addItem(String type, Hashtable<String, String> properties) {
        reportItems.add(new Object[] { type, properties });
    }

    public void addEntry(String name, String text, Hashtable<String, String> attributes) {
        reportEntries.add(new Object[] { name, text, attributes });
    }

    public void addRow(String a, String b, String c, String d, String e, String f, String g, String h) {
        rows.add(new String[] { a, b, c, d, e, f, g, h });
    }
}
