/*
 * IOException subtype that keeps a wrapped Exception in its own private field, apart from
 * Throwable's cause, so getCause does not return it. It also exposes a class-wide ListenerHub
 * array through a static setter and getter.
 */
package seq;

import java.io.IOException;

public class StorageException
extends IOException {
    private Exception cause;
    private static ListenerHub[] entries;

    static {
        if (StorageException.getEntries() != null) {
            StorageException.setEntries(new ListenerHub[2]);
        }
    }

    public StorageException(Exception exception, String string) {
        super(string);
        this.cause = exception;
    }

    public static void setEntries(ListenerHub[] listenerHubArray) {
        entries = listenerHubArray;
    }

    public static ListenerHub[] getEntries() {
        return entries;
    }
}
