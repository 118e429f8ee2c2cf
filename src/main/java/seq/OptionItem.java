/*
 * Wraps a ConfigEntry for list display, copying its value as the label and its enabled state at
 * construction; later selection changes alter only this wrapper's flag.
 */
package seq;

/**
 * Wrapper for options.
 *
 */
class OptionItem {

  private ConfigEntry option;
  private String label;
  private boolean selected;

  final SelectionPanel panel;

  public OptionItem(final SelectionPanel panel, final ConfigEntry option) {
    this.panel = panel;

    this.option = option;
    this.label = option.getValue();
    selected = option.isEnabled();
  }

  @Override
  public String toString() {
    // The list shows the label captured at construction, so later changes to the entry's value
    // don't appear here.
    return label;
  }

  public boolean isSelected() {
    return selected;
  }

  public void setSelected(final boolean state) {
    selected = state;
  }

  public void toggleSelected() {
    this.selected = !selected;
  }

  /*
   * Returns the wrapped option of the given item.
   */
  static ConfigEntry getOption(OptionItem item) {
    return item.option;
  }

}
