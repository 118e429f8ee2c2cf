/*
 * Wraps the session's selected items and child folders as Segment2 entries, hands them to a
 * SequenceWorker (optionally behind a ProgressDialog3), and turns each group passed to
 * createFeature into a new Document2 folder held in pending. load fills entries and must run
 * before run. reset then registers, renames, reorders and reloads the pending folders in the
 * session, and moves header-named items. reset and clear both end in reset2, which drops every
 * reference, so a builder is not loaded again afterwards. The mode field decides how entries are
 * collected and how new folders are named and flagged.
 */
package seq;

import java.awt.Frame;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.TreeMap;
import java.util.Vector;

// ---------------------------------------------------------------------------
//  ResultBuilder
//
//	Builds entries from the session's items and groups them into new
//	documents.
// ---------------------------------------------------------------------------

public class ResultBuilder implements SeqHandler
{
	/**
	 * Owner window for the progress dialog, taken from App in load.
	 */
	private Frame frame;

	/**
	 * Passed to the progress dialog, and used for a status message when waiting on the worker is
	 * interrupted.
	 */
	private SettingsWriter settings;

	/**
	 * Session store set in load; nulled by reset2, after which the methods that use it cannot run.
	 */
	private FolderStore context;

	/**
	 * Folders created by createFeature, in creation order; reset copies them into an array and
	 * registers them.
	 */
	private Vector pending = new Vector();
	/**
	 * Segment2 wrappers built by collectEntries; getItems hands out this vector itself, not a
	 * copy.
	 */
	private Vector entries = new Vector();

	/**
	 * Reported by isReady; collectEntries can set it false, and nothing here sets it back to true.
	 */
	private boolean complete = true;

	/**
	 * Only modes 1, 2, 4, 5 and 6 start a worker in run; the default is 2.
	 */
	private int mode = 2;

	/**
	 * Column headers feed loadDefaults and row headers feed commitLinks; both do nothing while
	 * this is null.
	 */
	private HeaderSet options;

	/**
	 * Set by registerAll: folders whose final name equals string table entry 5 count here, the
	 * others in missCount, which getSize returns.
	 */
	private int hitCount;
	private int missCount;
	/**
	 * Number of items commitLinks moved; returned by getCount.
	 */
	private int keyCount;

	/**
	 * Name-ordered snapshot of the session's items, kept from start until finish.
	 */
	private TreeMap savedState;

	/**
	 * Built only when the document set has a non-empty selection; each new folder is added and
	 * applied to it.
	 */
	private ReportGroup helper;

	/**
	 * Filled once by the static initializer; entries 0 to 5 are read by this class.
	 */
	private static final String[] decodedStrings;

//---------------------------------------------------------------------------

	public void init()
	{
		// Uses the session's selected items and child folders as the two input sets.
		context = App.getSession();
		load(context.getSelectedItems(), context.getChildFolders());
	}

//---------------------------------------------------------------------------

	public void load(Item[] items1, Document2[] items2)
	{
		// Logs string table entry 4 before collecting, and entry 3 after.
		SequenceWorker.logMessage(decodedStrings[4]);

		context = App.getSession();
		// The value read here is passed, negated, to setOffline at the end unless ListenerHub is
		// disabled.
		boolean offline1 = ProgressDialog3.isOnline();

		frame = App.getFrame();
		settings = App.getSettingsWriter();

		// Reset per load so repeated loads do not pile up entries or pending folders; complete is
		// not reset here.
		keyCount = 0;

		entries.removeAllElements();
		pending.removeAllElements();

		// Both input sets are collected as top level (isDoc false), so their entries are shown in
		// every mode but 4.
		collectEntries(items1, false);
		collectEntries(items2, false);
		// Without a non-empty selection helper keeps whatever it held before.
		setupHelper();
		context.rebuildMaps();

		SequenceWorker.logMessage(decodedStrings[3]);

		if (!ListenerHub.isDisabled())
		{
			ProgressDialog3.setOffline(!offline1);
		}
	}

//---------------------------------------------------------------------------

