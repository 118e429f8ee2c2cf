package seq;

import java.io.File;
import java.io.IOException;

/**
 * Class used to export Document2s to comma/tab-separated value files.
 */
public class ModelExporter {
    private char separator;
    private FormatOptions options = null;

    private SortableTable table;

    /**
     * Constructor used to assign a separator char
     *
     * @param separator    the char used to separate entries
     */
    public ModelExporter(char separator) {
      this.separator = separator;
    }
    /**
     * Constructor used to assign a separator char and FormatOptions
     *
     * @param separator    the char used to separate entries
     * @param options    the FormatOptions used
     */
    public ModelExporter(char separator, FormatOptions options) {
      this.separator = separator;
      this.options = options;
    }

    /**
     * Handles exports to a CSV/TSV model file
     *
     * @param tables   the Document2 array to export
     * @param file    the file to export the table to
     */
    public void export(Document2[] tables, File file) throws IOException {
      DelimitedWriter writer = null;
      try {
        table = new SortableTable(tables, options);
        writer = new DelimitedWriter(separator, file, true);
        writeHeader(writer);
        writeRows(writer);
      }
      finally {
        if (writer != null) {
          writer.close();
        }
      }
    }
    /**
     * Writes a header to the comma/tab separated file.
     * @param writer    DelimitedWriter used to write file
     */
    private void writeHeader(DelimitedWriter writer) throws IOException {
      int columnCount = table.getColumnCount();
      String[] headerRow = new String[columnCount];
      for (int col = 0; col < columnCount; ++col) {
        headerRow[col] = table.getColumnName(col);
      }
      writer.writeRecord(headerRow);
    }

    /**
     * Writes the data rows to the comma/tab separated file.
     * @param writer    DelimitedWriter used to write file
     */
    private void writeRows(DelimitedWriter writer) throws IOException {
      int rowCount = table.getRowCount();
      int columnCount = table.getColumnCount();

      for (int row = 0; row < rowCount; ++row) {
        String[] rowValues = new String[columnCount];
        for (int col = 0; col < columnCount; ++col) {
          Object value = table.getValueAt(row, col);
          if (value == null) {
            rowValues[col] = "";
          }
          else {
            Class type = table.getColumnClass(col);
            if (type == Integer.class) {
              rowValues[col] = value.toString();
            }
            else if (type == String.class) {
              rowValues[col] = (String) value;
            }
            else {
              rowValues[col] = value.toString();
            }
          }
        }
        writer.writeRecord(rowValues);
      }
    }
}
