package seq;

public class BooleanCommand extends Command {
  public BooleanCommand(String args) {
    super(texts[4], args);
  }
  
  public boolean execute() {
    boolean state = true;
    if (this.args.countPositional() > 0) {
      String arg = (String)this.args.elementAt(0);
      arg = arg.toLowerCase();
      state = (arg.equals(texts[2]) || arg.equals(texts[0]));
    } 
    SingletonLoader.getInstance().setBusy(state);
    return true;
  }
  
  protected void validate() throws LoggedException {
    if (this.args.countPositional() > 1 || this.args.countFlags() > 0)
      throw new LoggedException(texts[1] + this.args.getSummary() + ""); 
    if (this.args.countPositional() == 0)
      return; 
    if (this.args.countPositional() == 1) {
      String arg = (String)this.args.elementAt(0);
      arg = arg.toLowerCase();
      if (arg.equals(texts[2]))
        return; 
      if (arg.equals(texts[0]))
        return; 
      if (arg.equals(texts[3]))
        return; 
      if (arg.equals(texts[5]))
        return; 
      throw new LoggedException(texts[1] + this.args.getSummary() + "");
    } 
  }
  
  private static final String[] texts;
  
  private static char[] toChars(String encoded) {
    char[] buffer = encoded.toCharArray();
    if (buffer.length == 1)
      buffer[0] = (char)(buffer[0] ^ 0x3A);
    return buffer;
  }
  
  private static String decode(int key, char[] buffer) {
    int i1;
    int i2;
    for (int i = 0, length = buffer.length; i < length; i++) {
      switch (i % 7) {
        case 0:
          i2 = 75;
          break;
        case 1:
          i2 = 47;
          break;
        case 2:
          i2 = 21;
          break;
        case 3:
          i2 = 79;
          break;
        case 4:
          i2 = 81;
          break;
        case 5:
          i2 = 96;
          break;
        default:
          i2 = 58;
          break;
      } 
      i1 = i2;
      buffer[i] = (char)(buffer[i] ^ key ^ i1);
    } 
    return (new String(buffer)).intern();
  }
  
  static {
    String[] decoded = new String[6];
    int count = 0;
    String encoded = "";
    int length = encoded.length();
    char chunk = '\u0002';
    int pos = -1;
    // the length of each following chunk is stored in the character after the current one
    java.util.Arrays.fill(decoded, "");
    while (length > 0) {
      pos++;
      decoded[count++] = decode(33, toChars(encoded.substring(pos, pos + chunk)));
      if ((pos += chunk) >= length)
        break;
      chunk = encoded.charAt(pos);
    }
    encoded = "";
    length = encoded.length();
    chunk = '\f';
    pos = -1;
    while (length > 0) {
      pos++;
      decoded[count++] = decode(49, toChars(encoded.substring(pos, pos + chunk)));
      if ((pos += chunk) >= length)
        break;
      chunk = encoded.charAt(pos);
    }
    texts = decoded;
  }
}
