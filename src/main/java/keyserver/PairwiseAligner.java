/*
 * Aligns two byte sequences in one of two ways: a banded dynamic-programming alignment, or merging
 * seed-based fragment alignments from Aligner2 into one gapped alignment. Scoring uses a 256x256
 * substitution table indexed by raw byte values and built from the match, mismatch and ambiguity
 * scores. alignBytes trims the inputs to the band, fills scoreMatrix and traceMatrix, picks an end
 * cell with traceback or findBestScore, and then buildAlignedStrings walks back to produce gapped
 * strings and counts. Results stay in instance fields that the getters read, so an instance holds
 * the state of its most recent alignment only.
 */
package keyserver;

import java.util.Iterator;

import seq.AppRuntime;
import seq.DnaUtils;
import seq.ListenerHub;

public class PairwiseAligner {
	private boolean verbose=false;
	
	/**
	 * Constant flags that set the per-row gap-state arrays during the matrix fill; disabled is
	 * also passed to Aligner2.alignOne.
	 */
	private final boolean disabled=false, enabled=true;

	// Alignment results
	private int leadingGaps1, leadingGaps2;
	/**
	 * Number of gap characters padded onto the shorter unaligned tail of the first and second
	 * aligned strings.
	 */
	private int gapRun1, gapRun2;
	private int start1, span1;
	private int start2, span2;
	private int alignedLength;
	/**
	 * Leading (offset) and trailing (padding) base counts cut from each input before the banded
	 * fill. alignBytes resets them on each call, and start positions, lengths and transcripts add
	 * them back.
	 */
	private int offset1=0, offset2=0, padding1=0, padding2=0;
	private int matchScore;
	private int mismatchScore;
	private int ambiguousScore;
	private int gapOpenPenalty;
	private int gapExtendPenalty;
	/**
	 * Indexed by the byte value of each symbol; entries are stored as bytes, so every score must
	 * lie in -128..127.
	 */
	private byte[][] substitutionMatrix;
	/**
	 * One row per diagonal of the band (2*halfBand+1 rows) and one column per position of the
	 * first trimmed sequence.
	 */
	private int[][] scoreMatrix;
	/**
	 * Code 0 is a diagonal step, 2 consumes only the second sequence (gap in the first), and 1
	 * consumes only the first (gap in the second).
	 */
	private byte[][] traceMatrix;
	private int rawScore;
	private int length1, length2;
	/**
	 * bestRow holds the column, meaning the position in the first trimmed sequence, and bestCol
	 * holds the band row of the chosen end cell.
	 */
	private int bestRow, bestCol;
	private int matchCount, mismatchCount;
	private int gapOpens1, gapOpens2;
	private int gapExtends1, gapExtends2;
	private int minStart, overlap, totalLength;
	private float differences, identityFraction, percentIdentity;
	private String alignedSeq1, alignedSeq2;
	/**
	 * When true, alignBytes picks the end cell from the last column through findBestScore, and
	 * buildAlignedStrings keeps walking through zero-score cells.
	 */
	private boolean traceback=false;
	/**
	 * Set by abort(); alignBytes checks it before the fill and after choosing the end cell, and
	 * throws DefaultMessageException if it is set.
	 */
	private boolean aborted=false;

	private static final String[] messageTable;

	static {
		/** decoded strings */ 
		String[] ss=new String[37];
		// The loop reads the encoded text in chunks: step is the length of the current chunk and
		// pos is where it starts, and the character after each chunk gives the next length. When
		// the first pass, keyed 75, ends, a second pass over new text is keyed 17, and the loop
		// stops once pos reaches limit.
		int n=0 ;
		String encoded= "" ;
		int limit= "".length() ;
		char step= '\2' ;
		int pos = -1 ;
		java.util.Arrays.fill(ss, "");
		decoding:
		for (; limit > 0;) {
			int key = 75;
			pos++;
			String s2 = encoded.substring(pos, pos+step) ;
			int pass = -1 ;
			for (;;) {
				String t1 = decode(key, toChars(s2)) ;
				if (pass == 0) {
					ss[n++] = t1;
					if ((pos += step) >= limit) {
						break decoding;
					}
					step = encoded.charAt(pos) ;
				} else {
					ss[n++] = t1;
					if ((pos += step) < limit) {
						step = encoded.charAt(pos) ;
						continue decoding;
					}
					encoded = "" ;
					limit= "".length() ;
					step= '\30' ;
					pos = -1 ;
				}
				key = 17;
				pos++;
				s2 = encoded.substring(pos, pos+step) ;
				pass = 0;
			}
		}
		messageTable = ss ;
	}

	// ========== Constructors ==========

	/**
	 * Default scoring: match=+1, mismatch=-2, gapOpen=-2, gapExtend=-2
	 */
	public PairwiseAligner() {
		// Goes through setScoring, so the stored values are match 2, mismatch -4, both gaps -4,
		// and ambiguous 1.
		setScoring(1, -2, -2, -2);
	}

