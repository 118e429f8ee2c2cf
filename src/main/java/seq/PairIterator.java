/*
 * Walks a RangeSet's parallel starts and ends lists by index, yielding one Range2 per position;
 * removal is unsupported.
 */
package seq;

import java.util.Iterator;

import sun.reflect.generics.reflectiveObjects.NotImplementedException;

class PairIterator
        implements Iterator<Range2>
{
    private int index;
    final RangeSet source;

    /**
     * The marker argument is ignored; this delegates to the one-argument constructor.
     */
    PairIterator(RangeSet owner, AccessMarker marker) {

        this(owner);

    }


    PairIterator(final RangeSet source)
    {
        this.source = source;
        index = 0;
    }

    @Override
    public boolean hasNext()
    {
        try {
            // Size is reread on every call, so entries added to the set during iteration are seen.
            return index < source.size();
        } catch (NotImplementedException x) {
            throw wrap(x);
        }
    }

    @Override
    public Range2 next()
    {
        Range2 r2 =
                new Range2(source.starts.get(index), source.ends.get(index));
        ++index;
        return r2;
    }

    @Override
    public void remove()
    {
        // Removal always fails with NotImplementedException.
        throw new NotImplementedException();
    }

    private static NotImplementedException wrap(
            final NotImplementedException x)
    {
        return x;
    }
}
