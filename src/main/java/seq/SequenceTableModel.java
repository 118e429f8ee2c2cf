package seq;

import java.text.NumberFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Vector;

import javax.swing.table.AbstractTableModel;

import keyserver.BaseCaller;
import keyserver.PairList;
import keyserver.SpanIndex;

public class SequenceTableModel extends AbstractTableModel {
    private ValueCursor[] rows;
    Document2 sequence;
    private Item3[] entries;
    private int cachedTotal = -1;
    private boolean sorted = false;
    boolean enabled = App.n().getBoolean(labels[2], false);
    private boolean cancelled = false;
    private int seqCount;
    private LetterPositionList matches;
    private ValueReader positions;
    private static NumberFormat numberFormat;
    private static final String[] labels;

    public static SequenceTableModel create(Document2 block, Item3[] overlaps,
                                            int matchType, int startEdge, int endEdge) {
        SequenceTableModel model = new SequenceTableModel();
        
        model.initialize(overlaps, block, true, matchType, startEdge, endEdge);
        return model;
    }

    protected SequenceTableModel() {}

    void load(Document2 _sequence) {
        this.initialize(_sequence.getColumns(), _sequence, this.sorted, 2, 0, 
                        _sequence.length() - 1);
    }

    private void initialize(Item3[] overlaps, Document2 _sequence, boolean _sorted, 
                            int matchType, int startEdge, int endEdge) {
        this.entries = overlaps;
        this.sorted = _sorted;
        this.sequence = _sequence;
        this.initRows();
        if (matchType == 3) {
            this.fillRangeBasic(startEdge, endEdge);
            return;
        }
        this.fillRange(startEdge, endEdge);
    }

    private void fillRange(int startEdge, int endEdge) {
        this.cachedTotal = -1;
        BaseCaller baseCaller = new BaseCaller();
        SpanIndex idx = new SpanIndex(this.entries);
        int l = startEdge;
        while (l <= endEdge && !this.isCancelled()) {
            Vector<Item3> active = (Vector) idx.activeAt(l);
            baseCaller.addCovered(active, l);
            if (baseCaller.isConflict()) {
                ValueReader.setValueAt(this.positions, l);
            }
            l++;
        }

        if (!this.isCancelled()) this.buildMatches(idx);
    }

    private void fillRangeBasic(int startEdge, int endEdge) {
        BaseCaller baseCaller;
        int l = startEdge;

        this.cachedTotal = -1;
        baseCaller = new BaseCaller();
        while (l <= endEdge) {
            baseCaller.addCoveredItems(this.entries, l);
            if (baseCaller.isConflict()) {
                ValueReader.setValueAt(this.positions, l);
            }
            l++;
        }

        this.buildSimpleMatches();
    }

    protected boolean isLeftMatch(int column) {
        char base = this.getSymbol(column);

        return column != 0 && !this.isLastColumn(column)
               && LetterPositionList.isCoveredAt(this.matches, column - 1, base);
    }

    protected boolean isRightMatch(int column) {
        char base = this.getSymbol(column);

        return column != 0 && !this.isLastColumn(column)
               && LetterPositionList.isUnusedAt(this.matches, column - 1, base);
    }

    public boolean hasMatch(int column) {
        return !(column == 0) && !this.isLastColumn(column)
               && this.matches.hasCounts(column - 1);
    }

    protected boolean isValidPosition(int column, boolean up, int limit) {
        if (column != 0 && !this.isLastColumn(column)) {
            if (!this.isWithinLimit(this.getShortAt(column), up, limit)) {
                return false;
            }
            if (this.sequence.isAligned()) {
                int i = 0;
                while (i < this.getRowCount() - 1) {
                    int loc = ValueCursor.readInt(this.rows[i], column);
                    // cells holding -5678 are skipped
                    if (loc != -5678 && ValueCursor.getSource(this.rows[i]) instanceof Document2
                        && !this.isWithinLimit(loc, up, limit)) {
                        return false;
                    }
                    i++;
                }
            }
            return true;
        }

        return false;
    }

    float getScore(int column) {
        char base;
        float s = Float.MAX_VALUE;

        if (column != 0 && !this.isLastColumn(column)) {
            base = this.getSymbol(column);
            s = LetterPositionList.missRatioAt(this.matches, column - 1, base);
        }

        return s;
    }

    private boolean isWithinLimit(int nearestValues, boolean isUpstream, int range) {
        return isUpstream && nearestValues > range
               || !isUpstream && nearestValues < range;
    }

