package seq;

import java.awt.event.ActionEvent;

public class FileMenuAction extends BaseCommand
{
    private static FileMenuAction instance;

    private FileMenuAction() {
        super(null);
        setEnabled(true);
    }

    @Override
    public void actionPerformed(final ActionEvent e) {
        beforeAction();
    }

    public static FileMenuAction getInstance() {
        return FileMenuAction.instance;
    }

    static {
        FileMenuAction.instance = new FileMenuAction();
    }
}
