/*
 * Empty marker type taken as an extra argument by VisibilityToggleListener's constructor.
 */
package seq;

class NestedAccessTag {
    NestedAccessTag() {
    }
}
