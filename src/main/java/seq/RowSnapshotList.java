/*
 * Builds one RowSnapshot per ItemList entry, casting each item to Document2, and returns them by
 * index.
 */
package seq;

/**
 * A collection of {@link RowSnapshot} objects, one for each
 * row of an {@code ItemList}.
 */
public class RowSnapshotList
{
    private RowSnapshot[] rows;

    public RowSnapshotList(
            ItemList infoList)
    {
        ItemDefault[] items = Item.getDefaults();
        rows = new RowSnapshot[infoList.size()];
        int i = 0;
        ItemDefault[] ra = items;

        while (i < rows.length) {
            Item info = infoList.getItem(i);
            rows[i] = new RowSnapshot((Document2) info);
            ++i;

            // When Item.getDefaults() returns null, only the first row is filled and the rest stay
            // null.
            if (ra == null) {
                break;
            }
        }
    }

    public int getCount()
    {
        return rows == null ? 0 : rows.length;
    }

    public RowSnapshot getRow(
            int index)
    {
        // There is no range check here, so an out-of-range index throws
        // ArrayIndexOutOfBoundsException.
        return rows[index];
    }
}
