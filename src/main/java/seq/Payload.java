/*
 * Describes a labeled, signable byte payload whose Buffered view delegates to its own accessors:
 * toByteArray returns getData and size returns getSize.
 */
package seq;

public interface Payload extends Buffered
{
    public String getLabel();
    public void setName(String s);
    public byte[] getData();
    public void setData(byte[] data);
    public void appendData(byte[] data);
    public byte[] getData2();
    public void setSignature(byte[] data);
    public int getSize();

    @Override
    public default byte[] toByteArray() {
        return getData();
    }

    @Override
    public default int size() {
        return getSize();
    }
}
