/*
 * Output stream that discards every byte written to it; the owner reference is only stored.
 */
package seq;

import java.io.OutputStream;

class NullOutputStream extends OutputStream {
    final ExternalToolTask owner;

    NullOutputStream(ExternalToolTask externalToolTask) {
        this.owner = externalToolTask;
    }

    @Override
    public void write(int b2) {
    }
}
