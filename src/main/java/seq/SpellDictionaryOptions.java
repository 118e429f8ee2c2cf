package seq;

// The options that an analysis action hands to its result pipeline: the row and column headers of its table.
class SpellDictionaryOptions extends HeaderSet {
}
