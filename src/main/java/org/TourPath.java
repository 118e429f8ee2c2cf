package org;

import java.sql.SQLException;
import java.util.Arrays;

/** An order of visiting tour nodes, with the cost of each step as priced by an {@link EvaluationContext}. */
public class TourPath
{
	private TourNode[] order;
	private final Element cost;
	private double[] edges;
	private EvaluationContext context;
	private double total;

	public TourPath(TourNode[] nodes, int length, Element cost)
	{
		this.order = Arrays.copyOf(nodes, length);
		this.cost = cost;
	}

	/** The sum of the steps' costs, the first node's start included. */
	public double computeCost(EvaluationContext context) throws SQLException
	{
		this.context = context;
		double[] steps = new double[order.length];
		double sum = 0;
		for (int i = 0; i < order.length; i++)
		{
			steps[i] = context.evaluate(cost, i == 0 ? null : order[i - 1], order[i]);
			sum += steps[i];
		}
		edges = steps;
		total = sum;
		return sum;
	}

	/** Turns the path the other way round where that costs less (steps may cost differently each way). */
	public void normalize() throws SQLException
	{
		TourNode[] kept = order;
		double[] keptEdges = edges;
		double keptTotal = total;
		order = kept.clone();
		for (int i = 0; i < order.length; i++)
		{
			order[i] = kept[kept.length - 1 - i];
		}
		if (computeCost(context) >= keptTotal)
		{
			order = kept;
			edges = keptEdges;
			total = keptTotal;
		}
	}

	public TourNode[] getOrder()
	{
		return order;
	}

	/** The cost of the step that reaches the node. */
	public double edgeFor(TourNode node)
	{
		for (int i = 0; i < order.length; i++)
		{
			if (order[i] == node)
			{
				return edges[i];
			}
		}
		return 0;
	}
}
