/*
 * Builds a popup menu whose three radio items show how two boolean theme settings combine,
 * followed by two open actions. It also records the panel type of the detail panel that contains
 * the owner component. The constructor fills the items first and then walks the owner's parent
 * chain to capture that type, which getIndex returns later.
 */
package seq;

import java.awt.Component;

import javax.swing.JButton;

public class ContextMenu2 extends ContextMenu
{
    /**
     * Panel type of the nearest enclosing AbstractDetailPanel; it stays 0 when the owner has no
     * such ancestor.
     */
    private int index;

    ////////////////////////////////////////////////////////////////////////////

    public ContextMenu2(Component owner)
    {
        buildItems(owner);
        bindToWindow(owner);
    }

    ////////////////////////////////////////////////////////////////////////////

    private void bindToWindow(Component owner)
    {
        // find the enclosing detail panel:

        AbstractDetailPanel panel = null;

        // The walk starts at the owner itself, so an owner that is a detail panel matches at once;
        // a null owner skips the loop.
        for (Component c = owner; c != null; c = c.getParent())
        {
            if (c instanceof AbstractDetailPanel)
            {
                panel = (AbstractDetailPanel)c;

                break;
            }
        }

        if (panel != null)
            index = panel.getPanelType();
    }

    ////////////////////////////////////////////////////////////////////////////

    protected void buildItems(Component owner)
    {
        final ThemeSettings context = App.getConfig();
        final boolean applet = ContextMenu.getSharedFlag();

        // The three radio states are shadowed only, strikethrough only, and both; when neither
        // setting is on, none of the items starts selected.
        final boolean mask = context.isShadowed() &&
            !context.isStrikethrough();

        addRadioItem(ShowSecondOnlyAction.getInstance(), mask);

        final boolean focus = context.isStrikethrough() &&
            !context.isShadowed();

        addRadioItem(ShowFirstOnlyAction.getInstance(), focus);

        final boolean mediator = context.isShadowed() &&
            context.isStrikethrough();

        addRadioItem(ShowBothAction.getInstance(), mediator);

        addSeparator();

        final OpenRecentAction radioAction =
            OpenRecentAction.getInstance();

        // The recent-files item is added only when the menu is owned by a button, and that button
        // becomes the action's target.
        if (owner != null && owner instanceof JButton)
        {
            radioAction.setTarget(owner);

            addItem(radioAction);
        }

        addItem(OpenPanelAction.getInstance());

        // Runs only when the shared flag is false, and passes the hub's current enabled state to
        // setDisabled.
        if (!applet)
            ListenerHub.setDisabled(ListenerHub.isEnabled());
    }

    ////////////////////////////////////////////////////////////////////////////

    public int getIndex()
    {
        return index;
    }
}
