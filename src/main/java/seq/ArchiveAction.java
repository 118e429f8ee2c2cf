package seq;

import java.awt.event.ActionEvent;
import java.util.Date;

// Action that replaces the single event overlapping the selection with a modified copy.
// 선택 영역과 겹치는 단일 이벤트를 수정된 사본으로 교체하는 액션
public class ArchiveAction extends SelectionAction {

    private static ArchiveAction instance;

    private ArchiveAction() {
        super(ActionType.ARCHIVE);
        setEnabled(false);
    }

    @Override
    protected boolean acceptsSelection(Selection3 c) {
        return true;
    }

    @Override
    protected boolean acceptsBlock(Document2 b) {
        return acceptsItem((Item) b);
    }

    @Override
    protected boolean acceptsItem(Item a) {
        boolean result = false;
        String text = ActionType.getText(ActionType.ARCHIVE);
        ListenerHub[] filters = BatchAction2.getFilters();

        if (a.hasSelection()) {
            // check to see if any corresponding events exist
            EventList uc = collectItems(a);

            final String[] strs = ArchiveAction.strings;

            text = strs[4];

            if (uc.count() > 0) {

                selectedItems = uc.filterOverlapping(a.getSelectedRow(), a.getSelectedColumn());

                int count = selectedItems.count();

                if (count == 1) {
                    String targetId = selectedItems.first().getCategory();

                    text = strs[7] + targetId + strs[3];
                    result = true;

                    if (filters == null) {
                        putValue(ArchiveAction.strings[5], text);
                        return result;
                    }
                }

                if (count > 1) {
                    text = strs[11];
                }
            }

        }

        putValue(ArchiveAction.strings[5], text);

        return result;
    }

    private EventList collectItems(Item a) {
        EventList source = a.getEvents();
        ListenerHub[] filters = BatchAction2.getFilters();
        EventList collected = new EventList();
        String[] names = LookupTable.getVisibleKeys();

        for (int i = 0; i < names.length; i++) {
            String name = names[i];
            if (!name.equals(ArchiveAction.strings[8])
                    && !name.equals(ArchiveAction.strings[2])
                    && !name.equals(ArchiveAction.strings[6])) {
                collected.appendAll(source.filterByName(name));
            }

            if (filters != null) {
                break;

            }
        }
        return collected;
    }

    @Override
    protected void perform(ActionEvent e) {
        ListenerHub[] filters = BatchAction2.getFilters();
        try {

            if (selectedItems == null) {
                System.err.println(ArchiveAction.strings[1]);
                return;
            }
            if (selectedItems.count() == 1) {
                EventList uc = target.getEvents();
                EventList ud = (EventList) uc.clone();

                SnapshotEdit ez = new SnapshotEdit(target, ud);
                ez.captureBefore();

                Task g = selectedItems.itemAt(0);

                Task c = duplicateItem(g);

                new TextRewriter().applyFix(target, g);
                uc.removeItem(g);
                uc.addItem(c);

                ez.captureAfter();

                AppRuntime.addEdit(ez);

                target.fireChanged(16);
                if (filters == null) {
                    return;

                }
            }
            System.err.println(ArchiveAction.strings[0]);
            if (filters != null) {
                System.err.println(ArchiveAction.strings[1]);
            }
        } catch (Throwable error) {
            App.handleError(error);
        }
    }

    private Task duplicateItem(Task item) {
        final String[] strs = ArchiveAction.strings;
        Task copy = ElementFactory.create(strs[9], item.getParent());

        item.copyTo(copy);
        copy.rebuildText();
        copy.setContext(strs[10]);
        copy.setDate(new Date(System.currentTimeMillis()));
        copy.setCategory(strs[9]);
        return copy;
    }

    public static ArchiveAction getInstance() {
        return instance;
    }

    static {
        final String[] chars = new String[12];
        int i = 0;
        String encoded = "";
        int length = encoded.length();
        char chunk = '\u0012';
        int pos = -1;
        int key = 121;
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
            chunk = '\u0004';
            pos = -1;
            key = 64;
            secondPart = true;
        }

        strings = chars;

        instance = new ArchiveAction();
    }
    private static final String[] strings;

    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 106;
        }
        return chars;
    }

    private static String decode(int key, char[] chars) {
        for (int i = 0; chars.length > i; i++) {
            switch (i % 7) {
                case 0:
                    chars[i] = (char) (chars[i] ^ key ^ 94);
                    break;
                case 1:
                    chars[i] = (char) (chars[i] ^ key ^ 92);
                    break;
                case 2:
                    chars[i] = (char) (chars[i] ^ key ^ 16);
                    break;
                case 3:
                    chars[i] = (char) (chars[i] ^ key ^ 124);
                    break;
                case 4:
                    chars[i] = (char) (chars[i] ^ key ^ 42);
                    break;
                case 5:
                    chars[i] = (char) (chars[i] ^ key ^ 99);
                    break;
                default:
                    chars[i] = (char) (chars[i] ^ key ^ 106);
                    break;
            }
        }
        return new String(chars).intern();
    }

    private static Throwable unwrap(Throwable th) {
        return th;
    }

}
