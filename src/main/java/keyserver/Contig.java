package keyserver;

import java.util.Arrays;
import java.util.Vector;

import seq.DnaUtils;

public class Contig {
    
    protected Sequence consensus;
        
    private Vector reads;
    
    /** The number of reads added */
    private int readCount;
    
    private int cursor;
        
    /** the name of contig */
    private String name;

    private boolean flag, running;
        
    private RecordCursor anchor;

    private static float threshold;

    public Contig(String name) {
        this(name, false);
    }

    public Contig(String name, boolean flag) {
        running = false;
        this.name = name;
        consensus = null;
        reads = new Vector(2);
        readCount = 0;
        this.flag = flag;
    }
    
    /** sets the consensus-anchor */
    public void setAnchor(RecordCursor anchor) {
        this.anchor = anchor;
    }
    
    public RecordCursor getAnchor() {
        return anchor;
    }
    
    /** sets the running state; a running single-read contig uses its read as anchor */
    public void build(boolean build) {
        this.running = build;
        if(!isRunning())
            return;
        if(!isSingle())
            return;
        setAnchor(first());
    }

    public boolean isRunning() { return running; }
    
    /** sets the consensus sequence */
    public void setConsensus(Sequence sequence) {
        consensus = sequence;
    }
    
    /** adds a read and returns the new read count */
    public int addRead(RecordCursor read) {
        reads.addElement(read);
        return ++readCount;
    }
    
    /**
     * advances all reads by the given amount
     *
     * @param offsetFactor the amount, nothing happens below 1
     */
    protected void shiftReads(int offsetFactor) {
        final int mode = KeyIndex.getMode();
        if(offsetFactor < 1)
            return;
        RecordCursor read = first();
        while(read != null) {
            read.advance(offsetFactor);
            read = next();
            if(mode != 0)
                break;
        }
    }
    
    /** the offset of the anchor when running, else 0 */
    protected int getAnchorStart() {
        if(isRunning())
            return anchor.getOffset();
        return 0;
    }
    
    /**
     * applies the index to the reads; indices of at most 25 entries
     * are added to the reads entry by entry
     */
    protected void applyWindow(KeyIndex index) {
        final int mode = KeyIndex.computeFlag();
        final int window = index.size();
        if(window < 1)
            return;
        if(window <= 25) {
            tallyWindow(index, window);
            if(mode != 0)
                return;
        }
        applyWindowToReads(index);
    }

    private void applyWindowToReads(KeyIndex index) {
        final int mode = KeyIndex.getMode();
        RecordCursor read = first();
        while(read != null) {
            read.fillFrom(index);
            read = next();
            if(mode != 0)
                break;
        }
    }

    private void tallyWindow(KeyIndex index,
                             int window) {
        index.freeze();
        final int mode = KeyIndex.getMode();
        for(int i=0; i<window; i++) {
            int cycle = index.get(i);
            RecordCursor read = first();
            while(read != null) {
                read.seek(cycle);
                read = next();
                if(mode != 0)
                    return;
            }
        }
    }
    
    /** @return <code>true</code> if the read count is at most 1 */
    public boolean isSingle() {
        return (readCount <= 1);
    }
    
    /** acquire the first element on the list */
    public RecordCursor first() {
        if(readCount < 1)
            return null;
        cursor = 0;
        return (RecordCursor)reads.elementAt(cursor++);
    }
    
    public void rewind() { cursor = 0; }
    
    /** acquire the next element on the list */
    public RecordCursor next() {
        if(cursor >= readCount)
            return null;
        return (RecordCursor)reads.elementAt(cursor++);
    }
    
    /** compute the consensus sequence */
    public void buildConsensus() {
        final int mode = KeyIndex.computeFlag();
        if(readCount < 1)
            throw new EmptyException(messages[8]);
        if(readCount == 1) {
            if(consensus != null)
                return;
            consensus = (Sequence)first().getSource().clone();
            if(mode != 0)
                return;
        }
        if(isRunning()) {
            copyAnchorBases();
            if(mode != 0)
                return;
        }
        float meanLen = meanLength();
        if(meanLen <= threshold
           && allHighQuality()) {
            emitSequence();
            if(mode != 0)
                return;
        }
        callBases();
    }
	
    /** the summed read lengths divided by the longest extent */
    private float meanLength() {
        float max= maxExtent(), mean= 0f;
        final int mode = KeyIndex.getMode();
        for(int i=0; i<reads.size(); i++) {
            RecordCursor vectorElement=
                (RecordCursor)reads.elementAt(i);
            mean+= vectorElement.getSourceLength();
            if(mode != 0)
                return mean;
        }
        return mean/max;
    }
	
    private boolean allHighQuality() {
        final int mode = KeyIndex.getMode();
        RecordCursor read = first();
        while(read != null) {
            boolean high = read.getSource().hasQualities();
            if(mode != 0)
                return high;
            if(!high)
                return false;
            read= next();
        }
        return true;
    }
	
