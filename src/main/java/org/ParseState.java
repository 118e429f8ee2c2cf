/*
 * Mutable state shared by parse nodes while they step. It holds a raw input value with its
 * normalized form, a deadline, a tree of parent, head, children and named nodes, and a string
 * property map. The child and named-node collections are created on first use, so their getters
 * return null until then.
 */
package org;

import java.util.HashMap;
import java.util.HashSet;

public class ParseState {
	private HashMap<String, String> properties = CollectionFactory.newHashMap();

	private String rawValue;
	private String normalizedValue;
	private long deadline;

	private NodeContainer parent;
	private ParseNode head;
	private ParseNode lastChild;
	private HashSet<ParseNode> children;
	private HashMap<String, ParseNode> namedNodes;

	static {
		if (ParseState.getSentinel() == null) {
			ParseState.setSentinel(new String[4]);
		}
	}
	/**
	 * The deadline starts at zero, so a new state counts as expired until this is called; each
	 * call allows 100 ms from now.
	 */
	void extendDeadline() {
		this.deadline = System.currentTimeMillis() + 100;
	}

	boolean isExpired() {
		return System.currentTimeMillis() > this.deadline;
	}

	public void putIndexedEntry(String src, String info, int index) {
		// Keys combine index and source, for example index 2 and source a give the key 2#a.
		properties.put(index + "#" + src, info);
	}

	public void putNamedNode(String src, ParseNode node) {
		if (namedNodes == null) {
			namedNodes = CollectionFactory.newHashMap();
		}
		namedNodes.put(src, node);
	}

	public void addChild(ParseNode node) {
		// lastChild is updated even when the node is already in the set.
		this.lastChild = node;
		if (children == null) {
			children = CollectionFactory.newHashSet();
		}
		children.add(node);
	}

	public HashSet<ParseNode> getChildren() {
		return children;
	}

	public HashMap<String, ParseNode> getNamedNodes() {
		return namedNodes;
	}

	public ParseNode getLastChild() {
		return lastChild;
	}

	public NodeContainer getParent() {
		return parent;
	}

	public void setParent(NodeContainer node) {
		this.parent = node;
	}

	public void setHead(ParseNode node) {
		this.head = node;
	}

	public ParseNode getHead() {
		return head;
	}

	public void setRawValue(String s) {
		// The normalized form is recomputed only when TextUtil.isSame reports a change.
		if (!TextUtil.isSame(rawValue, s)) {
			rawValue = s;
			normalizedValue = TextUtil.normalize(s);
		}
	}

	public String getRawValue() {
		return rawValue;
	}

	public String getNormalizedValue() {
		return normalizedValue;
	}

	public HashMap<String, String> getProperties() {
		return properties;
	}

	static private String[] sentinel;

	public static void setSentinel(String[] sentinel) {
		ParseState.sentinel = sentinel;
	}

	public static String[] getSentinel() {
		return sentinel;
	}

}
