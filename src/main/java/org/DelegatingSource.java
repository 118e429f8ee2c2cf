/*
 * Node2 wrapper that forwards to another node and adds stopping rules around the shared
 * ParseState. Both stepping methods do nothing once the state's deadline has passed.
 */
package org;

import java.util.HashMap;

public class DelegatingSource implements Node2 {

	private final Node2 delegate;
	private final boolean enabled;

	DelegatingSource(Node2 node, boolean enabled) {
		this.delegate = node;
		this.enabled = enabled;
	}

	@Override
	public String toString() {
		return label;
	}

	public String getDescription() {
		return delegate.getDescription();
	}

	/**
	 * Contributes no options to the map.
	 */
	public void addOptions(HashMap<String, Binding> map) {
		return;
	}

	/**
	 * Returns false without stepping if the state has expired or its raw value is empty. Otherwise
	 * it steps the delegate until that returns false or empties the raw value, and returns true in
	 * both cases.
	 */
	public boolean stepOnce(ParseState state) {
		String[] arr = ParseState.getSentinel();
		if (state.isExpired()) {
			return false;
		}
		if (state.getRawValue().length() == 0) {
			return false;
		}
		while (delegate.stepOnce(state)) {
			if (state.getRawValue().length() == 0) {
				if (arr != null) {
					return true;
				}
				return true;
			}
		}
		return true;
	}

	/**
	 * Repeats the delegate's stable stepping while stepOnce succeeds and the raw value differs
	 * from its starting value. Afterwards the raw value is restored to that starting value.
	 */
	public void stepUntilStable(ParseState state) {
		if (state.isExpired()) {
			return;
		}
		String prev = state.getRawValue();
		do {
			delegate.stepUntilStable(state);
		} while (delegate.stepOnce(state) && !prev.equals(state.getRawValue()));
		state.setRawValue(prev);
	}

	private static char[] toXoredChars(String s) { char[] xa = s.toCharArray(); if (xa.length == 1) { xa[0] = (char) (xa[0] ^ '-'); }  return xa; }
	private static String decryptString(int k, char[] xa) { for (int x = 0, xLen = xa.length; x < xLen; x++) { xa[x] = (char) (xa[x] ^ k ^ (x % 7 == 0 ? 'R' : x % 7 == 1 ? '@' : x % 7 == 2 ? '/' : x % 7 == 3 ? 'S' : x % 7 == 4 ? 's' : x % 7 == 5 ? 'A' : '-'));	}  return new String(xa).intern(); }

	private static final String label = decryptString('f', toXoredChars(""));
}
