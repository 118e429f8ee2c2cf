/*
 * Wraps one JavaHelp help set and its DefaultHelpBroker in static state. loadHelpSet finds the set
 * by name through the App class loader and builds the broker only when that succeeds.
 * enableHelpKey, showHelpWindow and setCurrentId then work through that broker, and without one
 * they do nothing or only report, so loadHelpSet must run first for help to appear. Message and
 * log text comes from a string table decoded once in the static initializer, which also sets a
 * preferred size and delay and clears the disabled flag.
 */
package seq;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Window;
import java.net.URL;

import javax.help.BadIDException;
import javax.help.DefaultHelpBroker;
import javax.help.HelpBroker;
import javax.help.HelpSet;
import javax.swing.JDialog;

public class HelpManager {
    private static HelpSet helpSet;
    private static DefaultHelpBroker helpBroker;
    private static Dimension preferredSize;
    private static int helpDelay;
    private static boolean helpDisabled;
    /**
     * Decoded text for the messages built in setCurrentId and logHelpError; indices 0 to 3 are
     * read.
     */
    private static final String[] messages;

    static {
        // Decode the string table, chunk by chunk, from two encoded sources
        String[] decoded = new String[4];
        // Each decoded chunk takes the next of the four slots, so the two sources together may
        // yield at most four strings before count runs past the array.
        int count = 0;
        String encoded = "";
        int encodedLength = ""
                .length();
        setHelpDisabled(false);
        char chunkLength = '\u0013';
        int pos = -1;
        java.util.Arrays.fill(decoded, "");
        // The first source is read with key 7. A chunk starts one position after pos, and the
        // character just past each chunk gives the length of the next one.
        outer: while (true) {
            int key = 7;
            pos++;
            String chunk = encodedLength > 0 ? encoded.substring(pos, pos + chunkLength) : "";
            int stage = -1;
            while (true) {
                String value = decodeString(key, xorChars(chunk));
                switch (stage) {
                    case 0:
                        decoded[count++] = value;
                        if ((pos += chunkLength) < encodedLength) {
                            chunkLength = encoded.charAt(pos);
                            break;
                        }
                        // Reached once the second source is exhausted: the table is published, and
                        // the 850 by 600 size and the delay of 30 are set in the same step.
                        messages = decoded;
                        preferredSize = new Dimension(850, 600);
                        helpDelay = 30;
                        break outer;
                    // Stage -1 still reads the first source. Once that source is used up, pos is
                    // reset and the chunk length set to 31, and the loop moves on to the second
                    // source.
                    default:
                        decoded[count++] = value;
                        if ((pos += chunkLength) < encodedLength) {
                            chunkLength = encoded.charAt(pos);
                            continue outer;
                        }
                        encoded = "";
                        encodedLength = "".length();
                        chunkLength = '\u001f';
                        pos = -1;
                        break;
                }
                // The second source uses key 120 and stage 0, so from here on every chunk is
                // handled by case 0.
                key = 120;
                pos++;
                chunk = encodedLength > 0 ? encoded.substring(pos, pos + chunkLength) : "";
                stage = 0;
            }
        }
    }

    public static boolean loadHelpSet(String helpSetName) {
        boolean loaded = false;

        try {
            helpSet = createHelpSet(helpSetName);
            // Success only means a HelpSet object was built; createHelpSet has already logged any
            // failure and returned null.
            loaded = helpSet != null;
        } catch (BadIDException e) {
            // unwrapBadId returns the same exception, so it is rethrown unchanged.
            throw unwrapBadId(e);
        }

        try {
            if (loaded) {
                helpBroker = new DefaultHelpBroker(helpSet);
            }
        } catch (BadIDException e) {
            throw unwrapBadId(e);
        }

        return loaded;
    }

    public static HelpSet getHelpSet() {
        return helpSet;
    }

    public static HelpBroker getHelpBroker() {
        return helpBroker;
    }

    public static void enableHelpKey(Component component, String helpId) {
        try {
            // Without a loaded broker the call does nothing, so components wired before
            // loadHelpSet get no help key.
            if (helpBroker != null) {
                helpBroker.enableHelpKey(component, helpId, helpSet);
            }
        } catch (BadIDException e) {
            throw unwrapBadId(e);
        }
    }

