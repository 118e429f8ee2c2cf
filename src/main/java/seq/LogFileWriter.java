package seq;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.StringTokenizer;

import javax.crypto.Cipher;
import javax.crypto.CipherOutputStream;

import keyserver.ProcessOutput;
import keyserver.ProcessRunner;
import keyserver.SecretCodec;

/**
 * Manage a log file for writing startup diagnostic info, etc.
 * An existing log larger than MAX_LOG_SIZE is renamed to a backup (encrypted
 * logs) or cut down to its tail (plain logs) before it is used again.
 */
public class LogFileWriter
{
  /** max file length is 256K */
  static final int MAX_LOG_SIZE = 256 * 1000;


  /** if larger than MAX_LOG_SIZE, delete all but last MAX_DELETE_SIZE bytes */
  static final int MAX_DELETE_SIZE = 128 * 1000;


  /** full file path for this log, a handy convenience */
  private String filePath;

  /** stream goes to file specified by filePath */
  private PrintStream out;

  /**
   * Open file and a print stream which writes to it.
   *
   * @param dirPath   leading part of the log file path
   * @param appName   application name, part of the file name
   * @param versionID the version ID, end of the file name
   * @param encrypted true to write the log through a cipher
   * @throws FileNotFoundException if the file can't be opened for writing
   */
  public LogFileWriter(final String dirPath,
      final String appName,
      final String versionID,
      final boolean encrypted)
      throws FileNotFoundException
  {
    // choose the file name, rotating an oversized log first
    final boolean willAppend = prepareFile(dirPath, appName, versionID, encrypted);
    this.encrypted = encrypted;
    openStream(willAppend);
  }

  private void openStream(final boolean willAppend) throws FileNotFoundException
  {

    try {
      OutputStream outstr = new FileOutputStream(filePath, willAppend);
      if (encrypted) {
        outstr = new CipherOutputStream(outstr, SecretCodec.createKeyedCipher(
            Cipher.ENCRYPT_MODE, 1066));
      }

      out = createPrintStream(outstr);
      if (willAppend) {
        println("");
        println("");
      }
    }
    catch (final FileNotFoundException e) {
      throw e;
    }
  }

  /**
   * Subclasses may override this to provide other PrintStream, e.g. error
   * reporting.
   *
   * @param out
   *          stream to use
   * @return PrintStream wrapping 'out'
   */
  protected PrintStream createPrintStream(final OutputStream out)
  {
    return new PrintStream(out);
  }

  /** whether the log is written through a cipher */
  private boolean encrypted;

  /**
   * Choose the log file path, making room in an oversized existing log.
   *
   * @return true if the chosen file should be appended to
   */
  private boolean prepareFile(final String dirPath,
      final String appName,
      final String versionID,
      final boolean encrypted)
      throws FileNotFoundException
  {
    // number appended to the name when a file can't be used
    int logNum = 1;
    filePath = dirPath + appName + versionID;

    boolean ok = false;
    boolean append = false;
    while (!ok) // ...over potential names
    {
      final File file = new File(filePath);
      if (!file.exists()) {
        ok = true; // requires new file
      }
      else {
        try {
          if (file.length() <= MAX_LOG_SIZE) {
            // enough space; keep writing at its end
            append = true;
            ok = true;
          }
          else if (encrypted) {
            ok = renameBackup(file, STRINGS[35]);
          }
          else {
            ok = copyTail(file);
            if (ok) {
              append = true;
            }
          }
        }
        catch (final SecurityException cause1) {
          ok = false;
        }
      }

      // this name can't be used; try the next numbered one
      if (!ok) {
        filePath = dirPath + appName + logNum + versionID;
        ++logNum;
      }
    }
    return append;
  }

  /**
   * Delete the given file.
   *
   * @param f
   *          the file to delete; must be closed
   * @return true if the file no longer exists
   */
  private boolean tryDelete(final File f)
  {
    boolean ok = false;
    try {
      IconLoader.deleteFile(f);
      ok = !f.exists(); // true=already not exists OR deleted ok
    }
    catch (final IOException cause2) {
      ok = false;
    }
    return ok;
  }

  /**
   * Rename a log to a backup name.
   *
   * @param log
   *          current name of file
   * @param diff
   *          ending of the new name
   * @return true if succeeded, false otherwise
   */
  private boolean renameBackup(final File log, final String diff)
  {
    final String logPrefix =
        stripExtension(log.getPath());
    final String backName = logPrefix + STRINGS[11] + diff;
    // rename using a new File object (new name)
    final File back =
        new File(backName);
    try {
      Files.move(log.toPath(), back.toPath(), StandardCopyOption.REPLACE_EXISTING);
      return true;
    }
    catch (final Throwable cause3) {
      return false;
    }
  }

  /** The path without the extension of its file name. */
  private static String stripExtension(final String path)
  {
    final int dot = path.lastIndexOf('.');
    return dot > path.lastIndexOf(File.separatorChar) ? path.substring(0, dot) : path;
  }

