package keyserver;

/**
 * A problem found in a record: its kind, a message and where it was found.
 */
public class CigarIssue {
    private final CigarIssueType type;
    private final String message;
    private final String sequenceName;
    private final long position;

    public CigarIssue(CigarIssueType type, String message, String sequenceName, long position) {
        this.type = type;
        this.message = message;
        this.sequenceName = sequenceName;
        this.position = position;
    }

    public CigarIssueType getType() {
        return type;
    }

    public String getMessage() {
        return message;
    }
}
