package seq;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class ShowInfoActionTest {
    @Test
    void enabledOnlyForAnItemWithPlacedFeatures() {
        ShowInfoAction action = ShowInfoAction.getInstance();
        Item item = new Item("s1", "ACGT");
        assertFalse(action.acceptsItem(item));
        Task task = new Task(item);
        task.setStartRaw(0);
        task.setEndRaw(1);
        item.getEvents().addItem(task);
        assertTrue(action.acceptsItem(item));
        assertTrue(action.selectedItems.contains(task));
    }
}
