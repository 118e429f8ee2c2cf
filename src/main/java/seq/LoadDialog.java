package seq;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.print.Book;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.Printable;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

import sos.preview.PrintPreviewSupport;

/**
 * The site report of an exported region: a table with a row for each entry and a column for each
 * enzyme of the chosen display options, giving the lengths of the fragments it cuts the entry into
 * (at the aligned positions), found in the background; its tables print one to a page.
 */
public class LoadDialog extends AbstractDetailPanel implements PrintPreviewSupport.PageableFactory {
    private final Vector<PairBuffer> entries;
    private final String description;
    private final Document2 source;
    private DisplayOptions profile;
    private boolean changed;
    private boolean reloadRequired;
    private final JPanel tables = new JPanel(new GridBagLayout());

    /** The sites of each entry, set by the background loader. */
    Vector<TypedKeyMap> result;
    String footer;
    String footnote;

    public LoadDialog(Vector<PairBuffer> entries, DisplayOptions options, String description, Document2 source) {
        super(7, source);
        this.entries = entries;
        this.description = description;
        this.source = source;
        this.profile = options;
        createDetailPanel();
        App.getWorkspace().addFrameLater(this);
        load();
    }

    @Override
    protected void createDetailPanel() {
        setLayout(new BorderLayout());
        tables.setBackground(java.awt.Color.WHITE);
        add(new JScrollPane(tables), BorderLayout.CENTER);
    }

    /** Finds the sites again, in the background. */
    @Override
    public void load() {
        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        ProfileEditAction.getInstance4().setEnabled(false);
        new BackgroundLoader(this, App.getSettings().getFlags().getAutoScroll() ? 1 : 0, enzymeNames()).start();
    }

    private String[] enzymeNames() {
        return profile.getVisible() ? PropertyList.getInstance().getValues(profile.getTitle()) : Settings.getExtraValues();
    }

    /** The sites of the named enzymes in the bases of each entry, at its aligned columns; mode 1 reads the entries as linear. */
    Vector<TypedKeyMap> load(int mode, String[] names) {
        NamedItemList enzymes = DefaultNameList.getInstance().filterByNames(names);
        Vector<TypedKeyMap> sites = new Vector<TypedKeyMap>();
        for (PairBuffer entry : entries) {
            sites.add(new SiteFinder().findSites(entry.getSecond(), entry.getFirst(), '-', enzymes, mode == 1));
        }
        return sites;
    }

    /** Shows the found sites in one titled table. */
    void onLoaded() {
        reloadRequired = false;
        footer = description;
        footnote = profile.getDescription();
        tables.removeAll();
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.weightx = 1.0;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.anchor = GridBagConstraints.NORTHWEST;
        TrayContextMenuListener menu = new TrayContextMenuListener(this);
        Vector<DataRow> rows = new Vector<DataRow>();
        for (int i = 0; i < result.size(); i++) {
            rows.add(new DataRow(entries.get(i).getName(), result.get(i), entries.get(i).length()));
        }
        if (!rows.isEmpty()) {
            tables.add(new TitledTablePanel(new AutoSizeTable(new RecordTableModel2(rows)), getTitle(), description, menu), c);
        }
        c.weighty = 1.0;
        tables.add(new JPanel(), c);
        revalidate();
        repaint();
        App.getWorkspace().bringToFront(this); // packs the window to its table
    }

    static void reportFailure(LoadDialog dialog, Exception e) {
        AppRuntime.handleException(e);
    }

    /** Reports printed from an expired copy carry a mark. */
    boolean isMarked() {
        return AppRuntime.isExpired();
    }

    public boolean isEmpty() {
        return entries == null || entries.isEmpty();
    }

    public DisplayOptions getProfile() {
        return profile;
    }

    public void applyProfile(DisplayOptions options) {
        profile = options;
        changed = true;
    }

    /** Keeps the applied options and finds the sites of their enzymes. */
    public void saveProfile() {
        save();
        load();
    }

    public boolean needsSave() {
        return changed;
    }

    public void save() {
        App.getThemeSettings().setDisplayOptions(profile);
        changed = false;
    }

    public void setReloadRequired(boolean required) {
        reloadRequired = required;
        if (required && result != null) {
            onLoaded();
        }
    }

    @Override
    public String getTitle() {
        return source == null ? description : source.getName();
    }

    @Override
    public void refresh() {
        if (reloadRequired && result != null) {
            onLoaded();
        }
    }

    @Override
    public boolean usesComponentPageable() {
        return true;
    }

    @Override
    public PrintPreviewSupport.PageableFactory getPageableFactory() {
        return this;
    }

    /** One page for each table, scaled or split to the page's width. */
    @Override
    public Pageable createPageable(PageFormat format) {
        Book book = new Book();
        for (Component c : tables.getComponents()) {
            if (c instanceof TitledTablePanel) {
                final ReportPagePanel page = new ReportPagePanel(this, (TitledTablePanel) c, format);
                page.setSize((int) format.getImageableWidth(), (int) format.getImageableHeight());
                page.addNotify(); // validate() lays out only a panel that has a peer
                page.validate();
                book.append((g, pf, index) -> {
                    Graphics2D g2 = (Graphics2D) g;
                    g2.translate(pf.getImageableX(), pf.getImageableY());
                    page.printAll(g2);
                    return Printable.PAGE_EXISTS;
                }, format);
            }
        }
        return book;
    }
}
