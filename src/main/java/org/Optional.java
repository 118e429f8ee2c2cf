/*
 * Wraps one KeyHandler as an optional part. Matching succeeds unless the handler is expired, and
 * the inner part is tried only so that any text it matches gets consumed.
 */
package org;

import java.util.HashMap;

public class Optional
implements KeyHandler
{
	private KeyHandler inner;
	private boolean resolved;

	Optional(KeyHandler informationNode)
	{
		this.inner = informationNode;
	}

	public String toString()
	{
		return "[" + this.inner.toString() + "]";
	}

	public String describe()
	{
		return null;
	}

	public void resolve(HashMap<String, Binding> allBindings)
	{
		// The flag keeps the inner node from being resolved more than once.
		if(!this.resolved)
		{
			this.inner.resolve(allBindings);
			this.resolved = true;
		}
	}

	public boolean matches(TableMouseHandler tableMouseHandler)
	{
		if(tableMouseHandler.isExpired())
		{
			return false;
		}

		String rawValue = tableMouseHandler.getRawValue();
		if(rawValue.length() == 0)
		{
			// No text left counts as the part being absent, so the inner node is not tried.
			return true;
		}

		// The inner part is tried for its effect only; an optional part always matches
		boolean innerMatched = this.inner.matches(tableMouseHandler);
		return !innerMatched || true;
	}

	public void emit(TableMouseHandler tableMouseHandler)
	{
		if(tableMouseHandler.isExpired())
		{
			return;
		}

		this.inner.emit(tableMouseHandler);
	}
}
