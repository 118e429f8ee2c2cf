/*
 * Adds range events to the selected entries, based on a segment index built over all of them.
 * execute picks the entries through selectEntries, wraps each in a Segment2, builds one
 * SegmentIndex over the whole list and passes it to addTags, printing progress to standard output
 * along the way. For each segment, addTags asks the index for two range sets and turns every range
 * into a Task event on the segment's item, then commits the item once if anything was added. Text
 * comes from the strings table built in the static block, which also creates the instance that
 * getInstance returns.
 */
package seq;

import java.awt.event.ActionEvent;
import java.util.Iterator;
import java.util.Vector;

/**
 * Action which segments and tags all selected entries.
 *
 */
public class TagAction extends BaseAction {

    /**
     * Progress and event-type texts, read by index; assigned only after the static block has
     * filled all ten slots.
     */
    private static final String[] strings;
    // Decodes the string table.
    static {
        String[] strArr = new String[10];
        int in = 0;
        String str = "";
        int len = str.length();
        char c = 16;
        int pos = -1;
        java.util.Arrays.fill(strArr, "");
        // Chunks of str are decoded with key 18 until the first run is used up, then with key 34
        // after the reset; the char after each chunk gives the length of the next one.
        outer:
        for (;;) {
            int m1 = 18;
            pos++;
            String str2 = len > 0 ? str.substring(pos, pos + c) : "";
            int m = -1;
            for (;;) {
                String var = decodeString(m1, prepareKey(str2));
                switch (m) {
                case 0:
                    strArr[in++] = var;
                    pos += c;
                    if (pos < len) {
                        c = str.charAt(pos);
                        break;
                    }
                    strings = strArr;
                    // Created after strings is assigned, so execute and addTags never see an unset
                    // table.
                    instance = new TagAction();
                    break outer;
                default:
                    strArr[in++] = var;
                    pos += c;
                    if (pos < len) {
                        c = str.charAt(pos);
                        continue outer;
                    }
                    str = "";
                    len = str.length();
                    c = 12;
                    pos = -1;
                    break;
                }
                m1 = 34;
                pos++;
                str2 = len > 0 ? str.substring(pos, pos + c) : "";
                m = 0;
            }
        }
    }

	/**
	 * Left without an initializer so the assignment in the static block stands.
	 */
	private static TagAction instance;

	
	private TagAction() {
		super(ActionType.bS);
		setEnabled(true);
	}

	@Override
	protected int getLimit() {
		// Returns a fixed 1 for BaseAction's use.
		return 1;
	}
	
	@Override
	protected void execute(ActionEvent e) {
		Vector list = selectEntries();
		System.out.println(strings[8] + list.size()); 
		Vector items = wrapEntries(list);
		System.out.println(strings[3] + items.size());
		
		// Both flags are fixed to true, so addTags always adds events from both range sets.
		boolean addToFolders = true;
		boolean addToRecords = true;
		int minimum = 25;
		int maximum = 200;

		System.out.println(strings[1]);
		// The constructor takes the minimum first, then the segment list, then the maximum.
		SegmentIndex index = new SegmentIndex(minimum, items, maximum);
		addTags(items, addToFolders, addToRecords, index);
		
		System.out.println(strings[6]); 
		System.out.flush();
	}

	private void addTags(Vector<Segment2> items, boolean doFolders, 
		boolean doRecords, SegmentIndex segmentIndex) {
		Iterator it = items.iterator();
		while (it.hasNext()) {
			Segment2 segment = (Segment2)it.next();
			System.out.println(strings[0] + segment.getLabel());
			// The first set gives strings[2] tasks and the second gives strings[5] tasks; the
			// count printed next covers only the first set.
			RangeSet toFolders = segmentIndex.firstRangesOf(segment);
			RangeSet toRecords = segmentIndex.secondRangesOf(segment);
			System.out.println(toFolders.size() + strings[4] + segment.getLabel());
			Item item = segment.getNode();
			int addedRanges = 0;
			if (doFolders) {
				Iterator iter = toFolders.iterator();
				while (iter.hasNext()) {
					Range2 range = (Range2)iter.next();
					Task evt = ElementFactory.create(strings[2], item);
					// Each range's start and end are copied onto the task through the raw setters.
					evt.setStartRaw(range.start);
					evt.setEndRaw(range.end);
					item.getEvents().add(evt);
					addedRanges++;
				}
			}
			if (doRecords) {
				Iterator iter = toRecords.iterator();
				while (iter.hasNext()) {
					Range2 range = (Range2)iter.next();
					Task evt = ElementFactory.create(strings[5], item);
					evt.setStartRaw(range.start);
					evt.setEndRaw(range.end);
					item.getEvents().add(evt);
					addedRanges++;
				}
			}
			// Commits once per item, and only if at least one task was added; e.g. two first
			// ranges and three second ranges add five tasks and one commit.
			if (addedRanges > 0) {
				item.commitChanges();
				System.out.println(strings[9] + addedRanges + strings[7] + item.getName());  
			}
		}
	}
	
	private Vector<Segment2> wrapEntries(Vector<Item> list) {
		Vector items = new Vector(list.size());
		Iterator it = list.iterator();
		while (it.hasNext()) {
			Item item = (Item)it.next();
			// Document2 entries use the Document2 constructor and others are wrapped with a null
			// second argument; order and count follow the input list.
			Segment2 segment = item instanceof Document2
					? new Segment2((Document2)item)
					: new Segment2(item, null);
			items.add(segment);
		}
		return items;
	}

	private Vector<Item> selectEntries() {
		Selection3 selection = App.getDocumentSet();
		// With nothing selected, or in folder view, the selected items are used directly;
		// otherwise the root items are used unless that vector is null or empty.
		if (!selection.hasSelectedItems() || selection.isFolderView()) {
			return selection.getSelectedItems().asVector();
		}
		Vector items = selection.getRootItems();
		if (items == null || items.size() <= 0) {
			return selection.getSelectedItems().asVector();
		}
		return items;
	}

	public static TagAction getInstance() {
		return instance;
	}

private static char[] prepareKey(String text)
{
	char[] key = text.toCharArray();
	if (key.length == 1)
	{
		key[0] ^= 74;
	}
	return key;
}

/**
 * Each char is XORed in place with m combined with one of seven position masks, and the interned
 * string is returned.
 */
private static String decodeString(int m, char[] key)
{
	for (int i = 0; i < key.length; i++)
	{
		int mask;
		switch (i % 7)
		{
		case 0:
			mask = 111;
			break;
		case 1:
			mask = 79;
			break;
		case 2:
			mask = 109;
			break;
		case 3:
			mask = 47;
			break;
		case 4:
			mask = 123;
			break;
		case 5:
			mask = 1;
			break;
		default:
			mask = 74;
			break;
		}
		key[i] ^= (m ^ mask);
	}
	return new String(key).intern();
}

}
