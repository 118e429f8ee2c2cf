/*
 * Runs an import on a background thread. It waits for login to finish starting and stops if there
 * is no connection. Otherwise it closes the current session, opens one for the target, loads and
 * commits the source through ImportSession, and can then switch to a default file. importFile
 * posts its final status and lets failures pass up unchanged. run reports each failure kind with
 * its own message and closes the session. On every path run finishes the shared progress sink and
 * schedules a reset task.
 */
package seq;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import keyserver.CancelledException;
import keyserver.ParseFailureException;

public class ImportThread extends Thread {
    String sourcePath;
    private String targetName;
    String recentName;
    /**
     * When true, a successful commit is followed by useDefaultFile, which replaces the session
     * with one on the default file.
     */
    private boolean deleteSource;
    /**
     * Captured when the thread is constructed, so that sink receives all progress and status
     * updates for this run.
     */
    private SettingsWriter progress = App.getLogSink();
    private static final String strings[];

    static {
        // Holds the 20 messages indexed throughout the class; the fill below makes every slot
        // start as an empty string, so no index is ever null.
        String decoded[] = new String[20];
        int index = 0;
        String encoded = "";
        int length = "".length();
        // Length of the first chunk. Each later length is read from the character just after the
        // previous chunk, and the ++position before each substring skips past that length
        // character.
        char chunkLength = '\r';
        int position = -1;
        java.util.Arrays.fill(decoded, "");
        outer:
        while (true) {
            int key = 61;
            ++position;
            // A chunk is cut only while the source still has characters; otherwise the decoder
            // receives an empty chunk.
            String chunk = length > 0 ? encoded.substring(position, position + chunkLength) : "";
            int stage = -1;
            while (true) {
                String value = ImportThread.decodeString(key, ImportThread.toXorChars(chunk));
                // Stage -1 handles the first source, decoded with key 61. When it runs out, the
                // second source is loaded with a first chunk length of 22 and decoded with key 3
                // in stage 0. Running out of the second source publishes the table and leaves the
                // block.
                switch (stage) {
                    case 0: {
                        decoded[index++] = value;
                        if ((position += chunkLength) < length) {
                            chunkLength = encoded.charAt(position);
                            break;
                        }
                        strings = decoded;
                        break outer;
                    }
                    default: {
                        decoded[index++] = value;
                        if ((position += chunkLength) < length) {
                            chunkLength = encoded.charAt(position);
                            continue outer;
                        }
                        encoded = "";
                        length = "".length();
                        chunkLength = '\u0016';
                        position = -1;
                        break;
                    }
                }
                key = 3;
                ++position;
                chunk = length > 0 ? encoded.substring(position, position + chunkLength) : "";
                stage = 0;
            }
        }
    }

    ImportThread(FolderStore session, String recentName, String sourcePath, String targetName, boolean deleteSource) {
        super(ImportThread.strings[5]);
        this.recentName = recentName;
        this.sourcePath = sourcePath;
        this.targetName = targetName;
        this.deleteSource = deleteSource;
    }

    @Override
    public void run() {
        try {
            boolean headless = ExportAction3.isHeadless();
            try {
                LoginAction login = LoginAction.getInstance();
                // Polls once a second while login is starting. In interactive mode the loop
                // repeats until starting ends. In headless mode a single wait leaves the loop,
                // skipping the connection check and the import but still reaching the save task
                // below.
                while (true) {
                    if (login.isStarting()) {
                        AppRuntime.printLine(ImportThread.strings[19]);
                        this.pause(1000);
                        if (headless) {
                            break;
                        }

                        if (!headless) {
                            continue;
                        }
                    }

                    // Returning here still runs the finally block, so progress is finished and the
                    // reset task is scheduled although nothing was imported.
                    if (!login.isConnected()) {
                        AppRuntime.printLine(ImportThread.strings[16]);
                        return;
                    }

                    this.progress.setStatus(ImportThread.strings[3], true);
                    AppRuntime.setRunState(10);
                    this.importFile(this.sourcePath, this.targetName);
                    break;
                }

                // Reached only when the loop ends by break, that is after an import or after the
                // headless wait.
                LayoutHelper.runLater(new SessionSaveTask(this));
                App.getRecentFiles().add(this.recentName);
            }
            catch (ParseFailureException e) {
                StringBuilder message = new StringBuilder();
                String[] messages = ImportThread.strings;
                this.reportFailure(e, message.append(messages[17]).append(this.targetName).append(messages[1]).append(e.getMessage()).toString());
                App.getSession().close();
            }
            catch (FileNotFoundException e) {
                StringBuilder message = new StringBuilder();
                String[] messages = ImportThread.strings;
                this.reportFailure(e, message.append(messages[17]).append(this.targetName).append(messages[1]).append(e.getMessage()).toString());
                App.getSession().close();
            }
            catch (DefaultMessageException e) {
                StringBuilder message = new StringBuilder();
                String[] messages = ImportThread.strings;
                this.reportFailure(e, message.append(messages[17]).append(this.targetName).append(messages[1]).append(e.getMessage()).toString());
                App.getSession().close();
            }
            catch (SizeException e) {
                // Size failures and out-of-memory errors go to the crash reporter rather than
                // through reportFailure.
                AppRuntime.reportCrash(e, ImportThread.strings[15] + this.targetName + "");
                App.getSession().close();
            }
            catch (OutOfMemoryError e) {
                AppRuntime.reportCrash(e, ImportThread.strings[9] + this.targetName + "");
                App.getSession().close();
            }
            catch (CancelledException e) {
                // Cancellation is shown at level 1, the same level importFile uses for a
                // successful import.
                String message = ImportThread.strings[8];
                this.progress.showMessage(message, 1);
                App.getSession().close();
            }
            catch (IOException e) {
                this.reportFailure(e, ImportThread.strings[2] + e.getMessage());
                App.getSession().close();
            }
            catch (RuntimeException e) {
                App.reportError(e);
                App.getSession().close();
            }
            finally {
                this.progress.finishProgress();
                LayoutHelper.runLater(new ResetTask(this));
            }
        }
        catch (Throwable e) {
            throw ImportThread.rethrow(e);
        }
    }

