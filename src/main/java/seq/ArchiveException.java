package seq;

/** Thrown when an archive or a stored file cannot be read or used. */
public class ArchiveException extends java.io.IOException {
    public ArchiveException(String message) {
        super(message);
    }
}
