/*
 * Checks a set of records against size limits taken from the dialog model, splits them into
 * subsets with an Assembler and records whether the result should be flagged. In auto mode a first
 * run at a fixed limit of 80 decides whether a second, alignment-based split at the model's own
 * limit is needed. Flags from the assembler and a length-to-histogram ratio drive checkOutputs,
 * and describe turns a flagged result into a titled message. Every user-visible text comes from a
 * table that the static initializer builds once.
 */
package seq;

import java.io.File;
import java.io.IOException;
import java.util.Collection;
import java.util.List;
import keyserver.DefaultMessageException;

public class PartitionTask extends ExternalToolTask
{
    public PartitionTask (DialogModel model, String name, String driver)
    {
        super (model, name, driver);
    }

    @Override
    void start () throws IOException, DefaultMessageException
    {
        ItemList2 bounds = this.model.getItems ();
        // Both limits must be read before checkLimit and createPlan run, because both methods use
        // them.
        baseLimit = bounds.findItemIgnoreCase (messages6[19]).getIntValue ();
        extraLimit = this.model.getItems ().findItemIgnoreCase (messages6[4]).getIntValue ();

        List<Payload> records = readRecords ();
        checkLimit ();

        Assembler assembler = createPlan (records);
        this.overLimit = assembler.isFlagged ();
        this.overCount = assembler.isComplete ();

        // For example, if the run at 80 returns 3 subsets, the records are split again at the
        // model limit. If it returns null, one subset or none, the first result stands.
        int limit = this.autoMode ? 80 : this.model.getPartitionLimit ();
        List<Payload> subsets = assembler.run (limit);

        if (this.autoMode && subsets != null && subsets.size () > 1)
        {
            limit = this.model.getPartitionLimit ();
            subsets = this.partition (records, assembler, limit);
            this.histogram = new Histogram (subsets, limit);
        }
        else
        {
            this.histogram = new Histogram (subsets, limit);
        }

        // For example, a total length of 600 over a histogram total of 30 gives 20.0, which is
        // below 30 and sets tooLarge. A histogram total of zero gives Infinity or NaN under double
        // division, and either leaves tooLarge false.
        this.ratio = assembler.getTotalLength () / (double) this.histogram.getTotalValue ();
        this.tooLarge = this.ratio < 30.0;

        try
        {
            this.writeReport (subsets);
        }
        catch (SizeException ex)
        {
            // Wraps the SizeException in an IOException and keeps it as the cause, so start only
            // throws the types it declares.
            IOException e = new IOException (messages6[1]);
            e.initCause (ex);
            throw e;
        }
    }

    /**
     * Rejects the records when the average size is not above the sum of the two limits. With base
     * 20 and extra 5, an average of 25 shows the titled message and throws, while 26 passes.
     */
    private void checkLimit () throws IOException
    {
        int maxSize = this.baseLimit + this.extraLimit;
        if (this.averageSize () <= maxSize)
        {
            String message = new StringBuilder ().append (messages6[18]).append (this.averageSize ()).append (messages6[17]).append (
                    messages6[14]).append (this.baseLimit).append (messages6[5]).append (this.extraLimit).append (
                    messages6[9]).append (maxSize).append (messages6[2]).toString ();
            String title = messages6[10];
            App.getProgress ().showMessageTitled (message, title, 3);
            throw new AppException2 (message);
        }
    }

    private List<Payload> partition (Collection<Payload> records, Assembler tree, int limit) throws DefaultMessageException
    {
        SequenceIndex2 map = tree.toRecords ();
        try
        {
            // Strict mode stays off only for the assembly and alignment steps. The finally block
            // turns it back on and clears the map, even when one of these steps throws.
            SymbolChain.setStrict (false);

            AppRuntime.printOut (messages6[3]);
            Collection<Overlap> compressed = tree.assemble (records, map);

            AppRuntime.printOut (messages6[15] + compressed.size () + messages6[8]);
            AlignContext single = new AlignContext (compressed);
            // The index has to be built before mapReads can map reads against the compressed
            // overlaps.
            single.buildIndex ();

            AppRuntime.printOut (messages6[13]);
            single.mapReads ();

            return single.collectMapped (map.getSequences (), limit);
        }
        finally
        {
            SymbolChain.setStrict (true);
            map.clear ();
        }
    }

    private Assembler createPlan (List<Payload> records) throws DefaultMessageException
    {
        int workerCount = this.threadCount ();
        return new Assembler (this.baseLimit, this.extraLimit, records, workerCount);
    }

    @Override
    int checkOutputs ()
    {
        // Returns 1 when any of the three flags is set and 0 otherwise.
        return this.overLimit || this.overCount || this.tooLarge ? 1 : 0;
    }

