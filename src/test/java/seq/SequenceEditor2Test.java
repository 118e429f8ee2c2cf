package seq;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class SequenceEditor2Test {
    private static <T extends TagTask> T at(T tag, int position) {
        tag.setMark(position);
        tag.setPosition(position);
        return tag;
    }

    @Test
    void codonStartShiftsToTheFirstFramePosition() {
        Item item = new Item("s1", "ATGAAACCCGGGTTT");
        SequenceEditor2 start = at(new SequenceEditor2(item), 4);
        assertEquals(4, start.getMark());
        assertSame(item, start.getRoot());
        assertEquals(0, start.computeShift(4, at(new SilentTagTask(item), 4)));
        assertEquals(1, start.computeShift(3, at(new SilentTagTask(item), 4)));
        assertEquals(-2, start.computeShift(3, at(new SilentTagTask(item), 2)));
        assertEquals(2, start.computeShift(5, at(new SilentTagTask(item), 4)));
        assertEquals(-1, start.computeShift(5, at(new SilentTagTask(item), 1)));
    }
}
