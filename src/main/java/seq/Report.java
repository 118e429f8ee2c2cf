package seq;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.Enumeration;
import java.util.Vector;

/**
  *  Runs a set of commands as a report and counts the commands that fail.
  *  In the enabled state a report stops at the first failing command and
  *  rethrows the exceptions raised while running.  In disabled mode the
  *  exceptions are printed and the result is returned.
  *
  *  <P>Reports are extended Vectors.</P>
  */

public class Report extends Vector {

  /* The name of the report. */
  private String name;
  
  /* Whether the report runs in enabled mode */
  private boolean enabled = false;
  
  /* The report text */
  private String text;
  
  /* The count of commands listed in the report text */
  private int count;
  
  /* Indicates if standard output has been re-directed to a file */
  private static boolean stdoutRedirected = false;
  
  /* Indicates if standard error has been re-directed to a file */
  private static boolean stderrRedirected = false;
  
  /* The current report being executed */
  private static Report current;
  
  /* The failure of the last run; null when there was none. */
  private Throwable failure = null;

  /* The string table used for all messages */
  private static final String[] STRINGS;

  // Unpacks the string table
  static {
    String[] table = new String[37];
    int index = 0;
    String packed = "";
    int packedLength = "".length();
    char chunkLength = '\u0004';
    int pos = -1;
    int key = 110;
    java.util.Arrays.fill(table, "");
    while (packedLength > 0) {
      pos++;
      table[index++] = decode(key, toChars(packed.substring(pos, pos + chunkLength)));
      if ((pos += chunkLength) < packedLength) {
        chunkLength = packed.charAt(pos);
        continue;
      }
      if (key == 82)
        break;
      packed = "";
      packedLength = "".length();
      chunkLength = '\u0005';
      pos = -1;
      key = 82;
    }
    STRINGS = table;
  }

    /**
      *  Creates a new report with a given name.
      *  @param name The name of the Report
      */
	 
	protected Report(String name) {
		super();

    this.name = name;
  }

  /**
	 *  Executes the commands in the report.
	 *  @return True if the report ran without errors
	 */
	 
  public boolean sendReport() {
		boolean result = true;
		if(enabled)
			Command.addDepth(1);
		else
			setCurrent(this);

    int passed = 0;                  // Count of successes.
    int fails = 0;                   // Count of failures.

      String prefix = STRINGS[9];

      try {
				failure = null;
				prefix += STRINGS[26] + buildPrefix() +
					STRINGS[12] + size() + STRINGS[10];
				prefix += size() == 1 ? "" : "";

				log(prefix + STRINGS[31] + getTimestamp() + STRINGS[0]);

        String messageSuffix = STRINGS[6];
        String messageEnvironment = STRINGS[35];

				// Iterate through all the commands executing them one-by-one.
				int x = 0;
				for (Enumeration commands = elements(); commands.hasMoreElements();) {
					x++;
					Command a = (Command) commands.nextElement();
					log(STRINGS[11] + x + STRINGS[17] + a.getFullName() + STRINGS[19]);

					boolean ran = a.run();
					setCurrent(this);
					if(ran) {
						passed += 1;
					}
					else {
						fails += 1;
						result = false;

						if (enabled) {
							messageSuffix = STRINGS[20];
							messageEnvironment = STRINGS[16];
							break;
						} else if(SingletonLoader.getInstance().getBusy()) {
							messageSuffix = STRINGS[14];
							messageEnvironment = STRINGS[16];
							break;
						}
					}
				}

				// Report the status of the run
				log(messageSuffix + (enabled ? STRINGS[22] : "") +
					STRINGS[24] + getName() + STRINGS[18] +
					(fails == 0 ? STRINGS[13] : messageEnvironment + fails) + STRINGS[2] +
					(fails != 1 ? "" : "") + "");
      }

			// Handle normal exceptions
			catch (Exception e) {
				fails++;
        result = false;

				// Log the failure, with the message when it is a WindowException
				if (e instanceof WindowException) {
					String msg = e.getMessage();
					AppRuntime.logDebug(STRINGS[3] + getName() + STRINGS[18] + msg + "\n");
				} else {
					AppRuntime.logDebug(STRINGS[25] + getName() + STRINGS[32]);
				}

				if(enabled) {
					RuntimeException cached = new RuntimeException(e);
					cached.fillInStackTrace();
					throw cached;
				}
				else {
					e.printStackTrace(AppRuntime.getOutStream());
				}
			}
			finally {
	      if (enabled)
  				Command.addDepth(-1);
	      else
				setCurrent(null);
			}

    return result;
  }

  /**
    *  Writes a message to the log.  Prefixes the string with the indent.
    *  @param msg  The text to be written to the log.
    */

  public static void log (String msg) {
    AppRuntime.logDebug(Command.indent() + msg);
  }

  /**
    *  Writes the header to any redirected stdout and ends the redirection.
    */
    
  protected void flushStdout() {
  	if(stdoutRedirected) {
	  	AppRuntime.getErrOutStream().println(buildHeader());
		  AppRuntime.setErrOutStream(null);
		
		  stdoutRedirected = false;
		}
  }
  
