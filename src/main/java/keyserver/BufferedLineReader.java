/*
 * Splits a byte stream into lines, reading through a fixed-size byte buffer and widening each byte
 * to a char 0..255. readLine gathers chars into a growable array until it meets \n, \r or \r\n,
 * optionally keeping the terminator, and uses peekChar to look one byte past a \r. fill marks end
 * of stream by setting bufferLen to -1. A partial last line is still returned, and after that
 * readLine returns null. lineNumber counts each line returned.
 */
package keyserver;

import java.io.IOException;
import java.io.InputStream;

public class BufferedLineReader implements LineSource
{    
    public BufferedLineReader(InputStream ic, int size)
    {
        input = ic;
        buffer = new byte[size];
        bufferLen = 0;
        bufferPos = 0;
    }

    public String readLine()
    {
        return readLine(false);
    }
    public String readLine(boolean newline)
    {
        int pos = 0;

        do
        {
            // Once end of stream has been seen, no further read is tried. Pending chars become the
            // last line, and with none the result is null.
            if (bufferLen == -1)
            {
                String output = null;
                if (pos > 0)
                {
                    lineNumber++;
                    output = new String(lineChars, 0, pos);
                }

                return output;
            }
            if (bufferPos == bufferLen)
                fill();
            // a refill that hit end of stream leaves bufferLen at -1
            if (bufferPos == bufferLen || bufferLen == -1)
            {
                String output = null;
                if (pos > 0)
                {
                    lineNumber++;
                    output = new String(lineChars, 0, pos);
                }

                return output;
            }
            char next = (char)(buffer[bufferPos++] & 255);
            if (next == '\n' || next == '\r')
            {
                if (newline)
                {
                    lineChars[pos++] = next;
                    // A \r followed by \n is treated as one terminator and both chars are kept, so
                    // "a\r\nb" yields "a\r\n" and then "b".
                    if (next == '\r'
                        && peekChar() == 10)
                    {
                        lineChars[pos++] = (char)buffer[bufferPos++];
                    }

                    break;
                }

                // Without the keep flag the \n of a \r\n pair is skipped, so "a\r\nb" yields "a"
                // and then "b" rather than an empty line in between.
                if (next == '\r'
                    && peekChar() == 10)
                    bufferPos++;
                break;
            }

            // The array grows while at least two free slots remain, so the keeping path can store
            // both \r and \n without another check.
            if (pos > lineChars.length - 3)
            {
                char expanded[] = new char[lineChars.length + 1000];
                System.arraycopy(lineChars, 0, expanded, 0, lineChars.length);
                lineChars = expanded;
            }

            lineChars[pos++] = next;
        } while (true);

        lineNumber++;
        return new String(lineChars, 0, pos);
    }
        
    public int getLineNumber()
    {
        return lineNumber;
    }
    
    /**
     * Returns the next byte without consuming it, refilling the buffer first if it is drained, and
     * -1 at end of stream.
     */
    public int peekChar()
    {
        if (bufferPos == bufferLen)
            fill();
        if (bufferPos == bufferLen || bufferLen == -1)
            return -1;
        return buffer[bufferPos];
    }

    private void fill()
    {
        try
        {
            bufferLen = input.read(buffer);
            bufferPos = 0;
        }
        catch (IOException ex)
        {
            throw new ValidationException(ex);
        }
    }

    public void close()
    {
        try
        {
            input.close();
        }
        catch (IOException ex)
        {
        }
    }
    
    private final InputStream input;
    private int bufferLen;
    private byte buffer[];
    private int bufferPos;
    private char lineChars[] = new char[10000];
    private int lineNumber = 0;
}