	public PairwiseAligner(int match, int mismatch, int gapOpen, int gapExtend) {
		// No doubling here, and the ambiguous score is 0, so isMatch never counts an
		// ambiguity-code pair as a match.
		applyScoring(match, mismatch, 0, gapOpen, gapExtend);
	}

	/**
	 * Rebuilds substitutionMatrix on every call, so new scores take effect for every later
	 * alignment.
	 */
	private void applyScoring(int match, int mismatch, int ambiguous, int gapOpen, int gapExtend) {
		matchScore = match;
		mismatchScore = mismatch;
		ambiguousScore = ambiguous;
		gapExtendPenalty = gapOpen;
		gapOpenPenalty = gapExtend;
		fillMatrix();
	}

	/**
	 * Scores are doubled; the plain match score is used for ambiguity codes.
	 */
	public void setScoring(int match, int mismatch, int gapOpen, int gapExtend) {
		// Example: setScoring(1,-2,-2,-2) stores 2, -4, 1, -4, -4. Doubling lets the ambiguity
		// score be half a match while staying an integer; getScore divides by matchScore to report
		// in the caller's units.
		applyScoring(2 * match, 2 * mismatch, match, 2 * gapOpen, 2 * gapExtend);
	}

	// ========== Substitution Matrix ==========

	private void fillMatrix() {
		// Later writes overwrite earlier ones: all cells start as mismatches, then identities,
		// then case-folded pairs, then ambiguity codes. Any Throwable is rethrown unchecked
		// through sneakyThrow.
		try{
			int mode = KeyIndex.computeFlag() ;
			substitutionMatrix = new byte[256][256];
			rows:
			for (int i = 0; i < 256; i++) {
				for (int j = 0; j < 256; j++) {
					substitutionMatrix[i][j] = (byte) mismatchScore;
					if (mode == 0) break rows;
				}
				substitutionMatrix[i][i] = (byte) matchScore;
			}
			// upper and lower case of each symbol match each other
			String symbols = messageTable[10];
			for (int i = 0; i < symbols.length(); i++) {
				char c = symbols.charAt(i);
				byte upper = (byte) Character.toUpperCase(c);
				byte lower = (byte) Character.toLowerCase(c);
				substitutionMatrix[upper][lower] = (byte) matchScore;
				substitutionMatrix[lower][upper] = (byte) matchScore;
				if (mode == 0) return;
			}

			fillAmbiguityCodes();
		}
		catch(Throwable e) {
			throw sneakyThrow(e) ;
		}
	}

	/**
	 * Each call below sets the code against its own other case to the match score, and the code
	 * against each listed base to the last argument; the two N calls use ambiguousScore for their
	 * bases.
	 */
	private void fillAmbiguityCodes() {
		String[] sa = messageTable;

		fillCharacterRow('M', sa[3], matchScore, matchScore);
		fillCharacterRow('R', sa[30], matchScore, matchScore);
		fillCharacterRow('W', sa[21], matchScore, matchScore);
		fillCharacterRow('S', sa[25], matchScore, matchScore);
		fillCharacterRow('Y', sa[0], matchScore, matchScore);
		fillCharacterRow('K', sa[9], matchScore, matchScore);
		fillCharacterRow('V', sa[27], matchScore, matchScore);
		fillCharacterRow('H', sa[19], matchScore, matchScore);
		fillCharacterRow('D', sa[2], matchScore, matchScore);
		fillCharacterRow('B', sa[6], matchScore, matchScore);
		fillCharacterRow('N', sa[11], matchScore, ambiguousScore);
		fillCharacterRow('N', sa[31], matchScore, ambiguousScore);
	}

	/**
	 * The mismatchScore parameter shadows the field; it is the score written for code-to-base
	 * pairs in both directions and both letter cases.
	 */
	private void fillCharacterRow(char code, String bases, int score, int mismatchScore) {
		byte u = (byte) Character.toUpperCase(code);
		int mode = KeyIndex.getMode();
		byte l = (byte) Character.toLowerCase(code);
		for (int i = 0; i < bases.length(); i++) {
			char c = bases.charAt(i);
			byte bu = (byte) Character.toUpperCase(c);
			byte bl = (byte) Character.toLowerCase(c);
			substitutionMatrix[u][l] = (byte) score;
			substitutionMatrix[l][u] = (byte) score;
			substitutionMatrix[u][bu] = (byte) mismatchScore;
			substitutionMatrix[l][bu] = (byte) mismatchScore;
			substitutionMatrix[u][bl] = (byte) mismatchScore;
			substitutionMatrix[l][bl] = (byte) mismatchScore;
			substitutionMatrix[bu][u] = (byte) mismatchScore;
			substitutionMatrix[bu][l] = (byte) mismatchScore;
			substitutionMatrix[bl][u] = (byte) mismatchScore;
			substitutionMatrix[bl][l] = (byte) mismatchScore;
			if (mode != 0) break ;
		}
	}

	// ========== Helpers ==========

