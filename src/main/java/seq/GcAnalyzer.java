package seq;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

// analysis pass that flags positions of the scarcer of C and G across the items of each block
public class GcAnalyzer {
    private boolean debug = false;

    private Document2 blocks[];   // blocks to process
    private Vector<Item> flagged;		// items whose base caller could not be built
    private int currentHits;				// count of positions flagged in this block
    private int blockCount;				// count of blocks processed
    private int totalHits;				// total detected in all passes
    private boolean aborted;			// operation aborted flag
    private boolean reported;

    private HashSet touchedSites = new HashSet();		// sites for which events added

    // dialog parameters
    private char baseType;
    private boolean showCounts;
    private float threshold;
    private int windowSize;

    // used intermediate by the boarder finder
    private Hashtable profiles;

    // reused by the description routine
    private int annotationCount;
    private float minScore;
    private float maxScore;
    private String pendingLabel = "";
    private static DecimalFormat formatter;




    public GcAnalyzer() {
        loadSettings();
    }

    public int analyze( Document2 [] blocks) {
	
        this.blocks = blocks;
        flagged = new Vector<Item>();
        if( this.blocks == null) return 0;

        blockCount = 0;
        aborted = false;

        for( int i = 0; i < blocks.length && !aborted; i++) {
            Document2 g = this.blocks[i];
            
            if( g.isValid()) {
                EventList 
                    events = collectEvents( g);
                checkBlock( g, events);
               
            } else {
                // we'll continue with the next hit
                App.getLogSink().setProgressMax( g.getSequenceCount());
            }
        }

        if( aborted) 
            App.getLogSink().appendDetail( strings[29]);
        else
            App.getLogSink().appendDetail( strings[9] + blockCount + strings[20] +
                (blockCount > 1 ? strings[2] : "") );

        if( flagged.size() > 0) {
            int 
                n = flagged.size();
            String 
                s = strings[11] + n + strings[3] + (n > 1 ? "" : "");
            if( n > 1) {
                s += strings[19] + flagged.elementAt( 0).getName() + "";
            } else {
                s += strings[27] + flagged.elementAt( 0).getName() + strings[28];
            }
            s += strings[8];
            App.getLogSink().showMessageTitled( s, strings[26], 3);
            reported = true;
        }

        return totalHits;
    }

    // after an analyze run, have any warnings been reported?
    public boolean hasWarnings() {
        return reported;
    }

    private EventList collectEvents( Document2 g) {
        EventList events = new EventList();
        EventList
            sequenceEvents = g.getEvents();
        events.appendAll( sequenceEvents.filterByName( strings[12]));
        events.appendAll( sequenceEvents.filterByName( strings[32]));
        if( g.isValid()) {
        	Item wrapper = App.getSession().findItemInFolder( g);
            EventList documentEvents = wrapper.getEvents();
            events.appendAll( documentEvents.filterByName( strings[12]));
            events.appendAll( documentEvents.filterByName( strings[32]));
        }
        return events;
    }

    // was the last run aborted?
    public boolean isAborted() {
        return aborted;
    }

    // select our command parameters
    private void loadSettings() {
    	
        showCounts = App.getConfig().getBoolean( strings[14], true);
        threshold = (float) AttenuationTable.tableScale( App.getConfig().getInt( strings[7], 10));
        windowSize = 10;
    }

    private void checkBlock( Document2 g, EventList events) {
        if( debug) System.err.println( strings[5] + g.getName());

        if( !g.isValid()) {
            App.getLogSink().appendDetail( strings[30] + g.getName() + strings[33]);
            App.getLogSink().appendDetail( g.getErrorMessage());
            return;
        }
        currentHits = 0;

        Item mainItem = App.getSession().findItemInFolder( g);
        chooseBaseType( mainItem);

        // prepare every seq and a column builder for each one
        Item [] items = g.getItems();
        Hashtable builders = buildModels( items);
        if( aborted) return;

        touchedSites.clear();

        // build a profile segment for each item and mark its borders
        buildProfiles( items, mainItem);

        // that it for setup
        // now process the sequence
        for( int i = 0, n = g.getSequenceCount(); i < n && !aborted; i++) {
            // skip already marked regions
            if( events.hasFlagInRange( i, i)) continue;

            if( matchesBaseType( mainItem, i))
                checkPosition( g, i, mainItem, builders);

            aborted = App.getLogSink().isCancelled();
        }

        blockCount++;
        totalHits += currentHits;

        clearMarks( touchedSites);

        // tell the log how many sequences positions we found
        String s = strings[16] + currentHits + strings[4];
        App.getLogSink().appendDetail( g.getName() + strings[31] + s);
    }

