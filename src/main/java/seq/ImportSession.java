package seq;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;
import java.util.Vector;

import keyserver.CancelledException;
import keyserver.DefaultMessageException;
import keyserver.ParseFailureException;

/**
 * An import of sequence files into the open session: the files of a folder
 * (or one file) are read as tracks, one a record, titled by its header line
 * ('>') and named by the file (or, where a file holds several records, by the
 * first word of each header), the other lines holding the residues. The
 * tracks then go to the session, all of them or those whose names are new.
 */
public class ImportSession {

	private final Vector<Item> tracks = new Vector<Item>();
	private final Vector<String> titles = new Vector<String>();
	private List sources;
	private final StringBuilder log = new StringBuilder();
	private boolean reportProgress = true;
	private String target;

	public void setReportProgress(boolean reportProgress) {
		this.reportProgress = reportProgress;
	}

	/**
	 * Reads the file or the files of the folder as tracks.
	 */
	public void load(String directory, String name) throws IOException, CancelledException, ParseFailureException {
		File source = directory == null ? new File(name) : new File(directory, name);
		File[] files = source.isDirectory() ? source.listFiles() : new File[] { source };
		if (files == null) {
			throw new IOException(source.getPath());
		}
		SettingsWriter progress = reportProgress ? AppRuntime.getLogSink() : null;
		if (progress != null) {
			progress.setProgressMax(files.length);
		}
		for (int i = 0; i < files.length; i++) {
			if (files[i].isFile() && !files[i].isHidden()) {
				read(files[i]);
			}
			if (progress != null) {
				progress.advanceProgress();
				if (progress.isCancelled()) {
					throw new CancelledException();
				}
			}
		}
	}

	/**
	 * Reads an archive's index: its tracks, without a progress report.
	 */
	public void importEmpty(String directory, String name) throws DefaultMessageException {
		try {
			load(directory, name);
		}
		catch (IOException e) {
			throw new DefaultMessageException(e.getMessage());
		}
		catch (ParseFailureException e) {
			throw new DefaultMessageException(e.getMessage());
		}
	}

	private void read(File file) throws IOException, ParseFailureException {
		Vector<StringBuilder> records = new Vector<StringBuilder>();
		Vector<String> headers = new Vector<String>();
		StringBuilder residues = null;
		String title = null;
		// a compressed file (gzip, bzip2) is read through its decompressing stream
		int compression = file.length() > 0 ? new SequenceFile(file).getCompression() : 0;
		InputStream in = new FileInputStream(file);
		BufferedReader reader = new BufferedReader(new InputStreamReader(
				compression == 0 ? in : SequenceFile.openDecompressed(in, file.getName(), compression)));
		try {
			String line;
			while ((line = reader.readLine()) != null) {
				line = line.trim();
				if (line.startsWith(">")) {
					title = line.substring(1).trim();
					residues = null;
				}
				else if (line.length() > 0) {
					if (residues == null) {
						residues = new StringBuilder();
						records.add(residues);
						headers.add(title);
					}
					residues.append(line);
				}
			}
		}
		finally {
			reader.close();
		}
		if (records.isEmpty()) {
			throw new ParseFailureException(file.getPath());
		}
		// one record is named by its file; several, each by the first word of its header
		for (int i = 0; i < records.size(); i++) {
			String header = headers.get(i);
			String name = records.size() == 1 ? file.getName()
					: header == null || header.length() == 0 ? file.getName() + "." + (i + 1) : header.split("\\s+")[0];
			tracks.add(new Item(name, records.get(i).toString()));
			titles.add(header);
		}
	}

	/** Takes the tracks from the payloads of a run: label and data. */
	public void setDescriptors(List<Payload> payloads) {
		for (Payload payload : payloads) {
			tracks.add(new Item(payload.getLabel(), new String(payload.getData())));
			titles.add(payload.getLabel());
		}
	}

	/** Keeps the records that the import came from. */
	public void setSources(List sources) {
		this.sources = sources;
	}

	public List getSources() {
		return sources;
	}

	public String[] getNames() {
		String[] names = new String[tracks.size()];
		for (int i = 0; i < names.length; i++) {
			names[i] = tracks.get(i).getName();
		}
		return names;
	}

	public String[] getTitles() {
		return titles.toArray(new String[titles.size()]);
	}

	public Item[] getTracks() {
		return tracks.toArray(new Item[tracks.size()]);
	}

	/** Whether a track has the name of an item that the session holds. */
	public boolean hasDuplicateNames() {
		FolderStore session = App.getSession();
		for (Item track : tracks) {
			if (session.findItem(track.getName()) != null) {
				return true;
			}
		}
		return false;
	}

	/** Adds the tracks whose names the session does not hold yet. */
	public void process() {
		FolderStore session = App.getSession();
		Vector<Item> added = new Vector<Item>();
		for (Item track : tracks) {
			if (session.findItem(track.getName()) == null) {
				added.add(track);
			}
		}
		tracks.removeAll(added);
		session.addItems(added, true);
	}

	/** Adds all the tracks left. */
	public void processWithDefaults() {
		App.getSession().addItems(new Vector<Item>(tracks), true);
		tracks.clear();
	}

	/** Adds all the tracks to the session, under the name of the target. */
	public void commit(String target) {
		this.target = target;
		processWithDefaults();
	}

	public String getTarget() {
		return target;
	}

	public void logMessage(String message, boolean error) {
		log.append(message).append('\n');
		if (error) {
			AppRuntime.printLine(message);
		}
	}

	public void logInfo(String message) {
		logMessage(message, false);
		SettingsWriter sink = AppRuntime.getLogSink();
		if (sink != null) {
			sink.showMessage(message, 1);
		}
	}

	public void clearLog() {
		log.setLength(0);
	}

	/** The largest number of samples that a child of the block holds. */
	public static int maxChannels(EntryList2 children) {
		int max = 0;
		for (int i = 0; i < children.size(); i++) {
			int[] samples = children.get(i).getSamples();
			if (samples != null && samples.length > max) {
				max = samples.length;
			}
		}
		return max;
	}

	/** Pads the samples of each child of the block with silence to the length. */
	public static void fillSilence(TextBlock block, int length) {
		EntryList2 children = block.getChildren();
		for (int i = 0; i < children.size(); i++) {
			SampleBuffer child = children.get(i);
			int[] samples = child.getSamples();
			if (samples != null && samples.length < length) {
				int[] padded = new int[length];
				System.arraycopy(samples, 0, padded, 0, samples.length);
				child.setSamples(padded);
			}
		}
	}
}
