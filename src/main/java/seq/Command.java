/*
 * Base for commands built from a name, an optional tag and argument input, which are validated
 * once at construction and then run. Each constructor appends the tag to the full name, wraps the
 * input in Arguments and calls the subclass's validate. run fetches the FileChecker instance into
 * ctx, calls execute, logs an indented result line through report and then clears ctx. All
 * commands share the depth used for indentation, the ListenerHub stack and the label table filled
 * by the static initializer.
 */
package seq;

import java.awt.Frame;
import java.util.Vector;

public abstract class Command {
  protected Arguments args = null;
  private String name = null;
  private String fullName = null;
  private boolean enabled = true;
  private String detail = null;
  private int level;
  /**
   * Shared by all commands; changed through addDepth and set to zero when the class loads.
   */
  private static int depth;
  
  protected Command(String name, String subName, String[] inits) {
    this.name = name;
    this.fullName = name;
    initWithArray(subName, inits);
  }
  
  protected Command(String name, String subName) { this(name, subName, (String[])null); }
  
  protected Command(String name, String subName, Vector<Setting> settings) {
    this.name = name;
    this.fullName = name;
    initWithArgs(subName, settings);
  }
  
  private void initWithArgs(String defaultTag, Vector<Setting> settings) {
    if (defaultTag != null)
      this.fullName += " " + defaultTag; 
    this.args = new Arguments(defaultTag, settings);
    try {
      // This runs inside the superclass constructor, so a subclass validate can use args but not
      // its own fields, which are still unassigned at this point.
      validate();
    } catch (LoggedException e) {
      // Construction still succeeds: the command reports itself disabled and getDetail returns the
      // exception message.
      setEnabled(false);
      setDetail(e.getMessage());
    } 
  }
  
  /**
   * With name N and tag T the full name becomes "N T"; a null tag leaves it equal to the name.
   */
  protected void initWithArray(String defaultTag, String[] inits) {
    if (defaultTag != null)
      this.fullName += " " + defaultTag; 
    this.args = new Arguments(defaultTag, inits);
    try {
      validate();
    } catch (LoggedException e) {
      setEnabled(false);
      setDetail(e.getMessage());
    } 
  }
  
  protected FileChecker ctx = FileChecker.getInstance();
  private static ListenerHub[] stack = null;
  
  public boolean run() {
    try {
      // Fetched again on each run because the finally block clears it; after run returns ctx is
      // null, so helpers that use it belong inside execute.
      this.ctx = FileChecker.getInstance();
      boolean result = execute();
      report(result);
      return result;
    } finally {
      this.ctx = null;
    } 
  }
  
  protected static void addDepth(int value) { depth += value; }
  
  /**
   * Appends labels[12] once per depth level, so a depth of 3 gives three copies.
   */
  protected static String indent() {
    ListenerHub[] listeners = getStack();
    String result = "";
    for (int i = 0; i < depth; i++) {
      result = result + labels[12]; 
      if (listeners == null)
        break;
    }
    return result;
  }
  
  /**
   * Accepts only a given of zero. With an empty ctx it logs an error naming this command, plus a
   * second line when command is non-null, and returns false.
   */
  protected boolean checkCount(int given, String command) {
    boolean result = true;
    String errMsg = null;
    String successMsg = null;
    ListenerHub[] listeners = getStack();
    if (given != 0)
      throw new RuntimeException(labels[15] + given + "");
    if (this.ctx.isEmpty()) {
      errMsg = labels[11] + getName() + "";
      if (command != null)
        successMsg = labels[1] + command + labels[5] + getName() + labels[10];
      result = false;
    } else if (listeners == null) {
      throw new RuntimeException(labels[15] + given + "");
    }
    if (errMsg != null)
      AppRuntime.logDebug(errMsg); 
    if (successMsg != null)
      AppRuntime.logDebug(successMsg); 
    return result;
  }
  
  /**
   * When headless, the message is logged and, while a stack is set, no dialog appears; otherwise a
   * modal OptionDialog is shown and refusing it throws a RuntimeException.
   */
  protected void confirm(String msg) {
    ListenerHub[] listeners = getStack();
    if (AppRuntime.isHeadless()) {
      AppRuntime.logDebug(labels[7] + msg);
      if (listeners != null)
        return;
    } 
    OptionDialog dialog = new OptionDialog((Frame)null, labels[0], msg, 0, true, labels[4], labels[9]);
    if (!dialog.isAccepted())
      throw new RuntimeException(labels[3]); 
  }
  