  /**
   * Cut a file down to its last MAX_DELETE_SIZE bytes by deleting it and
   * writing that tail to a new file of the same name.
   *
   * @param log
   *          the file to shorten and keep writing at the end of
   * @return true of success
   * @throws FileNotFoundException
   *           if the new file can't be opened
   */
  private boolean copyTail(final File log) throws FileNotFoundException
  {
    final byte[] tail = readTail(log, MAX_DELETE_SIZE); // first, then delete

    final boolean ok = tryDelete(log);
    if (!ok)
    // delete failed, can't continue
    {
      return false;
    }

    // Here, delete succeeded; write the kept bytes to a brand new file.
    openStream(false);
    println(STRINGS[2]);
    try {
      out.write(tail);
    }
    catch (final IOException cause) {
      return true;
    } finally {
      close();
    }
    return true;
  }

  /**
   * Read the end of a file.
   *
   * @param log
   *          the file to read
   * @param max
   *          the max nbr of bytes to keep from the end
   * @return the last bytes of the given file; zeros if it can't be read
   */
  private byte[] readTail(final File log, final int max)
  {
    final int fileLen = (int) log.length();
    // keep the last portion of the log file
    int keep = Math.min(max, fileLen);
    final int skip = fileLen - keep;

    // declare buffer for whole file
    final byte[] whole = new byte[fileLen];
    final byte[] tail = new byte[keep];

    try (FileInputStream rd = new FileInputStream(log)) {
      // read the whole file, then keep the last bytes
      rd.read(whole);
      System.arraycopy(whole, skip, tail, 0, keep);
    }
    catch (final IOException cause) {
    }

    return tail;
  }

  /**
   * Write the first lines to the log.
   *
   * @param title
   *          the first line of the log entry
   */
  public void writeHeader(final String title)
  {

    println(title);
    println("");

    println(STRINGS[22] + Platform.getPlatformName());

    String header = STRINGS[30] + getProperty(STRINGS[10]);
    header += " " + getProperty(STRINGS[4]);
    if (!AppRuntime.isDevMode()) {
      header += STRINGS[20] + getProperty(STRINGS[5]);
    }
    else {
      header += STRINGS[1];
    }
    println(header);

    if (encrypted) {
      writeDiagnostics();
    }

    println(formatHeaderLine(STRINGS[23]));

    if (out != null) {
      out.flush();
    }
  }

  private void writeDiagnostics()
  {
    if (Platform.isMac()) {
      fetchRemoteInfo();
      return;
    }

    if (!Platform.isWindows()) {
      return;
    }
    // output several env vars
    writeEnvVar(STRINGS[7]);
    writeEnvVar(STRINGS[16]);
    writeEnvVar(STRINGS[36]);
    writeEnvVar(STRINGS[26]);

    try {
      println(STRINGS[9] + CidReaderWin.getInstance().getTotalPhysicalMemoryKB()
          + STRINGS[17]);
    }
    catch (final IOException ignoreCantGetRamInfo) {
    }
  }

  /**
   * Run an external command with a timeout and log its output; a failure is
   * logged instead.
   */
  private void fetchRemoteInfo()
  {
    final String[] command =
        new String[] { STRINGS[3], STRINGS[33] };

    final long waitTime = 8000;

    try {
      final ProcessOutput result =
          ProcessRunner.runWithTimeout(command, waitTime);
      if (result.isFinished()) {
        throw new RuntimeException(STRINGS[6] + result.getOutput());
      }

      maskSensitive(result.getOutput());
    }
    catch (final Throwable cause) {
      // don't care if it didn't ever get opened
      if (out != null) {
        println(STRINGS[25] + cause.getMessage());
      }
    }
  }

  /**
   * Print command output to the log. If the keywords matched at least as
   * often as there are keywords, only the keyword/value pairs are printed.
   *
   * @param output
   *          command output to process
   */
  private void maskSensitive(final String output)
  {
    String result = output;

    final StringBuffer cachedNics = new StringBuffer(400);
    String word;
    int matches = 0;
    try {
      final String[] keywords =
          new String[] { STRINGS[19], STRINGS[34], STRINGS[27], STRINGS[24],
              STRINGS[13] };
      final int keywordCount = keywords.length;
      final StringTokenizer parse = new StringTokenizer(output, STRINGS[12]);

      while (parse.hasMoreTokens()) {
        word = parse.nextToken().trim();
        // a keyword match takes the following token as its value
        for (int index = 0; index < keywords.length; ++index) {
          if (keywords[index].equals(word)) {
            ++matches;
            String next;
            if (parse.hasMoreTokens()) {
              next =
                  parse.nextToken().trim();
            }
            else {
              next =
                  STRINGS[29];
            }

            final String rest = next;
            cachedNics.append(word).append(STRINGS[14])
                .append(rest).append(recordSeparator);
          }
        } // ...over keywords

      } // ...over all tokens

      if (matches >= keywordCount) {
        result = new String(cachedNics);
      }
    }
    catch (final Exception cause) {
      if (out != null) {
        println(STRINGS[31] + cause.getMessage());
      }
    }

    if (out != null) {
      println(result);
    }
  }

