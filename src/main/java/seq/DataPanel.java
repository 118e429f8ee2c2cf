/*
 * Shows a panel's items in a sortable, scrollable table and keeps the panel's selection in step
 * with the table's rows. Both constructors take their title and name prefix from the labels8
 * table, build the layout (which creates the SortableTable from getItems()), and register a help
 * key and, on macOS, a key listener. Listener objects for row clicks, header clicks and selection
 * changes receive this panel, and sortColumn and ascending carry the current sort into each
 * reloadRows call. getName builds the title from the item count and the table's row count, and
 * printing reuses the same table. The static keys and lastRefresh fields are shared by every
 * instance.
 */
package seq;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.print.PageFormat;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.table.JTableHeader;

import keyserver.EmptyException;
import sos.preview.PrintPreviewSupport;

/**
 * DataPanel displays Items in a sortable table.
 * TitledDataPanel extends it.
 */
public class DataPanel extends AbstractDetailPanel implements PrintPreviewSupport.PageableFactory {
    /**
     * Created only by buildLayout during construction, so it is null until then; refresh and
     * rowCountSuffix guard against that case.
     */
    protected SortableTable table;
    /**
     * Only the second constructor sets this, so panels built from documents pass null to
     * SortableTable and TablePrintable.
     */
    private FormatOptions printContext;
    /**
     * Package-private, so other classes in seq can change the sort before calling reloadRows,
     * which passes both values to table.reload.
     */
    int sortColumn = 4;
    boolean ascending = true;
    private final String title;
    protected String namePrefix;
    private final int preferredHeight;
    private SelectionRowListener selectionListener;
    /**
     * Static, so every panel shares one timestamp; refresh2 overwrites it on each call.
     */
    static long lastRefresh;
    private DelayedListenerTimer refreshTimer;

    /**
     * Passes panel type 5 to the superclass and uses labels8[0] as the help key.
     */
    public DataPanel(Document2[] documents) {
        super(5, documents);
        String[] panelStrings = labels8;
        title = panelStrings[7];
        namePrefix = panelStrings[7];
        preferredHeight = 100;
        selectionListener = new SelectionRowListener(this);
        refreshTimer = new DelayedListenerTimer(this);
        // Must run after selectionListener is created, because layoutTable registers that listener
        // on the table's selection model.
        buildLayout();
        // Comes after buildLayout because the key listener is also attached to the table, which
        // does not exist before then.
        if (Platform.isMac()) {
            NoOpCallback keyListener = new NoOpCallback();
            this.addKeyListener(keyListener);
            table.addKeyListener(keyListener);
        }
        HelpManager.enableHelpKey(this, labels8[0]);
    }

    /**
     * The title argument is used only as the help key; the stored title and namePrefix still come
     * from labels8[7].
     */
    public DataPanel(int panelType, String title, Item[] items,
                     FormatOptions options) {
        super(panelType, items);
        String[] panelStrings = labels8;
        this.title = panelStrings[7];
        namePrefix = panelStrings[7];
        preferredHeight = 100;
        selectionListener = new SelectionRowListener(this);
        refreshTimer = new DelayedListenerTimer(this);
        // Must be set before buildLayout, which hands printContext to the new SortableTable.
        printContext = options;
        buildLayout();
        if (Platform.isMac()) {
            NoOpCallback keyListener = new NoOpCallback();
            this.addKeyListener(keyListener);
            table.addKeyListener(keyListener);
        }
        HelpManager.enableHelpKey(this, title);
    }

    /**
     * Returns all the Items held by this panel, or null if there are none.
     */
    public Item[] getItems() {
        // Returns a new array rather than an empty one when the vector is missing or empty, so
        // callers must check for null.
        Item[] result = null;
        if (objects != null) {
            Vector vector = objects.getItems();
            if (vector != null && vector.size() > 0) {
                result = new Item[vector.size()];
                vector.copyInto(result);
            }
        }
        return result;
    }

    public Document2[] getLeafItems() {
        Document2[] result = null;
        if (objects != null) {
            Vector vector = objects.getItems();
            // Items pass through ItemList.normalized() before copying, and the result is null when
            // the normalized vector is null or empty.
            Vector vector2 = new ItemList(vector).normalized().getVector();
            if (vector2 != null && vector2.size() > 0) {
                result = new Document2[vector2.size()];
                vector2.copyInto(result);
            }
        }
        return result;
    }

    public boolean accepts(Document2 document) {
        // Unlike getItems, this does not check objects for null.
        return objects.contains(document);
    }

    /**
     * Restarts the delayed refresh timer.
     */
    public void refresh2() {
        long time = System.currentTimeMillis();
        long delta = time - lastRefresh;
        String[] keyList = DataPanel.getKeys();
        lastRefresh = time;
        boolean reload = false;
        if (reload) {
            reloadRows();
            if (keyList == null) {
                return;
            }
        }
        // Stopping before starting makes the delay count from the latest call, so a burst of calls
        // leads to one delayed firing.
        refreshTimer.stop();
        refreshTimer.start();
    }

