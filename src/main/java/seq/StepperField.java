/*
 * Adds up and down NavButtons to a ValueField so that clicks change the field's text by a fixed
 * step. The buttons sit in a bevelled panel in grid column 1, beside the text field that
 * ValueField places in column 0. Each button sends its command back to this object, and
 * actionPerformed passes the command to step. step reads the current text, adds or subtracts the
 * step for the field's mode, and clamps the result to the minimum or maximum when the validator
 * rejects it. Enabling and focus listeners are extended so that they cover the buttons as well as
 * the text field.
 */
package seq;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class StepperField extends ValueField implements ActionListener {

   private final String upCommand;
   private final String downCommand;
   /**
    * Only the one matching the constructor's number type is set, and step reads the one that
    * belongs to the current mode.
    */
   private Integer stepInt;
   private Float stepFloat;
   private TimeCode stepPx;
   private JButton upButton, downButton;
   private final boolean showButtons;
   /**
    * Kept separately because setEnabled here does not call the superclass, so isEnabled reports
    * this flag instead of the panel's own.
    */
   private boolean enabledState;

   /**
    * Has no parent, listener or command, so step skips the check of the current text before it
    * parses it.
    */
   public StepperField(int min, int max, int step, int maxLength, String format, String toolTip) {
      this(null, min, max, step, maxLength, format, toolTip, null, null);
   }

   public StepperField(Component parent, int min, int max, int step, int maxLength, String format, String toolTip, ActionListener listener, String command) {
      super(parent, min, max, maxLength, format, toolTip, listener, command);
      upCommand = strings[3];
      downCommand = strings[2];
      showButtons = true;
      enabledState = true;
      stepInt = step;
      buildButtons();
   }

   public StepperField(Component parent, float min, float max, float step, int maxLength, String format, String toolTip, ActionListener listener, String command) {
      super(parent, min, max, maxLength, format, toolTip, listener, command);
      upCommand = strings[3];
      downCommand = strings[2];
      showButtons = true;
      enabledState = true;
      stepFloat = step;
      buildButtons();
   }

   private void buildButtons() {
      JPanel p = new JPanel();
      p.setLayout(new BorderLayout());
      Insets insets = new Insets(3, 3, 3, 3);
      p.setBorder(BorderFactory.createRaisedBevelBorder());
      // On Mac a negative left inset pulls the button panel three pixels toward the text field;
      // other platforms use none.
      if (Platform.isMac()) {
         insets.left = -3;
      } else {
         insets.left = 0;
      }
      // Column 1 puts the buttons to the right of the text field; with NONE fill and a north-west
      // anchor the panel keeps its preferred size.
      GridBagConstraints constraints = new GridBagConstraints();
      constraints.gridx = 1;
      constraints.gridy = 0;
      constraints.gridwidth = 1;
      constraints.gridheight = 1;
      constraints.fill = GridBagConstraints.NONE;
      constraints.anchor = GridBagConstraints.NORTHWEST;
      constraints.insets = insets;
      add(p, constraints);
      upButton = new NavButton(this, this, upCommand);
      downButton = new NavButton(this, this, downCommand);
      // the hidden layout names are empty: the buttons then go above and below
      p.add(upButton, strings[4].isEmpty() ? BorderLayout.NORTH : strings[4]);
      p.add(downButton, strings[1].isEmpty() ? BorderLayout.SOUTH : strings[1]);
   }

   @Override
   public void actionPerformed(ActionEvent e) {
      // Any command other than the two button commands is ignored.
      String actionCommand = e.getActionCommand();
      if (actionCommand.equals(upCommand)) {
         step(true);
         return;
      }
      if (actionCommand.equals(downCommand)) {
         step(false);
      }
   }

   private void step(boolean up) {
      if (mode == MODE_INT) {
         String sValue = textField.getText();
         boolean inBounds = true;
         // The current text is checked against the bounds only when a parent exists; otherwise it
         // goes straight to Integer.valueOf, which throws NumberFormatException on non-numeric
         // text.
         if (parent != null) {
            inBounds = Validator.check(format, sValue, minInt.intValue(), maxInt.intValue(), true);
         }
         if (inBounds) {
            Integer i = Integer.valueOf(sValue);
            // For min 0, max 10, step 3 and text 9, pressing up gives 12; if the check below
            // rejects 12, the text becomes the maximum, 10.
            int newValue = up ? i.intValue() + stepInt.intValue() : i.intValue() - stepInt.intValue();
            sValue = Integer.toString(newValue);
            inBounds = Validator.check(format, sValue, minInt.intValue(), maxInt.intValue(), false);
            // The clamp goes to the end of the range in the direction of travel: an up step goes
            // to the maximum and a down step to the minimum.
            if (!inBounds) {
               sValue = up ? maxInt.toString() : minInt.toString();
            }
            textField.setText(sValue);
         }
      }
      if (mode == MODE_FLOAT) {
         String sValue= textField.getText();
         boolean inBounds = true;
         if (parent != null) {
            inBounds = Validator.check(format, sValue, minFloat.floatValue(), maxFloat.floatValue(), true);
         }
         if (inBounds) {
            Float i = Float.valueOf(sValue);
            float newValue = up ? i.floatValue() + stepFloat.floatValue() : i.floatValue() - stepFloat.floatValue();
            // Float.toString may print a form such as 1.0E-4 for small values, and the check below
            // must accept it or the value is clamped.
            sValue = Float.toString(newValue);
            inBounds = Validator.check(format, sValue, minFloat.floatValue(), maxFloat.floatValue(), false);
            if (!inBounds) {
               sValue = up ? maxFloat.toString() : minFloat.toString();
            }
            textField.setText(sValue);
         }
      }
      if (mode == MODE_PIXEL) {
         String sValue = textField.getText();
         boolean inBounds = true;
         if (parent != null) {
            inBounds = Validator.check(format, sValue, minPx, maxPx, true);
         }
         if (inBounds) {
            TimeCode i = new TimeCode(sValue);
            // TimeCode values are stepped by whole seconds, and a new TimeCode is built from the
            // sum or difference.
            int newValue = up ? i.getSeconds() + stepPx.getSeconds() : i.getSeconds() - stepPx.getSeconds();
            TimeCode t = new TimeCode(newValue);
            // An invalid result is replaced by the first table entry before the bounds check runs.
            sValue = t.isValid() ? t.getText() : strings[0];
            inBounds = Validator.check(format, sValue, minPx, maxPx, false);
            if (!inBounds) {
               sValue = up ? maxPx.getText() : minPx.getText();
            }
            textField.setText(sValue);
         }
      }
   }

   @Override
   public void setEnabled(boolean enable) {
      // Reaches the text field and NavButtons that sit inside child panels, one level deep, which
      // covers the button panel added by buildButtons.
      enabledState = enable;
      Component[] cmp = getComponents();
      for (int i = 0; i < cmp.length; i++) {
         if (cmp[i] instanceof JTextField) {
            cmp[i].setEnabled(enable);
         }
         if (cmp[i] instanceof JPanel) {
            Component[] cmp2 = ((JPanel) cmp[i]).getComponents();
            for (int i2 = 0; i2 < cmp2.length; i2++) {
               if (cmp2[i2] instanceof NavButton) {
                  cmp2[i2].setEnabled(enable);
               }
            }
         }
      }
   }

   @Override
   public boolean isEnabled() {
      return enabledState;
   }

   @Override
   public void addFocusListener2(FocusListener listener) {
      super.addFocusListener2(listener);
      upButton.addFocusListener(listener);
      downButton.addFocusListener(listener);
   }

   private static final String[] strings;

   // Decodes the string table from two length-prefixed data blocks, each with its own key.
   static {
      String[] deobf = new String[5];
      int index = 0;
      String data = "";
      int length = data.length();
      int marker = 5;
      char mode;
      int pos = -1;

      java.util.Arrays.fill(deobf, "");
      outer:
      while (length > 0) {
         // Each pass of the outer loop resets the key and stage, so every chunk of the first block
         // uses the first key.
         mode = 49;
         pos += 1;
         String chunk = data.substring(pos, pos + marker);
         int stage = -1;

         while (true) {
            String decoded = deobfS(mode, toCharsXor(chunk));
            switch (stage) {
               case 0:
                  deobf[index++] = decoded;
                  pos += marker;
                  if (pos < length) {
                     marker = (int) data.charAt(pos);
                     break;
                  }
                  // The end of the second block ends all decoding.
                  break outer;
               default:
                  deobf[index++] = decoded;
                  pos += marker;
                  if (pos < length) {
                     marker = (int) data.charAt(pos);
                     continue outer;
                  }
                  // When the first block runs out, the inner loop moves on to the second block
                  // with the second key instead of leaving the outer loop.
                  data = "";
                  length = data.length();
                  marker = 2;
                  pos = -1;
                  break;
            }
            mode = 46;
            pos += 1;
            chunk = data.substring(pos, pos + marker);
            stage = 0;
         }
      }
      strings = deobf;
   }

   /**
    * Only a one-character chunk gets this extra XOR before the keyed pass.
    */
   private static char[] toCharsXor(String element) {
      char[] data = element.toCharArray();
      if (data.length == 1) {
         data[0] ^= 122;
      }
      return data;
   }

   /**
    * The same keyed XOR as in the other string tables, with its own seven masks cycled by index
    * modulo 7, and the result is interned.
    */
   private static String deobfS(int skey, char[] value) {
      int length = value.length;

      for (int i = 0; length > i; ++i) {
         int mask;
         switch (i % 7) {
            case 0:
               mask = 106;
               break;
            case 1:
               mask = 57;
               break;
            case 2:
               mask = 19;
               break;
            case 3:
               mask = 37;
               break;
            case 4:
               mask = 20;
               break;
            case 5:
               mask = 108;
               break;
            default:
               mask = 122;
         }

         value[i] ^= (char) (skey ^ mask);
      }

      return (new String(value)).intern();
   }
}
