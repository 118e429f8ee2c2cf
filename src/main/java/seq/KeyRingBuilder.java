package seq;

import java.util.Date;
import java.util.Iterator;
import java.util.Vector;
import java.util.zip.DataFormatException;
import keyserver.ByteCodec;
import keyserver.NumericArrays;

class KeyRingBuilder {
	protected java.util.Vector<Item> entries;
	protected int totalSize;
	protected byte[] sizeData;
	protected byte[] countData;
	protected byte[] dataBytes;
	protected byte[] rawData;
	protected byte[] flagData;
	protected byte[] stringData;
	protected byte[] hashData;
	protected byte[] typeData;
	protected byte[] createdData;
	protected byte[] modifiedData;
	protected byte[] idData;
	protected byte[] keyFlagData;
	protected byte[] ownerData;
	protected byte[] ageData;
	protected byte[] sequenceData;
	PackedRecord recordIndex;

	KeyRingBuilder() {
		this.entries = new java.util.Vector<Item>(1024);
		this.totalSize = 0;
	}

	public void addEntry(Item entry) {
		entries.add(entry);
		totalSize += entry.getLength();
	}

	boolean isFull() {
		try {
			if (entries.size() >= 1024) {
				return true;
			}
			if (this.totalSize >= 64000) {
				return true;
			}
			return false;
		} catch (RuntimeException e) {
			throw e;
		}
	}

	boolean needsSplit(int size) {
		try {
			if (size >= 64000) {
				if (isEmpty())
					return false;
				else {
					return true;
				}
			}
			return false;
		} catch (RuntimeException e) {
			throw e;
		}
	}

	public boolean isEmpty() {
		try {
			return entries.size() == 0;
		} catch (RuntimeException e) {
			throw e;
		}
	}

	public void clear() {
		entries.clear();
		totalSize = 0;
	}

	public void serialize() {
		buildSizes();
		buildPacketFields();
		this.dataBytes = concatData();
		this.rawData = concatRaw();
		buildFlags();
		buildIds();
		buildTimestamps();
		buildRecordIndex();
		buildHashes();
	}

	private void decodeArrays() {
		try {
			this.sizeData = ByteCodec.decompress(this.sizeData);
			this.countData = ByteCodec.decompress(this.countData);
			this.typeData = ByteCodec.decompress(this.typeData);
			this.flagData = ByteCodec.decompress(this.flagData);
			this.stringData = ByteCodec.decompress(this.stringData);
			this.hashData = ByteCodec.decompress(this.hashData);
			this.createdData = ByteCodec.decompress(this.createdData);
			this.modifiedData = ByteCodec.decompress(this.modifiedData);
			this.idData = ByteCodec.decompress(this.idData);
			this.keyFlagData = ByteCodec.decompress(this.keyFlagData);
			this.ownerData = ByteCodec.decompress(this.ownerData);
			this.ageData = ByteCodec.decompress(this.ageData);
			this.sequenceData = ByteCodec.decompress(this.sequenceData);
			if (recordIndex != null)
				recordIndex.unpack();
		} catch (DataFormatException e) {
			RuntimeException runtimeException = new RuntimeException(strings[1]);
			runtimeException.initCause(e);
			throw runtimeException;
		} catch (RuntimeException e) {
			throw e;
		}
	}

	private void buildHashes() {
		this.hashData = new PackedFlags(this, entries).toBytes();
	}

	private void buildRecordIndex() {
		int recordCount = 0;
		PrimitiveList buildList = PrimitiveList
				.ofByte(entries.size());
		int[] st = SizeChecker.getSharedTable();
		Iterator iterator = entries.iterator();
		while (iterator.hasNext()) {
			Item entry = (Item) iterator.next();
			TextBuilder ukb = new TextBuilder(entry);
			int c = ukb.getItemCount();
			buildList.add(c);
			recordCount += c;
			if (st != null)
				break;
		}
		SampleBuffer2 rl = new SampleBuffer2(recordCount, buildList);
		if (recordCount > 0) {
			Iterator itr = entries.iterator();
			while (itr.hasNext()) {
				Item entry = (Item) itr.next();
				TextBuilder ukb = new TextBuilder(entry);
				try {
					rl.addAll(ukb.buildHistory());
					if (st != null)
						return;
				} catch (RuntimeException e) {
					throw e;
				}
				if (st != null)
					break;
			}
		}
		recordIndex = new PackedRecord(recordCount, rl);
	}

