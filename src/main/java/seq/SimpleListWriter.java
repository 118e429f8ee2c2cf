package seq;

import javax.swing.JTextPane;

/** The plainest site report: each enzyme with its number of cuts, one to a line. */
public class SimpleListWriter extends AbstractResultWriter {

    @Override
    void writeEntry(String id, RangeSet3 set, int index, boolean step, GlobalFlags globalflags, JTextPane pane, ComponentLayout comps, Arrangeable canvas) {
        writeLine(set.size(), id, pane);
        insertText("\n", plainAttrs, pane);
    }

    @Override
    boolean needsSeparator() {
        return true;
    }
}
