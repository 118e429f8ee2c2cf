/*
 * Builds a Swing settings form from a list of Setting objects and copies values between the
 * settings and their widgets. The constructor asks the subclass's createContent for model2 and
 * settings, then adds a titled panel and one grid row per setting, plus an optional action button,
 * and finally pushes setting values into the widgets. widgets stays index-aligned with settings,
 * holding null for consumed settings, so setComponentValues, addListeners, load and save all pair
 * entry i of both vectors. load writes widget state back into each setting's extra value, and save
 * lets focus-aware widgets initialize.
 */
package seq;

import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.List;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

import keyserver.EmptyException;

public abstract class BaseForm extends BasePanel {
  protected ItemList2 model2;
  protected Vector<Setting> settings;
  /**
   * Holds one widget per setting, in the same order as settings, with null for a consumed setting.
   */
  protected Vector<Component> widgets = new Vector<>();
  protected final int columns = 5;
  /**
   * When false, addComponents leaves out the action button.
   */
  protected boolean showButton = true;
  protected JPanel panel;

  public BaseForm(ItemList2 model, boolean showButton) {
    this.showButton = showButton;
    this.model2 = model;
    buildLayout();
  }

  public BaseForm() {
    buildLayout();
  }

  /**
   * Order matters: createContent must set model2 and settings before the panel title and rows read
   * them, and addListeners runs last because it reads the filled widgets vector.
   */
  private void buildLayout() {
    createContent();
    panel = createPanel(model2.getName(), model2.getDescription());
    // The form panel stretches horizontally and sits at the top-left of this container.
    GridBagConstraints consts = createConstraints8();
    consts.weightx = 1.0;
    consts.fill = GridBagConstraints.HORIZONTAL;
    consts.anchor = GridBagConstraints.NORTHWEST;
    add(panel, consts);
    addComponents(panel, settings);
    addListeners();
  }

  protected JPanel createPanel(String name, String description) {
    JPanel p = new JPanel(new GridBagLayout());
    p.setBorder(new TitledBorder(border, name));
    p.setToolTipText(description);
    return p;
  }

  /**
   * Runs from the superclass constructor, before subclass fields are assigned, and must leave
   * model2 and settings non-null for buildLayout.
   */
  @Override
  protected abstract void createContent();

  /**
   * Index i becomes the grid row, so a consumed setting still uses up a row number although
   * nothing is drawn for it.
   */
  private void addComponents(JPanel panel, Vector vs) {
    for (int i = 0; i < vs.size(); i++) {
      Setting c = (Setting)vs.elementAt(i);
      addRow(panel, c, i);
    }
    if (showButton)
      addButton(panel);
  }

  private void addButton(JPanel p) {
    JButton button = ComponentFactory
        .createButton(messages[2], 'D', messages[1]);
    button.addActionListener(new ProcessAction(this));
    GridBagConstraints consts = createConstraints8();
    consts.insets.top = 10;
    // -1 is GridBagConstraints.RELATIVE, so the button goes in the row after the last component
    // added, in the left column, with a larger top gap.
    consts.gridy = -1;
    p.add(button, consts);
  }

  /**
   * Chooses the widget type from the runtime class of model2's value: Integer and Float go to a
   * StepperField, Boolean to a check box and String to a combo box. Only when none of these match
   * does a kind 5 setting take the value as a file list.
   */
  final void setComponentValues() {
    for (int i = 0; i < widgets.size(); i++) {
      Setting setting = settings.elementAt(i);
      Component c = widgets.elementAt(i);
      Object value = model2.getItemValue(setting);
      if (value instanceof Integer) {
        StepperField ic = (StepperField)c;
        ic.setIntValue(((Integer)value).intValue());
      }
      else if (value instanceof Float) {
        StepperField fc = (StepperField)c;
        fc.setFloatValue((Float)value);
      }
      else if (value instanceof Boolean) {
        JCheckBox c4 = (JCheckBox)c;
        c4.setSelected( ((Boolean)value).booleanValue());
      }
      else if (value instanceof String) {
        JComboBox b = (JComboBox)c;
        b.setSelectedItem(value);
      }
      // kind 5: file list
      else if (setting.getKind() == 5)
        ((FileChooserPanel)c).setFiles((List)value);
    }
  }