    private void copyAnchorBases() {
        Sequence zymeAnchor= anchor.getSource();
        final int length= anchor.getSourceLength();
        byte[] rowCopy= new byte[length];
        byte[] column = null;
        System.arraycopy(zymeAnchor.getBases(), 0, rowCopy, 0, length);
        byte[] filter = zymeAnchor.getQualities();
        if(filter != null) {
            column = new byte[length];
            System.arraycopy(filter, 0, column, 0, length);
        }
        consensus.setBases(rowCopy);
        consensus.setQualities(column);
    }
	
    /** calls the consensus column by column from the last one with a BaseCaller */
    public void emitSequence() {
        final int floor= maxExtent();
        final int mode= KeyIndex.getMode();
        StringBuffer mappedSequence
            = new StringBuffer(floor);
        byte[] hmap = new byte[floor];
        BaseCaller o = new BaseCaller();
        o.setDebug(flag);
        sortReads(); 
        for(int checkBase= floor-1, limitCheck= readCount-1;
            checkBase >= 0; checkBase--) {
            try {
            limitCheck= collectBase(checkBase, o, limitCheck);
            Token token= o.resolveDefault();
            mappedSequence.append(token.getSymbol());
            hmap[checkBase]= token.getWeight();
            } catch(RuntimeException whoa) {
                dumpReads();
                throw whoa;
            }
            if(mode != 0)
                return;
        }
        mappedSequence.reverse();
        consensus.setBasesFromText(mappedSequence.toString());
        consensus.setQualities(hmap);
    }

    /**
     * pushes the base of every read covering the column into the caller.
     *
     * @return the index of the last read that starts at or before the column
     */
    private int collectBase(int ref,
                            BaseCaller caller,
                        int start) {
        caller.reset();
        final int mode = KeyIndex.getMode();
        for(int index= start; index >= 0; index--) {
            RecordCursor read = (RecordCursor)reads.elementAt(index);
            int offset = read.getOffset();
            if(mode != 0)
                return start;
            if(offset > ref) {
                start = index - 1;
                continue;
            }
            if(ref < read.getPosition()
               || ref > read.getEnd())
                continue;
            int readPos = read.toLocal(ref);
            Sequence seq = read.getSource();
            caller.pushSymbol((char)seq.baseAt(readPos), seq.qualityAt(readPos), false, read);
        }
        caller.getCount();
        return start;
    }

    protected void callBases() {
        final int mode= KeyIndex.computeFlag();
        final int length= maxExtent();
        final byte[] column= new byte[length];
        short rowCopy[][]
            = new short[length][7];

        /* 
         * count the bases of every read per column
         */
        int pin= 0;
        while(pin < reads.size()) {
            RecordCursor jerk= (RecordCursor)reads.elementAt(pin);
            countBases(jerk, rowCopy);
            pin++;
            if(mode == 0)
                break;
        }
        /*
         * call a base for every column
         */
        for(pin= 0; pin < length; pin++) {
            column[pin]= callBase(rowCopy[pin]);
            if(mode == 0)
                break;
        }

        consensus.setBases(column);

        byte[] filter= new byte[length];
        consensus.setQualities(filter);
    }

    /**
     * picks the base with the most counts; a tie between the two
     * best counts gives an ambiguity code.
     *
     * @param frequency counts of one column, index 6 holds the total
     * @return the called base, 'X' for an empty column
     */
    private byte callBase(short[] frequency) {
        final int mode= KeyIndex.getMode();
        if(frequency[6] == 0)
            return 'X';
        int best= 0, second= 0;
        short value= -1, secondValue= -1;
        short datum= -1, against= -1;
        int branch= 0;
        for(;;) {
            if(branch < 6) {
                datum= frequency[branch];
                against= value;
                if(mode != 0)
                    break;
                if(datum >= against) {
                    second= best;
                    secondValue= value;
                    best= branch;
                    value= frequency[branch];
                } else if(frequency[branch] >= secondValue) {
                    second= branch;
                    secondValue= frequency[branch];
                }
                branch++;
                continue;
            }
            datum= value;
            against= secondValue;
            break;
        }
        if(datum == against)
            return pickCode(best, second);
        return codeForIndex(best);
    }

    private byte codeForIndex(int index) {
        if(index == 0)
            return 'A';
        if(index == 1)
            return 'C';
        if(index == 2)
            return 'G';
        if(index == 3)
            return 'T';
        if(index == 4)
            return (byte)Sequence.getGapByte();
        return 'X';
    }
    
    private byte pickCode(int mode, int auxidx) {
        if(mode > 3)
            return codeForIndex(auxidx);
        if(auxidx > 3)
            return codeForIndex(mode);
        return (byte)DnaUtils
               .combineIupac((char)codeForIndex(mode) ,
                            (char)codeForIndex(auxidx));
    }

