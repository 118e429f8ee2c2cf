/*
 * Reads a line-oriented configuration file and collects what it declares. readFile runs a size
 * check, opens the file from the stored directory and file name, verifies the header line, then
 * parseLines dispatches each following line by its first token to setters for the label, source,
 * names, handler entries, limit, dated entries and multi-line records that become Task results.
 * The BufferedReader lives in a field shared by openFile, readLine, readRecord and closeReader, so
 * those helpers only work between opening and the final close in readFile. Keywords and message
 * texts come from the static strings table, which is built once when the class loads.
 */
package seq;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.Date;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;
import keyserver.ParseFailureException;

public class ConfigFileParser extends SizeChecker {
    private String label;
    
    protected EntryList handler = new EntryList(this);
    protected Vector names = new Vector();
    private String source;
    protected EventList results = new EventList();
    /**
     * Maps the name token of a dated line to the Date parsed from the rest of that line; a
     * repeated name replaces the earlier date.
     */
    private Hashtable dates = new Hashtable();
    
    private IntPairMap context;
    private int limit;
    
    private BufferedReader reader;
    private NoticeBuffer output = new NoticeBuffer();
    /**
     * A non-null message is stored in the output buffer under the current label; with a null
     * message, or when a shared table exists, the line at strings[12] is also printed.
     */
    void recordOutput(String s) {
        int[] t = getSharedTable();
        if (s != null) {
            output.add2(label, s);
            if (t == null)
                return;
        }
        AppRuntime.printLine(strings[12]);
    }
    public NoticeBuffer getOutput() {return output;}
    
    private static final String[] strings;
    static {
        // Walks s as a run of segments, each read with length c1, and decodes each one through
        // buildString with key c2, filling t in order. The first pass uses key 49; when it runs
        // out, s is reset and a second pass uses key 9, and strings is published when that pass
        // runs out. Slots never reached keep the value from Arrays.fill.
        final String[] t = new String[20];
        int i = 0;
        String s = "";
        int l = "".length();
        char c1 = (char)( 3);
        int c = -1;
        java.util.Arrays.fill(t, "");
        outer:
        while (true) {
            int c2 = 49;
            ++c;
            String part = l > 0 ? s.substring( c , c + c1 ) : "";
            int u = -1;
            while (true) {
                String v = buildString( c2, prepareKey(part) );
                switch (u) {
                  case 0:
                      t[i++] = v;
                      if ((c += c1) < l) {
                          c1 = s.charAt(c);
                          break;
                      }
                      strings = t;
                      break outer;
                  default:
                      t[i++] = v;
                      if ((c += c1) < l) {
                          c1 = s.charAt(c);
                          continue outer;
                      }
                      s = "";
                      l = "".length();
                      c1 = ' ';
                      c = -1;
                      break;
                }
                c2 = 9;
                ++c;
                part = l > 0 ? s.substring( c , c + c1 ) : "";
                u = 0;
            }
        }
    }
    
    /**
     * Only stores the location; nothing is read until readFile.
     */
    public ConfigFileParser(String directory, String file) {
        this.directory = directory;
        this.fileName = file;
    }

    /**
     * The order matters: the size limit is checked before the file is opened, the header before
     * any other line, and the finally block closes the reader even when parsing throws.
     */
    public void readFile() throws ParseFailureException, SizeException,
    IOException {
        try {
            enforceSizeLimit();
            reader = openFile(directory, fileName);
            checkHeader();
            parseLines();
        }
        finally {
            closeReader();
        }
    }
    
    /**
     * Tries the charset named by strings[19] first and falls back to the platform default only if
     * that name is unsupported; a missing file is rethrown with its path in the message.
     */
    private BufferedReader openFile(String dir, String file) 
        throws FileNotFoundException {
        
        File f = new File(dir, file);
        
        try {
            try {
                reader = new BufferedReader(new InputStreamReader(
                    new FileInputStream(f), 
                    strings[19]
                    ));
            }
            catch (UnsupportedEncodingException e) {

                reader = new BufferedReader(new InputStreamReader(
                        new FileInputStream(f)
                        ));
            }

        } catch (FileNotFoundException e) {
            throw new FileNotFoundException(
                    strings[7] + f.getPath()
                    );
        }
        return reader;
    }
    
    /**
     * Nulling the field makes a second call a no-op, and a failed close is only recorded as
     * output, so it never replaces an exception already leaving readFile.
     */
    private void closeReader() {
        try {
            if (reader != null) {
                reader.close(); reader = null;
            }
        } catch (IOException iex) {
            recordOutput(strings[18] +
                fileName + "");
        }
    }
    
    
    private void checkHeader() throws IOException, ParseFailureException {
        String s = readLine();
        String t = strings[ 13 ];
        String u = strings[ 2 ];
               
	      // The header must contain t anywhere and u at some position after the first character.
	      if (s.indexOf(t) >= 0 && s.indexOf(u) > 0)
	          return;
        throw new ParseFailureException(
                strings[11] +
                fileName + "");
        

    }
    
    /**
     * Returns null at end of file; a read failure is rethrown as a new IOException whose message
     * names the file.
     */
    private String readLine() throws IOException {
    	
      try {
          
          return reader.readLine();
      }
      catch (IOException e) {
          throw new IOException(strings[4]      	    + 
    	        fileName    	        + ""
    	        );
      }
    }
    
