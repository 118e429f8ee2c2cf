/*
 * One-shot 80 ms timer whose firing hands control to a ReloadListener for the owning selection.
 */
package seq;

import javax.swing.Timer;

class RefreshTimer extends Timer {

  final Selection owner;

  RefreshTimer(Selection owner) {
    super(80, null);
    this.owner = owner;
    addActionListener(new ReloadListener(owner, null));
    setRepeats(false);
  }

}
