/*
 * Stores tasks column by column in parallel lists: category, name, context and text as strings,
 * plus start and end indices, with dates in a long array. Only the sized constructor allocates
 * these columns; after the no-argument constructor, addAll throws NullPointerException. timestamps
 * holds exactly size entries, so adding more than size tasks throws
 * ArrayIndexOutOfBoundsException.
 */
package seq;

/**
 * Stores task fields column by column.
 */
class SampleBuffer2
{
    int index = 0;
    int size;

    PrimitiveList minA;
    PrimitiveList minB;
    PrimitiveList minC;

    /** Start and end indices */
    PrimitiveList maxA;
    PrimitiveList maxB;

    PrimitiveList totals;

    PrimitiveList limits;
    long[] timestamps;

    SampleBuffer2(int size, PrimitiveList limits)
    {
        this.size = size;
        this.limits = limits;

        if (size > 0)
        {
            minA = PrimitiveList.ofByte(size);
            minB = PrimitiveList.ofByte(size);
            minC = PrimitiveList.ofByte(size);

            maxA = PrimitiveList.ofByte(size);
            maxB = PrimitiveList.ofByte(size);

            totals = PrimitiveList.ofByte(size);

            timestamps = new long[size];
        }
    }

    public SampleBuffer2()
    {
    }

    void addAll(EventList items)
    {
        for (Object item : items)
        {
            addSample((Task) item);
        }
    }

    private void addSample(Task host)
    {
        minA.addString(host.getCategory());
        // A -1 is appended after each string, separating one task's entry from the next within the
        // column.
        minA.add(-1);
        minB.addString(host.getName());
        minB.add(-1);
        minC.addString(host.getContext());
        minC.add(-1);

        maxA.add(host.startIndex());
        maxB.add(host.endIndex());

        totals.addString(host.getText());
        totals.add(-1);

        // index counts the tasks added and selects the next timestamp slot.
        timestamps[index++] = host.getDate().getTime();

    }
}
