package seq;

import javax.swing.JPopupMenu;

/**
 * The popup of a {@link FontSizePanel}: one entry per header font size, the current one selected.
 */
class SelectionContextMenu extends JPopupMenu {
    final FontSizePanel owner;

    SelectionContextMenu(FontSizePanel owner) {
        this.owner = owner;
        RecentFileAction2 current = owner.getCurrentItem();
        for (int i = 0; i < FontSizePanel.fontSizes.length; i++) {
            RecentFileAction2 size = FontSizePanel.fontSizes[i];
            add(size.getMenuItem());
            if (size == current) {
                setSelected(size.getMenuItem());
            }
        }
    }
}
