/*
 * Runs a long job on its own thread through a fixed pipeline that subclasses fill in. runTask
 * first checks the targets, then saves and overrides five preference flags, and then calls
 * initialize, openLogWriters, prepareData, loadData, countItems and computeResult in that order.
 * Once that main block is entered, its finally clause restores the flags, calls finish, closes the
 * log writers and resets the run state, whatever was thrown. Process output from the shared
 * ProcessRunner is drained into two optional log writers and can be echoed to the progress detail.
 * User-facing text is taken by index from a string table built when the class loads.
 */
package seq;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;
import keyserver.DefaultMessageException;
import keyserver.EmptyException;
import keyserver.ParseFailureException;
import keyserver.ProcessRunner;
import keyserver.StopWatch;

/**
 * The base class fixes the order of the abstract hooks and the cleanup after them, and subclasses
 * supply the steps and the log paths.
 */
public abstract class SyncTask extends Thread {

   /**
    * Holds 64 entries filled by the static initializer; class initialization completes it before
    * any constructor or static method reads an index.
    */
   private static final String[] STRINGS;
   protected String taskName;
   protected String version;
   protected String outputName;
   protected StopWatch context;
   protected SettingsWriter progress;
   /**
    * Passed to AppRuntime.setRunState when a run starts; the run state is reset to 0 when the run
    * ends.
    */
   protected int retryCount;
   /**
    * Stays null unless loadFileList received a non-empty list; applyFilter does nothing while it
    * is null.
    */
   protected ReportGroup filter;
   protected String description;
   protected FolderStore session;
   /**
    * Checked by checkTargets and set to null after every run that passes those checks, so each run
    * needs the targets supplied again.
    */
   protected Item3[] targets;
   protected ProcessRunner source;
   /**
    * Both writers stay null when opening fails, and writeBuffer and writeString skip a null
    * writer, so file logging is optional.
    */
   protected BufferedWriter outWriter;
   protected BufferedWriter errWriter;
   protected String logPath;
   protected String errorLogPath;
   protected ThemeSettings preferences;
   protected String summary;
   protected String settingKey;
   private boolean verbose;
   /**
    * Set by failWith just before reportStatus shows it in a dialog.
    */
   protected String lastError;
   /**
    * Holds the five flags recorded by saveOptions so that restoreOptions can put them back.
    */
   private boolean savedOption1;
   private boolean savedOption2;
   private boolean savedOption3;
   private boolean savedOption4;
   private boolean savedOption5;


   /**
    * Reads the shared session, preferences and progress objects from App at construction, so App
    * must provide them before any task is created.
    */
   public SyncTask() {
      String[] strings = STRINGS;
      this.taskName = strings[47];
      this.version = strings[19];
      this.outputName = strings[4];
      this.description = strings[35];
      this.retryCount = 1;
      this.session = App.getSession();
      this.preferences = App.getPreferences();
      this.progress = App.getProgress();
      this.settingKey = strings[10];
      this.verbose = false;
   }

   protected String getWorkDirectory() {
      return AppRuntime.getConfig().getUserDirPath();
   }

   /**
    * Returns the directory if it exists or can be created together with its parents; otherwise it
    * prints a message and returns fallback as given, without checking or creating it.
    */
   public static File ensureDirectory(File directory, File fallback) {
      if(directory.exists()) {
         return directory;
      } else if(directory.mkdirs()) {
         return directory;
      } else {
         AppRuntime.printLine(STRINGS[63] + directory.getAbsolutePath() + "");
         return fallback;
      }
   }

   // Removes the key, the character after it, the following whitespace and the next token from the buffer.
   protected boolean extractAfter(String key, StringBuffer buffer) {
      // Any Throwable makes the method return false and leaves the buffer as it was.
      try {
         String text = new String(buffer);
         int start = text.indexOf(key);
         if(start < 0) {
            return false;
         } else {
            // For example, in "a -o  out b" with key "-o", start is 2 and end is 5; the whitespace
            // loop moves end to 6 and the token loop moves it to 9, so delete(2, 9) leaves "a  b".
            // When the key ends the text, end can pass the length, and StringBuffer.delete clamps
            // it.
            int end = start + key.length() + 1;
            int length = text.length();

            while(end < length && Character.isWhitespace(text.charAt(end))) {
               end++;
            }

            while(end < length && !Character.isWhitespace(text.charAt(end))) {
               end++;
            }

            buffer.delete(start, end);
            return true;
         }
      } catch (Throwable e) {
         return false;
      }
   }

