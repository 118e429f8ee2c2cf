/*
 * Picks the owner's tool mode from the modifier keys held during an action.
 */
package seq;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ToolModeListener implements ActionListener {

    final PlaybackController owner;

    private ToolModeListener(PlaybackController seq) {
        owner = seq;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // In ActionEvent modifiers, mask 1 is Shift and mask 8 is Alt, so the ctrl flag reflects
        // Alt.
        boolean shift = (e.getModifiers() & 1) != 0;
        boolean ctrl = (e.getModifiers() & 8) != 0;
        int newMode;
        // a modifier toggles its mode; selecting the current mode again switches back to 1
        if (shift & ctrl) {
            newMode = owner.mode == 4 ? 1 : 4;
        } else if (shift) {
            newMode = owner.mode == 3 ? 1 : 3;
        } else if (ctrl) {
            newMode = owner.mode == 5 ? 1 : 5;
        } else {
            // With no modifier, mode 1 is chosen while playing and mode 2 otherwise.
            newMode = owner.isPlaying() ? 1 : 2;
        }
        owner.setMode(newMode);
    }

    ToolModeListener(PlaybackController seq, RefreshTask2 ignored) {
        this(seq);
    }
}
