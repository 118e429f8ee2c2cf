package seq;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.function.Consumer;

import keyserver.DefaultMessageException;
import keyserver.StopWatch;
import shared.Timer;

public class ImportTask extends ExternalToolTask {
	private boolean useFlag;
	private volatile Throwable error;
	private Histogram histogram;
	private static final String[] strings;
	static {
		// Define the strings array
		String[] strs = new String[23];
		int i = 0;
		// Initialize decoding variables
		String encodedData = "";
		int dataLen = "".length();
		char chunkLen = '\u0004';
		int pos = -1;
		java.util.Arrays.fill(strs, "");
		outer: while (true) {
			int key = 41;
			pos++;
			String chunk = dataLen > 0 ? encodedData.substring(pos, pos + chunkLen) : "";
			int stage = -1;
			while (true) {
				// Decode and add the string
				String decoded = decode(key, toChars(chunk));
				switch (stage) {
					case 0:
						strs[i++] = decoded;
						if ((pos += chunkLen) < dataLen) {
							// Get the length of the next string
							chunkLen = encodedData.charAt(pos);
							break;
						}
						strings = strs;
						break outer;
					default:
						strs[i++] = decoded;
						if ((pos += chunkLen) < dataLen) {
							// Get the length of the next string
							chunkLen = encodedData.charAt(pos);
							continue outer;
						}
						// Switch to the second block of encoded data
						encodedData = "";
						dataLen = "".length();
						chunkLen = '\u0017';
						pos = -1;
						break;
				}
				key = 47;
				pos++;
				chunk = dataLen > 0 ? encodedData.substring(pos, pos + chunkLen) : "";
				stage = 0;
			}
		}
	}
	public ImportTask(DialogModel dialogModel, String str, String toolPath, Consumer<String[]> consumer) {
		super(dialogModel, str, toolPath, consumer);
	}

	private int lineWidth = 80;

	@Override
	void start() throws IOException, DefaultMessageException {
		resetFastqState();
		OptionSet value= this.model.getOptions();
		String str = strings[22];
		int n=value.getIntOption(str).intValue();
		startThread(strings[4], () -> runSession(n));
		openLog();
		this.worker.start();
	}

