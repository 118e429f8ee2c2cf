/*
 * Action that, once BatchAction2.checkSession passes, shows a PreferencesDialog2, maps the chosen
 * mode to one of five shared batch actions, and runs that action with execute(null).
 * showSelectorDialog also sets the static autoSelect flag, and execute then passes that flag to
 * BatchAction2.setDryRun just before the child runs. The dialog call must therefore come before
 * the setDryRun call.
 */
package seq;

import java.awt.event.ActionEvent;

/**
 * Opens the selector dialog and runs the chosen batch action.
 */
public class SelectAction extends BaseAction {
    /**
     * The singleton instance of the action.
     */
    private static SelectAction instance = new SelectAction();
    /**
     * Shared by the two methods: showSelectorDialog writes it on every call and execute reads it
     * afterwards.
     */
    private static boolean autoSelect = true;

    @Override
    protected void execute(ActionEvent evt) {
        ListenerHub[] listenerCheck = BatchAction2.getFilters();
        if (!BatchAction2.checkSession()) {
            return;
        }
        // show dialog - exit if cancelled
        int dialogResult = this.showSelectorDialog();
        // A result of -1 means the dialog was cancelled, so no action runs.
        if (dialogResult == -1) {
            return;
        }
        // pick the child action based on dialog result
        BatchItemAction child;
        // With a null filter array, modes 0 to 3 select ReadAction, TrimAction, ClearAction and
        // ScaleAction; any other mode ends at CountAction.
        select:
        {
            if (dialogResult == 0) {
                child = ReadAction.getInstance();
                if (listenerCheck == null)
                    break select;
            }
            if (dialogResult == 1) {
                child = TrimAction.getInstance();
                if (listenerCheck == null)
                    break select;
            }
            if (dialogResult == 2) {
                child = ClearAction.getInstance();
                if (listenerCheck == null)
                    break select;
            }
            if (dialogResult == 3) {
                child = ScaleAction.getInstance();
                if (listenerCheck != null)
                    child = CountAction.getInstance();
            } else {
                child = CountAction.getInstance();
            }
        }
        // run child action with selected scope
        if (child != null) {
            // Applies the flag chosen in showSelectorDialog to the batch run that follows.
            BatchAction2.setDryRun(SelectAction.autoSelect);
            child.execute(null);
        }
    }

    private int showSelectorDialog() {
        final PreferencesDialog2 dialog = new PreferencesDialog2(App.getMainFrame2());
        ListenerHub[] listeners = BatchAction2.getFilters();
        Selection3 selection = App.getDocumentSet();
        // With all documents selected, autoSelect becomes false unless BatchAction2.getFilters
        // returned a non-null array; any other selection state sets it to true.
        if (selection.isAll()) {
            SelectAction.autoSelect = (listeners != null);
        } else {
            SelectAction.autoSelect = true;
        }
        dialog.show();
        // A dialog that is not dirty counts as cancelled and yields -1; otherwise the mode is
        // used, so, for example, mode 2 selects ClearAction.
        int result = dialog.isDirty() ? dialog.getMode() : -1;
        return result;
    }

    public static SelectAction getInstance() {
        return instance;
    }

    private SelectAction() {
        super(ActionType.V);
    }
}
