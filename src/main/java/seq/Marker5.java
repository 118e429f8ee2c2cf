package seq;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics2D;

/**
 * A labelled mark on a sequence map at an index of the sequence: a tick up from the map's
 * base line and its label on the row that the layout gives it. Marks sort by index.
 */
public class Marker5 implements Comparable<Marker5> {
    private final int index;
    private String label = "";
    private Color color = Color.BLACK;
    private int offsetX;
    private int base = 10;
    int extent = 10;
    int level;
    private int value;

    Marker5(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }

    public String getLabel() {
        return label;
    }

    void setLabel(String label) {
        this.label = label;
    }

    void setColor(Color color) {
        this.color = color;
    }

    int getOffsetX() {
        return offsetX;
    }

    void setOffsetX(int x) {
        offsetX = x;
    }

    /** The label's row, counted up from the base line. */
    int getValue() {
        return value;
    }

    void setLayout(int base, int extent, int value) {
        this.base = base;
        this.extent = extent;
        this.value = value;
    }

    /** The y of the label's base for the y of the tick's top. */
    int offsetFromBottom(int y) {
        return y;
    }

    void draw(Graphics2D g, Dimension size, int textExtent, FontMetrics metrics) {
        int bottom = size.height - base;
        int top = bottom - extent - value * textExtent;
        g.setPaint(color);
        g.drawLine(offsetX, bottom, offsetX, top);
        g.drawString(label, offsetX + 2, offsetFromBottom(top));
    }

    public int compareTo(Marker5 other) {
        return Integer.compare(index, other.index);
    }
}
