package seq;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;

/**
 * The sites view of a track: the site report of the checked entries of the
 * default name list in the track's sequence, found in the background.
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
        setPreferredSize(new Dimension(500, 480)); // a usable size, as the log view has: packed to its report, its map would keep the narrow width it is first laid out at
        load();
    }

    /** Finds the sites of the checked entries in the track, read as linear or circular as the settings say. */
    TypedKeyMap buildMap() {
        byte[] bytes = item.getSequence().getBytes();
        NamedItemList checked = DefaultNameList.getInstance().filterByNames(Settings.getExtraValues());
        return new SiteFinder().findSites(bytes, new byte[0], '\0', checked, App.getSettings().getFlags().getAutoScroll());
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
