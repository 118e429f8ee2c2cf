package seq;

/** Thrown when a page cannot be fetched; also holds the fetcher's guard entries. */
public class FetchException extends Exception {
    private static Flag[] entries;

    public static Flag[] getEntries() {
        return entries;
    }

    public static void setEntries(Flag[] flags) {
        entries = flags;
    }
}
