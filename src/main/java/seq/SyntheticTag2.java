package seq;

/** Marker type of a package constructor; callers pass null. */
final class SyntheticTag2 {
    private SyntheticTag2() {
    }
}