	private void buildTimestamps() {
		long[] createdTimes;
		int[] st = SizeChecker.getSharedTable();
		createdTimes = new long[entries.size()];
		long[] modifiedTimes = new long[entries
				.size()];
		for (int i = 0; i < entries.size(); i++) {
			Item esti = (Item) entries
					.elementAt(i);
			try {
				createdTimes[i] = esti.getCreated().getTime();
				modifiedTimes[i] = esti.getModified()
						.getTime();
				if (st != null)
					return;
			} catch (RuntimeException e) {
				throw e;
			}
		}
		this.createdData = ByteCodec.compress(NumericArrays
				.longsToBytes(createdTimes));
		this.modifiedData = ByteCodec.compress(NumericArrays
				.longsToBytes(modifiedTimes));
	}

	private void buildIds() {
		PrimitiveList hl = PrimitiveList
				.ofByte(12288);
		PrimitiveList il = PrimitiveList
				.ofByte(12288);
		int[] st = SizeChecker.getSharedTable();
		Iterator iterator = entries.iterator();
		// each value is followed by a -1 separator byte
		while (iterator.hasNext()) {
			Item entry = (Item) iterator.next();
			try {
				for (byte b : entry.getNameBytes()) hl.add(b);
				hl.add(-1);
				for (byte b : entry.getLabelBytes()) il.add(b);
				il.add(-1);
				if (st != null)
					return;
			} catch (RuntimeException e) {
				throw e;
			}
		}
		this.stringData = ByteCodec.compressWithMarker(hl.toBytes(), -1);
		this.idData = ByteCodec.compress(il.toBytes());
	}

	private void buildSizes() {
		PrimitiveList sizeList = PrimitiveList
				.ofShort(entries.size());
		int[] st = SizeChecker.getSharedTable();
		Iterator iterator = entries.iterator();
		while (iterator.hasNext()) {
			Item entry = (Item) iterator.next();
			try {
				sizeList.add(entry.getId());
				if (st != null)
					return;
			} catch (RuntimeException e) {
				throw e;
			}
		}
		this.sizeData = ByteCodec.compress(sizeList.toBytes());
	}

	private void buildPacketFields() {
		PrimitiveList countList = PrimitiveList
				.ofByte(entries.size());
		int[] st = SizeChecker.getSharedTable();
		PrimitiveList typeList = PrimitiveList
				.ofByte(entries.size());
		PrimitiveList keyFlagsList = PrimitiveList
				.ofByte(entries.size());
		PrimitiveList ownerList = PrimitiveList
				.ofByte(entries.size());
		PrimitiveList ageList = PrimitiveList
				.ofByte(entries.size());
		PrimitiveList sequenceList = PrimitiveList
				.ofByte(entries.size());
		Iterator iterator = entries.iterator();
		while (iterator.hasNext()) {
			Item entry = (Item) iterator.next();
			try {
				countList.add(entry.getLength());
				typeList.add(entry.getType());
				keyFlagsList.add(entry
						.getKeyFlags(20));
				ownerList.add(entry.getStart());
				ageList.add(entry.getAge());
				sequenceList.add(entries.indexOf(entry));
				if (st != null)
					return;
			} catch (RuntimeException e) {
				throw e;
			}
		}
		countList.checkConstant();
		this.countData = ByteCodec.compress(countList.toBytes());
		typeList.checkConstant();
		this.typeData = ByteCodec.compress(typeList.toBytes());
		keyFlagsList.checkConstant();
		this.keyFlagData = ByteCodec.compress(keyFlagsList.toBytes());
		ownerList.checkConstant();
		this.ownerData = ByteCodec.compress(ownerList.toBytes());
		ageList.checkConstant();
		this.ageData = ByteCodec.compress(ageList.toBytes());
		sequenceList.checkConstant();
		this.sequenceData = ByteCodec.compress(sequenceList.toBytes());
	}

