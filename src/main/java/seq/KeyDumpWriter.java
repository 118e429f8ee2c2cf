package seq;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import keyserver.DefaultMessageException;
import keyserver.ParseFailureException;

/**
 * Writes a key dump file.
 */
public class KeyDumpWriter {


	private boolean verbose = true;

	/**
	 * isVerbose
	 * @return boolean
	 */
	boolean isVerbose() {
		return verbose;
	}

	private final int lineWidth = 50;

	private Recorder   writer;

	/**
	 * Writes a key dump file.
	 * Writes a header, then a record for each key together with its entries,
	 * then the attribute packets of every key.
	 * @param	h		key list to be written
	 * @param	f		file to write
	 * @throws	IOException							a file i/o error occurred
	 * @throws	DefaultMessageException					the write was canceled
	 * @throws	ParseFailureException
	 */
	public void export(ItemList h, File f)
			throws IOException, ParseFailureException,
				   DefaultMessageException {

		// get MessageBuilders
		MessageBuilder mr[] = wrapEntries(h);
		// gets list of all TextBuilders, sorted by MessageBuilder
		Hashtable texts = collectValues(mr);

		try {
			writer = new Recorder(f, false);

			// header
			writeHeader(texts);
			writer.writeNewLine();

			// key records -- text fields
			writeRecords(texts);

			// key records -- signatures and other packets
			writeKeys(mr);
		}
		finally {
			// close streams
			if (writer != null) {
				writer.commit();
			}
		}
	}
	/**
	 * Wraps MessageBuilder() around each of the keys in the key list
	 * @param	h								key list
	 * @return									a MessageBuilder wrapping each key in the list
	 */
	private MessageBuilder[] wrapEntries(ItemList h) {
		int mj = h.size();
		MessageBuilder mr[] = new MessageBuilder[mj];
		for (int mk = 0; mk < mj; mk++) {
			mr[mk] = new MessageBuilder((Document2)h.get(mk));
		}
		return mr;
	}
	/**
	 * Gets all TextBuilders, stores in Hashtable indexed by their associated MessageBuilders
	 * @param	mr									MessageBuilders to store
	 * @return										a table containing all TextBuilders for each element in the message array
	 */
	private Hashtable collectValues(
		MessageBuilder mr[]) {
		Hashtable t = new Hashtable();
		for (int mk = 0; mk < mr.length; mk++) {
			MessageBuilder r = mr[mk];
			TextBuilder u[] = r.getSubitems();
			t.put(r, u);
		}
		return t;
	}
	/**
	 * Writes the key dump file header
	 * @param	t									text blocks to store
	 * @throws	IOException							a file i/o error occurred
	 */
	private void writeHeader(Hashtable t)
		throws IOException {
		int k = t.size();
		int l = t.values().size();
		String s = "" + k + (l);
		writer.write(labels[2] + s);
	}
	/**
	 * Writes the key records to the key dump file
	 * @param	t				field values for this MessageBuilder, as a Hashtable
	 * @throws	IOException		a file i/o error occurred
	 * @throws	ParseFailureException
	 * @throws	DefaultMessageException
	 */
	private void writeRecords(Hashtable t)
		throws IOException, ParseFailureException,
			   DefaultMessageException {
		// for progress meter
		SettingsWriter pm = AppRuntime.getLogSink();
		for (Enumeration e = t.keys(); e.hasMoreElements();) {
			MessageBuilder r = (MessageBuilder) e.nextElement();
			TextBuilder u[] = (TextBuilder[]) t.get(r);
			DocumentView g = r.createView();
			writeRecordLine(r, g);
			writeData(r);
			writer.writeNewLine();
			writeFooter();
			writeSignature(r);
			writer.writeNewLine();
			writeEntries(r, u);
			writeNames(g);
			writer.writeNewLine();
			// write fields
			for (int l = 0, lj = u.length; l < lj; l++) {
				TextBuilder v = u[l];
				// write packet out
				writeEntry(v);
				// increment progress meter
				pm.advanceProgress();
				if (pm.isCancelled())
					throw new
						DefaultMessageException(labels[11]);
			}
		}

	}
		/**
		 * Writes the record line of a MessageBuilder
		 * @param	r		associated MessageBuilder
		 * @param	g		view of the record
		 * @throws	IOException		a file i/o error occurred
		 */
		private void writeRecordLine(
			MessageBuilder r,
			DocumentView g)
			throws IOException {
			String alg = "";
			// write record signature
			StringBuffer sb =
				new StringBuffer();
			sb.append(labels[8]);
			sb.append(" ");
			sb.append(r.getTitle());
			sb.append(" ");
			sb.append(r.getChars().length);
			sb.append(" ");
			sb.append(r.getStatus());
			sb.append(" ");
			sb.append(g.getLabel());
			sb.append(" ");
			sb.append(alg);
			writer.write(new String(sb));
		}
		private void writeData(MessageBuilder r)
			throws IOException {
			char data[] = r.getChars();
			data = maskHyphens(data);
			// write the data
			String sa[] = splitChars(data);
			for (int l = 0, lj = sa.length; l < lj; l++) {
				writer.write(sa[l]);
			}
		}
		private String[] splitChars(char data[]) {
			// split data into pieces
			String sa[] = new String
				[(data.length / lineWidth + 
				 (data.length % lineWidth == 0 ? 0 : 1))];
			int startIndex = 0;
			int lastCharIndex = data.length - 1;
			int endIndex;
			for (int l = 0,
				 lj = data.length;
				 startIndex < lj; l++) {
				endIndex =
					Math.min(
						startIndex +
						lineWidth - 1,
						lastCharIndex);
				StringBuffer b =
					new StringBuffer();
				for (int m = startIndex;
					 m <= endIndex;
					 m++) {
					b.append(data[m]);
				}
				sa[l] = new String(b);
				startIndex = endIndex + 1;
			}
			return sa;
		}
		private String[] splitBytes(byte data []) {
			// split data into pieces
			String sa [] = new String
			[(data.length / lineWidth +
					(data.length % lineWidth == 0 ? 0: 1)) ];
			int startIndex = 0;
			int lastCharIndex = data.length - 1;
			int endIndex;
			for (int l = 0, 
				 lj = data.length; startIndex < lj; l++) {
				endIndex =
				Math.min(
				startIndex +
				lineWidth -1,lastCharIndex
			);
			StringBuffer b =
				new StringBuffer();
				for(int m = startIndex;m<=endIndex;m++) {
                          b.append(" ");
                          b.append(data[m]);
  			}
			sa[l]= new String(b);
			startIndex = endIndex+1;
			}
			return sa;
		}
			
		
		private void writeFooter()
			throws IOException {
			writer.write(labels[10]);
		}
		private void writeSignature(MessageBuilder r)
			throws IOException {
			byte sig[] = r.getPayload(false);
			String sa[] = splitBytes(sig);
			for (int l=0,lj  = sa.length; l < lj ; l++ ) {
				writer.write(sa[l]);
			}
			
		}
		private void writeEntries(MessageBuilder r, TextBuilder u[])
			throws IOException {
			int l, lj = r.getStatus();
			for (l = 0; l < lj; l++) {
				TextBuilder v = u[l];
				StringBuffer b = new StringBuffer();
				b.append(labels[0]);
				b.append(" ");
				b.append(v.getName());
				b.append(" ");
				// signing user can be determined:
				if (v.isExtended())
					b.append("");
				else
					b.append("");

				b.append(" ");
				b.append(v.getVersion()+1);
				writer.write(new String(b));
			}
		}
		private void writeNames(DocumentView g)
			throws IOException {
			String names[] = g.getNames();
			for (int l=0,lj= names.length; l < lj; l++)
				writer.write(labels[9] + names[l]);
		}
		/**
		 * Writes out the header, text block, bounds and details of an entry.
		 * @param	v						an entry of the record
		 * @throws	IOException				a file i/o error occurred
		 */
		private void writeEntry(TextBuilder v)
			throws IOException {
			writeEntryHeader(v);
			// write out text block
			writeEntryData(v);
			writer.writeNewLine();
			writeBounds(v);
			writeDetails(v);
			writer.writeNewLine();
			skip();
		}
		private void writeEntryHeader(TextBuilder v)
			throws IOException {
			// write attributes
			StringBuffer b = new StringBuffer();
			b.append(labels[7]);
			b.append(" ");
			b.append(v.getName());
			b.append(" ");
			b.append(v.getLength(isVerbose()));
			b.append(" ");
			b.append("");
			b.append(" ");
			b.append("");
			writer.write(new String(b));
		}
		private void writeEntryData(TextBuilder v)
			throws IOException {
			// write out text chunk
			char data[] = v.getText(isVerbose());
			data = maskHyphens(data);
			String sa[] = splitChars(data);
			for (int l = 0, lj = sa.length; l < lj ; l++) {
				writer.write(sa[l]);
			}
		}
		/**
		 * Replaces all hyphens with asterisks and returns a character data array.
		 * @param	data
		 * @return
		 */
		private char[] maskHyphens(char data[]) {
			char dataNew[] = new char[data.length];
			for (int l = 0; l < data.length; l++) {
				if (data[l] == '-') {
					dataNew[l] = '*';
				}
				else {
					dataNew[l] = data[l];
				}
			}
			return dataNew;
		}
		/**
		 * write out entry bounds
		 */
		private void writeBounds(TextBuilder v)
			throws IOException {
			// write out bounds
			StringBuffer b = new StringBuffer();
			b.append(
				labels[1]);
			b.append(" ");
			b.append(
				v.getBaseLine() + 1);
			b.append(" ");
			b.append(
				v.getLastIndex() + 1);
			b.append(" ");
			b.append(
				v.getSegmentCount() + 1);
			b.append(" ");
			b.append(
				v.getNodeCount() + 1);
			writer.write(new String(b));
		}
		/**
		 * writes the details section for an entry
		 * @param	v
		 * @throws	IOException		a file i/o error occurred
		 */
		private void writeDetails(TextBuilder v)
			throws IOException {
			// write out details
			String name = v.getName();
			StringBuffer b = new StringBuffer();
			b.append(labels[4]);
			b.append(" ");
			b.append(labels[5]);
			b.append(" ");
			b.append(StoragePaths.appendSuffix(name, 60));
			b.append(" ");
			b.append(labels[6]);
			b.append(" ");
			b.append(StoragePaths.appendSuffix(name, 50));
			b.append(" ");
			b.append(labels[3]);
			b.append(" ");
			b.append(v.getEncodedId());
			writer.write(new String(b));
		}
		private void skip() {
		}
/**
 * Writes out the attribute packets of each MessageBuilder.
 * <P>
	 * @param	mr								MessageBuilders to write
 * @throws	IOException		a file i/o error occurred
 */
	private void writeKeys(MessageBuilder mr [])
		throws IOException {
		writer.writeNewLine();
		writeKeyPackets(mr);
	}
	private void writeKeyPackets(MessageBuilder mr [])
	throws IOException {
	for(int mk=0,mj=mr.length;mk<mj;mk++) {
		// return list of all packet attributes
		for(Iterator iterator=
				mr[mk].buildAttributes().iterator();
				iterator.hasNext();) {
			Task m =
					(Task) iterator.next();
			KeyResolver s =
					ModeFactory.createByName(
					m.getName());
			try {
				// write packet
				writer.write(
						s.render(m));
			}
			catch(IOException e) {
				throw e;
			}
		}
	}
}	

private final static String labels[];

