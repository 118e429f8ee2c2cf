package seq;

import java.awt.event.ActionEvent;

/** The info menu's action that the menu bar names PageScroller, a name that another class of the program holds. */
public class PageScroller2 extends BaseCommand
{
    private static PageScroller2 instance;

    private PageScroller2() {
        super(null);
        setEnabled(true);
    }

    @Override
    public void actionPerformed(final ActionEvent e) {
        beforeAction();
    }

    public static PageScroller2 getInstance() {
        return PageScroller2.instance;
    }

    static {
        PageScroller2.instance = new PageScroller2();
    }
}
