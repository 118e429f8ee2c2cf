/*
 * Mode action whose getMode2 returns 3, so firing it makes ModeAction2.actionPerformed call
 * setPaperSize(3); its single instance is built at class load.
 */
package seq;

public class ModeThreeAction extends ModeAction2
{
    private static ModeThreeAction instance;

    private ModeThreeAction() {
        super(ActionType.MODE_THREE);
        setEnabled(true);
    }

    @Override
    protected int getMode2() {
        return 3;
    }

    public static ModeThreeAction getInstance() {
        return ModeThreeAction.instance;
    }

    static {
        ModeThreeAction.instance = new ModeThreeAction();
    }
}
