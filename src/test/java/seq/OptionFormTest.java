package seq;

import static org.junit.jupiter.api.Assertions.*;

import javax.swing.JCheckBox;

import org.junit.jupiter.api.Test;

/** The generic option form: widgets from an ItemList2, stored back, defaults restored. */
class OptionFormTest {

    @Test
    void formStoresItsWidgetsAndTheDefaultButtonRestoresTheFirstValues() {
        ItemList2 list = new ItemList2();
        Setting flag = new Setting("verbose", "", false);
        list.addItem(flag);
        ValueForm form = new ValueForm(list, true);
        JCheckBox box = (JCheckBox) form.widgets.get(0);

        box.setSelected(true);
        form.load();
        assertTrue(flag.getBoolValue());

        javax.swing.JButton reset = (javax.swing.JButton) form.panel.getComponent(form.panel.getComponentCount() - 1);
        assertTrue(reset.getActionListeners()[0] instanceof ProcessAction);
        reset.doClick();
        assertFalse(box.isSelected());
    }

    @Test
    void treeKeepsEachGroupAndAllItsSettings() {
        SettingTree tree = new SettingTree();
        ItemList2 a = new ItemList2();
        a.addItem(new Setting("x", "", true));
        tree.addGroup("A", a);
        tree.addItem(new Setting("y", "", false));
        assertEquals(2, tree.size());
        assertEquals(2, tree.getGroups().size());
        assertSame(a, tree.getGroups().iterator().next());
        assertEquals("y", tree.findItemIgnoreCase("Y").getName());
    }
}
