/*
 * Writes a delimited text report for an ItemBatchRunner to a file, using a BookStats built from
 * that source. write runs up to three parts in fixed order: header key/value pairs, a table with
 * one row per section, and a table with one row per page. The setters can turn each part off
 * before write is called. Column headings and header keys come from the static labels table.
 * source and stats are reassigned at the start of every write and read by the part writers, so
 * they describe the most recent call.
 */
package seq;

import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.util.Date;

public class ReportExporter {

    private final String reportTitle;
    private final String generatedAt;
    private final String reportSubtitle;
    private final String totalRecords;
    private final String totalSections;
    private final String errorCount;
    private final String warningCount;
    private final String skippedCount;
    private final String revisionCount;
    private final String rowCount;
    private final String summaryNameHeader;
    private final String summaryIdHeader;
    private final String summaryLevelHeader;
    private final String summaryCountHeader;
    private final String summaryRateHeader;
    private final String summaryLabelHeader;
    private final String summaryTypeHeader;
    private final String summaryNotesHeader;
    private final String detailNameHeader;
    private final String detailIdHeader;
    private final String detailDateHeader;
    private final String detailCountHeader;
    private final String detailStatusHeader;
    private final String detailCommentHeader;
    private final String detailNotesHeader;
    private final int stateNone;
    private final int stateOpen;
    private final int stateClosed;
    private final int stateHold;
    private final int stateDone;
    private final int stateRetry;
    private final int stateFailed;
    private final int stateSkipped;
    private final int stateArchived;
    private final int modeNone;
    private final int modeRead;
    private final int modeWrite;
    private final int modeAppend;
    private final int modeCopy;
    private final int modeMerge;
    private final int modeSync;
    private final int modeDelete;
    private final boolean verbose;
    private BookStats stats;
    private ItemBatchRunner source;
    private boolean includeHeader;
    private boolean includeSummary;
    private boolean includeDetails;
    private char separator;
    /**
     * 26 entries filled from two encoded runs. Some are used twice: labels[13] heads both count
     * columns and labels[9] both notes columns.
     */
    private static final String[] labels;

    static {
        // The label table is stored as two encoded runs, each decoded with its own key.
        String[] decoded = new String[26];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char chunkLength = 20;
        int offset = -1;

        // Pre-fills every slot with "" so indexes that no chunk fills are never null.
        java.util.Arrays.fill(decoded, "");
        // First run, decoded with key 18 and a starting chunk length of 20.
        while (packedLength > 0) {
            offset++;
            char[] buffer = toCharBuffer(packed.substring(offset, offset + chunkLength));
            decoded[count++] = decodeString(18, buffer);
            offset += chunkLength;

            if (offset < packedLength) {
                chunkLength = packed.charAt(offset);
            } else {
                break;
            }
        }

        // The second run resets offset and chunk length but keeps count, so its strings fill the
        // slots after those of the first run. It is decoded with key 9.
        packed = "";
        packedLength = packed.length();
        chunkLength = '\r';
        offset = -1;

        while (packedLength > 0) {
            offset++;
            char[] buffer = toCharBuffer(packed.substring(offset, offset + chunkLength));
            decoded[count++] = decodeString(9, buffer);
            offset += chunkLength;

            if (offset < packedLength) {
                chunkLength = packed.charAt(offset);
            } else {
                break;
            }
        }
        labels = decoded;
    }

    public ReportExporter(char separator) {

        // Heading fields are taken from labels by index. The index order is not the column order;
        // for example, summaryNameHeader is labels[21].
        this.reportTitle = labels[6];
        this.generatedAt = labels[25];
        this.reportSubtitle = labels[17];
        SizeChecker.getSharedTable();
        this.totalRecords = labels[14];

        this.totalSections = labels[11];
        this.errorCount = labels[16];
        this.warningCount = labels[15];
        this.skippedCount = labels[23];
        this.revisionCount = labels[3];

        this.rowCount = labels[18];
        this.summaryNameHeader = labels[21];
        this.summaryIdHeader = labels[2];
        this.summaryLevelHeader = labels[20];
        this.summaryCountHeader = labels[13];

        this.summaryRateHeader = labels[12];
        this.summaryLabelHeader = labels[0];
        this.summaryTypeHeader = labels[19];
        this.summaryNotesHeader = labels[9];
        this.detailNameHeader = labels[5];

        this.detailIdHeader = labels[1];
        this.detailDateHeader = labels[24];
        this.detailCountHeader = labels[13];
        this.detailStatusHeader = labels[22];
        this.detailCommentHeader = labels[7];

        this.detailNotesHeader = labels[9];
        this.stateNone = 0;
        this.stateOpen = 1;
        this.stateClosed = 2;
        this.stateHold = 3;
        this.stateDone = 4;

        this.stateRetry = 5;
        this.stateFailed = 6;
        this.stateSkipped = 7;
        this.stateArchived = 8;
        this.modeNone = 0;

        this.modeRead = 1;
        this.modeWrite = 2;
        this.modeAppend = 3;
        this.modeCopy = 4;
        this.modeMerge = 5;

        this.modeSync = 6;
        this.modeDelete = 7;
        this.verbose = false;
        // All three report parts are on by default.
        this.includeHeader = true;
        this.includeSummary = true;

        this.includeDetails = true;
        this.separator = separator;

        // When ListenerHub reports enabled, a new five-slot table is handed to SizeChecker.
        if (ListenerHub.isEnabled()) {
            SizeChecker.setSharedTable(new int[5]);
        }
    }

