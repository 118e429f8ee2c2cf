/*
 * Holds one named parameter whose kind, a code from 0 to 5, decides which group of typed fields
 * has meaning; each constructor fills one group and fixes the kind. Typed getters return zero or
 * null when the requested group does not match the kind. setExtra writes an object into both extra
 * and the field for the kind. matchesValue compares a separate value object against the current
 * typed value. A static state, shared by every instance and set to zero when the class loads,
 * steers branches in indexOfChoice, setExtra and matchesValue, so setState changes them for all
 * settings at once.
 */
package seq;

import java.io.File;
import java.util.List;
import java.util.function.Consumer;

/*
A parameter with name, description and value.
*/
public class Setting {
	int kind;                       // 0 -> integer
									// 1 -> float
									// 2 -> combo-box, choice from array
									// 3 -> String choice
									// 4 -> Checkbox, Boolean
	                                // 5 -> Path(s)
	private String name;            // kind = all
	private String description;     //   "     "
	private int intPrimary;         // kind = 0
	private int intSecondary;       //   "    "
	private int intTertiary;     	//   "    "
	private int intValue;           //   "    "
	private float floatPrimary;     // kind = 1
	private float floatSecondary;   //   "    "
	private float floatTertiary;    //   "    "
	private float floatValue;       //   "    "
	private String[] choices;      	// kind = 2 or 3
	private String[] alternatives;  // kind = 2 or 3
	private String stringValue;     // kind = 2 or 3
	private boolean boolValue;      // kind = 4
	private List<File> files;       // kind = 5
	private Object value;           // kind = all; compared with the current value by matchesValue
	private Object extra;           // kind = all; the last object passed to setExtra
	/**
	 * Both listeners are only stored and returned here; nothing in this class calls them.
	 */
	private Consumer<Object> objectListener;
	private Consumer<Boolean> boolListener;
	/**
	 * These four flags are only stored and returned; enabled starts true, the others false.
	 */
	private boolean consumed = false;
	private boolean marked = false;
	private boolean locked = false;
	private boolean enabled = true;

	/* Constructor for integer settings (kind 0) */
	public Setting(String name, String description, int min, int max, int nrOfPeaks, int defaultValue) {
		this.name = name;
		this.description = description;
		this.intPrimary = min;
		this.intSecondary = max;
		this.intTertiary = nrOfPeaks;
		this.intValue = defaultValue;
		this.kind = 0;
	}

	public Setting(String name, String description, int min, int max, int nrOfPeaks, int defaultValue, Integer value) {
		this(name, description, min, max, nrOfPeaks, defaultValue);
		this.value = value;
	}

	/* Constructor for float settings (kind 1) */
	public Setting(String name, String description, float min, float max, float width, float value) {
		this.name = name;
		this.description = description;
		this.floatPrimary = min;
		this.floatSecondary = max;
		this.floatTertiary = width;
		this.floatValue = value;
		this.value = value;
		this.kind = 1;
	}

	/* Constructor for combo-box (kind 2) */
	public Setting(String name, String description, String[] choices, String value) {
		this.name = name;
		this.description = description;
		this.choices = choices;
		// alternatives is the same array object as choices, so indexOfChoice skips its second
		// search until setAlternatives installs a different array.
		this.alternatives = choices;
		this.stringValue = value;
		this.kind = 2;
	}

	public Setting(String name, String description, String[] choices, String value, String selection) {
		this.name = name;
		this.description = description;
		this.choices = choices;
		this.alternatives = choices;
		this.stringValue = value;
		this.kind = 2;
		this.value = selection;
	}

	/**
	 * While state is zero, returns the position of stringValue in choices, else its position in
	 * alternatives when that is a separate array, else 0. Example: choices {"a","b","c"} with
	 * stringValue "b" gives 1, while "z" gives 0, the same as a match on the first entry. A null
	 * stringValue, null choices or fewer than two choices also yield 0. With non-zero state only
	 * the first entry is tested, giving 1 or 0.
	 */
	public int indexOfChoice() {
		int state = getState();
		if (stringValue != null && choices != null && choices.length > 1) {
			for (int i = 0; i < choices.length; i++) {
				boolean found = stringValue.equals(choices[i]);
				if (state != 0) {
					return found ? 1 : 0;
				}
				if (found) {
					return i;
				}
			}
			if (choices != alternatives) {
				if (alternatives != null) {
					for (int i = 0; i < alternatives.length; i++) {
						boolean found = stringValue.equals(alternatives[i]);
						if (state != 0) {
							return found ? 1 : 0;
						}
						if (found) {
							return i;
						}
					}
				}
			}
		}
		return 0;
	}

