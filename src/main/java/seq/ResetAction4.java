/*
 * Reset command that, after base preparation, delegates to FindNextAction's moveCursor with false;
 * its shared instance is created eagerly when the class loads.
 */
package seq;

import java.awt.event.ActionEvent;

/**
 * Delegates to {@link FindNextAction}.
 */
public class ResetAction4 extends BaseCommand {
    public ResetAction4() {
        super(ActionType.RESET);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        prepare();
        FindNextAction.getInstance().moveCursor(false);
    }

    public static ResetAction4 getInstance() {
        return instance;
    }

    private static ResetAction4 instance =
        new ResetAction4();

}
