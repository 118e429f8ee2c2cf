/*
 * Builds the settings dialog once, in the constructor, and shows it on each action. The dialog
 * holds a SettingsPanel6 placed with the owner's constraints above a button bar whose save and
 * close actions receive this listener. It is packed and centered before first use. Each action has
 * the panel add its listeners and then makes the dialog visible. The title and button texts come
 * from a table built in the static block.
 */
package seq;

import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;

class DialogOpener implements ActionListener
{

  /**
   * Builds the modal settings dialog with its panel and button bar.
   */
  public DialogOpener(SettingsDialog6 SettingsDialog6, JDialog JDialog)
  {
    super();
    owner = SettingsDialog6;
    panel = null;
    dialog = new BaseDialog(JDialog, labels[2], true);
    Container container = dialog.getContentPane();
    container.setLayout(new GridBagLayout());
    GridBagConstraints gridbagconstraints = SettingsDialog6.createConstraints();
    panel = new SettingsPanel6();
    // The panel gets the dialog before it is added to the content pane.
    panel.setDialog(dialog);
    container.add(panel, gridbagconstraints);
    // Both button actions receive this listener, which gives them access to its dialog and panel
    // fields.
    ButtonBarPanel buttonbarpanel = new ButtonBarPanel(SettingsDialog6.getRootPane(), new SaveAndCloseAction(this, null), new CloseAction3(this, null), labels[1], labels[0]);
    buttonbarpanel.addTo(container);
    // Packing comes before centering, so the dialog is centered at its final size.
    dialog.pack();
    LayoutHelper.center(dialog);
  }

  @Override
  public void actionPerformed(ActionEvent actionevent)
  {
    // Listeners are added on every opening, before the dialog is shown.
    panel.addListeners();
    dialog.setVisible(true);
  }

  // Decodes one entry of the string table.
  private static String decode(String s)
  {
    // Each character is XORed with 122 combined with a mask picked by its position modulo 7; a
    // one-character input gets one extra XOR first, and the result is interned.
    char ac[] = s.toCharArray();
    if(ac.length == 1)
      ac[0] ^= 0x39;
    int k = 122;
    for(int i = 0; i < ac.length; i++)
    {
      int mask;
      switch(i % 7) 
      {
      case 0:
        mask = 0x7e;
        break;

      case 1:
        mask = 0x3a;
        break;

      case 2:
        mask = 0x2c;
        break;

      case 3:
        mask = 0x42;
        break;

      case 4:
        mask = 0x5e;
        break;

      case 5:
        mask = 0x4f;
        break;

      default:
        mask = 0x39;
        break;
      }
      ac[i] = (char)(ac[i] ^ (k ^ mask));
    }
    return new String(ac).intern();
  }

  final SettingsDialog6 owner;

  /**
   * Dialog shown by this listener.
   */
  BaseDialog dialog;

  /**
   * Panel inside the dialog.
   */
  SettingsPanel6 panel;
  private static final String[] labels;

  static 
  {
    String as[] = new String[3];
    int n = 0;
    String s = "";
    int length = "".length();
    char chunk = '\006';
    int j = -1;
    java.util.Arrays.fill(as, "");
    // The packed string is read in chunks: the first chunk is 6 characters long, and the character
    // after each chunk gives the next chunk's length. Each chunk is decoded into the next table
    // slot.
    while(length > 0)
    {
      j++;
      as[n++] = decode(s.substring(j, j + chunk));
      // After j moves past the chunk it points at the length character, and the j++ at the top of
      // the loop skips that character.
      if((j += chunk) >= length)
        break;
      chunk = s.charAt(j);
    }

    labels = as;
  }

}
