/*
 * Runnable that shows a titled error message in a modal JOptionPane dialog. A WindowRaiser built
 * for the dialog is stopped in a finally block once show returns, and BaseDialog.pauseBriefly runs
 * afterwards. The ActionHandler constructor argument is ignored.
 */
package seq;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

class MessageDialog2 implements Runnable {
  private String title = null;
  private String message = null;
  
  private MessageDialog2(String title, String message) {
    this.title = title;
    this.message = message;
  }

  MessageDialog2(String title, String message, ActionHandler ignored) {
    this(title, message);
  }

  public void run() {
    JOptionPane optionPane = new JOptionPane(message, JOptionPane.ERROR_MESSAGE);
    JDialog dialog = optionPane.createDialog(null, title);
    dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
    WindowRaiser raiser = new WindowRaiser(dialog, 1000);
    try {
      dialog.show();
    } finally {
      if (raiser != null)
        raiser.stop();
    }
    BaseDialog.pauseBriefly();
  }
}