    private void buildMatches(SpanIndex idx) {
        Vector<Item3> overlaps;
        int start, columnIndex, count = ValueReader.getCurrentValue(this.positions);
        int i, progress;
        char base;

        idx.reset();
        this.matches = new LetterPositionList(this, count, null);
        PairList pairList = this.buildIndex(this.entries);

        columnIndex = 0;
        while (columnIndex < count && !this.isCancelled()) {
            progress = columnIndex + 1;
            // memory is checked every 100 columns
            if (progress % 100 == 0 && AppRuntime.isMemoryLow()) {
                throw new OutOfMemoryError(labels[1]);
            }

            start = ValueReader.readIntOf(this.positions, columnIndex);
            base = Character.toUpperCase(this.getSymbol(columnIndex + 1));
            overlaps = idx.activeAt(start);
            for (i = 0; i < overlaps.size(); i++) {
                Item3 item = (Item3) overlaps.elementAt(i);
                int relativeStart = start - item.getStart();
                char base2 = item.charAt(relativeStart);
                int alignmentRow = pairList.getValueForKey(item.getId());

                if (Character.toUpperCase(base2) != base) ValueCursor.advanceOf(this.rows[alignmentRow]);
                this.matches.recordLetter(columnIndex, base2);
            }
            columnIndex++;
        }
    }

    PairList buildIndex(Item3[] e) {
        PairList pairList = new PairList(e.length);
        for (int i = 0; i < e.length; i++)
            pairList.add(e[i].getId(), i);

        pairList.finalizeList();
        return pairList;
    }

    private void buildSimpleMatches() {
        int columnIndex = 0, start, count;
        int relativeStart, i, progress;
        Item3 item;

        count = ValueReader.getCurrentValue(this.positions);
        this.matches = new LetterPositionList(this, count, null);
        while (columnIndex < count && !this.isCancelled()) {
            progress = columnIndex + 1;
            // memory is checked every 100 columns
            if (progress % 100 == 0 && AppRuntime.isMemoryLow()) {
                throw new OutOfMemoryError(labels[1]);
            }

            start = ValueReader.readIntOf(this.positions, columnIndex);
            char base2 = Character.toUpperCase(this.getSymbol(columnIndex + 1));
            i = 0;
            while (i < this.seqCount) {
                item = this.entries[i];
                relativeStart = start - item.getStart();

                if (relativeStart >= 0 && relativeStart >= item.getFirstIndex() 
                    && relativeStart < item.length() 
                    && relativeStart <= item.getLastIndex()) {
                    char letter = item.charAt(relativeStart);

                    if (Character.toUpperCase(letter) != base2) ValueCursor.advanceOf(this.rows[i]);

                    this.matches.recordLetter(columnIndex, letter);
                } else this.matches.recordLetter(columnIndex, '*');
                i++;
            }
            columnIndex++;
        }
    }

    private void initRows() {
        if (this.sorted) {
            Vector v = new Vector(Arrays.asList(this.entries));

            Collections.sort(v);
            v.copyInto(this.entries);
        }

        this.seqCount = this.entries.length;
        this.rows = new ValueCursor[this.seqCount];
        int i = 0;
        while (i < this.seqCount) {
            this.rows[i] = new ValueCursor(this, this.entries[i], null);
            i++;
        }

        this.positions = new ValueReader(this, 20, null);
    }

    public Item3 getEntry(int row) {
        return row < 0 ? null : (Item3) ValueCursor.getSource(this.rows[row]);
    }

    public int indexOf(Item3 e) {
        int rowIndex = -1;
        int i = 0;

        while (e != null && i < this.rows.length) {
            if (e == ValueCursor.getSource(this.rows[i])) {
                rowIndex = i;
                break;
            }
            i++;
        }

        return rowIndex;
    }

    public int getStart(int column) {
        return column < 1 ? 0 : ValueReader.readIntOf(this.positions, column - 1);
    }

    public Document2 getSequence() {
        return this.sequence;
    }

    public int getOffset(int column) {
        return this.positions.findIndex(column);
    }

    char getSymbol(int column) {
        return ValueReader.readCharOf(this.positions, column - 1);
    }

    private short getShortAt(int column) {
        return ValueReader.readShortOf(this.positions, column - 1);
    }

    @Override
    public int getRowCount() {
        return this.rows == null ? 0 : this.rows.length + 1;
    }

    public int getLastRowIndex() {
        return this.getRowCount() - 1;
    }

    @Override
    public int getColumnCount() {
        int size = 1;

        if (this.positions != null) size += ValueReader.getCurrentValue(this.positions);
        size++;

        return size;
    }

    @Override
    public Object getValueAt(int row, int column) {
        boolean summaryRow = row == this.rows.length;
        boolean last = this.isLastColumn(column);
        Object result;

        if (column == 0) {
            if (!summaryRow) result = ValueCursor.getSource(this.rows[row]).getName();
            else result = labels[0];
        } else if (last) result = this.formatCount(row);
        else if (summaryRow) {
            result = LetterPositionList.formatPatternAt(this.matches, column - 1);
        } else result = "" + this.getDisplayChar(row, column);

        return result;
    }

