/*
 * IOException subtype that carries only a message, with no added state.
 */
package seq;

import java.io.IOException;

public class TransferException
extends IOException {
    public TransferException(String string) {
        super(string);
    }
}