	public float getCoverage() {
		// Returns the larger of (minStart+overlap+totalLength)/length as a percentage. Example:
		// 0+10+90 over lengths 100 and 200 gives max(1.0, 0.5)*100 = 100. A zero length yields a
		// non-finite float.
		int maxChars=0, maxGaps=0;
		maxGaps = minStart+overlap+totalLength;
		return 100*Math.max(maxGaps/((float)length1), maxGaps/((float)length2));
	}
	
	public Alignment align(Sequence seq1, Sequence seq2, int penalty, int gap2) {
		try {
			byte[] b1=seq1.getBases();
			byte[] b2=seq2.getBases();
			int flag = KeyIndex.computeFlag();
			String s1= new String(b1);
			String s2= new String(b2);

			// Seeds are looked up in the bases of the first sequence, and the second sequence is
			// the query.
			Aligner2 a2=new Aligner2(b1);
			a2.setContext(this);
			int totalLength=b1.length+b2.length;
			int wordSize;
			int maxHits=10;
			// The seed word size grows with the combined length. Example: 300,000 bases gives 10
			// when the flag is nonzero, and anything at or below 64,000 gives 8.
			if(totalLength>1024000) wordSize=12;
			else if(totalLength>256000 && flag!=0) wordSize=10;
			else if(totalLength>64000 && flag!=0) wordSize=9;
			else wordSize=8;
			a2.setWindow(wordSize);
			a2.setMaxHits(maxHits);
			FragmentList fragList=a2.alignOne(b2, disabled);
			// When no fragments are found, the identity, score, length and match statistics are
			// reset and null is returned, so callers must handle null.
			if(fragList==null || fragList.size()<1) {
				percentIdentity=0;
				rawScore=alignedLength=matchCount=0;
				return null;
			}
			// Fragments are normalized and their boundaries adjusted against the full texts before
			// mergeAlignments joins them in iterator order.
			fragList.normalize();
			fragList.adjustBoundaries(s1, s2);
			Alignment merged=mergeAlignments(fragList,s1,s2);
			return merged;
		} catch(Throwable e) { throw sneakyThrow(e) ;  }
	}

	private void appendGaps(StringBuffer buf, int n) {
		int mode = KeyIndex.getMode();
		// Appends n '&' gap characters, the symbol that checkLengths strips and that the KeyIndex
		// transcripts are built with; n <= 0 appends nothing.
		for(int gap=0;gap<n;gap+=1) {
			buf.append('&');
			if (mode != 0) break ;
		}
	}
	
	private Alignment mergeAlignments(FragmentList fragList, String s1, String s2) {
		try{
			// Needs at least one fragment, because frags.next() on an empty iterator throws
			// NoSuchElementException; align rejects empty lists before calling this.
			int wid=Math.max(this.length1,this.length2);
			StringBuffer sb1=new StringBuffer(wid);
			StringBuffer sb2=new StringBuffer(wid);
			Iterator frags=fragList.iterator();
			// 1 -- start with the first frag
			Alignment af0=(Alignment) frags.next();
			Alignment af=new Alignment();

			af.setStart1(af0.getStart1());
			boolean mode= KeyIndex.getMode() != 0;
			af.setStart2(af0.getStart2());
			af.add(af0);
			// The first fragment's starts are kept so the merged alignment's starts can be
			// restored after the tail is appended.
			int bias1=af0.getStart1();
			int bias2=af0.getStart2();
			sb1.append(af0.getSeq1());
			sb2.append(af0.getSeq2());
			this.offset1=bias1;
			this.offset2=bias2;
			Alignment af1=af0;
			int fragCount=1;
			GapTotals glue=new GapTotals(this, 0, 0, null);
			int inner2=0;
			int inner1=0;

			// 2 -- join the following frags
			while(frags.hasNext()) {
				Alignment af2=(Alignment) frags.next();
				// Inner gaps come from the fragment before af2, because af1 only advances at the
				// end of each pass.
				inner2 += af1.getInnerGaps2();
				inner1 += af1.getInnerGaps1();
				af.add(af2);
				fragCount++;
				glue.add(computeGaps(s1,s2,af1,af2,af,sb1,sb2));
				sb1.append(af2.getSeq1());
				sb2.append(af2.getSeq2());
				af1=af2;
				if (mode) {
					return af;
				}
			}
			// Adds the bridging gaps summed in glue and the inner gaps to the counts already held
			// by af.
			af.setGaps1(af.getGaps1()+glue.gaps1+inner1);
			af.setGaps2(af.getGaps2()+glue.gaps2+inner2);
			appendSegment(af,af1,s1,s2,sb1,sb2);
			this.alignedSeq1=new String(sb1);
			this.alignedSeq2=new String(sb2);
			this.percentIdentity=af.getPercentIdentity();
			this.alignedLength=af.getAlignedLength();
			this.rawScore=af.getScore();
			// Scaled by matchScore because getScore divides rawScore by it.
			this.rawScore*=this.matchScore;
			
			af.setStart1(bias1);
			af.setStart2(bias2);
			
			this.start1=af.getStart1();
			this.start2=af.getStart2();
			// minStart, overlap and totalLength are the values getCoverage combines.
			this.minStart=Math.min(start1,start2);
			this.span1=af.getSpan1();
			this.span2=af.getSpan2();
			this.overlap=Math.min(span1, span2);
			this.totalLength=af.getTotalLength();
			// Each check throws a RuntimeException if the gap-free aligned text does not reproduce
			// its input from start onward.
			checkLengths(s1,this.alignedSeq1, this.start1, this.span1);
			checkLengths(s2,this.alignedSeq2, this.start2, this.span2);

			return af;
		} catch(Throwable e) { throw sneakyThrow(e) ;  }
	}

