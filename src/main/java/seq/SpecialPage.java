package seq;

import javax.swing.JLabel;

/** The memory page: pressing its status line shows the memory in use (with Alt or Shift after a collection). */
public class SpecialPage extends BasePanel {
    JLabel memoryLabel;
    private boolean ready;

    public SpecialPage() {
    }

    boolean isReady() {
        return ready;
    }

    /** Builds the page the first time it is shown. */
    void prepare() {
        memoryLabel = new JLabel();
        memoryLabel.addMouseListener(new MemoryStatusListener(this, null));
        add(memoryLabel, createConstraints());
        ready = true;
        resetStatus();
    }

    /** The most memory the program may use, in megabytes. */
    long getMaxMemory() {
        return Runtime.getRuntime().maxMemory() / (2 << 19);
    }

    void resetStatus() {
        memoryLabel.setText(String.valueOf(getMaxMemory()));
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
