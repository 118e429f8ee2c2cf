/*
 * Exports a selection of sequence groups in one of several file formats and runs the confirmation
 * dialogs that come before an export. writeOutput is the entry point: it marks the log sink busy,
 * picks a writer from the file type key, and always restores the status text, waiting flag and run
 * state in its finally block. Most writers pass the parent folder and file name to a BatchSender
 * from ModeFactory, keyed by a numeric type, while writeArchive writes a two-column delimited file
 * itself. All user-facing text comes from the static strings table, which must be built before the
 * single shared instance is created.
 */
package seq;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.Vector;
import keyserver.DefaultMessageException;
import keyserver.ParseFailureException;

public class SequenceExportTask extends ExportAction3
{

    /**
     * The only instance; the private constructor means it is created once, at the end of the
     * static initializer.
     */
    private static SequenceExportTask instance;


    private SequenceExportTask() {
        super(ActionType.SEQUENCE);
    }

    @Override
    void writeOutput(Vector selection, String fileType, File outputFile) {
        SettingsWriter warningStream = AppRuntime.getLogSink();
        boolean interactive = ExportAction3.isInteractive();
        int selectedCount = selection.size();
        String plural = selectedCount > 1 ? "" : "";
        warningStream.setStatus(strings[27]+selectedCount+strings[13]+plural+strings[2]);

        // The run state is set to 5 while exporting and reset to 0 in the finally block, even when
        // an exception escapes.
        AppRuntime.setRunState(5);
        boolean busy = true;
        warningStream.setWaiting(busy);

        // Default message; it stays in place when an IOException or ParseFailureException is
        // handed to AppRuntime, because those paths never reach a later assignment.
        String finalMsg = strings[9];

        try {
            if (fileType.equals(ColumnRegistry.primaryKey)) {
                // For the primary key, intoFolder maps outputFile to its target before
                // exportIndexed splits it into parent folder and name.
                exportIndexed(selection, intoFolder(outputFile));
                if (interactive) {
                    finalMsg = strings[16];
                    return;
                }
            }

            if (fileType.equals(ColumnRegistry.secondaryKey)) {
                writeEntries(selection, outputFile);
                if (interactive) {
                    finalMsg = strings[16];
                    return;
                }
            }

            if (fileType.equals(ColumnRegistry.suffixKey)) {
                exportPacked(selection, outputFile);
                if (interactive) {
                    finalMsg = strings[16];
                    return;
                }
            }

            if (fileType.equals(ColumnRegistry.quaternaryKey)) {

                // Short mode is a static ArchiveExporter setting, so the finally block turns it
                // off again and later exports don't inherit it.
                try {
                    ThemeSettings settings = App.getSettings();
                    boolean abbreviated = settings.getBoolean(strings[8], false);
                    if (abbreviated) {
                        ArchiveExporter.setShortMode(true);
                        // The configured threshold falls back to the exporter's current threshold
                        // when the setting is absent.
                        int shorteningThreshold = settings.getInt(strings[3], ArchiveExporter.getThreshold());
                        ArchiveExporter.setThreshold(shorteningThreshold);
                    }

                    // With a single group, the chosen file name is kept and passed on, and only
                    // its parent folder is used as the target; otherwise exportDefault lets each
                    // file be named without a fixed name.
                    if (selection.size() == 1) {
                        String firstOutputName = outputFile.getName();
                        outputFile = outputFile.getParentFile();
                        exportEntries(selection, outputFile, firstOutputName);
                        if (interactive) {
                            finalMsg = strings[16];
                            return;
                        }
                    }

                    exportDefault(selection, outputFile);
                    if (interactive) {
                        finalMsg = strings[16];
                        return;
                    }
                } finally {
                    ArchiveExporter.setShortMode(false);
                }
            }

            if (fileType.equals(ColumnRegistry.extendedSuffixKey)) {
                writeArchive(selection, outputFile);
            }
            finalMsg = strings[16];
        } catch(DefaultMessageException e) {
            // A DefaultMessageException stops the export, for example when a dialog is declined or
            // the user cancels progress; it gets its own status message.
            finalMsg = strings[5];
        } catch(IOException e) {
            AppRuntime.handleException(e);
        } catch(ParseFailureException e2) {
            AppRuntime.handleException(e2);
        }finally {
            warningStream.setStatus(finalMsg);
            warningStream.setWaiting(!busy);
            AppRuntime.setRunState(0);
        }
    }

