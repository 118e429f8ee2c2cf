/*
 * Plain holder of a label, three flags and a marker character, bound to the SaveImageAction passed
 * at construction.
 */
package seq;

class SessionState {

    String label;

    boolean enabledFlag;

    boolean selectedFlag;

    boolean pendingFlag;

    char marker;

    final SaveImageAction source;

    SessionState(SaveImageAction action) {
        source = action;
    }
}
