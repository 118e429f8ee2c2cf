/*
 * Loads a report file, logs a debug message when loading fails or the composed report has a
 * positive count, and otherwise sends the report. A single instance is created in the static
 * initializer, after the message table is built, and getInstance hands it out. On every path,
 * load's finally block flushes the report's output, restores the log window and turns verbose off,
 * then, in headless mode only, lets the FileChecker finish. The volatile flags are shared with
 * callers: modified, set from outside, and valid, set by load, decide together how release updates
 * the log panel.
 */
package seq;

import java.io.File;

/**
 * Loads a report file and sends it, logging any problems.
 */
public class SingletonLoader {
   
   private static SingletonLoader instance;

   /**
    * Valid ends false after any load failure or positive count and otherwise takes sendReport's
    * result; release reads it together with modified.
    */
   private volatile boolean valid = true;
   private volatile boolean modified = false;
   private volatile boolean busy = false;
   
   private static final String[] messages;

   static {
      String[] result = new String[6];
      int count = 0;
      // Each packed string holds masked chunks; every chunk after the first is preceded by its length
      String packed = "";
      int packedLength = "".length();
      int chunkLength = '\u001b';
      int pos = -1;
      // Filling first keeps every slot non-null even when fewer than six chunks are decoded.
      java.util.Arrays.fill(result, "");
      // Pos starts at -1, so the increment lands on index 0. With the first length of 27, chars 0
      // to 26 form the first chunk and pos reaches 27, where the next length char is read; the
      // next pass starts at 28.
      while (packedLength > 0) {
         pos++;
         result[count++] = decode(34, toChars(packed.substring(pos, pos + chunkLength)));
         pos += chunkLength;
         if (pos >= packedLength)
            break;
         chunkLength = packed.charAt(pos);
         }
      packed = "";
      packedLength = "".length();
      chunkLength = '\u001a';
      pos = -1;
      // The second group uses key 122 and a first length of 26. Count carries on, so its chunks
      // follow the first group's chunks in the array.
      while (packedLength > 0) {
         pos++;
         result[count++] = decode(122, toChars(packed.substring(pos, pos + chunkLength)));
         pos += chunkLength;
         if (pos >= packedLength)
            break;
         chunkLength = packed.charAt(pos);
         }
      messages = result;
      // The instance is created only after messages has been assigned.
      instance = new SingletonLoader();
      }

   private SingletonLoader() {
      }
   
   public static SingletonLoader getInstance() {
      return instance;
      }
   
   public boolean load(File file) {
      Report artifact = null;
      try {
         // Verbose is turned on for the load and turned off again in release, which runs on every
         // return path through the finally block.
         AppRuntime.setVerbose(true);
         ReportLoader em = new ReportLoader();
         try {
            artifact = em.load(file);
            }
         catch (Exception ex) {
            reportError(messages[4] + file, ex);
            valid = false;
            return false;
            }
         // A null result without an exception also counts as a failure, with its own message.
         if (artifact == null) {
            reportError(messages[0] + file, null);
            valid = false;
            return false;
            }
         artifact.compose();
         int count = artifact.getCount();
         // A positive count after compose fails the load. The message is built from four stored
         // parts, the file, the count and the report text.
         if (count > 0) {
            StringBuilder sb = new StringBuilder();
            sb.append(messages[3]);
            sb.append(file);
            sb.append(messages[2]);
            sb.append(count);
            sb.append(messages[1]);
            sb.append(count > 1 ? "" : "");
            sb.append(messages[5]);
            sb.append(artifact.getText());
            reportError(sb.toString(), null);
            valid = false;
            return false;
            }
         // True is returned even when sendReport fails; that outcome is kept only in valid.
         valid = artifact.sendReport();
         return true;
         }
      finally {
         release(artifact);
         closeChecker();
         }
      }

   private void release(Report artifact) {
      // When set, registering in the workspace skips the refresh
      ListenerHub[] stack = Command.getStack();
      LogPanel.restoreWindow(null, null);
      // Artifact is null when loading failed, and then flushing is skipped.
      if (artifact != null) {
         artifact.flushStdout();
         artifact.flushStderr();
         }
      AppRuntime.setVerbose(false);
      // Worked cases outside headless mode: when modified and valid are both set and stack is
      // null, the log panel is scheduled for the workspace and also registered and refreshed. With
      // a non-null stack, only the scheduling happens. In every other case, only
      // registerAndRefresh runs.
      if (!AppRuntime.isHeadless()) {
         if (modified && valid) {
            App.getWorkspace().addFrameLater(LogPanel.getInstance());
            if (stack != null)
               return;
            }
         LogPanel.getInstance().registerAndRefresh();
         }
      }

   /**
    * Runs only in headless mode, where checkDone is called before checkClose.
    */
   private void closeChecker() {
      if (AppRuntime.isHeadless()) {
         FileChecker checker = FileChecker.getInstance();
         checker.checkDone();
         checker.checkClose();
         }
      }
   
   /**
    * The message goes to debug output; when there is an exception, its stack trace goes to
    * AppRuntime's out stream.
    */
   private void reportError(String message, Exception ex) {
      AppRuntime.logDebug(message);
      if (ex != null)
         ex.printStackTrace(AppRuntime.getOutStream());
      }

   public void setModified(boolean modified) {
      this.modified = modified;
      }
   
   /**
    * Busy is only stored here; volatile makes a write from one thread visible to readers on
    * another.
    */
   public boolean getBusy() {
      return busy;
      }
   
   public void setBusy(boolean busy) {
      this.busy = busy;
      }

   private static char getShiftFor(int index) {
      switch (index % 7) {
      case 0:
         return (char) 11;
      case 1:
         return (char) 125;
      case 2:
         return (char) 68;
      case 3:
         return (char) 42;
      case 4:
         return (char) 80;
      case 5:
         return (char) 71;
      case 6:
         return (char) 36;
      }
      return 0;
   }

   // Strings are stored XOR-masked with the key and a position-dependent shift
   private static String decode(int key, char[] data) {
      // With key 34 the index-0 mask is 11 ^ 34 = 41; with key 122 it is 11 ^ 122 = 113.
      for (int i=0, len=data.length; i<len; i++)
         data[i] ^= getShiftFor(i) ^ key;
      return new String(data).intern();
      }

   private static char[] toChars(String s) {
      char[] chars = s.toCharArray();
      // Single-character strings carry an extra mask
      if (chars.length == 1) chars[0] ^= 36;
      return chars;
      }
   }
