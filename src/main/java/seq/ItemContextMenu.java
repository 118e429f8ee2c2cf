package seq;

// The track panel's popup: asks for the fraction that the track is drawn at (ResetMenuAction).
class ItemContextMenu extends ContextMenu {
    final BaseTrackPanel panel;

    ItemContextMenu(BaseTrackPanel panel) {
        this.panel = panel;
        addItem(new ResetMenuAction(panel));
    }
}
