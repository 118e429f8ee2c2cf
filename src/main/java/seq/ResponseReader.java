package seq;

import java.io.IOException;

/*
 * Reads entries line by line and adds the parsed messages to the EntryList
 */
public class ResponseReader extends PacketReader {
	
	SampleBuffer message;
	private final boolean debug=false;
	private static final int headerLength;
	private static String lineSeparator;
	private boolean folded=false;
	
	public ResponseReader(String site, String emails) {
		this.directory=site;
		this.fileName=emails;
	}
	
	/**
	 * Generally required to parse a packet into an arraylist
	 */
	@Override
	public void process(EntryList2 list) throws IOException, SizeException {
		this.packets=list;
		this.parse();
	}
	
	/**
	 * generally required to parse a packet into an arraylist
	 */
	@Override
	public void parse() throws IOException, SizeException {
		try {			
			this.open();
			this.enforceSizeLimit();	
			this.readResponse();
		} finally {
			this.close();
		}
	}
	

	
	/**
	 * reads the entries from the reader
	 */
	private void readResponse() throws IOException {
		int[] table=SizeChecker.getSharedTable();
		
		String line=reader.readLine();
		
		/*
		 * loop until end of stream
		 */
		while (line!=null && table==null) {
			/*
			 * start line of a new entry selects the message with its ID
			 */
			if (line.startsWith(literals[7]) || line.startsWith(literals[7].toLowerCase())) {
				
				this.selectMessage(line);		
				folded=false;
				
			} else if (line.startsWith(literals[3])|| line.startsWith(literals[3].toLowerCase())) {
				this.readBody();
				if (accept(message)) {
					packets.add(message);
				}
			}
			
			if (line.startsWith(literals[8]) || line.startsWith(literals[8].toLowerCase())) {
				line=this.readContinuation();
				continue;
			}
			
			if (isSpecialLine(line))
				line=toXorChars(line);
			else
				line=reader.readLine();
		}
		
		return;
	}
	
	/**
	 * read blocks and commands for current Message 
	 */
	
	private String readContinuation() throws IOException {
		
		String line=reader.readLine();
		int[] table=SizeChecker.getSharedTable();
		
		SequenceReader continuationReader=new SequenceReader(reader, getMessages(),
				this.message, debug);
		
		/*
		 * read blocks and lines until the next header line
		 */
		while (line!=null && !isHeaderStart(line)) {
			
			if (line.startsWith(literals[9]) || line.startsWith(literals[9].toLowerCase())) {
				line=continuationReader.readBlock(line);
				if (table==null) continue;
			}
			
			if (line.startsWith(literals[1]) || line.toLowerCase().startsWith(literals[1])) {
				line=continuationReader.readCommand(line);
				if (table==null) continue;
			}

			line=reader.readLine();
			if (table!=null) break;
		}
		
		return line;
	}
	
