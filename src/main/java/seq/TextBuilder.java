/*
 * Wraps an Item in one of two roles, chosen by the constructor. Built from an Item, it is a
 * read-only view of the item's text, bytes, offsets, side data and task lists. Built from a
 * SampleBuffer, it imports the sample. open() first looks for a matching existing item and merges
 * the sample into it (commit, diffRecords, task merge, counters); when none is found it falls back
 * to fetch(), which builds a fresh item and then resolves its alias. Both paths call checkAccess
 * first and share the current/options fields, and the break and mark walk keeps its cursor state
 * in fields that collectMarks resets on each call.
 */
package seq;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class TextBuilder {
	/**
	 * Set only by the Item constructor; the SampleBuffer constructor leaves it null. Every
	 * accessor reads through it.
	 */
	Item source;
	/**
	 * The item being built or merged; open and fetch assign it before commit, build helpers and
	 * resolveAlias run against it.
	 */
	private Item current;
	/**
	 * The sample whose values are copied into current; set only by the SampleBuffer constructor.
	 */
	private SampleBuffer options;
	private SettingsWriter log=AppRuntime.getLogSink();
	private MemoryMonitor locator = MemoryMonitor.getInstance();
	/**
	 * When true, build copies the sample's guide and resolveAlias passes the flag on to register.
	 */
	private boolean autoSave;
	/**
	 * Break offsets taken from the sample; read by collectMarks and nextOffset.
	 */
	private int[] breaks;
	private boolean hasBreaks;
	/**
	 * Per-position mark values from the sample's qualities; useMarks is true only when there is
	 * one mark per sequence position, gaps included.
	 */
	private byte[] marks;
	private boolean hasMarks;	
	private boolean useMarks;
	/**
	 * Scratch cursors for one collectMarks pass: offset indexes breaks, position is the last
	 * offset handed out, limit is the next break value, and cursor indexes marks. collectMarks
	 * zeroes them, so two walks on one instance cannot interleave.
	 */
	private int offset;
	private int position;
	private int limit;
	private int cursor;
	
	private static final String[]messages;
	private static boolean debugMode;	
	
	// decodes the message table
	static{
        // Every slot starts as an empty string, so an index that no chunk fills reads as non-null.
        String[]tokens=new String[22];
        int index=0;
        String packed="";
        int packedLength="".length();
        char number='\r';
        int count=-1;
        java.util.Arrays.fill(tokens, "");
        // Each pass reads a chunk whose length is the character just before it, runs it through
        // toKeyChars and decryptString with key 84 (or 40 in the inner stage), stores the result
        // and moves count past the chunk to the next length character; the loop ends when count
        // reaches the packed length.
        loop0:while(packedLength > 0){
          int key=84;
          count++;
          String chunk=packed.substring(count,count+number);
          int stage=-1;
          while(true){
            String decoded=
              decryptString(key,
              toKeyChars(chunk));
            switch(stage){
            case 0:
              tokens[index++]=decoded;
              if((count+=number)<packedLength){
                number=packed.charAt(count);
                break;
              }
              break loop0;
            default:
              tokens[index++]=decoded;
              if((count+=number)<packedLength){
                number=packed.charAt(count);
                continue loop0;
              }
              packed="";
              packedLength="".length();
              number='%';
              count=-1;
              break;
            }
            key=40;
            count++;
            chunk=packed.substring(count,count+number);
            stage=0;
          }
        }
        // Other members read user-facing text from this table only by fixed index.
        messages=tokens;
        debugMode=false;
	}
	
	/**
	 * Read-only view constructor; autoSave is false because no import runs in this role.
	 */
	TextBuilder(Item origin){
        source=origin;
        autoSave=false;
	}

	String getName(){
		return source.getDisplayName();
	}
	
	String getKey(){
		return source.getKey();
	}
		
	/**
	 * Only Document2 items have a URL, made of the base URL preference followed by the item's
	 * path; any other item gives null.
	 */
	public String getUrl(){
		if(source instanceof Document2){
	        String base=AppRuntime.getPreferences().getBaseUrl();
	        return base+((Document2)source).getPath();
		}else{
			return null;
		}
	}
	
	/**
	 * Any exception along the chain, such as a missing curve node or side data, falls back to the
	 * machine id from ServerInfo; a null value returned by the chain passes through unchanged.
	 */
	String getTitle(){
		try{
			return source.getCurveNode().getSideData().getMachineId();
		}catch(Exception e){
			return ServerInfo.readMachineId();
		}
	}

	/**
	 * Author and genre fall back to message 8 when the chain throws, while year and ISBN below
	 * fall back to an empty string.
	 */
	String getAuthor(){
		try{
			return source.getCurveNode().getSideData().getExtraValueTwo();
		}catch(Exception e){
			return messages[8];
		}
	}

	String getGenre(){
		try{
			return source.getCurveNode().getSideData().getExtraValue();
		}catch(Exception e){
			return messages[8];
		}
	}

	String getYear(){
		try{
			return source.getCurveNode().getSideData().getBackupValue();
		}catch(Exception e){
			return "";
		}
	}

	String getIsbn(){
		try{
			return source.getCurveNode().getSideData().getPrimaryValue();
		}catch(Exception e){
			return "";
		}
	}

	String getSourceName(){
		return AppRuntime.getFolderStore().getGroup(source).getDisplayName();
	}


	// external interface methods
	
	boolean isValid(){
		return source.isFlipped();
	}
	
	int getVersion(){
		return source.getVersion();
	}
	
	String getEncodedId(){
		return DateFormats.format(source.getModified());
	}
	
	/**
	 * Priority of the curve node when the item has a descriptor, otherwise 0.
	 */
	int getIndex(){
		if(source.hasDescriptor()){
			CurveNode curve_desc=
			  source.getCurveNode();
			return curve_desc.getPriority();
		}else{
			return 0;
		}
	}
	
	short[] getCharWidths(char ch){
		CurveNode curve_desc=
			source.getCurveNode();
		return
		  curve_desc.getSnapshot().getRow(ch);
	}
	
	byte[] getRawBytes(){
		CurveNode curve_desc=
			source.getCurveNode();
		return curve_desc.getData();
	}
	
	/**
	 * Returns 0 when either the curve node or its data is null.
	 */
	int getDataLength(){
		int data_size=0;
		CurveNode curve_desc=source.getCurveNode();
		if(curve_desc!=null){
			byte[] data_desc=curve_desc.getData();
			if(data_desc!=null){
				data_size=data_desc.length;
			}
		}
		return data_size;
	}
	
	/**
	 * Null and zero-length data both come back as null, so callers never get an empty array here.
	 */
	byte[] getDataBytes(){
		byte[] returnary=null;
		CurveNode curve_desc=source.getCurveNode();
		if(curve_desc!=null){
			byte[] data_desc=curve_desc.getData();
			if((data_desc!=null)&&(data_desc.length>0)){
				returnary=data_desc;
			}
		}
		return returnary;
	}	
	
	/**
	 * Header and footer bytes are null whenever the side-data chain throws.
	 */
	byte[] getHeaderBytes(){
		try{
			return source.getCurveNode().getSideData().getBody();
		}catch(Exception e){
			return null;
		}
	}
			
	byte[] getFooterBytes(){
		try{
			return source.getCurveNode().getSideData().getTrailer();
		}catch(Exception e){
			return null;
		}
	}
	
	/**
	 * true gives the item's own characters, false the characters of its raw text.
	 */
	char[] getText(boolean real){
		char[]returnary;
		if(real){
			returnary=source.getChars();
			return returnary;
		}
        returnary=source.getRawText().toCharArray();
        return returnary;
	}
	
	/**
	 * For an item in an aligned group, fills an array as long as the group: leftPad copies of
	 * symbol, then characters start through end inclusive, then rightPad copies. For example,
	 * group length 10 with leftPad 2, span 0..5 and rightPad 2 gives 2+6+2=10; the three parts
	 * must add up to the group length. Otherwise it returns the array from getChars directly.
	 */
	char[]expandText(char symbol){
		char[]ungapped=source.getChars();
		char[]retarr;
		Document2 source_grp=
			AppRuntime.getFolderStore().getGroup(source);
		if((source_grp!=null)&&
			source_grp.isAligned()){
			int extended_len=source_grp.length();
			String tempstr;
			SpanLayout span=
				new SpanLayout(this,source,source_grp,null);
			retarr=new char[extended_len];
			int j=0;
			for(int i=0;i<span.leftPad;i++){
				retarr[j++]=symbol;
			}
			for(int i=span.start;i<=span.end;i++){
				retarr[j++]=ungapped[i];
			}
			for(int i=0;i<span.rightPad;i++){
				retarr[j++]=symbol;
			}
			// With a symbol other than '-' and the message-5 preference on, dashes inside the
			// copied characters are replaced too, so "A-C" padded with '.' becomes "A.C".
			if((symbol!='-')&&
			  AppRuntime.getPreferences().getBoolean(messages[5],false)){
				tempstr=new String(retarr);
				tempstr=tempstr.replace('-',symbol);
				retarr=tempstr.toCharArray();
			}
		}else{
			retarr=ungapped;
		}
		return retarr;
	}
	
	/**
	 * Same layout as expandText, but the padding repeats the first and last value bytes. bytary[0]
	 * is read before any check, so an empty value array throws ArrayIndexOutOfBoundsException.
	 */
	byte[] getMaskedBytes(){
		byte[] retarr;
		byte[] bytary=source.getValueBytes();
		byte leftmost=bytary[0];
		byte rightmost=bytary[bytary.length-1];
		Document2 source_grp=
			AppRuntime.getFolderStore().getGroup(source);
		if((source_grp!=null)&&(
		  source_grp.isAligned())){
			int extended_len=source_grp.length();
			SpanLayout span=
			  new SpanLayout(this,source,source_grp,null);
			retarr=new byte[extended_len];
			int j=0;
			for(int i=0;i<span.leftPad;i++){
				retarr[j++]=leftmost;
			}			
			for(int i=span.start;i<=span.end;i++){
				retarr[j++]=bytary[i];				
			}            
			for(int i=0;i<span.rightPad;i++){
				retarr[j++]=rightmost;
			}
		}else{
			retarr=bytary;
		}
		return retarr;
	}
	
	/**
	 * Length of the aligned group when there is one, otherwise the item's own length, matching the
	 * array sizes expandText and getMaskedBytes produce.
	 */
	int getSize(){
		Document2 source_grp=AppRuntime.getFolderStore().getGroup(source);
		if((source_grp!=null)&&source_grp.isAligned()){
			return source_grp.length();
		}
		return source.length();
	}
	
	byte[] getBytes(boolean values){
		return values?source.getValueBytes() :source.getRawValueBytes();
	}
	
	int[] getOffsets(boolean starts){
		int[] returnary=null;
		if(starts){
			returnary=source.getOffsetTable();
			return returnary;
		}
		returnary=source.getRawOffsetTable();
		return returnary;
	}
	
	/**
	 * true counts every unit, gaps included; false subtracts the gap count, so length 12 with 3
	 * gaps gives 9.
	 */
	int getLength(boolean useunits){
		return useunits?source.length():
		  source.length()-source.getGapCount();
	}
	
	int getCounter(){
		return source.countQuality(20);
	}

	boolean isComplete(){
		return source.isComplete();
	}

	int getBaseLine(){
		return 0;
	}
	
	/**
	 * Gives -1 for an empty item.
	 */
	int getLastIndex(){
		return source.length()-1;
	}

	int getSegmentCount(){
		return source.getSegmentCount();
	}
	
	int getNodeCount(){
		return source.getNodeCount();
	}
	
	boolean isExtended(){
		return source instanceof Document2;
	}
	
	/**
	 * Importer constructor; source stays null, so the view accessors are not used in this role.
	 */
	public TextBuilder(SampleBuffer select,boolean auto){
        options=select;
        autoSave=auto;
	}
	
	/**
	 * Runs the size check, builds a new item, and only when alias is requested and the result is
	 * not a Document2 registers it under an alias partition.
	 */
	public Item fetch(boolean alias)
	  throws SizeException{
		checkAccess();
		current=build();
		if(alias&&(!(current 
		  instanceof Document2))){
			resolveAlias();
		}
		log.refreshProgress();
		return current;
	}
	
	//alias management
	
	public void resolveAlias(){
		String key=current.getKey();
		String alias_partition=
		  options.getName();
		AliasTable rep=
		  AppRuntime.getFolderStore().getAliasTable();
		Hashtable aliases_tab=
		  rep.getAliases();
		if((aliases_tab!=null)&&
		  aliases_tab.containsKey(key)){
			alias_partition=key;
			key=(String)aliases_tab.
			  get(alias_partition);
		}else{
			alias_partition=
			  rep.resolvePartition(alias_partition);
		}
		if(!key.equals(current.getKey())){
			current.setId(key);
		}
		rep.register(current,
		  alias_partition,autoSave);
	}
	
	// pipeline methods

	public Item open()
	  throws SizeException,
	  PackageTextException{
		checkAccess();
		current=find(AppRuntime.getFolderStore(),
		  options);
		if(current==null){
			String messages_grp=
			  messages[1]
			  +options.getName()
			  +messages[2];
			log.setStatus(messages_grp);
			AppRuntime.reportWarning(messages_grp);
			return fetch(true);
		}else{
			commit();
			log.refreshProgress();
			return current;
		}
	}
	
	/**
	 * Lookup order is id, then name with false; only names longer than 19 characters get a second
	 * name lookup with true. A null sample gives null.
	 */
	public static Item find(FolderStore env,
	  SampleBuffer sample){
		if(sample==null){
			return null;
		}
		String search_key=sample.getName();
		Item match=env.findById(search_key);
		if(match==null){
			match=env.findByName(
			  search_key,false);
			if((match==null)&&
			  (search_key.length()>19)){
				match=env.findByName(
				  sample.getName(),true);
			}
		}
		return match;
	}
	
	/**
	 * Counts aligned matches of the sample against the target and against its reverse complement.
	 * A reverse count that is strictly higher means an update is needed: same 3 and opposite 5
	 * gives true, while 4 and 4 gives false.
	 */
	public static boolean needsUpdate(SampleBuffer source,
	  Item target){
		byte[] sourceary=source.getSequenceBytes();
		byte[] targetary=target.getSequenceBytes();
		byte[] targetoppary=DnaUtils.
		  reverseComplement(targetary);
		int same=countMatches(sourceary,targetary);
		int opposite=countMatches(
		  sourceary,targetoppary);
		if(opposite>same){
			return true;
		}
		if(same>0){
			return false;
		}
        // Reached only when neither direction matched anything (null bytes also count 0); the
        // answer is then true exactly when the two flip flags differ.
        if (source.isFlipped()){
          if (!target.isFlipped()){
            return true;
          }else{
            return false;
          }
        }else{
          if (!target.isFlipped()){
            return false;
          }else{
            return true;
          }
        }
	}
	
	/**
	 * Greedy two-pointer walk that ignores case. Equal characters count, two gaps count even if
	 * they differ, a gap on one side skips only that side, and two different non-gaps advance both
	 * without counting. For example, "A-CG" against "ACG": A matches, the '-' is skipped, then C
	 * and G match, giving 3.
	 */
	private static int countMatches(byte[] sourceary,
	  byte[] targetary){
		int match_count=0;
		char sourceChar;
		char targetChar;
		if((sourceary==null)||
		  (targetary==null)){
			return match_count;
		}
		int i=0;
		int j=0;
		while(i<sourceary.length){
			if(j>=targetary.length){
				break;
			}
			sourceChar=Character.toUpperCase(
			  (char)sourceary[i]);
			targetChar=Character.toUpperCase(
			  (char)targetary[j]);
			if(sourceChar==targetChar){
				match_count++;
				i++;
				j++;
			}else{
				boolean
				  a_gap=
				  DnaUtils.isGap(sourceChar);
				boolean
				  b_gap=
				  DnaUtils.isGap(targetChar);
				if(a_gap&&b_gap){
					match_count++;
					i++;
					j++;
				}else if(a_gap){
					i++;
				}else if(b_gap){
					j++;
				}else{
					i++;
					j++;
				}
			}
		}
		return match_count;
	}
	
	// update methods
	
	private void commit()
	  throws PackageTextException{
		current.setEventsEnabled(false);
		// A better match on the reverse complement clears the item's marked flag.
		if(needsUpdate(options,current)){
			current.setMarked(false);
		}
        // The sample takes the item's flip flag here, so copyCounters, which copies the sample's
        // flag back, leaves the item's flag as it was.
        if (current.isFlipped()!=options.isFlipped()){
        	options.setFlipped(current.isFlipped());
        }
		applyChanges(options,current);
		
		// add in the new tasks
		Task next_event;
		EventList options_lst=
			options.getTasks();
		EventList old_lst=
			current.getTasks();		
		// Every sample task is reparented to current, but it is only appended when hasTask says
		// the list lacks it.
		for(int i=0;i<options_lst.size();i++){
			next_event=options_lst.getTask(i);
			next_event.setParent(current);
			if(!old_lst.hasTask(next_event)){
				old_lst.addTask(next_event);
			}
		}
		
		// copy the remaining attributes
		copyCounters();
		
		current.setEventsEnabled(true);
	}
    
    public static void setDebugMode(boolean value){
      debugMode=value;
    }
	
	// update item from options
	
	private void applyChanges(SampleBuffer options,Item current)
		throws PackageTextException{
		diffRecords(options,current);
	}
	
	/**
	 * Walks the sample with i and the item with j, while l tracks the edit position in the item as
	 * it changes. For example, sample "AC-G" against item "ACG": A and C match, then the sample
	 * gap meets G, so a gap is inserted at 2 and i and l advance while j stays, and then G
	 * matches.
	 */
	private void diffRecords(SampleBuffer options,
	  Item current)
	  throws PackageTextException{
		byte[] sequence_vec=options.getSequenceBytes();
		byte[] text_vec=current.getSequenceBytes();
		
		char c1;
		char c2;
		StringBuffer important_notes=
			null;
		important_notes=
		  new StringBuffer();			
		int i=0;
		int j=0;
		int k=0;		
		int l=0;
		boolean gap_check;
		boolean current_gap_check;
		int cnt=0;
		int mismatches=0;
		while(i<sequence_vec.length){
			// Past the end of the item, '#' stands in for the item's character and counts as a
			// non-gap, so any remaining sample residues go to the mismatch branch.
			c1=j>=text_vec.length?
            '#':(char)text_vec[j];
            gap_check=
			  j>=text_vec.length?
			  false:
			  DnaUtils.isGap(c1);			
			c2=(char)sequence_vec[i];							

			current_gap_check=
			  DnaUtils.isGap(c2);			
			if(Character.toLowerCase(c1)==
			  Character.toLowerCase(c2)){
				k++;
				i++;
				j++;
				l++;
			}else if(gap_check&&
			  (!current_gap_check)){
				// the item has a gap the sample lacks
				if(current 
				  instanceof Document2){
					((Document2)current).
					  removeColumns(l,l);
				}else{
					current.removeRange(l,l);
				}
				// l stays put because removal shifts the next item character into position l.
				j++;                
			}
			else if(current_gap_check&&
			  (!gap_check)){
				// the sample has a gap the item lacks
				if(current 
				  instanceof Document2){
					((Document2)current).
					  insertColumn(l);
				}else{
					current.insertGap(l);
				}
				i++;
				l++;
			}
			else{
				// Two different gap characters also land here, since neither of the one-sided gap
				// branches applies.
				i++;
				j++;
				l++;
				// N or n in the sample is an allowed mismatch: the first five get a note with the
				// 1-based sample position, and the sixth adds one summary line instead. Any other
				// mismatch counts toward the limit, and the tenth one throws with both sequences
				// in the message.
				if((c2=='N')||(c2=='n')){
					cnt++;
					if(cnt<=5){
						important_notes.append(messages[18]
						  +i+" "+c1+messages[11]+c2+"\n");
					}
					else if(cnt==6){
						important_notes.append(messages[3]);
					}
				}
				else{
					mismatches++;
					if(mismatches>9){
						String message=
							messages[4]
							  +options.getName()
							  +messages[14]
							  +current.getId()+
							  messages[19]+
							  new String(options.getSequenceBytes())
							  +"\n"+new String(current.
							  getText());
						throw new 
						  PackageTextException(message);
					}
				}
			}
		}
		if(important_notes!=null){
			if(important_notes.length()>0){
				AppRuntime.reportWarning(
				  messages[16]+cnt+
				  messages[7]+
				  current.getId()+
				  messages[6]+important_notes);
			}
		}
	}
	
	/**
	 * Order matters. Events stay off while fields are copied, readMarks runs before processItems
	 * (which bounds tasks by current.length() at that point), and the guide is copied only with
	 * autoSave and when it is not the -1010101 sentinel.
	 */
	private Item build()
	  throws SizeException{
		
		if(options.hasType()){
			current=new Item(options.getLength(),
			  options.getType());
		}
		else{
			current=new Item(options.getLength());
		}
        
		current.setEventsEnabled(false);
		current.setOrigin(options.getOrigin());
		current.setDescription(options.getDescription());
        byte[] params=options.getSequenceBytes();
		readMarks(params);
		current.setComment(options.getComment());
		current.setLabel(options.getLabel());
        processItems(options.getTasks());
		applyFlag();
		copyCounters();
		copyTrailer();
		options.finish();
		if(autoSave){
            int top_guide=options.getGuide();
            if(top_guide!=-1010101){
            	current.setGuide(top_guide);
			}
        }
		options.setItem(current);
		current.setData(options.getData());
		
		current.setModified(
			options.getModified());
		
		current.setEventsEnabled(true);
				
		return current;
	}

	/**
	 * The counter and the from/to values are shifted down by one, so from 5 and to 20 become 4 and
	 * 19. From and to are only set on a non-empty item.
	 */
	private void copyCounters(){
		int i=options.getCounter();
		current.setCounter(i-1);
		boolean j=options.isFlipped();
		current.setFlipped(j);
        int x=options.getFrom();
        int y=options.getTo();
		if(current.length()>0){
			current.setFrom(x-1);
			current.setTo(y-1);
		}
	}
	
	/**
	 * Returns with nothing changed when there is no codec. The existing trailer is reset only for
	 * a codec with size above 0, and the store is attached as side data to the same codec object
	 * after setCurves.
	 */
	private void copyTrailer(){
		CurveNode trailer_desc=
		  options.getCodec();
		if(trailer_desc==null){
			return;
		}
		if(trailer_desc.getSize()>0){
			current.resetTrailer();
		}
		current.setCurves(trailer_desc);
		ServerInfo trailer=
			options.getStore();
		if(trailer!=null){
			trailer_desc.setSideData(trailer);
		}
	}

	// applies flag
	
	private void applyFlag(){
		byte[]accum=options.getQualities();
		int flag=
			((accum==null)||
			(accum.length==0)||
			AttenuationTable.isMonotoneSequence(
			accum))?0:1;
		current.setFlag(flag);
	}
	
	/**
	 * After collectMarks, clears the item's marks and gives each collected gap position the value
	 * from guessMark.
	 */
	private void readMarks(byte[]params){
        Vector ambig_locs=
        	new Vector();
        collectMarks(params,
          ambig_locs);
        current.clearMarks();
        int location2;
        for(int k=0;
          k<ambig_locs.size();k++){
          location2=
            ((Integer)ambig_locs.
            elementAt(k)).intValue();
          current.setMark(location2,
            (short)current.guessMark(location2));
        }
	}
	
	/**
	 * Converts U to T and adds each position to the label set. Breaks are used as they are when
	 * there is one per position, otherwise they are interpolated through nextOffset. hasBreaks
	 * relies on a non-empty break array, since breaks[0] is read first. Non-gap positions whose
	 * mark is 99 or 98 are flagged.
	 */
	private void collectMarks(byte[]original_seq,
	  Vector match_candidates){
		offset=0;
		position=0;
		limit=0;
		cursor=0;		
		int seq_len=original_seq.length;
		LabelSet arr=
			current.getLabelSet();
		
		hasBreaks=options.hasSamples();		
		if(hasBreaks){
			breaks=options.getSamples();
			limit=breaks[0];
			arr.setBreaks(breaks);
		}		
		marks=
			options.getQualities();
		hasMarks=marks!=null;

		boolean layernum=hasMarks&&
			(seq_len==marks.length);
		useMarks=layernum;

		boolean useBreaks=hasBreaks&&
			(seq_len==breaks.length);

		int i;
		char c;
		boolean gap_check;
		for (i=0;i<seq_len;i++){
            c=DnaUtils.
              uracilToThymine((char)
              original_seq[i]);
			gap_check=DnaUtils.isGap(c);	
			if(gap_check){
              arr.addGap();
            }else{
              arr.addChar(c);
            }
			if(hasBreaks){
				int step_pos;				
				if(useBreaks){
					step_pos=breaks[i];
				}
				else{
					step_pos=nextOffset(gap_check);
				}
				arr.setPosition(i,step_pos);
			}
			if(hasMarks){
				short symbol=nextMark(i,
				  gap_check,match_candidates);
				current.setMark(i,symbol);
				if(((symbol==99)||(symbol==98))&&
				  (!gap_check)){
					current.setFlagged(i,true);
				}
			}
		}
		current.setLabelSet(arr); // once filled: the item's residues follow its labels
	}
	
	// gaps take no mark unless marks cover every position; their positions are collected instead
	private short nextMark(int cursor2,boolean n,
	  Vector match_candidates){
		// When marks do not cover gaps, the mark cursor lags the sequence index by the gaps seen
		// so far. For example, "A-CG" with 3 marks: A takes marks[0], the gap at index 1 is
		// collected with code 0, then C takes marks[1] and G takes marks[2].
		short code=0;
		if(!n||useMarks){
			code=(short)marks[cursor];
			cursor++;
		}
		else{
			match_candidates.
			  add(new Integer(cursor2));
		}
		return code;
	}

	// gaps sit halfway towards the next break, other positions advance to it
	private int nextOffset(boolean n){
		// For example, with breaks {10,20,30}, limit starts at 10 and position at 0. A leading gap
		// gives 5. A residue gives 10 and moves limit to 20, then a gap gives 15 and a residue
		// gives 20 with limit 30. Past the last break, limit stays 30, so later gaps stay there.
		if(n){
			position+=((limit-
			  position)/2);
		}
		else{
			position=limit;
			if((offset+1) <
			  breaks.length){
				limit=breaks[offset+1];
			}
			offset++;
		}
		return position;
	}
	
	/**
	 * Every task is reparented first. Message-0 tasks become the target and message-12 tasks set
	 * the extra flag, which are the same categories buildList and addExtras write back. Message-9
	 * text is parsed as a byte location for both item and sample, so "200" falls outside -128..127
	 * and is ignored. Tasks ending at or past the item length are only logged, message-17 tasks
	 * are dropped, and the rest are added.
	 */
	private void processItems(EventList
	  other){
		if(other!=null){
            if(other.taskCount()>0){
			Task evt;
			EventList current_tasks=null;
			int last_index=
				current.length();
			Enumeration lst_arr=
			  other.elements();
			while(lst_arr.
			  hasMoreElements()){
				evt=(Task)lst_arr.
				  nextElement();
				
                evt.setParent(current);
                
				if(evt.getCategory().equals(
				  messages[0])){
					current.setTarget(
					  (NamedRecord)evt);
				}
				else if (evt.getCategory().
					equals(messages[12])){
					current.setExtraFlag(true);
				}
				else if (evt.getCategory().
					equals(messages[9])){
					try{
                    	byte new_location=
						  Byte.parseByte(
						  evt.getText());
						current.setLocation(
						  new_location);
						options.setLocation(
						  new_location);
					}
					catch (
					  NumberFormatException nfe){
						// an unparsable location is ignored
					}
				}
				else if (
				  evt.getEnd()>=last_index){
					String current_message=
						messages[15]
					    +current.getId()+
					    messages[21]
					    +evt.getCategory()+
					    messages[10]; 
					AppRuntime.
                      getLogSink().
                      appendDetail(current_message);
				}
				else if (!(evt.getCategory().
					equals(messages[17]))){
					if(current_tasks==null){
						current_tasks=
							current.getTasks();
					}
					current_tasks.addTask(evt);
				}
			}
		}
		}
	}
	
	/**
	 * Asks the monitor at level 1 for room for the sample length; on a refusal it calls
	 * adjustDelay once and retries, and a second refusal throws SizeException naming the sample.
	 */
	private void checkAccess()
	  throws SizeException{
		int level_ordinal=1;
		boolean ok=locator.
		  canAllocateSize(
		  level_ordinal,options.getLength());
		if(!ok){
			locator.adjustDelay();
			ok=locator.canAllocateSize(
			  level_ordinal,
			  options.getLength());
		}
		if(!ok){
			String message=messages[20]+
			  options.getName();
			throw new SizeException(
			  message);
		}		
	}
	
	/**
	 * Clones the source's tasks, then adds a message-12 task when the extra flag is set and always
	 * a message-13 task. An incomplete item gets a dated note unless a message-17 task is already
	 * present; the target is added when the name text is non-empty, and finally the location.
	 */
	EventList buildList(){
		EventList current=
		  (EventList)source.getTasks().clone();
		if(source.hasExtraFlag()){
			current.addTask(ElementFactory.
			  create(messages[12],source));
		}		
		current.addTask(ElementFactory.
		  create(messages[13],source));
		if(!source.isComplete()){
			if(!current.getByType(
			  messages[17])){
				current.addTask(DatedNote.create(
				  source));
			}
		}
		String nodes=source.getNameText();
		if(nodes!=null){
			if(nodes.length()>0){
				current.addTask(
					source.getTarget());
			}
		}
		addExtras(current);
		return current;		
	}
	
	/**
	 * Copies the tasks when there are any, otherwise starts an empty list, then appends the name
	 * attribute when hasExtras holds and the location task via addExtras.
	 */
	EventList buildHistory(){
		EventList arr=null;
		int local_len=
			source.getTaskCount();
		if(local_len>0){
			arr=source.getTasks().copy();
		}
		else{
			arr=new EventList();
		}
		if(hasExtras()){
			MessageBuilder.
			  appendNameAttribute(
			  (Document2)source,arr);
		}
		addExtras(arr);
		return arr;
	}
	
	private void addExtras(EventList
	  arr){
		if(source.getLocation()!=-1){
			Task evt=ElementFactory.
			  create(messages[9],source);
			evt.setText(""+source.getLocation());
			arr.addTask(evt);
		}
	}
	
	/**
	 * Task count plus one when hasExtras holds and one when a location is set, the same two
	 * conditions buildHistory uses for its additions.
	 */
	int getItemCount(){
		int returnvar=
			source.getTaskCount();
		if(hasExtras()){
			returnvar++;
		}
		int extra_field_pos=
			source.getLocation();
		if(extra_field_pos!=-1){
			returnvar++;
		}		
		return returnvar;
	}
	
	/**
	 * True only for a Document2 that is aligned and has a name attribute.
	 */
	private boolean hasExtras(){
		Document2 transformer=null;
		if(!(source 
		  instanceof Document2)){
			return false;
		}else{
			transformer=(Document2)source;
		}
		
		if(!transformer.isAligned()){
			return false;
		}
		
		if(!transformer.hasNameAttribute()){
			return false;
		}		
		else{
			return true;
		}
	}
	
	NamedRecord getTarget(){
		return source.getTarget();
	}	
	
	String getNameText(){
		return source.getNameText();
	}
	
	public int getCount(){
		return source.getCount();
	}

  private static char[]toKeyChars(String m){
    char[]toKey=m.toCharArray();
    // A single-character chunk gets an extra XOR with 74; longer chunks pass through. The array is
    // changed in place.
    if(toKey.length==1){
      toKey[0]^=74;
    }
    return toKey;
  }

  private static String decryptString(
    int doKey,char[]
    m)
  {
    // XORs each character in place with the key and a value picked by its index modulo 7, then
    // interns the resulting string.
    int j=m.length;
    char[]es=m;
    int r=doKey;
    int i=0;
    while(j>i){
      es[i]^=r^
        (i%7==0?20:
        (i%7==1?51:
        (i%7==2?50:
        (i%7==3?91:
        (i%7==4?72:
        (i%7==5?110:74))))));
      i++;
    }
    return
      new String(es)
      .intern();
  }
}
