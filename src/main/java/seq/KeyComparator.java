package seq;

import java.util.Comparator;

// Orders the rows of the feature hit table by one of its columns (category, context, label, record span, start, end,
// text); ties go by start position, and when the table lists every item, by the item's name first.
final class KeyComparator implements Comparator {
    private final int column;
    private final boolean showAll;

    KeyComparator(int column, boolean showAll) {
        this.column = column;
        this.showAll = showAll;
    }

    @Override
    public int compare(Object a, Object b) {
        Task ta = (Task) a, tb = (Task) b;
        int c;
        switch (column) {
        case 0:
            c = compareText(ta.getCategory(), tb.getCategory());
            break;
        case 1:
            c = compareText(ta.getContext(), tb.getContext());
            break;
        case 2:
            c = compareText(ta.getLabel(), tb.getLabel());
            break;
        case 3:
            c = Integer.compare(recordSpan(ta), recordSpan(tb));
            break;
        case 4:
            c = Integer.compare(ta.displayStart(), tb.displayStart());
            break;
        case 5:
            c = Integer.compare(ta.displayEnd(), tb.displayEnd());
            break;
        case 6:
            c = compareText(ta.getText(), tb.getText());
            break;
        default:
            c = 0;
        }
        if (c == 0 && showAll && ta.getParent() != null && tb.getParent() != null)
            c = compareText(ta.getParent().getName(), tb.getParent().getName());
        if (c == 0)
            c = Integer.compare(ta.displayStart(), tb.displayStart());
        return c;
    }

    private static int recordSpan(Task t) {
        Document2 record = t.resolveRecord();
        return record == null ? 0 : record.getSpan();
    }

    private static int compareText(String a, String b) {
        return (a == null ? "" : a).compareToIgnoreCase(b == null ? "" : b);
    }
}
