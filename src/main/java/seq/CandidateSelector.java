/*
 * Decides which documents the open-documents action opens and opens them in the workspace.
 * applyCount must run before execute: it requires every target to be a Document2, splits the
 * targets into documents with no open frame and the distinct frames already showing the rest, and
 * leaves the result in the selection, groups, deferred and enabled fields. execute then either
 * replaces the open frames with one combined panel, after an optional warning prompt, or opens one
 * panel per new document. It brings existing frames forward only when no new document remains.
 */
package seq;

import java.util.Vector;
import javax.swing.JOptionPane;
import keyserver.DefaultMessageException;
import keyserver.EmptyException;

public class CandidateSelector extends BaseHandler {
	
	/**
	 * Preference key that checkDevice writes and loadGroups reads; it is read from lookup as each
	 * instance is built, so lookup must already be filled.
	 */
	private final String tag = lookup[1];
		
	private Document2[] selection;
	private DataPanel[] groups;
		
	/**
	 * deferred is set only on the combined-panel path, when at least one document lacks a frame;
	 * enabled keeps the preference read in applyCount so that execute takes the same branch.
	 */
	private boolean deferred;
	private boolean enabled;
	
	private static CandidateSelector instance;
	
	private CandidateSelector()
	{
		super(ActionType.OPEN_DOCUMENTS);
	}
	
	@Override
	protected void reset()
	{
		groups = null;
		selection = null;
	}
	
	public static CandidateSelector getInstance()
	{
		return instance;
	}
	
	/**
	 * Casts each item to Document2 in order; any other item, null included, aborts the whole
	 * request with EmptyException rather than being skipped.
	 */
	private Document2[] selectCandidates(Item[] items)
	{
		Document2[] selection = new Document2[items.length];
		
		for (int i = 0; i < items.length; i++) {
			Item item = items[i];
						
			if (item instanceof Document2)
				selection[i] = (Document2)item;
			else
				throw new EmptyException(lookup[4]);
		}
		
		return selection;
	}

	@Override
	protected int applyCount(Item[] items)
	{
		// Clears the last run's state first, so a null request returns 0 and leaves no stale
		// documents or frames for execute.
		setSelection(null);
		setGroups(null);
		deferred = false;
		
		Preferences2 preferences = App.getPreferences();
		enabled = preferences.isPrintAnnotations();

		if (items == null)
			return 0;
		
		Document2[] selection = selectCandidates(items);
		Document2[] unique = filterUnique(selection);
		
		// Example: for documents A, B and C, where B and C share one open frame, unique is [A] and
		// groups holds that one frame; with annotations off this returns 1.
		if (unique.length == 0) {
			setSelection(new Document2[0]);
			deferred = false;
			return 0;
		}
		
		// In combined mode the full selection, including documents that are already shown, goes
		// into one new panel, so the count is 1.
		if (enabled) {
			deferred = true;
			setSelection(selection);
			
			return 1;
		}
		
		setSelection(unique);
		return unique.length;
	}
	
	private Document2[] filterUnique(Document2[] selection)
	{
		Vector<AbstractDetailPanel> windows = new Vector<AbstractDetailPanel>();
		Vector<Document2> unique = new Vector<Document2>();
		
		WorkspaceDesktop desktop = App.getWorkspace();
		
		for (int i = 0; i < selection.length; i++) {
			// Documents with no frame are kept; several documents shown by the same frame add that
			// frame only once, because of the contains check.
			AbstractDetailPanel frame = desktop.findFrame(5, selection[i]);
			
			if (frame == null) {
				unique.add(selection[i]);
				continue;
			}
			
			if (windows.contains(frame))
				continue;
			
			windows.add(frame);
		}
		
		// copyInto stores into a DataPanel array, so every frame found must be a DataPanel or Java
		// throws ArrayStoreException.
		DataPanel[] groups = new DataPanel[windows.size()];
		
		windows.copyInto(groups);
		setGroups(groups);
		
		Document2[] result = new Document2[unique.size()];
		unique.copyInto(result);
		
		return result;
	}

	@Override
	protected void execute(Item[] items)
	{
		if (enabled)
			runAll();
		else
			runEach();
	}

	private void runAll()
	{
		Document2[] documents = getSelection();
		WorkspaceDesktop workspace = App.getWorkspace();
		
		if (deferred) {
			try {
				// loadGroups runs before the panel is built, so a declined prompt throws out of it
				// with nothing removed or opened.
				loadGroups();
				
				DataPanel window = new DataPanel(documents);
				
				workspace.addFrameLater(window);
				workspace.setCurrentFrame(window);
				
				Initializer.initialize(window.getDataModel().refresh());
			} catch (DefaultMessageException e) {
				// the dialog was not accepted, so nothing is opened
			}
			return;
		}
		
		runGroups();
	}
		
	private void runEach()
	{
		Document2[] documents = getSelection();
		WorkspaceDesktop workspace = App.getWorkspace();
		
		int count = documents.length;
		
		if (count > 0) {
			DataPanel window = null;
			
			// Each new document gets its own panel, queued by addFrameLater; only the last one is
			// made current and refreshed.
			for (int i = 0; i < count; i++) {
				Document2[] array = new Document2[] {documents[i]};
				window = new DataPanel(array);
									
				workspace.addFrameLater(window);
			}
			
			if (window != null) {
				workspace.setCurrentFrame(window);
			
				Initializer.initialize(window.getDataModel().refresh());
			}
			
			return;
		}
		
		runGroups();
	}
	
