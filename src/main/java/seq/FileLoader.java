package seq;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import keyserver.DefaultMessageException;
import keyserver.ParseFailureException;

public class FileLoader extends BaseLoader2 {
	private DumpReader loader;
	private static final String[] strings;

	// Decodes one entry of the string table.
	private static String decode(final int n, final char[] value) {
		final int n2 = value.length;
		int n3 = 0;
		char[] array = value;
		int n4 = n;
		while (n2 > n3) {
			final char[] array2 = array;
			final int n5 = n4;
			final int n6 = n3;
			array2[n6] ^= (char)((n5 ^ new int[] { 101, 4, 94, 75, 122, 125, 41 }[n3 % 7]));
			++n3;
			array = array2;
			n4 = n5;
		}
		return new String(array).intern();
	}

	private static char[] toChars(final String s) {
		final char[] chars = s.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 0x29;
		}
		return chars;
	}

	@Override
	protected int baseMultiplier() {
		return 4;
	}

	public FileLoader(final String s, final String s2) throws FileNotFoundException {
		super(s, s2);
	}

	@Override
	public void run() throws ParseFailureException, SizeException, IOException, DefaultMessageException {
		try {
			this.loadIndex();
		}
		catch (FileNotFoundException ex) {
			this.addEntry(this.index.getLabel(), FileLoader.strings[2] + this.directory + this.fileName);
			return;
		}
		this.processItems();
	}

	private void loadIndex() throws ParseFailureException, SizeException, IOException {
		this.loader = new DumpReader(this.directory, this.fileName);
		this.reportProgress();
		this.loader.load();
		this.addAll(this.loader.getLogger());
		this.index = this.loader.getCatalog();
	}

	private void processItems() throws SizeException, DefaultMessageException {
		final SampleBuffer[] allNodes = this.index.getAllNodes();
		final int[] flags = SizeChecker.getSharedTable();
		final SampleBuffer[] array = allNodes;
		int n = 0;
		while (n < array.length) {
			final SampleBuffer sampleBuffer = array[n];
			final String parent = new File(this.directory).getParent();
			try {
				this.processSecondary(parent, sampleBuffer);
			}
			catch (IOException ex) {
				this.addEntry(sampleBuffer.getName(), ex.getMessage());
			}
			try {
				this.processEntry(parent, sampleBuffer);
			}
			catch (IOException ex2) {
				this.addEntry(sampleBuffer.getName(), ex2.getMessage());
			}
			++n;
			if (flags != null) {
				break;
			}
		}
	}

	private void processEntry(final String s, final SampleBuffer sampleBuffer) throws IOException, SizeException, DefaultMessageException {
		final String source = sampleBuffer.getPrimarySource();
		final int[] flags = SizeChecker.getSharedTable();
		if (!source.equals(FileLoader.strings[0])) {
			final PacketReader packet = PacketFactory.openStream(new File(s, FileLoader.strings[1]).getPath(), source);
			if (packet != null) {
				final EntryList2 list = new EntryList2();
				try {
					list.add(sampleBuffer);
					packet.process(list);
					this.addAll(packet.getMessages());
				}
				catch (IOException ex) {
					throw propagate(ex);
				}
			}
			// Recorded when no reader was found, or after processing when flags are set.
			if (packet == null || flags != null) {
				this.addEntry(sampleBuffer.getName(), FileLoader.strings[3] + sampleBuffer.getName());
			}
		}
		this.progress.advanceProgress();
	}

	private void processSecondary(final String s, final SampleBuffer sampleBuffer) throws IOException, SizeException, DefaultMessageException {
		final String source = sampleBuffer.getSecondarySource();
		if (!source.equals(FileLoader.strings[0])) {
			final PacketReader packet = PacketFactory.newPacket(new File(s, FileLoader.strings[4]).getPath(), source);
			final EntryList2 list = new EntryList2();
			list.add(sampleBuffer);
			packet.process(list);
			this.addAll(packet.getMessages());
		}
	}

	private void reportProgress() throws FileNotFoundException, IOException {
		this.progress.setProgressMax((int)((1 + this.loader.getRecordCount() + this.loader.getExtraCount() * 3) * 1.1));
	}

	private static IOException propagate(final IOException ex) {
		return ex;
	}

	static {
		// Splits the encoded blocks into length-prefixed segments and decodes each one.
		final String[] decoded = new String[5];
		int count = 0;
		String data = "";
		int length = "".length();
		int segment = '\u0004';
		int key = 6;
		int pos = -1;
		boolean lastBlock = false;
		java.util.Arrays.fill(decoded, "");
		while (length > 0) {
			++pos;
			decoded[count++] = decode(key, toChars(data.substring(pos, pos + segment)));
			pos += segment;
			if (pos < length) {
				segment = data.charAt(pos);
				continue;
			}
			if (lastBlock) {
				break;
			}
			data = "";
			length = "".length();
			segment = '\u001f';
			key = 76;
			pos = -1;
			lastBlock = true;
		}
		strings = decoded;
	}
}
