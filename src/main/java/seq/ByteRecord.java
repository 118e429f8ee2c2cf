/*
 * Holds a named byte payload with an optional signature and the length of the data, behind the
 * Payload interface. The name is stored as bytes in the platform default charset and turned back
 * into a String by getLabel. setData records the array's length, so getSize reports the length of
 * the last array set.
 */
package seq;

public class ByteRecord
  implements Payload
{
  private byte[] name;
  private byte[] data;
  private byte[] signature;
  private int size;
  private static keyserver.ByteCodec codec = new keyserver.ByteCodec();
  
  public ByteRecord()
  {
  }
  

  public ByteRecord(String name)
  {
    setName(name);
  }
  
  public ByteRecord(byte[] data) {
    setData(data);
  }
  

  public ByteRecord(String name, byte[] data)
  {
    setName(name);
    setData(data);
  }
  
  @Override
  public String getLabel()
  {
    // With no name set, getLabel returns an empty label rather than null.
    if (this.name == null) {
      return "";
    }
    return new String(this.name);
  }
  

  @Override
  public void setName(String name)
  {
    this.name = name.getBytes();
  }
  
  @Override
  public byte[] getData() {
    return this.data;
  }
  

  @Override
  public void setData(byte[] in)
  {
    // The array is kept by reference, not copied, and its length is cached here for getSize.
    this.size = in.length;
    this.data = in;
  }
  
  @Override
  public void appendData(byte[] in) {
    setData(in);
  }
  
  @Override
  public byte[] getData2() {
    return this.signature;
  }
  
  @Override
  public void setSignature(byte[] in)
  {
    this.signature = in;
  }
  
  @Override
  public int getSize() {
    return this.size;
  }
}
