package seq;

import java.awt.event.ActionEvent;

public class ReviewStep extends BaseCommand
{
    private static ReviewStep instance;

    private ReviewStep() {
        super(null);
        setEnabled(true);
    }

    @Override
    public void actionPerformed(final ActionEvent e) {
        beforeAction();
        try {
            //BODY
        }
        catch (Throwable t) {
            App.handleError(t);
        }
    }

    public static ReviewStep getInstance() {
        return ReviewStep.instance;
    }

    static {
        ReviewStep.instance = new ReviewStep();
    }
}