    private boolean isLastColumn(int column) {
        return column == this.getColumnCount() - 1;
    }

    boolean isSequenceColumn(int column) {
        return column != 0 && !this.isLastColumn(column);
    }

    private String formatCount(int row) {
        return "" + this.getCount(row);
    }

    protected int getCount(int row) {
        return row == this.rows.length ? this.computeTotal() 
                                       : ValueCursor.getPositionOf(this.rows[row]);
    }

    private int computeTotal() {
        int i;

        if (this.cachedTotal < 0) {
            this.cachedTotal = 0;
            i = 0;
            while (i < this.getRowCount() - 1) {
                this.cachedTotal += ValueCursor.getPositionOf(this.rows[i]);
                i++;
            }
        }
        return this.cachedTotal;
    }

    public char getChar(int row, int column) {
        boolean summaryRow = row == this.rows.length;

        return !summaryRow && column != 0 ? ValueCursor.readChar(this.rows[row], column) 
                                          : '*';
    }

    public char getDisplayChar(int row, int column) {
        char ch = ' ';

        if (column > 0) {
            ch = ValueCursor.readChar(this.rows[row], column);
            if (this.isDotMode() && this.isSameCharAt(ch, column)) ch = '.';
        }
        return ch;
    }

    boolean isSameCharAt(char ch, int column) {
        char chref = Character.toLowerCase(this.getSymbol(column));

        return Character.toLowerCase(ch) == chref;
    }

    final boolean isDotMode() {
        return App.n().isEnabled2();
    }

    public int getCellWidth(int row, int column) {
        return this.isLastRow(row)
               ? 80
               : ValueCursor.readInt(this.rows[row], column);
    }

    public boolean isLastRow(int row) {
        return this.rows == null ? true : row == this.rows.length;
    }

    protected synchronized boolean isCancelled() {
        return this.cancelled;
    }

    public synchronized void cancel() {
        this.cancelled = true;
        this.rows = null;
        this.entries = null;
    }

    @Override
    public String getColumnName(int column) {
        String heading, position;
        char base;

        if (column == 0) heading = labels[4];
        else if (column == this.getColumnCount() - 1) heading = labels[3];
        else {
            position = ValueReader.formatValueOf(this.positions, column - 1);
            base = ValueReader.readCharOf(this.positions, column - 1);

            heading = position + "" + base;
        }
        return heading;
    }

    private static char[] toXoredChars(String k) {
        char[] kchars = k.toCharArray();
        char block = '\u006b';
        if (kchars.length == 1) kchars[0] = (char) (kchars[0] ^ block);
        return kchars;
    }

    private static String decodeString(int block, char[] kchars) {
        int i;
        char mask;

        for (i = 0; i < kchars.length; i++) {
            switch (i % 7) {
                case 0:
                    mask = 39;
                    break;
                case 1:
                    mask = 104;
                    break;
                case 2:
                    mask = 33;
                    break;
                case 3:
                    mask = 10;
                    break;
                case 4:
                    mask = 5;
                    break;
                case 5:
                    mask = 40;
                    break;
                default:
                    mask = 107;
                    break;
            }
            char c = kchars[i];

            kchars[i] = (char) (c ^ (char) block ^ mask);
        }
        return (new String(kchars)).intern();
    }

    // decodes the label table from length-prefixed encoded pieces
    static {
        String[] decoded = new String[5];
        int di = 0;
        String encoded = "";
        int len = encoded.length();
        char chunk = '\b';
        int off = -1;

        java.util.Arrays.fill(decoded, "");
        outer:
        while (len > 0) {
            int block = 13;
            off++;
            String piece = encoded.substring(off, off + chunk);
            int pass = -1;
            while (true) {
                String value = decodeString(block, toXoredChars(piece));
                if (pass == 0) {
                    decoded[di++] = value;
                    if ((off += chunk) < len) {
                        chunk = encoded.charAt(off);
                    } else {
                        break outer;
                    }
                } else {
                    decoded[di++] = value;
                    if ((off += chunk) < len) {
                        chunk = encoded.charAt(off);
                        continue outer;
                    }
                    encoded = "";
                    len = "".length();
                    chunk = '\u0005';
                    off = -1;
                }
                block = 25;
                off++;
                piece = encoded.substring(off, off + chunk);
                pass = 0;
            }
        }

        labels = decoded;
        numberFormat = NumberFormat.getIntegerInstance();
        numberFormat.setMinimumIntegerDigits(3);
        numberFormat.setMaximumIntegerDigits(3);
    }
}
