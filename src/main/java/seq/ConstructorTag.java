/*
 * Empty marker type passed to select UnitKmerIndex's package-visible constructor.
 */
package seq;

class ConstructorTag {

}
