package org;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.SQLException;
import java.util.IdentityHashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

class TourOptimizerTest
{
	/** Nodes on a line, handed over in a shuffled order; a step costs the distance (the start is free). */
	private static TourOptimizer optimizerOnLine(int... positions)
	{
		Map<TourNode, Integer> place = new IdentityHashMap<TourNode, Integer>();
		TourNode[] nodes = new TourNode[positions.length];
		for (int i = 0; i < nodes.length; i++)
		{
			nodes[i] = new TourNode();
			place.put(nodes[i], positions[i]);
		}
		EvaluationContext distance = (cost, from, to) -> from == null ? 0 : Math.abs(place.get(from) - place.get(to));
		return new TourOptimizer(nodes, null, distance);
	}

	@Test
	void findsTheCheapestOrder() throws SQLException
	{
		TourOptimizer small = optimizerOnLine(2, 0, 3, 1);
		small.execute();
		assertEquals(3.0, small.getBestCost());
		assertNotNull(small.getFirstNode());

		// more than 7 nodes: greedy completion of enumerated starts, then random swaps
		TourOptimizer large = optimizerOnLine(4, 8, 0, 6, 2, 7, 1, 5, 3);
		large.execute();
		assertEquals(8.0, large.getBestCost());
	}

	@Test
	void routeGraphBranchesToTheElementsChild()
	{
		Element leaf = new Element("leaf", "l", null);
		ElementList elements = new ElementList();
		elements.add(new Element("a", "x", null));
		elements.add(new Element("b", "y", leaf));
		RouteGraph graph = new RouteGraph(new ElementGraph(elements));
		assertEquals(2, graph.getNodes().length);
		assertSame(leaf, graph.getBranch(null, graph.getNodes()[1]));
	}

	@Test
	void typeDescriptorNamesTheLeftOrRightElement()
	{
		TypeDescriptor type = new TypeDescriptor();
		type.right = new Element(null, "INT", null);
		assertEquals("INT", type.describe());
		type.left = new Element(null, "x", null);
		assertEquals("=x", type.describe());
	}
}
