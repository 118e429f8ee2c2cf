package seq;

import keyserver.LicenseKey;

/** Checks a licence key before the session takes it: it must be there and not past its deadline. */
class SessionChecker {
    private final LicenseKey license;

    SessionChecker(LicenseKey license) {
        this.license = license;
    }

    boolean isValid() {
        return license != null && license.getDeadline() > System.currentTimeMillis();
    }

    LicenseKey getLicense() {
        return license;
    }
}
