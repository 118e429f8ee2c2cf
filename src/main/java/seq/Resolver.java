package seq;

/** A listener of a text block (TextBlock.addListener). */
public interface Resolver {
}
