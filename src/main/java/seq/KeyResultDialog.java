package seq;

/**
 * Owner of a {@link RowHighlightRenderer}.
 */
class KeyResultDialog {
}
