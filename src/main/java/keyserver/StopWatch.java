package keyserver;

import java.text.DecimalFormat;

public class StopWatch
{
  long startTime = 0;
  long lastTime = 0;
  long stopTime;
  long pausedTime = 0;
  boolean paused = false;

  public StopWatch()
  {
    startTime = System.currentTimeMillis();
    lastTime = startTime;
  }

  public void pause()
  {
    stopTime = System.currentTimeMillis();
    paused = true;
  }

  public void reset()
  {
    startTime = System.currentTimeMillis();
    paused = false;
    pausedTime = 0L;
  }

  public long getElapsedTime()
  {
    if (paused)
    {
      return (long)(stopTime - startTime - pausedTime);
    }
    else
    {
      lastTime = System.currentTimeMillis();
      return (long)(lastTime - startTime - pausedTime);
    }
  }

  public String formatElapsedSeconds()
  {
    long diff = getElapsedTime();
    String tag = ClickDetector.getSharedTag();
    String formatted = "";

    int wholeSeconds = (int)diff / 1000;

    int remainingMillis = (int)diff % 1000;

    formatted = formatted + wholeSeconds;
    if (remainingMillis >= 100)
    {
      formatted = formatted + '.' + remainingMillis / 10;
      if (tag == null)
        return formatted;
    }

    if (remainingMillis >= 10) {
      formatted = formatted + strings[2] + 
        remainingMillis / 10;
      if (tag == null)
        return formatted;
    }
    formatted = formatted + strings[4];

    return formatted;
  }

  public String formatElapsedDecimal()
  {
    long diff = getElapsedTime();
    String tag = ClickDetector.getSharedTag();

    double seconds = diff / 1000.0D;

    DecimalFormat df;
    if (seconds < 1.0D) {
      df = new DecimalFormat(strings[5]);
      if (tag == null)
        return df.format(seconds);
    }
    if (seconds < 10.0D) {
      df = new DecimalFormat(strings[0]);
      if (tag == null)
        return df.format(seconds);
    }
    if (seconds < 100.0D) {
      df = new DecimalFormat(strings[1]);
      if (tag == null)
        return df.format(seconds);
    }
    df = new DecimalFormat(strings[3]);
    return df.format(seconds);
  }

  private static final String[] strings;

  // Decodes the string table from its two encoded segments.
  static {
    String[] pool = new String[6];
    int count = 0;
    String data = "";
    int length = "".length();
    char chunkLength = '\b';
    int pos = -1;
    java.util.Arrays.fill(pool, "");
    decode: while (length > 0) {
      int key = 108;
      pos++;
      String chunk = data.substring(pos, pos + chunkLength);
      int segment = -1;
      while (true) {
        String decoded = decryptString(key, toXorChars(chunk));
        switch (segment) {
        case 0:
          pool[count++] = decoded;
          if ((pos += chunkLength) < length) {
            chunkLength = data.charAt(pos);
            break;
          }
          break decode;
        default:
          pool[count++] = decoded;
          if ((pos += chunkLength) < length) {
            chunkLength = data.charAt(pos);
            continue decode;
          }
          data = "";
          length = "".length();
          chunkLength = '\u0003';
          pos = -1;
          break;
        }
        key = 89;
        pos++;
        chunk = data.substring(pos, pos + chunkLength);
        segment = 0;
      }
    }
    strings = pool;
  }
  
  private static char[] toXorChars(String xored) { char[] chars = xored.toCharArray();
    if (chars.length == 1) {
      chars[0] = ((char)(chars[0] ^ ' '));
      return chars;
    }
    return chars; }
  
  private static String decryptString(int startKey, char[] chars) {
    int i = 0; for (int counter = startKey; i < chars.length; i++) {
      int xorKey;
      switch (i % 7) {
      case 0:  xorKey = 84; break;
      case 1:  xorKey = 122; break;
      case 2:  xorKey = 116; break;
      case 3:  xorKey = 33; break;
      case 4:  xorKey = 67; break;
      case 5:  xorKey = 30; break;
      default:  xorKey = 32;
      }
      
      chars[i] = ((char)(chars[i] ^ counter ^ xorKey));
    }
    return new String(chars).intern(); }
}
