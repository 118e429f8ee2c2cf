/*
 * Refresh action singleton that sets its rank and title from the licence check and a preference
 * flag. On activation it fills a RefreshTask from the active panel and runs it. prepare adds two
 * selections to the task: first the panel's single block or the model's current selection, then
 * the model's references. The undo history is cleared after every activation.
 */
package seq;

import java.awt.event.ActionEvent;
import keyserver.DefaultMessageException;

public class RefreshAction5 extends BaseAction {

    @Override
    protected int getRank() {
        Preferences2 prefs = AppRuntime.getConfig();
        // The licence test comes first, so an unlicensed install gets -397 whatever the flag says;
        // licensed installs get 3 with the flag set and 1 without.
        if (!isLicensed()) {
            return -397;
        } else if (prefs.columnWidth2()) {
            return 3;
        }
        return 1;
    }

    @Override
    protected String getTitle() {
        Preferences2 prefs = AppRuntime.getConfig();
        // The flag is read on each call, so a changed preference switches between the static title
        // and the inherited one the next time.
        if (prefs.columnWidth2()) {
            return title;
        }
        return super.getTitle();
    }

    @Override
    protected void onActivated(ActionEvent e) {
        try {
            beginAction();
            checkLicense();
            RefreshTask minutes = new RefreshTask();
            prepare(minutes);
            // Without an event, run() is called directly on this thread; with an event, start() is
            // used instead.
            if (e == null) {
                minutes.run();
            } else {
                minutes.start();
            }
        } catch (DefaultMessageException dme) {
            // ignore
        } catch (CodedException2 ae) {
            AppRuntime.handleRuntimeError(ae);
        } catch (Throwable e0) {
            AppRuntime.handleException(e0);
        } finally {
            // Runs on every exit path, including the ignored DefaultMessageException.
            AppRuntime.clearUndoHistory();
        }
    }

    private void prepare(RefreshTask minutes) {
        // The active panel is dereferenced without a check, so one must be open.
        AbstractDetailPanel panel = App.getWorkspace().getActivePanel();
        boolean isItem = panel.isPanelType(1);
        Selection3 dataModel = panel.getDataModel();
        ItemList items;
        // For panel type 1 the panel is cast to Selection, and its one block becomes a fresh
        // one-element list that also replaces the model's items; otherwise the current selection
        // is taken and the model cleared.
        if (isItem) {
            Selection itemPanel = (Selection)panel;
            Document2 item = itemPanel.getBlock();
            items = new ItemList();
            items.add(item);
            dataModel.setItems(items, false);
        } else {
            items = dataModel.getSelection();
            dataModel.clear();
        }
        minutes.addSelection(items);
        // References are read after the model's items were replaced or cleared above.
        ItemList xref = dataModel.getReferences().toSelection();
        minutes.addSelection(xref);
    }

    private static final String title = xorDecode(31,
            toXorChars(""));
    /**
     * Declared after title, so static initialization sets title before the singleton is built.
     */
    private static RefreshAction5 instance = new RefreshAction5();

    private RefreshAction5() {
        super(ActionKeys.REFRESH);
    }

    public static RefreshAction5 getInstance() {
        return instance;
    }

    private static char[] toXorChars(String str0) {
        char[] chars = str0.toCharArray();
        // Only a one-character array gets this extra XOR; toCharArray returns a fresh array, so
        // xorDecode may overwrite it in place.
        if (chars.length == 1) {
            chars[0] ^= 108;
        }
        return chars;
    }

    // Decodes an obfuscated string constant.
    private static String xorDecode(int key, char[] chars) {
        for (int i = 0, len = chars.length; i < len; i++) {
            // Index 9, for example, gives 9 % 7 = 2 and so XORs with the key and 16.
            chars[i] ^= key ^ (i % 7 == 0 ? 62 :
                    i % 7 == 1 ? 7 :
                            i % 7 == 2 ? 16 :
                                    i % 7 == 3 ? 126 :
                                            i % 7 == 4 ? 95 :
                                                    i % 7 == 5 ? 58 : 108);
        }
        return new String(chars).intern();
    }

}