   /**
    * Records the current flags and then forces option2 on and the other four off for the length of
    * a run; runTask calls it inside its try block and calls restoreOptions in finally.
    */
   private void saveOptions() {
      this.savedOption1 = this.preferences.isOption1();
      this.savedOption2 = this.preferences.isOption2();
      this.savedOption3 = this.preferences.isOption3();
      this.savedOption4 = this.preferences.isOption4();
      this.savedOption5 = this.preferences.isOption5();
      this.preferences.setOption1(false);
      this.preferences.setOption2(true);
      this.preferences.setOption3(false);
      this.preferences.setOption4(false);
      this.preferences.setOption5(false);
   }

   private void restoreOptions() {
      this.preferences.setOption1(this.savedOption1);
      this.preferences.setOption2(this.savedOption2);
      this.preferences.setOption3(this.savedOption3);
      this.preferences.setOption4(this.savedOption4);
      this.preferences.setOption5(this.savedOption5);
   }

   /**
    * A null array raises EmptyException, which runTask does not catch, so it leaves runTask. An
    * empty array raises DefaultMessageException, which runTask turns into a status line before
    * stopping.
    */
   protected void checkTargets() throws EmptyException, DefaultMessageException {
      if(this.targets == null) {
         throw new EmptyException(this.taskName + STRINGS[56]);
      } else if(this.targets.length == 0) {
         throw new DefaultMessageException();
      }
   }

   protected String describeTargets() {
      StringBuilder builder = (new StringBuilder()).append(STRINGS[37]).append(this.taskName);
      String countText;
      // When there are no targets, the count part is left out and only the prefix and task name
      // remain.
      if(this.targets == null) {
         countText = "";
      } else {
         StringBuilder countBuilder = new StringBuilder();
         String[] strings = STRINGS;
         countText = countBuilder.append(strings[38]).append(this.targets.length).append(strings[36]).toString();
      }

      return builder.append(countText).toString();
   }

   protected String getDisplayName() {
      return this.taskName + " " + this.version;
   }

   /**
    * Any early return taken here skips the finally cleanup below, so it happens before any flags
    * or writers are touched.
    */
   protected void runTask() {
      String displayName = this.getDisplayName();
      // A true result from canStart means the run does not go ahead; only the busy dialog is
      // shown.
      if(this.canStart()) {
         this.showBusyMessage();
         return;
      }

      try {
         this.checkTargets();
      } catch (DefaultMessageException e) {
         this.progress.setStatus(STRINGS[23] + this.taskName);
         return;
      }

      this.progress.setStatus(this.describeTargets());
      String resultText = "";

      try {
         this.context = new StopWatch();
         AppRuntime.setRunState(this.retryCount);
         this.setupProgress();
         this.saveOptions();
         this.initialize();
         this.openLogWriters();
         this.prepareData();
         this.loadData();
         // Zero lets the run continue, and any other status is shown to the user; status 9 ends
         // the run, with cleanup still done by finally.
         int status = this.countItems();
         if(status != 0) {
            this.reportStatus(status);
            if(status == 9) {
               return;
            }
         }

         this.progress.setStatus(STRINGS[24] + displayName + STRINGS[40]);
         int count = this.computeResult();
         // Runs only after computeResult returns normally, so a failed run leaves empty folders in
         // place.
         this.session.removeEmptyFolders();
         resultText = this.formatCountMessage(displayName, count);
      } catch (ParseFailureException e) {
         resultText = displayName + STRINGS[3];
         App.reportFailure(e);
      } catch (IOException e) {
         resultText = displayName + STRINGS[3];
         String message = e.getMessage();
         // An IOException whose message contains that table entry is logged with an explanatory
         // message; any other IOException goes to the generic failure report.
         if(message != null && message.contains(STRINGS[55])) {
            App.logFailure(e, STRINGS[43] + this.taskName + "" + this.version, (String) null);
            String text = STRINGS[15] + this.taskName + " " + this.version + STRINGS[9] + STRINGS[53];
            AppRuntime.logMessage(text, STRINGS[20]);
         } else {
            App.reportFailure(e);
         }
      } catch (AppException2 e) {
         AppRuntime.logError(e, (String) null, (String) null);
         resultText = displayName + STRINGS[3];
      } catch (RuntimeException e) {
         resultText = displayName + STRINGS[3];
         App.reportFailure(e);
      } catch (SizeException e) {
         AppRuntime.reportCrash(e, STRINGS[28] + displayName + "");
         resultText = displayName + STRINGS[3];
      } catch (OutOfMemoryError e) {
         AppRuntime.reportCrash(e, STRINGS[61] + displayName + "");
         resultText = displayName + STRINGS[3];
      } catch (DefaultMessageException e) {
         resultText = displayName + STRINGS[18];
      } catch (MessageException e) {
         resultText = this.failWith(displayName, e);
      } catch (PackageTextException e) {
         resultText = this.failWith(displayName, e);
      } finally {
         // Restores the flags before finish runs, forces the bar to 100 and closes the writers
         // while ignoring close failures, so the final status text is always set last.
         this.restoreOptions();
         this.finish();
         this.progress.setProgressValue(100);

         try {
            this.closeLogWriters();
         } catch (IOException e) {
            ;
         }

         this.progress.finishProgress();
         this.progress.setStatus(resultText);
         this.targets = null;
         App.installMenuBar();
         AppRuntime.setRunState(0);
      }
   }

