/*
 * Wraps a JTextField that holds an integer, float or TimeCode value, which must stay between a
 * stored minimum and maximum. The text is the working value, and parseAndStore copies it into the
 * typed field for the mode only after Validator.check accepts it. The setters write the text and
 * then validate it. If validation fails, the text goes back to the last stored value, or to the
 * maximum when nothing is stored yet. The FocusAware methods initialize, reset, addFocusListener2
 * and accepts all act on the inner text field.
 */
package seq;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionListener;
import java.awt.event.FocusListener;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class ValueField extends JPanel implements FocusAware {

   /**
    * mode selects which min, max, stored value and Validator.check overload each method uses; the
    * constructors set it before init runs.
    */
   final int MODE_FLOAT = 0, MODE_INT = 1, MODE_PIXEL = 2;
   int mode;
   String format;
   Integer minInt, maxInt;
   Float minFloat, maxFloat;
   TimeCode minPx, maxPx;
   Component parent;
   JTextField textField;

   /**
    * Typed copies of the last text that passed validation; they stay null until the first
    * successful parseAndStore.
    */
   Integer intValue;
   Float floatValue;
   TimeCode pxValue;

   public ValueField(int minValue, int maxValue, int maxLength, String formatString, String toolTip) {
      this(null, minValue, maxValue, maxLength, formatString, toolTip, null, null);
   }

   public ValueField(Component parent, int minValue, int maxValue, int maxLength, String formatString, String toolTip, ActionListener listener, String command) {
      mode = MODE_INT;
      this.parent = parent;
      minInt = new Integer(minValue);
      maxInt = new Integer(maxValue);
      format = formatString;
      init(maxLength, toolTip, listener, command);
   }

   public ValueField(Component parent, float minValue, float maxValue, int maxLength, String formatString, String toolTip, ActionListener listener, String command) {
      mode = MODE_FLOAT;
      this.parent = parent;
      minFloat = new Float(minValue);
      maxFloat = new Float(maxValue);
      format = formatString;
      init(maxLength, toolTip, listener, command);
   }

   /**
    * The action command is set only when a listener is given, and then it is attached to the text
    * field rather than the panel.
    */
   void init(int maxLength, String toolTip, ActionListener listener, String command) {
      setLayout(new GridBagLayout());
      setToolTipText(toolTip);
      textField = new JTextField(maxLength);
      textField.setToolTipText(toolTip);
      if (listener != null) {
         textField.setActionCommand(command);
         textField.addActionListener(listener);
      }
      GridBagConstraints constraints = new GridBagConstraints();
      constraints.gridx = 0;
      constraints.gridy = 0;
      // A weight of 1 with horizontal fill lets the text field take all extra width, so a subclass
      // column such as the stepper buttons keeps its preferred size.
      constraints.weightx = 1;
      constraints.gridheight = 1;
      constraints.gridwidth = 1;
      constraints.fill = GridBagConstraints.HORIZONTAL;
      constraints.anchor = GridBagConstraints.WEST;
      add(textField, constraints);
   }

   public JComponent getEditor() {
      return textField;
   }

   /**
    * With range 0..10 and a stored value of 5, setIntValue(20) shows 20; if the check rejects it,
    * the text returns to 5, or to 10 when nothing was stored yet.
    */
   public void setIntValue(int i) {
      textField.setText(Integer.toString(i));
      try {
         initialize();
      } catch (CauseException ignorable) {
         if (intValue != null) {
            textField.setText(intValue.toString());
         } else {
            textField.setText(getMaximum() + "");
         }
      }
   }

   public Integer getIntValue() {
      return intValue;
   }

   public void setFloatValue(Float fl) {
      textField.setText(fl.toString());
      try {
         initialize();
      } catch (CauseException ignore) {
         if (floatValue != null) {
            textField.setText(floatValue.toString());
         } else {
            textField.setText(maxFloat + "");
         }
      }
   }

   public Float getFloatValue() {
      return floatValue;
   }

   public void setPxValue(TimeCode i) {
      textField.setText(i.getText());
      try {
         initialize();
      } catch (CauseException ignorable) {
         if (pxValue != null) {
            textField.setText(pxValue.getText());
         } else {
            textField.setText(maxPx.getText());
         }
      }
   }

   public void setRange(int min, int max) {
      // Equal or reversed bounds are ignored, so setRange(5, 5) keeps the old range, and the
      // current text is not checked again.
      if (max > min) {
         minInt = new Integer(min);
         maxInt = new Integer(max);
      }
   }

   public int getMaximum() {
      return maxInt.intValue();
   }

   public int getMinimum() {
      return minInt.intValue();
   }

   /**
    * All checking happens before anything is stored, so a rejected text throws CauseException with
    * this field attached and leaves the previous stored value unchanged.
    */
   public void parseAndStore(boolean strict) throws CauseException {
      boolean valueInBounds = true;
      String sValue = textField.getText();

      if (mode == MODE_INT) {
         valueInBounds = Validator.check(format, sValue, minInt.intValue(), maxInt.intValue(), strict);
      } else if (mode == MODE_FLOAT) {
         valueInBounds = Validator.check(format, sValue, minFloat.floatValue(), maxFloat.floatValue(), strict);
      } else if (mode == MODE_PIXEL) {
         valueInBounds = Validator.check(format, sValue, minPx, maxPx, strict);
      }

      if (!valueInBounds) {
         throw new CauseException(this);
      }

      if (mode == MODE_INT) {
         intValue = new Integer(sValue);
      } else if (mode == MODE_FLOAT) {
         floatValue = new Float(sValue);
      } else if (mode == MODE_PIXEL) {
         pxValue = new TimeCode(sValue);
      }
   }

   @Override
   public void initialize() throws CauseException {
      parseAndStore(true);
   }

   @Override
   public boolean isFocusTraversable() {
      return false;
   }

   @Override
   public void setEnabled(boolean enable) {
      Component[] cmp = getComponents();
      for (int i = 0; i < cmp.length; i++) {
         if (cmp[i] instanceof JTextField) {
            cmp[i].setEnabled(enable);
         }
      }
   }

   @Override
   public void reset() {
      if (mode == MODE_INT) {
         setIntValue(intValue.intValue());
         textField.requestFocus();
         textField.selectAll();
         return;
      }
      if (mode == MODE_FLOAT) {
         setFloatValue(floatValue);
         textField.requestFocus();
         textField.selectAll();
         return;
      }
      if (mode == MODE_PIXEL) {
         setPxValue(pxValue);
      }
      textField.requestFocus();
      textField.selectAll();
   }

   @Override
   public void addFocusListener2(FocusListener listener) {
      textField.addFocusListener(listener);
   }

   @Override
   public boolean accepts(Object o) {
      return textField.equals(o);
   }
}