  /**
   * A consumed setting only gets a null placeholder, which keeps later indexes aligned. Otherwise
   * the label goes in column 0 and the widget in column 1 of row ri.
   */
  private void addRow(Container container, Setting c, int ri) {
    if (c.getConsumed()) {
      widgets.add(null);
      return;
    }
    int kind = c.getKind();
    String labelstring = c.getName();
    String rubric = c.getDescription();
    Component comp = null;
    GridBagConstraints consts = createConstraints8();
    consts.gridy = ri;

    // kinds: 0 int, 1 float, 2 choice, 3 editable choice, 4 check box, 5 file list
    if (kind == 0) {
      int primary = c.getIntPrimary();
      int secondary = c.getIntSecondary();
      int tertiary = c.getIntTertiary();
      StepperField ic = new StepperField(this, primary, secondary, tertiary, columns, labelstring, 
                                         rubric, null, null);
      ic.setIntValue(c.getIntValue());
      widgets.addElement(ic);
      comp = ic;
    }
    else if (kind == 1) {
      float primary = c.getFloatPrimary();
      float secondary = c.getFloatSecondary();
      float tertiary = c.getFloatTertiary();
      StepperField fc = new StepperField(this, primary, secondary, tertiary,
              columns, labelstring, rubric, null, null);
      fc.setFloatValue(Float.valueOf(c.getFloatValue()));
      widgets.addElement(fc);
      comp = fc;
    }
    else if (kind == 2 || kind == 3) {
      JComboBox combo;
      // Only a CommandSpec gets the validating combo; any other editable choice uses a plain
      // JComboBox.
      if (kind == 3 && c instanceof CommandSpec) {
        CommandSpec cmd = (CommandSpec)c;
        combo = new ValidatingComboBox(c.getName(), cmd.getIndex(), (String)cmd.getValue());
      }
      else
        combo = new JComboBox();
      String[] items = c.getAlternatives();
      // An editable choice with no alternatives starts with its current string as its only item.
      if (kind == 3 && items == null)
        combo.addItem(c.getStringValue());
      else for (int k = 0; k < items.length; k++)
        combo.addItem(items[k]);
      combo.setEditable(kind == 3);
      combo.setSelectedIndex(c.indexOfChoice());
      combo.setToolTipText(rubric);
      widgets.addElement(combo);
      comp = combo;
    }
    else if (kind == 4) {
      boolean bool = c.getBoolValue();
      JCheckBox cb = new JCheckBox(labelstring, bool);
      cb.setToolTipText(rubric);
      widgets.addElement(cb);
      comp = cb;
    }
    else if (kind == 5) {
      // A ReportCommand gets its panel from FileChooserPanel.create without the marked flag. Any
      // other ExecCommand gets a constructed panel that also receives getMarked.
      if (c instanceof ReportCommand) {
        comp = createStaticComponent((ExecCommand)c);
        widgets.addElement(comp);
      }
      else if (c instanceof ExecCommand) {
        ExecCommand ec = (ExecCommand)c;
        comp = createCustomComponent(ec);
        widgets.addElement(comp);
      }
      else
        throw new EmptyException(messages[0] + c);
    }
    if (comp == null)
      return;
    // FocusAware widgets register the shared focusHandler through their own method; other
    // components register it directly.
    if (comp instanceof FocusAware)
      ((FocusAware)comp).addFocusListener2(focusHandler);
    else
      comp.addFocusListener(focusHandler);
    // a check box carries its own label and spans both columns
    if (kind == 4) {
      consts.gridx = 0;
      consts.gridwidth = 2;
      container.add(comp, consts);
      consts.gridx = 1;
      consts.gridwidth = 1;
      return;
    }
    JComponent label;
    // Extra top inset for a kind 5 label, which is anchored to the top of the taller file panel. A
    // plain label gets 6 and a check box gets 2, so a top inset of 2 becomes 8 for a plain label.
    int compensate = 6;
    // For a marked setting the label is a check box that starts selected from getLocked, and the
    // widget starts enabled only when getLocked is true. The box's item listener is given the
    // widget, and the mnemonic is the label's first char, or a space when the label is empty.
    if (c.getMarked()) {
      compensate = 2;
      boolean savedValue = c.getLocked();
      JCheckBox cb1 = ComponentFactory
          .createCheckBox(labelstring + "", c.getLocked(),
              labelstring.isEmpty() ? ' ' : labelstring.charAt(0));
      label = cb1;
      comp.setEnabled(savedValue);
      cb1.addItemListener(new EnableOnSelectListener(comp));
    }
    else
      label = new JLabel(labelstring + "");
    label.setToolTipText(rubric);
    if (kind == 5) {
      consts.anchor = GridBagConstraints.NORTHWEST;
      consts.insets.top += compensate;
      container.add(label, consts);
      // Restored before the widget is added, because the same constraints object is reused for
      // column 1.
      consts.insets.top -= compensate;
      consts.anchor = GridBagConstraints.WEST;
    }
    else
      container.add(label, consts);
    // Only the widget column takes extra horizontal space.
    consts.weightx = 1.0;
    consts.gridx = 1;
    container.add(comp, consts);
  }

  private Component createCustomComponent(ExecCommand ec) {
    return new FileChooserPanel(ec.getName(), ec.isActive(), ec.isQuoted(),
            ec.getFiles(), ec.getMarked());
  }

  private Component createStaticComponent(ExecCommand rc) {
    return FileChooserPanel.create(rc.getName(), rc.isActive(), rc.isQuoted(), rc.getFiles());
  }

  /**
   * Base constraints for every row: column 0, no horizontal growth, 2-pixel vertical and 10-pixel
   * horizontal insets. A new Insets is made on each call, so changes to insets.top do not carry
   * over between rows.
   */
  private GridBagConstraints createConstraints8() {
    GridBagConstraints consts = new GridBagConstraints();
    consts.gridx = 0;
    consts.weightx = 0.0;
    consts.weighty = 1.0;
    consts.fill = GridBagConstraints.NONE;
    consts.anchor = GridBagConstraints.WEST;
    consts.insets = new Insets(2, 10, 2, 10);
    return consts;
  }

