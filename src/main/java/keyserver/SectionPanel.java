/*
 * A titled JPanel base for every section. toString returns the title, so a JList of sections shows
 * each by its title, and subclasses override the empty load, reset and onShow hooks. The static
 * initialized flag is set true at class load and is read by other panels.
 */
package keyserver;

import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

public class SectionPanel extends JPanel {
    private String title;
    private static boolean initialized;
    static {
        if (SectionPanel.needsInitialization()) {
            SectionPanel.setInitialized(true);
        }
    }
    public SectionPanel(String title) {
        super();
        this.title = title;
        this.setBorder(new TitledBorder(title));
    }
    public String getTitle() {
        return this.title;
    }
    @Override
    public String toString() {
        return this.title;
    }
    public void load() throws FieldValidationException {
    }
    void reset() throws FieldValidationException {
    }
    public void onShow() {
    }
    public static void setInitialized(boolean val) {
        SectionPanel.initialized = val;
    }
    public static boolean isInitialized() {
        return SectionPanel.initialized;
    }
    public static boolean needsInitialization() {
        return !SectionPanel.isInitialized();
    }
}
