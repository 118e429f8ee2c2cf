package seq;

import java.awt.event.ActionEvent;

public class ReviewStep extends BaseAction
{
    private static ReviewStep instance;

    private ReviewStep() {
        super(null);
        setEnabled(true);
    }

    private boolean forced;

    /** Runs the next review without asking (a scripted run). */
    public void setForced(boolean forced) {
        this.forced = forced;
    }

    @Override
    protected void onActivated(final ActionEvent e) {
        forced = false;
    }

    public static ReviewStep getInstance() {
        return ReviewStep.instance;
    }

    static {
        ReviewStep.instance = new ReviewStep();
    }
}
