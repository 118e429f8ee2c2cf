/*
 * Validates a PrintSettingsDialog's inputs on confirm and, only when every check passes, marks it
 * confirmed, copies the settings out and closes it. validate() runs its checks in a fixed order
 * and stops at the first failure, which shows an OptionDialog over the main frame and often
 * refocuses the offending field. validateRange() adds the checks for collated all-pages printing.
 * All message texts come from one array filled at class load from two packed tables.
 */
package seq;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ConfirmAction2 extends AbstractAction {

  final PrintSettingsDialog dialog;
  private final static String[] messages;

  static {
    String[] newArray = new String[19];
    int index = 0;
    String data = "";
    int length = data.length();
    int charOffset = 123;
    int pos = -1;
    // Two packed tables: the first decoded with key 125, the second with key 126
    java.util.Arrays.fill(newArray, "");
    // The first table is decoded with key 125 in the default branch; when its data runs out, data,
    // length, charOffset and pos are reset for the second table, decoded with key 126 under phase
    // 0 into the same array from the current index, and only then is messages assigned.
    outer:
    while (true) {
      int key = 125;
      pos++;
      String part = length > 0 ? data.substring(pos, pos + charOffset) : "";
      int phase = -1;
      while (true) {
        String str = decode(key, toChars(part));
        switch (phase) {
          case 0:
            newArray[index++] = str;
            if ((pos += charOffset) < length) {
              charOffset = data.charAt(pos);
              break;
            }
            messages = newArray;
            break outer;
          default:
            newArray[index++] = str;
            if ((pos += charOffset) < length) {
              charOffset = data.charAt(pos);
              continue outer;
            }
            data = "";
            length = data.length();
            charOffset = 163;
            pos = -1;
            break;
        }
        key = 126;
        pos++;
        part = length > 0 ? data.substring(pos, pos + charOffset) : "";
        phase = 0;
      }
    }
  }

  /**
   * The AccessMarker argument is never read; it only gives package code a separate entry to the
   * private constructor.
   */
  ConfirmAction2(PrintSettingsDialog owner, AccessMarker marker) {

      this(owner);

  }


  private ConfirmAction2(PrintSettingsDialog dialog) {
    this.dialog = dialog;
  }

  public void actionPerformed(ActionEvent e) {
    if (!validate()) {
      return;
    }
    dialog.confirmed = true;
    dialog.collectSettings();
    dialog.dispose();
  }

  private boolean validateRange(int from, int to, int pages) {
    // Applies only when all pages and collate are both selected. With odd set, the pages before
    // from must number at least pages, e.g. firstPage 1, from 3, pages 4 gives before 2 and fails;
    // even checks the pages after to the same way.
    if (dialog.allPagesRadio.isSelected() && dialog.collateRadio.isSelected()) {
      int copies = Integer.parseInt(dialog.copiesField.getText());
      int before = from - dialog.firstPage;
      int after = dialog.lastPage - to;
      String title = messages[14];
      String message = messages[3];
      boolean skipFirstPage = true;
      if (dialog.oddCheck.isSelected()) {
        skipFirstPage = before >= pages;
      }
      boolean skipLastPage = true;
      if (dialog.evenCheck.isSelected()) {
        skipLastPage = after >= pages;
      }
      if (!skipFirstPage || !skipLastPage) {
        message = message + messages[16];
        new OptionDialog(App.getMainFrame2(), title, message, 0, false);
        return false;
      }
      // Copies are parsed from the text field and must be at least pages.
      if (copies < pages) {
        message = message + messages[15];
        new OptionDialog(App.getMainFrame2(), title, message, 0, false);
        return false;
      }
    }
    return true;
  }

  private boolean validate() {
    // parseInt throws NumberFormatException on non-numeric text, and nothing here catches it.
    int from = Integer.parseInt(dialog.fromField.getText());
    int to = Integer.parseInt(dialog.toField.getText());
    if (from > to) {
      String title = messages[13];
      String message = messages[0];
      new OptionDialog(App.getMainFrame2(), title, message, 0, false);
      dialog.fromField.requestFocus();
      dialog.fromField.selectAll();
      return false;
    }
    int pages = ((Integer)dialog.widthSpinner.getValue()).intValue();

    // The width value may not exceed the inclusive page span, e.g. firstPage 1 and lastPage 10
    // allow at most 10; Math.abs keeps the span positive if the bounds are reversed.
    if (pages > Math.abs(dialog.lastPage - dialog.firstPage) + 1) {
      String title = messages[1];
      String message = messages[7];
      new OptionDialog(App.getMainFrame2(), title, message, 0, false);
      return false;
    }
    int height = ((Integer)dialog.heightSpinner.getValue()).intValue();
    // Height is bounded by the inclusive from..to count, e.g. from 3 to 5 allows 3.
    if (height > to - from + 1) {
      String title = messages[2];
      String message = messages[10];
      new OptionDialog(App.getMainFrame2(), title, message, 0, false);
      dialog.fromField.requestFocus();
      dialog.fromField.selectAll();
      return false;
    }
    if (!validateRange(from, to, pages)) {
      return false;
    }
    // The three pair checks short-circuit, so a later pair is skipped once an earlier one fails.
    if (!(dialog.validateRange(dialog.widthSpinner,
          dialog.heightSpinner, messages[6]) &&
          dialog.validateRange(dialog.topSpinner, dialog.bottomSpinner,
          messages[5]) &&
          dialog.validateRange(dialog.rightSpinner, dialog.leftSpinner,
          messages[4]))) {
      return false;
    }
    if (dialog.allPagesRadio.isSelected() && dialog.reverseCheck.isSelected() &&
      to - from < App.getRuntime().getRules().getLimit()) {
      String title = messages[8];
      String message = messages[11];
      new OptionDialog(App.getMainFrame2(), title, message, 0, false);
      return false;
    }
    if (dialog.rangeRadio.isSelected()) {
      int first = Integer.parseInt(dialog.rowField3.getText());
      int last = Integer.parseInt(dialog.rowField4.getText());
      if (last < first) {
        String title = messages[18];
        String message = messages[9];
        new OptionDialog(App.getMainFrame2(), title, message, 0, false);
        dialog.rowField4.requestFocus();
        dialog.rowField4.selectAll();
        return false;
      }
    }
    // from and to are one-based, hence the - 1 before pageAt; the pages they map to must span at
    // least height.
    int start = dialog.document.pageAt(from - 1);
    int end = dialog.document.pageAt(to - 1);
    if (end - start + 1 < height) {
      String title = messages[12];
      String message = messages[17];
      new OptionDialog(App.getMainFrame2(), title, message, 0, false);
      dialog.fromField.requestFocus();
      dialog.fromField.selectAll();
      return false;
    }
    if (!dialog.previewPanel.validateRanges()) {
      return false;
    }
    return true;
  }

  private static char[] toChars(String s)
  {
    char[] chars = s.toCharArray();
    if (chars.length == 1)
      chars[0] ^= '}';
    return chars;
  }

  /**
   * XORs each char with key ^ a mask cycling over seven positions, then interns the result.
   */
  private static String decode(int key, char[] chars)
  {
    int i = 0; for (int j = chars.length; i < j; i++)
    {
      int mask;
      switch (i % 7) {
        case 0: mask = 112; break;
        case 1: mask = 5; break;
        case 2: mask = 14; break;
        case 3: mask = 125; break;
        case 4: mask = 46; break;
        case 5: mask = 58; break;
        default: mask = 125; break;
      }
      chars[i] = (char) (chars[i] ^ (key ^ mask));
    }
    return new String(chars).intern();
  }
}