	/* Constructor for checkbox (kind 4) */
	public Setting(String name, String description, boolean defaultValue) {
		this.name = name;
		this.description = description;
		this.boolValue = defaultValue;
		this.kind = 4;
	}

	public Setting(String name, String description, boolean defaultValue, Boolean value) {
		this(name, description, defaultValue);
		this.value = value;
	}

	/**
	 * Path setting (kind 5); the list is kept as passed, not copied here.
	 */
	public Setting(String name, String description, List<File> files) {
		this.name = name;
		this.description = description;
		this.files = files;
		this.kind = 5;
	}

	public String getName() {
		return this.name;
	}

	public String getDescription() {
		return this.description;
	}

	public int getKind() {
		return this.kind;
	}

	/**
	 * These six bound getters return the constructor's numeric arguments only for the matching
	 * kind, so a float setting reports int bounds of 0.
	 */
	public int getIntPrimary() {
		if (this.kind == 0) {
			return this.intPrimary;
		}
		return 0;
	}

	public float getFloatPrimary() {
		if (this.kind == 1) {
			return this.floatPrimary;
		}
		return 0.0F;
	}

	public int getIntSecondary() {
		if (this.kind == 0) {
			return this.intSecondary;
		}
		return 0;
	}

	public float getFloatSecondary() {
		if (this.kind == 1) {
			return this.floatSecondary;
		}
		return 0.0F;
	}

	public int getIntTertiary() {
		if (this.kind == 0) {
			return this.intTertiary;
		}
		return 0;
	}

	public float getFloatTertiary() {
		if (this.kind == 1) {
			return this.floatTertiary;
		}
		return 0.0F;
	}

	/**
	 * Returns null for kinds other than 2 and 3, even though the kind 2 constructors stored an
	 * array.
	 */
	public String[] getChoices() {
		if (this.kind == 2 || this.kind == 3) {
			return this.choices;
		}
		return null;
	}

	public Object getRawExtra() {
		return this.extra;
	}

	/* For paths, the absolute path of the first file; otherwise the last object set */
	public Object getExtra() {
		// A null or empty file list yields an empty string rather than null.
		switch (this.kind) {
			case 5:
				if (this.files == null || this.files.size() == 0) {
					return "";
				}
				return this.files.get(0).getAbsolutePath();
			default:
				return this.extra;
		}
	}

	static {
		// Runs when the class loads, so every instance starts with state zero and getGuard
		// returning 47. The final errorPrefix is assigned here and prefixed to the kind in the
		// exceptions thrown by setExtra and matchesValue.
		setState(0);
		errorPrefix = decryptString(34, toCharBuffer(""));
	}
	/**
	 * Static, so one value is shared by every Setting.
	 */
	private static int state;
	private static final String errorPrefix;

	/* With a zero guard each case falls through to the next assignment. */
	public void setExtra(Object extra) {
        // extra is stored before the cast, so a value of the wrong type still replaces extra
        // before the ClassCastException; a null extra fails on unboxing for kinds 0, 1 and 4.
        // Example: kind 0 with Integer 5 sets extra and intValue to 5, then returns because guard
        // is 47.
        int guard = getGuard();
		this.extra = extra;
		switch (this.kind) {
			case 0:
				this.intValue = (Integer) extra;
				if (guard != 0) {
					return;
				}
			case 4:
				this.boolValue = (Boolean) extra;
				if (guard != 0) {
					return;
				}
			case 1:
				this.floatValue = (Float) extra;
				if (guard != 0) {
					return;
				}
			case 2:
			case 3:
				this.stringValue = (String) extra;
				if (guard != 0) {
					return;
				}
			case 5:
				this.files = (List<File>) extra;
				if (guard != 0) {
					return;
				}
			default:
				// Reached directly only for a kind outside 0 to 5.
				throw new RuntimeException(errorPrefix + this.kind);
		}
	}

	public int getIntValue() {
		return this.intValue;
	}

	public float getFloatValue() {
		return this.floatValue;
	}

	public String getStringValue() {
		return this.stringValue;
	}

	public boolean getBoolValue() {
		return this.boolValue;
	}

	public List<File> getFiles() {
		return this.files;
	}

	public Object getValue() {
		return this.value;
	}

	public boolean getConsumed() {
		return this.consumed;
	}

	public void setConsumed(boolean input) {
		this.consumed = input;
	}

