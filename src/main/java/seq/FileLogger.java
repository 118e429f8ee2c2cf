/*
 * Records log messages both in an in-memory Vector and in a file, one LogEntry per call, through a
 * FileRecordWriter that is flushed after every record. logEntry is the single path: info and
 * logAtLevel delegate to it, and it appends to the Vector before writing to the file. The file
 * path combines the resolved log directory, a timestamp and a fixed suffix. close() finishes the
 * writer and deletes that file, and a later write opens a fresh file under a new timestamp. The
 * open and closed flags decide whether writing is attempted, and open stays false after a failed
 * open or write.
 */
package seq;

import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;
import java.util.Vector;

public class FileLogger
        implements Log {
    /**
     * True only while the writer opened successfully and no write has failed since; writeEntry
     * skips the file while it is false.
     */
    private boolean open;
    private String path;
    private FileRecordWriter writer;

    private Vector entries;
    /**
     * Set by close(); it makes the next writeEntry call openWriter again, so logging after close
     * starts a new file.
     */
    private boolean closed = false;
    /**
     * Table filled once by the static block below and read by position: 0 is the file-name suffix,
     * 1 and 2 are the title and message prefix for a failed delete, 3 is the text for a failed
     * write, and 4 is the timestamp pattern.
     */
    private static final String[] strings;

    static {
        String[] _decoded = new String[5];
        int _decodedIndex = 0;
        String _encoded = "";
        int _encodedLength = _encoded.length();
        int _charCount = 10;
        int _key = 17;
        int _offset = -1;
        java.util.Arrays.fill(_decoded, "");
        while (_encodedLength > 0) {
            _offset++;
            _decoded[_decodedIndex++] = decryptString(_key, xorChars(_encoded.substring(_offset, _offset
                    + _charCount)));
            _offset += _charCount;
            if (_offset < _encodedLength) _charCount = _encoded.charAt(_offset);
            else if (_key == 17) {
                // the second block is decoded with its own key
                _encoded = "";
                _encodedLength = _encoded.length();
                _charCount = 23;
                _offset = -1;
                _key = 124;
            } else break;
        }
        strings = _decoded;
    }

    public FileLogger(String header, boolean append) {
        entries = new Vector();
        openWriter();
    }

    private void openWriter() {
        // The timestamp is computed anew on every call, so each reopen may yield a different path;
        // the path is kept so that deleteFile removes the current file.
        path = IconLoader.resolvePath(AppRuntime.getLogDirectory()) + timestamp() + strings[0];
        try {
            writer = new FileRecordWriter(path);
            open = true;
            closed = false;
        } catch (IOException x) {
            // closed is left as it was, so a failed reopen after close is retried on the next
            // write, while a failed first open is never retried; entries still reach the Vector
            // either way.
            open = false;
            x.printStackTrace(System.out);
        }
    }

    private String timestamp() {
        Date date = new Date();
        DateFormat formatter = new SimpleDateFormat(strings[4]);
        formatter.setTimeZone(TimeZone.getDefault());
        return formatter.format(date);
    }

    @Override
    public void info(String message) {
        logEntry(message, 1, null);
    }

    private void handleError(String msg, String title, Exception ex) {
        AppRuntime.logError(ex,
                msg, title);
    }

    @Override
    public void logAtLevel(String msg, int level) {
        logEntry(msg, level, null);
    }

    @Override
    public void logEntry(String msg, int level, String source) {
        // The entry is kept in memory first, so it is recorded even when the file write below
        // fails or is skipped.
        LogEntry entry = new LogEntry(msg, level, source);
        addEntry(entry);
        writeEntry(entry);
    }

    private void addEntry(LogEntry entry) {
        entries.addElement(entry);
    }

    @Override
    public Vector getEntries() {
        // Returns the live Vector, not a copy, so callers see later entries and their changes
        // affect this logger.
        return entries;
    }

    private void deleteFile() {
        try {
            File file = new File(path);
            if (file.exists()) file.delete();
        } catch (SecurityException x) {
            handleError(strings[2] + path, strings[1], x);
        }
    }

    private void writeEntry(LogEntry entry) {
        if (closed) {
            openWriter();
        }
        try {
            if (open) {
                writer.handleRecord(entry);
                // Flushing after each record keeps the file current, at the cost of one flush per
                // message.
                writer.flush();
            }
        } catch (IOException x) {
            AppRuntime.printError(x, strings[3], null);
            // A failed write disables further file output; only close() followed by another entry
            // reopens a file.
            open = false;
        }
    }

    public void close()
            throws IOException {
        // The flags are set before the writer is finished, so a later write reopens even if
        // finish() throws, though the file is then not deleted.
        open = false;
        closed = true;
        if (writer != null)
            writer.finish();
        // The file is removed on close, so after this point the records remain only in the entry
        // Vector.
        deleteFile();
    }

    public void setEntries(Vector newEntries) {
        // A null argument resets to an empty Vector, keeping entries non-null for addEntry.
        if (newEntries == null) {
            entries = new Vector();
            return;
        }
        entries = newEntries;
    }

    private static char[] xorChars(String s) {
        char[] data = s.toCharArray();
        if (data.length == 1) data[0] ^= 'P';
        return data;
    }

    private static String decryptString(int _decryptionKey, char[] _data) {
        for (int _dataIndex = 0, _dataLength = _data.length; _dataIndex < _dataLength; _dataIndex++) {
            _data[_dataIndex] ^= _decryptionKey;
            int _mod = _dataIndex % 7;
            switch (_mod) {
                case 0:
                    _data[_dataIndex] ^= 'G';
                    break;
                case 1:
                    _data[_dataIndex] ^= '-';
                    break;
                case 2:
                    _data[_dataIndex] ^= '\n';
                    break;
                case 3:
                    _data[_dataIndex] ^= '\u001e';
                    break;
                case 4:
                    _data[_dataIndex] ^= '\u0016';
                    break;
                case 5:
                    _data[_dataIndex] ^= 'T';
                    break;
                default:
                    _data[_dataIndex] ^= 'P';
            }
        }
        return new String(_data).intern();
    }
}
