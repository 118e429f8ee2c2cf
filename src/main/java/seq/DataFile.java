/*
 * Wraps one record file path: load parses it through DataFileReader and reports any skipped-line
 * summary, save hands a list to RecordFileWriter, and moveToBackup renames the file to the first
 * unused numbered name in its own directory. selectRecords builds on load, comparing typed names
 * against the names of enabled records and returning new or existing records depending on two
 * flags. All user-facing text comes from the static messages table, which is filled once at class
 * initialisation before any instance method can run.
 */
package seq;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public class DataFile {
   private String path;
   /**
    * Only load sets this to true, when the reader dropped lines, so the list in memory no longer
    * matches the file; nothing but the constructor sets it back to false.
    */
   private boolean modified;
   
   /**
    * Indexed by fixed positions throughout the class; filled by the static block below.
    */
   private static final String[] messages;
   
   public DataFile(String p) {
      path = p;
      setModified(false);
   }
   
   public boolean isModified() {
      return modified;
   }
   
   private void setModified(boolean b) {
      modified = b;
   }
   
   public UserAgentList load() 
      throws FileNotFoundException, IOException, DefaultMessageException
   {
      // A new reader is built on every call, so each load re-reads the file from disk.
      File file = new File(path);
      DataFileReader reader = new DataFileReader(file);
      
      UserAgentList list = reader.getParsed();
      String summary = reader.getErrorSummary();
      // The reader returns an empty summary when no line was skipped; a non-empty one still
      // returns the parsed list, but first marks this instance modified and shows the summary.
      if (summary.length() > 0) {
         setModified(true);
         AppRuntime.getLogSink().showMessageTitled(summary + messages[8], messages[0], 4);
      }
      
      return list;
   }
   
   public String getPath() {
      return path;
   }
   
   public void save(UserAgentList list)
      throws FileNotFoundException, IOException
   {
      new RecordFileWriter().save(path, list);
   }
   
   public boolean moveToBackup() throws FileNotFoundException {
      File existing = new File(path);
      
      if (!existing.exists())
         AppRuntime.reportWarning(messages[1]);
      
      // For a bare file name getParent is null, and File(null, name) then resolves the name on its
      // own, so the backup lands beside the original either way.
      String dirPath = existing.getParent();
      
      System.err.println(messages[7]);
      String backupName = findBackupName(dirPath);
      System.err.println(messages[11] + backupName);
      File backup = new File(dirPath, backupName);
      System.err.println(
         messages[4] + existing + messages[2] 
         + backupName + "");
      // The rename result is returned as is, so callers must check it; diagnostics go only to
      // standard error.
      boolean success = existing.renameTo(backup);
      System.err.println(messages[10] + success);
      return success;
   }
   
   // first numbered name in the directory that is not taken yet
   private String findBackupName(String dirPath) {
      // Tries numbers from 1 upward and stops at the first candidate that does not exist; for
      // example, if the names for 1 and 2 are taken, the one built with 3 is returned.
      boolean searching = true;
      String suggestion = null;
      for (int i = 1; searching; i++) {
         String candidate = 
            messages[6] + i + messages[3];
         suggestion = candidate;
         File file = new File(dirPath, suggestion);
         if (!file.exists())
            searching = false;
      }
      return suggestion;
   }
   
   public UserAgent[] selectRecords(String[] typed,   
      boolean control, boolean tail) 
      throws FileNotFoundException, IOException, DefaultMessageException 
   {
      // The typed names, after passing through UniqueStringList, are compared only against enabled
      // records, so a name held by a disabled record counts as missing.
      UserAgentList all = load();
      String[] all_names = namesOf(all);

      UniqueStringList unique = new UniqueStringList(this, typed);
      String[] typed_names = unique.toStringArray();

      String[] missing_names = excludeNames(typed_names, all_names);
      
      boolean missing_exist = (missing_names.length > 0);

      UserAgent[] result = new UserAgent[0];;

      // When control is set or no name is missing the result stays empty. Example: enabled a and
      // b, typed b and c, control and tail false gives one new record for c.
      if (!control && missing_exist) {
         if (!tail) {
            result = new UserAgent[missing_names.length];
            for (int i = 0; i < missing_names.length; i++)
               result[i] = new UserAgent(missing_names[i]);   
         }
         else {   // we'll need to output records from the data file
            // With tail set, which names are missing no longer matters; only the fixed lookup in
            // collectRecords decides the result.
            result = collectRecords(all);
         }
      }

      return result;
   }
   
   private UserAgent[] collectRecords(UserAgentList all) {
      // Looks up one fixed name: if it is absent a new record is returned; if it is present but
      // disabled it is passed to addUserAgent, enabled and returned; if it is already enabled the
      // array is empty.
      String UA = messages[5];
      UserAgent existing = all.findByUserAgent(UA);
      UserAgent[] single = new UserAgent[0];
      if (existing == null) {
         single = new UserAgent[1];
         single[0] = new UserAgent(UA);
      }
      else if (!existing.isEnabled()) {
         all.addUserAgent(existing);
         existing.setEnabled(true);
         single = new UserAgent[1];
         single[0] = existing;
      }
      return single;
   }

   /**
    * Keeps each included name that has no exact, case-sensitive equal in excluded, in the order of
    * included; runs in included length times excluded length comparisons.
    */
   String[] excludeNames(String[] included, String[] excluded) {
      UniqueStringList result = new UniqueStringList(this);
      for (int i = 0; i < included.length; i++) {
         String name = included[i];
         boolean skip = false;
         for (int j = 0; j < excluded.length; j++)
            if (name.equals(excluded[j]))
               skip = true;
         if (!skip)
            result.add(name);
      }
      included = result.toStringArray();
      return included;
   }

   
   private String[] namesOf(UserAgentList all) {
      UserAgent[] enabled = all.getEnabled();
      String[] names = new String[enabled.length];
      for (int i = 0; i < names.length; i++)
         names[i] = enabled[i].getUserAgent();
      return names;
   }
   
   static {
      // The second block starts at the index the first returned, so the two blocks fill
      // consecutive slots; the fill means any slot neither block reaches holds an empty string
      // rather than null.
      String[] decoded = new String[12];
      java.util.Arrays.fill(decoded, "");
      int count = decodeBlock(decoded, 0, "", ' ', 48);
      decodeBlock(decoded, count, "", '\u0012', 100);
      messages = decoded;
   }

   // each chunk of the blob is preceded by a char giving its length
   private static int decodeBlock(String[] target, int count, String blob, char stride, int k) {
      // Each chunk's length is the current stride; the char right after a chunk gives the next
      // stride. Returns the next free index in target.
      int limit = blob.length();
      int idx = -1;
      while (true) {
         target[count++] = decodeString(k, prepareKey(limit > 0 ? blob.substring(++idx, idx + stride) : ""));
         if ((idx += stride) >= limit)
            return count;
         stride = blob.charAt(idx);
      }
   }

   private static char[] prepareKey(String s) {
      // Only a one-char key gets the extra XOR; longer keys pass through unchanged.
      char[] key = s.toCharArray();
      if (key.length == 1) {
         key[0] = (char)(key[0] ^ 0x74);
      }
      return key;
   }

   private static String decodeString(int k, char[] buf) {
      // Each char is XORed with k and with a value from mask that repeats every seven positions;
      // interning makes equal results share one instance.
      for (int i = 0, len = buf.length; i < len; i++)
         buf[i] ^= k ^ mask(i);

      return new String(buf).intern();
   }

   private static int mask(int i) {
      switch (i % 7) {
         case 0: return 104;
         case 1: return 109;
         case 2: return 109;
         case 3: return 111;
         case 4: return 44;
         case 5: return 44;
         default: return 116;
      }
   }

}
