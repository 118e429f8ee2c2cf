/*
 * Draws an etched border whose top edge carries a JButton and a text label, both painted by hand
 * into the host's top inset, and makes that painted button respond to the mouse. Each paint
 * records the button's rectangle in hitArea. The mouse listener, registered on the host by the
 * constructor, uses that rectangle to pick out events and redispatch them to the button, so
 * nothing is forwarded until the border has painted once.
 */
package seq;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;

public class ForwardingButtonBorder
implements Border, MouseListener {
    private JButton button;
    private JComponent host;
    private Rectangle hitArea;
    private Border edgeBorder;
    private JLabel label;
    private boolean bold = true;

    public ForwardingButtonBorder(JButton button, JComponent host, String text) {
        this.button = button;
        this.host = host;
        this.edgeBorder = BorderFactory.createEtchedBorder();
        this.label = new JLabel(" " + text);
        this.label.setOpaque(true);
        host.addMouseListener(this);
    }

    public boolean isBorderOpaque() {
        return true;
    }

    public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
        Insets edgeInsets = this.edgeBorder.getBorderInsets(c);
        Insets insets = this.getBorderInsets(c);
        // Uses half of the extra top space so the etched line sits about mid-button: an edge top
        // of 2 and a button height of 22 give a top inset of 22 and an emptySpace of 10.
        int emptySpace = (insets.top - edgeInsets.top) / 2;
        this.edgeBorder.paintBorder(c, g, x, y + emptySpace, width, height - emptySpace);
        Dimension buttonSize = this.button.getPreferredSize();
        // Five pixels in from the left edge. forwardMouse undoes this same offset, so the two must
        // change together.
        this.hitArea = new Rectangle(5, 0, buttonSize.width, buttonSize.height);
        SwingUtilities.paintComponent(g, this.button, (Container) c, this.hitArea);

        if (bold) {
            Font font = label.getFont().deriveFont(Font.BOLD);
            this.label.setFont(font);
        }

        Rectangle labelArea = new Rectangle(5 + buttonSize.width, 0, (int) (this.label.getPreferredSize().getWidth()), (int) (this.label.getPreferredSize().getHeight()));
        SwingUtilities.paintComponent(g, this.label, (Container) c, labelArea);
    }

    public Insets getBorderInsets(Component c) {
        Dimension prefSize = this.button.getPreferredSize();
        Insets insets = this.edgeBorder.getBorderInsets(c);
        // The top inset grows to the button's preferred height so the button and label fit above
        // the content.
        insets.top = Math.max(insets.top, prefSize.height);
        return insets;
    }

    // Passes mouse events that hit the painted button on to the button itself.
    private void forwardMouse(MouseEvent e) {
        // Host coordinates are tested against hitArea, then shifted by the same 5 pixels to become
        // relative to the button.
        if (this.hitArea != null && this.hitArea.contains(e.getX(), e.getY())) {
            Point point = e.getPoint();
            point.translate(-5, 0);
            // Gives the button real bounds so its own hit testing and pressed state react to the
            // translated point.
            this.button.setBounds(this.hitArea);
            MouseEvent mouseEvent = new MouseEvent(this.button, e.getID(), e.getWhen(), e.getModifiers(), point.x, point.y, e.getClickCount(), e.isPopupTrigger(), e.getButton());
            this.button.dispatchEvent(mouseEvent);
            // The button appears only through this border's painting, so the host is repainted to
            // show its changed state.
            if (!this.button.isValid()) {
                this.host.repaint();
            }
        }
    }

    public void mouseClicked(MouseEvent e) {
        this.forwardMouse(e);
    }

    public void mouseEntered(MouseEvent e) {
        this.forwardMouse(e);
    }

    public void mouseExited(MouseEvent e) {
        this.forwardMouse(e);
    }

    public void mousePressed(MouseEvent e) {
        this.forwardMouse(e);
    }

    public void mouseReleased(MouseEvent e) {
        this.forwardMouse(e);
    }

    public void setBold(boolean bold) {
        this.bold = bold;
    }
}
