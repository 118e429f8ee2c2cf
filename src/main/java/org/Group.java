/*
 * Combines KeyHandler nodes into one node that is either an alternation, which matches when any
 * child matches, or a sequence, which matches when every child matches in order. All children work
 * on one shared TableMouseHandler, and each child that matches shortens its raw value. So a
 * sequence walks the text left to right, while an alternation tries its children from one starting
 * point. Each method first reads TableMouseHandler.getSentinel(); whether its loops visit every
 * child or stop after the first depends on whether that value is null. resolve passes the binding
 * map down to every child.
 */
package org;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import seq.ListenerHub;

public class Group
implements KeyHandler
{
	/**
	 * Flattened list of parts, filled in the constructor and only iterated afterwards.
	 */
	private ArrayList<KeyHandler> children;
	private boolean alternation;
	/**
	 * Set once resolve has walked all children, so that later calls skip the walk.
	 */
	private boolean resolved;

	/**
	 * A child that is itself a Group of the same kind is spliced in through its children, so an
	 * alternation of (a|b) and c holds a, b and c rather than two entries. With a null sentinel
	 * the spliced group is also added, after its children. A child of the other kind is kept
	 * whole.
	 */
	Group(KeyHandler informationNode1, KeyHandler informationNode2, boolean alternationValue)
	{
		String[] sentinel = TableMouseHandler.getSentinel();

		this.children = ListFactory.create();
		if(informationNode1 instanceof Group && ((Group) informationNode1).alternation == alternationValue)
		{
			this.children.addAll(((Group) informationNode1).children);
			if(sentinel == null)
			{
				ListenerHub.setDisabled(ListenerHub.isDisabled());
				this.children.add(informationNode1);
			}
		}
		else
		{
			this.children.add(informationNode1);
		}

		if(informationNode2 instanceof Group && ((Group) informationNode2).alternation == alternationValue)
		{
			this.children.addAll(((Group) informationNode2).children);
			if(sentinel == null)
			{
				this.children.add(informationNode2);
			}
		}
		else
		{
			this.children.add(informationNode2);
		}

		this.alternation = alternationValue;
	}

	public String toString()
	{
		TextBuilder textBuilder = new TextBuilder();
		String[] sentinel = TableMouseHandler.getSentinel();
		// An alternation is written inside braces, with "|" passed to appendSeparator before each
		// child. A sequence passes " " instead.
		if(this.alternation)
		{
			textBuilder.append('{');
			Iterator iterator = this.children.iterator();

			while(true)
			{
				if(!iterator.hasNext())
				{
					textBuilder.append('}');
					break;
				}

				KeyHandler keyHandler = (KeyHandler)iterator.next();
				textBuilder.appendSeparator("|");
				textBuilder.append(keyHandler.toString());
				// With a null sentinel the alternation loop stops after its first child and no
				// closing brace is added. The method then goes on into the sequence loop below.
				if(sentinel == null)
				{
					break;
				}

				if(sentinel == null)
				{
					textBuilder.append('}');
					break;
				}
			}

			if(sentinel != null)
			{
				return textBuilder.toString();
			}
		}

		Iterator childIterator = this.children.iterator();

		while(childIterator.hasNext())
		{
			KeyHandler keyHandler = (KeyHandler)childIterator.next();
			textBuilder.appendSeparator(" ");
			TextBuilder appended = textBuilder.append(keyHandler.toString());
			if(sentinel == null)
			{
				return appended.toString();
			}

			if(sentinel != null)
			{
				continue;
			}

			break;
		}

		return textBuilder.toString();
	}

	public String describe()
	{
		return null;
	}

	public void resolve(HashMap<String, Binding> allBindings)
	{
		String[] sentinel = TableMouseHandler.getSentinel();
		// The flag is set only after the loop finishes. When the loop returns early under a null
		// sentinel, the next call walks the children again.
		if(!this.resolved)
		{
			Iterator iterator = this.children.iterator();

			while(iterator.hasNext())
			{
				KeyHandler resolve = (KeyHandler)iterator.next();
				resolve.resolve(allBindings);
				if(sentinel == null)
				{
					return;
				}

				if(sentinel != null)
				{
					continue;
				}

				break;
			}

			this.resolved = true;
		}
	}

	public boolean matches(TableMouseHandler tableMouseHandler)
	{
		String rawValue = tableMouseHandler.getRawValue();
		String[] sentinel = TableMouseHandler.getSentinel();

		// A group never matches when no text is left, even if a child such as an Optional would
		// accept empty input.
		if(rawValue.length() == 0)
		{
			return false;
		}

		if(this.alternation)
		{
			// Any child may match
			for(KeyHandler child : this.children)
			{
				// The first child that matches wins and keeps the text it consumed. Later
				// alternatives are not tried.
				boolean matched = child.matches(tableMouseHandler);
				if(sentinel == null)
				{
					return matched;
				}

				if(matched)
				{
					return true;
				}

				if(sentinel == null)
				{
					break;
				}
			}

			return false;
		}

		// Every child has to match in turn
		for(KeyHandler child : this.children)
		{
			// Each child starts from the text the previous child left behind. For example, if the
			// first child consumes two characters of "xyz", the second child is matched against
			// "z".
			boolean matched = child.matches(tableMouseHandler);
			if(sentinel == null)
			{
				return matched;
			}

			if(!matched)
			{
				return false;
			}

			if(sentinel == null)
			{
				break;
			}
		}

		return true;
	}

	public void emit(TableMouseHandler tableMouseHandler)
	{
		String[] sentinel = TableMouseHandler.getSentinel();
		// The raw value is saved here so it can be put back before returning, which leaves the
		// caller's position unchanged.
		String original = tableMouseHandler.getRawValue();
		Iterator iterator;
		if(this.alternation)
		{
			iterator = this.children.iterator();

			while(iterator.hasNext())
			{
				KeyHandler child = (KeyHandler)iterator.next();
				// Each alternative is given the same starting text.
				tableMouseHandler.setRawValue(original);
				child.emit(tableMouseHandler);
				if(sentinel == null)
				{
					return;
				}

				if(sentinel == null)
				{
					break;
				}
			}

			if(sentinel != null)
			{
				tableMouseHandler.setRawValue(original);
				return;
			}
		}

		iterator = this.children.iterator();

		while(iterator.hasNext())
		{
			KeyHandler child = (KeyHandler)iterator.next();
			// emit does not move the text itself. The matches call below does the consuming, so
			// the next child emits at the position after this one, and the walk stops at the first
			// child that no longer matches.
			child.emit(tableMouseHandler);
			if(sentinel == null)
			{
				return;
			}

			if(!child.matches(tableMouseHandler) && sentinel != null || sentinel == null)
			{
				break;
			}
		}

		tableMouseHandler.setRawValue(original);
	}
}