    // look at the sequence to find a good character to use
    // the scarcer of C and G is used
    private void chooseBaseType( Item g) {
        String 
            s = g.getSequence().toUpperCase();
        int
            cs = DnaUtils.countChar( s, 'C'),
            gs = DnaUtils.countChar( s, 'G');
        if( gs < cs)
            baseType = 'G';
        else
            baseType = 'C';
    }

    // returns true if this is a base type we're looking for
    private boolean matchesBaseType( Item g, int offset) {
        return Character.toUpperCase( g.charAt( offset)) == baseType;
    }


    /**
     * Called for every position to check if it is of interest
     */

    // general model - we use a base caller for reverse and forward sets
    // build columns and see if enough cross a threshold and then describe them
    private void checkPosition( Document2 g, int seq_offset, Item mainItem, Hashtable builders) {
        int 
            total = 0;
        boolean
            reverseStrand = true;
        ItemList
            columnItems = g.getSelection( seq_offset, seq_offset);
        if( mainItem != null)
            columnItems.addItem( mainItem, null);

        // foreward strand
        ConfigList
            candidates = collectCandidates( seq_offset, columnItems, builders, !reverseStrand);
        total += countHits( g, candidates, seq_offset);
        // reverse strand
        candidates = collectCandidates( seq_offset, columnItems, builders, reverseStrand);
        total += countHits( g, candidates, seq_offset);

        // if either column type built something then describe it
        if( total > 0) {
            currentHits++;
            pendingLabel = describe( minScore, maxScore);
            addAnnotation( g, seq_offset, seq_offset, strings[21]);
        }
    }

    // quick description on a single line
    private String describe( float min, float max) {
        return strings[0] +
            formatter.format( min) + strings[13] + formatter.format( max);
    }

    // update the flags of every item that got annotations
    private void clearMarks( HashSet t) {
        Iterator i = t.iterator();
        while( i.hasNext()) {
            Item g = (Item) i.next();
            g.setFlag( 16);
        }
    }

    // builds profiling regions for each trace selected for later use
    // and classifies the traces
    private void buildProfiles( Item [] items, Item ignore) {
        int 
            n = items.length;
        profiles = new Hashtable( 2*n);
        SegmentSearcher 
            searcher = new SegmentSearcher();
        searcher.setUseFirst( false);
        searcher.setUseBack( false);
        searcher.setUseForward( true);
        searcher.setScanThreshold( threshold, windowSize);
        searcher.setUseSecond( true);
        searcher.setSecondLevel( threshold, windowSize);

        int 
            leftTrim = 400;

        for( int i = 0; i < n; i++) {
            Item 
                g = items[ i];
            if( g == ignore || !g.hasSpan()) continue;
            Segment
                segment = searcher.findBoundedSegment( g.getPeakList());
            clampRange( g, segment);
            adjustRange( g, leftTrim, segment);	// trims left end
            profiles.put( g, segment);				// all of them
            markOutside( g, segment);
        }
    }

    // keeps the segment clear of the first `limit` trace positions
    private void adjustRange( Item g, int limit, Segment segment) {
        int 
            minPos = 1,
            maxPos;

        if( g.isReverse()) {
            // this next value is the first on the left - get a smaller 3' to keep in range
            int
                first,
                last = g.getTraceLength() - limit;
            for( first = g.getLength()-1; first > 0; first--) {
                if( g.positionAt( first) <= last) break;
            }
            maxPos = segment.getStart()+segment.getLength();
            if( maxPos - minPos > first)
                segment.setLength( Math.max( 0, first - segment.getStart()+1));
        } else {
            int
                last;
            for( last = 0; last < g.getLength(); last++) {
                if( g.positionAt( last) > limit) break;
            }
            maxPos = segment.getStart();
            minPos = last;
            if( maxPos < minPos)
                segment.setStart( last);
        }
    }

    // removes overlap between the profile range and the x designated segments
    private void clampRange( Item mainItem, Segment segment) {
        int 
            first,
            last;

        // look for boards in the column
        final String XFLAGS = strings[15];
        EventList pe = mainItem.getEvents();
        if( pe == null || pe.size() < 1) return;
        Task 
            t = pe.findByName( XFLAGS);
        if( t==null) return;

        // choose in the correct order
        first = t.getStart();
        last = t.getEnd();
        if( last < first) {
            int u = last;
            last = first;
            first = u;
        }
        // prevent having the first position as the boarder
        if( first <= 1) {
            if( segment.getStart() >= last) return;
            segment.setStart( last+1);
            return;
        }
        if( segment.getStart() + segment.getLength() - 1 >= first) {
            segment.setLength( first - segment.getStart());
        }
    }

    // add boarder markers
    private void markOutside( Item g, Segment segment) {
        int
            start = segment.getStart();
        if( start > 0)
            addAnnotation( g, 0, start-1, strings[10]);
        int
            end = start + segment.getLength();
        if( end < g.getLength())
            addAnnotation( g, end, g.getLength()-1, strings[10]);
    }


