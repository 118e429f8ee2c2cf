package seq;

/** Marker type of a package constructor; callers pass null. */
final class FileChooserRowTag {
    private FileChooserRowTag() {
    }
}
