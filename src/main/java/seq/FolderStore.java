package seq;

import java.io.File;
import java.io.IOException;
import java.util.Collection;
import java.util.HashMap;
import java.util.Vector;

// ---------------------------------------------------------------------------
//  FolderStore
//
//	The session's folders: the top folders with their items, the inbox and
//	the trash, the selected items, and the file the session was opened from.
// ---------------------------------------------------------------------------

public class FolderStore implements DocumentModel
{
	private final Vector<Document2> roots = new Vector<Document2>();
	private final Vector<Item> selection = new Vector<Item>();
	private HashMap<String, Item> byName;
	private Document2 inbox;
	private Document2 trash;
	private String name;
	private String path;
	private boolean restored;
	private boolean closed = true;
	private boolean initialized;
	private boolean importing;
	private boolean active;
	private boolean suspended;
	private final ItemStore nameResolver = new ItemStore(this);
	private final AliasTable aliases = new AliasTable();
	private final Vector<TaskHandler> viewers = new Vector<TaskHandler>();
	private FileLogger log;
	private ItemList recent = new ItemList();

//---------------------------------------------------------------------------
//  Opening and closing

	public void open(String name, String directory, boolean create) throws IOException
	{
		openNew(name, new File(directory, name).getPath(), create);
	}

	// Opens the session stored at the path; a new one when asked. Fails when the session's folder can't be made.
	public void openNew(String name, String path, boolean create) throws IOException
	{
		File folder = new File(path).getAbsoluteFile().getParentFile();
		if (create && folder != null && !folder.isDirectory() && !folder.mkdirs())
			throw new IOException(folder.getPath());
		if (log != null && !name.equals(this.name))
			log = null;
		this.name = name;
		this.path = path;
		if (create || inbox == null)
		{
			roots.clear();
			selection.clear();
			inbox = new Document2(0);
			trash = new Document2(0);
			roots.add(inbox);
			roots.add(trash);
		}
		closed = false;
		initialized = true;
		clearMaps();
	}

	public void reload() throws IOException
	{
		openNew(name, path, false);
	}

	public void close()
	{
		closed = true;
		selection.clear();
		clearMaps();
		log = null;
	}

	public void flush()
	{
		clearMaps();
	}

	public void flushFolder(Document2 folder, boolean all)
	{
		folder.flush();
	}

	public boolean isClosed()
	{
		return closed;
	}

	public boolean isInitialized()
	{
		return initialized;
	}

	public boolean isLoaded()
	{
		return initialized && !closed;
	}

	public boolean isReady()
	{
		return isLoaded() && !importing;
	}

	public boolean isUsable()
	{
		return !closed;
	}

	public boolean canSaveChanges()
	{
		return isLoaded() && path != null;
	}

	// Whether the last session was restored at start (asked once per session)
	public boolean isRestored()
	{
		return restored;
	}

	public void markRestored()
	{
		restored = true;
	}

	// Holds back refreshes; answers whether this call held them back (they were not held back already)
	public boolean suspendUpdates()
	{
		boolean was = suspended;
		suspended = true;
		return !was;
	}

	// Lets refreshes through again and brings the folders up to date
	public void resumeUpdates()
	{
		suspended = false;
		refreshAll();
	}

	public void refresh()
	{
		if (!suspended)
			refreshAll();
	}

	public void resetState()
	{
		selection.clear();
		active = false;
	}

	public void setActive(boolean active)
	{
		this.active = active;
	}

	public boolean isImporting()
	{
		return importing;
	}

	public void setImporting(boolean importing)
	{
		this.importing = importing;
	}

	public String getName()
	{
		return name;
	}

	public String getCurrentName()
	{
		return name;
	}

	public String getPath()
	{
		return path;
	}

	// The folder of the session file, with the separator
	public String getName2()
	{
		return path == null ? "" : new File(path).getAbsoluteFile().getParent() + File.separator;
	}

	public String getStoragePrefix()
	{
		return getFileName();
	}

	public String getKey()
	{
		return path;
	}

	public String getFileName()
	{
		return path == null ? null : new File(path).getName();
	}

	public File getFile()
	{
		return path == null ? null : new File(path);
	}

	// The session's log, opened at its first use
	public FileLogger getLog()
	{
		if (log == null)
			log = new FileLogger(name, false);
		return log;
	}

//---------------------------------------------------------------------------
//  Folders

	public Document2 getInbox()
	{
		return inbox;
	}

	public Item getRootItem()
	{
		return inbox;
	}

	public Document2 getTrash()
	{
		return trash;
	}

	public boolean isTrashEmpty()
	{
		return trash == null || trash.getChildCount() == 0;
	}

