package seq;

import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * The arguments of one script command: the words after its name. A word "-x" is a flag, "name=value" gives a named
 * value, any other word is positional. Named values go to the command's options (the names it declares) or to its
 * settings (typed Setting objects).
 */
public class Arguments {

	private final Vector<String> words = new Vector<String>();

	private final Vector<String> positional = new Vector<String>();

	private final Hashtable<String, String> values = new Hashtable<String, String>();

	/** The words that a declared option, a setting or a default name took. */
	private final Vector<String> consumed = new Vector<String>();

	private final Vector<Setting> settings;

	public Arguments(String tag, String[] inits) {
		this(tag, (Vector<Setting>) null);
		if (inits != null) {
			add(inits);
		}
	}

	public Arguments(String tag, Vector<Setting> settings) {
		this.settings = settings == null ? new Vector<Setting>() : settings;
		StringTokenizer st = new StringTokenizer(tag == null ? "" : tag);
		while (st.hasMoreTokens()) {
			String word = st.nextToken();
			words.add(word);
			int eq = word.indexOf('=');
			if (eq > 0) {
				values.put(word.substring(0, eq), word.substring(eq + 1));
			} else if (!word.startsWith("-")) {
				positional.add(word);
			}
		}
	}

	/** All words. */
	public int size() {
		return words.size();
	}

	/** The words that no option, setting or default name took. */
	public int count() {
		return words.size() - consumed.size();
	}

	public int remaining() {
		return count();
	}

	public int countPositional() {
		return positional.size();
	}

	public int countFlags() {
		int n = 0;
		for (String word : words) {
			if (word.startsWith("-")) {
				n++;
			}
		}
		return n;
	}

	public Object elementAt(int i) {
		return positional.elementAt(i);
	}

	public String argAt(int i) {
		return positional.elementAt(i);
	}

	public String stringAt(int i) {
		return positional.elementAt(i);
	}

	public String first() {
		return words.isEmpty() ? "" : words.firstElement();
	}

	public String last() {
		return words.isEmpty() ? "" : words.lastElement();
	}

	public String getSummary() {
		StringBuilder sb = new StringBuilder();
		for (String word : words) {
			sb.append(sb.length() == 0 ? "" : " ").append(word);
		}
		return sb.toString();
	}

	/** Whether the command was given the named value or the flag "-name". */
	public boolean has(String name) {
		return values.containsKey(name) || words.contains("-" + name);
	}

	public String getString(String name) {
		return values.get(name);
	}

	/** Declares the command's options: their named values no longer count as stray words. */
	public void add(String[] names) {
		for (String name : names) {
			set(name);
		}
	}

	/** Declares one option. */
	public void set(String name) {
		String value = values.get(name);
		if (value != null) {
			take(name + "=" + value);
		}
		take("-" + name);
	}

	/** Gives the positional words, in order, to the named values that were not given by name. */
	public void addDefaults(String[] names) {
		for (int i = 0, p = 0; i < names.length && p < positional.size(); i++) {
			if (!values.containsKey(names[i])) {
				String word = positional.elementAt(p++);
				values.put(names[i], word);
				take(word);
				Setting setting = getSetting(names[i]);
				if (setting != null) {
					apply(setting, word);
				}
			}
		}
	}

	/** Takes the named values of the settings. */
	public void normalize() {
		for (Setting setting : settings) {
			set(setting.getName());
		}
	}

	/** The number of settings that were given a value. */
	public int available() {
		int n = 0;
		for (Setting setting : settings) {
			if (values.containsKey(setting.getName())) {
				n++;
			}
		}
		return n;
	}

	/** Puts the given values into the settings. */
	public void load() {
		for (Setting setting : settings) {
			String value = values.get(setting.getName());
			if (value != null) {
				apply(setting, value);
			}
		}
	}

	/** Starts reading the settings again from the given values. */
	public void rewind() {
		normalize();
		load();
	}

	/** Refuses named values that name no setting. */
	public void verify() throws LoggedException {
		normalize();
		if (count() > 0) {
			throw new CommandException(getSummary());
		}
	}

	public Setting getSetting(String name) {
		for (Setting setting : settings) {
			if (setting.getName().equals(name)) {
				return setting;
			}
		}
		return null;
	}

	public Setting setting(String name) {
		return getSetting(name);
	}

	private void take(String word) {
		if (words.contains(word) && !consumed.contains(word)) {
			consumed.add(word);
		}
	}

	private static void apply(Setting setting, String value) {
		switch (setting.getKind()) {
			case 0:
				setting.setExtra(Integer.valueOf(value));
				break;
			case 1:
				setting.setExtra(Float.valueOf(value));
				break;
			case 4:
				setting.setExtra(Boolean.valueOf(value));
				break;
			case 2:
			case 3:
				setting.setExtra(value);
				break;
			default:
				setting.setValue(value);
		}
	}
}
