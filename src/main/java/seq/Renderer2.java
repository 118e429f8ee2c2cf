/*
 * Renderers draw data into a page of a given size and map a point back to a HitArea.
 */
package seq;

import java.awt.Dimension;
import java.awt.Graphics;

public abstract class Renderer2 {

  protected abstract void render(Sequencer data, DisplayOptions2 options,
                              Dimension size, Graphics g);
  public abstract HitArea hitTest(int x, int y, int scroll);

}
