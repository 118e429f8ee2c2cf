/*
 * Exports an array of items into a folder. submit first sorts the items into complete keys, subkey
 * items and other records, and sizes a progress bar from their counts. It then writes a key dump
 * of the complete keys, two packet files built from each key's children, and two list files for
 * the subkeys and the other records. collectPackets rebuilds the three ItemList fields and
 * totalItems on every submit, and all the writers read them, so it must run before anything else.
 * Cancellation is checked after each packet in the two packet files, and progress is finished in a
 * finally block whether the export succeeds or fails.
 */
package seq;

import java.io.File;
import java.io.IOException;
import java.util.Vector;
import keyserver.DefaultMessageException;
import keyserver.ParseFailureException;

/**
 * Writes the keys and the remaining packets of an array of items to a directory.
 */
public class ExportTask implements Submitter {

	private ItemList keys;
	private ItemList subkeys;

	private ItemList otherPackets;

	/**
	 * Progress units counted by collectPackets: the item counts of the complete keys, plus one per
	 * subkey item and one per other record; startProgress multiplies this by three.
	 */
	private int totalItems;

	/**
	 * The log sink is fetched once, when the task is constructed, and is shared by every step of
	 * submit.
	 */
	private SettingsWriter progress = AppRuntime.getLogSink();
	/**
	 * These two values are set directly with setProgressValue rather than added with
	 * advanceProgress.
	 */
	private final int archiveProgress = 90;
	private final int doneProgress = 100;

	/**
	 * Writes all keys and packets to a directory.
	 * @param	keyArray
	 * @param	archiveName
	 * @param	archivePath
	 * @throws	IOException
	 * @throws	DefaultMessageException	the operation was canceled
	 * @throws	ParseFailureException
	 */
	@Override
	public void submit(
		Item[] keyArray,
		String archiveName,
		String archivePath)
		throws IOException, ParseFailureException,
			   DefaultMessageException {
		// This call must come before startProgress, which reads totalItems, and before the
		// writers, which read the lists it fills.
		collectPackets(keyArray);
		startProgress();
		File archiveFolder = new
			File(archivePath);
		try {
			// The key dump, the two packet files and the two lists are written in this order; the
			// progress value is set to 90 after the subkey list and to 100 after the last list.
			writeArchive(archiveFolder, archiveName);
			writeKeyFile(archiveFolder);
			writeUserIdFile(archiveFolder);
			writeSubkeyList(archiveFolder, archiveName);
			progress.setProgressValue(archiveProgress);
			writeOtherList(archiveFolder, archiveName);
			progress.setProgressValue(doneProgress);
		}
		finally {
			progress.finishProgress();
		}
		progress.finishProgress();
	}
	private void collectPackets(Item[] keyArray) {
		totalItems = 0;
		this.keys = new ItemList();
		this.subkeys = new ItemList();
		this.otherPackets = new ItemList();
		// Each item lands in at most one list; a Document2 that is not complete, not detached and
		// has zero length is dropped.
		for(int l = 0,lj = keyArray.length;l < lj;l++) {
			Item g =
				keyArray[l];
			if(g instanceof Document2) {
				Document2 k =
					(Document2) g;
				if(k.isComplete()) {
					this.keys.add(k);
					totalItems += k.getItemCount();
				}
				else if(k.isDetached())
					subkeys.addAll(k.getItems());
				else if(k.getLength() > 0) // a document that is no key is its own record (name, bases); a plain folder has none
					otherPackets.add(k);
			}
			else {
				// An item outside a Document2 counts as a subkey when the session reports a parent
				// folder for it, and as an other record otherwise.
				if(App.getSession().getParentFolder(g) == null)
					otherPackets.add(g);
				else subkeys.add(g);
			}
		}
		totalItems += subkeys.size();
		totalItems += otherPackets.size();
	}
	private void writeKeyFile(File d)
		throws IOException,
			   ParseFailureException,
			   DefaultMessageException {
		File f = new File(d, labels[2]);
		writePacketFile(f, 50);
	}
	private void writeUserIdFile(File d)
		throws IOException,
			   ParseFailureException,
			   DefaultMessageException {
		File f = new File(d, labels[1]);
		writePacketFile(f, 60);
	}
	private void writePacketFile(File f,
		int packetType) throws IOException,
		ParseFailureException,
		DefaultMessageException {
		// write packets to file
		BatchSender ww =
			ModeFactory.createByType(
				packetType,
				IconLoader.resolvePath(f.getPath()));
		for(int l = 0;l
			   < keys.size();l++) {
			Document2 k =
				(Document2) keys.get(l);
			ItemList h =
				k.getChildren();
			// Only the type-60 file writes each key's children in rearranged order; the type-50
			// file keeps getChildren order.
			if(packetType == 60)
				h = h.rearranged();
			for(int m = 0;
				   m < h.size();m++) {
				Item g =
					h.get(m);
				SpanList x =
					new SpanList(g);
				ww.sendAndFinish(x, null);
				progress.advanceProgress();
				// The check runs after each packet is sent, so the packet just written stays in
				// the file when the exception is thrown.
				if(progress.isCancelled())
					throw new
						DefaultMessageException(labels[3]);
			}
		}
	}
	private void writeArchive(File archiveFolder,
		String archiveName)
		throws IOException,
			   ParseFailureException,
			   DefaultMessageException {
		// The dump goes to a file named archiveName inside the labels[4] subfolder, which is the
		// same folder writeList uses.
		KeyDumpWriter m =
			new KeyDumpWriter();
		File d =
			new File(archiveFolder, labels[4]);
		File f =
			new File(d, archiveName);
		m.export(keys, f);
	}
	private void writeSubkeyList(File keyFolder,
		String keyName) throws IOException,
		ParseFailureException,
		DefaultMessageException {
		writeList(labels[5], subkeys,
			keyFolder, keyName);
	}
	private void writeOtherList(File keyFolder,
		String keyName) throws IOException,
		ParseFailureException,
		DefaultMessageException {
		writeList(labels[6], otherPackets,
			keyFolder, keyName);
	}
	private void writeList(String writerType,
		ItemList h, File d, String n)
		throws IOException,
		DefaultMessageException,
		ParseFailureException {
		// The list file name is the archive name with writerType appended, so the subkey list and
		// the other-records list differ only by that suffix.
		String p =
			(new File(d, labels[4])).getPath();
		n +=
			writerType;
		Vector v = new Vector();
		for(int m = 0;m < h.size();m++) {
			Item g =
				h.get(m);
			SpanList spanList = new SpanList(g);
			v.add(spanList);
		}
		// A type-20 sender writes the whole vector in one sendAll call; an empty list still
		// creates the sender and sends an empty vector.
		BatchSender r =
			ModeFactory.createByType(
				20, p);
		r.sendAll(v, n);
	}
	private void startProgress() {
		progress.setStatus(labels[0], true);
		// Example: two complete keys with five items each, three subkey items and one other record
		// give totalItems = 14 and a maximum of 42.
		progress.setProgressMax(
			totalItems * 3);
	}

