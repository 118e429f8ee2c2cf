/*
 * Holds the single registry of usage records, created in the static initializer, and keeps three
 * views of them in step: the entries vector, the log file written by LogWriter, and the Swing
 * table model. addEntry writes a record to the log, appends it to the vector and notifies the
 * model. clearEntries empties the vector and tells the model the last row index that was removed.
 * The constructor only checks that the model's column count equals the length of expectedColumns.
 */
package keyserver;

import java.util.Vector;

import javax.swing.table.AbstractTableModel;

public class RecordRegistry {

    Vector entries = new Vector();
    /**
     * Field initializers run in order during construction, so the log file is opened and its
     * opening line written when the class is first initialized.
     */
    private LogWriter logger = new LogWriter(this);
    private EntryTableModel tableModel = new EntryTableModel(this, null);
    // the preferred widths of the usage log's five columns (time, user, name, address, id)
    private final int[] expectedColumns = { 130, 100, 120, 100, 220 };
    /**
     * Set once at class load; since the constructor is private, no other code outside this class
     * can create an instance.
     */
    private static RecordRegistry instance;
    private static final String[] messages;
    static {
        String logMessages = "";
        String[] logMessagesDecoded = new String[3];
        int logMessagesAccum = 0;
        int logMessagesLen = logMessages.length();
        int logMessagesChunk = 7;
        int logMessagesIndex = -1;

        java.util.Arrays.fill(logMessagesDecoded, "");
        for (; logMessagesLen > 0;) {
            String logMessagesGroup = logMessages.substring(++logMessagesIndex, logMessagesIndex + logMessagesChunk);
            logMessagesDecoded[logMessagesAccum++] = xorDecode(35, toXorChars(logMessagesGroup));
            if ((logMessagesIndex += logMessagesChunk) >= logMessagesLen) break;

            logMessagesChunk = logMessages.charAt(logMessagesIndex);
        }
        messages = (String[])logMessagesDecoded;
        // Must come after the messages assignment, because the constructor reads messages[1] and
        // messages[2] when the column check fails.
        instance = new RecordRegistry();
    }

    private RecordRegistry() {
        int columnCount = tableModel.getColumnCount(),
            expectedCount = expectedColumns.length;
        try {
            // A mismatch, such as a model with four columns against the five widths, throws
            // EmptyException. Because this runs during class initialization, the exception reaches
            // the first user of the class wrapped in ExceptionInInitializerError.
            if (columnCount != expectedCount) {
                throw new EmptyException(messages[2] + columnCount + messages[1] + expectedCount);
            }
        }
        catch (EmptyException e) {
            // Rethrown unchanged, so the exception leaves the constructor as if it had not been
            // caught.
            throw e;
        }
    }

    public static RecordRegistry getInstance() {
        return instance;
    }

    /**
     * The log write comes first, then the vector grows, and only then is the model notified, so
     * the new row count is already visible when listeners ask for it.
     */
    public void addEntry(ProfileInfo entry) {
        logger.writeEntry(entry);
        entries.add(entry);
        tableModel.notifyRowAdded();
    }

    public void clearEntries() {
        // The last index is taken before clearing; with three entries it is 2, which is passed to
        // notifyRowsDeleted, and an empty registry sends no event.
        int lastIdx = entries.size() - 1;
        if (lastIdx >= 0) {
            entries.clear();
            tableModel.notifyRowsDeleted(lastIdx);
        }
    }

    public AbstractTableModel getTableModel() {
        return tableModel;
    }

    /**
     * Returns the field's own array, so changes a caller makes show up in later calls.
     */
    public int[] getExpectedColumns() {
        return expectedColumns;
    }

    public String getLogPath() {
        return logger.getPath();
    }

    public void shutdownLog() {
        // The closing line is written before close, and close flushes it along with anything else
        // that is buffered.
        LogWriter.logMessage(logger, messages[0]);
        logger.close();
    }

    private static char[] toXorChars(String sequence) {
        char[] chars = sequence.toCharArray();
        if (chars.length == 1)
            chars[0] ^= '\032';
        return chars;
    }

    private static String xorDecode(int key, char[] chars) {
        for (int i = 0; i < chars.length;) {
            char keyChar = (char)key;
            switch (i % 7) {
                case 0:
                    keyChar = (char)(keyChar ^ 75);
                    break;
                case 5:
                    keyChar = (char)(keyChar ^ 117);
                    break;
                case 3:
                    keyChar = (char)(keyChar ^ 35);
                    break;
                case 2:
                    keyChar = (char)(keyChar ^ 62);
                    break;
                case 1:
                    keyChar = (char)(keyChar ^ 123);
                    break;
                case 4:
                    keyChar = (char)(keyChar ^ 's');
                    break;
                case 6:
                    keyChar = (char)(keyChar ^ '\032');
                    break;
            }
            chars[i] ^= keyChar;
            i++;
        }
        return new String(chars).intern();
    }
}
