package seq;

/**
 * Something that holds its content as bytes.
 */
public interface Buffered
{
    public byte[] toByteArray();

    public int size();
}
