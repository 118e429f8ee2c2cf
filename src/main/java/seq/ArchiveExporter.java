package seq;

import java.io.File;
import java.io.IOException;

public class ArchiveExporter extends BinaryTableWriter
{
  private PacketBuffer encoder;
  private static boolean shortMode;
  private static int threshold;
  private static int gapLimit;
  private static final String[] MESSAGES;

  // Decodes the message table and sets the default limits.
  static {
    String[] decoded = new String[8];
    int count = 0;
    String packed = "";
    int packedLength = "".length();
    char chunkLength = '\u0004';
    int pos = -1;
    java.util.Arrays.fill(decoded, "");
    outer: while (true) {
      int key = 56;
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
            MESSAGES = decoded;
            shortMode = false;
            threshold = 1000;
            gapLimit = threshold;
            break outer;
          default:
            decoded[count++] = value;
            if ((pos += chunkLength) < packedLength) {
              chunkLength = packed.charAt(pos);
              continue outer;
            }
            packed = "";
            packedLength = "".length();
            chunkLength = '\u0003';
            pos = -1;
            break;
        }
        key = 49;
        pos++;
        chunk = packedLength > 0 ? packed.substring(pos, pos + chunkLength) : "";
        stage = 0;
      }
    }
  }
   
  @Override
  public void writeEntry(String name, String data) throws IOException {   
    String target = name + data;
    File tempFile = File.createTempFile(MESSAGES[6], null, new File(name));
    String tempPath = name + tempFile.getName();
    tempFile.delete();

    open(tempPath);
    this.encoder = new PacketBuffer();
    this.encoder.layout(this.payload, this.tableA, this.headers, this.trailers);

    if (shortMode) {
      short[] tableG = new short[nextChunkSize()];
      this.encoder.layout(this.payload, tableG, this.headers, this.trailers);
    } 
    writeHeader();
    writeSections();
    close();
    IconLoader.copyFile(new File(tempPath), new File(target));
  }
  private void writeSections() throws IOException { 
    writeEntries();
    writeRecords();
    writeData();
    writeTrailer();
  }
  private int nextChunkSize() {
    int i = this.encoder.getRecordCount() - 1;
    int k = this.indexes[i];
    int j = this.encoder.getEntryCount();
    int m = k + threshold;

    if (j - m > gapLimit) {
      int n = m * 100 / j;
      StringBuilder localStringBuilder = new StringBuilder();
      System.err.println(localStringBuilder.append(MESSAGES[2]).append(j).append(MESSAGES[0]).append(m)
          .append(MESSAGES[5]).append(n).append(MESSAGES[7]).toString());
      this.encoder.setEntryCount(m);
      return m;
    } 
    return j;
  }
  private void writeData() throws IOException {
    if (this.encoder.getTableLength() < 1)
      return;
    if (this.encoder.getTableOffset() < 128)
      return;
    
    try { this.output.write(this.headers, 0, this.encoder.getTableLength());
      
      return; } catch (IOException iOException) {
      System.err.println(MESSAGES[4]);
      throw new IOException(iOException.toString());
    } 
  }
  private void writeTrailer() throws IOException {
    if (this.encoder.getSize() < 1)
      return;
    
    try { this.output.write(this.trailers);
      
      return; } catch (IOException iOException) {
      System.err.println(MESSAGES[3]);
      throw new IOException(iOException.toString());
    } 
  }

  // Write failures are silently dropped here.
  private void writeHeader() {
    int[] values = SizeChecker.getSharedTable();
    try {
      this.output.write(this.encoder.getHeader());      
      this.output.writeInt(this.encoder.getEntryCount());
      this.output.writeInt(this.encoder.getShortsOffset());
      this.output.writeInt(this.encoder.getRecordCount());
      this.output.writeInt(this.encoder.getExtraOffset());
      this.output.writeInt(this.encoder.getExtraLength());
      this.output.writeInt(this.encoder.getRecordsOffset());
      this.output.writeInt(this.encoder.getTableLength());
      this.output.writeInt(this.encoder.getTableOffset());      
      this.output.write(this.encoder.getTrailer());
      this.output.writeInt(this.encoder.getVersion());
      this.output.writeInt(this.encoder.getFlags());
      this.output.writeInt(this.encoder.getSize());
      this.output.writeInt(this.encoder.getEnd());
      int[] arrayOfInt = this.encoder.getIndex();
      for (int i = 0; i < arrayOfInt.length; i++) {        
        try {
          this.output.writeInt(arrayOfInt[i]);
          if (values == null)
            continue; 
          return; 
        } catch (IOException iOException) {
          throw rethrown(iOException);
        } 
      } 
    } catch (IOException iOException) {}
  }

  private void writeEntries() {
    int[] values = SizeChecker.getSharedTable();
    try {
      for (int i = 0; i < this.encoder.getEntryCount(); i++) {
        try {
          this.output.writeShort(this.tableA[i]);
          this.output.writeShort(this.tableC[i]);
          this.output.writeShort(this.tableG[i]);
          this.output.writeShort(this.tableT[i]);
          if (values == null)
            continue; 
          return; 
        } catch (IOException iOException) {
          throw rethrown(iOException);
        } 
      } 
    } catch (IOException iOException) {}
  }
  
  private void writeRecords() throws IOException { 
    int[] values = SizeChecker.getSharedTable();
    byte[] arrayOfByte = new byte[3];

    try {
      for (int i = 0; i < this.encoder.getRecordCount(); i++) {
        this.output.writeInt(this.indexes[i]);
        if (values != null)
          return;
        if (this.hasLevels)
          writeSymbol(i);
        else
          this.output.writeInt(0);

        this.output.writeByte(this.payload[i]);
        this.output.write(arrayOfByte);

        if (values != null)
          return;
      }
    } catch (IOException iOException) {
      String str = MESSAGES[1] + iOException.toString();
      System.err.println(str);
      throw new IOException(str);
    } 
  }

  private void writeSymbol(int loc) throws IOException {
    char letter = (char)this.payload[loc];
    byte[] arrayOfByte = new byte[4];
    int[] values = SizeChecker.getSharedTable();
    switch (letter) {
      case 'A':
      case 'a':
        arrayOfByte[0] = (byte)this.levels[loc];
        if (values == null)
          break;
      case 'C':
      case 'c':
        arrayOfByte[1] = (byte)this.levels[loc];
        if (values == null)
          break;
      case 'G':
      case 'g':
        arrayOfByte[2] = (byte)this.levels[loc];
        if (values == null)
          break;
      case 'T':
      case 'U':
      case 't':
      case 'u':
        arrayOfByte[3] = (byte)this.levels[loc];
        if (values == null)
          break;
      default:
        // Unknown symbols spread the level over all four slots.
        byte b = (byte)this.levels[loc];
        arrayOfByte[3] = b;
        arrayOfByte[2] = b;
        arrayOfByte[1] = b;
        arrayOfByte[0] = b;
    }
    
    for (int i = 0; i < 4; i++) {
      this.output.writeByte(arrayOfByte[i]);
      
      if (values != null)
        break; 
    } 
  }
  
  public static void setShortMode(boolean paramBoolean) {
    shortMode = paramBoolean;
  }

  
  public static void setThreshold(int paramInt) {
    threshold = Math.max(10, paramInt);
  }
  
  public static int getThreshold() {
    return threshold;
  }
  
  private static IOException rethrown(IOException paramIOException) { return paramIOException; }
  
  private static char[] toChars(String paramString) { char[] arrayOfChar = paramString.toCharArray();
    if (arrayOfChar.length == 1) arrayOfChar[0] = (char)(arrayOfChar[0] ^ 'H'); 
    return arrayOfChar; } private static String decode(int paramInt, char[] arrayOfChar) {
    for (int i = 0; i < arrayOfChar.length; i++)
      arrayOfChar[i] = (char)(arrayOfChar[i] ^ 
          ((i % 7 == 0) ? 21 : 
          ((i % 7 == 1) ? 75 : 
          ((i % 7 == 2) ? 24 : 
          ((i % 7 == 3) ? 84 : 
          ((i % 7 == 4) ? 118 : 
          ((i % 7 == 5) ? 67 : 
          72)))))) ^ paramInt);
    return new String(arrayOfChar).intern();
  }
}
