package seq;

import java.awt.event.ActionEvent;

/** Runs the configured script over items and tells how it ended (the script action). */
interface Monitor {

    static Monitor getInstance() {
        return ScriptRunAction.getInstance();
    }

    void performWith(ItemList documents, ActionEvent e);

    int getResult();
}
