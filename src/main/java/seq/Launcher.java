package seq;

import java.awt.Desktop;
import java.net.URI;

/** Starts outside programs for the application, such as the browser for a web page. */
public class Launcher {
    public Launcher(String version, boolean wait) throws AppException {
    }

    public static void open(String url) throws Exception {
        Desktop.getDesktop().browse(new URI(url));
    }
}
