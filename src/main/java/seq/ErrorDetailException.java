/*
 * AppException that carries a numeric code, a detail string and a retryable flag. Every shorter
 * constructor delegates to the four-argument one. They default the code to -1, the detail to an
 * empty string and retryable to false, depending on which values the caller omits.
 */
package seq;

public class ErrorDetailException
extends AppException {
    private String detail;
    private int code;
    private boolean retryable;

    /**
     * These fields are assigned only here, so an instance's code, detail and flag never change
     * after construction.
     */
    public ErrorDetailException(String string, int n, String string2, boolean bl) {
        super(string);
        this.code = n;
        String[] stringArray = AppException.getTable();
        this.detail = string2;
        String[] stringArray2 = stringArray;
        this.retryable = bl;
        if (stringArray2 == null) {
            ListenerHub.setDisabled(ListenerHub.isEnabled());
        }
    }

    public ErrorDetailException(String string, int n, String string2) {
        this(string, n, string2, false);
    }

    public ErrorDetailException(String string, boolean bl) {
        this(string, -1, "", bl);
    }

    public ErrorDetailException(String string) {
        this(string, -1, "", false);
    }

    public String getDetail() {
        return this.detail;
    }

    public int getCode() {
        return this.code;
    }

    public boolean isRetryable() {
        return this.retryable;
    }
}
