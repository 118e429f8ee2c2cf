package seq;

// A print of a sequence view laid out in blocks of rows (LayoutPrintPage): what its page model asks of it.
interface SequencePrintView {
    // The height that the block takes on a page: its rows, ruler, reference line and translations.
    int heightOf(PageItem block);

    // Whether the blocks carry translation rows under the reference.
    boolean hasTranslation();
}
