package seq;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Preference pages store what their fields show, and the next page shows it again. */
class PreferencePagesTest {

    @TempDir
    static Path home;

    @BeforeAll
    static void start() {
        System.setProperty("user.home", home.toString());
        App.main(new String[0]);
    }

    @Test
    void pathPageStoresItsPathAndANewPageShowsIt() {
        String before = Settings.getFirstPath();
        try {
            PathSettingsPanel page = new PathSettingsPanel();
            page.pathField.setText("/data/refs");
            page.load();
            assertEquals("/data/refs", new PathSettingsPanel().pathField.getText());
        } finally {
            Settings.setFirstPath(before);
        }
    }

    private static javax.swing.JComboBox combo(java.awt.Container c) {
        for (java.awt.Component child : c.getComponents()) {
            javax.swing.JComboBox found = child instanceof javax.swing.JComboBox ? (javax.swing.JComboBox) child
                    : child instanceof java.awt.Container ? combo((java.awt.Container) child) : null;
            if (found != null)
                return found;
        }
        return null;
    }

    @Test
    void recentFilesPageStoresTheCountThatTheRecentListKeeps() {
        int before = Settings.getCountValue();
        try {
            SettingsPanel5 page = new SettingsPanel5();
            page.load(); // the count as it stands
            combo(page).setSelectedItem(2);
            page.load();
            for (String name : new String[] { "a.fa", "b.fa", "c.fa" })
                RecentFiles.getInstance().add(home.resolve(name).toString());
            assertEquals(2, RecentFiles.getInstance().getFiles().length);
        } finally {
            Settings.setCountValue(before);
        }
    }

    @Test
    void layoutDialogOkStoresTheGapsAndMarksItDirty() {
        ThemeSettings settings = App.getSettings();
        int before = settings.getVerticalGap();
        try {
            PreferencesDialog2 dialog = new PreferencesDialog2(null);
            dialog.verticalSpinner.setIntValue(33);
            new OkDialogAction(dialog).actionPerformed(null);
            assertTrue(dialog.dirty);
            assertEquals(33, settings.getVerticalGap());
        } finally {
            settings.setVerticalGap(before);
        }
    }
}
