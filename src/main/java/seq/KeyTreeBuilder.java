/*
 * Builds a KeyStore from the Profile items a SeqHandler supplies, with a Worker's progress value
 * also acting as a mode switch. build sorts the items and turns each one that shouldInclude
 * rejects into a Sequence, then creates the KeyStore. It then turns each accepted item into a
 * Contig and adds it to the tree. The Contig's consensus is the item's own node, and its reads are
 * built from the items of the item's Document2. exportEntries later writes one contig's reads back
 * into their profiles and passes them to the handler, and clear and dispose release the tree.
 */
package seq;

import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import keyserver.Contig;
import keyserver.EmptyException;
import keyserver.KeyIndex;
import keyserver.KeyStore;
import keyserver.RecordCursor;
import keyserver.Sequence;

public class KeyTreeBuilder {
	private Worker t1;
	private SeqHandler src;
	private Vector entries;
	private boolean hashed;
	private Sequence[] seqs;
	/**
	 * n is the total item count, k counts standalone nodes and m counts contigs, all set by build.
	 */
	private int n;
	private int m;
	private int k;
	private KeyStore tree;
	/**
	 * Each entry is the seqs index that an item accepted by addToGroup was given.
	 */
	private Vector<Integer> start = new Vector<Integer>();
	private int index;
	/**
	 * Maps a label to its dictionary translation; filled by storeValue and returned by getGroups.
	 */
	private Hashtable hash;
	private SpellDictionary dict;
	/**
	 * Maps a path to the labels found under it; filled by addToGroup and returned by getValues.
	 */
	private Hashtable alts;
	/**
	 * Prefixes used for messages in storeValue, resolveNode, exportEntries and printDetails.
	 */
	private static final String[] strings;

	// decodes the string table: two packed blocks, each with its own key
	static {
		String[] decoded = new String[9];
		int count = 0;
		String packed = "";
		int length = "".length();
		char width = '\u0012';
		int pos = -1;
		java.util.Arrays.fill(decoded, "");
		outer: while (length > 0) {
			int key = 58;
			pos++;
			String part = packed.substring(pos, pos + width);
			int stage = -1;
			while (true) {
				String text = decode(key, toChars(part));
				switch (stage) {
				case 0:
					decoded[count++] = text;
					if ((pos += width) < length) {
						width = packed.charAt(pos);
						break;
					}
					break outer;
				default:
					decoded[count++] = text;
					if ((pos += width) < length) {
						width = packed.charAt(pos);
						continue outer;
					}
					packed = "";
					length = "".length();
					width = '\n';
					pos = -1;
					break;
				}
				key = 109;
				pos++;
				part = packed.substring(pos, pos + width);
				stage = 0;
			}
		}
		strings = decoded;
	}

	public KeyTreeBuilder(Worker t, SeqHandler h) {
		this.t1 = t;
		this.src = h;
	}

	private boolean matchesFilter(Profile a) {
		FolderStore app = App.getSession();
		String[] c = app.getSelectedNames();
		return containsName(c, a);
	}

	/**
	 * Returns false for a null or empty array, otherwise stops at the first name equal to the
	 * label, so {"a","b"} with label "b" gives true at i = 1.
	 */
	private boolean containsName(String[] d, Profile a) {
		App.getSession();
		boolean returnValue = true;
		String match = a.getLabel();
		if (d == null || d.length < 1) {
			returnValue = false;
		} else {
			for (int i = 0; i < d.length; i++) {
				returnValue = d[i].equals(match);
				if (returnValue == true) {
					break;
				}
			}
		}
		return returnValue;
	}

	/**
	 * Must run before the getters and before exportEntries, because it fills seqs, the counters
	 * and the tree.
	 */
	protected void build(boolean doPrint) {
		this.dict = SpellDictionary.getInstance();
		this.entries = src.getItems();
		if (usesLookupMaps() == true) {
			// The capacity is 1.5 times the item count with a floor of 10, so 4 items give max(10,
			// 6.0) = 10.
			int size = (int) Math.max(10, (double) entries.size() * 1.5);
			alts = new Hashtable(size);
			this.hash = new Hashtable(size);
		}

		this.hashed = src.isReady();

		n = entries.size();
		k = 0;
		m = 0;
		seqs = new Sequence[n];
		index = 0;

		// Sorting first makes the order of seqs follow the comparator.
		Collections.sort(entries, new CacheEntryComparator(this));

		String[] x = App.getSession().getSelectedNames();
		for (Enumeration z = entries.elements(); z.hasMoreElements(); ) {
			Profile a = (Profile) z.nextElement();
			boolean filter = isStandardMode();
			if (filter && containsName(x, a)) {
				addToGroup(a);
			}
			if (!shouldInclude(a)) {
				k++;
				// index is shared with addLeaf, so contig consensus sequences are stored after
				// these standalone nodes.
				seqs[index++] = createNode(a);
				// The percentage is index * 100 / n, so index 3 of n = 12 reports 25.
				t1.setProgress((int) (((float) (index * 100) / n)));
				if (doPrint) {
					printDetails(a);
				}
			}
		}

		tree = new KeyStore(seqs, k, n, start);

		for (Enumeration e = entries.elements(); e.hasMoreElements(); ) {
			Profile a = (Profile) e.nextElement();
			if (!shouldInclude(a)) {
				continue;
			}
			// m counts the items that become contigs.
			m++;
			this.addLeaf(a);
		}
	}

