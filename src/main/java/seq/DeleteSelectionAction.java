/*
 * Acts on the workspace's current frame: depending on its type, the frame is handed to QuitAction,
 * moved, or removed, each move or removal being scheduled later through WorkspaceDesktop.
 * notifyCompleted runs only when no exception was thrown along the way.
 */
package seq;

import java.awt.event.ActionEvent;

public class DeleteSelectionAction extends BaseCommand {

    @Override
    public void actionPerformed(ActionEvent ae) {
        final String[] helpIds = HelpAction5.getHelpIds();
    	super.beforeAction();
        try {
            final WorkspaceDesktop workspace = Application.getWorkspace();
            final AbstractDetailPanel node = workspace.getCurrentFrame();
            // With no current frame the method returns here, before notifyCompleted.
            if (node == null) return;
            handled:
            {
                if (node instanceof ColumnSettings) {
                    QuitAction.getInstance().actionPerformed(ae);
                    if (helpIds != null) break handled;
                }
                if (node instanceof LogPanel) {
                    workspace.moveFrameLater(node);
                    if (helpIds != null) break handled;
                }
                workspace.removeFrameLater(node);
            }
            notifyCompleted(this);
        } catch (Throwable t) {
            Application.handleException(t);
        }
    }

    public static DeleteSelectionAction getInstance() {
        return instance;
    }

    private DeleteSelectionAction() {
        super(ActionKeys.DELETE_SELECTION);
    }

    private static DeleteSelectionAction instance = new DeleteSelectionAction();

}
