package seq;

import java.awt.BorderLayout;
import java.awt.Font;
import java.util.Iterator;

import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * The sites view of a track: for each entry of the default name list, the
 * number of its sites in the track's sequence.
 */
public class ModeAction extends AbstractDetailPanel {

    private final Item item;
    TypedKeyMap map;
    /** The site report that ResultDispatcher's CursorResetTask fills. */
    ReportPreviewPanel labels;
    private final JTextArea text = new JTextArea();

    public ModeAction(Item item) {
        super(7, item);
        this.item = item;
        createDetailPanel();
    }

    @Override
    protected void createDetailPanel() {
        setLayout(new BorderLayout());
        text.setEditable(false);
        text.setFont(new Font(Font.MONOSPACED, Font.PLAIN, 12));
        add(new JScrollPane(text), BorderLayout.CENTER);
        load();
    }

    /** Finds the sites of the default name list's entries in the track. */
    TypedKeyMap buildMap() {
        byte[] bytes = item.getSequence().getBytes();
        return new SiteFinder().findSites(bytes, new byte[0], '\0', DefaultNameList.getInstance(), false);
    }

    @Override
    public Item getSelectedItem() {
        return item;
    }

    @Override
    public String getTitle() {
        return item.getName();
    }

    @Override
    public void load() {
        map = buildMap();
        StringBuilder sb = new StringBuilder();
        for (Iterator it = map.keyIterator(); it.hasNext();) {
            String name = (String) it.next();
            RangeSet3 sites = map.getEntry(name);
            sb.append(name).append('\t').append(sites == null ? 0 : sites.size()).append('\n');
        }
        text.setText(sb.toString());
        text.setCaretPosition(0);
    }

    @Override
    public void refresh() {
        load();
    }
}
