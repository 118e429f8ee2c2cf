/*
 * One tree node: a start and an end label, each with a value, plus an index that no shown method
 * reads. getLabels splits both labels on commas and strips braces and outer spaces, giving the
 * leaf names in order.
 */
package seq;

import java.util.StringTokenizer;
import java.util.Vector;

public class SpanLabel {

  private int index;
  private String startLabel;
  private String endLabel;
  private double startValue;
  private double endValue;

  public SpanLabel(int index,String startLabel,String endLabel,
                double startValue,double endValue) {
    this.index = index;
    this.startLabel = startLabel;
    this.endLabel = endLabel;
    this.startValue = startValue;
    this.endValue = endValue;
  }

  public String getStartLabel() {
    return startLabel;
  }
  public String getEndLabel() {
    return endLabel;
  }
  public double getStartValue() {
    return startValue;
  }
  public double getEndValue() {
    return endValue;
  }
  public Vector getLabels() {
    Vector list = new Vector();
    addTokens(startLabel,list);
    addTokens(endLabel,list);
    return list;
  }
  /**
   * Braces become spaces before trimming, so e.g. "{a,b}" and "c" yield a, b and c.
   */
  static void addTokens(String label, Vector list) {
    StringTokenizer st = new StringTokenizer(label, ",");
    while (st.hasMoreTokens()) {
      String name = st.nextToken().replace('{',' ').replace('}',' ').trim();
      list.add(name);
    }
  }
}
