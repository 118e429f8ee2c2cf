package seq;

import java.awt.BorderLayout;
import java.awt.Cursor;

/**
 * The sites view of a track: the site report of the default name list's
 * entries in the track's sequence, found in the background.
 */
public class ModeAction extends AbstractDetailPanel {

    private final Item item;
    TypedKeyMap map;
    /** The site report that ResultDispatcher's CursorResetTask fills. */
    ReportPreviewPanel labels;

    public ModeAction(Item item) {
        super(7, item);
        this.item = item;
        createDetailPanel();
    }

    @Override
    protected void createDetailPanel() {
        setLayout(new BorderLayout());
        labels = new ReportPreviewPanel(item.getName());
        add(labels, BorderLayout.CENTER);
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
        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        labels.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        new ResultDispatcher(this).start();
    }

    @Override
    public void refresh() {
        load();
    }
}
