package seq;

import java.util.Hashtable;

// One page of a sequence view print: the rows it draws (each item with its row on the page), the first and last
// position it covers, whether it is a blank page and whether its range is cut at the right edge of the print.
class PrintPage {
    final PagePrinter printer;
    private final Hashtable<Item, Integer> rows;
    private final int start;
    private final int end;
    private final boolean blank;
    private final boolean truncated;

    PrintPage(PagePrinter printer, Hashtable<Item, Integer> rows, int start, int end, boolean blank,
            boolean truncated) {
        this.printer = printer;
        this.rows = rows;
        this.start = start;
        this.end = end;
        this.blank = blank;
        this.truncated = truncated;
    }

    Hashtable<Item, Integer> getRows() {
        return rows;
    }

    int getStart() {
        return start;
    }

    int getEnd() {
        return end;
    }

    boolean isBlank() {
        return blank;
    }

    boolean isTruncated() {
        return truncated;
    }
}