    /**
     * Writes a delimited file with a two-column header, then one row per group holding the id and
     * description of the item in the group's first span.
     */
    private void writeArchive(Vector selection, File file)
        throws IOException
    {
        boolean interactive = ExportAction3.isInteractive();

        DelimitedWriter writer = null;
        try {
            // The character code comes from the fallback key; the third argument is passed as
            // true.
            writer = new DelimitedWriter(ColumnRegistry.charCodeFor(ColumnRegistry.fallbackKey),file, true);
            writer.writeRecord(new String[]{ strings[7], strings[4] });

            // write one record per item
            for (int i = 0; i < selection.size(); i++) {
                SpanList group = (SpanList)selection.elementAt(i);
                Item entry = group.getSpan(0).getItem();

                try {
                    writer.writeRecord(new String[]{String.valueOf(entry.getId()), entry.getDescription()});

                    if (!interactive) return;
                } catch(IOException e) {
                    throw wrapException(e);
                }
            }
        } finally {
            try {
                // The writer is closed in finally, so the file handle is released even when a row
                // fails; a close failure is rethrown as an IOException.
                if (writer != null) writer.close();
            } catch (IOException e) {
                throw wrapException(e);
            }
        }
    }

    @Override
    String getTitle() {
        return strings[18];
    }

    /**
     * Returns the current instance. 
     */
    public static SequenceExportTask getInstance() {
        return instance;
    }    

    /**
     * Writes all given records to files at the path of the given file.
     */
    public void writeEntries(Vector vector, File outputFile) 
        throws IOException, ParseFailureException {

        String path = outputFile.getPath();

        boolean interactive = ExportAction3.isInteractive();
        BatchSender fasta1s = ModeFactory
            .createByType(20, path);
        BatchSender fasta2s = null;

        boolean bothTypes = AppRuntime.getConfig().isBothFormats();
        int extraRecords = 0;
        if(bothTypes) {
            extraRecords = countVectorMatches(vector, path, 25);
            fasta2s = ModeFactory.createByType(25, path);
        }

        // The confirmation is given the total count for both formats, e.g. 4 type-20 matches plus
        // 4 type-25 matches gives 8, and nothing is written if it is refused.
        if(confirmPageCount(countVectorMatches(vector, path, 20) + extraRecords)) {
            for (int i = 0; i < vector.size(); i++) {
                SpanList group = (SpanList)vector.elementAt(i);

                try {
                    // A null name leaves the file name for each group to the sender.
                    fasta1s.sendAndFinish(group, null);
                    if(bothTypes)
                        fasta2s.sendAndFinish(group, null);
                } catch(IOException e) {
                    throw wrapException(e);
                }
                if (!interactive) break;
            }
        }

        // The headless flag is only updated when the listener hub is enabled.
        if (ListenerHub.isDisabled()) return;

        ExportAction3.setHeadless(!interactive);
    }

    /**
     * Writes all sequences with the primary type. If the both-formats
     * setting is on, a second file is written as well.
     */
    public void exportIndexed(Vector vector, File outputFile) 
        throws IOException, ParseFailureException, DefaultMessageException {
        // The primary file uses type 20; the companion file goes to the same folder under the same
        // name plus the suffix from strings[22].
        exportWithType(vector, outputFile, 20);

        if(AppRuntime.getConfig().isBothFormats()) {
            String path = outputFile.getParent();
            ModeFactory.createByType(25, path).sendAll(vector, outputFile.getName() + strings[22]);
        }
    }