    @Override
    String describe (String working, int resultCode)
    {
        String title;
        // Progress is stopped first, so any message appears after the progress display has ended.
        App.getProgress ().stopProgress ();

        if (resultCode == 1)
        {
            // When several flags are set, tooLarge wins, and the ratio is shown with zero decimal
            // places.
            if (this.tooLarge)
            {
                title = messages6[0];
                this.status = messages6[6] + LayoutHelper.formatNumber (this.ratio, 0, true) + messages6[7] + messages6[11];
            }
            else
            {
                title = messages6[12];
                this.status = messages6[16];
            }
            App.getProgress ().showMessageTitled (this.status, title, 3);
            return this.status;
        }

        // Any result code other than 1 gets the parent's description.
        return super.describe (working, resultCode);
    }

    @Override
    String describeInputs (List<File> inputFiles, File workDir)
    {
        String base = super.describeInputs (inputFiles, workDir);
        long maxBytes = this.estimateSize (inputFiles);
        String extra = IconLoader.formatBytes (maxBytes);
        return base + extra;
    }

    /**
     * Estimates space as the larger of the summed file lengths and twice the largest file. Files
     * of 100 and 300 bytes give max(400, 600) = 600, and an empty list gives 0.
     */
    private long estimateSize (List<File> files)
    {
        long total = 0L;
        long largest = 0L;

        for (File f : files)
        {
            long n = f.length ();
            total += n;
            largest = Math.max (largest, n);
        }

        long estimate = Math.max (total, largest * 2L);
        return estimate;
    }

    @Override
    void monitor () throws DefaultMessageException, IOException
    {
    }

    private Histogram histogram;
    private int baseLimit;
    private int extraLimit;
    /**
     * Package-visible and true by default, which selects the two-pass split in start.
     */
    boolean autoMode = true;
    private boolean overLimit;
    private boolean overCount;
    private boolean tooLarge;
    private double ratio;

    /**
     * Set once by the static initializer. The class reads indices 0 through 19, all within the 20
     * slots.
     */
    private static final String[] messages6;

    // Unpacks the encoded message table.
    static {
        // Every slot starts as an empty string, so an index that is never filled reads as "" and
        // never as null.
        String[] decoded = new String[20];
        int count = 0;
        String packed = "";
        int packedLength = ""
                .length();
        char chunkLength = '\u0014';
        int offset = -1;
        java.util.Arrays.fill(decoded, "");
        // Each chunk's length comes from the character just before it. The default branch handles
        // the first source with key 59, then resets to a second source. Stage 0 handles that
        // source with key 5 and, once it is used up, publishes the array and leaves the loop.
        outer: while (true) {
            int key = 59;
            offset++;
            // A zero-length source gives an empty chunk instead of calling substring.
            String chunk = packedLength > 0 ? packed.substring(offset, offset + chunkLength) : "";
            int stage = -1;
            while (true) {
                String value = decrypt(key, unmask(chunk));
                switch (stage) {
                    case 0:
                        decoded[count++] = value;
                        if ((offset += chunkLength) < packedLength) {
                            chunkLength = packed.charAt(offset);
                            break;
                        }
                        messages6 = decoded;
                        break outer;
                    default:
                        decoded[count++] = value;
                        if ((offset += chunkLength) < packedLength) {
                            chunkLength = packed.charAt(offset);
                            continue outer;
                        }
                        packed = "";
                        packedLength = ""
                                .length();
                        chunkLength = 'W';
                        offset = -1;
                        break;
                }
                key = 5;
                offset++;
                chunk = packedLength > 0 ? packed.substring(offset, offset + chunkLength) : "";
                stage = 0;
            }
        }
    }

    /**
     * Only a one-character string is XORed with 0x5b; longer strings pass through unchanged.
     */
    private static char[] unmask (String s)
    {
        char[] chars = s.toCharArray ();
        if (chars.length == 1)
        {
            chars[0] ^= 0x5b;
        }
        return chars;
    }

    /**
     * Each character is XORed with the key combined with one of seven masks, chosen by index mod
     * 7. Index 8, for example, reuses the mask of index 1. The result is interned.
     */
    private static String decrypt (int key, char[] chars)
    {
        int length = chars.length;
        for (int index = 0; length > index; index++)
        {
            char c = chars[index];
            int mask;
            switch (index % 7)
            {
                case 0:
                    mask = 84;
                    break;
                case 1:
                    mask = 72;
                    break;
                case 2:
                    mask = 44;
                    break;
                case 3:
                    mask = 102;
                    break;
                case 4:
                    mask = 19;
                    break;
                case 5:
                    mask = 22;
                    break;
                default:
                    mask = 91;
                    break;
            }
            chars[index] = (char) (c ^ (key ^ mask));
        }
        return new String (chars).intern ();
    }
}
