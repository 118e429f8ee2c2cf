package seq;

import java.util.Vector;

/**
 * One feature of a flat file: its location parts (join/complement ranges, as
 * SequenceEntry) and the qualifier text under it, from which its name is taken.
 */
class RecordBlock {
    final SequenceReader owner;
    final Vector entries = new Vector();
    String name;
    boolean numbered;
    String text = "";
    int count;
    int lineNumber;

    RecordBlock(SequenceReader owner, String name) {
        this.owner = owner;
        this.name = name;
    }

    void addEntry(SequenceEntry entry) {
        entries.add(entry);
        count = entries.size() - 1;
    }

    void setBody(StringBuffer body) {
        text = body.toString();
    }

    /** Takes the feature's name from its qualifiers. */
    void parse() {
        name = owner.extractName(text);
    }

    /** The location parts, one "start-end" a line. */
    String summary() {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < entries.size(); i++) {
            SequenceEntry e = (SequenceEntry) entries.elementAt(i);
            s.append(e.start).append('-').append(e.end).append('\n');
        }
        if (entries.size() > 0) {
            lineNumber = ((SequenceEntry) entries.elementAt(0)).start;
        }
        return s.toString();
    }
}
