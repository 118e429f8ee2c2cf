/*
 * Form whose settings come from the model passed to its constructor. Its load handles both choice
 * kinds in one branch, and notifyListeners pushes stored values to each setting's callbacks.
 */
package seq;

import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;

class ValueForm extends BaseForm {

  ValueForm(ItemList2 model, boolean showButton) {
    super(model, showButton);
  }

  @Override
  protected void createContent() {
    settings = model2.getItems();
  }

  /**
   * Same as BaseForm.load except that an editable choice casts the shown item to String, while a
   * fixed choice still maps the selected index into getChoices.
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
        StepperField fc = (StepperField) comp;
        setting.setExtra(fc.getFloatValue());
      }
      if (kind == 0) {
        StepperField ic = (StepperField) comp;
        setting.setExtra(ic.getIntValue());
      }
      if (kind == 4) {
        JCheckBox cb = (JCheckBox) comp;
        setting.setExtra(Boolean.valueOf(cb.isSelected()));
      }
      if (kind == 2 || kind == 3) {
        JComboBox b = (JComboBox) comp;
        int sel = b.getSelectedIndex();
        String value = kind == 3 ? (String) b.getSelectedItem() : setting.getChoices()[sel];
        setting.setExtra(value);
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
   * Reads the extra values that load stores, so calling load first hands listeners the current
   * widget state. Enabled, non-consumed settings get their value, and marked settings also get
   * their enabled flag.
   */
  public void notifyListeners() {
    for (Setting setting: settings) {
      if (setting.getEnabled() && !setting.getConsumed() && setting.getObjectListener() != null) {
        setting.getExtra();
        setting.getObjectListener().accept(setting.getExtra());
      }
      if (setting.getMarked() && setting.getBoolListener() != null) {
        setting.getBoolListener().accept(setting.getEnabled());
      }
    }
  }
}