	private void setupHelper()
	{
		// The selection comes from the document set, not from the session passed to load.
		ItemList items = App.getDocumentSet().getSelection();

		if (items != null && !items.isEmpty())
		{
			helper = new ReportGroup();
			helper.add(items);
		}
	}

//---------------------------------------------------------------------------

	public void setMode(int mode)
	{
		// Set before run, since run, collectEntries, createFeature and chooseKey all read it.
		this.mode = mode;
	}

//---------------------------------------------------------------------------

	public void reload()
	{
		// Shows the dialog only when the application is not headless.
		run(!App.isHeadless());
	}

//---------------------------------------------------------------------------

	public void run(boolean showDialog)
	{
		// When this is true and the dialog path was taken, run returns after the dialog; the
		// worker is started directly only when showDialog is false and this is true.
		boolean offline1 = ProgressDialog3.isOnline();

		if (showDialog)
		{
			ProgressDialog3 d = new ProgressDialog3(frame, this, settings);

			try
			{
				// The dialog is shown and its task started only when initialize accepts the mode.
				if (d.initialize(mode))
				{
					d.show();
					d.startTask();
				}
			}
			catch (OutOfMemoryError ex)
			{
				// Running out of memory in the dialog disposes it and reports the error instead of
				// letting it escape.
				d.dispose();
				App.reportError(ex);
			}

			if (offline1)
			{
				return;
			}
		}

		// Any other mode, such as 3, falls through without starting a worker.
		switch (mode)
		{
			case 1:
			case 2:
			case 4:
			case 5:
			case 6:
				{
					Worker t = new SequenceWorker(mode);

					if (offline1)
					{
						t.process(this, null);
						t.start();

						try
						{
							// join blocks the caller until the worker ends, so the call returns
							// with the work done.
							t.join();
						}
						catch (InterruptedException ex2)
						{
							settings.setStatus(decodedStrings[2]);
						}
					}
				}
		}
	}

//---------------------------------------------------------------------------

	private void collectEntries(Item[] items, boolean isDoc)
	{
		// When this reports true the loop stops at the first item and collects nothing.
		boolean offline1 = ProgressDialog3.isOffline();

		if (items == null)
		{
			return;
		}

		int dirCount = 0;
		int i = 0;
		int tally;

		while (true)
		{
			if (i < items.length)
			{
				Item item = items[i];
				tally = item instanceof Document2 ? 1 : 0;

				if (offline1)
				{
					break;
				}

				Segment2 item2;

				build:
				{
					// Outside mode 4 a Document2 becomes a self-parented entry and is not
					// expanded.
					if (tally != 0 && mode != 4)
					{
						item2 = new Segment2((Document2) item);

						if (!offline1)
						{
							break build;
						}
					}

					// In mode 4 an expanded Document2 is replaced by its children, collected as
					// nested (isDoc true) and so hidden; it adds no entry itself.
					if (item instanceof Document2 && ((Document2) item).isExpanded())
					{
						collectEntries(((Document2) item).getItems(), true);

						item2 = null;

						if (!offline1)
						{
							break build;
						}
					}

					// Each remaining item is wrapped with a separate wrapper of its parent folder,
					// whose label countKeys later reads.
					Document2 parent = context.getParentFolder(item);

					if (!item.isLeaf())
					{
						dirCount++;
					}

					boolean displayed = false;

					// In mode 4 a Document2 with no parent folder becomes its own parent; offline1
					// is false here, so entries reached in mode 4 stay hidden.
					if (mode == 4)
					{
						if (parent == null && item instanceof Document2)
						{
							parent = (Document2) item;

							if (offline1)
							{
								displayed = !isDoc;
							}
						}
					}
					else
					{
						displayed = !isDoc;
					}

					Segment2 item5 = new Segment2(parent);

					item2 = new Segment2(item, item5);

					item2.setVisible(displayed);
				}

				if (item2 != null)
				{
					entries.add(item2);
				}

				i++;

				if (!offline1)
				{
					continue;
				}
			}

			// tally is reused to carry the count of non-leaf items out of the loop.
			tally = dirCount;
			break;
		}

		// Compares against all entries collected so far, across both input sets and recursion: 3
		// non-leaf items among 25 entries gives 30 >= 25 and clears complete, while 2 gives 20 and
		// keeps it.
		if (tally > 0 && (dirCount * 10) >= entries.size())
		{
			complete = false;
		}
	}

//---------------------------------------------------------------------------

