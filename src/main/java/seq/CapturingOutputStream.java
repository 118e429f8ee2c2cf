/*
 * In-memory byte buffer starting at 4096 bytes; drain turns the collected bytes into text and
 * empties the buffer.
 */
package seq;

import java.io.ByteArrayOutputStream;

class CapturingOutputStream extends ByteArrayOutputStream {
    public CapturingOutputStream() {
        super(4096);
    }

    public synchronized String drain() {
        String string = new String(this.buf, 0, this.count);
        this.reset();
        return string;
    }
}
