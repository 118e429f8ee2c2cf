package seq;

import java.awt.Frame;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.text.DateFormat;
import java.util.Date;
import java.util.TimeZone;

import javax.swing.JOptionPane;

public class SessionLogFile
{
    private RandomAccessFile file;
    private String baseName;
    private String path;
    private String host;
    private String date;
    private String time;
    private String stamp;  // time as milliseconds

    public SessionLogFile( String name, String directory )
    {
	baseName = name;
        path = IconLoader.toDirectoryPath(directory) + name + strings[ 5 ];
    }

    public void writeHeader()
    {
	try
	{
	    file = new RandomAccessFile( path, strings[ 12 ] );
	}
	catch( Exception e )
	{
	    logError( strings[ 22 ] + path + strings[ 8 ], e );
	    file = null;
	    return;
	}

	try
	{
	    Date now = new java.util.Date();
	    DateFormat dateFormat = DateFormat.getDateInstance( DateFormat.FULL );
	    DateFormat timeFormat = DateFormat.getTimeInstance( DateFormat.LONG );
	    TimeZone tz = TimeZone.getDefault();
	    timeFormat.setTimeZone( tz );
	    date = dateFormat.format( now );
	    time = timeFormat.format( now );
	    stamp = String.valueOf( now.getTime() );
	    host = strings[ 18 ];
	    if( App.isHostLookupEnabled() )
	    {
	    	try
	    	{
	    	    String s = HostCache.getAddress().getHostName();
	    	    if (s != null)
	    	    {
	    		host = s;
	    	    }
	    	}
	    	catch( GenericAppException ex )
	    	{
	    	}
	    }
	    file.writeBytes( stamp + strings[ 10 ] );
	    file.writeBytes( host + strings[ 10 ] );
	    file.writeBytes( strings[ 0 ] );
	    file.writeBytes( strings[ 23 ] );
	    file.writeBytes( date + strings[ 10 ] );
	    file.writeBytes( time + strings[ 10 ] );
	}
	catch( IOException e )
	{
	    logError( strings[ 21 ] + path + strings[ 19 ], e );
	}
    }

    public boolean closeAndDelete()
    {
	try
	{
	    if( file != null )
	    {
		file.close();
		new File( path ).delete();
		file = null;
	    }

	    return true;
	}
	catch( IOException e )
	{
	    logError( strings[ 20 ], e );
	    return false;
	}
	catch( SecurityException e )
	{
	    logError( strings[ 15 ], e );
	    return false;
	}
    }

    private void logError(String msg, Throwable e)
    {
        App.getLog().showMessage(msg, 4);
        App.reportException(e, msg, null);
    }
    
    public void readHeader()
    {
	RandomAccessFile input = null;
	try
	{
	    input = new RandomAccessFile( path, "" );
	}
	catch( Exception e )
	{
            App.getLog().showMessage(strings[ 14 ] + path + "" , 4);
	    return;
	}
	
	try
	{
	    stamp = input.readLine();
	    host = input.readLine();
	    input.readLine(); // skipped
	    input.readLine(); // skipped
	    date = input.readLine();
	    time = input.readLine();

	    input.close();
	}
	catch( IOException e )
	{
	    logError( strings[ 16 ] + path + strings[ 6 ], e);
	}
    }

    public boolean exists()
    {
	boolean exists;
	File file = new File( path );
	try
	{
	    exists = file.exists();
	}
	catch( SecurityException e )
	{
	    logError( strings[ 9 ], e );
	    exists = true; // Return True but log the error.
	}

	return exists;
    }

    public int promptOnStart( Frame parent )
    {
	readHeader();
	String msg = strings[ 13 ] + date + " " + time + "\n" + strings[ 7 ];
	int cancel = 0;
	OptionDialog w = new OptionDialog( App.getMainFrame(), 
	    strings[ 24 ], msg, 0, true,
	    strings[ 11 ], strings[ 3 ], true );
	if( w.isAccepted() )
	{
	    cancel = closeAndDelete() ? 1 : 0;
	}

	return cancel;
    }

    public int checkChanged( Frame parent )
    {
	String origDate = date;
	String origTime = time;
	String origStamp = stamp;
	ListenerHub[] flags = Item3.getFlags();
	readHeader();
	int keep = 0;
	if( !origStamp.equals( stamp ) )
	{
	    int selVal = JOptionPane.showConfirmDialog( parent,
		strings[ 1 ] + date + " " + time + "\n" +
		strings[ 17 ],
		strings[ 2 ],
		JOptionPane.YES_NO_OPTION,
		JOptionPane.ERROR_MESSAGE );
	    BaseDialog.pauseBriefly();
	    if( selVal == JOptionPane.YES_OPTION )
	    {
		closeAndDelete();
		keep = 0;
		writeHeader();
		if (flags != null)
		    return keep;
	    }
	    date = origDate;
	    time = origTime;
	    stamp = origStamp;
	    keep = 2;
	}

	return keep;
    }

    public String getPath()
    {   
    	return baseName + strings[5];
    }

    public void updateTimestamp()
    {
	if( file != null )
	{
	    try
	    {
		file.seek( 0 );
		String newStamp = String.valueOf( new java.util.Date().getTime() );
		file.writeBytes( newStamp + strings[ 10 ] );
		stamp = newStamp;
	    }
	    catch( IOException e )
	    {
		logError( strings[ 4 ], e );
	    }
	}
    }
    
private static final String[] strings;

private static char[] toXorChars( String s )
{
    char a[] = s.toCharArray();
    if(a.length == 1)a[0] ^= 0x3a;
    return a;
}

// Decodes one entry of the obfuscated string table.
private static String decodeString( int k, char a[] )
{
    for (int i = 0; i < a.length; i++)
    {
        int key;
        switch (i % 7)
        {
            case 0: key = 111; break;
            case 1: key = 93; break;
            case 2: key = 82; break;
            case 3: key = 75; break;
            case 4: key = 3; break;
            case 5: key = 76; break;
            default: key = 58; break;
        }
        a[i] ^= k ^ key;
    }
    return new String(a).intern();
}
static 
{
    String as[] = new String[25];
    int i = 0;
    // First table: entries are length-prefixed chunks, decoded with key 49.
    String s = "";
    int length = s.length();
    char len = '\u0015';
    int pos = -1;
    java.util.Arrays.fill(as, "");
    while (length > 0)
    {
        pos++;
        as[i++] = decodeString(49, toXorChars(s.substring(pos, pos + len)));
        if ((pos += len) >= length)
            break;
        len = s.charAt(pos);
    }
    // Second table, decoded with key 100.
    s = "";
    length = s.length();
    len = '\u000f';
    pos = -1;
    while (length > 0)
    {
        pos++;
        as[i++] = decodeString(100, toXorChars(s.substring(pos, pos + len)));
        if ((pos += len) >= length)
            break;
        len = s.charAt(pos);
    }
    strings = as;
}
}