  protected abstract boolean execute();
  
  public String toString() { return this.name; }
  
  protected abstract void validate() throws LoggedException;
  
  protected void checkMinimum() throws LoggedException {
    if (this.args.countPositional() > 0 || this.args.countFlags() > 0)
      throw new LoggedException(labels[8] + getName() + ""); 
  }
  
  /**
   * A size of 0 requires no positional arguments and no flags; any other size must equal
   * args.size(), so checkSize(2) when args.size() is 3 throws a message holding 2 and 3.
   */
  protected void checkSize(int size) throws LoggedException {
    ListenerHub[] listeners = getStack();
    if (size == 0) {
      checkMinimum();
      if (listeners != null)
        return;
    } 
    if (this.args.size() != size)
      throw new LoggedException(labels[6] + getName() + labels[13] + size + labels[2] + this.args
          .size() + ""); 
  }
  
  protected void report(boolean result) {
    StringBuilder sb = new StringBuilder();
    // The line is a leading label, the indent, a label and the name, followed by a success or
    // failure label and a newline.
    sb.append(labels[12]).append(indent()).append(labels[17]).append(getName());
    if (result) {
      sb.append(labels[14]);
    } else {
      sb.append(labels[16]);
    } 
    sb.append("\n");
    AppRuntime.logDebug(sb.toString());
  }
  
  public String getName() { return this.name; }
  
  public void setLevel(int level) { this.level = level; }
  
  public int getLevel() { return this.level; }
  
  public boolean isEnabled() { return this.enabled; }
  
  public void setEnabled(boolean enabled) { this.enabled = enabled; }
  
  public String getDetail() { return this.detail; }
  
  public void setDetail(String detail) { this.detail = detail; }
  
  public String getFullName() { return this.fullName; }
  
  public static void setStack(ListenerHub[] stack) { Command.stack = stack; }
  
  public static ListenerHub[] getStack() { return stack; }
  
  private static final Marker[] markers = new Marker[0];
  
  protected static Marker[] markers() { return markers; }
  
  private static final String[] labels;
  
  private static char[] toChars(String encoded) {
    char[] buffer = encoded.toCharArray();
    if (buffer.length == 1)
      buffer[0] = (char)(buffer[0] ^ 0x2E);
    return buffer;
  }
  
  /**
   * Masks each character with the key and with a mask picked by its position modulo 7, then
   * interns the string.
   */
  private static String decode(int key, char[] buffer) {
    int i1;
    int i2;
    for (int i = 0, length = buffer.length; i < length; i++) {
      switch (i % 7) {
        case 0:
          i2 = 102;
          break;
        case 1:
          i2 = 76;
          break;
        case 2:
          i2 = 70;
          break;
        case 3:
          i2 = 38;
          break;
        case 4:
          i2 = 30;
          break;
        case 5:
          i2 = 3;
          break;
        default:
          i2 = 46;
          break;
      } 
      i1 = i2;
      buffer[i] = (char)(buffer[i] ^ key ^ i1);
    } 
    return (new String(buffer)).intern();
  }
  
  static {
    String[] decoded = new String[18];
    ListenerHub[] hubs = new ListenerHub[2];
    int count = 0;
    String encoded = "";
    int length = encoded.length();
    char chunk = '\u001b';
    int pos = -1;
    // Installed before any label is decoded, so getStack is non-null from class load unless
    // setStack replaces it.
    setStack(hubs);
    // the length of each following chunk is stored in the character after the current one
    java.util.Arrays.fill(decoded, "");
    while (length > 0) {
      pos++;
      decoded[count++] = decode(36, toChars(encoded.substring(pos, pos + chunk)));
      if ((pos += chunk) >= length)
        break;
      chunk = encoded.charAt(pos);
    }
    encoded = "";
    length = encoded.length();
    chunk = '\b';
    pos = -1;
    while (length > 0) {
      pos++;
      decoded[count++] = decode(93, toChars(encoded.substring(pos, pos + chunk)));
      if ((pos += chunk) >= length)
        break;
      chunk = encoded.charAt(pos);
    }
    labels = decoded;
    depth = 0;
  }
}
