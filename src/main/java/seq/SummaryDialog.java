/*
 * Shows a model's summary items in a scrolling dialog. It reuses MultiPanelDialog's constructor,
 * button bar and run/close flow, but replaces how panels are built, how the title is decorated and
 * the validation step. The superclass constructor calls the overridden buildPanels and
 * decorateTitle, so both run before this constructor's body. The inherited panels list already
 * exists by then, because field initializers run before the superclass constructor calls
 * initialize.
 */
package seq;

import java.awt.Container;
import java.awt.Dialog;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JPanel;

public class SummaryDialog extends MultiPanelDialog {
    /**
     * Computed once when the class loads, so it is ready before any constructor calls
     * decorateTitle.
     */
    private static final String suffix = decodeSuffix(88, toSuffixChars(""));

    SummaryDialog(Dialog dialog, DialogModel model) {
        super(dialog,model);
    }

    @Override
    String decorateTitle(String title) {
        return title+suffix;
    }

    @Override
    void verify() throws CleanupException {
        // Doing nothing here means that runAll, when prompts are skipped, goes straight from the
        // panels to finishAll and dispose with no validation dialog.
        return;
    }

    @Override
    void buildPanels(DialogModel model) {
        Container container = this.getContentPane();
        container.setLayout(new GridBagLayout());
        GridBagConstraints c = createConstraints();
        JPanel numPanel = new JPanel();
        numPanel.setLayout(new GridBagLayout());
        ItemList2 entries = model.getSummaryItems();
        addItems(entries,c,numPanel);
        LimitedScrollPane scroller = new LimitedScrollPane(numPanel);
        container.add(scroller,c);
        addButtons(container);
        this.pack();
    }

    private void addItems(ItemList2 entries,
        GridBagConstraints c, JPanel panel) {
        // Each form added goes both into the visible panel and into panels, which runAll later
        // saves and loads in order.
        boolean dtest = MultiPanelDialog.isPrompting();
        ValueForm holder;
        // When prompts are skipped, a SettingTree gets one form per group, a PanelForm for panel
        // groups. When prompting, the method returns at the first group without adding any.
        // Entries that are not a SettingTree, or a tree with no groups while prompting, get a
        // single editable ValueForm.
        if(entries instanceof SettingTree) {
            for(ItemList2 page: ((SettingTree)entries).getGroups()) {
                if(dtest) return;
                if(page.isPanelGroup()) {
                    holder = new PanelForm(page,page.isEditable());
                } else {
                    holder = new ValueForm(page,page.isEditable());
                }
                panel.add(holder,c);
                panels.add(holder);
            }
            if(!dtest) return;
        }
        holder = new ValueForm(entries,true);
        panel.add(holder,c);
        panels.add(holder);
    }

    // single-character entries get an extra mask
    private static char[] toSuffixChars(String text) {
        char[] chars = text.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x2e;
        }
        return chars;
    }

    /**
     * Each char is XORed with key ^ mask, and the mask cycles every 7 positions: with key 88,
     * position 0 uses 88 ^ 85 = 13, and position 7 reuses that value.
     */
    private static String decodeSuffix(int key, char[] chars) {
        for (int n = 0; n < chars.length; n++) {
            int mask;
            switch (n % 7) {
                case 0:
                    mask = 85;
                    break;
                case 1:
                    mask = 78;
                    break;
                case 2:
                    mask = 85;
                    break;
                case 3:
                    mask = 111;
                    break;
                case 4:
                    mask = 31;
                    break;
                case 5:
                    mask = 86;
                    break;
                default:
                    mask = 46;
                    break;
            }
            chars[n] = (char) (chars[n] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
