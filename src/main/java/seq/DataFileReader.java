/*
 * Parses a record file entirely inside the constructor: verifyHeader first scans up to
 * maxHeaderLines lines for the header-end marker through its own reader, then a second reader
 * takes header lines up to that marker, record lines up to the record marker, and every remaining
 * line. These three parts become the list's includes, records and excludes, in that order. Records
 * whose fields run short are dropped and counted, and getErrorSummary turns that count into a
 * message. Markers and messages come from a static table filled when the class loads.
 */
package seq;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;
import java.util.Vector;

public class DataFileReader {
   private final String headerEnd;
   private final String recordMarker;
   private final String blockEnd;
   /**
    * Limits only the scan in verifyHeader; readHeaderLines reads without any limit.
    */
   private final int maxHeaderLines;
   
   /**
    * Raised by parseLine for each dropped record, and read by getErrorSummary.
    */
   private int skippedLines;
   private UserAgentList parsed;
   private static final String[] strings;
      
   public DataFileReader(File file) 
      throws FileNotFoundException, IOException, DefaultMessageException
   {
      headerEnd = strings[2];
      recordMarker = strings[9];
      blockEnd = strings[2];
      maxHeaderLines = 40;
      skippedLines = 0;

      // Opens and closes its own reader, so the file is opened twice; a missing marker stops
      // construction before anything is parsed.
      verifyHeader(file);
      BufferedReader in = openReader(file);

      try {
         parsed = new UserAgentList();
         String[] beforeRecords = readHeaderLines(in);
         UserAgent[] records = readRecords(in);
         // The three reads share one stream and each starts where the previous stopped, so their
         // order fixes which lines land in which part.
         String[] afterRecords = readAllLines(in);
         parsed.setIncludes(beforeRecords);
         parsed.setExcludes(afterRecords);
         parsed.addAll(records);
      }
      catch(IOException exception) { 
         // Replaces any read error with a fixed message, and the original exception is not kept as
         // the cause.
         throw new IOException(strings[4]); 
      }
      finally {
         in.close();
      }
   }
   
   private BufferedReader openReader(File file) 
      throws FileNotFoundException 
   {
      FileReader fr = null;
      BufferedReader in = null;
      // A missing file and a file that exists but cannot be opened get different messages; the
      // caller owns the returned reader and must close it.
      if (!file.exists())
         throw new FileNotFoundException(strings[11] + file.getAbsolutePath());
      try { fr = new java.io.FileReader(file); }
      catch (FileNotFoundException exception) { 
         throw new FileNotFoundException(strings[6] + file.getAbsolutePath());
      }
      in = new BufferedReader(fr);
      return in;
   }
   
   public UserAgentList getParsed() {
      return parsed;
   }

   private String[] readHeaderLines(BufferedReader in) 
      throws IOException
   {
      Vector<String> lines = new Vector<String>();
      String line = in.readLine();
      // Stops only on a line exactly equal to the marker, which is consumed and not stored; with
      // no such line the whole file becomes header.
      while (line != null && !line.equals(headerEnd)) {
         lines.add(line);
         line = in.readLine();
      }
      String[] result = new String[lines.size()];
      lines.copyInto(result);
      return result;
   }

   private String[] readAllLines(BufferedReader in) 
      throws IOException
   {
      Vector<String> lines = new Vector<String>();
      String line = in.readLine();
      while (line != null) {
         lines.add(line);
         line = in.readLine();
      }
      String[] result = new String[lines.size()];
      lines.copyInto(result);
      return result;
   }   

   private UserAgent[] readRecords(BufferedReader in) 
      throws IOException
   {
      Vector<UserAgent> list = new Vector<UserAgent>();
      String line = in.readLine();
      // The marker line is consumed and not stored; null results from parsing are skipped rather
      // than added.
      while (line != null && !line.equals(recordMarker)) {
         UserAgent record = parseRecord(line, in);
         if (record != null) {
            list.add(record);
         }
         line = in.readLine();
      }
      
      UserAgent[] records = new UserAgent[list.size()];
      list.copyInto(records);
      return records;
   }
   

   private UserAgent parseRecord(String line, BufferedReader in) 
      throws IOException 
   {
      if (line.startsWith("")) {
         return parseLine(line);
      }   
      else {
         return parseRecordBody(line, in);
      }
   }

