/*
 * Reads a cache file made of one file header followed by a run of records, and turns each record
 * into a SampleBuffer collected in entries. read() parses the header through readFileHeader, which
 * rewinds to the start, then calls readRecord until input runs out or the position reaches the end
 * bound. Each record is a header from readRecordHeader, then samples and byte blocks from
 * readSamples, padded to an 8-byte boundary. Every read also advances the position field by the
 * same number of bytes, because checkLength, the loop bound and the seeks all depend on it.
 */
package seq;

import java.io.DataInputStream;
import java.io.IOException;

import keyserver.DefaultMessageException;

/**
 * Reads sample records from a cache file.
 */
public class CacheFileReader extends BaseLoader
{
	private String description;
	private byte[] checksumA;
	private byte[] checksumB;
	private SectionRecord header;
	
	private static final String errorPrefix = decrypt(111, toChars(""));	
	
	/**
	 * Takes over the parent loader's source, format, limit, input, position, options, context and
	 * session, then calls rewind() so that reading can start from the beginning.
	 */
	protected CacheFileReader(BaseLoader parent)
	{
		super();
		setSource(parent.getSource());
		setFormat(parent.getFormat());
	
		setLimit(parent.getLimit());
		setInput(parent.getInput());
		position = parent.getPosition();
	
		options = parent.options;
		context = parent.context;
		session = parent.session;
	
		rewind();
	}

	@Override
	public void read() throws IOException, SizeException, DefaultMessageException
	{
		prepare();
		
		header = readFileHeader();
		
		long fileStamp = header.timestamp; 
		
		// The header's timestamp field is used as the byte position that ends the record loop;
		// when it is zero or negative, the file size is used instead.
		if (fileStamp <= 0)
		{
			fileStamp = getSize();
		}	

		this.entries = new EntryList2();
		int n = 0;
		SampleBuffer file;
		
		do 
		{
			// header.flagsB is the sample count for every record; it is also the length of
			// header.data.
			file = readRecord(header.flagsB);
			
			if (file != null)
			{
				if (accept(file))
				{
					entries.add(file);
				}
				
				// Progress is reported every 50 records as n divided by header.offset, so 100
				// records with an offset of 400 report 0.25.
				if ((++n) % 50 == 0)
				{
					setProgress((float)n / header.offset);
				}
			}			
		}
		while (file != null && getPosition() < fileStamp);
	}

	private SampleBuffer readRecord(int skip) throws IOException
	{
		DataInputStream input = getInput();
		// Returning null here ends the loop in read().
		if (input.available() <= 0)
		{
			return null;
		}
		SampleBuffer file = new SampleBuffer();
		
		SectionHeader2 sectionHeader = readRecordHeader();
		
		file.setName(new String(sectionHeader.payload));
		
		// Read samples
		EncodedSequence curve = readSamples(skip, sectionHeader.size);
        file.setCodec(curve);
        file.setData(checksumA);
        file.setQualities(checksumB);
        
		if (description != null && description.length() > 0)
		{
			file.setDescription(description.getBytes());
		}
        
        // Bounds of the crop: the start is the larger of flagsA and flagsC, and the end is the
        // smaller of flagsB and flagsD, where a zero stands for size. For example, size 100,
        // flagsA 5, flagsC 3, flagsB 0 and flagsD 80 give 5 to 80.
        int minA = Math.max(sectionHeader.flagsA, sectionHeader.flagsC);
        int minB = (sectionHeader.flagsB == 0 ? sectionHeader.size : sectionHeader.flagsB);
        int maxA = (sectionHeader.flagsD == 0 ? sectionHeader.size : sectionHeader.flagsD);
        int maxB = Math.min(minB, maxA);

        // && binds tighter than ||, so cropping happens when the start is above 1 or the end lies
        // strictly between 0 and size; an end below the start is raised to the start so the range
        // is never reversed.
        if (minA > 1 || maxB > 0 && maxB < sectionHeader.size)
        {
        	// Crop the curve to the recorded range
        	if (maxB < minA)
        	{
        		maxB = minA;
        	}
        	curve.setRange(minA, maxB);
        	
            file.setRange(minA, maxB);
        }

        attachCurve(file, curve);
		
		return file;
	}

	private void attachCurve(SampleBuffer log, EncodedSequence curve)
	{
		log.setSamples(curve.decodeToInts());
	}