    /**
     * counts per column: A, C, G, T, gap, X and the total at index 6;
     * ambiguity codes count each of their bases.
     */
    private void countBases(RecordCursor jerk,
                               short[][] rowCopy) {
        final int align= jerk.getOffset();
        final int mode= KeyIndex.getMode();
        final int length= jerk.getSourceLength();
        final byte[] column= jerk.getSource().getBases();
        for(int pin= 0; pin < length; pin++) {
            int pad= pin + align;
            rowCopy[pad][6]++;
            switch(column[pin]) {
                case ' ':
                case '*':
                case '-':
                case ':':
                    rowCopy[pad][4]++;
                    break;
                case'A':
                case'a':
                    rowCopy[pad][0]++;
                    break;
                case'C':
                case'c':
                    rowCopy[pad][1]++;
                    break;
                case'G':
                case'g':
                    rowCopy[pad][2]++;
                    break;
                case 'K':
                case 'k':
                    rowCopy[pad][2]++;
                    rowCopy[pad][3]++;
                    break;
                case 'M':
                case 'm':
                    rowCopy[pad][0]++;
                    rowCopy[pad][1]++;
                    break;
                case 'N':
                case 'n':
                    rowCopy[pad][0]++;
                    rowCopy[pad][1]++;
                    rowCopy[pad][2]++;
                    rowCopy[pad][3]++;
                    break;
                case 'R':
                case 'r':
                    rowCopy[pad][0]++;
                    rowCopy[pad][2]++;
                    break;
                case 'S':
                case 's':
                    rowCopy[pad][1]++;
                    rowCopy[pad][2]++;
                    break;
                case'T':
                case't':
                    rowCopy[pad][3]++;
                    break;
                case 'W':
                case 'w':
                    rowCopy[pad][0]++;
                    rowCopy[pad][3]++;
                    break;
                case 'X':
                    rowCopy[pad][5]++;
                    break;
                case 'Y':
                case 'y':
                    rowCopy[pad][1]++;
                    rowCopy[pad][3]++;
                    break;
                default:
                    break;
            }
            if(mode != 0)
                break;
        }
    }
    
    /**
     * the largest end (offset plus length) of all reads,
     * or the anchor length when running.
     */
    private int maxExtent() {
        final int mode = KeyIndex.getMode();
        if(isRunning())
            return anchor.getSourceLength();
        int max = 0, end;
        int cycle = 0;
        while(cycle < readCount) {
            RecordCursor read = (RecordCursor)reads.elementAt(cycle);
            end = read.getOffset() + read.getSource().length();
            if(mode != 0)
                return end;
            if(end > max) {
                max = end;
            }
            cycle++;
        }
        return max;
    }
    
    /** @return the consensus object */
    public Sequence getConsensus() {
        return consensus;
    }
    
    /** @return the number of bases in the consensus-sequence */
    public int getConsensusLength() {
        return consensus.length();
    }
    
    /** @return the name */
    public String getName() {
        return new String(name);
    }
    
    /** @return the number of added reads */
    public int getReadCount() {
        return readCount;
    }
    
    public void dumpReads() {
        final int mode = KeyIndex.getMode();
        final int length = reads.size();
        for(int index = 0; index < length; index++) {
            RecordCursor read = (RecordCursor)reads.elementAt(index);
            LogSetup.logLine(messages[1] + index
                             + messages[5] + messages[2]
                             + read.getOffset() + messages[3]
                             + read.getFloor() + messages[12]
                             + read.getCeiling() + messages[9]
                             + read.getSourceLength() + messages[6]
                             + (read.getSourceLength() + read.getOffset())
                             + messages[7]
                             + read.getSourceName() + messages[0]
                             + read.hasData());
            if(mode != 0)
                break;
        }
    }
    
    /** reverse-complements the consensus and rewinds every read to the longest extent */
    public void padReads() {
        final int mode = KeyIndex.computeFlag();
        consensus.reverse();
        final int floor = maxExtent();
        RecordCursor read = first();
        while(read != null) {
            try {
                read.rewind(floor);
            } catch(EmptyException e) {
                e.printStackTrace();
                dumpReads();
                throw e;
            }
            read = next();
            if(mode == 0)
                break;
        }
    }
    
    /** sort the contig reads with a SlotComparator */
    public void sortReads() {
        RecordCursor[] vexillum= new RecordCursor[reads.size()];
        reads.copyInto(vexillum);
        Arrays.sort(vexillum, new SlotComparator(this, null));
        reads= new Vector(Arrays.asList(vexillum));
    }
    
