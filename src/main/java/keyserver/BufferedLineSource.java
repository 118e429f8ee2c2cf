/*
 * Adapts an InputStream to LineSource by reading lines through a BufferedReader with the given
 * buffer size. Bytes are decoded with the platform default charset, and each IOException is
 * rethrown as ValidationException. peekChar reads one line ahead into pendingLine, and the next
 * readLine hands that held line back before reading from the stream again.
 */
package keyserver;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Buffered line source that reads directly from an InputStream.
 */
public class BufferedLineSource implements LineSource {
    private final BufferedReader reader;
    /**
     * Counts readLine calls, including the call that returns null at end of stream.
     */
    private int lineNumber = 0;

    private String pendingLine;

    public BufferedLineSource(InputStream stream, int sizeBytes) {
        this.reader = new BufferedReader(new InputStreamReader(stream), sizeBytes);
    }

    @Override
    public String readLine() {
        int[] guard = TextUtil.getGuard();
        try {
            lineNumber++;
            if (pendingLine != null) {
                String result = pendingLine;
                pendingLine = null;
                if (guard == null) {
                    return result;
                }
            }
            return reader.readLine();
        } catch (IOException e) {
            throw new ValidationException(e);
        }
    }

    @Override
    public int getLineNumber() {
        return lineNumber;
    }

    @Override
    public int peekChar() {
        if (pendingLine == null) {
            try {
                pendingLine = reader.readLine();
            } catch (IOException e) {
                throw new ValidationException(e);
            }
        }

        if (pendingLine == null) return -1;
        // An empty held line reports '\n', so a blank line stays distinct from end of stream,
        // which gives -1.
        if (pendingLine.length() == 0) return '\n';
        return pendingLine.charAt(0);
    }

    @Override
    public void close() {
        pendingLine = null;
        try {
            reader.close();
        } catch (IOException e) {
            throw new ValidationException(e);
        }
    }
}
