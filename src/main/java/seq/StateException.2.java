package seq;

@SuppressWarnings("serial")
class StateException extends RuntimeException {
  final GotoPageAction action;

  StateException(GotoPageAction action, String message) {
    super(message);
    this.action = action;
  }
}
