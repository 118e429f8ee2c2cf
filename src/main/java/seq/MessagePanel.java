/*
 * Shows a read-only message in a word-wrapping text area inside a titled border that takes its
 * border style from the owning SettingsDialog4; setMessage replaces the whole text.
 */
package seq;

import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

class MessagePanel extends JPanel {
   private final String titleText = MessagePanel.panelTitle;
   private ScaledTextArea textArea;
   final SettingsDialog4 owner;

   /**
    * The title text is produced once, at class initialisation, by running decode with key 11 over
    * the output of prepareChars.
    */
   private static final String panelTitle = decode(11, prepareChars(""));

   MessagePanel(SettingsDialog4 dialog) {
      super(new GridBagLayout());
      this.owner = dialog;
      this.setBorder(new TitledBorder(dialog.border, panelTitle));
      this.textArea = new ScaledTextArea(3, 50);
      // The area is non-opaque and non-editable so the text reads like a label over the panel
      // background; it is sized for 3 rows of 50 columns and wraps at word boundaries.
      this.textArea.setOpaque(false);
      this.textArea.setEditable(false);
      this.textArea.setLineWrap(true);
      this.textArea.setWrapStyleWord(true);
      LayoutHelper.addComponent(this, this.textArea, 0, 0, 1, 1, 1, 1, 2, 18, new Insets(2, 2, 2, 2));
   }

   public void setMessage(String message) {
      this.textArea.setText(message);
   }

   /**
    * A single character is first XORed with 0x37; longer or empty input passes through unchanged.
    */
   private static char[] prepareChars(String s) {
      char[] chars = s.toCharArray();
      if (chars.length == 1) {
         chars[0] ^= 0x37;
      }
      return chars;
   }

   /**
    * Each character is XORed with key XOR a mask picked by its index modulo 7, so the pattern
    * repeats every seven characters. The result is interned so equal texts share one instance.
    */
   private static String decode(int key, char[] chars) {
      for (int index = 0; index < chars.length; index++) {
         int mask;
         switch (index % 7) {
            case 0:
               mask = 8;
               break;
            case 1:
               mask = 83;
               break;
            case 2:
               mask = 50;
               break;
            case 3:
               mask = 25;
               break;
            case 4:
               mask = 55;
               break;
            case 5:
               mask = 3;
               break;
            default:
               mask = 55;
               break;
         }
         chars[index] = (char) (chars[index] ^ (key ^ mask));
      }
      return new String(chars).intern();
   }
}
