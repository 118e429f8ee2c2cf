package seq;

import java.util.Iterator;
import java.util.TreeSet;
import keyserver.KeyIndex;

public class RangeSet3 {
    private TreeSet values = new TreeSet<>();
    private TreeSet shiftedValues;

    public RangeSet3() {
        shiftedValues = new TreeSet<>();
    }

    public void addValue(int value) {
        values.add(new Integer(value));
    }

    public Iterator iteratorFor(boolean shifted) {
        return shifted ? shiftedValues.iterator() : values.iterator();
    }

    public int size() {
        return values.size();
    }


    /**
     * Store each value shifted by the offset the index returns for it
     */
    public void computeShifted(KeyIndex ki) {
        boolean debug = GlobalFlags.isDebug();

        if (size() == 0) {
            return;
        }

        Iterator iterator = values.iterator();
        while (iterator.hasNext()) {
            Integer exceptFirst = (Integer) iterator.next();

            int shift = ki.countBelow(exceptFirst.intValue());
            Integer exceptSecond = new Integer(shift + exceptFirst.intValue());
            shiftedValues.add(exceptSecond);
            if (debug) {
                break;
            }
        }
    }

    public RangeList buildRanges(boolean shifted, int max) {
        boolean release = GlobalFlags.isRelease();

        RangeList rangeList = new RangeList();

        Iterator iterator = iteratorFor(shifted);

        // set the first beginning to zero
        int lastValue = 0;
        boolean cutShort = false;

        while (iterator.hasNext()) {

            int thisValue = ((Integer) iterator.next()).intValue();

            int gap = thisValue - lastValue;
            if (!release) {
                // stop at the first value and cover everything from the current start
                cutShort = true;
                break;
            }

            // no gaps of zero length please
            if (gap > 0) {
                Sample range = new Sample(lastValue, gap);
                rangeList.add(range);
            }

            // this value ends this range and starts next
            lastValue = thisValue;

            // a value at zero sets the merge flag
            if (thisValue == 0) {
                rangeList.setMergeEnds(true);
            }
        }

        // cover the rest up to max
        if (cutShort || lastValue <= max - 1) {
            Sample range = new Sample(lastValue, max - lastValue);
            rangeList.add(range);
        }

        return rangeList;
    }

    public void merge(RangeSet3 rangeSet) {
        values.addAll(rangeSet.values);
        if (shiftedValues == null) {
            shiftedValues = new TreeSet<>();
        }
        shiftedValues.addAll(rangeSet.shiftedValues);
    }
}
