/*
 * Signal handler that passes the first delivered signal on to its SignalWatcher. Each call logs a
 * label with the signal's name. The first call sets the watcher's handled flag and calls onSignal.
 * Later calls, and a first call made while AppRuntime.getPhase() is non-zero, also log a second
 * label.
 */
package seq;

import sun.misc.Signal;
import sun.misc.SignalHandler;

class SignalTrigger implements SignalHandler {
  final SignalWatcher owner;
  
  SignalTrigger(SignalWatcher owner) { this.owner = owner; }
  
  public void handle(Signal sig) {
    // Read before onSignal runs, so a phase change made by the watcher does not affect whether the
    // second line is logged.
    int phase = AppRuntime.getPhase();
    AppRuntime.logLine(labels[1] + sig.getName());
    if (!this.owner.handled) {
      this.owner.handled = true;
      this.owner.onSignal();
      if (phase == 0)
        return;
    }
    AppRuntime.logLine(labels[0]);
  }
  
  private static final String[] labels;
  
  private static char[] toChars(String encoded) {
    char[] buffer = encoded.toCharArray();
    if (buffer.length == 1)
      buffer[0] = (char)(buffer[0] ^ 0x33);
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
          i2 = 52;
          break;
        case 1:
          i2 = 102;
          break;
        case 2:
          i2 = 120;
          break;
        case 3:
          i2 = 62;
          break;
        case 4:
          i2 = 79;
          break;
        case 5:
          i2 = 33;
          break;
        default:
          i2 = 51;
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
    char chunk = '"';
    int pos = -1;
    // the length of each following chunk is stored in the character after the current one
    java.util.Arrays.fill(decoded, "");
    while (length > 0) {
      pos++;
      decoded[count++] = decode(1, toChars(encoded.substring(pos, pos + chunk)));
      if ((pos += chunk) >= length)
        break;
      chunk = encoded.charAt(pos);
    }
    labels = decoded;
  }
}
