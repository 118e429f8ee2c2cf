package seq;

import java.io.File;

/** A cached file, known by its name and the time it was last changed. */
class FileCacheEntry {
    private final File file;
    private final long timestamp;

    FileCacheEntry(File file) {
        this.file = file;
        this.timestamp = file.lastModified();
    }

    String getValue() {
        return file.getName();
    }

    long getTimestamp() {
        return timestamp;
    }

    File getFile() {
        return file;
    }

    boolean isExpired(long maxAgeMillis) {
        return System.currentTimeMillis() - timestamp > maxAgeMillis;
    }

    boolean isOlderThan(FileCacheEntry other) {
        return timestamp < other.timestamp;
    }

    void deleteFile() {
        file.delete();
    }
}
