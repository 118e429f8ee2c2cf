/*
 * Answers a close request on the report window by calling its hide3 method instead of disposing
 * it.
 */
package seq;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class ReportWindowCloseAdapter extends WindowAdapter {
    final ReportWindow window;

    ReportWindowCloseAdapter(ReportWindow reportWindow) {
        window = reportWindow;
    }

    @Override
    public void windowClosing(WindowEvent evt) {
        window.hide3();
    }
}
