package seq;

import java.awt.Desktop;
import java.net.URI;

/** Starts outside programs for the application, such as the browser for a web page. */
public class Launcher {
    /**
     * The start's trial check (LicenseManager): a trial that has run out ends the start (expired), a clock set back
     * before the trial's last use is a licence error; else the trial's record is kept with this use's time.
     */
    public Launcher(String version, boolean wait) throws AppException {
        LicenseManager trial = new LicenseManager(version);
        if (trial.isTrialExpired()) throw new ResourceException(trial.formatExpiry());
        if (!trial.checkLicense()) throw new ValidationException2();
        try {
            trial.renew();
        } catch (CancelException e) {
            AppRuntime.logException("", e);
        }
    }

    public static void open(String url) throws Exception {
        Desktop.getDesktop().browse(new URI(url));
    }
}
