/*
 * Popup menu holding two file actions, a separator and a selection action, each taken from its
 * shared singleton instance.
 */
package seq;

public class FileMenu extends ContextMenu
{
    public FileMenu()
    {
        buildItems();
    }

    ////////////////////////////////////////////////////////////////////////////

    private void buildItems()
    {
        addItem(InfoAction.getInstance());
        addItem(BatchExporter2.getInstance());

        addSeparator();

        addItem(SelectionAction2.getInstance());
    }
}
