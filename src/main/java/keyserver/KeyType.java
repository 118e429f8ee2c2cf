package keyserver;

/**
 * A read group of a file header (@RG): its id and its fields.
 */
public class KeyType extends StringMap
{
	private final String value;

	public KeyType(String value)
	{
		this.value = value;
	}

	public String getValue()
	{
		return value;
	}

	@Override
	public boolean equals(Object o)
	{
		return o instanceof KeyType && value.equals(((KeyType) o).value) && equalsContent((KeyType) o);
	}

	@Override
	public int hashCode()
	{
		return 31 * value.hashCode() + contentHash();
	}
}