    public FormatOptions getPrintContext() {
        return printContext;
    }

    // decoded display strings
    private static final String[] labels8;

    static {
        // Fills labels8 by cutting s into segments. The first segment is 16 chars long, and each
        // later length is read from the char just after the previous segment. For example, i goes
        // from -1 to 0, substring(0,16) is decoded, i becomes 16, segmentLength becomes
        // s.charAt(16), and the next pass moves i to 17, past that length char. Slots that are
        // never decoded keep the "" set by Arrays.fill.
        String[] decoded = new String[8];
        int count = 0;
        // Leaves keys null from class load until setKeys is called.
        setKeys(null);
        String s = "";
        int length = "".length();
        int segmentLength = 16;
        int i = -1;
        int key = 2;
        boolean secondPart = false;
        java.util.Arrays.fill(decoded, "");
        while (length > 0) {
            i++;
            String temp = s.substring(i, i + segmentLength);
            decoded[count++] = decryptChars(key, toXorChars39(temp));
            if ((i += segmentLength) < length) {
                segmentLength = s.charAt(i);
                continue;
            }
            if (secondPart) {
                break;
            }
            // switch over to the second encoded block
            s = "";
            length = "".length();
            segmentLength = 15;
            i = -1;
            key = 13;
            secondPart = true;
        }
        labels8 = decoded;
        lastRefresh = 0L;
    }

    private void buildLayout() {
        setLayout(new GridBagLayout());
        int gridY = 0;
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridy = gridY++;
        gbc.gridx = 0;

        gbc.weighty = 1;
        gbc.weightx = 1;

        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.BOTH;
        layoutInto(this);
        // The preferred size comes from the saved settings, and the minimum is the table's total
        // minimum width by 100 pixels.
        int totalWidth = SortableTable.totalPreferredWidth();
        totalWidth += 20; //for vertical scroll bar
        setPreferredSize(App.getSettings().getPanelSize());
        setMinimumSize(new Dimension(SortableTable.totalMinWidth(),
                100));
        gbc.gridy = gridY++;
        // The table goes in the next grid row with weights of 1, so it takes all extra space.
        layoutTable(gbc);
    }

    @Override
    public void refresh() {
        // The NullPointerException covers a call made before buildLayout has created the table.
        try {
            table.grabFocus();
        } catch (NullPointerException exception) {
            //ignore
        }
    }

