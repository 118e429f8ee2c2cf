package seq;

import java.util.Vector;

//
//Holds token names with their counts, for the left and the right side.
//
class TokenCounts {
  private Vector leftNames;
  private PrimitiveList leftCounts;
  private Vector rightNames;
  private PrimitiveList rightCounts;


  TokenCounts() {
    leftNames = new Vector();
    rightNames = new Vector();
    leftCounts = PrimitiveList.ofInt(10);
    rightCounts = PrimitiveList.ofInt(10);
  } //end constructor


  public Object clone() {
    TokenCounts copy = new TokenCounts();
    copy.leftCounts = (PrimitiveList) this.leftCounts.clone();
    copy.rightCounts = (PrimitiveList) this.rightCounts.clone();
    //Vector.clone does a shallow copy
    copy.leftNames = (Vector) this.leftNames.clone();
    copy.rightNames = (Vector) this.rightNames.clone();
    return copy;
  } //end: clone


  public void addLeft(String token, int freq) {
    leftNames.add(token);
    leftCounts.add(freq);
  } //end: addLeft


  public void addRight(String token, int freq) {
    rightNames.add(token);
    rightCounts.add(freq);
  } //end: addRight


  public String [] getLeftNames() {
    return toArray(leftNames);
  } //end: getLeftNames


  public String[] getRightNames() {
    return toArray(rightNames);
  } //end: getRightNames


  private String[] toArray(Vector tokens) {
    String[] ret = new String[tokens.size()];
    tokens.copyInto(ret);
    return ret;
  } //end: toArray


  public void clear() {
    leftNames.clear();
    rightNames.clear();
    leftCounts.clear();
    rightCounts.clear();
  } //end: clear


  public PrimitiveList getLeftCounts() {
    return leftCounts;
  }


  public PrimitiveList getRightCounts() {
    return rightCounts;
  }


} //end: class TokenCounts
