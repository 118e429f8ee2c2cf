/*
 * Checked exception that can hold a ReportTask. Only the ReportTask constructor sets it, and the
 * other constructors leave it null.
 */
package seq;

class LookupException extends Exception {
    ReportTask task;

    LookupException() {
    }

    LookupException(String string) {
        super(string);
    }

    public LookupException(ReportTask ls) {
        super();
        this.task = ls;
    }
}
