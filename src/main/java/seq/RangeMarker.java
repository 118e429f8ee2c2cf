/*
 * Geometry and painting for a rectangular band near the bottom of a component. Its y range runs
 * from height minus dragMargin down to height minus margin. Its x range starts at offsetX and
 * covers the width less both offsets. paintBand fills a light blue rectangle between two given x
 * values inside the band and then draws the black outline, and contains tests a point against the
 * same bounds.
 */
package seq;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Rectangle;

class RangeMarker
{

  public void paintBand(Graphics2D graphics2d, Dimension dimension, int i, int j)
  {
    Rectangle rectangle = bandRect(dimension, i, j);
    graphics2d.setPaint(new Color(192, 192, 255));
    graphics2d.fill(rectangle);
    paintOutline(graphics2d, dimension);
  }

  public void paintOutline(Graphics2D graphics2d, Dimension dimension)
  {
    Polygon polygon = outline(dimension);
    graphics2d.setPaint(Color.BLACK);
    graphics2d.drawPolygon(polygon);
  }

  public void setOffset(int i, int j)
  {
    offsetX = i;
    offsetY = j;
  }

  private Rectangle bandRect(Dimension dimension, int i, int j)
  {
    // The fill is inset one pixel at top and bottom so the outline stays visible: for height 100
    // the fill covers y 81 to 89, 9 pixels high.
    int k = bottomY(dimension.height) - 1;
    int l = topY(dimension.height) + 1;
    return new Rectangle(i, l, j - i + 1, k - l + 1);
  }

  private Polygon outline(Dimension dimension)
  {
    Polygon polygon = new Polygon();
    int left = bottomY(dimension.height);
    int right = topY(dimension.height);
    int top = getLeftX();
    int bottom = rightX(dimension.width);
    polygon.addPoint(top, left);
    polygon.addPoint(top, right);
    polygon.addPoint(bottom, right);
    polygon.addPoint(bottom, left);
    polygon.addPoint(top, left);
    return polygon;
  }

  public int adjust(int i)
  {
    // Clamped at 0 so a component narrower than both offsets gives a zero-width band rather than a
    // negative one: width 300 with offsets 10 and 5 gives 285.
    return Math.max(0, i - offsetX - offsetY);
  }

  public boolean contains(Point point, Dimension dimension)
  {
    int left = bottomY(dimension.height);
    int right = topY(dimension.height);
    int top = getLeftX();
    int bottom = rightX(dimension.width);
    // Every edge is inclusive, matching the outline drawn by paintOutline.
    boolean flag = point.x >= top && point.x <= bottom;
    boolean flag1 = point.y >= right && point.y <= left;
    return flag && flag1;
  }

  private int bottomY(int i)
  {
    return i - margin;
  }

  private int topY(int i)
  {
    return i - dragMargin;
  }

  private int getLeftX()
  {
    return offsetX;
  }

  private int rightX(int i)
  {
    return getLeftX() + adjust(i);
  }

  RangeMarker()
  {
    margin = 10;
    // The band is 10 pixels high, with its top lying 20 pixels above the component's bottom edge.
    dragMargin = margin + 10;
    offsetX = 0;
    offsetY = 0;
  }

  int margin;
  int dragMargin;
  int offsetX;
  int offsetY;
}