   private UserAgent parseLine(String line) {
      UserAgent record = new UserAgent();
      StringTokenizer first = new StringTokenizer(line, "");
      try {
         // A line with the strings[1] prefix gets a fixed user agent; otherwise the first token is
         // used.
         if (line.startsWith(strings[1]))
            record.setUserAgent("");
         else
            record.setUserAgent(first.nextToken());

         String remainder = first.nextToken();
         StringTokenizer second = new StringTokenizer(remainder);
         // Example: a remainder of mobile Chrome Android gives those three fields; mobile Chrome
         // alone runs out of tokens, so the line is counted and null is returned. Tokens past the
         // third are ignored.
         try {
            record.setDeviceType(second.nextToken());
            record.setBrowser(second.nextToken());
            record.setOs(second.nextToken());
         }
         catch (NoSuchElementException exception) {
            skippedLines++;
            record = null;
         }      
      }
      catch (NoSuchElementException exception) {
         // A missing first token or remainder propagates unchecked, past the constructor's
         // IOException handler.
         throw exception;
      }
      return record;
   }

   private UserAgent parseDisabledRecord(String line) {
      // Drops the first char, then parses the rest; a null result passes through, since parseLine
      // has already counted it.
      String enabledLine = line.substring(1);
      UserAgent record = parseLine(enabledLine);
      if (record != null)
         record.setEnabled(false);
      return record;
   }

   private UserAgent parseRecordBody(String line, BufferedReader in) 
      throws IOException
   {
      if (line.startsWith(strings[3])) {
         return parseDisabledRecord(line);
      }
      else {
         return parseMultiLineRecord(line, in);
      }
   }

   // collects lines until a record line is found; those lines become its extras
   private UserAgent parseMultiLineRecord(String line, BufferedReader in) 
      throws IOException 
   {
      boolean header = true;
      UserAgent record = null;
      Vector<String> block = new Vector<String>();

      // The first line may itself be the record line. Lines that come before it are kept in file
      // order as the record's extras; if the marker or end of input comes first, null is returned
      // and those lines are dropped.
      while (line != null && !line.equals(recordMarker) && header) {
         if (line.startsWith("")) {
            record = parseLine(line);
            header = false;
         }
         else if (line.startsWith(strings[3])) {
            record = parseDisabledRecord(line);
            header = false;
         }
         else {
            block.add(line);
            // Reads further only while collecting, so once a record line is parsed the next read
            // in readRecords picks up the line after it.
            line = in.readLine();
         }
      }
      
      if (record != null) {
         String[] text = new String[block.size()];
         block.copyInto(text);
         record.setExtras(text);
      }

      return record;
   }

   private void verifyHeader(File file) 
      throws IOException, FileNotFoundException, DefaultMessageException 
   {
      // Opened before the try, so its FileNotFoundException propagates unchanged.
      BufferedReader in = openReader(file);
      
      try {

      for (int i = 0; i < maxHeaderLines; i++) {
         String line = in.readLine();
         if (line == null)
            break;
         // Unlike readHeaderLines, a line passes here if it contains the marker anywhere.
         int k = line.indexOf(headerEnd);
         if (k >= 0) { 
            return; 
         }
      }
      // Reached when the limit is used up or input ends without a match.
      throw new DefaultMessageException(strings[5] 
            + file.getAbsolutePath() + strings[0]);
      }
      catch(IOException exception) { 
         throw new IOException(strings[4]); 
      }
      finally {
         in.close();
      }
   }

   public String getErrorSummary() {
      // Returns an empty string when nothing was skipped, which DataFile.load tests by length; for
      // 3 skipped lines the message is strings[7], then 3, then strings[8] and strings[10].
      if (skippedLines > 0) {
         String lines = strings[7]
            + skippedLines + strings[8];
         return lines + strings[10];
      }
      else
         return "";
   }   

   static {
      String[] decoded = new String[12];
      java.util.Arrays.fill(decoded, "");
      // Same scheme as DataFile's table but with its own keys and mask values, so the two tables
      // are filled independently.
      int count = decodeBlock(decoded, 0, "", '3', 93);
      decodeBlock(decoded, count, "", '\u0016', 58);
      strings = decoded;
   }

   // each chunk of the blob is preceded by a char giving its length
   private static int decodeBlock(String[] target, int count, String blob, char stride, int k) {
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
      char[] key = s.toCharArray();
      if (key.length == 1) {
         key[0] = (char)(key[0] ^ 0x1f);
      }
      return key;
   }

   private static String decodeString(int k, char[] buf) {
      for (int i = 0, len = buf.length; i < len; i++)
         buf[i] ^= k ^ mask(i);

      return new String(buf).intern();
   }

   private static int mask(int i) {
      switch (i % 7) {
         case 0: return 77;
         case 1: return 15;
         case 2: return 94;
         case 3: return 54;
         case 4: return 93;
         case 5: return 14;
         default: return 31;
      }
   }

}
