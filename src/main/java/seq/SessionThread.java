/*
 * Runs the sequencing of one Document2 on a separate thread, with the owning SelectionAction2
 * supplying the items, size limits and alternate flag, and handling results and messages. The run
 * shows a progress status and sets run state 17, builds a Sequencer2, attaches it to the document,
 * sets its state and refreshes it. A DefaultMessageException is dropped without a message, a
 * NoticeException goes to both the owner and the app, and any other Throwable is reported as an
 * error.
 */
package seq;

import keyserver.DefaultMessageException;

class SessionThread extends Thread
{
	private Document2 document;
	final SelectionAction2 owner;
	
	public SessionThread(SelectionAction2 owner, String s, Document2 doc)
	{
		super(s);
		this.owner = owner;
		document = doc;
	}

	public void run() 
	{
		SettingsWriter tracker = App.getTracker();
		try
		{
			tracker.setStatus(strings[3], true);
			AppRuntime.setRunState(17);
			Item[] items = owner.resolveItems(document);
			Sequencer2 s = new Sequencer2(document, items, owner.minSize(document), owner.maxSize(document), owner.alternate);
			// The sequencer is attached before the state change and refresh, so the refresh
			// already sees it.
			document.setSequencer(s);
			document.setState(5);
			document.refresh();
			AppRuntime.setRunState(0);
			tracker.setStatus(strings[0]);
			if(! AppRuntime.isVerbose()) owner.openResult(document);
		}
		catch(DefaultMessageException ignored)
		{
			// ignored
		}
		catch(NoticeException notice)
		{
			String t = strings[2];
			owner.showMessage(t, notice.getMessage());
			App.reportNotice(notice, t, null);
		}
		catch(Throwable th)
		{
			App.reportError(th, th.getMessage(), strings[1]);
		}
		finally
		{
			// This runs on success and on every caught failure, so progress ends and the run state
			// returns to 0 even when sequencing throws.
			tracker.finishProgress();
			App.updateStatus();
			AppRuntime.setRunState(0);
		}
	}

private static final String[] strings;
// decode the string table
static {
	String[] ss = new String[4];
	int count = 0;
	String data = "";
	int length = ""
			.length();
	char chunk = '\u001f';
	int pos = -1;
java.util.Arrays.fill(ss, "");
LP_0:
	for(; length > 0;)
	{
		int key = 115;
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
				length = "".length();
				chunk = '\u0011';
				pos = -1;
				break;
			}
			key = 12;
			pos++;
			part = data.substring(pos, pos + chunk);
			stage = 0;
		}
	}
	strings = ss;
}

private static char[] toChars(String s)
{
	char[] ca = s.toCharArray();
	if(ca.length == 1)
	{
		ca[0] ^= 0x71;
	}
	return ca;
}

/**
 * Each char is XORed with the key combined with one of seven values picked by its index mod 7, and
 * the result is interned.
 */
private static String decode(int key, char[] ca)
{
	for(int cIx = 0; cIx < ca.length; cIx++)
	{
		int c2;
		switch(cIx % 7)
		{
		case 0: c2 = 17; break;
		case 1: c2 = 95; break;
		case 2: c2 = 85; break;
		case 3: c2 = 96; break;
		case 4: c2 = 27; break;
		case 5: c2 = 6; break;
		default: c2 = 113; break;
		}
		ca[cIx] = (char)(ca[cIx] ^ (key ^ c2));
	}
	return new String(ca).intern();
}
}
