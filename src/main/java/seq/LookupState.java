package seq;

/** How the local host's address has been found so far. */
enum LookupState {
    NEVER_TRIED, FAST_LOOKUPS, SLOW_CACHED
}