	private void checkLengths(String s1, String s2, int start, int span) {
		// the aligned text without gaps must still hold the input from start on
		String t1=DnaUtils.removeChar(s1,'&');
		String t2=DnaUtils.removeChar(s2,'&');
		int len1=t1.length();
		int len2=t2.length();
		if(len1!=start+len2) {
			StringBuilder  s4=new StringBuilder();
			reportMismatch(s1,t1,t2,s2,s4.append(messageTable[7]).append(len1).append(messageTable[13]).append(len2).append(messageTable[12]).append(start).append(messageTable[1]).append(span).append(messageTable[28]).toString());
		}
		if(!t1.substring(start).equals(t2)) {
			reportMismatch(s1,t1,t2,s2,messageTable[16]);
		}
	}

	private void reportMismatch(String s1, String t1, String t2,
			String s2, String message3) {
		// Logs the raw and gap-stripped strings under labels through AppRuntime.logError, then
		// throws a RuntimeException carrying only message3, so this never returns normally.
		String cr = "\n";
		String message1=(new StringBuilder()).append(messageTable[4]).append(s1).append("")
				.append(cr).append(messageTable[24]).append(t1)
				.append("")
				.append(cr).append(messageTable[26]).append(t2)
				.append("")
				.append(cr).append(messageTable[22]).append(s2)
				.append("")
				.append(cr).toString();
		AppRuntime.logError(message3+cr+message1);
		throw new RuntimeException(message3);
	}

	private void appendSegment(Alignment af,
			Alignment af1, String s1, String s2, StringBuffer sb1,
			StringBuffer sb2) {
		try{
			// The tails begin one past the last fragment's end in each input.
			int p=af1.getEnd1()+1;
			int q=af1.getEnd2()+1;
			int sl1=0;
			boolean mode= KeyIndex.getMode() != 0;
			int sl2=0;
			int gap;

			// 1 -- copy what follows the last frag
			while(p<s1.length()) {
				char c=s1.charAt(p);
				sb1.append(c);
				sl1++;
				p++;
				if (mode) break ;
			}
			for(p=q;p<s2.length();p++) {
				char c=s2.charAt(p);
				sb2.append(c);
				sl2+=1;
				if (mode) break ;
			}

			// reconcile uneven tails
			if(sl1!=sl2) {
				gap=Math.abs(sl1-sl2);
				
				if(sl1<sl2) {
					this.appendGaps(sb1,gap);
					af.setPadding2(0);
					this.gapRun1=gap; this.gapRun2=0;
					af.setGaps2(af.getGaps2()+sl2);
				}
				else {
					this.appendGaps(sb2,gap);
					af.setPadding1(0);
					this.gapRun1=0; this.gapRun2=gap;
					af.setGaps1(af.getGaps1()+sl1);
				}
			}
			else {
				af.setGaps1(af.getGaps1()+sl1);
				af.setGaps2(af.getGaps2()+sl2);
				af.setPadding1(0);
				af.setPadding2(0);
				gapRun1=0;
				gapRun2=0;
			}
			this.overlap=0;
			af.setPadding1(0);
			af.setPadding2(0);
			// The buffers already begin with the first fragment's text, and their whole contents
			// are appended to af's strings.
			af.setSeq1(af.getSeq1()+new String(sb1));
			af.setSeq2(af.getSeq2()+new String(sb2));
		} catch(Throwable e) { throw sneakyThrow(e) ;  }
	}

