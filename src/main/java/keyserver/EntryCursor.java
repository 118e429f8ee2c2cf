package keyserver;

/**
 * An iterator over the records of a file.
 */
interface EntryCursor extends TypedIterator<Entry> {
}
