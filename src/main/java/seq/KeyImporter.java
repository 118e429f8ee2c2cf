/*
 * Parses a key file through a Session, installs the resulting page and model, then processes each
 * model node that carries a prefix by opening a stream for it with PacketFactory, reporting
 * progress on a 0 to 1000 scale. run calls openAndLoad before importEntries because the second
 * walks the index that the first assigns from the parser. Problems with single entries are
 * recorded through addEntry instead of aborting the whole import.
 */
package seq;

import java.io.FileNotFoundException;
import java.io.IOException;
import keyserver.DefaultMessageException;
import keyserver.ParseFailureException;

/**
 * Imports data from key files.
 */
class KeyImporter extends BaseLoader2
{
    /**
     * Maximum set on the progress bar; run sets this value once every entry has been imported.
     */
    protected final int maxProgress = 1000;
    /**
     * Progress value after parsing; the per-entry import steps start counting from here.
     */
    protected final int midProgress = 400;

    /**
     * Created in openAndLoad; its page and model become this loader's page and index.
     */
    private Session parser;

    /**
     * Filled once by the static initializer and read by position in run, importEntries and
     * importEntry.
     */
    private static final String[] messages;

    public KeyImporter(String p_path, String p_fileName)
            throws FileNotFoundException                  
    {
        super(p_path, p_fileName);
    }

    /**
     * Loads key file data into a new page.
     */
    @Override
    public void run()
        throws ParseFailureException, SizeException, IOException, DefaultMessageException
    {
        // A FileNotFoundException is recorded as an entry under the index label and not rethrown,
        // while the other declared exceptions propagate; finally ends the progress display in
        // every case.
        try
        {
            openAndLoad();
            progress.setProgressValue(midProgress);
            importEntries();
            progress.setProgressValue(maxProgress);
        } catch (FileNotFoundException e)
        {
            addEntry(index.getLabel(), messages[2] + directory + fileName);
            return;
        } finally
        {
            progress.finishProgress();
        }
    }

    private void openAndLoad()
            throws ParseFailureException, SizeException, IOException, DefaultMessageException
    {
        // The size limit is checked before the Session exists, so a file that is too large fails
        // before any reading.
        enforceSizeLimit();
        parser = new Session(directory, fileName);
        // The maximum is set before reading, so the midProgress value that run sets afterwards is
        // measured on the 0 to 1000 scale.
        startProgress();
        parser.read();
        setPage(parser.getPage());
        index = parser.getModel();
    }

    private void importEntries()
            throws SizeException, DefaultMessageException
    {
        // The prefixed entries are counted first so that the step size can be derived; the
        // backward loop order does not affect the count.
        SampleBuffer[] entries = index.getAllNodes();
        var needConvert = 0;
        for (var count = entries.length; count-- > 0; )
            needConvert += entries[count].hasPrefix() ? 1 : 0;
        // With no prefixed entries progress stays at midProgress until run sets maxProgress.
        if (needConvert == 0)
            return;
        progress.setProgressText(messages[1] + needConvert + messages[0] +
                (needConvert > 1 ? "" : "") +
                messages[4]);
        // 600 is maxProgress minus midProgress; for example, 3 prefixed entries give a step of
        // 200.
        var stepSize = 600f / needConvert;
        var total = (float) midProgress;
        for (var entry : entries)
        {
            // An IOException for one entry is printed and recorded under that entry's name, and
            // the loop goes on; SizeException and DefaultMessageException leave the loop.
            try
            {
                if (entry.hasPrefix())
                    importEntry(directory, entry);
            } catch (IOException e)
            {
                System.err.println(messages[3] + e);
                addEntry(entry.getName(), e.getMessage());
            }
            // The total grows on every pass of the loop, including passes for entries without a
            // prefix.
            total += stepSize;
            // The cast truncates the fraction: a step of 600/7 gives 485 after the first entry.
            progress.setProgressValue((int) total);
        }
    }

    /**
     * Opens the stream named by the entry's prefix under dirBase; a null stream is recorded as an
     * entry instead of raising an exception.
     */
    private void importEntry(String dirBase, SampleBuffer entry)
            throws IOException, SizeException, DefaultMessageException
    {
        var loaders = dirBase;
        var fileToLoad = entry.getPrefix();
        var br = PacketFactory.openStream(loaders, fileToLoad);
        if (br != null)
        {
            // The entry is wrapped in a one-element list for process.
            var list = new EntryList2();
            list.add(entry);
            br.process(list);
            addAll(br.getMessages());
        } else
            addEntry(entry.getName(), messages[5] + entry.getName());
    }

    /**
     * Passes progress parameters to the progress bar.
     */
    private void startProgress()
            throws IOException
    {
        progress.setProgressMax(maxProgress);
    }

    /**
     * This loader supplies 5 as its multiplier, where RecordFileReader supplies 4.
     */
    @Override
    protected int baseMultiplier()
    {
        return 5;
    }

    static {
        // Each slot starts as an empty string, so no index of messages reads as null; the loop
        // then decodes chunks of data with xorDecode3 into successive slots.
        String[] decoded = new String[6];
        int rows = 0;

        String data = "";
        int len0 = data.length();
        int frame0 = 5;
        int idx0 = -1;
        java.util.Arrays.fill(decoded, "");
        loop0:
        while (len0 > 0) {
            int key = 42;
            idx0++;
            String chunk0 = data.substring(idx0, idx0 + frame0);
            int prev0 = -1;
            while (true) {
                String res0 = xorDecode3(key, toXorChars43(chunk0));
                switch (prev0) {
                    case 0:
                        decoded[rows++] = res0;
                        idx0 += frame0;
                        if (idx0 < len0) {
                            frame0 = data.charAt(idx0);
                            break;
                        }
                        break loop0;
                    default:
                        decoded[rows++] = res0;
                        idx0 += frame0;
                        if (idx0 < len0) {
                            frame0 = data.charAt(idx0);
                            continue loop0;
                        }
                        data = "";
                        len0 = data.length();
                        frame0 = 3;
                        idx0 = -1;
                        break;
                }
                key = 29;
                idx0++;
                chunk0 = data.substring(idx0, idx0 + frame0);
                prev0 = 0;
            }
        }
        messages = decoded;
    }

    /**
     * A one-character chunk is first XORed with 52; longer chunks pass through unchanged as a new
     * char array.
     */
    private static char[] toXorChars43(String raw) {
        char[] out = raw.toCharArray();
        if (out.length == 1) out[0] ^= 52;
        return out;
    }

    /**
     * Each character is XORed with seed XOR a constant picked by i % 7, so the seven constants
     * repeat; for example, i = 8 uses seed ^ 103. The result is interned.
     */
    private static String xorDecode3(int seed, char[] data) {
        int k = seed;
        for (int i = 0, len = data.length; i < len; i++) {
            int mask = k ^ switch (i % 7) {
                case 0  -> 127;
                case 1  -> 103;
                case 2  -> 81;
                case 3  -> 61;
                case 4  -> 21;
                case 5  -> 98;
                default -> 52;
            };
            data[i] ^= mask;
        }
        return new String(data).intern();
    }

}
