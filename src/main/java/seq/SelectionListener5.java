package seq;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/** Shows the page chosen in the preferences list. */
class SelectionListener5 implements ListSelectionListener {
    final SettingsDialog4 owner;

    SelectionListener5(SettingsDialog4 owner) {
        this.owner = owner;
    }

    @Override
    public void valueChanged(ListSelectionEvent e) {
        int index = owner.pageList.getSelectedIndex();
        if (e.getValueIsAdjusting() || index < 0 || owner.pages[index] == owner.currentPage) {
            return;
        }
        owner.selectedIndex = index;
        owner.selectIndex(index);
    }
}