  /**
   * Copies each setting's current value into its widget, matching combo boxes by string value. The
   * loop stops at the first consumed setting, so later widgets keep the values addRow gave them.
   */
  @Override
  public void addListeners() {
    for (int i = 0; i < widgets.size(); i++) {
      Setting setting = (Setting)settings.elementAt(i);
      if (setting.getConsumed())
        break;
      Component comp = widgets.elementAt(i);
      int kind = setting.getKind();
      if (kind == 1) {
        StepperField fc = (StepperField)comp;
        fc.setFloatValue(Float.valueOf(setting.getFloatValue()));
      }
      else if (kind == 0) {
        StepperField ic = (StepperField)comp;
        ic.setIntValue(setting.getIntValue());
      }
      else if (kind == 4) {
        JCheckBox cb = (JCheckBox)comp;
        cb.setSelected(setting.getBoolValue());
      }
      else if (kind == 2 || kind == 3)
        ((JComboBox)comp).setSelectedItem(setting.getStringValue());
    }
  }

  /**
   * Writes each non-consumed widget's state into its setting's extra value. A fixed choice stores
   * getChoices at the selected index, so the shown alternatives and the stored choices must share
   * order. An editable choice stores the selected item, which can be typed text. A file panel also
   * records its enabled state, and a marked one copies it into locked, so the next build starts
   * the label box the same way.
   */
  @Override
  public void load() {
    for (int i = 0; i < widgets.size(); i++) {
      Setting setting = (Setting)settings.elementAt(i);
      if (setting.getConsumed())
        continue;
      Component comp = widgets.elementAt(i);
      int kind = setting.getKind();
      if (kind == 1) {
        StepperField fc = (StepperField)comp;
        setting.setExtra(fc.getFloatValue());
      }
      if (kind == 0) {
        StepperField ic = (StepperField)comp;
        setting.setExtra(ic.getIntValue());
      }
      if (kind == 4) {
        JCheckBox cb = (JCheckBox)comp;
        setting.setExtra(Boolean.valueOf(cb.isSelected()));
      }
      if (kind == 2) {
        JComboBox b = (JComboBox) comp;
        int sel= b.getSelectedIndex();
        String value = setting.getChoices()[sel];
        setting.setExtra(value);
      }
      if (kind == 3) {
        JComboBox b = (JComboBox) comp;
        setting.setExtra(b.getSelectedItem());
      }
      if (kind == 5) {
        FileChooserPanel fc = (FileChooserPanel) comp;
        setting.setExtra(fc.getFiles());
        boolean val = fc.isEnabled();
        setting.setEnabled(val);
        if (setting.getMarked())
          setting.setLocked(val);
      }
    }
  }

  /**
   * Calls initialize on each FocusAware widget in order. When one throws, comp still holds that
   * widget, so the CleanupException carries it and later widgets are not initialized.
   */
  @Override
  public void save() throws CleanupException {
    Component comp = null;
    try {
      for (int i = 0; i < widgets.size(); i++) {
        comp = widgets.elementAt(i);
        if (comp != null && comp instanceof FocusAware)
          ((FocusAware)comp).initialize();
      }
    }
    catch (CauseException c) {
      throw new CleanupException((FocusAware)comp);
    }
  }

  /**
   * Index 0 prefixes the kind 5 error, and indexes 1 and 2 go to the action button. The static
   * block below fills the array once.
   */
  private final static String[] messages;
  static {
    String[] target = new String[3];
    int t = 0;
    String source = "";
    int length = source.length();
    char step = ';';
    int i = -1;
    // Every slot starts non-null, including any slot the loop never reaches.
    java.util.Arrays.fill(target, "");
    // Reads length-prefixed segments: after each segment, the next character gives the length of
    // the following segment. i++ skips that length character, and t allows at most three segments.
    while (length > 0) {
      i++;
      target[t++] = decode(20, toChars(source.substring(i, i + step)));
      if ((i += step) >= length)
        break;
      step = source.charAt(i);
    }
    messages = target;
  }

  /**
   * A one-character segment is XORed with 8 before decode applies its own masking.
   */
  private static char[] toChars(String s) {
    char[] chars = s.toCharArray();
    if (chars.length == 1)
      chars[0] ^= 8;
    return chars;
  }

  // XORs each char with the key and a repeating seven-value mask
  private static String decode(int key, char[] chars) {
    for (int i = 0; i < chars.length; i++) {
      int mask;
      switch (i % 7) {
        case 0:
          mask = 127;
          break;
        case 1:
          mask = 86;
          break;
        case 2:
          mask = 70;
          break;
        case 3:
          mask = 96;
          break;
        case 4:
          mask = 61;
          break;
        case 5:
          mask = 93;
          break;
        default:
          mask = 8;
          break;
      }
      chars[i] = (char) (chars[i] ^ (key ^ mask));
    }
    // intern returns the pooled instance, so equal decoded messages share one String.
    return new String(chars).intern();
  }
}