  /** Builds the header for output flushes... */
  
  private String buildHeader() {
		String header = STRINGS[34] + (failure == null ? STRINGS[5] : STRINGS[7]);
		String timestamp = AppRuntime.getLogPrefix();
    header += timestamp + "\n";
    
    return header;
  }
    
  /**
    *  Writes the header to any redirected stderr and ends the redirection.
    */
    
  protected void flushStderr() {
  	if(stderrRedirected) {
	  	AppRuntime.logDebug(buildHeader());
		  AppRuntime.setOutStream(null);
		
		  stderrRedirected = false;
		}
  }
  
  /**
    *  Compiles any fails into the output string variable.
    */
    
  public void compose() {
  	// Compose a description of what commands in the report failed (if any)
    count = 0;
		StringBuffer failures = new StringBuffer(1000);

    for (Enumeration e = elements(); e.hasMoreElements();) {
      Command c = (Command) e.nextElement();

    	if (c instanceof FailingCheck) {
    		  count++;
	  	  	failures.append(STRINGS[21] + c.getLevel() + STRINGS[30] + c.getName() + STRINGS[15]);
    	}
    	else {
    	  if(!c.isEnabled()) {
    		  count++;
	  	  	failures.append(STRINGS[21] + c.getLevel() + STRINGS[36] + c.getDetail() + "\n");
	  	  }
    	}
    }

    if (count > 0) {
      this.text = new String(failures);
  	}
    else {
      this.text = null;
    }
  }

  /**
    *  The text of the generated report.
    *  @return The report's text. May be null.
    */

  public String getText () {
    return text;
  }
  
  /**
    *  Returns the count of commands listed by the last call to compose.
    *  @return The count of fails.
    */

	public int getCount() {
    return this.count;
  }
  
  /**
    *   Sets the name of a file to write all script error messages to.
    *   @param name The file name.  If set to null, error messages not written to file.
    */
  
  public void setErrorFile(String name) {
    if (name != null) {
      try {
        AppRuntime.setOutStream(new PrintStream(new FileOutputStream(name, true)));
        stderrRedirected = true;
      }
      catch(FileNotFoundException e) {
        System.err.println(STRINGS[29] + name + STRINGS[8] + e.getMessage());
      }
        
      AppRuntime.getOutStream().println(STRINGS[27] + getTimestamp());
    }
  }
          
  /**
    *   Builds the time-stamp for the report.
    *   @return The timestamp in String format located at the time of calling.
    */

  private String getTimestamp() {
  	String timestamp = "" + AppRuntime.getLogPrefix();

    return timestamp;
  }
  
  private String buildPrefix() {
   return (isEnabled() ? STRINGS[4] : STRINGS[1]) + STRINGS[28] + getName() + "";
  }
  
  /**
    *   Sets the name of a file to redirect all script standard out messages to.
    *   @param name The file name.  If set to null, messages not written to file.
    */

  public void setOutputFile(String name) {
    if (name != null) {
      try {
        AppRuntime.setErrOutStream(new PrintStream(new FileOutputStream(name, true)));
        stdoutRedirected = true;
      }
      catch(FileNotFoundException e) {
        System.err.println(STRINGS[33] + name + STRINGS[8] + e.getMessage());
      }
        
      AppRuntime.getErrOutStream().println(STRINGS[23] + getTimestamp());
    }
  }
  
  /**
    *  The name of the Report within the sequence
    *  @return The name of the report.
    */
    
	public String getName() {
    return name;
  }
  
  /**
    *  Whether the report was to run in enabled mode.
    *  @return The enabled status.
    */

  public boolean isEnabled() {
    return enabled;
  }
  
  /**
    *  Sets the enabled state.  Enabled reports stop at the first failing command
    *  and rethrow the exceptions raised while running.
    *  @param state The new enabled state.
    */
  
  public void setEnabled(boolean state) {
    this.enabled = state;
  }
  
  /**
    *  Returns the currently executing report.
    *  @return The current report.
    */

	public static Report getCurrent() {
    return current;
  }
  
  /**
    *  Sets the current report.
    *  @param r The new current report.
    */
  
	public static void setCurrent(Report r) {
    current = r;
  }

  private static char[] toChars(String s) {
    char[] chars = s.toCharArray();
    if (chars.length == 1) {
      chars[0] ^= 0x46;
    }
    return chars;
  }

  private static String decode(int key, char[] chars) {
    for (int n = 0; n < chars.length; n++) {
      int mask;
      switch (n % 7) {
        case 0:
          mask = 16;
          break;
        case 1:
          mask = 115;
          break;
        case 2:
          mask = 2;
          break;
        case 3:
          mask = 30;
          break;
        case 4:
          mask = 16;
          break;
        case 5:
          mask = 22;
          break;
        default:
          mask = 70;
          break;
      }
      chars[n] = (char) (chars[n] ^ (key ^ mask));
    }
    return new String(chars).intern();
  }
}
