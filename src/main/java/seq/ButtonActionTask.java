/*
 * Runnable that triggers the Dialogs handler's actionPerformed with a null event each time it
 * runs.
 */
package seq;

class ButtonActionTask implements Runnable {
  final FileChecker verifier;
  final Dialogs dialogs;
  
  ButtonActionTask(FileChecker verifier, Dialogs dialogs) { this.verifier = verifier; this.dialogs = dialogs; }
  
  @Override
  public void run() {
    dialogs.actionPerformed(null);
  }

}
