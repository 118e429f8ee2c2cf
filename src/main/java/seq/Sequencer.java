package seq;

import java.util.Vector;

/**
 * A tree built from an alignment: its leaf names in drawing order and its joins, one SpanLabel a join of two
 * clusters ("{a,b}") at their heights, the last join holding the root.
 */
public class Sequencer {

	/** The shortest alignment that a tree is built from; 0 for no limit. */
	private static int defaultLimit = 0;

	protected final Vector names;

	protected final Vector entries;

	protected final Settings2 settings;

	/** False when the tree could not use all of its input. */
	protected boolean enabled = true;

	public Sequencer(Vector names, Vector entries, Settings2 settings) {
		this.names = names;
		this.entries = entries;
		this.settings = settings;
	}

	public static int getDefaultLimit() {
		return defaultLimit;
	}

	public Vector getNames() {
		return names;
	}

	public Vector getEntries() {
		return entries;
	}

	/** The number of rows the tree takes: one a leaf. */
	public int getDepth() {
		return names.size();
	}

	public Settings2 getSettings() {
		return settings;
	}

	public boolean isEnabled() {
		return enabled;
	}

	/** The leaf name of a label's token: the token without its braces and commas. */
	public String translate(String token) {
		Vector list = new Vector();
		SpanLabel.addTokens(token, list);
		return list.isEmpty() ? token : (String) list.firstElement();
	}

	/** The tree in Newick form: the root's clusters with their braces as parentheses. */
	public String toText() {
		SpanLabel root = (SpanLabel) entries.lastElement();
		String text = "{" + root.getStartLabel() + "," + root.getEndLabel() + "}";
		return text.replace('{', '(').replace('}', ')') + ";";
	}
}
