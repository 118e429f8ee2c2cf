package seq;

import java.awt.event.ActionEvent;

public class EndOfDocAction extends BaseCommand
{
    private static EndOfDocAction instance;

    private EndOfDocAction() {
        super(null);
        setEnabled(true);
    }

    @Override
    public void actionPerformed(final ActionEvent e) {
        beforeAction();
    }

    public static EndOfDocAction getInstance() {
        return EndOfDocAction.instance;
    }

    static {
        EndOfDocAction.instance = new EndOfDocAction();
    }
}
