package org;

import java.util.HashMap;

/**
 * A rule of a completion grammar: it matches the start of the parse state's input (removing what it matched) and
 * adds the tokens that may follow to the state's suggestions. It is also a {@link Node2}.
 */
public interface KeyHandler extends Node2
{
	String describe();

	void resolve(HashMap<String, Binding> allBindings);

	boolean matches(TableMouseHandler tableMouseHandler);

	void emit(TableMouseHandler tableMouseHandler);

	default String getDescription()
	{
		return describe();
	}

	default void addOptions(HashMap<String, Binding> map)
	{
		resolve(map);
	}

	default boolean stepOnce(ParseState state)
	{
		return matches((TableMouseHandler) state);
	}

	default void stepUntilStable(ParseState state)
	{
		emit((TableMouseHandler) state);
	}
}