	private GapTotals computeGaps(String s1, String s2, Alignment af1, Alignment af2, Alignment fragAggregate, StringBuffer sb1, StringBuffer sb2) {
		String s, s3, s4;

		try {
			af1.getInnerGaps1(); af1.getInnerGaps2();
			// Example: a previous end of 9 and a next start of 13 give next1 = 10 and gap1 = 3,
			// covering positions 10..12. A negative gap, meaning the fragments overlap, adds
			// nothing.
			int next1=af1.getEnd1()+1; // first position after the previous frag
			int next2=af1.getEnd2()+1;

			int gap1=af2.getStart1()-next1;
			int gap2=af2.getStart2()-next2;
			// Fragments may be separated in only one sequence; unmatched residues in both produce
			// a diagnostic and an exception.
			if(gap1>0 && gap2>0) {
				// Needs at least 12 residues from each next start; otherwise substring throws
				// StringIndexOutOfBoundsException before the message is built.
				s3=s1.substring(af2.getStart1()).substring(0,12);
				s4=s2.substring(af2.getStart2()).substring(0,12);
				s=(new StringBuilder()).append(messageTable[36]).append(gap1).append(messageTable[20]).append(gap2)
						.append(messageTable[8]).append(af1.getGaps1())
						.append(messageTable[15]).append(af2.getStart1()).append(" ").append(s3).append(messageTable[35]).append(af1.getGaps2())
						.append(messageTable[14]).append(af2.getStart2()).append(" ").append(s4).append(messageTable[17]).append(af1.getEnd1()).append(messageTable[23]).append(af1.getEnd2())
						.toString();
				System.err.println(messageTable[18] + gap1 + messageTable[33] + gap2);
				System.err.println(s);
				throw new RuntimeException(s);
			}
			// Residues present only in s1 are copied to sb1 and faced with '&' in sb2; the gap2
			// case below mirrors this.
			if(gap1>0) {
				appendGaps(sb2, gap1);
				s3=s1.substring(next1,af2.getStart1());
				sb1.append(s3);
			}
			if(gap2>0) {
				appendGaps(sb1, gap2);
				s4=s2.substring(next2,af2.getStart2());
				sb2.append(s4);
			}
			return new GapTotals(this, gap2, gap1, null);
		} catch(Throwable e) { throw sneakyThrow(e) ;  }
	}

	public Alignment alignBanded(Sequence seq1, Sequence seq2, int length, int buffer) throws DefaultMessageException {
		byte[] b1=seq1.getBases();
		byte[] b2=seq2.getBases();
		return alignBytes(b1, b2, length, buffer);
	}

	/**
	 * length is the diagonal shift of the second sequence against the first, and buffer is the
	 * band's half-width. Worked trim: lengths 100 and 80, length 20, buffer 5 give lineSize 11,
	 * offset2 = 9 and padding1 = 100-80+20-11 = 29, so both slices hold 71 bases and length
	 * becomes 11.
	 */
	public Alignment alignBytes(byte[] seq1, byte[] seq2, int length, int buffer) throws DefaultMessageException  {
		try {
			int startOffset,threshold, lineSize,endOffset;
			int flag = KeyIndex.computeFlag();

			try { if(this.aborted) { throw new DefaultMessageException(messageTable[34]); } } 
			catch(DefaultMessageException e) { 
				throw wrapException(e) ; } 

			// Reset before every run because trimmedSeq1/2, the start positions and the length
			// getters read these fields.
			this.offset1=this.offset2=this.padding1=this.padding2=0;
			this.totalLength=0;
			// trim sequence ends that lie outside the band
			startOffset=seq1.length-seq2.length+length;
			lineSize=2*buffer+1;
			// Leading bases that lie beyond the band are cut from the second sequence for a
			// positive shift and from the first for a negative one; below zero nothing is cut.
			threshold=Math.abs(length)-lineSize;
			if(threshold<0) {
				threshold=0;
				if(flag==0) {
					boolean state=ListenerHub.isEnabled();
					ListenerHub.setDisabled(!state);
				}
			}
			if(length>0) {
				this.offset2=threshold;
			}
			else if(length<0) {
				this.offset1=threshold;
			}
			// Trailing bases beyond the band are cut from the first sequence when startOffset is
			// positive, and otherwise from the second.
			endOffset=Math.abs(startOffset)-lineSize;
			if(endOffset>0) {
				if(startOffset>0) {
					this.padding1=endOffset;
					if(flag==0) this.padding2=endOffset;
				}
				else
					this.padding2=endOffset;
			}
			// Re-expresses the shift in the coordinates of the trimmed arrays.
			length+=offset1;
			length-=offset2;
			byte[] alignOne=slice(seq1, this.offset1, this.padding1);
			byte[] alignTwo=slice(seq2, this.offset2, this.padding2);
			
			fillScoreMatrices(alignOne,alignTwo,length,buffer);
			// With traceback set, the end cell is the best cell in the last column; otherwise it
			// is the best cell anywhere in the band.
			if(this.traceback) {
				rawScore=findBestScore(length,buffer);
				if(flag==0) rawScore=traceback(length,buffer);
			}
			else { 
				rawScore=traceback(length,buffer); }
			try { if(this.aborted) { 
				throw new DefaultMessageException(messageTable[5]); } } catch(DefaultMessageException e) { 
				throw wrapException(e) ; } 
			buildAlignedStrings(new String(alignOne),new String(alignTwo),length,buffer,traceback);
			// Both end positions are start+alignedLength-1; dividing by matchScore undoes the
			// internal scaling.
			Alignment m=new Alignment(this.start1, this.start1+this.alignedLength-1,
					this.span1, this.start2, this.start2+this.alignedLength-1,
					this.span2, this.matchCount,this.mismatchCount,this.gapOpens1,this.gapOpens2,this.gapExtends1,this.gapExtends2,(this.rawScore/this.matchScore),this.percentIdentity,this.trimmedSeq1(),this.trimmedSeq2());
			return m;
		} catch(Throwable e) { throw sneakyThrow(e) ;  }
	}