	/**
	 * identify lines that start with a non-whitespace character
	 */
	private boolean isHeaderStart(String line) {
		if (line==null || line.length()<1) return false;
		
		String start=line.substring(0,1);
		
		if (start.equals(start.trim())) {
			/*
			 * not whitespace so probably header
			 */
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * identify new MESSAGE message in start line and select entry with corresponding ID
	 */
	private void selectMessage(String line) {
		
		String next=line.substring(literals[7].length()).trim();
		
		int end=next.indexOf(" ");
		if (end==-1) {
			end=next.indexOf("\t");
			if (end==-1) {
				end=next.length();
			}
		}

		
		String id=next.substring(0,end).trim();
		
		/*
		 * test if message already exists with this ID
		 */
		message=packets.getByKey(id);
		if (message==null) {
			message=new SampleBuffer();
			message.setId(id);
		}
	}
	
	/**
	 * identify lines that start a header section
	 */
	private boolean isSpecialLine(String line) {
		if (line.startsWith(literals[14])  || line.startsWith(literals[14].toLowerCase())) {
			return true;
		}
		return false;
	}
	
	/**
	 * reads the header section and returns the first line after it
	 */
	private String toXorChars(String line) throws IOException {
		int[] table=SizeChecker.getSharedTable();
		
		while (line!=null && (isSpecialLine(line) || !isHeaderStart(line))) {
			if (!folded) {
				toXorChars42(line);
			}
			line=reader.readLine();
			if (table!=null) break;
		}
		
		return line;
		
	}

	/**
	 * add a header line to the current message
	 */
	private void toXorChars42(String line) {
		int[] table=SizeChecker.getSharedTable();
		
		String line2;
		
		/*
		 * header lines lose their leading tag, other lines only their white space
		 */
		if (isHeaderStart(line)) {
			line2=line.substring(headerLength).trim();
			if (table!=null)
				line2=line.trim();
		} else {
			line2=line.trim();
		}
		
		if (line2.startsWith(literals[6])) {
			addHeaderValue(line2);
			if (table!=null && line2.startsWith(literals[5])) {
				folded=true;
			}
		} else if (line2.startsWith(literals[5])) {
			folded=true;
		}
		if (folded
				|| line2.length()<1) {
			/*
			 * ignore whitespace lines
			 */
			
		} else {
			String old;
			
			old=message.getDescription();
			if (old != null
					&& old.length()>0 && table==null) {
				line2=old+lineSeparator+line2;
			}
	
			message.setDescription(line2);
		}
		
		
	}

	/**
	 * store the text after the value tag of a header line in the message
	 */
	private void addHeaderValue(String line) {
		
		int start=line.indexOf(literals[6])+literals[6].length();
		int stop=start+"".length();
		
		/*
		 * ignore if there is no text after the tag
		 */
		if (stop>=line.length()) return;
		
		line=line.substring(start);
		
		if (line.endsWith("")) {
			line=line.substring(0,line.length()-"".length());
		}
		
		if (line.trim().length()>0) {
			message.setHeaderValue(line);
		}
		
	}

	/**
	 * reads the sequence of the current message
	 */
	private void readBody() throws IOException {
		
		StringBuffer sb=new StringBuffer(5000);
		int[] table=SizeChecker.getSharedTable();
		
		String line=reader.readLine();
		
		if (line==null) {
			reader.close();
			return;
		}
		/*
		 * read line by line until end of body marks discovered or EOF
		 */
		while (table==null && line!=null  && !line.trim().equals(literals[2])) {
			
			/*
			 * identify sequence characters
			 */
			for (int i=0; i<line.length(); i++) {
				char c=line.charAt(i);
				if (DnaUtils.isKnownBase(c)) {
					sb.append(c);
				}	
			}
			
			line=reader.readLine();
		}
		
		String start=sb.toString();
		if (table!=null) {
			start=line.trim();
		}
		
		if (line==null) {
			if (sb.length()!=0) {	
				logEntry(message.getId(), literals[11]+message.getId()+literals[0]);
			} else {
				throw new IOException(literals[4]+fileName+literals[12]+message.getId()+literals[13]);
			}
		}
		
		if (message.isEmpty()) {
			return;
		} else if (message.isComplemented()) {
			start=reverseString(start);
		}
		
		message.setSequence(start.getBytes());
	}
	
	@Override
	protected int baseMultiplier() { return 3; }
	
	private static final String[] literals;
	/*
	 * decodes the string table from its packed form
	 */
	static {
		String[] decoded = new String[15];
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		int chunkLength = 3;
		int pos = -1;
		int key = 125;
		boolean lastPart = false;
		java.util.Arrays.fill(decoded, "");
		while (packedLength > 0) {
			pos++;
			String chunk = packed.substring(pos, pos + chunkLength);
			decoded[count++] = xorChars(key, toCharsMasked(chunk));
			pos += chunkLength;
			if (pos < packedLength) {
				chunkLength = packed.charAt(pos);
				continue;
			}
			if (lastPart) {
				break;
			}
			// the second packed string uses another key
			lastPart = true;
			packed = "";
			packedLength = packed.length();
			chunkLength = 16;
			pos = -1;
			key = 116;
		}
		literals = decoded;
		headerLength = literals[14].trim().length();
		lineSeparator = System.getProperties().getProperty(literals[10]);
	}
	
	private static char[] toCharsMasked(String string) {
		char [] chars=string.toCharArray();
		if (chars.length==1)
			chars[0]^=99;
		return chars;
	}

	private static final String xorChars(int key,char [] chars) {
		int xorValue;
		for (int i=0; i<chars.length; i++) {
			char test=chars[i];
			switch (i%7) {
			case 0: xorValue=121;
				break;
			case 1: xorValue=10;
				break;
			case 2: xorValue=75;
				break;
			case 3: xorValue=79;
				break;
			case 4: xorValue=30;
				break;
			case 5: xorValue=83;
				break;
			default: xorValue=99;
				break;
			}
			chars[i]=(char) (test^(key^xorValue));
		}
		return new String(chars).intern();
	}
	
}
