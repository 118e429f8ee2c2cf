/*
 * Opens a downloaded session on a background thread. run normalizes the path and asks the owning
 * DownloadAction to download into it. It then runs an update check and refreshes the session if
 * the check reports an update in progress. Last, it records the location as recent and schedules a
 * display refresh. Any failure goes to App.reportError, and the run state is 4 during the work and
 * back to 0 afterwards on every path.
 */
package seq;

import java.awt.event.ActionEvent;

class SessionStartThread extends Thread {
    private String path;
    private String name;
    final DownloadAction owner;
    private static final String threadName;

    static {
        threadName = SessionStartThread.decodeString(38, SessionStartThread.toXorChars(""));
    }

    private SessionStartThread(DownloadAction owner, String path, String name) {
        super(SessionStartThread.threadName);
        this.owner = owner;
        this.path = path;
        this.name = name;
    }

    @Override
    public void run() {
        boolean headless = ExportAction3.isHeadless();
        FolderStore session = App.getSession();
        // Cleared before any work, so the owner reads false during the download until the update
        // check result is stored.
        this.owner.downloading = false;
        try {
            App.setRunState(4);
            // The normalized form replaces the field, so the recent-files entry below uses it too.
            this.path = IconLoader.normalizePath(this.path);
            this.owner.downloadTo(this.name, this.path);
            UpdateCheckAction updateCheck = UpdateCheckAction.getInstance();
            try {
                check:
                {
                    // When the owner is enabled, onAction is called, and outside headless mode
                    // that is all. Otherwise runUpdateCheck runs, so an enabled owner in headless
                    // mode gets both calls.
                    if (this.owner.enabled) {
                        updateCheck.onAction((ActionEvent) null);
                        if (!headless) {
                            break check;
                        }
                    }

                    updateCheck.runUpdateCheck((ActionEvent) null);
                }
            }
            catch (Throwable e) {
                // wrapThrowable returns its argument, so these rethrows reach the outer catch and
                // end in reportError.
                throw SessionStartThread.wrapThrowable(e);
            }

            try {
                this.owner.downloading = updateCheck.isUpdating();
                if (this.owner.downloading) {
                    session.refresh();
                }
            }
            catch (Throwable e) {
                throw SessionStartThread.wrapThrowable(e);
            }

            // path and name are joined directly, with no separator added between them.
            App.getRecentFiles().add(this.path + this.name);
            LayoutHelper.runLater(new DisplayRefreshTask(this));
        }
        catch (Throwable e) {
            App.reportError(e);
        }
        finally {
            App.setRunState(0);
        }
    }

    SessionStartThread(DownloadAction owner, String path, String name, PlaceholderHolder holder) {
        this(owner, path, name);
    }

    private static Throwable wrapThrowable(Throwable error) {
        return error;
    }

    /**
     * Only a one-character input is altered, by XOR with 0x2a.
     */
    private static char[] toXorChars(String text) {
        char[] chars = text.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x2a;
        }

        return chars;
    }

    /**
     * Each character is XORed with key ^ mask, the mask cycling every seven indices; with key 38,
     * index 0 uses 38 ^ 123 = 93.
     */
    private static String decodeString(int key, char[] chars) {
        for (int i = 0; i < chars.length; ++i) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 123;
                    break;
                case 1:
                    mask = 33;
                    break;
                case 2:
                    mask = 2;
                    break;
                case 3:
                    mask = 80;
                    break;
                case 4:
                    mask = 6;
                    break;
                case 5:
                    mask = 3;
                    break;
                default:
                    mask = 42;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }

        return new String(chars).intern();
    }
}
