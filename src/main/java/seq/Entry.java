/*
 * Record of name, label, numeric code, path, suffix, tag and optional hint, filled at construction
 * and read or changed by subclasses and package code through protected accessors.
 */
package seq;

public class Entry
{
  private String name;
  private String label;
  private int code;
  private String path;
  private String suffix;
  private String tag;
  private String hint;

  Entry(String name, String label, int code, String path, String suffix, String tag) {
    // Leaves the hint null.
    this(name, label, code, path, suffix, tag, null);
  }

  Entry(String name, String label, int code, String path, String suffix, String tag, String hint) {
    // Fields are set through the setters, so a subclass that overrides a setter also handles the
    // constructor's values.
    this.setName(name);
    this.setLabel(label);
    this.setCode(code);
    this.setPath(path);
    this.setSuffix(suffix);
    this.setTag(tag);
    this.setHint(hint);
  }

  protected String getName() {
    return this.name;
  }

  protected void setName(String name) {
    this.name = name;
  }

  protected String getLabel() {
    return this.label;
  }

  protected void setLabel(String label) {
    this.label = label;
  }

  protected int getCode() {
    return this.code;
  }

  protected void setCode(int code) {
    this.code = code;
  }

  protected String getPath() {
    return this.path;
  }

  protected void setPath(String path) {
    this.path = path;
  }

  protected String getSuffix() {
    return this.suffix;
  }

  protected void setSuffix(String suffix) {
    this.suffix = suffix;
  }

  protected String getTag() {
    return this.tag;
  }

  protected void setTag(String tag) {
    this.tag = tag;
  }
  
  protected String getHint() {
    return this.hint;
  }
  
  protected void setHint(String hint) {
    this.hint = hint;
  }
}
