package seq;

import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

//! Container node that groups child nodes and keeps a list of names
public class CompositeNode {
	//! names that are resolved against the child nodes
	private String[] names;
	//! top-level child nodes
	private ItemList3 children;
	private Vector items;
	private String label;
	//! dates by name
	private Hashtable dates;
	private EventList handlers;
	private boolean active;
	private boolean hidden;
	private IntPairMap owner;

	public CompositeNode() {
		handlers = new EventList();
		dates = new Hashtable();
		children = new ItemList3();
		active = false;
		hidden = false;
	}

	/*! Appends a new node

	Appends a new node to the children of this element.
	*/
	public void addChild(TextBlock node) {
		children.addItem(node);
	}

	public ItemList3 getChildren() {
		return children;
	}

	/*! fetch a sub-node by name

	Fetches the child node with the specified name. If no child node with the specified name is found, null is returned.
	*/
	public TextBlock findChild(String name) {
		return children.findByName(name);
	}

	/*! Obtains the associated handlers

	Obtains the handlers associated with this node.
	*/
	public EventList getHandlers() {
		return handlers;
	}

	/*! Adds another handler

	Adds another handler.
	*/
	public void addHandler(Task task) {
		handlers.addItem(task);
	}

	public String[] getNames() {

		if (names==null||names.length<1) {
			return null;
		}
		// active or hidden nodes return their names unresolved
		if (isActive()||isHidden()) {
			return names;
		}
		Vector result = new Vector(names.length);
		for (int x=0; x<names.length; x++) {
			String current = names[x];
			SampleBuffer found = findNode(current);
			if (found!=null) {
				result.add(found.getName());
			}
			else if (!strings[1].equalsIgnoreCase(current)) {
				AppRuntime.printLine(strings[0]+current+"");
			}
		}
		String[] resultAsArray = new String[result.size()];
		result.copyInto(resultAsArray);
		return resultAsArray;
	}

	/**
	 *	Locates a nested node by name within all children.
	 */
	public SampleBuffer findNode(String name) {

		SampleBuffer location = null;
		for (int x=0, count=children.itemCount(); x<count; x++) {
			TextBlock node = children.itemAt(x);
			location = findNodeWithin(node, name);
			if (location!=null) {
				break;
			}
		}
		return location;
	}

	/**
	 *	Searches the given node for a nested node by name.
	 */
	private SampleBuffer findNodeWithin(TextBlock node, String name) {

		SampleBuffer location = node.toChars(name);
		if (location==null) {
			int count = node.getChildCount();
			EntryList2 children = node.getChildren();
			for (int x=0; x<count; x++) {
				SampleBuffer current = children.get(x);
				if (current instanceof TextBlock) {
					location = findNodeWithin((TextBlock) current, name);
				}
				if (location!=null) {
					break;
				}
			}
		}
		return location;
	}

	/*! assign names

	Replaces the list of names associated with this node.
	*/
	public void setNames(String[] names) {
		this.names = names;
	}

	/*! obtain date associated with name

	Obtains the date associated with the given name.
	*/
	protected Date getDate(String name) {
		return (Date) dates.get(name);
	}

	/*! Assigns dates from a table

	Assigns dates from the table given.
	*/
	public void setDates(Hashtable dates) {
		this.dates = dates;
	}

	public SampleBuffer[] getAllNodes() {

		SampleBuffer[] result = new SampleBuffer[countChildren()];
		for (int x=0, c=0, count=children.itemCount(); x<count; x++) {
			EntryList2 nodeList = children.itemAt(x).getChildren();
			for (int y=0, length=nodeList.size(); y<length; y++, c++) {
				result[c] = nodeList.get(y);
			}
		}
		return result;
	}

	public int countChildren() {

		int result = 0;
		for (int x=0, count=children.itemCount(); x<count; x++) {
			result += children.itemAt(x).getChildCount();
		}
		return result;
	}

	public int countGrandchildren() {

		int result = 0;
		for (int x=0, count=children.itemCount(); x<count; x++) {
			TextBlock node = children.itemAt(x);
			try {
				result += node.getChildren().totalCount();
			} catch (RuntimeException exc) {
			}
		}
		return result;
	}

	public int countDescendants() {

		int result = 0;
		for (int x=0, count=children.itemCount(); x<count; x++) {
			TextBlock node = children.itemAt(x);
			result += node.getChildren().totalLength();
		}
		return result;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String l) {
		label = l;
	}

	/*! fetches the items associated

	Fetches the items associated with this node.
	*/
	public Vector getItems() {
		return items;
	}

	/*! set the items to be associated

	Sets the items that will be associated with this node.
	*/
	public void setItems(Vector list) {
		items = list;
	}

	private boolean isActive() {
		return active;
	}

	/*! Sets the active state of this element

	Sets the active state of this element.
	*/
	protected void setActive(boolean active) {
		this.active = active;
	}

	public void addName(String name) {
		if (names==null) {
			names = new String[] { name };
		}
		else {
			String[] buffer = new String[names.length+1];
			System.arraycopy(names, 0, buffer, 0, names.length);
			buffer[names.length] = name;
			names = buffer;
		}
	}

	public void replaceName(String oldName, String newName) {
		if (isActive()||isHidden()) {
		if (names==null) {
		return;
		}
		for (int x=0; x<names.length; x++) {
			if (oldName.equals(names[x])) {
		names[x] = newName;
			break;
		}
		}
		}
	}

	public boolean isHidden() {
		return hidden;
	}

	/*! Sets the hidden value of this node

	Sets the hidden value of this node. Names of hidden nodes are returned without being resolved.
	*/
	public void setHidden(boolean hidden) {
		this.hidden = hidden;
	}

	/*! assigns an associated owner

	Assigns the associated owner.
	*/
	public void setOwner(IntPairMap owner) {
		this.owner = owner;
	}

	public IntPairMap getOwner() {
		return owner;
	}


	//encoded constant strings
	private static final String[] strings;
	static {
		String[] temp = new String[2];
		int counter = 0;
		String string = "";
		int length = string.length();
		int chop = '5';
		java.util.Arrays.fill(temp, "");
		for (int x = -1; length > 0;) {
			x += 1;
			String token = string.substring(x, x+chop);
			String decrypted = CompositeNode.xorDecode(26, CompositeNode.toXorChars(token));
			temp[counter++] = decrypted;
			if ((x += chop) >= length) {
				break;
			}
			else {
				chop = string.charAt(x);
			}
		}
		strings = temp;
	}
	private static char[] toXorChars(java.lang.String text) {
		char[] chars = text.toCharArray();
		if (chars.length == 1) {
			chars[0] = (char) (119 ^ chars[0]);
		}
		return chars;
	}
	private static String xorDecode(int key, char[] chars) {
		for (int length = chars
				.length, index = 0; length > index; index ++){
			int mask;
			switch (index % 7) {
				case 0:
					mask = 36;
					break;
				case 1:
					mask = 53;
					break;
				case 2:
					mask = 101;
					break;
				case 3:
					mask = 93;
					break;
				case 4:
					mask = 124;
					break;
				case 5:
					mask = 2;
					break;
				default:
					mask = 119;
			}
			int value = (int) chars[index];
			value = value ^ (key ^ mask);
			chars[index] = (char) value;
		}
		return new String(chars).intern();
	}
}
