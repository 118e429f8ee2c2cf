package seq;

import java.util.Vector;

/**
 * The display labels of a sequence, one for each of its characters (the glyph,
 * indent, weight, visibility and selection of the column), with the position
 * of each on the drawing and the breaks that cut the sequence into rows.
 */
public class LabelSet implements Cloneable {

    private Vector<DisplaySettings> labels = new Vector<DisplaySettings>();
    private Vector<Integer> positions = new Vector<Integer>();
    private int[] breaks;

    /** Adds the label of a character. */
    public void addChar(char c) {
        labels.add(new DisplaySettings(c, 0));
        positions.add(Integer.valueOf(positions.size()));
    }

    /** Adds the label of a gap. */
    public void addGap() {
        addChar('-');
    }

    public int size() {
        return labels.size();
    }

    public DisplaySettings getLabel(int i) {
        return labels.get(i);
    }

    public void setVisible(int i, boolean visible) {
        labels.get(i).setVisible(visible);
    }

    public void setIndent(int i, int indent) {
        labels.get(i).setIndent(indent);
    }

    public int getPosition(int i) {
        return positions.get(i).intValue();
    }

    public void setPosition(int i, int position) {
        positions.set(i, Integer.valueOf(position));
    }

    public void setBreaks(int[] breaks) {
        this.breaks = breaks;
    }

    public int[] getBreaks() {
        return breaks;
    }

    /** The number of rows the breaks cut the sequence into, beyond the first. */
    public int getRowCount() {
        return breaks == null ? 0 : breaks.length;
    }

    /** The labels first..last as a set of their own. */
    public LabelSet subSet(int first, int last) {
        LabelSet set = new LabelSet();
        for (int i = Math.max(0, first); i <= last && i < labels.size(); i++) {
            set.labels.add((DisplaySettings) labels.get(i).clone());
            set.positions.add(positions.get(i));
        }
        return set;
    }

    /** Puts the labels of another set back in, the first of them at the index. */
    public void insertAll(int at, LabelSet other) {
        labels.addAll(at, other.labels);
        positions.addAll(at, other.positions);
    }

    @Override
    public Object clone() {
        LabelSet copy = subSet(0, labels.size() - 1);
        copy.breaks = breaks == null ? null : breaks.clone();
        return copy;
    }
}
