/*
 * An unchecked exception tied to either a WindowPlacer or a GotoPageAction; each constructor
 * leaves the other reference null, and only the action form carries a message.
 */
package seq;

@SuppressWarnings("serial")
class StateException extends RuntimeException {
    final WindowPlacer placer;
    final GotoPageAction action;

    public StateException(WindowPlacer placer) {
        super();
        this.placer = placer;
        this.action = null;
    }

    StateException(GotoPageAction action, String message) {
        super(message);
        this.placer = null;
        this.action = action;
    }
}
