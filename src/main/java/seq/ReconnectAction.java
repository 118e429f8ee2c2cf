/*
 * Singleton command whose prepare applies SyncAction3's sync with 1 and false, and whose
 * newContext is taken from SyncAction3.
 */
package seq;

public class ReconnectAction extends CommandBase {

    private static ReconnectAction instance;

    static {
        instance = new ReconnectAction();
    }

    private ReconnectAction() {
        super(ActionType.RECONNECT);
    }

    @Override
    protected void execute() {
        // The document set is fetched first, then the session moves its selected items, and the
        // set is reset only after the move.
        Selection3 selection = App.getDocumentSet();
        App.getSession().moveSelected();
        selection.reset();
    }

    public static ReconnectAction getInstance() {
        return instance;
    }

    @Override
    protected int getType() {
        return 1;
    }

    @Override
    protected void prepare() {
        SyncAction3.getInstance().applySync(1, false);
    }

    @Override
    protected HeaderSet newContext() {
        return SyncAction3.getInstance().newContext();
    }
}
