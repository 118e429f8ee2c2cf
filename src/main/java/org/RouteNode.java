package org;

/** A node of a route: one element's label, its kind, and its place under its parent. */
public class RouteNode
{
	private final String label;
	private final int kind;
	private RouteNode parent;
	private int index;

	public RouteNode(String label, int kind)
	{
		this.label = label;
		this.kind = kind;
	}

	/** Places the node at the index under the parent (null for a top node). */
	public void attach(RouteNode parent, int index)
	{
		this.parent = parent;
		this.index = index;
	}

	public int getIndex()
	{
		return index;
	}
}
