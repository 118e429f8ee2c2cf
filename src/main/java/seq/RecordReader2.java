/*
 * Base for record sources. readAll opens the source named by the id, gathers entries from readNext
 * until it returns null, closes the source and returns at most the newest records. Subclasses
 * supply open, readNext and close.
 */
package seq;

import java.io.IOException;
import java.util.Vector;

public abstract class RecordReader2 {

    /**
     * keepTail limits: up to 5000 records are returned as they are; above that, only the last 2500
     * are kept.
     */
    private final int maxRecords;
    private final int trimmedSize;

    public RecordReader2() {

        this.maxRecords = 5000;
        this.trimmedSize = 2500;
    }

    Vector readAll(String id) throws IOException {

        Vector results = new Vector(100);

        this.open(id);
        this.readInto(results);
        // Runs only when open and readInto return normally; an IOException skips close.
        this.close();
        
        // Example: with 6000 records, keepTail returns entries 3500 through 5999.
        return this.keepTail(results);
    }

    private void readInto(Vector results) throws IOException {

        int[] sharedTable = SizeChecker.getSharedTable();

        LogEntry entry;
        while ((entry = this.readNext()) != null) {
            results.add(entry);

            // When SizeChecker gives a non-null table, reading stops after the first entry.
            if (sharedTable != null) {
                break;
            }
        }
    }

    protected Vector keepTail(Vector records) {

        int[] sharedTable = SizeChecker.getSharedTable();
        int size = records.size();
        if (size <= this.maxRecords) {
            return records;
        }

        Vector trimmed = new Vector(this.maxRecords);
        // Start index of the kept tail, so the result stays in the original order.
        int start = size - this.trimmedSize;
        for (int index = start; index < size; index++) {
            if (sharedTable != null) {
                return trimmed;
            }
            trimmed.add(records.elementAt(index));

            if (sharedTable != null) {
                break;
            }
        }

        return trimmed;
    }

    protected abstract void open(String id) throws IOException;

    protected abstract LogEntry readNext() throws IOException;

    protected abstract void close();
}