	@Override
	public Vector getItems()
	{
		return entries;
	}

//---------------------------------------------------------------------------

	@Override
	public boolean isReady()
	{
		return complete;
	}

	@Override
	public Profile createFeature(int invalidFlags, String files, byte[] data,
		float attenuation, String title, Profile[] courses)
	{
		// Only the length of files is used, to size the new folder.
		Document2 bookmark = new Document2(files.length());
		boolean offline2 = ProgressDialog3.isOffline();

		bookmark.clear();

		bookmark.setName(chooseKey(courses));

		// Modes 1 and 6 flag a folder built from more than one member with 6.
		boolean selected1 = mode == 1 || mode == 6;

		if (selected1 && courses.length > 1)
		{
			bookmark.setFlags(6);
		}

		// The returned wrapper is self-parented, so its label is the new folder's name.
		Segment2 ref = new Segment2(bookmark);

		boolean selected2 = false;
		boolean isFolder;
		int i = 0;

		while (true)
		{
			if (i < courses.length)
			{
				// Every element of courses must be a Segment2; its wrapped item is added to the
				// folder.
				Item course2 = ((Segment2) courses[i]).getNode();

				isFolder = course2 instanceof Document2;

				if (offline2)
				{
					break;
				}

				if (isFolder)
				{
					selected2 = true;
				}

				bookmark.add(course2);

				i++;

				if (!offline2)
				{
					continue;
				}

				// The list is then normalized and tagged, the helper is applied, and the folder's
				// width and height are set to 0 and its length minus one.
				ListenerHub.setDisabled(ListenerHub.isDisabled());
			}

			bookmark.normalize();

			tagIfEnabled(bookmark);

			if (helper != null)
			{
				helper.add(bookmark);
				helper.apply();
			}

			bookmark.setWidth(0);
			bookmark.setHeight(bookmark.length() - 1);

			isFolder = selected2;
			break;
		}

		// If any member is itself a Document2 the folder also gets flag 10; with two members in
		// mode 1, one of them a folder, setFlags is called with 6 and then 10.
		if (isFolder)
		{
			bookmark.setFlags(10);
		}

		pending.add(bookmark);
		bookmark.flush();

		return ref;
	}

//---------------------------------------------------------------------------

	private String chooseKey(Profile[] features)
	{
		String name = "";

		// Modes 5 and 6 translate a member's name, mode 4 uses string table entry 0, and every
		// other mode takes the most common parent label.
		if (mode == 6 || mode == 5)
		{
			name = lookupName(features);
		}
		else if (mode == 4)
		{
			name = decodedStrings[0];
		}
		else
		{
			name = mostFrequent(countKeys(features));
		}

		return name;
	}

//---------------------------------------------------------------------------

	private String lookupName(Profile[] features)
	{
		Profile feature = firstMatch(features);
		// String table entry 1 is kept when translate throws, including when features is empty and
		// no match exists.
		String name = decodedStrings[1];

		try
		{
			name = SpellDictionary.getInstance().translate(feature);
		}
		catch (Exception ex)
		{
		}

		return name;
	}

//---------------------------------------------------------------------------
	
	private Profile firstMatch(Profile[] features)
	{
		// Returns the first item that is not selected in the session, or
		// the last item when all of them are selected.

		Segment2 output = null;
		// An empty array returns null; each element must be a Segment2, matched to the session by
		// its item's name.
		boolean offline1 = ProgressDialog3.isOffline();
		FolderStore archive = App.getSession();
		
		int i = 0;
		
		while (i < features.length)
		{
			output = (Segment2) features[i++];
			
			if (offline1)
			{
				break;
			}
			
			if (!archive.isSelected(archive.findItemByName(output.getNode().getName())))
			{
				break;
			}
			
			if (offline1)
			{
				break;
			}
		}

		return output;
	}

//---------------------------------------------------------------------------

