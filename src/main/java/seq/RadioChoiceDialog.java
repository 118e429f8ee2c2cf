/*
 * Builds a dialog over the main frame with a prompt, a group of radio buttons and a confirm and
 * cancel button bar, then shows it. The constructor lays out the panel, packs, centers and shows
 * the dialog. RadioSelectAction and ReloadAction receive this object. Result is package-visible
 * and close disposes the dialog. Callers read the outcome through getResult, which starts as the
 * title constant.
 */
package seq;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.ButtonGroup;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;

/**
 * Presents a series of choices with radio buttons.
 */
public class RadioChoiceDialog  {
   
   private BaseDialog d;
   
   /**
    * Holds the choices so only one can be selected at a time; package-visible for other classes in
    * seq.
    */
   ButtonGroup bg;

   /** The value chosen by the user. */
   String result = title;
   
   private static final String title = decode(32, toChars(""));
   
   /**
    * Packing comes before centering so LayoutHelper sees the final size, and show is called last,
    * after the close listener is attached.
    */
   public RadioChoiceDialog(String title, String prompt, JRadioButton[] choices, String confirmCaption, String cancelCaption) {
      JFrame mainFrame = App.getMainFrame2();
      d = new BaseDialog(mainFrame, title, true);
      JPanel panel = buildPanel(prompt, choices, confirmCaption, cancelCaption);
      d.getContentPane().add(panel);
      d.setResizable(false);
      d.pack();
      d.addWindowListener(new FrameCloseAdapter(this));
      LayoutHelper.center(d, mainFrame);
      d.show();
      }
   
   private JPanel buildPanel(String prompt, JRadioButton[] choices, String confirmCaption, String cancelCaption) {
      JPanel panel = new JPanel(new GridBagLayout());
      GridBagConstraints c = new GridBagConstraints();
      c.gridwidth = GridBagConstraints.REMAINDER;
      c.anchor = GridBagConstraints.WEST;
      c.fill = GridBagConstraints.HORIZONTAL;
      // When set, the loops below stop after their first pass
      int[] flags = BaseDialog.getFlags();
      c.insets.top = 10;
      c.insets.left = 10;
      c.insets.right = 10;
      // Find longest label
      int maxlen = 0;
      // Worked example: labels "Yes" and "Maybe" give maxlen 5, which becomes the prompt's column
      // count.
      for (int i=0; i<choices.length; i++) {
         maxlen = Math.max(maxlen, choices[i].getText().length());
         if (flags != null)
            break;
         }
      // Add prompt
      JTextArea promptField = new JTextArea();
      promptField.setColumns(maxlen);
      // Rows are the prompt length divided by maxlen in integer division: a 23-character prompt
      // with maxlen 5 gives 4 rows. A maxlen of 0, from no choices or only empty labels, gives 0
      // rows instead of dividing by zero.
      promptField.setRows(maxlen == 0 ? 0 : prompt.length() / maxlen);
      promptField.setLineWrap(true);
      promptField.setWrapStyleWord(true);
      promptField.setEditable(false);
      promptField.setOpaque(false);
      promptField.setText(prompt);
      c.weighty = 1.0;
      panel.add(promptField, c);
      // Add radio buttons
      c.weighty = 0.0;
      c.insets.top = 0;
      // The radio buttons get no top gap and a left inset of 20, which indents them 10 past the
      // prompt.
      c.insets.left += 10;
      bg = new ButtonGroup();
      for (int i=0; i<choices.length; i++) {
         JRadioButton choice = choices[i];
         bg.add(choice);
         panel.add(choice, c);
         // The first choice starts selected, so a non-empty group always has a selection.
         if (i == 0)
            choice.setSelected(true);
         if (flags != null)
            break;
         }
      // Add buttons
      ButtonBarPanel buttons = new ButtonBarPanel(d.getRootPane(), new RadioSelectAction(this), new ReloadAction(this),
                                          confirmCaption, cancelCaption);
      buttons.addTo(panel);
      return panel;
      }
   
   /**
    * Returns the title constant unless another class in the package has changed result.
    */
   public String getResult() {
      return result;
      }
   
   final void close() {
      d.dispose();
      }
   
   /**
    * Returns one of seven fixed values chosen by the index modulo 7; decode passes only
    * non-negative indexes, so the trailing return 0 is not reached from there.
    */
   private static char getShiftFor(int index) {
      switch (index % 7) {
      case 0:
         return (char) 126;
      case 1:
         return (char) 85;
      case 2:
         return (char) 41;
      case 3:
         return (char) 3;
      case 4:
         return (char) 17;
      case 5:
         return (char) 102;
      case 6:
         return (char) 36;
      }
      return 0;
   }
   
   // Strings are stored XOR-masked with the key and a position-dependent shift
   private static String decode(int key, char[] data) {
      // Each char is XORed with its position shift and the key; with key 32 the mask at index 0 is
      // 126 ^ 32 = 94. The array is changed in place and the result is interned.
      for (int i=0, len=data.length; i<len; i++)
         data[i] ^= getShiftFor(i) ^ key;
      return new String(data).intern();
      }

   /**
    * A one-char array gets an extra XOR with 36 before decode applies its own mask.
    */
   private static char[] toChars(String s) {
      char[] chars = s.toCharArray();
      // Single-character strings carry an extra mask
      if (chars.length == 1) chars[0] ^= 36;
      return chars;
      }
   }
