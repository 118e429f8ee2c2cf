/*
 * Lets files be dragged onto a Swing/AWT component and, optionally, all of its descendants, and
 * hands each dropped file list to a FileArrayListener. A constructor checks once whether the class
 * named in the message table loads. It then builds one FileDropListener that shares this handler's
 * savedBorder and registers that listener on the component tree. removeFrom or unregisterRecursive
 * later clear those drop targets. All instances share the static state: the availability cache,
 * the highlight colour, the decoded messages and a suppress level whose zero or nonzero value
 * picks between branches throughout both classes.
 */
package keyserver;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.datatransfer.DataFlavor;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetListener;
import java.io.PrintStream;
import java.util.TooManyListenersException;

import javax.swing.BorderFactory;
import javax.swing.border.Border;

public class FileDropHandler {

    /**
     * Border the target had before a drag entered; FileDropListener writes it in dragEnter and
     * puts it back on drop or exit, so one value serves the whole registered tree.
     */
    protected transient Border savedBorder;
    /**
     * One listener shared by every component this handler registers; null after reset.
     */
    protected transient DropTargetListener listener;
    /**
     * Cached outcome of isSupported; null until the first check.
     */
    private static Boolean available;
    private static Color acceptEntryColor;
    private static int suppressLevel;
    private static final String[] messages;

    // Decodes the packed message table in two segments with different keys.
    static {
        String[] decoded = new String[5];
        int count = 0;
        // Set before anything else, so getSuppressCode returns 0 from here on unless
        // setSuppressLevel(0) is called later.
        setSuppressLevel(67);
        String packed = "";
        int packedLength = packed.length();
        char chunkLength = '6';
        // pos starts at -1 so the first increment lands on 0; later increments step past the
        // length character just read.
        int pos = -1;
        // Pre-filled so that slots no chunk reaches hold a String rather than null.
        java.util.Arrays.fill(decoded, "");
        // Each pass decodes chunkLength characters, then reads the next chunk's length from the
        // character right after it; the loop runs only for a non-empty packed string and stops
        // once pos reaches its end.
        while (packedLength > 0) {
            pos++;
            decoded[count++] = decodeChars(127, toXorChars(packed.substring(pos, pos + chunkLength)));
            if ((pos += chunkLength) >= packedLength) {
                break;
            }
            chunkLength = packed.charAt(pos);
        }
        packed = "";
        packedLength = packed.length();
        chunkLength = 'Z';
        pos = -1;
        while (packedLength > 0) {
            pos++;
            decoded[count++] = decodeChars(100, toXorChars(packed.substring(pos, pos + chunkLength)));
            if ((pos += chunkLength) >= packedLength) {
                break;
            }
            chunkLength = packed.charAt(pos);
        }
        messages = decoded;
        // Translucent blue (alpha 0.25) used by the short constructor for its matte border.
        acceptEntryColor = new Color(0.0F, 0.0F, 1.0F, 0.25F);
    }

    public FileDropHandler(Component target, FileArrayListener handler) {
        // Delegates with no log, a 2-pixel border on every side and recursive registration.
        this(null, target, BorderFactory.createMatteBorder(2, 2, 2, 2, acceptEntryColor), true, handler);
    }

    public FileDropHandler(PrintStream log, Component target,
            Border dropBorder, boolean recursivelyAttach,
            FileArrayListener handler) {
        // Read before registering; with a nonzero level (67 by default), a supported platform
        // returns early, so messages[0] is logged only when isSupported is false or the level is
        // zero.
        int level = getSuppressLevel();
        if (isSupported()) {
            listener = new FileDropListener(this, log, target, dropBorder, handler);
            register(log, target, recursivelyAttach);
            if (level != 0) {
                return;
            }
        }
        log(log, messages[0]);
    }

    /**
     * Loads the class named by messages[1] on the first call only and caches the result; any
     * Exception, such as ClassNotFoundException, counts as unsupported.
     */
    private static boolean isSupported() {
        if (available == null) {
            boolean supported;
            try {
                Class.forName(messages[1]);
                supported = true;
            } catch (Exception e) {
                supported = false;
            }
            available = new Boolean(supported);
        }
        return available.booleanValue();
    }