	private String mostFrequent(Hashtable counter)
	{
		// When this is false the first key the Hashtable enumerates is returned without counting.
		boolean offline1 = ProgressDialog3.isOnline();
		String tag = "";

		if (!counter.isEmpty())
		{
			Enumeration k = counter.keys();
			int bestWeight = 0;

			while (k.hasMoreElements())
			{
				String current = (String) k.nextElement();

				if (!offline1)
				{
					return current;
				}

				int weight = ((Integer) counter.get(current)).intValue();

				// Strict comparison keeps the first key enumerated among equal counts: {A=3, B=5}
				// gives B. An empty table gives the empty tag.
				if (weight > bestWeight)
				{
					bestWeight = weight;
					tag = current;

					if (!offline1)
					{
						break;
					}
				}
			}
		}
		
		return tag;
	}

//---------------------------------------------------------------------------

	private Hashtable countKeys(Profile[] features)
	{
		Hashtable counter = new Hashtable();

		boolean offline1 = ProgressDialog3.isOffline();
		String[] notTagged = context.getNamesWithFlag();

		int i = 0;
		boolean offline2 = offline1;
		
		while (i < features.length)
		{
			// copy returns the entry's parent wrapper, so keys are parent labels: parents A, A, B
			// give A=2, B=1.
			String key = ((Segment2) features[i]).copy().getLabel();

			// Names the session reports from getNamesWithFlag are never counted.
			if (!containsString(key, notTagged))
			{
				// When offline2 is true only the first feature is counted, always as 1.
				if (counter.containsKey(key) && !offline2)
				{
					Integer newItem = new Integer(
						((Integer) counter.get(key)).intValue() + 1);

					counter.put(key, newItem);
				}
				else
				{
					counter.put(key, new Integer(1));
				}
			}

			i++;

			if (offline2)
			{
				break;
			}
		}

		return counter;
	}

//---------------------------------------------------------------------------

	private boolean containsString(String s1, String[] strings)
	{
		boolean offline2 = ProgressDialog3.isOffline();
		boolean offline1 = false;
		int i = 0;

		// Stops at the first equal string; an empty array returns false, and s1 must not be null.
		while (i < strings.length)
		{
			offline1 = s1.equals(strings[i]);
			
			if (offline2)
			{
				break;
			}
			
			if (offline1)
			{
				break;
			}
			
			i++;
			
			if (offline2)
			{
				break;
			}
		}

		return offline1;
	}

//---------------------------------------------------------------------------

	private void registerAll(Document2[] items)
	{
		// Linked folders are resolved and moved before names are collected, so uniquifying sees
		// the final layout.
		resolveLinks(items);

		context.moveFoldersToParents(items);

		Collection uniqueNames = context.getAllNames();

		// Collects the lower-case names of everything nested under the new folders, but not their
		// own top-level names.
		collectKeys(items, uniqueNames, true);

		boolean offline1 = ProgressDialog3.isOffline();

		hitCount = 0;
		missCount = 0;

		int i = 0;
		boolean offline2 = offline1;

		while (i < items.length)
		{
			Document2 entry = items[i];
			// Each folder is renamed against the collection and its lower-case name added, so
			// later folders in the array avoid it too.
			context.uniquifyFolderName(entry, 0, uniqueNames);
			String title = entry.getName();

			uniqueNames.add(title.toLowerCase());

			if (title.equals(decodedStrings[5]))
			{
				hitCount++;

				if (offline2)
				{
					missCount++;
				}
			}
			else
			{
				missCount++;
			}

			i++;

			if (offline2)
			{
				break;
			}
		}
	}

//---------------------------------------------------------------------------

	private void resolveLinks(Document2[] items)
	{
		boolean offline1 = ProgressDialog3.isOffline();
		int i = 0;
		boolean offline2 = offline1;
		
		while (i < items.length)
		{
			Document2 d1 = items[i];

			try
			{
				// A folder reached through a link at level 1 passes on a copy of its link list and
				// sets status 1 on this folder.
				Document2 d2 = findLinked(d1);

				if (d2 != null && d2.getLevel() == 1)
				{
					d1.setStatus(1);
					d1.setLinks(d2.getLinks().copyItems());
				}
			}
			catch (Exception ex)
			{
			}

			i++;

			if (offline2)
			{
				break;
			}
		}
	}

//---------------------------------------------------------------------------