	private void addToGroup(Profile a) {
		// The index is recorded before this item's node is created, so the entry points at the
		// slot that node will take.
		this.start.add(Integer.valueOf(index));
		if (usesLookupMaps() == true) {
			String path = a.getPath();
			// A null path skips the map update, but the start entry above is kept.
			if (path == null) {
				return;
			}
			if (alts.containsKey(path) == false) {
				alts.put(path, new Vector());
			}
			Vector v = (Vector) alts.get(path);
			v.add(a.getLabel());
		}
	}

	/**
	 * True only for a closed profile while progress is not 4.
	 */
	private boolean shouldInclude(Profile a) {
		if (!a.isClosed()) {
			return false;
		} else if (t1.getProgress() == 4) {
			return false;
		} else {
			return true;
		}
	}

	private Sequence createNode(Profile a) {
		byte[] b = null, c = null;
		// Valid profiles supply salt and buffer, and the others supply key and data2.
		if (a.isValid()) {
			b = a.getSalt();
			c = a.getBuffer();
		} else {
			b = a.getKey();
			c = a.getData2();
		}
		Sequence s = new Sequence(a.getLabel(), b);
		s.setAttachment(a);
		// Qualities are attached only when the handler reported ready during build.
		if (hashed) {
			s.setQualities(c);
		}
		// Mode 5 stores a translation for every node, while mode 6 stores one only for nodes whose
		// label is not in the session selection.
		if (isModeFive()) {
			this.storeValue(a);
		} else if (isModeSix()) {
			if (matchesFilter(a)) {
				return s;
			}
			this.storeValue(a);
		}
		return s;
	}

	private void storeValue(Profile a) {
		String s = a.getLabel();
		String n = dict.translate(a);
		// A missing translation is reported with the label and nothing is stored.
		if (n == null) {
			App.reportValue(strings[4] + s + "");
			return;
		}
		hash.put(s, n);

	}

	public Hashtable getValues() {
		return alts;
	}

	public Hashtable getGroups() {
		return this.hash;
	}

	/**
	 * In mode 1 a session selection is required, otherwise EmptyException is thrown. For a folder
	 * root, the node is built from the item the session finds in that folder, and a is reattached
	 * so the sequence still refers to the original profile.
	 */
	private Sequence resolveNode(Profile a) {
		Sequence s;
		if (t1.getProgress() == 1) {
			FolderStore app = App.getSession();
			if (app.hasSelection()) {
				Document2 root = (Document2) ((Segment2) a).getNode();
				if (root.isFolder()) {
					Item attn = app.findItemInFolder(root);
					s = createNode(new Segment2(attn, a));
					s.setAttachment(a);
				} else {
					s = createNode(a);
				}
			} else {
				throw new EmptyException(strings[6]);
			}
		} else {
			s = createNode(a);
		}
		return s;
	}

	/**
	 * The consensus must be set before addChildren, because createChild reads its attachment as
	 * the parent. Overlaps are resolved only after all reads are added.
	 */
	private void addLeaf(Profile a) {
		Contig contig = new Contig(a.getLabel());
		Sequence s = resolveNode(a);
		Segment2 f = (Segment2) a;
		Document2 root = (Document2) f.getNode();
		if (root.isFolder() == true) {
			contig.build(true);
		}
		this.seqs[this.index++] = s;
		contig.setConsensus(s);
		this.addChildren(f, contig);
		contig.resolveOverlaps();
		tree.addEntry(contig);
	}

	private void addChildren(Segment2 a, Contig Contig) {
		Item anchor = null;
		Document2 root = (Document2) a.getNode();
		if (root.isFolder()) {
			anchor = App.getSession().findItemInFolder(root);
		}
		Item[] children = root.getItems();
		for (int i = 0; i < children.length; i++) {
			Item attn = children[i];
			RecordCursor read = createChild(attn, Contig);
			// The anchor is matched by identity, not by equals.
			if (attn == anchor) {
				Contig.setAnchor(read);
			}
		}
	}

