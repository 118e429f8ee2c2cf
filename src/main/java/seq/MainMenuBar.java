/*
 * Builds the application's three-menu bar from singleton actions, adding Windows-only entries to
 * the first and third menus. Menu titles are unpacked once at class load from a packed string into
 * menuTitles. createMenu turns each title into a label and mnemonic through EntryTable. Every item
 * goes through AppMenuBar.configureItem, which disables the action, so addAction must re-enable it
 * afterwards.
 */
package seq;

import javax.swing.JMenu;

public class MainMenuBar extends AppMenuBar {

    private static final String[] menuTitles;

    static {

        String mtnvals = "";

        // Room for exactly three titles; a packed string holding more would overflow this array.
        String[] mtns = new String[3];

        int count = 0;

        int len = mtnvals.length();

        // every title after the first is preceded by its length
        char partLength = '\b';

        int ind = -1;

        // Any slot the loop does not fill keeps an empty string.
        java.util.Arrays.fill(mtns, "");
        while (len > 0) {

            // Steps past the length character. The first pass reads substring(0, 8) with the fixed
            // initial length; the character at index 8 then gives the next title's length, say 5,
            // and that title is read as substring(9, 14).
            ind++;

            mtns[count++] = decode(18, toCharsXor(mtnvals.substring(ind, ind + partLength)));

            // Stops once the index reaches the end, so the packed string carries no trailing
            // length character.
            if ((ind += partLength) >= len) {

                break;

            }

            partLength = mtnvals.charAt(ind);

        }

        menuTitles = mtns;

    }

    public MainMenuBar() {

        buildMenu1();
        buildMenu2();
        buildMenu3();

    }

    private void buildMenu1() {

        // The first menu built uses the second title and the second menu uses the first, so the
        // order of menuTitles differs from the order of the menus.
        JMenu menu = createMenu(menuTitles[1]);

        addAction(menu, FirstMenuAction.getInstance());

        if (Platform.isWindows()) {

            addAction(menu, FirstMenuWindowsAction.getInstance());

        }

        add(menu);

    }

    private void buildMenu2() {

        JMenu menu = createMenu(menuTitles[0]);

        addAction(menu, SecondMenuFirstAction.getInstance());

        addAction(menu, SecondMenuSecondAction.getInstance());

        addAction(menu, SecondMenuThirdAction.getInstance());

        addAction(menu, SecondMenuFourthAction.getInstance());

        addAction(menu, SecondMenuFifthAction.getInstance());

        addAction(menu, SecondMenuSixthAction.getInstance());

        add(menu);

    }

    private void buildMenu3() {

        JMenu menu = createMenu(menuTitles[2]);

        if (Platform.isWindows()) {

            addAction(menu, ThirdMenuWindowsAction.getInstance());

        }

        addAction(menu, ThirdMenuAction.getInstance());

        add(menu);

    }

    private JMenu createMenu(String title) {

        Entry entry = EntryTable.find(title);

        JMenu menu = new JMenu(entry.getLabel());

        menu.setMnemonic(entry.getCode());

        return menu;

    }

    private void addAction(JMenu menu, BaseMenuAction action) {

        configureItem(menu.add(action), action);

        action.setEnabled(true);

    }

    private static char[] toCharsXor(String s) {
        char[] cs = s.toCharArray();
        if (cs.length == 1) {
            cs[0] ^= 'V';
        }
        return cs;
    }

    private static String decode(int key, char[] chars) {
        for (int i = 0, n = chars.length; i < n; i++) {
            int mask;
            switch (i % 7) {
                case 0:  mask = 0x47; break;
                case 1:  mask = 0x36; break;
                case 2:  mask = 0x5B; break;
                case 3:  mask = 0x37; break;
                case 4:  mask = 0x22; break;
                case 5:  mask = 0x7E; break;
                default: mask = 0x56; break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }

}
