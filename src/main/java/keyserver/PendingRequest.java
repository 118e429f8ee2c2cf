/*
 * Lets one thread wait for the KeyRecord answer to a request, which is identified by its
 * ServerConnection and request id. deliver stores the answer, sets ready and wakes any waiters.
 * waitForResponse waits in one-second steps until an answer arrives, the checkable is satisfied or
 * ten seconds pass, then returns the answer or null. It then clears ready, so each call needs its
 * own delivery.
 */
package keyserver;

import seq.AppRuntime;
import seq.Checkable;

public class PendingRequest
{
  private boolean ready = false;
  private ServerConnection key;
  private long requestId;
  private KeyRecord response;
  
  public PendingRequest(ServerConnection k, long reqId)
  {
    requestId = reqId;
    key = k;
  }
  
  public ServerConnection getKey()
  {
    return key;
  }
  
  public synchronized void deliver(KeyRecord response)
  {    
    ready = true;
    this.response = response;
    // Wakes threads blocked in wait(1000) so they recheck shouldKeepWaiting at once instead of
    // sleeping out the rest of the second.
    notifyAll();
  }
  
  public synchronized KeyRecord awaitResponse()
  {
    return waitForResponse(null);
  }
  
  // waits until a response is delivered, checkable.isSatisfied() == true
  // or ten seconds have passed
  // on success, returns the delivered response
  // on failure, returns null
  public synchronized KeyRecord waitForResponse(Checkable checkable)
  {
    int mode = ServerConnection.getDebugLevel();
    KeyRecord response = null;
    // The deadline is fixed on entry, so wakeups inside the loop never lengthen the total
    // ten-second limit.
    long timeoutMillis = System.currentTimeMillis() + 10000L;

    while (shouldKeepWaiting(timeoutMillis, checkable)) {
      try {
        // wait gives up the monitor so deliver can run; the one-second cap rechecks the deadline
        // and checkable even when no notify comes.
        wait(1000);
      } catch (InterruptedException ie) {
        // An interrupt ends the wait early only when the debug level is 0; at any other level the
        // loop keeps going.
        if (mode == 0) {
          break;
        }
      }
    }
    
    // ready is still false when the loop ended by timeout, by the checkable or by an interrupt,
    // and then null is returned.
    if (ready) {
      response = this.response;
    } else {
      AppRuntime.logLine(messages[0] + requestId + messages[1]);
    }
    ready = false;
    return response;
  }
  
  private boolean shouldKeepWaiting(long timeoutMillis, Checkable checkable) {
    if ((checkable != null) && checkable.isSatisfied()) {
      return false;
    }
    // Uses <=, so waiting continues through the millisecond equal to the deadline.
    return (!ready && System.currentTimeMillis() <= timeoutMillis);
  }
  
  public long getRequestId()
  {
    return requestId;
  }
  
  private static final String[] messages;
  static {
    String[] table = new String[2];
    int count = 0;
    String packed = "";
    int packedLength = "".length();
    char chunkLength = '\u0018';
    int pos = -1;
    java.util.Arrays.fill(table, "");
    while (packedLength > 0) {
      pos++;
      String decoded = decode(42, toChars(packed.substring(pos, pos + chunkLength)));
      table[count++] = decoded;
      if ((pos += chunkLength) >= packedLength) {
        break;
      }
      chunkLength = packed.charAt(pos);
    }
    messages = table;
  }

  private static char[] toChars(String s) {
    char[] chars = s.toCharArray();
    if (chars.length == 1) {
      chars[0] ^= 0x7d;
    }
    return chars;
  }

  private static String decode(int key, char[] chars) {
    for (int i = 0; i < chars.length; i++) {
      int mask;
      switch (i % 7) {
        case 0:
          mask = 96;
          break;
        case 1:
          mask = 38;
          break;
        case 2:
          mask = 10;
          break;
        case 3:
          mask = 63;
          break;
        case 4:
          mask = 109;
          break;
        case 5:
          mask = 46;
          break;
        default:
          mask = 125;
          break;
      }
      chars[i] = (char) (chars[i] ^ (key ^ mask));
    }
    return new String(chars).intern();
  }
}
