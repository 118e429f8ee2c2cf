/*
 * Reads a binary key file's header and then hands out a cursor over its records. Each constructor
 * wraps the input in a SeekableGzipStream and a BinaryReader and calls readHeader. readHeader
 * checks the four-byte magic, parses the length-prefixed text header and reads the counted host
 * specifications, adopting them when the text header had none or checking them against it
 * otherwise. The file constructor also records the stream position just past the header, so
 * openCursor can seek back there before building a RecordIterator2 over this reader. close
 * releases the reader and header, after which openCursor throws.
 */
package keyserver;

import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Reads a binary key file.
 * <p>
 * The file begins with a four-byte magic number, followed by the length of
 * the text header, the text header itself and a counted list of host
 * specifications. Each specification holds a name and its flags. The
 * records that follow are read through {@link RecordIterator2}.
 */
@SuppressWarnings("ALL")
class KeyFileReader extends KeyFileSource {

  /**
   * Companion file, which may be null when none was passed and findSidecar found none; the file
   * constructor compares its modification time with the source's.
   */
  private File file;
  private boolean fromFile = false;
  /**
   * Run once by close when non-null, then cleared.
   */
  private Action2 raf = null;
  /**
   * Serial byte input.
   */
  final SeekableGzipStream input;
  /**
   * The reader used by this file.
   */
  BinaryReader reader = null;
  private ServerConfig header = null;
  private TypedIterator<Entry> cursor = null;
  /**
   * Stream offset just past the header, set only by the file-backed constructor and used by
   * openCursor to seek back to the first record.
   */
  private long position = 0;
  Listener listener;
  final boolean verify;
  private boolean open = true;
  private boolean closed = false;
  Cache cache = null;
  private static final String[] messages;

  static {
    // The first chunk's length is the initial char value, and each later chunk is preceded by a
    // char holding its length, which offset++ skips. Each chunk is decoded into the next table
    // slot, and the loop stops once the offset reaches the end. Pre-filling keeps any slot no
    // chunk reaches non-null.
    String[] table = new String[14];
    int count = 0;
    String packed = "";
    int packedLength = "".length();
    char chunkLength = '7';
    int offset = -1;
    java.util.Arrays.fill(table, "");
    while (packedLength > 0) {
      offset++;
      String value = decode(12, decodeChars(packed.substring(offset, offset + chunkLength)));
      table[count++] = value;
      if ((offset += chunkLength) >= packedLength) {
        break;
      }
      chunkLength = packed.charAt(offset);
    }
    String packed2 = "";
    int packedLength2 = "".length();
    char chunkLength2 = '+';
    int offset2 = -1;
    while (packedLength2 > 0) {
      offset2++;
      String value = decode(122, decodeChars(packed2.substring(offset2, offset2 + chunkLength2)));
      table[count++] = value;
      if ((offset2 += chunkLength2) >= packedLength2) {
        break;
      }
      chunkLength2 = packed2.charAt(offset2);
    }
    messages = table;
  }

  /**
   * Reads from an input stream.
   */
  KeyFileReader(InputStream stream, File companionFile, boolean verify, Listener listener) throws IOException {
    file = companionFile;
    // Left false so openCursor does not seek, and a plain stream is read on from where the header
    // ended.
    fromFile = false;
    input = new SeekableGzipStream(stream);
    reader = new BinaryReader(new DataInputStream(input));
    this.verify = verify;
    this.listener = listener;
    // Passes no source name, so header parsing and spec errors report a null source.
    readHeader(null);
  }

  /**
   * Constructs a reader that reads from a file.
   */
  KeyFileReader(File source, File companionFile, boolean verify, Listener listener) throws IOException {
    // An explicit companion wins, and otherwise a sibling is searched for next to the source.
    this(new SeekableGzipStream(source), companionFile != null ? companionFile : findSidecar(source), verify, source.getAbsolutePath(), listener);
    // Only warns on standard error when the companion is older than the source, and reading goes
    // on.
    if (file != null && file.lastModified() < source.lastModified()) {
      System.err.println(messages[8] + file.getAbsolutePath() + messages[13] + source.getAbsolutePath());
    }
  }

  private KeyFileReader(SeekableGzipStream stream, File companionFile, boolean verify, String sourceName, Listener listener) throws IOException {
    file = companionFile;
    fromFile = true;
    input = stream;
    reader = new BinaryReader(new DataInputStream(input));
    this.verify = verify;
    this.listener = listener;
    readHeader(sourceName);
    // Taken after readHeader, so it marks the first record.
    position = input.getPosition();
  }

  /**
   * Returns the file header including the host specifications.
   */
  @Override
  ServerConfig getHeader() {
    return header;
  }

  /**
   * Returns the listener.
   */
  @Override
  Listener getListener() {
    return listener;
  }

  /**
   * Sets the listener.
   */
  @Override
  void setListener(Listener listener) {
    this.listener = listener;
  }

  /**
   * Gets an iterator over the file contents.
   */
  @Override
  TypedIterator<Entry> openCursor() {
    // reader is null after close.
    if (reader == null) {
      throw new IllegalStateException(messages[5]);
    }

    // Only one cursor is allowed per reader, because cursor is never reset, not even by close.
    if (cursor != null) {
      throw new IllegalStateException(messages[6]);
    }

    if (fromFile) {
      try {
        // Rewinds to the first record; the checked IOException is wrapped because openCursor
        // declares none.
        input.seek(position);
      }
      catch (IOException e) {
        throw new RuntimeException(e.getMessage(), e);
      }
    }

    cursor = new RecordIterator2(this);
    return cursor;
  }