    private void layoutTable(GridBagConstraints gbc) {
        Item[] itemArray = getItems();
        table = new SortableTable(itemArray, printContext);
        JTableHeader tableHeader = table.getTableHeader();
        // Header clicks go to a listener that holds this panel, which can re-sort through
        // sortColumn, ascending and reloadRows.
        tableHeader.addMouseListener(new ColumnHeaderClickListener(this));
        // There is never a horizontal scrollbar, so the columns must share the visible width.
        JScrollPane pane = new JScrollPane(table,
                ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS,
                ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        gbc.insets = new Insets(0, 0, 11, 0); //small padding at bottom
        add(pane, gbc);
        // Column reordering is off because code such as getItemAt reads fixed view column
        // positions, for example column 2 for the name.
        table.getTableHeader().setReorderingAllowed(false);
        validate();

        table.addMouseListener(new TableDoubleClickHandler(this));
        ListSelectionModel selectionModel = table.getSelectionModel();
        selectionModel.addListSelectionListener(selectionListener);
    }

    final void reloadRows() {
        Item[] items = getItems();
        // Refills the table with the current items, keeping the stored sort column and direction.
        table.reload(items, sortColumn, ascending);
        App.getWorkspace().activate(this);
        validate();
    }

    @Override
    public void load() {
        App.getSettings().saveSize(getSize());
    }

    /**
     * applyFilter - select rows matching the given record.
     */
    public void applyFilter(DatedRecord record) {
        table.selectMatching(record);
    }

    @Override
    public int getPanelType() {
        return 5;
    }

    private String describeItem(Item item) {
        String typeLabel = item.getName();
        // Builds namePrefix + item name + row-count suffix.
        String name = namePrefix + typeLabel + rowCountSuffix();
        return name;
    }

    private String rowCountSuffix() {
        if (table == null) {
            return "";
        }
        // With 12 rows, this returns labels8[4] + "12".
        return labels8[4] + table.getRowCount() + "";
    }

    private String describeItems(Item[] itemArray) {
        int length = itemArray.length;
        boolean isSequence = true;
        String[] keyList = DataPanel.getKeys();

        // isSequence stays true only while every item examined is a Document2, which chooses
        // labels8[5] over labels8[1].
        for (int i = 0; isSequence && i < length; ++i) {
            if (!(itemArray[i] instanceof Document2)) {
                isSequence = false;
            }
            if (keyList != null) {
                break;
            }
        }
        String result = namePrefix + length
                + ((isSequence) ? labels8[5] : labels8[1]);
        return result + rowCountSuffix();
    }

    @Override
    public String getName() {
        String[] keyList = DataPanel.getKeys();
        if (table != null) {
            int width = table.getWidth();
        }
        Item[] itemArray = getItems();
        int length = (itemArray == null) ? 0 : itemArray.length;
        // The label for no items; one item is described by name, and several by count.
        String result = labels8[3];
        if (length < 1) {
            if (keyList == null) {
                return result;
            }
        }
        if (length == 1) {
            if (keyList == null) {
                return describeItem(itemArray[0]);
            }
        }
        return describeItems(itemArray);
    }

    @Override
    public String getTitle() {
        return getName();
    }

    @Override
    public ImageIcon getIcon() {
        return IconLoader.loadIcon(labels8[6]);
    }

    @Override
    public boolean usesComponentPageable() {
        return true;
    }

    @Override
    protected PrintJob createPageableModel(PageFormat format) {
        // The current title is the print header, and the live table is printed as it is shown.
        return new TablePrintable(format, getName(), table,
                getGraphics());
    }

    @Override
    public PrintPreviewSupport.PageableFactory getPageableFactory() {
        return this;
    }

    final Item getItemAt(int index) {
        // A negative index, such as -1 when no row is selected, gives null without touching the
        // selection.
        if (index < 0) {
            return null;
        }
        String name = (String) table.getValueAt(index, 2);
        Item result = findItem(name);
        // Reading a row also selects its item without expanding it, so this call has a side effect
        // on the selection.
        select(result, false);
        return result;
    }

    /**
     * Searches in order: top-level item names, then children of Document2 items, then the
     * session's documents. It throws EmptyException with labels8[2] + name when nothing matches.
     */
    Item findItem(String name) {
        Item[] itemList = getItems();
        String[] keyList = DataPanel.getKeys();
        for (int i = 0; i < itemList.length; ++i) {
            Item item = itemList[i];
            if (item.getName().equals(name)) {
                return item;
            }
            if (item instanceof Document2) {
                Item child = ((Document2) item).findChild(name);
                if (child != null) {
                    return child;
                }
            }
            if (keyList != null) {
                break;
            }
        }
        Document2 doc = App.getSession().findDocument(name);
        if (doc != null) {
            return doc;
        }
        throw new EmptyException(labels8[2] + name);
    }

    void select(Item item, boolean expand) {
        Selection3 selected = getDataModel();
        int size = (selected == null) ? 0 : selected.size();
        // When the selection is already exactly this item, it returns early, which skips setItems
        // and markDirty.
        if (size == 1) {
            if (selected.contains(item)) {
                return;
            }
        }
        ItemList selectedList = new ItemList();
        if (item != null) {
            selectedList.add(item);
            if (expand && item instanceof Document2) {
                Document2 group = (Document2) item;
                // The range runs from the first to the last index, so indexes {3,5,9} give
                // getRange(3,9).
                int[] ranks = group.getIndexes();
                if (ranks.length > 0) {
                    int first = ranks[0];
                    int last = ranks[ranks.length - 1];
                    Item[] items = group.getRange(first, last);
                    selectedList.addAll(items);
                }
            }
        }
        // A null item leaves the list empty, which clears the selection and calls
        // markDirty(false).
        setItems(selectedList.getVector(), true);
        Initializer.markDirty(item != null);
    }

    int parseIntCell(int row, int column) {
        // Returns -1 when the cell is not a String or cannot be parsed as an int.
        int result = -1;
        try {
            String cell = (String) table.getValueAt2(row, column);
            result = Integer.parseInt(cell);
        } catch (Exception e) {
        }
        return result;
    }

    @Override
    protected void createDetailPanel() {
        detailPanel = new OptionList();
    }

    public int getRowCount() {
        return table.getRowCount();
    }

    /**
     * Static and shared by all panels, and null from class load.
     */
    private static String[] keys;
    
    public static void setKeys(String[] keys2)
    {
        keys = keys2;
    }   
    
    public static String[] getKeys() {
    	return keys;
    }
    
    private static char[] toXorChars39(String str) {
        char[] ca = str.toCharArray();
        // Only a one-char array gets its char XORed with 89; longer arrays are returned unchanged.
        switch (ca.length - 1) {
            case 0:
                ca[0] ^= 89;
        }
        return ca;
    }

    private static String decryptChars(int key, char[] ca) {
        for (int i = 0; i < ca.length; i++) {
            int mask;
            // Each char is XORed with key ^ mask, where the mask cycles through seven values by
            // index. For example, index 8 gives 8 % 7 = 1, mask 56, and with key 2 the char is
            // XORed with 58.
            switch (i % 7) {
                case 0:
                    mask = 127;
                    break;
                case 1:
                    mask = 56;
                    break;
                case 2:
                    mask = 47;
                    break;
                case 3:
                    mask = 5;
                    break;
                case 4:
                    mask = 110;
                    break;
                case 5:
                    mask = 36;
                    break;
                default:
                    mask = 89;
                    break;
            }
            ca[i] = (char) (ca[i] ^ (key ^ mask));
        }
        // Interning returns the shared pooled instance of each label.
        return new String(ca).intern();
    }
} // class DataPanel
