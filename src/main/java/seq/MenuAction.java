package seq;

import java.util.Date;

import javax.swing.JMenuItem;
import javax.swing.KeyStroke;

import keyserver.DefaultMessageException;

/**
 * Base class for the application's menu actions.
 */
public abstract class MenuAction extends BaseMenuAction {
	
	private static ListenerHub[] cipherTables;

	/**
	 * Records the most recent use of a menu action.
	 */
	protected static ClockChecker lastUsed;
	private static boolean checked;
	
	private String actionKey;
	
	protected boolean active = false;

    private static final String[] strings;

    protected void startup() {
    	try {
            AppRuntime.markStart();
    		Environment.resetState();
        	if(checked) {
        		AppRuntime.printLine(this.getClass().getName());
        	}
    	}
    	catch(Throwable t) {
    	}
    }
	
	/**
	 * Constructor
	 */
	public MenuAction(String key) {
        super(ActionType.resolveKey(key));
        this.actionKey = key;
        
        if(key != null) {
        	Entry entry = ActionType.findEntry(key);
            if(entry == null) {
            	System.err.println(strings[12] + key);
            	return;
            }
            	
            configure(
            	entry.getLabel(),
            	entry.getTag(),
            	new Integer(  entry.getCode()),
            	loadIcon(entry.getSuffix()),
            	KeyStroke.getKeyStroke(entry.getPath()),
            	true);
		
        	String hint = entry.getHint();
        	if(hint != null) {
        		putValue(strings[3], hint);
        	}
        }
	}
	
	/**
	 * Returns the restriction level
	 * @return int
	 */
	protected int getLevel() {
		return 0;
	}
	/**
	 * 
	 * Defines a menu item as active.
	 * 
	 * @param active
	 */
	protected void setActive(boolean active) {
		this.active = active;
	}
	
	/**
	 * When licensed, asks for confirmation once per session.
	 * @throws DefaultMessageException
	 */
	protected void checkLicense() throws DefaultMessageException {
		FolderStore session = App.getSession();
		if(isLicensed()) {
			if(session.isRestored()) {
				return;
			}
			else {
				this.verifyKey();
				session.markRestored();
				return;
			}
		}
	}

	private void verifyKey() throws DefaultMessageException {
		boolean accepted = new OptionDialog(
				App.getMainFrame2()
				, strings[9]
				, strings[11]
				, 0
				, true
				, strings[2]
				, strings[10]).isAccepted();
		if( !accepted) {
			throw new DefaultMessageException(strings[6]);
		}
	}
	
	/**
	 * Checks the state of the menu action against the license and
	 * throws when the action may not be run.
	 */
	public void checkState() throws CodedException2 {
		
		FolderStore session = App.getSession();
		if(session == null) {
			return;
		}
		
		int level = this.getLevel();
		if(isLicensed() && this.active && session.isRestored()) {
			throw new CodedException2(strings[5], 2);
		}

		if(level == -397) {
			throw new CodedException2(strings[4], 2);
		}
		
		// demo mode
		boolean demo = 
			(Environment.isDemo()
				|| Environment.isTrial()
				|| Environment.isGraceOver());

		// remembers the last use when running unlicensed in demo mode
		if(!isLicensed() && demo && (this.active || level > 0)) {
			recordDate();
		}

		int expectedLevel = Environment.mapLevel(level);
		boolean menuLevel = expectedLevel == Environment.expectedLevel;
		if(menuLevel) {
			int code = resolveMode(level);
			throw new CodedException2(getStatusText(), code);
		}
	}
	
	private void recordDate() {
		Date now = App.getAppRuntime().now();
		lastUsed.setTimestamp(now);
	}
	
	protected int resolveMode(int level) {
		int defaultMode = BaseMenuAction.getDefaultShortcut();
		int mode;
		if( level > 1) {
			mode = 0;
			if(defaultMode == 0) {
				return mode;
			}
		}
		if(isLicensed()) {
			mode = 1;
			if(defaultMode == 0) {
				return mode;
			}
		}
		mode = 0;
		return mode;
	}
	
	protected String getStatusText() {
		int mode = BaseMenuAction.getMenuShortcutMask();
		if(isLicensed() && mode != 0) {
			return strings[1];
		}
		return strings[7];
	}
	
	protected boolean isLicensed() {
		return Environment.isValid();
	}
	
	/**
	 * Gets a JMenuItem from a MenuAction instance
	 * @return JMenuItem
	 */
	public JMenuItem getMenuItem() {
		return this.menuItem;
	}
	
	/**
	 * Sets the keyboard accelerator
	 */
	public void setAccelerator(KeyStroke keyStroke) {
		this.putValue(strings[0], keyStroke);
	}
	
	/**
	 * Passes on the result of the command which was executed.
	 * @param result
	 */
	public void report(Object result) {
		Initializer.report(result);
	}
	
	public void clearMenuItem() {
		if(this.menuItem != null) {
			this.menuItem = null;
		}
	}

	/**
	 * @return String
	 */
	public String getActionKey() {
		return this.actionKey;
	}
	
	/**
	 * @param map The cipher tables to set.
	 */
	public static void setCipherTables(ListenerHub[] map) {
		MenuAction.cipherTables = map;
	}
	
	/**
	 * @return the cipher tables
	 */
	public static ListenerHub[] getCipherTables() {
		return MenuAction.cipherTables;
	}

	private static char[] toXorChars(String s) {
		final char[] chars = s.toCharArray();
		if(chars.length == 1) chars[0] ^= 0x4b;
		return chars;
	}

	private static String decodeString(int key, char[] data) {
		int len = data.length;
		int i = 0;
		while(i < len) {
			data[i] ^= key ^ DECODE_MASKS[i % DECODE_MASKS.length];
			i++;
		}
		return new String(data).intern();
	}

	private static final int[] DECODE_MASKS = new int[] { 23, 32, 112, 79, 13, 95, 75 };

	static {
		final String[] decodeStrings = new String[13];
		final ListenerHub[] tables = new ListenerHub[2];
		int writeIndex = 0;
		setCipherTables(tables);
		String encoded = "";
		int encodedLen = "".length();
		char slotSize = '\u000e';
		int pos = -1;
		java.util.Arrays.fill(decodeStrings, "");
		outer:
		while(true) {
			int key = 78;
			pos++;
			String chunk = encodedLen > 0 ? encoded.substring(pos, pos + slotSize) : "";
			int type = -1;
			while(true) {
				String decoded = decodeString(key, toXorChars(chunk));
				switch(type) {
				case 0:
					decodeStrings[writeIndex++] = decoded;
					if((pos += slotSize) < encodedLen) {
						slotSize = encoded.charAt(pos);
						break;
					}
					strings = decodeStrings;
					lastUsed = new ClockChecker();
					checked = false;
					try {
						checked = AppRuntime.getConfig().lookupFlag(strings[8], false);
					}
					catch(Throwable cause) { }
					break outer;
				default:
					decodeStrings[writeIndex++] = decoded;
					if((pos += slotSize) < encodedLen) {
						slotSize = encoded.charAt(pos);
						continue outer;
					}
					encoded = "";
					encodedLen = "".length();
					slotSize = '\\';
					pos = -1;
					break;
				}
				key = 83;
				pos++;
				chunk = encodedLen > 0 ? encoded.substring(pos, pos + slotSize) : "";
				type = 0;
			}
		}
	}
}
