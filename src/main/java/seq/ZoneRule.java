/*
 * Rule with two delimited name lists and a weight; matchesAny tells whether either of two names
 * appears in either list.
 */
package seq;

class ZoneRule {
  private String primaryList;
  private String secondaryList;
  private double weight;

  ZoneRule(String primary, String secondary, double w) {
    primaryList = primary;
    secondaryList = secondary;
    weight = w;
  }

  public String getPrimaryList() {
    return primaryList;
  }

  public String getSecondaryList() {
    return secondaryList;
  }

  public double getWeight() {
    return weight;
  }

  /**
   * Looks for each name directly after a ',' or '{' in either list. This is a prefix test, so "ab"
   * also matches ",abc"; a null list throws NullPointerException.
   */
  public boolean matchesAny(String left, String right) {
    String highlighted = "," + left;
    String bold = "{" + left;
    String squareViolet = "," + right;
    String nonBreakingStar = "{" + right;

    if (primaryList.indexOf(highlighted) >= 0 ||
    		primaryList.indexOf(bold) >= 0 ||
    		primaryList.indexOf(squareViolet) >= 0 ||
    		primaryList.indexOf(nonBreakingStar) >= 0) return true;
    else if (secondaryList.indexOf(highlighted) >= 0 ||
    		secondaryList.indexOf(bold) >= 0 ||
    		secondaryList.indexOf(squareViolet) >= 0 ||
    		secondaryList.indexOf(nonBreakingStar) >= 0) return true;
    else return false;
  }
}
