/*
 * Debounces scrolling: each restartWith call replaces the pending value and restarts a one-shot 25
 * ms timer, so only the last value of a quick burst reaches the owner's scrollTo.
 */
package seq;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Timer;

class DelayedValueTimer extends Timer implements ActionListener {

  private int value;
  final SequenceViewPanel owner;

  DelayedValueTimer(SequenceViewPanel owner) {
    super(25, null);
    this.owner = owner;
    addActionListener(this);
    setRepeats(false);
  }

  public void actionPerformed(ActionEvent evt) {
    try {
      owner.scrollTo(value);
    } catch (Exception err) { }
  }

  public void restartWith(int value) {
    // Stopping first discards any pending fire, so an earlier value can never be delivered after a
    // newer one is stored.
    stop();
    this.value = value;
    start();
  }
}
