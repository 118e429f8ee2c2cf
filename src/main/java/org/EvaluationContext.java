package org;

import java.sql.SQLException;

/** Prices the steps of a tour; the optimizer's user hands it in. */
public interface EvaluationContext
{
	/**
	 * The cost of the step from one node to the next, under the cost element.
	 *
	 * @param from the node before, or null for the first node of a tour
	 */
	double evaluate(Element cost, TourNode from, TourNode to) throws SQLException;
}
