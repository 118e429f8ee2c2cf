/*
 * Responds to any AWT action event by calling AppRuntime.resetAfterOutOfMemory.
 */
package seq;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ActionHandler implements ActionListener {
  public void actionPerformed(ActionEvent evt) { AppRuntime.resetAfterOutOfMemory(); }
}
