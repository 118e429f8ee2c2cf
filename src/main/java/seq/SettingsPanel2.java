/*
 * Edits two boolean options, a two-choice mode and a three-choice size, with texts drawn from a
 * static table built when the class loads. The constructor first copies the stored values from
 * Settings into fields and builds the check boxes from them. It then lays out the controls, and
 * addListeners puts the stored mode and size into the combo boxes. load writes the controls'
 * current state back to Settings, while getModel copies the same state into a new PrintSettings
 * without touching Settings. Size entries map to indices 0, 1 and 2, and the mode counts as
 * default when the entry labels[4] is selected.
 */
package seq;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.border.TitledBorder;

import keyserver.EmptyException;

public class SettingsPanel2 extends ListenerBinding {
   private JCheckBox firstCheck;
   private JCheckBox secondCheck;
   private JComboBox modeCombo;
   private JComboBox sizeCombo;
   /**
    * These are working copies of the stored settings; createContent fills them before any control
    * exists.
    */
   private boolean flagA;
   private boolean flagB;
   private boolean modeIsDefault;
   private int selectedIndex;
   private final String modeLabelText = labels[2];
   private final String sizeLabelText = labels[8];
   private final String firstFlagText;
   private final String secondFlagText;
   private final String modeOptionA;
   private final String modeOptionB;
   private final String sizeOptionA;
   private final String sizeOptionB;
   private final String sizeOptionC;
   private final int columns = 3;
   private final int rows = 10;
   /**
    * Ten strings produced by the static initialiser. Slots 0, 3 and 7 are the size entries, 9 and
    * 4 the mode entries, 2 and 8 the combo captions, 6 and 5 the check box texts, and 1 the
    * message of the exception raised for an unmatched size.
    */
   private static final String[] labels;

   // unpacks the encoded string table in length-prefixed chunks
   static {
      // Every slot starts as an empty string, so slots that no chunk reaches are never null.
      String[] decoded = new String[10];
      int count = 0;
      String packed = "";
      int packedLength = "".length();
      char chunkLength = '\u0016';
      // The first chunk's length is given as a constant. Every later chunk is preceded in the
      // packed text by one char holding its length, and position steps past that char before the
      // substring is taken.
      int position = -1;
      java.util.Arrays.fill(decoded, "");
      outer:
      while (packedLength > 0) {
         int key = 72;
         position++;
         String chunk = packed.substring(position, position + chunkLength);
         int stage = -1;
         // Stage -1 handles the first source, decoded with key 72. When that source runs out, the
         // default branch switches to a second packed source with its own first length, and stage
         // 0 continues with key 9 until that source ends too.
         while (true) {
            String value = decode(key, prepareChars(chunk));
            switch (stage) {
               case 0:
                  decoded[count++] = value;
                  if ((position += chunkLength) < packedLength) {
                     chunkLength = packed.charAt(position);
                     break;
                  }
                  break outer;
               default:
                  decoded[count++] = value;
                  if ((position += chunkLength) < packedLength) {
                     chunkLength = packed.charAt(position);
                     continue outer;
                  }
                  packed = "";
                  packedLength = "".length();
                  chunkLength = '\u0017';
                  position = -1;
                  break;
            }
            key = 9;
            position++;
            chunk = packed.substring(position, position + chunkLength);
            stage = 0;
         }
      }
      labels = decoded;
   }

   /**
    * Order matters: createControls reads flagA and flagB set by createContent, and addListeners
    * needs both the combos built and the fields loaded.
    */
   public SettingsPanel2(String title) {
      this.firstFlagText = labels[6];
      this.secondFlagText = labels[5];
      this.modeOptionA = labels[9];
      this.modeOptionB = labels[4];
      this.sizeOptionA = labels[0];
      this.sizeOptionB = labels[3];
      this.sizeOptionC = labels[7];
      this.createContent();
      this.createControls();
      this.buildLayout(title);
      this.addListeners();
   }

   private void buildLayout(String title) {
      this.setLayout(new GridBagLayout());
      this.setBorder(new TitledBorder(this.border, title));
      GridBagConstraints constraints = this.createConstraints();
      // 17 is GridBagConstraints.WEST and -1 is RELATIVE, so components hug the left of their
      // cells and each goes after the previous one.
      constraints.anchor = 17;
      constraints.gridx = -1;
      constraints.insets.top = 3;
      JLabel modeLabel = ComponentFactory.createLabel(labels[2], 'w');
      modeLabel.setLabelFor(this.modeCombo);
      // A RELATIVE width makes each caption the next-to-last cell of its row, and the REMAINDER
      // width (0) lets its combo end the row. The 10-pixel left inset indents only the caption and
      // is undone straight after.
      constraints.gridwidth = -1;
      constraints.insets.left += 10;
      this.add(modeLabel, constraints);
      constraints.insets.left -= 10;
      constraints.gridwidth = 0;
      this.add(this.modeCombo, constraints);
      JLabel sizeLabel = ComponentFactory.createLabel(labels[8], 's');
      sizeLabel.setLabelFor(this.sizeCombo);
      constraints.gridwidth = -1;
      constraints.insets.left += 10;
      this.add(sizeLabel, constraints);
      constraints.insets.left -= 10;
      constraints.gridwidth = 0;
      this.add(this.sizeCombo, constraints);
      // The extra inset is kept for the check boxes, which with REMAINDER width each take a row of
      // their own.
      constraints.insets.left += 10;
      this.add(this.firstCheck, constraints);
      this.add(this.secondCheck, constraints);
   }

   private void createControls() {
      this.firstCheck = ComponentFactory.createCheckBox(labels[6], this.flagA, 'F');
      this.secondCheck = ComponentFactory.createCheckBox(labels[5], this.flagB, 'T');
      String[] modes = {labels[9], labels[4]};
      this.modeCombo = new JComboBox<>(modes);
      String[] sizes = {labels[0], labels[3], labels[7]};
      this.sizeCombo = new JComboBox<>(sizes);
   }

