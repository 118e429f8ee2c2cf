package seq;

/** A print model: what a print panel hands to the print settings and the preview. */
public interface Element2 {
}
