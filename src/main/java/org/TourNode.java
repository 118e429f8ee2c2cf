package org;

/** A stop of a tour: the optimizer marks it while it builds an order, then links it to the next stop. */
public class TourNode
{
	private boolean visited;
	private TourNode next;
	private boolean outer;
	private Element condition;
	private double edge;

	public void setVisited(boolean visited)
	{
		this.visited = visited;
	}

	public boolean isVisited()
	{
		return visited;
	}

	/** Makes next the stop after this one; outer and condition say how the step is taken. */
	public void link(TourNode next, boolean outer, Element condition)
	{
		this.next = next;
		this.outer = outer;
		this.condition = condition;
	}

	/** Sets the cost of the step that reaches this stop. */
	public void setEdge(double edge)
	{
		this.edge = edge;
	}
}
