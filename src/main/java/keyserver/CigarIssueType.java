package keyserver;

/**
 * Kinds of problem found when a record is checked.
 */
public enum CigarIssueType {
    INVALID_CIGAR
}