   protected void showBusyMessage() {
      this.progress.showMessageTitled(STRINGS[46] + this.version + STRINGS[49] + this.summary + "", STRINGS[58] + this.outputName, 4);
   }

   String formatCountMessage(String name, int count) {
      String unit;
      // Only a count of exactly 1 takes the singular entry; for example, 0 and 2 both take the
      // plural one.
      if(count == 1) {
         unit = STRINGS[33];
      } else {
         unit = STRINGS[32];
      }

      return name + STRINGS[50] + count + " " + unit + STRINGS[14];
   }

   protected void setupProgress() {
      this.progress.setStatus(this.description + STRINGS[22], true);
      this.progress.setProgressIndeterminate(true);
   }

   /**
    * Ends the progress bar and sets lastError first, so that reportStatus(9) shows this failure;
    * the returned text becomes the run's final status.
    */
   private String failWith(String name, Exception error) {
      this.progress.finishProgress();
      this.lastError = STRINGS[54] + name + STRINGS[0];
      App.logFailure(error, this.lastError, STRINGS[31]);
      this.reportStatus(9);
      return name + STRINGS[42];
   }

   /**
    * An open failure is swallowed and the user is told through sendMessage instead; the method
    * then returns normally, and the run continues without log files.
    */
   protected void openLogWriters() throws IOException {
      if(IconLoader.isUsable(this.getWorkDirectory())) {
         try {
            this.outWriter = new BufferedWriter(new FileWriter(new File(this.logPath)));
            this.errWriter = new BufferedWriter(new FileWriter(new File(this.errorLogPath)));
            return;
         } catch (IOException e) {
            ;
         }

         this.sendMessage(STRINGS[15] + this.taskName + STRINGS[51] + STRINGS[11] + "\n" + this.getWorkDirectory() + "\n" + STRINGS[45]);
      } else {
         this.sendMessage(STRINGS[26] + this.getWorkDirectory() + STRINGS[17] + STRINGS[30] + "\n" + STRINGS[5] + STRINGS[27]);
      }
   }

   void sendMessage(String message) {
      // The dialog appears only while the preference for settingKey allows it; ticking the
      // remember box stores false, and later calls then stay silent.
      if(this.preferences.isAllowed(this.settingKey)) {
         String title = this.taskName + STRINGS[1];
         OptionDialog dialog = new OptionDialog(App.getMainFrame2(), title, message, 2, false);
         boolean allowed = !dialog.isRememberChecked();
         this.preferences.storeFlag(this.settingKey, allowed);
      }

   }

   void closeLogWriters() throws IOException {
      // The finally block closes errWriter even when closing outWriter throws; each field is set
      // to null only after its close succeeds.
      try {
         if(this.outWriter != null) {
            this.outWriter.close();
            this.outWriter = null;
         }
      } finally {
         if(this.errWriter != null) {
            this.errWriter.close();
            this.errWriter = null;
         }
      }

   }

   protected void reportStatus(int status) {
      String title = this.taskName + " " + this.version;
      // Status 1 takes one title suffix, and every other value, including 9 from failWith, takes
      // the other.
      if(status == 1) {
         title = title + STRINGS[6];
      } else {
         title = title + STRINGS[60];
      }

      this.progress.showMessageTitled(STRINGS[62] + this.version + STRINGS[2] + this.lastError, title, 4);
   }

   /**
    * Logs a message naming the file and its parent directory, then always throws, so callers never
    * continue past it.
    */
   protected void failOnFileError(IOException error, File file, String title, String fileName) throws AppException2 {
      AppRuntime.logMessage(AppRuntime.getAppVersion() + STRINGS[8] + fileName + STRINGS[21] + STRINGS[48] + "" + file.getParent() + STRINGS[41], title);
      throw new AppException2(STRINGS[25], error);
   }

