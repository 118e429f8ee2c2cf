/*
 * Background thread that loads an archive file into an import session, lets the user stop when
 * duplicate names are found, then runs the initializer with the given callback. While it works,
 * the settings writer shows status and a waiting state, the run state is set to 6, and it
 * remembers whether session updates were suspended. The normal path and each catch call
 * finishSession. Each failure type maps to a final status text, and most also show an error
 * dialog. The finally block restores status, progress, waiting flag, menu bar and run state 0.
 * User-visible texts come from a static table built once at class load.
 */
package seq;

import java.io.FileNotFoundException;
import java.io.IOException;

import javax.swing.JOptionPane;

public class KeyServerThread extends Thread {

    private String archivePath;
    private String fileName;
    private LicensedAction callback;
    /**
     * Holds what suspendUpdates returned; finishSession resumes updates only when it is true.
     */
    private boolean updated = false;
    /**
     * Fetched when the thread object is constructed, not when run starts.
     */
    private SettingsWriter session = App.getSettingsWriter();

    /**
     * Text table read at fixed indices by the constructor, run, reportError and confirmContinue;
     * filled once by the static initializer below.
     */
    private static final String[] strings;

    static {
        String[] decoded = new String[23];
        int count = 0;
        String data = "";
        int dataLength = ""
                .length();
        char chunkLength = ' ';
        int pos = -1;
        // Pre-fills every slot so that any index the loop does not reach holds an empty string
        // rather than null.
        java.util.Arrays.fill(decoded, "");
        // Walks the source as length-prefixed chunks: each chunk of chunkLength chars is decoded
        // and stored, then the next char gives the following chunk's length. The first pass (phase
        // -1) uses key 5. When its source runs out, the loop switches to a second source with a
        // new starting length and key 72 (phase 0). When that source ends, the table is published.
        outer:
        while (true) {
            int key = 5;
            pos++;
            // An empty source takes no substring and decodes an empty chunk instead, so no index
            // error occurs.
            String chunk = dataLength > 0 ? data.substring(pos, pos + chunkLength) : "";
            int phase = -1;
            while (true) {
                String value = decode(key, toChars(chunk));
                switch (phase) {
                    case 0:
                        decoded[count++] = value;
                        if ((pos += chunkLength) < dataLength) {
                            chunkLength = data.charAt(pos);
                            break;
                        }
                        // Assigning the static final field here is the only way out of the outer
                        // loop.
                        strings = decoded;
                        break outer;
                    default:
                        decoded[count++] = value;
                        if ((pos += chunkLength) < dataLength) {
                            chunkLength = data.charAt(pos);
                            continue outer;
                        }
                        data = "";
                        dataLength = ""
                                .length();
                        chunkLength = '\u0018';
                        pos = -1;
                        break;
                }
                key = 72;
                pos++;
                chunk = dataLength > 0 ? data.substring(pos, pos + chunkLength) : "";
                phase = 0;
            }
        }
    }


    /**
     * Names the thread with a table entry; dir and file are stored as given for performUpdate and
     * the messages.
     */
    KeyServerThread(String dir, String file, LicensedAction callback) {
        super(strings[9]);
        archivePath = dir;
        fileName = file;
        this.callback = callback;
    }

