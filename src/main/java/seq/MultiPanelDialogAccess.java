package seq;

/** Marker type of a package constructor; callers pass null. */
final class MultiPanelDialogAccess {
    private MultiPanelDialogAccess() {
    }
}
