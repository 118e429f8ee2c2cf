/*
 * Builds the action's map on a background thread, stores it on the action, then posts a
 * CursorResetTask holding that map to the Swing event thread.
 */
package seq;

import javax.swing.SwingUtilities;

class ResultDispatcher extends Thread {
    final ModeAction action;

    ResultDispatcher(ModeAction modeAction) {
        this.action = modeAction;
    }

    @Override
    public void run() {
        TypedKeyMap builtMap = this.action.buildMap();
        this.action.map = builtMap;
        SwingUtilities.invokeLater(new CursorResetTask(this, builtMap));
    }
}
