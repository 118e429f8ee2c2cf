package seq;

import java.awt.Color;
import java.awt.Font;
import java.awt.Image;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import javax.swing.ImageIcon;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public class SortableTable
    extends JTable
{

    static final Color selectionColor = Color.lightGray;
    int sortColumn;
    private ArrayList rows;

    private Item[] items;
    static final int minWidths[] =
        {
        15, 15, 15, 15, 15, 15, 15
    };
    static final int preferredWidths[] =
        {
        75, 75, 75, 75, 50, 50, 200
    };
    static final int maxWidths[] =
        {
        Integer.MAX_VALUE, Integer.MAX_VALUE, Integer.MAX_VALUE, Integer.MAX_VALUE, Integer.MAX_VALUE,
        Integer.MAX_VALUE, Integer.MAX_VALUE
    };
    static final String columnNames[];

    // decodes the string table, then builds the column names and sort images from it
    static
    {
        String[] decoded = new String[10];
        int count = 0;
        String chunk = "";
        int chunkLength = "".length();
        char length = '\u0015';
        int pos = -1;
        java.util.Arrays.fill(decoded, "");
        outer:
        while(true)
        {
            int key = 82;
            pos++;
            String part = chunkLength > 0 ? chunk.substring(pos, pos + length) : "";
            int stage = -1;
            while(true)
            {
                String value = decode(key, prepare(part));
                switch(stage)
                {
                    case 0:
                        decoded[count++] = value;
                        if((pos += length) < chunkLength)
                        {
                            length = chunk.charAt(pos);
                            break;
                        }
                        labels = decoded;
                        columnNames = new String[] {
                            decoded[8], decoded[4], decoded[5], decoded[9], decoded[3], decoded[7], decoded[2]
                        };
                        sortUpImage = Utilities.loadImageFromFile(decoded[0]);
                        sortDownImage = Utilities.loadImageFromFile(decoded[1]);
                        break outer;
                    default:
                        decoded[count++] = value;
                        if((pos += length) < chunkLength)
                        {
                            length = chunk.charAt(pos);
                            continue outer;
                        }
                        chunk = "";
                        chunkLength = "".length();
                        length = '\u0007';
                        pos = -1;
                        break;
                }
                key = 19;
                pos++;
                part = chunkLength > 0 ? chunk.substring(pos, pos + length) : "";
                stage = 0;
            }
        }
    }

    private IconBorderRenderer headerRenderer;
    private JoinedLinesRenderer cellRenderer;
    static Image sortUpImage;
    static Image sortDownImage;
    boolean showAll;
    private PathFinder rowBuilder;
    private static final String[] labels;

    public SortableTable(Item items[], FormatOptions filter)
    {
        headerRenderer = new IconBorderRenderer(this);
        cellRenderer = new JoinedLinesRenderer(this);
        showAll = true;
        rowBuilder = new PathFinder();
        this.items = items;
        updateFonts();
        sortColumn = 4;
        showAll = true;
        applyFilter(filter);
        Object tableData[][] = buildRows(items, sortColumn);
        DefaultTableModel dm = (DefaultTableModel)getModel();
        dm.setDataVector(tableData, columnNames);
        updateSortHeader(sortColumn);
        setSelectionBackground(selectionColor);
        setSelectionForeground(Color.black);
        setShowGrid(true);
        setRowHeight(20);
        configureColumn(0, cellRenderer, preferredWidths);
        configureColumn(1, cellRenderer, preferredWidths);
        configureColumn(2, cellRenderer, preferredWidths);
        configureColumn(3, cellRenderer, preferredWidths);
        configureColumn(4, cellRenderer, preferredWidths);
        configureColumn(5, cellRenderer, preferredWidths);
        configureColumn(5, cellRenderer, preferredWidths);
        configureColumn(6, cellRenderer, preferredWidths);
        setAutoResizeMode(3);
    }

    private Font getHeaderFont()
    {
        return FontManager.fontForMode(5);
    }

    protected void applyFilter(FormatOptions filter)
    {
        rowBuilder.setOptions(filter);
    }

    private void configureColumn(int idx, TableCellRenderer renderer, int widths[])
    {
        TableColumn column = getColumnModel().getColumn(idx);
        column.setCellRenderer(renderer);
        column.setMinWidth(minWidths[idx]);
        column.setPreferredWidth(widths[idx]);
        column.setMaxWidth(maxWidths[idx]);
    }

    void updateSortHeader(int colIdx)
    {
        sortColumn = colIdx;
        for(int i = 0; i < 7; i++)
        {
            TableColumn column = getColumnModel().getColumn(i);
            if(i == colIdx)
            {
                column.setHeaderRenderer(headerRenderer);
            } else
            {
                column.setHeaderRenderer(null);
            }
        }

        getTableHeader().repaint();
    }

    @Override
    public boolean isCellEditable(int row, int col)
    {
        return false;
    }

    public static int totalPreferredWidth()
    {
        return sumOf(preferredWidths);
    }

    public static int totalMinWidth()
    {
        return sumOf(minWidths);
    }

    private static int sumOf(int ary[])
    {
        int sum = 0;
        for(int i = 0; i < ary.length; i++)
        {
            sum += ary[i];
        }

        return sum;
    }

    public static Object[] getColumnNames()
    {
        return columnNames;
    }

    private Object[][] buildRows(Item items[], int sort)
    {
        Comparator cmp = new KeyComparator(sort, showAll);
        rows = new ArrayList();
        EventList rowList = new EventList();
        if(items != null)
        {
            for(int i = 0; i < items.length; i++)
            {
                collectRows(items[i], rowList);
            }
        }
        rows.addAll(rowList);
        rows = sortRows(rows, cmp);
        return toTable(rows);
    }

    public void reload(Item items[], int sort, boolean showAll)
    {
        this.items = items;
        int widths[] = captureColumnWidths();
        this.showAll = showAll;
        DefaultTableModel model = (DefaultTableModel)getModel();
        Object tableData[][] = buildRows(items, sort);
        updateFonts();
        model.setDataVector(tableData, getColumnNames());
        updateSortHeader(sort);
        restoreColumnWidths(widths);
    }

    protected void updateFonts()
    {
        if(getFont() != null)
        {
            Font defaultFont = getHeaderFont();
            Font boldFont = FontManager.deriveBold(defaultFont);
            setFont(defaultFont);
            getTableHeader().setFont(boldFont);
        }
    }

    public void refresh(int sortBy, boolean showAll)
    {
        int widths[] = captureColumnWidths();
        this.showAll = showAll;
        DefaultTableModel model = (DefaultTableModel)getModel();
        Object tableData[][] = (Object[][])null;
        int selectedRow = getSelectedRow();
        Task selectedEvent = null;
        if(selectedRow > -1)
        {
            selectedEvent = (Task)rows.get(selectedRow);
        }
        Comparator cmp = new KeyComparator(sortBy, this.showAll);
        rows = sortRows(rows, cmp);
        int viewRow = 0;
        if(selectedRow > -1)
        {
            viewRow = rows.indexOf(selectedEvent);
        }
        model.setDataVector(toTable(rows), getColumnNames());
        updateSortHeader(sortBy);
        restoreColumnWidths(widths);
        if(selectedRow > -1)
        {
            setRowSelectionInterval(viewRow, viewRow);
            Rectangle targetCell = getCellRect(viewRow, 1, true);
            scrollRectToVisible(targetCell);
        }
    }

    private int[] captureColumnWidths()
    {
        TableColumnModel columnModel = getColumnModel();
        int columnCount = getColumnCount();
        int[] widths = new int[columnCount];
        for(int i = 0; i < columnCount; i++)
        {
            TableColumn column = columnModel.getColumn(i);
            widths[i] = column.getWidth();
        }

        return widths;
    }

    private void restoreColumnWidths(int widths[])
    {
        int count = Math.min(widths.length, getColumnCount());
        TableColumnModel columnModel = getColumnModel();
        for(int i = 0; i < count; i++)
        {
            TableColumn column = columnModel.getColumn(i);
            column.setWidth(widths[i]);
            column.setPreferredWidth(widths[i]);
        }

    }

    private ArrayList collectRows(Item item, EventList events)
    {
        EventList rowList = loadRows(item);
        int size = rowList.count();
        for(int i = 0; i < size; i++)
        {
            Task event = rowList.itemAt(i);
            if(event instanceof DatedRecord)
            {
                events.addItem(event);
            }
        }

        return new ArrayList(events);
    }

    private EventList loadRows(Item item)
    {
        Document2 activeDoc = App.getSession().lookupDocument(item);
        Document2 doc;
        doc = item instanceof Document2 ? !containsItem(activeDoc) ? (Document2)item : activeDoc : activeDoc;
        EventList children = rowBuilder.findAll(item, doc);
        if(doc.hasOffsets())
        {
            applyParentOffsets(children);
        }
        return children;
    }

    private void applyParentOffsets(EventList children)
    {
        if(children == null)
        {
            return;
        }
        int count = children.count();
        for(int i = 0; i < count; i++)
        {
            Task e = children.itemAt(i);
            if(!e.isUnset())
            {
                Item parent = e.getParent();
                if(parent != null && (parent instanceof Document2))
                {
                    Document2 parentDoc = App.getSession().lookupDocument(parent);
                    if(parentDoc != null && parentDoc.hasOffsets())
                    {
                        int offset = parent.getOffset();
                        e.setStartRaw(e.getStart() + offset);
                        e.setEndRaw(e.getEnd() + offset);
                    }
                }
            }
        }

    }

    private boolean containsItem(Item test)
    {
        if(test == null)
        {
            return false;
        }
        for(int i = 0; i < items.length; i++)
        {
            if(test == items[i])
            {
                return true;
            }
        }

        return false;
    }

    private Object[][] fillRow(int i, Object tableData[][], Task d)
    {
        tableData[i][0] = d.getCategory();
        tableData[i][1] = d.getContext();
        tableData[i][2] = d.getLabel();
        tableData[i][3] = d.resolveRecord().getSpan();
        tableData[i][4] = formatCount(d);
        tableData[i][5] = formatOffset(d);
        tableData[i][6] = d.getText();
        return tableData;
    }

    private ArrayList sortRows(ArrayList rowList, Comparator cmp)
    {
        Collections.sort(rowList, cmp);
        return rowList;
    }

    private Object[][] toTable(ArrayList rows)
    {
        Object dataArray[] = rows.toArray();
        Object tableData[][] = new Object[dataArray.length][7];
        for(int i = 0; i < dataArray.length; i++)
        {
            Task d = (Task)rows.get(i);
            tableData = fillRow(i, tableData, d);
        }

        return tableData;
    }

    static String formatCount(Task d)
    {
        int line = d.displayStart();
        if(line >= 0)
        {
            int count = computeValue(d, line);
            return Integer.toString(count);
        }
        if(d.startIndex() > 0)
        {
            int count = computeValue(d, 1);
            return Integer.toString(count);
        } else
        {
            return "";
        }
    }

    private static int computeValue(Task d, int line)
    {
        Document2 doc = d.resolveRecord();
        int count;
        if(doc == null)
        {
            count = line;
        } else
        {
            count = doc.valueAt(line - 1);
        }
        return count;
    }

    static String formatOffset(Task d)
    {
        int line = d.displayEnd();
        if(line >= 0)
        {
            int value = computeValue(d, line);
            return Integer.toString(value);
        } else
        {
            return "";
        }
    }

    public Object getValueAt2(int row, int col)
    {
        Object value = super.getValueAt(row, col);
        if(col == 4 || col == 5)
        {
            Document2 doc = ((Task)rows.get(row)).resolveRecord();
            if(doc != null && doc.isIndexed())
            {
                value = String.valueOf(doc.indexOf((String)value) + 1);
            }
        }
        return value;
    }

    ImageIcon toIcon(Image ii)
    {
        if(ii == null)
        {
            System.err.println(labels[6]);
            return null;
        } else
        {
            return new ImageIcon(ii);
        }
    }

    protected void selectMatching(DatedRecord doc)
    {
        int rowCount = getRowCount();
        for(int i = 0; i < rowCount; i++)
        {
            if(matches(i, doc))
            {
                selectRow(i);
                return;
            }
        }

    }

    private void selectRow(int i)
    {
        selectionModel.setSelectionInterval(i, i);
        Rectangle target = getCellRect(i, 0, true);
        scrollRectToVisible(target);
    }

    private boolean matches(int i, DatedRecord doc)
    {
        String category = (String)getValueAt(i, 0);
        String context = (String)getValueAt(i, 1);
        String label = (String)getValueAt(i, 2);
        String displayStart = (String)getValueAt(i, 4);
        String displayEnd = (String)getValueAt(i, 5);
        Integer itemStart;
        if(displayStart.equals(""))
        {
            itemStart = new Integer(-3);
        } else
        {
            itemStart = new Integer(displayStart);
        }
        Integer itemEnd;
        if(displayEnd.equals(""))
        {
            itemEnd = new Integer(-3);
        } else
        {
            itemEnd = new Integer(displayEnd);
        }
        int docStart = doc.displayStart();
        int docEnd = doc.displayEnd();
        if(itemStart.intValue() == docStart && itemEnd.intValue() == docEnd && category.equals(doc.getCategory()) && context.equals(doc.getContext()) && label.equals(doc.getLabel()))
        {
            return true;
        }
        return false;
    }

    private static char[] prepare(String s)
    {
        char[] chars = s.toCharArray();
        if(chars.length == 1)
        {
            chars[0] ^= 8;
        }
        return chars;
    }

    private static String decode(int key, char[] chars)
    {
        for(int i = 0; i < chars.length; i++)
        {
            int mask;
            switch(i % 7)
            {
                case 0:
                    mask = 59;
                    break;
                case 1:
                    mask = 14;
                    break;
                case 2:
                    mask = 71;
                    break;
                case 3:
                    mask = 47;
                    break;
                case 4:
                    mask = 45;
                    break;
                case 5:
                    mask = 6;
                    break;
                default:
                    mask = 8;
                    break;
            }
            chars[i] = (char)(chars[i] ^ (key ^ mask));
        }

        return new String(chars).intern();
    }
}
