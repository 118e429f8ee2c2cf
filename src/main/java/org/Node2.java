package org;

import java.util.HashMap;

/** The grammar rule as {@link DelegatingSource} sees it; every {@link KeyHandler} is one. */
public interface Node2
{
	String getDescription();

	void addOptions(HashMap<String, Binding> map);

	boolean stepOnce(ParseState state);

	void stepUntilStable(ParseState state);
}
