package seq;

import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;
import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;

/** Writes a key record into the user preferences, where PreferencesLicenseLoader reads it. */
class PreferenceSaver extends LicenseWriter {
    @Override
    void save(KeyRecord record) throws BadPaddingException, IllegalBlockSizeException, BackingStoreException {
        Preferences node = Preferences.userRoot().node(PreferencesLicenseLoader.prefsKeys[0]);
        node.put(PreferencesLicenseLoader.prefsKeys[1], encodeRecord(record));
        node.flush();
    }
}
