/*
 * Popup menu of radio items for five display flags. A reset item comes first, selected when all
 * five flags are off, and a save item comes last. When built for a clicked item, the menu first
 * adds clipboard entries and, if the read action is enabled, puts that action on top with a
 * separator. runOptionsDialog shows a settings dialog in quiet mode and dispatches a command only
 * when the dialog was accepted with changes. setVisible drops show requests that come within 400
 * ms of a hide.
 */
package seq;

import java.awt.Component;

import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.UIManager;

public class OptionsMenu extends ContextMenu
{
    /**
     * Two UIManager key names: here the default stored under index 1 is copied into the key at
     * index 0, the reverse of LayoutMenu.
     */
    private static final String[] uiKeys;
    /**
     * Kept apart from LayoutMenu's timestamp, so this class keeps its own debounce time, shared by
     * its instances.
     */
    private static long lastToggleTime = 0L;

    ////////////////////////////////////////////////////////////////////////////

    static
    {
        // unpack the UI key names:

        final String[] keys = new String[2];
        int count = 0;
        final String packed = "";
        final int length = packed.length();
        char size = '\u001d';
        int pos = -1;

        // Prefills both slots so they are non-null even when the loop below stores fewer entries.
        java.util.Arrays.fill(keys, "");
        // Reads chunks the same way as LayoutMenu: the character after each chunk is the length of
        // the next one.
        while (length > 0)
        {
            pos++;
            keys[count++] = decode(65, unmask(packed.substring(pos, pos + size)));

            if ((pos += size) >= length)
                break;

            size = packed.charAt(pos);
        }

        uiKeys = keys;
    }

    ////////////////////////////////////////////////////////////////////////////

    public OptionsMenu(Item item, Component src, int where)
    {
        // A null item gives the plain menu, with no clipboard or read entries.
        if (item != null)
        {
            addClipboardItems(item, src, where);

            final LicensedAction action = ReadAction.getInstance();

            if (action.isEnabled())
            {
                insertItemFirst(action);
                // The read action was inserted at index 0, so a separator at index 1 sits right
                // below it, above the clipboard entries.
                insert(new JPopupMenu.Separator(), 1);
            }
        }

        buildItems();
    }

    ////////////////////////////////////////////////////////////////////////////

    public OptionsMenu()
    {
        buildItems();
    }

    ////////////////////////////////////////////////////////////////////////////

    private void buildItems()
    {
        final ThemeSettings context = App.getConfig();

        // The reset item is selected only when none of the five flags is set.
        addItem(new ResetAllFlagsAction(this), !anyFilterEnabled());

        addSeparator();

        addItem(new ToggleThirdFlagAction(this), context.getShowToolbar());
        addItem(new ToggleFifthFlagAction(this), context.getShowStatusBar());
        addItem(new ToggleFirstFlagAction(this), context.getSpellCheck());
        addItem(new ToggleSecondFlagAction(this), context.getAntialias());
        addItem(new ToggleFourthFlagAction(this), context.getBlinkCursor());

        addSeparator();

        addItem(new RunSaveAction(this));
    }

    /**
     * Reads the configuration again on every call and returns true as soon as any one of the five
     * flags is set.
     */
    final boolean anyFilterEnabled()
    {
        final ThemeSettings context = App.getConfig();

        return
            context.getShowToolbar() ||
            context.getShowStatusBar() ||
            context.getSpellCheck() ||
            context.getAntialias() ||
            context.getBlinkCursor();
    }

    private void addItem(BaseMenuAction action, boolean state)
    {
        // UI key identifiers:

        final String itemUI = uiKeys[0];
        // The items are built with the two keys in the order opposite to LayoutMenu's addItem.
        final String iconUI = uiKeys[1];

        // swap the UI default while the item is created, then restore it:

        final Object iconItem = UIManager.get(itemUI);
        // The original default is restored after construction, so only items built here see the
        // copied value.
        UIManager.put(itemUI, UIManager.get(iconUI));

        final JRadioButtonMenuItem item = new JRadioButtonMenuItem(action);
        item.setSelected(state);
        item.setIcon(null);

        UIManager.put(itemUI, iconItem);

        add(item);
    }

    ////////////////////////////////////////////////////////////////////////////

    final void runOptionsDialog()
    {
        final SettingsDialog2 dialog =
            SettingsDialog2.create(App.getMainFrame2());

        // Quiet mode is on only while the dialog is shown; the finally block turns it off even if
        // show throws.
        AppRuntime.setQuietMode(true);

        try
        {
            dialog.show();
        }
        finally
        {
            AppRuntime.setQuietMode(false);
        }

        // only act when the dialog was accepted with changes:

        if (dialog.isAccepted() && dialog.isModified())
            dispatchCommand();
    }

    ////////////////////////////////////////////////////////////////////////////

    @Override
    public void setVisible(boolean visible)
    {
        // Same debounce as LayoutMenu: a hide always records the time, and a show updates it only
        // when the shared flag is clear.
        final boolean applet = ContextMenu.isSharedFlagClear();

        if (visible)
        {
            // ignore a show request right after the menu was hidden:

            if (System.currentTimeMillis() - lastToggleTime < 400)
                return;

            if (applet)
                lastToggleTime = System.currentTimeMillis();
        }
        else
            lastToggleTime = System.currentTimeMillis();

        super.setVisible(visible);
    }

    ////////////////////////////////////////////////////////////////////////////

        final void dispatchCommand()
        {
            // Writes this menu's fixed print-mode code to the runtime configuration.
            AppRuntime.getConfig().setPrintMode(116);
        }

    ////////////////////////////////////////////////////////////////////////////

    private static char[] unmask(String text)
    {
        // Only a one-character chunk is XORed with the constant; other chunks are returned
        // unchanged.
        final char[] chars = text.toCharArray();

        if (chars.length == 1)
            chars[0] ^= 0x52;

        return chars;
    }

    private static String decode(int seed, char[] chars)
    {
        // Each character is XORed with the seed combined with a key that cycles through seven
        // values; the result is interned.
        for (int i = 0; i < chars.length; i++)
        {
            final int key;

            switch (i % 7)
            {
                case 0:
                    key = 124;
                    break;
                case 1:
                    key = 116;
                    break;
                case 2:
                    key = 119;
                    break;
                case 3:
                    key = 86;
                    break;
                case 4:
                    key = 41;
                    break;
                case 5:
                    key = 85;
                    break;
                default:
                    key = 82;
                    break;
            }

            chars[i] = (char) (chars[i] ^ (seed ^ key));
        }

        return new String(chars).intern();
    }
}
