/*
 * Holds one PaintPanel, which draws with a CompactChartRenderer and the theme's display options,
 * and stretches it over the whole panel. The Sequencer stored here is read by the PaintPanel
 * through its owner. getLabels takes the hit area last chosen on that view, splits its label on
 * whitespace and translates each token through the Sequencer.
 */
package seq;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JScrollBar;

/**
*A panel holding the PaintPanel on which a renderer draws
*/
public class ScrollPanel extends JPanel {

    private PaintPanel view;
    Sequencer resolver;

    public ScrollPanel(Sequencer resolver,Dimension d,JScrollBar bar) {
        this.resolver = resolver;

        Renderer2 p = new CompactChartRenderer();
        DisplayOptions2 pp = App.getThemeSettings().getDisplayOptions();

        view = new PaintPanel(this,p,pp,d,bar);
        view.addMouseListener(new WeakPopupListener(view));

        initLayout();
    }

 /**
  * Width 0 lets an enclosing layout shrink this panel completely across.
  */
 public Dimension getMinimumSize() {
        Dimension size = new Dimension();
        size.width = 0;
        size.height = 10;
        return size;
    }

    private void initLayout() {

        setLayout(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();

        // Both weights at 1, REMAINDER and BOTH make the view fill all the space this panel gets.
        c.gridy = 2;
        c.gridx = 0;

        c.weightx = 1;
        c.weighty = 1;
        c.gridwidth = GridBagConstraints.REMAINDER;
        c.fill = GridBagConstraints.BOTH;
        add(view,c);
    }

    public PaintPanel getView() {
        return view;
    }

    /**
    * Returns the labels of the selected component(s)
    */
    public Vector getLabels() {
        int[] flags = CheckState.getFlags();

        Vector segments = new Vector();
        HitArea initialComponent = view != null ? view.hit : null;
       

        // Returns null, not an empty Vector, when nothing lies under the mouse.
        if (initialComponent == null)
            return null;

        String label = initialComponent.getLabel();

        // Default delimiters are whitespace, so a label such as "A B" gives two translated
        // entries.
        StringTokenizer tok = new StringTokenizer(label);
        while (tok.hasMoreElements()) {
            String s = tok.nextToken();
            s = resolver.translate(s);
            if (flags != null)
                return segments;
            segments.add(s);
         }

        return segments;
    }
}