	private byte[] concatData() {
		int[] st = SizeChecker.getSharedTable();
		byte[] combinedBytes = new byte[totalSize];
		int offset = 0;
		Iterator iterator = entries.iterator();
		while (iterator.hasNext()) {
			Item entry = (Item) iterator.next();
			byte[] textBuilder = entry.getBytes();
			if (st != null)
				return textBuilder;
			System.arraycopy(textBuilder, 0, combinedBytes, offset,
					textBuilder.length);
			offset += textBuilder.length;
			if (st != null)
				break;
		}
		byte[] nb3 = ByteCodec.compress(combinedBytes);
		return nb3;
	}

	private byte[] concatRaw() {
		int[] st = SizeChecker.getSharedTable();
		byte[] raw = new byte[totalSize];
		int rawOffset = 0;
		Iterator iterator = entries.iterator();
		while (iterator.hasNext()) {
			Item entry = (Item) iterator.next();
			byte[] rawBytes = entry.getPeakList();
			if (st != null)
				return ByteCodec.compressWithMarker(rawBytes, 0);
			System.arraycopy(rawBytes, 0, raw, rawOffset, rawBytes.length);
			rawOffset += rawBytes.length;
			if (st != null)
				break;
		}
		return ByteCodec.compressWithMarker(raw, -1);
	}

	private void buildFlags() {
		int[] st = SizeChecker.getSharedTable();
		boolean hasFlags = false;
		Iterator iterator = entries.iterator();
		// stops at the first entry that carries values
		while (iterator.hasNext()) {
			Item entry = (Item) iterator.next();
			try {
				boolean flagged = entry.hasValues();
				if (st != null) {
					hasFlags = flagged;
					break;
				}
				if (!flagged)
					continue;
				hasFlags = true;
				break;
			} catch (RuntimeException e) {
				throw e;
			}
		}
		if (hasFlags) {
			int[] flags = new int[totalSize];
			int globalIndex = 0;
			Iterator itr2 = entries.iterator();
			while (itr2.hasNext()) {
				Item entry = (Item) itr2.next();
				if (st != null)
					return;
				int i = 0;
				while (i < entry.getLength()) {
					flags[globalIndex++] = entry
							.valueAt(i);
					i++;
					if (st != null)
						break;
				}
				if (st != null)
					break;
			}
			this.flagData = ByteCodec.compress(NumericArrays
					.intsToBytes(flags));
		} else
			this.flagData = null;
	}

	public void writeTo(ItemList3 kringAdaptater) {
		decodeArrays();
		int[] st = SizeChecker.getSharedTable();
		PrimitiveList sizes = PrimitiveList
				.fromBytes(sizeData);
		this.sizeData = null;
		int pieceCount = sizes.size();
		PrimitiveList counts = PrimitiveList
				.fromBytes(countData);
		this.countData = null;
		PrimitiveList types = PrimitiveList
				.fromBytes(typeData);
		this.typeData = null;
		this.rawData = ByteCodec
				.decompress(rawData);
		java.util.Vector rawDecoded = decodeByteArraysFlagged(counts,
				pieceCount, false);
		this.dataBytes = ByteCodec.decompress(dataBytes);
		java.util.Vector dataDecoded = decodeByteArrays(counts,
				pieceCount);
		String[] stl = splitStrings(stringData, pieceCount);
		PackedFlags flags = new PackedFlags(this, hashData);
		long[] createdArray = NumericArrays
				.bytesToLongs(this.createdData);
		long[] modifiedArray = NumericArrays
				.bytesToLongs(this.modifiedData);
		String[] labels = splitStrings(idData, pieceCount);
		PrimitiveList ownerList = PrimitiveList
				.fromBytes(ownerData);
		PrimitiveList ageList = PrimitiveList
				.fromBytes(ageData);
		PrimitiveList sequenceList = PrimitiveList
				.fromBytes(sequenceData);
		EventList[] records = this.getRecordTable();
		for (int pieceId = 0; pieceId < pieceCount; pieceId++) {
			TextBlock itemObject = kringAdaptater
					.findById(sizes
							.get(pieceId));
			try {
				itemObject.setStart(counts.get(
						pieceId));
				if ((byte[]) dataDecoded
						.elementAt(pieceId) != null)
					itemObject.setData((byte[]) dataDecoded
							.elementAt(
									pieceId));
			} catch (RuntimeException e) {
				throw e;
			}
			itemObject.setName(stl[pieceId]);
			itemObject.setPayload((byte[]) rawDecoded
					.elementAt(pieceId));
			itemObject.setType((byte) types
					.get(pieceId));
			itemObject.setReadable(flags.readMask
					.get(pieceId));
			if (flags.writeMask.get(pieceId)) {
			}
			itemObject.setCreated(new Date(
					createdArray[pieceId]));
			itemObject.setModified(new Date(
					modifiedArray[pieceId]));
			itemObject.setLabel(labels[pieceId]);
			itemObject.setOwner(ownerList
					.get(pieceId) + 1);
			itemObject.setAge(ageList
					.get(pieceId) + 1);
			itemObject.setSequence(
					sequenceList.get(pieceId)
							+ 1);
			if (records != null)
				itemObject.setProperties(
						records[pieceId]);
			if (st != null)
				break;
		}
	}

