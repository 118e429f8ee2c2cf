package seq;

import java.util.Vector;

// On the event thread: takes a message dialog down (stops its raiser, then disposes it). As a thread of its own:
// refreshes the views of the items of the selections it was given.
class RefreshTask extends Thread {
    private final MessageDialog dialog;
    private final Vector<ItemList> selections = new Vector<ItemList>();

    RefreshTask(MessageDialog dialog) {
        this.dialog = dialog;
    }

    RefreshTask() {
        this(null);
    }

    void addSelection(ItemList selection) {
        if (selection != null) {
            selections.add(selection);
        }
    }

    @Override
    public void run() {
        if (dialog != null) {
            dialog.releaseTask();
            dialog.disposeNow();
            return;
        }
        for (ItemList selection : selections) {
            for (Item item : selection) {
                item.refresh();
            }
        }
    }
}
