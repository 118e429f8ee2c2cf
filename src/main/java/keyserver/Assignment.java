package keyserver;

/**
 * A record received on a connection, with the id of the request it belongs to.
 */
public class Assignment
{
	private final ServerConnection license;
	private final long quota;
	private final KeyRecord holder;

	public Assignment(ServerConnection license, long quota, KeyRecord holder)
	{
		this.license = license;
		this.quota = quota;
		this.holder = holder;
	}

	// the connection the record came on
	public ServerConnection getLicense()
	{
		return license;
	}

	// the request id
	public long getQuota()
	{
		return quota;
	}

	public KeyRecord getHolder()
	{
		return holder;
	}
}
