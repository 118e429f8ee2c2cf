package seq;

/** A preferences page whose settings the first commit leaves out: it shows no fields and stores nothing. */
public class FilePathPanel extends BasePanel {

    public FilePathPanel() {
        initComponents();
    }

    @Override
    protected void createContent() {
    }

    @Override
    protected void addListeners() {
    }

    @Override
    public void load() {
    }

    @Override
    public void save() {
    }
}
