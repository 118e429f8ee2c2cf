package seq;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import keyserver.DefaultMessageException;

public abstract class PacketReader extends SizeChecker {

    long bytesRead = 0;
    long totalLength;
    BufferedReader reader;
    EntryList2 packets = new EntryList2();
    private int rejectedCount;
    private int lastReportedProgress;
    private int progressScale;
    private Filter filter;
    NoticeBuffer messages = new NoticeBuffer();
    String currentLine;
    private int maxPacketSize;
    private int packetCount;
    private long totalBytes;
    private static final String[] STRINGS;

    // Builds the string table from its encoded form.
    static {
        String[] table = new String[17];
        int count = 0;
        String encoded = "";
        int length = ""
                .length();
        char chunk = '\u001a';
        int pos = -1;
        java.util.Arrays.fill(table, "");
        outer:
        while (true) {
            int key = 105;
            pos++;
            String part = length > 0 ? encoded.substring(pos, pos + chunk) : "";
            int stage = -1;
            while (true) {
                String decoded = decodeString(key, prepareChars(part));
                switch (stage) {
                    case 0:
                        table[count++] = decoded;
                        if ((pos += chunk) < length) {
                            chunk = encoded.charAt(pos);
                            break;
                        }
                        STRINGS = table;
                        break outer;
                    default:
                        table[count++] = decoded;
                        if ((pos += chunk) < length) {
                            chunk = encoded.charAt(pos);
                            continue outer;
                        }
                        encoded = "";
                        length = "".length();
                        chunk = '\u000b';
                        pos = -1;
                        break;
                }
                key = 63;
                pos++;
                part = length > 0 ? encoded.substring(pos, pos + chunk) : "";
                stage = 0;
            }
        }
    }

    void logEntry(String format, String entry) {
        if (entry != null) {
            messages.add2(format, entry);
        } else {
            messages.add2(format, STRINGS[4] + format + STRINGS[5]);
        }
    }

    public NoticeBuffer getMessages() {
        return messages;
    }

    public EntryList2 getPackets() {
        return packets;
    }

    // Reverses every row, then swaps rows 0/3 and 1/2.
    protected short[][] rotateMatrix(short[][] matrix) {
        int rows = matrix.length;
        int cols = matrix[0].length;
        short[][] result = new short[rows][cols];
        for (int row = 0; row < rows; row++) {
            short[] src = matrix[row];
            short[] dst = result[row];
            for (int col = 0, rev = cols - 1; col < cols; col++, rev--) {
                dst[col] = src[rev];
            }
        }
        int left = 0;
        int right = 3;
        int top = 1;
        int bottom = 2;
        short[] temp = result[left];
        result[left] = result[right];
        result[right] = temp;
        temp = result[top];
        result[top] = result[bottom];
        result[bottom] = temp;
        return result;
    }

    protected byte[] reverseBytes(byte[] array) {
        byte[] result = new byte[array.length];
        for (int i = 0, j = array.length - 1; i < result.length; i++, j--) {
            result[i] = array[j];
        }
        return result;
    }

    protected String reverseString(String str) {
        StringBuffer sb = new StringBuffer(str);
        sb.reverse();
        for (int i = 0; i < str.length(); i++) {
            char c = sb.charAt(i);
            sb.setCharAt(i, DnaUtils.complementChar(c));
        }
        return new String(sb);
    }

    protected int[] mirrorFrom(int[] tags, int bound) {
        int[] res = new int[tags.length];
        for (int i = 0, j = tags.length - 1; i < res.length; i++, j--) {
            res[i] = bound - tags[j];
        }
        return res;
    }

    protected void adjustRange(Task task, int bound) {
        int a = task.startIndex();
        int b = task.endIndex();
        if (a < 0 || b < 0) {
            return;
        }
        task.setStart(bound - b + 1);
        task.setEnd(bound - a + 1);
    }

    public abstract void parse() throws IOException, SizeException, DefaultMessageException;

    public abstract void process(EntryList2 list) throws IOException, SizeException, DefaultMessageException;

    protected void processPackets() throws SizeException, DefaultMessageException {
        int n = packets.size();
        for (int i = 0; i < n; i++) {
            SampleBuffer sh = packets.get(i);
            if (sh.hasPrefix()) {
                importPacketIfAllowed(directory, sh);
            }
            if (sh.hasSuffix()) {
                importPacket(directory, sh);
            }
        }
    }

    private void importPacket(String base, SampleBuffer ts) throws SizeException, DefaultMessageException {
        try {
            File file = locateFile(base, ts);
            PacketReader packetReader = PacketFactory.newPacket(file.getParent(), file.getName());
            EntryList2 refs = new EntryList2();
            refs.add(ts);
            packetReader.process(refs);
        } catch (FileNotFoundException e) {
        } catch (IOException e) {
            logEntry(ts.getName(), e.getMessage());
        }
    }

    private File locateFile(String base, SampleBuffer ts) throws FileNotFoundException {
        String suffix = ts.getSuffix();
        try {
            return searchFile(base, suffix, STRINGS[11]);
        } catch (FileNotFoundException fnfe) {
            throw new FileNotFoundException(STRINGS[13] + ts.getName() + STRINGS[0]);
        }
    }

    private File searchFile(String base, String fileName, String subdir) throws FileNotFoundException {
        File primary = new File(base, fileName);
        if (primary.exists()) {
            return primary;
        }
        File parent = new File(base, STRINGS[10]);
        File subdirFolder = new File(parent, subdir);
        File nestedFile = new File(subdirFolder, fileName);
        if (nestedFile.exists()) {
            return nestedFile;
        }
        File fallbackFile = new File(parent, fileName);
        if (fallbackFile.exists()) {
            return fallbackFile;
        }
        throw new FileNotFoundException(STRINGS[9]);
    }

