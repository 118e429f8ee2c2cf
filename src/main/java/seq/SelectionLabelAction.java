package seq;

import java.awt.event.ActionEvent;

// Action that shows the events at the selected cell in a list dialog; its label names them.
// 선택한 셀의 이벤트를 목록 대화상자에 보여주는 액션; 레이블에 이벤트 이름이 표시됨
public class SelectionLabelAction extends SelectionAction {

    private static SelectionLabelAction instance;

    private int row = -1, column = -1;

    private SelectionLabelAction() {
        super(ActionType.SELECTION_LABEL);
        setEnabled(false);
    }

    @Override
    protected boolean acceptsSelection(Selection3 c) {
        return (c.isCellSelected() || c.isRowSelected() || c.isColumnSelected());
    }

    @Override
    protected boolean acceptsBlock(Document2 b) {
        return acceptsItem((Item) b);
    }

    @Override
    protected boolean acceptsItem(Item a) {
        String text = ActionType.getText(ActionType.SELECTION_LABEL);
        boolean result = false;

        if (a.hasSelection()) {
            row = a.getSelectedRow();
            column = a.getSelectedColumn();

            EventList uc = a.getEvents().visibleEvents();

            result = uc.hasFlagInRange(row, column);

            selectedItems = uc.filterOverlapping(row, column);

            text = buildLabel();
        }

        putValue(SelectionLabelAction.strings[2], text);

        return result;
    }

    private String buildLabel() {
        final String prefix = ActionType.getText(ActionType.SELECTION_LABEL);

        String mainId = AppController.getMainId();

        String text;

        int count = selectedItems.count();

        if (count > 0) {
            String cat = selectedItems.first().getCategory();
            if (count > 1) {
                text = SelectionLabelAction.strings[4] + cat;
                if (count == 2) {
                    text += SelectionLabelAction.strings[1] + selectedItems.itemAt(1).getCategory();
                } else {
                    text += SelectionLabelAction.strings[1] + (count - 1) + SelectionLabelAction.strings[5];
                }
                text += SelectionLabelAction.strings[0];
            } else {
                text = SelectionLabelAction.strings[6] + cat + SelectionLabelAction.strings[0];

            }
        } else {

            text = SelectionLabelAction.strings[3];
        }

        // while a main id is set, the plain text is always used
        if (mainId != null) {
            text = SelectionLabelAction.strings[3];
        }

        return text;
    }

    @Override
    protected void perform(ActionEvent e) {
        try {
            if (selectedItems != null) {
                new SequenceListDialog(App.getMainFrame2(), target, row, column, selectedItems).show();

            }
        } catch (Throwable error) {
            App.handleError(error);
        }
    }

    public static SelectionLabelAction getInstance() {
        return instance;
    }

    static {
        final String[] chars = new String[7];
        int i = 0;
        String encoded = "";
        int length = encoded.length();
        char chunk = '\u0004';
        int pos = -1;
        int key = 43;
        boolean secondPart = false;

        java.util.Arrays.fill(chars, "");
        for (; length > 0;) {
            pos++;
            chars[i++] = decode(key, toXorChars(encoded.substring(pos, pos + chunk)));
            pos += chunk;
            if (pos < length) {
                chunk = encoded.charAt(pos);
                continue;
            }
            if (secondPart) {
                break;
            }
            // the remaining entries come from a second encoded block with another key
            encoded = "";
            length = encoded.length();
            chunk = '\u0007';
            pos = -1;
            key = 32;
            secondPart = true;
        }

        strings = chars;

        instance = new SelectionLabelAction();
    }
    private static final String[] strings;

    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 58;
        }
        return chars;
    }

    private static String decode(int key, char[] chars) {
        for (int i = 0; chars.length > i; i++) {
            switch (i % 7) {
                case 0:
                    chars[i] = (char) (chars[i] ^ key ^ 84);
                    break;
                case 1:
                    chars[i] = (char) (chars[i] ^ key ^ 44);
                    break;
                case 2:
                    chars[i] = (char) (chars[i] ^ key ^ 116);
                    break;
                case 3:
                    chars[i] = (char) (chars[i] ^ key ^ 59);
                    break;
                case 4:
                    chars[i] = (char) (chars[i] ^ key ^ 59);
                    break;
                case 5:
                    chars[i] = (char) (chars[i] ^ key ^ 105);
                    break;
                default:
                    chars[i] = (char) (chars[i] ^ key ^ 58);
                    break;
            }
        }
        return new String(chars).intern();
    }

}
