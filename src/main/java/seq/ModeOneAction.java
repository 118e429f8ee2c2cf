/*
 * Mode action whose getMode2 returns 1, so firing it makes ModeAction2.actionPerformed call
 * setPaperSize(1); its single instance is built at class load.
 */
package seq;

public class ModeOneAction extends ModeAction2
{
    private static ModeOneAction instance;
    
    private ModeOneAction() {
        super(ActionType.MODE_ONE);
        setEnabled(true);
    }
    
    @Override
    protected int getMode2() {
        return 1;
    }
    
    public static ModeOneAction getInstance() {
        return ModeOneAction.instance;
    }
    
    static {
        ModeOneAction.instance = new ModeOneAction();
    }
}