    /**
     * Writes all sequences as packed items.
     */
    public void exportPacked(Vector vector, File file) 
        throws IOException, ParseFailureException, DefaultMessageException {
        exportWithType(vector, file, 150);
    }

    /**
     * Splits outputFile into its parent folder and file name, and sends the whole vector in one
     * call to a sender of the given type.
     */
    private void exportWithType(Vector vec, File outputFile, int type) 
        throws IOException, ParseFailureException, DefaultMessageException
    {
        String path = outputFile.getParent();
        String outputName = outputFile.getName();
        ModeFactory.createByType(type, path).sendAll(vec, outputName);
    }

    /** 
     * Writes the given items in plain form.
     */
    public void exportPlain(Vector vector, File outputFile)
        throws IOException, ParseFailureException,
            DefaultMessageException {
        
        // Same split as exportWithType, with sender type 21.
        String path = outputFile.getParent();
        String outputName = outputFile.getName();
        ModeFactory.createByType(21, path).sendAll(vector, outputName);
    }

    /**
     * Exports the given items without a fixed output name.
     */
    public void exportDefault(Vector vector, File outputFile) 
        throws DefaultMessageException, ParseFailureException, IOException {

        exportEntries(vector, outputFile, null);
    }

    /**
     * Exports the given items one by one, using the given output name.
     */
    public void exportEntries(Vector vector, File outputFile, String outputName)
        throws IOException, ParseFailureException, DefaultMessageException {
        
        boolean headless = ExportAction3.isHeadless();
        SettingsWriter warningStream = App.getStatusSink();

        // This mutates the caller's vector, so the selection passed to writeOutput loses its
        // non-exportable groups.
        this.filterExportable(vector);
        int recorded = vector.size();

        // An empty result after filtering shows a message at level 1 and writes nothing, rather
        // than opening the confirmation.
        if(recorded == 0) {
            warningStream.showMessage(strings[14], 1);
            return;
        }

        String path = IconLoader.resolvePath(outputFile.getPath());
        int totalRecords = countVectorMatches(vector, path, 60);

        // Confirmation is skipped for exactly one group, e.g. recorded 1 goes straight to sending,
        // while recorded 3 needs confirmPageCount(totalRecords) to pass.
        if(recorded != 1 && !confirmPageCount(totalRecords))
            return;

        BatchSender caster = ModeFactory
            .createByType(60, path);
        
        for (int i = 0; i < recorded; i++) {
            SpanList group = (SpanList)vector.elementAt(i);

            try {
                caster.sendAndFinish(group, outputName);
                warningStream.advanceProgress();
                
                // exit if user has canceled export task
                if (warningStream.isCancelled()) {
                    // Thrown from inside the try, but it is not an IOException, so it passes
                    // through the catch and reaches writeOutput, which reports the cancelled
                    // status.
                    throw new DefaultMessageException();
                }
            } catch(IOException e) {
                throw wrapException(e);
            }

            if (headless) break;
        }
    }

    /** 
     * Removes items that can't be exported from the given vector.
     */
    private void filterExportable(Vector selection) {
        boolean interactive = ExportAction3.isInteractive();
        
        // Removal goes through the iterator, because calling remove on the Vector while iterating
        // over it would throw ConcurrentModificationException.
        Iterator iterator = selection.iterator();
        while(iterator.hasNext()) {
            SpanList group  = (SpanList)iterator.next();
            // Only the item of the first span decides whether the whole group is kept.
            Span2 span = group.getSpan(0);

            if(!span.getItem().isExportable()) {
                iterator.remove();

                if (!interactive) break;
            }
        }
    }

    /**
     * Returns provider for selected sequences. 
     */
    @Override
    public KeyProvider getSource() {
        // A new handler is created on each call, so no selection state is shared between calls.
        return new ItemSelectionHandler2();
    }

