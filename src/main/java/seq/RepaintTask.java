/*
 * Walks a list of trace panels, building a CurveRenderer from each panel's sequence and then
 * resetting and repainting that panel. Each run takes a new generation number from the shared
 * static repaint counter, so starting another run makes an older one stop at its next item. It
 * also stops when the owner's view is gone or not showing.
 */
package seq;

import java.util.Iterator;
import java.util.Vector;

class RepaintTask
        implements Runnable {
    final PlaybackController owner;
    final Vector items;
    private int generation;
    private static final String taskName = decryptString(35, toCharBuffer(""));

    RepaintTask(PlaybackController seq, Vector pats) {
        owner = seq;
        items = pats;
    }

    @Override
    public void run() {
        // Increment then capture: this run's generation matches the counter only until another run
        // increments it.
        PlaybackController.repaintCount++;
        generation = PlaybackController.repaintCount;
        App.getRuntime().printLine(taskName);
        // The run state is set to the item count before any item is processed.
        App.getRuntime().setRunState(items.size());
        try {
            Iterator iter = items.iterator();
            while (iter.hasNext()) {
                // stop once the view is gone or a newer repaint has started
                if (owner.view == null || !owner.view.isShowing()
                        || generation != PlaybackController.repaintCount) {
                    break;
                }
                TracePanel ce = (TracePanel) iter.next();
                if (ce != null) {
                    Item sequence = ce.getSequence();
                    if (sequence != null) {
                        // The renderer is created only for its constructor's effect, and its
                        // reference is not kept.
                        new CurveRenderer(sequence);
                        if (ce != null) {
                            ce.resetView();
                            ce.repaint();
                        }
                    }
                }
                App.getRuntime().getDataFile();
            }
        }
        finally {
            // Runs even when the loop breaks early or a panel throws.
            App.getRuntime().checkCid();
        }
    }

    private static char[] toCharBuffer(String str) {
        char[] chars = str.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x64;
        }
        return chars;
    }

    private static String decryptString(int key, char[] encrypted) {
        char[] decrypted = encrypted;
        for (int i = 0; i < decrypted.length; i++) {
            decrypted[i] ^= key ^ switch (i % 7) {
                case 0 -> 102;
                case 1 -> 124;
                case 2 -> 117;
                case 3 -> 53;
                case 4 -> 39;
                case 5 -> 18;
                default -> 100;
            };
        }
        char[] rv = decrypted;
        return new String(rv).intern();
    }
}
