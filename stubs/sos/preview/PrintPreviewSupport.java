/*
 * Stand-in for the print-preview library's PrintPreviewSupport (no registry serves that library).
 * Holds the preview pane and hands out the page-setup button texts and a zoom combo box that drives it.
 */
package sos.preview;

import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import javax.swing.Icon;
import javax.swing.JComboBox;
import javax.swing.UIManager;

public class PrintPreviewSupport
{
    /** Makes the pages to preview or print for a page format. */
    public interface PageableFactory
    {
        Pageable createPageable(PageFormat pageFormat);
    }

    private final JPrintPreviewPane pane;
    private final boolean showPageSetup;

    public PrintPreviewSupport(JPrintPreviewPane pane, boolean showPageSetup)
    {
        this.pane = pane;
        this.showPageSetup = showPageSetup;
    }

    public Icon getPageSetupIcon()
    {
        return showPageSetup ? UIManager.getIcon("FileView.floppyDriveIcon") : null;
    }

    public String getPageSetupText()
    {
        return "Page Setup...";
    }

    public String getPageSetupToolTip()
    {
        return "Change the page format";
    }

    public int getPageSetupMnemonic()
    {
        return 'u';
    }

    /** A combo box of zoom levels (and, when asked, fit-width and fit-page) that rescales the pane on selection. */
    public JComboBox getZoomComboBox(boolean fitWidth, boolean fitPage)
    {
        JComboBox<ZoomLayout> box = new JComboBox<>();
        for (double scale : new double[] { 0.25, 0.5, 0.75, 1.0, 1.5, 2.0 })
            box.addItem(new ZoomLayout(scale, ZoomLayout.FIXED));
        if (fitWidth)
            box.addItem(new ZoomLayout(1.0, ZoomLayout.FIT_WIDTH));
        if (fitPage)
            box.addItem(new ZoomLayout(1.0, ZoomLayout.FIT_PAGE));
        box.setSelectedItem(null);
        box.addActionListener(e -> {
            ZoomLayout zoom = (ZoomLayout) box.getSelectedItem();
            if (zoom != null)
                pane.setZoom(zoom);
        });
        return box;
    }
}
