/*
 * Clickable segment recorded by ChartRenderer, with its x range ordered so startX is at most endX;
 * getLabel blanks out commas and braces.
 */
package seq;

public class HitArea {
  int startX, endX;
  int y;
  String label;
  final Renderer2 owner;

  HitArea(Renderer2 renderer, int startX, int endX, int y, String label) {
    owner = renderer;
    this.startX = Math.min(startX,endX);
    this.endX = Math.max(startX,endX);
    this.y = y;
    this.label = label;
  }
  public int getY() {
    return y;
  }
  public String getLabel() {
    return label.replace(',',' ')
                .replace('{', ' ')
                .replace('}',' ');
  }
}
