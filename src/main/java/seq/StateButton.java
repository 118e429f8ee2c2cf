/*
 * Applies a state index, icon and text to a ProgressPanel's log button, which shows the text and
 * passes non-empty entries to the panel's listener.
 */
package seq;

import java.awt.Graphics;

import javax.swing.ImageIcon;
import javax.swing.JButton;

class StateButton extends JButton
{
  int index;
  ProgressPanel host;

  public void applyState(final String text, int n, String detail,
                         boolean updateHeader)
  {
    index = n;
	ListenerHub[] hubs = LayoutHelper.getHubs();
    ImageIcon icon = ProgressPanel.getIcon(index);
    if (!text.equals(""))
    {
      host.log.setIcon(icon);
    }
    else
    {
      host.log.setIcon(ProgressPanel.blankIcon);
      if (hubs == null) host.log.setIcon(icon);
    }
    // Index -99 also sets this button's own text and stops here only when hubs exist.
    if (n == -99) {
      super.setText(text);
      if (hubs!=null) return;
      }
	host.log.applyText(text, detail, updateHeader);
  }
  public void applyText(String text, String detail, boolean updateHeader)
  {
    super.setText(text);

    if (updateHeader)
    {
      // getGraphics is null while the button is not displayable, so the repaint is skipped.
      Graphics g = getGraphics();
      if (g!=null) paintComponent(g);
    }
    if (host.listener!=null && !text.equals(""))
      host.listener.logEntry(text, index, detail);
  }

}
