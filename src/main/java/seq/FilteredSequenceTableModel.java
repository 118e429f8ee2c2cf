/*
 * Wraps a SequenceTableModel and shows only a subset of its columns, and optionally of its rows,
 * by keeping lists of the base indices that stay visible. Every accessor translates visible row
 * and column indices to base indices before delegating to the wrapped model. A filter pass runs in
 * a fixed order: resetColumns lists every base column, then marker methods flag base columns in a
 * boolean array and return how many they newly flagged, then compactColumns drops the flagged
 * ones. Preferences read in applyFilter decide which markers run and whether rows with no
 * mismatches are hidden.
 */
package seq;

import java.util.Arrays;
import java.util.Iterator;

import keyserver.PairList;
import keyserver.SpanIndex;

public class FilteredSequenceTableModel extends SequenceTableModel {
    /**
     * Base model that every call is delegated to, and the only holder of the sequence data.
     */
    private SequenceTableModel inner;
    /**
     * Ascending base column indices, where the position in the list is the visible column; reset
     * adds them in order and compaction keeps that order, which the binary search in
     * toVisibleColumn needs.
     */
    private PrimitiveList visibleColumns;
    /**
     * Null means no row filter, so visible and base row indices are the same.
     */
    private PrimitiveList visibleRows;
    /**
     * Number of columns removed by the most recent filter pass.
     */
    private int matchCount;

    public FilteredSequenceTableModel(Document2 seq, Item3[] overlaps,
                                      int filterMode, int startEdge, int endEdge) {
        inner = SequenceTableModel.create(seq, overlaps, filterMode, startEdge, endEdge);
        // Columns are filtered only when filterMode is 1; any other mode shows every column and
        // every row.
        applyInitialFilter(filterMode == 1);
    }

    private void applyInitialFilter(boolean doFilter) {
        boolean[] matching;

        // Resetting first makes position i hold base column i, so the flag array can be indexed by
        // base column.
        resetColumns();
        if (!doFilter) return;

        matching = new boolean[this.visibleColumns.size()];
        Arrays.fill(matching, false);
        this.matchCount = this.markMatches(matching);
        if (this.matchCount > 0) this.compactColumns(matching, this.matchCount);
    }

    public void applyFilter(Document2 seq) {
        boolean[] matching;

        this.resetColumns();
        matching = new boolean[this.visibleColumns.size()];
        Arrays.fill(matching, false);
        this.matchCount = 0;
        Preferences2 n = App.n();

        // Each marker skips columns that are already flagged, so matchCount counts a removed
        // column once even when several criteria match it.
        if (n.getShowToolbar()) this.matchCount += this.markLeftMatches(matching);

        if (n.getShowStatusBar()) this.matchCount += this.markRightMatches(matching);

        if (n.getSpellCheck()) {
            this.matchCount += this.markByLimit(true, n.getFontSize2(), matching);
        }

        if (n.getAntialias()) {
            // getScore returns Float.MAX_VALUE for the name column and the count column, so the
            // score test never removes them.
            this.matchCount += this.markByScore(n.getLineSpacing2(), matching);
        }

        if (this.matchCount > 0) this.compactColumns(matching, this.matchCount);

        // When this preference is off, dropping the row list shows every row again.
        if (n.getBlinkCursor()) this.filterRows(seq);
        else this.visibleRows = null;
    }

    private int filterRows(Document2 seq) {
        int[] totals;
        int hidden = 0;
        int i = 0;
        int blockSize = this.inner.getRowCount();

        // Initial capacity is a tenth of the row count, but at least 8; for example, 250 rows give
        // 25.
        this.visibleRows = PrimitiveList.ofShort(Math.max(8, blockSize / 10));
        totals = this.countRowMatches(seq);
        while (i < blockSize) {
            // rows without any mismatch are hidden, the summary row always stays
            if (!this.inner.isLastRow(i) && totals[i] == 0) hidden++;
            else this.visibleRows.add(i);
            i++;
        }

        return hidden;
    }