	private String trimmedSeq1() {
		// In alignedSeq1 the aligned region follows leadingGaps1 '-' characters and start1-offset1
		// head residues, and it spans alignedLength columns.
		int st=this.start1+this.leadingGaps1;
		int en=st+this.alignedLength;
		return this.alignedSeq1.substring(st-offset1,en-this.offset1);
	}
	private String trimmedSeq2() {
		int st=this.start2+this.leadingGaps2;
		int en=st+this.alignedLength;
		return this.alignedSeq2.substring(st-this.offset2,en-this.offset2);
	}

	private byte[] slice(byte[] array, int ofst, int len) {
		// Copies the array minus ofst leading and len trailing elements; if the two together
		// exceed the length, the array size is negative and the copy throws.
		int n=array.length-ofst-len;
		byte[] o=new byte[n];
		System.arraycopy(array, ofst, o, 0, n);
		return o;
	}

	public float getPercentIdentity() { return percentIdentity; }
	/**
	 * Example: rawScore 20 with the default matchScore of 2 reports 10.0.
	 */
	public float getScore() { return (float) rawScore/matchScore; }
	public int getAlignedLength() { return alignedLength; }

	// ========== Matrix Fill ==========

	private void fillScoreMatrices(byte[] bs1, byte[] bs2, int shift, int halfBand) {
		byte b1, b2;
		int v1, v2, v3;
		this.length1=bs1.length;
		this.length2=bs2.length;
		// Band row ii at column i pairs the first sequence's position i with the second's position
		// i+shift+ii-halfBand. Example: shift 11 and halfBand 5 give jj 6..16 at i = 0.
		int len2=2*halfBand+1;
		// banded matrices: one row per diagonal of the band
		scoreMatrix=new int[len2][length1];
		traceMatrix=new byte[len2][length1];

		boolean vertGap[]=new boolean[len2], diagGap[]=new boolean[len2];
		boolean prevDiagGap[]=new boolean[len2];

		int flag=KeyIndex.computeFlag();
		b1=bs1[0];
		int first=1;
		// 1 -- initialize column zero
		for(int ii=0;ii<len2;ii++) {
			int jj=shift+ii-halfBand;
			if(flag==0) {
				first=jj;
				break;
			}
			if(jj>=0 && jj<length2) {
				b2=bs2[jj];
				// Column-zero scores are floored at 0, which allows a local start at any band row.
				scoreMatrix[ii][0]=Math.max(0,substitutionMatrix[b1][b2]);
			}
			else scoreMatrix[ii][0]=0;
			vertGap[ii]=disabled;
			prevDiagGap[ii]=disabled;
		}

		// 2 -- fill the remaining columns
		for(int i=first;i<length1;i++) {
			b1=bs1[i];
			for(int ii=0;ii<len2;ii++) {
				int jj=i+shift+ii-halfBand;
				if(flag==0) break;
				// Positions before the second sequence's start score 0, like a fresh local start.
				if(jj<0) {
					scoreMatrix[ii][i]=0;
					vertGap[ii]=diagGap[ii]=disabled;
				}
				else if(jj>=length2) {
					// past the end of the second sequence
					scoreMatrix[ii][i]=-0x10000000;
					vertGap[ii]=diagGap[ii]=disabled;
				}
				else {
					b2=bs2[jj];
					// v1 is the diagonal step (same band row, previous column), v2 is the row
					// above in this column (consumes only the second sequence), and v3 is the row
					// below in the previous column (consumes only the first).
					v1=scoreMatrix[ii][i-1]+substitutionMatrix[b1][b2];
					// An out-of-band neighbour gets a very low score so it never wins, while
					// leaving headroom against int overflow when a penalty is added.
					if(ii==0) v2=-0x40000000 ;
					else {
						v2=scoreMatrix[ii-1][i]+gapOpenPenalty;
						// The extra gapExtendPenalty is added only when the neighbour did not
						// itself end in the same kind of gap; vertGap[ii-1] was already updated
						// for this column.
						if(!vertGap[ii-1]) v2+=gapExtendPenalty;
					}
					if(ii>=2*halfBand) v3=-0x40000000 ;
					else {
						v3=scoreMatrix[ii+1][i-1]+gapOpenPenalty;
						if(ii==0 || !prevDiagGap[ii+1]) v3+=gapExtendPenalty;
					}
					// The diagonal must beat both gaps strictly; a tie between v2 and v3 goes to
					// v3 (code 1). Every score is floored at 0.
					if(v1>v2 && v1>v3) {
						scoreMatrix[ii][i]=Math.max(v1,0);
						traceMatrix[ii][i]=0;
						vertGap[ii]=disabled;
						diagGap[ii]=disabled;
					}
					else if(v2>v3) {
						scoreMatrix[ii][i]=Math.max(v2,0);
						traceMatrix[ii][i]=2;
						vertGap[ii]=enabled;
						diagGap[ii]=disabled;
					}
					else {
						scoreMatrix[ii][i]=Math.max(v3,0);
						traceMatrix[ii][i]=1;
						vertGap[ii]=disabled;
						diagGap[ii]=enabled;
					}
				}
			}
			for(int upper=0;upper<len2;upper++) {
				// Saved because v3 in the next column reads the gap state of the previous column.
				prevDiagGap[upper]=diagGap[upper];
				if(flag==0) break;
			}
			if(flag==0) return;
		}
	}

