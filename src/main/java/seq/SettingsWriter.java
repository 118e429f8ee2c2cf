package seq;

import java.util.Vector;

import javax.swing.JDialog;

public interface SettingsWriter {

   void setLog(Log log);

   void logAtLevel(String message, int level);

   void logEntry(String key, String value, int level);

   void setVerbose(boolean verbose);

   void setFloat(String key, float value);

   void info(String message);

   void setBoolean(String key, boolean value);

   void setInt(String key, int value);

   void setIntBool(String key, int value, boolean flag);

   void logEntryAt(String key, int level, String value);

   void delete(String key);

   void setBooleanFlag(String key, boolean value);

   void commit(String key);

   void setBooleanPair(String key, boolean first, boolean second);

   void showDialog(JDialog dialog, String title, boolean modal);

   boolean isReady();

   void flush();

   void setLevel(int level);

   void setActive(boolean active);

   void setCount(int count);

   void reset();

   void setMode(int mode);

   void close();

   void start();

   boolean hasEntries();

   int lookup(int key);

   void clearAll();

   void addValues(String key, String value, Vector values);

   void finish();

   void setName(String name);

   void setPath(String path);
}
