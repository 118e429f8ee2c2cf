package seq;

import java.awt.event.KeyEvent;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Date;

import javax.swing.JFrame;
import javax.swing.KeyStroke;

public class UpdateChecker extends Thread {

	private final boolean enabledByDefault = true;
	private final boolean disabledByDefault = false;
	URL url;
	private SettingsWriter settings;

	private final String version = AppRuntime.getVersion();
	private final String startTag = strings[14];
	private final String endTag = strings[10];

	private final String title = strings[16];
	private final String infoPrefix = strings[19] + version + strings[12];
	private final String endText = strings[2];
	private final String errorTitle = strings[25];
	private final String errorMessage = strings[13] + version + strings[4] + strings[27] + strings[26];

	private final String infoTitle = strings[3];
	private final String upToDateMessage = strings[20] + version + strings[30];
	private final String infoTitleAlt = strings[3];
	private final String upToDateMessageAlt = upToDateMessage;
	private final String baseMessage = strings[33] + version + strings[9];
	private final String fieldLabel = strings[31];
	private final String closingText = strings[6];
	private final String expiredMessage = strings[33] + version + strings[36] + strings[15] + strings[1] + strings[11];
	private final String logTag = strings[37];
	private final String logCategory = strings[21];
	private final String okOption = strings[28];
	private final String cancelOption = strings[41];
	private final String skipOption = strings[24];
	private final String openOption = strings[5];

	private String remoteData;

	private boolean available;

	private final String blank = "";
	private final long reminderDays = 60L;
	private final int noDateCode = -987654;
	private final int statusUpToDate = 0,
			statusOutdated = 1,
			statusNewer = 2,
			statusError = -1,
			statusUnknown = -2;

	public UpdateChecker(SettingsWriter settings) {
		super(strings[35]);

	setDaemon( true); 


	this.settings = settings;

	resolveUrl();

	setPriority(MIN_PRIORITY);
	}

	private void resolveUrl() {
		available=true;
		try {
			String command=AppRuntime.isTest();

			String urlStr =System.getProperty("seq.update.url", strings[8])+ command;

			if (!Environment.isAnonymous()) urlStr+=""+Environment.getAccountName()+""+Environment.getAccountCode();

			this.url = new URL(urlStr);
		} catch (MalformedURLException e) {			
			available=false; AppRuntime.printLine(strings[34] + e.getMessage());
			e.printStackTrace(AppRuntime.getErrStream());
		}
	}

	public void checkForUpdates() {			

		if (!available) {
			AppRuntime.logMessage(logCategory, logTag);
			return;
		}

		int statusCode = compareVersion();

		handleResult(true, statusCode);
	}

	private int daysUntilExpiry() {
		int noDate = noDateCode;
		 Date dd = readExpiryDate();
		if (dd == null)
			return noDate;		
		int daysUntilExp=(int) Math.ceil((dd.getTime()- System.currentTimeMillis())/1000f/60/60/24);
		return daysUntilExp;
	}

	private Date readExpiryDate() {
		String expiry = AppRuntime.getLicenseStatus();
		Date dd = null;
		if (expiry.length()==10) {
			dd=DateFormats.parse(expiry);
		}
		else {
			String news=strings[38]+expiry+strings[18]+strings[0];
			AppRuntime.printLine(news);
		}	
		return dd;
	}

	private void showMessage(int daysUntilExpiry, int versionStatus) {
		String message = buildMessage(daysUntilExpiry);
		String title=daysUntilExpiry>0 ? strings[22] : strings[29];
		if (versionStatus == 1)
			message+="\n" + buildVersionInfo();
		showOptionDialog(title, message,false);
	}

	private void handleResult(boolean alwaysShow, int versionStatus) {	
		String message="";	
		String title;
		if (versionStatus == 1) {

			if (!isLatestVersion() || alwaysShow) {

				message = buildVersionInfo();

				if (Environment.isAnonymous() 
						|| Environment.isDemo()
						|| Environment.isUnrestricted()) {
					// no access level check in these modes
				}
				else {
					int level = Environment.getAccessLevel();
					if (!new Version(parseVersion()).isSupportedLevel(level))
						message+=strings[7];
				}

				showOptionDialog(this.title, message,true);
			}
		}
		else if (alwaysShow) {								
			if (versionStatus == statusUpToDate) {
				title=infoTitle;
				message=upToDateMessage;
			}
			else if (versionStatus == statusNewer) {
				title=infoTitle;
				message=upToDateMessageAlt;
			}
			else {
				title=errorTitle;
				message=errorMessage;
			}
			showDialog(title, message);
		}
	}

	private boolean isLatestVersion() {		
		return parseVersion().equals(AppRuntime.getConfig().getSkippedVersion());
	}	

	private void showDialog(String title, String message) {
		JFrame parent = App.getMainFrame();
		@SuppressWarnings("unused")
		OptionDialog od = new OptionDialog(parent, title, message, 0,false);	

		settings.showMessage(message, 1);	
	}

	private String buildMessage(int daysUntilExpiry) {
		String message;
		if (daysUntilExpiry>0) {
			message =baseMessage+daysUntilExpiry+fieldLabel+(daysUntilExpiry>1?strings[40]:strings[17])+closingText+"\n"+strings[39];
		} else {
			message = this.expiredMessage;
		}
		return message;
	}

	private String buildVersionInfo() {	
		Version v = new Version(parseVersion());
		String message =infoPrefix + v.format()+endText ;
		return message;
	}