    public static void showHelpWindow(Window window, String helpId) {
        try {
            if (helpBroker == null) {
                return;
            }
        } catch (BadIDException e) {
            throw unwrapBadId(e);
        }

        helpBroker.setActivationWindow(window);

        try {
            // An unknown id has already been reported by setCurrentId, so the BadIDException is
            // dropped here and the window is not displayed.
            setCurrentId(helpId);
            helpBroker.setDisplayed(true);
        } catch (BadIDException e) {
        }

    }

    public static void setCurrentId(String helpId) throws BadIDException {
        // With no broker loaded, this throws NullPointerException, which is reported like a bad id
        // but not rethrown. A real BadIDException is reported at level 4 and then rethrown to the
        // caller.
        try {
            helpBroker.setCurrentID(helpId);
        } catch (BadIDException e) {
            AppRuntime.getLogSink().showMessage((new StringBuilder()).append(messages[2]).append(helpId).append(messages[0]).toString(), 4);
            throw e;
        } catch (NullPointerException e) {
            AppRuntime.getLogSink().showMessage((new StringBuilder()).append(messages[2]).append(helpId).append(messages[0]).toString(), 4);
        }

    }

    private static HelpSet createHelpSet(String helpSetName) {
        HelpSet set = null;

        try {
            // The help set is looked up through App's class loader, so its resource must be
            // visible to that loader.
            ClassLoader classLoader = App.class.getClassLoader();
            URL url = HelpSet.findHelpSet(classLoader, helpSetName);
            if (url != null) {
                set = new HelpSet(classLoader, url);
            } else {
                // A help set that cannot be found is logged with no exception text.
                logHelpError((Exception) null);
            }
        } catch (Exception e) {
            // Any failure while building the set is logged, and the result stays null instead of
            // the exception propagating.
            logHelpError(e);
        }

        return set;
    }

    private static void logHelpError(Exception error) {
        String message = messages[1];

        try {

            // messages[1] goes to the application log together with messages[3] and is then
            // printed, followed by the exception text when there is one.
            AppRuntime.logMessage(message, messages[3]);
            AppRuntime.printLine(message);
            if (error != null) {
                AppRuntime.printLine(error.toString());
            }

        } catch (BadIDException e) {
            throw unwrapBadId(e);
        }
    }

    public static HelpAction2 createHelpDialog(JDialog dialog, String helpId) {
        // Each call builds a fresh HelpAction2 for the given dialog and help id.
        HelpAction2 action = new HelpAction2(dialog, helpId);
        return action;
    }

    public static void setHelpDisabled(boolean disabled) {
        helpDisabled = disabled;
    }

    public static boolean isHelpDisabled() {
        return helpDisabled;
    }

    /**
     * Help counts as enabled exactly when the disabled flag is false.
     */
    public static boolean isHelpEnabled() {
        boolean disabled = isHelpDisabled();

        try {
            if (!disabled) {
                return true;
            }
        } catch (BadIDException e) {
            throw unwrapBadId(e);
        }

        return false;
    }

    private static BadIDException unwrapBadId(BadIDException e) {
        return e;
    }

    private static char[] xorChars(String s) {
        char[] chars = s.toCharArray();
        // A single-character chunk is flipped with 51 before the positional pass in decodeString.
        if (chars.length == 1) {
            chars[0] ^= 51;
        }
        return chars;
    }

    private static String decodeString(int key, char[] chars) {
        int len = chars.length;
        int i = 0;
        while (len > i) {
            char ch = chars[i];
            // The mask cycles through seven values by position and the key is XORed on top. The
            // result is interned, so equal strings share one instance.
            int mask = switch (i % 7) {
                case 0 -> 104;
                case 1 -> 62;
                case 2 -> 24;
                case 3 -> 81;
                case 4 -> 89;
                case 5 -> 102;
                default -> 51;
            };
            chars[i] = (char) (ch ^ mask ^ key);
            i++;
        }
        return new String(chars).intern();
    }

}
