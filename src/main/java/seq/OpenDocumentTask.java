/*
 * Runnable that first fires the shared CountOperation instance, then has the workspace create view
 * type 1 for the stored document, rebuilds that view and activates it.
 */
package seq;

class OpenDocumentTask
implements Runnable {
    final Document2 document;
    final SelectionAction2 owner;

    OpenDocumentTask(SelectionAction2 selectionAction2, Document2 document2) {
        this.owner = selectionAction2;
        this.document = document2;
    }

    public void run() {
        CountOperation.getInstance().actionPerformed(null);
        // If createView returns anything but a Selection here, the cast throws ClassCastException.
        Selection selection = (Selection)App.getWorkspace().createView(1, this.document);
        selection.rebuild();
        selection.activate();
    }
}
