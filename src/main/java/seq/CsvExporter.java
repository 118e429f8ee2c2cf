package seq;

import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Class used to export Document2s to CSV files
 */
public class CsvExporter {
    private char separator;
    private int threshold;
    private boolean altLayout;

    /**
     * Constructor used to assign a separator char
     *
     * @param separator    the char used to separate entries
     */
    public CsvExporter(char separator) {
      this.separator = separator;
      ThemeSettings themeSettings = App.getThemeSettings();
      altLayout = themeSettings.getBoolean(strings[14], false);
      threshold = themeSettings.getInt(strings[3], 256);
    }

    /**
     * Outputs one or more Document2s to a CSV file
     *
     * @param tables    the Document2 array to export
     * @param file      the file to export the table to
     */
    public void export(Document2[] tables, File file) throws IOException {
      DelimitedWriter writer = null;

      try {
        // Open the output file.
        writer = new DelimitedWriter(separator, file, true);
        if (tables.length > 0) {
          writeMetadata(writer);
        }
        // Dump each Document2.
        for (int i = 0; i < tables.length; ++i) {
          writeTable(writer, tables[i]);
        }
      }
      finally {
        // Try to close the file we opened.
        if (writer != null) {
          writer.close();
        }
      }
    }
    /**
     * Outputs a sequence to a CSV file
     *
     * @param writer    DelimitedWriter used to write file
     * @param table     the Document2 to export
     */
    private void writeTable(DelimitedWriter writer, Document2 table) throws IOException {
      // Report the Document2 name.
      writer.write("");
      writer.write(strings[10] + separator + table.getName());

      // set up a filterable model for this sequence
      FilteredSequenceTableModel model = new FilteredSequenceTableModel();
      model.reload((Document2) table);
      int rowCount = model.getRowCount();
      int colCount = model.getColumnCount();
      if (altLayout ||
        (colCount > rowCount && colCount > threshold)) {
        // Log the switch to the transposed layout, then write it.
        String msg = strings[11] + table.getName() + strings[1];
        App.getLogSink().appendDetail(msg);
        writeTransposed(writer, model);
      }
      else {
        // Write the column headers.
        writeHeaders(writer, model);
        // Write the data rows.
        writeRows(writer, model);
      }
    }
    private void writeMetadata(DelimitedWriter writer) throws IOException {
      String userName = App.getSession().getName();
      writer.write(strings[2] + separator + userName);
      //write export time
      DateFormat sdf = new SimpleDateFormat(strings[7]);
      Date date = new Date();
      writer.write(strings[12] + separator + sdf.format(date));

      //write settings for this document
      ThemeSettings themeSettings = App.getThemeSettings();
      boolean isUiOn = themeSettings.getShowToolbar();
      boolean isStatusBarOn = themeSettings.getShowStatusBar();
      boolean isSpellCheck = themeSettings.getSpellCheck();
      String msg = strings[6];
      if (!isUiOn && !isStatusBarOn && !isSpellCheck) {
        msg += separator + strings[13];
      }
      else {
        if (isUiOn) {
          msg += separator + strings[15];
        }
        if (isStatusBarOn) {
          msg += separator +  strings[9];
        }
        if (isSpellCheck) {
          msg += separator +  strings[5] + themeSettings.getFontSize2();
        }
      }
      writer.write(msg);
    }
    /*
     * Writes data rows to a CSV file
     *
     * @param writer    DelimitedWriter used to write file
     *  param model    a TableModel
     */
    private void writeRows(DelimitedWriter writer, FilteredSequenceTableModel model)
      throws IOException {
      int rowCount = model.getRowCount();
      int columnCount = model.getColumnCount();

      for (int row = 0; row < rowCount; ++row) {
        String[] rowValues = new String[columnCount];
        for (int col = 0; col < columnCount; ++col) {
          rowValues[col] = cellText(model, row, col);
        }
        writer.writeRecord(rowValues);
      }
    }
    private String cellText(FilteredSequenceTableModel model, int row, int col) {
      Object value = model.getValueAt(row, col);
      String result = "";
      if (value != null) {
        result = value.toString();
        if ("".equals(result)) {
          result = "";
        }
      }
      return result;
    }
    /**
     * Writes column headers to a CSV file
     *
     * @param writer    DelimitedWriter used to write file
     * @param model     the TableModel for which headers are written
     */
    private void writeHeaders(DelimitedWriter writer, FilteredSequenceTableModel model)
      throws IOException {
      String[] headerFirstRow = new String[model.getColumnCount()];
      String[] headerSecondRow = new String[model.getColumnCount()];
      for (int col = 0; col < headerFirstRow.length; ++col) {
        String columnName = model.getColumnName(col);
        CommaTokenizer tokenizer = new CommaTokenizer(columnName);
        headerFirstRow[col] = tokenizer.nextToken();
        if (col == headerFirstRow.length - 1) {
          headerFirstRow[col] += strings[8];
        }
        headerSecondRow[col] = tokenizer.remainder();
      }
      writer.writeRecord(headerFirstRow);
      writer.writeRecord(headerSecondRow);
    }