	private void runGroups()
	{
		WorkspaceDesktop workspace = App.getWorkspace();
		
		DataPanel frame = null;
		
		// Each frame is made current in turn, so the last one in groups ends up current and is the
		// only one refreshed.
		for (DataPanel item : getGroups()) {			
			workspace.setCurrentFrame(item);
			frame = item;
		}
		
		if (frame != null)
			Initializer.initialize(frame.getDataModel().refresh());
	}
	
	private void loadGroups() throws DefaultMessageException
	{
		int count = getGroups().length;
		Preferences2 preferences = App.getPreferences();
		
		boolean allowed = preferences.isAllowed(tag);		
		
		// The prompt appears only when open frames would close and the preference under tag allows
		// it; frames are removed only after the prompt passes.
		if (count > 0 && allowed)
			checkDevice();
		
		WorkspaceDesktop desktop = App.getWorkspace();
			
		for (int i = 0; i < count; i++)
			desktop.removeFrameLater(getGroups()[i]);
	}
	
	private void checkDevice() throws DefaultMessageException
	{
		Preferences2 preferences = App.getPreferences();
		
		String message = lookup[5];
		String title = lookup[2];
		
		String rememberLabel = lookup[3];
		String tooltip = lookup[0];
		
		OptionDialog dialog = new OptionDialog(App.getMainFrame2(), 
				message, title, 
				JOptionPane.WARNING_MESSAGE, true, rememberLabel, tooltip);

		// Stores the negation of the remember box before acceptance is checked, so ticking the box
		// turns later prompts off even when the dialog is declined.
		preferences.storeFlag(tag, !dialog.isRememberChecked());
		
		boolean accepted = dialog.isAccepted();
		
		if (!accepted)
			throw new DefaultMessageException(lookup[6]);
	}
		
	@Override
	protected Item[] resolveTargets()
	{ 
		WorkspaceDesktop workspace = App.getWorkspace();
		
		AbstractDetailPanel frame = workspace.getCurrentFrame();
		
		if (frame.isPanelType(0)) {	
			Document2[] children = new Document2[0];
			Document2[] folders = new Document2[0];
			
			FolderStore session = App.getSession();
			
			folders = session.getChildFolders();
			children = session.getTopFolders();

			Vector<Item> targets = new Vector<Item>();
			
			if (folders != null)
				for (int i = 0; i < folders.length; i++)
					targets.add(folders[i]);
			
			if (children != null)
				for (int i = 0; i < children.length; i++)
					targets.add(children[i]);
			
			// Returns null rather than an empty array when nothing is found, and applyCount counts
			// that as 0.
			if (targets.size() < 1)
				return null;
			
			Item[] selection = new Item[targets.size()];
			targets.copyInto(selection);

			return selection;
		}
		
		if (frame.isPanelType(1)) {
			Selection window = (Selection)frame;
			// A null selected block is still returned, and selectCandidates then rejects it with
			// EmptyException.
			Document2 document = window.getSelectedBlock();
			
			return new Item[] {document};
		}
		
		if (frame.isPanelType(4)) {
			PageViewPanel window = (PageViewPanel)frame;
			Item item = window.getSelectedItem();
			
			if (item instanceof Document2)
				return new Item[] {item};
			
			App.showWarning(lookup[7]);
			return new Item[0];
		};
		
		App.showWarning(lookup[8]);
		return new Item[0];
	}
	
	private Document2[] getSelection()
	{
		return selection;
	}
	
	private void setSelection(Document2[] selection)
	{
		this.selection = selection;
	}
	
	public DataPanel[] getGroups()
	{
		return groups;
	}
	
	public void setGroups(DataPanel[] groups)
	{
		this.groups = groups;
	}

	private static char[] toXorChars(String s)
	{
		char[] chars = s.toCharArray();
		
		// Only a one-char string gets this extra XOR with 0x10 before decode; longer strings pass
		// through unchanged.
		if (chars.length == 1)
			chars[0] ^= 0x10;
		
		return chars;
	}
	
	/**
	 * With key 93, position 0 XORs by 93 ^ 69 = 24; the mask repeats every seven positions and the
	 * result is interned.
	 */
	private static String decode(int key, char[] chars)
	{
		for (int i = 0; i < chars.length; i++) {
			int mask;
			
			switch (i % 7) {
				case 0:
					mask = 69;
					break;
				case 1:
					mask = 3;
					break;
				case 2:
					mask = 9;
					break;
				case 3:
					mask = 94;
					break;
				case 4:
					mask = 101;
					break;
				case 5:
					mask = 26;
					break;
				default:
					mask = 16;
					break;
			}
			
			chars[i] = (char)(chars[i] ^ (key ^ mask));
		}
		
		return new String(chars).intern();
	}

	private static final String[] lookup;
	
	// the entries are stored in two packed blocks of length-prefixed chunks, each block with its own key
	static {
		String[] decoded = new String[9];
		int count = 0;
		
		String packed = "";
		int packedLength = "".length();
		char chunkLength = 6;
		int pos = -1;
		int key = 93;
		boolean secondBlock = false;
		
		java.util.Arrays.fill(decoded, "");
		// Each chunk is decoded into the next slot, and the char after it gives the next chunk's
		// length; when a block runs out, the loop switches to the second block or ends.
		while (packedLength > 0) {
			pos++;
			String chunk = packed.substring(pos, pos + chunkLength);
			
			decoded[count++] = decode(key, toXorChars(chunk));
			
			if ((pos += chunkLength) < packedLength) {
				chunkLength = packed.charAt(pos);
				continue;
			}
			
			if (secondBlock)
				break;
			
			packed = "";
			packedLength = "".length();
			chunkLength = '>';
			pos = -1;
			key = 97;
			secondBlock = true;
		}
		 
		lookup = decoded;
		// Created only after lookup is assigned, because the instance field tag reads lookup
		// during construction.
		instance = new CandidateSelector();
		
	}
}