	private Document2 findLinked(Document2 item)
	{
		// When this is false only the first link is checked; null links are skipped.
		boolean offline1 = ProgressDialog3.isOnline();

		ItemList links = item.getLinks();

		int j = 0;
		
		while (j < links.size())
		{
			Item playlist = links.get(j);

			if (playlist != null)
			{
				// Returns the first parent folder found that is itself linked, or null when none
				// is.
				Document2 folder2 = context.findParentFolder(playlist);

				if (folder2 != null && folder2.isLinked())
				{
					return folder2;
				}
			}

			j++;
			
			if (!offline1)
			{
				break;
			}
		}

		return null;
	}

//---------------------------------------------------------------------------

	private void collectKeys(Item[] items, Collection keys, boolean level1)
	{
		boolean offline1 = ProgressDialog3.isOffline();
		int i = 0;
		boolean offline2 = offline1;
		
		while (i < items.length)
		{
			// The top level is skipped only on the first call; every recursive call adds names in
			// lower case.
			if (level1 != true)
			{
				keys.add(
					items[i].getName().toLowerCase());
			}

			if (items[i] instanceof Document2)
			{
				collectKeys(((Document2) items[i]).getItems(), keys, false);
			}

			i++;

			if (offline2)
			{
				break;
			}
		}
	}

//---------------------------------------------------------------------------

	@Override
	public void reset()
	{
		Document2[] entries2 = new Document2[pending.size()];

		pending.copyInto(entries2);

		// Order matters: inbox defaults first, then naming, reordering by mode, reloading, header
		// moves and a refresh, with all references dropped last.
		loadDefaults();
		registerAll(entries2);

		context.reorderFolders(entries2, mode);
		context.reloadFolders(entries2);
		commitLinks();
		context.refreshAll();
		reset2();
	}

//---------------------------------------------------------------------------

	private void tagIfEnabled(Document2 d)
	{
		if (mode == 1 || mode == 6)
		{
			// Only modes 1 and 6 refresh the folder, and only when the settings differ from their
			// defaults.
			if (GameSettings.isNotDefault())
			{
				if (d != null)
				{
					d.refresh();
				}
			}
		}
	}

//---------------------------------------------------------------------------

	private void loadDefaults()
	{
		boolean offline1 = ProgressDialog3.isOnline();

		if (options != null)
		{
			String[] tails = options.getColumnHeaders();
			int endPos = tails.length;
			Document2 items = context.getInbox();

			int i = 0;
			
			while (i < endPos)
			{
				String tail = tails[i];
				Item playlist = context.findItemByName(tail);

				// A header whose item is found becomes its parent folder's target and is added to
				// the inbox; when offline1 is false this also happens for items not found, and
				// only the first header is handled.
				if (playlist != null || !offline1)
				{
					Document2 folder = context.getParentFolder(playlist);

					if (folder != null)
					{
						folder.setTarget(playlist);
					}

					items.add(playlist);
				}

				i++;
				
				if (!offline1)
				{
					break;
				}
			}
		}
	}

//---------------------------------------------------------------------------

	private void commitLinks()
	{
		boolean offline1 = ProgressDialog3.isOnline();

		// Reset first so getCount is 0 when there are no options or nothing is moved.
		keyCount = 0;

		boolean offline2 = offline1;

		if (options != null)
		{
			String[] keys = options.getRowHeaders();
			int endPos = keys.length;
			ItemList items = new ItemList();
			
			int i = 0;
			
			while (i < endPos)
			{
				String key = keys[i];
				Item playlist = context.findItemByName(key);

				// When offline2 is false the loop stops before handling any header, leaving
				// keyCount at 0.
				if (!offline2)
				{
					break;
				}
				
				if (playlist != null || !offline2)
				{
					Document2 folder = context.getParentFolder(playlist);

					// Items whose parent folder is linked are left in place; others are moved into
					// their parent folder one at a time, then collected.
					if (!(folder != null && folder.isLinked()) || !offline2)
					{
						ItemList temp = new ItemList();
	
						temp.add(playlist);
						context.moveItemsIntoFolder(folder, temp, false);
						items.add(playlist);
					}
				}

				i++;
					
				if (!offline2)
				{
					break;
				}
			}
	
			keyCount = items.size();
	
			if (keyCount > 0)
			{
				// The collected items are moved as one batch after the loop.
				context.moveItems(items);
			}
		}
	}

//---------------------------------------------------------------------------