	/* With a non-zero state each case falls through to the next comparison. */
	public boolean matchesValue() {
		// For kinds 0, 1 and 4 a String value is parsed before comparing, so text read from
		// elsewhere can be checked against the typed field.
		int state = getState();
		if (this.value == null) {
			return false;
		}
		boolean matches;
		switch (this.kind) {
			case 0:
				if (this.value instanceof String) {
					try {
						matches = this.intValue == Integer.parseInt((String) this.value);
					} catch (NumberFormatException _ex) {
						// An int string that does not parse, such as "abc", counts as no match
						// rather than an error.
						return false;
					}
					if (state == 0) {
						return matches;
					}
				}
				matches = this.intValue == (Integer) this.value;
				if (state == 0) {
					return matches;
				}
			case 4:
				if (this.value instanceof String) {
					// parseBoolean is true only for "true" in any letter case, so a value of "yes"
					// matches only when boolValue is false.
					matches = this.boolValue == Boolean.parseBoolean((String) this.value);
					if (state == 0) {
						return matches;
					}
				}
				matches = this.boolValue == (Boolean) this.value;
				if (state == 0) {
					return matches;
				}
			case 1:
				if (this.value instanceof String) {
					try {
						// Exact float equality: "0.10" matches floatValue 0.1f because both give
						// the same float.
						matches = this.floatValue == Float.parseFloat((String) this.value);
					} catch (NumberFormatException _ex) {
						return false;
					}
					if (state == 0) {
						return matches;
					}
				}
				matches = this.floatValue == (Float) this.value;
				if (state == 0) {
					return matches;
				}
			case 2:
			case 3:
				// Object equality, so value must be a String with the same characters.
				matches = this.stringValue.equals(this.value);
				if (state == 0) {
					return matches;
				}
			case 5:
				// Path settings never match a value.
				matches = false;
				if (state == 0) {
					return matches;
				}
			default:
				throw new RuntimeException(errorPrefix + this.kind);
		}
	}

	public void setValue(Object o) {
		this.value = o;
	}

	public Consumer<Object> getObjectListener() {
		return this.objectListener;
	}

	public void setObjectListener(Consumer<Object> listener) {
		this.objectListener = listener;
	}

	public boolean getMarked() {
		return this.marked;
	}

	public void setMarked(boolean input) {
		this.marked = input;
	}

	public boolean getLocked() {
		return this.locked;
	}

	public void setLocked(boolean input) {
		this.locked = input;
	}

	public boolean getEnabled() {
		return this.enabled;
	}

	public void setEnabled(boolean input) {
		this.enabled = input;
	}

	public Consumer<Boolean> getBoolListener() {
		return this.boolListener;
	}

	public void setBoolListener(Consumer<Boolean> listener) {
		this.boolListener = listener;
	}

	public String[] getAlternatives() {
		return this.alternatives;
	}

	public void setAlternatives(String[] a) {
		this.alternatives = a;
	}

	/**
	 * Changes the branches taken by every existing and future instance.
	 */
	public static void setState(int n) {
		Setting.state = n;
	}

	public static int getState() {
		return Setting.state;
	}

	/* 47 while the state is zero, otherwise 0 */
	public static int getGuard() {
		int state = getState();
		try {
			if (state == 0) {
				return 47;
			} else {
				return 0;
			}
		} catch (RuntimeException _ex) {
			throw rethrow(_ex);
		}
	}

	/**
	 * Returns its argument unchanged, so throw rethrow(ex) throws the same exception again.
	 */
	private static RuntimeException rethrow(RuntimeException ex) {
		return ex;
	}

	/**
	 * XORs each char with key and with one of seven constants chosen by the index mod 7,
	 * overwrites buf in place, and interns the resulting string.
	 */
	private static String decryptString(int key, char[] buf) {
		for (int i = 0; i < buf.length; i++) {
			int kc;
			switch (i % 7) {
				case 0:
					kc = 123;
					break;
				case 1:
					kc = 47;
					break;
				case 2:
					kc = 71;
					break;
				case 3:
					kc = 74;
					break;
				case 4:
					kc = 107;
					break;
				case 5:
					kc = 46;
					break;
				default:
					kc = 60;
					break;
			}
			char cb = buf[i];
			cb = (char) (cb ^ key ^ kc);
			buf[i] = cb;
		}
		return new String(buf).intern();
	}

	/**
	 * Only a single-character string is XORed with 60 before decoding; other lengths pass through
	 * unchanged.
	 */
	private static char[] toCharBuffer(String s) {
		char[] buf = s.toCharArray();
		if (buf.length == 1) {
			buf[0] = (char) (buf[0] ^ 60);
		}
		return buf;
	}

}
