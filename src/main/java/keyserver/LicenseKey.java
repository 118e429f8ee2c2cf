package keyserver;

import java.util.StringTokenizer;

/**
 * A seat licence: the client's version (its id), edition and tier, issue and expiry times, serial, owner,
 * signature and reference. Its text form is written by serialize() and read back by LicenseKey(String).
 */
public class LicenseKey
{
	private int version;
	private long expiry;
	private long issued;
	private int edition;
	private int tier;
	private long serial;
	private String signature;
	private String reference;
	private String owner;

	public LicenseKey(int version, int edition, int tier, long issued, long expiry, long serial,
			String signature, String reference, String owner)
	{
		this.version = version;
		this.edition = edition;
		this.tier = tier;
		this.issued = issued;
		this.expiry = expiry;
		this.serial = serial;
		this.signature = signature;
		this.reference = reference;
		this.owner = owner;
	}

	public LicenseKey(String text) throws SimpleException
	{
		try
		{
			StringTokenizer st = new StringTokenizer(text.trim(), " ");
			version = Integer.parseInt(st.nextToken());
			edition = Integer.parseInt(st.nextToken());
			tier = Integer.parseInt(st.nextToken());
			issued = Long.parseLong(st.nextToken());
			expiry = Long.parseLong(st.nextToken());
			serial = Long.parseLong(st.nextToken());
			signature = st.nextToken();
			reference = st.nextToken();
			owner = st.hasMoreTokens() ? st.nextToken("").substring(1) : "";
		}
		catch (RuntimeException e)
		{
			throw new SimpleException();
		}
	}

	public String serialize(boolean withOwner)
	{
		String text = version + " " + edition + " " + tier + " " + issued + " " + expiry + " " + serial + " "
					  + signature + " " + reference;
		return withOwner ? text + " " + owner : text;
	}

	public String encode()
	{
		return serialize(true);
	}

	public int getVersion()
	{
		return version;
	}

	public long getExpiry()
	{
		return expiry;
	}

	public long getIssued()
	{
		return issued;
	}

	// When the key runs out: its expiry counts from the time it was issued.
	public long getDeadline()
	{
		return issued + expiry;
	}

	public int getEdition()
	{
		return edition;
	}

	public int getTier()
	{
		return tier;
	}

	public String getTierName()
	{
		return Integer.toString(tier);
	}

	public String getOwner()
	{
		return owner;
	}

	public long getSerial()
	{
		return serial;
	}

	public String getSignature()
	{
		return signature;
	}

	public String getReference()
	{
		return reference;
	}

	// guards that steer their callers' flow; constant in the running program
	public static boolean isChecked()
	{
		return true;
	}

	public static boolean isUnchecked()
	{
		return false;
	}
}