    /**
     * Asks for confirmation before the export continues and may return
     * a reduced list of items.
     * 
     * @param vector   items to be exported
     * @param typeKey  key of output file type
     * @return vector of items for export
     * @exception DefaultMessageException if export process is to be stopped
     */
    @Override
    public ItemList confirmIfNeeded(ItemList vector, String typeKey)
        throws DefaultMessageException {

        // Only the extended suffix type is checked; every other type key returns the list
        // unchanged without any dialog.
        boolean headless = ExportAction3.isHeadless();
        if (! typeKey.equals(ColumnRegistry.extendedSuffixKey)) {
            return vector;
        }

        boolean restricted = false;
        boolean lengthy = false;
        boolean noneAccepted = true;

        // When this table exists, a restricted item still counts as accepted if the table contains
        // it; when it is null, only unrestricted items count.
        DataTable group = App.getSession().getTable(strings[24]);

        int i;
        boolean askForCount;
        scan: {
            if (group != null) {
                for (i = 0; i < vector.size(); i++) {   
                    Item item = vector.get(i);
                    
                    askForCount = item.isUnrestricted();

                    if (headless) break scan;

                    if (askForCount || group.contains(item)) {
                        noneAccepted = false;

                        // Any accepted item longer than 35 marks the list as lengthy, which later
                        // leads to checkTool.
                        if (item.length() > 35) {
                            lengthy = true;
                        }
                    } else {
                        restricted = true;
                    }
                }
            }
            else {

                for (i = 0; i < vector.size(); i++) {
                    Item item = vector.get(i);
                    
                    askForCount = item.isUnrestricted();

                    if (headless) break scan;

                    if (askForCount) {
                        noneAccepted = false;

                        if (item.length() > 35) {
                            lengthy = true;
                        }
                    } else {
                        restricted = true;
                    }
                }
            }

            // After a full scan, i holds the item count for runTool's message and askForCount
            // becomes true only if no item was accepted.
            i = vector.size();
            askForCount = noneAccepted;
        }

        // Checks run in order: the no-accepted-items dialog, then the restricted-items choice,
        // then the length warning; in non-headless mode each earlier one that applies returns
        // right after it.
        if (askForCount) {
            runTool(i);
            if (!headless) return vector;
        }

        if (restricted) {
            // The list may be replaced by a filtered copy, which is what the caller receives.
            vector = selectEntries(vector, group);

            if (!headless) return vector;
        }

        if ( ! lengthy ) return vector;

        checkTool();

        return vector;
    }

    /**
     * Asks user for confirmation.
     */
    private void checkTool() throws DefaultMessageException {
        
        // A two-button dialog; declining throws so that the whole export stops with the message
        // from strings[1].
        String title = strings[17];
        String message = strings[12];
    
        OptionDialog dialog = new OptionDialog(App.getMainFrame2(), title, 
            message, 0, true,
            strings[20], strings[21]); 

        if (! dialog.isAccepted()) {
            throw new DefaultMessageException(strings[1]);
        }
    }

    /** Lets the user choose whether restricted items that are not
     *  contained in the given table are left out.
     */
    private ItemList selectEntries(ItemList vector, DataTable group) 
        throws DefaultMessageException {

        // The options are passed in the order cancel, filter, keep, and the chosen label is
        // matched by string equality.
        String keepOption = strings[6];
        String filterOption = strings[0];
        String cancelOption = strings[21];
        String message = strings[25];
        String caption = strings[19];
        
        boolean headless = ExportAction3.isHeadless();

        String[] options = { cancelOption, filterOption, keepOption };
        
        String result = new OptionPaneDialog(options, caption, 
                                             message).getResult();

        // Closing the dialog gives a null result, which is treated the same as cancel.
        if (result == null || result.equals(cancelOption)) {
            throw new DefaultMessageException(strings[23]);
        }
        
        if (result.equals(filterOption)) {
            // Filtering builds a new list of unrestricted items plus restricted items found in the
            // table; the keep option returns the original list.
            ItemList selected = new ItemList();
            for (int i = 0; i < vector.size(); i++) {
                Item item = vector.get(i);

                if (headless) return vector;

                boolean client = item.isUnrestricted();

                if (client) {
                    selected.add(item);
                } else {
                    if (group.contains(item)) {
                        selected.add(item);
                    }
                }
            }
            vector = selected;
        }

        return vector;
    }