    private void importPacketIfAllowed(String base, SampleBuffer ts) throws SizeException, DefaultMessageException {
        boolean hasCodec = ts.hasCodec();
        if (!hasCodec) {
            try {
                File file = locateSecondaryFile(base, ts);
                PacketReader pr2 = PacketFactory.openStream(file.getParent(), file.getName());
                if (pr2 != null) {
                    EntryList2 entries = new EntryList2();
                    entries.add(ts);
                    pr2.process(entries);
                }
            } catch (FileNotFoundException e) {
            } catch (IOException e) {
                logEntry(ts.getName(), e.getMessage());
            }
        }
    }

    private File locateSecondaryFile(String base, SampleBuffer ts) throws FileNotFoundException {
        String prefix = ts.getPrefix();
        try {
            return searchFile(base, prefix, STRINGS[15]);
        } catch (FileNotFoundException fnfe) {
            throw new FileNotFoundException(STRINGS[8] + ts.getName() + STRINGS[0]);
        }
    }

    void open() throws IOException {
        if (isInlineSource(directory)) {
            reader = new BufferedReader(new StringReader(fileName));
            totalLength = fileName != null ? fileName.length() : 0;
        } else {
            openStream();
        }
    }

    protected static boolean isInlineSource(String name) {
        return STRINGS[16].equals(name);
    }

    protected boolean usesInlineSource() {
        return STRINGS[16].equals(directory);
    }

    private void openStream() throws IOException {
        File file = new File(directory, fileName);
        if (!file.exists()) {
            throw new FileNotFoundException(STRINGS[3] + file.getPath());
        }
        FileInputStream fis = new FileInputStream(file);
        totalLength = file.length();
        InputStream decompressed;
        if (multiplier != 0) {
            decompressed = SequenceFile.openDecompressed(fis, file.getAbsolutePath(), multiplier);
        } else {
            decompressed = fis;
        }
        try {
            reader = new BufferedReader(new InputStreamReader(decompressed, STRINGS[1]));
        } catch (UnsupportedEncodingException e) {
            reader = new BufferedReader(new InputStreamReader(decompressed));
        }
    }

    void close() {
        try {
            if (reader != null) {
                reader.close();
                reader = null;
            }
        } catch (IOException e) {
            logEntry(fileName, STRINGS[2] + fileName + "");
        }
    }

    boolean accept(SampleBuffer ts) {
        boolean res = filter == null || filter.accepts(ts);
        if (!res) {
            rejectedCount++;
        }
        return res;
    }

    void reportRejected(int index) {
        int c = getRejectedCount();
        if (c > 0) {
            AppRuntime.getLogSink().showMessage(STRINGS[14] + index + STRINGS[7] + c + STRINGS[6], 3);
        }
    }

    public void setFilter(Filter f) {
        filter = f;
    }

    public int getRejectedCount() {
        return rejectedCount;
    }

    void updateProgress() throws DefaultMessageException {
        if (totalLength == 0 || AppRuntime.getLogSink() == null) {
            return;
        }
        setProgress((float) bytesRead / totalLength);
    }

    void setProgress(float progress) throws DefaultMessageException {
        checkAborted();
        int value = (int) (progress * progressScale);
        int delta = value - lastReportedProgress;
        if (delta > 0) {
            SettingsWriter sw = AppRuntime.getLogSink();
            if (sw != null) {
                sw.advanceProgressBy(delta);
            }
            lastReportedProgress = value;
        }
    }

    public void setProgressScale(int val) {
        progressScale = val;
    }

    // Returns the next non-blank trimmed line, or null at end of input.
    String readNextLine() throws IOException {
        currentLine = "";
        while (currentLine != null) {
            if (currentLine.trim().length() == 0) {
                currentLine = reader.readLine();
                if (currentLine != null) {
                    bytesRead += currentLine.length() + 1;
                    currentLine = currentLine.trim();
                }
            } else {
                break;
            }
        }
        return currentLine;
    }

    void checkAborted() throws DefaultMessageException {
        SettingsWriter sw = AppRuntime.getLogSink();
        if (sw != null && sw.isCancelled()) {
            throw new DefaultMessageException(STRINGS[12]);
        }
    }

    public boolean isValidating() {
        return false;
    }

    public PairMap getFilterInfo() {
        return null;
    }

    void recordPacket(Payload codec) {
        int size = codec.getSize();
        maxPacketSize = Math.max(size, maxPacketSize);
        totalBytes += size;
        packetCount++;
    }

    public int getCount() {
        return maxPacketSize;
    }

    public int getLimit() {
        return packetCount;
    }

    public long getTimeout() {
        return totalBytes;
    }

    public void setLevel(int compressionLevel) {
        multiplier = compressionLevel;
    }

    @Override
    int sizeFactor() {
        if (filter == null) {
            return 1;
        } else {
            return filter.getWeight();
        }
    }

    private static char[] prepareChars(String s) {
        char[] cs = s.toCharArray();
        if (cs.length == 1) {
            cs[0] ^= 0x3c;
        }
        return cs;
    }

    private static String decodeString(int key, char[] cs) {
        for (int i = 0; i < cs.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 22;
                    break;
                case 1:
                    mask = 116;
                    break;
                case 2:
                    mask = 74;
                    break;
                case 3:
                    mask = 86;
                    break;
                case 4:
                    mask = 22;
                    break;
                case 5:
                    mask = 40;
                    break;
                default:
                    mask = 60;
                    break;
            }
            cs[i] = (char) (cs[i] ^ (key ^ mask));
        }
        return new String(cs).intern();
    }
}