    /**
     * Writes the enabled parts in order header, summary, details through one DelimitedWriter built
     * with this exporter's separator, and closes it in the finally block even if a part fails. A
     * close failure thrown there replaces any earlier exception. Each catch rethrows the same
     * exception object.
     */
    public void write(File file, ItemBatchRunner source) throws IOException {

        DelimitedWriter writer = null;

        try {
            this.source = source;
            // Stats are computed before DelimitedWriter is created, so a failure here happens
            // before any writer exists.
            this.stats = new BookStats(source);
            writer = new DelimitedWriter(this.separator, file, true);

            try {
                if (this.includeHeader) {
                    this.writeHeader(writer);
                }
            } catch (IOException e) {
                throw asIOException(e);
            }

            try {
                if (this.includeSummary) {
                    this.writeSummary(writer);
                }
            } catch (IOException e) {
                throw asIOException(e);
            }

            try {
                if (this.includeDetails) {
                    this.writeDetails(writer);
                }
            } catch (IOException e) {
                throw asIOException(e);
            }
        } finally {
            try {
                if (writer != null) {
                    writer.close();
                }
            } catch (IOException e) {
                throw asIOException(e);
            }
        }
    }

    /**
     * Makes one writePair call per item: the source name, the current time, the version, then
     * eight numbers from stats. It ends with an empty record that separates the header from the
     * next part.
     */
    private void writeHeader(DelimitedWriter writer) throws IOException {

        String[] labelsRef = labels;

        writer.writePair(labelsRef[6], source.getName());
        // SHORT date and time styles in the default locale, so the exact text depends on where the
        // report runs.
        DateFormat dateFormat = DateFormat.getDateTimeInstance(
                DateFormat.SHORT, DateFormat.SHORT);
        String generatedTime = dateFormat.format(
                new Date(System.currentTimeMillis()));
        writer.writePair(labelsRef[25], generatedTime);

        writer.writePair(labelsRef[17], source.getVersion());
        writer.writePair(labelsRef[14], Integer.toString(stats.volumeCount()));
        writer.writePair(labelsRef[11], Integer.toString(stats.pageCount()));

        writer.writePair(labelsRef[16], Integer.toString(stats.sumWidths(false)));
        writer.writePair(labelsRef[15], Integer.toString(stats.averageWidth(false)));
        writer.writePair(labelsRef[23], Integer.toString(stats.averageHeight()));

        writer.writePair(labelsRef[3], Integer.toString(stats.coloredSectionPages()));
        writer.writePair(labelsRef[18], Integer.toString(stats.coloredSectionLines()));
        writer.write("");
    }

    /**
     * Writes the heading record, one row for each section index from 0 to sectionCount() - 1, then
     * an empty record. With zero sections, only the heading and the empty record appear. If
     * SizeChecker gives a non-null table, the method returns after the first row and skips the
     * empty record.
     */
    private void writeSummary(DelimitedWriter writer) throws IOException {

        this.writeSummaryHeaders(writer);
        int[] sharedTable = SizeChecker.getSharedTable();

        // The section count is read once, before the loop.
        int totalSections = stats.sectionCount();
        for (int index = 0; index < totalSections; index++) {
            try {
                this.writeSummaryRow(writer, index);
            } catch (IOException e) {
                throw asIOException(e);
            }

            if (sharedTable != null) {
                return;
            }
        }

        writer.write("");
    }

    /**
     * Builds one eight-column row in the order writeSummaryHeaders uses: path, level, page count,
     * lines, ratio, formatted scale, title, name. ratio goes through Float.toString, while scale
     * is formatted with a DecimalFormat pattern.
     */
    private void writeSummaryRow(DelimitedWriter writer, int sectionIndex) throws IOException {

        String sectionPath = stats.sectionPath(sectionIndex);
        String sectionLevel = Integer.toString(stats.sectionLevel(sectionIndex));
        String sectionCount = Integer.toString(stats.sectionPageCount(sectionIndex));
        String lineCount = Integer.toString(stats.sectionLines(sectionIndex));
        String ratio = Float.toString(stats.sectionRatio(sectionIndex));
        double scale = stats.sectionScale(sectionIndex);

        // A new DecimalFormat with pattern labels[8] is made for each row, and that pattern sets
        // the digits and rounding of the scale column.
        DecimalFormat format = new DecimalFormat(labels[8]);
        String scaledValue = format.format(scale);
        String sectionTitle = stats.sectionTitle(sectionIndex);
        String sectionName = stats.sectionName(sectionIndex);

        String[] values = new String[8];
        values[0] = sectionPath;
        values[1] = sectionLevel;
        values[2] = sectionCount;
        values[3] = lineCount;
        values[4] = ratio;
        values[5] = scaledValue;
        values[6] = sectionTitle;
        values[7] = sectionName;
        writer.writeRecord(values);
    }

