/*
 * Modal-style text prompt built entirely in its constructor. The static block fills the strings
 * table used for the title, message and labels. The constructor sets default state, lays out a
 * read-only message, a label, a prefilled text field and a two-button bar, then shows itself.
 * Edits to the field reach a document listener that receives this dialog. validateInput keeps the
 * first button enabled only while the trimmed text is non-empty.
 */
package seq;

import java.awt.Container;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JLabel;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * Dialog that collects a short line of text from the user.
 */
public class TextInputDialog extends BaseDialog {
   /**
    * Package-private so the listeners in this package can read the entered text.
    */
   JTextField textField;
   private ButtonBarPanel buttons;
   boolean valid;
   boolean cancelled;
   String value;
   /**
    * Shared across instances; the static block sets it to the empty string, and each new dialog
    * prefills its field from it.
    */
   static String initialText;
   private static final String[] strings;

   static {
      String[] decoded = new String[7];
      int count = 0;
      String encoded = "";
      int length = ""
              .length();
      char chunk = '\u0016';
      int offset = -1;
      java.util.Arrays.fill(decoded, "");
      outer: while (true) {
         int key = 95;
         offset++;
         String part = length > 0 ? encoded.substring(offset, offset + chunk) : "";
         int stage = -1;
         while (true) {
            String value = decode(key, toChars(part));
            switch (stage) {
               case 0:
                  decoded[count++] = value;
                  if ((offset += chunk) < length) {
                     chunk = encoded.charAt(offset);
                     break;
                  }
                  // Publish the table only after every chunk has been decoded, so readers never
                  // see a partly filled array.
                  strings = decoded;
                  initialText = "";
                  break outer;
               default:
                  decoded[count++] = value;
                  if ((offset += chunk) < length) {
                     chunk = encoded.charAt(offset);
                     continue outer;
                  }
                  encoded = "";
                  length = ""
                          .length();
                  chunk = ';';
                  offset = -1;
                  break;
            }
            // The second pass uses a different key and chunk length from the first.
            key = 67;
            offset++;
            part = length > 0 ? encoded.substring(offset, offset + chunk) : "";
            stage = 0;
         }
      }
   }

   /**
    * Opens the input dialog immediately.
    */
   public TextInputDialog() {
      super(AppRuntime.getMainFrame(), strings[1], true);
      // The defaults are set before buildLayout so listeners attached there see a consistent
      // state; getValue returns an empty string until something assigns value.
      this.valid = true;
      this.cancelled = false;
      this.value = "";
      this.buildLayout();
      this.setResizable(false);
      LayoutHelper.center(this);
      // Showing the dialog from the constructor means the dialog is visible as soon as
      // construction returns.
      this.setVisible(true);
   }

   private void buildLayout() {
      Container contentPane = this.getContentPane();
      contentPane.setLayout(new GridBagLayout());
      GridBagConstraints constraints = new GridBagConstraints();
      // gridwidth 0 is GridBagConstraints.REMAINDER, fill 2 is HORIZONTAL and anchor 17 is WEST,
      // so each component takes a full row and stretches across the dialog.
      constraints.gridwidth = 0;
      constraints.fill = 2;
      constraints.anchor = 17;
      constraints.weightx = 1.0D;
      constraints.weighty = 1.0D;
      constraints.insets.top = 5;
      constraints.insets.bottom = 5;
      constraints.insets.left = 5;
      constraints.insets.right = 5;
      String message = AppRuntime.getAppVersion() + strings[0] + strings[6] + "" + strings[5];
      JTextArea area = new JTextArea();
      area.setLineWrap(true);
      area.setWrapStyleWord(true);
      area.setOpaque(false);
      area.setText(message);
      area.setRows(4);
      area.setEditable(false);
      contentPane.add(area, constraints);
      constraints.gridheight = 1;
      String labelText = strings[4];
      JLabel label = new JLabel(labelText);
      contentPane.add(label, constraints);
      // The message area takes the label's font so both texts match.
      Font font = label.getFont();
      if (font != null) {
         area.setFont(font);
      }

      // Adds 150 pixels of internal width padding, so the text field is wider than its default
      // minimum.
      constraints.ipadx = 150;
      this.textField = new JTextField();
      this.textField.setText(initialText);
      contentPane.add(this.textField, constraints);
      DocumentChangeListener documentListener = new DocumentChangeListener(this);
      this.textField.getDocument().addDocumentListener(documentListener);
      HostResolveListener firstListener = new HostResolveListener(this);
      OkListener secondListener = new OkListener(this);
      String firstLabel = strings[2];
      String secondLabel = strings[3];
      this.buttons = new ButtonBarPanel(this.getRootPane(), firstListener, secondListener, firstLabel, secondLabel);
      // Must run after buttons is created, or it would throw a NullPointerException; it sets the
      // first button's initial state from the prefilled text.
      this.validateInput();
      this.buttons.addTo(contentPane);
      this.pack();
   }

   final void validateInput() {
      String text = this.textField.getText().trim();
      // Whitespace-only input counts as empty, so the first button stays disabled.
      this.buttons.setFirstEnabled(text.length() > 0);
   }

   /**
    * Returns the text the user entered.
    */
   public String getValue() {
      return this.value;
   }

   /**
    * Returns the validity flag.
    */
   public boolean isOk() {
      return this.valid;
   }

   private static char[] toChars(String s) {
      // An array of exactly one character gets an extra XOR before decode runs.
      char[] chars = s.toCharArray();
      if (chars.length == 1) {
         chars[0] ^= 0x3f;
      }
      return chars;
   }

   private static String decode(int key, char[] chars) {
      int length = chars.length;
      for (int index = 0; index < length; index++) {
         int mask;
         switch (index % 7) {
            case 0:
               mask = 106;
               break;
            case 1:
               mask = 56;
               break;
            case 2:
               mask = 17;
               break;
            case 3:
               mask = 101;
               break;
            case 4:
               mask = 40;
               break;
            case 5:
               mask = 58;
               break;
            default:
               mask = 63;
               break;
         }
         // Each character is XORed with the key combined with a mask that repeats every seven
         // positions; the result is interned.
         chars[index] = (char) (chars[index] ^ (key ^ mask));
      }
      return new String(chars).intern();
   }
}
