package seq;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The state of a depth-wise search through the k-mer graph: the depth it has
 * reached, which its cache files its links under.
 */
class KmerSpecification {
    static final Logger logger = Assembler.LOGGER;
    static final Level errorLevel = Level.WARNING;
    static final Level traceLevel = Level.FINEST;

    /** the current depth of the search */
    int level;
}
