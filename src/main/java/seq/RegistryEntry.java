/*
 * Holds either a raw label or a resolved Item, and getText prefers the item's text. Package code
 * builds it through the constructor that takes a ConstructorTag4 and ignores the tag, and the
 * static setters return the value they assign.
 */
package seq;

class RegistryEntry {
  private Item resolved ;
  private String label;
  final EntryRegistry2 owner;

  private RegistryEntry( EntryRegistry2 registry ) {
    owner = registry ;
  }
  public String getText() {
    if (resolved != null) {
      return resolved.getText();
    } else {
      return label;
    }
  }

  RegistryEntry( EntryRegistry2 registry, ConstructorTag4 tag ) {
    this( registry ) ;
  }

  static String setLabel( RegistryEntry entry, String argValue ) {
    entry.label = argValue ;
    return argValue ;
  }

  static Item setResolved( RegistryEntry entry, Item argValue ) {
    entry.resolved = argValue ;
    return argValue ;
  }

  static String getLabel( RegistryEntry entry ) {
    return entry.label ;
  }

}
