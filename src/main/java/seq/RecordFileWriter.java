/*
 * Writes a UserAgentList to a text file as its include lines, then a table of entries between two
 * fixed strings, then its exclude lines. Each entry is written as its extra lines followed by one
 * row whose fields are padded with spaces to columns 40, 60 and 80. save opens the file, runs the
 * three writers in that order, replaces failures with new exceptions carrying fixed messages, and
 * closes the writer in finally. STRINGS is filled once by the static initializer before any
 * instance is made.
 */
package seq;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;

public class RecordFileWriter
{
  /**
   * Six entries: 0 and 5 open and close the entry table, 1 and 2 are error messages, and 3 and 4
   * are copied into prefix and suffix.
   */
  private static final String[] STRINGS;
  private final String prefix;
  private final String suffix;
  private final String lineSeparator;
  /**
   * Absolute character positions the row is padded to; padding only adds, so a field past its
   * column pushes the later ones right.
   */
  private final int firstColumn;
  private final int secondColumn;
  private final int thirdColumn;
  
  // Decodes the string table from its length-prefixed chunks.
  static
  {
    // Reads length-prefixed chunks from a first source with key 60, then from a second with key
    // 32, storing decoded values in order until the second source ends.
    String[] decoded = new String[6];
    int count = 0;
    String source = "";
    int sourceLength = "".length();
    char chunkLength = '\u0010';
    int offset = -1;
    // Slots the loop never reaches keep the empty string instead of null.
    java.util.Arrays.fill(decoded, "");
    outer:
    while (true)
    {
      int key = 60;
      offset++;
      String chunk = sourceLength > 0 ? source.substring(offset, offset + chunkLength) : "";
      int stage = -1;
      while (true)
      {
        String value = decodeString(key, toXorChars(chunk));
        switch (stage)
        {
        case 0: 
          decoded[count++] = value;
          if ((offset += chunkLength) < sourceLength)
          {
            chunkLength = source.charAt(offset);
            break;
          }
          STRINGS = decoded;
          break outer;
        default: 
          decoded[count++] = value;
          if ((offset += chunkLength) < sourceLength)
          {
            chunkLength = source.charAt(offset);
            continue outer;
          }
          source = "";
          sourceLength = "".length();
          chunkLength = '\r';
          offset = -1;
          break;
        }
        key = 32;
        offset++;
        chunk = sourceLength > 0 ? source.substring(offset, offset + chunkLength) : "";
        stage = 0;
      }
    }
  }
  
  public RecordFileWriter()
  {
    this.prefix = STRINGS[3];
    this.suffix = STRINGS[4];
    this.lineSeparator = "\n";
    
    this.firstColumn = 40;
    this.secondColumn = 60;
    this.thirdColumn = 80;
  }
  
  public void save(String fileName, UserAgentList list)
    throws FileNotFoundException, IOException
  {
    BufferedWriter writer = null;
    try
    {
      File file = new File(fileName);
      FileWriter fileWriter = new FileWriter(file);
      writer = new BufferedWriter(fileWriter);
      writeHeader(list, writer);
      writeEntries(list, writer);
      writeFooter(list, writer);
    }
    catch (FileNotFoundException e)
    {
      // This catch has to come before the IOException one, since FileNotFoundException is a
      // subclass; the new exception drops the original message.
      throw new FileNotFoundException(STRINGS[2]);
    }
    catch (IOException e)
    {
      throw new IOException(STRINGS[1]);
    }
    finally
    {
      // Closing flushes the buffered output; an IOException from close is not caught here, so it
      // escapes and replaces any exception already thrown.
      try
      {
        if (writer != null) {
          writer.close();
        }
      }
      catch (FileNotFoundException e)
      {
        throw rethrow(e);
      }
    }
  }
  
  private void writeHeader(UserAgentList list, BufferedWriter writer)
    throws IOException
  {
    int[] sharedTable = SizeChecker.getSharedTable();
    for (String line : list.getIncludes())
    {
      writer.write(line + this.lineSeparator);
      if (sharedTable != null) {
        break;
      }
    }
  }
  
  private void writeEntries(UserAgentList list, BufferedWriter writer)
    throws IOException
  {
    int[] sharedTable = SizeChecker.getSharedTable();
    // The opening string is written even for an empty list, so the table markers always frame the
    // rows.
    writer.write(STRINGS[0]);
    for (int i = 0; i < list.size(); i++)
    {
      try
      {
        writeEntry(list.get(i), writer);
        if (sharedTable != null) {
          return;
        }
      }
      catch (IOException e)
      {
        throw rethrow(e);
      }
    }
    writer.write(STRINGS[5]);
  }
  
  private void writeEntry(UserAgent agent, BufferedWriter writer)
    throws IOException
  {
    String userAgent = agent.getUserAgent();
    String deviceType = agent.getDeviceType();
    int[] sharedTable = SizeChecker.getSharedTable();
    String browser = agent.getBrowser();
    String os = agent.getOs();
    String marker = agent.isEnabled() ? "" : "";
    
    String[] extras = agent.getExtras();
    for (int i = 0; i < extras.length; i++)
    {
      writer.write(extras[i] + "\n");
      if (sharedTable != null) {
        break;
      }
    }
    // Example: if the leading text before the space is 10 chars long, the buffer holds 11, and
    // padTo adds 29 spaces so deviceType starts at column 40.
    StringBuffer line = new StringBuffer(marker + "" + userAgent + "" + " ");
    padTo(line, this.firstColumn);
    line.append(deviceType + " ");
    padTo(line, this.secondColumn);
    line.append(browser + " ");
    padTo(line, this.thirdColumn);
    line.append(os + "\n");
    writer.write(new String(line));
  }
  
  /**
   * Appends one space at a time until the buffer reaches width; a buffer already at or past width
   * is left unchanged, never cut.
   */
  private void padTo(StringBuffer buffer, int width) {
    int[] sharedTable = SizeChecker.getSharedTable();
    while (buffer.length() < width)
    {
      buffer.append(" ");
      if (sharedTable != null) {
        break;
      }
    }
  }
  
  private void writeFooter(UserAgentList list, BufferedWriter writer)
    throws IOException
  {
    int[] sharedTable = SizeChecker.getSharedTable();
    for (String line : list.getExcludes())
    {
      // Exclude lines get the same separator as the include lines.
      writer.write(line + this.lineSeparator);
      if (sharedTable != null) {
        break;
      }
    }
  }
  
  private static IOException rethrow(IOException e)
  {
    return e;
  }
  
  private static char[] toXorChars(String value)
  {
    char[] chars = value.toCharArray();
    if (chars.length == 1) {
      chars[0] ^= 0x27;
    }
    return chars;
  }
  
  /**
   * XORs each char with the key and a mask chosen by its position modulo 7, then interns the
   * result.
   */
  private static String decodeString(int key, char[] chars) {
    int length = chars.length;
    for (int index = 0; index < length; index++) {
      int mask;
      switch (index % 7) {
      case 0: 
        mask = 31;
        break;
      case 1: 
        mask = 95;
        break;
      case 2: 
        mask = 37;
        break;
      case 3: 
        mask = 123;
        break;
      case 4: 
        mask = 125;
        break;
      case 5: 
        mask = 90;
        break;
      default: 
        mask = 39;
        break;
      }
      chars[index] = (char)(chars[index] ^ (key ^ mask));
    }
    return new String(chars).intern();
  }
}
