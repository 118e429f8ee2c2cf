package seq;

/**
 * Why the walk to the start of an assembly path stopped.
 */
enum LinkState {
    BRANCH_OUT, BRANCH_IN, BRANCH_SELF, NO_LINK, LINK_USED
}
