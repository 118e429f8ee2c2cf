package seq;

import java.io.IOException;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.util.Date;

// Queries a time server over UDP and reports the local time corrected by the offset the server returns.

public class NtpClient
{
    private DatagramSocket socket;
    private static NtpClient instance = null;
    private static boolean disabled;

	public static final String[] servers;
	private static final String[] labels;
	static
	{
		// Decodes the string table, then picks the server entries from it.
		String[] parts = new String[8]; int n0 = 0;
		String data = "";
		int data_length = data.length();
		setDisabled(true);
		int length = 14, offset = -1;
		java.util.Arrays.fill(parts, "");
		L1: while (data_length > 0)
		{
			int key = 63;
			offset++;
			String temp = data.substring(offset, offset + length);
			int phase = -1;
			while (true)
			{
				String part = decode(key, decodeChars(temp));
				switch (phase)
				{
					case 0:
						parts[n0++] = part;
						if ((offset += length) < data_length)
						{
							length = data.charAt(offset);
							break;
						}
						break L1;
					default:
						parts[n0++] = part;
						if ((offset += length) < data_length)
						{
							length = data.charAt(offset);
							continue L1;
						}
						data = "";
						data_length = data.length();
						length = 43;
						offset = -1;
						break;
				}
				key = 71;
				offset++;
				temp = data.substring(offset, offset + length);
				phase = 0;
			}
		}
		labels = parts;
		servers = new String[] { labels[4], labels[0], labels[2], labels[7], labels[3], labels[5] };
	}

	public static NtpClient getInstance() throws SocketException
	{
	    try 
	    {
			// Created lazily on first use.
			if (instance == null) instance = new NtpClient(labels[1]);
	    } 
	    catch (SocketException e) 
	    {
			throw(unwrap(e));
	    }
	    return instance;
	}

    private NtpClient(String host) throws SocketException
    {
		int port = HashDigest.digest(host)[2] + 2;
    	socket = new DatagramSocket(port);

    	// Wait up to three minutes for a reply.
    	socket.setSoTimeout(180000);
    }

    private void sendPacket(NtpMessage msg) throws IOException 
	{
    	socket.send(msg.getPacket());
    }

    private void receivePacket(NtpMessage msg) throws IOException 
	{
    	socket.receive(msg.getPacket());
    	msg.setDestinationTimestamp(new NtpTimestamp(new Date()));
    }

    private NtpResult query(String addressStr, int port) throws IOException
    {
		InetAddress address = InetAddress.getByName(addressStr);
    	NtpMessage msg = new NtpMessage(address, port);
    	NtpMessage recvMsg = new NtpMessage();
    	sendPacket(msg);
    	receivePacket(recvMsg);
    	return recvMsg.toNtpResult();
    }

    // Returns the local time corrected by the offset reported by the server, or null on failure.
    public Date queryTime(String addressStr, int port)
    {
		try 
		{
			NtpResult result = query(addressStr, port);
			long delta = result.getOffset();
			return new Date(System.currentTimeMillis() + delta);
		} 
		catch (Throwable t)
		{ 
			AppRuntime.logException(labels[6], t);
			return null;
		}
    }

    // This method requests the time & date from the NTP server
    public Date requestTime(String server)
    {
		return queryTime(server, 123); // The default port is at 123
    }

	public static String randomServer()
	{
		return servers[(int)(Math.random() * servers.length)];
	}

    public static void setDisabled(boolean disabled)
    {
    	NtpClient.disabled = disabled;
    }

    // Tells whether the client is enabled.
    public static boolean isEnabled()
    {
        return !isDisabled();
    }

    public static boolean isDisabled()
    {
        return disabled;
    }

    // Guards read while packets and timestamps are built; both hold in the running program.
    static boolean isActive()
    {
        return true;
    }

    static boolean isLoaded()
    {
        return true;
    }
    
    // Returns the given exception unchanged.
    private static SocketException unwrap(SocketException e)
    {
        Throwable cause = e; 
        return (SocketException) cause;
    }

	// Decoding of the string table

	private static char[] decodeChars(String s)
	{
		char[] chars = s.toCharArray();

		if (chars.length == 1)
		{
			chars[0] ^= 0x1f;
		}
		return(chars);
	}

	private static String decode(int key, char[] input)
	{
		for (int n = input.length, i = 0;; ++i)
		{
			if (n <= i) break;
			int c = input[i];
			int k;
			switch (i % 7)
			{
				case 0:  k = 0x26; break;
				case 1:  k = 0x0f; break;
				case 2:  k = 0x08; break;
				case 3:  k = 0x13; break;
				case 4:  k = 0x32; break;
				case 5:  k = 0x5d; break;
				default: k = 0x1f; break;
			}
			input[i] = (char)(c ^ (key ^ k));
		}

		return(new String(input).intern());
	}

}
