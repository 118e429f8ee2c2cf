package seq;

import java.util.Vector;

/**
 * Figures of a session for its report: each folder is a section, each track of
 * a folder a page. A page's width is its length (with or without gaps), its
 * height the length of its trace, its level its mean quality; a page is colored
 * when it runs in reverse.
 */
public class BookStats {

    private final Document2[] sections;
    private final Vector<Item> pages;

    public BookStats(ItemBatchRunner source) {
        sections = source.getFolders();
        pages = source.getItems();
    }

    public int volumeCount() {
        return sections.length;
    }

    public int sectionCount() {
        return sections.length;
    }

    public int pageCount() {
        return pages.size();
    }

    public int sumWidths(boolean gapped) {
        int sum = 0;
        for (int i = 0; i < pages.size(); i++) {
            sum += pageWidth(i, gapped);
        }
        return sum;
    }

    public int averageWidth(boolean gapped) {
        return pages.isEmpty() ? 0 : sumWidths(gapped) / pages.size();
    }

    public int averageHeight() {
        if (pages.isEmpty()) {
            return 0;
        }
        int sum = 0;
        for (int i = 0; i < pages.size(); i++) {
            sum += pageHeight(i);
        }
        return sum / pages.size();
    }

    public int coloredSectionPages() {
        int count = 0;
        for (int i = 0; i < pages.size(); i++) {
            if (pageColored(i)) {
                count++;
            }
        }
        return count;
    }

    public int coloredSectionLines() {
        int sum = 0;
        for (int i = 0; i < pages.size(); i++) {
            if (pageColored(i)) {
                sum += pageWidth(i, false);
            }
        }
        return sum;
    }

    public String sectionPath(int i) {
        return java.util.Objects.toString(sections[i].getName(), "");
    }

    public String sectionName(int i) {
        return java.util.Objects.toString(sections[i].getName(), "");
    }

    public String sectionTitle(int i) {
        return java.util.Objects.toString(sections[i].getDescription(), "");
    }

    public int sectionLevel(int i) {
        return sections[i].getNesting();
    }

    public int sectionPageCount(int i) {
        Item[] tracks = sections[i].getItems();
        return tracks == null ? 0 : tracks.length;
    }

    public int sectionLines(int i) {
        return sections[i].getLength();
    }

    /** The share of a section's pages that run in reverse. */
    public float sectionRatio(int i) {
        Item[] tracks = sections[i].getItems();
        if (tracks == null || tracks.length == 0) {
            return 0f;
        }
        int reverse = 0;
        for (int j = 0; j < tracks.length; j++) {
            if (tracks[j].isReverse()) {
                reverse++;
            }
        }
        return reverse / (float) tracks.length;
    }

    /** The mean quality of a section's pages. */
    public double sectionScale(int i) {
        Item[] tracks = sections[i].getItems();
        if (tracks == null || tracks.length == 0) {
            return 0;
        }
        double sum = 0;
        for (int j = 0; j < tracks.length; j++) {
            sum += meanQuality(tracks[j]);
        }
        return sum / tracks.length;
    }

    public String pageTitle(int i) {
        return java.util.Objects.toString(pages.get(i).getName(), "");
    }

    public String pagePath(int i) {
        Document2 folder = pages.get(i).getDocument();
        return folder == null ? "" : java.util.Objects.toString(folder.getName(), "");
    }

    public int pageWidth(int i, boolean gapped) {
        Item page = pages.get(i);
        return gapped ? page.getLength() : page.getUngappedLength();
    }

    public int pageHeight(int i) {
        return pages.get(i).getTraceLength();
    }

    public int pageLevel(int i) {
        return (int) Math.round(meanQuality(pages.get(i)));
    }

    public String pageLabel(int i) {
        return java.util.Objects.toString(pages.get(i).getDescription(), "");
    }

    public boolean pageColored(int i) {
        return pages.get(i).isReverse();
    }

    private static double meanQuality(Item item) {
        int length = item.getLength();
        if (length == 0) {
            return 0;
        }
        long sum = 0;
        for (int k = 0; k < length; k++) {
            sum += item.getQuality(k);
        }
        return sum / (double) length;
    }
}
