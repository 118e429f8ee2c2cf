/*
 * Pairs a fixed key and label with a KeyHandler target; only the target can be replaced after
 * construction, through setTarget.
 */
package org;

public class Binding
{
	private final String key;
	private final String label;
	private KeyHandler target;

	Binding(String key, String label, KeyHandler target)
	{
		this.key = key;
		this.label = label;
		this.target = target;
	}

	public KeyHandler getTarget()
	{
		return this.target;
	}

	public void setTarget(KeyHandler target)
	{
		this.target = target;
	}

	public String getKey()
	{
		return this.key;
	}
}
