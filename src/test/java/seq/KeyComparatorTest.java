package seq;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import org.junit.jupiter.api.Test;

class KeyComparatorTest {
    private static DatedRecord hit(Item item, String category, int start, int end) {
        DatedRecord hit = new DatedRecord(item);
        hit.setCategory(category);
        hit.setStartRaw(start);
        hit.setEndRaw(end);
        return hit;
    }

    @Test
    void hitsSortByTheChosenColumnThenByStart() {
        Item item = new Item("s1", "ACGTACGTACGT");
        DatedRecord a = hit(item, "gap", 6, 9);
        DatedRecord b = hit(item, "Ambiguous", 2, 3);
        DatedRecord c = hit(item, "gap", 0, 10);
        List<Task> rows = new ArrayList<>(List.of(a, b, c));

        Collections.sort(rows, new KeyComparator(0, false));
        assertEquals(List.of(b, c, a), rows);
        Collections.sort(rows, new KeyComparator(5, true));
        assertEquals(List.of(b, a, c), rows);
        Collections.sort(rows, new KeyComparator(4, true));
        assertEquals(List.of(c, b, a), rows);
        assertEquals(c.displayStart(), c.depth());
        assertEquals(11, c.width());
    }

    @Test
    void startColumnOrdersHitsOfEveryItemByStartNotByItemName() {
        DatedRecord late = hit(new Item("a", "ACGTACGTACGT"), "gap", 6, 9);
        DatedRecord early = hit(new Item("b", "ACGTACGTACGT"), "gap", 2, 3);
        List<Task> rows = new ArrayList<>(List.of(late, early));

        Collections.sort(rows, new KeyComparator(4, true));
        assertEquals(List.of(early, late), rows);
    }
}