   protected File createTempDirectory() throws IOException {
      String prefix = this.taskName + STRINGS[12];
      // The temporary file only reserves a unique name; it is deleted, and a directory is made at
      // the same path.
      File file = File.createTempFile(prefix, STRINGS[16]);
      if(file == null) {
         throw new IOException(STRINGS[34]);
      } else {
         String path = file.getPath();
         file.delete();
         File directory = new File(path);
         if(directory.mkdir()) {
            // deleteOnExit removes a directory only if it is empty when the JVM exits, so any
            // files left inside keep it on disk.
            directory.deleteOnExit();
            return directory;
         } else {
            throw new IOException(STRINGS[13] + path);
         }
      }
   }

   /**
    * For example, "/tmp/x" becomes "/tmp/x/" on a Unix system, and a path that already ends in the
    * separator is returned unchanged.
    */
   protected String withTrailingSeparator(File file) {
      String path = file.getPath();
      if(!path.endsWith(File.separator)) {
         path = path + File.separator;
      }

      return path;
   }

   /**
    * An interruption is swallowed, so the sleep can end early and the thread's interrupt status is
    * cleared.
    */
   protected void pause(int millis) {
      try {
         Thread.sleep((long)millis);
      } catch (InterruptedException e) {
         ;
      }

   }

   /**
    * Works on a copy of the list, and an empty copy leaves any earlier filter in place.
    */
   protected void loadFileList(ItemList list) {
      ItemList copy = list.copy();
      if(!copy.isEmpty()) {
         this.filter = new ReportGroup();
         this.filter.add(copy);
      }
   }

   /**
    * Feeds each item to the filter and marks the ones that match; it only ever sets marks and
    * never clears them.
    */
   protected void applyFilter(ItemList list) {
      if(this.filter != null) {
         for(int index = 0; index < list.size(); index++) {
            Item item = (Item)list.get(index);
            this.filter.accept(item);
            if(this.filter.matches()) {
               item.setMarked(true);
            }
         }
      }
   }

   protected void writeBuffer(BufferedWriter writer, StringBuffer buffer) throws IOException {
      if(writer != null) {
         writer.write(buffer.toString());
      }

   }

   protected void writeString(BufferedWriter writer, String text) throws IOException {
      if(writer != null) {
         writer.write(text);
      }

   }

   /**
    * Returns the sum of what readOutput and readErrors report, after both buffers have been
    * written out.
    */
   protected int drainStreams() throws IOException {
      StringBuffer output = new StringBuffer();
      StringBuffer errors = new StringBuffer();
      int total = 0 + this.source.readOutput(output);
      total += this.source.readErrors(errors);
      this.writeOutput(output, errors);
      return total;
   }

   /**
    * Empty buffers are skipped; text is echoed to the progress detail only after setVerbose(true).
    */
   protected void writeOutput(StringBuffer output, StringBuffer errors) throws IOException {
      if(output.length() > 0) {
         this.writeBuffer(this.outWriter, output);
         if(this.verbose) {
            this.progress.appendDetail(new String(output));
         }
      }

      if(errors.length() > 0) {
         this.writeBuffer(this.errWriter, errors);
         if(this.verbose) {
            this.progress.appendDetail(new String(errors));
         }
      }

   }

   // Prints the first lines of the error log to the error stream.
   protected void dumpLogTail() {
      try {
         File file = new File(this.errorLogPath);
         if(!file.exists()) {
            AppRuntime.printLine(STRINGS[44]);
            return;
         }

         if(file.length() == 0L) {
            AppRuntime.printLine(STRINGS[44]);
            return;
         }

         int lineCount = 0;
         BufferedReader reader = new BufferedReader(new FileReader(file));
         PrintStream stream = AppRuntime.getErrStream();
         stream.println(STRINGS[7] + this.errorLogPath + STRINGS[57]);

         // The count is tested before each read, so at most 20 lines are printed; the loop also
         // stops at end of file, and either way the closing line is printed and the stream
         // flushed.
         while(true) {
            if(lineCount++ < 20) {
               String line = reader.readLine();
               if(line != null) {
                  stream.println(line);
                  continue;
               }
            }

            stream.println(STRINGS[52]);
            stream.flush();
            break;
         }

         reader.close();
      } catch (Exception e) {
         AppRuntime.logError(e, STRINGS[59], (String) null);
      }
   }