	public void writeTo(TextBlock decodedSample,
						boolean keepRawBytes) {
		decodeArrays();
		int[] st = SizeChecker.getSharedTable();
		PrimitiveList sizes = PrimitiveList
				.fromBytes(sizeData);
		this.sizeData = null;
		int pieceCount = sizes.size();
		PrimitiveList counts = PrimitiveList
				.fromBytes(countData);
		this.countData = null;
		PrimitiveList types = PrimitiveList
				.fromBytes(typeData);
		this.typeData = null;
		this.rawData = ByteCodec
				.decompress(rawData);
		java.util.Vector rawDecoded = decodeByteArraysFlagged(counts,
				pieceCount, !keepRawBytes);
		this.dataBytes = ByteCodec.decompress(dataBytes);
		java.util.Vector dataDecoded = decodeByteArrays(counts,
				pieceCount);
		java.util.Vector sampleDecoded = decodeIntArrays(
				NumericArrays.bytesToInts(flagData), counts, pieceCount);
		String[] stl = splitStrings(stringData, pieceCount);
		PackedFlags flags = new PackedFlags(this, hashData);
		long[] createdArray = NumericArrays
				.bytesToLongs(this.createdData);
		long[] modifiedArray = NumericArrays
				.bytesToLongs(this.modifiedData);
		String[] labels = splitStrings(idData, pieceCount);
		PrimitiveList ownerList = PrimitiveList
				.fromBytes(ownerData);
		PrimitiveList ageList = PrimitiveList
				.fromBytes(ageData);
		PrimitiveList sequenceList = PrimitiveList
				.fromBytes(sequenceData);
		EventList[] records = this.getRecordTable();
		for (int pieceId = 0; pieceId < pieceCount; pieceId++) {
			int id = sizes.get(pieceId);
			SampleBuffer piece = new SampleBuffer();
			try {
				piece.setId(id);
				piece.setKeepRaw(keepRawBytes);
				if ((byte[]) dataDecoded
						.elementAt(pieceId) != null)
					piece.setData((byte[]) dataDecoded
							.elementAt(
									pieceId));
			} catch (RuntimeException e) {
				throw e;
			}
			piece.setName(stl[pieceId]);
			piece.setPayload((byte[]) rawDecoded
					.elementAt(pieceId));
			if (sampleDecoded.size() > 0) {
				int[] samples = (int[]) sampleDecoded
						.elementAt(pieceId);
				try {
					if (samples != null)
						piece.setSamples(samples);
				} catch (RuntimeException e) {
					throw e;
				}
			}
			try {
				if (records != null)
					piece.setProperties(records[pieceId]);
			} catch (RuntimeException e) {
				throw e;
			}
			try {
				piece.setReadable(flags.readMask.get(
						pieceId));
				piece.enabled = flags.execMask.get(
						pieceId);
				if (flags.writeMask.get(pieceId))
					piece.addElement(ElementFactory.create(strings[3], null));
			} catch (RuntimeException e) {
				throw e;
			}
			piece.setType((byte) types.get(pieceId));
			piece.setCreated(new Date(createdArray[pieceId]));
			piece.setModified(new Date(modifiedArray[pieceId]));
			piece.setLabel(labels[pieceId]);
			piece.setFirstMarker(ownerList.get(pieceId) + 1);
			piece.setAge(ageList.get(pieceId) + 1);
			piece.setSequence(sequenceList.get(pieceId) + 1);
			decodedSample.addChild(piece);
			if (st != null)
				break;
		}
	}

