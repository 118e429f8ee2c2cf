/*
 * Contract for reading text one line at a time, with one-character peeking.
 */
package keyserver;

/**
 * The line source.
 */
public interface LineSource {
    public String readLine();
    public int getLineNumber();
    public int peekChar();
    public void close();
}
