package seq;

import java.io.File;

/**
 * Names and places of the files that the workspace stores: each kind of
 * file, named by its type code, gets a suffix and a folder of its own under
 * the program's home directory.
 */
public class StoragePaths {

	/** The type code of the files that the new-file dialog names. */
	static final int DEFAULT_TYPE = 20;

	/** The type code of archives. */
	static final int ARCHIVE_TYPE = 50;

	/** The type code of the text dumps. */
	static final int DUMP_TYPE = 60;

	/** The suffix of a type: its code after a dot. */
	static String suffixFor(int type) {
		return "." + type;
	}

	/** The name of the folder that holds the files of a type. */
	public static String labelFor(int type) {
		return String.valueOf(type);
	}

	/** A name that is not set (the inbox and the trash have none) gives the suffix alone. */
	public static String appendSuffix(String name, int type) {
		String suffix = suffixFor(type);
		name = name == null ? "" : name;
		return name.endsWith(suffix) ? name : name + suffix;
	}

	public static String appendCode(String name, int type) {
		return appendSuffix(name, type);
	}

	public static String appendExtension(String name) {
		return appendSuffix(name, DEFAULT_TYPE);
	}

	public static String transform(String title, int type) {
		return appendSuffix(title, type);
	}

	public static String transformAlternate(String title, int type) {
		return transform(title.trim(), type);
	}

	public static String storageRoot() {
		return Preferences2.getHomeDirectory();
	}

	public static boolean isArchive(String name) {
		return name.endsWith(suffixFor(ARCHIVE_TYPE));
	}

	/** Archives and dumps: files that a duplicate never replaces. */
	public static boolean isSpecialFile(String name) {
		return isArchive(name) || name.endsWith(suffixFor(DUMP_TYPE));
	}

	/** Whether a path lies outside the program's home directory. */
	public static boolean isOnExternal(String path) {
		String root = new File(storageRoot()).getAbsolutePath();
		String abs = new File(path).getAbsolutePath();
		String prefix = root.endsWith(File.separator) ? root : root + File.separator;
		return !(abs.equals(root) || abs.startsWith(prefix));
	}
}
