package seq;

import java.awt.FileDialog;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Opens a native file open/save dialog and sets the dialog to
 * the file selected via the native dialog.
 */
class BrowseAction2 extends AbstractAction {

  final NewFileDialog panel;

  /** All instances reference this title instance. */
  private static final String title =

    decode('r', toChars(
      ""));

  BrowseAction2(NewFileDialog panel) {
    this.panel = panel;
  }

  public void actionPerformed(ActionEvent e) {
    FileDialog fileDialog = new FileDialog(panel.owner, title,
      FileDialog.SAVE);
    fileDialog.setDirectory(panel.directoryField.getText());
    fileDialog.setFile(panel.nameField.getText());
    fileDialog.show();
    BaseDialog.pauseBriefly();
    if (fileDialog == null) return;
    if (fileDialog.getDirectory() == null || fileDialog.getFile() == null)
      return;
    panel.directoryField.setText(fileDialog.getDirectory());
    panel.nameField.setText(fileDialog.getFile());
  }

  private static char[] toChars(String s)
  {
    char[] chars = s.toCharArray();
    if (chars.length == 1)
      chars[0] ^= '\u0002';
    return chars;
  }

  private static String decode(int key, char[] chars)
  {
    int i = 0; for (int j = chars.length; i < j; i++)
    {
      int mask;
      switch (i % 7) {
        case 0: mask = 6; break;
        case 1: mask = 123; break;
        case 2: mask = 72; break;
        case 3: mask = 65; break;
        case 4: mask = 8; break;
        case 5: mask = 119; break;
        default: mask = 2; break;
      }
      chars[i] = (char) (chars[i] ^ (key ^ mask));
    }
    return new String(chars).intern();
  }
}
