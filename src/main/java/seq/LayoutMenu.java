/*
 * Popup menu of radio items that show two settings as four combined states, plus a line-number
 * toggle. Each item goes through the private addItem, which copies one UIManager default over
 * another while the JRadioButtonMenuItem is built and then restores it. The two key names come
 * from a static table filled when the class loads. setVisible keeps one static timestamp for all
 * instances, so a show request within 400 ms of the last hide is dropped.
 */
package seq;

import javax.swing.JRadioButtonMenuItem;
import javax.swing.UIManager;

public class LayoutMenu extends ContextMenu
{
    /**
     * Two UIManager key names: the default stored under index 0 is copied into the key at index 1
     * while an item is created.
     */
    private static final String[] uiKeys;
    /**
     * Static, so every LayoutMenu instance shares the same debounce time.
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
        char size = '\u001a';
        int pos = -1;

        // Prefills both slots so they are non-null even when the loop stores fewer entries.
        java.util.Arrays.fill(keys, "");
        // Each chunk begins one character after pos and has size characters, which are unmasked
        // and decoded. The character right after a chunk gives the next chunk's length, and the
        // loop stops once pos reaches the end.
        while (length > 0)
        {
            pos++;
            keys[count++] = decode(103, unmask(packed.substring(pos, pos + size)));

            if ((pos += size) >= length)
                break;

            size = packed.charAt(pos);
        }

        uiKeys = keys;
    }

    ////////////////////////////////////////////////////////////////////////////

    public LayoutMenu()
    {
        buildItems();
    }

    ////////////////////////////////////////////////////////////////////////////

    private void buildItems()
    {
        final ThemeSettings context = App.getConfig();
        final boolean syntax = context.getHighlightSyntax();
        final boolean autoIndent = context.getAutoIndent();

        // The four radio items cover every pair of syntax and autoIndent values, so exactly one of
        // them starts selected.
        addItem(new ModeOffAction(this), syntax && !autoIndent);
        addItem(new ToggleBothOffAction(this), !syntax && !autoIndent);

        addSeparator();

        addItem(new ModeOnAction(this), syntax && autoIndent);
        addItem(new ToggleSecondAction(this), !syntax && autoIndent);

        addSeparator();

        addItem(new ToggleFlagAction(this), context.getLineNumbers());
    }

    private void addItem(LicensedAction action, boolean state)
    {
        // UI key identifiers:

        final String itemUI = uiKeys[1];
        final String iconUI = uiKeys[0];

        // swap the UI default while the item is created, then restore it:

        final Object iconItem = UIManager.get(itemUI);
        UIManager.put(itemUI, UIManager.get(iconUI));

        final JRadioButtonMenuItem item = new JRadioButtonMenuItem(action);
        item.setSelected(state);
        // Drops any icon the action supplied, so the item shows only its text and radio state.
        item.setIcon(null);

        UIManager.put(itemUI, iconItem);

        add(item);
    }

    ////////////////////////////////////////////////////////////////////////////

    @Override
    public void setVisible(boolean visible)
    {
        // Example: the menu hides at t=1000, a show at t=1300 is ignored because 300 < 400, and a
        // show at t=1450 goes through. When the flag is clear, a successful show also resets the
        // time, which blocks another show within 400 ms.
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
        // Writes a fixed print-mode code to the runtime configuration; OptionsMenu passes a
        // different code.
        AppRuntime.getConfig().setPrintMode(117);
    }

    ////////////////////////////////////////////////////////////////////////////

    private static char[] unmask(String text)
    {
        // Only a one-character chunk is XORed with the constant; longer chunks pass through
        // unchanged.
        final char[] chars = text.toCharArray();

        if (chars.length == 1)
            chars[0] ^= 0x28;

        return chars;
    }

    private static String decode(int seed, char[] chars)
    {
        // Each character is XORed with the seed combined with a key that cycles through seven
        // values by position; interning makes equal results share one String.
        for (int i = 0; i < chars.length; i++)
        {
            final int key;

            switch (i % 7)
            {
                case 0:
                    key = 107;
                    break;
                case 1:
                    key = 57;
                    break;
                case 2:
                    key = 79;
                    break;
                case 3:
                    key = 58;
                    break;
                case 4:
                    key = 79;
                    break;
                case 5:
                    key = 96;
                    break;
                default:
                    key = 40;
                    break;
            }

            chars[i] = (char) (chars[i] ^ (seed ^ key));
        }

        return new String(chars).intern();
    }
}
