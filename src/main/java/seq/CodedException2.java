/*
 * Exception with a message and an integer code; unless ListenerHub reports disabled, construction
 * replaces AppException's table with four null slots.
 */
package seq;

public class CodedException2 extends AppException {
    private int code;

    public CodedException2(String s, int i) {
        super(s);
        AppException.getTable();
        code = i;
        if (!ListenerHub.isDisabled()) AppException.setTable(new String[4]);
    }

    public int getCode() {
        return code;
    }
}