	public void setOptions(HeaderSet options)
	{
		this.options = options;
	}

//---------------------------------------------------------------------------

	@Override
	public void clear()
	{
		// Moves the header items first, then sets the flag on every session item before dropping
		// references.
		commitLinks();

		if (context != null)
		{
			context.applyFlagToAll(true);
		}

		reset2();
	}

	public void reset2()
	{
		// Drops every reference; pending and entries become null, so load cannot run on this
		// builder again.
		frame = null;
		settings = null;

		if (context != null)
		{
			context.clearMaps();
			context = null;
		}

		options = null;
		helper = null;

		if (pending != null)
		{
			pending.clear();
			pending = null;
		}

		if (entries != null)
		{
			entries.clear();
			entries = null;
		}
	}

//---------------------------------------------------------------------------

	@Override
	public int getCount()
	{
		// Number of items the last commitLinks moved.
		return keyCount;
	}

	@Override
	public int getSize()
	{
		// Number of registered folders whose final name differed from string table entry 5.
		return missCount;
	}

//---------------------------------------------------------------------------

	@Override
	public void start()
	{
		// Copies the session's name map into a TreeMap, so the snapshot is ordered by key and
		// unaffected by later changes to that map.
		savedState = new TreeMap(context.mapItemsByName());
	}

	@Override
	public void finish()
	{
		if (savedState != null)
		{
			savedState.clear();
		}

		// Cleared and dropped so the snapshot does not outlive the run.
		savedState = null;
	}

//---------------------------------------------------------------------------

	// Decodes the class's string table.

	static
	{
		// Slots start as empty strings, so entries never decoded are not null.
		String[] blocks = new String[6];
		int blockIndex = 0;
		String data = "";
		int length = "".length();
		char blockSize = '\r';
		int pos = -1;

		java.util.Arrays.fill(blocks, "");
		outer:
		while (true)
		{
			// The first block of each pass is decoded with key 49 and the following block with key
			// 24; the character after a block gives the next block's length.
			int key = 49;
			pos++;
			String part = length > 0 ? data.substring(pos, pos + blockSize) : "";
			int stage = -1;

			while (true)
			{
				String decoded = decodeString(key, toChars(part));

				switch (stage)
				{
					case 0:
						blocks[blockIndex++] = decoded;

						if ((pos += blockSize) < length)
						{
							blockSize = data.charAt(pos);
							break;
						}

						// Once the data is used up the filled slots become the class's table.
						decodedStrings = blocks;
						break outer;

					default:
						blocks[blockIndex++] = decoded;

						if ((pos += blockSize) < length)
						{
							blockSize = data.charAt(pos);
							continue outer;
						}

						data = "";
						length = "".length();
						blockSize = ',';
						pos = -1;
						break;
				}

				key = 24;
				pos++;
				part = length > 0 ? data.substring(pos, pos + blockSize) : "";
				stage = 0;
			}
		}
	}

	private static char[] toChars(String stringData18)
	{
		char c[];
		c = stringData18.toCharArray();

		// A one-character string is XORed with 'd' before decoding.
		if (c.length == 1)
		{
			c[0] = (char) (c[0] ^ 'd');
		}

		return c;
	}

	private static String decodeString(int key, char c[])
	{
		for (int j = 0; j < c.length; j++)
		{
			int mask;

			switch (j % 7)
			{
				case 0:
					mask = 33;
					break;
				case 1:
					mask = 95;
					break;
				case 2:
					mask = 124;
					break;
				case 3:
					mask = 114;
					break;
				case 4:
					mask = 113;
					break;
				case 5:
					mask = 101;
					break;
				default:
					mask = 100;
					break;
			}

			// Each character is XORed with the key combined with a mask that cycles through seven
			// values by position, and the result is interned.
			c[j] = (char) (c[j] ^ (key ^ mask));
		}

		return new String(c).intern();
	}
}
