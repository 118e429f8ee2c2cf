/*
 * Searches the items of the current panel, provided it is one of three supported kinds, for a
 * title matching text entered in a dialog. actionPerformed checks the panel, reads the text and
 * the match scope from a ChoiceDialog, collects items through extractSelection and calls
 * openMatch. openMatch finds the index through findIndex and matchesText, records scope and text
 * on CrossRefAction, selects the match through applyTo and may then build a result message from
 * labels. In SearchCommand's alternate mode, extractSelection, applyTo and findIndex keep going
 * past their first matching case.
 */
package seq;

import java.awt.event.ActionEvent;

import javax.swing.JOptionPane;

import keyserver.EmptyException;

/**
 * Searches the items of the current panel for a text entered
 * in a dialog and opens the first match.
 */
public class SearchAction extends BaseCommand {
    /**
     * Assigned in the static initializer, after labels.
     */
    private static SearchAction instance;

    public SearchAction() {
        super(ActionType.SEARCH);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        prepare();
        AbstractDetailPanel panel = App.getPanels().getCurrent();

        try {
            // Only allow on a supported panel

            requireSource(panel);

            // Bring up dialog for matching text and scope

            ChoiceDialog dlg = new ChoiceDialog(panel);
            dlg.show();

            if (!dlg.isCancelled()) {
                // Get selected text
                String searchText = dlg.getInitialText();
                // The scope index picks the rule in matchesText: 0 is an exact match, 1 a contains
                // match, 2 a prefix match and 3 a suffix match.
                int scope = dlg.getSelectedIndex();

                // Open first match
                if (searchText.trim().length() > 0) {
                    // Blank or whitespace-only text is ignored; the search starts at index 0 and
                    // counts as forwards.
                    openMatch(0, scope, searchText, extractSelection(panel), panel);
                }
            }
        } catch (Throwable t) {
            // Failures here include the EmptyException that requireSource throws for an
            // unsupported panel.
            App.handleError(t);
        }
    }

    public static SearchAction getInstance() {
        return instance;
    }

    /**
     * Collects items by panel type code (0 column settings, 1 selection browser, 2 playlist) and
     * casts to the matching class. Normally the first matching code returns at once; in alternate
     * mode every code is checked, so items from several sources can be added.
     */
    protected ItemList extractSelection(AbstractDetailPanel panel) {
        // There are 3 types of panel/tab we want to support as sources
        // for selection, in this order

        ItemList selection = new ItemList();
        boolean accurate = SearchCommand.isAlternateMode();

        // Column-settings view

        if (panel.isPanelType(0)) {
            selection.addAll(((ColumnSettings) panel).getItems());
            if (!accurate) {
                return selection; // short-cut
            }
        }

        // Document selection browser
        if (panel.isPanelType(1)) {
            selection.addAll(((Selection) panel).getItems());
            if (!accurate) {
                return selection; // short-cut
            }
        }

        // Playlist
        if (panel.isPanelType(2)) {
            selection.addAll(((PlaylistPanel) panel).getSongs());
        }

        return selection;
    }

    protected void openMatch(
        int searchMode, int scope, String searchText,
        ItemList items, AbstractDetailPanel panel) {
        // This uses isStandardMode, unlike the alternate-mode checks elsewhere in the class.
        boolean accurate = SearchCommand.isStandardMode();
        // Only searchMode 0 counts as forwards, and any other value gets the backward wording.
        boolean forwards = (searchMode == 0);

        // searchMode doubles as the start index passed to findIndex.
        int matchIndex =
            findIndex(searchMode, scope, searchText, items);

        if (matchIndex >= 0) {
            Item selectedMatch = items.get(matchIndex);
            CrossRefAction action =
                CrossRefAction.getInstance();

            // Allow other code to find out what was selected

            action.setSelection(scope, searchText);
            applyTo(panel, selectedMatch);
            // In standard mode a found match ends the method silently; otherwise, and whenever
            // nothing matched, the message below is shown.
            if (accurate) {
                return;
            }

            boolean oldSqt = ListenerHub.isDisabled();
            ListenerHub.setDisabled(oldSqt);
        }

        // Notify user of result

        String title = labels[11];
        String scopeName = "";

        // Outside standard mode each case overwrites scopeName and falls through into the next,
        // reaching default, which throws. A scope outside 0 to 3 always throws.
        switch (scope) {
        case 0:
            if (forwards) {
                scopeName = labels[2];
            } else {
                scopeName = labels[15];
            }
            if (accurate) {
                break;
            }

        case 1:
            if (forwards) {
                scopeName = labels[14];
            } else {
                scopeName = labels[0];
            }
            if (accurate) {
                break;
            }

        case 2:
            if (forwards) {
                scopeName = labels[3];
            } else {
                scopeName = labels[8];
            }
            if (accurate) {
                break;
            }

        case 3:
            if (forwards) {
                scopeName = labels[9];
            } else {
                scopeName = labels[4];
            }
            if (accurate) {
                break;
            }

        default:
            throw new EmptyException(
                labels[16]);
        }

        String message;
        String searchDir;
        if (forwards) {
            searchDir = labels[12];
        } else {
            searchDir = labels[7];
        }
        // The message is scopeName, the search text and the direction word, joined by fixed
        // labels.
        message = scopeName + labels[5] +
              searchText + labels[6] +
              searchDir + labels[10];

        // The dialog is built with the main frame as parent, and no reference to it is kept.
        new OptionDialog(App.getMainFrame(),
            title, message, JOptionPane.OK_OPTION, false
        );

    }

