/*
 * ScriptSession.invokeAction either runs it synchronously through LayoutUtil.runAndWait or queues
 * it with SwingUtilities.invokeLater, depending on ensureInvoke.
 */
package seq;

/** Run the given global action. */
class ViewActionTask implements Runnable {
  final MenuAction action;
  final ScriptSession verifier;
    
  ViewActionTask(ScriptSession verifier, MenuAction a) {
    this.verifier = verifier;
    this.action = a;
  }
    
  @Override
  public void run() {
    action.actionPerformed(null);
  }
}
