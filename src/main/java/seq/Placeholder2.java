/*
 * Empty type passed as null to select the package constructor overload of
 * DescendingDepthComparator.
 */
package seq;

class Placeholder2 {
   Placeholder2() {
      super();
   }
}
