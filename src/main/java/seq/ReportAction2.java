/*
 * Folder action that deletes the session's selected folders and records the deletion as an
 * operation. It first drops any folder whose parent appears in the vector built by the inherited
 * planning helpers. A static initializer builds the labels table and only then creates the
 * singleton, because the constructor and messages read labels by index. onActivated holds a run
 * state throughout, and it resets that state and clears undo history on every exit.
 */
package seq;

import java.awt.event.ActionEvent;
import java.util.Vector;
import keyserver.DefaultMessageException;

public class ReportAction2 extends BaseAction2 {

    @Override
    protected void performAction(ActionEvent e) { // the run deletes the folders instead of moving them
        // Delegates unchanged, so both entry points share onActivated's error handling and
        // cleanup.
        onActivated(e);
    }

    @Override
    protected void onActivated(ActionEvent e) {
        try {
            AppRuntime.setRunState(16);
            Selection3 documentSet = App.getDocumentSet();
            documentSet.normalize();
            FolderStore registry = App.getSession();
            // An early return here still reaches the finally block, which resets the run state to
            // 0.
            if (!registry.isReady()) {
                return;
            }
            Document2[] blocks = registry.getSelectedFolders();
            if (blocks == null) {
                Dispatcher.setRunning(false);
                return;
            }
            // The ancestors feed both the removable subset and the plan. collectRemovable checks
            // the plan against that subset and yields the entries that removeItems matches against
            // parent folders.
            ItemList selection = collectAncestors(blocks);
            ItemList selection2 = selectRemovable(selection, blocks);
            ItemChildMap g2 = buildPlan(selection, blocks);
            Vector doNotRemove = collectRemovable(g2, selection2.elements());
            if (doNotRemove.size() > 0) {
                showPrompt(g2, doNotRemove);
                // Folders whose parent is in doNotRemove are filtered out after the prompt; if
                // none remain, nothing is deleted or recorded.
                blocks = removeItems(blocks, doNotRemove);
                if (blocks == null || blocks.length < 1) {
                    return;
                }
            }
            if (selection2.size() > 0) {
                int msgCount = selection2.size();
                // The same size is passed as both message arguments.
                showCountMessage(msgCount, msgCount);
            }
            try {
                // The flag is cleared in finally, so an exception from deleteFolder cannot leave
                // it set.
                Initializer.setActive(true);
                for (Document2 block : blocks) {
                    registry.deleteFolder(block);
                }
            } finally {
                Initializer.setActive(false);
            }
            // The recorded list holds exactly the folders passed to deleteFolder, after any
            // filtering.
            recordOperation(labels[6], null, new ItemList(java.util.Arrays.asList(blocks)), null);
            Dispatcher.setRunning(false);
        } catch (DefaultMessageException dme) {
            // ignore
        } catch (Throwable t) {
            App.handleError(t);
        } finally {
            AppRuntime.setRunState(0);
            AppRuntime.clearUndoHistory();
        }
    }

    /**
     * Keeps each folder whose parent, looked up through the session, is not in remove (compared
     * with equals). Blocks A and B with parents P and Q and remove holding P yield an array
     * holding only B; if every parent matches, the result is empty, not null.
     */
    private Document2[] removeItems(Document2[] blocks, Vector remove) {
        Vector<Document2> retain = new Vector<Document2>();
        FolderStore registry = App.getSession();
        for (int i = 0; i < blocks.length; i++) {
            Document2 block = blocks[i];
            Object parent = registry.getParentFolder(block);
            boolean isParent = remove.contains(parent);
            if (!isParent) {
                retain.add(block);
            }
        }
        Document2[] ba = new Document2[retain.size()];
        retain.copyInto(ba);
        return ba;
    }

    @Override
    protected void handleEntry(Document2 block, ItemList items) {
        // Prints a fixed label to standard error and ignores both arguments.
        System.err.println(labels[2]);
    }

    @Override
    protected String describe(String count) {
        // Concatenates label 0, the count, label 5 and label 1.
        StringBuilder buf = new StringBuilder(labels[0]);
        buf.append(count);
        buf.append(labels[5]);
        buf.append(labels[1]);
        return buf.toString();
    }

    public static ReportAction2 getInstance() {
        return instance;
    }

    private static String[] labels;
    private static ReportAction2 instance;

    private ReportAction2() {
        // Reads labels, so it must run only after the static initializer has assigned the table.
        super(ActionKeys.DELETE_FOLDER, labels[4]);
        label = labels[3];
    }

    static {
        // Splits two packed strings into chunks and decodes them into at most seven entries; each
        // chunk is preceded by a character giving its length. The first length comes from
        // chunkLength. Chunks of the first string use key 87 (stage -1), those of the second key
        // 106 (stage 0). Between the strings, packed, its length, chunkLength and pos are reset;
        // after the last chunk, labels is published and the singleton built.
        String[] decoded = new String[7];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = 'E';
        int pos = -1;
        java.util.Arrays.fill(decoded, "");
        outer:
        while (true) {
            int key = 87;
            pos++;
            // With nothing packed the chunk is empty, so substring is not called.
            String chunk = packedLength > 0 ? packed.substring(pos, pos + chunkLength) : "";
            int stage = -1;
            while (true) {
                String text = xorDecode(key, toXorChars(chunk));
                switch (stage) {
                    case 0:
                        decoded[count++] = text;
                        if ((pos += chunkLength) < packedLength) {
                            chunkLength = packed.charAt(pos);
                            break;
                        }
                        labels = decoded;
                        instance = new ReportAction2();
                        break outer;
                    default:
                        decoded[count++] = text;
                        if ((pos += chunkLength) < packedLength) {
                            chunkLength = packed.charAt(pos);
                            // continue outer restores key 87, and its pos++ skips the length
                            // character just read.
                            continue outer;
                        }
                        packed = "";
                        packedLength = "".length();
                        chunkLength = '\u0016';
                        pos = -1;
                        break;
                }
                key = 106;
                pos++;
                chunk = packedLength > 0 ? packed.substring(pos, pos + chunkLength) : "";
                stage = 0;
            }
        }
    }

    private static char[] toXorChars(String str0) {
        char[] chars = str0.toCharArray();
        if (chars.length == 1) {
            // Only one-character arrays get this extra XOR before the keyed pass.
            chars[0] ^= 112;
        }
        return chars;
    }

    // Decodes one entry of the packed string table.
    private static String xorDecode(int key, char[] chars) {
        for (int i = 0, len = chars.length; i < len; i++) {
            // Index 3, for example, gives 3 % 7 = 3 and XORs with the key and 87.
            chars[i] ^= key ^ (i % 7 == 0 ? 57 :
                    i % 7 == 1 ? 52 :
                            i % 7 == 2 ? 97 :
                                    i % 7 == 3 ? 87 :
                                            i % 7 == 4 ? 126 :
                                                    i % 7 == 5 ? 109 : 112);
        }
        return new String(chars).intern();
    }

}
