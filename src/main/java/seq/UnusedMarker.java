/*
 * Declares an empty package-private class whose constructor takes no arguments and does nothing.
 */
package seq;

class UnusedMarker {
    UnusedMarker() {
    }
}
