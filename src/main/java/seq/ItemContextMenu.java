package seq;

import javax.swing.JMenuItem;

// The track panel's popup: asks for the fraction that the track is drawn at.
class ItemContextMenu extends ContextMenu {
    final BaseTrackPanel panel;

    ItemContextMenu(BaseTrackPanel panel) {
        this.panel = panel;
        JMenuItem fraction = new JMenuItem("...");
        fraction.addActionListener(e -> panel.promptFraction());
        add(fraction);
    }
}
