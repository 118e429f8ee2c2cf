/*
 * Builds a read-only tool popup menu in three layouts. The first has selection, diff-summary and
 * statistics entries, the second starts with clipboard entries for an item, and the third has only
 * the shared entries for an item. Every layout adds the shared level actions through
 * addCommonItems and ends with a separator and a radio item that shows a configuration option.
 */
package seq;

import java.awt.Component;

import javax.swing.JMenuItem;

public class ToolsMenu extends ContextMenu
{
    public ToolsMenu(Document2 doc)
    {
        addItem(SelectionAction2.getInstance());
        addItem(DiffSummaryAction.getInstance());

        addSeparator();

        addItem(StatsAction.getInstance());

        addCommonItems(doc);

        addSeparator();

        final ThemeSettings context = AppRuntime.getConfig();

        addRadioItem(ToggleOptionBAction.getInstance(),
            context.isEnabled2());
    }

    public ToolsMenu(Item item, Component source, int where,
        Document2 doc)
    {
        super(item);

        // The position is made relative to the item by subtracting its offset; for example, 120 on
        // an item at offset 100 gives 20.
        addClipboardItems(item, source, where-item.getOffset());

        addCommonItems(doc);

        addSeparator();

        final ThemeSettings context = AppRuntime.getConfig();

        addRadioItem(ToggleOptionBAction.getInstance(),
            context.isEnabled2());
    }

    public ToolsMenu(Item item, Document2 doc)
    {
        super(item);

        addCommonItems(doc);

        final ThemeSettings context = AppRuntime.getConfig();

        addSeparator();

        addRadioItem(ToggleOptionBAction.getInstance(),
            context.isEnabled2());
    }

    private void addCommonItems(Document2 doc)
    {
        // This separator sets the level actions apart from whatever the constructor added before
        // them.
        addSeparator();

        // The level actions are added in a fixed order; the fifth-level action follows only for a
        // non-null document that reports itself as extended.
        addFirstItems();
        addSecondItems();
        addThirdItems();

        // extra item for extended documents:

        if (doc != null && doc.isExtended())
            addOptionalItem();
    }

    /**
     * Reports the menu as read-only in every layout.
     */
    @Override
    boolean isReadOnly()
    {
        return true;
    }

    private void addFirstItems()
    {
        final LicensedAction action = ThirdLevelAction.getInstance();

        // The item that add returns is kept so its label can be set on it.
        final JMenuItem item = add(action);

        applyLabel(item, "");
    }

    private void addSecondItems()
    {
        final LicensedAction action = SecondLevelAction.getInstance();

        final JMenuItem item = add(action);

        applyLabel(item, "");
    }

    private void addThirdItems()
    {
        final LicensedAction action = FourthLevelAction.getInstance();

        final JMenuItem item = add(action);

        applyLabel(item, "");
    }

    private void addOptionalItem()
    {
        final LicensedAction action = FifthLevelAction.getInstance();

        final JMenuItem item = add(action);

        applyLabel(item, "");
    }
}