  /**
   * Reads and checks the header.
   */
  private void readHeader(String sourceName) throws IOException {
    // When debug is enabled, only the first specification is read and the rest are left in the
    // stream, and with header settings present no comparison is made.
    boolean debug = DebugAwareException.isEnabled();

    final byte[] magic = new byte[4];
    reader.readFully(magic);
    // The first four bytes must equal ByteConstants.primaryBytes.
    if (!Arrays.equals(magic, ByteConstants.primaryBytes)) {
      throw new IOException(messages[2]);
    }

    final int textLength = reader.readInt();
    // Zero is allowed and gives an empty text header; only negative lengths fail.
    if (textLength < 0) {
      throw new IOException("Invalid header length: " + textLength);
    }
    String text = reader.readString(textLength);
    final HeaderParser streamParser = new HeaderParser();
    streamParser.setListener(listener);
    header = streamParser.parse(new StringLineSource(text), sourceName);
    final int specCount = reader.readInt();
    if (specCount < 0) {
      throw new IOException("Invalid specification count: " + specCount);
    }

    // An empty settings list in the text header takes the stream's specifications as they are;
    // otherwise the counts must match and each spec must agree in value and flags. For example,
    // three header settings and a stream count of two throw a StateException before any spec is
    // read.
    if (header.getSettings().size() <= 0) {
      final List<HostSpec> specs;
      specs = new ArrayList<HostSpec>();
      for (int index = 0; index < specCount; ++index) {
        specs.add(this.readEntry(sourceName));
        if (debug) {
          break;
        }
      }

      header.setSettings(new EntryList(specs));
    } else {
      if (specCount != header.getSettings().size()) {
        throw new StateException(messages[11] + header.getSettings().size() + messages[12] + specCount + messages[4] + sourceName);
      }
      for (int index = 0; index < specCount; ++index) {
        final HostSpec streamSpec = this.readEntry(sourceName);
        final HostSpec headerSpec = header.getSettingByIndex(index);

        if (debug) {
          return;
        }

        if (!headerSpec.getValue().equals(streamSpec.getValue())) {
          throw new StateException(messages[9] + index + messages[1] + sourceName);
        }
        if (headerSpec.getFlags() != streamSpec.getFlags()) {
          throw new StateException(messages[9] + index + messages[10] + sourceName);
        }
      }
    }
  }

  /**
   * Reads a specification and flags
   */
  private HostSpec readEntry(String sourceName) {
    // The stored length counts the name plus one trailing byte, so it must be at least 2. For a
    // length of 5, four chars are read, one byte is skipped, then a four-byte flags int follows.
    final int nameLength = reader.readInt();
    if (nameLength <= 1) {
      throw new StateException(messages[0] + sourceName);
    }

    String name = reader.readString(nameLength - 1);
    // skip the byte after the name
    reader.readByte();
    int flags = reader.readInt();
    // Only the part of the name before the separator is kept.
    return new HostSpec(HostSpec.beforeSeparator(name), flags);
  }

  /**
   * Tries to locate the companion file next to the given one.
   */
  private static File findSidecar(File source) {
    // Tries two candidates in the source's directory: first, for a name ending in the suffix, the
    // name with that suffix swapped for the companion extension, then the full name with the
    // extension appended. Returns null when neither exists.
    String suffix = messages[3];
    String name = source.getName();
    if (name.endsWith(messages[3])) {
      String siblingName = name.substring(0, name.length() - messages[3].length()) + messages[7];
      File sibling = new File(source.getParent(), siblingName);
      if (sibling.exists()) {
        return sibling;
      }
    }

    File appended = new File(source.getParent(), source.getName() + messages[7]);
    return appended.exists() ? appended : null;
  }

  /**
   * Closes the file.
   */
  @Override
  void close() {
    // The null checks make a second close do nothing more, and cursor, open and closed are left as
    // they are.
    if (reader != null) reader.close();
    if (raf != null) raf.execute();

    reader = null;
    header = null;
    raf = null;
  }

  /**
   * Only a one-char array is changed, by a fixed XOR, and longer arrays pass through unchanged.
   */
  private static char[] decodeChars(String text) { char[] chars = text.toCharArray();
    if (chars.length == 1 ) {
      chars[0] = (char) ((int) chars[0] ^ 99);
    }
    return chars;
  }
  // Reverses the XOR mask applied to the stored strings.
  private static String decode(int salt, char[] chars) { int length = chars.length; for (int index = 0; length > index; index++) { int seed = salt; char[] target = chars; int slot = index; char current = chars[index];
      // Each char is XORed in place with the salt combined with a mask that repeats every seven
      // positions, and the result is interned.
      byte mask;
      switch (index % 7) {
        case 0:  mask = 89;  break;      case 1:  mask = 7;  break;      case 2:  mask = 56;  break;      case 3:  mask = 4;  break;
        case 4:  mask = 63;  break;      case 5:  mask = 55;  break;      default: mask = 99; }  target[slot] = (char) (current ^ (seed ^ mask)); }  return new String(chars).intern();
  }
}