	private int findBestScore(int diff, int offset) {
		bestRow=0;
		int mode=KeyIndex.getMode();
		bestCol=0;
		int maxScore=-0x10000;
		for(int row=0;row<2*offset+1;row++) {
			int results=this.length1-1;
			if (mode != 0) return results;
			int col=results;
			// skip cells beyond the end of the second sequence
			while(this.scoreMatrix[row][col]==-0x10000000 && col>0) {
				col--;
			}
			int value=this.scoreMatrix[row][col];
			// Strict > keeps the earliest band row on ties; the fields are assigned as column into
			// bestRow and row into bestCol.
			if(value>maxScore) {
				bestRow=col;
				bestCol=row;
				maxScore=scoreMatrix[row][col];
			}
			if (mode != 0) break;
		}
		return maxScore;
	}

	private char toLowerChar(char c) {
		return Character.toLowerCase(c);
	}

	private int traceback(int length, int offset) {
		bestRow=0;
		bestCol=offset;
		int mode=KeyIndex.getMode();
		int max=0;
		for(int col=this.length1-1;col>=0;col--) {
			int start=2*offset;
			if (mode != 0) return start;
			for(int row=start;row>=0;row--) {
				int score=scoreMatrix[row][col];
				// With >=, a tie moves the choice to the cell examined later, that is, a lower
				// column and then a lower row. If every score is 0, the end cell becomes column 0,
				// row 0.
				if(score>=max) {
					bestRow=col;
					bestCol=row;
					max=scoreMatrix[row][col];
				}
			}
		}

		// Printed only when verbose is set.
		this.log(messageTable[32]+max+messageTable[29]+bestRow+"" + bestCol);

		return max;
	}

	/**
	 * Builds both strings back to front, from the unaligned tails through the aligned region to
	 * the heads, and then reverses them. local lets the walk continue through zero-score cells.
	 */
	private void buildAlignedStrings(String seq1, String seq2, int length, int offset, boolean local) {
		char c5, c6;
		this.gapExtends2=this.gapExtends1=this.gapOpens2=this.gapOpens1=this.mismatchCount=this.matchCount=0;
		int flag=KeyIndex.computeFlag();
		StringBuffer sb1=new StringBuffer(this.length1+length2);
		StringBuffer sb2=new StringBuffer(this.length1+length2);

		// 1 -- unaligned tails
		int count=0;
		for(int i=this.length1-1;i>bestRow;i--) {
			sb1.append(toLowerChar(seq1.charAt(i)));
			count++;
			if (flag == 0) break;
		}
		this.span1=count;
		count=0;
		// seed is the second sequence's position at the end cell. Example: bestRow 50, length 11,
		// bestCol 5, offset 5 gives 61. A negative value is moved to 0 and the band row is shifted
		// to match.
		int seed=bestRow+length+bestCol-offset;
		if(seed<0) {
			bestCol+=Math.abs(seed);
			seed=0;
		}
		for(int i=this.length2-1;i>seed;i--) {
			sb2.append(toLowerChar(seq2.charAt(i)));
			count++;
			if (flag == 0) break;
		}
		this.span2=count;
		this.gapRun1=this.gapRun2=0;

		// The shorter tail gets '-' padding on its front once reversed, so both tails line up with
		// the end of the aligned region.
		if(this.span1>this.span2) {
			sb2.reverse();
			for(int i=this.span1;i>this.span2;i--) {
				sb2.append('-');
				this.gapRun2++;
			}
			sb2.reverse();
		}
		else if(this.span2>this.span1) {
			sb1.reverse();
			for(int i=this.span2;i>this.span1;i--) {
				sb1.append('-');
				this.gapRun1++;
			}
			sb1.reverse();
		}
		this.overlap=Math.min(this.span1,this.span2);

		// 2 -- trace back through the aligned region
		int colMax=bestRow;
		int band=bestCol;
		int rowMax=bestRow+length+band-offset;
		this.alignedLength=0;
		// The walk ends when either index drops below 0, or, when not local, at the first cell
		// with score <= 0.
		while(colMax>=0 && rowMax>=0 && (local || scoreMatrix[band][colMax]>0)) {
			c5=seq1.charAt(colMax);
			c6=seq2.charAt(rowMax);
			if (traceMatrix[band][colMax]==0) {
				sb1.append(c5);
				sb2.append(c6);
				if (this.isMatch(seq1.charAt(colMax),seq2.charAt(rowMax))) this.matchCount++;
				else this.mismatchCount++;
				colMax--;
				rowMax--;
			}
			else if(traceMatrix[band][colMax]==2) {
				// A residue that is already '-' counts as a gap extension, and anything else as a
				// new opening.
				if(c6=='-') this.gapExtends2++;
				else this.gapOpens2++;
				sb1.append('&');
				sb2.append(c6);
				rowMax--;
				band--;
			}
			else {
				if(c5=='-') this.gapExtends1++;
				else this.gapOpens1++;
				sb1.append(c5);
				sb2.append('&');
				colMax--;
				band++;
			}
			this.alignedLength += 1;
			if (flag == 0) break;
		}
		// Adds back the leading trims so the starts refer to the untrimmed inputs.
		this.start1=Math.max(0,colMax+1+offset1);
		this.start2=Math.max(0,rowMax+1+offset2);
		this.minStart=0;

		// 3 -- unaligned heads
		if(colMax>=0&&rowMax>=0) {
			this.minStart=Math.min(colMax, rowMax);
			while(colMax>=0) {
				if(rowMax<0) break;
				sb1.append(toLowerChar(seq1.charAt(colMax--)));
				sb2.append(toLowerChar(seq2.charAt(rowMax--)));
				if (flag == 0) break;
			}
		}
		this.leadingGaps2=0;
		for(int i=colMax;i>=0;i--) {
			sb1.append(toLowerChar(seq1.charAt(i)));
			sb2.append('-');
			this.leadingGaps2++;
		}
		this.leadingGaps1=0;
		for(int i=rowMax;i>=0;i--) {
			sb2.append(toLowerChar(seq2.charAt(i)));
			sb1.append('-');
			this.leadingGaps1++;
			if (flag == 0) return;
		}
		sb1.reverse();
		sb2.reverse();
		this.alignedSeq1=new String(sb1);
		this.alignedSeq2=new String(sb2);
		// Gap extensions do not count. Example: 100 columns with 3 mismatches and 2 gap opens
		// gives 95.0; an alignedLength of 0 makes the ratio non-finite.
		this.differences=(float) this.gapOpens1+this.gapOpens2+this.mismatchCount;
		this.identityFraction=1-(this.differences/this.alignedLength);
		this.percentIdentity=this.identityFraction*100;
	}