    /**
     * sessionStatus starts with a success text, and any catch below replaces it before the finally
     * block shows it.
     */
    public void run() {
        String sessionStatus = strings[14];
        try {
            session.setStatus(strings[13] + fileName + strings[8]);
            session.setStatus(strings[12], true);
            session.setWaiting(true);
            AppRuntime.setRunState(6);
            updated = App.getSession().suspendUpdates();
            performUpdate();
            finishSession();
        } catch (keyserver.ParseFailureException x) {
            sessionStatus = strings[10];
            finishSession();
            reportError(x, strings[21] + fileName + strings[5] + x.getMessage());
        } catch (FileNotFoundException x) {
            sessionStatus = strings[10];
            finishSession();
            reportError(x, strings[21] + fileName + strings[5] + x.getMessage());
        } catch (OutOfMemoryError x) {
            String msg = strings[11] + fileName + "";
            sessionStatus = strings[8] + msg;
            AppRuntime.logException(msg, x);
            finishSession();
        } catch (SizeException x) {
            String msg = strings[4] + fileName + "";
            sessionStatus = strings[8] + msg;
            AppRuntime.logException(msg, x);
            finishSession();
        } catch (DefaultMessageException x) {
            sessionStatus = strings[10];
            finishSession();
            reportError(x, x.getMessage() + strings[22] + strings[6]
                + strings[16] + strings[0] + strings[1]);
        } catch (IOException x) {
            sessionStatus = strings[10];
            finishSession();
            reportError(x, strings[18] + fileName + strings[5] + x.getMessage());
        } catch (RuntimeException x) {
            sessionStatus = strings[10];
            finishSession();
            App.handleException(x);
        } catch (keyserver.DefaultMessageException x) {
            finishSession();
            sessionStatus = strings[15];
        } finally {
            session.setStatus(sessionStatus);
            session.hideProgress();
            session.setWaiting(false);
            App.installMenuBar();
            AppRuntime.setRunState(0);
        }
    }

    /**
     * When updates were suspended they are resumed, and the refresh is skipped only if
     * isInteractive also returned true. When they were never suspended, the session is always
     * refreshed. Example: updated=true with isInteractive()=false gives a resume and then a
     * refresh.
     */
    private void finishSession() {
        boolean headless = ExportAction3.isInteractive();
        if (updated) {
            App.getSession().resumeUpdates();
            if (headless) {
                return;
            }
        }
        App.getSession().refresh();
    }

    /**
     * Shows the exception with the given text under a fixed title entry.
     */
    private void reportError(Exception x, String message) {
        App.showError(x, message, strings[3]);
    }

    /**
     * After loading, duplicate names let the user stop with nothing processed, or go on with
     * process(), which ends the work when isHeadless is true. Otherwise, and after process() when
     * not headless, processWithDefaults runs, an info line is logged and the initializer receives
     * the callback.
     */
    private void performUpdate()
        throws IOException, keyserver.ParseFailureException,
            FileNotFoundException, SizeException,
            DefaultMessageException, keyserver.DefaultMessageException {
        ImportSession importSession = new ImportSession();
        boolean headless = ExportAction3.isHeadless();
        importSession.load(archivePath, fileName);
        if (importSession.hasDuplicateNames()) {
            if (confirmContinue()) {
                return;
            }
            importSession.process();
            if (headless) {
                return;
            }
        }
        importSession.processWithDefaults();
        importSession.logInfo(strings[19]);
        Initializer.initialize(callback);
    }

    /**
     * Returns true when the user does not accept the YES/NO dialog, which tells performUpdate to
     * stop.
     */
    private boolean confirmContinue() {

        String header = strings[17];
        String message = strings[7];
        String help = strings[2];
        String extra = strings[20];
        OptionDialog dialog = new OptionDialog(App.getMainFrame2(), header, message, JOptionPane.YES_NO_OPTION, true, help, extra);
        return !dialog.isAccepted();
    }

    /**
     * A one-char string has that char XORed with 0x30 before decoding; longer strings pass through
     * unchanged.
     */
    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x30;
        }
        return chars;
    }

    /**
     * XORs each char with key XOR a mask chosen by position mod 7, so the pattern repeats every
     * seven chars. Example: with key 5, position 0 uses 5^51 = 54 and position 8 uses 5^108 = 105.
     * The result is interned so that equal texts share one instance.
     */
    private static String decode(int key, char[] chars) {
        int length = chars.length;
        for (int i = 0; i < length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 51;
                    break;
                case 1:
                    mask = 108;
                    break;
                case 2:
                    mask = 107;
                    break;
                case 3:
                    mask = 70;
                    break;
                case 4:
                    mask = 114;
                    break;
                case 5:
                    mask = 87;
                    break;
                default:
                    mask = 48;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
