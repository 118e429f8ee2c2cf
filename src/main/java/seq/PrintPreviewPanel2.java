package seq;

import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.PrinterJob;

import javax.swing.JPanel;

import sos.preview.PageableAdapter;
import sos.preview.PrintPreviewSupport;

public class PrintPreviewPanel2 extends JPanel {
	
	String jobName = "";
	private PageableAdapter pageableAdapter;

	public PrintPreviewPanel2() {
		
	}

	public Pageable createPageable(PageFormat pf) {
		SettingsWriter conn = App.getSettingsWriter();
		try {
			PrintJob printable = createPageableModel(pf);
			if( printable == null ) {
				App.logWarning( strings[2] + jobName);
				return null;
			}
			int numPages = printable.countPages(pf);
			pageableAdapter = new PageableAdapter(printable, pf, numPages);
			return pageableAdapter;
		}
		catch (Throwable e) {
			AppRuntime.printError(e, strings[3], null);
			return null;
		}
		finally {
			conn.finishProgress();
			conn.setWaiting(false);
		}				
	}
	protected void releaseAdapter() {
		if (pageableAdapter != null) {
			pageableAdapter.cleanup();
			pageableAdapter = null;
		}
	}
	
	public void setJobName(String jobName) {
		this.jobName = jobName;
	}
	
	public boolean usesComponentPageable() {
		return false;
	}
	public ListenerBinding getPrintOptions() {
		return null;
	}
	public PrintPreviewSupport.PageableFactory getPageableFactory() {
		return null;
	}
	public ElementListener getPrintSettings() {
		return null;
	}

	protected PrintJob createPageableModel(PageFormat pf) {
		return null;
	}

	public void print() {
		int[] flags = getFlags();
		if( !usesComponentPageable() )
			return;
		if (App.getConfig().isPreviewEnabled()) {
			startPreview();
			if (flags == null)
				return;
		}
		doPrint();
	}
	protected void doPrint() {
		try {
			PrinterJob printJob = PrinterJob.getPrinterJob();
			PageFormat pageFormat = App.getConfig().getPageFormat();
			
			PrintPreviewSupport.PageableFactory factory = this.getPageableFactory();
			SettingsWriter ss = AppRuntime.getLogSink();
			ss.setStatus( strings[1], true );
			ss.setWaiting( true );
			Pageable pageable;
			boolean b = false;
			try {
				pageable = factory.createPageable(pageFormat);
				b = ss.isCancelled();
			}
			finally {				
				ss.finishProgress();
			}			
			try {
				if( !b ) {
					PageableAdapter.updatePreviewState( false );				
					PagePrinter3.print(printJob, pageable, jobName);
				}
			} catch (Throwable e) {
				throw wrapError( e );
			}
		} catch( Throwable e ) {
			reportError(e);
		}
		finally {
			releaseAdapter();
		}
	}
	protected void startPreview() {
		ListenerBinding info = getPrintOptions();
		PrintPreviewSupport.PageableFactory provider = getPageableFactory();
		ElementListener settingsListener = getPrintSettings();
		if( provider == null )
			App.logWarning( strings[ 5] + jobName );
		Thread printPreviewThread = new WorkerThread( this, info, provider, settingsListener );
		printPreviewThread.start();
	}
	
	void reportError( Throwable t ) {
		String msg = strings[ 4];
		App.showError( t, strings[0], msg );
	}
	
	public static void setFlags(int[] i) {
		PrintPreviewPanel2.cachedFlags = i;
	}

	public static int[] getFlags() {
		return PrintPreviewPanel2.cachedFlags;
	}
	private static Throwable wrapError( Throwable t ) {
		return t;
	}
	
	private static int[] cachedFlags;
	private static final String[] strings;
	// decodes the string table chunk by chunk, switching to the second source after the first is used up
	static  {
		String[] strs = new String[6];
		int count = 0;
		String s = "";
		int length = "".length();
		char chunkLength = 'Y';
		PrintPreviewPanel2.setFlags(null);
		int position = -1;
		java.util.Arrays.fill(strs, "");
		outer: while (true)
		{
			int key = 72;
			position++;
			String chunk = length > 0 ? s.substring(position, position + chunkLength) : "";
			int stage = -1;
			while (true)
			{
				String decoded = decodeString(key, toXorChars(chunk));
				switch( stage )
				{
					case 0:
					{
						strs[count++] = decoded;
						if ((position += chunkLength) < length)
						{
							chunkLength = s.charAt(position);
							break;
						}
						strings = strs;
						break outer;
					}
					default:
					{
						strs[count++] = decoded;
						if ((position += chunkLength) < length)
						{
							chunkLength = s.charAt(position);
							continue outer;
						}
						s = "";
						length = "".length();
						chunkLength = '\u000e';
						position = -1;
						break;
					}
				}
				key = 32;
				position++;
				chunk = length > 0 ? s.substring(position, position + chunkLength) : "";
				stage = 0;
			}
		}
	}

	private static char[] toXorChars(final String s0)
	{
		char[] charArray = s0.toCharArray();
		int length = charArray.length;
		if (length == 1)
			charArray[0] ^= 30;
		return charArray;
	}
	private static String decodeString(int key, char[] charArray)
	{
		int length = charArray.length;
		char[] kvChars = charArray;
		int kv = key;
		int index = 0;
		boolean isComplete = false;
		
		while (!isComplete)
		{
			length = kvChars.length;
			kv = key;
			isComplete = length <= index;
			if( !isComplete )
			{
				// decrypt one char
				char[] chars = kvChars;
				kv = key;
				int i = index;
				char c = (char)chars[i];
				int x;
				switch (index % 7 )
				{
					case 0:
					{
						x = 27;
					} break;
					case 1:
					{
						x = 119;
					} break;
					case 2:
					{
						x = 71;
					} break;
					case 3:
					{
						x = 51;
					} break;
					case 4:
					{
						x = 14;
					} break;
					case 5:
					{
						x = 36;
					} break;
					default:
					{
						x = 30;
					} break;
				}
				char dc = (char)(c ^ (kv ^ x));
				chars[i] = dc;
			}
			index++;
			
		}
		return new String(kvChars).intern();
	}
	
}
