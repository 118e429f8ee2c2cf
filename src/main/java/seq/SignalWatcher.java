package seq;

import sun.misc.Signal;

public abstract class SignalWatcher {
  boolean handled = false;
  
  public SignalWatcher() {
    SignalTrigger handler = new SignalTrigger(this);
    try {
      Signal.handle(new Signal(labels[0]), handler);
      Signal.handle(new Signal(labels[1]), handler);
    } catch (IllegalArgumentException unknownSignal) {
      // a signal name this system does not know is left unhooked
    }
  }
  
  protected abstract void onSignal();
  
  private static final String[] labels;
  
  private static char[] toChars(String encoded) {
    char[] buffer = encoded.toCharArray();
    if (buffer.length == 1)
      buffer[0] = (char)(buffer[0] ^ 0x5);
    return buffer;
  }
  
  private static String decode(int key, char[] buffer) {
    int i1;
    int i2;
    for (int i = 0, length = buffer.length; i < length; i++) {
      switch (i % 7) {
        case 0:
          i2 = 52;
          break;
        case 1:
          i2 = 47;
          break;
        case 2:
          i2 = 23;
          break;
        case 3:
          i2 = 33;
          break;
        case 4:
          i2 = 9;
          break;
        case 5:
          i2 = 125;
          break;
        default:
          i2 = 5;
          break;
      } 
      i1 = i2;
      buffer[i] = (char)(buffer[i] ^ key ^ i1);
    } 
    return (new String(buffer)).intern();
  }
  static {
    String[] decoded = new String[2];
    int count = 0;
    String encoded = "";
    int length = encoded.length();
    char chunk = '\u0003';
    int pos = -1;
    // the length of each following chunk is stored in the character after the current one
    java.util.Arrays.fill(decoded, "");
    while (length > 0) {
      pos++;
      decoded[count++] = decode(83, toChars(encoded.substring(pos, pos + chunk)));
      if ((pos += chunk) >= length)
        break;
      chunk = encoded.charAt(pos);
    }
    labels = decoded;
  }
}
