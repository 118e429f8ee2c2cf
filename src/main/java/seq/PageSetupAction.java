/*
 * Lets the user edit the page format through the platform page dialog, starting from the
 * configuration's default and storing the result back. On Windows the returned format is rebuilt
 * with its imageable area rounded to hundredths of an inch. Landscape values are turned back into
 * portrait Paper coordinates. On other platforms the dialog's format is kept as returned.
 */
package seq;

import java.awt.event.ActionEvent;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.PrinterJob;

public class PageSetupAction extends BaseCommand {

    @Override
    public void actionPerformed(ActionEvent ae) {
        beforeAction();
        try {
            final ThemeSettings config = Application.getConfig();
            PageFormat pf = showPageDialog(config.getDefaultPageFormat());
            config.setPageFormat(pf);
        } catch (Throwable t) {
            Application.handleException(t);
        }
    }

    public PageFormat showPageDialog(final PageFormat pf) {

        final PrinterJob pj = PrinterJob.getPrinterJob();
        final String[] helpIds = HelpAction5.getHelpIds();

        // PrinterJob.pageDialog returns the format passed in when the user cancels, so a cancelled
        // dialog still goes through rounding and is stored.
        PageFormat pageFormat = pj.pageDialog(pf);

        pageFormat = adjustPageFormat(pageFormat);

        if (ListenerHub.isEnabled()) {
            HelpAction5.setHelpIds(new String[4]);
        }

        return pageFormat;
    }

    public PageFormat adjustPageFormat(final PageFormat pageFormat) {
        if (!Platform.isWindows()) {
            return pageFormat;
        }
        double pageWidth = pageFormat.getWidth();
        double pageHeight = pageFormat.getHeight();

        double imageableWidth = pageFormat.getImageableWidth();
        double imageableHeight = pageFormat.getImageableHeight();
        double imageableX = pageFormat.getImageableX();
        double imageableY = pageFormat.getImageableY();

        int orientation = pageFormat.getOrientation();

        // Dividing by 72 turns points into inches. For example, 40 points is 55.56 hundredths of
        // an inch, which rounds to 56 and converts back to 40.32 points.
        imageableWidth = (Math.round(100 * imageableWidth / 72.0d) * 72L / 100.0F);
        imageableHeight = (Math.round(100 * imageableHeight / 72.0d) * 72L / 100.0F);
        imageableX = (Math.round(100 * imageableX / 72.0d) * 72L / 100.0F);
        imageableY = (Math.round(100 * imageableY / 72.0d) * 72L / 100.0F);

        // PageFormat reports landscape sizes rotated while Paper is always portrait, so width and
        // height swap and the landscape right margin becomes the paper's top. For example, a width
        // of 792, an imageable width of 720 and an x of 36 give a top of 36.
        if (orientation == PageFormat.LANDSCAPE) {
            // rotate the page size and the imageable area
            double roundedWidth = imageableWidth;
            double roundedX = imageableX;
            double temp = pageWidth;
            pageWidth = pageHeight;
            pageHeight = temp;
            imageableWidth = imageableHeight;
            imageableHeight = roundedWidth;
            imageableX = imageableY;
            imageableY = (Math.round(100 * (temp - roundedWidth - roundedX) / 72.0d) * 72L / 100.0F);
        }

        final Paper paper = new Paper();
        paper.setImageableArea(imageableX, imageableY, imageableWidth, imageableHeight);
        paper.setSize(pageWidth, pageHeight);

        final PageFormat newPageFormat = new PageFormat();
        newPageFormat.setPaper(paper);
        newPageFormat.setOrientation(orientation);

        return newPageFormat;
    }

    public static PageSetupAction getInstance() {
        return instance;
    }

    private static PageSetupAction instance = new PageSetupAction();

    private PageSetupAction() {
        super(ActionKeys.PAGE_SETUP);
    }

}
