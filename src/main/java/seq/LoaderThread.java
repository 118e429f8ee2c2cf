package seq;

import java.security.cert.X509Certificate;

import javax.swing.Timer;

public class LoaderThread extends Thread 
{
	private static boolean running, completed;
	private FolderStore context;
	private int slot;
	private MenuAction settings;
	private SettingsWriter tracker;

	
	public LoaderThread(int slot, FolderStore context, MenuAction settings)
	{
		super(strings[7]);
		this.slot = slot;
		this.context = context;
		this.settings = settings;
		completed = running = false;
	}
	static public boolean isRunning() 
	{ 
		return running; 
	}
	static public boolean isCompleted() 
	{ 
		if(isRunning()) return false;
		if(! completed) return false;
		return true; 
	}
	public void run()
	{
		completed = false;
		running = true;
		String msg = strings[0];
		boolean vb = ExportAction3.isInteractive();
		String ln = strings[3].isEmpty() ? null : System.getProperty(strings[3]);
		// the signer check is skipped only on Windows with the property set
		if(!(Platform.isWindows() && ln != null && ln.length() > 0))
		{
			try
			{
				Object[] 
				certs = getClass().getSigners();
				int ch = -1827818785 - 2;
				if(Platform.isJava7() || Platform.isJava8())
					ch = 2762375;
				if(
						((X509Certificate)certs[0]).hashCode()
						!= ch + 2)
				{
					throw new RuntimeException();
				}
			}
			catch(Throwable ex)
			{
				App.warn(strings[9]);
				new Timer((int) (30000.0 * (1.0 + Math.random() * 3.0)), new HelpDialogAction(this)).start();
			}
		}
		try
		{
			AppRuntime.setRunState(4);
			tracker = AppRuntime.getLogSink();
			context.logOrphans();
			AppRuntime.freeReserve();
			context.getLog().info(strings[5] + context.getName2() + context.getFileName());
			if(AppRuntime.getConfig().getBoolean(strings[1], false))
			{
				AppRuntime.printLine(strings[5] + context.getFileName());
			}
			tracker.setStatus(strings[6]);
			ChannelHandler mt = ModeFactory.create(slot, context.getFileName());
			mt.load(context);
			Dispatcher.apply(settings);
			ThemeSettings ss = App.getThemeSettings();
			String n = context.getName2() + context.getFileName();
			RecentFiles.getInstance().add(n);
			ss.setCurrentDocument(context.getName2() + context.getFileName());
			completed = true;
		}
		catch(OutOfMemoryError er)
		{
			AppRuntime.trimUndo();
			AppRuntime.releaseChunks();
			msg = strings[4];
			completed = false;
			AppRuntime.logError(er, msg, strings[2]);
		}
		catch(Throwable th)
		{
			String err = th.getMessage();
			boolean noDetail = err == null || err.equalsIgnoreCase(strings[8]);
			// interactive sessions show only the generic text when there is no detail
			if(!(noDetail && vb))
				msg = err + "\n" + msg;
			completed = false;
			AppRuntime.logError(th, msg, strings[2]);
		}
		finally
		{
			running = false;
			tracker.finishProgress();
			AppRuntime.getLogSink().setWaiting(false);
			AppRuntime.setRunState(0);
			AppRuntime.allocateReserve();
		}
	}
	
private static final String[] strings;
// decode the string table
static {
	String[] ss = new String[10];
	int count = 0;
	String data = "";
	int length = ""
			.length();
	char chunk = '\u00be';
	int pos = -1;
java.util.Arrays.fill(ss, "");
LP_0:
	for(; length > 0;)
	{
		int key = 15;
		pos++;
		String part = data.substring(pos, pos + chunk);
		int stage = -1;
		for(;;)
		{
			String decoded = decode(key, toChars(part));
			switch(stage)
			{
			case 0:
				ss[count++] = decoded;
				if((pos += chunk) < length)
				{
					chunk = data.charAt(pos);
					break;
				}
				break LP_0;
			default:
				ss[count++] = decoded;
				if((pos += chunk) < length)
				{
					chunk = data.charAt(pos);
					continue LP_0;
				}
				data = "";
				length = ""
						.length();
				chunk = '\u0004';
				pos = -1;
				break;
			}
			key = 21;
			pos++;
			part = data.substring(pos, pos + chunk);
			stage = 0;
		}
	}
	strings = ss;
	running = false;
	completed = false;
}

private static char[] toChars(String s)
{
	char[] ca = s.toCharArray();
	if(ca.length == 1)
	{
		ca[0] ^= 0x53;
	}
	return ca;
}

private static String decode(int key, char[] ca)
{
	for(int cIx = 0; cIx < ca.length; cIx++)
	{
		int c2;
		switch(cIx % 7)
		{
		case 0: c2 = 98; break;
		case 1: c2 = 42; break;
		case 2: c2 = 35; break;
		case 3: c2 = 80; break;
		case 4: c2 = 103; break;
		case 5: c2 = 36; break;
		default: c2 = 83; break;
		}
		ca[cIx] = (char)(ca[cIx] ^ (key ^ c2));
	}
	return new String(ca).intern();
}
}
