/*
 * Mode action whose getMode2 returns 2, so firing it makes ModeAction2.actionPerformed call
 * setPaperSize(2); its single instance is built at class load.
 */
package seq;

public class ModeTwoAction extends ModeAction2
{
    private static ModeTwoAction instance;
    
    private ModeTwoAction() {
        super(ActionType.MODE_TWO);
        setEnabled(true);
    }
    
    @Override
    protected int getMode2() {
        return 2;
    }
    
    public static ModeTwoAction getInstance() {
        return ModeTwoAction.instance;
    }
    
    static {
        ModeTwoAction.instance = new ModeTwoAction();
    }
}