	public void emptyTrash()
	{
		if (trash != null)
			trash.clearContents();
		clearMaps();
	}

	public Document2[] getRootArray()
	{
		return roots.toArray(new Document2[roots.size()]);
	}

	public Document2[] getTopFolders()
	{
		return getRootArray();
	}

	// All folders below the top ones
	public Document2[] getChildFolders()
	{
		Vector<Document2> folders = new Vector<Document2>();
		for (Document2 root : roots)
			collectFolders(root, folders);
		folders.removeAll(roots);
		return folders.toArray(new Document2[folders.size()]);
	}

	public Document2[] getDocuments()
	{
		Vector<Document2> folders = new Vector<Document2>();
		for (Document2 root : roots)
			collectFolders(root, folders);
		return folders.toArray(new Document2[folders.size()]);
	}

	public int getDocumentCount()
	{
		return getDocuments().length;
	}

	private void collectFolders(Document2 folder, Vector<Document2> into)
	{
		into.add(folder);
		for (Item item : folder.getItems())
			if (item instanceof Document2)
				collectFolders((Document2) item, into);
	}

	public Document2 getParentFolder(Item item)
	{
		return item.getFolder();
	}

	// The document that holds the item
	public Document2 documentOf(Item item)
	{
		return item == null ? null : item.getFolder();
	}

	public Document2 getGroup(Item item)
	{
		return documentOf(item);
	}

	public Document2 getDocument(Item item)
	{
		return documentOf(item);
	}

	public Document2 findDocument(Item item)
	{
		return documentOf(item);
	}

	public Document2 findRecord(Item item)
	{
		return documentOf(item);
	}

	public Document2 findParent(Item item)
	{
		return documentOf(item);
	}

	public Document2 lookupDocument(Item item)
	{
		return documentOf(item);
	}

	public Document2 blockOf(Item item)
	{
		return documentOf(item);
	}

	// The document of the item, marked as shown in an editor; its events are routed to the views from then on
	public Document2 openDocument(Item item)
	{
		Document2 document = item instanceof Document2 ? (Document2) item : documentOf(item);
		if (document != null && !document.isShowing())
		{
			document.setShowing(true);
			new TrackEventHandler(document);
		}
		return document;
	}

	public Document2 findDocument(String name)
	{
		return (Document2) findFolderByName(name);
	}

	public void addDocument(Document2 document)
	{
		if (!roots.contains(document))
			roots.add(document);
		clearMaps();
	}

	public Document2[] getAllBlocks()
	{
		return getDocuments();
	}

	public int getFileCount()
	{
		return getDocumentCount();
	}

	public void cleanupStale()
	{
		removeEmptyFolders();
	}

	public Document2 findFolder(Item item)
	{
		return getParentFolder(item);
	}

	public Document2 findParentFolder(Item item)
	{
		return getParentFolder(item);
	}

	public Item findItemInFolder(Document2 folder)
	{
		return folder.getChildCount() == 0 ? null : folder.getItems()[0];
	}

	public void deleteFolder(Document2 folder)
	{
		if (folder.getFolder() != null)
			folder.getFolder().removeChild(folder);
		roots.remove(folder);
		clearMaps();
	}

	// Takes a folder out of its parent and makes it a top folder
	public void detachFolder(Document2 folder, boolean top)
	{
		if (folder.getFolder() != null)
			folder.getFolder().removeChild(folder);
		if (top && !roots.contains(folder))
			roots.add(folder);
		clearMaps();
	}

	// Moves the contents of each folder to its parent and drops the folder
	public void moveFoldersToParents(Document2[] folders)
	{
		for (Document2 folder : folders)
		{
			Document2 parent = folder.getFolder();
			if (parent == null)
				continue;
			moveItemsTo(folder.getChildren(), folder, parent, false);
			parent.removeChild(folder);
		}
		clearMaps();
	}

	public void removeEmptyFolders()
	{
		for (Document2 folder : getChildFolders())
			if (folder.getChildCount() == 0 && folder.getFolder() != null)
				folder.getFolder().removeChild(folder);
		clearMaps();
	}

	// Gives the folder a name that is not among the names, counting up from start
	public void uniquifyFolderName(Document2 folder, int start, Collection names)
	{
		String base = folder.getName();
		String unique = base;
		for (int n = start; names.contains(unique); n++)
			unique = base + (n + 1);
		folder.setName(unique);
		names.add(unique);
	}

	public void reorderFolders(Document2[] folders, int position)
	{
		roots.removeAll(java.util.Arrays.asList(folders));
		int at = Math.max(0, Math.min(position, roots.size()));
		for (int i = 0; i < folders.length; i++)
			roots.add(at + i, folders[i]);
	}

