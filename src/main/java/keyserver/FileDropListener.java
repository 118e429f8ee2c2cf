/*
 * Handles drag-and-drop events for components registered by a FileDropHandler, outlining the
 * target while a file list is dragged over it and passing dropped files to a FileArrayListener.
 * dragEnter stores the target's current border in the owner's savedBorder before swapping in
 * dropBorder. drop and dragExit put that saved border back, so the restore is correct only after
 * dragEnter has run. Flavor checks go through FileDropHandler.acceptsFiles and logging through
 * FileDropHandler.logMessage, both using the log given at construction. Branches depend on
 * FileDropHandler's shared suppress level, which dropActionChanged may rewrite.
 */
package keyserver;

import java.awt.Component;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.border.Border;

import seq.ListenerHub;

class FileDropListener implements DropTargetListener {

    final PrintStream log;
    /**
     * Component the border is drawn on; with recursive registration every child shares this
     * listener, so this is the top component even when the drag is over a child.
     */
    final Component target;
    final Border dropBorder;
    final FileArrayListener handler;
    /**
     * Holds the savedBorder passed between dragEnter and the restore paths.
     */
    final FileDropHandler owner;
    private static final String[] messages;

    // Decodes the packed message table in two segments with different keys.
    static {
        String[] decoded = new String[14];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char chunkLength = '"';
        int pos = -1;
        java.util.Arrays.fill(decoded, "");
        // Same chunk scheme as FileDropHandler: a length character comes before each chunk after
        // the first, and an empty packed string skips the loop.
        while (packedLength > 0) {
            pos++;
            decoded[count++] = decodeChars(84, toXorChars(packed.substring(pos, pos + chunkLength)));
            if ((pos += chunkLength) >= packedLength) {
                break;
            }
            chunkLength = packed.charAt(pos);
        }
        packed = "";
        packedLength = packed.length();
        chunkLength = '"';
        pos = -1;
        while (packedLength > 0) {
            pos++;
            decoded[count++] = decodeChars(78, toXorChars(packed.substring(pos, pos + chunkLength)));
            if ((pos += chunkLength) >= packedLength) {
                break;
            }
            chunkLength = packed.charAt(pos);
        }
        messages = decoded;
    }

    FileDropListener(FileDropHandler owner, PrintStream log, Component target, Border dropBorder, FileArrayListener handler) {
        this.owner = owner;
        this.log = log;
        this.target = target;
        this.dropBorder = dropBorder;
        this.handler = handler;
    }

    @Override
    public void dragEnter(DropTargetDragEvent e) {
        // With a nonzero level an accepted drag returns early; a zero level falls through and
        // rejects the drag right after accepting it.
        int level = FileDropHandler.getSuppressLevel();
        FileDropHandler.logMessage(log, messages[11]);
        if (FileDropHandler.acceptsFiles(owner, log, e)) {
            if (target instanceof JComponent) {
                JComponent targetComponent = (JComponent) target;
                // Kept on the owner so drop or dragExit can restore it; each later dragEnter
                // overwrites the value.
                owner.savedBorder = targetComponent.getBorder();
                FileDropHandler.logMessage(log, messages[13]);
                targetComponent.setBorder(dropBorder);
                FileDropHandler.logMessage(log, messages[1]);
            }
            // 1 is DnDConstants.ACTION_COPY.
            e.acceptDrag(1);
            FileDropHandler.logMessage(log, messages[2]);
            if (level != 0) {
                return;
            }
        }
        e.rejectDrag();
        FileDropHandler.logMessage(log, messages[3]);
    }

    /**
     * No per-move check; only dragEnter and dropActionChanged decide acceptance.
     */
    @Override
    public void dragOver(DropTargetDragEvent e) {
    }

    @Override
    public void drop(DropTargetDropEvent e) {
        // Accepts as a copy only when javaFileListFlavor is offered, then copies the list into a
        // File array of equal size and hands it to handler if one is set. With a nonzero level it
        // returns after dropComplete(true); otherwise it also logs messages[0] and calls
        // rejectDrop.
        int level = FileDropHandler.getSuppressLevel();
        FileDropHandler.logMessage(log, messages[6] + e.getLocation());
        try {
            Transferable tr = e.getTransferable();
            if (tr.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) {
                e.acceptDrop(1);
                FileDropHandler.logMessage(log, messages[10]);
                List fileList = (List) tr.getTransferData(DataFlavor.javaFileListFlavor);
                fileList.iterator();
                // toArray fills the presized array in list order; an empty list still reaches the
                // handler as a zero-length array.
                File[] files = new File[fileList.size()];
                fileList.toArray(files);
                if (handler != null) {
                    handler.accept(files);
                }
                e.getDropTargetContext().dropComplete(true);
                FileDropHandler.logMessage(log, messages[4]);
                if (level != 0) {
                    return;
                }
            }
            FileDropHandler.logMessage(log, messages[0]);
            e.rejectDrop();
        } catch (IOException ioe) {
            FileDropHandler.logMessage(log, messages[7]);
            ioe.printStackTrace(log);
            e.rejectDrop();
        } catch (UnsupportedFlavorException ufe) {
            FileDropHandler.logMessage(log, messages[8]);
            ufe.printStackTrace(log);
            e.rejectDrop();
        } finally {
            // Runs on every exit path, including the caught exceptions, so the saved border goes
            // back after any drop.
            if (target instanceof JComponent) {
                ((JComponent) target).setBorder(owner.savedBorder);
                FileDropHandler.logMessage(log, messages[5]);
            }
        }
    }

    @Override
    public void dragExit(DropTargetEvent e) {
        // Undoes dragEnter's highlight when the drag leaves without dropping.
        FileDropHandler.logMessage(log, messages[9]);
        if (target instanceof JComponent) {
            ((JComponent) target).setBorder(owner.savedBorder);
            FileDropHandler.logMessage(log, messages[5]);
        }
    }

    @Override
    public void dropActionChanged(DropTargetDragEvent e) {
        // Rechecks flavors when the user changes the action: with code 0 a file list is accepted
        // as a copy, while a nonzero code rejects right after accepting.
        int suppressCode = FileDropHandler.getSuppressCode();
        FileDropHandler.logMessage(log, messages[12]);
        if (FileDropHandler.acceptsFiles(owner, log, e)) {
            e.acceptDrag(1);
            FileDropHandler.logMessage(log, messages[2]);
            if (suppressCode != 0) {
                e.rejectDrag();
                FileDropHandler.logMessage(log, messages[3]);
            }
        } else {
            e.rejectDrag();
            FileDropHandler.logMessage(log, messages[3]);
        }
        // When ListenerHub reports enabled, the level becomes the code plus one: code 0 gives
        // level 1 and code 85 gives 86, so the level is nonzero afterward and getSuppressCode
        // returns 0.
        if (ListenerHub.isEnabled()) {
            suppressCode++;
            FileDropHandler.setSuppressLevel(suppressCode);
        }
    }

    /**
     * A one-character chunk is XORed with 0x79 before decodeChars.
     */
    private static char[] toXorChars(String key) {
        char[] chars = key.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x79;
        }
        return chars;
    }

    /**
     * Same per-position XOR as FileDropHandler.decodeChars, using this class's own seven masks.
     */
    private static String decodeChars(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 24;
                    break;
                case 1:
                    mask = 71;
                    break;
                case 2:
                    mask = 18;
                    break;
                case 3:
                    mask = 75;
                    break;
                case 4:
                    mask = 5;
                    break;
                case 5:
                    mask = 44;
                    break;
                default:
                    mask = 121;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