    private void register(PrintStream log, Component comp, boolean recursive) {
        int suppressCode = getSuppressCode();
        DropTarget dropTarget = new DropTarget();
        try {
            // addDropTargetListener throws TooManyListenersException when a listener is already
            // set; the failure is printed and logged, and registration carries on.
            dropTarget.addDropTargetListener(listener);
        } catch (TooManyListenersException e) {
            e.printStackTrace();
            log(log, messages[3]);
        }
        comp.addHierarchyListener(new DropTargetAttacher(this, log, comp));
        // The DropTarget constructor binds listener to comp at once, but only for a component that
        // already has a parent.
        if (comp.getParent() != null) {
            new DropTarget(comp, listener);
        }
        // Leaves and non-recursive calls stop here; otherwise each child gets the same listener,
        // whose target is still the top component, so a drag over a child changes that component's
        // border.
        if (!recursive || !(comp instanceof Container)) {
            return;
        }
        Component[] children = ((Container) comp).getComponents();
        int index = 0;
        while (index < children.length) {
            register(log, children[index], recursive);
            index++;
            // With suppressCode 0 every child is visited; a nonzero code stops after the first
            // child.
            if (suppressCode != 0) {
                break;
            }
        }
    }

    /**
     * True when any current flavor equals javaFileListFlavor, the flavor drop later reads. With
     * code 0 the search stops at the first match; then, only if a log is given, it logs
     * messages[4] for an empty flavor list and the text of every flavor. A nonzero code skips the
     * search, logs only the first flavor and returns false.
     */
    private boolean hasFileFlavor(PrintStream log, DropTargetDragEvent e) {
        boolean found = false;
        DataFlavor[] knownFlavors = e.getCurrentDataFlavors();
        int suppressCode = getSuppressCode();
        if (suppressCode == 0) {
            int index = 0;
            while (!found && index < knownFlavors.length) {
                if (knownFlavors[index].equals(DataFlavor.javaFileListFlavor)) {
                    found = true;
                }
                index++;
            }
            if (log == null) {
                return found;
            }
            if (knownFlavors.length == 0) {
                log(log, messages[4]);
            }
            for (index = 0; index < knownFlavors.length; index++) {
                log(log, knownFlavors[index].toString());
            }
        } else if (knownFlavors.length > 0) {
            log(log, knownFlavors[0].toString());
        }
        return found;
    }

    /**
     * A null log means silence; all logging in both classes passes through here.
     */
    static void log(PrintStream log, String msg) {
        if (log != null) {
            log.println(msg);
        }
    }

    /**
     * Silent recursive removal from target and all of its descendants.
     */
    public static boolean removeFrom(Component target) {
        return unregisterRecursive(null, target, true);
    }

    /**
     * Clears comp's drop target and, when recursive, each descendant's. With code 0 it returns
     * true only for a recursive call on a Container, after all children (including an empty one).
     * It returns false when unsupported, when not recursive or when comp is not a Container; a
     * nonzero code returns the first child's result instead.
     */
    public static boolean unregisterRecursive(PrintStream log, Component comp, boolean recursive) {
        int suppressCode = getSuppressCode();
        if (isSupported()) {
            log(log, messages[2]);
            comp.setDropTarget(null);
            if (recursive && comp instanceof Container) {
                Component[] children = ((Container) comp).getComponents();
                int index = 0;
                while (index < children.length) {
                    boolean result = unregisterRecursive(log, children[index], recursive);
                    if (suppressCode != 0) {
                        return result;
                    }
                    index++;
                }
                return true;
            }
            return false;
        }
        return false;
    }

    /**
     * Drops only this handler's references; components that already hold a DropTarget keep it
     * until removeFrom clears them.
     */
    public void reset() {
        savedBorder = null;
        listener = null;
    }

    // Package-level access for FileDropListener.
    static void logMessage(PrintStream log, String msg) {
        log(log, msg);
    }

    /**
     * Lets FileDropListener run the private flavor check against its owner.
     */
    static boolean acceptsFiles(FileDropHandler owner, PrintStream log, DropTargetDragEvent e) {
        return owner.hasFileFlavor(log, e);
    }

    public static void setSuppressLevel(int suppressLevel) {
        FileDropHandler.suppressLevel = suppressLevel;
    }

    public static int getSuppressLevel() {
        return suppressLevel;
    }

    /**
     * Maps level 0 to 85 and any other level to 0; for example, the initializer's 67 gives 0,
     * which selects the full loops in register, hasFileFlavor and unregisterRecursive.
     */
    public static int getSuppressCode() {
        if (getSuppressLevel() == 0) {
            return 85;
        }
        return 0;
    }

    /**
     * A one-character chunk is XORed with 0x6e before decodeChars; longer chunks pass through
     * unchanged.
     */
    private static char[] toXorChars(String key) {
        char[] chars = key.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x6e;
        }
        return chars;
    }

    /**
     * XORs each char with key XOR a mask chosen by its position modulo 7, then interns the result
     * so equal messages share one String.
     */
    private static String decodeChars(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 83;
                    break;
                case 1:
                    mask = 39;
                    break;
                case 2:
                    mask = 27;
                    break;
                case 3:
                    mask = 17;
                    break;
                case 4:
                    mask = 40;
                    break;
                case 5:
                    mask = 10;
                    break;
                default:
                    mask = 110;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
