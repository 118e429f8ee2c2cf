package seq;

/** A preferences page whose settings the first commit leaves out: it shows no fields and stores nothing. */
public class SettingsPanel7 extends BasePanel {

    public SettingsPanel7() {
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
