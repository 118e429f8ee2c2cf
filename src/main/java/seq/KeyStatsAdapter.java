package seq;

import keyserver.LicenseKey;

/** The licence key the running program uses. */
class KeyStatsAdapter {
    private final LicenseKey source;

    KeyStatsAdapter(LicenseKey source) {
        this.source = source;
    }

    LicenseKey getSource() {
        return source;
    }
}
