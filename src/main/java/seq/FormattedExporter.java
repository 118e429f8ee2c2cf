package seq;

import java.io.File;
import java.io.IOException;
import java.sql.Connection;
import java.util.Date;

import keyserver.DefaultMessageException;

/**
 * Base of the text exports of an alignment: each track becomes a row of a
 * name and its residues, all padded to the longest, written between a start
 * and a footer in the layout of the subclass.
 */
public abstract class FormattedExporter extends KeyExportTask {

    private Link[] links = new Link[0];
    private int length;
    private String caption = "";

    public FormattedExporter(String name, int type) {
        super(name, type);
    }

    /** The character that fills the rows up to the longest. */
    public abstract char getPadChar();

    abstract void writeStart(Recorder out) throws IOException;

    abstract void writeFooter(Recorder out) throws IOException;

    abstract void writeTracks(Recorder out, Link[] rows) throws IOException, DefaultMessageException;

    /** What a track's name must be like; a name that isn't gets its number. */
    public FormatSpec getNameGenerator() {
        return new FormatSpec(1, false, null);
    }

    @Override
    boolean isSecretExport() {
        return false;
    }

    @Override
    void exportRecords(EntryInfo[] entries, String label, String location, Connection registry)
            throws IOException, DefaultMessageException {
        caption = label;
        buildRows(entries);
        File file = new File(location);
        String directory = file.getAbsoluteFile().getParent();
        Recorder out = new Recorder(directory, file.getName());
        writeStart(out);
        writeTracks(out, links);
        writeFooter(out);
        out.commit();
    }

    private void buildRows(EntryInfo[] entries) {
        FormatSpec names = getNameGenerator();
        int count = 0;
        length = 0;
        for (int i = 0; i < entries.length; i++) {
            if (entries[i] != null) {
                count++;
                length = Math.max(length, entries[i].getText().length());
            }
        }
        links = new Link[count];
        int row = 0;
        for (int i = 0; i < entries.length; i++) {
            if (entries[i] == null) {
                continue;
            }
            Link link = new Link(this);
            String name = entries[i].getLabel();
            link.primary = names.matches(name) ? name : String.valueOf(row + 1);
            StringBuilder text = new StringBuilder(entries[i].getText());
            while (text.length() < length) {
                text.append(getPadChar());
            }
            link.secondary = text.toString();
            links[row++] = link;
        }
    }

    /** The length of the rows. */
    int getLength() {
        return length;
    }

    int getSequenceCount() {
        return links.length;
    }

    String getCaption() {
        return caption;
    }

    String getDetail() {
        return new Date().toString();
    }

    /**
     * Appends the piece in groups of the width, a space between two groups;
     * the piece starts at the offset within its first group.
     */
    void appendWrapped(String piece, StringBuffer row, int width, int offset) {
        for (int i = 0; i < piece.length(); i++) {
            if (i > 0 && (i + offset) % width == 0) {
                row.append(' ');
            }
            row.append(piece.charAt(i));
        }
    }
}
