/*
 * Shows the enabled entries of a user agent list as an editable five-column Swing table (name,
 * device type, browser, OS, status marker) and writes edits back to that list. Rows are loaded in
 * list order, and rows added later are appended both to the table model and to the list, so table
 * row i keeps matching enabled entry i; saveRow and getCellText index the list by table row and
 * depend on that. The marker column records each row's state as an Integer, which applyChanges
 * reads to decide whether to save or remove the entry. validateAll and applyChanges both end any
 * active edit first so typed values reach the model. Header and message texts come from a string
 * table built in the static initializer.
 */
package seq;

import java.awt.Color;
import java.util.Vector;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.ToolTipManager;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public class PropertyTable extends JTable {

  /**
   * Order matters here: placeholder, unsetText and the data source must be set before loadItems,
   * because addRow2 reads them for every row. The column model only exists after setModel, so
   * headers, editors and widths are applied after it.
   */
  public PropertyTable(UserAgentList dataSource) {
    super();

    BaseDialog.getHideState();

    this.scopeColumn = 3;
    this.markerColumn = 4;
    this.accessColumn = 1;
    this.flagsColumn = 2;
    this.kindColumn = 3;
    this.sortColumn = 4;
    this.columnCount = 5;
    this.flagRenderer = new StatusCellRenderer(this);
    this.modified = false;

    placeholder = strings[9];
    unsetText = strings[1];
    dataSource.countEnabled();

    setModel(new DefaultTableModel(0, columnCount));
    TableColumnModel tcm = getColumnModel();

    for (int i = 0; i < columnCount; ++i) {

      TableColumn column = tcm.getColumn(i);
      column.setHeaderValue(headers[i]);
      column.setHeaderRenderer(new CenteredBorderRenderer(this));
    }

    // Tooltips are turned off for both the cells and the header.
    ToolTipManager.sharedInstance().unregisterComponent(this);
    ToolTipManager.sharedInstance().unregisterComponent(getTableHeader());

    this.dataSource = dataSource;
    loadItems(dataSource);

    getSelectionModel().setSelectionMode(
        ListSelectionModel.SINGLE_SELECTION);
    setSelectionBackground(selectionColor);
    setSelectionForeground(Color.black);

    setShowGrid(false);
    setRowHeight(20);
    getTableHeader().setReorderingAllowed(false);

    // Each editable column gets its editor and preferred width together; the marker column gets
    // only a renderer because isCellEditable never lets it be edited.
    setColumnEditor(nameColumn, 275, new TextCellEditor(this));
    setColumnEditor(typeColumn, 90, createTypeEditor());
    setColumnEditor(valueColumn, 125, createAccessEditor());
    setColumnEditor(scopeColumn, 155, createModifierEditor());
    setColumnRenderer(markerColumn, flagRenderer, 70);

    modified = false;
  }

  protected boolean isNameColumnSelected() {

    return getSelectedColumn() == nameColumn;
  }

  protected JTextField getNameEditorField() {

    // Uses the first selected row; with no selection the row index is -1.
    TextCellEditor cellEditor = (TextCellEditor) getCellEditor(
        selectedRowIndex(), nameColumn);

    return (JTextField) cellEditor.getComponent();
  }

  /**
   * For a combo column this returns the chosen item; for the name column it returns the selected
   * text, or the whole text only when the caret is at its end. Example: text "abc" with caret at 3
   * gives "abc", caret at 1 gives an empty result.
   */
  protected String getEditingText() {
    int row = selectedRowIndex();
    BaseDialog.getHideState();
    int column = getSelectedColumn();

    if (column != nameColumn) {
      JComboBox checker = (JComboBox) ((DefaultCellEditor) getCellEditor(
          row, column)).getComponent();

      return checker.getSelectedItem().toString();
    }

    JTextField checker =
        (JTextField) ((TextCellEditor) getCellEditor(row, column)).getComponent();
    String value = checker.getSelectedText();

    if (value == null) {
      int cursorPos = checker.getCaretPosition();
      String text = checker.getText();
      value = (cursorPos == text.length()) ? text : "";
    }

    return value;
  }

  /**
   * Commits the active edit so getValueAt returns what the user typed rather than the old value.
   */
  final void stopEditing() {
    if (isEditing()) {
      getCellEditor().stopCellEditing();
    }
  }

  /**
   * Marker values 1, 2 and 3 cause the row to be copied into its list entry; 4 collects the row
   * for removal; 0 leaves the entry untouched. The list is returned after all changes are applied.
   */
  public UserAgentList applyChanges() {
    stopEditing();
    int rows = getRowCount();
    int[] hideState = BaseDialog.getHideState();
    Vector deleted = new Vector();

    for (int i = 0; i < rows; ++i) {
      Integer marker = (Integer) getValueAt(i, markerColumn);
      switch (marker.intValue()) {
      case 1:
      case 2:
      case 3:
        saveRow(i);
        break;
      case 4:
        deleted.add(new Integer(i));
        break;
      }
      // The loop ends early as soon as BaseDialog reports a non-null hide state.
      if (hideState != null)
        break;
    }

    // remove from the end so the remaining indices stay valid
    for (int i = deleted.size() - 1; i >= 0; --i) {
      int index = ((Integer) deleted.elementAt(i)).intValue();
      dataSource.removeAt(index);
      if (hideState != null)
        break;
    }

    return dataSource;
  }

  /**
   * Reverses the display mapping done in addRow2: the placeholder goes back to an empty name and
   * unsetText back to strings[8], so a row that was loaded and saved unchanged keeps its original
   * stored name.
   */
  private void saveRow(int i) {
    UserAgent updateItem = dataSource.getEnabled()[i];

    String userAgent = ((String) getValueAt(i, nameColumn)).trim();
    String browser = (String) getValueAt(i, valueColumn);
    String device = (String) getValueAt(i, accessColumn);
    String os = (String) getValueAt(i, scopeColumn);

    if (userAgent.equals(placeholder)) {
      userAgent = "";
    }

    if (userAgent.equals(unsetText)) {
      userAgent = strings[8];
    }

    updateItem.setUserAgent(userAgent);
    updateItem.setBrowser(browser);
    updateItem.setDeviceType(device);
    updateItem.setOs(os);
  }

  private DefaultCellEditor createModifierEditor() {

    return createComboEditor(UserAgent.getBotList());
  }

  private DefaultCellEditor createTypeEditor() {

    return createComboEditor(UserAgent.getTabletList());
  }

  private DefaultCellEditor createAccessEditor() {

    return createComboEditor(UserAgent.getMobileList());
  }

  /**
   * Every combo editor gets its own CellEditListener bound to this table, so ending an edit in any
   * combo column reaches the same table.
   */
  private DefaultCellEditor createComboEditor(String[] items) {
    JComboBox comboBox = new JComboBox(items);
    CellEditListener editListener = new CellEditListener(this);
    DefaultCellEditor cellEditor = new DefaultCellEditor(comboBox);

    cellEditor.addCellEditorListener(editListener);

    return cellEditor;
  }

  @Override
  public boolean isCellEditable(int row, int column) {

    // The marker column is never editable; a name cell is locked while it shows the placeholder or
    // unsetText; every other column is always editable.
    if (column == nameColumn || column == markerColumn) {
      if (column == markerColumn) {
        return false;
      } else {
        String userAgent = (String) getValueAt(row, column);

        return !(userAgent.equals(placeholder) || userAgent.equals(unsetText));
      }
    } else {
      return true;
    }
  }

  private void setColumnEditor(int columnIndex, int width,
      DefaultCellEditor editor) {
    TableColumn column = getColumnModel().getColumn(columnIndex);

    column.setPreferredWidth(width);
    column.setCellEditor(editor);
  }

  private void setColumnRenderer(int columnIndex,
      TableCellRenderer renderer, int width) {
    TableColumn column = getColumnModel().getColumn(columnIndex);

    column.setCellRenderer(renderer);
    column.setPreferredWidth(width);
  }

  /**
   * Adds up the static columnWidths entries and stops early when the hide state is non-null.
   */
  public static int totalWidth() {
    int size = 0;

    for (int i = 0,
        columnCount = columnWidths.length; BaseDialog.getHideState() == null
        && i < columnCount; ++i) {
      size += columnWidths[i];
    }

    return size;
  }

  /**
   * Loaded rows go in with addMode false, so they get marker 0 and are not added to the data
   * source a second time.
   */
  private void loadItems(UserAgentList options) {
    DefaultTableModel model = (DefaultTableModel) getModel();
    UserAgent[] agents = options.getEnabled();

    for (int i = 0,
        count = agents.length; BaseDialog.getHideState() == null
        && i < count; ++i) {
      addRow2(agents[i], false);
    }
  }

  void addBlankRow() {

    addRow2(new UserAgent(), true);
  }

  /**
   * In add mode the row gets marker 2, sets the modified flag and appends the entry to the data
   * source, keeping table and list indices aligned. An empty name is replaced by the placeholder
   * only for loaded rows, so a fresh blank row starts with an empty, editable name.
   */
  private void addRow2(UserAgent agent, boolean addMode) {
    String userAgent = agent.getUserAgent();

    if (userAgent.equals("") == true && addMode == false) {
      userAgent = placeholder;
    }

    if (userAgent.equals(strings[8])) {
      userAgent = unsetText;
    }

    int status = 0;

    if (addMode) {
      status = 2;
    }

    Integer marker = new Integer(status);
    // Column order here must match the index fields: name 0, device type 1, browser 2, OS 3,
    // marker 4.
    Object[] rowData = {
        userAgent, agent.getDeviceType(), agent.getBrowser(), agent.getOs(), marker
    };

    DefaultTableModel model = (DefaultTableModel) getModel();
    model.addRow(rowData);

    if (addMode) {
      modified = true;
      dataSource.addUserAgent(agent);
    }
  }

  /**
   * Each entry is added as a new row; if the hide state becomes non-null, the method returns
   * before starting the edit.
   */
  void addItems(UserAgent[] entries) {
    BaseDialog.getHideState();

    for (int i = 0,
        count = entries.length; i < count; ++i) {
      addRow2(entries[i], true);
      if (BaseDialog.getHideState() != null)
        return;
    }

    // Puts the name cell of the last row, the most recently added, into edit mode.
    editCell(getRowCount() - 1, nameColumn);
  }

  private void scrollToCell(int row, int column) {

    scrollRectToVisible(getCellRect(row, column, true));
  }

  /**
   * Sets a single-cell selection on both the row and column selection models, then scrolls it into
   * view.
   */
  void selectCell(int row, int column) {

    requestFocus();
    getSelectionModel().setSelectionInterval(row, row);
    getColumnModel().getSelectionModel().setSelectionInterval(column,
        column);
    scrollToCell(row, column);
  }

  void editCell(int row, int column) {

    selectCell(row, column);
    editCellAt(row, column);
  }

  /**
   * Only markers 0, 3 and 4 change to 1; a row added with marker 2 keeps it, and applyChanges
   * saves both. Out-of-range rows are ignored and leave the modified flag alone.
   */
  void markAsChanged(int row) {

    if (row < 0 || row >= getRowCount()) {
      return;
    }

    if (isNewRow(row) || isPendingRow(row)) {
      setValueAt(new Integer(1), row, markerColumn);
    }

    modified = true;
  }

  void markAsAdded(int row) {

    if (row < 0 || row >= getRowCount()) {
      return;
    }

    setValueAt(new Integer(3), row, markerColumn);
    modified = true;
  }

  /**
   * Sets no range check and does not touch the modified flag, unlike the other mark methods.
   */
  void markAsDeleted(int row) {

    setValueAt(new Integer(4), row, markerColumn);
  }

  private boolean isNewRow(int row) {
    boolean isNew = false;

    if (row >= 0 && row < getRowCount()) {
      Integer marker = (Integer) getValueAt(row, markerColumn);

      isNew = (marker.intValue() == 0);
    }

    return isNew;
  }

  /**
   * True for markers 3 and 4, the values set by markAsAdded and markAsDeleted.
   */
  private boolean isPendingRow(int row) {
    boolean skip = false;

    if (row >= 0 && row < getRowCount()) {
      Integer marker = (Integer) getValueAt(row, markerColumn);

      skip = (marker.intValue() == 3 || marker.intValue() == 4);
    }

    return skip;
  }

  /**
   * Returns -1 when nothing is selected.
   */
  final int selectedRowIndex() {

    return getSelectionModel().getMinSelectionIndex();
  }

  /**
   * Reads from the stored list entry, not from the table model, so it returns the last saved value
   * even while the cell shows an edit. The marker column and unknown columns give an empty result.
   */
  final String getCellText(int row, int column) {
    String text = "";

    if (row >= 0 && row < getRowCount()) {
      UserAgent item = dataSource.getEnabled()[row];
      switch (column) {
      case 0:
        text = item.getUserAgent();
        break;
      case 1:
        text = item.getDeviceType();
        break;
      case 2:
        text = item.getBrowser();
        break;
      case 3:
        text = item.getOs();
        break;
      }
    }
    return text;
  }

  /**
   * Checks rows in order, each row running name, device type, browser and OS checks; the first
   * failing check selects the cell, shows a dialog and throws, which ends the loop and returns
   * false.
   */
  boolean validateAll() {
    boolean valid = true;

    BaseDialog.getHideState();

    stopEditing();

    try {
      for (int i = 0,
          count = getRowCount(); BaseDialog.getHideState() == null
          && i < count; ++i) {
        validateName(i);
        validateKind(i);
        validateScope(i);
        validateExtra(i);
      }
    } catch (ValidationException q) {
      valid = false;
    } catch (Throwable e) {}

    return valid;
  }

  /**
   * The OS column is checked with UserAgent.isBot, the device type column with isTablet and the
   * browser column with isMobile.
   */
  private void validateExtra(int row) throws ValidationException {
    String action = (String) getValueAt(row, scopeColumn);

    if (!UserAgent.isBot(action)) {
      selectCell(row, scopeColumn);

      showError(strings[13]);

      throw new ValidationException(strings[2]);
    }
  }

  private void validateKind(int row) throws ValidationException {
    String type = (String) getValueAt(row, typeColumn);

    if (!UserAgent.isTablet(type)) {
      selectCell(row, typeColumn);

      showError(strings[5]);

      throw new ValidationException(strings[2]);
    }
  }

  private void validateScope(int row) throws ValidationException {
    String scope = (String) getValueAt(row, valueColumn);

    if (!UserAgent.isMobile(scope)) {
      selectCell(row, valueColumn);

      showError(strings[0]);

      throw new ValidationException(strings[2]);
    }
  }

  private void validateName(int row) throws ValidationException {
    String userAgent = ((String) getValueAt(row, nameColumn)).trim();

    validateNoSeparator(userAgent, row);
    checkNameUnique(userAgent, row);
  }

  /**
   * Compares this row's name with every other row using namesMatch. Rows equal in all four columns
   * are not an error: the earlier is marked 4 and the later 3. A real clash marks both rows 3,
   * selects the higher index and fails. Example: rows 2 and 5 share a name but differ in browser,
   * so both get marker 3, row 5 is selected and the error is shown.
   */
  private void checkNameUnique(String userAgent, int row)
      throws ValidationException {
    boolean duplicate = false;
    boolean optionalUsed = false;
    boolean requiredUsed = false;
    int rowsToUpdate = 0;
    String error = strings[4];
    String nameSuffix = strings[11];
    BaseDialog.getHideState();
    String requiredSuffix = strings[15];

    for (int i = 0,
        count = getRowCount(); BaseDialog.getHideState() == null
        && i < count; ++i) {
      if (i == row) {
        continue;
      }

      String candidate = ((String) getValueAt(i, nameColumn)).trim();

      if (namesMatch(userAgent, candidate)) {
        // identical rows: the later one is kept, the earlier one removed
        if (rowsMatch(row, i)) {
          int index1 = Math.min(row, i);
          int index2 = Math.max(row, i);

          markAsDeleted(index1);
          markAsAdded(index2);

          continue;
        }

        boolean flagged = false;

        // Two rows that both hold an unset-form name never clash; empty or placeholder names do,
        // and add a suffix to the message.
        if (candidate.equals("") || candidate.equals(strings[9])) {
          optionalUsed = true;
          flagged = true;
        } else if (!candidate.equals(strings[8])
            && !candidate.equals(strings[1])) {
          flagged = true;
        }

        if (flagged) {
          duplicate = true;
          markAsAdded(i);
          markAsAdded(row);
          // If several rows clash, the last pair found decides which row is selected.
          rowsToUpdate = Math.max(i, row);
        }
      }
    }

    if (duplicate) {
      String description = error;

      if (optionalUsed) {
        description += nameSuffix;
      }
      if (requiredUsed) {
        description += requiredSuffix;
      }

      selectCell(rowsToUpdate, nameColumn);

      showError(description);

      throw new ValidationException(strings[2]);
    }
  }

  /**
   * Normalises both names before comparing: an empty name becomes strings[9] and strings[8]
   * becomes strings[1], so a stored form and its display form compare equal.
   */
  private boolean namesMatch(String name1, String name2) {
    if (name1.equals("")) {
      name1 = strings[9];
    }

    if (name1.equals(strings[8])) {
      name1 = strings[1];
    }

    if (name2.equals("")) {
      name2 = strings[9];
    }

    if (name2.equals(strings[8])) {
      name2 = strings[1];
    }

    return name1.equals(name2);
  }

  /**
   * Two rows match only if browser, OS and device type are equal as strings and their names match
   * after normalisation.
   */
  private boolean rowsMatch(int row1, int row2) {
    boolean sameType = (
        (String) getValueAt(row1, valueColumn)).equals(
        (String) getValueAt(row2, valueColumn));
    boolean sameScope = (
        (String) getValueAt(row1, scopeColumn)).equals(
        (String) getValueAt(row2, scopeColumn));
    boolean sameKind = (
        (String) getValueAt(row1, typeColumn)).equals(
        (String) getValueAt(row2, typeColumn));
    boolean sameName = namesMatch((String) getValueAt(row1, nameColumn),
        (String) getValueAt(row2, nameColumn));

    return sameType && sameScope && sameKind && sameName;
  }

  /**
   * On a hit the name cell is put in edit mode with the single character at the found position
   * selected before the error dialog appears.
   */
  private void validateNoSeparator(String method, int row)
      throws ValidationException {
    final String separator = "";
    int pos = method.indexOf(separator);

    if (pos >= 0) {
      selectCell(row, nameColumn);
      editCellAt(row, nameColumn);
      TextCellEditor cellEditor =
          (TextCellEditor) getCellEditor(row, nameColumn);
      cellEditor.selectRange(pos, pos + 1);

      showError(strings[12]);

      throw new ValidationException(strings[2]);
    }
  }

  /**
   * Every error dialog uses the same title and prefix, followed by the specific details.
   */
  private void showError(String details) {
    String title = strings[2];
    String message = strings[3];

    new OptionDialog(AppRuntime.getMainFrame(), title,
        message + details, 0, false);
  }

  public boolean isModified() {

    return modified;
  }

  /**
   * An old value that is empty or equal to strings[8] never counts as changed, whatever the new
   * value is.
   */
  boolean isValueChanged(String oldValue, String newValue) {
    boolean changed = true;

    if (oldValue.equals(newValue)) {
      changed = false;
    } else if (oldValue.equals("")
        || oldValue.equals(strings[8])) {
      changed = false;
    }

    return changed;
  }

  // strips the single-character marker from one-character segments
  private static char[] prepareKey(String segment) {
    char[] chars = segment.toCharArray();

    if (chars.length == 1) {
      chars[0] ^= 0x21;
    }

    return chars;
  }

  // XOR-decodes a segment with the given key and a 7-step rolling mask
  private static String decodeString(int key, char[] chars) {
    // Each character is XORed with the key combined with one of seven masks, chosen by position
    // modulo 7. The array is changed in place, then interned as a String.
    for (int i = 0; i < chars.length; i++) {
      int mask;

      switch (i % 7) {
      case 0:
        mask = 115;
        break;
      case 1:
        mask = 50;
        break;
      case 2:
        mask = 65;
        break;
      case 3:
        mask = 79;
        break;
      case 4:
        mask = 124;
        break;
      case 5:
        mask = 99;
        break;
      default:
        mask = 33;
        break;
      }

      chars[i] = (char) (chars[i] ^ (key ^ mask));
    }

    return new String(chars).intern();
  }

  /**
   * Several index fields share values: scopeColumn and kindColumn are both 3, markerColumn and
   * sortColumn are both 4, and accessColumn and typeColumn are both 1.
   */
  private final int nameColumn = 0;
  private final int typeColumn = 1;
  private final int valueColumn = 2;
  private final int scopeColumn;
  private final int markerColumn;
  static final Color selectionColor = Color.lightGray;
  private final int accessColumn;
  private final int flagsColumn;
  private final int kindColumn;
  private final int sortColumn;
  private final int columnCount;
  static final int[] columnWidths = {
  };
  static final String[] headers;
  private StatusCellRenderer flagRenderer;
  private boolean modified;
  private UserAgentList dataSource;
  private final String placeholder;
  private final String unsetText;
  private static final String[] strings;

  static {
    // Every slot starts empty, so an index never filled by decoding still holds a non-null String.
    String[] decodedStrings = new String[17];
    int stringCount = 0;
    String rawData = "";
    int length = rawData.length();
    char segmentLength = (char) 46;
    int position = -1;

    // two encoded blocks, each a sequence of length-prefixed segments
    java.util.Arrays.fill(decodedStrings, "");
    outer:
    while (length > 0) {
      // Segments of the first block are decoded with key 121; each decoded segment is stored and
      // the next character gives the following segment's length.
      int keyChar = 121;
      position++;
      String segment = rawData.substring(position, position + segmentLength);
      int phase = -1;

      while (true) {
        String decoded = decodeString(keyChar, prepareKey(segment));

        switch (phase) {
        // Phase 0 handles the second block; reaching its end leaves both loops.
        case 0:
          decodedStrings[stringCount++] = decoded;
          if ((position += segmentLength) < length) {
            segmentLength = rawData.charAt(position);
            break;
          }
          break outer;
        default:
          decodedStrings[stringCount++] = decoded;
          if ((position += segmentLength) < length) {
            segmentLength = rawData.charAt(position);
            continue outer;
          }
          // When the first block runs out, the same variables are reset for the second block,
          // which is then decoded with key 62.
          rawData = "";
          length = rawData.length();
          segmentLength = (char) 25;
          position = -1;
          break;
        }

        keyChar = 62;
        position++;
        segment = rawData.substring(position, position + segmentLength);
        phase = 0;
      }
    }

    strings = decodedStrings;
    // Header order follows the model columns 0 to 4, each taken from a fixed slot in the string
    // table.
    headers = new String[] {
        strings[10],
        strings[7],
        strings[16],
        strings[6],
        strings[14]
    };
  }
}
