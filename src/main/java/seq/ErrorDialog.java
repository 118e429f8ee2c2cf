package seq;

import keyserver.LicenseKey;

/** Tells the user about a licence that ends or could not be taken. */
public class ErrorDialog {
    private final String code;
    private final String customer;

    ErrorDialog(LicenseKey license) {
        this.code = license.getReference();
        this.customer = license.getOwner();
    }

    ErrorDialog(String code, String customer) {
        this.code = code;
        this.customer = customer;
        show("");
    }

    void show(String detail) {
        AppRuntime.logMessage(customer + " " + code + " " + detail, AppRuntime.getAppName());
    }
}
