/*
 * Keeps three parallel per-position lists: a boolean set flag in firstCounts, a boolean
 * non-nucleotide flag in secondCounts, and a byte value in thirdCounts that starts at -126. Every
 * insert, delete, range removal, resize and reverse is applied to all three lists together, so one
 * index addresses the same position in each. recordValue marks a position and raises its byte, and
 * isAtLeast reads that byte only for marked positions.
 */
package seq;

public class FrequencyTable {
  PrimitiveList firstCounts;
  PrimitiveList secondCounts;
  PrimitiveList thirdCounts;


  protected FrequencyTable() {
    this(200);
  }


  protected FrequencyTable(int initCap) {
    firstCounts = PrimitiveList.ofBoolean(initCap);
    secondCounts = PrimitiveList.ofBoolean(initCap);
    thirdCounts = PrimitiveList.ofByte(initCap);
  }


  @Override
  public Object clone() {
    FrequencyTable copy = new FrequencyTable();
    copy.firstCounts = (PrimitiveList) firstCounts.clone();
    copy.secondCounts = (PrimitiveList) secondCounts.clone();
    copy.thirdCounts = (PrimitiveList) thirdCounts.clone();
    return copy;
  }


  protected void clearAll() {
    firstCounts.clear();
    secondCounts.clear();
    thirdCounts.clear();
  }


  protected void addChar(char newSymbol) {
    firstCounts.addBoolean(false);
    secondCounts.addBoolean(CharClass.isNotNucleotide(newSymbol));
    // The -126 start value is only ever raised by recordValue, so any mapped code above -126
    // replaces it.
    thirdCounts.add(-126);
  } //end: addChar


  protected void addCharAt(char newSymbol, int pos) {
    firstCounts.insertBoolean(false, pos);
    secondCounts.insertBoolean(CharClass.isNotNucleotide(newSymbol), pos);
    thirdCounts.insert(-126, pos);
  } //method: addCharAt


  protected void deleteAt(int pos) {
    firstCounts.remove(pos);
    secondCounts.remove(pos);
    thirdCounts.remove(pos);
  } //method: deleteAt


  /**
   * The same range is dropped from all three lists, so the later indexes shift together and stay
   * aligned.
   */
  protected void moveRange(int begin, int end) {
    secondCounts.removeRange(begin, end);
    firstCounts.removeRange(begin, end);
    thirdCounts.removeRange(begin, end);
  }


  protected void trimTo(int newSize) {
    secondCounts.setSize(newSize);
    firstCounts.setSize(newSize);
    thirdCounts.setSize(newSize);
  }


  /**
   * Reverses all three lists together, so position i moves to size-1-i in each.
   */
  public void age() {
    secondCounts.reverse();
    firstCounts.reverse();
    thirdCounts.reverse();
  } //end: age


  /**
   * exactRange is the position index. histInd is cut to a byte before mapping. The stored byte
   * keeps the larger value: stored 5 with mapped 3 stays 5, and mapped 9 stores 9.
   */
  public void recordValue(int exactRange, int histInd) {
    firstCounts.setBoolean(true, exactRange);
    byte diff = AttenuationTable.mapSpecialCode((byte) histInd);
    //keeps the larger value
    if (diff > thirdCounts.get(exactRange)) {
      thirdCounts.set(diff, exactRange);
    }
  } //method: recordValue


  public boolean isSet(int position) {
    return this.firstCounts.getBoolean(position);
  }


  /**
   * Resets an existing position in place, unlike addCharAt, which inserts a new one.
   */
  public void addSymbol(int pos, char symbol) {
    secondCounts.setBoolean(CharClass.isNotNucleotide(symbol), pos);
    firstCounts.setBoolean(false, pos);
    thirdCounts.set(-126, pos);
  } //end: addSymbol


  /**
   * Unset positions report false whatever their byte holds, so the -126 start value is never
   * compared.
   */
  public boolean isAtLeast(int pos, int diff) {
    if (!isSet(pos)) {
      return false;
    }
    return thirdCounts.get(pos) >= diff;
  } //end: isAtLeast


} //end: class FrequencyTable