    /** 
     * Asks user for confirmation.
     */
    private void runTool(int numSequences) throws DefaultMessageException {

        boolean headless = ExportAction3.isHeadless();
        String title = strings[26];
        // The message picks a plural or singular lead text by count, e.g. 3 uses strings[15] and 1
        // uses strings[10], and then appends strings[11].
        String message = (numSequences > 1 && !headless ? strings[15] : strings[10])+strings[11];
        
        OptionDialog dialog = new OptionDialog(App.getMainFrame2(), title, 
                    message, 0, true,
                    strings[20], strings[21]); 

        if (! dialog.isAccepted()) {
            throw new DefaultMessageException(strings[28]);
        }
    }

    /**
     * Returns its argument unchanged; the generic type keeps the exception's static type, so the
     * throw sites only need to declare IOException.
     */
    private static <T extends Exception> T wrapException(T e) {
        return e;
    }

    /**
     * Turns the chunk into a mutable char array; a single-character chunk is also XORed with 31
     * before decoding.
     */
    private static char[] toCharKey(String string) {
        char[] key = string.toCharArray();
        if (key.length == 1) {
            key[0] ^= 31;
        }
        return key;
    }

    /**
     * XORs each character with the seed combined with one of seven position keys that repeat every
     * seven characters, then interns the result.
     */
    private static String decodeString(int seed, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 7) {
                case 0:
                    key = 92;
                    break;
                case 1:
                    key = 110;
                    break;
                case 2:
                    key = 53;
                    break;
                case 3:
                    key = 92;
                    break;
                case 4:
                    key = 38;
                    break;
                case 5:
                    key = 21;
                    break;
                default:
                    key = 31;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (seed ^ key));
        }
        return new String(chars).intern();
    }

    /**
     * Indexed text table used for every status line, dialog title, option label and exception
     * message in this class.
     */
    private static final String[] strings;

    // decodes the packed string table, then creates the shared instance
    static {
        // Every slot is filled with "" first, so an index that no chunk reaches still holds a
        // non-null string.
        String[] decoded = new String[29];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        // Each chunk's length is stored as a character in front of it, read with charAt at the
        // current position.
        char chunkLength = 14;
        int pos = -1;
        java.util.Arrays.fill(decoded, "");
        outer:
        while (packedLength > 0) {
            int seed = 119;
            pos++;
            String chunk = packed.substring(pos, pos + chunkLength);
            boolean secondBlock = false;
            while (true) {
                decoded[count++] = decodeString(seed, toCharKey(chunk));
                pos += chunkLength;
                if (secondBlock) {
                    if (pos >= packedLength) {
                        break outer;
                    }
                    chunkLength = packed.charAt(pos);
                } else {
                    if (pos < packedLength) {
                        chunkLength = packed.charAt(pos);
                        continue outer;
                    }
                    // When the first source runs out, decoding moves to a second source that
                    // starts with chunk length 10 and uses seed 123 in place of 119.
                    packed = "";
                    packedLength = packed.length();
                    chunkLength = 10;
                    pos = -1;
                }
                seed = 123;
                pos++;
                chunk = packed.substring(pos, pos + chunkLength);
                secondBlock = true;
            }
        }
        strings = decoded;
        // Created only after the strings table is assigned, so anything the constructor reaches
        // already sees the decoded text.
        instance = new SequenceExportTask();
    }
}
