/*
 * Records a name and start and end positions for a range, owned by a Session fixed at
 * construction.
 */
package seq;

class Fragment {
    private Fragment(Session owner) {
        this.owner = owner;
    }
    Fragment(Session owner, FragmentAccess access) {
        this(owner);
    }
    final Session owner;
    String name;
    int start;
    int end;

}
