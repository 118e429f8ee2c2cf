package seq;

import javax.swing.SwingUtilities;

// Shows the counts behind a menu command (items, blank or N-only items, marked items, the rest, residues and gaps)
// in the value dialog, on the event thread; a silent run (no event) only counts.
class Editor {
    final MenuCommands command;
    final boolean silent;
    final DialogOptions options = new DialogOptions();
    ShowDialogTask task;

    Editor(MenuCommands command, boolean silent) {
        this.command = command;
        this.silent = silent;
    }

    void count() {
        Item[] items = App.getSession().getItems();
        if (items == null) {
            return;
        }
        options.valueOne = items.length;
        for (Item item : items) {
            int gaps = 0;
            boolean filler = true;
            for (int i = 0; i < item.length(); i++) {
                char c = item.charAt(i);
                if (c == '-') {
                    gaps++;
                } else if (c != 'N' && c != 'n') {
                    filler = false;
                }
            }
            if (item.isBlank() || filler) {
                options.valueTwo++;
            } else if (item.isMarked()) {
                options.valueThree++;
            } else {
                options.valueFour++;
            }
            options.valueFive += item.length() - gaps;
            options.valueSix += gaps;
        }
    }

    boolean show() {
        count();
        if (silent) {
            return false;
        }
        task = new ShowDialogTask(this, options);
        try {
            if (SwingUtilities.isEventDispatchThread()) {
                task.run();
            } else {
                SwingUtilities.invokeAndWait(task);
            }
        } catch (Exception e) {
            AppRuntime.handleException(e);
            return false;
        }
        return task.accepted;
    }
}