	public void reloadFolders(Document2[] folders)
	{
		for (Document2 folder : folders)
			folder.refresh();
	}

	public void refreshAll()
	{
		reloadFolders(getDocuments());
	}

	public boolean isAllFolders()
	{
		for (Item item : selection)
			if (!(item instanceof Document2))
				return false;
		return !selection.isEmpty();
	}

//---------------------------------------------------------------------------
//  Items

	public void addItems(Vector items, boolean toInbox)
	{
		Document2 target = toInbox || roots.isEmpty() ? inbox : roots.get(0);
		recent = new ItemList();
		for (Object item : items)
		{
			target.addChild((Item) item);
			recent.add((Item) item);
		}
		clearMaps();
	}

	// The items that were added last
	public ItemList getRecent()
	{
		return recent;
	}

	public void appendItems(Document2 folder, ItemList items)
	{
		moveItemsTo(items, null, folder, false);
	}

	public void insertItems(Item[] items, boolean select)
	{
		recent = new ItemList();
		recent.addAll(items);
		for (Item item : items)
		{
			inbox.addChild(item);
			if (select)
				select(item);
		}
		clearMaps();
	}

	public void moveItemsTo(ItemList items, Document2 from, Document2 to, boolean select)
	{
		for (Item item : items.toArray())
		{
			if (from != null)
				from.removeChild(item);
			else if (item.getFolder() != null)
				item.getFolder().removeChild(item);
			to.addChild(item);
			if (select)
				select(item);
		}
		clearMaps();
	}

	public void moveItemsIntoFolder(Document2 folder, ItemList items, boolean select)
	{
		moveItemsTo(items, null, folder, select);
	}

	public void moveItems(ItemList items)
	{
		moveItemsTo(items, null, inbox, false);
	}

	// Moves the selected items, the top folders left out, into the inbox
	public void moveSelected()
	{
		ItemList items = new ItemList();
		for (Item item : selection)
			if (!roots.contains(item))
				items.add(item);
		moveItems(items);
	}

	// The items of the folder that stands under the name, null when none does
	public DataTable getTable(String name)
	{
		Item folder = findFolderByName(name);
		if (!(folder instanceof Document2))
			return null;
		DataTable table = new DataTable(name);
		for (Item item : ((Document2) folder).getItems())
			table.add(item);
		return table;
	}

	// Puts the items that are in no folder into the inbox
	public void distributeItems(ItemList items)
	{
		for (Item item : items.toArray())
			if (item.getFolder() == null && !(item instanceof Document2 && roots.contains(item)))
				inbox.addChild(item);
		clearMaps();
	}

	public ItemList getEntries()
	{
		ItemList all = new ItemList();
		for (Document2 folder : getDocuments())
			for (Item item : folder.getItems())
				if (!(item instanceof Document2))
					all.add(item);
		return all;
	}

	public ItemList getExpandedItems()
	{
		ItemList all = new ItemList();
		for (Document2 folder : getDocuments())
			if (folder.isExpanded() || roots.contains(folder))
				all.addAll(folder.getItems());
		return all;
	}

	public Item[] getItems()
	{
		return getEntries().toArray();
	}

	public Item[] listAllItems()
	{
		return getItems();
	}

	public Item findItem(String name)
	{
		return findItemByName(name);
	}

	public boolean isKnown(String name)
	{
		return findItemByName(name) != null || findFolderByName(name) != null;
	}

	public boolean containsItem(Item item)
	{
		return getEntries().contains(item) || (item instanceof Document2 && java.util.Arrays.asList(getDocuments()).contains(item));
	}

	// The selected items (the properties of one are shown)
	public int getItemCount()
	{
		return selection.size();
	}

	public int totalCount()
	{
		return getEntries().size() + getDocumentCount();
	}

	public int countTopLevelItems()
	{
		int count = 0;
		for (Document2 root : roots)
			count += root.getChildCount();
		return count;
	}

	public void logOrphans()
	{
		for (Item item : getEntries())
			if (item.getFolder() == null)
				AppRuntime.printLine(item.getName());
	}

	public void applyFlagToAll(boolean marked)
	{
		for (Item item : getEntries())
			item.setMarked(marked);
	}

	public String[] getNamesWithFlag()
	{
		Vector<String> names = new Vector<String>();
		for (Item item : getEntries())
			if (item.isMarked())
				names.add(item.getName());
		return names.toArray(new String[names.size()]);
	}

	public Collection getAllNames()
	{
		Vector<String> names = new Vector<String>();
		for (Item item : getEntries())
			names.add(item.getName());
		for (Document2 folder : getDocuments())
			names.add(folder.getName());
		return names;
	}

//---------------------------------------------------------------------------
//  Finding by name

