package seq;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class RangeSet2Test {
    @Test
    void rangesReadFromTextAnswerContainment() {
        RangeSet2 ranges = new RangeSet2(null, "1,5;10,20");
        assertTrue(ranges.contains(5));
        assertTrue(ranges.contains(10));
        assertFalse(ranges.contains(7));
        assertEquals("1,5;10,20", ranges.serialize());
        assertFalse(ranges.isEmpty());
    }
}
