/*
 * Singleton command that applies the active item according to which panel is current in the
 * workspace; actionPerformed runs the base pre-run hook, then applyToCurrent, and passes any
 * Throwable to App.handleError. The static mode read from ExtendSelectionAction2 steers the flow:
 * a nonzero mode stops after the first matching panel branch, while mode zero lets a Selection
 * panel fall through into the later branches.
 */
package seq;

import java.awt.event.ActionEvent;

public class ApplyCurrentAction extends BaseCommand {

    private static ApplyCurrentAction ourInstance = new ApplyCurrentAction();

    private ApplyCurrentAction() {
        super(ActionType.APPLY_CURRENT);
    }

    public void actionPerformed(ActionEvent e) {
        beforeRun();
        try {
            applyToCurrent();
        }
        catch (Throwable ex) {
            App.handleError(ex);
        }
    }

    public static ApplyCurrentAction getInstance() {
        return ourInstance;
    }

    private void applyToCurrent() {
        WorkspaceDesktop dm = App.getWorkspace();
        int s = ExtendSelectionAction2.getMode3();
        AbstractDetailPanel source = dm.getCurrentFrame();

        Item d = App.getDocumentSet().getActiveItem();
        if (source instanceof Selection) {
            if (d != null) {
                if (d.equals(((Selection) source).getItem())) {
                    ((Selection) source).selectRange(d, 0, d.getLength(), true);
                    // With a nonzero mode, selecting the whole item from 0 to its length is the
                    // only effect; with mode zero the item is also applied just below.
                    if (s != 0) {
                        return;
                    }
                }
            }

            if (d == null) {
                return;
            }

            d.applyCurrent();
            if (s != 0) {
                return;
            }
        }

        if (source instanceof PageViewPanel || source instanceof PlaylistPanel) {
            if (d == null) {
                return;
            }

            d.applyCurrent();
            if (s != 0) {
                return;
            }
        }

        if (source instanceof ColumnSettings) {
            ((ColumnSettings) source).commit();
        }
    }
}