    /**
     * Returns one mismatch count per base row by comparing each row's character at every remaining
     * sequence column with that column's symbol. Only items that the span index reports as active
     * at the column's start position are compared.
     */
    private int[] countRowMatches(Document2 seq) {
        int v, i, row;
        char pat;
        Iterator<Item3> e;
        Item3[] overlaps = seq.getColumns();
        SpanIndex idx = new SpanIndex(overlaps);

        idx.reset();
        // Sized to the inner row count, which includes the summary row.
        int[] totals = new int[this.inner.getRowCount()];
        i = 0;
        // Maps each item id to that item's index in overlaps, and that index is used as the row.
        PairList pairList = this.buildIndex(overlaps);

        while (i < this.visibleColumns.size()) {
            v = this.visibleColumns.get(i);
            if (this.inner.isSequenceColumn(v)) {
                pat = this.inner.getSymbol(v);
                e = idx.activeAt(this.inner.getStart(v)).iterator();
                while (e.hasNext()) {
                    row = pairList.getValueForKey(((Item3) e.next()).getId());
                    // Only the cell character is upper-cased; the column symbol is compared as it
                    // is returned.
                    char baseRef = Character.toUpperCase(this.inner.getChar(row, v));

                    if (baseRef != pat) ++totals[row];
                }
            }
            i++;
        }

        return totals;
    }

    private int markLeftMatches(boolean[] matching) {
        int matchPos, matchCount = 0;
        int i = 0;

        while (i < this.visibleColumns.size()) {
            matchPos = this.visibleColumns.get(i);
            // The inner left-match test is false for the first and last columns, so the name and
            // count columns are never flagged here.
            if (!matching[matchPos] && this.inner.isLeftMatch(matchPos)) {
                matching[matchPos] = true;
                matchCount++;
            }
            i++;
        }

        return matchCount;
    }

    private int markRightMatches(boolean[] matching) {
        int matchPos, matchCount = 0;
        int i = 0;

        while (i < this.visibleColumns.size()) {
            matchPos = this.visibleColumns.get(i);
            if (!matching[matchPos] && this.inner.isRightMatch(matchPos)) {
                matching[matchPos] = true;
                matchCount++;
            }
            i++;
        }

        return matchCount;
    }

    /**
     * Used only on a freshly cleared array, so there is no already-flagged check and the count
     * equals the number of flags set.
     */
    private int markMatches(boolean[] matching) {
        int matchPos, matchCount = 0;
        int i = 0;

        while (i < this.visibleColumns.size()) {
            matchPos = this.visibleColumns.get(i);
            if (this.inner.hasMatch(matchPos)) {
                matching[matchPos] = true;
                matchCount++;
            }
            i++;
        }

        return matchCount;
    }

    /**
     * A column is flagged when the inner isValidPosition test passes: its position value must lie
     * beyond limit in the given direction, and for an aligned sequence so must every row's value
     * in that column.
     */
    private int markByLimit(boolean isUpstream, int limit, boolean[] matching) {
        int matchPos, matchCount = 0;
        int i = 0;

        while (i < this.visibleColumns.size()) {
            matchPos = this.visibleColumns.get(i);
            if (!matching[matchPos] && this.inner.isValidPosition(matchPos, isUpstream, limit)) {
                matching[matchPos] = true;
                matchCount++;
            }
            i++;
        }

        return matchCount;
    }

    /**
     * Flags columns whose score is below cutoff.
     */
    private int markByScore(float cutoff, boolean[] matching) {
        int matchPos, matchCount = 0;
        int i = 0;

        while (i < this.visibleColumns.size()) {
            matchPos = this.visibleColumns.get(i);
            if (!matching[matchPos] && this.inner.getScore(matchPos) < cutoff) {
                matching[matchPos] = true;
                matchCount++;
            }
            i++;
        }

        return matchCount;
    }

