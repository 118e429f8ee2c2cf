/*
 * Orders peaks by ascending position and returns the difference of the two positions. Equal
 * positions are ordered by base letter, ignoring case, so at one spot A comes before C, G and T.
 */
package seq;

import java.util.Comparator;

class PositionComparator implements Comparator<Peak> {
    final SequenceIndex owner;

    PositionComparator(SequenceIndex owner) {
        this.owner = owner;
    }

    @Override
    public int compare(Peak a, Peak b) {
        int i = a.getPosition(), j = b.getPosition();

        if (i == j) {
            // exact duplicate positions are sorted by base

            i = Character.toLowerCase(a.getBase());
            j = Character.toLowerCase(b.getBase());

            if (i < j) {
                return (-1);
            } else if (i == j) {
                return (0);
            } else {
                return (1);
            }
        } else {
            // otherwise sort by position

            return (i - j);
        }
    }
}
