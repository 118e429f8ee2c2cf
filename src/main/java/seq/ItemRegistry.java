package seq;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Maintains all named groups of <code>Task</code> items.  Acts as
 * a container with utility operations to provide interface services.
 * By default, creating this registry warns the user about groups with
 * conflicting matches or groups that had to be disabled.  If this
 * registry is instead used as a data holder for further processing,
 * then the warnings should be suppressed.
 * @see SequenceSelector
 * @see TagTask
 **/
 
public class ItemRegistry {
	private Hashtable groups; // name = String, value = SequenceSelector
	// set once the matching / disabled-group warnings have been shown
	private static boolean pending;
	private static boolean refreshed;
	
	public ItemRegistry(EventList origin, boolean quiet) {
		groups = new Hashtable();
		//
		// create selectors for given tasks
		//
		boolean flag1 = false;
		for (int i = 0; i < origin.count(); i++) {
			Task t = origin.itemAt(i);
			if (t instanceof TagTask) {
				String gname = ((TagTask)t).getTagValue();
				SequenceSelector gt;
				if (!groups.containsKey(gname)) {
					gt = new SequenceSelector(gname);
					groups.put(gname, gt);
				} else {
					gt = (SequenceSelector)groups.get(gname);
				}
				//
				// apply the range settings for the task
				//
				try {
					gt.applyMatch(t);
				} catch (CodedException e) {
					flag1 = true;
				}
			}
		}
		boolean reset = resetFlagged();
		boolean unmatched = flag1 && !pending;
		boolean flag2 = reset && !refreshed;
		if (!quiet && (unmatched || flag2)) notifyChanges(unmatched, flag2);
	}
	
	public ItemRegistry(EventList origin) {
		this(origin, false);
	}

	//
	// check flags and notify user of task combination problems
	//
	
	private void notifyChanges(boolean unmatched, boolean multimatched) {
		String title;
		String message;
		if (unmatched && multimatched) {
			title = strings[4] + strings[0] + strings[5];
			message = strings[3] + strings[2] + strings[1];
			pending = true;
			refreshed = true;
		} else if (unmatched) {
			title = strings[4];
			message = strings[3];
			pending = true;
		} else if (multimatched) {
			title = strings[5];
			message = strings[1];
			refreshed = true;
		} else {
			return;
		}
		new OptionDialog(App.getMainFrame2(), title, message, 0, false);
	}
	
	//
	// class operations
	// 
	
	/** 
	 * Provides an enumeration of the contained sequence groups.
	 **/
	public Enumeration elements() {
		return groups.elements();
	}

	/**
	 * Returns a named sequence group.
	 **/		
	public SequenceSelector getGroup(String name) {
		return (SequenceSelector)groups.get(name);
	}
	
	/**
	 * Returns the number of groups enabled for searching.
	 **/
	public int countActive() {
		int ncount = 0;
		Enumeration e = elements();
		while (e.hasMoreElements()) {
			SequenceSelector s = (SequenceSelector)e.nextElement();
			if (s.hasItems()) ncount++;
		}
		return ncount;
	}
	
	/**
	 * Returns an array list of all groups enabled for searching.
	 **/
	public String[] activeNames() {
		Vector names = new Vector();
		Enumeration e = elements();
		while (e.hasMoreElements()) {
			SequenceSelector s = (SequenceSelector)e.nextElement();
			if (s.hasItems()) names.add(s.getName());
		}
		String[] nameString = new String[names.size()];
		names.copyInto(nameString);
		return nameString;
	}
	
	/**
	 * Disables every flagged group.
	 * @return true if one or more groups were disabled
	 **/
	public boolean resetFlagged() {
		Enumeration e = groups.keys();
		boolean warnFlag = false;
		while (e.hasMoreElements()) {
			String name = (String)e.nextElement();
			SequenceSelector s = (SequenceSelector)groups.get(name);
			if (s.isAligned()) {
				s.setEnabled(false);
				warnFlag = true;
			}
		}
		return warnFlag;
	}
	
	/**
	 * Returns true if the item overlaps any range of any enabled group.
	 **/
	public boolean applyToAll(Item t) {
		Enumeration e = elements();
		while (e.hasMoreElements()) {
			SequenceSelector s = (SequenceSelector)e.nextElement();
			if (s.hasItems() && s.overlapsRange(t)) return true;
		}
		return false;
	}
	
	/**
	 * Removes any entry *not* found in the supplied registry.  Entries are matched using 
	 * the group selector name(s) only.
	 **/
	public void removeMissingFrom(ItemRegistry r) {
		Enumeration e = elements();
		Vector missList = new Vector();
		Vector names = r.namesList();
		while (e.hasMoreElements()) {
			String gname = ((SequenceSelector)e.nextElement()).getName();
			if (!names.contains(gname)) missList.add(gname);
		}
		e = missList.elements();
		while (e.hasMoreElements()) {
			String gname = (String)e.nextElement();
			groups.remove(gname);
		}
	}
	
	private Vector namesList() {
		Vector nameList = new Vector(groups.size());
		Enumeration e = elements();
		while (e.hasMoreElements()) {
			SequenceSelector s = (SequenceSelector)e.nextElement();
			nameList.add(s.getName());
		}
		return nameList;
	}

	// coded strings
	private static final String[] strings;
	static {
		String[] temp = new String[6];
		int n = 0;
		// each packed string holds chunks, every chunk after the first preceded by its length
		String packed = "";
		int len = 5;
		int pos = 0;
		java.util.Arrays.fill(temp, "");
		while (packed.length() > 0) {
			temp[n++] = decrypt(3, toKeyChars(packed.substring(pos, pos + len)));
			pos += len;
			if (pos >= packed.length()) break;
			len = packed.charAt(pos);
			pos++;
		}
		packed = "";
		len = 24;
		pos = 0;
		while (packed.length() > 0) {
			temp[n++] = decrypt(60, toKeyChars(packed.substring(pos, pos + len)));
			pos += len;
			if (pos >= packed.length()) break;
			len = packed.charAt(pos);
			pos++;
		}
		strings = temp;
		refreshed = false;
		pending = false;
	}
	
	// Code for on-the-fly decryption
	private static char[] toKeyChars(String s) {
		char[] carr = s.toCharArray();
		if (carr.length == 1) carr[0] ^= 47;
		return carr;
	}

	private static String decrypt(int key, char[] carr) {
		for (int i = 0; i < carr.length; i++) {
			int pad;
			switch (i % 7) {
				case 0: pad = 117; break;
				case 1: pad = 77; break;
				case 2: pad = 82; break;
				case 3: pad = 122; break;
				case 4: pad = 55; break;
				case 5: pad = 21; break;
				default: pad = 47; break;
			}
			carr[i] = (char)(carr[i] ^ (key ^ pad));
		}
		return new String(carr).intern();
	}
}
