package seq;

import java.util.Vector;

/**
 * Copy of a single {@link Document2} row's name, label, description,
 * event lists and items, with read-only access.
 */
public class RowSnapshot
{
    /**
     * Creates a new <code>RowSnapshot</code> for the given {@link Document2} row.
     * <p>
     * The snapshot copies:
     * <ul>
     *   <li>Row name, label, and description</li>
     *   <li>The first event list</li>
     *   <li>A clone of the second event list</li>
     *   <li>The items of the row's settings</li>
     * </ul>
     *
     * @param record the source {@link Document2} row to snapshot
     */
    public RowSnapshot(Document2 record)
    {
        this.name = record.getName();
        this.label = record.getLabel();
        this.description = record.getDescription();
        // Stored as returned, without a clone, unlike the second list.
        this.first = record.getFirst();
        this.second = (EventList) record.getSecond().clone();

        // applyAll runs on the cloned list only.
        this.second.applyAll((Item) null);
        // Stored as returned; getItemCount reads the vector's size at call time.
        this.items = record.getChildren().getItems();
    }

    private String name;
    private String label;
    private String description;

    private EventList first;
    private EventList second;

    private Vector items;

    /** @return items of the row's settings */
    public Vector getItems()
    {
        return items;
    }

    /** @return row name */
    public String getName()
    {
        return name;
    }

    /** @return row label */
    public String getLabel()
    {
        return label;
    }

    /** @return row description */
    public String getDescription()
    {
        return description;
    }

    /** @return first event list */
    public EventList getFirst()
    {
        return first;
    }

    /** @return copy of the second event list */
    public EventList getSecond()
    {
        return second;
    }

    /** @return number of items */
    public int getItemCount()
    {
        return items.size();
    }
}