   /**
    * All four controls share the inherited focusHandler.
    */
   public void addFocusListeners() {
      this.firstCheck.addFocusListener(this.focusHandler);
      this.secondCheck.addFocusListener(this.focusHandler);
      this.modeCombo.addFocusListener(this.focusHandler);
      this.sizeCombo.addFocusListener(this.focusHandler);
   }

   @Override
   public void load() {
      this.flagA = this.firstCheck.isSelected();
      boolean debug = BasePanel.isDebug();
      Settings.setFlagA(this.flagA);
      this.flagB = this.secondCheck.isSelected();
      Object modeItem = this.modeCombo.getSelectedItem();
      this.modeIsDefault = modeItem.equals(labels[4]);
      Settings.setFlagB(this.flagB);
      Settings.setModeDefault(this.modeIsDefault);
      String sizeItem = (String) this.sizeCombo.getSelectedItem();
      // without the runtime flag every entry is checked in turn
      resolved:
      {
         if (sizeItem.equals(labels[0])) {
            this.selectedIndex = 0;
            if (debug) {
               break resolved;
            }
         }

         if (sizeItem.equals(labels[3])) {
            this.selectedIndex = 1;
            if (debug) {
               break resolved;
            }
         }

         if (sizeItem.equals(labels[7])) {
            this.selectedIndex = 2;
            if (debug) {
               break resolved;
            }
         }

         throw rethrow(new EmptyException(labels[1]));
      }

      Settings.setSelectedIndex(this.selectedIndex);
   }

   @Override
   public void save() throws ConfigException {
   }

   @Override
   protected void createContent() {
      this.flagA = Settings.isFlagA();
      this.flagB = Settings.isFlagB();
      this.modeIsDefault = Settings.isModeDefault();
      this.selectedIndex = Settings.getSelectedIndex();
   }

   @Override
   protected void addListeners() {
      boolean debug = BasePanel.isDebug();
      this.firstCheck.setSelected(this.flagA);
      this.secondCheck.setSelected(this.flagB);
      String modeItem;
      // With debug set, a default mode selects labels[4]; otherwise, and whenever the mode is not
      // default, labels[9] is selected.
      if (this.modeIsDefault) {
         modeItem = labels[4];
         if (!debug) {
            modeItem = labels[9];
         }
      } else {
         modeItem = labels[9];
      }

      this.modeCombo.setSelectedItem(modeItem);
      String sizeItem;
      resolved:
      {
         // With debug set, indices 0, 1 and 2 select the matching size entry, and any other stored
         // index throws.
         switch (this.selectedIndex) {
            case 0:
               sizeItem = labels[0];
               if (debug) {
                  break resolved;
               }
               // falls through
            case 1:
               sizeItem = labels[3];
               if (debug) {
                  break resolved;
               }
               // falls through
            case 2:
               sizeItem = labels[7];
               if (debug) {
                  break resolved;
               }
               // falls through
            default:
               throw rethrow(new EmptyException(labels[1]));
         }
      }

      this.sizeCombo.setSelectedItem(sizeItem);
   }

   @Override
   public void addActionListener(ActionListener listener) {
      this.firstCheck.addActionListener(listener);
      this.secondCheck.addActionListener(listener);
      this.modeCombo.addActionListener(listener);
      this.sizeCombo.addActionListener(listener);
   }

   @Override
   public Element2 getModel() {
      boolean notDebug = BasePanel.isNotDebug();
      PrintSettings printSettings = new PrintSettings();
      printSettings.setFlagA(this.firstCheck.isSelected());
      printSettings.setFlagB(this.secondCheck.isSelected());
      Object modeItem = this.modeCombo.getSelectedItem();
      printSettings.setFlagC(modeItem.equals(labels[4]));
      String sizeItem = (String) this.sizeCombo.getSelectedItem();
      int level;
      resolved:
      {
         if (sizeItem.equals(labels[0])) {
            level = 0;
            if (!notDebug) {
               break resolved;
            }
         }

         if (sizeItem.equals(labels[3])) {
            level = 1;
            if (!notDebug) {
               break resolved;
            }
         }

         if (sizeItem.equals(labels[7])) {
            level = 2;
            if (!notDebug) {
               break resolved;
            }
         }

         throw rethrow(new EmptyException(labels[1]));
      }

      printSettings.setLevel(level);
      return printSettings;
   }

   /**
    * Returns its argument unchanged, so callers can write throw rethrow(...) and the block plainly
    * ends in a throw.
    */
   private static EmptyException rethrow(EmptyException e) {
      return e;
   }

   /**
    * A single character is first XORed with 0x5c; other input passes through unchanged.
    */
   private static char[] prepareChars(String s) {
      char[] chars = s.toCharArray();
      if (chars.length == 1) {
         chars[0] ^= 0x5c;
      }
      return chars;
   }

   /**
    * Each character is XORed with key XOR a mask chosen by its index modulo 7, repeating every
    * seven characters, and the result is interned.
    */
   private static String decode(int key, char[] chars) {
      for (int index = 0; index < chars.length; index++) {
         int mask;
         switch (index % 7) {
            case 0:
               mask = 90;
               break;
            case 1:
               mask = 33;
               break;
            case 2:
               mask = 7;
               break;
            case 3:
               mask = 67;
               break;
            case 4:
               mask = 49;
               break;
            case 5:
               mask = 84;
               break;
            default:
               mask = 92;
               break;
         }
         chars[index] = (char) (chars[index] ^ (key ^ mask));
      }
      return new String(chars).intern();
   }
}
