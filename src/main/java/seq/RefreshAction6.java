/*
 * Singleton command of type 2 whose execute only resets the application's document set.
 */
package seq;

public class RefreshAction6 extends CommandBase {

    private static RefreshAction6 instance;

    static {
        instance = new RefreshAction6();
    }

    private RefreshAction6() {
        super(ActionType.REFRESH6);
    }

    public static RefreshAction6 getInstance() {
        return instance;
    }

    @Override
    protected void execute() {
        App.getDocumentSet().reset();
    }

    @Override
    protected int getType() {
        return 2;
    }
}
