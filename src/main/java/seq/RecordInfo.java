package seq;

import java.util.List;
import java.util.Vector;

// One record of a primer design result file: its texts, its counts, its oligos (RecordItem) and its pairs
// (PlotPosition, numbered by getCount(), each with a left, right and internal oligo).
class RecordInfo {
    private final Vector<RecordItem> items = new Vector<RecordItem>();
    private final Vector<PlotPosition> groups = new Vector<PlotPosition>();
    private final Vector<RecordItem[]> members = new Vector<RecordItem[]>();
    private String titleText = "";
    private String noteText = "";
    private String body = "";
    private String author = "";
    private String subtitle = "";
    private String link = "";
    private int pendingCount;
    private int errorCount;
    private int warningCount;
    private int skipCount;
    private boolean textSet;

    void addItem(RecordItem item) {
        items.add(item);
    }

    // A pair and its oligos (any may be null).
    void addGroup(PlotPosition group, RecordItem left, RecordItem right, RecordItem internal) {
        groups.add(group);
        members.add(new RecordItem[] { left, internal, right });
    }

    // The oligo of a kind in the pair of that number.
    RecordItem findItem(int group, short kind) {
        for (int i = 0; i < groups.size(); i++) {
            if (groups.get(i).getCount() == group && kind >= 0 && kind < 3) {
                return members.get(i)[kind];
            }
        }
        return null;
    }

    Vector<RecordItem> getItemsFor(int group) {
        Vector<RecordItem> found = new Vector<RecordItem>();
        for (int kind = 0; kind < 3; kind++) {
            RecordItem item = findItem(group, (short) kind);
            if (item != null) {
                found.add(item);
            }
        }
        return found;
    }

    Vector<RecordItem> getItems() { return items; }
    List<RecordItem> getAllItems() { return items; }
    Vector<PlotPosition> getGroups() { return groups; }
    Vector<RecordItem> getPlainItems() { return ofKind(0); }
    Vector<RecordItem> getLinkedItems() { return ofKind(2); }
    Vector<RecordItem> getOtherItems() { return ofKind(1); }

    private Vector<RecordItem> ofKind(int kind) {
        Vector<RecordItem> found = new Vector<RecordItem>();
        for (RecordItem item : items) {
            if (item.getKind() == kind) {
                found.add(item);
            }
        }
        return found;
    }

    boolean isEmpty() { return items.isEmpty() && groups.isEmpty(); }
    boolean isDirty() { return errorCount > 0 || warningCount > 0; }
    boolean isTextSet() { return textSet; }
    int getRecordCount() { return items.size(); }
    String getTitleText() { return titleText; }
    void setTitleText(String text) { titleText = text; textSet = true; }
    String getNoteText() { return noteText; }
    void setNoteText(String text) { noteText = text; textSet = true; }
    String getBodyText() { return body; }
    void setBody(String text) { body = text; }
    void setAuthor(String text) { author = text; }
    void setSubtitle(String text) { subtitle = text; }
    void setLink(String text) { link = text; }
    int getPendingCount() { return pendingCount; }
    void setPendingCount(int count) { pendingCount = count; }
    int getErrorCount() { return errorCount; }
    void setErrorCount(int count) { errorCount = count; }
    int getWarningCount() { return warningCount; }
    void setWarningCount(int count) { warningCount = count; }
    int getSkipCount() { return skipCount; }
    void setSkipCount(int count) { skipCount = count; }
}
