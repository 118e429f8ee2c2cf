package seq;

public class ColumnSettings extends AbstractDetailPanel {

    public ColumnSettings(FolderStore session) {
        super(0, session);
        createDetailPanel();
    }

    @Override
    protected void createDetailPanel() {
    }

    @Override
    public String getTitle() {
        return getName();
    }

    @Override
    public void load() {
    }

    @Override
    public void refresh() {
    }
}
