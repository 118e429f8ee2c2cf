package org;

/** A graph of elements, each leading to its child. */
public class ElementGraph
{
	private final ElementList elements;

	public ElementGraph(ElementList elements)
	{
		this.elements = elements;
	}

	public int size()
	{
		return elements.size();
	}

	public ElementList getElements()
	{
		return elements;
	}
}