	private void showOptionDialog(String title, String message, boolean showDontAskAgain) {			


		settings.showMessage(message, 3);

		String[] options;
		KeyStroke[] shortcuts = null;

		if (showDontAskAgain) {
			options = new String[] { okOption, 
					cancelOption,openOption,skipOption};
			shortcuts = new KeyStroke[] { null, null, null, 
					KeyStroke.getKeyStroke(KeyEvent.VK_S, 0) };
		} else {
			options = new String[] { okOption,
					cancelOption,openOption};
		}

		OptionPaneDialog optionDialog= new OptionPaneDialog(options,message,title,shortcuts);

		String result =optionDialog.getResult();

		if (result == null)
			return;

		if (result.equals(okOption)) {
			AppRuntime.showHelp();
		} 
		else if (result.equals(skipOption)) {
			AppRuntime.getConfig().setSkippedVersion(parseVersion());
		} 
		else if (result.equals(openOption)) {
			try {
			Launcher.open(strings[32]);
			} catch (Throwable anyway) {

				AppRuntime.handleException(anyway);
			}
		}
	}

	private int compareVersion() {
		int retI;				
		try {
			fetchRemoteVersion();

			String installedVersion = AppRuntime.getStatusText();
			Version latestVer  = new Version(parseVersion());
			Version currentVer = new Version(installedVersion);		

			if (currentVer.isSameVersion(latestVer)) {
				retI=0;
			} else if (currentVer.isOlderThan(latestVer)) {	
				retI=1;
			} else
				retI=2;
		}
		catch(OwnerException | NumberFormatException | StringIndexOutOfBoundsException | java.util.NoSuchElementException ex) {
			retI=-1;
		}
		return retI;
	}

	@Override
	public void run() {
		if (!available)
			return;
		AppRuntime.logLine(strings[23]);
		boolean anyway=false;
		int state=0;
		for(;;) {
			boolean valid;
			int versionStatus;

			valid = AppRuntime.isActivated();

			if (App.getInstance().isOfflineMode()) { 
				versionStatus=statusUnknown;
			}
			else {
				versionStatus=compareVersion();

				boolean reminded = false;
				if (valid && !anyway) {
					int daysUntilExpiry=daysUntilExpiry();
					if (daysUntilExpiry<=reminderDays) {
						showMessage(daysUntilExpiry,versionStatus);
						reminded = true;
					}
				} 
				if (!reminded) {
					handleResult(false, versionStatus);
				}
			}
			long delay = randomDelay(versionStatus>=0);

			sleepMillis(delay);		

		}
	}

	private void sleepMillis(long ms) {
		try { sleep(ms); } catch (InterruptedException ignored) {}			
	}

	private long randomDelay(boolean proNo) {
		long min = proNo ? 23 * 3_600_000L : 25 * 60_000L;
		long max = proNo ? 25 * 3_600_000L : 35 * 60_000L;

		return min + (long)(Math.random() * (max - min));
	}	

	private void fetchRemoteVersion() throws OwnerException {

		ContentReader con = new ContentReader(this);					
		int timeoutMs = 5000; 

		try {
			ThreadWatchdog.runWithTimeout(con, timeoutMs);
			if (con.getDone())
				this.remoteData = con.getContent();
			else
				throw new OwnerException(this, null); 
		} catch (PlainException2 ex) {
			throw new OwnerException(this, null); 
		}

	}

	public String parseVersion() {				
		int beginIndex = -1;				
		int endIndex = -1;	
		beginIndex=remoteData.indexOf(startTag);
		endIndex=remoteData.indexOf(endTag);
		String version = remoteData.substring(beginIndex + startTag.length(), endIndex);
		return version;
	}

	private static final int stringCount = 42;
	private static final String[] strings;

	// Decodes the string table from two encoded segments.
	static {
		String[] stringtable = new String[stringCount];
		int index = 0;
		String buffer = "";
		int length = "".length();
		char key = '=';
		int startPos = -1;
		java.util.Arrays.fill(stringtable, "");
		word: while (length > 0) {
			int nextKey = 29;
			startPos++;
			String part = buffer.substring(startPos, startPos + key);
			int segment = -1;
			while (true) {
				String decoded = dec(nextKey, preDec(part));
				switch (segment) {
					case 0:
						stringtable[index++] = decoded;
						if ((startPos += key) < length) {
							key = buffer.charAt(startPos);
							break;
						}
						break word;
					default:
						stringtable[index++] = decoded;
						if ((startPos += key) < length) {
							key = buffer.charAt(startPos);
							continue word;
						}
						// switch to the second segment
						buffer = "";
						length = "".length();
						key = '\u0003';
						startPos = -1;
						break;
				}
				nextKey = 70;
				startPos++;
				part = buffer.substring(startPos, startPos + key);
				segment = 0;
			}
		}
		strings = stringtable;
	}

	private static char[] preDec(String s) {
		char[] ca=s.toCharArray();
		if (ca.length==1) {
			ca[0]^=0x74;
		}
		return ca;
	}

	private static String dec(int key, char[] from) {
		for (int pos = 0; pos < from.length; pos++) {
			int mask;
			switch (pos % 7) {
				case 0:
					mask = 113;
					break;
				case 1:
					mask = 45;
					break;
				case 2:
					mask = 18;
					break;
				case 3:
					mask = 39;
					break;
				case 4:
					mask = 45;
					break;
				case 5:
					mask = 87;
					break;
				default:
					mask = 116;
					break;
			}
			from[pos] = (char) (from[pos] ^ (key ^ mask));
		}
		return new String(from).intern();
	}
}