	static {
				int n = 0;
			
				String[] decrement =new String[12];
				String enc1 = "";

				int init = "".length();
				char incrementor = '\u0002';
				int decrement1 = -1;

				java.util.Arrays.fill(decrement, "");
				outer:
				while (init > 0) {
					int key = 106;
					decrement1++;
					String w = enc1.substring(decrement1, decrement1 + incrementor);
					int k = -1;
					while (true) {
						String square = xorDecode(key, decodeChars(w));
						switch (k) {
							case 0:
								decrement[n++] = square;
								if ((decrement1 += incrementor) < init) {
									incrementor = enc1.charAt(decrement1);
									break;
								}
								break outer;
							default:
								decrement[n++] = square;
								if ((decrement1 += incrementor) < init) {
									incrementor = enc1.charAt(decrement1);
									continue outer;
								}
								enc1 = "";
								init = "".length();
								incrementor = '\u0002';
								decrement1 = -1; // initial condition
								break;
						}
						key = 112;
						decrement1++;
						w = enc1.substring(decrement1, decrement1 + incrementor);
						k = 0; //move to 0 case
					}
				}
				labels = decrement;
	
	}
	private static char[]decodeChars(String	w) {
		char []charRepresentation;
		if((charRepresentation=w.toCharArray()).length<2)
				for(int i=0;i<1;i++)
					charRepresentation[i]^=56;
		return charRepresentation;
	}
	
	private static String xorDecode(int variable, char[] stringToDecrypt) {
		char xored[];
		int j=0;
		int lj=(xored=stringToDecrypt).length;
			while( lj > j ) {
				int shift;
				switch(j%7) {
					case 0:
						shift=0x48;
						break;
					case 1:
						shift=0x17;
						break;
					case 2:
						shift=0x1a;
						break;
					case 3:
						shift=8;
						break;
					case 4:
						shift=0x4c;
						break;
					case 5:
						shift=0x5b;
						break;
					default:
						shift=0x38;
						break;
				}
				// char array item xored with int variable and shift
				xored[j] ^= (char)(variable ^ shift);
			
				j++;
			}
		
		return new String(xored).intern();
	}
	
}
