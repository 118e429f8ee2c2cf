package keyserver;

import java.io.IOException;
import java.net.DatagramPacket;

import seq.AppRuntime;

/**
 * Reads the discovery probes on a UdpSender's socket and has the sender answer each (ServerInfo).
 */
class UdpReceiver extends Thread
{
	final UdpSender sender;

	UdpReceiver(UdpSender sender)
	{
		this.sender = sender;
	}

	@Override
	public void run()
	{
		byte[] data = new byte[254];

		while (UdpSender.enabled && !sender.socket.isClosed())
		{
			DatagramPacket packet = new DatagramPacket(data, data.length);

			try
			{
				sender.socket.receive(packet);
				sender.send(new ServerInfo(new String(packet.getData(), 0, packet.getLength())));
			}
			catch (ParseFailureException e)
			{
				// not a probe
			}
			catch (IOException e)
			{
				if (UdpSender.enabled)
				{
					AppRuntime.logException("", e);
				}
			}
			catch (Exception e)
			{
				AppRuntime.logException("", e);
			}
		}
		sender.socket.close();
	}
}