    /**
     * Scans the candidates at index position and counts those with column data
     */

    // counts the candidates that have column data
    private int countHits( Document2 g, ConfigList cl, int offset) {
        if( debug) System.err.print( (offset+1));

        normalize( offset, cl);

        // count the candidates that have column data
        int 
            goodCount = 0;
        for( int v = 0; v < cl.size(); v++) {
            BaseCall co = ((Candidate5) cl.get( v)).counts;
            if( co == null) continue;
            goodCount++;
        }
        // score the candidates and flag them
        if( goodCount > 0) {
            computeScores( g, offset, cl);
        }

        if( debug) System.err.println( strings[25] + goodCount);
        return goodCount;
    }

    // find the column scores and add flags as evidence
    private void computeScores( Document2 g, int offset, ConfigList cl) {
        minScore = Float.MAX_VALUE;
        maxScore = Float.MIN_VALUE;
        for( int n = 0; n < cl.size(); n++) {
            Candidate5
                c = (Candidate5) cl.get( n);
            Item
                mainItem = c.site;
            BaseCall
                co = c.counts;
            int
                seq_index = offset - mainItem.getOffset();
            pendingLabel = describe( co, baseType, g.offsetAt( offset));
            if( co != null) {
                float
                    score = fraction( co, baseType);
                minScore = Math.min( minScore, score);
                maxScore = Math.max( maxScore, score);
            }
            addAnnotation( mainItem, seq_index, seq_index, strings[18]);
        }
    }

    // print out column info, including count values in spots where they were counted
    public String describe( BaseCall co, char f_base, int pos) {
        if( co == null) return strings[6];
        char
            ch2;

        ch2 = complementBase( f_base);
        float	frac = fraction( co, f_base);
        return formatter.format( frac) + strings[25] +
               formatCounts( co, f_base, showCounts) + strings[25] +
               formatCounts( co, ch2, showCounts) + strings[25] + (pos+1);
    }

    private String formatCounts( BaseCall co, char f_base, boolean showCounts) {
        // get data for the channel
        int
            pos2 = co.getPosition( f_base),
            neg2 = co.getOffset( f_base),
            neg1 = Math.max( 0, pos2 - neg2);
        return (showCounts ? f_base + " " : "") +
            pos2 + "" + neg2 + "" + neg1;
    }

    // the partner base for the base type
    private char complementBase( char f_base) {
        return f_base == 'C' ? 'T' : 'A';
    }

    // fraction of the net count that falls in the base type's channel
    public float fraction( BaseCall co, char f_base) {
        char
            ch2 = complementBase( f_base);
        int
            c1 = Math.max( 0, co.getPosition( f_base) - co.getOffset( f_base)),
            c2 = Math.max( 0, co.getPosition( ch2) - co.getOffset( ch2));
        return c1 <= 0 ? 0 : (float) c1/(float) (c1+c2);
    }


    /**
     * Primitive support helpers
     */

    // labels the selected region with a flag
    private Task addAnnotation( Item g, int start, int end, String label) {
        String
            name = g instanceof Document2 ? strings[23] : strings[17];
        EventList events = g.getEvents();
        Task task = ElementFactory.create( label, g);
        task.setName( name);
        task.setCategory( label);
        task.setContext( App.getUser());
        task.setStartRaw( start);
        task.setEndRaw( end);
        // use the saved label
        task.setText( pendingLabel);
        pendingLabel = "";
        events.addItem( task);
        annotationCount++;
        touchedSites.add( g);
        return task;
    }

    // scale the channels in each agent to maxes
    private void normalize( int offset, ConfigList cl) {
        // y = m*x + b.  eq1: 1 = m*max. So: y = m * (x-b)  eq2: 0 = m * (min-b)
        // subtract 2: 0 = m * (-b), so b = 0
        // 1: 1 = m*max, so: m = 1/max
        float
            m;		// set once for each channel
        float [] maxes = new float[ 4];	// max for each channel

        float th = 0.1F;	// lowest allowed channel max
        // find max
        for( int k = 0; k < 4; k++) {		// for each channel
            maxes[k] = th;
            for( int v = 0, n = cl.size(); v < n; v++) {
                BaseCall co = ((Candidate5) cl.get( v)).counts;
                if( co == null) continue;
                float c = co.getWeightAt( k);
                if( c > maxes[k]) maxes[k] = c;
            }
            m = 1/ maxes[k];
            // now scale each column's channel
            for( int v = 0, n = cl.size(); v < n; v++) {
                BaseCall co = ((Candidate5) cl.get( v)).counts;
                if( co == null) continue;
                co.setScore( k, m);
            }
        }
    }

    // creates a list of items that satisfy the requirements to
    // do a base call for a a uniqe reverse list and forward list

