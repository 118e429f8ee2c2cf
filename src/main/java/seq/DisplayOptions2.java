/*
 * Options for ChartRenderer: mode 0 scales values with row offsets, mode 1 aligns by brace depth,
 * and enabled turns value text on.
 */
package seq;

public class DisplayOptions2 {
  /**
   * @label mode
   */
  private int mode = 0;
  /**
   * @label spare
   */
  private int spare = 0;
  /**
   * @label enabled
   */
  private boolean enabled = false;
  public DisplayOptions2() {
  }
  public int getMode() {
    return mode;
  }
  public void setMode(int mode) {
    this.mode = mode;
  }
  public boolean getEnabled() {
    return enabled;
  }
  public void setEnabled(boolean enabled) {
    this.enabled = enabled;
  }
}
