/*
 * Lets the user pick one section at a time: a single-selection JList of SectionPanels on the left,
 * with all the sections stacked in one grid cell on the right and only the selected one visible.
 * Selection changes go to a TabSelectionListener built with this panel, and selectedIndex records
 * the shown section, starting at 0. Callers can select a section by instance or by exact class,
 * make every section run onShow, and run load on the selected one.
 */
package keyserver;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;

import seq.ListenerHub;

public class SelectorPanel extends JPanel {
    /**
     * The list holds the SectionPanel objects themselves, so each row's text is its toString title
     * and the model order matches the constructor's array.
     */
    JList list;
    private final String prototypeValue;
    int selectedIndex;
    private String title;
    private static final String[] texts;
    public SelectorPanel(String sectionTitle, SectionPanel[] sections) {
        super();
        this.prototypeValue = texts[0];
        Dialogs.getLabel();
        this.title = sectionTitle;
        // sections must hold at least one entry, since sections[0] is selected and shown below.
        this.list = new JList(sections);
        this.list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // The listener is registered before setSelectedValue, so the initial selection already
        // reaches it.
        this.list.addListSelectionListener(new TabSelectionListener(this, null));
        this.addSections(sections);
        this.list.setSelectedValue(sections[0], true);
        this.selectedIndex = 0;
        // addSections hides every section, so the first one must be made visible again here.
        sections[this.selectedIndex].setVisible(true);
        if (!ListenerHub.isDisabled())
            Dialogs.setLabel(texts[1]);
    }
    private void addSections(SectionPanel[] sections) {
        GridBagConstraints constraints = new GridBagConstraints();
        String label = Dialogs.getLabel();
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.fill = GridBagConstraints.BOTH;
        constraints.weightx = 0;
        constraints.weighty = 1;
        constraints.gridheight = 1;
        this.setLayout(new GridBagLayout());
        // A prototype cell sizes every row from texts[0] instead of measuring each section title.
        this.list.setPrototypeCellValue(texts[0]);
        JScrollPane scroller = new JScrollPane(this.list);
        // With the minimum size set to the list's preferred viewport size, GridBagLayout does not
        // squeeze the list when the window is narrow.
        scroller.setMinimumSize(this.list.getPreferredScrollableViewportSize());
        scroller.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        this.add(scroller, constraints);
        // The list has weightx 0 and the sections 1, so extra width goes only to the section area.
        constraints.weightx = 1;
        constraints.gridx = 1;
        constraints.gridheight = 1;
        constraints.fill = 1;
        int index = 0;
        while (sections.length > index) {
            // Every section goes into the same cell (gridx 1, gridy 0), so they overlap and
            // visibility alone decides which one shows.
            this.add(sections[index], constraints);
            sections[index].setVisible(false);
            ++index;
            if (label == null) break;
        }
    }
    public String getTitle() {
        return this.title;
    }
    public void selectSection(SectionPanel section) {
        this.list.setSelectedValue(section, true);
    }
    public void selectByType(Class c) {
        SectionPanel section = this.findByType(c);
        if (section != null) {
            this.selectSection(section);
        }
    }
    /**
     * Runtime classes are compared with equals, so a subclass of c does not match; null comes back
     * when nothing matches, and selectByType then changes nothing.
     */
    public SectionPanel findByType(Class c) {
        String label = Dialogs.getLabel();
        ListModel model = this.list.getModel();
        int i = 0;
        while (i < model.getSize()) {
            SectionPanel section = (SectionPanel)model.getElementAt(i);
            if (section.getClass().equals(c)) {
                return section;
            }
            ++i;
            if (label == null) break;
        }
        return null;
    }
    /**
     * Every section gets onShow, and validate then lays the panel out again for any size changes.
     */
    public void revalidateSections() {
        String label = Dialogs.getLabel();
        ListModel model = this.list.getModel();
        int modelSize = model.getSize();
        int i = 0;
        while (i < modelSize) {
            ((SectionPanel)model.getElementAt(i)).onShow();
            ++i;
            if (label == null) {
                return;
            }
        }
        this.validate();
    }
    /**
     * load runs on the selected section and any FieldValidationException passes to the caller;
     * with no selection getSelectedValue returns null.
     */
    public void runSelected() throws FieldValidationException {
        SectionPanel sectionPanel = (SectionPanel)this.list.getSelectedValue();
        sectionPanel.load();
    }
    /**
     * Only a one-character input has its character XORed with 0x39.
     */
    private static char[] toKeyChars(String val) {
        char[] chars = val.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x39;
        }
        return chars;
    }
    /**
     * The same position-mod-7 XOR scheme as the other panels, with this class's own mask cycle.
     */
    private static String decode(int key, char[] val) {
        byte b2;
        char cry;
        int b = val.length;
        int k = key;
        for (int x = 0; b > x; x++) {
            cry = val[x];
            b2 = (byte) (x % 7);
            int keyMasks = b2 == 0 ? 22 : (b2 == 1 ? 120 : (b2 == 2 ? 100 : (b2 == 3 ? 79 : (b2 == 4 ? 15 : (b2 == 5 ? 67 : 57)))));
            val[x] = (char) (k ^ keyMasks ^ cry);
        }
        return new String(val).intern();
    }
    // Builds the text table from length-prefixed encoded chunks.
    static {
        // A single block whose first chunk is 21 characters long, decoded with key 89 into two
        // slots.
        String string = "";
        String[] values = new String[2];
        int length = string.length();
        int i = 0;
        int x = -1;
        int tagId = 89;
        int chunkLength = 21;
        java.util.Arrays.fill(values, "");
        while (length > 0) {
            x++;
            values[i++] = decode(tagId, toKeyChars(string.substring(x, x + chunkLength)));
            if ((x += chunkLength) >= length) {
                break;
            }
            chunkLength = string.charAt(x);
        }
        texts = values;
    }
}