    /**
     * Unlike extractSelection, this dispatches on the panel's class rather than on its type code,
     * and it stops after the first matching class unless alternate mode is on.
     */
    private void applyTo(AbstractDetailPanel panel,
                         Item item) {
        boolean accurate = SearchCommand.isAlternateMode();

        // Column-settings view
        if (panel instanceof ColumnSettings) {
            ((ColumnSettings) panel).select(item);
            if (!accurate) {
                return;
            }
        }

        // Document selection browser
        if (panel  instanceof Selection) {
            Selection sel = (Selection) panel;

            // Go to stated item
            sel.goTo(item);
            sel.openSelected();
            if (!accurate) {
                return;
            }
        }

        // Playlist
        if (panel instanceof PlaylistPanel) {
            // Go to stated item
            ((PlaylistPanel) panel).onSelect(item);
            panel.refresh();
            panel.revealSelection();
        }
    }

    // Returns index of selected item, or -1 if none found
    protected int findIndex(int direction, int scope,
                          String searchText, ItemList items) {
        boolean accurate = SearchCommand.isAlternateMode();

        int index = -1;
        int count = items.size();

        // direction is the start index, so an empty list or an out-of-range start gives -1.
        if (direction < 0 || direction >= count) {
            return -1; // Failure
        }

        // Documents are skipped, other items are matched by title
        for (int i = direction; i < count; i++) {
            Item current = items.get(i);
            boolean isLink = (current instanceof Document2);

            // In alternate mode the loop ends on the first item examined and returns 1 for a
            // Document2 or 0 otherwise, not that item's position.
            if (accurate) {
                return isLink ? 1 : 0;
            }

            // Document2 items are skipped. For example, with items [document, "Abc", "abc"], scope
            // 0 and text "ABC", the result is index 1.
            if (!isLink &&
                matchesText(scope, current, searchText)) {
                index = i;
                break;
            }

        }

        return index;
    }

    // Returns true if 'searchText' matches the title of 'item'
    // in the way chosen by 'scope'
    private boolean matchesText(
        int scope, Item item, String searchText) {
        // Both strings are lowercased with the default locale, so the comparison ignores case.
        String currentText = item.getTitle();

        // Not case sensitive
        currentText = currentText.toLowerCase();
        searchText = searchText.toLowerCase();

        switch (scope) {
        case 0:
            return currentText.equals(searchText);
        case 1:
            return (currentText.indexOf(searchText) >= 0);
        case 2:
            return currentText.startsWith(searchText);
        case 3:
            return currentText.endsWith(searchText);
        default:
            // A scope outside 0 to 3 has no rule and throws.
            throw new EmptyException(
                labels[13]);
        }
    }

    /**
     * Accepts panel type codes 0, 1 and 2; any other panel fails with labels[1] followed by the
     * panel's string form.
     */
    private void requireSource(AbstractDetailPanel panel) {
        // Only the three supported panel kinds can provide a selection

        if (
            !panel.isPanelType(1) &&
            !panel.isPanelType(0) &&
            !panel.isPanelType(2)) {
            throw new EmptyException(
                labels[1] + panel);
        }
    }

    private static final String[] labels;
    static {
        // Two passes read text as length-prefixed segments, each with its own starting length and
        // key, filling up to 17 slots in order. Each pass runs only when text is non-empty, so
        // slots that no pass writes keep the value Arrays.fill gave them.
        String[] buffer = new String[17];
        int sp = 0;
        String text = "";
        int len = text.length();
        int base = -1;
        char c = 31;
        java.util.Arrays.fill(buffer, "");
        while (len > 0) {
            base++;
            String temp = text.substring(base, base + c);
                buffer[sp++] = unscramble(92, xorChars(temp));
            base += c;
            if (base < len) {
                c = text.charAt(base);
                continue;
            }
            break;
        }
        base = -1;
        c = 29;
        while (len > 0) {
            base++;
            String temp = text.substring(base, base + c);
                buffer[sp++] = unscramble(37, xorChars(temp));
            base += c;
            if (base < len) {
                c = text.charAt(base);
                continue;
            }
            break;
        }
        labels = buffer; instance = new SearchAction();
    }

    /**
     * Alters only a one-character array, with a fixed XOR.
     */
    private static char[] xorChars(String t) {
        char[] tArr = t.toCharArray();
        //noinspection MagicNumber
        if (tArr.length == 1) tArr[0] ^= 21;
        return tArr;
    }

    /**
     * XORs each character in place with start combined with a seven-value mask cycle indexed by i
     * % 7, then interns the result.
     */
    private static String unscramble(int start, char[] t) {
        for (int i = 0, len = t.length, pos = start; i < len; i++) {
            t[i] ^= (char) (pos ^ ((i % 7 == 0) ? 116 : ((i % 7 == 1) ? 20 : ((i % 7 == 2) ? 113 : ((i % 7 == 3) ? 87 : ((i % 7 == 4) ? 7 : ((i % 7 == 5) ? 19 : 21)))))));
        }
        return new String(t).intern();
    }
}
