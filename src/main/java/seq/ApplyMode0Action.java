package seq;

/**
 * Sets the paper size mode 0, beside {@link ModeOneAction},
 * {@link ModeTwoAction} and {@link ModeThreeAction}.
 */
public class ApplyMode0Action extends ModeAction2 {

    private static final ApplyMode0Action instance = new ApplyMode0Action();

    private ApplyMode0Action() {
        super(ActionType.MODE_OFF);
    }

    @Override
    protected int getMode2() {
        return 0;
    }

    public static ApplyMode0Action getInstance() {
        return instance;
    }
}
