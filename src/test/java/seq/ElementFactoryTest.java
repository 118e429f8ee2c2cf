package seq;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class ElementFactoryTest {
    @Test
    void typesMakeTheirFeaturesAndAcquireReusesTheListsEntry() {
        Item item = new Item("s1", "ACGTACGTAC");
        Task plain = ElementFactory.create("custom type", item);
        assertEquals(Task.class, plain.getClass());
        assertEquals("custom type", plain.getCategory());
        assertSame(item, plain.getParent());

        EventList list = new EventList();
        Task first = ElementFactory.acquire(list, item, 2, 7);
        Task again = ElementFactory.acquire(list, item, 4, 9);
        assertSame(first, again);
        assertEquals(1, list.size());
        assertEquals(4, again.getStart());
        assertEquals("9", again.getText());
    }
}
