/*
 * A polling task that produces a ServerConnection for a given name and version, storing any
 * IOException instead of throwing it. doWork first takes the pooled connection at index 0, or
 * queries the servers when the pool yields none. It keeps that connection only if its remote host
 * equals the name or its remote address equals the version; otherwise it evicts it and queries
 * again. The chosen connection is then handshaken with the shared dialog. When the debug level is
 * nonzero, a freshly queried connection is returned without the host check or handshake. Callers
 * read the outcome afterwards through hasError, getError and getEntry, and the entry may be null.
 */
package keyserver;

import java.io.IOException;

import seq.AppRuntime;
import seq.Checkable;
import seq.PollingTask;

/**
 * Task that obtains a server connection, reusing the pooled one where its
 * host or address still matches and querying the servers otherwise.
 */
class EntryLoader extends PollingTask {
    private String name;
    private String version;
    private long lastModified;
    /**
     * Stays null unless the outer catch in doWork records a failure.
     */
    private IOException loadError = null;
    private ServerConnection entry;
    final KeyFetcher cache;

    EntryLoader(KeyFetcher cache, Checkable keyEntry, String name, String version, long lastModified) {
        super(keyEntry);
        this.cache = cache;
        this.version = version;
        this.name = name;
        this.lastModified = lastModified;
    }

    boolean hasError() { return loadError != null; }
    IOException getError() { return loadError; }
    ServerConnection getEntry() { return entry; }

    @Override
    protected void doWork() {
        // Read once up front; a nonzero level makes each fresh query below end the task early.
        final int debugLevel = ServerConnection.getDebugLevel();
        try {
            final SessionPool pool = SessionPool.getInstance();
            try {
                // Only slot 0 of the pool is consulted; a null result leads to a fresh server
                // query.
                entry = pool.get(0);
                if (entry == null) {
                    AppRuntime.logLine(STRINGS[0]);
                    entry = KeyFetcher.queryServers(name, version, lastModified);
                    if (debugLevel != 0) {
                        return;
                    }
                }
            } catch (IOException ex) {
                // Rethrown unchanged so the outer catch stores it in loadError rather than letting
                // it escape doWork.
                throw passThrough(ex);
            }
            AppRuntime.logLine(STRINGS[5]);
            final String remoteHost = entry.getRemoteHost();
            final String remoteAddress = entry.getRemoteAddress();
            try {
                // The pooled connection is kept when either value matches, e.g. a matching host
                // with a differing address still reuses it; only when both differ is it replaced.
                if (!remoteHost.equals(name) && !remoteAddress.equals(version)) {
                    AppRuntime.logLine(STRINGS[6] + name + STRINGS[4] + STRINGS[2] + remoteHost + STRINGS[1]);
                    // Removal comes before the new query, so a failure in queryServers still
                    // leaves the mismatched connection out of the pool.
                    pool.remove(entry);
                    entry = KeyFetcher.queryServers(name, version, lastModified);
                    if (debugLevel != 0) {
                        return;
                    }
                }
            } catch (IOException ex) {
                throw passThrough(ex);
            }
            try {
                // An IOException here triggers one re-query whose result is kept without a second
                // handshake, while a DefaultMessageException clears the entry.
                entry.handshake(KeyFetcher.dialog);
            } catch (IOException e) {
                AppRuntime.logException(STRINGS[3], e);
                // One more chance for us, maybe
                entry = KeyFetcher.queryServers(name, version, lastModified);
            } catch (DefaultMessageException e) {
                AppRuntime.logException(STRINGS[7], e);
                // With entry null and loadError unset, callers see neither a connection nor an
                // error.
                entry = null;
            }
        } catch (IOException e) {
            // Catches queryServers failures from every stage, including the retry after a failed
            // handshake; entry keeps whatever it held before the failing call.
            this.loadError = e;
        }
    }

    /**
     * Identity helper that returns its argument so the call site can throw it.
     */
    private static IOException passThrough(IOException _e) {
        return _e;
    }

    private static final String[] STRINGS;
    static {
        String[] ss = new String[8];
        int count = 0;
        String data = "";
        int length = ""
                .length();
        char size = '8';
        int pos = -1;
        java.util.Arrays.fill(ss, "");
        while (length > 0) {
            pos++;
            ss[count++] = decode(91, unmask(data.substring(pos, pos + size)));
            if ((pos += size) >= length) {
                break;
            }
            size = data.charAt(pos);
        }
        data = "";
        length = ""
                .length();
        size = ' ';
        pos = -1;
        while (length > 0) {
            pos++;
            ss[count++] = decode(49, unmask(data.substring(pos, pos + size)));
            if ((pos += size) >= length) {
                break;
            }
            size = data.charAt(pos);
        }
        STRINGS = ss;
    }

    private static char[] unmask(String s) {
        char[] cs = s.toCharArray();
        // Only single-character strings get this extra XOR before decode; longer arrays pass
        // through untouched.
        if (cs.length == 1) {
            cs[0] ^= 0x38;
        }
        return cs;
    }

    // Reverses the XOR masking of the packed string table.
    private static String decode(int key, char[] cs) {
        for (int i = 0; i < cs.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 67;
                    break;
                case 1:
                    mask = 2;
                    break;
                case 2:
                    mask = 80;
                    break;
                case 3:
                    mask = 110;
                    break;
                case 4:
                    mask = 51;
                    break;
                case 5:
                    mask = 38;
                    break;
                default:
                    mask = 56;
                    break;
            }
            // Each char is XORed with the key combined with a mask picked by position modulo 7, so
            // the pattern repeats every seven characters; the result is interned.
            cs[i] = (char) (cs[i] ^ (key ^ mask));
        }
        return new String(cs).intern();
    }
}
