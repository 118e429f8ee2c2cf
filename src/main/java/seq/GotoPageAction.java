/*
 * Handles a go-to-page command for the item currently selected in the selection browser.
 * actionPerformed shows a number-entry dialog seeded with the item's current page, turns the
 * one-based answer into a zero-based index and passes it to showAndApply. showAndApply asks
 * resolveTarget which document to navigate, adds the selection's page offset where needed, and
 * hands both indices to SearchNavigator.applyRange. A StateException raised while resolving ends
 * the command quietly, and any other failure goes to App.handleError.
 */
package seq;

import java.awt.event.ActionEvent;

import javax.swing.JFrame;

/**
 * Asks for a page number and opens the selected item at that page.
 */
public class GotoPageAction extends BaseCommand {
    public GotoPageAction() {
        super(ActionType.GOTO_PAGE);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Base-command preparation runs first, even when nothing turns out to be selected.
        prepare();

        try {
            Selection3 panel = App.getSelectionBrowser();

            // With no selection the command does nothing and shows no dialog.
            if (panel.hasSelection()) {
                Item selection = panel.getSelected();

                /*------------------------------------------------
                 * Prepare and display dialog
                 *-----------------------------------------------*/

                int startPage = selection.getPage();
                JFrame parent = App.getMainFrame();

                NumberEntryDialog dlg =
                    new NumberEntryDialog(parent, startPage);

                // Only after show() returns is the entry checked; a valid one-based value becomes
                // zero-based, so entering page 5 passes index 4 to showAndApply.
                dlg.show();

                /*------------------------------------------------
                 * Open document
                 *-----------------------------------------------*/

                if (dlg.isInputValid()) {
                    // Returned value is one-based
                    showAndApply(
                        selection, dlg.getValue() - 1, panel
                    );
                }
            }
        } catch (StateException ex) {
            // resolveTarget throws StateException when the selection browser is not active, and
            // that case ends the command without an error report.
            return; // Ignored
        } catch (Throwable t) {
            App.handleError(t);
        }
    }

    /**
     * newIndex counts from the selection, while targetZeroChrono counts from the resolved
     * document; with a page offset of 10 and index 4, targetZeroChrono is 14. doc may be null,
     * because resolveTarget drops unusable targets, and it is passed on as is.
     */
    public void showAndApply(
        Item selection, int newIndex, Selection3 selBrowser)
        throws StateException {

        Document2 doc = resolveTarget(
            selection, selBrowser);

        boolean interruptedSession =
            SearchCommand.isAlternateMode();

        // No page offset when the selection is itself the
        // target document

        int targetZeroChrono = newIndex;
        // This is a reference comparison: the offset is skipped only when the resolved document is
        // the selection object itself and alternate mode is off.
        if (selection != doc || interruptedSession) {
            targetZeroChrono += selection.getPageOffset();
        }

        SearchNavigator.applyRange(doc, selection,
            targetZeroChrono, newIndex);
    }

    /**
     * Outside alternate mode, a Document2 selection resolves to itself when the library has no
     * open copy or the open copy is not in a displayed panel; otherwise it resolves to the open
     * copy, which needs an active browser. Other items resolve to the library document that
     * contains them. An unusable result becomes null.
     */
    private Document2 resolveTarget(
        Item selection, Selection3 selBrowser )
        throws StateException {

        Document2 preferredTarget = null;

        boolean interruptedSession =
            SearchCommand.isAlternateMode();

        if (selection instanceof Document2) {
            Document2 cd = App.getLibrary().findDocument(
                selection);

            // Prefer the open document if it is shown in a
            // displayed panel

            resolved: {
                // Breaking out of the labelled block skips the remaining checks; in alternate mode
                // control falls through instead, so cd may still be null at the find call below.
                if (cd == null || !cd.isOpen()) {
                    preferredTarget = (Document2) selection;
                    if (!interruptedSession) {
                        break resolved;
                    }
                }
                AbstractDetailPanel w = App.getPanels().find(
                    1, cd);
                if (w == null || !App.isDisplayed(w)) {
                    preferredTarget = (Document2) selection;
                    if (!interruptedSession) {
                        break resolved;
                    }
                }
                preferredTarget = cd;
                // Jumping to the open copy needs the selection browser active; otherwise labels[1]
                // plus the browser title becomes the StateException message.
                if (!selBrowser.isActive()) {
                    throw new StateException(this,
                        labels[1] +
                        selBrowser.getTitle()
                    );
                }
            }
        }

        // In alternate mode this branch runs for Document2 selections too, and it replaces
        // whatever the labelled block chose.
        if (!(selection instanceof Document2) || interruptedSession) {
            // Requires selection browser to be visible

            if (!selBrowser.isActive()) {
                throw new StateException(this,
                    labels[0] +
                    selBrowser.getTitle()
                );
            }

            // Get document that contains the selection
            preferredTarget = App.getLibrary().findDocument(
                selection);
        }

        // Unusable target
        if (preferredTarget != null && !preferredTarget.isUsable()) {
            // Callers receive null rather than an unusable document.
            preferredTarget = null;
        }

        return preferredTarget;
    }

    /**
     * Returns the shared instance that the static initializer creates.
     */
    public static GotoPageAction getInstance() {
        return instance;
    }

    private static GotoPageAction instance;
    private static final String[] labels;
    static {
        // Reads text as consecutive segments, each starting with a character that gives the next
        // segment's length (the first length comes from c), and decodes each segment into the next
        // buffer slot; the singleton is created only after labels is assigned.
        String[] buffer = new String[2];
        int sp = 0;
        String text = "";
        int len = text.length();
        int base = -1;
        char c = 49;
        java.util.Arrays.fill(buffer, "");
        // Because this is a do-while, one pass always runs and buffer[0] is always written.
        do {
            base++;
            String temp = len > 0 ? text.substring(base, base + c) : "";
                buffer[sp++] = unscramble(95, xorChars(temp));
            base += c;
            if (base < len) {
                c = text.charAt(base);
            }
        } while (base < len);
        labels = buffer; instance = new GotoPageAction();
    }

    /**
     * Only a one-character array is altered, by a fixed XOR; longer arrays come back unchanged.
     */
    private static char[] xorChars(String t) {
        char[] tArr = t.toCharArray();
        //noinspection MagicNumber
        if (tArr.length == 1) tArr[0] ^= 96;
        return tArr;
    }

    /**
     * XORs each character in place with start combined with a mask chosen by i % 7 from a cycle of
     * seven values, then returns the interned result.
     */
    private static String unscramble(int start, char[] t) {
        for (int i = 0, len = t.length, pos = start; i < len; i++) {
            t[i] ^= (char) (pos ^ ((i % 7 == 0) ? 52 : ((i % 7 == 1) ? 6 : ((i % 7 == 2) ? 94 : ((i % 7 == 3) ? 42 : ((i % 7 == 4) ? 106 : ((i % 7 == 5) ? 91 : 96)))))));
        }
        return new String(t).intern();
    }
}
