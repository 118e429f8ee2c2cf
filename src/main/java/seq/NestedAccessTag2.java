/*
 * Empty marker type taken as an extra argument by ValueChangeListener's constructor.
 */
package seq;

class NestedAccessTag2 {
    NestedAccessTag2() {
    }
}