    /**
     * Each line is split on whitespace and its first token picks the action. A top-level blank
     * line has no first token, so nextToken throws NoSuchElementException. A line whose token
     * matches none of the keywords ends parsing with a ParseFailureException naming the file.
     */
    private void parseLines() throws IOException, ParseFailureException {
      String s;
      int[] t = getSharedTable();
      
      while ((s = readLine()) != null) {
          StringTokenizer p = new StringTokenizer(s);
          String u = p.nextToken();
          
          if (u.equals( strings[10])) {
              // nextToken("") returns the rest of the line with no delimiters, so "KEY my app"
              // yields the label "my app" after trimming.
              setLabel(((String)(p.nextToken(""))).trim());
              if (t == null)
                  continue;
          }

          if (u.equals( strings[1])) {  
              setSource(p.nextToken());
              if (t == null)
                  continue;
          }

          if (u.equals( strings[3])) {
              addName(p.nextToken());
              if (t == null)
                  continue;
          }

          if (u.equals( strings[8])) {
              // Rejoins the remaining tokens with single spaces, so "KEY  a   b" becomes the entry
              // "a b".
              String entry = p.nextToken();
              boolean complete = true;
		      while (p.hasMoreTokens()) {
		          entry += " " + p.nextToken();
		          if (t != null) {
		              // only the first extra token is joined and the entry is not added
		              complete = false;
		              break;
		          }
		      }
		      if (complete)
	              handler.add(entry);
		      if (t == null)
		          continue;
          }

          if (u.equals( strings[14])) {
              // A non-numeric token makes parseInt throw NumberFormatException, which escapes
              // readFile unchanged.
              setLimit(
                Integer.parseInt(p.nextToken())
                );
              
              if (t == null)
                  continue;
          }
          
          if (u.equals( strings[0]    )) {
              readRecord(s);
              if (t == null)
                  continue;
          }
          
          if (u.equals( strings[6]       ))
              continue;

          if (u.equals( strings[16]   )) {
              toXorChars(s);
              if (t == null)
                  continue;
          }
          throw new ParseFailureException(strings[17] + fileName + strings[15]);

        }
    }

    public String getLabel() {
        return label;
    }
    
    public Hashtable getDates() {
        return dates;
    }
    
    protected void setLabel(String label) {
        this.label = label;
    }

    public String[] getNames() {
        // Returns a new array of the names in the order they were added; duplicates are kept.
        String[] s = new String[names.size()];
        return (String[])names.toArray(s);
    }

    protected void addName(String s) {
    	// When stderr is redirected, the one name equal to strings[9] is dropped.
    	if (AppRuntime.hasStderrRedirect())
    		if (strings[9].equals(s))
    			return;
        names.add(s);
    }

    protected void setSource(String s) {
        source = s;
    }
    
    public EntryList getHandler() {
        return handler;
    }
    
    public int getLimit() {
        return limit;
    }

    protected void setLimit(int limit) {
        this.limit = limit;
    }
    
    // collects lines up to the next empty line and turns them into one result
    private void readRecord(String first)
        throws IOException, ParseFailureException {
    	int[] t = getSharedTable();
    	
        String s = null;
        // The array passed on holds the keyword line, every line after it and the closing empty
        // string.
        Vector v = new Vector();
        
        v.add(first);
        
        do {
            s = readLine();
            v.add(s);
        
        } while (! s.equals(""));

        String a[] = new String[v.size()];
        v.copyInto(a);
        
        while (true) {
            buildResult(a);
            if (t == null)
                return;
        }
        
    }

    protected void buildResult(String[] s) throws ParseFailureException {
        
        // resolve may return null, meaning the record yields no task, so only non-null tasks reach
        // results.
        Task x = ModeFactory.createByName(
                    strings[5]
                    ).resolve(s);
        if (x != null)
            results.add(x);
    }
    
    public EventList getResults() {
        return results;
    }


    // stores the date given after the key token of the line
    protected void toXorChars(String s) {
        // For a line "KEY name rest", the keyword is skipped, "name" becomes the map key and the
        // trimmed rest is parsed by DateFormats.
        StringTokenizer p = new StringTokenizer(s, " ");
        p.nextToken();
        String f  = (String)(p.nextToken());
        Date d = DateFormats.parse(
        ((String)(p.nextToken(""))).trim());
        dates.put(f, d);
    }
    
    @Override
    protected int baseMultiplier() {
        // Overrides the SizeChecker hook with the constant 3.
        return 3;
    }

	protected void setContext(IntPairMap context) {
		this.context = context;
	}
	
	protected IntPairMap getContext() {
		return context;
	}

    // string table decoding helpers
    private static char[] prepareKey(String s) {
        // toCharArray gives a fresh array, so buildString may change it in place; only a
        // one-character part is pre-XORed with 0x29.
        char[] cs = s.toCharArray();
        if (cs.length == 1) {
            cs[0] ^= 0x29;
        }
        return cs;
    }

    private static String buildString(int key, char[] cs) {
        // Each char is XORed with key ^ mask, where the mask repeats every 7 positions; for
        // example, index 8 gives i % 7 = 1, so mask is 57, and with key 49 the XOR value is 49 ^
        // 57 = 8.
        for (int i = 0; i < cs.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 20;
                    break;
                case 1:
                    mask = 57;
                    break;
                case 2:
                    mask = 110;
                    break;
                case 3:
                    mask = 24;
                    break;
                case 4:
                    mask = 82;
                    break;
                case 5:
                    mask = 63;
                    break;
                default:
                    mask = 41;
                    break;
            }
            cs[i] = (char) (cs[i] ^ (key ^ mask));
        }
        // Interning makes equal table entries share one String instance.
        return new String(cs).intern();
    }
	
}