	public HashMap<String, Item> mapItemsByName()
	{
		if (byName == null)
			rebuildMaps();
		return byName;
	}

	public void rebuildMaps()
	{
		byName = new HashMap<String, Item>();
		for (Item item : getEntries())
			byName.put(item.getName(), item);
	}

	public void clearMaps()
	{
		byName = null;
	}

	public Item findItemByName(String name)
	{
		return mapItemsByName().get(name);
	}

	public Item findByName(String name, boolean ignoreCase)
	{
		if (!ignoreCase)
			return findItemByName(name);
		for (Item item : getEntries())
			if (name.equalsIgnoreCase(item.getName()))
				return item;
		return null;
	}

	public Item findById(String id)
	{
		for (Item item : getEntries())
			if (id.equals(item.getKey()))
				return item;
		return null;
	}

	public Item findFolderByName(String name)
	{
		for (Document2 folder : getDocuments())
			if (name.equals(folder.getName()))
				return folder;
		return null;
	}

//---------------------------------------------------------------------------
//  Selection

	public void setItems(Item[] items, boolean add)
	{
		if (!add)
			selection.clear();
		for (Item item : items)
			select(item);
	}

	public void showFolders(Vector folders, boolean add)
	{
		if (!add)
			selection.clear();
		for (Object folder : folders)
			select((Item) folder);
	}

	public void select(Item item)
	{
		if (!selection.contains(item))
			selection.add(item);
	}

	public boolean isSelected(Item item)
	{
		return selection.contains(item);
	}

	// The views show the session's chosen items highlighted
	public boolean isHighlighted(Item item)
	{
		return isSelected(item);
	}

	public ItemList getSelection()
	{
		return new ItemList(selection);
	}

	public boolean intersectsSelection(ItemList items)
	{
		for (Item item : items)
			if (selection.contains(item))
				return true;
		return false;
	}

	// The selected item inside the document
	public Item getCurrentItem(Document2 document)
	{
		for (Item item : selection)
			if (document.contains(item))
				return item;
		return null;
	}

	public boolean hasSelection()
	{
		return !selection.isEmpty();
	}

	public int getSelectionCount()
	{
		return selection.size();
	}

	public Item[] getSelectedItems()
	{
		return selection.isEmpty() ? null : selection.toArray(new Item[selection.size()]);
	}

	public Document2[] getSelectedFolders()
	{
		Vector<Document2> folders = new Vector<Document2>();
		for (Item item : selection)
			if (item instanceof Document2)
				folders.add((Document2) item);
		return folders.toArray(new Document2[folders.size()]);
	}

	public String[] getSelectedNames()
	{
		String[] names = new String[selection.size()];
		for (int i = 0; i < names.length; i++)
			names[i] = selection.get(i).getName();
		return names;
	}

	// The registry of the names that the session's items are stored under.
	public ItemStore getNameResolver()
	{
		return nameResolver;
	}

	public ItemStore getStore()
	{
		return nameResolver;
	}

	// The aliases that read records are stored under.
	AliasTable getAliasTable()
	{
		return aliases;
	}

	// The innermost block that holds the item, null when none does
	public Document2 findBlock(Item item)
	{
		return documentOf(item);
	}

	// The item stored under the key, searched in the document when one is given, else in the whole session
	public Item3 findItemByKey(String key, Document2 document)
	{
		Item[] items = document == null ? getItems() : document.getItems();
		for (Item item : items)
			if (item instanceof Item3 && key != null && key.equals(item.getKey()))
				return (Item3) item;
		return null;
	}

	public Item3 findItemByKey(String key)
	{
		return findItemByKey(key, null);
	}

	// The selection narrows what the views show
	public boolean hasFilter()
	{
		return hasSelection();
	}

	// The pairs of row indexes that the allocators have cached for the session
	private final IntPairMap pairMap = new IntPairMap();

	public IntPairMap getPairMap()
	{
		return pairMap;
	}

	public boolean isLicenseValid()
	{
		return AppRuntime.isLicenseValid();
	}

	// The other document of the session that stands under the record's name
	public Document2 resolveAlternate(Document2 record)
	{
		for (Document2 document : getDocuments())
			if (document != record && document.getName() != null && document.getName().equals(record.getName()))
				return document;
		return null;
	}

	// The views that follow the session (a print preview, for one).
	public void addListener(TaskHandler viewer)
	{
		if (!viewers.contains(viewer))
			viewers.add(viewer);
	}

	public void removeListener(TaskHandler viewer)
	{
		viewers.remove(viewer);
	}
}
