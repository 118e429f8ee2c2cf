package seq;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

public abstract class RangeEdit extends UndoEditBase {
    private Item target;
    private int start;
    private int savedY;
    private int savedX;
    private EventList savedGrid;
    private LabelSet savedRange;
    private static final String[] labels;

    static {
        String[] decodedLabels = new String[2];
        int index = 0;
        String packed = "";
        int packedLength = "".length();
        char partLength = '\u0006';
        int offset = -1;
        // each label is stored as a length character followed by its encoded text
        java.util.Arrays.fill(decodedLabels, "");
        while (packedLength > 0) {
            offset++;
            String decoded = decodeString(33, toXorChars(packed.substring(offset, offset + partLength)));
            decodedLabels[index++] = decoded;
            if ((offset += partLength) >= packedLength) {
                break;
            }
            partLength = packed.charAt(offset);
        }

        labels = decodedLabels;
    }

    public RangeEdit(Item item, int lowerBound, int upperBound) {
        super(labels[1]);
        boolean history = true;
        redoable = history;
        undoable = history;
        int upperLimit = item.getLength() - 1;
        if (lowerBound < 0) {
            lowerBound = 0;
        }
        if (upperBound > upperLimit) {
            upperBound = upperLimit;
        }
        start = lowerBound;
        target = item;
        setRange(lowerBound, upperBound);
        savedGrid = (EventList) item.getEvents().clone();
        savedX = item.getOffsetX();
        savedY = item.getOffsetY();
        if (ListenerHub.isEnabled()) {
            setSharedName(labels[0]);
        }
    }

    private void setRange(int lowerBound, int upperBound) {
        savedRange = target.getLabelSet().subSet(lowerBound, upperBound);
    }

    public abstract void redo() throws CannotRedoException;

    public void undo() throws CannotUndoException {
        target.beginUpdate();
        target.getEvents().clear();
        target.insertLabelSet(savedRange, start);
        target.setEvents(savedGrid);
        target.setOffsetX(savedX);
        target.setOffsetY(savedY);
        target.endUpdate();
        target.fireChange(3);
    }

    Item getTarget() {
        return target;
    }

    private static char[] toXorChars(String input) {
        char[] chars = input.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x7D;
        }
        return chars;
    }

    // XOR-decodes the characters with a key rotating over seven values
    private static String decodeString(int seed, char[] chars) {
        int i;
        int length = (i = chars.length);
        char[] buffer = chars;
        int key = seed;
        for (int index = 0; length > index; index++) {
            int current = key;
            int position = index;
            char encoded = buffer[position];
            switch (index % 7) {
                case 0:
                    i = 72;
                    break;
                case 1:
                    i = 25;
                    break;
                case 2:
                    i = 46;
                    break;
                case 3:
                    i = 99;
                    break;
                case 4:
                    i = 2;
                    break;
                case 5:
                    i = 44;
                    break;
                default:
                    i = 125;
            }
            buffer[position] = (char) (encoded ^ (current ^ i));
        }
        return new String(buffer).intern();
    }
}