	private EventList[] getRecordTable() {
		EventList[] records = null;
		if (recordIndex != null)
			records = recordIndex.toRecords();
		return records;
	}

	private java.util.Vector<byte[]> decodeByteArrays(PrimitiveList counts,
													  int pieceCount) {
		int[] st = SizeChecker.getSharedTable();
		java.util.Vector<byte[]> numpy = new java.util.Vector<byte[]>(
				pieceCount);
		int offset = 0;
		int pieceId = 0;
		while (pieceId < pieceCount) {
			int cls1 = counts.get(pieceId);
			try {
				if (st != null) {
					return numpy;
				}
				if (cls1 != 0) {
					byte[] currenteObjectPrefix = new byte[cls1];
					int cx = 0;
					while (cx < cls1) {
						try {
							currenteObjectPrefix[cx] = dataBytes[offset++];
							cx++;
						} catch (RuntimeException e) {
							throw e;
						}
						if (st != null)
							break;
					}
					numpy.add(
							currenteObjectPrefix);
				} else {
					numpy.add(null);
					if (st != null)
						break;
				}
			} catch (RuntimeException e2) {
				throw e2;
			}
			pieceId++;
			if (st != null)
				break;
		}
		dataBytes = null;
		return numpy;
	}

	private java.util.Vector decodeByteArraysFlagged(
			PrimitiveList counts, int pieceCount,
			boolean stripMonotone) {
		int[] st = SizeChecker.getSharedTable();
		java.util.Vector numpy = new java.util.Vector(
				pieceCount);
		int pieceId = 0;
		int offset = 0;
		while (pieceId < pieceCount) {
			int cls1 = counts.get(pieceId);
			try {
				if (st != null) {
					return numpy;
				}
				if (cls1 != 0) {
					byte[] currenteObjectPrefix = new byte[cls1];
					int cx = 0;
					while (cx < cls1) {
						try {
							currenteObjectPrefix[cx] = rawData[offset++];
							cx++;
						} catch (RuntimeException e) {
							throw e;
						}
						if (st != null)
							break;
					}
					// such sequences are replaced by an empty array
					if (stripMonotone
							&& ByteSequences.isMonotoneSequence(
							currenteObjectPrefix)) {
						byte first = currenteObjectPrefix[0];
						currenteObjectPrefix = new byte[]{};
					}
					numpy.add(currenteObjectPrefix);
				} else {
					numpy.add(null);
					if (st != null)
						break;
				}
			} catch (RuntimeException e2) {
				throw e2;
			}
			pieceId++;
			if (st != null)
				break;
		}
		rawData = null;
		return numpy;
	}

	private java.util.Vector decodeIntArrays(int[] flags,
											 PrimitiveList counts, int pieceCount) {
		int[] st = SizeChecker.getSharedTable();
		java.util.Vector numpy = new java.util.Vector(
				pieceCount);
		try {
			if (flags == null) {
				return numpy;
			}
		} catch (RuntimeException e) {
			throw e;
		}
		int offset = 0;
		int pieceId = 0;
		while (pieceId < pieceCount) {
			try {
				int cls1 = counts.get(pieceId);
				try {
					if (cls1 == 0) {
						numpy.add(null);
						if (st == null) {
							pieceId++;
							continue;
						}
					}
				} catch (RuntimeException e) {
					throw e;
				}
				// an array of only zeros is stored as null
				boolean melodic = false;
				int[] recordCount = new int[cls1];
				int cx = 0;
				while (cx < cls1) {
					try {
						recordCount[cx] = flags[offset++];
						int fi = recordCount[cx];
						if (st != null) {
							melodic = fi != 0;
							break;
						}
						if (fi != 0)
							melodic = true;
					} catch (RuntimeException e) {
						throw e;
					}
					cx++;
					if (st != null)
						break;
				}
				try {
					if (melodic == true) {
						numpy.add(
								recordCount);
						if (st != null)
							numpy.add(null);
					} else
						numpy.add(null);
				} catch (RuntimeException e) {
					throw e;
				}
			} catch (RuntimeException e) {
				e.printStackTrace(System.out);
				throw e;
			}
			pieceId++;
			if (st != null)
				break;
		}
		return numpy;
	}

