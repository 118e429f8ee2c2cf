package org;

/** An element of a route or type description: its label, its text and the element that it leads to. */
public class Element
{
	private final String label;
	private final String text;
	private final Element child;

	public Element(String label, String text, Element child)
	{
		this.label = label;
		this.text = text;
		this.child = child;
	}

	public String getLabel()
	{
		return label;
	}

	public String getText()
	{
		return text;
	}

	public Element getChild()
	{
		return child;
	}
}
