package seq;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.zip.DataFormatException;

/**
 * The tasks of a block of items, kept column by column (SampleBuffer2): each
 * text column holds its texts one after the other, each ended by -1; the limits
 * tell how many tasks each item has. {@link #toRecords} gives each item's tasks
 * back as a list.
 */
class PackedRecord {
    private SampleBuffer2 rows;

    PackedRecord(int count, SampleBuffer2 rows) {
        this.rows = rows;
    }

    /** The columns were filled when the record was built: there is nothing left to unpack. */
    void unpack() throws DataFormatException {
        if (rows == null) {
            throw new DataFormatException();
        }
    }

    EventList[] toRecords() {
        if (rows.limits == null) {
            return null;
        }
        EventList[] records = new EventList[rows.limits.size()];
        int[] positions = new int[4];
        int index = 0;
        for (int item = 0; item < records.length; item++) {
            records[item] = new EventList();
            for (int n = rows.limits.get(item); n > 0 && index < rows.size; n--, index++) {
                Task task = ElementFactory.create(readText(rows.minA, positions, 0), null);
                task.setName(readText(rows.minB, positions, 1));
                task.setContext(readText(rows.minC, positions, 2));
                task.setStart(rows.maxA.get(index));
                task.setEnd(rows.maxB.get(index));
                task.setText(readText(rows.totals, positions, 3));
                task.setDate(new Date(rows.timestamps[index]));
                records[item].add(task);
            }
        }
        return records;
    }

    /** The next text of a column, from its position up to the -1 that ends it. */
    private static String readText(PrimitiveList column, int[] positions, int which) {
        ByteArrayOutputStream text = new ByteArrayOutputStream();
        int value;
        while ((value = column.get(positions[which]++)) != -1) {
            text.write(value);
        }
        return new String(text.toByteArray(), StandardCharsets.UTF_8);
    }
}