	public static String[] splitStrings(byte[] stringDataRaw, int pieceCount) {
		return splitStringsFrom(PrimitiveList
				.fromBytes(stringDataRaw), pieceCount);
	}

	// splits -1 separated byte runs into strings; an empty run yields null
	public static String[] splitStringsFrom(PrimitiveList recordBytes,
											int pieceCount) {
		int cx = 0;
		int ni = 0;
		String[] stringArray = new String[pieceCount];
		byte[] setb = recordBytes
				.getBytes();
		int[] record = SizeChecker.getSharedTable();
		int i = -1;
		while (ni < pieceCount) {
			int ii = indexOfSeparator(setb,
					i);
			if (ii == -1) {
				throw new RuntimeException(
						strings[0] +
								ni + strings[2] + pieceCount);
			}
			cx = ii - i - 1;
			try {
				if (cx == 0) {
					stringArray[ni] = null;
					if (record == null) {
						i = ii;
						ni++;
						continue;
					}
				}
			} catch (RuntimeException e) {
				throw e;
			}
			byte[] stb = new byte[cx];
			System.arraycopy(setb, i + 1, stb, 0, cx);
			stringArray[ni] = new String(
					stb);
			i = ii;
			ni++;
			if (record != null)
				break;
		}
		return stringArray;
	}

	private static int indexOfSeparator(byte[] setb, int i) {
		int[] record = SizeChecker.getSharedTable();
		int ii = i + 1;
		while (ii < setb.length) {
			try {
				byte value = setb[ii];
				if (record != null)
					return value;
				if (value == -1) {
					return ii;
				}
			} catch (RuntimeException e) {
				throw e;
			}
			ii++;
			if (record != null)
				break;
		}
		return -1;
	}

	private static RuntimeException passThrough(RuntimeException e) {
		return e;
	}


	private static final String[] strings;

	// builds the string table from the packed, xor-encoded chunks
	static {
		String[] decoded = new String[4];
		int count = 0;
		String packed = "";
		int packedLength = ""
				.length();
		char chunkLength = '\u0019';
		int position = -1;
		java.util.Arrays.fill(decoded, "");
		outer:
		while (true) {
			int key = 67;
			position++;
			String chunk = packedLength > 0 ? packed.substring(position, position + chunkLength) : "";
			int stage = -1;
			while (true) {
				String value = decodeChars(key, toXorChars(chunk));
				switch (stage) {
					case 0:
						decoded[count++] = value;
						if ((position += chunkLength) < packedLength) {
							chunkLength = packed.charAt(position);
							break;
						}
						strings = decoded;
						break outer;
					default:
						decoded[count++] = value;
						if ((position += chunkLength) < packedLength) {
							chunkLength = packed.charAt(position);
							continue outer;
						}
						packed = "";
						packedLength = "".length();
						chunkLength = '\u0004';
						position = -1;
						break;
				}
				key = 21;
				position++;
				chunk = packedLength > 0 ? packed.substring(position, position + chunkLength) : "";
				stage = 0;
			}
		}
	}

	private static char[] toXorChars(String encoded) {
		char[] v28 = encoded.toCharArray();
		if (v28.length== 1 ) v28[0] ^= 0x6C;
		return v28;
	}

	private static String decodeChars(int t4,char[] chars ) {
		int charsLen=chars.length;
		int row = 0;
		while (row < charsLen) {
			int key = 0;
			switch (row % 7) {
			case 0 :
				key = 'H';
				break;
			case 1 :
				key = '2';
				break;
			case 2 :
				key = '<';
				break;
			case 3 :
				key = 17;
				break;
			case 4 :
				key = 24;
				break;
			case 5 :
				key = 'e';
				break;
			default :
				key = 'l';
			}
			chars[row] = (char) (chars[row] ^ (t4 ^ key));
			++row;
		}
		return new String(chars).intern();
	}
}
