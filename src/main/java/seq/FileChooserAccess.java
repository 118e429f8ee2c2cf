package seq;

/** Marker type of a package constructor; callers pass null. */
final class FileChooserAccess {
    private FileChooserAccess() {
    }
}
