package seq;

/** Focus tracker of the print options panel. */
class PanelFocusHandler extends FocusTracker {
    PanelFocusHandler(SettingsPanel owner) {
        super(owner);
    }
}