    private void reportFailure(Exception error, String message) {
        // Every failure reported through here shares slot 6 as the third argument.
        App.reportError(error, message, ImportThread.strings[6]);
    }

    /**
     * An interrupt only cuts the wait short: the exception is swallowed and sleep has cleared the
     * interrupt flag, so the polling loop carries on.
     */
    private void pause(int millis) {
        try {
            Thread.sleep(millis);
        }
        catch (InterruptedException e) {
        }
    }

    /**
     * Replaces the session with a new one on the default file. It reuses the current name, or slot
     * 4 when the name is null or empty. Any failure while closing the old log is ignored, so
     * openNew still runs.
     */
    private void useDefaultFile() {
        try {
            FolderStore session = App.getSession();
            String name = session.getCurrentName();
            if (name == null || name.length() < 1) {
                name = ImportThread.strings[4];
            }

            File file = null;
            try {
                file = IconLoader.getDefaultFile();
            }
            catch (IOException e) {
                AppRuntime.printError(e, ImportThread.strings[13], null);
            }

            String path = IconLoader.normalizePath(file.getPath());
            try {
                session.getLog().close();
            }
            catch (Exception e) {
            }

            session.openNew(name, path, true);
        }
        catch (Throwable e) {
            throw ImportThread.rethrow(e);
        }
    }

    /**
     * Closes the current session before validating the target with checkName and opening a new
     * session on the source, so the old session is closed even if validation throws.
     */
    private void importFile(String source, String target) throws ParseFailureException, FileNotFoundException, DefaultMessageException, SizeException, IOException, CancelledException {
        try {
            FolderStore session = App.getSession();
            session.close();
            IconLoader.checkName(target, 15);
            session.openNew(target, source, false);
            // These values feed the finally below. They stay as set here if an exception not
            // caught below escapes, such as an IOException that is not a FileNotFoundException.
            String status = "";
            int level = 0;
            try {
                SettingsWriter logSink = AppRuntime.getLogSink();
                StringBuilder message = new StringBuilder();
                String[] messages = ImportThread.strings;
                logSink.showMessage(message.append(messages[14]).append(target).append(messages[10]).toString(), 1);
                // Echoes the start message to the console only when the configuration flag named
                // by slot 0 is set; it defaults to off.
                if (AppRuntime.getConfig().getBoolean(messages[0], false)) {
                    AppRuntime.printLine(messages[14] + target);
                }

                ImportSession importSession = new ImportSession();
                try {
                    // load runs before commit, and the default-file switch happens only after both
                    // succeed.
                    importSession.load(source, target);
                    importSession.commit(target);
                    if (this.deleteSource) {
                        this.useDefaultFile();
                    }
                }
                catch (ParseFailureException e) {
                    // wrapException returns its argument, so the same ParseFailureException
                    // reaches the outer catch, which marks failure at level 4.
                    throw ImportThread.wrapException(e);
                }

                String[] results = ImportThread.strings;
                importSession.logInfo(results[18]);
                status = results[7];
                level = 1;
            }
            catch (ParseFailureException e) {
                // Failures record slot 12 at level 4 and rethrow, so run still receives the
                // original exception.
                status = ImportThread.strings[12];
                level = 4;
                throw e;
            }
            catch (FileNotFoundException e) {
                status = ImportThread.strings[12];
                level = 4;
                throw e;
            }
            catch (SizeException e) {
                status = ImportThread.strings[12];
                level = 4;
                throw e;
            }
            catch (RuntimeException e) {
                status = ImportThread.strings[12];
                level = 4;
                throw e;
            }
            catch (CancelledException e) {
                // Cancellation records slot 11 at level 1 instead of the failure level.
                status = ImportThread.strings[11];
                level = 1;
                throw e;
            }
            finally {
                this.progress.showMessage(status, level);
            }
        }
        catch (Throwable e) {
            throw ImportThread.rethrow(e);
        }
    }

    /**
     * Returns its argument unchanged, keeping the exception's type and stack trace.
     */
    private static Exception wrapException(Exception error) {
        return error;
    }

    /**
     * Only a one-character input is altered, by XOR with 0x72.
     */
    private static char[] toXorChars(String text) {
        char[] chars = text.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x72;
        }

        return chars;
    }

    /**
     * The mask cycles every seven indices. With key 61, index 0 uses 61 ^ 94 = 99; with key 3 it
     * uses 3 ^ 94 = 93.
     */
    private static String decodeString(int key, char[] chars) {
        for (int i = 0; i < chars.length; ++i) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 94;
                    break;
                case 1:
                    mask = 118;
                    break;
                case 2:
                    mask = 105;
                    break;
                case 3:
                    mask = 84;
                    break;
                case 4:
                    mask = 11;
                    break;
                case 5:
                    mask = 7;
                    break;
                default:
                    mask = 114;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }

        return new String(chars).intern();
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the original object is thrown as is, checked or
        // not. The RuntimeException return type only lets callers write throw rethrow(e).
        throw (T) thrown;
    }
}