	/**
	 * Block order is sampleNum big-endian shorts, then three blocks of karSize bytes: compressed
	 * data, checksumA, then checksumB. The lengths are checked as longs before any array is
	 * allocated.
	 */
	private EncodedSequence readSamples(int sampleNum, int karSize) throws IOException
	{
		if (sampleNum < 0 || karSize < 0)
		{
			throw new IOException("Invalid record length: " + sampleNum + ", " + karSize);
		}
		checkLength(2L * sampleNum + 3L * karSize);
		
		// Needs header.data, so readFileHeader must have run first.
		EncodedSequence curve = new EncodedSequence(header.data);
		short[] values = new short[sampleNum];
		
		byte[] data = new byte[karSize];
		
		this.checksumA = new byte[karSize];
		this.checksumB = new byte[karSize];
		
		DataInputStream input = getInput();
		for (int i = 0; i < sampleNum; i++)
		{
			values[i] = input.readShort();
			position += 2;
		}
		
		curve.setValues(values);

		input.readFully(data);
		curve.setCompressed(data);
		position += karSize;

		input.readFully(checksumA);
		position += karSize;

		input.readFully(checksumB);
		position += karSize;

		// Padding to 8 bytes: 3 samples and karSize 5 make 21 bytes, so 3 more are skipped to
		// reach 24.
		int read = 2 * sampleNum + 3 * karSize;
		if (read % 8 != 0)
		{
			int aligning = 8 - read % 8;
			byte[] alignment = new byte[aligning];
			
			input.readFully(alignment);
			position += aligning;
		}
		
		return curve;
	}

	/**
	 * Fixed layout of 31 bytes: 4 ignored bytes, int count (anything but 1 throws), long
	 * timestamp, int length, int offset, short width, short flagsA, short flagsB and a byte kind.
	 * flagsB data bytes and flagsA extra bytes follow, and reading then moves to width.
	 */
	private SectionRecord readFileHeader() throws IOException
	{
		SectionRecord metadata = null;
		rewind();
		
		DataInputStream input = getInput();
		metadata = new SectionRecord(this);
		
		byte[] header = new byte[4];
		
		input.readFully(header);
		position += 4;
		
		metadata.count = input.readInt();
		position += 4;
		
		if (metadata.count != 1)
		{
			throw new IOException(errorPrefix + metadata.count);
		}
		
		metadata.timestamp = input.readLong();
		position += 8;
		
		metadata.length = input.readInt();
		position += 4;
		
		metadata.offset = input.readInt();
		position += 4;
		
		metadata.width = input.readShort();
		position += 2;
		
		metadata.flagsA = input.readShort();
		position += 2;
		
		metadata.flagsB = input.readShort();
		position += 2;
		
		metadata.kind = input.readByte();
		position++;
		
		checkLength(metadata.flagsB);
		metadata.data = new byte[metadata.flagsB];
		input.readFully(metadata.data);	
		position += metadata.flagsB;
		
		checkLength(metadata.flagsA);
		metadata.extra = new byte[metadata.flagsA];
		input.readFully(metadata.extra);	
		position += metadata.flagsA;
		
		seek(metadata.width);
		
		return metadata;
	}
	
	/**
	 * Reads a 16-byte fixed part, then minor bytes of name. It then seeks to the record start plus
	 * major, so with a start of 1000 and major 40 the samples begin at 1040, whatever the name
	 * length.
	 */
	private SectionHeader2 readRecordHeader() throws IOException
	{
		int offset = getPosition();

		DataInputStream input = getInput();
		
		SectionHeader2 result = new SectionHeader2(this);
		result.major = input.readShort();
		position += 2;
		
		result.minor = input.readShort();
		position += 2;
		
		result.size = input.readInt();
		position += 4;
		
		result.flagsA = input.readShort();
		position += 2;
		
		result.flagsB = input.readShort();
		position += 2;
		
		result.flagsC = input.readShort();
		position += 2;
		
		result.flagsD = input.readShort();
		position += 2;

		checkLength(result.minor);
		result.payload = new byte[result.minor];
		input.readFully(result.payload);
		position += result.minor;

		seek(offset + result.major);
		
		return result;
	}

	@Override
	protected int headerSize()
	{
		return 2;
	}

	/**
	 * Rejects negative lengths and lengths beyond the bytes left (size minus position), so corrupt
	 * counts fail before large arrays are allocated.
	 */
	private void checkLength(long length) throws IOException
	{
		if (length < 0 || length > (long) getSize() - getPosition())
		{
			throw new IOException("Invalid record length: " + length);
		}
	}

	private static char[] toChars(String s)
	{
		char[] chars = s.toCharArray();
		
		if (chars.length == 1)
		{
			chars[0] ^= 0x4a;
		}
		
		return chars;
	}

	/**
	 * Each char is XORed with key ^ mask, the mask cycling through seven values by index; the
	 * result is interned.
	 */
	private static String decrypt(int key, char[] chars)
	{
		for (int i = 0; i < chars.length; i++)
		{
			int mask;
			
			switch (i % 7)
			{
			case 0:
				mask = 70;
				break;
			case 1:
				mask = 100;
				break;
			case 2:
				mask = 69;
				break;
			case 3:
				mask = 110;
				break;
			case 4:
				mask = 72;
				break;
			case 5:
				mask = 49;
				break;
			default:
				mask = 74;
				break;
			}
			
			chars[i] = (char) (chars[i] ^ (key ^ mask));
		}
		
		return new String(chars).intern();
	}
}
