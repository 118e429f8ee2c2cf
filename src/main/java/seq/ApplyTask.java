/*
 * Runnable that rebuilds the Selection it was given and then activates it, in that order.
 */
package seq;

class ApplyTask
implements Runnable {
    final Selection dialog;
    final SelectionAction2 owner;

    ApplyTask(SelectionAction2 selectionAction2, Selection selection) {
        this.owner = selectionAction2;
        this.dialog = selection;
    }

    public void run() {
        this.dialog.rebuild();
        this.dialog.activate();
    }
}