	private boolean isMatch(char a, char b) {
		// Characters above 127 become negative indexes through the byte cast and throw an
		// ArrayIndexOutOfBoundsException.
		byte score=substitutionMatrix[(byte)a][(byte)b];
		// A pair counts as a match if its table score equals matchScore, or equals ambiguousScore
		// when that score is positive.
		return (score==matchScore || score==ambiguousScore && ambiguousScore >0);
	}
	
	public String getAlignedSeq1() { return alignedSeq1; }
	public String getAlignedSeq2() { return alignedSeq2; }

	public int getLength1() {
		// Aligned string length plus the larger leading trim and the larger trailing trim.
		return alignedSeq1.length()+Math.max(this.offset1, this.offset2)+Math.max(this.padding1,this.padding2);
	}
	public int getLength2() {
		return alignedSeq2.length()+Math.max(this.offset1, this.offset2)+Math.max(this.padding1,this.padding2);
	}
	public int getConsumed1() {
		// The unaligned tail residues plus the trailing bases trimmed before the fill.
		return span1+padding1;
	}
	public int getConsumed2() {
		return span2+padding2;
	}

	public KeyIndex getTranscript1() {
		// Gap positions are marked with '&', and all positions are shifted by the larger leading
		// trim.
		KeyIndex ki1=new KeyIndex(this.alignedSeq1, '&');
		ki1.shiftAll(Math.max(this.offset1, this.offset2));
		return ki1;
	}
	public KeyIndex getTranscript2() {
		KeyIndex ki1=new KeyIndex(this.alignedSeq2, '&');
		ki1.shiftAll(Math.max(this.offset1, this.offset2));
		return ki1;
	}

	private void log(String msg) { if(verbose) { 
		System.err.println(msg); } }

	public int getStart1() { return start1; }
	public int getStart2() { return start2; }

	public void setTraceback(boolean state) {this.traceback=state; }
	public void abort() { this.aborted=true; }
	/**
	 * Returns the same exception unchanged; callers throw it.
	 */
	private static Exception wrapException(Exception e) {return e;}
	private static char[] toChars(String s) {
		char[] cs = s.toCharArray();
		// A single-character string gets an extra XOR with 0x6b before decode.
		if (cs.length== 1) cs[0] ^= 0x6b ;
		return cs;
	}
	private static String decode(final int key, char[] string) {
		// Each char is XORed with the key combined with a value chosen by the index cycling
		// through 0..6; the result is interned.
		for (int i= 0, j = 0; string.length> i; i++ ) {
			string[i] ^= ( key ^ 
					(j == 0
					? 124
					: (j == 1
					? 'g'
					: (j == 5
					? 'u'
					: (j == 3 
					? '>' 
					: (j == 4
					? '7'
					: (j==2 ? '\22' : 'k' )))))));
			j = ++j % 7 ;
		}
		return new String(string).intern();
	}
	/**
	 * Generic erasure lets a checked Throwable be rethrown without a throws clause; the declared
	 * return type lets callers write "throw sneakyThrow(e)".
	 */
	@SuppressWarnings("unchecked")private static <T extends Throwable> RuntimeException sneakyThrow(Throwable fault) throws T {
		throw (T)fault;
	}
}
