package seq;

/**
 * Classes that implement this interface supply a base sequence
 * and quality string along with positional attributes.
 */
public interface SequenceRecord {

  public String getSequence();

  public String getQuality();

  public boolean isReverse();

  public boolean isComplement();

  public boolean isValid();

  public int getStart();

  public int getEnd();
  
  public boolean isCircular();

}