    /**
     * sets the offset of the only read
     * 
     * @param flap the new offset
     * @throws RuntimeException if the contig holds more than one read
     */
    public void shiftFirst(int flap) {
        if(getReadCount() > 1)
            throw new RuntimeException(messages[11]
                                       + getName() + messages[10]
                                       + getReadCount() + messages[4]);
        first().setOffset(flap);
    }
    
    public void resolveOverlaps() {
        // both checks always run
        if(shiftToZero() | trimOverlap()) {
            buildConsensus();
        }
    }
    
    private boolean trimOverlap() {
        RecordCursor next, nearest = null;
        int dropMark = 0, maxEnd = 0;
        int overhang;
        final int mode = KeyIndex.computeFlag();
        rewind();
        while((next = next()) != null) {
            int end = next.getEnd();
            maxEnd = Math.max(maxEnd, end);
            overhang= next.getSourceLength()
                - next.getCeiling() - 1;
            if(mode == 0)
                return (overhang & 1) != 0;
            if(overhang <= 0 || end + overhang <= dropMark)
                continue;
            dropMark = end + overhang;
            nearest = next;
            if(mode == 0)
                break;
        }
        if(nearest == null || maxEnd >= dropMark) {
            return false;
        }
        overhang = nearest.getSourceLength() - nearest.getCeiling() - 1;
        nearest.setEnd(nearest.getEnd() + overhang);
        nearest.setCeiling(nearest.getCeiling() + overhang);
        return true;
    }
    
    private boolean shiftToZero() {
        int shift = 0;
        RecordCursor next, nearest = null;
        final int mode = KeyIndex.computeFlag();
        rewind();
        int offset;
        for(;;) {
            if((next = next()) != null) {
                offset = next.getOffset();
                if(mode == 0)
                    break;
                if(offset >= shift)
                    continue;
                shift = next.getOffset();
                nearest = next;
                if(mode != 0)
                    continue;
            }
            if(nearest == null)
                return false;
            offset = shift;
            break;
        }
        if(offset >= 0)
            return false;
        rewind();
        while((next = next()) != null) {
            if(next == nearest) {
                next.setOffset(0);
                next.setFloor(0);
                next.setPosition(0);
                next.setEnd(next.getEnd() - shift);
                if(mode != 0)
                    continue;
            }
            next.setOffset(next.getOffset() - shift);
            next.setPosition(next.getPosition() - shift);
            next.setEnd(next.getEnd() - shift);
            if(mode == 0)
                break;
        }
        return true;
    }
    
    /** removes the read last returned by first() or next() */
    public void removeLast() {
        if(cursor > 0) {
            reads.removeElementAt(--cursor);
            readCount--;
        }
    }
    
    /** release allocated resources */
    public void release() {
        final int mode = KeyIndex.computeFlag();
        try {
            if(consensus != null) {
                consensus.clear();
                consensus = null;
            }
            if(anchor != null) {
                anchor.close();
                anchor = null;
            }
            if(reads != null) {
                int index = 0;
                while(index < reads.size()) {
                    RecordCursor read = (RecordCursor)reads.elementAt(index);
                    if(mode == 0)
                        return;
                    if(read != null) {
                        read.close();
                    }
                    index++;
                    if(mode == 0)
                        break;
                }
                reads.clear();
            }
            reads = null;
        } catch(Throwable t) {
            // a failure stops the release silently
        }
    }

    private static final String[] messages;

    // decodes the message table
    static {
        String[] decoded = new String[13];
        int count = 0;
        String packed = "";
        int length = ""
                .length();
        char chunk = '\u000b';
        int pos = -1;
        java.util.Arrays.fill(decoded, "");
        outer: while (length > 0) {
            int key = 39;
            pos++;
            String part = packed.substring(pos, pos + chunk);
            int stage = -1;
            while (true) {
                String value = decode(key, prepare(part));
                switch (stage) {
                    case 0:
                        decoded[count++] = value;
                        if ((pos += chunk) < length) {
                            chunk = packed.charAt(pos);
                            break;
                        }
                        break outer;
                    default:
                        decoded[count++] = value;
                        if ((pos += chunk) < length) {
                            chunk = packed.charAt(pos);
                            continue outer;
                        }
                        packed = "";
                        length = ""
                                .length();
                        chunk = '.';
                        pos = -1;
                        break;
                }
                key = 19;
                pos++;
                part = packed.substring(pos, pos + chunk);
                stage = 0;
            }
        }
        messages = decoded;
        threshold = 20.0F;
    }

    private static char[] prepare(String text) {
        char[] chars = text.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x4c;
        }
        return chars;
    }

    private static String decode(int key, char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 79;
                    break;
                case 1:
                    mask = 77;
                    break;
                case 2:
                    mask = 4;
                    break;
                case 3:
                    mask = 83;
                    break;
                case 4:
                    mask = 91;
                    break;
                case 5:
                    mask = 108;
                    break;
                default:
                    mask = 76;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }

}
