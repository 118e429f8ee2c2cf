package seq;

import java.util.Vector;

// One page of a view print: the blocks that fit in its height.
class PageList {
    final SequencePrintView owner;
    private final int pageHeight;
    private final Vector<PageItem> blocks = new Vector<PageItem>();
    private int usedHeight;

    private PageList(SequencePrintView owner, int pageHeight) {
        this.owner = owner;
        this.pageHeight = pageHeight;
    }

    PageList(SequencePrintView owner, int pageHeight, PrintViewAccess access) {
        this(owner, pageHeight);
    }

    static void addEntry(PageList page, PageItem block) {
        page.blocks.add(block);
        page.usedHeight += page.owner.heightOf(block);
    }

    // Whether the block still fits under the blocks already on the page.
    static boolean fits(PageList page, PageItem block) {
        return page.usedHeight + page.owner.heightOf(block) <= page.pageHeight;
    }

    static int getCount(PageList page) {
        return page.blocks.size();
    }

    static PageItem getEntry(PageList page, int i) {
        return page.blocks.elementAt(i);
    }
}
