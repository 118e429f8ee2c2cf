package seq;

/**
 * The document model (the session) that the program hands to {@link AppRuntime} at its start:
 * it tells which items the views show highlighted.
 */
public interface DocumentModel {

    boolean isHighlighted(Item item);
}
