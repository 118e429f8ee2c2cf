package seq;

/** A preferences page whose settings the first commit leaves out: it shows no fields and stores nothing. */
public class OptionsPanel6 extends BasePanel {

    public OptionsPanel6() {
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
