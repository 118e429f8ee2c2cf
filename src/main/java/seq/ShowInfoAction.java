package seq;

import java.awt.event.ActionEvent;

// Action that shows the visible events of the selected item in a list dialog.
// 선택한 항목의 표시된 이벤트를 목록 대화상자에 보여주는 액션
public class ShowInfoAction extends SelectionAction {

    private static ShowInfoAction instance;

    private ShowInfoAction() {
        super(ActionType.SHOW_INFO);
        setEnabled(false);
    }

    @Override
    protected boolean acceptsSelection(Selection3 c) {
        return (c.isCellSelected() || c.isRowSelected() || c.isColumnSelected() || c.isBlockSelected());
    }

    @Override
    protected boolean acceptsBlock(Document2 b) {
        return acceptsItem((Item) b);
    }

    @Override
    protected boolean acceptsItem(Item a) {

        String mainId = AppController.getMainId();

        EventList uc = a.getEvents().visibleEvents();

        boolean result = (uc.count() > 0);

        String text = ActionType.getText(ActionType.SHOW_INFO);

        if (result) {
            selectedItems = uc;

            if (mainId != null) {
                text = ShowInfoAction.strings[1];

            }
        } else {

            text = ShowInfoAction.strings[1];
        }

        putValue(ShowInfoAction.strings[2], text);

        if (ListenerHub.isEnabled()) {
            AppController.setMainId(ShowInfoAction.strings[0]);

        }

        return result;
    }

    @Override
    protected void perform(ActionEvent e) {
        try {
            if (selectedItems != null) {
                new SequenceListDialog(App.getMainFrame2(), target, -1, -1, selectedItems).show();

            }
        } catch (Throwable error) {
            App.handleError(error);
        }
    }

    public static ShowInfoAction getInstance() {
        return instance;
    }

    static {
        final String[] chars = new String[3];
        int i = 0;
        String encoded = "";
        int length = encoded.length();
        char chunk = '\u0005';
        int pos = -1;

        java.util.Arrays.fill(chars, "");
        for (; length > 0;) {
            pos++;
            chars[i++] = decode(64, toXorChars(encoded.substring(pos, pos + chunk)));
            pos += chunk;
            if (pos < length) {
                chunk = encoded.charAt(pos);
                continue;
            } else {
                break;

            }
        }

        strings = chars;

        instance = new ShowInfoAction();
    }
    private static final String[] strings;

    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 54;
        }
        return chars;
    }

    private static String decode(int key, char[] chars) {
        for (int i = 0; chars.length > i; i++) {
            switch (i % 7) {
                case 0:
                    chars[i] = (char) (chars[i] ^ key ^ 40);
                    break;
                case 1:
                    chars[i] = (char) (chars[i] ^ key ^ 114);
                    break;
                case 2:
                    chars[i] = (char) (chars[i] ^ key ^ 65);
                    break;
                case 3:
                    chars[i] = (char) (chars[i] ^ key ^ 25);
                    break;
                case 4:
                    chars[i] = (char) (chars[i] ^ key ^ 3);
                    break;
                case 5:
                    chars[i] = (char) (chars[i] ^ key ^ 43);
                    break;
                default:
                    chars[i] = (char) (chars[i] ^ key ^ 54);
                    break;
            }
        }
        return new String(chars).intern();
    }

}
