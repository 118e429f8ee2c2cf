package seq;

// A block of a view print: the rows printed for one column range, at most lineCount of them.
class PageItem {
    final SequencePrintView owner;
    private final int start;
    private final int end;
    private final int lineCount;
    private final ItemList rows = new ItemList();

    private PageItem(SequencePrintView owner, int start, int end, int lineCount) {
        this.owner = owner;
        this.start = start;
        this.end = end;
        this.lineCount = lineCount;
    }

    PageItem(SequencePrintView owner, int start, int end, int lineCount, PrintViewAccess access) {
        this(owner, start, end, lineCount);
    }

    static boolean hasRoom(PageItem block) {
        return block.rows.size() < block.lineCount;
    }

    static void addRow(PageItem block, Item row) {
        block.rows.add(row);
    }

    static ItemList getRows(PageItem block) {
        return block.rows;
    }

    static int getStart(PageItem block) {
        return block.start;
    }

    static int getEnd(PageItem block) {
        return block.end;
    }

    static boolean hasTranslation(PageItem block) {
        return block.owner.hasTranslation();
    }
}
