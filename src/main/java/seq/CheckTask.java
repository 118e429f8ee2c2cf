package seq;

/** Checks an item of the session by name on the event thread and keeps the outcome. */
class CheckTask implements Runnable {
  final ScriptSession owner;
  final String name;
  boolean result;

  CheckTask(ScriptSession owner, String name) {
    this.owner = owner;
    this.name = name;
  }

  @Override
  public void run() {
    result = owner.checkTarget(name);
  }
}
