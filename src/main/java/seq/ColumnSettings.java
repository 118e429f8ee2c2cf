package seq;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.event.ActionListener;
import java.text.DateFormat;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.AbstractTableModel;

/**
 * The session's column view: a table with a row for each folder of the
 * session (status, name, description, length, count of items), sorted by the
 * column whose header was clicked last.
 */
public class ColumnSettings extends AbstractDetailPanel {

    static String selectedIconKey;
    static String plainIconKey;

    final int statusColumn = 0;
    boolean showStatus;
    final DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.SHORT);
    final DateFormat timeFormat = DateFormat.getTimeInstance(DateFormat.SHORT);

    JTable table;
    int sortColumn = 1;
    boolean ascending = true;
    ActionListener refreshListener;

    private final FolderStore session;
    private Document2[] rows = new Document2[0];
    private final RowModel model = new RowModel();
    private final DelayedRefreshTimer refreshTimer;

    private class RowModel extends AbstractTableModel {
        @Override
        public int getRowCount() {
            return rows.length;
        }

        @Override
        public int getColumnCount() {
            return 5;
        }

        @Override
        public String getColumnName(int column) {
            return "";
        }

        @Override
        public Object getValueAt(int row, int column) {
            return valueOf(rows[row], column);
        }
    }

    public ColumnSettings(FolderStore session) {
        super(0, session);
        this.session = session;
        refreshTimer = new DelayedRefreshTimer(this);
        createDetailPanel();
    }

    static ImageIcon loadIcon(String key) {
        return key == null ? null : IconLoader.loadIcon(key);
    }

    private static Object valueOf(Document2 doc, int column) {
        switch (column) {
            case 1:
                return doc.getName();
            case 2:
                return doc.getDescription();
            case 3:
                return Integer.valueOf(doc.getLength());
            case 4:
                return Integer.valueOf(doc.getItemCount());
            default:
                return "";
        }
    }

    @Override
    protected void createDetailPanel() {
        setLayout(new BorderLayout());
        table = new JTable(model);
        table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        table.getTableHeader().addMouseListener(new HeaderClickListener(this));
        table.addMouseListener(new AbstractMouseHandler() { }); // a left double click runs DispatchOperation
        table.getColumnModel().getColumn(statusColumn).setHeaderRenderer(new StatusIconRenderer(this));
        table.setDefaultRenderer(Object.class, new DateRenderer(this));
        table.getSelectionModel().addListSelectionListener(e -> {
            getDataModel().setItems(getColumns(), true);
            if (session != null) {
                session.showFolders(getColumns().toVector(), false); // the actions read the session's selection
            }
        });
        add(new JScrollPane(table), BorderLayout.CENTER);
        reloadRows();
    }

    private void reloadRows() {
        Document2[] folders = session == null ? null : session.getTopFolders();
        rows = folders == null ? new Document2[0] : folders.clone();
        sortBy(sortColumn);
        model.fireTableDataChanged();
    }

    /** Sorts the rows by a column, in the order that {@link #ascending} gives. */
    void sortBy(final int column) {
        Arrays.sort(rows, new Comparator<Document2>() {
            @Override
            public int compare(Document2 a, Document2 b) {
                Object x = valueOf(a, column);
                Object y = valueOf(b, column);
                int c;
                if (x instanceof Integer && y instanceof Integer) {
                    c = ((Integer) x).compareTo((Integer) y);
                } else {
                    c = String.valueOf(x).compareToIgnoreCase(String.valueOf(y));
                }
                return ascending ? c : -c;
            }
        });
    }

    void refreshTable() {
        model.fireTableDataChanged();
        table.getTableHeader().repaint();
    }

    Object getRowValue(int row) {
        return row >= 0 && row < rows.length ? rows[row] : null;
    }

    Color backgroundFor(int row) {
        if (table.isRowSelected(row)) {
            return table.getSelectionBackground();
        }
        return row % 2 == 0 ? table.getBackground() : table.getBackground().darker();
    }

    Component createRendererComponent(int row, Object value, String text, Font font) {
        JLabel label = new JLabel(text);
        label.setFont(font);
        label.setOpaque(true);
        label.setBackground(backgroundFor(row));
        return label;
    }

    /** The folders that the table shows. */
    public ItemList getItems() {
        return new ItemList(Arrays.asList(rows));
    }

    /** The folders of the selected rows. */
    public ItemList getColumns() {
        ItemList list = new ItemList();
        int[] selected = table.getSelectedRows();
        for (int i = 0; i < selected.length; i++) {
            list.add(rows[selected[i]]);
        }
        return list;
    }

    public void select(Item item) {
        for (int i = 0; i < rows.length; i++) {
            if (rows[i] == item) {
                table.getSelectionModel().setSelectionInterval(i, i);
                table.scrollRectToVisible(table.getCellRect(i, 0, true));
                return;
            }
        }
    }

    public Selection3 getCurrentSelection() {
        return getDataModel();
    }

    public void setSelectedItems(Vector items, boolean changed) {
        table.clearSelection();
        for (int i = 0; i < rows.length; i++) {
            if (items.contains(rows[i])) {
                table.getSelectionModel().addSelectionInterval(i, i);
            }
        }
    }

    public void setItems(Document2[] folders, boolean changed) {
        rows = folders == null ? new Document2[0] : folders.clone();
        if (changed) {
            model.fireTableDataChanged();
        }
    }

    /** Takes over the edits that are still open in the table. */
    public void commit() {
        if (table.isEditing()) {
            table.getCellEditor().stopCellEditing();
        }
    }

    /** An item of the session changed: the table is reloaded a moment later. */
    public void handleEvent(ListenerHub source, Event event) {
        refreshTimer.restart();
    }

    @Override
    public String getTitle() {
        return getName();
    }

    @Override
    public void load() {
        reloadRows();
    }

    @Override
    public void refresh() {
        reloadRows();
    }
}
