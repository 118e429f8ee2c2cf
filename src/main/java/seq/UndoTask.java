/*
 * Undoes one step through AppRuntime.undoManager, then reruns Initializer.runInit.
 */
package seq;

final class UndoTask implements Runnable {
  public void run() {
    AppRuntime.undoManager.undo();
    Initializer.runInit();
  }
}