    /**
     * Writes a transposed SequenceTable to a CSV file.
     *
     * @param writer    DelimitedWriter used to write file
     * @param model     a FilteredSequenceTableModel
     */
    private void writeTransposed(DelimitedWriter writer,
      FilteredSequenceTableModel model)
      throws IOException {
      int rowCount = model.getRowCount();
      int columnCount = model.getColumnCount();
      String[] headerRow = new String[rowCount + 2];
      int hr = 0;
      headerRow[hr++] = strings[4];
      headerRow[hr++] = strings[0];
      for (int row = 0; row < rowCount; ++row) {
        headerRow[hr++] = cellText(model, row, 0);
      }
      writer.writeRecord(headerRow);
      for (int col = 1; col < columnCount; ++col) {
        String[] rowValues = new String[rowCount + 2];
        int rv = 0;
        String originalName = model.getColumnName(col);
        CommaTokenizer tokenizer = new CommaTokenizer(originalName);
        // First token is actually part of rowValues array
        rowValues[rv++] = tokenizer.nextToken();
        if (col == columnCount - 1) {
          rowValues[rv - 1] = rowValues[rv - 1] + strings[8];
        }
        rowValues[rv++] = tokenizer.remainder();
        // Write data for this column.
        for (int row = 0; row < rowCount; ++row) {
          rowValues[rv++] = cellText(model, row, col);
        }
        writer.writeRecord(rowValues);
      }
    }
    private static final String[] strings;
    static {
        String[] decoded = new String[16];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\t';
        int pos = -1;
        java.util.Arrays.fill(decoded, "");
        outer:
        while (packedLength > 0) {
            int key = 24;
            pos++;
            String chunk = packed.substring(pos, pos + chunkLength);
            int mode = -1;
            while (true) {
                String text = decryptString(key, toChars(chunk));
                switch (mode) {
                case 0:
                    decoded[count++] = text;
                    if ((pos += chunkLength) < packedLength) {
                        chunkLength = packed.charAt(pos);
                        break;
                    }
                    break outer;
                default:
                    decoded[count++] = text;
                    if ((pos += chunkLength) < packedLength) {
                        chunkLength = packed.charAt(pos);
                        continue outer;
                    }
                    // Switch to the second packed block.
                    packed = "";
                    packedLength = "".length();
                    chunkLength = '\u001a';
                    pos = -1;
                    break;
                }
                key = 57;
                pos++;
                chunk = packed.substring(pos, pos + chunkLength);
                mode = 0;
            }
        }
        strings = decoded;
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x58;
        }
        return chars;
    }

    private static String decryptString(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
            case 0:
                mask = 62;
                break;
            case 1:
                mask = 115;
                break;
            case 2:
                mask = 116;
                break;
            case 3:
                mask = 17;
                break;
            case 4:
                mask = 56;
                break;
            case 5:
                mask = 124;
                break;
            default:
                mask = 88;
                break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