  /**
   * Print an environment variable and its value to the log file.
   *
   * @param variable
   *          the environment variable name
   */
  private void writeEnvVar(final String variable)
  {
    try {
      String value = System.getenv(variable);
      if (value == null) {
        value = STRINGS[32];
      }

      final String envVar = variable + STRINGS[21] + value + "";
      println(envVar);
    }
    catch (final Throwable ignoreGetEnvError) {
      println(ignoreGetEnvError.getMessage());
    }
  }

  /**
   * Build a line holding the message, a system property and the log prefix.
   *
   * @param msg text to include
   * @return the formatted line
   */
  private String formatHeaderLine(final String msg)
  {
    final String property = getProperty(STRINGS[8]);
    return STRINGS[0] + msg + STRINGS[15] + property + STRINGS[14]
        + AppRuntime.getLogPrefix();
  }

  /**
   * Write the text to the log then flush.
   *
   * @param line
   *          the text to be written
   */
  public void println(final String line)
  {
    try {
      if (out == null) {
        // Log file not ready/not avail; use the console.
        System.out.println(line);
        return;
      }

      out.println(line);
      out.flush();
    }
    catch (final Throwable cause) {
      // can't fail/rethrow; caller should continue if it can
    }
  }

  /**
   * Is logging open for further writes?
   *
   * @return true after LogFileWriter created, false after close().
   */
  public boolean isOpen()
  {
    return (out != null);
  }

  /**
   * Write an end-log line and close/release the output file.
   */
  public void close()
  {
    try {
      println(formatHeaderLine(STRINGS[18]));
      out.close();
    }
    catch (final Exception ignore) {
    }
    out = null;
  }

  /** return name including dirPath */
  public String getFilePath()
  {
    return filePath;
  }

  /**
   * Return the writer stream, or null.
   *
   * @return same PrintStream this object wraps
   */
  public PrintStream getOut()
  {
    return out;
  }

  /**
   * Write the text to the log, preceded by the log prefix.
   *
   * @param line
   *          the text to be written
   */
  public void printlnPrefixed(final String line)
  {
    println(AppRuntime.getLogPrefix() + STRINGS[14] + line);
  }

  /** appended after each key/value pair collected by maskSensitive */
  private String recordSeparator =
      getProperty(STRINGS[28]);

  /** a system property; an empty (hidden) name reads as "" */
  private static String getProperty(final String key)
  {
    return key.isEmpty() ? "" : System.getProperty(key);
  }

  /** decoded string table */
  private static final String[] STRINGS;

  static {
    String[] decoded = new String[37];
    int count = 0;
    String packed = "";
    int packedLength = ""
        .length();
    char chunkLength = '\b';
    int pos = -1;
    java.util.Arrays.fill(decoded, "");
    outer: while (true) {
      int key = 87;
      pos++;
      String chunk = packedLength > 0 ? packed.substring(pos, pos + chunkLength) : "";
      int stage = -1;
      while (true) {
        String value = decode(key, toChars(chunk));
        switch (stage) {
          case 0:
            decoded[count++] = value;
            if ((pos += chunkLength) < packedLength) {
              chunkLength = packed.charAt(pos);
              break;
            }
            STRINGS = decoded;
            break outer;
          default:
            decoded[count++] = value;
            if ((pos += chunkLength) < packedLength) {
              chunkLength = packed.charAt(pos);
              continue outer;
            }
            packed = "";
            packedLength = "".length();
            chunkLength = '\u0004';
            pos = -1;
            break;
        }
        key = 98;
        pos++;
        chunk = packedLength > 0 ? packed.substring(pos, pos + chunkLength) : "";
        stage = 0;
      }
    }
  }

  private static char[] toChars(final String text)
  {
    final char[] chars = text.toCharArray();
    if (chars.length == 1) {
      chars[0] ^= 0x3f;
    }
    return chars;
  }

  private static String decode(final int key, final char[] chars)
  {
    final int length = chars.length;
    for (int index = 0; index < length; index++) {
      int mask;
      switch (index % 7) {
        case 0:
          mask = 97;
          break;
        case 1:
          mask = 102;
          break;
        case 2:
          mask = 7;
          break;
        case 3:
          mask = 25;
          break;
        case 4:
          mask = 53;
          break;
        case 5:
          mask = 11;
          break;
        default:
          mask = 63;
          break;
      }
      chars[index] = (char) (chars[index] ^ (key ^ mask));
    }
    return new String(chars).intern();
  }
}
