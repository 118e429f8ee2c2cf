package keyserver;

/**
 * Tag type for the package-private KeyIndexBuilder constructor.
 */
class ConstructorTag2 {}
