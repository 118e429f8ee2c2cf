package seq;

//An entry in a list of names. Each name has a label, a selection flag
//and a dirty flag. If the name is changed, the label does not change
//until the name is committed.
//This does not check for duplicate names among all choices.
public class NamedChoice implements EdgeLink {
  private String name;
  private String label;
  private boolean selected;
  private boolean dirty = false;
  private Short value;
  public static final Short ZERO = new Short((short) 0);
  public static final Short ONE = new Short((short) 1);


  NamedChoice(String name, String label, Short value) {
    this.name = name;
    this.label = label;
    this.value = value;
    selected = false;
  } //end: constructor


  NamedChoice(String name, Short value) {
    this(name, null, value);
  } //end: constructor


  void setSelected(boolean yn) {
    selected = yn;
  } //end: setSelected


  boolean isSelected() {
    return selected;
  } //end: isSelected


  Short getValue() {
    return value;
  } //end: getValue


  void setName(String niuName) {
    name = niuName;
  } //end: setName


  @Override
  public String getName() {
    return name;
  } //end: getName


  @Override
  public String getLabel() {
    return label;
  } //end: getLabel


  //copies the current name to the label
  void commit() {
    label = name;
    setSelected(false);
    dirty = false;
  } //end: commit


  //flags name change as uncommitted
  void markDirty() {
    dirty = true;
  } //end: markDirty


  @Override
  public boolean isDirty() {
    return dirty;
  } //end: isDirty


} //end: class NamedChoice
