/*
 * Reads a text file of named records into a tree whose root, once labelled, holds a single
 * TextBlock with one SampleBuffer per record. The parsing methods share currentLine as a one-line
 * lookahead, in which null means end of file. A record is a start line, whose first character is
 * dropped to form the name, followed by body lines that are joined, stripped of gap characters at
 * both ends and stored as bytes together with a 1-based start offset. load opens and closes the
 * reader itself and must run before getModel returns a tree.
 */
package seq;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import keyserver.ParseFailureException;

/**
 * 
 * Reads a sequence model.
 *
 */
public class RecordFileReader
    extends SizeChecker     
    
{
    /**
     * Built by load; getModel returns null before load has run.
     */
    private CompositeNode root;
    /**
     * Open only while load runs; closeReader sets it back to null.
     */
    private BufferedReader reader;
    /**
     * Holds the next unconsumed line for readRecords, readRecord, readBody and skipBlankLines.
     */
    private String currentLine;
    private File file;
    private MemoryMonitor memoryMonitor = MemoryMonitor.getInstance();
    /**
     * Receives one refreshProgress call after each parse.
     */
    private SettingsWriter tracker;
    /**
     * Collects a note when closing the reader fails, in place of throwing.
     */
    private NoticeBuffer errorLog;

    /**
     * Left false here; when true, each parsing step prints a trace line to standard error.
     */
    private boolean verbose = false;

    private static final String[] messages;

    /**
     * Sets the inherited fileName and directory fields, which the error messages in this class
     * use.
     */
    public RecordFileReader(File theFile)
    {
        file = theFile;
        fileName = theFile.getName();
        directory = theFile.getParent();
        tracker = AppRuntime.getLogSink();
        errorLog = new NoticeBuffer();
    }

    public CompositeNode getModel()
    {
        return root;
    }

    public void load()
        throws SizeException, IOException, ParseFailureException
    {
        // Steps run in order: size check, open, root, parse. finally closes the reader even when a
        // step throws.
        try
        {
            enforceSizeLimit();
            openReader();
            root = new CompositeNode();
            root.setLabel(messages[1]);
            TextBlock textBlock = parseModel();
            // The root receives exactly one child.
            root.addChild(textBlock); 
        }
        finally
        {
            closeReader();
        }
    }

    private void openReader()
        throws FileNotFoundException
    {
        try
        {
            reader = new BufferedReader(new FileReader(file));
        }
        catch (FileNotFoundException e)
        {
            // Replaced by a new exception whose message includes the file name.
            throw new FileNotFoundException(messages[13] + fileName + "");
        }
    }

    private TextBlock parseModel()
        throws IOException, ParseFailureException
    {
        if (verbose)
            System.err.println(messages[6]);

        TextBlock textBlock = new TextBlock();
        readRecords(textBlock);
        // Runs only after every record has been read, because it receives a value computed over
        // all the children.
        ImportSession.fillSilence(textBlock, ImportSession.maxChannels(textBlock.getChildren())); 
        tracker.refreshProgress();
        return textBlock;
    }

    private void readRecords(TextBlock textBlock)
        throws IOException, ParseFailureException  
    {
        if (verbose)
            System.err.println(messages[11]);

        // Primes currentLine with the first non-blank line; the loop stops when a record leaves
        // currentLine null.
        skipBlankLines();

        while (currentLine != null)
        {
            SampleBuffer record = readRecord();
            textBlock.addChild(record);
        }

        // Depth equals the record count, so three records give depth 3.
        textBlock.setDepth(textBlock.getChildren().size());         
    }

    /**
     * Reads text record.
     */
    private SampleBuffer readRecord()
        throws IOException, ParseFailureException
    {
        if (verbose)
            System.err.println(messages[10]);

        // Trimmed so that the start check and stripFirstChar apply to the first character that is
        // not whitespace.
        currentLine = currentLine.trim();
        if (!isRecordStart())        
        {
            throw new ParseFailureException(messages[4] + fileName + messages[9] + currentLine); 
        }

        SampleBuffer record = new SampleBuffer();

        // saves label
        String nameLine = stripFirstChar();
        // The name is the trimmed line minus its first character, so a 5-character start line
        // gives a 4-character name.
        record.setName(nameLine);
        if (verbose)
            System.err.println(messages[0] + record.getName());


        readBody(record);
        return record;
    }
    
	private boolean isRecordStart()
	{
		return (currentLine != null) && currentLine.startsWith("");
	}

	// Appends each sequence line to a StringBuffer    
    private void readBody(SampleBuffer record)
            throws IOException
    {
        // Called before the body loop to step past the name line.
        skipBlankLines();
        // append all lines till the next record start or end of file,
        // then trim gaps at both ends.
        StringBuffer body = new StringBuffer(1000); 
        // Body lines are trimmed and joined with no separator; skipBlankLines advances the loop
        // and also drops blank lines inside a body.
        for (; currentLine != null && currentLine.length() > 0 && !isRecordStart(); skipBlankLines())   
            body.append(currentLine.trim());

        int startIndex = 0;
        // For example, with g a character that isGap accepts and body "ggACg": startIndex becomes
        // 2.
        for (; startIndex < body.length() && DnaUtils.isGap(body.charAt(startIndex)); startIndex++)    ;
        int endIndex = body.length() - 1;
        
        // Continuing "ggACg": endIndex stops at 3, so bodyStr is "AC", the first marker is 3 and
        // wellPad is 1. A body made only of gaps gives an empty bodyStr.
        for (; endIndex > startIndex && DnaUtils.isGap(body.charAt(endIndex)); endIndex--)       ;
        int wellPad = body.length() - 1 - endIndex;

        String bodyStr = body.substring(startIndex, endIndex + 1);
        record.setFirstMarker(startIndex + 1);
        // getBytes encodes with the platform default charset.
        record.setData(bodyStr.getBytes());
        if (verbose)
            System.err.println(messages[8] + record.getName() + messages[3] + startIndex + messages[5] + bodyStr.length() + 
                    messages[2] + wellPad);
        if (verbose)
            System.err.println("" + bodyStr + "");
    }

    private void skipBlankLines()
            throws IOException
    {
        // Setting currentLine to "" forces at least one read, so the current line is always
        // discarded; reading continues until a non-blank line or null.
        for (currentLine = ""; currentLine != null && currentLine.trim().length() == 0;
             currentLine = reader.readLine())          ;
    }

    private String stripFirstChar()
    {
        // Modifies the shared lookahead as well as returning it.
        currentLine = currentLine.substring(1);
        return currentLine;
    }

    private void closeReader()
    {
        try
        {
            // The null check allows the call after opening failed, and setting reader to null
            // stops a second close.
            if (reader != null)
            {
                reader.close();
                reader = null;
            }
        }
        catch (IOException e)
        {
            // The failure is logged rather than thrown, so an exception already leaving load is
            // not replaced.
            errorLog.add2(root.getLabel(), messages[7] + fileName
                    + messages[12]);
        }
    }

    @Override
    protected int baseMultiplier()
    {
        return 4;
    }

    static {
        // Follows the same chunk-decoding pattern as KeyImporter, using xorDecode with keys 43 and
        // 40.
        String[] decoded = new String[14];
        int rows = 0;

        String data = "";
        int len0 = data.length();
        int frame0 = 18;
        int idx0 = -1;
        java.util.Arrays.fill(decoded, "");
        loop0:
        while (len0 > 0) {
            int key = 43;
            idx0++;
            String chunk0 = data.substring(idx0, idx0 + frame0);
            int prev0 = -1;
            while (true) {
                String res0 = xorDecode(key, toXorChars44(chunk0));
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
                        frame0 = 2;
                        idx0 = -1;
                        break;
                }
                key = 40;
                idx0++;
                chunk0 = data.substring(idx0, idx0 + frame0);
                prev0 = 0;
            }
        }
        messages = decoded;
    }

    /**
     * A one-character chunk is first XORed with 101; longer chunks pass through unchanged.
     */
    private static char[] toXorChars44(String raw) {
        char[] out = raw.toCharArray();
        if (out.length == 1) out[0] ^= 101;
        return out;
    }

    /**
     * Each character is XORed with seed XOR one of seven constants chosen by i % 7; for example, i
     * = 9 uses seed ^ 79.
     */
    private static String xorDecode(int seed, char[] data) {
        int k = seed;
        for (int i = 0, len = data.length; i < len; i++) {
            int mask = k ^ switch (i % 7) {
                case 0  -> 3;
                case 1  -> 21;
                case 2  -> 79;
                case 3  -> 72;
                case 4  -> 5;
                case 5  -> 67;
                default -> 101;
            };
            data[i] ^= mask;
        }
        return new String(data).intern();
    }

}
