package seq;

/**
 * Writes the basic records of a key export like {@link NoteWriter}, to files
 * of the archive type.
 */
public class MemorySequenceWriter extends NoteWriter {

    public MemorySequenceWriter(String fileName) {
        super(fileName);
    }

    @Override
    public String getSuffix() {
        return StoragePaths.appendSuffix(getFileName(), StoragePaths.ARCHIVE_TYPE);
    }
}