    /**
     * The flag array and the column list both have the size reached after reset, so index j covers
     * them both; for example, 6 columns with flags at 2 and 4 become [0, 1, 3, 5].
     */
    private void compactColumns(boolean[] matching, int matchCount) {
        PrimitiveList compacted = PrimitiveList.ofInt(this.visibleColumns.size() - matchCount);
        int j = 0;

        while (j < matching.length) {
            if (!matching[j]) compacted.add(this.visibleColumns.get(j));
            j++;
        }

        this.visibleColumns = compacted;
    }

    private void resetColumns() {
        int columns = this.inner.getColumnCount();

        this.visibleColumns = PrimitiveList.ofInt(columns);
        int i = 0;

        while (i < columns) {
            this.visibleColumns.add(i);
            i++;
        }
    }

    @Override
    public Object getValueAt(int row, int column) {
        return this.inner.getValueAt(this.toBaseRow(row), this.toBaseColumn(column));
    }

    @Override
    public int getRowCount() {
        return this.visibleRows != null ? this.visibleRows.size() 
                                        : this.inner.getRowCount();
    }

    @Override
    public int getColumnCount() {
        return this.visibleColumns.size();
    }

    @Override
    public int getCellWidth(int row, int column) {
        return this.inner.getCellWidth(this.toBaseRow(row), this.toBaseColumn(column));
    }

    private int toBaseColumn(int visibleCol) {
        return this.visibleColumns.get(visibleCol);
    }

    private int toVisibleColumn(int baseCol) {
        // Returns -1 when the base column has been filtered out.
        int i = this.visibleColumns.binarySearch(baseCol);

        return i >= 0 ? i : -1;
    }

    private int toBaseRow(int visibleRow) {
        return this.visibleRows != null ? this.visibleRows.get(visibleRow) : visibleRow;
    }

    private int toVisibleRow(int baseRow) {
        // Unlike toVisibleColumn, the search result is returned as it comes.
        return this.visibleRows != null ? this.visibleRows.binarySearch(baseRow) 
                                        : baseRow;
    }

    @Override
    public boolean isLastRow(int visibleRow) {
        return this.inner.isLastRow(this.toBaseRow(visibleRow));
    }

    @Override
    public int getStart(int visibleCol) {
        return this.inner.getStart(this.toBaseColumn(visibleCol));
    }

    @Override
    public int getOffset(int baseCol) {
        // The inner model resolves the column first, and the result is then turned into a visible
        // index, or -1 if that column is hidden.
        return this.toVisibleColumn(this.inner.getOffset(baseCol));
    }

    @Override
    public Document2 getSequence() {
        return this.inner.getSequence();
    }

    @Override
    public String getColumnName(int visibleCol) {
        return this.inner.getColumnName(this.toBaseColumn(visibleCol));
    }

    @Override
    public char getChar(int row, int column) {
        return this.inner.getChar(this.toBaseRow(row), this.toBaseColumn(column));
    }

    @Override
    public char getDisplayChar(int row, int column) {
        return this.inner.getDisplayChar(this.toBaseRow(row), this.toBaseColumn(column));
    }

    @Override
    public Item3 getEntry(int row) {
        // A negative row gives null without being translated.
        return row >= 0 ? this.inner.getEntry(this.toBaseRow(row)) : null;
    }

    @Override
    public int indexOf(Item3 e) {
        return this.toVisibleRow(this.inner.indexOf(e));
    }

    public int getMatchCount() {
        return this.matchCount;
    }

    /**
     * The column list stays unset until reload runs applyFilter.
     */
    public FilteredSequenceTableModel() {
        this.inner = new SequenceTableModel();
    }

    public void reload(Document2 seq) {
        // load rebuilds the inner model with match type 2 over the whole sequence, and the filter
        // is skipped if this model has been cancelled in the meantime.
        this.inner.load(seq);
        if (!this.isCancelled()) this.applyFilter(seq);
    }

    @Override
    public synchronized void cancel() {
        super.cancel();
        // Passing the cancel on lets the inner model's fill loops, which check its own flag, stop
        // early.
        if (this.inner != null) this.inner.cancel();
    }
}
