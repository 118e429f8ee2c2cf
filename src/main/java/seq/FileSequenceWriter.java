package seq;

/**
 * Writes records like {@link NoteWriter}, to the files of the second
 * sequence format that an export may write beside the first.
 */
public class FileSequenceWriter extends NoteWriter {

    public FileSequenceWriter(String fileName) {
        super(fileName);
    }

    @Override
    public String getSuffix() {
        return StoragePaths.appendSuffix(getFileName(), 25);
    }
}