	private static final String[] labels;
	static{
		String[] decoded=new String[7];
		int i = 0;

		String s = "";
		int length = "".length();
		char encryptedChar = '\u0012';
		int keyPart = -1;
        java.util.Arrays.fill(decoded, "");
        outer:
        while (length > 0)
        {
            int key = 8;
            keyPart++;
            String segment = s.substring(keyPart, keyPart + encryptedChar);

            int keyCounter=-1;
            while (true)
            {
                String decryptedChar = xorDecode(key, decodeChars(segment));
                switch(keyCounter)
                {
                case 0:
                    decoded[i++] = decryptedChar;
                    if ((keyPart += encryptedChar) < length)
                    {
                        encryptedChar = s.charAt(keyPart);
                        break;
                    }
                    break outer;
                default:
                    decoded[i++] = decryptedChar;
                    if ((keyPart += encryptedChar) < length)
                    {
                        encryptedChar = s.charAt(keyPart);
                        continue outer;
                    }

                    s = "";
                    length = "".length();
                    encryptedChar = '\t';
                    keyPart = -1;
                    break;
                }
                key = 30;
                keyPart++;
                segment = s.substring(keyPart, keyPart + encryptedChar);
                keyCounter = 0;
            }
        }
        labels = decoded;
    }
	private static char[] decodeChars(String	s) {
		char[] chars;
		if((chars = s.toCharArray()).length < 2)
			for(int i = 0;i < 1;i++)
				chars[i] ^= 100;
		return chars;
	}
	/**
	 * Each character is XORed in place with the key combined with one of seven constants picked by
	 * index mod 7; the input array itself is changed, and the result is interned.
	 */
	private static String xorDecode(int key, char[] input) {
		char[] chars;
		int count = (chars = input).length;
		int index = 0;
		while(count > index) {
			switch(index % 7) {
			case 0:
				chars[index] ^= key ^ 0x45;
				break;
			case 1:
				chars[index] ^= key ^ 0x4d;
				break;
			case 2:
				chars[index] ^= key ^ 40;
				break;
			case 3:
				chars[index] ^= key ^ 0x59;
				break;
			case 4:
				chars[index] ^= key ^ 126;
				break;
			case 5:
				chars[index] ^= key ^ 0x10;
				break;
			default:
				chars[index] ^= key ^ 100;
			}
			index++;
		}
		String s = new String(chars);
		return s.intern();
	}
}
