package seq;

class LookupException extends Exception {

    final ReportTask task;

    public LookupException(ReportTask ls) {
        super();
        this.task = ls;
    }
}