    private ConfigList collectCandidates( int offset, ItemList c, Hashtable bases, boolean isReverse) {
        int 
            n = c.count();
        ConfigList
            cl = new ConfigList( this, n);    // worst case size
        for( int i = 0; i < n; i++) {
            Item
                mainItem = c.itemAt( i);
            int
                seq_offset = offset - mainItem.getOffset();
            Segment
                chr = (Segment) profiles.get( mainItem);

            // pick out those columns that qualify in this direction
            if( mainItem.isReverse() != isReverse) continue;
            if( !isEligible( mainItem, seq_offset)) continue;

            if( !mainItem.isItemEnabled()) continue;
            if( chr != null) {
                TraceBaseCaller
                    col = (TraceBaseCaller) bases.get( mainItem);
                BaseCall
                    counts = col.getColumn( seq_offset);
                cl.add( new Candidate5( this, mainItem, counts));
            }
        }
        return cl;
    }

    // returns true if the item is eligible for boarder finding
    private boolean isEligible( Item mainItem, int seq_offset) {

        Segment
            chr = (Segment) profiles.get( mainItem);

        // Screen out traces that are excluded for any reason
        Task
            xf = null,
            xf2 = null;
        EventList pe = mainItem.getEvents();
        if( pe != null) {
            xf = pe.filterByNameAndFlag( strings[12], seq_offset);
            xf2 = pe.filterByNameAndFlag( strings[32], seq_offset);
        }
        boolean eligible =
            isUsable( mainItem) && seq_offset >= mainItem.getMinPos() &&
            seq_offset <= mainItem.getMaxPos() &&  xf == null && xf2 == null &&
            (chr == null || chr.contains( seq_offset));

        // Screen out items whose base caller could not be built
        eligible = eligible && !flagged.contains( mainItem);

        return eligible;
    }


    /*	This tests whether an item would be used for comparative base calling
        Includes:	a. the item must be enabled,
                    b. the item must have columns and be not disabled for basecalling
    */
    private boolean isUsable( Item mainItem) {
        return mainItem.isItemEnabled() && mainItem.getCurves() != null;
    }

    // for each usable item in the sequence, create a column builder
    // progress is reported for each item
    private Hashtable<Item, TraceBaseCaller> buildModels( Item [] items) {
        Hashtable
            builders = new Hashtable( 2*items.length);
        for( int i = 0; i < items.length && !aborted; i++) {
            Item 
                mainItem = items[i];
            if( isUsable( mainItem)) {
                try {
                    TraceBaseCaller col = null;
                    col = new TraceBaseCaller( mainItem, baseType);
                    col.buildColumns();
                    builders.put( mainItem, col);
                } catch( Exception e) {
                    App.reportError(
                            e, strings[22] + mainItem.getName() + strings[24], null);
                    flagged.add( mainItem);
                }
            }
            App.getLogSink().advanceProgress();
            aborted = App.getLogSink().isCancelled();
        }

        return builders;
    }

    
    
    // string table, decoded once from two encoded segments

    private static final String[] strings;

    static {
        String[] decoded = new String[34];
        int count = 0;
        // first segment: key 123, first chunk 19 chars long
        String encoded = "";
        int length = encoded.length();
        int len = 19;
        int pos = -1;
        java.util.Arrays.fill(decoded, "");
        do {
            pos++;
            decoded[count++] = xorDecode( 123, toChars( length > 0 ? encoded.substring( pos, pos+len) : ""));
            pos += len;
            if( pos < length) len = encoded.charAt( pos);
        } while( pos < length);
        // second segment: key 97, first chunk 13 chars long
        encoded = "";
        length = encoded.length();
        len = 13;
        pos = -1;
        do {
            pos++;
            decoded[count++] = xorDecode( 97, toChars( length > 0 ? encoded.substring( pos, pos+len) : ""));
            pos += len;
            if( pos < length) len = encoded.charAt( pos);
        } while( pos < length);
        strings = decoded;

        // for formatting
        DecimalFormatSymbols symbols = new DecimalFormatSymbols();
        symbols.setDecimalSeparator( '.');
        formatter = new DecimalFormat( strings[1], symbols);
    }
    private static char[] toChars( String s) {
        char[]
            c = s.toCharArray();
        if( c.length == 1) c[0] ^= 'E';
        return c;
    }
    private static String xorDecode( int dx, char[] c) {
        for( int i = 0; i < c.length; i++) {
            int mask;
            switch( i % 7) {
                case 0: mask = 44; break;
                case 1: mask = 67; break;
                case 2: mask = 17; break;
                case 3: mask = 7; break;
                case 4: mask = 37; break;
                case 5: mask = 11; break;
                default: mask = 69; break;
            }
            c[i] ^= (dx ^ mask);
        }
        return new String( c).intern();
    }

}