	private RecordCursor createChild(Item node, Contig Contig) {
		Segment2 parent = (Segment2) Contig.getConsensus().getAttachment();
		Segment2 a = new Segment2(node, parent);
		Sequence s = createNode(a);
		RecordCursor r = new RecordCursor(s);
		int start = a.getDepth();
		int clip = a.getWidth();
		// Both branches add clip, so start always becomes depth + width.
		if (start >= 0) {
			start += clip;
		} else {
			start += clip;
		}
		// For depth 10, width 3 and height 50, the offset is 10, the position is 13 and the end is
		// 60.
		r.setOffset(start - clip);
		r.setFloor(clip);
		r.setCeiling(a.getHeight());

		r.setPosition(start);
		r.setEnd(a.getDepth() + a.getHeight());
		Contig.addRead(r);
		return r;
	}

	protected Sequence[] getNodes() {
		return this.seqs;
	}

	protected int getNodeCount() {
		return this.k;
	}

	protected int getSelectedCount() {
		return this.m;
	}

	protected int getTotal() {
		return this.n;
	}

	protected KeyStore getTree() {
		return this.tree;
	}

	protected boolean isHashed() {
		return this.hashed;
	}

	/**
	 * e is passed to createFeature, i is the running count of reads already exported and j is the
	 * total used for the percentage. Because i is a local copy, the caller does not see its
	 * increments.
	 */
	protected void exportEntries(int e, Contig Contig, int i, int j) {
		Sequence s = Contig.getConsensus();
		int n = Contig.getReadCount();
		Profile[] feats = new Profile[n];
		int p = 0;
		// Progress is reported about once per percent, so j = 250 gives f = 2, and at i = 50 it
		// reports 20.
		int f = (int) (Math.max(1, j / 100));
		Contig.sortReads();
		RecordCursor read;
		for (Contig.rewind(); (read = Contig.next()) != null; ) {
			Profile a = (Profile) read.getSource().getAttachment();
			a.close();
			// The profile is enabled only while it is updated, and the finally block disables and
			// flushes it even if an update throws.
			a.setEnabled(true);
			try {
				feats[p++] = a;
				if (a.isValid()) {
					a.finish();
				}
				if (read.getSource().getAttachment() != null) {
					a.reset();
				}
				KeyIndex list = read.snapshot();
				list.freeze();
				if (list.size() > 0) {
					a.apply(list);
				}
				a.setDepth(read.getOffset());
				a.setWidth(read.getFloor());
				a.setHeight(read.getCeiling());
			} finally {
				a.setEnabled(false);
				a.flush();
			}
			++i;
			if (i % f == 0) {
				int g = (100 * i / j);
				t1.setProgress(g);
			}
		}
		// A ready handler gets the bases and the consensus length, while any other handler gets no
		// bases and a fixed 0.99.
		if (src.isReady()) {
			src.createFeature(e, s.getName(), s.getBases(), (float) (Contig.getConsensus().length()), strings[3], feats);
		} else {
			src.createFeature(e, s.getName(), null, (float) 0.99, strings[3], feats);
		}
		Contig.release();
	}

	private void printDetails(Profile node) {
		System.out.println(strings[7] + node.getLabel());
		System.out.println(strings[0] + node.isClosed());
		System.out.println(strings[2] + node.getScore());
		System.out.println(strings[8] + node.getDepth());
		System.out.println(strings[5] + node.getWidth());
		System.out.println(strings[1] + node.getHeight());
	}

	/**
	 * Modes 1 and 6 record group starts in build.
	 */
	private boolean isStandardMode() {
		return t1.getProgress() == 1
				|| t1.getProgress() == 6;
	}

	private boolean usesLookupMaps() {
		return this.isModeSix() || this.isModeFive();
	}

	private boolean isModeFive() {
		return t1.getProgress() == 5;
	}

	private boolean isModeSix() {
		return t1.getProgress() == 6;
	}

	/**
	 * Requires that build has run, because tree is closed without a null check.
	 */
	protected void clear() {
		t1 = null;
		src = null;
		if (entries != null) {
			entries.clear();
			entries = null;
		}
		seqs = null;
		tree.close();
		tree = null;
		if (this.start != null) {
			this.start.clear();
			this.start = null;
		}

	}

	/**
	 * Errors are printed rather than thrown, and after clear the tree is null, so nothing is
	 * disposed.
	 */
	public void dispose() {
		try {
			if (tree != null) {
				tree.dispose();
			}
		} catch (Exception x) {
			AppRuntime.printError(x, null, null);
		}
	}

	private static char[] toChars(String s) {
		char[] cs = s.toCharArray();
		if (cs.length == 1) {
			cs[0] ^= 0x71;
		}
		return cs;
	}

	private static String decode(int key, char[] cs) {
		for (int i = 0; i < cs.length; i++) {
			int mask;
			switch (i % 7) {
			case 0:
				mask = 78;
				break;
			case 1:
				mask = 78;
				break;
			case 2:
				mask = 26;
				break;
			case 3:
				mask = 79;
				break;
			case 4:
				mask = 102;
				break;
			case 5:
				mask = 5;
				break;
			default:
				mask = 113;
				break;
			}
			cs[i] = (char) (cs[i] ^ (key ^ mask));
		}
		return new String(cs).intern();
	}

}
