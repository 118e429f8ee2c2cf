package seq;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

/**
 * The chart view of a track: a bar for the quality of each of its bases, the
 * bases written below.
 */
public class ChartModel extends AbstractDetailPanel {

    static final int BAR = 8;

    private final Item item;

    public ChartModel(Item item) {
        super(3, item);
        this.item = item;
        createDetailPanel();
    }

    @Override
    protected void createDetailPanel() {
        setBackground(Color.white);
        load();
    }

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        int height = getHeight() - 20;
        int length = item.getLength();
        for (int i = 0; i < length; i++) {
            int q = Math.max(0, Math.min(60, item.getQuality(i)));
            int h = height * q / 60;
            g.setColor(Color.gray);
            g.fillRect(i * BAR, height - h, BAR - 1, h);
            g.setColor(Color.black);
            g.drawString(String.valueOf(item.charAt(i)), i * BAR, height + 14);
        }
    }

    @Override
    public String getTitle() {
        return item.getName();
    }

    @Override
    public void load() {
        setPreferredSize(new Dimension(Math.max(1, item.getLength()) * BAR, 120));
        revalidate();
        repaint();
    }

    @Override
    public void refresh() {
        load();
    }
}