	@Override
	protected int exitCode() throws SizeException, IOException, DefaultMessageException {
		List<Payload> importedPackets = readFile();
		if (importedPackets == null || importedPackets.size() == 0) {
			StringBuilder packetMessage = new StringBuilder()
					.append(strings[0]).append(this.title);
			this.status = packetMessage
					.append(" ").append(this.directory)
					.append(strings[8]).toString();
			return 9;
		}
		useFlag = this.model.getOptions().getOption(strings[13]).booleanValue();

		// With filtering enabled the fixed line width replaces the configured cutoff
		int distance = useFlag ? lineWidth : model.getCutoff();
		histogram = new Histogram(importedPackets, distance);
		String statsMessage = new StringBuilder()
				.append(strings[12]).append(this.title)
				.append(strings[11]).append(histogram.describe())
				.append("\n")
				.toString();
		System.err.println(statsMessage);
		// If filter is enabled, also log the statistics and filter the records
		if (useFlag) {
			AppRuntime.logOut(statsMessage);
			importedPackets = applyFilter(importedPackets);
		}

		writeReport(importedPackets);
		return 0;
	}
	private List<Payload> applyFilter(List<Payload> importedPackets) throws IOException, DefaultMessageException {
		List<Payload> importedPackets2;
		int filterValue = model.getCutoff();
		int n=model.getOptions().getIntOption(strings[22]).intValue();

		// Build filter
		int indexPow = n > 31 ? 31 : n;
		SequenceIndex2 indexer = new SequenceIndex2(importedPackets, indexPow);
		AppRuntime.printOut(strings[17]);
		try {
			// Read mapping hits for top level filter
			List hits = readRecords();

			// Assemble the hits into contigs
			Assembler assembler = new Assembler(threadCount());
			Collection<Overlap> consensusContigs = assembler.assemble(hits, indexer);
			AppRuntime.printOut(strings[7] + consensusContigs.size() + strings[21]);

			// Build contig mapper and map again
			AlignContext contigIndexer = new AlignContext(consensusContigs);
			contigIndexer.buildIndex();
			AppRuntime.printOut(strings[6]);
			contigIndexer.mapReads();
			importedPackets2 = contigIndexer.collectMapped(indexer.getSequences(), filterValue);

			importedPackets = importedPackets2;
			// Update histogram
			histogram = new Histogram(importedPackets, filterValue);
			System.err.println(strings[1] + histogram.describe());
		}finally {
			indexer.clear();
		}
		return importedPackets2;
	}
	private void runSession(int i) {
		try {
			running = true;
			String[] arguments = buildArguments();
			StopWatch stopWatch = new StopWatch();
			new Timer();
			AppRuntime.logOut(strings[10]);
			onComplete.accept(arguments);

			stopWatch.pause();
			StringBuilder builder = new StringBuilder().append(strings[2]);
			builder.append(LayoutHelper.formatDuration(
					stopWatch.getElapsedTime(),
					0,
					true));

			builder = builder.append(strings[16]);
			String summary = builder.toString();
			AppRuntime.logOut(summary);
			return;
		} catch (Exception  e) {
			error=e;
		} catch (Error  e) {
			error= e;
			if (e instanceof ThreadDeath)
				throw e;
		}finally {
			running = false;
		}
	}
	private List<Payload> readFile() throws IOException, SizeException, DefaultMessageException {
		List<Payload> records=null;
		if(checkOutputs() == 0){
			File file = outputFiles.get(0);
			records=PacketFactory.loadTypedFile(file).getItems();
		}
		return records;
	}
	@Override
	void addExtraOptions(ArrayList<String> options)  {
		super.addExtraOptions(options);
		String[] flags=RuntimeFlags.getFlags();

		OptionSet value= this.model.getOptions();

		if(useFlag) {
			options.add(strings[3]+this.lineWidth);
			if (flags != null) {
				return;
			}
		}
		String str = strings[15];
		int distance=value.getOption(str).intValue();
		String string = strings[3]+distance;
		if (strings[3].length() > 0) // a hidden key would leave the bare number, which the tool refuses
			options.add(string);
	}

	@Override
	int checkOutputs() {
		if(error != null){
			error.printStackTrace(System.err);
			this.status=error.toString();
			if(logPath!=null){
				this.status+=strings[20]+logPath+strings[5] + title + strings[18];
			}
			return 9;
		}
		File file= outputFiles.get(0);
		if(!file.exists()){
			this.status = strings[0]+ directory + strings[14];
			return 9;
		}
		if(file.length() == 0){
			this.status = strings[0] +
					directory + strings[9];
			return 9;
		}
		return 0;
	}
	@Override
	void cleanup() {
		try {
			closeLog();
			reportMissing();
		}catch(Exception ex){
			AppRuntime.printError(ex,strings[19],null);
		}
	}
	private static Exception passThrough(Exception exception) {
		return exception;
	}
	private static char[] toChars(String string) {
		char[] chars = string.toCharArray();
		if (chars.length == 1) {
			chars[0] = (char)(chars[0] ^ 84);
		}
		return chars;
	}
	private static String decode(int n, char[] chars) {
		int i = 0;
		int n2 = chars.length;
		while (n2 > i) {
			char[] arrc = chars;
			int n3 = i;
			arrc[n3] = (char)(arrc[n3] ^ n ^ (i % 7 != 0 ? (i % 7 != 1 ? (i % 7 != 2 ? (i % 7 != 3 ? (i % 7 != 4 ? (i % 7 != 5 ? 84 : 32) : 18) : 1) : 113) : 16) : 106));
			++i;
		}
		return new String(chars).intern();
	}
}
