package seq;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;

public class FileRecordWriter extends RecordWriter {

    private BufferedWriter writer;
    private static final String errorLabel = decodeString(31, toCharBuffer(""));

    public FileRecordWriter(String path) throws IOException {

        FileWriter fileWriter = new FileWriter(path);
        this.writer = new BufferedWriter(fileWriter);
    }

    @Override
    public void handleRecord(LogEntry entry) throws IOException {

        String line = entry.toString();
        this.writer.write(line);
    }

    @Override
    public void finish() {

        if (this.writer != null) {
            try {
                this.writer.close();
            } catch (IOException e) {
                AppRuntime.printError(e, errorLabel, null);
            }
        }
    }

    public void flush() throws IOException {

        try {
            if (this.writer != null) {
                this.writer.flush();
            }
        } catch (IOException e) {
            throw asIOException(e);
        }
    }

    private static IOException asIOException(IOException e) {
        return e;
    }

    private static char[] toCharBuffer(String s) {
        char[] buf = s.toCharArray();
        if (buf.length == 1) buf[0] ^= 0x6d;
        return buf;
    }

    private static String decodeString(int key, char[] buf) {
        for (int i = 0; i < buf.length; i++) {
            int mask;
            switch (i % 7) {
                case 0: mask = '\u000B'; break;
                case 1: mask = '\u0005'; break;
                case 2: mask = '\u001D'; break;
                case 3: mask = '\u0012'; break;
                case 4: mask = 'c'; break;
                case 5: mask = 'v'; break;
                default: mask = 'm'; break;
            }
            buf[i] ^= (key ^ mask);
        }
        return new String(buf).intern();
    }
}