   /**
    * With quiet set, the error is dropped without any output.
    */
   protected void logIoError(boolean quiet, IOException error) {
      if(!quiet) {
         AppRuntime.printLine(STRINGS[29]);
         error.printStackTrace(AppRuntime.getErrStream());
      }

   }

   protected String withTimestamp(String text) {
      Date now = new Date();
      // A new formatter is built on each call because SimpleDateFormat is not thread-safe, and it
      // is set to the default time zone.
      DateFormat format = new SimpleDateFormat(STRINGS[39]);
      format.setTimeZone(TimeZone.getDefault());
      return text + "" + format.format(now);
   }

   /**
    * Called first in the pipeline, after the preference flags have been overridden.
    */
   abstract void initialize() throws IOException, ParseFailureException, DefaultMessageException;

   abstract boolean canStart();

   abstract void prepareData() throws IOException, DefaultMessageException;

   abstract void loadData() throws DefaultMessageException, IOException;

   /**
    * A result of 0 continues the run, any other value is reported, and 9 stops the run.
    */
   abstract int countItems();

   /**
    * Returns 0 by default, so the result message reports zero unless a subclass overrides this.
    */
   protected int computeResult() throws ParseFailureException, FileNotFoundException, SizeException, IOException, MessageException, PackageTextException, DefaultMessageException {
      return 0;
   }

   /**
    * Called from runTask's finally block on every run that passed the target checks, after the
    * flags are restored.
    */
   abstract void finish();

   protected void setVerbose(boolean verbose) {
      this.verbose = verbose;
   }

   /**
    * Resolves the name, saves the session under the resolved name and then looks that name up as a
    * folder in the session.
    */
   Item loadItem(String name) {
      String resolved = this.session.getNameResolver().resolveName(name, true);
      SaveAsAction.getInstance().saveAs(resolved, App.getSession());
      return this.session.findFolderByName(resolved);
   }

   /**
    * Only a string of exactly one character gets this extra XOR with 0x7e, on top of the masks
    * applied in decode.
    */
   private static char[] toChars(String text) {
      char[] chars = text.toCharArray();
      if(chars.length == 1) {
         chars[0] ^= 0x7e;
      }

      return chars;
   }

   /**
    * Each character is XORed with key XOR a mask that cycles through seven values by position; for
    * example, index 8 uses 8 % 7 = 1, which gives mask 77. The result is interned.
    */
   private static String decode(int key, char[] chars) {
      for(int index = 0; index < chars.length; index++) {
         int mask;
         switch(index % 7) {
         case 0:
            mask = 59;
            break;
         case 1:
            mask = 77;
            break;
         case 2:
            mask = 110;
            break;
         case 3:
            mask = 35;
            break;
         case 4:
            mask = 2;
            break;
         case 5:
            mask = 43;
            break;
         default:
            mask = 126;
            break;
         }

         chars[index] = (char)(chars[index] ^ (key ^ mask));
      }

      return new String(chars).intern();
   }

   // Unpacks the length-prefixed string table from two packed literals.
   static {
      // All 64 slots start as empty strings, so an index that is never filled reads as "" rather
      // than null.
      String[] strings = new String[64];
      int count = 0;
      String packed = "";
      int packedLength = packed.length();
      char chunkLength = '\b';
      int position = -1;

      java.util.Arrays.fill(strings, "");
      outer:
      while(true) {
         // The first literal is decoded with key 68. Each later chunk's length is the character
         // just before it, but the first chunk's length comes from chunkLength's starting value.
         int key = 68;
         position++;
         String chunk = packedLength > 0 ? packed.substring(position, position + chunkLength) : "";
         int stage = -1;

         while(true) {
            String decoded = decode(key, toChars(chunk));
            switch(stage) {
            case 0:
               strings[count++] = decoded;
               if((position += chunkLength) < packedLength) {
                  chunkLength = packed.charAt(position);
                  break;
               }

               // The table is published only after the second literal has run out.
               STRINGS = strings;
               break outer;
            default:
               strings[count++] = decoded;
               if((position += chunkLength) < packedLength) {
                  chunkLength = packed.charAt(position);
                  continue outer;
               }

               // Once the first literal has run out, the loop switches to the second literal with
               // key 29 and its own starting chunk length, and stage 0 routes every later chunk
               // through case 0.
               packed = "";
               packedLength = packed.length();
               chunkLength = '#';
               position = -1;
               break;
            }

            key = 29;
            position++;
            chunk = packedLength > 0 ? packed.substring(position, position + chunkLength) : "";
            stage = 0;
         }
      }
   }
}
