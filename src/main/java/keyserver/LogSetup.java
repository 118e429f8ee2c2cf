package keyserver;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogManager;
import java.util.logging.Logger;

import seq.AppRuntime;

public class LogSetup {
  private static final String[] messages;
  static {
    String[] table = new String[2];
    int count = 0;
    String packed = "";
    int packedLength = "".length();
    char chunkLength = '\u000f';
    int pos = -1;
    java.util.Arrays.fill(table, "");
    while (packedLength > 0) {
      pos++;
      String decoded = decode(37, toChars(packed.substring(pos, pos + chunkLength)));
      table[count++] = decoded;
      if ((pos += chunkLength) >= packedLength) {
        break;
      }
      chunkLength = packed.charAt(pos);
    }
    messages = table;
  }    
  
  static PrintWriter writer;
  private static String logFileName = messages[1];
  private static boolean configured = false;
  
  public static Logger getLogger(String name) {
    ensureConfigured();
    return Logger.getLogger(name);
  }

  public static void ensureConfigured() {
    // loading properties happens once
    if (!configured) {
      
      try {
        // open filesystem input stream
        File configFile = new File(AppRuntime.getLogDirectory(), logFileName);
        if (configFile.exists()) {
          FileInputStream inputStream = new FileInputStream(configFile);
          
          // call logmanager readconfiguration
          LogManager manager = LogManager.getLogManager();
          manager.readConfiguration(inputStream);
          
        } else {
          silenceRootLogger();
        }
      }
      catch (Exception exc) {
        silenceRootLogger();
        
        exc.printStackTrace();
      }
    }
    
    configured = true;
  }
  
  private static void silenceRootLogger() {
    
    try {
      Logger root = Logger.getLogger("");
      root.setLevel(Level.OFF);
      
      Handler[] handlers = root.getHandlers();
      if (handlers != null) {
        for (Handler hand : handlers) {
          root.removeHandler(hand);
        }
      }
    } catch (Exception exc) {
      // Dont do anything..
    }
  }
  
  public static void logLine(String s)
  {
    int debugLevel = 0;
    String unique = ClickDetector.getSharedTag();
    // do nothing if debugging is turned off      
    if (debugLevel == 0) {
      return;
    }
    
    // if debug output file did not open
    if (writer == null) {
      try {
        // String messages[0] -> value of log file
        FileOutputStream out = new FileOutputStream(new File(messages[0]));
        writer = new PrintWriter(out);
      } catch (IOException ioe) {
        System.err.println(ioe.toString());
      }
    }
    
    // if the output file could not be opened, send to system.err
    if (writer == null) {
      System.err.println(s);
      if (unique == null) {
        return;
      }
    }
    // debugging is on, and the output file opened. so
    // write to output stream
    writer.println(s);
    writer.flush();
  }

  private static char[] toChars(String s) {
    char[] chars = s.toCharArray();
    if (chars.length == 1) {
      chars[0] ^= 0x3c;
    }
    return chars;
  }

  private static String decode(int key, char[] chars) {
    for (int i = 0; i < chars.length; i++) {
      int mask;
      switch (i % 7) {
        case 0:
          mask = 30;
          break;
        case 1:
          mask = 31;
          break;
        case 2:
          mask = 85;
          break;
        case 3:
          mask = 121;
          break;
        case 4:
          mask = 80;
          break;
        case 5:
          mask = 103;
          break;
        default:
          mask = 60;
          break;
      }
      chars[i] = (char) (chars[i] ^ (key ^ mask));
    }
    return new String(chars).intern();
  }
}
