/*
 * Places a SequenceViewPanel beside a vertical scroll bar and offers callers the scrolling and
 * page-layout operations. The panel shares the scroll bar and the selected Item taken from the
 * PageViewPanel at construction. The scroll methods clamp the bar's value to its range. For
 * printing, computeVisibleBlocks must run first: it stores the panel width, header width and
 * scale, which paintBlocks then uses to paint one page of rows.
 */
package seq;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JPanel;
import javax.swing.JScrollBar;

public class SequenceViewContainer extends JPanel {

    private PageViewPanel model;

    private JScrollBar scrollBar;

    private SequenceViewPanel view;

    private int panelWidth;

    private double scale;

    private int glyphWidth;

    private int visibleBlocks;

    private Item sequence;

    SequenceViewContainer(PageViewPanel view) {

        // The item is captured once; later selection changes in the PageViewPanel are not
        // followed.
        sequence = view.getSelectedItem();

        this.model = view;

        setLayout(new GridBagLayout());

        scrollBar = new JScrollBar(JScrollBar.VERTICAL);

        // Created after the scroll bar, because the panel's constructor fetches it through
        // getScrollBar.
        this.view = new SequenceViewPanel(this);

        LayoutHelper.addComponent(this, this.view, 0, 1, 1, 1, 1, 1, 1, GridBagConstraints.NORTHWEST, new Insets(0, 0, 0, 0));

        LayoutHelper.addComponent(this, scrollBar, 1, 1, 1, 1, 0, 1, 3, GridBagConstraints.NORTHWEST, new Insets(0, 0, 0, 0));

    }

    PageViewPanel getModel() {

        return model;

    }

    Item getSequence() {

        return sequence;

    }

    JScrollBar getScrollBar() {

        return scrollBar;

    }

    public void refresh() {

        view.updateScrollBar();

    }

    void scrollTo(int positionInSequence) {

        view.scrollTo(positionInSequence);

    }

    void scrollBack() {

        // One unit step back, clamped to the minimum so repeated presses stop at the top.
        int increment = scrollBar.getUnitIncrement(-1);

        int currentPos = scrollBar.getMinimum();

        int newPos = scrollBar.getValue() - increment;

        if (newPos < currentPos) {

            newPos = currentPos;

        }

        scrollBar.setValue(newPos);

    }

    protected void scrollForward() {

        // Clamped to getMaximum; JScrollBar itself also limits the value to the maximum minus the
        // visible amount.
        int increment = scrollBar.getUnitIncrement(+1);

        int currentPos = scrollBar.getMaximum();

        int newPos = scrollBar.getValue() + increment;

        if (newPos > currentPos) {

            newPos = currentPos;

        }

        scrollBar.setValue(newPos);

    }

    void centerView() {

        // Takes the two row numbers the panel reports and moves the start back by their
        // difference. For example, 10 and 14 give 10 - 4 = 6, and a row height of 18 pixels then
        // gives 108, kept at or above the bar minimum.
        int lastVisible = view.getLastVisibleBlock();

        int blockCount = view.getBlockCount();

        int diff = blockCount - lastVisible;

        int firstVisible = Math.max(0, lastVisible - diff);

        firstVisible *= view.getBlockPixelWidth();

        int currentPosition = scrollBar.getMinimum();

        if (firstVisible < currentPosition) {

            firstVisible = currentPosition;

        }

        scrollBar.setValue(firstVisible);

    }

    int getLastVisibleBlock() {

        return view.getLastVisibleBlock();

    }

    void scrollToEnd() {

        // getBlockCount() times the row height, for example 12 × 18 = 216, capped at the bar
        // maximum.
        int scrollMaximum = view.getBlockCount() *

        view.getBlockPixelWidth();

        int maxScrollValue = scrollBar.getMaximum();

        if (scrollMaximum > maxScrollValue) {

            scrollMaximum = maxScrollValue;

        }

        scrollBar.setValue(scrollMaximum);

    }

    int getPreferredWidth() {

        return view.getPreferredWidth();

    }

    double getScale() {

        return scale;

    }

    int computeVisibleBlocks(int r1, int width) {

        Item sequence = getSequence();

        panelWidth = width;

        // Needs a displayable component, since getGraphics returns null otherwise; the Graphics is
        // only used to measure the header and is disposed straight after.
        Graphics g = getGraphics();

        glyphWidth = PagePrinter3.drawHeader((Graphics2D) g, 1, 1, sequence

        .getTitle(), 1, true);

        g.dispose();

        // Ratio of the printable width r1 to the panel's preferred width, for example 261 / 522 =
        // 0.5.
        scale = (double) r1 / view.getPreferredWidth();

        // whole rows per page, as paintBlocks prints them
        visibleBlocks = (int) Math.ceil((double) view.getTotalPixelHeight() / view.getBlockPixelWidth()
                / (int) (((double) (width - glyphWidth) / view.getBlockPixelWidth()) / scale));

        // Example: width 600, header 100, row height 25 and scale 0.5 fit (500 / 25) / 0.5 = 40
        // rows per page, so a total height of 2500, which is 100 rows, needs ceil(100 / 40) = 3
        // pages. If no whole row fits, the divisor is 0, the double division gives infinity and
        // the cast yields Integer.MAX_VALUE.
        return visibleBlocks;

    }

    void paintBlocks(Graphics2D g, int block) {

        int width = (int) (((double) (panelWidth - glyphWidth) /

        view.getBlockPixelWidth()) / scale);

        // Page number times rows per page gives the first row; for example, page 2 at 40 rows
        // covers rows 80 to 119.
        int x = block * width;

        view.paintHighlighted(g, x, x + width - 1);

    }

    protected void dispose() {

        // Drops the references and disposes the panel, which stops its scroll timer.
        sequence = null;

        model = null;

        view.dispose();

    }

}