    /**
     * Order must match the values array in writeSummaryRow, since both are written by position.
     */
    private void writeSummaryHeaders(DelimitedWriter writer) throws IOException {

        String[] headers = new String[8];
        headers[0] = summaryNameHeader;
        headers[1] = summaryIdHeader;
        headers[2] = summaryLevelHeader;
        headers[3] = summaryCountHeader;
        headers[4] = summaryRateHeader;
        headers[5] = summaryLabelHeader;
        headers[6] = summaryTypeHeader;
        headers[7] = summaryNotesHeader;
        writer.writeRecord(headers);
    }

    /**
     * Order must match the values array in writeDetailRow, since both are written by position.
     */
    private void writeDetailHeaders(DelimitedWriter writer) throws IOException {

        String[] headers = new String[7];
        headers[0] = detailNameHeader;
        headers[1] = detailIdHeader;
        headers[2] = detailDateHeader;
        headers[3] = detailCountHeader;
        headers[4] = detailStatusHeader;
        headers[5] = detailCommentHeader;
        headers[6] = detailNotesHeader;
        writer.writeRecord(headers);
    }

    /**
     * Same shape as writeSummary but over pages: heading, one row per page, then an empty record,
     * and the same early return when SizeChecker's table is non-null.
     */
    private void writeDetails(DelimitedWriter writer) throws IOException {

        this.writeDetailHeaders(writer);
        int[] sharedTable = SizeChecker.getSharedTable();

        // Unlike the summary loop, pageCount() is called again on every pass.
        for (int index = 0; index < stats.pageCount(); index++) {
            try {
                this.writeDetailRow(writer, index);
            } catch (IOException e) {
                throw asIOException(e);
            }

            if (sharedTable != null) {
                return;
            }
        }

        writer.write("");
    }

    /**
     * Builds seven columns in the order writeDetailHeaders uses. Column 4 is whichever of two
     * labels labelFor picks for the page.
     */
    private void writeDetailRow(DelimitedWriter writer, int pageIndex) throws IOException {

        String[] values = new String[7];
        values[0] = stats.pageTitle(pageIndex);
        values[1] = stats.pagePath(pageIndex);
        values[2] = Integer.toString(stats.pageWidth(pageIndex, false));
        values[3] = Integer.toString(stats.pageHeight(pageIndex));
        values[4] = this.labelFor(pageIndex);
        values[5] = Integer.toString(stats.pageLevel(pageIndex));
        values[6] = stats.pageLabel(pageIndex);
        writer.writeRecord(values);
    }

    /**
     * Returns labels[4] when stats.pageColored is true for the page, otherwise labels[10].
     */
    String labelFor(int pageIndex) {

        String label;
        if (stats.pageColored(pageIndex)) {
            label = labels[4];
        } else {
            label = labels[10];
        }

        return label;
    }

    /**
     * Takes effect on the next write, which reads the flag when it reaches that part; the other
     * two setters work the same way.
     */
    public void setIncludeHeader(boolean enabled) {

        this.includeHeader = enabled;
    }

    public void setIncludeSummary(boolean enabled) {

        this.includeSummary = enabled;
    }

    public void setIncludeDetails(boolean enabled) {

        this.includeDetails = enabled;
    }

    /**
     * Returns its argument, so every catch that rethrows through it passes on the original
     * exception object.
     */
    private static IOException asIOException(IOException e) {
        return e;
    }

    private static char[] toCharBuffer(String s) {
        char[] buf = s.toCharArray();
        // A one-char chunk gets an extra XOR with 0x42 before the position masks are applied.
        if (buf.length == 1) buf[0] ^= 0x42;
        return buf;
    }

    private static String decodeString(int key, char[] buf) {
        for (int i = 0; i < buf.length; i++) {
            int mask;
            // The masks repeat every 7 positions. Each char is XORed with key ^ mask, and each of
            // the two runs uses its own key.
            switch (i % 7) {
                case 0: mask = '0'; break;
                case 1: mask = 16; break;
                case 2: mask = 61; break;
                case 3: mask = 80; break;
                case 4: mask = 26; break;
                case 5: mask = 12; break;
                default: mask = 'B'; break;
            }
            buf[i] ^= (key ^ mask);
        }
        return new String(buf).intern();
    }
}
